/*
 * Holds four shared Swing icons for folders, files and Java items. Each is built once, when the
 * class initializes, by ImageTool.createImageIcon from a PNG name given relative to this class,
 * together with a description string.
 */
package ca.bralevo.icons;

import ca.bralevo.ImageTool;

import javax.swing.ImageIcon;

public class Associations {

	public static final ImageIcon FOLDER_ICON = ImageTool.createImageIcon(Associations.class, "folder.png", "Folder Image");
	public static final ImageIcon FILE_ICON   = ImageTool.createImageIcon(Associations.class, "file.png", "File Image");
	public static final ImageIcon JAVA_POJO   = ImageTool.createImageIcon(Associations.class, "javaPojo.png", "Java POJO Icon");
	public static final ImageIcon RUN_JAVA    = ImageTool.createImageIcon(Associations.class, "runJava.png", "Run Java Icon");
	
	
	
}
