/*
 * Wraps a jar path and answers questions about its entries: all entries, class entries, class
 * names, entries under a jars/ folder, and whether its nested jars have been unpacked. The
 * constructor opens a JarFile only when the File wrapper reports a "jar" extension. getJarsEntries
 * and getJarsPaths read through that JarFile. getClassEntries and getJarEntries, along with the
 * methods built on getJarEntries, reopen the file as a stream on each call. Class names come out
 * with the undotted names first, then the dotted ones grouped by dot count.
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
    * Set only by the constructor. It stays null when the extension is not "jar" or the open fails,
    * and getJarsEntries reads through it.
    */
   JarFile jar;
   File file;
   
   public Jar(String path)
   {
      file = new File(path);
      if (file.getExtension().equals("jar"))
      {
         try
         {
            jar = new JarFile(file.getUnwrapped());
         }
         catch (IOException ioe)
         {
            System.err.println("Jar(): Unable to open jarfile: " + path + " ioe: " + ioe);
         }
      }
   }

   public String getAbsolutePath()
   {
      return file.getAbsolutePath();
   }
   
   /**
    * Streams the whole archive on every call and keeps entries whose names end in ".class", in any
    * case. JarInputStream consumes the manifest itself, so that entry never appears. On an
    * IOException the entries found so far are returned.
    */
   public List<JarEntry> getClassEntries()
   {
      List<JarEntry> entries = new ArrayList<JarEntry>();
      FileInputStream fis = null;
      JarInputStream jarInput = null;
      try
      {
         fis = new FileInputStream(this.file.getUnwrapped());
         jarInput = new JarInputStream(fis);

         // iterate through each entry
         JarEntry entry;
         while ((entry = jarInput.getNextJarEntry()) != null) // iterate to next entry
         {
            String entryName = entry.getName();
            if (entryName.toLowerCase().endsWith(".class"))
            {
               entries.add(entry);
            }
         }
      }
      catch (IOException e)
      {
         System.err.println("Jar.getClassEntries: IOE: " + e);
      }
      finally
      {
         // Closing the JarInputStream also closes fis, so the second close that follows has no
         // further effect.
         try
         {
            if (jarInput != null)
               jarInput.close();
            if (fis != null)
               fis.close();
         }
         catch (IOException ex)
         {
            System.err.println("Unable to close: fis: " + fis + " jarInput: " + jarInput);
         }

      }
      return entries;
   }
   
   /**
    * Turns each .class entry name into a dotted name without the extension. Example:
    * "ca/bralevo/Jar.class" becomes "ca.bralevo.Jar", and "a/B$C.class" becomes "a.B$C". The list
    * is then reordered by getSortedByPackage.
    */
   public List<String> getClassNames()
   {
     List<String> classes = new ArrayList<String>();
     List<JarEntry> entries = getJarEntries();
     for (int idx = 0; idx < entries.size(); idx++)
     {
        JarEntry entry = entries.get(idx);
        String fullPackagePath = entry.getName().replace('/', '.');
        if (fullPackagePath.toLowerCase().endsWith(".class"))
        {
           // The name is known to end in ".class", so the last dot is the one before "class".
           String noExtension = fullPackagePath.substring(0, fullPackagePath.lastIndexOf("."));
           classes.add(noExtension);
        }
     }
     return getSortedByPackage(classes);
   }
   
   /**
    * Counts the '.' characters, which getSortedByPackage and sortByPackage use as a name's package
    * depth. Example: "a.b.C" gives 2.
    */
   public static int getDotCount(String str)
   {
      int count = 0;
      for (int idx = 0; idx < str.length(); idx++)
      {
         if (str.charAt(idx) == '.')
            count++;
      }
      return count;
   }

   public File getFile()
   {
      return file;
   }
   
   public String getFileNameFromJarEntry(JarEntry entry)
   {
      String entryName = entry.getName();
      // A name with no '/' is returned whole, because lastIndexOf gives -1 and the substring then
      // starts at 0.
      return entryName.substring(entryName.lastIndexOf("/") + 1);
   }

   public String getFileNameOnlyFromJarEntry(JarEntry entry)
   {
      String fileName = getFileNameFromJarEntry(entry);
      // A file name with no dot makes lastIndexOf return -1, and substring then throws
      // StringIndexOutOfBoundsException.
      return fileName.substring(0, fileName.lastIndexOf("."));
   }

   public List<String> getJarEntryNames()
   {
      List<String> names = new ArrayList<String>();
      List<JarEntry> entries = getJarEntries();
      for (int idx = 0; idx < entries.size(); idx++)
      {
         names.add(entries.get(idx).getName());
      }
      return names;
   }
   
   /**
    * The same streaming scan as getClassEntries but without the filter, so directory entries are
    * included and the manifest is not.
    */
   public List<JarEntry> getJarEntries()
   {
      List<JarEntry> entries = new ArrayList<JarEntry>();
      FileInputStream fis = null;
      JarInputStream jarInput = null;
      try
      {
         fis = new FileInputStream(this.file.getUnwrapped());
         jarInput = new JarInputStream(fis);

         JarEntry entry;
         while ((entry = jarInput.getNextJarEntry()) != null) // iterate to
                                                              // next entry
         {
            entries.add(entry);
         }
      }
      catch (IOException e)
      {
         System.err.println("Jar.getJarEntries: IOE: " + e);
      }
      finally
      {
         try
         {
            if (jarInput != null)
               jarInput.close();
            if (fis != null)
               fis.close();
         }
         catch (IOException ex)
         {
            System.err.println("Unable to close: fis: " + fis + " jarInput: " + jarInput);
         }

      }
      return entries;
   }

   public String getJarName()
   {
      return file.getFileNameOnly();
   }

   /**
    * Converts the '/' separators of entries under jars/ to the platform separator. Example:
    * "jars/lib/x.jar" becomes "jars\lib\x.jar" where the separator is a backslash.
    */
   public List<String> getJarsPaths()
   {
      List<String> names = new ArrayList<String>();
      List<JarEntry> entries = getJarsEntries();
      for (int idx = 0; idx < entries.size(); idx++)
      {
         names.add(entries.get(idx).getName().replace("/", File.separator));
      }
      return names;
   }
   
   /**
    * Reads through the JarFile opened by the constructor, so it needs a path that had a jar
    * extension and opened without error.
    */
   public List<JarEntry> getJarsEntries()
   {
      List<JarEntry> entries = new ArrayList<JarEntry>();
      Enumeration e = jar.entries();
      while (e.hasMoreElements())
      {
         JarEntry entry = (JarEntry) e.nextElement();
         // The prefix test is case-insensitive; directory entries, such as a bare "jars/", are skipped.
         if (entry.getName().toLowerCase().startsWith("jars/") && !entry.isDirectory())
         {
            entries.add(entry);
         }
      }
      return entries;
   }
   
   /**
    * Sorts the list of class names in a way to allow a ListCellRenderer to generate
    * a formalized listing, which is separated into different segments by the fully
    * qualified package.
    */
   public List<String> getSortedByPackage(List<String> input)
   {
      // Empties the caller's input list while splitting it. Scanning from the end lets remove(i)
      // work without moving items that have not been visited yet. Names with no dot come first, in
      // Sort.sort order, followed by the dotted names in sortByPackage order.
      List<String> undotted = new ArrayList<String>();
      List<String> dotted = new ArrayList<String>();
      for (int i = input.size() - 1; i >= 0; i--)
      {
         if (getDotCount(input.get(i)) == 0)
         {
            undotted.add(input.get(i));
            input.remove(i);
         }
         else
         {
            dotted.add(input.get(i));
            input.remove(i);
         }
      }
      List<String> sortedUndotted = Sort.sort(undotted);
      List<String> results = new ArrayList<String>();
      for (int j = 0; j < sortedUndotted.size(); j++)
      {
         results.add(sortedUndotted.get(j));
      }
      List<String> sortedDotted = sortByPackage(dotted);
      for (int j = 0; j < sortedDotted.size(); j++)
      {
         results.add(sortedDotted.get(j));
      }
      return results;
   }
   
   public String getBralevoUnpackPath()
   {
      // The bralevo path is joined with no separator added. The result is that path +
      // "jars/<jar name>/jars/", using File.separator. A "<name>_jars.jar" (the dependency jars
      // of <name>.jar) unpacks where <name>.jar's class path reads: "jars/<name>/jars/".
      String base = ProjectPath.getBralevoPath() + "jars" + File.separator;
      // Cuts everything from the first "_jars" onward, so "tool_jars" and "tool" map to the same
      // folder "tool". A name such as "my_jarsx" is cut to "my" as well.
      String name = getJarName().contains("_jars") ? getJarName().substring(0, getJarName().indexOf("_jars")) : getJarName();
      return base + name + File.separator + "jars" + File.separator;
   }
   
   public String getUnwrapped()
   {
      return file.getUnwrapped();
   }
   
   public static boolean isJarRuntime()
   {
      // True when the path that ProjectPath derives from this class's protection domain ends in
      // ".jar"; the test is case-sensitive.
      String runtimePath = ProjectPath.getRuntimePath(Jar.class.getProtectionDomain());
      return runtimePath.endsWith(".jar");
   }

   public boolean isUnpacked()
   {
      // Every jar entry must have an unpacked directory in the 'jars' directory
      // of the file under the 'bralevo' folder
      String path = getBralevoUnpackPath();
      List<JarEntry> entries = getJarEntries();
      for (int idx = 0; idx < entries.size(); idx++)
      {
         JarEntry entry = entries.get(idx);
         String entryName = entry.getName();
         // Only the last path segment is used, so "jars/lib/x.jar" requires a folder named x under
         // the unpack path. Entries that are not jars are ignored, so an archive with no jar
         // entries counts as unpacked.
         if (entryName.contains("/"))
         {
            entryName = entryName.substring(entryName.lastIndexOf("/") + 1);
         }
         if (entryName.toLowerCase().endsWith(".jar"))
         {
            String noExtension = entryName.substring(0, entryName.lastIndexOf("."));
            File sub = new File(path + noExtension);
            if (!sub.exists())
            {
               return false;
            }
         }
      }

      return true;
   }
   
   public static void list(String path)
   {
      // Depth-first walk that prints one line for each non-directory below path, using the
      // project's File wrapper.
      File[] files = new File(path).listFiles();
      for (int idx = 0; idx < files.length; idx++)
      {
         if (files[idx].isDirectory())
         {
            list(files[idx].getAbsolutePath());
         }
         else
         {
            System.out.println("list: " + files[idx].getAbsolutePath());
         }
      }
   }

   /**
    * Sorts the names in buckets by dot count, from 1 up to the maximum, with Sort.sort. It then
    * joins the buckets from fewest dots to most. Example: ["a.b.C", "x.Y", "p.Q"] gives the sorted
    * one-dot bucket of x.Y and p.Q, then a.b.C. Matched names are removed from input. Names with
    * no dot stay in input and are not returned.
    */
   public List<String> sortByPackage(List<String> input)
   {
      List<List<String>> packages = new ArrayList<List<String>>();
      int maxDots = 0;
      for (int i = 0; i < input.size(); i++)
      {
         maxDots = Math.max(maxDots, getDotCount(input.get(i)));
      }
      // Start at 1, and skip over 0, since those are done elsewhere.
      for (int d = 1; d <= maxDots; d++)
      {
         List<String> packs = new ArrayList<String>();
         for (int i = input.size() - 1; i >= 0; i--)
         {
            if (getDotCount(input.get(i)) == d)
            {
               packs.add(input.get(i));
               input.remove(i);
            }
         }
         packages.add(packs);
      }
      List<String> results = new ArrayList<String>();

      List<List<String>> dottedAndSorted = new ArrayList<List<String>>();
      for (int i = 0; i < packages.size(); i++)
      {
         dottedAndSorted.add(Sort.sort(packages.get(i)));
      }
      for (int i = 0; i < dottedAndSorted.size(); i++)
      {
         List<String> sortedList = dottedAndSorted.get(i);
         for (int j = 0; j < sortedList.size(); j++)
         {
            results.add(sortedList.get(j));
         }
      }
      return results;
   }
}
