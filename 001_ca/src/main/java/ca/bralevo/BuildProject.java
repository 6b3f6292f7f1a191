/*
 * Builds a project tree. It can first delete compiled classes through Clean, then it walks the
 * directories depth-first from the project root. Each .java file is compiled through one shared
 * SystemTool, and the resulting SystemToken entries are gathered in the tokens list. Within each
 * directory the source files compile in name order before the subdirectories are visited, also in
 * name order. Afterwards it prints the times, counts the tokens as out or err and passes the whole
 * list to the first token's tPrintSubst.
 */
package ca.bralevo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BuildProject{
	private final Object lock=new Object();
	/**
	 * Shared by every recursive doOp call, so it ends up holding the tokens of all compiles in the
	 * build.
	 */
	List<SystemToken> tokens=new ArrayList<SystemToken>();
	SystemTool tool=new SystemTool();
	boolean debug=true;
	boolean debugCompile=true;
	boolean quiet=true;
	int count=0;
	/**
	 * The constructor decides cleaning from its own clean parameter, not from this field; main
	 * sets both to true.
	 */
	public static boolean clean=true;
	/**
	 * Set only by main; when true the constructor ends the JVM after reporting.
	 */
	private static boolean standalone=false;

	public BuildProject(String path, boolean clean){
		long start=0, stop=0;
		long startTime=System.currentTimeMillis();
		System.out.println("Started: "+(startTime));

		if(clean){
			new Clean(path,quiet);
		}
		File projDir=new File(path);
		doOp(path,projDir);

		long stopTime=System.currentTimeMillis();
		System.out.println("Stopped: "+(stopTime));
		printElapsedTime(startTime,stopTime);

		System.out.println("===================================================");
		int outCount=0, errCount=0;
		// Any token type other than TecData.SYS_OUT is counted as an error line.
		for(int index=0;index<tokens.size();index++){
			int type=tokens.get(index).getType();
			if(type==TecData.SYS_OUT){
				outCount+=1;
			}else{
				errCount+=1;
			}//end of else
		}//end of for(index<tokens.size())
		System.out.println("Lines: "+tokens.size()+" Out: "+outCount+" Err: "+errCount);
		// Guard needed because get(0) would throw on an empty list.
		if(tokens.size()>0){
			SystemToken token=tokens.get(0);
			token.tPrintSubst(tokens,true);
		}//end of if(tokens.size>0)
		if(standalone){
			System.exit(0);
		}//end of if(standalone)
	}//end of BuildProject(String path,boolean clean)
	
	/**
	 * parentPath is passed down unchanged, so every compile in the tree gets the project root,
	 * while file moves into each subdirectory.
	 */
	public void doOp(String parentPath, File file){
		if(debug){
			String op=file.getAbsolutePath();
			System.out.println("Processing: "+op);
		}//end of if(debug)
		File[] files=file.listFiles();
		List<File> sourceFileNameList=new ArrayList<File>();
		List<File> dirs=new ArrayList<File>();
		File[] sourceFiles=null;
		File[] subdirs=null;

		if(files!=null){
			for(int index=0;index<files.length;index++){
				if(files[index].isFile()){
					String extension=files[index].getExtension();
					if(extension.equals("java")){
						sourceFileNameList.add(files[index]);
					}
				}else if(files[index].isDirectory()){
					dirs.add(files[index]);
				}
			}//end of for(index<files.length)
			if(sourceFileNameList.size()>0){
				sourceFiles=Sort.sortByName(sourceFileNameList);
			}
			if(dirs.size()>0){
				subdirs=Sort.sortByName(dirs);
			}
		}//end of if(files!=null)

		if(sourceFiles!=null){
			for(int index=0;index<sourceFiles.length;index++){
				// count runs across the whole build, so the numbering continues from one directory
				// to the next.
				count++; System.out.print(count+": ");
				tool.compile(StringTool.getUnwrapped(parentPath),sourceFiles[index],true);
				List tools=tool.getTokens();
				for(int tIndex=0;tIndex<tools.size();tIndex++){
					tokens.add((SystemToken)tools.get(tIndex));
				}//end of for(tIndex<tools.size)
			}//end of for(index<sourceFiles.length)
		}//end of if(sourceFiles!=null)

		if(subdirs!=null){
			for(int index=0;index<subdirs.length;index++){
				doOp(parentPath,subdirs[index]);
			}//end of for(index<subdirs.length)
		}//end of if(subdirs!=null)	
	}//end of doOp(String parentPath,File file)
	
	public static void launch(String projectPath, boolean clean){
		new BuildProject(projectPath,clean);
	}//end of launch()
	
	public static void main(String[] args){
		// Only warns; the build still runs.
		if(Platform.getRuntimePath().endsWith(".jar")){
			System.err.println("BuildProject doesn't work on jars, yet.");
		}//end of if(.jar)
		
		BuildProject.clean=true;
		standalone=true;
		BuildProject.launch(ProjectPath.instance.getProjectPath(),clean);
	}//end of main(String[] args)

	/**
	 * Formats the difference as a UTC time of day, so 3723004 ms prints 01:02:03:004; hours wrap
	 * after 24.
	 */
	public static void printElapsedTime(long startTime, long stopTime){
		long time=(stopTime-startTime);
		Date elapsedTime=new Date(time);
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss:SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Time it took
		String elapsed = sdf.format(elapsedTime);
		System.out.println("Elapsed Time: ("+time+"): "+elapsed);
	}//end of printElapsedTime(long startTime,long stopTime)
	
	public static void usage(){
		System.out.println("Usage: java -cp ... BuildProject [projectDir||classpath||.]");
		System.exit(0);
	}//end of usage()
	
}//end of class BuildProject
