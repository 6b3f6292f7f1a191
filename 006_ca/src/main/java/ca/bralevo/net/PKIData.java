/*
 * String keys naming SSL debug and security switches, remote host, port, key store, trust store
 * and their passwords, and a server port.
 */
package ca.bralevo.net;

public class PKIData{
  public static String   
  DEBUG_SSL = "debug.ssl",
  MAKE_SECURE = "make.secure",
  
  REMOTE_HOST = "remote.host",
  REMOTE_PORT = "remote.port",
  REMOTE_KEYSTORE = "remote.keystore",
  REMOTE_TRUSTSTORE = "remote.truststore",
  REMOTE_KEYSTORE_PASSWORD = "remote.keystore.password",
  REMOTE_TRUSTSTORE_PASSWORD = "remote.truststore.password",
  
  SERVER_PORT = "server.port";
}
