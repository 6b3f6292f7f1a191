/*
 * main resizes a 32x32 PNG to 24x24, saves it under a new name and shows it in a Magnifier.
 * getPainted, which main does not call here, marks an image with a triangle badge.
 */
package ca.bralevo.apps.filestool.icons;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.components.Magnifier;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

public class GetSampleIcon
{
	/** Paints a green, black-outlined triangle in the lower right corner of the image. */
	public BufferedImage getPainted(BufferedImage img)
	{
		// Paints into img itself, so the caller's image is changed.
		Graphics g=img.getGraphics();

		int oMargin=8;

		// For a 24x24 image the fill triangle is (16,10), (22,16), (16,22).
		int x0=img.getWidth()-oMargin;
		int y0=img.getHeight()-oMargin-6;

		int x1=img.getWidth()-2;
		int y1=img.getHeight()-2-6;

		int x2=img.getWidth()-oMargin;
		int y2=img.getHeight()-2;

		int xPoints[]=
		{x0, x1, x2};

		int yPoints[]=
		{y0, y1, y2};

		Polygon poly=new Polygon(xPoints,yPoints,3);

		g.setColor(Color.TEC_LIGHT_GREEN);
		g.fillPolygon(poly);

		// Moving the left corners out by one gives an outline at (15,9), (22,16), (15,23), so the
		// border sits just outside the fill.
		x0=x0-1;
		x2=x2-1;
		y0=y0-1;
		y2=y2+1;

		int xOPoints[]=
			{x0, x1, x2};

		int yOPoints[]=
			{y0, y1, y2};

		g.setColor(Color.black);
		Polygon polyO=new Polygon(xOPoints,yOPoints,3);
		g.drawPolygon(polyO);

		return img;
	}

	public static void main(String[] args)
	{
		new GetSampleIcon();
		
		String iconDir="F:\\projects\\tec8\\ca\\tecreations\\apps\\filestool\\icons\\";
		BufferedImage image=ImageTool.getImage(iconDir+"camera-32x32.png");
		image=ImageTool.getResized2(image,24,24);
		ImageTool.saveImage(image,iconDir+"camera.png");
		
		Magnifier mag=new Magnifier(image);
		mag.setVisible(true);
		mag.setExitOnClose(true);
	}
}
