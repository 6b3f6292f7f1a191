package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemToolTest {

   @TempDir
   Path dir;

   @Test
   void runAndGetPassesAnArgumentWithASpaceAsOneArgument() throws Exception {
      Path file = Files.writeString(Files.createDirectories(dir.resolve("my files")).resolve("a.txt"), "x");
      Process process = new SystemTool().runAndGet("ls", new String[] { file.toString() }, false);
      assertEquals(0, process.waitFor());
   }

   @Test
   void runAndWaitOfAProgramThatIsNotThereReportsNoExitValue() {
      SystemTool tool = new SystemTool();
      assertEquals(0, tool.runAndWait("true", false));
      assertEquals(TecData.UNSET, tool.runAndWait("no-such-program", false));
   }
}
