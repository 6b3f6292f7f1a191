/*
 * Draws a small play-style triangle over an image and includes a main that turns a fixed source
 * PNG into a 24x24 icon and shows it magnified. getPainted draws on the given image in place and
 * returns that same image. main only resizes and saves, and does not call getPainted.
 */
package ca.bralevo.apps.filetool.icons;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.components.Magnifier;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

public class GetSampleIcon {
	public BufferedImage getPainted(BufferedImage image) {
		Graphics graphics = image.getGraphics();

		// For a 24x24 image, the fill triangle has corners (16,10), (22,16) and (16,22), so it
		// sits 2 pixels in from the right and bottom edges.
		int x1 = image.getWidth() - 8;
		int x2 = image.getWidth() - 2;

		int y1 = image.getHeight() - 14;
		int y2 = image.getHeight() - 2;
		int dy = 6;

		int[] x = {x1, x2, x1};
		int[] y = {y1, y1 + dy, y2};

		Polygon polygon = new Polygon(x, y, 3);
		graphics.setColor(Color.TEC_LIGHT_GREEN);
		graphics.fillPolygon(polygon);


		// The outline is widened one pixel left, up and down to (15,9), (22,16), (15,23), so the
		// black border surrounds the green fill and shares its right-hand tip.
		x1 = x1 - 1;

		y1 = y1 - 1;
		y2 = y2 + 1;
		dy++;

		int[] xx1 = {x1, x2, x1};
		int[] yy1 = {y1, y1 + dy, y2};

		Polygon polygon1 = new Polygon(xx1, yy1, 3);
		graphics.setColor(Color.black);
		graphics.drawPolygon(polygon1);
		return image;
	}
	public static void main(String[] args) {
		GetSampleIcon sampleIcon = new GetSampleIcon();
		String inFile = "F:\\projects\\tec8\\ca\\tecreations\\apps\\filestool\\icons\\";
		String inFile1 = "camera-32x32.png";
		BufferedImage image = ImageTool.getImage(inFile + inFile1);

		image = ImageTool.getResized2(image, 24, 24);

		String out = "camera.png";
		ImageTool.saveImage(image, inFile + out);

		Magnifier magnifier = new Magnifier(image);
		magnifier.setVisible(true);
		magnifier.setExitOnClose(true);
	}
}
