/*
 * Builds a new jar file at a given path, and can also remove one entry from an existing jar. The
 * manifest starts with Manifest-Version 1.0, and addToManifest and setMainClass take effect only
 * before openJar runs, because JarOutputStream writes the manifest when it is constructed. addFile
 * and addDirectoryEntry open the stream on first use, entries are appended in call order, and
 * close must be called to finish the archive. deleteFromJar works separately, copying through a
 * temporary file.
 */
package ca.bralevo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarWriter 
{
	String            path;
	/**
	 * Null until openJar succeeds, and it stays null if the file cannot be opened.
	 */
	JarOutputStream   jos    = null;
	private Manifest  manifest;
	boolean           debug  = false;

	public JarWriter(String jarPath)
	{
		this.path = StringTool.getUnwrapped(jarPath);
		manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
	}

	public void             addToManifest(String name, String value)
	{
		manifest.getMainAttributes().put(new Attributes.Name(name), value);
	}
	
	public void             addDirectoryEntry(JarOutputStream jos, String rootPath, File dir) throws IOException 
	{
		rootPath = StringTool.getUnwrapped(rootPath);

		if (this.jos == null) openJar();

		JarEntry dirEntry      = null;
		String prefix          = "";
		String entryName       = "";
		// The entry name is the directory's path below rootPath, with backslashes turned into
		// slashes and a trailing slash added: root "C:\src" and dir "C:\src\a\b" give "a/b/".
		if (rootPath.endsWith(File.separator)) {
			entryName       = dir.getAbsolutePath().substring(rootPath.length());
		} else {
			entryName       = dir.getAbsolutePath().substring(rootPath.length()+1);
		}
		entryName              = entryName.replace("\\", "/");		
		if (!entryName.endsWith("/")) {
			entryName += "/";
		}
		System.out.println("JarWrite: adding entry: "+entryName);
		dirEntry = new JarEntry(entryName);
		dirEntry.setTime(dir.lastModified());
		jos.putNextEntry(dirEntry);
		jos.closeEntry();
	}

	/**
	 * Synchronized so concurrent callers cannot interleave entries on the shared stream. rootPath
	 * must end with a separator: root "/src/" with source "/src/a/B.class" gives the entry
	 * "a/B.class", while root "/src" would give "/a/B.class".
	 */
	public synchronized void addFile(String rootPath, File source) 
	{
		String sourcePath = source.getUnwrapped();
		if (this.jos == null) openJar();
		// Returns quietly when the jar could not be opened.
		if (this.jos == null) return;
		BufferedInputStream     bi        = null;
		String                  prefix    = "";	
		String                  entryName = sourcePath.substring(rootPath.length()).replace("\\", "/");		
		JarEntry                entry     = null;
		// Any MANIFEST.MF source is skipped, because the stream has already written the manifest
		// built here.
		if (!sourcePath.endsWith("MANIFEST.MF")) {
			System.out.println("JarWriter: adding file : "+source.getAbsolutePath());
			entry      = new JarEntry(entryName);
			entry.setTime(source.lastModified());
			try {
				bi         = new BufferedInputStream(new FileInputStream(sourcePath));
			} catch(FileNotFoundException fnfe) {
				System.err.println("JarWriter: File not found: "+source);
				return;
			}		
			try {
				jos.putNextEntry(entry);
			} catch(IOException ioe) {
				System.err.println("JarWriter: Unable to add entry: "+entry);
			}
			long total   = 0;
			int  read    = 0;
			int  bufSize = 64000;
			byte buf[] = new byte[bufSize];
			try {
				while ((read=bi.read(buf)) != -1) {
					jos.write(buf,0,read);
					total += read;
					if (debug) { System.out.println("Wrote: "+total+" bytes."); }
				}
				jos.closeEntry();
			} catch (IOException ioe) {
				System.err.println("JarWrite: IO Exception: "+ioe+" : "+entry);
			} finally {
				try {
					bi.close();
				} catch(IOException ioe) {
					System.err.println("JarWrite: Unable to close: "+entry);
				}
			}
		} else {
			System.out.println("JarWrite: Skipping: "+source);
		}
	}	

	public void             close()
	{
		try {
			if (jos != null) jos.close();
		} catch(IOException ioe) {
			System.err.println("Unable to close jar.");
		}
	}

	public static void      deleteFromJar(String jar, String entryName)	throws IOException
	{
		java.io.File f  = new java.io.File(jar);
		java.io.File tf = new java.io.File(jar + ".tmp");

		JarFile   jf = new JarFile(f);
		System.out.println( jar+" opened.");
		boolean done = false;
		Manifest m   = jf.getManifest();
		JarOutputStream tos = new JarOutputStream(new FileOutputStream(tf));
		
		try {
		    byte[] buf = new byte[1024];
		    for (Enumeration entries = jf.entries(); entries.hasMoreElements();) {
		    	JarEntry entry = (JarEntry)entries.nextElement();
				// Only the exact name is dropped; entries beneath a directory of that name are
				// still copied.
				if (entry.getName().equals(entryName))                       continue;
				InputStream is = jf.getInputStream(entry);
				// Clearing the compressed size lets the output stream compute it again, since the
				// copied data is recompressed and the source's size need not match.
				entry.setCompressedSize(-1);
				tos.putNextEntry(entry);
				int r;
				while ((r = is.read(buf)) != -1) tos.write(buf, 0, r);
			}
			done = true;
		} catch(Exception ex) {
			System.err.println(ex);
			tos.putNextEntry(new JarEntry("stub"));
			throw ex;
		} finally {
			tos.close();
			jf.close();
			System.out.println( jar+" closed.");
			if (!done) tf.delete();
			// Only a completed copy replaces the original: the old file is deleted and the .tmp
			// renamed over it. Otherwise the .tmp is removed and the original is left as it was.
			if ( done) {
				f.delete();
				tf.renameTo(f);
				System.out.println( jar+" updated.");
			}
		}
	}
	
	public void             openJar()
	{
		try {
			this.jos   = new JarOutputStream(new FileOutputStream(path), manifest);
		} catch(IOException ioe) {
			System.out.println("JarWriter.openJar: unable to open jar: "+ioe);
		}
	}

	public void             setMainClass(String className)
	{
		// A null or empty name leaves any existing Main-Class unchanged.
		if (className != null && !className.equals("")) {
			manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, className);
		}
	}
}
