package ca.bralevo.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds common data for pseudo networking operations.
 */
public class NetData
{
  public static String ENV = "env";
  public static String DEV = "DEV";
  public static String PROD = "PROD";
  public static String TEC_NULL = "TEC_NULL"; // when a listener has nothing to say.
  public static final String TRUE = "TRUE";
  public static final String FALSE = "FALSE";
  
  /**
   * Value is 4 octets and numeric.
   *
   * @param input Candidate IP address
   * @return Valid or not
   */
  public static boolean isIP(String input)
  {
    int ctr = 0;
    // First pass: only digits and dots may appear, and there must be exactly three dots.
    for(int i = 0; i < input.length(); i++)
    {
      char c = input.charAt(i);
      if(c == '.')
      {
        ctr++;
      }
      else
      {
        if(c < '0' || c > '9')
        {
          return false;
        }
      }
    }
    if(ctr != 3)
    {
      return false;
    }
    StringBuffer buf = new StringBuffer();
    int j = 0;
    for(int i = 0; i < 4; i++)
    {
      buf = new StringBuffer();
      while(j < input.length() && input.charAt(j) != '.') {
        buf.append(input.charAt(j));
        j++;
      }
      j++;
      Integer in;
      try
      {
        in = Integer.parseInt(buf.toString());
      }
      catch(NumberFormatException e)
      {
        return false;
      }
      if(in < 0 || in > 255)
      {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Url exists.
   *
   * @param URLName the url name
   * @return true, if successful
   * @throws MalformedURLException the malformed url exception
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static boolean urlExists(String URLName)
  throws MalformedURLException,IOException
  {
    HttpURLConnection con = (HttpURLConnection)(new URL(URLName).openConnection());
    // HEAD fetches only headers, so no body is downloaded; any status other than 200 gives false.
    con.setRequestMethod("HEAD");
    return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
  }
}
