package ca.bralevo.apps._actions;

import ca.bralevo.ImageTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;

public class RefreshButton extends Button {
	public RefreshButton(String text) {

	}

	@Override
	public void paint(Graphics g) {
		// The icon is loaded on the first paint that finds no image, and later paints reuse it.
		if (this.getImage() == null) {
			// The icon ships in the build's resources, under ca/bralevo/icons/ as in the project.
			setImage(ImageTool.getImageAsResource(RefreshButton.class.getResource("/ca/bralevo/icons/refresh.png")));
		}
		super.paint(g);
	}

}
