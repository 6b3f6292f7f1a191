/*
 * Sets "shutdown" to true in the same Server.properties that Server.main loads, where the running
 * server's timer poll reads it.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

public class Server_Shutdown {

  public Server_Shutdown() {
    Properties properties = new Properties(ProjectPath.getTecPropsPath() + "Server.properties");
    properties.set("shutdown", true);
  }

  public static void main(String[] args) {
    new Server_Shutdown();
  }

}
