/*
 * Compiles every .java file below a class path and summarises the compiler's output. The
 * constructor optionally deletes class files with Clean. doOp then walks directories depth first,
 * compiling sources in name order, and after each compile copies the SystemTokens that SystemTool
 * collected into the shared tokens list. Once the walk ends, the tokens are counted by stream and
 * printed. The JVM is exited only when main started the build, so a caller using launch gets
 * control back.
 */
package ca.bralevo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BuildProject
{
	private static boolean standalone = false;
	private final Object lock = new Object();
	List<SystemToken> tokens = new ArrayList<SystemToken>();
	SystemTool tool = new SystemTool();
	boolean debug = true;
	boolean debugCompile = true;
	boolean quiet = true;
	int count = 0;
	/**
	 * main sets this to true before launching, but the constructor's own clean parameter shadows
	 * it, so only the argument decides whether cleaning runs.
	 */
	public static boolean clean = true;
	
	public BuildProject(String classPath, boolean clean)
	{
		long start = 0;
		long stop = 0;
		start = System.currentTimeMillis();
		System.out.println("Started: " + start);
		if(clean)
			new Clean(classPath, quiet);
		doOp(classPath, new File(classPath));
		stop = System.currentTimeMillis();
		System.out.println("Stopped: " + stop);
		printElapsedTime(start, stop);
		System.out.println("===================================================");
		int out = 0;
		int err = 0;
		// Every token that is not SYS_OUT is counted as Err, so any other type adds to the error
		// total.
		for(int i=0;i<tokens.size();i++)
		{
			if(tokens.get(i).getType() == TecData.SYS_OUT)
				out++;
			else
				err++;
		}
		System.out.println("Lines: " + tokens.size() + " Out: " + out + " Err: " + err);
		// The first token prints the whole list; an empty list skips this step, so get(0) is never
		// called on nothing.
		if(tokens.size() > 0)
			tokens.get(0).tPrintSubst(tokens, true);
		
		if(standalone)
			System.exit(0);
	}//End constructor
	
	public void doOp(String classPath, File currentDir)
	{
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
		{
			int i = 0;
			for(i=0;i<javaFiles.length;i++)
			{
				// count is an instance field, so the numbering continues across every recursive
				// doOp call rather than restarting in each directory.
				System.out.print((++count)+": ");
				tool.compile(StringTool.getUnwrapped(classPath), javaFiles[i], true);
				List<SystemToken> _tokens = tool.getTokens();
				for(int j=0;j<_tokens.size();j++)
					tokens.add(_tokens.get(j));
			}
		}
		if(directories != null)
		{
			int i = 0;
			for(i=0;i<directories.length;i++)
				doOp(classPath, directories[i]);
		}
	}//end doOp
	
	public static void launch(String classPath, boolean clean)
	{
		new BuildProject(classPath, clean);
	}
	
	public static void main(String[] args)
	{
		// A jar runtime path only prints a warning; the build still runs.
		if(Platform.getRuntimePath().endsWith(".jar"))
		System.err.println("BuildProject doesn't work on jars, yet.");
		clean = true;
		standalone = true;
		launch(ProjectPath.instance.getProjectPath(), clean);
	}//end main
	
	public static void printElapsedTime(long _start, long _stop)
	{
		long elapsed = _stop - _start;
		Date date = new Date(elapsed);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String result = format.format(date);
		System.out.println("Elapsed Time: (" + elapsed + "): " + result);
	}//end printElapsedTime
	
	public static void usage()
	{
		System.out.println("Usage: java -cp ... BuildProject [projectDir||classpath||.]");
		System.exit(0);
	}//end usage
	
}//End BuildProject
