/*
 * Keeps a map from labels to IPv4 addresses in NameService.properties under the net config path.
 * One static Properties object is shared by every instance, including INSTANCE. When that file is
 * newly created, the constructor seeds header lines and opens NameServiceConfigurer. Lookups by
 * label add missing keys with an unset value; retrieveUnset and set(String) fill such values by
 * DNS, never storing the UNSET_S marker that getIPAddress returns on failure.
 */
package ca.bralevo.net;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class NameService{
  /**
   * Only main sets this, before it builds a second instance; it gates the sample entries.
   */
  public static boolean isStandalone = false;

  public static String propsPath = ProjectPath.getNetConfigPath() + "NameService.properties";
  public static Properties properties = new Properties( new File(propsPath) );
  /**
   * Must stay after properties: static fields initialize in order and the constructor reads
   * properties.
   */
  public static NameService INSTANCE = new NameService();

  public NameService(){
    // Seeding and the configurer dialog happen only when the properties file was just created.
    if(properties.wasCreated()){

      TextFile tf = new TextFile(propsPath);
      tf.add("#en: Format:->  '{Label}: {IP Address (ipV4)}'");
      tf.add("#----------------");


      System.out.println("TecVersion: " + TecData.TEC_VERSION);
      System.out.println("PrjDir    : " + ProjectPath.INSTANCE.getProjectDir());

      // Sample entries are added only for a standalone run whose project directory equals
      // TEC_VERSION.
      if( (isStandalone) && (ProjectPath.INSTANCE.getProjectDir().equals(TecData.TEC_VERSION)) ){
        tf.add("site-host.example: " + INSTANCE.getIPAddress("site-host.example"));
        tf.add("localhost: " + NameService.getLocalhostIPAddress());

        tf.add("Living Room: 192.168.1.103");
        tf.add("Basement Office: 192.168.1.3");
      }

      tf.add("");

      Platform.message(null, "You must configure the NameService data for your networks: " + propsPath);
      NameServiceConfigurer nameServiceConfigurer = new NameServiceConfigurer();
      nameServiceConfigurer.setVisible(true);


    }

  }

  public void deleteByKey(String key){
    properties.deleteByKey(key);
  }

  /**
   * A missing label is added with TecData.UNSET before the read, so each lookup can grow the file.
   */
  public String getByName(String hostName){
    if(!properties.getKeys().contains(hostName)){
      properties.set(hostName, TecData.UNSET);
    }

    return properties.get(hostName);
  }//getByName: (String)

  public String getByIp(String ip){
    return getByIPAddress(ip);
  }

  public String getByIP(String ip){
    return getByIPAddress(ip);
  }

  /**
   * Linear scan in key order; returns the first label whose value equals ip, or "" when none does.
   */
  public String getByIPAddress(String ip){
    String label = "";
    String val;
    List lst = properties.getKeys();
    for(int count=0;count<lst.size();count++){
      val = properties.get( (String)lst.get(count) );
      if(val.equals(ip)){
        label = (String)lst.get(count);
        break;
      }
    }

    return label;
  }//getByIPAddress: (String)

  /**
   * Resolves hostname by DNS; returns UNSET_S when it cannot be resolved.
   */
  public String getIPAddress(String hostname){
    String ipAddress = TecData.UNSET_S;
    try{
      InetAddress address = InetAddress.getByName(hostname);
      ipAddress = address.getHostAddress();
    }
    catch(UnknownHostException uhe){
      //Keep -999 when the host can't be resolved, never stop progress.
    }

    return ipAddress;

  }//getIPAddress: (String)

  public static List<String> getLines(){
    TextFile tf = new TextFile(propsPath);
    return tf.getLines();
  }

  public static List<String> getListed(){
    return properties.getKeys();
  }

  public static String getLocalhostIPAddress(){
    String ip = TecData.UNSET_S;
    try{
      ip = InetAddress.getLocalHost().getHostAddress();
    }
    catch(UnknownHostException uhe){
      //Keep -999 when localhost can't be resolved, never stop progress.
    }

    return ip;
  }//getLocalhostIPAddress: ()

  public Properties getProperties(){
    return properties;
  }

  public String getPropertiesTag(String ipAddress){
    return getByName(ipAddress);
  }

  public String getTag(String nameOrIp){
    if(Internet.isIP(nameOrIp)){
      return nameOrIp;
    }
    if( nameOrIp.contains(".") ){
      return nameOrIp;
    }
    if(nameOrIp.toLowerCase().equals("localhost"))
      return "localhost";

    String ip = getByName(nameOrIp);
    if(ip.equals(Internet.getLanIP()))
      return "localhost";
    return ip;
  }

  public static void main(String[] args){
    isStandalone = true;
    new NameService();
    System.out.println("localhost: " + INSTANCE.getByName("localhost"));
    System.out.println("site-host.example: " + INSTANCE.getByName("site-host.example"));
    System.out.println("Living Room: " + INSTANCE.getByName("Living Room"));
    System.out.println("Basement Office: " + INSTANCE.getByName("Basement Office"));
  }

  protected void reset(){
    properties.reset();
  }

  /**
   * For each key whose value is UNSET_S, resolves the key as a host name and stores the result
   * only when resolution succeeded.
   */
  public void retrieveUnset(){
    List keys = properties.getKeys();
    String key,
    ipAddr;
    for(int count=0;count<keys.size();count++){
      key = (String)keys.get(count);
      if(properties.get(key).equals(TecData.UNSET_S)){ //Value is not set,
        ipAddr = getIPAddress(key); //call retrieval code
        if(!ipAddr.equals(TecData.UNSET_S)){ //Don't set to '-999'
          properties.set(key, ipAddr); //Set it
        }
      }
    }
  }//retrieveUnset: ()

  /**
   * Adds the key if absent, then stores the address getIPAddress returns unless it is the -999
   * failure marker.
   */
  public void set(String key){
    if(!properties.hasKey(key))
      properties.set(key, TecData.UNSET);
    String ipAddr;
    ipAddr = getIPAddress(key);
    if(!ipAddr.equals(TecData.UNSET_S))
      properties.set(key, ipAddr);
  }

  /**
   * Stores value as given, with no resolution or IP check.
   */
  public void set(String key, String value){
    properties.set(key, value);

  }

}
