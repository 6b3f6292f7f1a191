/*
 * Command-line entry that finds the project from this class's code source, runs Deploy's local
 * commit, hides its window and exits.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.ProjectPath;
import ca.bralevo.apps.deploy.Deploy;

public class DeployLocal {
    public static void main(String[] args) {
        ProjectPath pp = new ProjectPath(DeployLocal.class.getProtectionDomain());
        Deploy deploy = Deploy.launch(pp);
        deploy.commitLocal();
        deploy.setVisible(false);
        System.exit(0);
    }
}
