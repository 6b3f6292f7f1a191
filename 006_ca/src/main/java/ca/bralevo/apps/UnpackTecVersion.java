/*
 * Unpacks the downloaded <TEC_VERSION>.jar into a given folder. The reader is set up by field
 * initializers, which run before the constructor body calls unpackAll.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;

public class UnpackTecVersion
{
  File       jarFile = new File(ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + ".jar");
  JarReader  reader  = new JarReader(jarFile.getAbsolutePath());
  
  public UnpackTecVersion(String extractDir, boolean all, boolean progress)
  {
    System.out.println("UnpackTecVersion: " + TecData.TEC_VERSION + ": " + extractDir);
    reader.unpackAll(extractDir, all, progress);
  }
  
}
