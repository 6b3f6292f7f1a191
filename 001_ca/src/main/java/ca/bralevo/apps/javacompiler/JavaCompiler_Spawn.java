package ca.bralevo.apps.javacompiler;

import ca.bralevo.File;
import ca.bralevo.SystemTool;

/**
 * Starts the JavaCompiler in a JVM of its own: the java and the class path of this JVM, and this
 * process's output streams, so the compiler keeps running after the caller ends.
 */
public class JavaCompiler_Spawn {

   public static void launch() {
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      String cmd = java + " -cp " + System.getProperty("java.class.path") + " " + JavaCompiler.class.getName();
      new SystemTool().runWithInheritIO(cmd, true);
   }
}
