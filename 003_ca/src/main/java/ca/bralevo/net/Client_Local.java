/*
 * Runs a console loop that loads Client_local.properties, builds an SSLClient and hands each typed
 * line to its process method.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.io.InputStreamReader;
import java.util.Scanner;

public class Client_Local {
	public Client_Local() {
	}

	/**
	 * Start of client.
	 * 
	 * @param args Not used.
	 */
	public static void main(String[] args) {
		Properties properties = new Properties(ProjectPath.getTecPropsPath()+"Client_local.properties");
		SSLClient client = new SSLClient(properties);
		// Registering the client with itself makes its progressUpdated print percentages during
		// file transfers.
		client.addProgressListener(client);
		properties.set(EnvData.ENV, EnvData.DEV);
		
		// This part will have to be changed for event driven model.
		Scanner scanner = new Scanner(new InputStreamReader(System.in));
		String key = "";
		while (true) {
			System.out.println("Enter a valid application request or 'exit' to shutdown client and server, or 'quit' to shutdown client only: ");
			key = scanner.nextLine().trim();
			// Either word ends the process here without being sent to the server.
			if (key.equalsIgnoreCase("EXIT") | key.equalsIgnoreCase("QUIT")) {
				System.exit(0);
			}
			client.process(key);
		}
	}
}
