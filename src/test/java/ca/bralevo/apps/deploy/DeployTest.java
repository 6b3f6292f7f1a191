package ca.bralevo.apps.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.ProjectPath;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Deploy on a small project folder (new settings, in a temporary home): the jar from its
 * settings, copied to the listed path; with Create Jar off, the zip of the files.
 */
class DeployTest {
   @TempDir
   Path home;
   String userHome;
   Path project;
   Path target;
   Deploy deploy;

   @BeforeEach
   void launch() throws Exception {
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "Deploy is a window");
      userHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
      Files.createDirectories(home.resolve("Downloads"));
      target = Files.createDirectories(home.resolve("releases"));
      project = Files.createDirectories(home.resolve("projects/demo"));
      Files.createDirectories(project.resolve("demo"));
      Files.writeString(project.resolve("demo/App.java"), "package demo;\npublic class App { public static void main(String[] a) { } }\n");
      Files.writeString(project.resolve("demo/App.class"), "class bytes");
      Files.writeString(project.resolve("notes.txt"), "notes");
      Files.createDirectories(project.resolve("dist"));
      Files.writeString(project.resolve("dist/old.jar"), "an earlier build");
      deploy = Deploy.launch(new ProjectPath(project + "/"));
      deploy.getProperties().set("copy.to.paths", target + "/");
   }

   @AfterEach
   void close() {
      if (deploy != null)
         deploy.frame.dispose();
      if (userHome != null)
         System.setProperty("user.home", userHome);
   }

   @Test
   void deploysTheJarWithItsMainClassAndCopiesIt() throws Exception {
      deploy.getManifest().mainClass.setSelectedItem("demo.App");
      deploy.commitLocal();

      Path jar = target.resolve("demo.jar");
      assertTrue(Files.isRegularFile(home.resolve("Downloads/demo.jar")));
      try (JarFile file = new JarFile(jar.toFile())) {
         assertEquals("demo.App", file.getManifest().getMainAttributes().getValue("Main-Class"));
         Set<String> names = file.stream().map(e -> e.getName()).collect(Collectors.toSet());
         assertEquals(Set.of("META-INF/MANIFEST.MF", "demo/App.java", "demo/App.class", "notes.txt"), names);
      }
   }

   @Test
   void withoutCreateJarBacksTheFilesUpInAZip() throws Exception {
      deploy.jpo.createJar.setSelected(false);
      deploy.commitLocal();

      try (JarFile file = new JarFile(project.resolve("dist/demo.zip").toFile())) {
         List<String> names = file.stream().map(e -> e.getName()).collect(Collectors.toList());
         assertTrue(names.containsAll(List.of("App.java", "App.class", "notes.txt")), names.toString());
      }
   }

   @Test
   void signingWithoutAPasswordDistributesNoStaleSignedJar() throws Exception {
      Files.writeString(project.resolve("dist/signed_demo.jar"), "an earlier signed build");
      deploy.getCodeSigning().prefix.setText("signed_");
      deploy.getProperties().set(Data.SIGNING_ACTIVE, true);
      deploy.commitLocal();
      assertFalse(Files.exists(target.resolve("signed_demo.jar")));
   }

   @Test
   void signsWithThePasswordsKeptOffTheCommandLine() throws Exception {
      Path keystore = home.resolve("signing.jks");
      String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
      assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keystore", keystore.toString(), "-storetype", "JKS",
            "-alias", "deploy", "-storepass", "storeSecret1", "-keypass", "keySecret2", "-dname", "CN=demo",
            "-keyalg", "RSA", "-validity", "30").inheritIO().start().waitFor());
      java.lang.Process tsa = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "stubs/LocalTSA.java", "0").redirectErrorStream(true).start();
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      try {
         String url = new BufferedReader(new InputStreamReader(tsa.getInputStream())).readLine();
         deploy.getCodeSigning().prefix.setText("signed_");
         deploy.getCodeSigning().keystorePass.setText("storeSecret1");
         deploy.getCodeSigning().keyPass.setText("keySecret2");
         deploy.getProperties().set(Data.SIGNING_ACTIVE, true);
         deploy.getProperties().set(Data.SIGNING_KEYSTORE, keystore.toString());
         deploy.getProperties().set(Data.SIGNING_ALIAS, "deploy");
         deploy.getProperties().set(Data.SIGNING_TSA, url.substring(url.indexOf("http")));
         System.setOut(new PrintStream(printed, true));
         deploy.commitLocal();
      } finally {
         System.setOut(out);
         tsa.destroy();
      }
      try (JarFile file = new JarFile(target.resolve("signed_demo.jar").toFile())) {
         assertTrue(file.stream().anyMatch(e -> e.getName().equals("META-INF/DEPLOY.SF")), printed.toString());
      }
      assertFalse(printed.toString().contains("storeSecret1") || printed.toString().contains("keySecret2"), printed.toString());
   }
}
