package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FindInFilesTest {

   @TempDir
   Path root;

   @Test
   void printsNameAndLineHitsUnderTheRoot() throws Exception {
      Files.writeString(root.resolve("notes.txt"), "first line\nthe Needle is here\n");
      Files.writeString(root.resolve("data.bin"), "needle in a file type that is not searched\n");
      Path sub = Files.createDirectories(root.resolve("sub"));
      Files.writeString(sub.resolve("needle.java"), "class X {}\n");
      PrintStream out = System.out;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buffer, true));
      try {
         new FindInFiles(root + File.separator, "NEEDLE");
      } finally {
         System.setOut(out);
      }
      List<String> hits = Arrays.stream(buffer.toString().split("\\R")).filter(l -> l.matches("\\d+: .*")).collect(Collectors.toList());
      assertEquals(List.of(
         "1: " + root.resolve("notes.txt") + " (2) : the Needle is here",
         "2: \"" + sub.resolve("needle.java") + "\" (1)"), hits);
   }
}
