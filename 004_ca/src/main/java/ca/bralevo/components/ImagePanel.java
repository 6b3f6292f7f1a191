/*
 * Shows an optional image drawn at an offset (tx, ty) over a checkerboard of background-colored
 * cells, and can overlay an X from corner to corner in xColor. paint draws the checkerboard, then
 * the image, then the X, so each later layer covers the earlier ones. setImage can resize the
 * panel to the image and requests a repaint, while setTXY and setXColor only store values for the
 * next paint. extract reads back one pixel of the held image as a TColor.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.TColor;
import ca.bralevo.interfaces.Paintable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * <p>
 * Title: ImagePanel
 * </p>
 * <p>
 * Description: Panel to display an Image starting at tx,ty coordinates, and
 * optionally draw an X across the extent of the component
 * </p>
 * 
 */
public class ImagePanel extends Movable implements Paintable {
	Image image = null;
	int tx = 0;
	int ty = 0;
	Color xColor = null;
	boolean debug = false;

	public ImagePanel() {
		super(0);
		setSize(100, 100);
	}

	public ImagePanel(Dimension size) {
		super(0);
		setSize(size);
	}

	public ImagePanel(Image image) {
		super(0);
		setImage(image, true);
	}

	public ImagePanel(ImageIcon image) {
		super(0);
		setImage(image.getImage(), true);
	}

	/**
	 * Grabs a single pixel through a 1x1 PixelGrabber into a one-element array, passing pos
	 * straight through as image coordinates. Returns null if the wait is interrupted or the grab
	 * reports ABORT, so callers must accept a null result.
	 */
	public TColor extract(Point pos) {
		int pixels[] = new int[1];
		PixelGrabber pg = new PixelGrabber(image, pos.x, pos.y, 1, 1, pixels, 0, 1);

		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
			return null;
		}

		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch errored or aborted");
			return null;
		}

		return new TColor(pixels[0]);
	}

	public Point getTecLocation() {
		java.awt.Point pt = getLocation();
		return new Point(pt);
	}

	public static void main(String[] args) {
		ProjectPath path = new ProjectPath(ImagePanel.class.getProtectionDomain());
		String propFileName = path.getPropertiesPath() + "ImagePanel.properties";
		TFrame frame = new TFrame(propFileName, "ImagePanelTestFrame");
		frame.setLayout(new BorderLayout());
		JPanel shadow = new JPanel();
		frame.add(shadow);
		frame.validate();
		Dimension size = shadow.getSize();
		frame.remove(shadow);
		ImagePanel test = new ImagePanel(size);
		test.setImage(ImageTool.getImage(ProjectPath.getTecImagesPath() + "ADarkerPurple.png"), false);
		test.setTXY(new Point(50, 50));
		frame.add(test);
		test.setXColor(Color.red);
		frame.validate();
		frame.setVisible(true);
	}

	public void paint(Graphics g) {

		if (debug) {
			System.out.println("ImagePanel.paint()");
		}

		paintBackground(g, 16, 16);

		if (image != null) {
			paintImage(g);
		}

		// If there's an xColor, then overlay an X
		if (xColor != null) {
			paintX(g);
		}

	}

	public void paintBackground(Graphics g, int W, int H) {
		boolean draw = false;

		// Paint background cells
		Dimension size = this.getSize();
		// Falls back to light grey when no background color is set.
		if (this.getBackground() == null) {
			g.setColor(Color.LIGHT_GREY);
		} else {
			g.setColor(this.getBackground());
		}

		// Fills every other cell down each column, and the extra flip after each column shifts
		// where the next column starts. With a 64-pixel height (4 cells), column 0 fills rows 1
		// and 3 and column 1 fills rows 0 and 2. Unfilled cells are left as they are.
		for (int x = 0; x < size.width - 1; x += W) {
			for (int y = 0; y < size.height - 1; y += H) {
				if (draw) {
					g.fillRect(x, y, W, H);
				}

				draw = !draw;
			}
			draw = !draw;
		}
	}

	public void paintImage(Graphics g) {
		// The panel is passed as the ImageObserver, so an image that is still loading triggers
		// further repaints as its data arrives.
		g.drawImage(image, tx, ty, this);
	}

	public void paintX(Graphics g) {
		g.setColor(xColor);
		// Subtracting 1 makes both lines end on the last visible pixel rather than just outside
		// the component.
		g.drawLine(0, 0, getSize().width - 1, getSize().height - 1);
		g.drawLine(0, getSize().height - 1, getSize().width - 1, 0);
	}

	public void setImage(Image image, boolean resize) {
		this.image = image;
		if ((image != null) && resize) {
			// Sizes are read with this panel as the observer; for an image that has not finished
			// loading these calls return -1.
			setSize(image.getWidth(this), image.getHeight(this));
		}

		repaint();
	}

	/**
	 * No repaint is requested here, so the new offset appears only on the next paint.
	 */
	public void setTXY(Point tPoint) {
		tx = tPoint.x;
		ty = tPoint.y;
	}

	public void setTXY(int x, int y) {
		tx = x;
		ty = y;
	}

	// Implement Paintable if drawing on an Image
	public void setXColor(Color xC) {
		xColor = xC;
	}

}
