/*
 * Paints 1-based line numbers, centred in the strip, for the lines of a TextEditPanel that are in
 * or next to the scrolled view. It uses a monospaced plain copy of the panel's text points.
 * fontSizeUp and fontSizeDown keep that copy no larger than its size at creation while following
 * the panel's size. doPainting walks the lines at a fixed interval to find where the first visible
 * number goes, then paints numbers downward from there.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.Color;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Graphics;

/**
 * LineNumbers - Paints the line numbers of a TextEditPanel.
 */
public class LineNumbers extends SizedPanel {


	/**
	 * Each LineNumbers keeps its own panel and painter.
	 */
	TextEditPanel panel;
	TextPoints lnPoints;
    /**
     * Static, so each new LineNumbers overwrites the limit that every instance uses.
     */
    public static int INITIAL_NUMS_POINTS_SIZE;
	TextTokenPainter numsPainter;


	public LineNumbers(TextEditPanel panel)
	{
		super(10,1);
		this.panel=panel;
		lnPoints=panel.getPoints().getPlain();
        lnPoints.setMonospaced(true);
		INITIAL_NUMS_POINTS_SIZE = lnPoints.getFontSize();
		numsPainter = new TextTokenPainter(lnPoints, new TextToken(), Color.black);
		numsPainter.setBackground(Color.DEFAULT_SWING_BG);
	}


	/**
	 * Both font methods end with the smaller of the panel's size and the initial size: with an
	 * initial size of 12, a panel at 16 gives 12 and a panel at 10 gives 10.
	 */
	public void fontSizeDown()
	{
		int size = panel.getPoints().getSize();
		if(size <= INITIAL_NUMS_POINTS_SIZE)
		{
			lnPoints = lnPoints.getSized(size);
			numsPainter.setPoints(lnPoints);
		} else {
			lnPoints = lnPoints.getSized(INITIAL_NUMS_POINTS_SIZE);
			numsPainter.setPoints(lnPoints);
		}
		this.repaint();
	}


	public void fontSizeUp()
	{
		int size = panel.getPoints().getSize();
		if(size >= INITIAL_NUMS_POINTS_SIZE)
		{
			lnPoints = lnPoints.getSized(INITIAL_NUMS_POINTS_SIZE);
			numsPainter.setPoints(lnPoints);
		} else {
			lnPoints = lnPoints.getSized(size);
			numsPainter.setPoints(lnPoints);
		}
		this.repaint();
	}


	/**
	 * Counts decimal digits, so 9 gives 1 and 10 gives 2; anything below 10, negatives included,
	 * gives 1.
	 */
	public int getLength(int point)
	{
		if(point < 10) return 1;
		if(point < 100) return 2;
		if(point < 1000) return 3;
		if(point < 10000) return 4;
		if(point < 100000) return 5;
		if(point < 1000000) return 6;
		if(point < 10000000) return 7;
		if(point < 100000000) return 8;
		if(point < 1000000000) return 9;
		return 10;
	}


	public int getLineNumberLength(int point) {
		if(point < 10) return 1;
		if(point < 100) return 2;
		if(point < 1000) return 3;
		if(point < 10000) return 4;
		if(point < 100000) return 5;
		if(point < 1000000) return 6;
		if(point < 10000000) return 7;
		if(point < 100000000) return 8;
		if(point < 1000000000) return 9;
		return 10;
	}


    /**
     * Measures every line number from 1 to the line count and adds 10 for margins, so an empty
     * panel gives 10.
     */
    public int getNumsWidth()
    {
    	int result=0;

    	for(int i=0;i < panel.getLinesSize();i++) {
        	this.numsPainter.setText("" + (i+1));
    		result = Math.max(result, this.numsPainter.getTextWidth());
    	}

    	return (result + 10); // add left margin plus right margin
    }


	public TextToken getPaddedToken(int index) {

		// Adds one space when index+1 has one more digit than index, so index 9 gives " 10: " and
		// index 5 gives "6: ".
		String str = getPadding(getLineNumberLength(index + 1) - getLength(index)) + (index + 1) + ": ";

		return new TextToken(str);
	}


	public String getPadding(int length) {
		String result="";
		for(int i=0; i<length; i++) result = result + " ";
		return result;
	}

	public static void main(String[] args)
	{
		ca.bralevo.
		apps.editors.TextEdit.launch();
	}


	@Override
	public void paint(Graphics g) {
		doPainting(g, this.panel.getYOffset(), panel.getLineHeight());
	}


	public void doPainting(Graphics g, int yOffset, int yInterval) {
		g.setColor(numsPainter.getBackground());
	    g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		int linesSize = panel.getLinesSize();
		TextPoints points = panel.getPoints();
		// A component scrolled inside a viewport has a negative y, so its absolute value is the
		// scrolled distance.
		int location = Math.abs(this.panel.getLocation().y);
		int scan = location - yInterval;
		// we want the one LineNumbers above the view, and the one after, next to what is partially seen at the bottom, if any
		int maxView = location + panel.getVerticalScrollBar().getSize().height + points.getFontSize() * 2;
		double skewfactor = (points.getFontSize() + points.getMaxDescent() - lnPoints.getFontSize()) / 2.0;
		int i;
		int j = 0;
		int tx = 0;

		// At the top of the document scan would be negative, so it starts from 0 instead.
		if(scan == -yInterval) {
			scan = 0;
		}

		// find the offset of the first line in view
		int sy = 0;
		for(i=0; i < linesSize; i++) {
			if(sy >= scan && sy <= maxView) {
				j = location - sy;
				i = linesSize;// stop scanning
			}
			sy += yInterval;
		}
		if(j > 0) {
			j = j - yInterval;
		}

		j = j + 1;

		sy = 0;
		// Each in-range line is drawn at j, and j steps by one line height, so the numbers stay
		// aligned with their lines.
		for(i=0; i < linesSize; i++) {
			numsPainter.setText("" + (i+1));
			if(sy >= scan && sy <= maxView) {
				int w = numsPainter.getTextWidth();
		        tx = (this.getSize().width - w) / 2;
				numsPainter.paintAt(g, tx, j);
				j += yInterval;
			}

			sy += yInterval;
		}
	}
}
