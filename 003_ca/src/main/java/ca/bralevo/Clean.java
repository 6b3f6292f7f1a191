/*
 * Recursively deletes .class files below a directory, matching the extension in any case, but
 * keeps the class files whose simple name is one of the nine build tools listed. Each subdirectory
 * is handled by a new Clean with the same quiet flag.
 */
package ca.bralevo;

public class Clean
{
	public Clean(String projectPath)
	{
		this(projectPath, false);
	}

	public Clean(String projectPath, boolean quiet)
	{
		if(!quiet) System.out.println("Clean: " +projectPath);
		doClean(projectPath, quiet);
	}

	public void doClean(String projectPath, boolean quiet)
	{
		File[] children = new File(projectPath).listFiles();

		if(children == null) return;

		for(int i=0; i<children.length; i++)
		{
			if(children[i].isFile())
			{
				if(children[i].getUnwrapped().toLowerCase().endsWith(".class"))
				{
					String child = children[i].getUnwrapped();
					if(!quiet) System.out.println("Clean: " +child);
					// Takes the simple name between the last separator and the last dot, so
					// .../ca/bralevo/Sort.class gives Sort and is kept.
					String name = child.substring(child.lastIndexOf(File.separator) + 1, child.lastIndexOf("."));
					if(!name.equals("BuildProject") && !name.equals("Clean") && !name.equals("Data") && !name.equals("File") && !name.equals("Properties") && !name.equals("ProjectPath") && !name.equals("Sort") && !name.equals("StringTool") && !name.equals("SystemTool"))
					{
						children[i].delete();
						boolean res = children[i].exists();
						if(!quiet) System.out.println("Deleted: " +children[i].getUnwrapped() +" : " +res);
					}
				}
			}
			else if(children[i].isDirectory())
			{
				new Clean(children[i].getUnwrapped(), quiet);
			}
		}
	}

	public static void usage()
	{
		System.out.println("java Clean projectPath");
		System.out.println();
		System.exit(0);
	}

	/**
	 * With exactly one argument, that path is cleaned; otherwise the project path derived from
	 * this class's code source is used. Both runs print progress, because the one-argument
	 * constructor is not quiet.
	 */
	public static void main(String[] args)
	{
		if(args.length == 1)
		{
			new Clean(args[0]);
		}
		else
		{
			ProjectPath pp = new ProjectPath(Clean.class.getProtectionDomain());
			new Clean(pp.getProjectPath());
		}
	}
}
