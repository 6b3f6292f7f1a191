/*
 * Starts a stream printer server, spawns a java command with network output, waits until the
 * process is alive, then checks it every three seconds and exits the JVM when it ends.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Platform;
import ca.bralevo.SystemTool;
import ca.bralevo.net.TecStreamPrinterServer;

public class Test {
	
	public static void main(String[] args) {
		TecStreamPrinterServer tspServer = new TecStreamPrinterServer();
		String commandLine = "java -cp C:\\Users\\someuser\\Downloads\\tec_nutshell.jar;C:\\Users\\someuser\\Documents\\tecreations\\jars\\tec_nutshell\\jars\\*; ca.bralevo.FindInFiles JarReader";
		SystemTool shectool = new SystemTool();
		shectool.spawnWithNetworkOutput(Test.class.getSimpleName(), commandLine, true);
		while(!shectool.getProcess().isAlive()) {
			Platform.sleep(125);
		}
		
		// Keeps this JVM, and with it the server, alive for as long as the spawned process runs.
		while(shectool.getProcess().isAlive()) {
			Platform.sleep(3000);
		}
		System.exit(0);
	}
	
}
