package ca.bralevo;

/**
 * Recursively deletes .class files under a directory, keeping those of the classes the build
 * itself relies on.
 */
public class Clean{
	public Clean(String parentPath){
		this(parentPath,false);
	}//end of Clean(String parentPath)
	
	public Clean(String parentPath,boolean quiet){
		doClean(parentPath,quiet);
	}//end of Clean(String parentPath,boolean quiet)
		
	public void doClean(String parentPath, boolean quiet){
		File parent=new File(parentPath);
		File[] files=parent.listFiles();
		if(!quiet){
			System.out.println("Clean: "+parentPath);
		}//end of if(!quiet)
		// A null listing, from a missing or unreadable path, leaves nothing to clean.
		if(files!=null){
			for(int index=0;index<files.length;index++){
				if(files[index].isFile()){
					String name=files[index].getUnwrapped();
					if(name.toLowerCase().endsWith(".class")){
						name=files[index].getUnwrapped();
						if(!quiet){
							System.out.println("Clean: "+name);
						}//end of if(!quiet)
						// Strips directory and extension, e.g. "/p/ca/Clean.class" gives "Clean";
						// with no separator p is 0.
						int p=name.lastIndexOf(File.separator)+1;
						int np=name.lastIndexOf(".");
						String fName=name.substring(p,np);
						// Matching is by simple name only, so a same-named class in any package is
						// also kept.
						if(!fName.equals("BuildProject")
							&&!fName.equals("Clean")
							&&!fName.equals("Data")
							&&!fName.equals("File")
							&&!fName.equals("Properties")
							&&!fName.equals("ProjectPath")
							&&!fName.equals("Sort")
							&&!fName.equals("StringTool")
							&&!fName.equals("SystemTool")
						){
							files[index].delete();
							// want is true when the file still exists, meaning the delete did not
							// take effect.
							boolean want=files[index].exists();
							if(!quiet){
								System.out.println("Deleted: "+files[index].getUnwrapped()+" : "+want);
							}//end of if(!quiet)
						}//end of if(not protected)
					}//end of if(.class)
				}else if(files[index].isDirectory()){
					new Clean(files[index].getUnwrapped(),quiet);
				}//NOT a file, but a directory
			}//end of for(index<files.length)
		}//end of if(files!=null)
	}//end of doClean(String parentPath,boolean quiet)
		
	public static void usage(){
		System.out.println("java Clean projectPath");
		System.out.println();
		System.exit(0);
	}//end of usage()
	
	public static void main(String[] args){
		if(args.length==1){
			Clean clean=new Clean(args[0]);
		}else{
			// With no single argument, cleans the project that holds this class.
			ProjectPath path=new ProjectPath(Clean.class.getProtectionDomain());
			Clean Clean=new Clean(path.getProjectPath());
		}//end of else
	}//end of main(String[] args)
	
}//end of class Clean
