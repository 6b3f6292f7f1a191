/*
 * Compiles the .java files sitting in the same directory as a given class, here App. The
 * constructor turns the class name into a path under the project root and keeps the part up to its
 * last separator. It hands that directory to doOp, which compiles each source file there and then
 * ends the JVM.
 */
package ca.bralevo;

import ca.bralevo.apps.App;

import java.util.ArrayList;
import java.util.List;

public class BuildHere
{
	SystemTool tool = new SystemTool();
	String path, subPath, root;
	int count = 0;
	public BuildHere(Class clazz)
	{
		// Dots become separators, so ca.bralevo.apps.App maps to the project path plus
		// ca/bralevo/apps/App.
		path = ProjectPath.instance.getProjectPath()+StringTool.replaceAll(getClassName(clazz), '.', File.separator);
		root = ProjectPath.instance.getProjectPath();
		// For ca.bralevo.apps.App the cut keeps ca/bralevo/apps/ with its trailing separator, so
		// File.getSubPath works on the directory rather than on the class file.
		subPath = File.getSubPath(path.substring(0, path.lastIndexOf(File.separator)+1), root);
		doOp(root, new File(root + subPath));
	}//end constructor
	
	public void doOp(String rootDir, File currentDir)
	{
		System.out.println("Processing: " + currentDir.getAbsolutePath());
		File[] files = currentDir.listFiles();
		List<File> _javaFiles = new ArrayList<File>();
		List<File> _directories = new ArrayList<File>();
		File[] javaFiles = null;
		File[] directories = null;
		if(files != null)
		{
			for(int i=0;i<files.length;i++)
			{
				if(files[i].isFile() && files[i].getExtension().equals("java"))
					_javaFiles.add(files[i]);
				else if(files[i].isDirectory())
					_directories.add(files[i]);
			}//end for
			if(_javaFiles.size() > 0)
				javaFiles = Sort.sortByName(_javaFiles);
			if(_directories.size() > 0)
				directories = Sort.sortByName(_directories);
		}//end MUST verify files not null
		if(javaFiles != null)
			for(int i=0;i<javaFiles.length;i++)
			{
				// Numbers each compile in the printed output, starting at 1.
				System.out.print((++count)+": ");
				tool.compile(StringTool.getUnwrapped(rootDir), javaFiles[i], true);
			}
		System.exit(0);
	}//end doOp
	
	public static String getClassName(Class clazz)
	{
		return clazz.getName();
	}//end getClassName
	
	public static void main(String[] args)
	{
		new BuildHere(App.class);
	}//end main
	
	
}//End BuildHere
