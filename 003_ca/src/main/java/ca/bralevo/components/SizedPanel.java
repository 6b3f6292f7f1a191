/*
 * A JPanel with no layout manager whose preferred size is pinned to the width and height it was
 * built with or last given to setSize. Painting fills the background and, when an outline colour
 * is set, draws a border and both diagonals. The two trace flags print each paint call with the
 * variable name.
 */
package ca.bralevo.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * JPanel can be overridden to fix size of Panel to defined dimension.
 */
public class SizedPanel extends JPanel {

	private static final long serialVersionUID = -1495087442680309094L;
	public boolean trace = false;
	public boolean tracePaint = false;
	private boolean debug = false;
	boolean outlineX = false;
	Color outlineColor = null;
	String variableName = "";
	/**
	 * Kept in step by the setSize override so getPreferredSize reports the set size rather than
	 * one computed by a layout.
	 */
	int width;
	int height;

	public SizedPanel(Dimension d) {
		this(d.width, d.height);
	}

	/**
	 * The null layout means children must be placed by hand.
	 */
	public SizedPanel(int width, int height) {
		setSize(width, height);
		this.width = width;
		this.height = height;
		Color col = Color.decode("#DCDCDC");
		setBackground(col);
		setLayout(null);
	}

	/**
	 * Takes the background from the given component; Status passes its own background so its
	 * spacer blends in.
	 */
	public SizedPanel(int width, int height, Component component) {
		setSize(width, height);
		this.width = width;
		this.height = height;
		Color col = component.getBackground();
		setBackground(col);
		setLayout(null);
	}

	public SizedPanel(int width, int height, Color bgrnd) {
		this(width, height);
		setBackground(bgrnd);
	}

	public SizedPanel(Rectangle r) {
		this(r.width, r.height);
	}

	/**
	 * The border uses getWidth()-1 and getHeight()-1 so its right and bottom edges stay inside the
	 * panel, and the two diagonals form an X; for a 20x20 panel the lines run from (0,0) to
	 * (19,19) and from (0,19) to (19,0).
	 */
	public void doPainting(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (outlineColor != null) {
			g.setColor(outlineColor);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.drawLine(0, 0, getWidth() - 1, getHeight() - 1);
			g.drawLine(0, getHeight() - 1, getWidth() - 1, 0);
		}
	}

	public boolean getDebug() {
		return debug;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public boolean getTrace() {
		return trace;
	}

	public boolean getTracePaint() {
		return tracePaint;
	}

	@Override
	public void paint(Graphics g) {
		// Output appears only when both trace and tracePaint are true.
		if (trace && tracePaint) {
			System.out.println("SizedPanel.paint         : Location: " + variableName + ", OutlineX: " + outlineX
					+ ", Color: " + outlineColor);
		}
		super.paint(g);
	}

	@Override
	public void paintComponent(Graphics g) {
		if (trace && tracePaint) {
			System.out.println("SizedPanel.paintComponent: Location: " + variableName + ", OutlineX: " + outlineX
					+ ", Color: " + outlineColor);
		}
		super.paintComponent(g);
		doPainting(g);
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Only this colour turns the X on; the outlineX flag appears only in trace output.
	 */
	public void setOutlineX(Color color) {
		outlineColor = color;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		this.width = width;
		this.height = height;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public void setTracePaint(boolean tracePaint) {
		this.tracePaint = tracePaint;
	}

	public void setVariableName(String location) {
		this.variableName = location;
	}
}
