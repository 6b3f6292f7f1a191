package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileTest {

   @TempDir
   Path dir;

   @Test
   void addWritesThroughAndAnotherTextFileReadsTheLines() throws Exception {
      Path file = dir.resolve("log.txt");
      // A quoted path, as ca.bralevo.File.getAbsolutePath gives it; create makes the empty log at once.
      TextFile log = new TextFile("\"" + file + "\"", true);
      assertEquals(List.of(), Files.readAllLines(file));
      log.add("first");
      log.add("second");
      assertEquals(List.of("first", "second"), new TextFile(file.toString()).getLines());
   }

   @Test
   void addStartsANewLineAfterAFileWithoutTrailingNewline() throws Exception {
      Path file = dir.resolve("a.txt");
      Files.write(file, "one".getBytes(StandardCharsets.UTF_8));
      new TextFile(file.toString()).add("two");
      assertEquals(List.of("one", "two"), Files.readAllLines(file));
   }

   @Test
   void setAndSetLinesRewriteTheFile() throws Exception {
      Path file = dir.resolve("b.txt");
      Files.write(file, List.of("a", "b", "c"));
      TextFile tf = new TextFile(file.toString());
      List<String> lines = tf.getLines();
      tf.set(1, "B");
      assertEquals(List.of("a", "B", "c"), Files.readAllLines(file));
      lines.remove(0);
      tf.setLines(lines);
      assertEquals(List.of("B", "c"), Files.readAllLines(file));
   }
}
