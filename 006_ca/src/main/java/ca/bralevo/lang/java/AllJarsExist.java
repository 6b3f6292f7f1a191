/*
 * Checks that every .jar file found recursively under a source directory has a name equal to some
 * name returned by JarReader.getJarsNames. The reverse direction is not checked. All the work
 * happens in the constructor, and isTrue reports the result.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.Pair;
import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

public class AllJarsExist {
	
	JarReader reader;
	boolean result=true;
	/**
	 * Static, so it is shared by all instances. Because the check runs in the constructor, calling
	 * setDebug only affects instances built afterwards.
	 */
	public static boolean debug=false;
	
	public AllJarsExist(File jarFile, String source_dir) {
		String dir = StringTool.getUnwrapped(source_dir);
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		reader = new JarReader(jarFile.getAbsolutePath()); 
		List names = reader.getJarsNames();
		if (debug) {
			System.out.println("Names: "+names);
		}
		List exists = getJarNames(dir);
		if (debug) {
			System.out.println("Exists: "+exists);
		}
		// Does a linear search of names for each jar found on disk and stops at the first jar with
		// no match. An empty directory tree leaves result true.
		for (int e=0;e<exists.size();e++) {
			boolean exists_found = false;
			if (debug) {
				System.out.println("AllJarsExist: checking: "+exists.get(e));
			}
			for (int n=0;n<names.size();n++) {
				if (((String)names.get(n)).equals(exists.get(e))) {
					exists_found = true;
					break;
				}
			}
			if (!exists_found) {
				result = false;
				break;
			}
		}
	}
	
	/**
	 * Adds the jar names at this level before descending into subdirectories. The extension must
	 * equal "jar" exactly. Only bare names are kept, so two jars with the same name in different
	 * subdirectories appear twice and both match the same entry.
	 */
	public List<String> getJarNames(String dirPath) {
		Pair pair = new Pair(new File(dirPath));
		List<File> dirs = pair.getDirs();
		List<File> files = pair.getFiles();
		List<String> cur_list = new ArrayList();
		for (int i=0;i<files.size();i++) {
			if (files.get(i).getExtension().equals("jar")) {
				cur_list.add(files.get(i).getName());
			}
		}
		for (int i=0;i<dirs.size();i++) {
			List<String> sub_list = getJarNames(dirs.get(i).getAbsolutePath());
			for (int s=0;s<sub_list.size();s++) {
				cur_list.add(sub_list.get(s));
			}
		}
		return cur_list;
	}
	
	public boolean isTrue() {
		return result;
	}

	public void setDebug(boolean d) {
		debug = d;
	}
}
