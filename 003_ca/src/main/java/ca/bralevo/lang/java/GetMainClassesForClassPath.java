/*
 * Walks a directory of compiled classes and turns each .class file into a fully qualified name. It
 * loads each name through a class loader rooted at that directory and keeps the names of classes
 * that declare or inherit a public method called main. The constructor checks the path, creates
 * the loader, then starts process at the root. Process recurses into subdirectories, sharing the
 * same loader and list.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes use of java.lang.reflect Objects to load classes and find main methods.
 */
public class GetMainClassesForClassPath {
	
	boolean debug = false;
	boolean debugList = false;
	String path;
	URLClassLoader loader;
	
	List<String> list = new ArrayList<String>();
	
	public GetMainClassesForClassPath(String absPath) {
		path = new File(absPath).getUnwrapped();
		if (!absPath.contains(File.separator)) {
			throw new IllegalArgumentException("GetMainClassesForClassPath: Path must be absolute.");
		}
		// A directory always exists, so this throws only when the path does not exist.
		if (!(new File(absPath).exists()) && !(new File(absPath).isDirectory())) {
			throw new IllegalArgumentException("GetMainClassesForClassPath: Invalid path: " + absPath);
		}
		try {
			loader = new URLClassLoader(new URL[]{ new java.io.File(absPath).toURI().toURL() }, getClass().getClassLoader());
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e);
		}
		process(absPath, absPath);
	}
	
	/**
	 * Strips the class path root and the file extension, then turns separators into dots: root
	 * "/p/out" with file "/p/out/a/b/Main.class" gives "a.b.Main".
	 */
	public String getClassName(String classPath, File file) {
		classPath = StringTool.getUnwrapped(classPath);
		if (!classPath.endsWith(File.separator)) {
			classPath = classPath + File.separator;
		}
		String filePath = file.getUnwrapped();
		
		String name = filePath.substring(classPath.length(), filePath.lastIndexOf("."));
		if (debug) {
			System.out.println("ClassPath: " + classPath);
			System.out.println("File Path: " + filePath);
			System.out.println("Name     : " + name);			
		}
		name = name.replace(File.separator, ".");
		if (debug) {
			System.out.println("getClassName: " + name);
		}
		
		return name;
	}
	
	public List<String> getList() {
		return list;
	}
	
	public boolean hasMainMethod(String className) {
		Class clazz = null;
		try {
			// Passing true runs each class's static initializers during the scan. A missing class
			// or a linkage failure is printed and counted as having no main.
			clazz = Class.forName (className, true, loader);
		} catch (ClassNotFoundException e) {
			System.out.println("GetMainClassesForClassPath.hasMainMethod: Unable to find class: " + className);
		} catch (LinkageError e) {
			System.out.println("GetMainClassesForClassPath.hasMainMethod: class: " + className);
		}
		if (clazz != null) {
			Method[] methods = clazz.getMethods();
			for (int i = 0; i < methods.length; i++) {
				// Matches by name only, so any public main method counts, whatever its parameters
				// or modifiers.
				if (methods[i].getName().equals("main")) {
					return true;										
				}
			}
		}
		return false;
	}
	
	public static void main(String[] args) {
		String[] paths = { "F:\\projects\\tec8\\" };
		if (paths.length == 1) {
			GetMainClassesForClassPath getter = new GetMainClassesForClassPath(paths[0]);
			List<String> list = getter.getList();
			for (int i = 0; i < list.size(); i++) {
				System.out.println(list.get(i));
			}
		} else {
			System.out.println("Usage: ca.bralevo.lang.java.GetMainClassesForClassPath absPath");
		}
	}
	
	public void process(String classPath, String filePath) {
		if (debug) {
			System.err.println("GetMainClassesForClassPath.process: Processing: " + filePath);
		}
		File dir = new File(filePath);
		File[] subFiles = dir.listFiles();
		List<String> mainClassNames = new ArrayList<String>();
		List<File> alphadirs = new ArrayList<File>();
		// A null listing leaves both lists empty, so this level adds nothing and the recursion
		// stops here.
		if (subFiles != null) {
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isFile()) {
					if (subFiles[i].getExtension().equals("class")) {
						String name = getClassName(classPath, subFiles[i]);
						boolean hasMainMethod = hasMainMethod(name);
						if (hasMainMethod) {
							mainClassNames.add(name);
						}
					}
				}
			}
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isDirectory()) {
					alphadirs.add(subFiles[i]);
				}
			}		
		}
		// Each level appends its own main classes sorted, then visits subdirectories sorted by
		// name. The list therefore runs depth first: the root's classes, then each subtree in name
		// order.
		List<String> alphanames = Sort.sort(mainClassNames);
		for (int i = 0; i < alphanames.size(); i++) {
			list.add(alphanames.get(i));
		}
		File[] alphabetDirs = Sort.sortByName(alphadirs);
		for (int i = 0; i < alphabetDirs.length; i++) {
			process(classPath, alphabetDirs[i].getUnwrapped());
		}
	}
		
}
