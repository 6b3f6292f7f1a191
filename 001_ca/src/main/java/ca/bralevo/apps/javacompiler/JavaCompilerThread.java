/*
 * Watches one directory tree per thread and compiles .java files through SystemTool as they are
 * created or changed. start(dir) registers the root and its subdirectories before the thread runs.
 * run() then blocks for signalled keys, maps each key back to its directory and handles each child
 * event. Created and modified sources are compiled and reported to the JavaCompiler GUI when one
 * is set; deleted sources lose their .class file and any names beginning with the class name plus
 * "$". paths and listWatchKeys stay index-aligned so a directory can be cancelled by name;
 * stopRunning cancels every key and clears the running flag.
 */
package ca.bralevo.apps.javacompiler;

import static java.nio.file.LinkOption.NOFOLLOW_LINKS;
import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.lang.java.GetPackage;
import ca.bralevo.misc.Time;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchEvent.Kind;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaCompilerThread extends Thread {
	
	private WatchService service = null;
	
	/**
	 * Maps each key to its directory; run resolves event file names against it.
	 */
	private Map<WatchKey, Path> keys = null;
	
	boolean debug = false;
	
	String path;
	
	JavaCompiler gui;
	
	/**
	 * Checked before each wait; stopRunning clears it.
	 */
	boolean running = true;
	
	SystemTool tool = new SystemTool();
	
	/**
	 * Absolute path of each registered directory, at the same index as its key in listWatchKeys.
	 */
	List<String> paths = new ArrayList<String>();
	
	List<WatchKey> listWatchKeys = new ArrayList<WatchKey>();
	
	/**
	 * Last-modified time per source at its last compile, used only on Windows to skip repeat
	 * modify events.
	 */
	Map<String, Long> compiledTimes = new HashMap<String, Long>();
	
	public JavaCompilerThread(){
		// If creating the watch service fails, service and keys stay null.
		try {
			service = FileSystems.getDefault().newWatchService();
			keys = new HashMap<WatchKey, Path>();
		}
		catch(IOException ioe) {
			System.out.println("IOE: " + ioe);
		}
	}
	
	public JavaCompilerThread(JavaCompiler gui) {
		this();
		this.gui = gui;
	}
	
	@SuppressWarnings("unchecked")
	static <T> WatchEvent<T> cast(WatchEvent<?> event) {
		return (WatchEvent<T>)event;
	}
	
	public void cancel(String file) {
		// The name must be registered: indexOf gives -1 otherwise, and get(-1) throws
		// IndexOutOfBoundsException.
		int index = paths.indexOf(file);
		listWatchKeys.get(index).cancel();
	}
	
	public void cancelAndRemove(String file) {
		int index = paths.indexOf(file);
		listWatchKeys.get(index).cancel();
		// Removes from both lists at the same index to keep them aligned.
		paths.remove(index);
		listWatchKeys.remove(index);
	}
	
	public void cancelAll() {
		//Iterate backwards
		for(int whichPath = paths.size() -1; whichPath >= 0; whichPath--) {
			cancel(paths.get(whichPath));
		}
	}
	
	public void cancelAndRemoveAll() {
		//Iterate backwards
		for(int whichPath = paths.size() -1; whichPath >= 0; whichPath--) {
			cancelAndRemove(paths.get(whichPath));
		}
	}
	
	public void deleteAnyAdditionalClassesStartingWithName(String fileToBeDeleted) {
		File f = new File(fileToBeDeleted);
		// The directory part keeps its trailing separator; listing it returns null when the
		// directory is missing, and then nothing is deleted.
		String dir = fileToBeDeleted.substring(0, fileToBeDeleted.lastIndexOf(File.separator) +1);
		String dirLC = dir.toLowerCase();
		
		String filter;
		File[] list = new File(dir).listFiles();
		
		if(list != null) {
			for(int i = 0; i < list.length; i++) {
				// Case-insensitive prefix: the directory, the name from getFilenameOnly, then "$",
				// the marker javac puts in the file names of nested and anonymous classes.
				filter = dirLC + f.getFilenameOnly().toLowerCase() + "$";
				if(list[i].getUnwrapped().toLowerCase().startsWith(filter)) {
					String msg = "Deleted: " + list[i] + " : " + list[i].delete(true); //Delete any other classes that resulted from java compilation.
					if(gui != null) {
						gui.addElement(msg);
					}
					System.out.println(msg);
				}
			}
		}
	}
	
	public String getTime() {
		return new Time().getAppEventTime();
	}
	
	/**
     * Register the given directory with the WatchService
     */
    private void register(Path dir) {
    	WatchKey key = null;
    	try {
    		// The directory joins paths only when registration succeeds, matching the later add to
    		// listWatchKeys.
    		key = dir.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY);
    		paths.add(dir.toFile().getAbsolutePath());
    	}
    	catch(IOException ioe) {
    		System.err.println("Skipping: " + dir.toString());
    	}
    	if(key != null) {
    		Path prev = keys.get(key);
    		listWatchKeys.add(key); //Use to cancel watch.
    		
    		// prev only affects debug logging; the key is mapped to dir either way.
    		if (prev == null) {
    			if(debug) {
    				System.out.format("JavaSystemCompiler: register: %s\n", dir);
    			}
    		}
    		else {
    			if (!dir.equals(prev)) {
    				if(debug) {
    					System.out.format("update: %s -> %s\n", prev, dir);
    				}
    			}
    		}
    		keys.put(key, dir);
    	}
    }

    /**
     * Register the given directory, and all its sub-directories, with the
     * WatchService.
     */
    private void registerAll(final Path start) {
    	// register directory and sub-directories
    	java.io.File[] files = start.toFile().listFiles();
    	// listFiles returns null for a non-directory or an unreadable one, which is then not
    	// registered at all.
    	if(files != null) {
    		register(start);
    	   
    		for(int i = 0; i < files.length; i++) {
    			if(files[i].isDirectory()) {
    				// Checks are on the absolute path, so "/work/app/Jars" ends with "/jars" and
    				// is skipped, subtree included.
    				if(!files[i].getAbsolutePath().toLowerCase().endsWith(File.separator + "jars")) { //Don't recurse into the jars dir.
    					if(!files[i].getAbsolutePath().toLowerCase().endsWith("config.msi")) { //Skip Config.Msi dirs.
    						if(!files[i].getAbsolutePath().equals("/System/Library/DirectoryServices/DefaultLocalDB/Default")) { //Skip this OSX system dir.
    							registerAll(Paths.get(files[i].getAbsolutePath())); //Recursive	
    						}
    					}
    				}
    			}
    		}
    	}
    }

    @Override
    public void run() {
    	// Set to 1 when a Windows modify event carries a new modification time, allowing a
    	// compile.
    	int whichWindowsToggle = 0;
    	
    	String project = "";
		for (;running;) {
		    JavaCompiler.getProperties();
			
			WatchKey key;
			try {
				// wait for key to be signaled
		    	key = service.take();
		    }
		    catch(InterruptedException ioe) {
		    	return;
		    }

		    Path dir = keys.get(key);
		    // An unknown key is skipped without reset, so it is not queued again.
		    if(dir == null) { 
		    	System.err.println("WatchKey not recognized!!: " + key.toString());
		    	continue;
		    }

		    //Key is dir, watched events are items within dir.
		    
		    List<WatchEvent<?>> list = key.pollEvents();
		    for(int i = 0; i < list.size(); i++) {
		    	// The event context is a name relative to the watched directory.
		    	Path child = dir.resolve(((WatchEvent<Path>) list.get(i)).context());
		    	String fname = child.toString();
		    	boolean isJava = false;
		    	// Case-insensitive, so "Foo.JAVA" also counts as a source.
		    	if(fname.substring(fname.lastIndexOf(".") + 1).toLowerCase().equals("java")) {
		    		isJava = true;
		    	}
		    	
		    	Kind kind = list.get(i).kind();
		    	if (kind == OVERFLOW) {
		    		System.out.println("JavaCompilerThread: KEY: OVERFLOW");
		    	    continue;
		    	}
		    	else {
		    		String fn = child.toString();
		    		String projectsHome = ProjectPath.getProjectsHome();
		    		// Project label: with projectsHome "/home/u/projects/" and fn
		    		// "/home/u/projects/app/src/A.java", prjName is "app/src/A.java" and project
		    		// becomes "app". A path shorter than projectsHome throws, and the default
		    		// label stays.
		    		project = "DOES_NOT_CONTAIN_A_PROJECT_DIR : " + fn;
		    		try {
		    			String prjName = fn.substring(projectsHome.length());
		    			if(prjName.indexOf(File.separator) != -1) {
		    				project = prjName.substring(0, prjName.indexOf(File.separator));
		    			}
		    		}
		    		catch(IndexOutOfBoundsException aioobe) {
		    			System.err.println("Does not contain a project dir: " + fn);
		    		}
		    		if (kind == ENTRY_CREATE) {
		    			// Only the new directory itself is registered; its subdirectories are not
		    			// walked.
		    			if(Files.isDirectory(child, NOFOLLOW_LINKS)) {
		    			    register(new File(fn).toPath());
		    			}
		    			else {
		    				if(isJava) {
		    					GetPackage gp = new GetPackage();
			    				String pkg = gp.getPackage(fn);
			    				System.out.println("Package: " + pkg);
			    				String compilePath = "";
			    				// The compile root is fn minus the package path: package "a.b" and
			    				// fn "/p/src/a/b/C.java" give shortName "a/b/C.java" and
			    				// compilePath "/p/src/". A file with no package gives shortName
			    				// "C.java".
			    				String pkgPath = pkg.replace(".", File.separator);
			    				if(pkgPath.length() > 0) {
			    					pkgPath += File.separator;
			    				}
			    				
			    				String shortName = pkgPath + new File(fn).getName();
			    				compilePath = fn.substring(0, fn.length() - shortName.length());
			    				tool.compile(compilePath, new File(fn), true);
			    				
			    				if(this.gui != null) {
			    					this.gui.setErrorOutput(tool.getTokens());
			    				}
			    				String msg = getTime() + ": create : " + project + " : " + File.getClassNameFrom(fn);
			    				if(this.gui != null) {
			    					this.gui.addElement(msg);
			    				}
			    				System.out.println(msg);
				    			
		    				}
		    			}
		    		}
		    		else if(kind == ENTRY_DELETE) {
		    			if(isJava) {
			    			String msg = getTime() + ": " + Platform.getClientPlatform() + ": delete:  " + child.toString();
			    			if(this.gui != null) {
								this.gui.addElement(msg);
							}
							else {
								// With no GUI set this line goes to stdout; with one, it appears
								// only in the status list.
								System.out.println(msg);
							}
		    				String classFile = child.toString();
		    				// The .class file is expected beside the source, under the same name.
		    				classFile = classFile.replace(".java", ".class");
		    				if(new File(classFile).delete(true)) {
		    					msg = "Deleted: " + classFile;
		    					if(this.gui != null) {
		    						this.gui.addElement(msg);
		    					}
		    					System.out.println(msg);
		    				}
		    				deleteAnyAdditionalClassesStartingWithName(classFile);
		    			}
		    		}
		    		else if(kind == ENTRY_MODIFY) {
		    			if(debug) {
		    				System.out.println("Modify...");
		    				System.out.println("IsWin : " + Platform.isWin());
		    				System.out.println("IsJava: " + isJava);
		    			}
		    			
		    			if(isJava) {
			    			int rv = -999999;
		    				GetPackage gp = new GetPackage();
		    				String pkg = gp.getPackage(fn);
		    				String compilePath = "";
		    				String pkgPath = pkg.replace(".", File.separator);
		    				if(pkgPath.length() > 0) {
		    					pkgPath += File.separator;
		    				}
		    				
		    				String shortName = pkgPath + new File(fn).getName();
		    				// Separator style follows projectsHome, and the root is the first
		    				// directory below it: projectsHome "/home/u/projects" and fn
		    				// "/home/u/projects/app/src/a/C.java" give "/home/u/projects/app/".
		    				// With no further separator, indexOf returns -1 and the root is "".
		    				String separator = projectsHome.contains("/") ? "/" : "\\";
		    				compilePath = fn.substring(0, fn.indexOf(separator, projectsHome.length() + 1) + 1);
		    				
		    				//On Windows a compile happens once per change of the file's modification time.
		    				if(Platform.isWin()) {
		    					long modified = new java.io.File(fn).lastModified();
		    					// put returns the previous time, so a repeat modify event with an
		    					// unchanged time sets the toggle to 0 and is skipped.
		    					Long last = compiledTimes.put(fn, modified);
		    					whichWindowsToggle = (last == null || last.longValue() != modified) ? 1 : 0;
		    				}
				    			// On other platforms every modify event of a source compiles.
				    			if(!Platform.isWin() || whichWindowsToggle != 0) {
			    					rv = tool.compile(compilePath, new File(fn), true);
			    					tool.getProcess();
			    					
			    					if(this.gui != null) {
										this.gui.setErrorOutput(tool.getTokens());
									}
									File file = new File(fn);
									// Dotted class name: package path "a/b/" and file C give
									// "a.b.C".
									String className = pkgPath + file.getFilenameOnly();
									className = StringTool.replaceAll(className, File.separator, ".");
									String msg = getTime() + " : compile: " + rv + " : " + project + " : " + className;
									if(this.gui != null) {
										this.gui.addElement(msg);
									}
									System.out.println(msg);
				    			}
		    			}
		    		}
		    	}
		    }
		    // A false reset means the key is no longer valid, for example cancelled or its
		    // directory gone; once no keys remain the loop ends.
		    if(!key.reset()) {
		    	keys.remove(key);
		    	if(keys.isEmpty()) {
		    		break;
		    	}
		    }
		}

	}
	
	public void setCompiler(JavaCompiler app) {
		this.gui = app;
	}
	
	/**
	 * Registration runs on the caller's thread and finishes before run starts, so the first take
	 * already has keys.
	 */
	public void start(String dir) {
		this.path = dir;
		System.out.println("Compiling: " + dir);
		registerAll(Paths.get(dir));
		super.start();
	}
	
	public void stopRunning() {
		System.out.println("Stopping: " + path);
		// Cancels every key first, then clears the flag; the loop checks the flag only after take
		// returns.
		cancelAll();
		running = false;
	}
}
