/*
 * Keeps a snapshot index per project in the shared Snapshots.properties file, keyed by the project
 * path joined to its directory name with "$TEC$".
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

public class Snapshots
{
  Properties properties = new Properties(ProjectPath.getTecPropsPath()+"Snapshots.properties");
  
  
  public Snapshots()
  {
  }
  
  
  /**
   * Re-reads the file first, so an index written elsewhere is seen, and then looks up the key
   * through getIntOrZero.
   */
  public int getCurrentIndex(ProjectPath projectPath)
  {
    properties.read(false);
    return properties.getIntOrZero(projectPath.getProjectPath()+"$TEC$"+projectPath.getProjectDir());
  }
  
  
  public void makeFor(ProjectPath projectPath)
  {
    projectPath.getProjectPath();
    String projectDir = projectPath.getProjectDir();
    System.out.println("Snapshots.makeSnapshot: Making snapshot for: " + projectDir);
  }
  
  
  public void setCurrentIndex(ProjectPath projectPath, int index)
  {
    properties.set(projectPath.getProjectPath()+"$TEC$"+projectPath.getProjectDir(), index);
  }
}
