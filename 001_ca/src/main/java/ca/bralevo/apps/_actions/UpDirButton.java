package ca.bralevo.apps._actions;

import ca.bralevo.ImageTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class UpDirButton extends Button {
	Image image;
	public UpDirButton(String label) {
	}
	public void paint(Graphics g) {
		// The icon loads on the first paint rather than in the constructor.
		if(image == null) {
			// Read from the class path, so it loads from a jar as from a folder.
			image = ImageTool.getImageAsResource(UpDirButton.class.getResource("/ca/bralevo/icons/folder_up.png"));
			// getWidth and getHeight return -1 while the image is still loading, so the button
			// never shrinks below 24 by 24 pixels.
			setSize(Math.max(24, image.getWidth(this)), Math.max(24, image.getHeight(this)));
		}
		super.paint(g);
		g.drawImage(image, 0, 0, this);
	}
}
