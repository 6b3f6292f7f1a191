/*
 * Compiles the Java files directly inside one directory on a background thread, working through a
 * TLSClient, and then asks the FileTool to refresh. Subdirectories are not descended into, because
 * only listFiles is used.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.FileEntry;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.net.TLSClient;

import java.util.List;

public class BuildDir extends Thread {
	
	public static final SystemTool systemTool = new SystemTool();
	FileTool app;
	TLSClient client;
	String classPath, pkgPathPart;
	boolean done;
	
	
	public BuildDir(FileTool app, TLSClient client, String classPath, String pkgPathPart) {
		done = false;
		
		this.app = app;
		this.client = client;
		this.classPath = StringTool.getUnwrapped(classPath);
		this.pkgPathPart = pkgPathPart;
		
		// start() comes last so that every field is already set when run() begins, since the
		// thread starts as soon as the object is constructed.
		start();
		
	}//BuildDir() 
	
	
	public void buildDir() {
		
		String fullPath = classPath + pkgPathPart;
		List list = client.listFiles(fullPath);
		
		
		for (int i = 0; i < list.size(); i++) {
			String name = (String)list.get(i);
			FileEntry file = new FileEntry(client, name); 
			if (file.isJava()) {
				client.compile(classPath, new File(name));
			}//if
		}//i
		System.out.println("Compiled In: " + fullPath);

		
	}//buildDir()
	
	
	@Override 
	public void run() {
		buildDir();
		
		// Called only after the compile loop has finished, so the refresh sees the compiled
		// output.
		app.refreshLast();
		
	}//run()
	
}//BuildDir
