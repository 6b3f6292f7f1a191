package ca.bralevo.lang.java;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.bralevo.TecData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReduceJarsTest {

   @TempDir
   Path home;

   @Test
   void keepsTheNewestVersionOfEachJar() throws Exception {
      Path jars = Files.createDirectories(home.resolve("demo/jars"));
      for (String name : new String[] {"lib-1.9.jar", "lib-1.10.jar", "lib-1.2.jar", "other-2.0.jar"}) {
         Files.writeString(jars.resolve(name), name);
      }
      String nix = TecData.PROJECTS_HOME_NIX;
      String win = TecData.PROJECTS_HOME_WIN;
      TecData.PROJECTS_HOME_NIX = TecData.PROJECTS_HOME_WIN = home.toString();
      try {
         new ReduceJars("demo");
      } finally {
         TecData.PROJECTS_HOME_NIX = nix;
         TecData.PROJECTS_HOME_WIN = win;
      }
      try (Stream<Path> left = Files.list(jars)) {
         assertEquals(List.of("lib-1.10.jar", "other-2.0.jar"), left.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()));
      }
   }
}
