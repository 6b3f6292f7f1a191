/*
 * Checks that every entry listed by JarReader.getJarsEntries has a file of the same size under a
 * source directory. The whole check runs in the constructor, and isTrue reports the outcome.
 * getJarNames separately lists plain file names recursively and does not take part in the check.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;

public class AllJarsEqualSize {
	
	JarReader reader;
	boolean result=true;
	boolean debug=false;
	
	public AllJarsEqualSize(File jarFile, String source_dir) {
		// Unwraps the path and forces a trailing separator, so that dir+file_path below forms a
		// valid path.
		String dir = StringTool.getUnwrapped(source_dir);
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		reader = new JarReader(jarFile.getAbsolutePath()); 
		List names = reader.getJarsNames();
		if (debug) {
			System.out.println("JarNames: "+names);
		}
		List jars = reader.getJarsEntries();
		if (debug) {
			System.out.println("JarEntries: "+jars);
		}
		for (int i=0;i<jars.size();i++) {
			JarEntry je = (JarEntry)jars.get(i);
			String name = je.getName();
			// Drops the first five characters of the entry name and resolves the rest against dir.
			// For example, an entry "jars/a.jar" is checked against dir+"a.jar".
			String file_path = name.substring(5);
			File file = new File(dir+file_path);
			long fl = file.length();
			long entry_size = je.getSize();
			if (debug) {
				System.out.println("Checking: "+file_path+" File.length(): "+fl+" Jar.size(): "+entry_size);
			}
			// The first size mismatch sets result to false and stops the loop. With zero entries,
			// result stays true.
			if (fl != entry_size) {
				result = false;
				break;
			}
		}
	}
	
	/**
	 * Recurses depth-first and collects file names only, not paths. A listing that returns null
	 * adds nothing.
	 */
	public List<String> getJarNames(String dirPath) {
		List<String> cur_list = new ArrayList();
		File[] files = new File(dirPath).tecListFiles();
		if (files!=null) {
			for (int i=0;i<files.length;i++) {
				if (files[i].isDirectory()) {
					List<String> sub_list = getJarNames(files[i].getAbsolutePath());
					for (int s=0;s<sub_list.size();s++) {
						cur_list.add(sub_list.get(s));
					}
				} else {
					cur_list.add(files[i].getFileNameOnly());
				}
			}
		}
		return cur_list;
	}
	
	public boolean isTrue() {
		return result;
	}
}
