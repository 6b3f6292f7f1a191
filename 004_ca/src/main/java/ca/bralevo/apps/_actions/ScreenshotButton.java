/*
 * Camera button that loads its icon from the project's icons directory on first paint and draws a
 * red cross after setCanScreenshot(false).
 */
package ca.bralevo.apps._actions;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class ScreenshotButton extends Button {

	Image img;
	boolean canDo = true;

	public ScreenshotButton(String text) {
		super();
	}
	
	@Override
	public void paint(Graphics g) {
		if(img == null) {
			String projectPath = ProjectPath.getProjectPath();
			String iconsPath = projectPath + "ca/bralevo/icons/";
			img = ImageTool.getImage(iconsPath + "camera.png");
			// Image.getWidth and getHeight return -1 while the size is unknown, so the button is
			// at least 24 by 24.
			setSize(Math.max(24, img.getWidth(this)), Math.max(24, img.getHeight(this)));
		}
		super.paint(g);
		g.drawImage(img, 0, 0, this);
		// a thick red cross marks the screenshot as unavailable
		if (!canDo) {
			g.setColor(Color.red);
			int x1 = -3;
			int y1 = 0;
			int x2 = 3;
			int x3 = getWidth();
			int y2 = getHeight();
			// Offsets -3 to 2 draw each diagonal six times, one pixel apart.
			for (int x = x1; x < x2; x++) {
				g.drawLine(x, y1, x3 + x, y2);
				g.drawLine(x3 + x, y1, x, y2);
			}
		} 
	}
	
	public void setCanScreenshot(boolean b) {
		canDo = b;
		repaint();
	}
}
