/*
 * Loads four Swing icons once, when the class is first used, through ImageTool from image files
 * named against this class, so every renderer shares the same instances.
 */
package ca.bralevo.apps.filetool.icons;

import ca.bralevo.ImageTool;

import javax.swing.ImageIcon;

public class Associations {
  public final static ImageIcon FOLDER_ICON = ImageTool.createImageIcon(Associations.class, "folder.png", "Folder Image");
  public final static ImageIcon FILE_ICON = ImageTool.createImageIcon(Associations.class, "file.png", "File Image");
  public final static ImageIcon JAVA_POJO = ImageTool.createImageIcon(Associations.class, "javaPojo.png", "Java POJO Icon");
  public final static ImageIcon RUN_JAVA = ImageTool.createImageIcon(Associations.class, "runJava.png", "Run Java Icon");
}
