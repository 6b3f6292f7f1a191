/*
 * Draws one shift as a line of text prefixed with its short weekday and owns the tile scroller
 * shown beneath it, which the owner positions. Each paintAt picks the text background from the
 * current time and the weekday. The reported height covers the text, padding and scroller.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Graphics;
import java.time.LocalDateTime;

public class ShiftPainter extends SizedPanel {
	public static final int PADDING = 2;
	TextTokenPainter painter = new TextTokenPainter(PayPeriod.ARIAL_12_PLAIN, new TextToken(""), Color.black);
	Color defaultBackground = painter.getBackground();
	
	Shift shift;
	ShiftTileScroller shiftTileScroller = new ShiftTileScroller(48);
	boolean inShift = false;
	boolean isWeekend = false;
	
	
	public ShiftPainter(Shift shift) {
		super(1, 1);
		this.shift = shift;
		painter.setText(shift.toString());
		setOpaque(true);
		setBackground(Color.DEFAULT_SWING_BG);
		// Replaces the 48 px scroller from the field initializer with one as wide as the shift
		// text measured now, before the weekday prefix and in the default font;
		// PayPeriod.getNewShiftPainter later resets that width.
		shiftTileScroller = new ShiftTileScroller(getWidth());
		
		LocalDateTime date = shift.getLocalDateTimeStart();
		String day = shift.getShortDayOfWeek();
		// Text reads like "Sat : " followed by the shift's own text; Saturday and Sunday shifts
		// are marked as weekend.
		painter.setText(day + " : " + painter.getText());
		if(day.equals("Sat") || day.equals("Sun")) {
			isWeekend = true;
		}
	}
	
	public void addPhysician(Physician physician) {
		shiftTileScroller.addPhysician(physician);
	}
	
	@Override
	public int getHeight() {
		// Field initializers run only after super(1, 1) returns, so a call made during that
		// constructor sees painter as null and gets a fixed 32.
		if(painter == null) {
			return 32;
		}
		int height = painter.getHeight();
		// Example: 14 px of text plus 2 * 2 px of padding plus a 30 px scroller gives 52.
		height += PADDING * 2;
		height += shiftTileScroller.getSize().height;
		return height;
	}
	
	public TextPoints getPoints() {
		return painter.getPoints();
	}
	
	public Shift getShift() {
		return shift;
	}
	
	public ShiftTileScroller getTileScroller() {
		return shiftTileScroller;
	}

	@Override
	public int getWidth() {
		if(painter == null) {
			painter = new TextTokenPainter(TecData.ARIAL_B_16, new TextToken(""), Color.black);
		}
		return painter.getTextWidth();
	}
	
	public void locateScroller(int x, int y) {
		shiftTileScroller.setLocation(x, y);
	}
	
	public void paintAt(Graphics g, int x, int y) {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime start = shift.getLocalDateTimeStart();
		LocalDateTime end = shift.getLocalDateTimeEnd();
		
		boolean inShift = false;
		// Both bounds are strict, so a shift counts as current only strictly between start and
		// end. Green for a current shift overrides grey for a weekend, which overrides the
		// default.
		if(start.isBefore(now) && end.isAfter(now)) {
			inShift = true;
		}
		
		painter.setBackground(defaultBackground);
		if(isWeekend) {
			painter.setBackground(Color.GREY_12);
		}
		
		if(inShift) {
			painter.setBackground(Color.green);
		}
		painter.paintAt(g, x, y);
	}
	
	public void removePhysician(Physician physician) {
		shiftTileScroller.removePhysician(physician);
	}
	
	public void setInShift(boolean in) {
		this.inShift = in;
	}

	public void setPoints(TextPoints points) {
		painter.setPoints(points);
	}

	public void setText(String text) {
		painter.setText(text);
	}

	public void setTileScrollerLocation(int x, int y) {
		shiftTileScroller.setLocation(x, y);
	}

	public void setTileScrollerWidth(int width) {
		shiftTileScroller.setMaxWidth(width);
	}

}
