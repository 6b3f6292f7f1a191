/*
 * Checks whether every name that the JarReader lists for a jar appears among the file names found
 * under the reader's unpack path, searching its subdirectories too. The constructor does the whole
 * check and stores the outcome in result. isTrue only reports that stored value, and an empty name
 * list leaves it true.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;

import java.util.ArrayList;
import java.util.List;

public class AllBralevoJarsExist {
	JarReader reader;
	boolean result = true;
	boolean debug = false;
	
	public AllBralevoJarsExist(File jarFile) {
		this.reader = new JarReader(jarFile.getAbsolutePath());
		String bralevoPath = reader.getBralevoUnpackPath();
		List names = reader.getJarsNames();
		if(debug)
			System.out.println("Names: " + names);
		List exists = getJarNames(bralevoPath);
		if(debug)
			System.out.println("Exists: " + exists);
		for(int i=0; i<names.size(); i++) {
			if(debug)
				System.out.println("AllBralevoJarsExist: checking: " + (String) names.get(i));
			// Names are compared without their directories, so a match in any subdirectory counts;
			// the first name not found sets result to false and ends the loop.
			if(!exists.contains(names.get(i))) {
				result = false;
				break;
			}
		}
		
	}

	/**
	 * Returns the bare names of the files in rootPath, followed by the names found by recursing
	 * into each subdirectory; directories add no names of their own, and duplicate names are kept.
	 */
	public List<String> getJarNames(String rootPath) {
		List result = new ArrayList();
		List files = File.getFiles(rootPath);
		List dirs = File.getDirs(rootPath);
		for(int i=0; i<files.size(); i++) {
			result.add(((File)files.get(i)).getName());
		}
		for(int i=0; i<dirs.size(); i++) {
			List names = getJarNames(((File) dirs.get(i)).getAbsolutePath());
			for(int j=0; j<names.size(); j++) {
				result.add(names.get(j));
			}
		}
		return result;
	}// getJarNames
	
	public boolean isTrue() {
		return result;
	}// isTrue
	
	public static void main(String [] args) {
		File jar = new File("C:\\Users\\user\\Downloads\\DependencyViewer.jar");
		System.out.println(new AllBralevoJarsExist(jar).isTrue());
	}// main
	
}// class AllBralevoJarsExist
