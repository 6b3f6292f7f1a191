/*
 * Compiles the Java sources under a package path and all of its subdirectories on a background
 * thread, then asks the FileTool to refresh. The constructor starts the thread itself. run() first
 * compiles the files at the top level, then walks each subdirectory recursively through buildIn,
 * which lists files and directories separately.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.FileEntry;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.net.TLSClient;

import java.util.List;

public class Builder extends Thread {
	
	public static final SystemTool systemTool = new SystemTool();
	FileTool app;
	TLSClient client;
	String classPath, pkgPathPart;
	boolean done;
	
	
	public Builder(FileTool app, TLSClient client, String classPath, String pkgPathPart) {
		done = false;
		
		this.app = app;
		this.client = client;
		this.classPath = StringTool.getUnwrapped(classPath);
		this.pkgPathPart = pkgPathPart;
		
		start();
		
	}//Builder() 
	
	
	public void buildFromHere() {
		
		String fullPath = classPath + pkgPathPart;
		List list = client.listAll(fullPath);
		
		for (int i = 0; i < list.size(); i++) {
			String name = (String)list.get(i);
			FileEntry file = new FileEntry(client, name); 
			if (!TecData.isDir(name)) {
				if (file.isJava()) {
					client.compile(classPath, new File((String)list.get(i)));
				}//if
			}//if
		}//i
		System.out.println("Compiled In: " + fullPath);
		
		// This second pass handles directories only, so every top-level file is compiled before
		// any subdirectory is entered.
		for (int i = 0; i < list.size(); i++) {
			String name = (String)list.get(i);
			FileEntry file = new FileEntry(client, name); 
			if (TecData.isDir(name)) {
				// For example, pkgPathPart "ca/bralevo/" and a directory named net give
				// "ca/bralevo/net/" when the separator is "/".
				String subPath = pkgPathPart + new File(name).getName() + client.getFileSeparator();
				buildIn(subPath);
			}//if
		}//i
		
	}//buildFromHere()
	
	
	public void buildIn(String subPath) {
		
		String fullPath = classPath + subPath;
		List files = client.listFiles(fullPath);
		List dirs = client.listDirs(fullPath);
		
		// A null listing, an empty one, or one whose first entry is TecData.TEC_NULL counts as
		// holding no files.
		if (files != null && files.size() > 0 && !((String)files.get(0)).equals(TecData.TEC_NULL)) {
			for (int i = 0; i < files.size(); i++) {
				File file = new File((String)files.get(i));
				if (file.isJava()) {
					client.compile(classPath, file);
				}//if
			}//i
		}//if
		
		
		if (dirs != null && dirs.size() > 0 && !((String)dirs.get(0)).equals(TecData.TEC_NULL)) {
			for (int i = 0; i < dirs.size(); i++) {
				File file = new File((String)dirs.get(i));
				buildIn(subPath + file.getName() + client.getFileSeparator());
			}//i
		}//if

		// Set at the end of every buildIn call, including nested ones, so it becomes true when the
		// deepest first directory finishes.
		done = true;
		
	}//buildIn()
	
	
	@Override 
	public void run() {
		buildFromHere();
		
		app.refreshLast();
		
	}//run()
	
}//Builder
