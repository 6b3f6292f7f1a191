package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CleanTest {

   @TempDir
   Path dir;

   @Test
   void removesClassFilesButKeepsTheBuildTools() throws Exception {
      Path sub = Files.createDirectories(dir.resolve("ca/x"));
      for(String name : new String[] { "A.class", "ca/x/B.class", "ca/x/B$1.class", "ca/x/Clean.class", "SystemTool.class", "A.java" }) {
         Files.writeString(dir.resolve(name), "");
      }
      new Clean(dir.toString(), true);
      assertFalse(Files.exists(dir.resolve("A.class")));
      assertFalse(Files.exists(sub.resolve("B.class")));
      assertFalse(Files.exists(sub.resolve("B$1.class")));
      assertTrue(Files.exists(sub.resolve("Clean.class")));
      assertTrue(Files.exists(dir.resolve("SystemTool.class")));
      assertTrue(Files.exists(dir.resolve("A.java")));
   }
}
