/*
 * An icon-only button: on its first paint it loads the folder-up icon, sizes itself to at least 24
 * by 24 or the icon size, then draws the icon over the normal button paint at the top-left corner.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.ImageTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class UpDirButton extends Button {
	Image image;

	public UpDirButton(String label) {
		super();
	}

	@Override
	public void paint(Graphics g) {
		if (image == null) {
			image = ImageTool.getImage(UpDirButton.class, "icons/folder_up.png");
			setSize(Math.max(24, image.getWidth(this)), Math.max(24, image.getHeight(this)));
		}
		super.paint(g);
		g.drawImage(image, 0, 0, this);
	}
}
