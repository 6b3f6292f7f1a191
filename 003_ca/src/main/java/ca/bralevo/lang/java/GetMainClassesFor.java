/*
 * Lists the classes that have a main method in a target that is either a jar or a directory of
 * class files. It hands the target to the jar scanner or the class path scanner and keeps that
 * scanner's list.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

import java.util.ArrayList;
import java.util.List;

public class GetMainClassesFor {
	
	private static final String classPathDelimiter;
	
	static {
		// Uses ':' when the file separator is '/', and ';' otherwise, matching the platform's
		// class path separator.
		if (File.separator.equals("/")) {
			classPathDelimiter = ":";
		} else {
			classPathDelimiter = ";";
		}
	}

	File target;
	
	List<String> list = new ArrayList<String>();

	public static boolean debug = false;
	
	public GetMainClassesFor(String absPath) {
		target = new File(absPath);
		process();
	}
	
	public List<String> getList() {
		return list;
	}

	public static void main(String[] args) {
		ProjectPath projectPath = new ProjectPath(GetMainClassesFor.class.getProtectionDomain());
		List<String> list = new GetMainClassesFor(ProjectPath.getDownloadsPath() + "DependencyViewer.jar").getList();
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
		}
	}
	
	public void process() {		
		if (target.getExtension().equals("jar")) {
			list = new GetMainClassesForJar(target.getUnwrapped()).getList();
		} else {
			if (target.isDirectory()) {
				list = new GetMainClassesForClassPath(target.getUnwrapped()).getList();
			} else {
				// Any other target is rejected here instead of producing an empty list.
				throw new IllegalArgumentException("GetMainClassesFor: " + target.getAbsolutePath() + " : Not a .jar or directory.");
			}
		}
	}
	
}
