package ca.bralevo.apps.javacompiler;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

/**
 * Sets shutdown in JavaCompiler.properties: the running JavaCompiler reads it on its next 3 s timer
 * tick, stops its watchers, removes its lock file and ends.
 */
public class JavaCompiler_Shutdown {

   public static void launch() {
      Properties properties = new Properties(ProjectPath.getBralevoPath() + "properties" + File.separator + "JavaCompiler.properties");
      properties.set(JavaCompiler.SHUTDOWN, true);
   }
}
