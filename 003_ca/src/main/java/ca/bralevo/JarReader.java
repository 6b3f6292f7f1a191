/*
 * Adds lookup and extraction on top of Jar, working through the JarFile handle that the base
 * constructor opened. Entries can be found by dotted class name, listed from the "jars/" folder,
 * or used to read the manifest's Main-Class. Every extraction ends in unpack(entry, absPath),
 * which creates parent folders and copies the bytes. unpackAll, unpackDirectory, unpackFile and
 * unpackJarsForBralevo first build each destination from the entry name and pass it through
 * isWithin, skipping entries that would land outside the target folder.
 */
package ca.bralevo;

import ca.bralevo.components.ProgressDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

public class JarReader extends Jar
{
  public JarReader(String path)
  {
    super(path);
  }

  /**
   * Returns the first entry whose path, with '/' -> '.' and the last extension removed, equals
   * fqcn. "a/b/C.class" matches "a.b.C". A directory entry "a/b/" becomes "a.b", so it can match a
   * package name. An entry name with no dot is skipped.
   */
  public JarEntry getJarEntryForFQCN(String fqcn)
  {
    Enumeration entries = jar.entries();
    JarEntry entry = null;
    while(entries.hasMoreElements())
    {
      entry = (JarEntry)entries.nextElement();
      String entryStr = entry.getName();
      entryStr = entryStr.replace("/", ".");
      if(entryStr.lastIndexOf(".") < 0)
      {
        entry = null;
        continue;
      }
      entryStr = entryStr.substring(0, entryStr.lastIndexOf("."));
      if(entryStr.equals(fqcn))
        break;
      // Clearing entry on each miss makes the method return null, not the last entry read, when
      // nothing matches.
      entry = null;
    }
    return entry;
  }

  public List<String> getJarsNames()
  {
    Enumeration entries = jar.entries();
    List jarEntriesInJarRootJars = new ArrayList();

    while(entries.hasMoreElements())
    {
      String entryName = ((JarEntry)entries.nextElement()).getName();
      // Keeps only the file name. Directory entries, such as a bare "jars/", are skipped.
      if(entryName.toLowerCase().startsWith("jars/") && !entryName.endsWith("/"))
        jarEntriesInJarRootJars.add(entryName.substring(entryName.lastIndexOf("/")+1));
    }
    return jarEntriesInJarRootJars;
  }

  public List<String> getJarsPathsRelativeToRootOfJars()
  {
    JarEntry entry;
    List jarsPathsRelativeToRootOfJars = new ArrayList();
    Enumeration entries = jar.entries();

    while(entries.hasMoreElements())
    {
      entry = (JarEntry)entries.nextElement();
      if(entry.getName().toLowerCase().startsWith("jars/"))
        jarsPathsRelativeToRootOfJars.add(entry.getName().substring(5));
    }
    return jarsPathsRelativeToRootOfJars;
  }

  public String getMainClass()
  {
    String mainClass = null;
    // Null when there is no manifest, no Main-Class attribute, or the read fails.
    try{ java.util.jar.Manifest manifest = jar.getManifest(); if(manifest != null) mainClass = manifest.getMainAttributes().getValue("Main-Class"); }
    catch(IOException ioe){ System.err.println("Unable to access jar.");}
    return mainClass;
  }

  public boolean hasMain(URLClassLoader cl, String cn)
  {
    // Initializing the class runs its static initializers. getDeclaredMethod sees only methods
    // declared by that class, so a main inherited from a superclass gives false.
    try{ Class.forName(cn, true, cl).getDeclaredMethod("main", String[].class); return true; }
    catch(ClassNotFoundException cnfe){ System.err.println("JarReader.hasMain: " + cn + " : Class Not Found."); }
    catch(LinkageError ncdfe){ System.err.println("JarReader.hasMain: No Class Def Found: " + cn); }
    catch(NoSuchMethodException nsme){}
    return false;
  }

  public void unpack(JarEntry entry, String absPath)
  {
    new File(absPath).getDeepestDirectory().mkdirs();
    try
    {
      InputStream inputStream = jar.getInputStream(entry);
      FileOutputStream outs = new FileOutputStream(StringTool.getUnwrapped(absPath));
      // Printing this line needs both debug and verbose to be true.
      if(debug && verbose)System.out.println("JarReader: Unpacking: " + entry.getName());
	    while(inputStream.available() > 0)
	    { outs.write(inputStream.read());  }
      outs.close();
      inputStream.close();
    }
    catch(IOException ioe){ System.err.println("JarReader: Unable to unpack: " + entry.getName() + " IOE: " + ioe); }
  }

  /**
   * The dialog is not moved here; the entry is written as by unpack(entry, absPath).
   */
  public void unpack(JarEntry entry, String absPath, ProgressDialog progress)
  {
    unpack(entry, absPath);
  }

  public void unpackAll(String absPath)
  {
    // The per-entry line prints only when debug is on.
    unpackAll(absPath, true, !debug);
  }

  /**
   * With extract false only the folders are made; quieter leaves out the line for each entry.
   */
  public void unpackAll(String absPath, boolean extract, boolean quieter)
  {
    JarEntry entry;

    // The trailing separator is needed both for joining entry names and for the isWithin
    // comparison.
    if(!absPath.endsWith(File.separator))
      absPath = absPath + File.separator;

    Enumeration entries = jar.entries();

    while(entries.hasMoreElements())
    {
      entry = (JarEntry)entries.nextElement();
      // The test is case-sensitive and covers the manifest and any other META-INF files.
      if(!entry.getName().startsWith("META-INF"))
      {
        String absEntryPath = absPath + entry.getName().replace('/', File.separator.charAt(0));
        // With absPath "/out/", an entry "../x" normalizes to "/x" and is skipped.
        if(!isWithin(absPath, absEntryPath))
        {
          System.err.println("JarReader: Skipping entry outside target: " + entry.getName());
          continue;
        }
        if(!quieter)
          System.out.println("JarReader: Writing: " + absEntryPath);
        File dir = new File(absEntryPath).getParent();
        if(!dir.exists())
          dir.mkdirs();
        if(extract && !entry.isDirectory())
          unpack(entry, absEntryPath);
      }
    }
  }

  public void unpackClass(String fqcn, String absPath)
  {
    JarEntry entry = getJarEntryForFQCN(fqcn);
    File dir = new File(absPath).getParent();
    if(!dir.exists())
      dir.mkdirs();
    if(entry != null)
    {
      if(debug) System.out.println("JarReader: unpack: FQCN: " + fqcn + " absPath: " + absPath);
      unpack(entry, absPath);
    }
    else
      System.err.println("JarReader: unpackClass: Class not found: " + fqcn);
  }

  public void unpackDirectory(String jarDir, String absPath)
  {
    // The trailing '/' keeps "lib" from matching "library/x"; entry "lib/a/b.txt" goes to absPath
    // + "a" + separator + "b.txt".
    if(!jarDir.endsWith("/"))
      jarDir = jarDir + "/";
    if(!absPath.endsWith(File.separator))
      absPath = absPath + File.separator;
    File absDir = new File(absPath);
    if(!absDir.exists())
      absDir.mkdirs();

    Enumeration entries = jar.entries();
    JarEntry entry = null;
    while(entries.hasMoreElements())
    {
      entry = (JarEntry)entries.nextElement();
      String name = entry.getName();
      if(name.startsWith(jarDir))
      {
        String absPathForThisEntry = absPath + name.substring(jarDir.length()).replace("/", File.separator);
        if(!isWithin(absPath, absPathForThisEntry))
        {
          System.err.println("JarReader: Skipping entry outside target: " + name);
          continue;
        }
        unpack(entry, absPathForThisEntry);
      }
    }
  }

  public void unpackFile(JarEntry entry, String absPath)
  {
    // No separator is added, so absPath should already end in one.
    String filePath = absPath + entry.getName().replace("/", File.separator);
    if(!isWithin(absPath, filePath))
    {
      System.err.println("JarReader: Skipping entry outside target: " + entry.getName());
      return;
    }
    unpack(entry, filePath);
  }

  public void unpackFileToAbsPath(JarEntry entry, String absPath)
  {
    unpack(entry, absPath);
  }

  public void unpackJarsForBralevo()
  {
    Enumeration entries = jar.entries();
    JarEntry entry = null;
    String pathForBralevoJars = getBralevoUnpackPath();
    while(entries.hasMoreElements())
    {
      entry = (JarEntry)entries.nextElement();
      String name = entry.getName();
      // Unlike getJarsNames, this prefix test is case-sensitive.
      if(name.startsWith("jars/") && !entry.isDirectory())
      {
        // E.g. "jars/lib/x.jar" goes to getBralevoUnpackPath() + "lib" + separator + "x.jar".
        name = name.substring(5);
        if(name.contains("/"))
        {
          name = name.replace("/", File.separator);
        }
        name = pathForBralevoJars + name;
        if(!isWithin(pathForBralevoJars, name))
        {
          System.err.println("JarReader: Skipping entry outside target: " + entry.getName());
          continue;
        }
        if(debug)System.out.println("entry: " + entry.getName() + " dstPath: " + name);
        unpack(entry, name);
      }
    }
  }

  /**
   * Shows the dialog from 0 to 100 around the unpack; there is none when headless (null).
   */
  public void unpackJarsForBralevo(ProgressDialog progress)
  {
    if(progress != null) { progress.setTitle("Unpacking jars..."); progress.setPercent(0); progress.setVisible(true); }
    unpackJarsForBralevo();
    if(progress != null) { progress.setPercent(100); progress.setVisible(false); }
  }

  private static boolean isWithin(String basePath, String targetPath)
  {
    // normalize resolves ".." first, and Path.startsWith compares whole name elements, so "/a/bc"
    // is not within "/a/b".
    java.nio.file.Path base = java.nio.file.Paths.get(StringTool.getUnwrapped(basePath)).toAbsolutePath().normalize();
    java.nio.file.Path target = java.nio.file.Paths.get(StringTool.getUnwrapped(targetPath)).toAbsolutePath().normalize();
    return target.startsWith(base);
  }

  public static boolean debug = true;
  public static boolean verbose = false;
}
