/*
 * A 24x24 button that paints a camera icon loaded from the icons folder under the package's path.
 * After setCanScreenshot(false), the button draws a thick red diagonal over the icon.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.Color;
import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.StringTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class ScreenshotButton extends Button {

	Image icon;
	boolean canDo = true;

	public ScreenshotButton(String title) {
		super();
		icon = ImageTool.getImage(FileTool.pp.getProjectPath()+StringTool.replaceAll(ScreenshotButton.class.getPackageName()+".", ".", File.separator)+"icons"+File.separator+"camera.png");
		setSize(24, 24);
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.drawImage(icon, 0, 0, this);

		if(!canDo) {
			// strike the icon through with a thick red diagonal
			g.setColor(Color.red);

			int offset = -3;
			int range = 3;

			int w = getWidth();
			int h = getHeight();
			// Each pass draws two lines shifted by i in opposite directions; with range 3, i = 0,
			// 1, 2 yields five distinct diagonals offset from -2 to +2 pixels.
			for(int i=0; i<range; i++) {
				g.drawLine(0-i, 0-i, w-i, h-i);
				g.drawLine(0+i, 0+i, w+i, h+i);
			}
		}
	}

	/**
	 * Stores the flag and repaints, so the strike-through appears or disappears right away.
	 */
	public void setCanScreenshot(boolean can) {
		this.canDo = can;
		repaint();
	}
}
