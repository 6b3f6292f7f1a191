package ca.bralevo.lang.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GetClassVersionTest {

   @Test
   void readsTheVersionOfACompiledClass() throws Exception {
      Path classFile = Paths.get(GetClassVersion.class.getResource("GetClassVersion.class").toURI());
      GetClassVersion version = new GetClassVersion(classFile.toString());
      assertEquals(61, version.getMajor());
      assertEquals(0, version.getMinor());
   }

   @Test
   void aFileWithoutTheClassHeaderIsRefused(@TempDir Path dir) throws Exception {
      Path text = Files.writeString(dir.resolve("Nothing.class"), "not a class file");
      assertThrows(IllegalArgumentException.class, () -> new GetClassVersion(text.toString()));
   }
}
