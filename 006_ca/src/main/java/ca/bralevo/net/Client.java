package ca.bralevo.net;

import ca.bralevo.Properties;

/**
 * The client of the deploy and output windows: a TLSClient under another name. The constructors
 * throw NoTLSConnectionException when the server of the properties does not answer.
 */
public class Client extends TLSClient {

   /**
    * @param encrypted   - TLS (the only kind this client speaks)
    * @param keyStorePass - the key store password, or null for remote.keystore.password
    */
   public Client(Properties properties, boolean encrypted, char[] keyStorePass) throws NoTLSConnectionException {
      super(properties);
      if (keyStorePass != null)
         this.keyStorePass = keyStorePass.clone();
      if (!canConnect())
         throw new NoTLSConnectionException(properties.getPropertiesFilename());
   }

   public Client(Client client) throws NoTLSConnectionException {
      this(client.getProperties(), true, client.keyStorePass);
   }

   public Properties getClientProperties() {
      return getProperties();
   }

   /**
    * Uploads the local file from to the server's path to; size is the job size for progress.
    */
   public void processPut(String from, String to, long size) {
      startJob(size);
      putFile(null, from, to, null);
   }
}
