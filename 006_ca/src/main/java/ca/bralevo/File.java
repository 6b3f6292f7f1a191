/*
 * Extends java.io.File with helpers for copying, listing, pruning and numbering paths, and for
 * reading or setting DOS and POSIX attributes. Each instance keeps its constructor argument in
 * absPath in StringTool's double-quoted form. The overridden getAbsolutePath unwraps that string,
 * appends a separator for an existing directory and quotes it again. getUnwrapped, toPath and most
 * of the path arithmetic build on that string, while inherited operations such as exists, length,
 * listFiles and delete use the bare path handed to super. Listing goes through tecListFiles, which
 * rewraps java.io children as this class so that its overrides apply to them, and most I/O errors
 * are printed rather than thrown.
 */
package ca.bralevo;

import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.misc.BitSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Every listed child is rebuilt as this class, so the isDirectory override (true for any path
 * ending in a separator, whether or not it exists) and the mkdirs override (returns exists())
 * shape every recursive helper below.
 */
public class File extends java.io.File
{
    public static final String SEPARATOR = java.io.File.separator;
    public static final char SEPARATOR_CHAR = java.io.File.separatorChar;
    public static final String PATH_SEPARATOR = java.io.File.pathSeparator;
    public static final char PATH_SEPARATOR_CHAR = java.io.File.pathSeparatorChar;
    /**
     * The separator kind the platform does not use: "/" where the platform separator is a
     * backslash, otherwise a backslash.
     */
    public static final String NOT_SEP = (SEPARATOR.equals("\\")?"/":"\\");
    public static final char NOT_SEP_CHAR = NOT_SEP.charAt(0);
    /**
     * Simple class name, used as the prefix of console messages.
     */
    public static final String SN = File.class.getSimpleName();
    /**
     * Public and static, so one assignment routes messages from every instance into the same
     * TextFile; while null, only the console receives them.
     */
    public static TextFile log = null;
    // File modes
    public static final int DOS = 0;
    public static final int POSIX = 1;
    protected int type;
    /**
     * Static and true by default, so deleteAllDirectories traces each child it visits until this
     * is switched off.
     */
    public static boolean debug = true;
    /**
     * Static flag passed by main to ExceptionHandler; the many method parameters named verbose
     * shadow it inside those methods.
     */
    public static boolean verbose = true;
    List<String> basicStats;
    List<String> basicAttributes;
    /**
     * Wrapped copy of the constructor argument; getAbsolutePath, getUnwrapped and toPath read from
     * it instead of from the inherited path.
     */
    private String absPath = "";
//======================================================================================================================
    public File(String pathname)
    {
        // java.io.File receives the unwrapped path, so exists, length, listFiles and delete see
        // the bare path while absPath keeps the wrapped form.
        super(StringTool.getUnwrapped(pathname));
        String name = StringTool.getUnwrapped(pathname);
        if (super.isDirectory())
        {
            if (name.contains("\\"))
            {
                if (!name.endsWith("\\"))
                {
                    name += "\\";
                }
            }
            else
            {
                if (!name.endsWith("/"))
                {
                    name += "/";
                }
            }
        }
        // The argument is stored as given and is not made absolute: new File("data/x.txt") later
        // reports "data/x.txt" from getAbsolutePath and getUnwrapped, and toPath yields a relative
        // Path.
        absPath = StringTool.getDoubleQuoted(pathname);
    }
//======================================================================================================================
    public File(java.io.File file)
    {
        // For a plain java.io.File, including the one that Path.toFile returns, the java.io
        // getAbsolutePath resolves a relative path here, so the stored path is absolute.
        this(file.getAbsolutePath());
        String name = StringTool.getUnwrapped(super.getAbsolutePath());
        if (super.isDirectory())
        {
            if (name.contains("\\"))
            {
                if (!name.endsWith("\\"))
                {
                    name += "\\";
                }
            }
            else
            {
                if (!name.endsWith("/"))
                {
                    name += "/";
                }
            }
        }
        // absPath is assigned again from the same source string after the delegated constructor
        // has run.
        absPath = StringTool.getDoubleQuoted(file.getAbsolutePath());
    }
//======================================================================================================================
    public File(Path path)
    {
        // Path.toFile gives a plain java.io.File, so the path arrives through the java.io
        // constructor in absolute form.
        this(path.toFile());
    } 
//======================================================================================================================
    public static void copyA(File src, File dst, boolean verbose, boolean detailed)
    {
        // dst is made a directory first, even when that path did not exist yet. Example: dst
        // "/tmp/out" becomes an existing directory, so its absolute path "/tmp/out/" is cut by
        // getDeepestDirectoryFile back to "/tmp/out", whose getUnwrapped is "/tmp/out/" again, and
        // src "a.txt" is written to "/tmp/out/a.txt".
        dst.mkdirs();
        File dstFile = dst.getDeepestDirectoryFile();
        dstFile.mkdirs();
        // The streams start null so that a failed open can be detected below and only the streams
        // that actually opened get closed.
        DataInputStream dis = null;
        DataOutputStream dos = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            fis = new FileInputStream(src);
            dis = new DataInputStream(fis);
        }
        catch (IOException ex)
        {
           System.err.println("File.copy: opening input(" + src.getAbsolutePath() + " ): " + ex);
        }
        // The concatenation relies on dstFile.getUnwrapped() ending in a separator, which
        // getAbsolutePath adds only when dstFile exists as a directory on disk.
        String target = dstFile.getUnwrapped() + src.getName();        
        try
        {
            fos = new FileOutputStream(target);
            dos = new DataOutputStream(fos);
        }
        catch(IOException ex)
        {
           System.err.println("File.copy: opening output(" + target + " ): " + ex);
        }
        // The non-short-circuit | is still true if either stream is missing; nothing is copied
        // then, but any stream that did open is closed below.
        if (dis == null | dos == null)
        {
            System.err.println("File.copy: NULL stream: dis: " + dis + " dos: " + dos);
        }
        else
        {
            doCopy(dis, dos, verbose, detailed);
        }
        try
        {
            // DataOutputStream.close also closes the FileOutputStream it wraps, and a second close
            // of a FileOutputStream does nothing, so the repeated closes are harmless; an
            // IOException here skips the remaining closes.
            if (dos != null) dos.flush();
            if (dos != null) dos.close();
            if (fos != null) fos.close();
            if (dis != null) dis.close();
            if (fis != null) fis.close();
        }
        catch(IOException ex)
        {
            System.err.println("File.copy: While closing: " + ex);
        }
    }
    public void copyToFile(File dst, boolean verbose, boolean detailed)
    {
        // Passes the wrapped absolute path; the String overload unwraps it both when building dst
        // and when opening the output stream.
        copyToFile(dst.getAbsolutePath(), verbose, detailed);
    }
//======================================================================================================================
    public void copyToFile(String dstPath, boolean verbose, boolean detailed)
    {
        // Unlike copyToDir, dstPath names the target file itself: the bytes go to exactly dstPath,
        // and only its parent directories are created.
        if (log!=null)
        {
            log.add("File.copyToFile: src: " + getAbsolutePath() + " dst: " + dstPath);
        }
        // isFile is the inherited java.io check, so a missing source or a directory is rejected
        // before any directory is created.
        if (!isFile())
        {
            throw new IllegalArgumentException("File.copyToFile: src must be a file: " + getAbsolutePath());
        }
        File dst = new File(dstPath);
        // The parent is found by cutting dstPath at its last separator, so "/tmp/out/a.txt" gives
        // "/tmp/out"; a dstPath with neither '/' nor '\' makes substring throw
        // StringIndexOutOfBoundsException.
        File dstFile = dst.getDeepestDirectoryFile();
        dstFile.mkdirs();
        DataInputStream dis = null;
        DataOutputStream dos = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            fis = new FileInputStream(getUnwrapped());
            dis = new DataInputStream(fis);
        }
        catch (IOException ex)
        {
           // Open failures are reported, not thrown: input failures go to standard output through
           // doLogAction, output failures to standard error through doErrAction, and both reach
           // log when it is set.
           doLogAction("File.copyToFile: opening input: " + ex);
        }
        try
        {
            if (verbose)
            {
                doLogAction("File.copyToFile: dst: " + dstFile.getUnwrapped() + getName());
            }
            fos = new FileOutputStream(StringTool.getUnwrapped(dstPath));
            dos = new DataOutputStream(fos);
        }
        catch(IOException ex)
        {
           doErrAction("File.copyToFile: opening output: " + ex);
        }
        // With either stream missing, the copy is skipped and only the streams that opened are
        // closed.
        if (dis == null | dos == null)
        {
            doLogAction("File.copyToFile: NULL stream: dis: " + dis + " dos: " + dos);
        }
        else
        {
            doCopy(dis, dos, verbose, detailed);
        }
        try
        {
            if (dos != null) dos.flush();
            if (dos != null) dos.close();
            if (fos != null) fos.close();
            if (dis != null) dis.close();
            if (fis != null) fis.close();
        }
        catch(IOException ex)
        {
            doErrAction("File.copyToFile: While closing: " + ex);
        }
    }
//======================================================================================================================
    public synchronized void copyToDir(File dst, boolean verbose, boolean detailed)
    {
        // Delegates with the wrapped absolute path, which ends in a separator when dst exists as a
        // directory.
        copyToDir(dst.getAbsolutePath(), verbose, detailed);
    }
    public synchronized void copyToDir(String dstPath, boolean verbose, boolean detailed)
    {
        // This trace goes to standard output on every call, whatever the verbose flag says.
        System.out.println(SN + ".copyToDir(" + verbose + ":" + detailed + " : absPath: " + getAbsolutePath() + " dstPath: " + dstPath + ")");
        File dstFile = new File(dstPath);
        // This is the isDirectory override: a path ending in '/' or '\' passes even when it does
        // not exist yet, and copyA then creates it; an existing plain file, or a missing path
        // without a trailing separator, is rejected.
        if (!dstFile.isDirectory())
        {
            throw new IllegalArgumentException("File.copyToDir(a1): dst must be a directory: " + dstPath);
        }
        // synchronized locks only this File object, so two different instances for the same path
        // can still copy at the same time.
        copyA(this, dstFile, verbose, detailed);
    }
//----------------------------------------------------------------------------------------------------------------------
    public synchronized void copyToDir(String dstPath, ProgressListener listener, boolean verbose, boolean detailed)
    {
        // Copies this file into directory dstPath and reports percent progress to listener after
        // each chunk.
        File dst = new File(dstPath);
        // Only an existing regular file can be copied; the inherited isFile decides.
        if (!isFile())
        {
            throw new IllegalArgumentException("File.copyToDir: src must be a file: " + getAbsolutePath());
        }
        long amt = 0L;
        long size = length();
        // dunit is one percent of the source size, and the listener gets amt/dunit truncated to
        // int. Example: a 200000-byte file gives dunit 2000.0 and updates of 32, 64, 96 and 100
        // when reads return 64000, 64000, 64000 and 8000 bytes. For an empty file the loop ends at
        // once, so the zero dunit is never divided by.
        double dunit = (double)size/100.0;
        int evs = 0;
        // The parent comes from cutting dstPath at its last separator, so "/tmp/out/" yields
        // "/tmp/out", which is created before the output is opened.
        dst.getDeepestDirectoryFile().mkdirs();
        DataInputStream dis = null;
        DataOutputStream dos = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            fis = new FileInputStream(getUnwrapped());
            dis = new DataInputStream(fis);
        }
        catch (IOException ex)
        {
           System.err.println("File.copyToDir(b1): opening input: " + ex);
        }
        try
        {
            // The file name is appended with no separator inserted, so dstPath must end in one:
            // "/tmp/out/" plus "a.txt" gives "/tmp/out/a.txt".
            fos = new FileOutputStream(StringTool.getUnwrapped(dstPath + getName()));
            dos = new DataOutputStream(fos);
        }
        catch(Exception ex)
        {
            // Any exception while opening the output, not only IOException, goes to
            // ExceptionHandler.handleIO; dos then stays null and the copy is skipped.
            ExceptionHandler.handleIO("File.copyToDir(b2)", "Opening", ex, true);
        }
        if (dis == null | dos == null)
        {
            System.out.println("File.copyToDir(b3): NULL stream: dis: " + dis + " dos: " + dos);
        }
        else
        {
            // Same 64000-byte chunking and per-chunk flush as doCopy, with a listener update in
            // place of the console trace.
            byte[] buffer = new byte[64000];
            int count = 0;
            int val = 0;
            try
            {
                while ((count = dis.read(buffer)) != -1)
                {
                    dos.write(buffer, 0, count);
                    dos.flush();
                    amt += count;
                    // percentage of the source copied so far
                    val = (int)(amt/dunit);
                    // A null listener is allowed; the copy then runs without progress reports.
                    if (listener != null)
                    {
                        listener.updateItem(val);
                    }
                }
            }
            catch(IOException ex)
            {
                // A read or write error ends the loop early, and the streams are still closed
                // below.
                System.err.println("File.copyToDir(b4): While copying: " + ex);
            }
        }
        try
        {
            if (dos != null)
            {
                dos.flush();                
            }
            if (dos != null)
            {
                dos.close();
            }
            if (fos != null)
            {
                fos.close();                
            }
            if (dis != null)
            {
                dis.close();
            }
            if (fis != null)
            {
                fis.close();            
            }
        }
        catch(IOException ex)
        {
            System.err.println("File.copyTo(b5): While closing: " + ex);
        }
   }
    public synchronized void copyToDir(String dstPath, ProgressListener listener)
    {
        // Convenience form with both console flags off.
        copyToDir(dstPath, listener, false, false);
    }
//======================================================================================================================
    public synchronized boolean delete(boolean verbose)
    {
        // Returns the inherited delete result unchanged; the flag only adds a line on standard
        // output.
        boolean result = delete();
        if (verbose)
        {
            System.out.println(SN + ".delete(" + verbose + "): " + getAbsolutePath() + " : Deleted: " + result);
        }
        return result;
    }
//======================================================================================================================
    public synchronized void deleteAllDirectories()
    {
        // Removes each subdirectory of this directory together with all of its content, while
        // regular files directly inside this directory stay where they are.
        File[] files = tecListFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                // debug is static and true by default, so each child is printed before it is
                // examined.
                if (debug)
                {
                    System.out.println(SN + ".deleteAllDirectories: current: " + files[i].getAbsolutePath());
                }
                if (files[i].isDirectory())
                {
                   // prune empties and removes the whole subtree, and the result of the delete
                   // that follows is ignored.
                   prune(files[i].getUnwrapped(), false);
                   files[i].delete();
                }
            }
        }
    }
    private synchronized void deleteAllDirectories(java.io.File depthDir)
    {
        // Recursively deletes every file and subdirectory below depthDir, emptying each directory
        // before its own delete runs; depthDir itself is kept, and a null listing does nothing.
        java.io.File[] files = depthDir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (debug)
                {
                    System.out.println(SN + ".deleteAllDirectories: current: " + files[i].getAbsolutePath());
                }
                if (files[i].isDirectory())
                {
                   deleteAllDirectories(files[i]);
                   files[i].delete();
                }
                else
                {
                    files[i].delete();
                }
            }
        }
    }
//======================================================================================================================
    public static void doCopy(DataInputStream dis, DataOutputStream dos, boolean verbose, boolean detailed)
    {
        // Copies until end of stream in chunks of up to 64000 bytes; the caller owns both streams
        // and closes them, as copyA and copyToFile do.
        byte[] buffer = new byte[64000];
        int count = 0;
        long amt = 0;

        try
        {
            while ((count = dis.read(buffer)) != -1)
            {
                dos.write(buffer, 0, count);
                dos.flush();
                // amt is the running total. With detailed tracing, a 150000-byte source prints
                // "64000 of 64000", "64000 of 128000" and "22000 of 150000" when each read fills
                // the buffer.
                amt += count;
                // The per-chunk line needs both verbose and detailed to be true.
                if (verbose)
                {
                    if (detailed)
                    {
                        System.out.println(SN + ".doCopy: Wrote: " + count + " of " + amt + " bytes.");
                    }
                }
            }
        }
        catch(IOException ex)
        {
            // An I/O error is printed, not rethrown, so the caller cannot tell a partial copy from
            // a full one and a partial target file may remain.
            System.err.println(SN + ".doCopy: While copying: " + ex);
        }
    }
//======================================================================================================================
    public void doErrAction(String action)
    {
        // Writes to the shared log first, then to standard error without a prefix.
        if (log!=null)
        {
            log.add(action);
        }
        System.err.println(action);
    }
//======================================================================================================================
    public void doLogAction(String action)
    {
        if (log!=null)
        {
            log.add(action);
        }
        // The console copy carries the class-name prefix, the log copy does not.
        System.out.println(SN + ".doLogAction: " + action);
    }
//======================================================================================================================
    public synchronized void empty()
    {
        // prune deletes the directory itself along with its content, so mkdir recreates it; mkdir
        // creates only the last level, which is enough because the parent still exists.
        File.prune(getAbsolutePath(), false);
        mkdir();
    }
//======================================================================================================================
    public String getAbsolutePath()
    {
        // Works from absPath, not from the inherited path, so the result is the constructor
        // argument, possibly relative, in wrapped form.
        String absPath1 = StringTool.getUnwrapped(absPath);
        // The inherited isDirectory is used, so a separator is added only when the directory
        // exists on disk. Any backslash in the path selects '\': "C:\Users" becomes "C:\Users\",
        // while "/tmp" becomes "/tmp/".
        if (super.isDirectory())
        {
            if (absPath1.contains("\\"))
            {
                if (!absPath1.endsWith("\\"))
                {
                    absPath1 += "\\";
                }
            }
            else
            {
                if (!absPath1.endsWith("/"))
                {
                    absPath1 += "/";
                }
            }
        }
        return StringTool.getDoubleQuoted(absPath1);
    }
//======================================================================================================================
    public String getAppPermissionsString()
    {
        // Reports what this JVM process may do with the file, not its stored permission bits: a
        // readable, writable, non-executable file gives "RW-", and a missing file gives "---".
        String ret = (canRead()?"R":"-");
        ret += (canWrite()?"W":"-");
        ret += (canExecute()?"X":"-");
        return ret;
    }
//======================================================================================================================
    public String getAsDrive(String dirPath)
    {
        // Returns "/" for any path that starts with '/', and the wrapped three-character prefix
        // such as "D:\" for "D:\data"; anything else gives null. dirPath must be non-empty, and a
        // path that starts with a letter followed by ':' needs a third character, or charAt throws
        // StringIndexOutOfBoundsException.
        char ch = dirPath.charAt(0);
        if (ch == '/')
        {
            return "/";
        }
        if (((ch >= 'A')&(ch <= 'Z'))|((ch >= 'a')&(ch <= 'z')))
        {
            if (dirPath.charAt(1) == ':')
            {
                if (dirPath.charAt(2) == '\\')
                {
                    return StringTool.getDoubleQuoted(dirPath.substring(0, 3));
                }
            }
        }
        
        return null;
    }
//======================================================================================================================
    public String getClassPath()
    {
        // Only a file whose extension is exactly "java" is accepted, because is compares
        // case-sensitively.
        if (!is("java"))
        {
            throw new IllegalArgumentException(SN + ".getClassPath: must be a .java file: " + getAbsolutePath());
        }
        // Returns the source root that holds this file's package directories. Example:
        // "/src/ca/bralevo/File.java" with package "ca.bralevo" gives "ca/bralevo/" on
        // a '/' platform and returns "/src/".
        String pkg = "";
        List<String> lines = new TextFile(getAbsolutePath()).getLines();
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i).trim();
            if (line.startsWith("package"))
            {
                // Offset 8 skips "package " and the name runs to the first ';'; a package line
                // without ';' makes indexOf return -1, and substring then throws.
                pkg = line.substring(8, line.indexOf(";")).trim();
                // Setting i past the end stops the scan at the first package line.
                i = lines.size();
            }
        }
        if (pkg.length() > 0)
        {
            pkg = pkg + ".";
        }
        // Dots become the platform separator, so "ca.bralevo." becomes "ca/bralevo/" on a '/'
        // platform or "ca\bralevo\" on Windows.
        pkg = StringTool.replaceAll(pkg, ".", separator);
        String absPath1 = getUnwrapped();
        // The cut is at the first occurrence of the package path, so
        // "/x/ca/bralevo/src/ca/bralevo/File.java" yields "/x/". If the path does not contain the
        // package path at all, indexOf gives -1 and substring throws.
        return absPath1.substring(0, absPath1.indexOf(pkg));
    }
//======================================================================================================================
    public String getDeepestDirectory()
    {
        // An existing file gets its parent from java.io with no trailing separator, "/a/b" for
        // "/a/b/c.txt". Anything else returns its own wrapped path, which ends in a separator only
        // for an existing directory, so a missing file returns itself.
        if (isFile())
        {
            return StringTool.getDoubleQuoted(getParentFile().getAbsolutePath());
        }
        return getAbsolutePath();
    }
//======================================================================================================================
    public File getDeepestDirectoryFile()
    {
        // Cuts the unwrapped path at its last separator, using '/' whenever the path contains one.
        // "/a/b/c.txt" gives "/a/b", and an existing directory "/a/b", whose path ends in a
        // separator, gives "/a/b" itself. A path with no separator at all makes substring throw
        // StringIndexOutOfBoundsException.
        String name = getUnwrapped();
        if (name.contains("/"))
        {
            return new File(name.substring(0, name.lastIndexOf("/")));
        }
        return new File(name.substring(0, name.lastIndexOf("\\")));
    }
//======================================================================================================================
    public static long getDirSize(String dirPath)
    {
        // Sums file lengths over the whole tree below dirPath, recursing into each subdirectory; a
        // path that cannot be listed, such as a plain file, contributes 0.
        long amt = 0L;
        File[] files = new File(dirPath).tecListFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    amt += getDirSize(files[i].getAbsolutePath());
                }
                else
                {
                    amt += files[i].length();
                }
            }
        }
        return amt;
    }
//======================================================================================================================
    public static File[] getDirs(String dirPath)
    {
        // Two passes over one listing: the first counts directories so the array can be sized
        // exactly, the second fills it in listing order. dirPath must name a listable directory,
        // because for anything else tecListFiles returns null and the first loop throws
        // NullPointerException.
        File[] files = new File(dirPath).tecListFiles();
        int count = 0;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                count++;
            }
        }
        File[] dirs = new File[count];
        int j = 0;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                dirs[j++] = files[i];
            }
        }
        return dirs;
    }
//======================================================================================================================
    public static List<File> getDirsList(String dirPath)
    {
        // Unlike getDirs, a missing or unreadable directory gives an empty list; entries keep
        // listing order and are not sorted.
        File[] files = new File(dirPath).tecListFiles();
        List<File> dirs = new ArrayList<File>();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    dirs.add(files[i]);
                }
            }
        }
        return dirs;
    }
//======================================================================================================================
    public DosFileAttributes getDOSFileAttributes()
    {
        // Returns null when the attributes cannot be read or the file system has no DOS view, so
        // callers must handle null, as getDOSAttributesString does.
        DosFileAttributes dosAtt = null;
        try
        {
            dosAtt = Files.readAttributes(toPath(), DosFileAttributes.class);
        }
        catch(IOException fex)
        {
            System.out.println("While attempting to get attributes: " + fex);
        }
        catch(UnsupportedOperationException uex)
        {
            System.err.println("DOS file attributes not supported:" + uex);
        }
        return dosAtt;
    }
//======================================================================================================================
    public String getDOSAttributesString()
    {
        // The letters come in the fixed order archive, hidden, read-only, system, with '-' for
        // each cleared flag, so a hidden read-only file gives "-HR-". setDOSFileAttributes reads
        // the same letters, so this string can be passed back to it.
        DosFileAttributes atts = getDOSFileAttributes();
        if (atts == null)
        {
            return "----";
        }
        String ret = "" + (atts.isArchive()?"A":"-");
        ret += (atts.isHidden()?"H":"-");
        ret += (atts.isReadOnly()?"R":"-");
        ret += (atts.isSystem()?"S":"-");
        return ret;
    }
//======================================================================================================================
    public String getExtension()
    {
        // Works on the last name segment from java.io getName, so dots in directory names are
        // ignored. "a.tar.gz" gives "gz", while ".profile", whose only dot is its first character,
        // and "name.", with a trailing dot, both give "".
        String absPath1 = getName();
        if (absPath1.indexOf(".") == -1)
        {
            return "";
        }
        if (absPath1.lastIndexOf(".") > 0)
        {
            return absPath1.substring(absPath1.lastIndexOf(".") + 1);
        }
        return "";
    }
    public static String getExtension(String absPath1)
    {
        // Builds a File only to reuse the instance rules above.
        return (new File(absPath1)).getExtension();
    }
//======================================================================================================================
    public String getExtensionLower()
    {
        return getExtension().toLowerCase();
    }
//----------------------------------------------------------------------------------------------------------------------
    public static String getExtensionLower(String fname)
    {
        return (new File(fname)).getExtensionLower();
    }
//----------------------------------------------------------------------------------------------------------------------
    public static String getExtensionLower(File file)
    {
        // Differs from the instance form: it scans the whole unwrapped path, not just the name,
        // and has no leading-dot rule. "/d.v/readme" gives "v/readme", and a path with no dot at
        // all comes back whole in lower case.
        String absPath1 = file.getUnwrapped();
        return absPath1.substring(absPath1.lastIndexOf(".") + 1).toLowerCase();
    }
//======================================================================================================================
    public FileInputStream getFileInputStream()
    {
        // Returns null when the file cannot be opened; a stream that is returned belongs to the
        // caller, who must close it.
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(getUnwrapped());
        }
        catch (FileNotFoundException ex)
        {
            System.err.println("File not found: " + getAbsolutePath());
        }
        return fis;
    }
//======================================================================================================================
    public List<String> getFileLines()
    {
        return new TextFile(getAbsolutePath()).getLines();
    }
//======================================================================================================================
    public String getFilenameOnly()
    {
        return getFileNameOnly();
    }
//======================================================================================================================
    public String getFileNameOnly()
    {
        // Strips from the last dot of the name: "a.tar.gz" gives "a.tar", "readme" stays "readme",
        // and ".profile" gives "".
        String filename = getName();
        if (filename.contains("."))
        {
            filename = filename.substring(0, filename.lastIndexOf("."));
        }
        return filename;
    }
//======================================================================================================================
    public static List<File> getFiles(String dirPath)
    {
        // Keeps only regular files from the listing, hands them to Sort.getSortedByName and builds
        // new File objects from the strings it returns, so the result follows Sort's order. A
        // missing or unreadable directory contributes no entries.
        List<File> files = new ArrayList<File>();
        File[] files1 = new File(dirPath).tecListFiles();
        if (files1 != null)
        {
            for (int i = 0; i < files1.length; i++)
            {
                if (files1[i].isFile())
                {
                    files.add(files1[i]);
                }
            }
        }
        // Copied into an array because Sort.getSortedByName takes File[].
        File[] files2 = new File[files.size()];
        for (int i = 0; i < files.size(); i++)
        {
            files2[i] = files.get(i);
        }
        List<String> names = Sort.getSortedByName(files2);
        List<File> ret = new ArrayList<File>();
        for (int i = 0; i < names.size(); i++)
        {
            ret.add(new File(names.get(i)));
        }
        return ret;
    }
//======================================================================================================================
    public static List<File> getFiles(String dirPath, String extension)
    {
        List<File> files = new ArrayList<File>();
        File[] files1 = new File(dirPath).tecListFiles();
        if (files1 != null)
        {
            for (int i = 0; i < files1.length; i++)
            {
                if (files1[i].isFile())
                {
                    // extension is compared exactly with getExtension, so it is given without the
                    // dot and case matters: "java" matches "A.java" but not "A.JAVA".
                    if (files1[i].getExtension().equals(extension))
                    {
                        files.add(files1[i]);
                    }
                }
            }
        }
        File[] files2 = new File[files.size()];
        for (int i = 0; i < files.size(); i++)
        {
            files2[i] = files.get(i);
        }
        List<String> names = Sort.getSortedByName(files2);
        List<File> ret = new ArrayList<File>();
        for (int i = 0; i < names.size(); i++)
        {
            ret.add(new File(names.get(i)));
        }
        return ret;
    }
//======================================================================================================================
    public String getFQCN()
    {
        if (!is("java"))
        {
            throw new IllegalArgumentException(SN + ".getFQCN: must be a .java file: " + getAbsolutePath());
        }
        // Gives the package plus the file name without its extension, e.g. "ca.bralevo.File",
        // or just "File" when there is no package line. Stops at the first package line.
        String pkg = "";
        List<String> lines = new TextFile(getAbsolutePath()).getLines();
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i).trim();
            if (line.startsWith("package"))
            {
                pkg = line.substring(8, line.indexOf(";")).trim();
                i = lines.size();
            }
        }
        if (pkg.length() > 0)
        {
            pkg = pkg + ".";
        }
        // getFileNameOnly removes only the last extension, so "File.java" contributes "File".
        return pkg + getFileNameOnly();
    }
//======================================================================================================================
    public long getFreeSpace()
    {
        // Returns -1 without querying the file system when the path does not start with a listed
        // root, for example a relative path kept by the String constructor.
        if (hasARoot())
           return super.getFreeSpace();
        return -1L;
    }
//======================================================================================================================
    public List<File> getListAll()
    {
        // Unfiltered and unsorted: files and directories in listing order, and an empty list when
        // the path cannot be listed.
        List<File> list = new ArrayList<File>();
        File[] files = tecListFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                list.add(files[i]);
            }
        }
        return list;
    }
//======================================================================================================================
    public List<File> getListDirs()
    {
        List<File> list = new ArrayList<File>();
        // Needs a listable directory, since a null listing throws NullPointerException in the
        // loop; entries are rebuilt from their absolute paths and ordered by Sort.sortListOfFile.
        File[] files = tecListFiles();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                list.add(new File(files[i].getAbsolutePath()));
            }
        }
        return Sort.sortListOfFile(list);
    }
//======================================================================================================================
    public List<File> getListFiles()
    {
        // Same as getListDirs, but keeps regular files only.
        List<File> list = new ArrayList<File>();
        File[] files = tecListFiles();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                list.add(new File(files[i].getAbsolutePath()));
            }
        }
        return Sort.sortListOfFile(list);
    }
//======================================================================================================================
    public static File getNewestDir(File folder)
    {
        // Each static getNewestDir and getNewestDirectory overload delegates to the instance
        // getNewestDirectory.
        return folder.getNewestDirectory();
    }
//======================================================================================================================
    public static File getNewestDir(String folder)
    {
        return new File(folder).getNewestDirectory();
    }
//======================================================================================================================
    public static File getNewestDirectory(File folder)
    {
        return folder.getNewestDirectory();
    }
//======================================================================================================================
    public static File getNewestDirectory(String folder)
    {
        return new File(folder).getNewestDirectory();
    }
//======================================================================================================================
    public File getNewestDirectory()
    {
        // Returns null for a path that cannot be listed, for an empty directory, or when no entry
        // is a directory.
        File[] files = tecListFiles();
        if (files == null)
        {
            return null;
        }
        if (files.length == 0)
        {
            return null;
        }
        File newest = null;
        File fileAt = null;
        FileTime newestModTime = null;
        FileTime fileAtModTime = null;
        // The first directory seeds newest; later ones replace it only when their java.io
        // lastModified is strictly greater, so on a tie the entry met first in listing order wins.
        // getOldestDirectory instead reads the links' own times with NOFOLLOW_LINKS.
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                if (newest == null)
                {
                    newest = files[i];
                    continue;
                }
                fileAt = files[i];
                if (fileAt.lastModified() > newest.lastModified())
                {
                    newest = fileAt;                    
                }
            }
        }
        return newest;
    }
//======================================================================================================================
    public static File getNewestFile(File dirpath)
    {
        // Both static overloads delegate to the instance getNewestFile.
        return dirpath.getNewestFile();
    }
//----------------------------------------------------------------------------------------------------------------------
    public static File getNewestFile(String dirpath)
    {
        return (new File(dirpath)).getNewestFile();
    }
//======================================================================================================================
    public File getNewestFile()
    {
        // Same selection as getNewestDirectory, restricted to regular files; null when there are
        // none.
        File[] files = tecListFiles();
        if (files == null)
        {
            return null;
        }
        if (files.length == 0)
        {
            return null;
        }
        File newest = null;
        File fileAt = null;
        FileTime newestModTime = null;
        FileTime fileAtModTime = null;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                if (newest == null)
                {
                    newest = files[i];
                    continue;
                }
                fileAt = files[i];
                if (fileAt.lastModified() > newest.lastModified())
                {
                    newest = fileAt;                    
                }
            }
        }
        return newest;
    }
//======================================================================================================================
    public static String getNextDirectoryName(String dirpath)
    {
        // Finds the first free name of the form "name (n)" beside an existing path, recursing
        // until a candidate does not exist.
        File file = new File(dirpath);
        String path;
        if (file.exists())
        {
            // path is the parent's unwrapped path, which ends in a separator because the parent
            // exists as a directory; getParentFile is checked first because getTecParentFile
            // cannot wrap null.
            path = (file.getParentFile() == null) ? "" : file.getTecParentFile().getUnwrapped();
            // Name and extension are split at the last dot, so a directory named "logs.old" is
            // numbered as "logs (1).old".
            String name = file.getFilenameOnly();
            String ext = file.getExtension();
            // A name that is already numbered is incremented, so "/tmp/out (1)" becomes "/tmp/out
            // (2)". The text between the last " (" and the last ")" must be an integer, or
            // Integer.valueOf throws NumberFormatException.
            if ((name.contains(" ("))&(name.contains(")")))
            {
                String val = name.substring(name.lastIndexOf(" (") + 2,name.lastIndexOf(")"));
                String entry = path + name.substring(0, name.lastIndexOf("(") + 1) + (Integer.valueOf(val).intValue() + 1) + ")";
                if (!ext.equals(""))
                {
                    entry += "." + ext;
                }
                // The recursive call tests the new candidate: it returns it if absent and numbers
                // further if present.
                return getNextDirectoryName(entry);
            }
            // An unnumbered name gets " (1)", so for an existing "/tmp/out" the first candidate is
            // "/tmp/out (1)".
            String entry = path + name + " (1)";
            if (!ext.equals(""))
            {
                entry += "." + ext;
            }
            File file1 = new File(entry);
            if (file1.exists())
            {
                return getNextDirectoryName(entry);
            }
            else
            {
                // A free candidate is returned wrapped, with the platform separator appended when
                // there is no extension, e.g. "/tmp/out (1)/".
                if(ext.equals(""))
                {
                    return StringTool.getDoubleQuoted(entry + separator);
                }
                return StringTool.getDoubleQuoted(entry);
            }
        }
        else
        {
            // A path that does not exist is already free. It is returned wrapped, with a trailing
            // separator of the kind it already contains, or unchanged if it contains none.
            String entry = file.getUnwrapped();
            if ((entry.contains("\\")) && (!entry.endsWith("\\")))
            {
                entry += "\\";
            }
            else if ((entry.contains("/")) && (!entry.endsWith("/")))
            {
                entry += "/";
            }
            return StringTool.getDoubleQuoted(entry);
        }
    }
//======================================================================================================================
    public static String getNextFileName(String filename)
    {
        // Dispatches to getNextDirectoryName for any path the override treats as a directory,
        // including any path ending in a separator.
        File file = new File(filename);
        if (file.isDirectory())
        {
            return getNextDirectoryName(filename);
        }
        // fileFile is the parent, cut at the last separator; its getUnwrapped ends in a separator
        // only if that parent exists as a directory, and the concatenations below depend on that.
        File fileFile = file.getDeepestDirectoryFile();
        String name = file.getFilenameOnly();
        String ext = file.getExtension();
        String entry;
        // For an existing "/tmp/r.txt" the first candidate is "/tmp/r (1).txt". If that exists
        // too, its numbered name "r (1)" is incremented to "/tmp/r (2).txt", and so on until a
        // free name is found.
        if (file.exists())
        {
            if (name.contains(" ("))
            {
                if (name.contains(")"))
                {
                    // The number between the last " (" and the last ")" must parse as an integer,
                    // or NumberFormatException is thrown.
                    String val = name.substring(name.lastIndexOf(" (") + 2,name.lastIndexOf(")"));
                    String chomped = name.substring(0, name.lastIndexOf("(") + 1);
                    entry = fileFile.getUnwrapped() + chomped + (Integer.valueOf(val).intValue() + 1) + ")";
                    if (!ext.equals(""))
                    {
                        entry = entry + "." + ext;
                    }
                    return getNextFileName(entry);
                }
                else
                {
                    // A name with " (" but no ")" counts as unnumbered and gets " (1)" appended.
                    entry = fileFile.getUnwrapped() + name + " (1)";
                    if (!ext.equals("")) entry += "." + ext;
                    return getNextFileName(entry);
                }
            }
            else
            {
                entry = fileFile.getUnwrapped() + name + " (1)";
                if (!ext.equals("")) entry += "." + ext;
                return getNextFileName(entry);
            }
        }
        else
        {
            // The free name comes back through getAbsolutePath: wrapped, and still relative if the
            // argument was relative.
            return file.getAbsolutePath();
        }
    }
//======================================================================================================================
    public static File getOldestDir(File folder)
    {
        // Each static getOldestDir and getOldestDirectory overload delegates to the instance
        // getOldestDirectory.
        return folder.getOldestDirectory();
    }
//======================================================================================================================
    public static File getOldestDir(String folder)
    {
        return (new File(folder)).getOldestDirectory();
    }
//======================================================================================================================
    public static File getOldestDirectory(String dirname)
    {
        return (new File(dirname)).getOldestDirectory();
    }
//======================================================================================================================
    public static File getOldestDirectory(File dirname)
    {
        return dirname.getOldestDirectory();
    }
//======================================================================================================================
    public File getOldestDirectory()
    {
        // Returns null for a path that cannot be listed, for an empty directory, or when no entry
        // is a directory.
        FileTime oldestTime = null;
        FileTime fileTime = null;
        File[] files = tecListFiles();
        if (files == null)
        {
            return null;
        }
        if (files.length == 0)
        {
            return null;
        }
        File oldest = null;
        File fileAt = null;
        for (int i = 0; i < files.length; i++)
        {
            fileAt = files[i];
            if (fileAt.isDirectory())
            {
                if (oldest == null)
                {
                    oldest = files[i];
                }
                else
                {
                    try
                    {
                        // Times are read for the links themselves with NOFOLLOW_LINKS, so a
                        // symbolic link to a directory is compared by its own timestamp; an
                        // IOException here is ignored.
                        oldestTime = Files.getLastModifiedTime(Paths.get(oldest.getUnwrapped()), new LinkOption[]
                       {
                           LinkOption.NOFOLLOW_LINKS
                       });
                        oldestTime.to(TimeUnit.DAYS);
                        fileTime = Files.getLastModifiedTime(Paths.get(fileAt.getUnwrapped()), new LinkOption[]
                       {
                           LinkOption.NOFOLLOW_LINKS
                       });
                    }
                    catch(IOException ex){}
                    if ((oldestTime != null) && (fileTime != null))
                    {
                        fileTime.to(TimeUnit.DAYS);
                        // oldest is replaced only when compareTo returns -1 for fileAt, so equal
                        // times keep the entry met first.
                        if (fileTime.compareTo(oldestTime) == -1)
                        {
                            oldest = fileAt;
                        }
                    }
                }
            }
        }
        return oldest;
    }
//======================================================================================================================
    public static File getOldestFile(File dirpath)
    {
        // Both static overloads delegate to the instance getOldestFile.
        return dirpath.getOldestFile();
    }
//----------------------------------------------------------------------------------------------------------------------
    public static File getOldestFile(String dirpath)
    {
        return (new File(dirpath)).getOldestFile();
    }
//======================================================================================================================
    public File getOldestFile()
    {
        // Collects the regular files, then keeps the one with the smallest lastModified; strict <
        // keeps the first listed on a tie. Returns null when the path cannot be listed or holds no
        // regular file.
        File[] files = tecListFiles();
        List<File> list = new ArrayList<File>();
        if (files == null)
        {
            return null;
        }
        if (files.length == 0)
        {
            return null;
        }
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
               list.add(files[i]);
            }
        }
        File fileAt = null;
        if(list.size() == 0)
        {
            return null;
        }
        if(list.size() == 1)
        {
            return list.get(0);
        }
        else
        {
            fileAt = list.get(0);
            for(int i = 1; i < list.size(); i++)
            {
                if(list.get(i).lastModified() < fileAt.lastModified())
                {
                    fileAt = list.get(i);
                }
            }
        }
        return fileAt;
    }
//======================================================================================================================
    public String getPackage()
    {
        if (!is("java"))
        {
            throw new IllegalArgumentException(SN + ".getPackage: must be a .java file: " + getAbsolutePath());
        }
        // Unlike getFQCN and getClassPath, this scan does not stop early, so when several lines
        // start with "package" the last one decides; with no such line the result is "".
        String pkg = "";
        List<String> lines = new TextFile(getAbsolutePath()).getLines();
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i).trim();
            if (line.startsWith("package"))
            {
                pkg = line.substring(8, line.indexOf(";")).trim();
            }
        }
        return pkg;
    }
//======================================================================================================================
    public String getPackage_Deriven(String root, String filepath)
    {
        // Derives a package from where filepath sits below root, without reading the source: root
        // "/src" and "/src/ca/bralevo/File.java" give "ca.bralevo".
        String pkgRoot = StringTool.getUnwrapped(root);
        String pkgSubpath = StringTool.getUnwrapped(filepath);
        System.out.println(SN + ".getPackage_Deriven: root: " + root + " unwrappedPath: " + pkgSubpath);
        String ret = "";
        // This local variable shadows java.io.File.separator, so the separator kind is taken from
        // root ('/' if root contains one, otherwise '\') rather than from the platform.
        String separator;
        if (pkgRoot.contains("/"))
        {
            separator = "/";
            if (!pkgRoot.endsWith("/"))
            {
                pkgRoot += "/";
            }
        }
        else
        {
            separator = "\\";
            if (!pkgRoot.endsWith("\\"))
            {
                pkgRoot += "\\";
            }
        }
        // Keeps the text after root up to, but not including, the last separator, which drops the
        // file name.
        pkgSubpath = pkgSubpath.substring(pkgRoot.length(), pkgSubpath.lastIndexOf(separator));
        pkgSubpath = StringTool.replaceAll(pkgSubpath, separator, ".");
        return pkgSubpath;
    }
//======================================================================================================================
    public static String getPermissionString(int perm)
    {
        String ret = "";
        // Bits 0, 1 and 2 of the custom BitSet give R, W and X, in that order, with '-' for a
        // clear bit; the letters are upper case, so setPOSIXPermissions lowercases them before
        // parsing.
        BitSet bsPerm = new BitSet(perm);
        ret += bsPerm.isSet(0)?"R":"-";
        ret += bsPerm.isSet(1)?"W":"-";
        ret += bsPerm.isSet(2)?"X":"-";
        return ret;
    }
//======================================================================================================================
    public PosixFileAttributes getPOSIXAttributes()
    {
        // Returns null after an IOException; on a file system without a POSIX view
        // Files.readAttributes throws UnsupportedOperationException, which is not caught here.
        java.nio.file.Path file = toPath();
        PosixFileAttributes attrs = null;
        try
        {
            attrs = Files.<PosixFileAttributes>readAttributes(file, PosixFileAttributes.class);
        }
        catch (IOException ex)
        {
            System.out.println("Couldn't retrieve POSIX attributes for: " + getAbsolutePath());
        }
        return attrs;
    }
//======================================================================================================================
    public String getPOSIXAttributesCSV()
    {
        PosixFileAttributes attrs = getPOSIXAttributes();
        // Produces "owner,group,permissions", e.g. "owner,group,rw-r--r--"; it dereferences the
        // result of getPOSIXAttributes directly, so the attributes must be readable.
        String ret = attrs.owner().getName() + "," + attrs.group().getName() + "," + PosixFilePermissions.toString(attrs.permissions());
        return ret;
    }
//======================================================================================================================
    public String getPOSIXFilePermissions()
    {
        PosixFileAttributes attrs = getPOSIXAttributes();
        // The symbolic nine-character form from PosixFilePermissions.toString, such as
        // "rwxr-x---".
        return PosixFilePermissions.toString(attrs.permissions());
    }
//======================================================================================================================
    public static String getPOSIXFilePermissionString(int owner, int group, int other)
    {
        String ret = "";
        // Owner, group and other triads in that order give nine upper-case characters, such as
        // "RWXR-X---".
        ret += getPermissionString(owner);
        ret += getPermissionString(group);
        ret += getPermissionString(other);
        return ret;
    }
//======================================================================================================================
    public String getPOSIXGroup()
    {
        // Like getPOSIXUser, this reads the full attribute set and keeps one principal's name.
        return getPOSIXAttributes().group().getName();
    }
//======================================================================================================================
    public String getPOSIXUser()
    {
        return getPOSIXAttributes().owner().getName();
    }
//======================================================================================================================
    public static String getSimpleName(String pathname)
    {
        // Static counterpart of getFileNameOnly for a path string: "a.tar.gz" gives "a.tar".
        File file = new File(pathname);
        String ret = file.getName();
        if (ret.contains("."))
        {
            ret = ret.substring(0, ret.lastIndexOf("."));
        }
        return ret;
    }
//======================================================================================================================
    public Long getSize()
    {
        // A directory, which includes any path ending in a separator under the isDirectory
        // override, is measured recursively through getDirSize. Anything else reports length,
        // which is 0 for a missing file, and the result is boxed to Long.
        if (isDirectory())
        {
            return getDirSize(getAbsolutePath());
        }
        return length();
    }
//======================================================================================================================
    public String getSubPackage(String parentDir, String filepath)
    {
        // Turns getSubPath's relative directory into dotted form using the platform separator
        // char. getSubPath keeps its trailing separator, so parent "/src" and
        // "/src/ca/bralevo/File.java" give "ca.bralevo." with a trailing dot.
        return StringTool.replaceAll(getSubPath(parentDir, filepath), separatorChar, '.');
    }
//======================================================================================================================
    public static String getSubPath(String filepath)
    {
        String result;
        boolean operation = false;
        boolean dotOperation = false;
        boolean backslashOperation = false;
        boolean slashOperation = false;
        // Normalises a relative path or a dotted package to platform separators ending in a
        // separator; one leading separator is dropped first.
        boolean start = (filepath.startsWith("/"))|(filepath.startsWith("\\"));
        result = filepath;
        if (start)
        {
            char sep = filepath.charAt(0);
            result = filepath.substring(1);
        }
        // Dot mode applies only when the text has a dot and no separator at all. "ca.bralevo"
        // becomes "ca/bralevo/" on a '/' platform, while "ca/my.pkg" is treated as a path and
        // keeps its dot.
        dotOperation = (result.contains(".")) & !(result.contains("\\"))&(!result.contains("/"));
        if (!dotOperation)
        {
            // Only one separator kind is converted: a backslash anywhere selects backslash mode,
            // so any '/' in the same string is left as it is.
            if (result.contains("\\"))
            {
                backslashOperation = true;
            }
            else
            {
                slashOperation = true;
            }
        }
        String ret = result;
        if (dotOperation)
        {
            ret = StringTool.replaceAll(result, ".", separator);
        }
        else if (backslashOperation)
        {
            ret = StringTool.replaceAll(result, "\\", separator);
        }
        else if (slashOperation)
        {
            ret = StringTool.replaceAll(result, "/", separator);
        }
        if (!ret.endsWith(separator))
        {
            ret = ret + separator;
        }
        return ret;
    }
//======================================================================================================================
    public static String getSubPath(File fpath, String pathSegment)
    {
        // fpath must exist as a regular file, while pathSegment only has to pass the isDirectory
        // override, which accepts any path ending in a separator.
        if (!fpath.isFile())
        {
            throw new IllegalArgumentException("Specified ca.bralevo.File is a directory -- must be a file in call to getSubPath(File,String root)");
        }
        if (!(new File(pathSegment)).isDirectory())
        {
            throw new IllegalArgumentException("root is not a directory");
        }
        String start = StringTool.getUnwrapped(pathSegment);
        // start is the root with a platform separator appended, so its length marks where the
        // relative part begins.
        if (!start.endsWith(separator))
        {
            start = start + separator;
        }
        // For root "/src" and "/src/ca/bralevo/File.java", the remainder is "ca/bralevo/File.java"
        // and the result is "ca/bralevo/". A file directly in the root gives "". Only the platform
        // separator is searched, so a path that uses the other kind also yields "".
        String ret = fpath.getUnwrapped().substring(start.length());
        String chomped = "";
        if (ret.length() > 0)
        {
            if (ret.contains(separator))
            {
                chomped = ret.substring(0, ret.lastIndexOf(separator) + 1);
            }
            else
            {
                chomped = "";
            }
            if (chomped.startsWith(separator))
            {
                chomped = chomped.substring(1);
            }
        }
        if ((!chomped.endsWith(separator)) && (chomped.length() > 0))
        {
            chomped = chomped + separator;
        }
        return chomped;
    }
//======================================================================================================================
    public static String getSubPath(String parentDir, String filepath)
    {
        // Gives the same result as the File overload without existence checks, and prints its
        // inputs each call. The parent's separator kind follows the parent string, but the final
        // cut uses the platform separator; a file directly in the parent gives "".
        String start = StringTool.getUnwrapped(filepath);
        System.out.println(SN + ".getSubPath: root: " + parentDir + " unwrappedTarget: " + start);
        String end = new File(parentDir).getUnwrapped();
        if (end.contains("\\"))
        {
            if (!end.endsWith("\\"))
            {
                end = end + "\\";
            }
        }
        else if (!end.endsWith("/"))
        {
            end = end + "/";
        }
        String ret = start.substring(end.length());
        return ret.substring(0, ret.lastIndexOf(separator) + 1);
    }
//======================================================================================================================
    public static File[] getTecFileArray(java.io.File[] rawFiles)
    {
        // Wraps each java.io.File through the File(java.io.File) constructor, keeping order and
        // length; rawFiles must not be null.
        File[] tecFiles = new File[rawFiles.length];
        for (int i = 0; i < rawFiles.length; i++)
        {
            tecFiles[i] = new File(rawFiles[i]);
        }
        return tecFiles;
    }
//======================================================================================================================
    public String getTecLastModified()
    {
        // Formats the modification time in GMT as "D", the date as yyyy-MM-dd, "T", the time as
        // HH:mm:ss:S, "Z" and the offset. S gives one fraction digit (tenths), and the GMT offset
        // prints as "+0000". A missing file has lastModified 0, so the epoch instant is formatted.
        Long millis = lastModified();
        ZoneId zone = ZoneId.of("GMT");
        ZonedDateTime utc = ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis.longValue()), zone);
        DateTimeFormatter wrapDate = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        DateTimeFormatter wrapTime = DateTimeFormatter.ofPattern("HH:mm:ss:S");
        DateTimeFormatter wrapZone = DateTimeFormatter.ofPattern("Z");
        return "D" + utc.format(wrapDate) + "T" + utc.format(wrapTime) + "Z" + utc.format(wrapZone);
    }
//======================================================================================================================
    public File getTecParentFile()
    {
        // getParentFile returns null for a path with no parent, and the constructor then throws
        // NullPointerException, so callers check first, as getNextDirectoryName does.
        return new File(getParentFile());
    }
//======================================================================================================================
    public static List<String> getTextFile(String fpath)
    {
        return (new TextFile(StringTool.getUnwrapped(fpath))).getLines();
    }
//======================================================================================================================
    public String getToExtension(boolean withDot)
    {
        // Works on the full unwrapped path, so a dot in a directory name counts: "/a.b/readme"
        // gives "/a." or "/a". "/src/A.java" gives "/src/A." with the dot and "/src/A" without it;
        // a path with no dot comes back whole.
        String absPath1 = getUnwrapped();
        if (absPath1.indexOf(".") == -1)
        {
            return absPath1;
        }
        if (withDot)
        {
            return absPath1.substring(0, absPath1.lastIndexOf(".") + 1);
        }
        return absPath1.substring(0, absPath1.lastIndexOf("."));
    }
//======================================================================================================================
    public String getUnwrapped()
    {
        // Central bare-path accessor. It carries getAbsolutePath's rules: a trailing separator for
        // an existing directory, and the stored, possibly relative, form of the path.
        return StringTool.getUnwrapped(getAbsolutePath());
    }
//======================================================================================================================
    public String getUpToExtension()
    {
        // Shorthand for getToExtension(true), keeping the dot.
        return getToExtension(true);
    }
//======================================================================================================================
    public long getUsableSpace()
    {
        // Same root check as getFreeSpace; -1 means the path is not under a listed root.
        if (hasARoot())
           return super.getUsableSpace();
        return -1L;
    }
//======================================================================================================================
    public boolean hasARoot()
    {
        // A plain prefix test of the unwrapped path against each root's unwrapped form, such as
        // "/" or "C:\". It is case-sensitive, so "c:\x" does not match a root listed as "C:\", and
        // a relative path never matches.
        File[] roots = tecListRoots();
        int count = 0;
        for (int i = 0; i < roots.length; i++)
        {
            if (getUnwrapped().startsWith(roots[i].getUnwrapped()))
            {
                return true;
            }
        }
        return false;
    }
//======================================================================================================================
    public boolean hasJava()
    {
        // Looks only at the direct children of this directory and needs the extension "java"
        // exactly; false when the path cannot be listed.
        File[] files = tecListFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].getExtension().equals("java"))
                {
                    return true;
                }
            }
        }
        return false;
    }
//======================================================================================================================
    public static boolean hasJava(String dirpath)
    {
        // Same test on the file list that Pair builds for dirpath; a null list gives false.
        List<File> list = (new Pair(dirpath)).getFiles();
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).is("java"))
                {
                    return true;
                }
            }
        }
        return false;
    }
//======================================================================================================================
    public static boolean hasJava(String dirpath, boolean recursive)
    {
        // Checks the files of dirpath first, then, when recursive is set, descends depth-first
        // into each subdirectory and stops at the first match.
        Pair pair = new Pair(dirpath);
        List<File> dirs = pair.getDirs();
        List<File> files = pair.getFiles();
        if (files != null)
        {
            for (int i = 0; i < files.size(); i++)
            {
                if (files.get(i).is("java"))
                {
                    return true;
                }
            }
        }
        if (recursive)
        {
            if (dirs == null)
            {
                return false;
            }
            for (int i = 0; i < dirs.size(); i++)
            {
                if (hasJava(dirs.get(i).getAbsolutePath(), true))
                {                
                    return true;
                }
                
            }
        }
        return false;
    }
//======================================================================================================================
    public boolean hasMatchingClass()
    {
        // Swaps the extension for ".class" in the same directory: "/src/A.java" checks
        // "/src/A.class", and a path with no dot gets ".class" appended.
        String withClassExt = getToExtension(false) + ".class";
        File file = new File(withClassExt);
        return file.exists();
    }
//======================================================================================================================
    public boolean is(String ext)
    {
        // Exact, case-sensitive comparison without the dot: is("java") is true for "A.java" and
        // false for "A.JAVA" and for ".java".
        return (getExtension().equals(ext));
    }
//======================================================================================================================
    public boolean isDir()
    {
        return isDirectory();
    }
//======================================================================================================================
    public boolean isDirectory()
    {
        // Any path whose unwrapped form ends in '/' or '\' counts as a directory even if nothing
        // exists there, and other paths fall back to the inherited disk check. Because
        // getAbsolutePath appends a separator to an existing directory, such a directory takes the
        // first branch.
        String absPath1 = getUnwrapped();
        if (absPath1.endsWith("/")|absPath1.endsWith("\\"))
        {
            return true;
        }
        return super.isDirectory();
    }
//======================================================================================================================
    public String getDrive(String fpath)
    {
        // Any path containing '/' is returned unchanged, a lone "/" included.
        if (fpath.contains("/"))
        {
            if (fpath.length() == 1)
            {
                if (fpath.charAt(0) == '/')
                {
                    return "/";
                }
            }
            return fpath;
        }
        // Two characters: a letter plus ':', such as "C:", gains a backslash to give "C:\"; any
        // other character before ':' gives null, and two characters without ':' are returned
        // unchanged.
        if (fpath.length() == 2)
        {
            char daLetter = fpath.charAt(0);
            if (fpath.charAt(1) == ':')
            {
                if ((daLetter >= 'a')&(daLetter <= 'z')|(daLetter >= 'A')&(daLetter <= 'Z'))
                {
                    return fpath + "\\";
                }
                return null;
            }
            return fpath;
        }
        // Three characters must have the shape "C:\" to be returned; four or more give their first
        // three without any check, so "C:\Users" yields "C:\".
        if (fpath.length() == 3)
        {
            if ((fpath.charAt(1) == ':') && (fpath.charAt(2) == '\\'))
            {
              return fpath;
            }
        }
        if (fpath.length() >= 4)
        {
            return fpath.substring(0, 3);
        }
        // Reached by an empty string, a single character other than '/', or three characters not
        // shaped like "C:\".
        throw new IllegalArgumentException(SN + ".getDrive(" + fpath + "): not a valid specifier");
    }
//======================================================================================================================
    public boolean isDriveLetter(char letter)
    {
        // ASCII letters only; the non-short-circuit & and | give the same result as && and || for
        // these comparisons.
        return (letter >= 'a')&(letter <= 'z')|(letter >= 'A')&(letter <= 'Z');
    }
//======================================================================================================================

    public boolean isRoot()
    {
        // True only for the exact string "/", or for a drive root such as "C:\" that also appears
        // among the listed roots; "/home" and "C:\Users" are not roots. Exceptions from getDrive
        // propagate, as for a relative name like "abc".
        boolean result = false;
        String starter = getUnwrapped();
        char letter = starter.charAt(0);
        if (starter.length() > 0)
        {
            if (getDrive(starter).equals("/"))
            {
                result = true;
            }
            else
            {
                if (isDriveLetter(letter))
                {
                    String driveRoot = letter + ":\\";
                    File[] roots = tecListRoots();
                    for (int i = 0; i < roots.length; i++)
                    {
                        if (roots[i].getUnwrapped().equals(driveRoot) && starter.equals(driveRoot))
                        {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
//======================================================================================================================
    public static List<String> listDirs(String dirPath)
    {
        // Returns the wrapped absolute-path strings of the directories that Pair finds, in Pair's
        // order.
        List<File> files = new Pair(dirPath).getDirs();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < files.size(); i++)
        {
            list.add(files.get(i).getAbsolutePath());
        }
        return list;
    }
//======================================================================================================================
    public static List<String> listFiles(String dirPath)
    {
        // Same as listDirs for the files that Pair finds.
        List<File> files = new Pair(dirPath).getFiles();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < files.size(); i++)
        {
            list.add(files.get(i).getAbsolutePath());
        }
        return list;
    }
//======================================================================================================================
    public static void main(String[] args)
    {
        // Demo entry point: prints the recursive size of a fixed Windows folder through getSize,
        // then ends the JVM with status 0.
        File folder = new File("C:\\Users\\");
        System.out.println(folder.getSize());
        System.exit(0);
        String absPath1 = "F:\\projects\\SampleProject\\ca\\bralevo\\File.java";
        File file = new File(absPath1);
        System.out.println("name     : " + file);
        System.out.println("exists   : " + file.exists());
        System.out.println("length   : " + file.length());
        System.out.println("classpath: " + file.getClassPath());
        System.out.println("fqcn     : " + file.getFQCN());
        System.out.println("package  : " + file.getPackage());
        System.out.println("deepest  : " + file.getDeepestDirectory());
        System.out.println("deepestAP: " + file.getDeepestDirectoryFile().getAbsolutePath());
        System.out.println("parent   : " + file.getParent());
        System.out.println("parentFAP: " + file.getParentFile().getAbsolutePath());
        FileInputStream fis = file.getFileInputStream();
        try
        {
            System.out.println((fis == null)?null:"fis(available): " + fis.available());
        } catch(Exception ex)
        {
            ExceptionHandler.handleIO(SN + ".main", "getting available", ex, verbose);
        }

    }
//======================================================================================================================
    public boolean mkdirs()
    {
        // Reports existence rather than creation: unlike java.io.File.mkdirs, it returns true when
        // the directory was already there, and also when a regular file occupies the path.
        super.mkdirs();
        return exists();
    }
//======================================================================================================================
    public String octalToPermission(char oct)
    {
        // Maps one octal digit character to its lower-case triad, so '5' gives "r-x"; any other
        // character yields "".
        String ret = "";
        if (oct == '0')
        {
            ret = "---";
        }
        if (oct == '1')
        {
            ret = "--x";
        }
        if (oct == '2')
        {
            ret = "-w-";
        }
        if (oct == '3')
        {
            ret = "-wx";
        }
        if (oct == '4')
        {
            ret = "r--";
        }
        if (oct == '5')
        {
            ret = "r-x";
        }
        if (oct == '6')
        {
            ret = "rw-";
        }
        if (oct == '7')
        {
            ret = "rwx";
        }
        return ret;
    }
//======================================================================================================================
    public String octalToPermission(int oct)
    {
        // Integer twin of the char version for the values 0 to 7; anything outside gives "".
        String ret = "";
        if (oct == 0)
        {
            ret = "---";
        }
        if (oct == 1)
        {
            ret = "--x";
        }
        if (oct == 2)
        {
            ret = "-w-";
        }
        if (oct == 3)
        {
            ret = "-wx";
        }
        if (oct == 4)
        {
            ret = "r--";
        }
        if (oct == 5)
        {
            ret = "r-x";
        }
        if (oct == 6)
        {
            ret = "rw-";
        }
        if (oct == 7)
        {
            ret = "rwx";
        }
        return ret;
    }
//======================================================================================================================
    public String octalTrioToPOSIXPermission(String trio)
    {
        // Exactly three characters are required, each mapped on its own, so "754" gives
        // "rwxr-xr--"; a digit 8 or 9 contributes "" and shortens the result.
        if (trio.length() != 3)
        {
            throw new IllegalArgumentException("Not an octal file permission representation: " + trio);
        }
        String ret = "";
        ret += octalToPermission(trio.charAt(0));
        ret += octalToPermission(trio.charAt(1));
        ret += octalToPermission(trio.charAt(2));
        return ret;
    }
//======================================================================================================================
    public static void prune(String path, boolean verbose)
    {
        // Deletes path and everything below it, depth first: subdirectories are pruned
        // recursively, then files are deleted, then path itself, whose delete succeeds only once
        // it is empty.
        File target = new File(path);
        Path link = target.toPath();
        // A symbolic link is not listed, so only the link itself is removed and its target's
        // content stays; toPath can return null, hence the check before Files.isSymbolicLink.
        File[] files = (link != null && Files.isSymbolicLink(link)) ? null : target.tecListFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    prune(files[i].getAbsolutePath(), verbose);
                }
            }
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    // delete(verbose) prints each file's result when verbose is set; otherwise
                    // failures pass silently.
                    files[i].delete(verbose);
                }
            }
        }
        // The result is ignored, so a directory that still holds entries that could not be deleted
        // simply remains.
        target.delete();
    }
//======================================================================================================================
    public void setDOSArchive(boolean isIt)
    {
        try
        {
            // Where the file system has no DOS attribute view, Files.setAttribute throws
            // UnsupportedOperationException, which is not caught; an IOException is only printed.
            // The other setDOS methods behave the same way.
            Files.setAttribute(toPath(), "dos:archive", isIt);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set archive attribute for: " + getAbsolutePath());
        }
    }
//======================================================================================================================
    public void setDOSFileAttributes(String attrs)
    {
        // All four flags are set from upper-case letters in attrs, so a missing letter clears its
        // flag: "-HR-" or "RH" sets hidden and read-only and clears system and archive.
        setDOSReadOnly(attrs.contains("R"));
        setDOSHidden(attrs.contains("H"));
        setDOSSystem(attrs.contains("S"));
        setDOSArchive(attrs.contains("A"));
    }
//======================================================================================================================
    public void setDOSHidden(boolean isIt)
    {
        try
        {
            Files.setAttribute(toPath(), "dos:hidden", isIt);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set hidden attribute for: " + getAbsolutePath());
        }        
    }
//======================================================================================================================
    public void setDOSReadOnly(boolean isIt)
    {
        try
        {
            Files.setAttribute(toPath(), "dos:readonly", isIt);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set readonly attribute for: " + getAbsolutePath());
        }        
    }
//======================================================================================================================
    public void setDOSSystem(boolean isIt)
    {
        try
        {
            Files.setAttribute(toPath(), "dos:system", isIt);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set system attribute for: " + getAbsolutePath());
        }    
    }
//======================================================================================================================
    public void setPOSIXGroup(String group)
    {
        // Two steps, each with its own report. A failed lookup, including the
        // UserPrincipalNotFoundException (an IOException) for an unknown group, returns before
        // anything changes.
        GroupPrincipal groupPrincipal = null;
        UserPrincipalLookupService lookupService;
        try
        {
            lookupService = toPath().getFileSystem().getUserPrincipalLookupService();
            groupPrincipal = lookupService.lookupPrincipalByGroupName(group);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to lookup up principal (group): " + group + " : " + ex);
            return;
        }
        try
        {
            // The group is changed through the POSIX attribute view; the owner stays as it is.
            PosixFileAttributeView fileattr = Files.getFileAttributeView(toPath(), PosixFileAttributeView.class);
            fileattr.setGroup(groupPrincipal);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set group for: " + getAbsolutePath() + " : " + ex);
        }
    }
//======================================================================================================================
    public void setPOSIXUser(String user)
    {
        UserPrincipal userPrincipal = null;
        UserPrincipalLookupService lookupService;
        try
        {
            // Changes only the owner, through Files.setOwner. An unknown user name makes the
            // lookup throw UserPrincipalNotFoundException, an IOException, so it is reported and
            // nothing changes.
            lookupService = toPath().getFileSystem().getUserPrincipalLookupService();
            userPrincipal = lookupService.lookupPrincipalByName(user);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to look up principal user: " + user + " : " + ex);
            return;
        }
        try
        {
            Files.setOwner(toPath(), userPrincipal);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set owner for: " + getAbsolutePath() + " : " + ex);
        }
    }
//======================================================================================================================
    public void setPOSIXPermissions(int owner, int group, int other)
    {
        // Each int becomes a triad in getPermissionString's bit order, lower-cased because
        // PosixFilePermissions.fromString accepts only 'r', 'w', 'x' and '-'.
        String perms = (getPermissionString(owner) + getPermissionString(group) + getPermissionString(other)).toLowerCase();
        Set<PosixFilePermission> fileperms = PosixFilePermissions.fromString(perms);
        try
        {
            java.nio.file.Path newFile = Files.setPosixFilePermissions(toPath(), fileperms);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set POSIX file permissions: " + ex);
        }
    }
//======================================================================================================================
    public void setPOSIXFilePermissions(int permSpec)
    {
        String perm = "";
        // Splits permSpec into decimal digits, so mode 755 must be written as the decimal 755,
        // which gives 7, 5, 5 and "rwxr-xr-x". The octal literal 0755 is the decimal 493, which
        // splits into 4, 9, 3 and yields a string that fromString rejects with
        // IllegalArgumentException.
        int hundreds = permSpec / 100;
        int tens = (permSpec - (hundreds * 100)) / 10;
        int ones = (permSpec - (hundreds * 100)) - tens * 10;
        perm += octalToPermission(hundreds);
        perm += octalToPermission(tens);
        perm += octalToPermission(ones);
        setPOSIXFilePermissions_do(perm);
    }
//----------------------------------------------------------------------------------------------------------------------
    public void setPOSIXFilePermissions(String filePerms)
    {
        String perm = "";
        // Three octal digits such as "640" are split like the int form into "rw-r-----"; anything
        // else is passed on as a symbolic string and must already be nine characters long, such as
        // "rw-r-----".
        if ((filePerms.length() == 3) && StringTool.isOctalDigits(filePerms))
        {
            // Parsing in base 10 keeps the written digits, so "640" becomes 640 and splits into 6,
            // 4, 0.
            int genPerms = Integer.parseInt(filePerms, 10);
            int hundreds = genPerms / 100;
            int tens = (genPerms - (hundreds * 100)) / 10;
            int ones = (genPerms - (hundreds * 100)) - tens * 10;
            perm += octalToPermission(hundreds);
            perm += octalToPermission(tens);
            perm += octalToPermission(ones);
        }
        else
        {
            perm = filePerms;
        }
        setPOSIXFilePermissions_do(perm);
    }
//----------------------------------------------------------------------------------------------------------------------
    public void setPOSIXFilePermissions_do(String filePerms)
    {
        Set<PosixFilePermission> fileperms;
        // fromString throws IllegalArgumentException for text that is not nine r, w, x or '-'
        // characters, and setPosixFilePermissions throws UnsupportedOperationException without a
        // POSIX view; neither is caught, and only an IOException is printed.
        fileperms = PosixFilePermissions.fromString(filePerms);
        try
        {
            java.nio.file.Path newFile = Files.setPosixFilePermissions(toPath(), fileperms);
        }
        catch(IOException ex)
        {
            System.err.println("Unable to set POSIX file permissions: " + ex);
        }
    }
//======================================================================================================================
    public List<File> tecGetListFiles()
    {
        // Returns a List instead of an array; a null listing from listFiles throws
        // NullPointerException in the loop, so this needs a listable directory.
        java.io.File[] files = listFiles();
        List<File> ret = new ArrayList<File>();
        for (int i = 0; i < files.length; i++)
        {
            ret.add(new File(files[i].getAbsolutePath()));
        }
        return ret;
    }
//======================================================================================================================
    public static List<File> tecGetListRoots()
    {
        // Wraps each file system root, such as "/" or "C:\", in this class.
        java.io.File[] roots = java.io.File.listRoots();
        List<File> ret = new ArrayList<File>();
        for (int i = 0; i < roots.length; i++)
        {
            ret.add(new File(roots[i]));
        }
        return ret;
    }
//======================================================================================================================
    public File[] tecListFiles()
    {
        // Basis of most listing helpers here. It returns null whenever java.io listFiles does (the
        // path is not a directory or cannot be read), otherwise it rebuilds each child from its
        // absolute path so that the overrides apply to it.
        java.io.File[] files = listFiles();
        File[] ret = null;
        if (files != null)
        {
            ret = new File[files.length];
            for (int i = 0; i < files.length; i++)
            {
                ret[i] = new File(files[i].getAbsolutePath());
            }
        }
        return ret;
    }
//======================================================================================================================
    public static List<File> tecListFiles(String dirpath)
    {
        // Static form backed by Pair instead of by listFiles.
        return (new Pair(dirpath)).getFiles();
    }
//======================================================================================================================
    public static File[] tecListRoots()
    {
        // Array counterpart of tecGetListRoots.
        java.io.File[] roots = java.io.File.listRoots();
        File[] ret = new File[roots.length];
        for (int i = 0; i < roots.length; i++)
        {
            ret[i] = new File(roots[i]);
        }
        return ret;
    }
//======================================================================================================================
    public java.io.File toJavas()
    {
        // A plain java.io.File for the unwrapped path, for code that needs the base type without
        // these overrides.
        return new java.io.File(getUnwrapped());
    }
//======================================================================================================================
    public Path toPath()
    {
        // Builds the Path from absPath, through getAbsolutePath, rather than from the inherited
        // path, and returns null after printing when the string is not a valid path; prune checks
        // for that null.
        Path path = null;
        try{
            path = Paths.get(StringTool.getUnwrapped(getAbsolutePath()));
        }catch(InvalidPathException invex){
            System.err.println("--------->Invalid Path: `" + getAbsolutePath() + "`");
        }
        if (path == null){
            System.out.println("File.toPath(): Path(java.io.File): " + new java.io.File(getUnwrapped()).toPath());
        }
        return path;
    }
//======================================================================================================================
    public String toPathString()
    {
        return StringTool.getUnwrapped(toPath().toString());
    }
//======================================================================================================================
    public File withName(String name)
    {
        // Appends name to the unwrapped result of getDeepestDirectory, so for an existing
        // directory "/a/b" the result is "/a/b/" plus name.
        return new File(StringTool.getUnwrapped(getDeepestDirectory()) + name);
    }
}
