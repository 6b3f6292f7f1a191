/*
 * Watches a directory tree for file changes and acts on Java sources. start registers every
 * directory under the given path with one WatchService, and run then blocks on that service and
 * handles each event. A new directory gets watched. A new or modified .java file is compiled
 * through SystemTool, and the result is logged to the console and, when one is set, to the
 * JavaCompiler GUI. A deleted .java file has its .class file removed, along with the files beside
 * it whose names start with its name and a dollar sign. paths and listWatchKeys are parallel lists
 * that let callers cancel keys by directory path.
 */
package ca.bralevo.apps.javacompiler;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.lang.java.GetPackage;
import ca.bralevo.lang.java.ShortPackageAndName;
import ca.bralevo.misc.Time;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches the project directories for changes to Java source files, compiling them
 * and removing the classes of deleted sources.
 */
public class JavaCompilerThread extends java.lang.Thread {
    /**
     * Single watch service shared by every registered directory; run blocks on it.
     */
    private WatchService service     = null;
    /**
     * Maps each watch key to the directory it watches, so run can turn an event's relative context
     * into a full path; an entry is dropped when its key can no longer be reset.
     */
    private Map<WatchKey,Path> keys  = null;
    boolean debug = false;
    String path;
    /**
     * Last modification time compiled for each source path, used on Windows to skip repeated
     * modify events for one change.
     */
    Map<String,Long> compiledTimes = new HashMap<String,Long>();

    JavaCompiler gui;
    boolean running = true;
    SystemTool tool = new SystemTool();
    /**
     * register fills paths and listWatchKeys together, so one index names a directory and its key;
     * cancel and cancelAndRemove depend on that.
     */
    List<String> paths = new ArrayList<String>();
    List<WatchKey> listWatchKeys = new ArrayList<WatchKey>();

    /**
     * When the watch service cannot be created, the error is printed and service and keys stay
     * null.
     */
    public JavaCompilerThread() {
        try {
            service = FileSystems.getDefault().newWatchService();
            keys = new HashMap<WatchKey,Path>();
        }
        catch(java.io.IOException ioe){
            System.out.println("IOE: " + ioe);
        }
    }

    public JavaCompilerThread(JavaCompiler gui) {
        this();
        this.gui = gui;
    }

    static <T> WatchEvent<T> cast(WatchEvent<?> event) {
        return (WatchEvent<T>)event;
    }

    /**
     * Cancels the key of a recorded directory but keeps both list entries. path must match a
     * recorded absolute path exactly, and indexOf takes the first match.
     */
    public void cancel(String path) {
        int i = paths.indexOf(path);
        WatchKey watchKey = listWatchKeys.get(i);
        watchKey.cancel();
    }

    /**
     * Removes the same index from both lists so they stay aligned.
     */
    public void cancelAndRemove(String path) {
        int i = paths.indexOf(path);
        WatchKey watchKey = listWatchKeys.get(i);
        watchKey.cancel();
        paths.remove(i);
        listWatchKeys.remove(i);
    }

    /**
     * The lists are left intact, so the same paths can still be looked up afterwards.
     */
    public void cancelAll() {
        for(int i = paths.size() - 1; i >= 0; i--) {
            cancel(paths.get(i));
        }
    }

    /**
     * Walks from the last index down, so each removal only shifts entries already handled.
     */
    public void cancelAndRemoveAll() {
        for(int i = paths.size() - 1; i >= 0; i--) {
            cancelAndRemove(paths.get(i));
        }
    }

    /**
     * Deletes the files that sit beside a class file and belong to it: every file in the same
     * directory whose lowercased absolute path starts with that directory, the getFilenameOnly of
     * the given file and a dollar sign. For example, if getFilenameOnly yields Foo for
     * /p/Foo.class, then /p/Foo$1.class and /p/Foo$Inner.class match, but /p/Foo.class and
     * /p/FooBar.class do not. Matching ignores case.
     */
    public void deleteAnyAdditionalClassesStartingWithName(String absolutePath) {
        File f = new File(absolutePath);
        // Directory part, with its trailing separator.
        String path   = absolutePath.substring(0,absolutePath.lastIndexOf(File.separator)+1);
        String lcPath = path.toLowerCase();
        File dirFile = new File(path);
        File[] files = dirFile.listFiles();
        // listFiles gives null when the directory cannot be read, and then nothing is deleted.
        if(files != null) {
            for(int i = 0; i < files.length; i++) {
                String lcName = f.getFilenameOnly().toLowerCase() + "$";
                String compStr = lcPath + lcName;
                if(files[i].getAbsolutePath().toLowerCase().startsWith(compStr))
                    files[i].delete(true);
            }
        }
    }

    /**
     * Registers one directory for create, delete and modify events. The path goes into paths and
     * the key into listWatchKeys only when registration succeeds, which keeps the two lists the
     * same length. Registering a directory that is already watched returns its existing key, which
     * is then simply mapped again in keys.
     */
    private void register(Path p){
        WatchKey key=null;
        try{
          key = p.register(
             service,
             StandardWatchEventKinds.ENTRY_CREATE,
             StandardWatchEventKinds.ENTRY_DELETE,
             StandardWatchEventKinds.ENTRY_MODIFY);
             paths.add(p.toFile().getAbsolutePath());
        }
        catch(IOException e){System.err.println("Skipping: " + p.toString());};
        if(key!=null){
          Path prev=keys.get(key);
          listWatchKeys.add(key);
          if(prev==null){
            if(debug)System.out.format("JavaSystemCompiler: register: %s\n",p);
          }
          else{
            if(!p.equals(prev)){
              if(debug)System.out.format("update: %s -> %s\n",prev,p);
            }
          }
          keys.put(key,p);
        }
    }

    /**
     * Registers p and then, depth first, every subdirectory. It skips directories whose path ends
     * in a jars folder or in config.msi (ignoring case), and one fixed system directory. Nothing
     * is registered when p is not a readable directory, since listFiles then returns null.
     */
    private void registerAll(Path p){
        final java.io.File inFile = p.toFile();
        java.io.File[] files = inFile.listFiles();
        if(files != null) {
            Path child = null;
            register(p);
            for(int i = 0; i < files.length; i++) {
                if(files[i].isDirectory()) {
                    if(files[i].getAbsolutePath().toLowerCase().endsWith(File.separator + "jars") ||
                       files[i].getAbsolutePath().toLowerCase().endsWith("config.msi")            ||
                       files[i].getAbsolutePath().equals(
                        "/System/Library/DirectoryServices/DefaultLocalDB/Default"))
                            continue;
                    child = Paths.get(files[i].getAbsolutePath());
                    registerAll(child);
                }
            }
        }
    }

    /**
     * Takes one signalled key at a time, handles each of its pending events, and resets the key so
     * it can signal again. An interruption while waiting ends the thread. running is only checked
     * between keys, so stopRunning takes effect only after the next take returns and its events
     * are handled.
     */
    public void run() {
        String pathlessFilenameOnly = "";
        // Kept across events; on Windows it is set to 1 when a modify event should compile and to
        // 0 when the event is a repeat.
        int toggleModify            = 0;
        while(running) {
            JavaCompiler.getProperties();
            // wait for key to be signaled
            WatchKey key;
            try {
                key=service.take();
            }
            catch(InterruptedException x) {
                return;
            }
            Path eventPath=keys.get(key);
            if(eventPath == null) {
                System.err.println("WatchKey not recognized!!: " + key.toString());
                continue;
            }
            List<WatchEvent<?>> list = key.pollEvents();
            for(int i = 0; i < list.size(); i++) {
                WatchEvent<Path> e=(WatchEvent<Path>)list.get(i);
                // The event context is relative to the watched directory, so it is resolved
                // against that key's directory.
                Path filePath=eventPath.resolve(e.context());
                String eventPathStr = filePath.toString();
                // Compares the text after the last dot with java, ignoring case; a path with no
                // dot compares as a whole.
                boolean isJava = eventPathStr.substring(eventPathStr.lastIndexOf(".") + 1).toLowerCase().equals("java");
                WatchEvent.Kind<?> kind=list.get(i).kind();
                Time time = new Time( );
                String timeStamp = time.getAppEventTime();

                if(kind==StandardWatchEventKinds.OVERFLOW){
                  System.out.println("JavaCompilerThread: KEY: OVERFLOW");
                  // After an overflow, events may have been lost; the key is reset so it signals
                  // again, or dropped if it can no longer be reset.
                  if(!key.reset()) {
                      keys.remove(key);
                  }
                  continue;
                }else{
                    String root       = ProjectPath.getProjectsHome( );
                    // projectName is the first path segment under the projects home. For example,
                    // with root /home/u/projects/ and event path /home/u/projects/app/src/A.java,
                    // rootEvent is app/src/A.java and projectName is app. The event path must lie
                    // below root, with a separator after the project name.
                    String rootEvent  = eventPathStr.substring(root.length());
                    String projectName  = rootEvent.substring(0, rootEvent.indexOf(File.separator));

                    if(kind == StandardWatchEventKinds.ENTRY_CREATE){
                        if(Files.isDirectory(filePath, LinkOption.NOFOLLOW_LINKS)) {
                            // Only the new directory itself is registered; directories inside it
                            // are not walked here.
                            register(new File(eventPathStr).toPath( ));
                        }
                        else {
                            if(isJava) {
                                String pkg = new GetPackage( ).getPackage(eventPathStr);
                                System.out.println("Package: " + pkg);
                                // Builds the source path relative to its source root from the
                                // package and file name: package a.b and A.java give a/b/A.java,
                                // while the default package gives just A.java.
                                String FQCNPath = pkg.replace(".", File.separator);
                                if(FQCNPath.length( ) > 0) {
                                    FQCNPath += File.separator;
                                }
                                FQCNPath += new File(eventPathStr).getName( );
                                System.out.println("FQCNPath: " + FQCNPath);
                                String root2 = eventPathStr.substring(0, eventPathStr.length() - (FQCNPath.length()));
                                String ClassPath = root + projectName + File.separator;
                                System.out.println("ClassPath: " + ClassPath);
                                System.out.println("Path: " + eventPathStr);
                                // New files are compiled with root plus the project name as the
                                // first argument, and the compile result is not logged.
                                tool.compile(ClassPath, new File(eventPathStr), true);
                                if(gui != null) {
                                    gui.setErrorOutput(tool.getTokens( ));
                                }
                                StringBuilder sb = new StringBuilder( );

                                sb.append(timeStamp + ": create : ");
                                sb.append(projectName + " : ");
                                sb.append(File.getClassNameFrom(eventPathStr));

                                if(gui != null) {
                                    gui.addElement(sb.toString( ));
                                }
                                System.out.println(sb.toString( ));
                            }
                        }
                    }
                    else if(kind==StandardWatchEventKinds.ENTRY_DELETE){
                        if(isJava){
                            StringBuilder sb = new StringBuilder( );

                            sb.append(timeStamp);
                            sb.append(": ");
                            sb.append(Platform.getClientPlatform());
                            sb.append(": delete:  ");
                            sb.append(filePath.toString());

                            if(gui != null) {
                                gui.addElement(sb.toString( ));
                            }
                            else {
                                System.out.println(sb.toString( ));
                            }

                            // Class files are looked for beside the source. Every .java in the
                            // path text becomes .class, that file is deleted, and then its
                            // dollar-sign class files are deleted too.
                            String str = filePath.toString().replace(".java", ".class");
                            File fileClass = new File(str);
                            fileClass.delete(true);

                            deleteAnyAdditionalClassesStartingWithName(str);
                        }
                    }
                    else if(kind==StandardWatchEventKinds.ENTRY_MODIFY){
                        if(debug) {
                            System.out.println("Modify...");
                            System.out.println("IsWin : " + Platform.isWin());
                            System.out.println("IsJava: " + isJava);
                        }
                        if(isJava){
                            System.out.println("JavaCompilerThread(271): path: " + eventPathStr);
                            int count = -999;
                            String pkg = new GetPackage( ).getPackage(eventPathStr);
                            String FQCNPath = "";
                            FQCNPath = pkg.replace(".", File.separator);
                            if(FQCNPath.length( ) > 0) {
                                FQCNPath += File.separator;
                            }
                            String pkgPath = FQCNPath;
                            FQCNPath += new File(eventPathStr).getName( );
                            // The source root is the event path minus its package-relative part:
                            // /p/app/src/a/b/A.java minus a/b/A.java gives /p/app/src/.
                            String root2 = eventPathStr.substring(0, eventPathStr.length() - (FQCNPath.length( )));
                            // on Windows a modify event compiles once per change of the file's
                            // modification time
                            if(Platform.isWin()) {
                                // put returns the time stored before. So a first event, or one
                                // with a changed time, compiles, and a second event with the same
                                // time does not. For example, two modify events for one save both
                                // read time T: the first finds null and sets 1, and the second
                                // finds T and sets 0.
                                long modified = new java.io.File(eventPathStr).lastModified();
                                Long last = compiledTimes.put(eventPathStr, modified);
                                toggleModify = (last == null || last.longValue() != modified) ? 1 : 0;
                            }
                                if(!Platform.isWin() || toggleModify != 0) {
                                    // Other platforms compile on every modify event; the log line
                                    // ends with compile's return value.
                                    int result = tool.compile(root2, new File(eventPathStr), true);
                                    Process p = tool.getProcess( );
                                    if(gui != null) {
                                        gui.setErrorOutput(tool.getTokens( ));
                                    }
                                    String errors = "";
                                    StringBuilder sb = new StringBuilder( );
                                    sb.append(timeStamp + " : compile: ");
                                    sb.append(projectName + " : ");
                                    // The middle field is the dotted class name (package plus file
                                    // name), shortened by ShortPackageAndName with 32 as its
                                    // second argument.
                                    sb.append(ShortPackageAndName.getFor(StringTool.replaceAll(pkgPath
                                      + (new File(eventPathStr).getFilenameOnly( )), File.separator, "."),
                                      32) + " : ");
                                    sb.append(File.getClassNameFrom(eventPathStr));
                                    sb.append(" : ");
                                    sb.append(result);
                                    if(gui != null) {
                                        gui.addElement(sb.toString( ));
                                    }
                                    System.out.println(sb.toString( ));
                                }
                        }
                    }
                    // reset is called after each handled event; when it fails, the directory can
                    // no longer be watched and its key is dropped. Once no keys remain, the break
                    // leaves the event loop.
                    if(!key.reset()) {
                        keys.remove(key);

                        // all directories are inaccessible
                        if(keys.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setCompiler(JavaCompiler jc) {
        gui = jc;
    }

    /**
     * Registers the tree before the thread starts, so run has keys to wait on; this also records
     * path for the log messages.
     */
    public void start(String path) {
        this.path = path;
        System.out.println("Compiling: " + path);
        registerAll(Paths.get(path));
        super.start();
    }

    /**
     * Cancels the keys but keeps the lists, then clears running.
     */
    public void stopRunning() {
        System.out.println("Stopping: " + path);
        cancelAll();
        running = false;
    }
}
