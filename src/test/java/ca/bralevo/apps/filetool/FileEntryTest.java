package ca.bralevo.apps.filetool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEntryTest {

   @TempDir
   Path dir;

   @Test
   void aJavaEntryWithoutAClientReadsItsSourceLocally() throws Exception {
      Path source = Files.createDirectories(dir.resolve("a/b")).resolve("Main.java");
      Files.writeString(source, "package a.b;\n\npublic class Main {\n   public static void main(String[] args) {\n   }\n}\n");
      FileEntry entry = new FileEntry(null, source.toString(), "", "", "", "");
      assertEquals("a.b", entry.getPackage());
      assertTrue(entry.hasMain());
      assertEquals("\"" + dir + "/\"", entry.getProjectPath());
   }
}
