/*
 * Draws a month grid as a movable yellow panel: a title of month name and year, numbered day cells
 * in seven columns, and two buttons that step the month back or forward. The CalendarDate in tcd
 * is the cursor for the shown month, while the year and month-name fields feed painting and
 * sizing. setTo replaces the cursor, refreshes both fields, then calls computeSize and repaint in
 * that order. paint relies on the daysInMonth, firstDay and weeksCount values that computeSize
 * leaves behind.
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
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.LocalDate;

public class CalendarComp extends Movable implements MouseListener {

	SystemTokenPainter label = new SystemTokenPainter( TecData.ARIAL_B_16, new TextToken( "Calendar" ) );
	int dayWidth = 24;
	int dayHeight = 24;
	int weeksCount = 4;
	/**
	 * Two 20-pixel margins plus seven 24-pixel columns: 20 + 20 + 168 = 208 pixels.
	 */
	int maxWidth = 20 + 20 + ( dayWidth * 7 );
	int maxHeight;
	CalendarDate tcd;
	Button prevMonth;
	Button nextMonth;
	int daysInMonth;
	int firstDay;
	int year;
	String month;

	int monthsOffset = 0;

	public CalendarComp() {
		super( 0 );
		tcd = new CalendarDate( LocalDate.now() );
		prevMonth = new Button();
		nextMonth = new Button();
		setLayout( null );
		setBackground( Color.yellow );
		add( prevMonth );
		add( nextMonth );
		nextMonth.setBackground( Color.gray );
		prevMonth.setBackground( Color.green );
		nextMonth.setHighlight( Color.red );
		prevMonth.setHighlight( Color.red );
		// With layout turned off, the buttons sit at fixed spots, both 6 pixels down: next at 208
		// - 10 - 24 = 174, and previous 24 pixels to its left at 150.
		nextMonth.setLocation( maxWidth - 10 - 24, 6 );
		prevMonth.setLocation( nextMonth.getLocation().x - 24, 6 );
		prevMonth.addMouseListener( this );
		nextMonth.addMouseListener( this );
		year = tcd.getYear();
		month = CalendarDate.getMonthName( tcd.getMonth() );
		computeSize();
	}

	public void computeSize() {
		// The month number is recovered from the stored name, so callers must set the month field
		// before calling this.
		daysInMonth = CalendarDate.getDaysInMonth( year, tcd.getMonth( month ) );
		firstDay = CalendarDate.getFirstDayIndex( year, tcd.getMonth( month  ) );

		// firstDay is the column of day 1, so the rows are one partial first row plus enough full
		// rows for the rest. Example: 31 days starting in column 5 put 2 days in row one, leaving
		// 29 that need 5 more rows, so 6. Starting in column 4 leaves 28, which fit in 4 rows, so
		// 5.
		weeksCount = 4;
		if ( daysInMonth == 28 ) {
			if ( firstDay > 0 ) {
				weeksCount = 5;
			}
		}
		else if ( daysInMonth == 29 ) {
			weeksCount = 5;
		}
		else if ( daysInMonth == 30 ) {
			if ( firstDay == 6 ) {
				weeksCount = 6;
			}
			else {
				weeksCount = 5;
			}
		}
		else if ( daysInMonth == 31 ) {
			if ( firstDay >= 5 ) {
				weeksCount = 6;
			}
			else {
				weeksCount = 5;
			}
		}
		// The title, spacing and header take 76 pixels, so five rows give 76 + 120 = 196.
		maxHeight = 20 + 20 + 16 + 20 + ( dayHeight * weeksCount );
		setSize( maxWidth, maxHeight );
	}

	@Override
	public void mouseReleased( MouseEvent e ) {
		super.mouseReleased( e );
		if ( e.getSource() == prevMonth ) {
			tcd.monthBackward();
			setTo( tcd.getYear(), tcd.getMonth() );
		}
		else if ( e.getSource() == nextMonth ) {
			tcd.monthForward();
			setTo( tcd.getYear(), tcd.getMonth() );
		}
		else if ( e.getSource() == this ) {
			// A click on the panel itself jumps to a random year and month. A month of 0 is drawn
			// again until it is nonzero, and a value above 12 is only reported, leaving the
			// calendar unchanged.
			int year = Platform.getRandom( 4096 );
			int month = 0;
			while ( month == 0 ) {
				month = Platform.getRandom( 12 );
			}
			if ( month > 12 ) {
				System.err.println( "Random produces > 12" );
			}
			else {
				setTo( year, month );
			}
		}
		System.out.println( "Location: " + getLocation() );
	}

	@Override
	public void paint( Graphics graphics ) {
		super.paint( graphics );
		label.setText( month + ", " + year );
		label.paintAt( graphics, 10, 10 );

		SystemTokenPainter text;
		int xStart = 20;
		int yStart = 16 + 20 + 20;

		text = new SystemTokenPainter( TecData.ARIAL_B_16, new TextToken( "" ) );
		int day = 1;
		int x = 0;
		int y = 0;
		// When the month does not start in column 0, the first row is filled from column firstDay
		// onward, and the main loop then continues from row 1.
		if ( firstDay > 0 ) {
			for ( int i = 0; i < 7; ++i ) {
				if ( i >= firstDay ) {
					int tx = xStart + i * dayWidth;
					int ty = yStart + y * dayHeight;
					text.setText( day + "" );
					text.paintAt( graphics, xStart + i * dayWidth + 2, yStart + y * dayHeight + 2 );
					++day;
					graphics.drawRect( tx, ty, dayWidth, dayHeight );
				}
			}
			++y;
		}
		for ( ; y < weeksCount; ++y ) {
			for ( int i = 0; i < 7; ++i ) {
				// day stops advancing past daysInMonth, so the trailing cells of the last row stay
				// empty.
				if ( day <= daysInMonth ) {
					int tx = xStart + i * dayWidth;
					int ty = yStart + y * dayHeight;
					text.setText( day + "" );
					text.paintAt( graphics, xStart + i * dayWidth + 2, yStart + y * dayHeight + 2 );
					++day;
					graphics.drawRect( tx, ty, dayWidth, dayHeight );
				}
			}
		}

		Graphics g1 = prevMonth.getGraphics();
		Graphics g2 = nextMonth.getGraphics();
		TextPoints tp = TextPoints.getInstance( "Arial", 18, "B" );
		SystemTokenPainter left = new SystemTokenPainter( tp, new TextToken( "<" ) );
		SystemTokenPainter right = new SystemTokenPainter( tp, new TextToken( ">" ) );

		int tw = prevMonth.getSize().width;
		int th = prevMonth.getSize().height;
		// Each arrow glyph is centred in its button's own graphics: the horizontal offset is half
		// the spare width, and the baseline is the vertical inset plus the font size.
		int yo = ( int )( ( th - left.getFontSize() ) / 2.0 );
		int offset1 = ( int )( ( tw - tp.getWidth( '<' ) ) / 2.0 );
		int offset2 = ( int )( ( tw - tp.getWidth( '>' ) ) / 2.0 );
		int t1y = yo + tp.getFontSize();
		left.drawString( "<", g1, offset1, t1y );
		right.drawString( ">", g2, offset2, t1y );
	}

	public void setTo( int year, int month ) { // Jan == 1
		tcd = new CalendarDate( year, month );
		this.month = CalendarDate.getMonthName( month );
		this.year = year;
		computeSize();
		repaint();
	}

	public void setTo( int year, String month ) {
		// The name is converted with the current cursor before that cursor is replaced.
		tcd = new CalendarDate( year, tcd.getMonth( month ) );
		this.month = month;
		this.year = year;
		computeSize();
		repaint();
	}
}
