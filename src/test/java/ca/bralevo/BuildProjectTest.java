package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BuildProject on a small project folder: a stale .class is cleaned first, then every .java is
 * compiled, a package before its subpackages, so q.B finds p.A.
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
}
