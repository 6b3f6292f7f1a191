/*
 * Wraps a filesystem path string and answers questions about it by building a fresh java.io.File
 * or NIO Path from the unquoted form on each call, so nothing about the file is cached except the
 * attribute lists. The constructor normalizes the path once. It resolves ".", appends a separator
 * when the path names an existing directory, and stores the result wrapped in double quotes.
 * getUnwrapped strips those quotes and is the form passed to filesystem calls. Static helpers
 * list, sort, size, copy, replicate and prune directory trees by recursing through listFiles, and
 * several of them depend on that trailing separator. Other members read and set DOS and POSIX
 * attributes and generate "name (n)" style names that do not yet exist.
 */
package ca.bralevo;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class File 
{
	/**
	 * Separator of the running JVM. getSubPath and replicateDirectory use it, while the
	 * constructor instead picks the separator from the path's first character.
	 */
	public static final String separator = java.io.File.separator;
	public static final char separatorChar = separator.charAt(0);
	public static final int DOS = 0;
	public static final int POSIX = 0;
	
	protected int type;
	
	/**
	 * Stored wrapped in double quotes after construction; for example, an existing directory /tmp
	 * becomes "/tmp/". getUnwrapped trims this field in place and removes the quotes before any
	 * filesystem use.
	 */
	String absPath;
	
	/**
	 * Global switches for extra console output; in doCopy, verbose only has an effect together
	 * with debug.
	 */
	public static boolean debug = false;
	public static boolean verbose = false;
	
	/**
	 * basicStats is filled once by getBasicStats and then reused. basicAttributes is rebuilt on
	 * every getBasicAttributes call and is read by getBasic, getBasicIsDirectory and getBasicSize.
	 */
	List<String>basicStats, basicAttributes, dosAttributes;
	
	/**
	 * Set only for a path that existed as a directory at construction: "/" when the path starts
	 * with a slash, a backslash otherwise. It stays null for files and missing paths.
	 */
	public String instanceSeparator;
	
	public File(String absolutePath)
	{
		// Unwrapping first keeps a quoted argument from being quoted twice and lets the checks
		// below test the real path.
		absPath = StringTool.getUnwrapped(absolutePath);
		
		// For ".", getAbsolutePath gives the working directory plus a separator and a dot, e.g.
		// /home/u/. ; cutting at the last dot leaves /home/u/ with its trailing separator.
		if (absPath.equals("."))
		{
			absPath = new java.io.File(".").getAbsolutePath();
			absPath = absPath.substring(0,absPath.lastIndexOf("."));
		}
		
		// exists and isDirectory go through getUnwrapped, which reads absPath as set so far, so
		// they test the unquoted path.
		if (exists() && isDirectory())
		{
			// Let's ensure the absPath ends with the correct slash
			if (absPath.charAt(0) == '/')
			{
				// A leading slash selects the forward slash; any other first character, such as
				// the drive letter in C:\data, selects the backslash.
				instanceSeparator = "/";
			}
			else
			{
				instanceSeparator = "\\";
			}
			
			String test = StringTool.getUnwrapped(absPath);
			
			if (test != null && !test.endsWith(instanceSeparator))
			{
				// The appended separator is what lets copy, getDeepestDirectory and the replicate
				// methods join a child name directly onto a directory path.
				absPath = absPath + instanceSeparator;
			}
		}
		
		// Add quotes, if needed
		if (!absPath.startsWith("\"") && !absPath.endsWith("\""))
		{
			// A path that already starts or ends with a quote is left alone; any other path is
			// wrapped, so getAbsolutePath returns the quoted form.
			absPath = '"' + absPath + '"';
		}
	}
	
	public File(java.io.File file)
	{
		// Delegates to the String constructor, so the same unwrapping, separator and quoting rules
		// apply.
		this(file.getAbsolutePath());
	}
	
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
	 * Requires src to be an existing regular file and dst to be an existing directory. The target
	 * name is the directory path followed by src's name, which relies on the constructor having
	 * added a trailing separator to the existing directory. The result tells whether the file was
	 * copied.
	 */
	public static boolean copy(File src, File dst, boolean report)
	{
		if (!src.isFile())
		{
			throw new IllegalArgumentException("File.copy: src must be a file.");
		}
		if (!dst.isDirectory())
		{
			throw new IllegalArgumentException("File.copy: dst must be a directory.");
		}
		
		// For a directory whose stored path ends in a separator, this returns dst itself.
		File d = dst.getDeepestDirectory();
		
		// dst was already checked to be a directory, so this normally creates nothing.
		d.mkdirs();
	
		// Input and output are opened in separate try blocks. A failure on one side is logged and
		// leaves that stream null without skipping the other side.
		FileInputStream 	fis = null;
		DataInputStream 	dis = null;
		FileOutputStream 	fos = null;
		DataOutputStream 	dos = null;
		boolean				copied = false;
		
		try
		{
			fis = new FileInputStream(src.getJavas());
			dis = new DataInputStream(fis);
		}
		catch (IOException ioe)
		{
			System.out.println("File.copy: opening input: " + ioe);
		}
		
		try
		{
			if (debug)
			{
				System.out.println("dst: " + d.getUnwrapped() + src.getName());
			}
			
			// The target is the directory path with its trailing separator plus src's name; for
			// example, /out/ and a.txt give /out/a.txt. An existing file at that name is
			// overwritten.
			fos = new FileOutputStream(d.getUnwrapped() + src.getName());
			dos = new DataOutputStream(fos);
		}
		catch (IOException ioe)
		{
			System.err.println("File.copy: opening output: " + ioe);
		}
		
		if (report)
		{
			String msg = "Copying: " + src.getUnwrapped() + " to: " + dst.getUnwrapped();
			
			System.out.println(msg);
		}
		
		// The non-short-circuit | evaluates both tests. If either stream is missing, nothing is
		// copied and the result stays false.
		if (dis == null | dos == null)
		{
			System.out.println("File.copy: NULL stream: dis: " + dis + " dos: " + dos);
		}
		else
		{
			copied = doCopy(dis, dos);
		}
		
		// Streams are closed even after a failed copy. The wrappers are closed before the
		// underlying file streams, and each close has a null check because either open may have
		// failed.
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
		catch (IOException ioe)
		{
			System.err.println("File.copy: While closing: " + ioe);
		}
		return copied;
	}
	
	/**
	 * The target must already exist as a directory; the result of copy is discarded.
	 */
	public synchronized void copyTo(String absolutePath, boolean report)
	{		
		File d = new File(absolutePath);
		
		if (!d.isDirectory())
		{
			throw new IllegalArgumentException("File.copyTo: dst must be a directory");
		}
		
		copy(this, d, report);
	}
	
	public void delete()
	{
		delete(false);
	}
	
	/**
	 * Returns the result of java.io.File.delete, so a non-empty directory is not removed and gives
	 * false.
	 */
	public synchronized boolean delete(boolean report)
	{
		boolean b = getJavas().delete();
		
		if (report)
		{
			System.out.println("File.delete(" + report + "): " + getAbsolutePath() + " : Deleted: " + b);
		}
	
		return b;
	}
	
	/**
	 * Removes only the subdirectories of this directory, each through prune; files directly inside
	 * it are kept.
	 */
	public synchronized void deleteAllDirectories()
	{
		File[] files = listFiles();
		
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (debug)
				{
					System.out.println("deleteAllDirectories: current: " + files[i].getAbsolutePath());
				}
				
				if (files[i].isDirectory())
				{
					prune(files[i].getUnwrapped(), false);
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * Works depth-first, emptying each subdirectory before deleting it, since java.io.File.delete
	 * only removes empty directories. Files at every level are deleted, but dir itself is kept.
	 */
	private synchronized void deleteAllDirectories(java.io.File dir)
	{
		java.io.File[] files = dir.listFiles();
		
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (debug)
				{
					System.out.println("deleteAllDirectories: current: " + files[i].getAbsolutePath());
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
	
	/**
	 * Writes exactly r bytes on each pass because read may return fewer bytes than the 64000-byte
	 * buffer holds. An IOException ends the copy, leaves the output partly written and gives false.
	 */
	public static boolean doCopy(DataInputStream dis, DataOutputStream dos)
	{
		byte[] 	buffer 	= new byte[64000];
		int 	r,total = 0;
			
		try
		{
			while ((r = dis.read(buffer)) != -1)
			{
				dos.write(buffer,0,r);
				// Flushing after each chunk pushes data to the file as the copy goes, rather than
				// only when copy closes the stream.
				dos.flush();
				
				if (debug && verbose)
				{
					System.out.println("Wrote: " + r + " bytes.");
				}
			}
		}
		catch (IOException ioe)
		{
			System.err.println("File.doCopy: While copying: " + ioe);
			return false;
		}
		return true;
	}
	
	/**
	 * prune deletes the directory together with its contents, so mkdir recreates it empty. The
	 * quoted getAbsolutePath is accepted because the File constructor inside prune unwraps it.
	 */
	public synchronized void empty()
	{
		prune(getAbsolutePath(), false);
		mkdir();
	}
	
	public boolean exists()
	{
		return getJavas().exists();
	}
	
	public String getAbsolutePath()
	{
		return absPath;
	}
	
	/**
	 * Three characters in R, W, X order; for example, a readable, writable, non-executable file
	 * gives RW-.
	 */
	public String getAppPermissionsString()
	{
		String result = "";
		
		result = result + (canRead()?"R":"-");
		result = result + (canWrite()?"W":"-");
		result = result + (canExecute()?"X":"-");
		
		return result;
	}
	
	/**
	 * Built from the unquoted path so that Paths.get never sees the quote characters.
	 */
	public Path getAsPath()
	{		
		return Paths.get(getUnwrapped());
	}
	
	/**
	 * Indexes the list from the last getBasicAttributes call. The field stays null until that
	 * method has run once.
	 */
	public String getBasic(int which)
	{
		return basicAttributes.get(which);
	}
	
	/**
	 * Fills eight entries in a fixed order: creation, last-access and last-modified times,
	 * isDirectory, isOther, isRegularFile, isSymbolicLink and size. An IOException leaves the list
	 * empty, and the empty list is still returned.
	 */
	public List<String> getBasicAttributes()
	{
		basicAttributes = new ArrayList<String>();
		
		Path path = getAsPath();
		
		try
		{
			// Without NOFOLLOW_LINKS, readAttributes follows symbolic links, so these values
			// describe the link target.
			BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);
			
			basicAttributes.add("" + attrs.creationTime());
			basicAttributes.add("" + attrs.lastAccessTime());
			basicAttributes.add("" + attrs.lastModifiedTime());
			
			basicAttributes.add("" + attrs.isDirectory());
			basicAttributes.add("" + attrs.isOther());
			basicAttributes.add("" + attrs.isRegularFile());
			basicAttributes.add("" + attrs.isSymbolicLink());
			
			basicAttributes.add("" + attrs.size());
			
		}
		catch (IOException ioe)
		{
		}
	
		return basicAttributes;
	}
	
	public boolean getBasicIsDirectory()
	{
		// With all eight entries present, size - 5 is index 3, the isDirectory entry.
		return basicAttributes.get(basicAttributes.size() - 5).equals("true");
	}
	
	public long getBasicSize()
	{
		// The size is the last entry; parsing it needs the full list built by getBasicAttributes.
		return Long.parseLong(basicAttributes.get(basicAttributes.size() - 1));
	}
	
	/**
	 * Computed on the first call and cached, so later changes to the file are not reflected. The
	 * six entries are the path, the length (or GET for a directory), the R/W/X flags and the
	 * last-modified time formatted by Time.longToYMD.
	 */
	public List<String> getBasicStats()
	{
		if (basicStats == null)
		{
			basicStats = new ArrayList<String>();
			
			basicStats.add(getAbsolutePath());
			basicStats.add((isDirectory()?"GET":"" + length()));
			basicStats.add((canRead()?"R":"-"));
			basicStats.add((canWrite()?"W":"-"));
			basicStats.add((canExecute()?"X":"-"));
			basicStats.add(ca.bralevo.misc.Time.longToYMD("" + getLastModified()));
		}
		
		return basicStats;
	}
	
	public byte[] getBytes()
	{
		if (debug)
		{
			System.out.println("File.getBytes: Reading file bytes: " + getAbsolutePath());
		}
		
		// The array is sized from length() before the file is opened, and readFully has to fill
		// exactly that many bytes.
		byte[] 	fileBytes = new byte[(int)length()];
		
		DataInputStream dis = null;
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(getJavas());
			dis = new DataInputStream(fis);
		}
		catch (FileNotFoundException fnfe)
		{
			System.err.println("File.getBytes: File not found: " + fnfe);
		}
		
		try
		{
			dis.readFully(fileBytes);
		}
		catch (IOException ioe)
		{
			System.err.println("File.getBytes: IOException: " + ioe);
		}
		
		try
		{
			dis.close();
			fis.close();
		}
		catch (IOException ioe)
		{
			System.err.println("File.getBytes: Unable to close: " + ioe);
		}
		
		return fileBytes;
	}
	
	/**
	 * Returns the directory part of the path, including its trailing separator. A path that ends
	 * in a separator returns this object; otherwise the path is cut after the last slash, or after
	 * the last backslash when there is no slash. For example, /a/b/c.txt gives /a/b/.
	 */
	public File getDeepestDirectory()
	{
		String unwrapped = getUnwrapped();
		
		if ((unwrapped.endsWith("/")) | (unwrapped.endsWith("\\")))
		{
			return this;
		}
		else if (unwrapped.contains("/"))
		{
			return new File(unwrapped.substring(0,unwrapped.lastIndexOf("/") + 1));
		}
		else
		{
			return new File(unwrapped.substring(0,unwrapped.lastIndexOf("\\") + 1));
		}
	}
	
	public String getDeepestDirectoryName()
	{
		return getDeepestDirectory().getName();
	}
	
	public static List<File> getDirs(String dir)
	{		
		// listFiles never returns null, so a missing dir leads to an empty result.
		File[] 				files 		= new File(dir).listFiles();
		List<File>			fileList 	= new ArrayList<File>();
		
		if (files != null)
		{
			for (File f : files)
			{
				if (f.isDirectory())
				{
					fileList.add(f);
				}
			}
		}

		File[] fileArray = new File[fileList.size()];
		
		for (int i = 0; i < fileList.size(); i++)
		{
			fileArray[i] = fileList.get(i);
		}
		
		// Sort.getSortedByName returns path strings, which are turned back into File objects so
		// the result follows the sorted order.
		List<String> sortedList = Sort.getSortedByName(fileArray);
		
		List<File> results = new ArrayList<File>();
		
		for (int i = 0; i < sortedList.size(); i++)
		{
			results.add(new File(sortedList.get(i)));
		}
		
		return results;
	}
	
	/**
	 * Recursive total of the file lengths under the directory; directories themselves add nothing.
	 */
	public static long getDirSize(String absolutePath)
	{
		long total = 0;
		
		File folder = new File(absolutePath);
		
		File[] fileArray = folder.listFiles();
		
		if (fileArray != null)
		{
			for (int i = 0; i < fileArray.length; i++)
			{
				if (fileArray[i].isDirectory())
				{
					total += getDirSize(fileArray[i].getAbsolutePath());
				}
				else
				{
					total += fileArray[i].getLength();
				}
			}
		}
		
		return total;
	}
	
	/**
	 * Returns null when the attributes can't be read or the filesystem has no DOS view, so callers
	 * must check the result.
	 */
	public DosFileAttributes getDOSAttributes()
	{
		Path path = Paths.get(StringTool.getUnwrapped(getAbsolutePath()));
		
		DosFileAttributes attributes = null;
		
		try
		{
			attributes = Files.readAttributes(path, DosFileAttributes.class);
		}
		catch (IOException ioe)
		{
			System.out.println("While attempting to get attributes: " + ioe);
		}
		catch (UnsupportedOperationException uoe)
		{
			System.err.println("DOS file attributes not supported:" + uoe);
		}
		
		return attributes;
	}
	
	/**
	 * Four characters in R, H, S, A order; for example, a read-only archived file gives R--A. The
	 * string ---- is also returned when the attributes are unavailable.
	 */
	public String getDOSAttributesString()
	{
		String result = "";
		
		DosFileAttributes attributes = getDOSAttributes();
		
		if (attributes == null)
		{
			return "----";
		}
		
		result = result + (attributes.isReadOnly()?"R":"-");
		result = result + (attributes.isHidden()?"H":"-");
		result = result + (attributes.isSystem()?"S":"-");
		result = result + (attributes.isArchive()?"A":"-");
		
		return result;
	}
	
	/**
	 * Returns the text after the last dot anywhere in the unwrapped path, lower-cased; Report.PDF
	 * gives pdf. A path with no dot gives the empty string.
	 */
	public String getExtension()
	{
		String unwrapped = getUnwrapped();
		
		if (unwrapped.lastIndexOf(".") != -1)
		{
			return unwrapped.substring(unwrapped.lastIndexOf(".") + 1).toLowerCase();
		}
		
		return "";
	}
	
	/**
	 * With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole unwrapped name
	 * is returned lower-cased.
	 */
	public static String getExtension(String filename)
	{
		String s = StringTool.getUnwrapped(filename);

		return s.substring(s.lastIndexOf(".") + 1).toLowerCase();
	}
	
	/**
	 * Same rule as the String overload, applied to the file's unwrapped path.
	 */
	public static String getExtension(File file)
	{
		String s = file.getUnwrapped();
		
		return s.substring(s.lastIndexOf(".") + 1).toLowerCase();
	}
	
	/**
	 * Returns null when the file can't be opened. A non-null stream belongs to the caller, who
	 * must close it.
	 */
	public InputStream getFileInputStream()
	{
		InputStream inStream = null;
		
		try
		{
			inStream = new FileInputStream(getUnwrapped());
		}
		catch (FileNotFoundException fnfe)
		{
			System.err.println("File not found: " + getAbsolutePath());
		}
		
		return inStream;
	}
	
	public String getFilenameOnly()
	{
		return getFileNameOnly();
	}
		
	/**
	 * Drops only the last extension: archive.tar.gz gives archive.tar, and a name without a dot is
	 * returned unchanged.
	 */
	public String getFileNameOnly()
	{
		String name = this.getName();
		
		if (name.contains("."))
		{
			name = name.substring(0,name.lastIndexOf("."));
		}
		return name;
	}
	
	/**
	 * Keeps only the regular files directly in dirName, sorted through Sort.getSortedByName and
	 * rebuilt as File objects.
	 */
	public static List<File> getFiles(String dirName)
	{
		List<File> 			fileList 	= new ArrayList<File>();
		
		File[] files = new File(dirName).listFiles();
		
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					fileList.add(files[i]);
				}
			}
		}

		File[] fileArray = new File[fileList.size()];
		
		for (int i = 0; i < fileList.size(); i++)
		{
			fileArray[i] = fileList.get(i);
		}
		
		List<String> sortedList = Sort.getSortedByName(fileArray);
		
		List<File> results = new ArrayList<File>();
		
		for (int i = 0; i < sortedList.size(); i++)
		{
			results.add(new File(sortedList.get(i)));
		}
		
		return results;
	}
	
	/**
	 * extension is compared with the lower-cased result of getExtension, so it must be lower case
	 * and written without the dot, e.g. txt.
	 */
	public static List<File> getFiles(String dirName, String extension)
	{
		List<File> 			fileList 	= new ArrayList<File>();
		
		File[] files = new File(dirName).listFiles();
		
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile() && files[i].getExtension().equals(extension))
				{
					fileList.add(files[i]);
				}
			}
		}

		File[] fileArray = new File[fileList.size()];
		
		for (int i = 0; i < fileList.size(); i++)
		{
			fileArray[i] = fileList.get(i);
		}
		
		List<String> sortedList = Sort.getSortedByName(fileArray);
		
		List<File> results = new ArrayList<File>();
		
		for (int i = 0; i < sortedList.size(); i++)
		{
			results.add(new File(sortedList.get(i)));
		}
		
		return results;
	}
	
	public String getGroup()
	{
		return getPOSIXGroup();
	}
	
	/**
	 * Creates a new java.io.File on each call, so every query reads the current state of the
	 * filesystem.
	 */
	public java.io.File getJavas()
	{
		return new java.io.File(getUnwrapped());
	}
	
	public long getLastModified()
	{
		return getJavas().lastModified();
	}
	
	public long getLength()
	{
		return length();
	}
	
	/**
	 * The branch depends on whether the path contains a backslash. A trailing separator is dropped
	 * first so that a directory yields its own name; for example, /a/b/ gives b and C:\a\b\ gives
	 * b.
	 */
	public String getName()
	{
		String name = "";
		
		String unwrapped = getUnwrapped();
		
		if (unwrapped.contains("\\"))
		{
			if (unwrapped.endsWith("\\"))
			{
				// This is either not a file (should be a directory), or needs treatment
				// as both a directory and a file
				
				// Must be top level directory
				if (unwrapped.length() == 3)
				{
					// A three-character Windows root such as C:\ has no name, so the result is the
					// empty string.
					return "";
				}
				else
				{
					// descend into last level of directory
					unwrapped = unwrapped.substring(0,unwrapped.length() - 1);
					return unwrapped.substring(unwrapped.lastIndexOf("\\") + 1);
				}
			}
			else
			{
				return unwrapped.substring(unwrapped.lastIndexOf("\\") + 1);
			}
		}
		else // Use linux slashes
		{
			if (unwrapped.endsWith("/"))
			{
				// This is either not a file (should be a directory), or needs treatment
				// as both a directory and a file
				
				// Must be top level directory
				if (unwrapped.length() == 1)
				{
					// The Unix root / likewise gives the empty string.
					return "";
				}
				else
				{
					// descend into last level of directory
					unwrapped = unwrapped.substring(0,unwrapped.length() - 1);
					return unwrapped.substring(unwrapped.lastIndexOf("/") + 1);
				}
			}
			else
			{
				return unwrapped.substring(unwrapped.lastIndexOf("/") + 1);
			}
		}
	}
	
	/**
	 * Only immediate subdirectories are considered. A later one replaces the current pick only
	 * when it is strictly newer, so ties keep the first one listed. Returns null when there is no
	 * subdirectory.
	 */
	public static File getNewestDirectory(String absolutePath)
	{		
		File[] files = new File(absolutePath).listFiles();
		
		if (files != null && files.length > 0)
		{
			File newest = null;
			Long key = null;
			
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					if (newest == null)
					{
						newest = files[i];
					}
					else
					{
						File temp = files[i];
						
						if (temp.lastModified() > newest.lastModified())
						{
							newest = temp;
						}
					}
				}
			}
			
			return newest;
		}
		
		return null;
	}
	
	/**
	 * Only regular files directly in dirName are considered. A later file wins only when strictly
	 * newer, and the result is null when there are no files.
	 */
	public static File getNewestFile(String dirName)
	{		
		File[] files = new File(dirName).listFiles();
		
		if (files != null && files.length > 0)
		{
			File newest = null;
			Long key = null;
			
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					if (newest == null)
					{
						newest = files[i];
					}
					else
					{
						File temp = files[i];
						
						if (temp.lastModified() > newest.lastModified())
						{
							newest = temp;
						}
					}
				}
			}
			
			return newest;
		}
		
		return null;
	}
	
	/**
	 * When nothing exists at dirName, its quoted absolute path is returned unchanged. Otherwise a
	 * sibling name with a numbered suffix is built, and the method recurses until a free name is
	 * found.
	 */
	public static String getNextDirectoryName(String dirName)
	{
		File dir = new File(dirName);
		
		if (dir.exists())
		{
			// getParent goes through the constructor for an existing directory, so its path ends
			// in a separator and the new name can be appended directly.
			File   parent 	= dir.getParent();
			String name 	= dir.getFilenameOnly();
			String extension = dir.getExtension();
			
			// Parent should be a directory that exists
			
			if (name.contains(" (") && name.contains(")"))
			{
				// For example, test (1) gives numStr 1 and nameStr test (, so the next candidate
				// is test (2). A parenthesized part that is not a number makes Integer.valueOf
				// throw NumberFormatException.
				String numStr = name.substring(name.lastIndexOf(" (") + 2,name.lastIndexOf(")"));
				String nameStr = name.substring(0,name.lastIndexOf("(") + 1);
				
				int num = Integer.valueOf(numStr).intValue();
				
				num = num + 1;
				
				String testName = parent.getUnwrapped() + nameStr + num + ")";
				
				if (!extension.equals(""))
				{
					testName = testName + "." + extension; 
				}
				
				return getNextDirectoryName(testName);
			}
			else
			{
				// With no suffix yet, test becomes test (1), and any extension is put back after
				// the suffix.
				String testName = parent.getUnwrapped() + name + " (1)";
				
				if (!extension.equals(""))
				{
					testName = testName + "." + extension; 
				}
				
				if (new File(testName).exists())
				{
					return getNextDirectoryName(testName);
				}
				else
				{
					return testName;
				}
			}
		}
		return dir.getAbsolutePath();
	}

	/**
	 * A directory path is handed to getNextDirectoryName. For a file, recursion finds the next
	 * free name; for example, with testfile.txt and testfile (1).txt both present, the result is
	 * testfile (2).txt.
	 */
	public static String getNextFilename(String path)
	{
		File file = new File(path);
		
		if (file.isDirectory())
		{
			return getNextDirectoryName(path);
		}
	
		// getDeepestDirectory keeps the trailing separator, so the parent path and the new name
		// join without adding one.
		File   parent 	= file.getDeepestDirectory();
		String name 	= file.getFilenameOnly();
		String extension = file.getExtension();
		
		if (file.exists())
		{			
			if (name.contains(" (") && name.contains(")"))
			{
				String numStr = name.substring(name.lastIndexOf(" (") + 2,name.lastIndexOf(")"));
				String nameStr = name.substring(0,name.lastIndexOf("(") + 1);
				
				int num = Integer.valueOf(numStr).intValue();
				
				num = num + 1;
				
				String testName = parent.getUnwrapped() + nameStr + num + ")";
				
				if (!extension.equals(""))
				{
					testName = testName + "." + extension; 
				}
				
				return getNextFilename(testName);
			}
			else
			{
				String testName = parent.getUnwrapped() + name + " (1)";
				
				if (!extension.equals(""))
				{
					testName = testName + "." + extension; 
				}
				
				return getNextFilename(testName);
			}
		}

		// Reached only for a path that does not exist; the path is returned in its quoted form.
		return file.getAbsolutePath();
	}
	
	/**
	 * Modification times are read with NOFOLLOW_LINKS, so a symbolic link's own time is used. A
	 * directory replaces the current oldest only when its time compares lower. Returns null when
	 * there is no subdirectory.
	 */
	public static File getOldestDirectory(String dirName)
	{		
		FileTime time1 	= null;
		FileTime time2 	= null;
		
		File[] files = new File(dirName).listFiles();
		
		if (files != null && files.length > 0)
		{
			File oldest = null;
			Long key = null;
			
			for (int i = 0; i < files.length; i++)
			{
				File file = files[i];
				
				if (file.isDirectory())
				{
					if (oldest == null)
					{
						oldest = files[i];
					}
					else
					{
						try
						{
							time1 = Files.getLastModifiedTime(Paths.get(oldest.getUnwrapped()), LinkOption.NOFOLLOW_LINKS);
							time1.to(TimeUnit.DAYS);
							
							time2 = Files.getLastModifiedTime(Paths.get(file.getUnwrapped()), LinkOption.NOFOLLOW_LINKS);
						}
						catch (IOException ioe)
						{
						}
						
						if (time1 != null && time2 != null)
						{
							time2.to(TimeUnit.DAYS);
							
							if (time2.compareTo(time1) == -1)
							{
								oldest = file;
							}
						}
					}
				}
			}
			
			return oldest;
		}
		
		return null;
	}
	
	/**
	 * Only regular files directly in dirName count. A file replaces the current oldest only when
	 * strictly older, so ties keep the earlier one. Returns null when there are no files.
	 */
	public static File getOldestFile(String dirName)
	{
		File oldest = null;
		
		File[] files = new File(dirName).listFiles();
		
		List<File> files2 = new ArrayList<File>();
		
		if (files != null && files.length > 0)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					files2.add(files[i]);
				}
			}
		}
		
		if (files2.size() != 0)
		{
			if (files2.size() == 1)
			{
				return files2.get(0);
			}
			else
			{
				// We need to test all for oldest
				
				oldest = files2.get(0);
				
				for (int i = 1; i < files2.size(); i++)
				{
					if (files2.get(i).lastModified() < oldest.lastModified())
					{
						oldest = files2.get(i);
					}
				}
			}
		}
		
		return oldest;
	}
	
	public String getOwner()
	{
		return getPOSIXOwner();
	}
	
	/**
	 * The java.io.File parent is passed through the constructor, so an existing parent directory
	 * gains a trailing separator.
	 */
	public File getParent()
	{
		return new File(getJavas().getParentFile());
	}
	
	public String getParentDirectoryName()
	{
		return getParent().getName();
	}
	
	/**
	 * Bits 0, 1 and 2 of the BitSet built from which map to R, W and X, in that order.
	 */
	public static String getPermissionString(int which)
	{
		String result = "";
		
		BitSet bits = new BitSet(which);
		
		result = result + (bits.isSet(0)?"R":"-");
		result = result + (bits.isSet(1)?"W":"-");
		result = result + (bits.isSet(2)?"X":"-");
		
		return result;
	}
	
	/**
	 * Returns null if the attributes can't be read. The POSIX getters below use the result without
	 * a null check, so they expect a readable file on a POSIX filesystem.
	 */
	public PosixFileAttributes getPOSIXAttributes()
	{
		Path path = getAsPath();
		
		PosixFileAttributes attributes = null;
		
		try
		{
			attributes = Files.readAttributes(path, PosixFileAttributes.class);
		}
		catch(IOException ioe)
		{
			System.out.println("Couldn't retrieve POSIX attributes for: " + getAbsolutePath());
		}
		
		return attributes;
	}
	
	/**
	 * Format is owner,group,permissions, where the permissions part looks like rwxr-x---.
	 */
	public String getPOSIXAttributesCSV()
	{
		PosixFileAttributes pfs = getPOSIXAttributes();
		
		return pfs.owner().getName() + "," + pfs.group().getName() + "," + PosixFilePermissions.toString(pfs.permissions());
	}
	
	public String getPOSIXOwner()
	{
		return getPOSIXAttributes().owner().getName();
	}
	
	public String getPOSIXGroup()
	{
		return getPOSIXAttributes().group().getName();
	}
	
	public String getPOSIXPermissions()
	{
		return PosixFilePermissions.toString(getPOSIXAttributes().permissions());
	}
	
	/**
	 * Concatenates three R/W/X triples, for owner, group and other, into nine characters.
	 */
	public static String getPOSIXPermissionString(int own, int grp, int other)
	{
		String result = "";
		
		result = result + getPermissionString(own);
		result = result + getPermissionString(grp);
		result = result + getPermissionString(other);
		
		return result;
	}
	
	/**
	 * A path starting with / has the root /. Otherwise the first three characters are taken, such
	 * as C:\ for a Windows drive path.
	 */
	public String getRoot()
	{
		String path = getUnwrapped();
		
		if (path.startsWith("/"))
		{
			return "/";
		}
		else
		{
			return path.substring(0,3);
		}
	}
	
	/**
	 * First character of the unquoted path: / for Unix-style paths, the drive letter for Windows
	 * ones.
	 */
	public char getRootChar()
	{
		return getUnwrapped().charAt(0);
	}
	
	/**
	 * Uses only the argument, not this object's path.
	 */
	public String getRootOf(String path)
	{
		String p = StringTool.getUnwrapped(path);
		
		if (p.startsWith("/"))
		{
			return "/";
		}
		else
		{
			return p.substring(0,3);
		}
	}
	
	/**
	 * Drops the last extension from the file name; for example, /src/Foo.java gives Foo.
	 */
	public static String getClassNameFrom(String path)
	{
		File f = new File(path);
		
		String name = f.getName();
		
		if (name.contains("."))
		{
			return name.substring(0, name.lastIndexOf("."));
		}
		else
		{
			return name;
		}
	}
	
	/**
	 * A regular file returns its length; anything else is summed over its tree by the static
	 * overload.
	 */
	public long getSize()
	{
		if (this.isFile())
		{
			return length();
		}
		else
		{
			return getSize(getAbsolutePath());
		}
	}
	
	/**
	 * Files directly inside add their length, and each subdirectory adds the recursive total from
	 * getDirSize.
	 */
	public static long getSize(String absolutePath)
	{
		File f = new File(absolutePath);
		
		if (debug)
		{
			System.out.println("File.length: " + absolutePath + " : " + f.isFile());
		}
		
		if (f.isFile())
		{
			return f.length();
		}
		else
		{
			long length = 0;
			
			File[] files = f.listFiles();
			
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isFile())
					{
						length += files[i].getLength();
					}
					else
					{
						length += getDirSize(files[i].getUnwrapped());
					}
				}
			}
			
			return length;
		}
	}
	
	/**
	 * Depth-first and pre-order: each subdirectory is added before all of its descendants, giving
	 * an order such as a, a/x, b.
	 */
	public static List<File> getSubDirs(String rootDir)
	{
		File[] 				files 		= new File(rootDir).listFiles();
		List<File>			dirList 	= new ArrayList<File>();
		
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					dirList.add(files[i]);
					
					List<File> otherDirs = getSubDirs(files[i].getAbsolutePath());
					
					for (int j = 0; j < otherDirs.size(); j++)
					{
						dirList.add(otherDirs.get(j));
					}
				}
			}
		}
		
		return dirList;
	}
	
	/**
	 * Both arguments must be existing directories. Returns the part of path after root, with a
	 * trailing separator; path /a/b/c and root /a give b/c/. The raw arguments are used, so they
	 * must be unquoted and path must lie under root.
	 */
	public static String getSubPath(String path, String root)
	{	
		File pathFile = new File(path);
		
		if (!pathFile.isDirectory())
		{
			throw new IllegalArgumentException("src is not a directory");
		}
		
		File rootFile = new File(root);
		
		if (!rootFile.isDirectory())
		{
			throw new IllegalArgumentException("root is not a directory");
		}
		
		String fixedPath = path;
		
		if (!fixedPath.endsWith(separator))
		{
			fixedPath += separator;
		}
		String fixedRoot = root;
		
		if (!fixedRoot.endsWith(separator))
		{
			fixedRoot += separator;
		}
		
		return fixedPath.substring(fixedRoot.length());
	}
	
	/**
	 * Returns the file's directory relative to root, ending in a separator, or the empty string
	 * for a file directly in root. For example, root /a and file /a/b/c.txt give path b/c.txt and
	 * result b/.
	 */
	public static String getSubPath(File file, String root)
	{
		if (!file.isFile())
		{
			throw new IllegalArgumentException("Specified ca.bralevo.File is a directory -- must be a file in call to getSubPath(File,String root)");
		}
		
		File rootFile = new File(root);
		
		if (!rootFile.isDirectory())
		{
			throw new IllegalArgumentException("root is not a directory");
		}
		
		String fixedRoot = StringTool.getUnwrapped(root);
		
		if (!fixedRoot.endsWith(separator))
		{
			fixedRoot += separator;
		}
		
		// Cuts off the root prefix, which assumes the file lies under root.
		String path = file.getUnwrapped().substring(fixedRoot.length());
		
		String subPath = "";
		
		if (path.length() > 0)
		{
			if (path.contains(separator))
			{
				subPath = path.substring(0,path.lastIndexOf(separator) +1);
			}
			else
			{
				subPath = "";
			}
			
			if (subPath.startsWith(separator))
			{
				subPath = subPath.substring(1);
			}
		}
		
		if (!subPath.endsWith(separator) && subPath.length() > 0)
		{
			subPath += separator;
		}
		
		return subPath;
	}
	
	/**
	 * Returns the lines as read by TextFile from the unquoted path.
	 */
	public static List<String> getTextFile(String absPath)
	{
		TextFile tf = new TextFile(StringTool.getUnwrapped(absPath));
		return tf.getLines();
	}
	
	public static List<String> getTextFile(File file)
	{
		TextFile tf = new TextFile(file.getUnwrapped());
		return tf.getLines();
	}
	
	/**
	 * Trims absPath itself, then strips one surrounding pair of quotes. A path quoted on only one
	 * side is returned with that quote still in place.
	 */
	public String getUnwrapped()
	{
		absPath = absPath.trim();
		
		if (absPath.startsWith("\"") && absPath.endsWith("\""))
		{
			return absPath.substring(1,absPath.length() - 1);
		}
		return absPath;
	}
	
	/**
	 * Cuts at the first dot in the whole path, so /a/x.tar.gz gives /a/x. A path without a dot
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	public String getUnwrappedWithoutExtension()
	{
		String unwrapped = getUnwrapped();
		
		return unwrapped.substring(0, unwrapped.indexOf("."));
	}
	
	
	public Long getUsableSpace()
	{
		// The volume is chosen from the JVM's separator, not from this path; the result is a boxed
		// byte count.
		if (separator.equals("/"))
		{
			// On Linux, always report the space of "/"
			return new java.io.File("/").getUsableSpace();
		}
		else // Windows: use this file's own volume
		{
			return getJavas().getUsableSpace();
		}
	}
	
	/**
	 * Returns absPath unchanged when a quote is present at either end; otherwise a pair of quotes
	 * is added.
	 */
	public String getWrapped()
	{
		absPath = absPath.trim();
		
		if (absPath.startsWith("\"") || absPath.endsWith("\""))
		{
			return absPath;
		}
		
		return '"' + absPath + '"';
	}
	
	public boolean isDirectory()
	{
		return getJavas().isDirectory();
	}
	
	public boolean isFile()
	{
		return getJavas().isFile();
	}
	
	public long lastModified()
	{
		return getJavas().lastModified();
	}
	
	/**
	 * Returns -1 for a missing path. getSize and getDirSize check the entry's type before relying
	 * on this value.
	 */
	public long length()
	{
		if (!exists())
		{
			return -1;
		}
		else
		{
			return getJavas().length();
		}
	}
	
	/**
	 * Never returns null: a path that is not a readable directory yields an empty array. Each
	 * entry goes through the File constructor, so existing subdirectories get trailing separators.
	 */
	public File[] listFiles()
	{
		java.io.File[] javaFiles = getJavas().listFiles();

		if (javaFiles != null)
		{
			File[] 	altFiles = new File[javaFiles.length];
	
			for (int i = 0; i < javaFiles.length; i++)
			{
				altFiles[i] = new File(javaFiles[i]);
			}
			
			return altFiles;
		}
		else
		{
			return new File[0];
		}
	}
	
	public static File[] listRoots()
	{
		// Windows is detected when the os.name property starts with win, ignoring case. On Windows
		// each drive root becomes an entry; elsewhere the single root / is returned.
		if (System.getProperty("os.name").toLowerCase().startsWith("win"))
		{
			java.io.File[] ioFiles = java.io.File.listRoots();
			
			File[] files = new File[ioFiles.length];
			
			for (int i = 0; i < ioFiles.length; i++)
			{
				files[i] = new File(ioFiles[i].getAbsolutePath());
			}
			
			return files;
		}
		else
		{
			return new File[] {new File("/")};
		}
	}
	
	/**
	 * Manual check of the name generators on an F: drive. Each generated name is printed and then
	 * created as a text file or directory if it does not yet exist.
	 */
	public static void main(String[] args)
	{
		String path = new File("F:\\testfile").getAbsolutePath();
		
		String path2 = getNextFilename(path);
		
		System.out.println("Got: " + path2);
		
		if (!new File(path2).exists())
		{
			TextFile tf = new TextFile(path2);
			tf.add(path2);
		}
		
		String dirTest = new File("F:\\test\\").getAbsolutePath();
		String path3 = getNextDirectoryName(dirTest);
		
		System.out.println("Got: " + path3);
		
		if (!new File(path3).exists())
		{
			new File(path3).mkdirs();
		}
		
		String path4 = getNextFilename(new File("F:\\testfile.txt").getAbsolutePath());
		System.out.println("Got: " + path4);
		
		if (!new File(path4).exists())
		{
			TextFile tf = new TextFile(path4);
			tf.add(path4);
		}
		
		String path5 = getNextDirectoryName(new File("F:\\test.dir\\").getAbsolutePath());
		System.out.println("Got: " + path5);
		
		if (!new File(path5).exists())
		{
			new File(path5).mkdirs();
		}
	}
	
	/**
	 * Creates the directory named by path itself, plus any missing ancestors. Returns false when
	 * nothing was created, which includes a directory that already exists.
	 */
	public static boolean makeParentDirectory(String path)
	{
		String absPath = StringTool.getUnwrapped(path);
		
		java.io.File f = new java.io.File(absPath);
		
		return f.mkdirs();
	}
	
	/**
	 * The result reports whether the path exists afterwards, so a directory that already existed
	 * also gives true.
	 */
	public boolean mkdir()
	{
		getJavas().mkdir();
		
		return this.exists();
	}
	
	public boolean mkdirs()
	{
		getJavas().mkdirs();
		
		return this.exists();
	}
	
	/**
	 * Copies first and prunes the source only after replicate returns; replicate throws when a file
	 * is not copied.
	 */
	public static synchronized void moveDir(String src, String dst)
	{
		replicate(src, dst, false);
		prune(src, false);
	}
	
	/**
	 * Prints the basic attributes comma-separated without a final newline; an empty list prints
	 * nothing.
	 */
	public void printBasicAttributes()
	{
		List<String> list = this.getBasicAttributes();
		
		for (int i = 0; i < list.size(); i++)
		{
			System.out.print(list.get(i));
			
			if (i < list.size() - 1)
			{
				System.out.print(",");
			}
		}
	}
	
	public void printDOSAttributes()
	{
		System.out.print(getDOSAttributesString());
	}
	
	/**
	 * Ends with a newline, unlike the basic and DOS printers.
	 */
	public void printPOSIXAttributes()
	{
		System.out.print(getPOSIXOwner() + ",");
		System.out.print(getPOSIXGroup() + ",");
		System.out.println(getPOSIXPermissions());
	}
	
	/**
	 * Deletes the directory and everything in it from the bottom up: subdirectories are pruned
	 * first, then files, then the directory itself, because java.io.File.delete only removes empty
	 * directories. The debug parameter hides the static field and is passed to delete as its
	 * report flag.
	 */
	public static void prune(String absolutePath, boolean debug)
	{
		File dir = new File(absolutePath);
		
		// A symbolic link is not listed, so the walk never descends into its target; only the link
		// itself is deleted at the end.
		File[] files = Files.isSymbolicLink(dir.getAsPath()) ? null : dir.listFiles();
		
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					prune(files[i].getAbsolutePath(), debug);
				}
			}
			
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					files[i].delete(debug);
				}
			}
		}
		
		dir.delete();
	}
	
	/**
	 * Reads the given path, not this object's path.
	 */
	public List<String> readFileLines(String absolutePath)
	{
		String abs = StringTool.getUnwrapped(absolutePath);
		
		TextFile tf = new TextFile(abs);
		
		return tf.getLines();
	}
	
	/**
	 * Both paths must exist as directories. Files directly in src are copied into dst with copy,
	 * and each subdirectory goes to replicateDirectory with its path relative to src. The first
	 * failed copy throws IllegalStateException, and whatever was already copied stays in place.
	 */
	public static void replicate(String srcPath, String dstPath, boolean report)
	{
		File src = new File(srcPath);
		File dst = new File(dstPath);
		
		if (!src.isDirectory())
		{
			throw new IllegalArgumentException("File.replicate: src must be a directory");
		}
		if (!dst.isDirectory())
		{
			throw new IllegalArgumentException("File.replicate: dst must be a directory");
		}
	
		dst.mkdirs();
		
		File[] files = src.listFiles();
		
		File srcFile, dstFile;
		
		String srcDirUnwrapped, dstDirUnwrapped;
		
		srcDirUnwrapped = src.getUnwrapped();
		dstDirUnwrapped = dst.getUnwrapped();
		
		
		if (files != null && files.length > 0)
		{
			String subDirPath, fileStr;
			
			for (int i = 0; i < files.length; i++)
			{	
				File f = files[i];
				
				if (f.isDirectory())
				{
					// src's unwrapped path ends with a separator, so the remainder has none at its
					// front; for example, /s/ and /s/docs/ give docs/.
					subDirPath = f.getUnwrapped().substring(srcDirUnwrapped.length());
					
					replicateDirectory(srcDirUnwrapped, dstDirUnwrapped, subDirPath, report);
				}
				else
				{
					fileStr = f.getUnwrapped().substring(srcDirUnwrapped.length());
					srcFile = f;
					dstFile = dst;
					
					if (!copy(srcFile, dstFile, report))
					{
						throw new IllegalStateException("File.replicate: not copied: " + srcFile.getAbsolutePath());
					}
				}
			}
		}
	}
	
	/**
	 * Copies the tree under srcDirPath + subDirPath to dstDirPath + subDirPath. Each recursive
	 * call keeps both roots fixed and passes a longer relative path, e.g. docs/ and then
	 * docs/img/.
	 */
	public static void replicateDirectory(String srcDirPath, String dstDirPath, String subDirPath, boolean report)
	{
		File srcDir = new File(srcDirPath);
		File dstDir = new File(dstDirPath);
		
		if (!srcDir.isDirectory())
		{
			throw new IllegalArgumentException("File.replicateDirectory: src must be a directory");
		}
		if (!dstDir.isDirectory())
		{
			throw new IllegalArgumentException("File.replicateDirectory: dst must be a directory");
		}
		
		if (!subDirPath.endsWith(separator))
		{
			subDirPath += separator;
		}
		
		if (report)
		{
			String msg = "Replicating directory: " + srcDir.getAbsolutePath() + " to: " + dstDir.getAbsolutePath();	
			
			System.out.println(msg);
		}
		
		// Make sure we have a directory to go in to
		new File(dstDir.getUnwrapped() + subDirPath).mkdirs();
		
		String truncatedSrcDir = srcDir.getUnwrapped();
		
		// Listing starts from the source root plus the relative path, which matches the
		// destination directory created just above.
		File[] files = new File(truncatedSrcDir + subDirPath).listFiles();
		
		File srcFile;
		File dstFile;
		
		String fileStr, relPath;
		
		if (files != null && files.length > 0)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					// The path is taken relative to the top source directory, not the current
					// level, because the recursive call joins it to that same root.
					relPath = files[i].getUnwrapped().substring(truncatedSrcDir.length());
					
					replicateDirectory(truncatedSrcDir, dstDir.getUnwrapped(), relPath, report);
				}
				else
				{
					fileStr = files[i].getAbsolutePath().substring((truncatedSrcDir + subDirPath).length() + 1);
					
					srcFile = files[i];
					// This destination folder was created above, so copy's directory check passes.
					dstFile = new File(dstDir.getUnwrapped() + subDirPath);
					
					if (!copy(srcFile, dstFile, report))
					{
						throw new IllegalStateException("File.replicateDirectory: not copied: " + srcFile.getAbsolutePath());
					}
				}
			}
		}
	}
	
	/**
	 * All lines are read before FileWriter opens the file, because opening truncates it. Lines
	 * from the second one on are then written back, and an empty file stays empty.
	 */
	public static void removeFirstLine(File file)
	{		
		List<String> lines = getTextFile(file);
		
		PrintWriter printWriter = null;
		FileWriter fileWriter;
		
		try
		{
			fileWriter = new FileWriter(file.getUnwrapped());
			printWriter = new PrintWriter(fileWriter, true);
		}
		catch (IOException ioe)
		{
			System.out.println("Unable to open file for writing: " + file.getAbsolutePath());
		}
		
		// Start at index 1 (line 2) to discard first line
		for (int i = 1; i < lines.size(); i++)
		{
			printWriter.println(lines.get(i));
		}
		
		printWriter.close();
	}
	
	/**
	 * Rewrites only the files whose lower-cased extension equals extension. With recurse false,
	 * subdirectories reach the else branch and are skipped because they are not files. listFiles
	 * never returns null, so a missing directory processes nothing.
	 */
	public static void removeFirstLine(String absolutePath, String extension, boolean recurse)
	{
		File[] files = new File(absolutePath).listFiles();
		
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory() && recurse)
			{
				removeFirstLine(files[i].getAbsolutePath(), extension, recurse);
			}
			else
			{
				if (files[i].isFile())
				{
					if (getExtension(files[i].getAbsolutePath()).equals(extension))
					{
						List<String> lines = getTextFile(files[i]);
						
						List<String> linesOut = new ArrayList<String>();
						
						// Start on line 2 (index 1) to discard line 1
						for (int j = 1; j < lines.size(); j++)
						{
							linesOut.add(lines.get(j));
						}
						
						writeTextFile(files[i],linesOut);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the flag through the dos attribute view; an IOException is only logged.
	 */
	public void setDOSArchive(boolean value)
	{
		Path path = getAsPath();
		
		try
		{
			Files.setAttribute(path, "dos:archive", value);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set archive attribute for: " + getAbsolutePath());
		}
	}
	
	/*
	 * Reflects the values of the attributes string:
	 * letters present are set to TRUE, letters absent are set to FALSE.
	 * 
	 * Note that the attributes string is perhaps the value returned from getDOSAttributesString()
	 */
	
	public void setDOSAttributes(String attributes)
	{
		// Each letter is tested on its own and at any position; for example, R--A sets read-only
		// and archive to true and hidden and system to false.
		setDOSReadOnly((attributes.contains("R")));
		setDOSHidden((attributes.contains("H")));
		setDOSSystem((attributes.contains("S")));
		setDOSArchive((attributes.contains("A")));
	}

	public void setDOSHidden(boolean value)
	{
		Path path = getAsPath();
		
		try
		{
			Files.setAttribute(path, "dos:hidden", value);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set hidden attribute for: " + getAbsolutePath());
		}
	}
	
	public void setDOSReadOnly(boolean value)
	{
		Path path = getAsPath();
		
		try
		{
			Files.setAttribute(path, "dos:readonly", value);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set readonly attribute for: " + getAbsolutePath());
		}
	}
	
	public void setDOSSystem(boolean value)
	{
		Path path = getAsPath();
		
		try
		{
			Files.setAttribute(path, "dos:system", value);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set system attribute for: " + getAbsolutePath());
		}
	}
	
	public void setExecutable(boolean value)
	{
		getJavas().setExecutable(value);
	}
	
	public void setReadable(boolean value)
	{
		getJavas().setReadable(value);
	}
	
	/**
	 * The group name is looked up first. If the lookup fails, the method returns without touching
	 * the file; otherwise the POSIX view sets the group.
	 */
	public void setPOSIXGroup(String group)
	{
		Path path = getAsPath();
		
		GroupPrincipal gp = null;
		
		try
		{
			gp = path.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByGroupName(group);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to lookup up principal (group): " + group + " : " + ioe);
			return;
		}
		
		try
		{
			Files.getFileAttributeView(path, PosixFileAttributeView.class).setGroup(gp);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set group for: " + getAbsolutePath() + " : " + ioe);
		}
	}
	
	/**
	 * As with the group, a failed name lookup returns before Files.setOwner is attempted.
	 */
	public void setPOSIXOwner(String owner)
	{
		Path path = getAsPath();
	
		UserPrincipal up = null;
		
		try
		{
			up = path.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(owner);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to look up principal (owner): " + owner + " : " + ioe);
			return;
		}
		
		try
		{
			Files.setOwner(path, up);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set owner for: " + getAbsolutePath() + " : " + ioe);
		}
	}

	/**
	 * Each int becomes an R/W/X triple. Lower-casing is needed because
	 * PosixFilePermissions.fromString accepts only r, w, x and -; for example, RWXR-X--- becomes
	 * rwxr-x---.
	 */
	public void setPOSIXPermissions(int owner, int group, int other)
	{
		String oStr = getPermissionString(owner);
		String gStr = getPermissionString(group);
		String wStr = getPermissionString(other);
		
		Path path = getAsPath();
		
		Set<PosixFilePermission> perms = PosixFilePermissions.fromString((oStr + gStr + wStr).toLowerCase());
		
		try
		{
			Files.setPosixFilePermissions(path, perms);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set POSIX file permissions: " + ioe);
		}
	}
	
	/**
	 * permsString must be nine characters, such as rw-r--r--; otherwise fromString throws
	 * IllegalArgumentException.
	 */
	public void setPOSIXPermissions(String permsString)
	{
		Path path = getAsPath();

		Set<PosixFilePermission> perms = PosixFilePermissions.fromString(permsString);
		
		try
		{
			Files.setPosixFilePermissions(path, perms);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to set POSIX file permissions: " + ioe);
		}
	}
	
	public void setWritable(boolean value)
	{
		getJavas().setWritable(value);
	}
	
	/**
	 * Same location as getAsPath, built from the java.io.File of the unquoted path.
	 */
	public Path toPath()
	{
		return getJavas().toPath();
	}
	
	@Override
	public String toString()
	{
		// For a directory, getSize walks the whole tree, so printing a large directory can take a
		// while.
		return "" + getAbsolutePath() + " IsDir: " + isDirectory() + " : Length: " + getSize();
	}
	
	/**
	 * Truncates the file, then writes each line followed by the platform line separator.
	 */
	public static void writeTextFile(File file, List<String> lines)
	{
		FileWriter fw = null;
		PrintWriter pw = null;
		try
		{
			fw = new FileWriter(file.getUnwrapped());
			pw = new PrintWriter(fw,true);
		}
		catch (IOException ioe)
		{
			System.out.println("Unable to open file for writing: " + file.getAbsolutePath());
		}
		
		for (int i = 0; i < lines.size(); i++)
		{
			pw.println(lines.get(i));
		}
		
		try
		{
			pw.close();
			fw.close();
		}
		catch (IOException ioe)
		{
			System.err.println("File.writeTextFile: Closing fw: " + ioe);
		}
	}
	
}
