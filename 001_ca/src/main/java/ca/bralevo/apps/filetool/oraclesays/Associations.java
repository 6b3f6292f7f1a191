/*
 * Builds four shared icons as static constants when the class loads. Each image is looked up as a
 * classpath resource next to this class, and a missing image prints a message and leaves that
 * constant null.
 */
package ca.bralevo.apps.filetool.oraclesays;

import java.net.URL;

import javax.swing.ImageIcon;

public class Associations {
	public final static ImageIcon FOLDER_ICON = createImageIcon("folder.png", "Folder Image");
	public final static ImageIcon FILE_ICON = createImageIcon("file.png", "File Image");
	public final static ImageIcon JAVA_POJO = createImageIcon("javaPojo.png", "Java POJO Icon");
	public final static ImageIcon RUN_JAVA = createImageIcon("runJava.png", "Run Java Icon");
	/** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path, String description) {
		// A relative path resolves against this class's package, so the PNG files must sit beside
		// it on the classpath.
		URL imgURL = Associations.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
}
