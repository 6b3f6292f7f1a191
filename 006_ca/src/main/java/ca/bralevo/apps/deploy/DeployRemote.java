/*
 * Launches Deploy for the current project path, runs its remote commit step, then exits the JVM.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.ProjectPath;

/**
 * <p>Title: DeployRemote</p>
 */

public class DeployRemote {
  public static void main(String[] args) {
    Deploy.launch(ProjectPath.INSTANCE);
    Deploy.instance.commitRemote();
    System.exit(0);
  }
}
