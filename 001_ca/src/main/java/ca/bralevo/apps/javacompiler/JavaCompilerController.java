package ca.bralevo.apps.javacompiler;

/**
 * Starts the JavaCompiler as a process of its own (SpawnSystemCompiler, A_SpawnJavaCompiler), and
 * ends the running one once it has been shut down (JavaCompiler.destroyAfterShutdown).
 */
public class JavaCompilerController {

   public static void launch() {
      JavaCompiler_Spawn.launch();
   }

   public static void kill() {
      System.exit(0);
   }
}
