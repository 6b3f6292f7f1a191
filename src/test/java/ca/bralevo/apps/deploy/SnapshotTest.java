package ca.bralevo.apps.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Numbered snapshots of a small project that lives in the projects home (TecData's setting, here a
 * temporary folder): the next number, and the folders and files left out.
 */
class SnapshotTest {
   @TempDir
   static Path home;
   static String userHome, homeNix, homeWin;

   @BeforeAll
   static void projectsHome() {
      userHome = System.getProperty("user.home");
      homeNix = TecData.PROJECTS_HOME_NIX;
      homeWin = TecData.PROJECTS_HOME_WIN;
      System.setProperty("user.home", home.toString());
      TecData.PROJECTS_HOME_NIX = TecData.PROJECTS_HOME_WIN = home.resolve("projects").toString();
   }

   /**
    * A project with sources, a class, a jar, logs, and the folders left out: properties, security
    * and build (listed in its Deploy.properties); it becomes the current project.
    */
   static Path project(String name) throws Exception {
      Path project = Files.createDirectories(home.resolve("projects").resolve(name));
      for (String dir : new String[] { "src/demo", "properties", "security", "build", "logs" })
         Files.createDirectories(project.resolve(dir));
      Files.writeString(project.resolve("src/demo/App.java"), "package demo; class App { }");
      Files.writeString(project.resolve("src/demo/App.class"), "class bytes");
      Files.writeString(project.resolve("lib.jar"), "jar bytes");
      Files.writeString(project.resolve("README.txt"), "readme");
      Files.writeString(project.resolve("security/key"), "secret");
      Files.writeString(project.resolve("build/out.txt"), "built");
      Files.writeString(project.resolve("logs/run.log"), "log");
      Files.writeString(project.resolve("properties/Deploy.properties"), "project.paths.excludes: " + project.resolve("build") + "/\n");
      new ProjectPath(project + "/");
      return Files.createDirectories(home.resolve("projects.snapshots").resolve(name));
   }

   @AfterAll
   static void restore() {
      System.setProperty("user.home", userHome);
      TecData.PROJECTS_HOME_NIX = homeNix;
      TecData.PROJECTS_HOME_WIN = homeWin;
   }

   static Set<String> entries(Path jar) throws Exception {
      try (JarFile file = new JarFile(jar.toFile())) {
         return file.stream().map(e -> e.getName()).collect(Collectors.toSet());
      }
   }

   @Test
   void makeSnapshotForWritesTheNextNumberWithoutTheExcludedFolders() throws Exception {
      Path snapshots = project("demo");
      Files.writeString(snapshots.resolve("demo_4.jar"), "an earlier snapshot");
      new MakeSnapshotFor();

      assertEquals(Set.of("META-INF/MANIFEST.MF", "README.txt", "src/demo/App.java", "logs/run.log"), entries(snapshots.resolve("demo_5.jar")));
   }

   @Test
   void snapshotLeavesOutTheFoldersListedInDeployProperties() throws Exception {
      Path snapshots = project("web");
      new Snapshot(ProjectPath.getProjectPath(), false);

      assertEquals(Set.of("META-INF/MANIFEST.MF", "README.txt", "src/demo/App.java"), entries(snapshots.resolve("web_1.jar")));
   }
}
