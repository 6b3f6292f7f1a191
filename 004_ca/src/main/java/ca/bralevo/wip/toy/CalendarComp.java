/*
 * Shows one month as a movable calendar grid with previous and next buttons. The current month is
 * kept as a CalendarDate plus a year and a month name; computeSize turns them into day count,
 * first weekday and the number of week rows, and sets the component size from that. Button
 * releases move the CalendarDate a month and go through setTo, which refreshes fields, recomputes
 * the size and repaints. paint draws the title, the day boxes starting at the first weekday, and
 * the arrow glyphs centered on the buttons.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.Color;
import ca.bralevo.Platform;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Button;
import ca.bralevo.components.Movable;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.LocalDate;

public class CalendarComp extends Movable implements MouseListener {

	SystemTokenPainter label;
	int dayWidth = 24;
	int dayHeight = 24;
	int weeksCount = 4;
	/**
	 * Seven day columns plus 20 pixels of margin on each side: 208.
	 */
	int maxWidth = dayWidth * 7 + 20 + 20;
	int maxHeight;
	CalendarDate tcd = new CalendarDate(LocalDate.now());
	Button prevMonth = new Button();
	Button nextMonth = new Button();
	int daysInMonth;
	int firstDay;
	int year;
	String month;
	int monthsOffset = 0;

	public CalendarComp() {
		super(0);
		label = new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken("Calendar"));
		setLayout(null);
		setBackground(Color.yellow);
		add(prevMonth);
		add(nextMonth);
		nextMonth.setBackground(Color.grey);
		prevMonth.setBackground(Color.green);
		nextMonth.setHighlight(Color.red);
		prevMonth.setHighlight(Color.red);
		// Next sits 10 pixels in from the right edge at x 174, and previous 24 pixels left of it
		// at x 150.
		nextMonth.setLocation(maxWidth - 10 - 24, 6);
		prevMonth.setLocation(nextMonth.getLocation().x - 24, 6);
		prevMonth.addMouseListener(this);
		nextMonth.addMouseListener(this);
		year = tcd.getYear();
		month = CalendarDate.getMonthName(tcd.getMonth());
		computeSize();
	}

	/**
	 * month holds a name, so it is turned back into a number through tcd before the day count and
	 * first weekday are looked up.
	 */
	public void computeSize() {
		daysInMonth = CalendarDate.getDaysInMonth(year, tcd.getMonth(month));
		firstDay = CalendarDate.getFirstDayIndex(year, tcd.getMonth(month));
		// Reset each call because the month may have changed since the last layout.
		weeksCount = 4;		
		// Rows needed are the partial first row plus the remaining days divided into sevens; e.g.
		// a 31 day month starting at index 5 has 2 days in row one and 29 left, needing 5 more
		// rows, 6 in all, while starting at 4 leaves 28, so 5 in all.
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
			if (firstDay >= 5) {
				weeksCount = 6;
			}
			else {
				weeksCount = 5;
			}
		}
		// Rows of 24 pixels plus 76 for the title band and margins; 5 rows give 196.
		maxHeight = (dayHeight * weeksCount) + 20 + 20 + 16 + 20;
		setSize(maxWidth, maxHeight);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		super.mouseReleased(event);
		if (event.getSource() == prevMonth) {
			tcd.monthBackward();
			setTo(tcd.getYear(), tcd.getMonth());
		}
		else if (event.getSource() == nextMonth) {
			tcd.monthForward();
			setTo(tcd.getYear(), tcd.getMonth());
		}
		else if (event.getSource() == this) {
			int y = Platform.getRandom(4096);
			int m = 0;
			while (m == 0) {
				m = Platform.getRandom(12);
			}
			if (m > 12) {
				System.err.println("Random produces > 12");
			}
			else {
				setTo(y, m);
			}
		}
		System.out.println("Location: " + getLocation());
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		label.setText(month + ", " + year);
		label.paintAt(g, 10, 10);
		int startY = 20 + 16 + 20;
		int startX = 20;
		int day = 1;
		int px, py;
		SystemTokenPainter dayPainter = new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken(""));

		int week = 0;

		// the first week only starts at the month's first weekday
		if (firstDay > 0) {
			for (int d = 0; d < 7; ++d) {
				if (d >= firstDay) {
					px = startX + (d * dayWidth);
					py = startY + (week * dayHeight);
					dayPainter.setText("" + day);
					dayPainter.paintAt(g, startX + (d * dayWidth) + 2, startY + (week * dayHeight) + 2);
					++day;
					g.drawRect(px, py, dayWidth, dayHeight);
				}
			}
			++week;
		}

		for (; week < weeksCount; ++week) {
			for (int d = 0; d < 7; ++d) {
				// Boxes past the last day are left empty in the final row.
				if (day <= daysInMonth) {
					px = startX + (d * dayWidth);
					py = startY + (week * dayHeight);
					dayPainter.setText("" + day);
					dayPainter.paintAt(g, startX + (d * dayWidth) + 2, startY + (week * dayHeight) + 2);
					++day;
					g.drawRect(px, py, dayWidth, dayHeight);
				}
			}

		}

		Graphics prevG = prevMonth.getGraphics();
		Graphics nextG = nextMonth.getGraphics();
		TextPoints font = TextPoints.getInstance("Arial", 18, "B");
		SystemTokenPainter prevStph = new SystemTokenPainter(font, new TextToken("<"));
		SystemTokenPainter nextStph = new SystemTokenPainter(font, new TextToken(">"));
		int buttonHeight = prevMonth.getSize().height;
		int buttonWidth = prevMonth.getSize().width;
		// Centers the glyph vertically: the top gap is half the spare height, then the font size
		// is added to reach the baseline for drawString.
		int textY = (int)((buttonHeight - prevStph.getFontSize()) / 2.0);
		int prevTextX = (int)((buttonWidth - font.getWidth('<')) / 2.0);
		int nextTextX = (int)((buttonWidth - font.getWidth('>')) / 2.0);
		textY += font.getFontSize();
		prevStph.drawString("<", prevG, prevTextX, textY);
		nextStph.drawString(">", nextG, nextTextX, textY);
	}

	public void setTo(int year, int month) {
		tcd = new CalendarDate(year, month);
		this.month = CalendarDate.getMonthName(month);
		this.year = year;
		computeSize();
		repaint();
	}

	/**
	 * The name is converted with the old tcd before tcd is replaced, so the name must be one
	 * tcd.getMonth accepts.
	 */
	public void setTo(int year, String month) {
		tcd = new CalendarDate(year, tcd.getMonth(month));
		this.month = month;
		this.year = year;
		computeSize();
		repaint();
	}
}
