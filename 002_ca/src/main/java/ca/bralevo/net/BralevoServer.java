/*
 * Starts a server by handing a fixed properties path's settings to the TIMSServer constructor;
 * main does nothing else.
 */
package ca.bralevo.net;

import ca.bralevo.Properties;

public class BralevoServer extends TIMSServer
{
  public BralevoServer(Properties _properties)
  {
    super(_properties);
  }
  public static void main(String[] args)
  {
    String propertiesFilename = "/etc/bralevo/properties/BralevoServer.properties";
    Properties properties = new Properties(propertiesFilename);
    new BralevoServer(properties);
  }
}
