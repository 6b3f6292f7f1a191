/*
 * A button that paints folder_up.png from the icons folder under the package's path. It is sized
 * to the image, but never smaller than 24x24.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.StringTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class UpDirButton extends Button {

	Image image;

	public UpDirButton(String title) {
		super();
		System.out.println("PP: "+FileTool.pp.getProjectPath());
		image = ImageTool.getImage(FileTool.pp.getProjectPath()+StringTool.replaceAll(UpDirButton.class.getPackageName()+".", ".", File.separator)+"icons"+File.separator+"folder_up.png");
		// AWT returns -1 for a dimension that is not yet known, and the max calls then yield 24; a
		// 32x20 image gives a 32x24 button.
		int h = image.getHeight(this);
		int w = image.getWidth(this);
		w = Math.max(24, w);
		h = Math.max(24, h);
		setSize(w, h);
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.drawImage(image, 0, 0, this);
	}
}
