/*
 * JPanel with no layout manager whose preferred size is the width and height it was last given,
 * and which overlays an optional centered image, an X in xColor and an outline in outlineColor on
 * top of its background. Setters store their value and request a repaint, and setSize also updates
 * the stored size so that getPreferredSize follows it. Both paint and paintComponent end with
 * doPainting, so the overlays are drawn after the background and again after any children.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.graphics.GraphicsUtil;
import ca.bralevo.interfaces.Paintable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class SizedPanel extends JPanel implements Paintable {
	private static final long serialVersionUID = -1495087442680309094L;
	public boolean trace = false;
	private boolean debug = false;
	public Color outlineColor = null;
	Color xColor = null;
	String variableName = "";
	int width;
	int height;
	BufferedImage image;

	public SizedPanel(Dimension size) {
		this(size.width, size.height);
	}

	public SizedPanel(int width, int height) {
		this(width, height, false);
	}

	public SizedPanel(int width, int height, boolean isDoubleBuffered) {
		super(null, isDoubleBuffered);
		setSize(width, height);
		this.width = width;
		this.height = height;
		setBackground(Color.decode("#DCDCDC"));
	}

	public SizedPanel(int width, int height, Component compareTo, boolean isDoubleBuffered) {
		super(null, isDoubleBuffered);
		setSize(width, height);
		this.width = width;
		this.height = height;
		// Takes its background from compareTo instead of the default grey.
		setBackground(compareTo.getBackground());
	}

	public SizedPanel(int width, int height, java.awt.Color color) {
		this(width, height);
		setBackground(color);
	}

	public SizedPanel(Rectangle rect) {
		this(rect.width, rect.height);
	}

	public void doPainting(Graphics g) {
		// Order matters: the image is drawn first, then the X, then the outline, each on top of
		// the one before.
		if (image != null) {
			GraphicsUtil.paintImageCentered(g, image, this);
		}

		// If there's an xColor, then overlay an X
		if (xColor != null) {
			GraphicsUtil.paintX(g, xColor, this);
		}

		if (outlineColor != null) {
			GraphicsUtil.paintOutline(g, outlineColor, this);
		}
	}

	public boolean getDebug() {
		return debug;
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Reports the full component width as the painting width.
	 */
	public int getPaintingWidth() {
		// To avoid scrollbars, etc:
		return this.getSize().width;
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public boolean getTrace() {
		return trace;
	}

	public void paint(Graphics g) {
		if (trace) {
			System.out.println("SizedPanel.paint         : Location: " + variableName + ", Outline: " + outlineColor + ", xColor: " + xColor);
		}
		super.paint(g); // Need to get background
		doPainting(g);
	}

	public void paintComponent(Graphics g) {
		if (trace) {
			System.out.println("SizedPanel.paintComponent: Location: " + variableName + ", Outline: " + outlineColor + ", xColor: " + xColor);
		}
		super.paintComponent(g); // Need to get background
		doPainting(g);
	}

	/**
	 * Only schedules a repaint; the actual drawing happens later through paint on the event
	 * thread.
	 */
	public void paintElement(Graphics g) {
		// Implement Paintable. If calling Paintable within Paintable, must use each
		// Paintable's paintElement
		repaint();
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		repaint();
	}

	public void setDebug(boolean db) {
		debug = db;
	}

	public void setImage(BufferedImage im) {
		image = im;
		repaint();
	}

	// Implement Paintable if drawing on an Image
	public void setOutlineColor(Color color) {
		outlineColor = color;
		repaint();
	}

	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Keeps width and height in step with the component size so that getPreferredSize matches
		// the new size.
		this.width = width;
		this.height = height;
		repaint();
	}

	public void setTrace(boolean t) {
		trace = t;
	}

	public void setVariableName(String name) {
		variableName = name;
	}

	public void setXColor(Color xC) {
		xColor = xC;
		repaint();
	}
}
