package ca.bralevo.apps._actions;

import ca.bralevo.ImageTool;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.Button;

import java.awt.Graphics;

public class RefreshButton extends Button {
	public RefreshButton(String text) {

	}

	@Override
	public void paint(Graphics g) {
		// The icon is loaded on the first paint that finds no image, and later paints reuse it.
		if (this.getImage() == null) {
			String iconFilePath = ProjectPath.getProjectPath() + ProjectPath.getSubPath("ca.bralevo.icons");
			setImage(ImageTool.getImage(iconFilePath + "refresh.png"));
		}
		super.paint(g);
	}

}
