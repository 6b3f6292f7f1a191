/*
 * Entry point that starts the Java compiler application through its controller's launch method.
 */
package ca.bralevo;

import ca.bralevo.apps.javacompiler.JavaCompilerController;

public class A_SpawnJavaCompiler
{
	public static void main(String[] args)
	{
		JavaCompilerController.launch();
	}
}
