/*
 * Wraps a path string and provides file-system queries, copying, deleting, listing, naming and
 * attribute helpers on top of java.io.File and java.nio.file. The constructor normalises the given
 * text into absPath: bare names are joined to the working directory, existing directories gain a
 * trailing separator, and most forms are stored as StringTool.getDoubleQuoted returns them.
 * getUnwrapped removes one surrounding pair of quotes again before any file-system call. Instance
 * methods build a fresh java.io.File through getJavas or a Path through getAsPath, so results
 * reflect the file system at call time. Tree walks recurse through listFiles, which wraps each
 * child in a new instance, and copy, copyDir, copyToFile and replicate move bytes through doCopy.
 */
package ca.bralevo;

import ca.bralevo.apps.filetool.FileTool;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.misc.BitSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Every query builds a new java.io.File or Path from the stored text, so nothing about the file
 * system is kept between calls except the lists in basicStats and basicAttributes.
 */
public class File
{
   public  static final int DOS   = 0;
   public  static final int POSIX = 1;

           protected   int   type;

           /**
            * The path as normalised by the constructor. It may be wrapped in double quotes, and
            * directories that existed at construction end in a separator, so file-system calls go
            * through getUnwrapped rather than reading this field directly.
            */
           String   absPath;

   /**
    * Starts as true, so getBytes, getSize, deleteAllDirectories and copyToFile print trace lines
    * to standard output unless a caller turns it off.
    */
   public static boolean debug = true;
   /**
    * Only doCopy reads this, and only while debug is also true, to print the size of each chunk.
    */
   public static boolean verbose = false;

   /**
    * Filled by the first getBasicStats call and returned unchanged after that.
    */
   List<String> basicStats;

   /**
    * Replaced on every getBasicAttributes call. getBasic, getBasicIsDirectory and getBasicSize
    * read it, so they need that call first, since the field starts null.
    */
   List<String> basicAttributes;

   /**
    * These mirror java.io.File's separator constants; separator is the one this class uses when it
    * builds sub-paths, package paths and directory names.
    */
   public static final String   separator = java.io.File.separator;
   public static final char     separatorChar = java.io.File.separatorChar;
   public static final String   pathSeparator = java.io.File.pathSeparator;
   public static final char     pathSeparatorChar = java.io.File.pathSeparatorChar;

   /**
    * A shared log target. copyDir and copyToFile replace it with FileTool.log whenever that is
    * non-null, before adding a line.
    */
   public static TextFile log;


   /**
    * Normalises the given text into absPath. No file is created or opened, although existence is
    * checked for directories.
    */
   public File(String filePathAndName)
   {
      absPath = StringTool.getUnwrapped(filePathAndName);

      // A bare name is taken as relative to the working directory. A bare name here means text
      // with no separator of either kind that is not ".", ".." or the empty string.
      if ((!absPath.contains("\\")) & (!absPath.contains("/")) & (!absPath.equals(".")) & (!absPath.equals("..")) & (!absPath.equals("")))
      {
         //Assume current directory and build absolute path
         String currentDir = new ca.bralevo.File(".").getDeepestDirectory().getUnwrapped();
         // With /work/proj as the working directory, "a.txt" becomes "/work/proj/a.txt". This
         // branch skips the trailing-separator step and the getDoubleQuoted wrapping below.
         absPath = currentDir + absPath;
      }
      else //file string attached to proper path
      {
         // Both "." and "" mean the working directory.
         if (absPath.equals(".") | absPath.equals(""))
         {
           java.io.File cFile = new java.io.File(".");
           absPath = cFile.getAbsolutePath();
           // java.io.File gives "/work/proj/." for "."; cutting at the last dot leaves
           // "/work/proj/", trailing separator included.
           absPath = absPath.substring(0,absPath.lastIndexOf("."));
         }
         if ((!absPath.contains("/")) & (!absPath.contains("\\")))
         {
           absPath = new java.io.File(".").getAbsolutePath() + absPath;
         }

        // Only directories that exist right now get the separator. A path to a directory that has
        // not been made yet keeps its text as given, so getDeepestDirectory later reads it as a
        // file inside its parent.
        if (this.exists() & this.isDirectory())
        {
           // Ensure existing directories end with a separator
           if (absPath.contains("/") & (!absPath.endsWith("/")))
           {
             absPath = absPath + "/";
           }
           else if (absPath.contains("\\") & (!absPath.endsWith("\\")))
           {
              absPath = absPath + "\\";
          }
        }
        // Stored in the form StringTool.getDoubleQuoted returns, which getUnwrapped undoes before
        // use.
        absPath = StringTool.getDoubleQuoted(absPath);
      }
   }


  /**
   * Uses the java.io.File's absolute path, so a relative java.io.File is resolved against the
   * working directory before the main constructor sees it.
   */
  public File(java.io.File javaFile)
  {
     this(javaFile.getAbsolutePath());
     // Call the other constructor.
  }


  /**
   * Like canRead and canWrite, this asks java.io.File about the running process's access at call
   * time.
   */
  public boolean canExecute()
  {
     return getJavas().canExecute();
  }


   public boolean canRead()
   {
      return getJavas().canRead();
   }


   public boolean canWrite()
   {
      return getJavas().canWrite();
   }

   /**
    * Copies one file into a directory under the source's own name. The target directory comes from
    * dstDir's path text through getDeepestDirectory. A dstDir with no trailing separator that did
    * not exist when it was constructed therefore resolves to its parent, so passing a full file
    * path copies into that file's directory. Open and copy failures are printed, not thrown; the
    * result tells whether the file was copied.
    */
   public static boolean copy(ca.bralevo.File srcFile, ca.bralevo.File dstDir, boolean logAction)
   {
      if (logAction) { doLogAction("File.copy: srcFile: " + srcFile.getAbsolutePath() + " dstDir: " + dstDir.getAbsolutePath()); }
      // Directories and missing sources are rejected before any destination directory is created.
      if (!srcFile.isFile()) { throw new IllegalArgumentException("File.copy: src must be a file."); }
      // The target directory and any missing ancestors are created before the output stream opens,
      // because FileOutputStream does not create parent directories.
      dstDir.getDeepestDirectory().mkdirs(); // Make sure the directory sub-structure exists
      ca.bralevo.File dstDeepestDir = dstDir.getDeepestDirectory();
      dstDeepestDir.mkdirs(); // Defensive assurance
      FileInputStream fis     = null;
      DataInputStream dis     = null;
      FileOutputStream fos    = null;
      DataOutputStream dos    = null;
      boolean copied          = false;

      try
      {
         fis                  = new FileInputStream(srcFile.getJavas());
         dis                  = new DataInputStream(fis);
      }

      catch (IOException ioe) { System.err.println("File.copy: opening input(" + srcFile.getAbsolutePath() + " ): " + ioe); }

      // The destination keeps the source's name: /src/a.txt copied into /dst/ becomes /dst/a.txt,
      // and an existing file there is overwritten.
      String dstFilenamePath  = dstDeepestDir.getUnwrapped() + srcFile.getName();

      try
      {
         fos               = new FileOutputStream(dstFilenamePath);
         dos               = new DataOutputStream(fos);
      }
      catch (IOException ioe) { System.err.println("File.copy: opening output(" + dstFilenamePath + " ): " + ioe); }

      // If either open failed, no bytes move and the result stays false. Whichever stream did open
      // is still closed below.
      if ((dis == null) | (dos == null))
      {
         System.err.println("File.copy: NULL stream: dis: " + dis + " dos: "  + dos);
      }
      else
      {
          copied = doCopy(dis,dos);
      }

      // Output is flushed and closed before input. A failure while closing is printed and does not
      // change the result.
      try
      {
         if (dos != null) { dos.flush(); }
         if (dos != null) { dos.close(); }
         if (fos != null) { fos.close(); }
         if (dis != null) { dis.close(); }
         if (fis != null) { fis.close(); }
      }
      catch (IOException ioe) { System.err.println("File.copy: While closing: " + ioe); }
      return copied;
   }


   public static void copyDir(String srcDir, String dstDir)
   {
      // When FileTool.log is set, it becomes the shared log for this call and later ones.
      if (FileTool.log != null) { log = FileTool.log; }
      log.add("File.copyDir: src: " + srcDir + " dst: " + dstDir);
      // The first argument is the parent of srcDir's deepest directory, for example /a/ for /a/b/.
      // It is passed down unchanged through every recursive call, and the empty sub-path starts
      // the walk at srcDir itself.
      copyDir(new ca.bralevo.File(srcDir).getDeepestDirectory().getParent().getUnwrapped(),"",srcDir,dstDir,true);
   }


   /**
    * Copies the files of srcDir + sub into dstDir + sub, then recurses into each child directory
    * with that child's name appended to sub. sub therefore always stays relative to both srcDir
    * and dstDir.
    */
   public static void copyDir(String top, String sub, String srcDir, String dstDir, boolean logAction)
   {
      // Source must be an existing directory
      File sd = new ca.bralevo.File(srcDir);
      if ((!sd.exists()) | (!sd.isDirectory())) { throw new IllegalArgumentException("copyDir: src: " + srcDir + " : must exist and be a directory"); }

      doLogAction("copyDir: root: " + top + " subPath: " + sub + " srcDir: " + srcDir + " dstDir: " + dstDir);
      // With srcDir "/s/", dstDir "/d/" and sub "x/y/", the files of /s/x/y/ go to /d/x/y/.
      String fullDst   = StringTool.getUnwrapped(dstDir) + sub; // Don't modify the passed in string
      File   dd        = new File(fullDst);
      // The destination is created before any file is copied, so each level exists even when the
      // matching source level holds no files.
      dd.mkdirs();

      // Get the current directory listing
      String fullList  = StringTool.getUnwrapped(srcDir) + sub;
      File fl          = new File(fullList);
      File[] list      = fl.listFiles();
      if (list != null)
      for (int i = 0; i < list.length; i ++)
      {
         File current  = list[i];
         if (current.isDirectory())
         {
           // Appending the separator keeps sub ending in one. dstDir + sub then names a directory
           // path, and copy resolves dd to that directory itself.
           String subSubPath    = sub + current.getName() + separator; // Ensure sub path ends with separator
           copyDir(top,subSubPath,srcDir,dstDir,logAction);
         }
         else  // isFile
         {
           // The result of copy is not checked here, so a file that fails to copy does not stop
           // the walk.
           copy(current,dd,logAction);
         }
      }
   }


  /**
   * Builds a File from srcFilePath and copies it to dstFilePath without logging. See copyToFile
   * for the rules.
   */
  public void copyFileToFile(String srcFilePath, String dstFilePath)
  {
      (new ca.bralevo.File(srcFilePath)).copyToFile(dstFilePath,false);
  }

  /**
   * Same as the two-argument form, with the logging flag passed through.
   */
  public void copyFileToFile(String srcFilePath, String dstFilePath, boolean logAction)
  {
    (new ca.bralevo.File(srcFilePath)).copyToFile(dstFilePath,logAction);
  }

  /**
   * Copies the stream into the file dstPath and closes both, giving the percent of length (the
   * stream's size; -1 when unknown, then no percent) to the listener as it goes.
   */
  public static void copyB(InputStream is, long length, String dstPath, ProgressListener listener)
  {
    // Each read uses a buffer of 0xf000 bytes, which is 61440.
    byte[] buffer = new byte[0xf000];
    long total = 0;
    int n;
    // try-with-resources closes both the given stream and the output file, whether the loop ends
    // normally or by exception. After the call the caller must not reuse is.
    try (InputStream in = is; FileOutputStream out = new FileOutputStream(StringTool.getUnwrapped(dstPath)))
    {
      while ((n = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, n);
        total += n;
        // The percent is computed in long arithmetic before the int cast. For length 200000, after
        // one full read total is 61440, and 61440*100/200000 gives 30. A zero or negative length
        // sends no updates, and nothing caps the value at 100 if more bytes arrive than length
        // stated.
        if (length > 0 && listener != null) { listener.updateItem((int) (total * 100 / length)); }
      }
    }
    catch (IOException ioe)
    {
      System.err.println("File.copyB: " + dstPath + ": " + ioe);
    }
  }


  /**
   * Copies this file to the exact path dstFilePath, creating its directories first. By contrast,
   * copy keeps the source name inside a target directory.
   */
  public void copyToFile(String dstFilePath, boolean logAction)
  {
    if (FileTool.log != null) { log = FileTool.log; }
    log.add("File.copyToFile: src: " + getAbsolutePath() + " dst: " + dstFilePath);

    // This check runs after the log line, so a rejected call is still logged.
    if (!this.isFile()) { throw new IllegalArgumentException("File.copyTo: src must be a file."); }
    // Create the dstdir

    ca.bralevo.File dstDeepestDir = new ca.bralevo.File(dstFilePath).getDeepestDirectory();
    // dstFilePath is parsed as a file path. With no trailing separator, its directory part is
    // created: /d/sub/ for /d/sub/out.txt.
    dstDeepestDir.mkdirs();


    FileInputStream fis     = null;
    DataInputStream dis     = null;
    FileOutputStream fos    = null;
    DataOutputStream dos    = null;

    try
    {
      fis                  = new FileInputStream(this.getJavas());
      dis                  = new DataInputStream(fis);
    }

    catch (IOException ioe) {  doLogAction("File.copy: opening input: " + ioe); }


    try
    {
      if (debug) { doLogAction("dst: " + dstDeepestDir.getUnwrapped() + this.getName()); }

      // The stream opens the full destination path, so an existing file there is replaced.
      fos               = new FileOutputStream(StringTool.getUnwrapped(dstFilePath));
      dos               = new DataOutputStream(fos);
    }
    catch (IOException ioe) {  doErrAction("File.copy: opening output: " + ioe); }

    if ((dis == null) | (dos == null))
    {
      doLogAction("File.copy: NULL stream: dis: " + dis + " dos: "  + dos);
    }
    else
    {
       doCopy(dis,dos);
    }


    // Closing follows copy's order: output is flushed and closed before input. Errors go to
    // doErrAction, which also writes them to FileTool.log when that is set.
    try
    {
      if (dos != null) { dos.flush(); }
      if (dos != null) { dos.close(); }
      if (fos != null) { fos.close(); }
      if (dis != null) { dis.close(); }
      if (fis != null) { fis.close(); }
    }
    catch (IOException ioe) {  doErrAction("File.copy: While closing: " + ioe); }

  }


  /**
   * This is synchronised on this instance only, so two File objects that name the same source are
   * not serialised against each other.
   */
  public synchronized void copyToDir(String dstDirPath, boolean withLog)
  {
     ca.bralevo.File dstDir = new ca.bralevo.File(dstDirPath);

     // dstDirPath must already exist as a directory, so the constructor gave it a trailing
     // separator. copy therefore resolves it to itself and writes dstDirPath plus this file's
     // name.
     if (!dstDir.isDirectory()) { throw new IllegalArgumentException("File.copyTo: dst must be a directory"); }

     copy(this, dstDir, withLog);
  }


/**
 * The listener must be non-null, because updateItem is called after every chunk without a null
 * check.
 */
synchronized
  public void copyToDir(String dstDirPath, ProgressListener listener)
  {
    ca.bralevo.File dstDir = new ca.bralevo.File(dstDirPath);
    if (!this.isFile()) { throw new IllegalArgumentException("File.copyTo(2): src must be a file."); }
    long countTotal     = 0;
    // onePercent is the byte count for one percent. A 128000-byte file gives 1280.0, so after a
    // 64000-byte chunk the listener receives 50. For an empty file the loop ends before any
    // division takes place.
    double onePercent   = length() / 100.0;
    int percentComplete = 0;
    dstDir.getDeepestDirectory().mkdirs();
    FileInputStream fis     = null;
    DataInputStream dis     = null;
    FileOutputStream fos    = null;
    DataOutputStream dos    = null;
    
    try
    {
       fis                  = new FileInputStream(this.getJavas());
       dis                  = new DataInputStream(fis);
    }
    catch (IOException ioe) { System.err.println("File.copyTo(2): opening input: " + ioe); }

    try
    {
       fos               = new FileOutputStream(StringTool.getUnwrapped(dstDirPath));
       dos               = new DataOutputStream(fos);
    }
    catch (IOException ioe) { System.err.println("File.copyTo(2): opening output: " + ioe); }

    if ((dis == null) | (dos == null))
    {
       System.out.println("File.copyTo(2): NULL stream: dis: " + dis + " dos: "  + dos);
    }
    else
    {
       byte[] inBuff = new byte[64000];
       int inCount = 0;

       try
       {
          while ((inCount = dis.read(inBuff)) != -1)
          {
            dos.write(inBuff,0,inCount);
            dos.flush();
            countTotal      += inCount;
            listener.updateItem((int) (countTotal / onePercent));
          }
       }
       catch (IOException ioe) { System.err.println("File.copyTo(2): While copying: " + ioe); }
    }
    try
    {
       if (dos != null) { dos.flush(); }
       if (dos != null) { dos.close(); }
       if (fos != null) { fos.close(); }
       if (dis != null) { dis.close(); }
       if (fis != null) { fis.close(); }
    }
    catch (IOException ioe) { System.err.println("File.copyTo(2): While closing: " + ioe); }
  }

  /**
   * Deletes without printing and discards the result.
   */
  public void delete() { delete(false); }


/**
 * java.io.File.delete removes a directory only when it is empty, so use prune for whole trees. The
 * return value tells whether anything was removed.
 */
synchronized
  public boolean delete(boolean logAction)
  {
    boolean ret =  getJavas().delete();
    if (logAction) { System.out.println("File.delete(" + logAction + "): " + getAbsolutePath() + " : Deleted: " + ret); }
    return ret;
  }


/**
 * Removes every subdirectory tree directly under this directory. Files that sit directly in this
 * directory are left in place.
 */
synchronized
  public void deleteAllDirectories()
  {
    ca.bralevo.File[] flist = listFiles();
    if (flist != null)
    for (int i = 0; i < flist.length; i++)
    {
      if (debug) { System.out.println("deleteAllDirectories: current: " + flist[i].getAbsolutePath()); }
      // prune walks the whole subtree and removes it, files included.
      if (flist[i].isDirectory()) { prune(flist[i].getUnwrapped(),false); flist[i].delete(); }
      else
      {
        // Do nothing -- just skip files
      }
    }
  }

/**
 * Removes everything below javaFile depth-first and leaves javaFile itself in place.
 */
synchronized
  private  void deleteAllDirectories(java.io.File javaFile)
  {
    java.io.File[] flist = javaFile.listFiles();
    if (flist != null)
    for (int i = 0; i < flist.length; i++)
    {
      if (debug) { System.out.println("deleteAllDirectories: current: " + flist[i].getAbsolutePath()); }
      // Children are deleted before their directory because java.io.File.delete fails on a
      // non-empty directory.
      if (flist[i].isDirectory()) { deleteAllDirectories(flist[i]); flist[i].delete(); }
      else
      {
        flist[i].delete();
      }
    }

  }


   /**
    * Copies in 64000-byte chunks and flushes after each. An IOException ends the loop and is
    * printed, and the result is false; it is true when all bytes were copied.
    */
   public static boolean doCopy(DataInputStream dis, DataOutputStream dos)
   {
      byte[] inBuff  = new byte[64000];
      int    inCount = 0;
      try
      {
        // Neither stream is closed here; callers close both after this returns, whatever the
        // result.
        while ((inCount = dis.read(inBuff)) != -1)
        {
          dos.write(inBuff,0,inCount);
          dos.flush();
          if (debug) { if (verbose) {  System.out.println("Wrote: " + inCount + " bytes."); } }
        }
      }
      catch (IOException ioe) { System.err.println("File.doCopy: While copying: " + ioe); return false; }
      return true;
   }


  /**
   * The message goes to FileTool.log when that is set, and to standard error in every case.
   */
  public static void doErrAction(String error)
  {
    TextFile tfLog = FileTool.log;
    if (tfLog != null) { tfLog.add(error); }
    System.err.println(error);
  }

 /**
  *The to-be-customized method to handle change of an action
  */
  public static void doLogAction(String current)
  {

  }


/**
 * Leaves an empty directory at this path: prune deletes the directory and all its contents, then
 * mkdir creates it again.
 */
synchronized
  public void empty()
  {
    prune(getAbsolutePath(),false);
    // mkdir creates only the last path element; that is enough because prune left the parent in
    // place.
    mkdir();
  }


  public boolean exists()
  {
    return getJavas().exists();
  }


  /**
   * Returns the stored text, which can carry surrounding quotes. Hand it to this class's
   * constructor, or use getUnwrapped, rather than passing it to java.io directly.
   */
  public String getAbsolutePath()
  {
    return absPath;
  }


   /**
    * One letter each for read, write and execute access by the running process. A readable,
    * executable file that cannot be written gives "R-X".
    */
   public String getAppPermissionsString()
   {
      String permissionString = "";
      permissionString += (canRead()    ? "R" : "-");
      permissionString += (canWrite()   ? "W" : "-");
      permissionString += (canExecute() ? "X" : "-");
      return permissionString;
   }

    /**
     * Paths.get receives the unwrapped text, so no quotes reach the nio layer.
     */
    public Path getAsPath() { return Paths.get(getUnwrapped()); }

    /**
     * Reads from the list built by the last getBasicAttributes call. Index 0 is the creation time,
     * through index 7 for the size.
     */
    public String getBasic(int i) { return basicAttributes.get(i); }

    /**
     * Builds a fresh list on each call and stores it in basicAttributes for the getBasic
     * accessors.
     */
    public List<String> getBasicAttributes()
   {
     basicAttributes = new ArrayList<String>();
     Path path       = getAsPath();

     BasicFileAttributes rfa = null;
     try
     {
       // Files.readAttributes follows symbolic links by default, so isSymbolicLink reports false
       // for a link that resolves.
       rfa  = Files.readAttributes(path,BasicFileAttributes.class);
       basicAttributes.add("" + rfa.creationTime());
       basicAttributes.add("" + rfa.lastAccessTime());
       basicAttributes.add("" + rfa.lastModifiedTime());
       basicAttributes.add("" + rfa.isDirectory());
       basicAttributes.add("" + rfa.isOther());
       basicAttributes.add("" + rfa.isRegularFile());
       basicAttributes.add("" + rfa.isSymbolicLink());
       basicAttributes.add("" + rfa.size());

     }
     catch (IOException ioe) { /* Unreadable attributes leave the list empty */ }

     return basicAttributes;
   }

   public boolean getBasicIsDirectory()
   {
     // Index size-5 is the isDirectory entry, index 3 of the eight. If the read failed the list is
     // empty and this throws IndexOutOfBoundsException.
     boolean ret   =  basicAttributes.get(basicAttributes.size() - 5).equals("true");
     return ret;
   }

   /**
    * The last of the eight entries is the size in bytes. An empty list, left by a failed read,
    * makes the index -1 and get throws. Calling this before any getBasicAttributes call throws
    * NullPointerException.
    */
   public long getBasicSize()
   {
     long ret    =  Long.parseLong(basicAttributes.get(basicAttributes.size() - 1));
     return ret;

   }

   /**
    * Six entries: the path as stored, the size in bytes or "GET" for a directory, the R, W and X
    * letters, and the last-modified value passed through Time.longToYMD.
    */
   public List<String> getBasicStats()
   {
    // The list is built only on the first call, so later changes to the file do not appear in the
    // returned list.
    if (basicStats == null)
    {
        basicStats = new ArrayList<String>();

        basicStats.add(getAbsolutePath());
        basicStats.add(isDirectory() ? "GET" : ("" + length()));
        basicStats.add(canRead()  ? "R" : "-");
        basicStats.add(canWrite() ? "W" : "-");
        basicStats.add(canExecute() ? "X" : "-");
        basicStats.add(ca.bralevo.misc.Time.longToYMD("" + getLastModified()));
    }
    return basicStats;
   }

   /**
    * Reads the whole file into one array sized from length().
    */
   public byte[] getBytes()
   {
     if (debug) { System.out.println("File.getBytes: Reading file bytes: " + getAbsolutePath()); }
     // length() returns a long that is cast to int here, and readFully below fills exactly that
     // many bytes.
     byte[] ret = new byte[(int) length()];

     FileInputStream fis  = null;
     DataInputStream dis  = null;
     try
     {
       fis                = new FileInputStream(getJavas());
       dis                = new DataInputStream(fis);
     }
     catch (FileNotFoundException fnfe) { System.err.println("File.getBytes: File not found: " + fnfe); }


     // If the file is shorter than the array when read, readFully throws EOFException, which is an
     // IOException. That is printed, and the rest of the array stays zero.
     try { dis.readFully(ret); }
     catch (IOException exc) { System.err.println("File.getBytes: IOException: " + exc); }

     try { dis.close(); fis.close(); }
     catch (IOException exc) { System.err.println("File.getBytes: Unable to close: " + exc); }

     return ret;
   }

  /**
   * Returns this when the path ends with a separator. Otherwise it returns a new File for the text
   * up to and including the last separator: "/home/demo/demotest/put.into" gives
   * "/home/demo/demotest/". The slash form is tried before the backslash form.
   */
  public ca.bralevo.File getDeepestDirectory()
  {
    String str = getUnwrapped();
    // With no separator at all, lastIndexOf gives -1, so the substring is empty and the
    // constructor maps "" to the working directory.
    if (str.endsWith("/") | str.endsWith("\\")) { return this; } // Return ourself
    if (str.contains("/")) { return new ca.bralevo.File(str.substring(0,str.lastIndexOf("/")+1));}
    // Assume windows
    return new ca.bralevo.File(str.substring(0,str.lastIndexOf("\\")+1));
  }

  /**
   * getName drops the trailing separator, so for /home/demo/demotest/put.into this gives demotest.
   */
  public String getDeepestDirectoryName()
  {
    return getDeepestDirectory().getName();
  }

  /**
   * Lists only the direct child directories of path, ordered by Sort.getSortedByName and rebuilt
   * as File objects from the names it returns. An empty or unreadable directory gives an empty
   * list.
   */
  public static List<File> getDirs(String path)
  {
    File f                  = new File(path);
    File[] list             = f.listFiles();
    List<File> locList      = new ArrayList<File>();

    for (int i = 0; list != null && i < list.length; i++)
    {
        if (list[i].isDirectory()) { locList.add(list[i]); }
    }

    File[] locArray   = new File[locList.size()];
    for (int i = 0; i < locList.size(); i++)
    {
       File loc = locList.get(i);
       locArray[i] = loc;
    }

    // Sort takes an array, hence the copy out of locList above. It returns path strings, which are
    // wrapped as File objects again here.
    List<String> files      = Sort.getSortedByName(locArray);
    List<File> sortedFiles  = new ArrayList<File>();
    for (int i = 0; i < files.size(); i++)
    {
        sortedFiles.add(new File(files.get(i)));
    }

    return sortedFiles;
  }


  /**
   * Adds up the lengths of every non-directory entry under pathname, descending into each
   * subdirectory. Directories themselves add nothing, and an unreadable one adds 0 because
   * listFiles returns an empty array.
   */
  public static long getDirSize(String pathname)
  {
    long dirSize       = 0;
    File parent        = new File(pathname);
    File[] list        = parent.listFiles();
    if (list != null)
    for (int i = 0; i < list.length; i ++)
    {
       if (list[i].isDirectory())
       {
         dirSize += getDirSize(list[i].getAbsolutePath());
       }
       else
       {
         dirSize += list[i].getLength();
       }
    }
    return dirSize;
  }


  /**
   * Returns null when the attributes cannot be read or the file system has no DOS view; both cases
   * are printed.
   */
  public DosFileAttributes getDOSAttributes()
  {
    Path thisPath = Paths.get(StringTool.getUnwrapped(getAbsolutePath()));
    DosFileAttributes atts = null;
    try { atts = Files.readAttributes(thisPath,DosFileAttributes.class); }
    catch (IOException ioe) { System.out.println("While attempting to get attributes: " + ioe); }
    catch (UnsupportedOperationException uoe) { System.err.println("DOS file attributes not supported:" + uoe); }

    return atts;
  }


  public String getDOSAttributesString()
  {
    String ret            = "";
    DosFileAttributes atts  = getDOSAttributes();
    // Four letters in R, H, S, A order. "----" stands for both all-clear and unreadable; a
    // read-only archive file gives "R--A".
    if (atts == null) { return "----"; }
    ret                  += (atts.isReadOnly() ? "R" : "-") + (atts.isHidden() ? "H" : "-");
    ret                  += (atts.isSystem() ? "S" : "-") + (atts.isArchive() ? "A" : "-");
    return ret;
  }

  /**
   * The text after the last dot of the whole unwrapped path, lower-cased, or "" when there is no
   * dot: "Main.JAVA" gives "java". Compare the result with lower-case arguments.
   */
  public String getExtension()
  {
    String absPathS = getUnwrapped();

    if (absPathS.lastIndexOf(".") != -1) { return absPathS.substring(absPathS.lastIndexOf(".")+1).toLowerCase(); }
    else { return ""; }
  }


  /**
   * Unlike the instance method, a path with no dot makes lastIndexOf return -1, so the whole
   * unwrapped path comes back lower-cased instead of "".
   */
  public static String getExtension(String pathName)
  {
    String pathNameS = StringTool.getUnwrapped(pathName);

    return pathNameS.substring(pathNameS.lastIndexOf(".")+1).toLowerCase();
  }


  /**
   * Same rule as the String overload, applied to f's unwrapped path.
   */
  public static String getExtension(ca.bralevo.File f)
  {
    String s = f.getUnwrapped();

    return s.substring(s.lastIndexOf(".")+1).toLowerCase();
  }


  /**
   * Returns null, after printing, when the file cannot be opened. The caller is responsible for
   * closing the stream.
   */
  public InputStream getFileInputStream()
  {
    InputStream ret = null;
      try { ret = new FileInputStream(getUnwrapped()); }
      catch(FileNotFoundException fnfExc) { System.err.println("File not found: " + getAbsolutePath()); }
    return ret;
  }


  public List<String> getFileLines()
  {
    return readFileLines(getAbsolutePath());
  }


  /**
   * The whole path without the extension of its name: "/a/b.tar.gz" gives "/a/b.tar".
   */
  public String getMinusExtension()
  {
    String path = getUnwrapped();
    String name = getName();
    return name.contains(".") ? path.substring(0, path.length() - (name.length() - name.lastIndexOf("."))) : path;
  }

  /**
   * Alias of getFileNameOnly.
   */
  public String getFilenameOnly()
  {
    return getFileNameOnly();
  }

  /**
   * The name up to its last dot: "archive.tar.gz" gives "archive.tar" and ".bashrc" gives "". A
   * name with no dot comes back whole.
   */
  public String getFileNameOnly()
  {
    String fileName = getName();
    if (fileName.contains(".")) { fileName = fileName.substring(0,fileName.lastIndexOf(".")); }
    return fileName;
  }


  /**
   * Lists direct child regular files only, sorted the same way as getDirs.
   */
  public static List<File> getFiles(String path)
  {
    List<File> locList  = new ArrayList<File>();
    File f              = new File(path);
    File[] list         = f.listFiles();

    for (int i = 0; list != null && i < list.length; i++)
    {
        if (list[i].isFile()) { locList.add(list[i]); }
    }

    File[] locArray = new File[locList.size()];
    for (int i = 0; i < locList.size(); i++)
    {
       File loc = locList.get(i);
       locArray[i] = loc;
    }

    // Utilize sort tools to return a sorted list
    List<String> files      = Sort.getSortedByName(locArray);
    List<File> sortedFiles  = new ArrayList<File>();
    for (int i = 0; i < files.size(); i++)
    {
        sortedFiles.add(new File(files.get(i)));
    }
    return sortedFiles;
  }


  /**
   * forExtension is compared with the lower-cased extension, which has no leading dot. So "java"
   * matches Main.JAVA, but ".java" and "JAVA" match nothing.
   */
  public static List<File> getFiles(String path, String forExtension)
  {
    List<File> locList  = new ArrayList<File>();
    File f              = new File(path);
    File[] list         = f.listFiles();

    for (int i = 0; list != null && i < list.length; i++)
    {
        if (list[i].isFile() && list[i].getExtension().equals(forExtension)) { locList.add(list[i]); }
    }

    // Turn List of For Extension into an array of For Extensions before sending to get sorted
    File[] locArray = new File[locList.size()];
    for (int i = 0; i < locList.size(); i++)
    {
       File loc = locList.get(i);

       locArray[i] = loc;
    }

    // Utilize sort tools to return a sorted list
    List<String> files      = Sort.getSortedByName(locArray);
    List<File> sortedFiles  = new ArrayList<File>();
    for (int i = 0; i < files.size(); i++)
    {
        sortedFiles.add(new File(files.get(i)));
    }
    return sortedFiles;
  }


  public String getGroup()
  {
    return getPOSIXGroup();
  }


  /**
   * Builds a new java.io.File from the unwrapped path on every call; none is kept.
   */
  public java.io.File getJavas()
  {
     java.io.File ret =  new java.io.File(getUnwrapped());
     return ret;
  }


  /**
   * Milliseconds since the epoch, or 0 when the file does not exist, as java.io.File.lastModified
   * reports.
   */
  public long getLastModified()
  {
     return getJavas().lastModified();
  }


  /**
   * "D" + yyyy-MM-dd + "T" + HH:mm:ss:S + "Z" + offset, in GMT (the form Internet.getLastModified
   * gives a server's date); a missing file gives the epoch.
   */
  public String getTecLastModified()
  {
     // In the time pattern, "S" prints one digit of fraction, the tenths of a second. Because the
     // zone is GMT, the "Z" pattern always prints +0000.
     java.time.ZonedDateTime utc = java.time.ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(lastModified()), java.time.ZoneId.of("GMT"));
     return "D" + utc.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd")) + "T" + utc.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss:S")) + "Z" + utc.format(java.time.format.DateTimeFormatter.ofPattern("Z"));
  }


  public long getLength()
  {
     return length();
  }


  /**
   * Returns the last path element, ignoring a trailing separator: "/a/b/" gives "b", "/" gives ""
   * and "F:\\projects\\x.java" gives "x.java". Backslashes are checked first, so a path that
   * contains both kinds is split at its last backslash.
   */
  public String getName()
  {
     String ret      = "";
      String pathS  = getUnwrapped();
      if (pathS.contains("\\"))
      {
        if (!pathS.endsWith("\\")) { ret = pathS.substring(pathS.lastIndexOf("\\")+1); }
        else // Need to jettison the trailing slash and deal with root dirs
        {
           pathS = pathS.substring(0,pathS.length()-1);
           // A drive root such as "C:\\" shrinks to "C:", which has no name.
           if (pathS.contains(":") && pathS.length() == 2) { ret = ""; }
           else { ret = pathS.substring(pathS.lastIndexOf("\\")+1); }
        }
      }
      else if (pathS.contains("/"))
      {
        // Last char is a slash check for root dirs
        if (pathS.endsWith("/"))
        {
           pathS                = pathS.substring(0,pathS.length()-1);
           if (pathS.length() == 0)  { ret = ""; }
           else { ret = pathS.substring(pathS.lastIndexOf("/")+1); }
        }
        else { ret = pathS.substring(pathS.lastIndexOf("/")+1); }
      }
      else // No slashes in the path -- The filename is only in pathString
      {
        ret = pathS;
      }
      return ret;
  }


  /**
   * Returns the child directory with the greatest lastModified, with the first listed winning
   * ties. Returns null when the directory is empty or unreadable, or holds only files.
   */
  public static ca.bralevo.File getNewestDirectory(String parentDirPath)
  {
    ca.bralevo.File newestFile  = null;
    ca.bralevo.File current     = null;

    File pFile                = new File(parentDirPath);
    File[] files              = pFile.listFiles();
    if (files != null && files.length > 0)
    {
         for (int i = 0; i < files.length; i++)
         {
           if (files[i].isDirectory())
           {
             if (newestFile == null) { newestFile = files[i]; }
             else
             {
                current = files[i];
                boolean isMoreCurrent = (current.lastModified() > newestFile.lastModified());

                if (isMoreCurrent)
                {
                   newestFile = current; // Swap it
                }
             }
           }
         }
      return newestFile;
    }
    else { return null; } // No files to check
  }


  /**
   * Same scan as getNewestDirectory over regular files only; returns null when there are none.
   */
  public static ca.bralevo.File getNewestFile(String parentDirPath)
  {
    ca.bralevo.File newestFile  = null;
    ca.bralevo.File current     = null;

    File pFile                = new File(parentDirPath);
    File[] files              = pFile.listFiles();
    if (files != null && files.length > 0)
    {
         for (int i = 0; i < files.length; i++)
         {
           if (files[i].isFile())
           {
             if (newestFile == null) { newestFile = files[i]; }
             else
             {
                current = files[i];
                boolean isMoreCurrent = (current.lastModified() > newestFile.lastModified());

                if (isMoreCurrent)
                { newestFile = current; } // Swap it
              }
           }
         }
      return newestFile;
    }
    else { return null; } // No files to check
  }

  /**
   * Produces a directory name that is not yet in use. A path that does not exist comes back
   * unchanged apart from a trailing separator, in getDoubleQuoted form.
   */
  public static String getNextDirectoryName(String startDirName)
  {
    String baseName = "";
    String retVal   = startDirName;
    File d          = new File(startDirName);
    if (! d.exists())
    {
      retVal = d.getUnwrapped();
      if (retVal.contains("\\") && (!retVal.endsWith("\\"))) { retVal += "\\"; }
      else if (retVal.contains("/") && (!retVal.endsWith("/"))) { retVal  += "/"; }
      retVal = StringTool.getDoubleQuoted(retVal);
      return retVal;
    }

    // For an existing directory the constructor added a trailing separator, so getParent returns
    // the directory that holds it: /x/test/ gives /x/.
    File parentFile = d.getParent();
    baseName        = d.getFilenameOnly();
    String ext      = d.getExtension();

    // A name that already carries a counter is bumped, so "test (1)" becomes "test (2)". The new
    // name is checked again by recursion until a free one is found.
    if ((baseName.contains(" (") && (baseName.contains(")"))))
    {
      // The text between the last " (" and the last ")" must parse as an int. An existing name
      // such as "notes (draft)" makes Integer.valueOf throw NumberFormatException.
      String iterS      = baseName.substring(baseName.lastIndexOf(" (") + 2,baseName.lastIndexOf(")"));
      String baseNameS  = baseName.substring(0,baseName.lastIndexOf("(") + 1);
      int    iterI      = Integer.valueOf(iterS).intValue();
      iterI++;

      String newName    = parentFile.getUnwrapped() + baseNameS + iterI + ")";
      if (!ext.equals("")) { newName += "." + ext; }
      return getNextDirectoryName(newName);
    }
    else
    {
      // A name without a counter gets " (1)" before its extension, so /x/test.dir becomes /x/test
      // (1).dir.
      String newName    = parentFile.getUnwrapped() + baseName + " (1)";
      if (!ext.equals("")) { newName += "." + ext; };
      ca.bralevo.File newFile = new ca.bralevo.File(newName);
      if (newFile.exists()) { return getNextDirectoryName(newName); }
      // When " (1)" is free, the name is returned directly, without getDoubleQuoted, with a
      // separator added only when there is no extension. The two return paths therefore give text
      // in different forms.
      if (ext.equals("")) { newName += separator; }// Avoid non-extensions
      return newName;
    }
  }


  /**
   * Existing directories are handed to getNextDirectoryName. A file is numbered within its own
   * directory: for an existing /x/a.txt, the first free name among /x/a (1).txt, /x/a (2).txt and
   * so on is returned in getAbsolutePath form. A name not yet in use comes back at once.
   */
  public static String getNextFileName(String startFileName)
  {
    String baseName = "";
    String retVal   = startFileName;
    File d          = new File(startFileName);

    if (d.isDirectory()) { return getNextDirectoryName(startFileName); }
    File parentFile = d.getDeepestDirectory();
    baseName        = d.getFilenameOnly();
    String ext      = d.getExtension();

    if (d.exists())
    {
      if ((baseName.contains(" (") && (baseName.contains(")"))))
      {
        String iterS      = baseName.substring(baseName.lastIndexOf(" (") + 2,baseName.lastIndexOf(")"));
        String baseNameS  = baseName.substring(0,baseName.lastIndexOf("(") + 1);
        int    iterI      = Integer.valueOf(iterS).intValue();
        iterI++;

        String newName    = parentFile.getUnwrapped() + baseNameS + iterI + ")";
        if (!ext.equals("")) { newName += "." + ext; }
        return getNextFileName(newName);
      }
      else
      {
        String newName    = parentFile.getUnwrapped() + baseName + " (1)";
        if (!ext.equals("")) { newName += "." + ext; };
        return getNextFileName(newName);
      }
    }
    else
    {
      retVal            = d.getAbsolutePath();
    }
    return retVal;
  }


  public static ca.bralevo.File getOldestDirectory(String parentDirPath)
  {
    FileTime oldestTime       = null;
    FileTime dirFT            = null;
    File oldestFile           = null;
    File f                    = new File(parentDirPath);
    File[] dirContents        = f.listFiles();

    if (dirContents != null && dirContents.length > 0)
    {
         for (int i = 0; i < dirContents.length; i++)
         {
           File cFile = dirContents[i];
           if (cFile.isDirectory())
           {
             if (oldestFile == null)
             {
               oldestFile = dirContents[i];
               continue;
             }
             try
             {
                Path pathObj  = Paths.get(oldestFile.getUnwrapped());
                // Times are read without following links, so a symbolic link to a directory is
                // judged by the link's own modification time.
                oldestTime    = Files.getLastModifiedTime(pathObj,LinkOption.NOFOLLOW_LINKS);
                oldestTime.to(TimeUnit.DAYS);
                Path pathC    = Paths.get(cFile.getUnwrapped());
                dirFT         = Files.getLastModifiedTime(pathC,LinkOption.NOFOLLOW_LINKS);
             }
             catch (IOException e) {}
             if (oldestTime != null && dirFT != null)
             {
                dirFT.to(TimeUnit.DAYS);
                int comp = dirFT.compareTo(oldestTime);
                if (comp == -1) // cFile is older than the oldestFile
                {
                   oldestFile  = cFile;
                }
             }
           }
         }
       return oldestFile; // Send it out...
    }
    // No files
    return null;
  }


  /**
   * Returns the oldest regular file by lastModified, with the first listed winning ties, or null
   * when there are no regular files.
   */
  public static ca.bralevo.File getOldestFile(String parentDirPath)
  {
    File f                    = new File(parentDirPath);
    File[] dirContents        = f.listFiles();
    List<File> fileList       = new ArrayList<File>();
    File oldestFile           = null;


    if (dirContents != null && dirContents.length > 0)
    {
        for (int i = 0; i < dirContents.length; i++)
        {
            File cFile = dirContents[i];
            if (cFile.isFile())
            {
               fileList.add(cFile);
            }
        }
    }

    if (fileList.size() != 0)
    {
       if (fileList.size() == 1)
       {
          oldestFile = fileList.get(0);
          return oldestFile; // Only file in the dir...
       }
       else // There is more than one to examine...
       {
            oldestFile  = fileList.get(0); // Get the first one as default for 'oldest'
            for (int i = 1; i < fileList.size(); i++)
            {
               long compareTo    = fileList.get(i).lastModified();
               // Only a strictly older file replaces the candidate, so equal times keep the
               // earlier one.
               if (compareTo < oldestFile.lastModified()) // Older...
               {
                 oldestFile = fileList.get(i);
                 continue;
               }

            }
            return oldestFile; // Send it out...
       }
    }
    // No files
    return null;
  }


  public String getOwner()
  {
    return getPOSIXOwner();
  }


  /**
   * Returns the parent of the deepest directory. For a directory path ending in a separator that
   * is the directory above it: /x/test/ gives /x/. For a file path it is the directory above the
   * one holding the file: /home/demo/demotest/put.into gives /home/demo/.
   */
  public File getParent()
  {
    // The split character is chosen from the whole path: any '/' means slashes are used; otherwise
    // backslashes are.
    boolean hasSlash      = getUnwrapped().contains("/");

    // Step 1 - Get the deepest dir
    String deepestDir     = this.getDeepestDirectory().getUnwrapped();
    String parentRawDir   = "";
    if ((deepestDir.endsWith("/") || deepestDir.endsWith("\\")))
    {
       // Getting parent...ignore the last slash on dir
       deepestDir           = deepestDir.substring(0,deepestDir.length()-1);

       // Step 2 - get the parent from the deepestDir
       if (hasSlash) { parentRawDir  = deepestDir.substring(0,deepestDir.lastIndexOf("/")+1); }
       else { parentRawDir  = deepestDir.substring(0,deepestDir.lastIndexOf("\\")+1); }
    }
    // An empty result, as for "/" itself, falls back to a root.
    if (parentRawDir.equals(""))
    {
        if (separator.equals("\\"))
        {
           java.io.File f         = new java.io.File(".");
           String currentPath     = f.getAbsolutePath();
           // On Windows the root is the first three characters of the working directory's absolute
           // path, such as "C:\\".
           parentRawDir           = currentPath.substring(0,3); // Root...
        }
        else // Correct for Linux roots
        {
            parentRawDir          = "/";
        }
    }
    return new ca.bralevo.File(parentRawDir);
  }


    public String getParentDirectoryName()
    {
        return getParent().getName();
    }


   /**
    * One letter per tested bit, in R, W, X order, from bits 0, 1 and 2 of a BitSet built from the
    * argument, with "-" for each clear bit.
    */
   public static String getPermissionString(int octalPermissions)
   {
      String permissionString = "";
      BitSet permissions      = new BitSet(octalPermissions);
      permissionString += (permissions.isSet(0) ? "R" : "-");
      permissionString += (permissions.isSet(1) ? "W" : "-");
      permissionString += (permissions.isSet(2) ? "X" : "-");
      return permissionString;
   }


   /**
    * Returns null when the attributes cannot be read. On a file system without POSIX support,
    * Files.readAttributes throws UnsupportedOperationException, which is not caught here.
    */
   public PosixFileAttributes getPOSIXAttributes()
   {
     Path thisPath = getAsPath();
     PosixFileAttributes atts = null;
     try { atts = Files.readAttributes(thisPath,PosixFileAttributes.class); }
     catch (java.io.IOException ioe) { System.out.println("Couldn't retrieve POSIX attributes for: " + getAbsolutePath()); }

     return atts;
   }

   /**
    * The owner name, group name and nine-character permission text, for example
    * "root,wheel,rw-r--r--".
    */
   public String getPOSIXAttributesCSV()
   {
     String ret      = "";
     PosixFileAttributes atts = getPOSIXAttributes();
     ret            += atts.owner().getName() + ",";
     ret            += atts.group().getName() + ",";
     ret            += PosixFilePermissions.toString(atts.permissions());
     return ret;
   }

/**
 * These three read the attributes afresh on each call and require getPOSIXAttributes to return
 * non-null.
 */
public String getPOSIXOwner() { return getPOSIXAttributes().owner().getName(); }
public String getPOSIXGroup() { return getPOSIXAttributes().group().getName(); }
public String getPOSIXPermissions() { return PosixFilePermissions.toString(getPOSIXAttributes().permissions()); }


    /**
     * Concatenates getPermissionString for owner, group and other into nine upper-case letters.
     */
    public static String getPOSIXPermissionString(int ownerMode, int groupMode, int otherMode)
    {
      String posixString = "";
      posixString  = getPermissionString(ownerMode);
      posixString += getPermissionString(groupMode);
      posixString += getPermissionString(otherMode);
      return posixString;
    }

   /**
    * Returns "/" for a path starting with a slash; otherwise the first three characters, such as
    * "C:\\" for "C:\\dir\\x.txt". A path shorter than three characters makes substring throw.
    */
   public String getRoot()
   {
      String absP = getUnwrapped();
      if (absP.startsWith("/")) { return "/"; }
      else { return absP.substring(0,3); }
   }


   /**
    * The first character of the unwrapped path, such as the drive letter of a Windows path.
    */
   public char getRootChar()
   {
       return getUnwrapped().charAt(0);
   }

   /**
    * Same rule as getRoot, applied to the argument; the instance's own path is not consulted.
    */
   public String getRootOf(String pathOrFileName)
   {
      String absP = StringTool.getUnwrapped(pathOrFileName);

      if (absP.startsWith("/")) { return "/"; }
      else { return absP.substring(0,3); }
   }


  /**
   * The name without its final extension: "/src/a/Main.java" gives "Main".
   */
  public static String getClassNameFrom(String pathAndName)
  {
     pathAndName = new File(pathAndName).getName();
     // Got the filename - Calculate className
     if (pathAndName.contains("."))
     {
        pathAndName = pathAndName.substring(0,pathAndName.lastIndexOf("."));
     }
     return pathAndName;
  }


  /**
   * Helper method to work on a File object for its length.
   * See File.length() if this File is a file.
   * @see File#length()
   */
  public long getSize()
  {
    if (isFile()) { return length(); }
    return getSize(getAbsolutePath());
  }


  /**
   * A file gives its length. Anything else is summed over its tree, and a missing path gives 0
   * because its listing is empty.
   */
  public static long getSize(String fileOrDirPath)
  {
    ca.bralevo.File current  = new File(fileOrDirPath);
    // Prints on every call while debug is on, which is the default.
    if (debug) { System.out.println("File.length: " + fileOrDirPath + " : " + current.isFile()); }

    if (current.isFile()) { return current.length(); }
    else
    {
      long length     = 0;
      ca.bralevo.File[] list   = current.listFiles();
      if (list != null)
      for (int i = 0; i < list.length; i++)
      {
         if (list[i].isFile())
         {
            length     += list[i].getLength();
         }
         else
         {
            // Subdirectories are summed through getDirSize, which gives the same total as
            // recursing here would.
            length     += getDirSize(list[i].getUnwrapped());
         }
      }
      return length;
    }
  }


  ////////
  // Sort Utilities
  ///////

  public static List<ca.bralevo.File> getSorted(List<ca.bralevo.File> files)
  {
    // Sorts by absolute path text through Sort.sort and rebuilds each File from its string. The
    // input list itself is not reordered.
    List<String> fileNames  = new ArrayList<String>();
    for (int i = 0; i < files.size(); i++)
    {
      fileNames.add(files.get(i).getAbsolutePath());
    }

    // Turn into List
    List<String> sortedNames  = Sort.sort(fileNames);
    List<ca.bralevo.File> sortedFiles = new ArrayList<ca.bralevo.File>();

    for (int i = 0; i < sortedNames.size(); i++)
    {
      String current  = sortedNames.get(i);
      ca.bralevo.File sortedFile  = new File(current);
      sortedFiles.add(sortedFile);
    }

    return sortedFiles;
  }

/**
 * Returns all sub-directories, recursively
 */
public static List<File> getSubDirs(String startPath)
{

   // A depth-first listing in which each directory is followed at once by all of its descendants,
   // as in a, a/b, a/b/c, d. Siblings keep the unsorted order of listFiles.
   ca.bralevo.File d  = new File(startPath);
   File[] files           = d.listFiles();

   List<File> subDirs     = new ArrayList<File>();
   if (files != null)
   for (int i = 0; i < files.length; i++)
   {
     File current         = files[i];
     if (current.isDirectory())
     {
       subDirs.add(current);
       List<File> lower   = getSubDirs(current.getAbsolutePath());
       for (int l = 0; l < lower.size(); l++)
       {
           subDirs.add(lower.get(l));
       }
     }
   }
   return subDirs;
}

  /**
   * Both paths must be existing directories. After each is given a trailing separator, the result
   * is srcPath with blockPath's character count removed from the front: "/p/src/ca" under "/p/src"
   * gives "ca/". The prefix itself is not compared.
   */
  public static String getSubPath(String srcPath, String blockPath)
  {
    if (! (new ca.bralevo.File(srcPath)).isDirectory()) { throw new IllegalArgumentException("src is not a directory"); }
    if (! (new ca.bralevo.File(blockPath)).isDirectory()) { throw new IllegalArgumentException("root is not a directory"); }

    // The arguments are used as given, without unwrapping.
    if (!srcPath.endsWith(separator)) { srcPath = srcPath + separator; }
    if (!blockPath.endsWith(separator)) { blockPath = blockPath + separator; }
    return srcPath.substring(blockPath.length());
  }


  /**
   * Returns the directory part of path relative to root, ending in a separator, or "" for a file
   * directly in root.
   */
  public static String getSubPath(File path, String root)
  {
    String ret = "";

    if (! path.isFile())
    {
      throw new IllegalArgumentException("Specified ca.bralevo.File is a directory -- must be a file in call to getSubPath(File,String root)");
    }

    File rFile = new File(root);
    if (!rFile.isDirectory()) { throw new IllegalArgumentException("root is not a directory"); }
    root = StringTool.getUnwrapped(root);
    if (!root.endsWith(separator)) { root = root + separator; }
    String pathName = path.getUnwrapped();
    ret = pathName.substring(root.length());

    if (ret.length() > 0)
    {
      // For "/p/src/ca/b/F.java" under root "/p/src", the tail "ca/b/F.java" is cut after its last
      // separator, giving "ca/b/".
      ret = ret.contains(separator) ? ret.substring(0,ret.lastIndexOf(separator)+1) : "";
      // If path begins with a separator it's artificially leading another. Jettison one
      ret = ret.startsWith(separator) ?  ret.substring(1) : ret;
    }

    // A non-empty result therefore always ends with the separator.
    ret = (ret.endsWith(separator) || ret.length() == 0) ? ret : (ret + separator); // Standardize ending

    return ret;
  }

  /**
   * Turns a dotted package, or a path in either separator style, into a relative path with the
   * platform separator and a trailing one: "ca.bralevo.icons" gives "ca/bralevo/icons/".
   */
  public static String getSubPath(String filepath)
  {
    // When there is no separator of either kind, dots are treated as separators, so a bare file
    // name such as "File.java" becomes "File/java/".
    String ret = (filepath.startsWith("/") || filepath.startsWith("\\")) ? filepath.substring(1) : filepath;
    if (ret.contains("\\")) { ret = StringTool.replaceAll(ret, "\\", separator); }
    else if (ret.contains("/")) { ret = StringTool.replaceAll(ret, "/", separator); }
    else { ret = StringTool.replaceAll(ret, ".", separator); }
    return ret.endsWith(separator) ? ret : ret + separator;
  }


  /**
   * Lines are read by TextFile from the unwrapped path.
   */
  public static List<String> getTextFile(String pathAndFileName)
  {
    return (new TextFile(StringTool.getUnwrapped(pathAndFileName))).getLines();
  }


  public static List<String> getTextFile(ca.bralevo.File sourceFile)
  {
    return (new TextFile(sourceFile.getUnwrapped())).getLines();
  }


  /**
   * Trims absPath in place before checking for quotes. Only one pair that wraps the whole text is
   * removed; a quote at one end only is kept.
   */
  public String getUnwrapped()
  {
    absPath = absPath.trim();
    if (absPath.startsWith("\"") && absPath.endsWith("\"")) { return absPath.substring(1,absPath.length()-1); }
    return absPath;
  }


  /**
   * Cuts at the first dot anywhere in the path, not the last dot in the name: "/a/b.tar.gz" gives
   * "/a/b". A path with no dot makes substring throw.
   */
  public String getPathWithoutExtensionUnquoted()
  {
     String s = getUnwrapped();
     return s.substring(0,s.indexOf("."));
  }


/**
 * On systems with "/" as separator the figure is for the root file system, whatever this path is.
 * Elsewhere it is for this path's partition, and java.io.File gives 0 for a path that does not
 * exist.
 */
public Long getUsableSpace()
{
   if (separator.equals("/")) { return new java.io.File("/").getUsableSpace(); }
   else { return getJavas().getUsableSpace(); }
}


/**
 * True when a file with the same base name and a ".class" extension sits in the same directory,
 * such as /src/Main.class beside /src/Main.java.
 */
public boolean hasMatchingClass()
{
   return (new ca.bralevo.File(getDeepestDirectory().getUnwrapped() + getFileNameOnly() + ".class")).exists();
}

/**
 * Returns the package declared in this source file, or an empty string.
 */
public String getPackagePart()
{
  // Step 1: get strings from file
  List<String> listStrings = getFileLines();
  // Uses the first trimmed line that starts with "package", so "package ca.bralevo;" gives
  // "ca.bralevo". That line must contain ';' or substring throws.
  for (int i = 0; i < listStrings.size(); i++)
  {
    String current = listStrings.get(i).trim();
    if (current.startsWith("package"))
    {
      String prefix = "package";
      String parsedPkg = current.substring(prefix.length(),current.indexOf(";"));
      return parsedPkg.trim();
    }
  }
  return "";
}

/**
 * Recognises only a trimmed line that starts with exactly "public static void main("; other
 * modifier orders or spacing are not matched.
 */
public boolean hasMain()
  {
    List<String> lines = getFileLines();
    for (int i = 0; i < lines.size(); i++)
    {
      String current = lines.get(i).trim();
      if (current.startsWith("public static void main(")) { return true; }
    }
    return false;
  }


/**
* Get the package as a partial path.
*/
public static String getPkgPathPart(String pkg)
{
  // "ca.bralevo" gives "ca/bralevo/" and a single name such as "util" gives "util/", both with the
  // platform separator. An empty package gives "", which getProjectPath checks for.
  if (pkg.equals("")) { return ""; }
  if (pkg.contains(".") && !pkg.endsWith("."))
  {
    pkg = pkg + "."; // Add an extra '.' to make the trailing '/'
    // Replace dots with slashes
    pkg = StringTool.replaceAll(pkg,".",separator);
    return pkg;
  }
  else
  {
    pkg = pkg + separator;
    return pkg;
  }
}


  /**
   * Returns the directory above the package tree. For "/p/src/ca/bralevo/File.java" in package
   * ca.bralevo this is "/p/src/". When the package path does not appear, the file's own
   * directory is used. The result is quoted.
   */
  public String getProjectPath()
  {
    String projectRootPartRaw = "";

    String pkgPath = getPkgPathPart(getPackagePart());

    String projectRootPartStr = "";
    // pkgPath uses the platform separator, so a path written in the other separator style does not
    // match and the fallback is used. The first occurrence of pkgPath fixes the cut point.
    if (!pkgPath.equals("") && getAbsolutePath().contains(pkgPath))
    {
      String raw = getUnwrapped();
      projectRootPartRaw = raw.substring(0,raw.indexOf(pkgPath));
    }
    else
    {
      projectRootPartRaw = getDeepestDirectory().getAbsolutePath();
    }
    return StringTool.getDoubleQuoted(projectRootPartRaw);
  }


   /**
    * ext must be lower case and dotless, because getExtension lower-cases: is("txt").
    */
   public boolean is(String ext)
   {
     return getExtension().equals(ext);
   }


   public boolean isC()
   {
     return getExtension().equals("c");
   }


   public boolean isCPP()
   {
     return getExtension().equals("cpp");
   }


   public boolean isDirectory()
   {
     return getJavas().isDirectory();
   }


   public boolean isFile()
   {
     return getJavas().isFile();
   }


   public boolean isHTML()
   {
      return getExtension().equals("html");
   }


   public boolean isJava()
   {
      return getExtension().equals("java");
   }


   public boolean isJar()
   {
      return getExtension().equals("jar");
   }


   /**
    * Scans testString left to right and returns the first character that appears in the chosen
    * list, widened to int, or -1 when none does. "/" selects the longer list; any other value
    * selects the Windows list. For "a*b" under "/" the result is 42, the code of '*'.
    */
   public static int isValidFileNameChar(String fileSystem, String testString)
   {
      String lin = "?~!&*-;:'\"<>/\\|\t\r\n";
      String win = "/\\;*?\"<>|";
      if (fileSystem.equals("/"))
      {
         for (int i = 0; i < testString.length(); i++)
         {
          for (int l = 0; l < lin.length(); l++)
          {
             if (testString.charAt(i) == lin.charAt(l)) { return lin.charAt(l); }
          }
         }
      }
      else // Do Windows
      {
         for (int i = 0; i < testString.length(); i++)
         {
          for (int l = 0; l < win.length(); l++)
          {
             if (testString.charAt(i) == win.charAt(l)) { return win.charAt(l); }
          }
         }
      }

      return -1;
   }


   public boolean isZip()
   {
      return getExtension().equals("zip");
   }


   /**
    * Milliseconds since the epoch, or 0 for a missing path; the same value as getLastModified.
    */
   public long lastModified()
   {
     return getJavas().lastModified();
   }


   /**
    * Returns -1 for a missing path. A directory gives the total from getDirSize, so this call can
    * walk a whole tree.
    */
   public long length()
   {
      if (!exists()) { return -1; }
      if (isDirectory()) { return getDirSize(getAbsolutePath()); }
      return getJavas().length();
   }


   /**
    * Wraps each child in a new File, so child directories get a trailing separator. A path that is
    * not a directory, or cannot be read, gives an empty array rather than null.
    */
   public ca.bralevo.File[] listFiles()
   {
     java.io.File[] files = getJavas().listFiles();
        if (files != null)
        {
          ca.bralevo.File[] locFiles = new File[files.length];
          for (int i = 0; i < files.length; i++)
          {
             locFiles[i] = new File(files[i]);
          }
          return locFiles;
        }
        else
        {
          return new File[0];
        }
   }


  public static ca.bralevo.File[] tecListRoots() { return listRoots(); }

  public ca.bralevo.File[] tecListFiles() { return listFiles(); }

  public ca.bralevo.File getParentFile() { return getParent(); }

  /**
   * Windows is detected from the os.name property; every other system gets the single root "/".
   */
  public static ca.bralevo.File[] listRoots()
  {
    String OS = System.getProperty("os.name").toLowerCase();
      if (OS.startsWith("win"))
      {
         java.io.File[] roots = java.io.File.listRoots();
         ca.bralevo.File[] files = new ca.bralevo.File[roots.length];
         for (int i = 0; i < roots.length; i++)
         {
           files[i] = new ca.bralevo.File(roots[i].getAbsolutePath());
         }

         return files;
      }
      else  // assume linux - Linux system has only one root: "/"
      {
         ca.bralevo.File[] ret = {new File("/")};
         return ret;
      }
   }


/**
 * Prints the absolute path, name and name without extension for a directory, a bare file name and
 * two absolute file paths, one in each separator style, then exits.
 */
public static void main(String[] argc)
{
  ca.bralevo.File test = new File("/projects/tec8/any/");
  System.out.println("AbsPath: " + test.getAbsolutePath());
  System.out.println("Name   : " + test.getName());
  System.out.println("NameOnly: " + test.getFilenameOnly());

  test = new File("Executable.java");
  System.out.println("AbsPath: " + test.getAbsolutePath());
  System.out.println("Name   : " + test.getName());
  System.out.println("NameOnly: " + test.getFilenameOnly());

  test = new File("/projects/tec8/any/Executable.java");
  System.out.println("AbsPath: " + test.getAbsolutePath());
  System.out.println("Name   : " + test.getName());
  System.out.println("NameOnly: " + test.getFilenameOnly());
  test = new File("F:\\projects\\tec8\\any\\Executable.java");
  System.out.println("AbsPath: " + test.getAbsolutePath());
  System.out.println("Name   : " + test.getName());
  System.out.println("NameOnly: " + test.getFilenameOnly());
  System.exit(0);
  System.exit(0);

   copyDir("\"F:\\GET_TEST\\dropin\\\"","\"F:\\GET_TEST\\demoTest\\\"");
   copyDir("\"F:\\GET_TEST\\dropin\\\"","\"F:\\GET_TEST\\otherTest\\\"");

   System.out.println("Equal: " + (new File("\"F:\\GET_TEST\\dropin\\\"").length() == new File("\"F:\\GET_TEST\\demoTest\\\"").length()));
   System.out.println("Equal: " + (new File("\"F:\\GET_TEST\\dropin\\\"").length() == new File("\"F:\\GET_TEST\\otherTest\\\"").length()));
   System.out.println("Equal: " + (new File("\"F:\\GET_TEST\\demoTest\\\"").length() == new File("\"F:\\GET_TEST\\otherTest\\\"").length()));

  System.exit(0);

  String lastChar = "test\\";
  System.out.println(lastChar.charAt(lastChar.length()-1) == '\\');
  String test2 = "c:\\test";
  System.out.println(test2.substring(0,3));

  File deepest = new File("/home/demo/demotest/put.into");
  System.out.println("deepest: " + deepest.getDeepestDirectory().getAbsolutePath());
  System.out.println("d.parent: " + deepest.getDeepestDirectory().getParent().getAbsolutePath());
  System.exit(0);

  File testFile = new File("f:\\test\\test.txt");
  System.out.println(testFile.getName());
  System.exit(0);

  // Unit Test File class
  String fileName = File.getNextFileName(new File("F:\\testfile").getAbsolutePath());
  System.out.println("Got: " + fileName);
  if (! new File(fileName).exists())
  {
    TextFile tf = new TextFile(fileName);
    tf.add(fileName);
  }


  String newFileName = File.getNextDirectoryName(new File("F:\\test\\").getAbsolutePath());
  System.out.println("Got: " + newFileName);
  if (! new File(newFileName).exists())
  {
    File nFile = new File(newFileName);
    nFile.mkdirs();
  }

  // Unit Test File Class
  String fileName1 = File.getNextFileName(new File("F:\\testfile.txt").getAbsolutePath());
  System.out.println("Got: " + fileName1);
  if (! new File(fileName1).exists())
  {
    TextFile tf = new TextFile(fileName1);
    tf.add(fileName1);
  }


  String newFileName1 = File.getNextDirectoryName(new File("F:\\test.dir\\").getAbsolutePath());
  System.out.println("Got: " + newFileName1);
  if (! new File(newFileName1).exists())
  {
    File nFile = new File(newFileName1);
    nFile.mkdirs();
  }

}


/**
 * Creates every directory in the given path, its last element included, and returns
 * java.io.File.mkdirs's result, which is false when the path already exists.
 */
public static boolean makeParentDirectory(String pathAndFileName)
{
   pathAndFileName = StringTool.getUnwrapped(pathAndFileName);
   java.io.File f = new java.io.File(pathAndFileName);
   return f.mkdirs();
}


/**
 * Returns whether something exists at the path afterwards, so a directory that was already there,
 * or even a file, also gives true.
 */
public boolean mkdir()
{
   getJavas().mkdir();
   return exists();
}


public static boolean mkdir(String pathName)
{
   ca.bralevo.File d = new File(pathName);
   return d.mkdir();
}


/**
 * Reports the same way as mkdir, but also creates any missing ancestors.
 */
public boolean mkdirs()
{
   getJavas().mkdirs();
   return exists();
}


public static boolean mkdirs(String pathName)
{
   ca.bralevo.File d = new File(pathName);
   return d.mkdirs();
}

  // Move Directory
synchronized
  public static void moveDir(String srcDir, String dstDir)
  {
      // replicate requires dstDir to already exist as a directory, and throws when a file is not
      // copied. The source is pruned only after replicate returns without throwing.
      replicate(srcDir,dstDir,false);
      // replication is finished, can destroy src
      prune(srcDir,false);
  }


  /**
   * Re-reads the attributes and prints them comma-separated with no line end; a failed read prints
   * nothing.
   */
  public void printBasicAttributes()
  {
    List<String> attrs = getBasicAttributes();
    for (int i = 0; i < attrs.size(); i++)
    {
      System.out.print(attrs.get(i));
      if (i < attrs.size() - 1) { System.out.print(","); }
    }
  }

  /**
   * Prints the four-letter DOS string with no line end.
   */
  public void printDOSAttributes()
  {
     System.out.print(getDOSAttributesString());
  }

  /**
   * Prints owner, group and permissions on one line, each read afresh.
   */
  public void printPOSIXAttributes()
  {
     System.out.print(getPOSIXOwner() + ",");
     System.out.print(getPOSIXGroup() + ",");
     System.out.println(getPOSIXPermissions());
  }


  /**
   * Deletes startDirPath and everything under it, files and subdirectories alike. Given a plain
   * file, it just deletes that file.
   */
  public static void prune(String startDirPath, boolean printResult)
  {

  ca.bralevo.File parent    = new File(startDirPath);
  // A symbolic link is not listed, so its target's contents are left alone and only the link
  // itself is deleted at the end.
  ca.bralevo.File[] files   = Files.isSymbolicLink(parent.getAsPath()) ? null : parent.listFiles();
  if (files != null)
  {
   // Remove the dirs first
   for (int i = 0; i < files.length; i++)
   {
     // Each subdirectory is removed by its own recursive call before the files at this level are
     // deleted.
     if (files[i].isDirectory())
     {
       prune(files[i].getAbsolutePath(),printResult);
     }
   }

    // Remove the files second
   for (int i = 0; i < files.length; i++)
   {
     if (files[i].isFile())
     {
       files[i].delete(printResult);
     }
   }

  }

  // This succeeds only once the directory is empty; any entry left behind keeps it in place, and
  // no result is reported.
  parent.delete();

  }


  public List<String> readLines()
  {
    return readFileLines(getAbsolutePath());

  }


  /**
   * Lines are read by TextFile from the unwrapped path.
   */
  public static List<String> readFileLines(String pathAndName)
  {
    return new TextFile(StringTool.getUnwrapped(pathAndName)).getLines();
  }

  // replicate the structure and files of root's src and put them into dst
  public static void replicate(String srcDir, String dstDir, boolean logAction)
  {
    File s  = new File(srcDir);
    File d  = new File(dstDir);

    if (! s.isDirectory()) { throw new IllegalArgumentException("File.replicate: src must be a directory"); }
    if (! d.isDirectory()) { throw new IllegalArgumentException("File.replicate: dst must be a directory"); }

    d.mkdirs(); // Assure destination exists

    File[] files  = s.listFiles();

    String srcStr = s.getUnwrapped();
    String dstStr = d.getUnwrapped();

    if (files != null && files.length > 0)
    {
      for (int i = 0; i < files.length; i++)
      {
         File current   = files[i];
         if (current.isDirectory())
         {
            // The relative part keeps the child's trailing separator: for src /s/ and child
            // /s/sub/ it is "sub/".
            replicateDirectory(srcStr,dstStr,current.getUnwrapped().substring(srcStr.length()),logAction);
          }
          else
          {
            // For /s/a.txt the relative part is "a.txt". The target /d/a.txt then resolves through
            // copy to directory /d/, keeping the name a.txt.
            String relFilePath = current.getUnwrapped().substring(srcStr.length());
            // Unlike copyDir, a failed copy stops the walk with IllegalStateException; files
            // already copied remain.
            if (!copy(current,new File(dstStr + relFilePath),logAction)) { throw new IllegalStateException("File.replicate: not copied: " + current.getAbsolutePath()); }
          }
      }
    }
  }

  /**
   * Recreates srcRoot + inSubPath under desRoot and copies its files. It recurses with sub-paths
   * that stay relative to srcRoot, not to the current level.
   */
  public static void replicateDirectory(String srcRoot, String desRoot, String inSubPath, boolean logAction)
  {
    File sr  = new File(srcRoot);
    File dr  = new File(desRoot);

    if (!sr.isDirectory()) { throw new IllegalArgumentException("File.replicateDirectory: src must be a directory"); }
    if (!dr.isDirectory()) { throw new IllegalArgumentException("File.replicateDirectory: dst must be a directory"); }

    String subPath  = inSubPath;
    // Ensures subPath joins cleanly with a child name, so "sub" becomes "sub/".
    if (!subPath.endsWith(separator)) { subPath += separator; } // Ensure the sub path ends with separator

    // Replicate the Directory Structure
    if (logAction) { System.out.println("Replicating directory: " + sr.getAbsolutePath() + " to: " + dr.getAbsolutePath());  }

    // 1) Duplicate outstanding Directory Structure
    File dRoot      = new File(dr.getUnwrapped() + subPath);
    // Created before the source is listed, so empty source directories are reproduced too.
    dRoot.mkdirs();

    // Examine Each dir And copy its content
    String trueSRoot  = sr.getUnwrapped();
    File thisSRoot    = new File(trueSRoot + subPath); //(5) List actual path as directories arise

    // Get the current directory listing
    File[] files      = thisSRoot.listFiles();
    // Replicate current directory

    if (files != null && files.length > 0)
    {
       for (int i = 0; i < files.length; i++)
       {
         File current = files[i];
         if (current.isDirectory())
         {
          // The full path below the root, such as "sub/inner/" for /s/sub/inner/. This is why the
          // root, rather than the current level, is passed down.
          String nextSubPath = current.getUnwrapped().substring(trueSRoot.length());
          replicateDirectory(trueSRoot,dr.getUnwrapped(),nextSubPath,logAction);
         }
         else
         {
            // Alter the sPath string
            String subName = current.getUnwrapped().substring((trueSRoot + subPath).length());
            // For /s/sub/a.txt the target is /d/sub/a.txt.
            File desFile    = new File(dr.getUnwrapped() + subPath + subName);
            // Now perform the copy
            if (!copy(current,desFile,logAction)) { throw new IllegalStateException("File.replicateDirectory: not copied: " + current.getAbsolutePath()); }
         }
       }
    }
  }


  /**
   * Replaces the file's contents with all of its lines except the first.
   */
  public static void removeFirstLine(ca.bralevo.File file)
  {
     // The lines are read before FileWriter opens the file, because opening it truncates the file.
     List<String> fileList = getTextFile(file);
     PrintWriter pw = null;
     try { pw = new PrintWriter(new FileWriter(file.getUnwrapped()),true); }
     catch (IOException ioe) { System.out.println("Unable to open file for writing: " + file.getAbsolutePath()); }
     // An empty file stays empty. Each kept line is written with the platform line separator.
     for (int i = 1; i < fileList.size(); i++) // Start at index 1
     {
        String line = fileList.get(i);
        pw.println(line);
     }
     pw.close();
  }


  /**
   * Drops the first line of every file with the given extension directly in rootPath, and in all
   * subdirectories when recursive is true. With recursive false, subdirectories fall to the else
   * branch and are skipped because they are not files.
   */
  public static void removeFirstLine(String rootPath, String forExtension, boolean recursive)
  {
    ca.bralevo.File root = new File(rootPath);
    File[] children = root.listFiles();
    for (int i = 0; i < children.length; i++)
    {
       boolean isDir = children[i].isDirectory();
       if (isDir & recursive) { removeFirstLine(children[i].getAbsolutePath(),forExtension,recursive); }
       else
       {
         // The static getExtension is used here. A name with no dot is therefore compared by its
         // whole lower-cased path and will not match an ordinary extension.
         if (children[i].isFile() && getExtension(children[i].getAbsolutePath()).equals(forExtension))
         {
             List<String> fileList = getTextFile(children[i]);
             List<String> newList  = new ArrayList<String>();
             for (int l = 1; l < fileList.size(); l++) // Start at index 1
             {
                 String    line       = fileList.get(l);
                 newList.add(line);
             }
             writeTextFile(children[i], newList);
         }
         else
         {
            // skip anything else
         }
       }
    }

  }


/**
 * The rename result is discarded, and this object keeps its old path afterwards, so use a new File
 * for the renamed file.
 */
public void renameTo(ca.bralevo.File newName)
{
    java.io.File piece = new java.io.File(StringTool.getUnwrapped(absPath));
    piece.renameTo(newName.getJavas());
}


/**
 * Same as the File overload, with the target given as text.
 */
public void renameTo(String newNamePathName)
{
   new java.io.File(getUnwrapped()).renameTo(new java.io.File(StringTool.getUnwrapped(newNamePathName)));

}

    /**
     * Sets one attribute through the "dos:" view. A file system without that view makes
     * Files.setAttribute throw UnsupportedOperationException, which is not caught.
     */
    public void setDOSArchive(boolean isArchive)
    {
      Path file = getAsPath();
      try { Files.setAttribute(file,"dos:archive",isArchive); }
      catch (IOException ioe) { System.err.println("Unable to set archive attribute for: " + getAbsolutePath()); }
    }

    /**
     * Each letter present sets its attribute and each absent letter clears one: "RA" makes the
     * file read-only and archive, and not hidden or system.
     */
    public void setDOSAttributes(String dosAttributesString)
    {
       setDOSReadOnly(dosAttributesString.contains("R"));
       setDOSHidden(dosAttributesString.contains("H"));
       setDOSSystem(dosAttributesString.contains("S"));
       setDOSArchive(dosAttributesString.contains("A"));
    }

    public void setDOSHidden(boolean isHidden)
    {
      Path file = getAsPath();
      try { Files.setAttribute(file,"dos:hidden",isHidden); }
      catch (IOException ioe) { System.err.println("Unable to set hidden attribute for: " + getAbsolutePath()); }
    }

    public void setDOSReadOnly(boolean isReadOnly)
    {
      Path file = getAsPath();
      try { Files.setAttribute(file,"dos:readonly",isReadOnly); }
      catch (IOException ioe) { System.err.println("Unable to set readonly attribute for: " + getAbsolutePath()); }
    }

    public void setDOSSystem(boolean isSystem)
    {
      Path file = getAsPath();
      try { Files.setAttribute(file,"dos:system",isSystem); }
      catch (IOException ioe) { System.err.println("Unable to set system attribute for: " + getAbsolutePath()); }
    }


   /**
    * java.io.File's one-argument setters change the owner's permission only, and the success flag
    * is discarded.
    */
   public void setExecutable(boolean isExecutable)
   {
      getJavas().setExecutable(isExecutable);
   }


   public void setReadable(boolean isReadable)
   {
      getJavas().setReadable(isReadable);
   }


  /**
   * Looks the group name up through the file system's principal service. A lookup failure is
   * printed and leaves the group as it was.
   */
  public void setPOSIXGroup(String groupName)
  {
      Path path = getAsPath();
      GroupPrincipal group = null;
      try { UserPrincipalLookupService prinUserService = path.getFileSystem().getUserPrincipalLookupService();
          group = prinUserService.lookupPrincipalByGroupName(groupName); }
      catch (IOException ioe) { System.err.println("Unable to lookup up principal (group): " + groupName + " : " + ioe); return; }

      try { Files.getFileAttributeView(path, PosixFileAttributeView.class).setGroup(group); }
      catch (IOException ioe) { System.err.println("Unable to set group for: " + getAbsolutePath() + " : " + ioe); }
  }


  /**
   * Follows the same pattern for the owner. Any IOException from the lookup or from Files.setOwner
   * is printed.
   */
  public void setPOSIXOwner(String ownerName)
  {
    Path path = getAsPath();
    UserPrincipal owner = null;
    try { UserPrincipalLookupService lookupService = path.getFileSystem().getUserPrincipalLookupService();
          owner = lookupService.lookupPrincipalByName(ownerName); }
    catch (IOException ioe) { System.err.println("Unable to look up principal (owner): " + ownerName + " : " + ioe); return; }

    try { Files.setOwner(path, owner); }
    catch (IOException ioe) { System.err.println("Unable to set owner for: " + getAbsolutePath() + " : " + ioe); }
  }


   /**
    * Builds the nine-letter string from the three modes, lower-cases it to the "rw-r--r--" form
    * that PosixFilePermissions.fromString expects, and applies it.
    */
   public void setPOSIXPermissions(int ownerMode, int groupMode, int otherMode)
   {
      String convertedString = "";
      convertedString  = getPermissionString(ownerMode);
      convertedString += getPermissionString(groupMode);
      convertedString += getPermissionString(otherMode);
      Path path   = getAsPath();
      // fromString throws IllegalArgumentException for text not in that form.
      Set<PosixFilePermission> permissions = PosixFilePermissions.fromString(convertedString.toLowerCase());
      try { Files.setPosixFilePermissions(path, permissions); }
      catch (IOException ioe) { System.err.println("Unable to set POSIX file permissions: " + ioe); }
   }


/**
 * Expects nine characters such as "rwxr-x---". Other text makes fromString throw
 * IllegalArgumentException before the file is touched.
 */
public void setPOSIXPermissions(String posixPermissionsString)
{
  Path path   = getAsPath();
  Set<PosixFilePermission> permissions = PosixFilePermissions.fromString(posixPermissionsString);
  try { Files.setPosixFilePermissions(path, permissions); }
  catch (IOException ioe) { System.err.println("Unable to set POSIX file permissions: " + ioe); }
}


  /**
   * Owner-only, as with setExecutable.
   */
  public void setWritable(boolean isWritable)
  {
    getJavas().setWritable(isWritable);
  }


  /**
   * Gives the same path as getAsPath, but through java.io.File.
   */
  public Path toPath()
  {
    return getJavas().toPath();
  }


   @Override
   public String toString()
   {
     // getSize walks directories, so for a large tree this is slow, and with debug on it also
     // prints a trace line.
     String ret = getAbsolutePath() + " IsDir: " +  isDirectory() + " : Length: " + getSize();
     return ret;
   }


   /**
    * Replaces the file's contents with the given lines, each followed by the platform line
    * separator.
    */
   public static void writeTextFile(ca.bralevo.File sourceFile, List<String> textFileList)
   {
      FileWriter fw = null; // WARNING -- Will overwrite
      PrintWriter pw = null;
      try { fw = new FileWriter(sourceFile.getUnwrapped()); pw = new PrintWriter(fw,true); }

      catch (IOException ioe) { System.out.println("Unable to open file for writing: " + sourceFile.getAbsolutePath()); }

      // The PrintWriter was opened with autoflush, so each println is flushed as it is written.
      for (int i = 0; i < textFileList.size(); i++)
      {
         String line = textFileList.get(i);
         pw.println(line);
      }
      try { pw.close(); fw.close(); }
      catch (IOException ioe) { System.err.println("File.writeTextFile: Closing fw: " + ioe); }
   }

    }
