/*
 * Holds string constants: "env" and the values DEBUG, DEV and PROD.
 */
package ca.bralevo;

public class EnvData
{
  public static String ENV = "env";
  public static String DEBUG = "DEBUG";
  public static String DEV = "DEV";
  public static String PROD = "PROD";

}
