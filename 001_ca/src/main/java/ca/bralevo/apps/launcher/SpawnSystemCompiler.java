/*
 * Starts the Java compiler app through JavaCompilerController.launch.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.apps.javacompiler.JavaCompilerController;

public class SpawnSystemCompiler {

	public static void main(String args[]) {
		JavaCompilerController.launch();
	}
}
