package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BuildProject on a small project folder: a stale .class is cleaned first, then every .java is
 * compiled, a package before its subpackages, so q.B finds p.A. The project path the build tools
 * take builds on the projects home saved in properties/ProjectPath.properties.
 */
class BuildProjectTest {

   @TempDir
   Path dir;

   @Test
   void compilesEveryJavaOfTheProject() throws Exception {
      Files.createDirectories(dir.resolve("p/q"));
      Files.writeString(dir.resolve("p/A.java"), "package p;\npublic class A { public static int one() { return 1; } }\n");
      Files.writeString(dir.resolve("p/q/B.java"), "package p.q;\npublic class B { int x = p.A.one(); }\n");
      Files.writeString(dir.resolve("p/Old.class"), "");
      BuildProject.launch(dir.toString() + File.separator, true);
      assertTrue(Files.exists(dir.resolve("p/A.class")));
      assertTrue(Files.exists(dir.resolve("p/q/B.class")));
      assertFalse(Files.exists(dir.resolve("p/Old.class")));
   }

   @Test
   void projectsHomeIsTheSavedOne() throws Exception {
      Path props = Files.createDirectories(dir.resolve("home/Documents/bralevo/properties"));
      Files.writeString(props.resolve("ProjectPath.properties"), "PROJECTS_HOME: " + dir.resolve("projects") + "/\n");
      String userHome = System.getProperty("user.home");
      System.setProperty("user.home", dir.resolve("home").toString());
      URL classes = ProjectPath.class.getProtectionDomain().getCodeSource().getLocation();
      // A class loader of its own, so ProjectPath initializes afresh under this home.
      try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
         assertEquals(dir.resolve("projects") + "/", Class.forName("ca.bralevo.ProjectPath", true, fresh).getField("PROJECTS_HOME").get(null));
      }
      finally {
         System.setProperty("user.home", userHome);
      }
   }
}
