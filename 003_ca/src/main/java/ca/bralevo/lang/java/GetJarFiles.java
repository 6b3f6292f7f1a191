/*
 * Collects every .jar file under a project's jars path, including subdirectories, into a list that
 * getFiles returns. The jar files in each directory come before those found in its subdirectories.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

import java.util.ArrayList;
import java.util.List;

public class GetJarFiles {
	List <File> jarsFiles = new ArrayList<>();
	
	public GetJarFiles(String projectName) {
		ProjectPath pp = ProjectPath.getFromProjectDir(projectName);
		process(pp.getJarsPath());
	}// c'tor
	
	public List<File> getFiles(){
		return jarsFiles;
	}// getFiles
	
	/**
	 * Appends to jarsFiles, so each call adds to what earlier calls collected, and the recursion
	 * extends the same list.
	 */
	public void process(String path) {
		List files = File.getFiles(path, "jar");
		for(int i=0; i<files.size(); i++) {
			jarsFiles.add((File) files.get(i));
		}
		
		List dirs = File.getDirs(path);
		
		for(int i=0; i<dirs.size(); i++) {
			File df = (File) dirs.get(i);
			process(df.getAbsolutePath());
		}// dirs
		
	}// process
	
	public static void main(String [] args) {
		GetJarFiles jf = new GetJarFiles("auth-server-5");
		List <File> files = jf.getFiles();
		
		for(int i=0; i<files.size(); i++) {
			File file = files.get(i);
			System.out.println(i + ": " + file.getUnwrapped());
		}
	}// m
	
}// class GetJarFiles
