package ca.bralevo.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.apps.MakeLocalSecurityConfiguration;
import ca.bralevo.apps.MakeLocalStorePairs;
import ca.bralevo.net.tsp.TLS_TSPC;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A TLSClient against a TLSServer on a free port, with the key stores and settings that
 * MakeLocalStorePairs and MakeLocalSecurityConfiguration write (in a temporary home): one round
 * trip per command family.
 */
class TLSServerTest {
   @TempDir
   static Path home;
   static String userHome;
   static TLSClient client;
   static Path data;

   @BeforeAll
   static void startServer() throws Exception {
      userHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
      new MakeLocalStorePairs();
      new MakeLocalSecurityConfiguration();
      int port;
      try (ServerSocket free = new ServerSocket(0)) {
         port = free.getLocalPort();
      }
      Properties serverProps = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/LocalTLSServer.properties");
      serverProps.set(PKIData.REMOTE_PORT, port);
      new TLSServer(serverProps);
      Properties clientProps = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/localhost_client.properties");
      clientProps.set(PKIData.REMOTE_PORT, port);
      client = new TLSClient(clientProps);
      data = Files.createDirectories(home.resolve("data dir"));
      Files.createDirectories(data.resolve("sub"));
      Files.writeString(data.resolve("sub").resolve("b.txt"), "12345");
      Files.writeString(data.resolve("a.txt"), "abc\ndef\n");
   }

   @AfterAll
   static void restoreHome() {
      System.setProperty("user.home", userHome);
   }

   @Test
   void listsDirectoriesFirstWithSeparatorThenFiles() {
      assertEquals(List.of("\"" + data.resolve("sub") + "/\"", "\"" + data.resolve("a.txt") + "\""), client.listAll(data.toString()));
      assertEquals(List.of("\"" + data.resolve("a.txt") + "\""), client.listFiles(data.toString()));
      List<String> all = client.getAll(TLSClient.quoted(data.toString()));
      assertTrue(all.get(0).startsWith("\"" + data.resolve("sub") + "/\",GET,"), all.get(0));
      assertTrue(all.get(1).startsWith("\"" + data.resolve("a.txt") + "\",8,RW"), all.get(1));
      assertEquals(List.of("abc", "def"), client.getText(data.resolve("a.txt").toString()));
      assertEquals(List.of(TecData.TEC_NULL), client.listAll(home.resolve("missing").toString()));
   }

   @Test
   void putThenGetGivesTheSameBytes() throws Exception {
      byte[] bytes = new byte[300 * 1024];
      new Random(4).nextBytes(bytes);
      Path local = Files.write(home.resolve("local.bin"), bytes);
      String remote = data.resolve("up loaded").resolve("remote.bin").toString();
      client.putFile(null, local.toString(), remote, null);
      assertTrue(client.exists(TLSClient.quoted(remote)));
      Path back = home.resolve("back").resolve("copy.bin");
      client.getFile(null, remote, back.toString(), null);
      assertArrayEquals(bytes, Files.readAllBytes(back));
   }

   @Test
   void mkdirsMakesParents() {
      String dir = data.resolve("x").resolve("y z").toString();
      client.mkdirs(dir);
      assertTrue(Files.isDirectory(Path.of(dir)));
   }

   @Test
   void renameMoves() throws Exception {
      Path from = Files.writeString(data.resolve("old name.txt"), "r");
      Path to = data.resolve("new name.txt");
      client.rename(from.toString(), to.toString());
      assertFalse(client.exists(TLSClient.quoted(from.toString())));
      assertTrue(client.exists(TLSClient.quoted(to.toString())));
   }

   @Test
   void deleteRemovesATree() throws Exception {
      Path tree = Files.createDirectories(data.resolve("gone").resolve("deeper"));
      Files.writeString(tree.resolve("f.txt"), "f");
      client.delete(data.resolve("gone").toString());
      assertFalse(Files.exists(data.resolve("gone")));
   }

   @Test
   void sizesOfFilesAndDirectories() {
      String sub = data.resolve("sub") + "/";
      assertEquals(List.of(8L, 5L), client.getSizes(List.of(data.resolve("a.txt").toString(), sub)));
      assertEquals("5", client.getDirSize(TLSClient.quoted(sub)));
      assertEquals("FILE_NOT_FOUND", client.getFileSize(TLSClient.quoted(data.resolve("none.txt").toString())));
   }

   @Test
   void sslClientsShowPrintsTheLastReplyAgainAndGoesOn() throws Exception {
      Properties local = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/localhost_client.properties");
      Properties ssl = new Properties(ProjectPath.getTecPropsPath() + "SSLClient.properties");
      for (String key : List.of(PKIData.REMOTE_HOST, PKIData.REMOTE_PORT, PKIData.REMOTE_KEYSTORE, PKIData.REMOTE_KEYSTORE_PASSWORD, PKIData.REMOTE_TRUSTSTORE))
         ssl.set(key, local.get(key));
      ssl.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "storepass");
      Path log = home.resolve("sslclient.log");
      Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home,
            "-cp", System.getProperty("java.class.path"), SSLClient.class.getName()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
      run.getOutputStream().write(("SHOW\nLIST_ALL \"" + data.resolve("sub") + "\"\nSHOW\nLIST_ALL \"" + data + "\"\nquit\n").getBytes());
      run.getOutputStream().close();
      assertTrue(run.waitFor(60, TimeUnit.SECONDS), Files.readString(log));
      String out = Files.readString(log);
      assertEquals(0, run.exitValue(), out);
      // SHOW first shows nothing; then once as the LIST_ALL reply, once more for SHOW, and the next
      // listing still comes
      assertEquals(2, out.lines().filter(("\"" + data.resolve("sub").resolve("b.txt") + "\"")::equals).count(), out);
      assertTrue(out.lines().anyMatch(("\"" + data.resolve("a.txt") + "\"")::equals), out);
   }

   @Test
   void tspClientEndsWhenTheStreamCloses() throws Exception {
      KeyStore keys = KeyStore.getInstance("JKS");
      try (InputStream in = Files.newInputStream(Path.of(ProjectPath.getBralevoPath(), "security", "server-credentials"))) {
         keys.load(in, "storepass".toCharArray());
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(keys, "storepass".toCharArray());
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(kmf.getKeyManagers(), null, null);
      Properties local = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/localhost_client.properties");
      Properties tsp = new Properties(home.resolve("tspc.properties").toString());
      for (String key : List.of(PKIData.REMOTE_HOST, PKIData.REMOTE_KEYSTORE, PKIData.REMOTE_KEYSTORE_PASSWORD, PKIData.REMOTE_TRUSTSTORE))
         tsp.set(key, local.get(key));
      try (ServerSocket stream = context.getServerSocketFactory().createServerSocket(0)) {
         tsp.set(PKIData.REMOTE_PORT, stream.getLocalPort() - 1); // the client adds one
         TLS_TSPC tspc = new TLS_TSPC(tsp);
         tspc.print = false;
         tspc.start();
         try (SSLSocket sent = (SSLSocket) stream.accept()) {
            sent.getOutputStream().write("the only line\n".getBytes());
            sent.shutdownOutput();
            tspc.join(5000);
            assertFalse(tspc.isAlive());
         } finally {
            tspc.stopRunning();
         }
      }
   }
}
