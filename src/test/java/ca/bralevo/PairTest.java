package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PairTest {

   @TempDir
   Path dir;

   @Test
   void aDirectorySplitsIntoSubdirectoriesAndFiles() throws Exception {
      Files.createDirectory(dir.resolve("sub"));
      Files.createFile(dir.resolve("x.java"));
      Files.createFile(dir.resolve("y.txt"));
      Pair pair = new Pair(dir.toString());
      assertEquals(1, pair.getDirs().size());
      assertTrue(pair.getDirs().get(0).getUnwrapped().contains("sub"));
      assertEquals(2, pair.getFiles().size());
   }

   @Test
   void aLinkToAFolderIsNotAFolderToGoInto() throws Exception {
      Files.createDirectory(dir.resolve("sub"));
      Files.createSymbolicLink(dir.resolve("loop"), dir);
      Pair pair = new Pair(dir.toString());
      assertEquals(1, pair.getDirs().size());
      assertEquals(1, pair.getFiles().size());
   }

   @Test
   void aMissingDirectoryGivesEmptyLists() {
      Pair pair = new Pair(new File(dir.resolve("none").toString()));
      assertTrue(pair.getDirs().isEmpty());
      assertTrue(pair.getFiles().isEmpty());
   }
}
