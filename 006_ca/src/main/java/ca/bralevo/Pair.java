package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

/**
 * Two values, left and right. Made from a directory (or its listing), it holds the entries split
 * in two: the subdirectories on the left (getDirs) and the other entries, links to folders among
 * them, on the right (getFiles), each in listing order. A directory that cannot be listed gives
 * two empty lists.
 */
public class Pair {

   private final Object left;

   private final Object right;

   public Pair(Object left, Object right) {
      this.left = left;
      this.right = right;
   }

   public Pair(String dirPath) {
      this(new File(dirPath));
   }

   public Pair(File dir) {
      this(dir.listFiles());
   }

   public Pair(File[] entries) {
      List<File> dirs = new ArrayList<File>();
      List<File> files = new ArrayList<File>();
      if (entries != null) {
         for (File entry : entries) {
            if (entry.isDirectory() && !java.nio.file.Files.isSymbolicLink(entry.toPath())) {
               dirs.add(entry);
            } else {
               files.add(entry);
            }
         }
      }
      left = dirs;
      right = files;
   }

   @SuppressWarnings("unchecked")
   public List<File> getDirs() {
      return (List<File>) left;
   }

   @SuppressWarnings("unchecked")
   public List<File> getFiles() {
      return (List<File>) right;
   }

   public Object getLeft() {
      return left;
   }

   public Object getRight() {
      return right;
   }
}
