package ca.bralevo.apps.filetool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.apps.MakeLocalSecurityConfiguration;
import ca.bralevo.apps.MakeLocalStorePairs;
import ca.bralevo.net.Client;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.TLSServer;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Toolkit;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * RemoteControl against a server started here on a free port, on this machine's display: the
 * window shows the server's screen, and a mouse move sent through the server moves its pointer.
 * Needs a display.
 */
@Timeout(60)
class RemoteControlTest {
   @TempDir
   static Path home;
   static String userHome;
   static Client client;

   @BeforeAll
   static void startServer() throws Exception {
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
      userHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
      new MakeLocalStorePairs();
      new MakeLocalSecurityConfiguration();
      int port;
      try (ServerSocket free = new ServerSocket(0)) {
         port = free.getLocalPort();
      }
      String settings = ProjectPath.getTecPropsPath() + "FilesTool/";
      Properties server = new Properties(settings + "LocalTLSServer.properties");
      server.set(PKIData.REMOTE_PORT, port);
      new TLSServer(server);
      Properties props = new Properties(settings + "localhost_client.properties");
      props.set(PKIData.REMOTE_PORT, port);
      client = new Client(props, true, null);
   }

   @AfterAll
   static void restoreHome() {
      if (userHome != null)
         System.setProperty("user.home", userHome);
   }

   @Test
   void showsTheServersScreen() {
      RemoteControl rc = new RemoteControl(client, null);
      try {
         assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), rc.getEventsPanel().getPreferredSize());
      } finally {
         rc.close();
      }
   }

   @Test
   void aMouseMoveMovesTheServersPointer() {
      client.sendMouseMove(new Point(7, 9));
      assertEquals(new java.awt.Point(7, 9), MouseInfo.getPointerInfo().getLocation());
   }
}
