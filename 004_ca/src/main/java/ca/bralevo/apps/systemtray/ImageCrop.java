/*
 * Loads tecOrig.png from this package's source folder, shows it in a Magnifier and polls every two
 * seconds until that window is no longer visible. It then trims the image with four ImageTool.crop
 * calls, each applied to the previous result, saves the outcome as tec.png beside the original and
 * shows it in the same Magnifier.
 */
package ca.bralevo.apps.systemtray;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.Magnifier;

import java.awt.image.BufferedImage;

public class ImageCrop
{
	public static void main(String[] args)
	{
		new ProjectPath(ImageCrop.class.getProtectionDomain());
		String path = ProjectPath.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator + "apps" + File.separator + "systemtray" + File.separator;
		BufferedImage tecOrigImg = ImageTool.getImage(path + "tecOrig.png");
		
		Magnifier m = new Magnifier(tecOrigImg);
		
		while(m.isVisible())
		{
			Platform.sleep(2000);
		}
		
		BufferedImage tecImg = tecOrigImg;
		
		tecImg = ImageTool.crop(tecImg, ImageTool.RIGHT, 7);
		tecImg = ImageTool.crop(tecImg, ImageTool.LEFT, 6);
		tecImg = ImageTool.crop(tecImg, ImageTool.TOP, 3);
		tecImg = ImageTool.crop(tecImg, ImageTool.BOTTOM, 8);
		  
		ImageTool.saveImage(tecImg, path + "tec.png");
		m.setImage(tecImg);
		m.setVisible(true);
	}
}
