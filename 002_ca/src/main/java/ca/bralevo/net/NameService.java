package ca.bralevo.net;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.GraphicsEnvironment;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The Class NameService.
 */
public class NameService
{
  
  /** The Constant instance. */
  public static final NameService instance = new NameService();
  
  /** The store. */
  static Properties store = new Properties(ProjectPath.getBralevoPath()+"properties"+File.separator+"NameService.properties"); // assumes always in same place

  static
  {
    // A first start, which has just made NameService.properties, opens the configurer to fill it in.
    if(store.wasCreated() && !GraphicsEnvironment.isHeadless())
    {
      new NameServiceConfigurer().setVisible(true);
    }
  }

  /**
   * Instantiates a new name service.
   */
  private NameService() {};
  
  /**
   * Gets the single instance of NameService.
   *
   * @return single instance of NameService
   */
  public static NameService getInstance()
  {
    // The instance is created eagerly when the class loads, so every caller gets the same one.
    return instance;
  }
  
  /**
   * Gets the by name.
   *
   * @param name the name
   * @return the by name
   */
  public String getByName(String name)
  {
    // An unknown name is stored with the marker -999 before reading, so retrieveUnset can resolve
    // it later.
    if(!store.getKeys().contains(name))
    {
      store.set(name,-999);
    }
    return store.get(name);
  }
  
  /**
   * Gets the by ip.
   *
   * @param ipAddress the ip address
   * @return the by ip
   */
  public String getByIp(String ipAddress)
  {
    return getByIPAddress(ipAddress);
  }
  
  /**
   * Gets the by IP.
   *
   * @param ipAddress the ip address
   * @return the by IP
   */
  public String getByIP(String ipAddress)
  {
    return getByIPAddress(ipAddress);
  }
  
  /**
   * Gets the by ip address.
   *
   * @param ipAddress the ip address
   * @return the by ip address
   */
  public String getByIPAddress(String ipAddress)
  {
    // Returns the first name, in key order, whose stored value equals the address; an empty string
    // means no match.
    String retval = "";
    List<String> l;
    l = store.getKeys();
    for(int i = 0; i < l.size(); i++)
    {
      if(store.get(l.get(i)).equals(ipAddress))
      {
        retval = l.get(i);
        break;
      }
    }
    return retval;
  }
  
  /**
   * Gets the localhost IP address.
   *
   * @return the localhost IP address
   */
  public String getLocalhostIPAddress()
  {
    // -999 is the failure marker that retrieveUnset looks for.
    String retval = "-999";
    try
    {
      InetAddress address = InetAddress.getLocalHost();
      retval = address.getHostAddress();
    }
    catch (UnknownHostException e) {}
    return retval;
  }
  
  /**
   * Gets the IP address.
   *
   * @param fqdn the fqdn
   * @return the IP address
   */
  public String getIPAddress(String fqdn)
  {
    // Resolution failure returns the -999 marker rather than throwing.
    String retval = "-999";
    try
    {
      InetAddress address = InetAddress.getByName(fqdn);
      retval = address.getHostAddress();
    }
    catch(java.net.UnknownHostException e)
    {}
    return retval;
  }
  
  public Properties getProperties()
  {
    return store;
  }

  /**
   * Gets the properties tag.
   *
   * @param input the input
   * @return the properties tag
   */
  public String getPropertiesTag(String input)
  {
    // localhost, dotted names and IP addresses pass through unchanged; only a bare name without
    // dots is looked up in the store.
    String retval = "";
    if(input.equals("localhost"))
    {
      retval = input;
    }
    else
    {
      if(!NetData.isIP(input))
      {
        if(input.contains("."))
        {
          retval = input;
        }
        else
        {
          retval = getByName(input);
        }
      }
      else
      {
        retval = input;
      }
    }
    return retval;
  }

  /**
   * The main method.
   *
   * @param args the arguments
   */
  public static void main(String[] args)
  {
    // The private constructor is reachable here because main is inside the class; all entries go
    // into the shared static store.
    NameService ns = new NameService();
    
    ns.set("host.example","");
    ns.set("host.example",ns.getIPAddress("host.example"));
    
    ns.set("localhost",ns.getLocalhostIPAddress());
    ns.set("Living Room","192.168.1.139");
    ns.set("Office","192.168.1.49");

    System.out.println("localhost: "+ns.getByName("localhost"));
    System.out.println("host.example: "+ns.getByName("host.example"));
    System.out.println("Living Room: "+ns.getByName("Living Room"));
    System.out.println("Office: "+ns.getByName("Office"));
  }

  /**
   * Reset.
   */
  protected void reset()
  {
    store.reset();
  }
  
  /**
   * Retrieve unset.
   */
  public void retrieveUnset()
  {
    // Only entries still holding -999 are resolved; a failed lookup keeps the marker so a later
    // call can retry.
    List<String> l = store.getKeys();
    for(int i = 0; i < l.size(); i++)
    {
      String curKey = l.get(i);
      if(store.get(curKey).equals("-999"))
      {
        String ip = getIPAddress(curKey);
        if(!ip.equals("-999"))
        {
          store.set(curKey,ip);
        }
      }
    }
  }
  
  /**
   * Sets the.
   *
   * @param name the name
   */
  public void set(String name)
  {
    // A new name gets the -999 marker first, so it stays in the store whatever resolution returns.
    if(!store.hasKey(name))
    {
      store.set(name,-999);
    }
    String ip = getIPAddress(name);
    if(!ip.equals("-999"))
    {
      store.set(name,ip);
    }
  }
  
  /**
   * Sets the.
   *
   * @param name the name
   * @param ipAddress the ip address
   */
  public void set(String name, String ipAddress)
  {
    store.set(name,ipAddress);
  }
}
