/*
 * Collects every .jar file in the jars directory tree of a named project into a list, which
 * getFiles returns.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.Pair;
import ca.bralevo.ProjectPath;

import java.util.ArrayList;
import java.util.List;

public class GetJarFiles {

	List<File> jarsFiles;
	
	public GetJarFiles(String project_dir) {
		jarsFiles = new ArrayList();
		// ProjectPath is constructed for project_dir before the static getJarsPath is read. The
		// instance itself is not kept.
		ProjectPath pp = new ProjectPath("GetJarFiles", project_dir);
		process(ProjectPath.getJarsPath());
		
	}
	
	public List<File> getFiles() {
		return jarsFiles;
	}
	
	/**
	 * Adds the jars at this level before recursing, so files appear in directory pre-order. The
	 * extension must equal "jar" exactly.
	 */
	public void process(String dirPath) {
		Pair pair = new Pair(dirPath);
		List<File> dirs = pair.getDirs();
		List<File> files = pair.getFiles();
		List<File> cur_list = new ArrayList();
		for (int i=0;i<files.size();i++) {
			if (files.get(i).getExtension().equals("jar")) {
				cur_list.add(files.get(i));
			}
		}
		for (int i=0;i<cur_list.size();i++) {
			jarsFiles.add(cur_list.get(i));
		}
		for (int i=0;i<dirs.size();i++) {
			process(dirs.get(i).getAbsolutePath());
		}
	}

	/**
	 * Prints each jar found for a sample project with its index.
	 */
	public static void main(String[] args) {
		GetJarFiles gji = new GetJarFiles("auth-server-5");
		List files = gji.getFiles();
		for (int i=0;i<files.size();i++) {
			File jarFile = (File)files.get(i);
				System.out.println(i+": "+jarFile.getUnwrapped());
		}
	}
}
