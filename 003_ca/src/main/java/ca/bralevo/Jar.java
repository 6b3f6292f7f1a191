/*
 * Wraps one file path as an archive and lists its entries as raw entries, names, or dotted class
 * names sorted by package depth. The constructor opens a JarFile only when the extension is "jar",
 * and getJarsEntries reads through that handle. getJarEntries and getClassEntries instead open a
 * fresh JarInputStream on each call and close it before returning, so getClassNames,
 * getJarEntryNames and isUnpacked reread the file every time. Read errors are printed, and the
 * list collected so far is returned.
 */
package ca.bralevo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

public class Jar
{
    /**
     * Null when the extension is not "jar" or opening failed; calls through it then throw
     * NullPointerException.
     */
    JarFile jar;

    public Jar(String path)
    {
      file = new File(path);
      if(file.getExtension().equals("jar"))
      {
        try{ jar = new JarFile(file.getUnwrapped()); }
        catch(IOException ioe){ System.err.println("Jar(): Unable to open jarfile: " + path + " ioe: " + ioe);}
      }
    }

    public String getAbsolutePath()
    {
      return file.getAbsolutePath();
    }

    public List<JarEntry> getClassEntries()
    {
      List classEntries = new ArrayList();
      FileInputStream fis = null;
      JarInputStream jarInput = null;

      try
      {
        fis = new FileInputStream (file.getUnwrapped());
        jarInput = new JarInputStream (fis);
        JarEntry entry;
        // getNextJarEntry returns null at the end of the archive; an IOException part way through
        // keeps the entries already collected.
        while((entry = jarInput.getNextJarEntry()) != null)
        {
          if(entry.getName().toLowerCase().endsWith(".class"))
          classEntries.add(entry);
        }
      }
      catch(IOException ioe){ System.err.println("Jar.getClassEntries: IOE: " + ioe); }
      finally
      {
        // fis is closed as well because the JarInputStream constructor may have thrown after fis
        // opened, leaving jarInput null.
        try{ if(jarInput != null) jarInput.close(); if(fis != null) fis.close(); }
        catch(IOException ioe2){ System.err.println("Unable to close: fis: " + fis + " jarInput: " + jarInput); }
      }
      return classEntries;
    }

    public List<String> getClassNames()
    {
      List classNames = new ArrayList();
      List jarEntries = getJarEntries();
      for(int i = 0; i < jarEntries.size(); i++)
      {
        // E.g. "com/x/Foo.class" becomes "com.x.Foo.class", and cutting at the last '.' gives
        // "com.x.Foo".
        String entry = ((JarEntry)jarEntries.get(i)).getName().replace('/','.');
        if(entry.toLowerCase().endsWith(".class"))
        {
          entry = entry.substring(0, entry.lastIndexOf("."));
          classNames.add(entry);
        }
      }
      return getSortedByPackage(classNames);
    }

    public static int getDotCount(String fileFQPN)
    {
      // Serves as the package depth: "a.b.C" gives 2, "Main" gives 0.
      int count = 0;
      for(int i = 0; i < fileFQPN.length(); i++)
      if(fileFQPN.charAt(i) == '.')
      count++;
      return count;
    }

    public File getFile()
    {
      return file;
    }

    public String getFileNameFromJarEntry(JarEntry jarEntry)
    {
      String name = jarEntry.getName();
      // With no '/', lastIndexOf gives -1 and the +1 keeps the whole name; "a/b/C.class" gives
      // "C.class".
      name = name.substring(name.lastIndexOf("/") + 1);
      return name;
    }

    public String getFileNameOnlyFromJarEntry(JarEntry jarEntry)
    {
      String fileNameOnly = getFileNameFromJarEntry(jarEntry);
      // A name with no '.' makes substring(0, -1) throw StringIndexOutOfBoundsException.
      fileNameOnly = fileNameOnly.substring(0, fileNameOnly.lastIndexOf("."));
      return fileNameOnly;
    }

    public List<String> getJarEntryNames()
    {
      List names = new ArrayList();
      List jarEntries = getJarEntries();
      for(int i = 0; i < jarEntries.size(); i++)
      names.add(((JarEntry)jarEntries.get(i)).getName());
      return names;
    }

    public List<JarEntry> getJarEntries()
    {
      List jarEntries = new ArrayList();
      FileInputStream fis = null;
      JarInputStream jarInput = null;

      try
      {
        fis = new FileInputStream (file.getUnwrapped());
        jarInput = new JarInputStream (fis);
        JarEntry entry;
        while((entry = jarInput.getNextJarEntry()) != null)
          jarEntries.add(entry);
      }
      catch(IOException ioe){ System.err.println("Jar.getJarEntries: IOE: " + ioe); }
      finally
      {
        try{ if(jarInput != null) jarInput.close(); if(fis != null) fis.close(); }
        catch(IOException ioe2){ System.err.println("Unable to close: fis: " + fis + " jarInput: " + jarInput); }
      }
      return jarEntries;
    }

    public String getJarName()
    {
      return file.getFileNameOnly();
    }

    public List<String> getJarsPaths()
    {
      List jarPaths = new ArrayList();
      List jarsEntries = getJarsEntries();
      for(int i = 0; i < jarsEntries.size(); i++)
      {
        JarEntry entry = (JarEntry)jarsEntries.get(i);
        String entryName = entry.getName();
        entryName = entryName.replace("/", File.separator);
        jarPaths.add(entryName);
      }
      return jarPaths;
    }

    public List<JarEntry> getJarsEntries()
    {
      JarEntry entry;
      List jarsEntries = new ArrayList();
      // Needs the JarFile opened by the constructor.
      Enumeration entries = jar.entries();

      while(entries.hasMoreElements())
      {
        entry = (JarEntry)entries.nextElement();
        // The prefix test ignores case, and a bare "jars/" directory entry is included.
        if(entry.getName().toLowerCase().startsWith("jars/"))
          jarsEntries.add(entry);
      }
      return jarsEntries;
    }

    public List<String> getSortedByPackage(List<String> classNames)
    {
      List withNoPackages = new ArrayList();
      List withPackages = new ArrayList();
      // Walking backward keeps removals from shifting names not yet visited; every name is
      // removed, so the caller's list ends up empty.
      for(int i = classNames.size()-1; i >= 0; i--)
      {
        if(getDotCount((String)classNames.get(i)) == 0)
        {
          withNoPackages.add((String)classNames.get(i));
          classNames.remove(i);
        }
        else
        {
          withPackages.add((String)classNames.get(i));
          classNames.remove(i);
        }
      }
      // Names with no dot come first, e.g. ["b.A", "Z", "a.B"] puts "Z" ahead of the two dotted
      // names, which follow in sortByPackage order.
      withNoPackages = Sort.sort(withNoPackages);
      List sorted = new ArrayList();
      for(int i = 0; i < withNoPackages.size(); i++)
        sorted.add((String)withNoPackages.get(i));
      withPackages = sortByPackage(withPackages);
      for(int i = 0; i < withPackages.size(); i++)
        sorted.add((String)withPackages.get(i));
      return sorted;
    }

    public String getBralevoUnpackPath()
    {
      // e.g. <bralevo path>jars/<jar name>/jars/ with the platform separator.
      String base = ProjectPath.getBralevoPath() + "jars" + File.separator;
      return base + getJarName() + File.separator + "jars" + File.separator;
    }

    public String getUnwrapped()
    {
      return file.getUnwrapped();
    }

    public boolean isUnpacked()
    {
      String bralevo = getBralevoUnpackPath();
      List jarEntries = getJarEntries();
      for(int i = 0; i < jarEntries.size(); i++)
      {
        // Only the file name counts: "jars/lib/foo.jar" gives "foo", and the test is whether
        // bralevo + "foo" exists. An archive with no ".jar" entries reports true.
        String name = ((JarEntry)jarEntries.get(i)).getName();
        if(name.contains("/"))
          name = name.substring(name.lastIndexOf("/") + 1);
        if(name.toLowerCase().endsWith(".jar"))
        {
          name = name.substring(0, name.lastIndexOf("."));
          if(!new File(bralevo + name).exists())
            return false;
        }
      }
      return true;
    }

    public static void list(String path)
    {
      File[] files = new File(path).listFiles();
      for(int i = 0; i < files.length; i++)
      {
        if(files[i].isDirectory())
          list(files[i].getAbsolutePath());
        else
          System.out.println("list: " + files[i].getAbsolutePath());
      }
    }

    public List<String> sortByPackage(List<String> classNames)
    {
      List groups = new ArrayList();
      // maxDots stays 0 for an empty list or one holding only undotted names, so no group is made
      // and the result is empty.
      int maxDots = 0;
      for(int i = 0; i < classNames.size(); i++)
        maxDots = Math.max(maxDots, getDotCount((String)classNames.get(i)));
      // group names by their package depth, shallowest first
      for(int i = 1; i <= maxDots; i++)
      {
        List thisGroup = new ArrayList();
        // Undotted names never match i >= 1, so they stay in classNames and are left out of the
        // result.
        for(int j = classNames.size() - 1; j >= 0; j--)
        {
          if(getDotCount((String)classNames.get(j)) == i)
          {
            thisGroup.add((String)classNames.get(j));
            classNames.remove(j);
          }
        }
        groups.add(thisGroup);
      }
      List all = new ArrayList();
      List sortedGroups = new ArrayList();
      for(int i = 0; i < groups.size(); i++)
        sortedGroups.add(Sort.sort((List)groups.get(i)));
      // Groups join in index order, so "a.B" (depth 1) comes before "a.b.C" (depth 2).
      for(int i = 0; i < sortedGroups.size(); i++)
      {
        List g = (List)sortedGroups.get(i);
        for(int j = 0; j < g.size(); j++)
          all.add((String)g.get(j));
      }
      return all;
    }

    File file;
}
