/*
 * Loads the file tool's icons once, during class initialisation, from PNG resources in this
 * package.
 */
package ca.bralevo.apps.filestool.icons;

import java.net.URL;

import javax.swing.ImageIcon;

public class Associations
{
		public final static ImageIcon FOLDER_ICON=createImageIcon("folder.png", "Folder Image");
		public final static ImageIcon FILE_ICON=createImageIcon("file.png", "File Image");
		public final static ImageIcon JAVA_POJO=createImageIcon("javaPojo.png", "Java POJO Icon");
		public final static ImageIcon RUN_JAVA=createImageIcon("runJava.png", "Run Java Icon");
        
	    /** Returns an ImageIcon, or null if the path was invalid. */
	    protected static ImageIcon createImageIcon(String path,
	                                               String description) 
	    {
	        // A relative resource name resolves against this class's package. If the file is
	        // missing, the icon field stays null and a message goes to stderr, so callers must
	        // handle null icons.
	        URL imgURL = Associations.class.getResource(path);
	        if (imgURL != null) {
	            return new ImageIcon(imgURL, description);
	        } else {
	            System.err.println("Couldn't find file: " + path);
	            return null;
	        }
	    }
}
