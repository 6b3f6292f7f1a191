/*
 * Draws a right-pointing marker in the bottom-right corner of a given image: a filled light-green
 * triangle, then a black outline one pixel larger on the left, top and bottom.
 */
package ca.bralevo.icons;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.components.Magnifier;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

public class GetSampleIcon {	
	/**
	 * Draws onto the passed image and returns that same image; for a 24 by 24 image the fill
	 * points are (16,10), (22,16), (16,22) and the outline points are (15,9), (22,16), (15,23).
	 */
	public BufferedImage getPainted(BufferedImage bitmap) {
		Graphics g = bitmap.getGraphics();
		
		int newLeft = bitmap.getWidth() - 8, newTop, newBottom, newRight, lower = 6;
		
		newRight = bitmap.getWidth() - 2;
		newTop = bitmap.getHeight() - 14;
		newBottom = bitmap.getHeight() - 2;
		
		int xPoints[] = {newLeft, newRight, newLeft};
		int yPoints[] = {newTop, newTop + lower, newBottom}; 

		Polygon p = new Polygon(xPoints, yPoints, 3);
		g.setColor(Color.TEC_LIGHT_GREEN);
		g.fillPolygon(p);
		
		newLeft -= 1;
		newTop -= 1;
		newBottom += 1;
		
		int xPointsOmd[] = {newLeft, newRight, newLeft};
		int yPointsOmd[] = {newTop, newTop + lower + 1, newBottom}; 
		g.setColor(Color.black);
		
		p = new Polygon(xPointsOmd, yPointsOmd, 3);
		g.drawPolygon(p);
		
		return bitmap;
	}
	
	/**
	 * Loads an image, shrinks it to 24 by 24 and shows it in a Magnifier window that exits the
	 * program on close.
	 */
	public static void main(String[] args) {
		new GetSampleIcon();
		
		BufferedImage bi = ImageTool.getImage("F:\\projects\\tec8\\ca\\tecreations\\apps\\_icons\\camera-32x32.png");
		bi = ImageTool.getResized2(bi, 24, 24);
		Magnifier v = new Magnifier(bi);
		v.setVisible(true);
		v.setExitOnClose(true);
	}	
}
