/*
 * Up-directory button: on first paint it loads folder_up.png from the project's icons directory,
 * sizes itself to at least 24 by 24 because an unknown image size reads as -1, and draws the icon
 * at the top-left.
 */
package ca.bralevo.apps._actions;

import ca.bralevo.ImageTool;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class UpDirButton extends Button {

	Image img;

	public UpDirButton(String text) {
		super();
	}
	
	@Override
	public void paint(Graphics g) {
		if(img == null) {
			String projectPath = ProjectPath.getProjectPath();
			String iconsPath = projectPath + "ca/bralevo/icons/";
			img = ImageTool.getImage(iconsPath + "folder_up.png");
			setSize(Math.max(24, img.getWidth(this)), Math.max(24, img.getHeight(this)));
		}
		super.paint(g);
		g.drawImage(img, 0, 0, this);
	}
}
