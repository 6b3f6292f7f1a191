/*
 * A camera-icon button that loads and sizes its icon on first paint like the other icon buttons,
 * and draws a thick red X over it after setCanScreenshot(false).
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class ScreenshotButton extends Button {
	Image image;
	boolean canDo = true;

	public ScreenshotButton(String label) {
		super();
	}
	
	@Override
	public void paint(Graphics g) {
		if(image == null) {
			image = ImageTool.getImage(ScreenshotButton.class, "icons/camera.png");
			setSize(Math.max(24, image.getWidth(this)), Math.max(24, image.getHeight(this)));
		}
		super.paint(g);
		g.drawImage(image, 0, 0, this);
		if(!canDo) {
			// Cross out the icon when screenshots are unavailable
			g.setColor(Color.red);
			// Offsets -3 through 2 draw six parallel lines per diagonal, so each stroke is about
			// six pixels wide.
			int start = -3;
			int end = 3;
			int width = getWidth();
			int height = getHeight();
			for(int lcv = start;lcv < end;lcv++) {
				g.drawLine(lcv, 0, width + lcv, height);
				g.drawLine(width+lcv, 0, lcv, height);
			}
		}
	}
	
	public void setCanScreenshot(boolean flag) {
		// Repaints at once so the cross appears or disappears without waiting for another paint.
		this.canDo = flag;
		repaint();
	}
}
