/*
 * Opens a window for a TLS client and a jar path, building it on the Swing event thread through
 * launch. Its window settings come from a properties file loaded once when the class initializes,
 * and the most recently built window is kept in a static field.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.components.TFrame;

import javax.swing.SwingUtilities;

public class NetworkJarLauncher extends TFrame {
	static NetworkJarLauncher instance;
	/**
	 * Static fields initialize in textual order, so this ProjectPath exists before getTecPropsPath
	 * is read on the next line.
	 */
	static ProjectPath pp = new ProjectPath(NetworkJarLauncher.class.getProtectionDomain());
	static Properties properties = new Properties(ProjectPath.getTecPropsPath() + "NetworkJarLauncher.properties");

	TLSClient  client;
	String jarPath;
	
	public NetworkJarLauncher(TLSClient clientArg, String jarPathArg) {
		super(properties, "NetworkJarLauncher");
		client = clientArg;
		jarPath = jarPathArg;
	}

	public static void createAndShowGUI(TLSClient client, String jarPath) {
		instance = new NetworkJarLauncher(client, jarPath);
		instance.setVisible(true);
	}

	public static void launch(TLSClient clientArg, String jarPathArg) {
		Runnable r = () -> {
			createAndShowGUI(clientArg, jarPathArg);
		};
		SwingUtilities.invokeLater(r);
	}

	public static void main(String[] args) {
		ProjectPath pp = new ProjectPath(NetworkJarLauncher.class.getProtectionDomain());
		Properties serverProperties = new Properties(pp.getPropertiesPath() + "TLSServer.properties");
		TLSServer sslServer = new TLSServer(serverProperties);
		pp = new ProjectPath(TLSClient.class.getProtectionDomain());
		Properties clientProperties = new Properties(pp.getPropertiesPath() + "TLSClient.properties");
		TLSClient sslClient = new TLSClient(clientProperties);
		// The jar path is the downloads folder plus the version constant and '.jar'.
		launch(sslClient, ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + ".jar");
	}
}
