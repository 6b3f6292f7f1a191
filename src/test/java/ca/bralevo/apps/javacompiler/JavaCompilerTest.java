package ca.bralevo.apps.javacompiler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.TecData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JavaCompiler app (home and projects home in a temp folder) with its JavaCompilerThread on
 * the projects home: a .java saved there, as an editor saves it (written aside, then moved in),
 * is compiled, also in a path added outside the projects home; a deleted .java takes its nested
 * and anonymous classes along.
 */
class JavaCompilerTest {

   @TempDir
   static Path dir;

   static Path project;

   static String userHome = System.getProperty("user.home");

   static String projectsHome;

   @BeforeAll
   static void start() throws Exception {
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "JavaCompiler opens windows");
      Files.createDirectories(dir.resolve("home"));
      System.setProperty("user.home", dir.resolve("home").toString());
      project = Files.createDirectories(dir.resolve("projects/demo/pkg"));
      projectsHome = TecData.PROJECTS_HOME_NIX;
      TecData.PROJECTS_HOME_NIX = dir.resolve("projects").toString();
      JavaCompiler.launch();
      // instance is set first in the constructor, the shutdown timer last (after the watchers).
      waitFor(() -> JavaCompiler.instance != null && JavaCompiler.instance.shutdownTimer != null);
      assertTrue(JavaCompiler.getLockFile().exists());
   }

   @AfterAll
   static void stop() throws Exception {
      JavaCompiler jc = JavaCompiler.instance;
      if(jc != null) {
         SwingUtilities.invokeAndWait(() -> {
            jc.shutdownTimer.stop();
            jc.exitProgram();
         });
      }
      System.setProperty("user.home", userHome);
      if(projectsHome != null) {
         TecData.PROJECTS_HOME_NIX = projectsHome;
      }
   }

   static void save(String name, String text) throws Exception {
      Path aside = Files.writeString(dir.resolve(name), text);
      Files.move(aside, project.resolve(name), StandardCopyOption.ATOMIC_MOVE);
   }

   static boolean waitFor(BooleanSupplier condition) throws Exception {
      for(int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
         Thread.sleep(100);
      }
      return condition.getAsBoolean();
   }

   static boolean statusHas(String text) {
      JavaCompiler jc = JavaCompiler.instance;
      for(int i = 0; i < jc.statusModel.getSize(); i++) {
         if(jc.statusModel.get(i).contains(text)) return true;
      }
      return false;
   }

   @Test
   void savedJavaYieldsItsClass() throws Exception {
      save("Good.java", "package pkg;\npublic class Good { int x = 1; }\n");
      assertTrue(waitFor(() -> Files.exists(project.resolve("Good.class"))));
      assertTrue(waitFor(() -> statusHas(": create : demo : Good")));
   }

   @Test
   void deletedJavaTakesItsNestedClasses() throws Exception {
      save("Nest.java", "package pkg;\npublic class Nest { static class Inner { } Runnable r = new Runnable() { public void run() { } }; }\n");
      assertTrue(waitFor(() -> Files.exists(project.resolve("Nest$1.class"))));
      Files.delete(project.resolve("Nest.java"));
      assertTrue(waitFor(() -> !Files.exists(project.resolve("Nest.class")) && !Files.exists(project.resolve("Nest$1.class"))
         && !Files.exists(project.resolve("Nest$Inner.class"))));
   }

   @Test
   void javaSavedInAnAddedPathOutsideTheProjectsHomeCompiles() throws Exception {
      Path extra = Files.createDirectories(dir.resolve("home/extra/pkg"));
      SwingUtilities.invokeAndWait(() -> JavaCompiler.instance.addCompilePath(dir.resolve("home/extra").toString()));
      Files.move(Files.writeString(dir.resolve("Far.java"), "package pkg;\npublic class Far { }\n"), extra.resolve("Far.java"), StandardCopyOption.ATOMIC_MOVE);
      assertTrue(waitFor(() -> Files.exists(extra.resolve("Far.class"))));
   }

   @Test
   void compileErrorShowsInOutput() throws Exception {
      save("Bad.java", "package pkg;\npublic class Bad { int x = ; }\n");
      assertTrue(waitFor(() -> statusHas(": create : demo : Bad")));
      String output = JavaCompiler.instance.getOutputText().getText();
      assertTrue(output.contains("Bad.java:2: error:"), output);
      assertFalse(Files.exists(project.resolve("Bad.class")));
   }

   @Test
   void javaChangedInPlaceIsCompiledAgain() throws Exception {
      save("Edit.java", "package pkg;\npublic class Edit { }\n");
      assertTrue(waitFor(() -> Files.exists(project.resolve("Edit.class"))));
      Files.delete(project.resolve("Edit.class"));
      // Written in place, as most editors save: modify events only, no create.
      Files.writeString(project.resolve("Edit.java"), "package pkg;\npublic class Edit { int y = 2; }\n");
      assertTrue(waitFor(() -> Files.exists(project.resolve("Edit.class"))));
   }
}
