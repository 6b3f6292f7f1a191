/*
 * Static helpers for network tasks: copying an HTTP or HTTPS address into a local file, resolving
 * host names and addresses, checking dotted IPv4 syntax, reading the public address from a web
 * service and stamping a URL's last-modified time. An Internet object only wraps a URLConnection
 * opened from a path; getLastModified is the one helper built on it. Most failures are printed or
 * passed to ExceptionHandler and swallowed, so callers get marker results instead of exceptions:
 * "-1", null, "Unknown" or the loopback address.
 */
package ca.bralevo.net;

import ca.bralevo.ExceptionHandler;
import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.StringTool;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Internet{
  public static final String SN = Internet.class.getSimpleName();

  URL url = null;
  /**
   * Opened by the constructor but not yet connected; the first header read, such as
   * getLastModified, connects it.
   */
  URLConnection conn;

  public Internet(String path) throws MalformedURLException, IOException{
    url = new URL(path);
    conn = url.openConnection();

  }

  /**
  * Downloads the given address over HTTP into the named file.
  */
  public static void download_HTTP(String address, String filename){
    BufferedInputStream is = null;
    FileOutputStream fos = null;
    byte[] b;// byte array
    int next;

    // A 61,440-byte chunk buffer; one read may fill only part of it.
    b = new byte[0xf000];

    URL url = null;
    try{
      // The scheme is prepended here, so address must not carry one, e.g. "host/path/file.zip".
      url = new URL("http://" + address);
      is = new java.io.BufferedInputStream(  url.openStream() );
      fos = new java.io.FileOutputStream(filename); //Add the file (tmpr) name

      // read returns -1 at end of stream; only the next bytes actually read are written, because
      // the last chunk is usually partial.
      while ((next = is.read(b, 0, b.length)) != -1)
      {
        fos.write(b, 0, next);
      }
    }
    catch(IOException e){
      // Reported without rethrowing, so the output file keeps whatever was written before the
      // failure.
      ExceptionHandler.handleIO("Platform.download_HTTP", e.getMessage(), e, false);
    }
    finally{
      // Runs on success and failure; either stream may still be null if opening failed, which
      // closeQuietly skips.
      closeQuietly(is);
      closeQuietly(fos);
    }

  }// download_HTTP: (String, String)

  /**
   * Closes c when it is not null and reports rather than throws a close failure, so cleanup in a
   * finally block cannot raise.
   */
  private static void closeQuietly(java.io.Closeable c){
    if(c != null){
      try{
        c.close();
      }
      catch(IOException e){
        ExceptionHandler.handleIO("Internet.closeQuietly", e.getMessage(), e, false);
      }
    }
  }

  /**
  * Downloads the given address over HTTPS into the named file.
  */
  public static void download_HTTPS(String address, String filename){
    URLConnection conn = null;
    BufferedInputStream is = null;
    FileOutputStream fos = null;
    byte[] b;// byte array
    int next;
    long fileSize = 0, totalRead = 0, displayPercent = 0;

    b = new byte[0xf000];

    URL url = null;
    try{
      url = new URL("https://" + address);
    }
    catch(MalformedURLException mue){
      ExceptionHandler.handle("Platform.download_HTTPS", mue);
    }

    try{
      conn = url.openConnection();
      // Content length is -1 when the server does not send one.
      fileSize = conn.getContentLengthLong();
      is = new java.io.BufferedInputStream( conn.getInputStream() );
      fos = new java.io.FileOutputStream(filename); //Add the file (tmpr) name
    }
    catch(IOException e){
      ExceptionHandler.handleIO("Platform.download_HTTPS", "conn: " + conn + " is: " + is + " fos: " + fos, e, false);
      closeQuietly(is);
      closeQuietly(fos);
      return;
    }

    try{
       while ((next = is.read(b, 0, b.length)) != -1)
       {
         fos.write(b, 0, next);
         totalRead += next;
         displayPercent = (int)((double)totalRead / (double)fileSize * 100);
       }
   }
   catch(IOException e){
     ExceptionHandler.handleIO("Platform.download_HTTPS", e.getMessage(), e, false);
   }

   // Streams are closed after the loop whether or not the copy failed.
   closeQuietly(is);
   closeQuietly(fos);

   System.out.println();

  }//download_HTTPS: (String, String)

  public URLConnection getConnection(){
    return conn;
  }

  /**
   * Reverse lookup of ip; InetAddress returns the address text itself when no name is found, and
   * "-1" is returned when the lookup throws.
   */
  public static String getHostname(String ip){
    InetAddress ia;
    try{
      ia = InetAddress.getByName(ip);
      ip = ia.getHostName();
    }
    catch(UnknownHostException uhe){
      System.out.println("Internet.getHostname: Unknown host: " + uhe + " ip: " + ip);
      return "-1";
    }

    return ip;

  }

  public static String getHostIPAddress(){
    String thisIp = "127.0.0.1";
    try{
      thisIp = Internet.getLocalIP();
    }
    catch(UnknownHostException uhe){
      System.out.println("Unable to resolve host, using localhost");
    }

    return thisIp;
  }

  public static String getHostIPAddresses(String host){
    InetAddress[] ips = null;
    try{
      ips = InetAddress.getAllByName(host);
    }
    catch(UnknownHostException uhe){
      System.out.println("Unable to resolve host, using localhost");
      ips = new InetAddress[] { InetAddress.getLoopbackAddress() };
    }
    String addresses = "";
    for(int count=0;count<ips.length-1;count++){
      addresses += ips[count] + ",";
    }
    // The guard keeps an empty array from indexing -1; the last entry is added without a trailing
    // comma.
    if(ips.length > 0)
      addresses += ips[ips.length-1];

    return addresses;
  }

  /**
   * Returns null when host does not resolve.
   */
  public static String getIPFor(String host){
    InetAddress inetAddr = null;
    try{
      inetAddr = InetAddress.getByName(host);
    }
    catch(UnknownHostException uhe){
      System.err.println(SN + ".getIPFor: host: " + host + " : Unable to resolve host.");
      return null;
    }
    String ip = inetAddr.toString();

    if(ip.contains("/")){
      ip = ip.substring(ip.indexOf("/") + 1);
    }

    return ip;
  }


  /**
   * Returns "D<date>T<HH:mm:ss:S>Z<offset>", or "Unknown" when the connection could not be made.
   * The date part uses the default time zone and the time part uses GMT, so the offset printed is
   * always +0000.
   */
  public static String getLastModified(String address){
    Internet internet = null;
    try{
      internet = new Internet(address);
    }
    catch(MalformedURLException mue){
      System.err.println("Malformed URL: " + address + " :: Don't put on a pl, this is the developer's responsibility, not the users.");
    }
    catch(IOException e){
      System.err.println("IO Exception: attempting: getLastModified(" + address + "): " + e);
    }
    if(internet != null){
      // Reading this header connects the URLConnection; URLConnection returns 0 when the server
      // gives no date.
      Long lMod = internet.getConnection().getLastModified();
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(lMod);
      Date date = cal.getTime();
      String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);

      ZonedDateTime now = ZonedDateTime.ofInstant(
      Instant.ofEpochMilli(lMod),
      ZoneId.of("GMT"));
      DateTimeFormatter format = DateTimeFormatter.ofPattern("HH:mm:ss:S");
      DateTimeFormatter zFormat = DateTimeFormatter.ofPattern("Z");
      return "D" + dateStr + "T" + now.format(format) + "Z" + now.format(zFormat);
    }
    return "Unknown";
  }

  public static String getLanIp(){
    return getLanIP();
  }

  /**
   * Address of the local host name, or "-1" when it cannot be resolved.
   */
  public static String getLanIP(){
    String localIp = "-1";
    try{
      localIp = InetAddress.getLocalHost().getHostAddress();
    }
    catch(UnknownHostException uhe){
        System.err.println("Error getting local IP address: " + uhe.getMessage());

    }
    return localIp;
  }

  public static String getLocalIp() throws UnknownHostException{
    return getLocalIP();
  }

  /**
   * Unlike getLanIP, this lets UnknownHostException reach the caller, which getHostIPAddress
   * relies on for its fallback.
   */
  public static String getLocalIP() throws UnknownHostException {
    InetAddress localhost = InetAddress.getLocalHost();
    return localhost.getHostAddress();
  }

  public static String getPublicIp(){
    return getPublicIP();
  }

  /**
   * Reads the first line of the api.ipify.org reply, the caller's public address; returns null if
   * the URL is malformed and "-1" on an IO error.
   */
  public static String getPublicIP(){
    String address = "https://api.ipify.org";
    URL url = null;
    try{
      url = new URL(address);
    }
    catch(MalformedURLException mue){
      System.err.println("Internet.getPublicIP: malformed: " + address);
    }
    if(url == null)
      return null;

    BufferedReader br = null;
    String pub = "-1";
    try{
      br = new BufferedReader(new InputStreamReader(url.openStream()));
      pub = br.readLine();
      // The reader is closed only on the success path.
      br.close();
    }
    catch(IOException e){
      System.out.println("Internet.getPublicIP: retrieving IP: " + e);
    }

    return pub;
  }

  public static String getRemoteAddr(){
    String address = "https://api.ipify.org";
    // The constant condition always replaces the first address, so only the second URL is queried;
    // the rest repeats getPublicIP, including its message labels.
    if(true)
      address = "https://remote-addr.example/api/get_remote_addr.php";
    URL url = null;
    try{
      url = new URL(address);
    }
    catch(MalformedURLException mue){
      System.err.println("Internet.getPublicIP: malformed: " + address);
    }
    if(url == null)
      return null;

    BufferedReader br = null;
    String pub = "-1";
    try{
      br = new BufferedReader(new InputStreamReader(url.openStream()));
      pub = br.readLine();
      br.close();
    }
    catch(IOException e){
      System.out.println("Internet.getPublicIP: retrieving IP: " + e);
    }

    return pub;
  }

  public static String getWanIp(){
    return getPublicIP();
  }

  public static String getWanIP(){
    return getPublicIP();
  }


  public static boolean isIP(String ip){
    int dots = 0;
    for(int count=0;count<ip.length();count++){
      char c = ip.charAt(count);
      if( c == '.'){
        dots++;
      }
      else{
        if( (c < '0') || (c > '9')  ){
          return false;
        }
      }
    }
    if(dots != 3)
      return false;
    int ccount = 0;
    for(int count=0;count<4;count++){
      //Grab a 1 - 3 digit number, check to see if it's above 255 before going any further.
      StringBuffer sb = new StringBuffer();
      while(ccount < ip.length()){
        if(ip.charAt(ccount) == '.')
          break;
        sb.append( ip.charAt(ccount++) );
      }
      // Steps past the dot that ended the field.
      ccount++;
      Integer num;
      try{
        num = Integer.valueOf(sb.toString());
      }
      catch(NumberFormatException nfe){
        return false;
      }
      if( (num < 0) || (num > 255) )
        return false;
    }

    return true;
  }

  /**
   * Prints the tenth space-separated token, index 8, of each output line whose first token is
   * "default". Fewer tokens throw IndexOutOfBoundsException.
   */
  public static void linuxMint_getLanIP(){
    List list = TecData.st.runForOutput("/usr/sbin/ip route", false);
    String cmd = "/usr/bin/bash " + ProjectPath.getProjectPath() + File.getSubPath("ca.bralevo.net") + "get_nix_ip.sh";
    // The lines parsed below are the output of this script under the project's ca.bralevo.net
    // subpath.
    list = TecData.st.runForOutput(cmd, false);
    for(int count=0;count<list.size();count++){
      String item = ((SystemToken)list.get(count)).getRaw();
      List netLst = StringTool.explode(item, ' ');
      if( ((String)netLst.get(0)).equals("default") ){
        System.out.println( (String)netLst.get(8) );
      }
    }

  }// linuxMint_getLanIP: ()

  /**
  *  This method is for testing purposes only.
  */
  public static void main(String[] args){
    // The constant false disables this block, so main only runs linuxMint_getLanIP.
    if(false){
      try{
        System.out.println("Public IP : " + getPublicIP());
        System.out.println("Local IP  : " + getLocalIP());
        System.out.println("LAN IP    : " + getLanIP());
        System.out.println("host (wan): " + getHostname(getPublicIP()));
      }
      catch(UnknownHostException uhe){
        System.out.println(uhe);
      }
    }

    linuxMint_getLanIP();

  }//main: (String[])

  /**
   * Sends a HEAD request and is true only for status 200; a 404 or an unfollowed redirect gives
   * false. A non-HTTP URL fails the cast with ClassCastException.
   */
  public static boolean urlExists(String URLName) throws MalformedURLException, IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(URLName).openConnection();
    conn.setRequestMethod("HEAD");
    return (conn.getResponseCode() == HttpURLConnection.HTTP_OK);
  }

}//Internet
