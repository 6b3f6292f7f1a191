/*
 * Keeps the release server address in Online.properties, downloads the main tec jar, and decides
 * whether a local jar is older than its online copy. Both freshness checks split a local and a
 * remote last-modified stamp into date and time text. They then parse both with one pattern and
 * compare them. main runs the bundle check, then a download, then the jar check.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.net.Internet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Online
{
  public static final  String SN          = Online.class.getSimpleName();
  
  public static void doLogAction(String text)
  {
    System.out.println(SN + ".doLogAction: " + text);
  }  

  public Online()
  {
  }

  /**
   * A release server's address (host/path/) under key in properties/Online.properties; the
   * address given (the code's) is written there the first time, to be changed to another server.
   */
  public static String getAddress(String key, String address)
  {
    Properties props = new Properties(ProjectPath.getTecPropsPath() + "Online.properties", false);
    // A missing key is seeded with the given default, so the file then holds the address and any
    // later edit to it wins. An existing value is returned unchanged and the default is ignored.
    if(props.get(key) == null)
    {
      props.set(key, address);
    }
    return props.get(key);
  }

  public static void downloadTecJar()
  {
    // The jar is named after TEC_VERSION and saved under the same name in the downloads folder,
    // reporting progress to the Validator window.
    ca.bralevo.Internet.download_HTTPS(getAddress("releases", "files.example/releases/") + TecData.TEC_VERSION + ".jar", ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + ".jar", Validator.instance);
  }

  /**
   * Returns true only when the local jar's stamp is strictly earlier than the online one; equal
   * stamps count as not newer.
   */
  public static boolean isNewerJar(String jarName)
  {
    String diskUrl = ProjectPath.getDownloadsPath() + jarName + ".jar";
    String netUrl = "https://" + getAddress("releases", "files.example/releases/") + jarName + ".jar";

    File diskFile;
    String diskFileLastModifiedTec;
    String urlLastModified;
    
        diskFile = new File(diskUrl);
    diskFileLastModifiedTec = "" + diskFile.getTecLastModified();
             urlLastModified = Internet.getLastModified(netUrl);

    doLogAction("diskModified  : " + diskFileLastModifiedTec);
    doLogAction("onlineModified: " + urlLastModified);

    // Each stamp must contain D, T and Z in that order. The date is the text between the first D
    // and the first T, and the time is the text between that T and the first Z. So
    // D<yyyy-MM-dd>T<HH:mm:ss>Z yields yyyy-MM-dd and HH:mm:ss.
    String diskDate = diskFileLastModifiedTec.substring(diskFileLastModifiedTec.indexOf("D") + 1, diskFileLastModifiedTec.indexOf("T"));
    String onlineDate = urlLastModified.substring(urlLastModified.indexOf("D") + 1, urlLastModified.indexOf("T"));
    String diskTime = diskFileLastModifiedTec.substring(diskFileLastModifiedTec.indexOf("T") + 1, diskFileLastModifiedTec.indexOf("Z"));
    String onlineTime = urlLastModified.substring(urlLastModified.indexOf("T") + 1, urlLastModified.indexOf("Z"));
    
    // Joining the two parts with a space makes the text fit the pattern built below.
    String diskDateTime = diskDate + " " + diskTime;
    String onlineDateTime = onlineDate + " " + onlineTime;

    doLogAction("DiskDate: " + diskDateTime);
    doLogAction("OnlineDate: " + onlineDateTime);

    // Both values are parsed in the JVM's default time zone, so their order holds only when the
    // two stamps use the same zone.
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date diskDateD = null;
    Date onlineDateD = null;

    try
    {
      diskDateD = DATE_FORMAT.parse(diskDateTime);
      onlineDateD = DATE_FORMAT.parse(onlineDateTime);

    }
    catch (ParseException pe)
    {
      doLogAction("ParseException: diskDate: " + diskDate + " onlineDate: " + onlineDate + " pe: " + pe);
    }

    return diskDateD.before(onlineDateD);

  }

  /**
   * The same test as isNewerJar, applied to <TEC_VERSION>_jars.jar and without the logging.
   */
  public static boolean isNewerJars()
  {
    String diskUrl = ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + "_jars.jar";
    String netUrl = "https://" + getAddress("releases", "files.example/releases/") + TecData.TEC_VERSION + "_jars.jar";

    File diskFile;
    String diskFileLastModifiedTec;
    String urlLastModified;
    
        diskFile = new File(diskUrl);
    diskFileLastModifiedTec = "" + diskFile.getTecLastModified();
             urlLastModified = Internet.getLastModified(netUrl);

    String diskDate = diskFileLastModifiedTec.substring(diskFileLastModifiedTec.indexOf("D") + 1, diskFileLastModifiedTec.indexOf("T"));
    String onlineDate = urlLastModified.substring(urlLastModified.indexOf("D") + 1, urlLastModified.indexOf("T"));
    String diskTime = diskFileLastModifiedTec.substring(diskFileLastModifiedTec.indexOf("T") + 1, diskFileLastModifiedTec.indexOf("Z"));
    String onlineTime = urlLastModified.substring(urlLastModified.indexOf("T") + 1, urlLastModified.indexOf("Z"));
    
    String diskDateTime = diskDate + " " + diskTime;
    String onlineDateTime = onlineDate + " " + onlineTime;

    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date diskDateD = null;
    Date onlineDateD = null;

    try
    {
      diskDateD = DATE_FORMAT.parse(diskDateTime);
      onlineDateD = DATE_FORMAT.parse(onlineDateTime);

    }
    catch (ParseException pe)
    {
      doLogAction("ParseException: diskDate: " + diskDate + " onlineDate: " + onlineDate + " pe: " + pe);
    }

    return diskDateD.before(onlineDateD);

  }

  public static void main(String[] args)
  {
    System.out.println("IsNewerJars: " + isNewerJars());
    // The jar check runs after the download, so it compares the fresh local copy with the online
    // one.
    downloadTecJar();
    System.out.println("IsNewer: " + isNewerJar(TecData.TEC_VERSION));
  }
}
