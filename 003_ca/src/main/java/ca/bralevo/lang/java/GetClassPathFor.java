/*
 * Builds a class path string from either a jar or a directory, with entries separated by the
 * platform's path delimiter. A jar contributes itself plus a wildcard entry for its unpack
 * directory and each directory below it. A directory contributes itself plus the same wildcard
 * entries for a "jars" subdirectory, when one exists. The constructor chooses the case by file
 * extension, and getResult returns the string.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.StringTool;

import java.util.List;

public class GetClassPathFor {
	String absPath;
	boolean useTecPath = false;
	String result = "";
	/**
	 * ':' when the file separator is '/', otherwise ';', following the class path convention of
	 * each platform.
	 */
	String delimiter = File.separator.equals("/") ? ":" : ";";
	boolean debug = false;
	
	public GetClassPathFor(String path) {
		//This accepts either path to jar or directory of class files
		this.absPath = path;
		
		if(debug)
			System.err.println("GetClassPathFor("+path+")");
		
		File file = new File(path);
		String ext = file.getExtension();
		
		// Only the extension decides the case; any path not ending in "jar" is treated as a
		// directory.
		if(ext.equals("jar")) {
			doForJar(path);
		}
		else {
			doForClassPath(path);
		}
		
	}// c'tor

	public void doForClassPath(String path) {
		if(debug)
			System.out.println("GetClassPathFor.doForClassPath(" + path + ")");
		
		path = StringTool.getUnwrapped(path);
		if(!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		
		// A path that does not exist is not a directory either, so a missing path fails at this
		// check first.
		if(!new File(path).isDirectory()) {
			throw new IllegalArgumentException("GetClassPathFor: Not a directory: " + path);
		}
		
		if(!new File(path).exists()) {
			throw new IllegalArgumentException("GetClassPathFor: Non-existent directory: " + path);
		}
		
		// The directory is added with a trailing separator and the delimiter, so later entries can
		// simply be appended.
		result += path + delimiter;
		
		if(new File(path + "jars").exists()) {
			result += getJarsDirs(new File(path + "jars"));
		}
	
	}// doForClassPath

	/**
	 * Replaces result with the jar followed by the wildcard entries for its unpack directory; the
	 * JarReader is created before the existence check.
	 */
	public void doForJar(String jarPath) {
		
		if(debug)
			System.out.println("GetClassPathFor.doForJar(" + jarPath + ")");
		
		File jar = new File(jarPath);
		JarReader jarReader = new JarReader(jar.getAbsolutePath());
		if(!jar.exists()) {
			throw new IllegalArgumentException("GetClassPathFor: Non-existent file: " + jar.getAbsolutePath());
		}
		
		String path = jarReader.getBralevoUnpackPath();
		
		// Created before the unpack directory is scanned below, so whatever its constructor does
		// there happens first.
		UnpackIfDifferent unpacker = new UnpackIfDifferent(jarReader.getAbsolutePath());
		
		result = jar.getUnwrapped() + delimiter;
		result += getJarsDirs(new File(path));
		
	}// doForJar
	
	
	
	/**
	 * Adds f with "*" appended, then recurses into each subdirectory, so parents come before
	 * children in depth-first order; every entry ends with the delimiter.
	 */
	public String getJarsDirs(File f) {
		List dirs = File.getDirs(f.getAbsolutePath());
		String result = "";
		result += f.getUnwrapped() + "*" + delimiter;
		if(debug)
			System.out.println("Result: " + result);

		for(int i=0; i<dirs.size(); i++) {
			result += getJarsDirs((File) dirs.get(i));
			if(debug)
				System.out.println("Result: " + result);
		}
		return result;
	}// getJarsDirs
	
	public String getResult() {
		return result;
	}// getResult
	
	public static void main(String [] args) {
		
		GetClassPathFor cp = new GetClassPathFor("C:\\Users\\user\\Downloads\\tec8.jar");
		
		System.out.println(cp.getResult());
	}// m
}// class GetClassPathFor
