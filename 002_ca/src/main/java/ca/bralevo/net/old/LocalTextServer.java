/*
 * Starts a TextServer configured from a properties file that is chosen once, when the class loads.
 */
package ca.bralevo.net.old;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

public class LocalTextServer extends TextServer {
	static String propsFilename;
	public static Properties properties;//Gotta be static...

	static {
		// A backslash separator selects the project properties path; any other separator selects a
		// fixed path under /etc.
		if(File.separator.equals("\\")) {
			propsFilename = ProjectPath.getTecPropsPath() + "local_text_server.properties";
		}
		else {
			propsFilename = "/etc/bralevo/properties/local_text_server.properties";
		}

		properties = new Properties(propsFilename);
	}

	public LocalTextServer() {
		this(properties);
	}

	public LocalTextServer(Properties properties) {
		super(properties);
	}

	public static void main(String args[]) {
		LocalTextServer server = new LocalTextServer();
	}
}
