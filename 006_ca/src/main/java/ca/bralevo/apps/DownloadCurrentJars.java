package ca.bralevo.apps;

import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;
import ca.bralevo.net.Internet;

public class DownloadCurrentJars
{
  public DownloadCurrentJars(String version)
  {
    System.out.println("Downloading: " + version + "_jars.jar");

    Internet.download_HTTPS("files.example/releases/" + version + "_jars.jar", ProjectPath.getDownloadsPath() + version + "_jars.jar");
  }

  public static void main(String[] args)
  {
    new DownloadCurrentJars(TecData.TEC_VERSION);
  }

}
