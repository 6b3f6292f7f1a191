/*
 * Writes a matching pair of TLS properties files into the FilesTool folder under the tec
 * properties path, one for a local server and one for a localhost client. Both point at the
 * keystores and truststores that MakeLocalStorePairs creates in the security folder. They also
 * share one port and one store password, so the two sides line up.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.TextFile;

public class MakeLocalSecurityConfiguration
{
  public MakeLocalSecurityConfiguration()
  { 
    String p_SEC = ProjectPath.getBralevoPath() + "security" + File.separator;
    // The file managers and UpgradeBralevoServer read these from the FilesTool folder.
    String p_TP  = ProjectPath.getTecPropsPath() + "FilesTool" + File.separator;
    // The folder is created first so that the text files below can be written on a first run.
    new java.io.File(p_TP).mkdirs();
    
    String serverPath = p_TP + "LocalTLSServer.properties";
    String clientPath = p_TP + "localhost_client.properties";
    
    File serverPropertiesFile = new File(serverPath);
    File clientPropertiesFile = new File(clientPath);
    
    // Old copies are removed so that each file holds only the lines added below.
    serverPropertiesFile.delete();
    clientPropertiesFile.delete();
    
    TextFile serverPropertiesTextFile = new TextFile(serverPath);
    TextFile clientPropertiesTextFile = new TextFile(clientPath);
    
    serverPropertiesTextFile.add("debug.ssl: false");
    serverPropertiesTextFile.add("make.secure: false");
    // The server uses server-credentials for its own keys and server-trust to check the client.
    // The client lines mirror this with the client-side names.
    serverPropertiesTextFile.add("remote.keystore: " + p_SEC + "server-credentials");
    serverPropertiesTextFile.add("remote.keystore.password: storepass");
    serverPropertiesTextFile.add("remote.port: 52820");
    serverPropertiesTextFile.add("remote.truststore: " + p_SEC + "server-trust");
    
    serverPropertiesTextFile.write();
    serverPropertiesTextFile.close();
    
    clientPropertiesTextFile.add("debug.ssl: false");
    clientPropertiesTextFile.add("make.secure: false");
    clientPropertiesTextFile.add("remote.host: localhost");
    clientPropertiesTextFile.add("remote.keystore: " + p_SEC + "client-credentials");
    clientPropertiesTextFile.add("remote.keystore.password: storepass");
    clientPropertiesTextFile.add("remote.port: 52820");
    clientPropertiesTextFile.add("remote.truststore: " + p_SEC + "client-trust");
    
    clientPropertiesTextFile.write();
    clientPropertiesTextFile.close();
  }
  
  public static void main(String[] args)
  {
    new MakeLocalSecurityConfiguration();
  }
  
}
