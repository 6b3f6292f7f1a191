/*
 * A command-line entry point that builds a TLSClient from a named client properties file and
 * resolves the local jar path and its size. It then runs a process listing filtered on "tec" on
 * the remote side and prints each returned line with its index.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.net.TLSClient;

import java.util.List;

import javax.swing.JFrame;

public class UpgradeBralevoServer {
	
	static ProgressDialog progressDialog = new ProgressDialog(new JFrame());

	public static void launch() {

		// The ProjectPath is derived from this class's protection domain, and its dist path is
		// where the jar is looked up.
		ProjectPath projectPath = new ProjectPath(UpgradeBralevoServer.class.getProtectionDomain());

		Properties props = UpgradeBralevoServer.getPropertiesFor("bralevo.ca");
		TLSClient client = new TLSClient(props);

		String executablePath = projectPath.getDistPath()+"tec8.jar";
		String targetPath     = "/etc/bralevo/tec8.jar";

		File f = new File(executablePath);
		long size = f.length();

		// Each output line is printed with its position, as in "0: ...".
		List<String> ss = client.getOutputLines("ps -ax | grep tec");
		for(int i=0; i<ss.size(); i++) {
			System.out.println(i+": "+ss.get(i));
		}

	}

	public static void main(String[] args) {
		launch();
	}


	/**
	 * Loads the Properties stored in the file that getPropertiesFilenameForClient names for this
	 * client.
	 */
	public static Properties getPropertiesFor(String clientName) {
		return new Properties(getPropertiesFilenameForClient(clientName));
	}

	/**
	 * For example, "bralevo.ca" maps to FilesTool/bralevo.ca_client.properties under the
	 * tec properties path.
	 */
	public static String getPropertiesFilenameForClient(String clientName) {
		return ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+clientName+"_client.properties";
	}

}
