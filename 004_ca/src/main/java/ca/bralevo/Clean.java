/*
 * Deletes compiled .class files from a directory tree. Each constructor runs doClean at once,
 * which removes matching files in the given directory and builds a new Clean for every
 * subdirectory, so the walk recurses through construction. Class files whose base name matches one
 * of the build tool's own classes are kept wherever they appear in the tree.
 */
package ca.bralevo;

public class Clean
{
	public Clean(String path)
	{
		this(path, false);
	}//end constructor
	
	public Clean(String path, boolean quiet)
	{
		doClean(path, quiet);
	}//end constructor
	
	public void doClean(String path, boolean quiet)
	{
		File[] files = new File(path).listFiles();
		if(!quiet)
			System.out.println("Clean: " + path);
		if(files != null)
		{
			for(int i=0;i<files.length;i++)
			{
				if(files[i].isFile())
				{
					// Lowercasing first means .CLASS and .Class files are removed too.
					if(files[i].getUnwrapped().toLowerCase().endsWith(".class"))
					{
						String file = files[i].getUnwrapped();
						if(!quiet)
							System.out.println("Clean: " + file);
						// Takes the text between the last separator and the last dot, so
						// .../ca/bralevo/Sort.class yields Sort and is kept, while Sort$1.class
						// yields Sort$1 and is deleted.
						String fileName = file.substring(file.lastIndexOf(File.separator)+1, file.lastIndexOf("."));
						// the build tool's own classes are kept
						if(	fileName.equals("BuildProject") ||
							fileName.equals("Clean") ||
							fileName.equals("Data") ||
							fileName.equals("File") ||
							fileName.equals("Properties") ||
							fileName.equals("ProjectPath") ||
							fileName.equals("Sort") ||
							fileName.equals("StringTool") ||
							fileName.equals("SystemTool")
						)
						{
							continue;
						}
						else
						{
							files[i].delete();
							// exists is checked after delete, so a printed true means the file is
							// still there.
							boolean result = files[i].exists();
							if(!quiet)
								System.out.println("Deleted: " + files[i].getUnwrapped() + " : " + result);
						}
					}
				}//end isFile
				else if(files[i].isDirectory())
				{
					new Clean(files[i].getUnwrapped(), quiet);
				}//end isDirectory
			}//end for
			
		}//end verify not null
	}//end doClean
	
	public static void usage()
	{
		System.out.println("java Clean projectPath");
		System.out.println();
		System.exit(0);
	}//end usage
	
	public static void main(String[] args)
	{
		if(args.length == 1)
		{
			new Clean(args[0]);
		}
		else
		{
			new ProjectPath(Clean.class.getProtectionDomain());
			new Clean(ProjectPath.getProjectPath());
		}
	}//end main
	
}//End Clean
