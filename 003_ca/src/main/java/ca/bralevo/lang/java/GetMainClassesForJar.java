/*
 * Collects the names of the classes in a jar that JarReader reports as having a main method. Each
 * class is checked through a URLClassLoader built over that jar. The constructor validates the
 * path, creates the loader, builds the reader and an UnpackIfDifferent for the reader's path, then
 * scans.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.StringTool;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes use of java.lang.reflect Objects to load classes and find main methods.
 */ 
public class GetMainClassesForJar {

	boolean debugList = false;
	String jarPath;
	URLClassLoader loader;
	
	List<String> list = new ArrayList<String>();
	
	public GetMainClassesForJar(String path) {
		jarPath = StringTool.getUnwrapped(path);
		// Throws only when the path neither exists nor has a jar extension.
		if (!(new File(path).exists()) && !(new File(path).getExtension().equals("jar"))) {
			throw new IllegalArgumentException("GetMainClassesForJar: Invalid path: " + path);
		}
		try {
			// On a malformed URL the message is printed, and loader stays null when it is passed
			// to hasMain.
			loader = new URLClassLoader(new URL[]{ new java.io.File(path).toURI().toURL() }, getClass().getClassLoader());
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e);
		}
		
		JarReader jarreader = new JarReader(path);
		UnpackIfDifferent unpacker = new UnpackIfDifferent(jarreader.getAbsolutePath());
		process(jarreader); 
	}
	
	public List<String> getList() {
		return list;
	}
	
	public static void main(String[] args) {
		String[] paths = { "C:\\Users\\jdoe\\Downloads\\DependencyViewer.jar" };
		if (paths.length == 1) {
			GetMainClassesForJar getter = new GetMainClassesForJar(paths[0]);
			List<String> list = getter.getList();
			for (int i = 0; i < list.size(); i++) {
				System.out.println(list.get(i));
			}
		} else {
			System.out.println("Usage: ca.bralevo.lang.java.GetMainClassesForJar jarPath");
		}
	}
	
	public void process(JarReader jarReader) {
				
		List<String> names = jarReader.getClassNames();
		boolean hasMain;
		// Names keep the order JarReader returns them in; nothing is sorted here.
		for (int i = 0; i < names.size(); i++) {
			hasMain = jarReader.hasMain(loader, names.get(i));
			if (debugList) {
				System.out.println("GetMainClassesForJar: " + names.get(i) + " : HasMain: " + hasMain);
			}
			if (hasMain) {
				list.add(names.get(i));
			}
		}		
	}
	
}
