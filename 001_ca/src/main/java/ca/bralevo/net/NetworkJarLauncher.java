/*
 * A Swing frame that holds a TLS client and a jar path; launch queues createAndShowGUI on the
 * event thread, which builds the frame, keeps it in the static instance and shows it, while main
 * first creates a TLSServer and a TLSClient from their properties files.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.TFrame;

import javax.swing.SwingUtilities;

/**
 * NetworkJarLauncher
 *
 * REQUIRES: ProjectPath
 */
public class NetworkJarLauncher extends TFrame {

   static NetworkJarLauncher instance;
   static ProjectPath pp = new ProjectPath(NetworkJarLauncher.class.getProtectionDomain());
   /**
    * Built when the class loads, before any frame exists, so every frame hands this same
    * properties object and the name "NetworkJarLauncher" to TFrame.
    */
   static Properties properties = new Properties(ProjectPath.getTecPropsPath() + "NetworkJarLauncher.properties");
   TLSClient client;
   String jarPath;

   public NetworkJarLauncher(TLSClient client, String jarPath) {
      super(properties, "NetworkJarLauncher");
      this.client = client;
      this.jarPath = jarPath;
   }

   public static void createAndShowGUI(TLSClient client, String jarPath) {
      // Each call replaces instance, so it refers only to the most recently shown frame.
      instance = new NetworkJarLauncher(client, jarPath);
      instance.setVisible(true);
   }

   public static void launch(TLSClient client, String jarPath) {
      // Defers frame creation to the Swing event dispatch thread, so this may be called from any
      // thread.
      SwingUtilities.invokeLater(() -> createAndShowGUI(client, jarPath));
   }

   public static void main(String[] args) {
      ProjectPath path = new ProjectPath(NetworkJarLauncher.class.getProtectionDomain());
      Properties properties = new Properties(path.getPropertiesPath() + "TLSServer.properties");

      new TLSServer(properties);
      ProjectPath clientPath = new ProjectPath(TLSClient.class.getProtectionDomain());
      Properties clientProperties = new Properties(clientPath.getPropertiesPath() + "TLSClient.properties");
      TLSClient client = new TLSClient(clientProperties);

      // The jar path is the downloads folder plus "tec8.jar".
      NetworkJarLauncher.launch(client, ProjectPath.getDownloadsPath() + "tec8.jar");
   }

}
