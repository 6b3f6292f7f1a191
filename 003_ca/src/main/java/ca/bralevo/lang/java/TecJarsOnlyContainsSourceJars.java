/*
 * Checks that each jar file found under the unpack path JarReader gives for a jar is among the jar
 * names that reader lists. isTrue reports the outcome.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;

import java.util.ArrayList;
import java.util.List;

public class TecJarsOnlyContainsSourceJars {
	
	JarReader reader;
	
	boolean result = true;
	
	boolean debug = false;

	public TecJarsOnlyContainsSourceJars(File file) {
		reader = new JarReader(file.getAbsolutePath());
		String unpackPath = reader.getBralevoUnpackPath();
		List<String> names = reader.getJarsNames();
		if (debug) System.out.println("Names: " + names);
		List<String> exists = getJarNames(unpackPath);
		if (debug) System.out.println("exists: " + exists);
		// Stops at the first unlisted name; an empty unpack folder leaves the result true.
		for (int i = 0; i < exists.size(); i++) {
			if (debug) System.out.println("TecJarsOnlyContainsSourceJars: checking: " + exists.get(i));
			// Only file names are compared, not folders.
			if (!names.contains(exists.get(i))) {
				result = false;
				break;
			}
		}
	}
	
	/**
	 * Collects jar file names, not paths, from this folder, then from each subfolder recursively.
	 */
	public List<String> getJarNames(String path) {
		List<String> jarNames = new ArrayList<String>();
		List<File> folders = File.getDirs(path);
		List<File> files = File.getFiles(path);
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).getExtension().equals("jar")) {
				jarNames.add(files.get(i).getName());
			}
		}
		for (int i = 0; i < folders.size(); i++) {
			List<String> hereNames = getJarNames(folders.get(i).getAbsolutePath());
			for (int k = 0; k < hereNames.size(); k++) {
				jarNames.add(hereNames.get(k));
			}
		}
		return jarNames;
	}
	
	public boolean isTrue() {
		return result;
	}
	
	public static void main(String[] args) {
		
		File[] files = new File[] {
			new File("C:\\Users\\jdoe\\Downloads\\DependencyViewer.jar")	
		};
		for (int i = 0; i < files.length; i++) {
			TecJarsOnlyContainsSourceJars checker = new TecJarsOnlyContainsSourceJars(files[i]);
			System.out.println(checker.isTrue());			
		}
				
	}
	
	
}
