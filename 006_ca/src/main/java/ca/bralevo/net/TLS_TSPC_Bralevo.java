/*
 * Starts a TLS_TSPC client configured from bralevo.ca_client.properties in the network config
 * folder; main only calls launch.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.net.tsp.TLS_TSPC;

/**
 * Launches a TSPC client.
 */
public class TLS_TSPC_Bralevo {

  public static void launch() {
    Properties properties = new Properties(ProjectPath.getNetConfigPath() + "bralevo.ca_client.properties");
    TLS_TSPC tspc = new TLS_TSPC(properties);
    tspc.start();
  }

  public static void main(String[] args) {
    launch();
  }

}
