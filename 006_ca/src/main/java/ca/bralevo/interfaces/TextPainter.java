/*
 * Extends Paintable for painters of a text string. It adds painting at an explicit position,
 * colour and TextPoints configuration, and the text metrics that callers need to lay the text out.
 */
package ca.bralevo.interfaces;

import ca.bralevo.text.TextPoints;

import java.awt.Color;
import java.awt.Graphics;

public interface TextPainter extends Paintable {
	public String getText();
	public void paintAt(Graphics g, int x, int y);
	public void setBackground(Color col);
	public void setFillColor(Color col);
	public void setLineColor(Color col);
	public void setText(String txt);
	public void setPoints(TextPoints p);
	public int getMaxDescent();
	public int getTextWidth();
	public int getFontSize();
}
