/*
 * Builds the path of this package's source folder from the project root, loads tec.png there and
 * asks ImageTool.getResized for a 16 by 16 version of it.
 */
package ca.bralevo.apps.systemtray;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.ProjectPath;

public class ImageResizer
{
	public static void main(String[] args)
	{
		new ProjectPath(ImageResizer.class.getProtectionDomain());
		// This package's folder in the project.
		String path = ProjectPath.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator + "apps" + File.separator + "systemtray" + File.separator;
		ImageTool.getResized(ImageTool.getImage(path + "tec.png"), 16, 16);
	}
}
