/*
 * Puts a new jar on a remote host and kills the processes running it. launch reads client
 * properties from a per-client file and uploads the local dist jar to a fixed remote path while
 * showing a progress dialog. It then lists processes with ps, collects the PID from each line that
 * names the jar, and sends one kill -9 for all of them. Finally it exits the JVM.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class UpgradeBralevoServer {
	/**
	 * Created when the class loads, together with its own JFrame, so loading the class needs a
	 * graphical environment.
	 */
	static ProgressDialog progressDialog = new ProgressDialog(new JFrame());

	public static void launch() {
		ProjectPath projectPath = new ProjectPath(UpgradeBralevoServer.class.getProtectionDomain());
		Properties props = getPropertiesFor("server.example");
		TLSClient client = new TLSClient(props);
		String localPath = projectPath.getDistPath() + "tec8.jar";
		String remotePath = "/etc/bralevo/tec8.jar";
		// The job is given the local file's byte length before putFile reports upload progress to
		// the dialog.
		client.startJob((new File(localPath)).length());
		progressDialog.setVisible(true);
		client.putFile(null, localPath, remotePath, progressDialog);
		progressDialog.setVisible(false);
// Stop all instances of .jar
		List<String> lines = client.getOutputLines("ps --help all");
		for (int lcv = 0; lcv < lines.size(); lcv++) {
			System.out.println(lcv + ": " + lines.get(lcv));
		}
		lines = client.getOutputLines("ps -ax");
		System.out.println("PS_OUT: " + lines);
		for (int lcv = 0; lcv < lines.size(); lcv++) {
			System.out.println(lcv + ": " + lines.get(lcv));
		}
		String line;
		List<String> pids = new ArrayList<String>();
		for (int lcv = 0; lcv < lines.size(); lcv++) {
			line = lines.get(lcv).trim();
			System.out.println(lcv + ": " + lines.get(lcv));
			// A substring match over the whole ps line, so any line containing "tec8.jar" is selected.
			if (line.contains("tec8.jar")) {
				// After trimming, a ps -ax line starts with its PID, so the text before the first
				// space is taken: "1234 ? Ssl 0:05 java -jar tec8.jar" gives "1234".
				pids.add(line.substring(0, line.indexOf(" ")));
			}
		}
		System.out.println("PIDs: "+pids);
		if (pids.size() > 0) {
			// One command covers every PID, for example "kill -9 1234 5678 ".
			String targs = "kill -9 ";
			for (int lcv = 0; lcv < pids.size(); lcv++) {
				targs += pids.get(lcv)+" ";
			}
			// The kill runs through a second client made from the same properties.
			TLSClient client2 = new TLSClient(props);
			client2.execSpawnCommand(targs);
		}
		// Exits whether or not any matching process was found.
		System.exit(0);
	}

	public static void main(String[] args) {
		launch();
	}
	
	public static Properties getPropertiesFor(String clientName) {
		
		return new Properties(getPropertiesFilenameForClient(clientName));
	}

	public static String getPropertiesFilenameForClient(String clientName) {

		// For client name n the path is the tec properties path, then FilesTool, a separator, and
		// n followed by "_client.properties".
		return ProjectPath.getTecPropsPath() + "FilesTool" + File.separator + clientName + "_client.properties";
	}
}
