package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.StringTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class RefreshButton extends Button {

	Image image;

	public RefreshButton(String title) {
		super();
		// Dots in the package name become separators, so the icon resolves to
		// ca/bralevo/apps/filetool/icons/refresh.png under the project path.
		image = ImageTool.getImage(FileTool.pp.getProjectPath()+StringTool.replaceAll(RefreshButton.class.getPackageName()+".", ".", File.separator)+"icons"+File.separator+"refresh.png");
		setSize(24, 24);
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.drawImage(image, 0, 0, this);
	}
}
