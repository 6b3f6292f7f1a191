package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTest {

   @TempDir
   Path dir;

   @Test
   void moveDirKeepsTheSourceWhenAFileIsNotCopied() throws Exception {
      Path docs = Files.createDirectories(dir.resolve("from/docs"));
      Files.writeString(docs.resolve("notes.txt"), "keep me");
      Path to = Files.createDirectories(dir.resolve("to"));
      // A file stands where the folder docs would go, so notes.txt cannot be written there.
      Files.writeString(to.resolve("docs"), "in the way");
      assertThrows(IllegalStateException.class, () -> File.moveDir(dir.resolve("from").toString(), to.toString()));
      assertEquals("keep me", Files.readString(docs.resolve("notes.txt")));
   }
}
