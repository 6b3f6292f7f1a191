/*
 * Compiles a chosen project with javac, one directory at a time. main picks a project under the
 * projects home and passes its directory to process as both the current and root path. process
 * compiles that directory's .java files and then recurses into each subdirectory.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.lang.java.GetClassPathFor;

public class BuildProject
{
	public static void main(String[] args)
	{
		String selectedProject=TecData.selectProjectDir();
		System.out.println("Project: "+selectedProject);
		System.out.println("ProjectsHome: "+ProjectPath.PROJECTS_HOME);
		File srcDir=new File(ProjectPath.PROJECTS_HOME+selectedProject+File.separator);
		process(srcDir,srcDir.getUnwrapped());
	}
	public static void process(File src,String projectPath)
	{
		String classPath=new GetClassPathFor(projectPath).getResult();
		String compiler="javac -cp "+classPath;
		String pkg=File.getSubPath(src.getUnwrapped(),projectPath);
		File[] files=src.tecListFiles();
		if (files!=null) {
			// pkg is this directory's path relative to the project root, so each javac call
			// compiles one directory's sources. The parent is compiled before its subdirectories
			// are visited.
			new SystemTool()
				.runAndOutput(compiler+" --source "+SystemTool.TARGET_JAVA_VERSION+" --target "+SystemTool.TARGET_JAVA_VERSION+" --system \""+System.getProperty("java.home")+"\" "+projectPath+pkg+"*.java",true);
			for (int i=0; i < files.length; i++) {
				if (files[i].isDirectory())
					process(files[i],projectPath);
			}
		}
	}
}
