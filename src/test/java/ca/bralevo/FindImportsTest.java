package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FindImportsTest {

   @TempDir
   Path home;

   /**
    * The headless loop: a project name, then a class name, finds the class in the project's jars.
    */
   @Test
   void headlessFindsTheImportLineInTheProjectJars() throws Exception {
      Path jars = Files.createDirectories(home.resolve("projects/demo/jars/lib"));
      String jar = jars.resolve("widgets-1.0.jar").toString();
      try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
         out.putNextEntry(new JarEntry("com/acme/Widget.class"));
         out.putNextEntry(new JarEntry("com/acme/Gadget.class"));
      }
      System.setProperty("user.home", home.toString());
      ProjectPath.setProjectsHome(home.resolve("projects").toString());
      InputStream in = System.in;
      System.setIn(new ByteArrayInputStream("demo\nWidget\n".getBytes()));
      try {
         // The input ends after the class name, so the loop's next read throws.
         assertThrows(NoSuchElementException.class, () -> FindImports.runHeadless(ProjectPath.instance));
      } finally {
         System.setIn(in);
      }
      assertEquals(1, FindImports.imports.size());
      assertEquals("import com.acme.Widget; // " + jar, FindImports.imports.get(0));
      assertTrue(Files.readString(home.resolve("Documents/bralevo/FindImports.properties")).contains("demo"));
   }
}
