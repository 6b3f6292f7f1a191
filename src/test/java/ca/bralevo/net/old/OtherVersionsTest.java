package ca.bralevo.net.old;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.apps.MakeLocalStorePairs;
import ca.bralevo.net.PKIData;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The network's other versions, each server and client in a process of its own as a user starts
 * it, in a temporary home with the key stores that MakeLocalStorePairs makes: the text server from
 * no settings file, and the get/put server with both SSLClients.
 */
@Timeout(120)
class OtherVersionsTest {
   @TempDir
   static Path home;
   static String security;
   static byte[] bytes = new byte[200 * 1024];
   static List<Process> started = new ArrayList<>();

   /** TextServer as LocalTextServer starts it, from the settings file given. */
   public static void main(String[] args) {
      new TextServer(new Properties(args[0]));
   }

   @BeforeAll
   static void storesAndGetPutServer() throws Exception {
      String userHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
      try {
         new MakeLocalStorePairs();
         security = ProjectPath.getBralevoPath() + "security/";
         int port = freePort();
         settings(ProjectPath.getTecPropsPath() + "SSL_GetPut.properties", port, "server");
         settings(ProjectPath.getTecPropsPath() + "SSLClient.properties", port, "client");
      } finally {
         System.setProperty("user.home", userHome);
      }
      start("Started SSLServer_GetPut", SSLServer_GetPut.class.getName());
      new Random(3).nextBytes(bytes);
      Files.write(home.resolve("sent.bin"), bytes);
   }

   @AfterAll
   static void stop() {
      started.forEach(Process::destroyForcibly);
   }

   static int freePort() throws Exception {
      try (ServerSocket free = new ServerSocket(0)) {
         return free.getLocalPort();
      }
   }

   /** The stores, passwords and port, as the user fills them in. */
   static void settings(String file, int port, String side) {
      Properties p = new Properties(file);
      p.set(PKIData.DEBUG_SSL, "false");
      p.set(PKIData.REMOTE_HOST, "localhost");
      p.set(PKIData.REMOTE_PORT, port);
      p.set(PKIData.REMOTE_KEYSTORE, security + side + "-credentials");
      p.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "storepass");
      p.set(PKIData.REMOTE_TRUSTSTORE, security + side + "-trust");
      p.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "storepass");
   }

   static Process java(Path log, String... args) throws Exception {
      List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Duser.home=" + home, "-cp", System.getProperty("java.class.path")));
      command.addAll(List.of(args));
      Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
      started.add(process);
      return process;
   }

   static void start(String startedLine, String... args) throws Exception {
      Path log = Files.createTempFile(home, "server", ".log");
      java(log, args);
      for (int i = 0; i < 150 && !Files.readString(log).contains(startedLine); i++) {
         Thread.sleep(100);
      }
      assertTrue(Files.readString(log).contains(startedLine), Files.readString(log));
   }

   /** Runs a console client on the typed lines; returns its output once it has quit. */
   static String client(String typed, String mainClass) throws Exception {
      Path log = Files.createTempFile(home, "client", ".log");
      Process process = java(log, mainClass);
      process.getOutputStream().write(typed.getBytes());
      process.getOutputStream().close();
      assertTrue(process.waitFor(60, TimeUnit.SECONDS), Files.readString(log));
      assertEquals(0, process.exitValue(), Files.readString(log));
      return Files.readString(log);
   }

   /** PUT_FILE to the get/put server, then GET_FILE of what it stored; both copies are checked. */
   static void putThenGet(String mainClass, Path dir) throws Exception {
      Path put = dir.resolve("put.bin");
      Path got = dir.resolve("got.bin");
      client("PUT_FILE " + home.resolve("sent.bin") + " " + put + "\nGET_FILE " + put + " " + got + "\nquit\n", mainClass);
      assertArrayEquals(bytes, Files.readAllBytes(put));
      assertArrayEquals(bytes, Files.readAllBytes(got));
   }

   @Test
   void textServerStartsFromNoSettingsAndAnswersTheTextClient() throws Exception {
      Path settings = home.resolve("local_text_server.properties");
      assertEquals(0, java(home.resolve("first.log"), getClass().getName(), settings.toString()).waitFor());
      // The first start writes the port that the next one listens on.
      assertEquals("52820", new Properties(settings.toString()).get(PKIData.REMOTE_PORT));
      int port = freePort();
      settings(settings.toString(), port, "server");
      start("Started TextServer", getClass().getName(), settings.toString());
      settings(home + "/Documents/bralevo/properties/LocalTextClient.properties", port, "client");
      Files.writeString(home.resolve("listed.txt"), "x");
      String out = client("HELP\nLIST_ALL " + home + "\nquit\n", LocalTextClient.class.getName());
      assertTrue(out.contains("LIST_ALL <path>"), out);
      assertTrue(out.contains("\"" + home.resolve("listed.txt") + "\""), out);
   }

   @Test
   void getPutServerTakesAPutAndServesItBackToTheOldClient() throws Exception {
      putThenGet(SSLClient.class.getName(), home.resolve("old"));
   }

   @Test
   void sslClientsFirstCommandPutFileEndsCleanlyAndGetFileGetsItsSize() throws Exception {
      putThenGet(ca.bralevo.net.SSLClient.class.getName(), home.resolve("new"));
   }
}
