/*
 * Downloads the dependency bundle <version>_jars.jar over HTTPS into the downloads folder, from
 * the release address kept by Online, with the Validator window as progress listener.
 */
package ca.bralevo.apps;

import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;
import ca.bralevo.Internet;

public class DownloadCurrentJars
{
  public DownloadCurrentJars(String version)
  {
    System.out.println("Downloading: " + version + "_jars.jar");

    Internet.download_HTTPS(Online.getAddress("releases", "files.example/releases/") + version + "_jars.jar", ProjectPath.getDownloadsPath() + version + "_jars.jar", Validator.instance);
  }

  public static void main(String[] args)
  {
    new DownloadCurrentJars(TecData.TEC_VERSION);
  }

}
