/*
 * Compiles every .java file under a project directory, optionally deleting old class files first,
 * then reports timing and the collected output. The constructor does the whole run. It walks the
 * tree through doOp, which compiles each directory's sorted sources before descending into its
 * subdirectories. Each compile's tokens are appended to the shared tokens list. Afterwards the
 * tokens are tallied by type and the whole list is passed to the first token's tPrintSubst.
 */
package ca.bralevo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class BuildProject
{
	/**
	 * Set only by main; it makes the constructor end with System.exit(0), so a run started through
	 * launch from other code returns normally.
	 */
	private static boolean standalone = false;
	private final Object lock = new Object();
	List<SystemToken> tokens = new ArrayList<SystemToken>();
	SystemTool tool = new SystemTool();
	boolean debug = true, debugCompile = true, quiet = true;
	/**
	 * Running number printed before each compiled file; it keeps counting across all directories
	 * of one run.
	 */
	int count = 0;
	public static boolean clean = false;

	public BuildProject(String projectPath, boolean cleanFirst)
	{
		long t1 = 0, t2 = 0;
		t1 = System.currentTimeMillis();
		System.out.println("Started: " +t1);
		if(cleanFirst) new Clean(projectPath, quiet);
		doOp(projectPath, new File(projectPath));
		t2 = System.currentTimeMillis();
		System.out.println("Stopped: " +t2);
		printElapsedTime(t1, t2);
		System.out.println("===================================================");
		int sysOut = 0;
		int sysErr = 0;
		// Tokens of type SYS_OUT count as output; any other type counts as error.
		for(int i=0; i<tokens.size(); i++)
		{
			if(tokens.get(i).getType() == TecData.SYS_OUT)
			{
				sysOut++;
			}
			else
			{
				sysErr++;
			}
		}
		System.out.println("Lines: " +tokens.size() +" Out: " +sysOut +" Err: " +sysErr);
		if(tokens.size() > 0)
		{
			tokens.get(0).tPrintSubst(tokens, true);
		}
		if(standalone)
		{
			System.exit(0);
		}
	}

	public void doOp(String projectPath, File dir)
	{
		if(debug) System.out.println("Processing: " +dir.getAbsolutePath());
		File[] children = dir.listFiles();
		List sourcesList = new ArrayList();
		List dirsList = new ArrayList();
		File[] sources = null;
		File[] dirs = null;

		if(children == null) return;

		for(int i=0; i<children.length; i++)
		{
			if(children[i].isFile())
			{
				if(children[i].getExtension().equals("java"))
				{
					sourcesList.add(children[i]);
				}
			}
			else if(children[i].isDirectory())
			{
				dirsList.add(children[i]);
			}
		}

		// Sources and subdirectories are sorted by name, and every file of a directory is compiled
		// before any of its subdirectories is visited.
		if(sourcesList.size() > 0) sources = Sort.sortByName(sourcesList);
		if(dirsList.size() > 0) dirs = Sort.sortByName(dirsList);

		if(sources != null)
		{
			for(int i=0; i<sources.length; i++)
			{
				System.out.print((++count) +": ");
				tool.compile(StringTool.getUnwrapped(projectPath), sources[i], true);
				List tmp = tool.getTokens();
				for(int j=0; j<tmp.size(); j++)
				{
					tokens.add((SystemToken)tmp.get(j));
				}
			}
		}

		if(dirs != null)
		{
			for(int i=0; i<dirs.length; i++)
			{
				doOp(projectPath, dirs[i]);
			}
		}
	}

	public static void launch(String projectPath, boolean cleanFirst)
	{
		System.out.println("Launch: " +projectPath);
		new BuildProject(projectPath, cleanFirst);
	}

	public static void main(String[] args)
	{
		clean = false;
		ProjectPath pp = new ProjectPath(BuildProject.class.getProtectionDomain());
		System.out.println(pp.getProjectPath());
		standalone = true;
		launch(pp.getProjectPath(), clean);
	}

	/**
	 * Formats the duration as a UTC time of day, so 3723004 ms prints 01:02:03:004; durations of
	 * 24 hours or more wrap, because HH is the hour of the day.
	 */
	public static void printElapsedTime(long t1, long t2)
	{
		long elapsed = t2 - t1;
		java.util.Date d = new java.util.Date(elapsed);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss:SSS");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		String res = df.format(d);
		System.out.println("Elapsed Time: (" +elapsed +"): " +res);
	}

	public static void usage()
	{
		System.out.println("Usage: java -cp ... BuildProject [projectDir||classpath||.]");
		System.exit(0);
	}
}
