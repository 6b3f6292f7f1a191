/*
 * Writes a new archive at the unwrapped path. Its manifest starts with Manifest-Version 1.0 and
 * takes attributes from addToManifest and setMainClass. openJar hands that manifest to the
 * JarOutputStream, so attributes set after the first openJar, addFile or addDirectoryEntry call
 * are not written; the add methods open the stream on first use. Entry names are paths relative to
 * a base folder with '\' turned into '/', and close must be called to finish the archive.
 * deleteFromJar separately copies an existing archive minus one entry into a temp file and swaps
 * it in.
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
  public JarWriter(String filePath)
  {
    String unwrapped = StringTool.getUnwrapped(filePath);
    path = unwrapped;
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
  }

  public void addToManifest(String key, String value)
  {
    // Attributes.Name throws IllegalArgumentException for keys that are not valid manifest header
    // names.
    Attributes.Name name = new Attributes.Name(key);
    manifest.getMainAttributes().put(name, value);
  }

  // sourceBasePath is the base directory; the entry name is newFile's path relative to it
  public void addDirectoryEntry(JarOutputStream jos, String sourceBasePath, File newFile)
  throws IOException
  {
    String unwrapped = StringTool.getUnwrapped(sourceBasePath);
    if(this.jos == null)
      openJar();
    String relativeFileName = "";
    // E.g. base "C:\src" and file "C:\src\foo\bar" give "foo\bar", then "foo/bar/"; the file path
    // must begin with the base.
    if(unwrapped.endsWith(File.separator))
      relativeFileName = newFile.getAbsolutePath().substring(unwrapped.length()); // pathToFolder/foo.bar/bar.far
    else
      relativeFileName = newFile.getAbsolutePath().substring(unwrapped.length() + 1);
    // now, for windows, we have to jsut get the relativeFileName and
    // replace the '\' with '/' i.e. foo\bar\bar.far becomes foo/bar/bar.far
    relativeFileName = relativeFileName.replace("\\", "/");

    // The trailing '/' is what marks a zip entry as a directory.
    if(!relativeFileName.endsWith("/"))
      relativeFileName = relativeFileName + "/";
    System.out.println("JarWrite: adding entry: " + relativeFileName);
    JarEntry dirEntry = new JarEntry(relativeFileName);
    dirEntry.setTime(newFile.lastModified());
    // The entry goes to the jos argument; the field is only opened above.
    jos.putNextEntry(dirEntry);
    jos.closeEntry();
  }

  // source base path is the directory above which you do NOT want to include in the zip.
  // so if you're zipping up myfiles/foo/bar/jar.far it is myfiles/ in the jar
  // did create a jar with simply /foo/bar/
  public void addFile(String sourceBasePath, String absPath)
  {
    String unwrapped = StringTool.getUnwrapped(sourceBasePath);
    String unwrappedFile = StringTool.getUnwrapped(absPath);

    if(jos == null)
      openJar();
    if(jos == null)
      return;
    BufferedInputStream bis = null;
    String relativeFileName = "";
    if(unwrapped.endsWith(File.separator))
      relativeFileName = unwrappedFile.substring(unwrapped.length());
    else
      relativeFileName = unwrappedFile.substring(unwrapped.length() + 1);
    // now, for windows, we have to jsut get the relativeFileName and
    // replace the '\' with '/' i.e. foo\bar\bar.far becomes foo/bar/bar.far
    relativeFileName = relativeFileName.replace("\\", "/");

    System.out.println("JarWriter: adding file : " + unwrappedFile);
    JarEntry entry = new JarEntry(relativeFileName);
    // Skipped because openJar already wrote this writer's own manifest.
    if(unwrappedFile.endsWith("MANIFEST.MF"))
    {
      System.out.println("JarWrite: Skipping: " + unwrappedFile);
      return;
    }

    entry.setTime(new File(unwrappedFile).lastModified());

    try{ bis = new BufferedInputStream(new FileInputStream(unwrappedFile)); }
    catch(FileNotFoundException fnfe){ System.err.println("JarWriter: File not found: " + unwrappedFile); return; }

    try{ jos.putNextEntry(entry); }
    catch(IOException ioe){ System.err.println("JarWriter: Unable to add entry: " + entry); }

    long totalRead = 0;
    byte data[] = new byte[64000];
    try
    {
      for(int count; (count = bis.read(data)) != -1;)
      {
        jos.write(data, 0, count);
        totalRead += count;
        if(debug) System.out.println("Wrote: " + totalRead + " bytes.");
      }
      jos.closeEntry();
    }
    catch(IOException ex){ System.err.println("JarWrite: IO Exception: " + ex + " : " + entry); }
    finally{ try{ bis.close(); } catch(IOException ioe2){ System.err.println("JarWrite: Unable to close: " + entry); } }
  }

  public void close()
  {
    // Closing writes the archive's central directory; without it the file is incomplete.
    try{ if(jos != null) jos.close(); }
    catch(IOException ioe){ System.err.println("Unable to close jar."); }
  }

  public static void deleteFromJar(String jarPath, String fileName)
  throws IOException
  {
    // Open the zip file
    java.io.File inFile = new java.io.File(jarPath);
    java.io.File outFile = new java.io.File(jarPath + ".tmp");
    JarFile jar = new JarFile(inFile);
    System.out.println(jarPath + " opened.");
    boolean success = false;

    jar.getManifest();

    Enumeration entries = null;
    JarOutputStream jos = new JarOutputStream(new FileOutputStream(outFile));

    try
    {
      // Enumerate jar entries
      byte[] buffer = new byte[1024];
      int bytesRead;
      JarEntry entry = null;
      InputStream is = null;
      entries = jar.entries();
      while(entries.hasMoreElements())
      {
        entry = (JarEntry) entries.nextElement();
        // Copy every entry except the one to delete
        if(!entry.getName().equals(fileName))
        {
          is = jar.getInputStream(entry);
          // -1 clears the stored compressed size so the output stream computes it again, since
          // recompressing can give a different size.
          entry.setCompressedSize(-1);
          jos.putNextEntry(entry);
          while((bytesRead = is.read(buffer)) != -1)
          {
            jos.write(buffer, 0, bytesRead);
          }
        }
      }
      success = true;
    }
    catch(Exception ex)
    {
      System.out.println(ex);
      jos.putNextEntry(new JarEntry("stub"));
      throw new IOException(ex);
    }
    finally
    {
      // Close jar files
      jos.close();
      jar.close();
      System.out.println(jarPath + " closed.");

      // On failure the temp file is removed and the original is left as it was.
      if(!success) outFile.delete();

      // only replace the original once the copy has finished successfully
      if(success)
      {
        // Both archives are closed above, before the original is deleted and the temp file is
        // renamed over it.
        inFile.delete();
        outFile.renameTo(inFile);
        System.out.println(jarPath + " updated.");
      }
    }
  }

  public void openJar()
  {
    if(jos == null)
    {
      // The manifest is written as the stream opens; if opening fails, jos stays null and addFile
      // returns without writing.
      try{ jos = new JarOutputStream(new FileOutputStream(path), manifest); }
      catch(IOException ioe){ System.out.println("JarWriter.openJar: unable to open jar: " + ioe); }
    }
  }

  public void setMainClass(String mainClass)
  {
    // Null or empty leaves any earlier Main-Class in place.
    if(mainClass == null || mainClass.equals(""))
      return;
    manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
  }

  JarOutputStream jos = null;
  String path;
  private Manifest manifest = new Manifest();
  boolean debug = false;
}
