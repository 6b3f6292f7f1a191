/*
 * Walks a directory of compiled classes and builds fully qualified class names from each file's
 * path relative to the root. Each class is loaded through a URLClassLoader rooted there, and the
 * name is kept if the class exposes a public method called main. Names are added per directory in
 * sorted order, then subdirectories are visited by name, depth-first, so getList returns them in
 * pre-order.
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

public class GetMainClassesForClassPath {
	
	boolean debug = false;
	boolean debugList = false;
	String path;
	URLClassLoader loader;
	List<String> list = new ArrayList();
	
	public GetMainClassesForClassPath(String class_path) {
		path = new File(class_path).getUnwrapped();
		// A path counts as absolute here only if it contains the platform separator.
		if (!class_path.contains(File.separator)) {
			throw new IllegalArgumentException("GetMainClassesForClassPath: Path must be absolute.");
		}
		// Only a path that does not exist is rejected; an existing plain file passes this check.
		if (!new File(class_path).exists() && !new File(class_path).isDirectory()) {
			throw new IllegalArgumentException("GetMainClassesForClassPath: Invalid path: "+class_path);
		}
		try {
			// If the URL is malformed, loader stays null after the message is printed.
			loader = new URLClassLoader(new URL[] {new java.io.File(class_path).toURI().toURL()}, this.getClass().getClassLoader());
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: "+e);
		}
		process(class_path, class_path);
	}
	
	/**
	 * Strips the root prefix and the extension, then turns separators into dots. With root "/cp"
	 * and file "/cp/a/b/Main.class", cpath is "/cp/" and the result is "a.b.Main". The file must
	 * lie under the root.
	 */
	public String getClassName(String class_path, File absFile) {
		String cpath = StringTool.getUnwrapped(class_path);
		if (!cpath.endsWith(File.separator)) {
			cpath = cpath + File.separator;
		}
		String fpath = absFile.getUnwrapped();
		int startIdx = cpath.length();
		int endIdx = fpath.lastIndexOf(".");
		String fileNameNow = fpath.substring(startIdx, endIdx);
		if (debug) {
			System.out.println("ClassPath: "+cpath);
			System.out.println("File Path: "+fpath);
			System.out.println("Name     : "+fileNameNow);
		}
		String name = fileNameNow.replace(File.separator, ".");
		if (debug) {
			System.out.println("getClassName: "+name);
		} 
		return name;
	}
	
	public List<String> getList() {
		return list;
	}
	
	/**
	 * Passing true to Class.forName runs static initializers. getMethods covers public methods,
	 * including inherited ones, and only the name is compared, not the signature or static
	 * modifier. A load failure is printed and yields false.
	 */
	public boolean hasMainMethod(String fullyQualified) {
		Class cls = null;
		try {
			cls = Class.forName(fullyQualified, true, loader);
		} catch (ClassNotFoundException e) {
			System.out.println("GetMainClassesForClassPath.hasMainMethod: Unable to find class: "+fullyQualified);
		} catch (java.lang.LinkageError e) {
			System.out.println("GetMainClassesForClassPath.hasMainMethod: class: "+fullyQualified);
		}
		Method[] methods = null;
		if (cls != null) {
			methods = cls.getMethods();
			for (int m=0;m<methods.length;m++) {
				String methodName = methods[m].getName();
				if (methodName.equals("main")) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void process(String class_path, String absPath) {
		if (debug) {
			System.err.println("GetMainClassesForClassPath.process: Processing: "+absPath);
		}
		// A null listing is treated as an empty directory.
		File[] files = new File(absPath).tecListFiles();
		List<File> dirs=new ArrayList();
		List<String> classes = new ArrayList();
		if (files!=null) {
			for (int i=0;i<files.length;i++) {
				if (files[i].isFile()) {
					if (files[i].getExtension().equals("class")) {
						String className = getClassName(class_path, files[i]);
						if (hasMainMethod(className)) {
							classes.add(className);
						}
					}
				}
			}
			for (int i=0;i<files.length;i++) {
				if (files[i].isDirectory()) {
					dirs.add(files[i]);
				}
			}
		}
		// Classes at this level are sorted and added before any subdirectory is processed.
		List<String> classesSorted = Sort.sort(classes);
		for (int s=0;s<classesSorted.size();s++) {
			list.add(classesSorted.get(s));
		}
		File[] dirsSorted = Sort.sortByName(dirs);
		for (int d=0;d<dirsSorted.length;d++) {
			process(class_path, dirsSorted[d].getUnwrapped());
		}
	}
}
