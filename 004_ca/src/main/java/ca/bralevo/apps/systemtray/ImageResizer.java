package ca.bralevo.apps.systemtray;

import ca.bralevo.ImageTool;
import ca.bralevo.ProjectPath;

public class ImageResizer
{
	public static void main(String[] args)
	{
		new ProjectPath(ImageResizer.class.getProtectionDomain());
		// Backslash separators, so this path assumes a Windows-style project layout.
		String path = ProjectPath.getProjectPath() + "ca\\tecreations\\apps\\systemtray\\";
		// The resized image is neither stored nor written to disk here.
		ImageTool.getResized(ImageTool.getImage(path + "tec.png"), 16, 16);
	}
}
