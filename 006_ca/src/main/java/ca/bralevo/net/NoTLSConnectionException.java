/*
 * Checked exception carrying a properties file name, returned by getPropertiesFilename; no message
 * is passed to Exception.
 */
package ca.bralevo.net;

public class NoTLSConnectionException extends Exception{
  public String propsFilename;

  public NoTLSConnectionException(String propertiesFilename){
    this.propsFilename = propertiesFilename;
  }

  public String getPropertiesFilename(){
    return propsFilename;
  }

}//NoTLSConnectionException
