/*
 * Deletes Deploy.properties from the project's properties directory, printing the path and whether
 * the file exists before and after the delete.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

public class Deploy_DeleteProperties {
   public static void main(String[] args) {
     System.out.println("Props Path: "+ProjectPath.INSTANCE.getPropertiesPath());
     // The path is built by plain concatenation, so the properties path needs a trailing separator
     // for the file name to land inside it.
     String path = ProjectPath.INSTANCE.getPropertiesPath()+"Deploy.properties";
     System.out.println("Path : "+path+" exists: "+new File(path).exists());
     new File(path).delete(true);
     System.out.println("Path : "+path+" exists: "+new File(path).exists());
   }
}
