/*
 * Draws a one-month calendar as a Movable component: a "Month, year" header, two buttons that step
 * the month back or forward, and a grid of numbered day cells whose first week starts at the
 * month's first weekday. Clicking the component body jumps to a random year and month. Year, month
 * name, daysInMonth, firstDay and weeksCount are shared by the methods, and every change goes
 * through setTo, which rebuilds the CalendarDate, calls computeSize and repaints.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.Color;
import ca.bralevo.Platform;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Button;
import ca.bralevo.components.Movable;
import ca.bralevo.text.SystemTokenPainter;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.LocalDate;

public class CalendarComp extends Movable implements MouseListener {
    SystemTokenPainter label = new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken("Calendar"));
    int dayWidth = 24;
    int dayHeight = 24;
    int weeksCount = 4; // min
    /**
     * Seven cells of 24 plus 20 of margin on each side give a width of 208.
     */
    int maxWidth = dayWidth*7+20+20, maxHeight;
    CalendarDate tcd = new CalendarDate(LocalDate.now());
    Button prevMonth = new Button();
    Button nextMonth = new Button();

    int daysInMonth, firstDay, year;
    String month;

    int monthsOffset = 0;


    public CalendarComp() {
        super(0);
        setLayout(null);
        setBackground(Color.yellow);

        add(prevMonth);
        add(nextMonth);
        nextMonth.setBackground(Color.gray);
        prevMonth.setBackground(Color.green);
        nextMonth.setHighlight(Color.red);
        prevMonth.setHighlight(Color.red);
        // With width 208 the next button sits at x 174 and the previous button 24 to its left at x
        // 150, both 6 from the top.
        nextMonth.setLocation(maxWidth - 10 - 24, 6);
        prevMonth.setLocation(nextMonth.getLocation().x - 24, 6);
        prevMonth.addMouseListener(this);
        nextMonth.addMouseListener(this);

        year = tcd.getYear();
        month = tcd.getMonthName(tcd.getMonth());
        computeSize();
    }

    /**
     * Computes the number of week rows for the current month and resizes to fit.
     */
    public void computeSize() {
        // The month is read back from its name, so month and year must be set before this runs.
        daysInMonth = tcd.getDaysInMonth(year, tcd.getMonth(month));

        firstDay = tcd.getFirstDayIndex(year, tcd.getMonth( month));

        // The row count follows from how many days the first row holds: with firstDay 0 (Sunday)
        // it holds 7, with firstDay 5 only 2. So 31 days starting on Friday leave 29 days for 5
        // more rows, 6 in all; 30 days need 6 rows only when starting on Saturday, and 28 days fit
        // 4 rows only when starting on Sunday.
        weeksCount = 4;
        if (daysInMonth == 28) {
            if (firstDay > 0) {
                weeksCount = 5;
            }
        }
        else if (daysInMonth == 29) {
            weeksCount = 5;
        }
        else if (daysInMonth == 30) {
            if (firstDay == 6) {
                weeksCount = 6;
            }
            else {
                weeksCount = 5;
            }
        }
        else if (daysInMonth == 31) {
            if (firstDay >= 5)
                weeksCount = 6;
            else
                weeksCount = 5;
        }

        // Adds 76 pixels for the header and margins, so 5 rows give 24*5+76 = 196.
        maxHeight =  (dayHeight * weeksCount) + 20 + 20 + 16 + 20;
        setSize(maxWidth, maxHeight);
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        super.mouseReleased(me);
        if (me.getSource() == prevMonth) {
            tcd.monthBackward();
            setTo(tcd.getYear(), tcd.getMonth());
        }
        else if (me.getSource() == nextMonth) {
            tcd.monthForward();
            setTo(tcd.getYear(), tcd.getMonth());
        }
        else if (me.getSource() == this) { // Random
            // The month is drawn again until it is nonzero; a value above 12 is reported on stderr
            // rather than applied.
            int _y = 0;
            int _m = 0;
            _y = Platform.getRandom(4096);

            while (_m == 0) {
                _m = Platform.getRandom(12);
            }
            if (_m > 12)
                System.err.println("Random produces > 12");
            else
                setTo(_y, _m);
        }
        System.out.println("Location: " + getLocation());
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // Header
        label.setText(month + ", " + year);
        label.paintAt(g, 10, 10);

        int offX = 20;
        int offY = 56;

        // Calendar
        SystemTokenPainter stp = new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken(""));
        int _day = 1;
        int _dayX = 0;
        int _dayY = 0;
        int row = 0;
        // Draws the partial first week from column firstDay to 6; e.g. firstDay 3 puts days 1 to 4
        // in columns 3 to 6, and the full-row loop below starts at row 1 with day 5.
        if (firstDay > 0) {
            for (int _col=0; _col<7; ++_col) {
                if (_col >= firstDay) {
                    _dayX = offX + (_col * dayWidth);
                    _dayY = offY + (row * dayHeight);
                    stp.setText(_day+"");

                    stp.paintAt(g, offX + (_col * dayWidth) + 2, offY + (row * dayHeight) + 2);
                    ++_day;
                    g.drawRect(_dayX, _dayY, dayWidth, dayHeight);
                }
            }
            ++row;
        }

        for (int _row=row; _row<weeksCount; ++_row) {
            for (int _col=0; _col<7; ++_col) {
                // Cells after the last day of the month are left empty.
                if (_day <= daysInMonth) {
                    _dayX = offX + (_col * dayWidth);
                    _dayY = offY + (_row * dayHeight);
                    stp.setText(_day+"");

                    stp.paintAt(g, offX + (_col * dayWidth) + 2, offY + (_row * dayHeight) + 2);
                    ++_day;
                    g.drawRect(_dayX, _dayY, dayWidth, dayHeight);
                }
            }
        }
    }

    public void setTo(int year, String month) {
        // Month names not in getMonth(String)'s list map to 12.
        tcd = new CalendarDate(year, tcd.getMonth(month));
        this.month = month;
        this.year = year;
        computeSize();
        repaint();
    }

    public void setTo(int year, int month) {
        tcd = new CalendarDate(year, month);
        this.month = tcd.getMonthName(month);
        this.year = year;
        computeSize();
        repaint();
    }
}
