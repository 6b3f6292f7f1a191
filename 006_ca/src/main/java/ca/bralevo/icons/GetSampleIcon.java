/*
 * getPainted draws a green right-pointing triangle with a black outline into the bottom-right
 * corner of an image. main makes the colour at pixel (1,1) of a fixed PNG transparent, saves the
 * result over the same file and shows it in a Magnifier window.
 */
package ca.bralevo.icons;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.TColor;
import ca.bralevo.components.Magnifier;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

public class GetSampleIcon {

	public GetSampleIcon() {
		
	}
	
	/**
	 * Draws through the image's own Graphics, so the argument is changed in place and the same
	 * object is returned. For a 32x32 image with w=6 the fill triangle is (24,18),(30,24),(24,30).
	 */
	public BufferedImage getPainted(BufferedImage img) {
		Graphics g = img.getGraphics();
		int w = 6;
		int x1 = img.getWidth()-2-w;
		int x2 = img.getWidth()-2;
		int y1 = img.getHeight()-2-w-w;
		int y2 = img.getHeight()-1-1;
		int[] px = new int[] {x1,x2,x1};
		int[] py = new int[] {y1,y1+w,y2};
		Polygon p = new Polygon(px, py, px.length);
		g.setColor(TColor.TEC_LIGHT_GREEN);
		g.fillPolygon(p);
		// The outline sits one pixel outside the fill on the left, top and bottom. For a 32x32
		// image it is (23,17),(30,24),(23,31).
		int x3 = x1-1;
		int x4 = x2;
		int y3 = y1-1;
		int y4 = y2+1;
		int[] px2 = new int[] {x3,x4,x3};
		int[] py2 = new int[] {y3,y3+w+1,y4};
		Polygon p2 = new Polygon(px2, py2, px2.length);
		g.setColor(TColor.black);
		g.drawPolygon(p2);
		return img;
	}
	
	public static void main(String[] args) {

		String flagPath = "D:\\candidates\\canada_flag.png";
		BufferedImage flag = ImageTool.getImage(flagPath);
		// The colour sampled at (1,1) is taken to be the background that becomes transparent.
		flag = ImageTool.setTransparent(flag, ImageTool.getTColor(flag, 1, 1));
		ImageTool.saveImage(flag, flagPath);
		
		Magnifier magnifier = new Magnifier(flag);
		magnifier.setVisible(true);
		magnifier.setExitOnClose(true);
	}
}
