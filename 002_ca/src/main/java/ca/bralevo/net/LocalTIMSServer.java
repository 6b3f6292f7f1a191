/*
 * Starts a TIMSServer whose properties file is chosen once, in the static initializer, by path
 * separator. A backslash selects the project props path, and any other separator selects a fixed
 * /etc location.
 */
package ca.bralevo.net;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

public class LocalTIMSServer extends TIMSServer
{
  static String propsFilename;
  public static Properties properties;
  static
  {
    if(File.separator.equals("\\")) {
      propsFilename = ProjectPath.getTecPropsPath()+"local_server.properties";
    }
    else {
      propsFilename = "/etc/bralevo/properties/local_server.properties";
    }
    properties = new Properties(propsFilename);
  }
  /**
   * The no-argument constructor reuses the shared static properties loaded above.
   */
  public LocalTIMSServer()
  {
    this(properties);
  }
  public LocalTIMSServer(Properties _properties)
  {
    super(_properties);
  }
  public static void main(String[] args)
  {
    new LocalTIMSServer();
  }
}
