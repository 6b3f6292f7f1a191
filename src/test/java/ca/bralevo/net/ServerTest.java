package ca.bralevo.net;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.apps.MakeLocalSecurityConfiguration;
import ca.bralevo.apps.MakeLocalStorePairs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * net.Server in its own process (it exits the JVM on shutdown), with its settings in a temporary
 * home: a blacklisted address is refused, the others are answered, and Server_Shutdown ends it.
 */
class ServerTest {
   @TempDir
   Path home;
   String userHome = System.getProperty("user.home");
   Process server;

   @BeforeEach
   void homeInTempDir() {
      // The server's Platform and its log stream need a screen.
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "no DISPLAY");
      System.setProperty("user.home", home.toString());
   }

   @AfterEach
   void stopServer() {
      if (server != null)
         server.destroyForcibly();
      System.setProperty("user.home", userHome);
   }

   @Test
   void refusesBlacklistedAndStopsOnShutdown() throws Exception {
      Properties clientProps = settings("false");
      // A client on this machine is seen with the machine's LAN address.
      Server_Blacklist blacklist = new Server_Blacklist();
      blacklist.add(Internet.getLanIP());

      server = startServer();
      TLSClient client = new TLSClient(clientProps);
      for (int i = 0; i < 100 && !Files.readString(home.resolve("server.log")).contains("Started Server"); i++)
         Thread.sleep(100);

      assertFalse(client.canConnect());
      assertTrue(Files.readString(home.resolve("server.log")).contains("BLOCKED: " + Internet.getLanIP()));
      blacklist.remove(Internet.getLanIP());
      assertTrue(client.canConnect());

      new Server_Shutdown();
      assertTrue(server.waitFor(10, TimeUnit.SECONDS), "server still running");
      assertFalse(client.canConnect());
   }

   @Test
   void secureStartKeepsServing() throws Exception {
      // as the server's first run writes it: the stored password is blanked once the key store is open
      Properties clientProps = settings("true");
      server = startServer();
      // the log stream then asks for its password; the server goes on serving meanwhile
      assertFalse(server.waitFor(8, TimeUnit.SECONDS), Files.readString(home.resolve("server.log")));
      assertTrue(new TLSClient(clientProps).canConnect());
   }

   /**
    * Makes the stores and writes the server's settings in home, with make.secure as given, on a
    * free port; gives the client's settings for that port.
    */
   Properties settings(String makeSecure) throws Exception {
      new MakeLocalStorePairs();
      new MakeLocalSecurityConfiguration();
      int port = freePortPair();
      String security = ProjectPath.getBralevoPath() + "security" + File.separator;
      Properties serverProps = new Properties(ProjectPath.getTecPropsPath() + "Server.properties");
      serverProps.set(PKIData.MAKE_SECURE, makeSecure);
      serverProps.set(PKIData.REMOTE_KEYSTORE, security + "server-credentials");
      serverProps.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "storepass");
      serverProps.set(PKIData.REMOTE_TRUSTSTORE, security + "server-trust");
      serverProps.set(PKIData.REMOTE_PORT, port);
      Properties clientProps = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/localhost_client.properties");
      clientProps.set(PKIData.REMOTE_PORT, port);
      return clientProps;
   }

   Process startServer() throws Exception {
      return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), Server.class.getName())
            .redirectErrorStream(true).redirectOutput(home.resolve("server.log").toFile()).start();
   }

   /**
    * The server listens on port and its log stream on port + 1.
    */
   static int freePortPair() throws Exception {
      for (int i = 0; i < 20; i++) {
         try (ServerSocket first = new ServerSocket(0); ServerSocket second = new ServerSocket(first.getLocalPort() + 1)) {
            return first.getLocalPort();
         } catch (java.io.IOException e) {
            // port + 1 is taken: try another
         }
      }
      throw new IllegalStateException("no two free ports");
   }
}
