/*
 * Builds a ProjectPath from this class's protection domain, launches Deploy with it, commits
 * locally, hides the Deploy window and exits the JVM.
 */
package ca.bralevo.apps.javalauncher;

import ca.bralevo.ProjectPath;
import ca.bralevo.apps.deploy.Deploy;

public class DeployLocal {
    public static void main(String[] args) {
        ProjectPath path = new ProjectPath(DeployLocal.class.getProtectionDomain());
        Deploy deploy = Deploy.launch(path);
        deploy.commitLocal();
        deploy.setVisible(false);
        System.exit(0);
    }
}
