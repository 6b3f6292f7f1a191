package ca.bralevo.net;

import ca.bralevo.Properties;

/**
 * The server of LocalTIMSServer and BralevoServer: a TLSServer on the settings of its properties.
 */
public class TIMSServer extends TLSServer {

   public TIMSServer(Properties properties) {
      super(properties);
   }
}
