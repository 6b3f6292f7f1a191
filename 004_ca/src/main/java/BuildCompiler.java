/*
 * Compiles the Java sources of one application subtree of the project. main builds the static
 * ProjectPath from this class's protection domain, then calls launch to create the builder. The
 * constructor does all the work: optional class-file cleaning, a recursive compile walk through
 * doOp, a timing report, and a JVM exit. The constructor reads the static pp rather than its
 * classPath argument, so pp must be set before launch is called.
 */
import ca.bralevo.Clean;
import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Sort;
import ca.bralevo.SystemTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Compiles every .java file under ca/bralevo/apps/javacompiler of the project, after
 * optionally cleaning class files there, then exits the JVM.
 */
public class BuildCompiler
{
	public static ProjectPath pp;
	SystemTool tool = new SystemTool();
	
	boolean debug = false;
	boolean debugCompile = true;
	boolean quiet = false;
	
	/**
	 * Times the whole run in wall-clock milliseconds; because of System.exit at the end, launch
	 * never returns to its caller.
	 */
	public BuildCompiler(String classPath, boolean clean)
	{
		long start = 0;
		long stop = 0;
		start = System.currentTimeMillis();
		System.out.println("Started: " + start);
		String sep = File.separator;
		if(clean)
			new Clean(pp.getProjectPath()+"ca"+sep+"bralevo"+sep+"apps"+sep+"javacompiler", quiet);
		doOp(pp.getProjectPath(), new File(pp.getProjectPath()+"ca"+sep+"bralevo"+sep+"apps"+sep+"javacompiler"));
		stop = System.currentTimeMillis();
		System.out.println("Stopped: " + stop);
		printElapsedTime(start, stop);
		System.exit(0);
	}//End constructor
	
	/**
	 * Walks depth first: all .java files in a directory are compiled in name order before any
	 * subdirectory is visited, also in name order. A null listing leaves both arrays null, so
	 * nothing is compiled or visited.
	 */
	public void doOp(String classPath, File currentDir)
	{
		System.out.println("ClassPath: " + classPath);
		System.out.println("Target   : " + currentDir);
		if(debug)
			System.out.println("Processing: " + currentDir.getAbsolutePath());
		File[] files = currentDir.listFiles();
		List<File> _javaFiles = new ArrayList<File>();
		List<File> _directories = new ArrayList<File>();
		File[] javaFiles = null;
		File[] directories = null;
		if(files != null)
		{
			int i = 0;
			for(i=0;i<files.length;i++)
			{
				if(files[i].isFile() && files[i].getExtension().equals("java"))
				{
					_javaFiles.add(files[i]);
					
				}
				else if(files[i].isDirectory())
					_directories.add(files[i]);
			}//end for
			if(_javaFiles.size() > 0)
				javaFiles = Sort.sortByName(_javaFiles);
			if(_directories.size() > 0)
				directories = Sort.sortByName(_directories);
		}//end MUST verify files not null
		if(javaFiles != null)
		{
			for(int i=0;i<javaFiles.length;i++)
			{
				tool.compile(classPath, javaFiles[i], true);
			}
		}
		if(directories != null)
		{
			for(int i=0;i<directories.length;i++)
			{
				doOp(classPath, directories[i]);
			}//end for
		}//end directories
	}//end doOp
	
	public static void launch(String classPath, boolean clean)
	{
		new BuildCompiler(classPath, clean);
	}

	public static void main(String[] args)
	{
		pp = new ProjectPath(BuildCompiler.class.getProtectionDomain());
		launch(pp.getProjectPath(), false);
	}//end main

	/**
	 * Treats the elapsed milliseconds as an instant after the epoch and formats it in UTC, so
	 * 3723004 ms prints as 01:02:03:004. HH is hour of day, so a run of 24 hours or more wraps
	 * back to 00.
	 */
	public static void printElapsedTime(long start, long stop)
	{
		long elapsed = stop - start;
		Date date = new Date(elapsed);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String result = format.format(date);
		System.out.println("Elapsed Time: (" + elapsed + "): " + result);
	}//end printElapsedTime
}//End BuildCompiler
