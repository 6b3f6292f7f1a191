package ca.bralevo.graphics;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A ca.bralevo.misc.graphics.DrawObject for painters that take java.awt colours: the
 * ca.bralevo.Color forms of draw, setLineColor and setFillColor pass on to the java.awt forms, so
 * a subclass overrides only those.
 */
public abstract class DrawObject extends ca.bralevo.misc.graphics.DrawObject {

	public abstract void draw(Graphics g, int x, int y, Color lineColor);

	public abstract void draw(Graphics g, int x, int y, Color lineColor, Color fillColor);

	@Override
	public void draw(Graphics g, int x, int y, ca.bralevo.Color lineColor) {
		draw(g, x, y, (Color) lineColor);
	}

	@Override
	public void draw(Graphics g, int x, int y, ca.bralevo.Color lineColor, ca.bralevo.Color fillColor) {
		draw(g, x, y, (Color) lineColor, (Color) fillColor);
	}

	public void setFillColor(Color fillColor) {
		super.setFillColor(fillColor == null ? null : new ca.bralevo.Color(fillColor));
	}

	@Override
	public DrawObject setFillColor(ca.bralevo.Color fillColor) {
		setFillColor((Color) fillColor);
		return this;
	}

	public void setLineColor(Color lineColor) {
		super.setLineColor(lineColor == null ? null : new ca.bralevo.Color(lineColor));
	}

	@Override
	public DrawObject setLineColor(ca.bralevo.Color lineColor) {
		setLineColor((Color) lineColor);
		return this;
	}
}
