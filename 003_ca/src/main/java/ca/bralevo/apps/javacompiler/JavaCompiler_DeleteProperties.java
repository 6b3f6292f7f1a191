/*
 * Deletes JavaCompiler.properties from the properties folder under ProjectPath.getBralevoPath,
 * printing whether the file exists before and after.
 */
package ca.bralevo.apps.javacompiler;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

public class JavaCompiler_DeleteProperties {
     public static void main(String arg[]) {
         String path = ProjectPath.getBralevoPath() + "properties" + File.separator + "JavaCompiler.properties";
         System.out.println("Path : " + path + " exists: " + new File(path).exists());
         (new File(path)).delete(true);
         System.out.println("Path : " + path + " exists: " + new File(path).exists());
     }
}
