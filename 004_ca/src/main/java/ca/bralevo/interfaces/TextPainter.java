/*
 * Contract for an object that paints a text string, reporting font size, descent and width for
 * layout and taking colors and point data.
 */
package ca.bralevo.interfaces;

import ca.bralevo.Color;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;

public interface TextPainter extends Paintable{
	public int getFontSize();
	public int getMaxDescent();
	public String getText();
	public int getTextWidth();
	public void paintAt(Graphics g, int x, int y);
	public void setFillColor(Color c);
	public void setLineColor(Color c);
	public void setPoints(TextPoints tp);
	public void setText(String text);
}
