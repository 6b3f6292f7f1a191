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
      String userHome = System.getProperty("user.home");
      String projectsHome = ProjectPath.PROJECTS_HOME;
      String projectDir = ProjectPath.PROJECT_DIR;
      System.setProperty("user.home", home.toString());
      ProjectPath.setProjectsHome(home.resolve("projects").toString());
      InputStream in = System.in;
      System.setIn(new ByteArrayInputStream("demo\nWidget\n".getBytes()));
      try {
         // The input ends after the class name, so the loop's next read throws.
         assertThrows(NoSuchElementException.class, () -> FindImports.runHeadless(ProjectPath.instance));
      } finally {
         System.setIn(in);
         System.setProperty("user.home", userHome);
         ProjectPath.PROJECTS_HOME = projectsHome;
         ProjectPath.PROJECT_DIR = projectDir;
      }
      assertEquals(1, FindImports.imports.size());
      // The jar's path comes quoted, as ca.bralevo.File gives it.
      assertEquals("import com.acme.Widget; // \"" + jar + "\"", FindImports.imports.get(0));
      assertTrue(Files.readString(home.resolve("Documents/bralevo/FindImports.properties")).contains("demo"));
   }
}
