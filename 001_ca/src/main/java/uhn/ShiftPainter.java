/*
 * Draws one shift's label, its short weekday in front of the shift's text, and owns the tile
 * scroller holding the physicians put on that shift. Width is the label text width, and height is
 * the text height plus 4 plus the scroller's height. paintAt tints weekends grey and a shift under
 * way green for that draw only, and the caller positions the scroller with locateScroller.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.time.LocalDateTime;

public class ShiftPainter extends SizedPanel
{
	public static final int PADDING = 2;
	
	SystemTokenPainter painter = new SystemTokenPainter(PayPeriod.ARIAL_12_PLAIN, new TextToken(""));
	Shift shift;
	/**
	 * Replaced in the constructor by one sized to the label width.
	 */
	ShiftTileScroller shiftTileScroller = new ShiftTileScroller(48);
	boolean inShift = false;
	
	boolean isWeekend = false;
	
	public ShiftPainter(Shift shift)
	{
		super(1, 1);
		
		this.shift = shift;
		
		painter.setText(shift.toString());
		
		setOpaque(true);
		setBackground(Color.DEFAULT_SWING_BG);
		
		// The width here is the label text in the default 12-point font; getNewShiftPainter resets
		// the scroller width after setting the font.
		shiftTileScroller = new ShiftTileScroller(getWidth());
		
		shift.getLocalDateTimeStart();
		
		String shortDay = shift.getShortDayOfWeek();
		painter.setText(shortDay + " : " + painter.getText());
		
		if(shortDay.equals("Sat") || shortDay.equals("Sun"))
		{
			isWeekend = true;
		}
	}
	
	public void addPhysician(Physician physician)
	{
		shiftTileScroller.addPhysician(physician);
	}
	
	@Override
	public int getHeight()
	{
		// Field initialisers run only after the SizedPanel constructor returns, so a call made
		// during it finds painter null.
		if(painter == null)
			return 32;
		
		return painter.getHeight() + 4 + shiftTileScroller.getSize().height;
	}
	
	public TextPoints getPoints()
	{
		return painter.getPoints();
	}
	
	public Shift getShift()
	{
		return shift;
	}
	
	public ShiftTileScroller getTileScroller()
	{
		return shiftTileScroller;
	}
	
	@Override
	public int getWidth()
	{
		// Same early-call case; this fallback painter is overwritten by the field initialiser once
		// the superclass constructor returns.
		if(painter == null)
			painter = new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken(""));
		
		return painter.getTextWidth();
	}
	
	public void locateScroller(int x, int y)
	{
		shiftTileScroller.setLocation(x, y);
	}
	
	public void paintAt(Graphics g, int x, int y)
	{
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime start = shift.getLocalDateTimeStart();
		LocalDateTime end = shift.getLocalDateTimeEnd();
		
		// Strict comparisons: a shift starting exactly now does not count as under way.
		boolean inShift = false;
		if(start.isBefore(now) && end.isAfter(now))
			inShift = true;
		
		java.awt.Color background = painter.getBackground();
		
		if(isWeekend == true)
			painter.setBackground(Color.GREY_12);		
		// Set after the weekend tint, so green wins for a weekend shift under way; the saved
		// background is restored after painting.
		if(inShift == true)
			painter.setBackground(Color.green);
		
		painter.paintAt(g, x, y);
		painter.setBackground(background);
	}
	
	public void removePhysician(Physician physician)
	{
		shiftTileScroller.removePhysician(physician);
	}
	
	public void setInShift(boolean inShift)
	{
		this.inShift = inShift;
	}
	
	public void setPoints(TextPoints points)
	{
		painter.setPoints(points);
	}
	
	public void setText(String text)
	{
		painter.setText(text);
	}
	
	public void setTileScrollerLocation(int x, int y)
	{
		shiftTileScroller.setLocation(x, y);
	}
	
	public void setTileScrollerWidth(int width)
	{
		shiftTileScroller.setMaxWidth(width);
	}
}
