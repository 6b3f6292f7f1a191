/*
 * Checks whether each entry that the JarReader lists for a jar has the same byte size as the file
 * at the matching relative path under a directory. By default that directory is the reader's
 * unpack path. The constructor performs the comparison and stores the outcome, and isTrue reports
 * it.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;

import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;

public class AllJarsEqualSize {
	JarReader reader;
	boolean result = true;
	boolean debug = false;
	
	public AllJarsEqualSize(File jarFile) {
		// Delegates to the two-argument constructor, which builds a second JarReader for the same
		// jar.
		this(jarFile, new JarReader(jarFile.getAbsolutePath()).getBralevoUnpackPath());
	}

	/**
	 * Compares against the files under path, which ends with a separator, instead of the unpack
	 * path.
	 */
	public AllJarsEqualSize(File jarFile, String path) {
		this.reader = new JarReader(jarFile.getAbsolutePath());
		List names = reader.getJarsNames();
		if(debug)
			System.out.println("JarNames: " + names);
		List entries = reader.getJarsEntries();
		if(debug)
			System.out.println("JarEntries: " + entries);
		for(int i=0; i<entries.size(); i++) {
			// The first five characters of the entry name are dropped, and what is left is
			// appended directly to path, which is why path must end with a separator.
			String relPath = ((JarEntry) entries.get(i)).getName().substring(5);
			long length = new File(path + relPath).length();
			long size = ((JarEntry) entries.get(i)).getSize();
			if(debug)
				System.out.println("Checking: " + relPath + " File.length(): " + length + " Jar.size(): " + size);
			// A single mismatch sets result to false and stops checking the remaining entries.
			if(length != size) {
				result = false;
				break;
			}
		}
		
	}

	/**
	 * Walks rootPath depth-first and collects getFileNameOnly for each plain file; if listFiles
	 * returns null, the list built so far, here empty, is returned.
	 */
	public List<String> getJarNames(String rootPath) {
		List result = new ArrayList();
		File file = new File(rootPath);
		
		File [] files = file.listFiles();
		if(files == null) {
			return result;
		}
		
		for(int i=0; i<files.length; i++) {
			if(files[i].isDirectory()) {
				List names = getJarNames(files[i].getAbsolutePath());
				for(int j=0; j<names.size(); j++) {
					result.add(names.get(j));
				}
				
			}
			else {
				result.add(files[i].getFileNameOnly());
			}
		}
		return result;
	}// getJarNames
	
	public boolean isTrue() {
		return result;
	}// isTrue
	
	public static void main(String [] args) {
		File jar = new File("C:\\Users\\user\\Downloads\\DependencyViewer.jar");
		System.out.println(new AllJarsEqualSize(jar).isTrue());
	}// main
	
}// class AllJarsEqualSize
