package ca.bralevo.apps;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.File;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * apps.BuildProject runs one javac per folder of the project: the folder's own .java files must
 * reach javac by name (no shell expands "*.java" off Windows).
 */
class BuildProjectTest {

   @TempDir
   Path dir;

   @Test
   void compilesEachFolder() throws Exception {
      Files.createDirectories(dir.resolve("p/q"));
      Files.writeString(dir.resolve("p/A.java"), "package p;\npublic class A { }\n");
      Files.writeString(dir.resolve("p/A2.java"), "package p;\nclass A2 { A a; }\n");
      Files.writeString(dir.resolve("p/q/B.java"), "package p.q;\npublic class B { p.A a; }\n");
      String project = dir.toString() + File.separator;
      BuildProject.process(new File(project), project);
      assertTrue(Files.exists(dir.resolve("p/A.class")));
      assertTrue(Files.exists(dir.resolve("p/A2.class")));
      assertTrue(Files.exists(dir.resolve("p/q/B.class")));
   }

   @Test
   void aFolderWithMoreErrorsThanAPipeHoldsDoesNotStopTheBuild() throws Exception {
      // 100 errors, each echoing a 2000-character source line: far more output than a pipe buffers.
      StringBuilder noisy = new StringBuilder("package p;\npublic class Noisy {\n");
      for (int i = 0; i < 100; i++)
         noisy.append("  int f" + i + " = \"" + "x".repeat(2000) + "\";\n");
      Files.createDirectories(dir.resolve("p/q"));
      Files.writeString(dir.resolve("p/Noisy.java"), noisy.append("}\n").toString());
      Files.writeString(dir.resolve("p/q/B.java"), "package p.q;\npublic class B { }\n");
      String project = dir.toString() + File.separator;
      assertTimeoutPreemptively(Duration.ofSeconds(60), () -> BuildProject.process(new File(project), project));
      assertTrue(Files.exists(dir.resolve("p/q/B.class")));
   }
}
