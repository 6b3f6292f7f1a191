/*
 * Deletes the file named by TecData.TEC_VERSION followed by "_jars.jar" from the downloads path.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;

public class GetTec8Jars_Delete_jarsJar
{
  public static void main(String[] args)
  {
    new File(ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + "_jars.jar").delete(true);
  }
}//class
