/*
 * Creates a local server keystore and a local client keystore in the security folder, then derives
 * each side's truststore from the other side's keystore. The class can do this in-process, or
 * respawn itself in a separate JVM whose class path is built from the tec jar.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.net.SecurityTool;

import java.security.KeyStore;

public class MakeLocalStorePairs
{
  
  SecurityTool tool = new SecurityTool();
 
  public MakeLocalStorePairs()
  {
    String p_SEC = ProjectPath.getBralevoPath() + "security" + File.separator;
    
    KeyStore keyStore;
    KeyStore trustStore;

    keyStore = tool.createKeyStore2("JKS", "local-server", "storepass".toCharArray(), p_SEC + "server-credentials", "storepass".toCharArray(), true);
    trustStore = tool.createKeyStore2("JKS", "local-client", "storepass".toCharArray(), p_SEC + "client-credentials", "storepass".toCharArray(), true);

    // server-trust is built from the client keystore and client-trust from the server keystore, so
    // each side trusts the other's credentials.
    tool.createTrustStoreFrom("JKS", trustStore, p_SEC + "server-trust", "storepass".toCharArray());
    tool.createTrustStoreFrom("JKS", keyStore, p_SEC + "client-trust", "storepass".toCharArray());
  }
  
  public static void launch(boolean spawn)
  {
    if(spawn)
    {
      relaunch();
    }
    new MakeLocalStorePairs();
  }
  
  public static void main(String[] args)
  {
    boolean spawn = false;
    // With no argument, a child JVM is spawned. An argument is read with Boolean.parseBoolean, so
    // anything but "true" (in any case) skips the spawn.
    if(args.length == 0)
    {
      spawn = true;
    }
    else
    {
      spawn = Boolean.parseBoolean(args[0]);
    }
    launch(spawn);
  }
  
  public static void relaunch()
  {
    String pp = TecData.getTecJarPath();
    GetClassPathFor cp = new GetClassPathFor(pp);
    
    String ccp = "java -cp " + cp.getResult();
    String lcp = ccp + " " + MakeLocalStorePairs.class.getName();
    // The trailing false becomes args[0] of the child's main, so the child never spawns another
    // process.
    String rcp = lcp + " false";
    
    SystemTool st = new SystemTool();
    st.spawn(rcp, true);
  }
  
}
