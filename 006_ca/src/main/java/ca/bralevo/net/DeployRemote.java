/*
 * Runs the Deploy app against the shared project path, calls commitRemote on its instance, then
 * ends the process with exit code 0.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.apps.deploy.Deploy;

public class DeployRemote{

  public static void main(String[] args) {
    Deploy.launch(ProjectPath.INSTANCE);
    Deploy.instance.commitRemote();
    System.exit(0);

  }

}
