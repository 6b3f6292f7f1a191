package ca.bralevo.net;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The file server that the file managers start in their own process (LocalTLSServer): TLS with
 * client authentication on remote.port, with the key store (remote.keystore,
 * remote.keystore.password) and the trust store (remote.truststore) of its properties. Each
 * accepted connection is answered by a ClientHandler, as in net.Server. Any failure to start is
 * thrown, which the callers read as "Server already running".
 */
public class TLSServer implements Runnable {

   public static final String SN = TLSServer.class.getSimpleName();
   Properties properties;
   SSLServerSocket serverSocket;
   boolean debug = true;

   public TLSServer(Properties properties) {
      this.properties = properties;
      if (properties.wasCreated())
         doInitialSetup();
      char[] keyStorePass = properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD).toCharArray();
      try {
         KeyStore keyStore = SecurityTool.openKeyStore("JKS", properties.get(PKIData.REMOTE_KEYSTORE), keyStorePass);
         KeyStore trustStore = SecurityTool.openTrustStore("JKS", properties.get(PKIData.REMOTE_TRUSTSTORE));
         KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX", "BCJSSE");
         kmf.init(keyStore, keyStorePass);
         TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "BCJSSE");
         tmf.init(trustStore);
         SSLContext sslContext = SSLContext.getInstance("TLS", "BCJSSE");
         sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
         serverSocket = (SSLServerSocket)sslContext.getServerSocketFactory().createServerSocket(properties.getInt(PKIData.REMOTE_PORT));
         serverSocket.setNeedClientAuth(true);
      } catch (Exception e) {
         throw new IllegalStateException(SN + ": unable to start with " + properties.getPropertiesFilename() + ": " + e, e);
      }
      System.out.println("Started " + SN + " on port: " + serverSocket.getLocalPort() + " (" + properties.getPropertiesFilename() + ")");
      new Thread(this, SN).start();
   }

   /**
    * Defaults for a new properties file: the local server stores that MakeLocalStorePairs makes.
    */
   public void doInitialSetup() {
      String security = ProjectPath.getBralevoPath() + "security" + File.separator;
      properties.set(PKIData.DEBUG_SSL, "false");
      properties.set(PKIData.MAKE_SECURE, "false");
      properties.set(PKIData.REMOTE_KEYSTORE, security + "server-credentials");
      properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "storepass");
      properties.set(PKIData.REMOTE_PORT, 52820);
      properties.set(PKIData.REMOTE_TRUSTSTORE, security + "server-trust");
      System.out.println(SN + ": created default properties: " + properties.getPropertiesFilename());
   }

   @Override
   public void run() {
      while (!serverSocket.isClosed()) {
         try {
            Socket socket = serverSocket.accept();
            String ip = socket.getInetAddress().getHostAddress();
            new Thread(new ClientHandler(null, socket, ip, ip, debug)).start();
         } catch (IOException e) {
            if (!serverSocket.isClosed())
               System.err.println(SN + ".run: accept: " + e);
         }
      }
   }

   public void setDebug(boolean b) {
      debug = b;
   }
}
