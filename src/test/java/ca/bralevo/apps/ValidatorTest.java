package ca.bralevo.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Validator's release steps against the stand-in release server (stubs/ReleaseServer.java),
 * with a small build, in a temporary home.
 */
class ValidatorTest {

   @TempDir
   Path dir;

   String userHome;

   @BeforeEach
   void home() {
      userHome = System.getProperty("user.home");
      System.setProperty("user.home", dir.resolve("home").toString());
   }

   @AfterEach
   void back() {
      System.setProperty("user.home", userHome);
   }

   @Test
   void missingReleaseIsFetchedAndUnpackedAndANewerOneIsFound() throws Exception {
      Path build = dir.resolve("build");
      jar(build.resolve("tec8.jar"), "ca/bralevo/Demo.class");
      jar(build.resolve("lib/one.jar"), "one.txt");
      jar(build.resolve("lib/two.jar"), "two.txt");
      Path rel = dir.resolve("rel");
      int port;
      try (ServerSocket s = new ServerSocket(0)) {
         port = s.getLocalPort();
      }
      String java = System.getProperty("java.home") + "/bin/java";
      Process server = new ProcessBuilder(java, "stubs/ReleaseServer.java", build.toString(), rel.toString(), "" + port, TecData.TEC_VERSION)
            .redirectErrorStream(true).start();
      SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
      try {
         BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
         for (String line = out.readLine(); line != null && !line.contains("serves"); line = out.readLine()) {
         }
         trust(rel.resolve("release-trust.p12"));
         Path props = Files.createDirectories(Path.of(ProjectPath.getTecPropsPath()));
         Files.writeString(props.resolve("Online.properties"), "releases: localhost:" + port + "/releases/\n");
         Files.createDirectories(Path.of(ProjectPath.getDownloadsPath()));

         // As Validator.run: the dependency jars' jar is missing, so it is fetched and unpacked.
         String myJars = ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + "_jars.jar";
         new DownloadCurrentJars(TecData.TEC_VERSION);
         assertEquals(Files.size(rel.resolve(TecData.TEC_VERSION + "_jars.jar")), Files.size(Path.of(myJars)));
         new UnpackIfDifferent(myJars, ProjectPath.getTecJarsPath(TecData.TEC_VERSION), false);
         assertTrue(Files.isRegularFile(Path.of(ProjectPath.getTecJarsPath(TecData.TEC_VERSION), "one.jar")));
         assertTrue(Files.isRegularFile(Path.of(ProjectPath.getTecJarsPath(TecData.TEC_VERSION), "two.jar")));

         assertFalse(Online.isNewerJar(TecData.TEC_VERSION + "_jars"));
         rel.resolve(TecData.TEC_VERSION + "_jars.jar").toFile().setLastModified(System.currentTimeMillis() + 3600_000);
         assertTrue(Online.isNewerJar(TecData.TEC_VERSION + "_jars"));
      } finally {
         HttpsURLConnection.setDefaultSSLSocketFactory(factory);
         server.destroy();
      }
   }

   @Test
   void savedProjectsHomeIsTheOneUsed() throws Exception {
      Path props = Files.createDirectories(Path.of(ProjectPath.getTecPropsPath()));
      Files.writeString(props.resolve("ProjectPath.properties"), "PROJECTS_HOME: " + dir.resolve("projects") + "/\n");
      assertEquals(dir.resolve("projects") + "/", ProjectPath.getProjectsHome());
      assertEquals(dir.resolve("projects") + "/", TecData.getProjectsHome());
   }

   static void jar(Path path, String entry) throws Exception {
      Files.createDirectories(path.getParent());
      try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(path))) {
         jar.putNextEntry(new JarEntry(entry));
         jar.write(entry.getBytes());
      }
   }

   static void trust(Path p12) throws Exception {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = Files.newInputStream(p12)) {
         ks.load(in, "changeit".toCharArray());
      }
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ks);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, tmf.getTrustManagers(), null);
      HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
   }

   /** Emptying the jars folder (a newer release) removes a link inside it, not the files it points to. */
   @Test
   void emptyingAFolderLeavesTheTargetOfALinkInIt() throws Exception {
      Path elsewhere = Files.createDirectories(dir.resolve("elsewhere"));
      Files.writeString(elsewhere.resolve("keep.txt"), "k");
      Path jars = Files.createDirectories(dir.resolve("jars"));
      Files.writeString(jars.resolve("old.jar"), "j");
      Files.createSymbolicLink(jars.resolve("linked"), elsewhere);
      new ca.bralevo.File(jars.toString()).empty();
      assertTrue(Files.exists(elsewhere.resolve("keep.txt")));
      assertFalse(Files.exists(jars.resolve("old.jar")));
   }
}
