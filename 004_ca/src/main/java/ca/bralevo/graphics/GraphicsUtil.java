/*
 * Static helpers that paint bevels, separators, fills, outlines and images across the full bounds
 * of a component, reading the size from that component. Each bevel draws one-pixel lines along the
 * edges, where x runs 0..width-1 and y runs 0..height-1. The thick variants add an inner ring one
 * pixel further in. Raised and sunken use the same lines with the light and dark colours swapped,
 * so the light appears to fall from the top-left in one and the bottom-right in the other.
 */
package ca.bralevo.graphics;

import ca.bralevo.Color;

import java.awt.Dimension;

public class GraphicsUtil {
	
	/**
	 * Draws a two-pixel rule on the bottom two rows: GREY_C on row height-2 and GREY_3 on row
	 * height-1. For a height of 20 these are rows 18 and 19.
	 */
	public static void drawBottomHR(java.awt.Graphics graphics, java.awt.Component parent) {
		Dimension size = parent.getSize();
		graphics.setColor(Color.GREY_C);
		graphics.drawLine(0, size.height - 2, size.width, size.height - 2);
		graphics.setColor(Color.GREY_3);
		graphics.drawLine(0, size.height - 1, size.width, size.height - 1);
	}

	/**
	 * Outer ring: GREY_C top/left and black bottom/right. Inner ring, inset one pixel: white
	 * top/left and GREY_3 bottom/right.
	 */
	public static void drawRaised(java.awt.Graphics graphics, java.awt.Component parent) {
		Dimension size = parent.getSize();
		graphics.setColor(Color.white);
		graphics.drawLine(1, 1, 1, size.height - 2);
		graphics.drawLine(1, 1, size.width - 2, 1);
		graphics.setColor(Color.GREY_C);
		graphics.drawLine(0, 0, 0, size.height - 1);
		graphics.drawLine(0, 0, size.width - 1, 0);
		graphics.setColor(Color.GREY_3);
		graphics.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
		graphics.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);
		graphics.setColor(Color.black);
		graphics.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
		graphics.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
	}

	public static void drawRaisedThin(java.awt.Graphics graphics, java.awt.Component parent) {
		Dimension size = parent.getSize();
		graphics.setColor(Color.white);
		graphics.drawLine(0, 0, 0, size.height - 1);
		graphics.drawLine(0, 0, size.width - 1, 0);
		graphics.setColor(Color.black);
		graphics.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
		graphics.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
	}

	/**
	 * Mirror of drawRaised. Outer ring: black top/left and white bottom/right. Inner ring: GREY_3
	 * top/left and GREY_C bottom/right.
	 */
	public static void drawSunken(java.awt.Graphics graphics, java.awt.Component parent) {
		Dimension size = parent.getSize();
		graphics.setColor(Color.black);
		graphics.drawLine(0, 0, 0, size.height - 1);
		graphics.drawLine(0, 0, size.width - 1, 0);
		graphics.setColor(Color.GREY_3);
		graphics.drawLine(1, 1, 1, size.height - 2);
		graphics.drawLine(1, 1, size.width - 2, 1);
		graphics.setColor(Color.GREY_C);
		graphics.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
		graphics.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);
		graphics.setColor(Color.white);
		graphics.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
		graphics.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
	}

	public static void drawSunkenThin(java.awt.Graphics graphics, java.awt.Component parent) {
		Dimension size = parent.getSize();
		graphics.setColor(Color.black);
		graphics.drawLine(0, 0, 0, size.height - 1);
		graphics.drawLine(0, 0, size.width - 1, 0);
		graphics.setColor(Color.white);
		graphics.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
		graphics.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
	}

	public static void fill(java.awt.Graphics graphics, Color background, java.awt.Component parent) {
		int width = parent.getSize().width;
		int height = parent.getSize().height;
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
	}

	/**
	 * Wraps the AWT colour in the project's Color class, then delegates to the fill overload
	 * above.
	 */
	public static void fill(java.awt.Graphics graphics, java.awt.Color background, java.awt.Component parent) {
		fill(graphics, new Color(background), parent);
	}

	/**
	 * Offsets are half the spare room. For a 100x60 component and a 40x20 image the image is drawn
	 * at (30, 20). A larger image gets a negative offset, so it is cropped equally on both sides.
	 */
	public static void paintImageCentered(java.awt.Graphics graphics, java.awt.Image image, java.awt.Component parent) {
		int width = parent.getSize().width;
		int height = parent.getSize().height;
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		graphics.drawImage(image, (width - imageWidth) / 2, (height - imageHeight) / 2, parent);
	}

	public static void paintImageAtOrigin(java.awt.Graphics graphics, java.awt.Image image, java.awt.Component parent) {
		graphics.drawImage(image, 0, 0, parent);
	}

	public static void paintOutline(java.awt.Graphics graphics, Color color, java.awt.Component parent) {
		graphics.setColor(color);
		// drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline on the
		// component's edge pixels.
		graphics.drawRect(0, 0, parent.getWidth() - 1, parent.getHeight() - 1);
	}

	/**
	 * Draws both corner-to-corner diagonals across the component's full bounds.
	 */
	public static void paintX(java.awt.Graphics graphics, Color color, java.awt.Component parent) {
		graphics.setColor(color);
		graphics.drawLine(0, 0, parent.getWidth() - 1, parent.getHeight() - 1);
		graphics.drawLine(0, parent.getHeight() - 1, parent.getWidth() - 1, 0);
	}

}
