/*
 * Watches a directory tree and keeps its compiled classes in step with the Java sources inside it.
 * start(path) registers the root and every subdirectory with a WatchService, then the run loop
 * takes signalled keys and handles each event. A created directory is registered. A created or
 * modified .java file is compiled from the class path worked out from its package. A deleted .java
 * file has its .class file and its $ classes removed. Each result goes to the JavaCompiler window
 * when one is set, otherwise to standard output. The paths and listWatchKeys lists stay in step,
 * with the same index in each.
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

public class JavaCompilerThread extends Thread
{
   /**
    * Stays null if the constructor could not create the watch service.
    */
   private WatchService          service = null;
   /**
    * Maps each key to its directory, so that the relative file name in an event can be resolved to
    * a full path.
    */
   private Map<WatchKey, Path>   keys = null;
   boolean debug = false;
   String path;
   JavaCompiler gui;
   boolean running = true;
   SystemTool tool = new SystemTool();
   /**
    * The absolute path of each directory whose registration succeeded. It shares its index with
    * listWatchKeys.
    */
   List<String> paths = new ArrayList();
   List<WatchKey> listWatchKeys = new ArrayList<WatchKey>();
   /**
    * The last modification time compiled for each source path. Only Windows uses it, to skip
    * repeat modify events.
    */
   Map<String, Long> compiledTimes = new HashMap<String, Long>();


   /**
    * If creating the watch service fails, the error is only printed, and service and keys stay
    * null.
    */
   public JavaCompilerThread()
   {
      try
      {
         service = FileSystems.getDefault().newWatchService();
         keys = new HashMap<WatchKey, Path>();
      }
      catch (IOException ioe)
      {
         System.out.println("IOE: "+ioe);
      }
   }
   

   public JavaCompilerThread(JavaCompiler gui)
   {
      this();
      this.gui = gui;
   }
   

   /**
    * Unchecked cast that lets the event context be read as a Path.
    */
   @SuppressWarnings("unchecked")
   static <T> WatchEvent<T> cast(WatchEvent<?> event)
   {
      return (WatchEvent<T>)event;
   }

   /**
    * The path must be one registered earlier. indexOf finds its position, and the key at that same
    * position is cancelled. Both lists keep the entry.
    */
   public void cancel(String path)
   {
      int index = paths.indexOf(path);
      WatchKey key = listWatchKeys.get(index);
      key.cancel();
   }
   

   /**
    * Removes the same index from both lists so that they stay aligned. The keys map is left
    * unchanged.
    */
   public void cancelAndRemove(String path)
   {
      int index = paths.indexOf(path);
      WatchKey key = listWatchKeys.get(index);
      key.cancel();
      paths.remove(index);
      listWatchKeys.remove(index);
   }
   
   
   public void cancelAll()
   {
      for (int i=paths.size()-1; i >=0; i--)
      {
         cancel(paths.get(i));
      }
   }
   
   
   /**
    * Counts down because each call removes the entry at index i. Counting up would shift entries
    * that have not yet been visited.
    */
   public void cancelAndRemoveAll()
   {
      for (int i=paths.size()-1; i >=0; i--)
      {
         cancelAndRemove(paths.get(i));
      }
   }
   
   /**
    * Deletes the additional ($) classes belonging to the given class file.
    */
   public void deleteAnyAdditionalClassesStartingWithName(String fileName)
   {
      // The matching only works when fileName's directory part has the same form as the absolute
      // paths returned by listFiles, because it compares against getAbsolutePath.
      File file = new File(fileName);
      String dirName = fileName.substring(0, fileName.lastIndexOf(File.separator) + 1);
      java.io.File f = new java.io.File(dirName);
      dirName = dirName.toLowerCase(); // ignore case for windows based systems

      java.io.File[] files = f.listFiles();

      // listFiles returns null when the directory cannot be read or does not exist.
      if (files == null)
      {
         return;
      }

      for (int x = 0; x < files.length; x++)
      {
         // The prefix is the directory, then the name from getFilenameOnly, then a dollar sign,
         // all lower-cased. Any file whose lower-cased absolute path starts with it is deleted.
         String fName = dirName + file.getFilenameOnly().toLowerCase() + "$";

         if (files[x].getAbsolutePath().toLowerCase().startsWith(fName))
         {
            files[x].delete();
         }
      }
   }
   

   /**
    * Register the given directory with the WatchService
    */
   private void register(Path dir)
   {
      // If registration throws, the directory is skipped and neither list grows, so paths and
      // listWatchKeys stay aligned.
      WatchKey key = null;
      try
      {
         key = dir.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
         paths.add(dir.toFile().getAbsolutePath());
      }
      catch (java.io.IOException e)
      {
         System.err.println("Skipping: " + dir.toString());
      }
      if (key != null)
      {
         // prev is only used for debug output; put then maps the key to this directory either way.
         Path prev = keys.get(key);
         listWatchKeys.add(key); 
         if (prev == null)
         {
            if (debug)
            {
               System.out.format("JavaSystemCompiler: register: %s\n", dir);
            }
         }
         else
         {
            if (!dir.equals(prev))
            {
               if (debug)
               { 
                  System.out.format("update: %s -> %s\n", prev, dir);
               }
            }
         }
         keys.put(key, dir);
      }
   }

  
   /**
    * Register the given directory, and all its sub-directories, with the WatchService.
    */

   private void registerAll(final Path start)
   {
      // Recurses depth first. A directory that cannot be listed is not registered at all, and
      // neither are its subdirectories.
      java.io.File[] files = start.toFile().listFiles();
      
      if (files == null)
      {
         return;
      }
      
      register(start);

      for (int x = 0; x < files.length; x++)
         if (files[x].isDirectory())
         {         
            // Skip jars and config.msi folders, and the "Default" folder which recurses in an infinite file loop.
            if (!(files[x].getAbsolutePath().toLowerCase().endsWith(File.separator + "jars")|files[x].getAbsolutePath().toLowerCase().endsWith("config.msi"))
                  && !files[x].getAbsolutePath().equals("/System/Library/DirectoryServices/DefaultLocalDB/Default"))
            {
               registerAll(java.nio.file.Paths.get(files[x].getAbsolutePath()));
            }
         }
   }

   /**
    * Process all events for keys queued to the watcher
    */
   @Override
   public void run()
   {
      String previous = "";
      // Holds the Windows compile decision. It is recomputed for each Java modify event on Windows
      // before it is used.
      int m = 0;
      
      while (running)
      {
         JavaCompiler.getProperties();

         WatchKey key = null;

         // wait for key to be signalled
         try
         {
            // Blocks until a watched directory has events. An interrupt ends the thread.
            key = service.take();
         }
         catch (InterruptedException x)
         {
            return;
         }

         Path nextDir = null;

         nextDir = keys.get(key);

         // An unknown key is skipped without being reset.
         if (nextDir == null)
         {
            System.err.println("WatchKey not recognized!!: " + key.toString());
            continue;
         }

         List<WatchEvent<?>> keyList = null;
         keyList = key.pollEvents();

         for (int i = 0; i < keyList.size(); i++)
         {
            if (keyList.get(i).kind() == StandardWatchEventKinds.OVERFLOW)
            {
               System.out.println("KEY: OVERFLOW");
               // After an overflow the key is reset and the loop moves to the next event. If the
               // key is no longer valid, it is dropped from the map.
               if (!key.reset())
               {
                  keys.remove(key);
               }
               continue;
            }
            // The event context is a name relative to the watched directory, so it is resolved
            // against nextDir.
            Path     path = nextDir.resolve((Path)cast(keyList.get(i)).context());
            String   pathString = path.toString();
            // The extension is the text after the last dot. For example, "Foo.java" gives "java".
            // A path with no dot yields the whole path, which is never "java".
            String   ext = pathString.substring(pathString.lastIndexOf(".")+1).toLowerCase();
            boolean  isJava = ext.equals("java");
            WatchEvent.Kind wKind = (WatchEvent.Kind)keyList.get(i).kind();
            String     eventTime = new Time().getAppEventTime();
            
            if (wKind == StandardWatchEventKinds.OVERFLOW)
            {
               System.out.println("KEY: OVERFLOW");
               continue;
            }
           
            String projectDirName = ProjectPath.getProjectDirName(pathString);
             
            if (wKind == StandardWatchEventKinds.ENTRY_CREATE)
            {
               // Symbolic links to directories are not followed. Only the new directory itself is
               // registered, not any subdirectories already inside it.
               if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS))
               {
                  register(new File(pathString).toPath());
               }
               else
               {
                  if (isJava)
                  {
                     String packageName = new GetPackage().getPackage(pathString);
                     String fqpn = "", prefix = "";
                     // Package dots become separators to find where the source sits below its
                     // class path root.
                     prefix = packageName.replace(".", File.separator);
                     
                     if (prefix.length() > 0)
                     {
                        prefix += File.separator;
                     }
                     
                     fqpn = prefix + new File(pathString).getName();
                     // Cuts the package path and file name off the end of the path. For example,
                     // "/proj/src/com/x/Foo.java" in package com.x gives the prefix "com/x/", the
                     // fqpn "com/x/Foo.java" and the class path "/proj/src/". With no package, the
                     // class path is the file's own directory.
                     String classPath = pathString.substring(0, pathString.length() - fqpn.length());

                     tool.compile(classPath, new File(path.toString()), true);
                     if (gui != null)
                     {
                        gui.setErrorOutput(tool.getTokens());
                     }
                     String message = (eventTime + ": create : " + projectDirName + " : " + File.getClassNameFrom(pathString));
                                          
                     if (gui != null)
                     {
                        gui.addElement(message);
                     }
                     else
                     {
                        System.out.println(message);
                     }
                     
                     if (JavaCompiler.properties.getBoolean("code.snapshotting"))
                     {
                        System.out.println("Path      : "+pathString);
                        System.out.println("Package   : "+packageName);
                        System.out.println("Pkg  Path : "+prefix);
                        System.out.println("FQCN Path : "+fqpn);
                        System.out.println("ClassPath : "+classPath);
                        System.out.println("ProjectDir: "+projectDirName);
                     }
                  }
               }
            }
            else if (wKind == StandardWatchEventKinds.ENTRY_DELETE)
            {
               if (isJava)
               {
                  String message = (eventTime + ": " + Platform.getClientPlatform() + ": delete:  " + path.toString());
                                
                  if (gui != null)
                  {
                     gui.addElement(message);
                  }
                  else
                  {
                     System.out.println(message);
                  }
                  // The .class file is expected beside its source. Every ".java" in the path is
                  // replaced, not only the extension.
                  String className = path.toString().replace(".java", ".class");
                  File f_to_delete = new File(className);
                  f_to_delete.delete();
                  // Also removes the $ class files that share the deleted class's name.
                  deleteAnyAdditionalClassesStartingWithName(className);
               }
            }
            else if (wKind == StandardWatchEventKinds.ENTRY_MODIFY)
            {
               if (debug)
               {
                  System.out.println("Modify...");
                  System.out.println("IsWin : " + Platform.isWin());
                  System.out.println("IsJava: " + isJava);
               }

               // On Windows a modify event compiles only when the file's modification time
               // changed; elsewhere every modify event compiles.
               if (isJava) // Only .java file modifications are compiled
               {
                  String pathAndJavaFileName = path.toString();
                  int status = -999;
                 
                  /////////////////////////////////////////////////////
               
                  String packageName = new GetPackage().getPackage(pathAndJavaFileName);
                  // Same class path derivation as for created files, so compiles on create and on
                  // modify use the same root.
                  String fqpn = "", prefix = "";
                  prefix = packageName.replace(".", File.separator);
               
                  if (prefix.length() > 0)
                  {
                     prefix += File.separator;
                  }
               
                  fqpn = prefix + new File(pathAndJavaFileName).getName();
                  String classPath = pathAndJavaFileName.substring(0, pathAndJavaFileName.length() - fqpn.length());
               
                  ////////////////////////////////////////////////////
                  
                  if (Platform.isWin())
                  {
                     // compile once per change of the file's modification time
                     long modified = new java.io.File(pathAndJavaFileName).lastModified();
                     // put returns the time recorded before this one. For example, two events for
                     // one save both report a time of 1000: the first finds null and compiles, and
                     // the second finds 1000 and is skipped.
                     Long last = compiledTimes.put(pathAndJavaFileName, modified);
                     m = (last == null || last.longValue() != modified) ? 1 : 0;
                  }
                  
                     if (!Platform.isWin() || m != 0)
                     {
                        // status keeps -999 only when no compile runs, and no message is built in
                        // that case.
                        status = tool.compile(classPath, new File(pathAndJavaFileName), true);
                        tool.getProcess();
                     
                        if (gui != null)
                        {
                           gui.setErrorOutput(tool.getTokens());
                        }
                     
                        if (JavaCompiler.properties.getBoolean("code.snapshotting"))
                        {
                           System.out.println("Path      : "+pathAndJavaFileName);
                           System.out.println("Package   : "+packageName);
                           System.out.println("Pkg  Path : "+prefix);
                           System.out.println("FQCN Path : "+fqpn);
                           System.out.println("ClassPath : "+classPath);
                           System.out.println("ProjectDir: "+projectDirName);
                        }
                     
                        String message = "";
                        String f = new File(pathAndJavaFileName).getFilenameOnly();
                        String s = File.separator;
                     
                        // Separators in the package path and file name become dots, and the result
                        // is then shortened for display by ShortPackageAndName.
                        String fqcn = StringTool.replaceAll(prefix+f, s, ".");
                        fqcn = ShortPackageAndName.getFor(fqcn, 32);
                     
                        message = eventTime + " : compile: " + projectDirName + " : " + fqcn + " : " +(File.getClassNameFrom(pathAndJavaFileName)) + " : " + status;

                        if (gui != null)
                        {
                           gui.addElement(message);
                        }
                        else
                        {
                           System.out.println(message);
                        }
                     }
               }
            }

            // Reset the key -- this step is critical to receive further
            // watch events.
            boolean valid = key.reset();
            // The key is reset after each event, not once per batch. The break leaves only the
            // loop over this key's events, and the outer while loop goes on.
            if (!valid)
            {
               keys.remove(key);

               // all directories are inaccessible
               if (keys.isEmpty())
               {
                  break;
               }
            }
         }
      }
   }
   
   
   /**
    * With no window set, every message goes to standard output.
    */
   public void setCompiler(JavaCompiler gui)
   {
      this.gui = gui;
   }
   /**
    * The tree is registered before the thread starts, so the loop has keys to take. The inherited
    * no-argument start would run the loop with nothing registered.
    */
   public void start(String path)
   {
      this.path = path;
      System.out.println("Compiling: "+path);
      registerAll(java.nio.file.Paths.get(path));
      super.start();
   }
   
   /**
    * Cancels every key, but running is only checked before each take, so the loop ends the next
    * time it gets back to the top.
    */
   public void stopRunning()
   {
      System.out.println("Stopping: "+path);
      cancelAll();
      running = false;
   }
}
