package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.lang.java.GetClassPathFor;

public class BuildProject {
	public static void main(String[] args) {

		String projectName = TecData.selectProjectDir();
		System.out.println("Project: " + projectName);
		System.out.println("ProjectsHome: " + ProjectPath.PROJECTS_HOME);
		// The trailing separator makes the path name a directory. getProjectsHome ends with a
		// separator; the PROJECTS_HOME field keeps the stored value, which may not.
		File project = new File(ProjectPath.getProjectsHome() + projectName + File.separator);
		process(project, project.getUnwrapped());
	}

	// compiles the sources of this directory, then recurses into subdirectories
	public static void process(File root, String projectPath) {
		// The class path comes from the project root, so every directory compiles against the same
		// one.
		String cp = new GetClassPathFor(projectPath).getResult();
		String cmd = "javac -cp " + cp;
		String subPath = File.getSubPath(root.getUnwrapped(), projectPath);
		SystemTool st = new SystemTool();
		File[] dirs = root.listFiles();
		// The directory's .java files are named one by one: no shell expands "*.java", and javac
		// only expands it on Windows.
		String sources = "";
		for (int x = 0; dirs != null && x < dirs.length; x++) {
			if (dirs[x].isFile() && dirs[x].getExtension().equals("java")) {
				sources += " " + dirs[x].getUnwrapped();
			}
		}
		// runAndWait blocks, so a directory finishes compiling before its subdirectories start.
		st.runAndWait(cmd + sources, true);
		// A null listing stops the recursion here.
		if (dirs == null) {
			return;
		}
		for (int x = 0; x < dirs.length; x++) {
			if (dirs[x].isDirectory()) {
				process(dirs[x], projectPath);
			}
		}
	}
}
