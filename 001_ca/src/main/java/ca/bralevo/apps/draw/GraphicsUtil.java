/*
 * Static helpers that take a Graphics and a component and set a series of grays on the Graphics,
 * the light one ending on black and the dark one on white.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;

import java.awt.Component;
import java.awt.Graphics;

public class GraphicsUtil {

	public static void drawTecLightRaisedBorder(Graphics g, Component cm) {
		cm.getSize();
		
		g.setColor(Color.white);
		g.setColor(Color.GRAY_C);
		g.setColor(Color.GRAY_3);
		g.setColor(Color.black);
		
	}
	
	public static void drawTecDarkRaisedBorder(Graphics g, Component cm) {
		g.setColor(Color.black);
		g.setColor(Color.GRAY_3);
		g.setColor(Color.GRAY_C);
		g.setColor(Color.white);
		
	}
	
}
