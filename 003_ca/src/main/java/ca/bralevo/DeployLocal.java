package ca.bralevo;

import ca.bralevo.apps.deploy.Deploy;

/** One-click pattern for application Deploy which deploys locally.
*/
public class DeployLocal
{
	public static void main(String[] args)
	{
		// Launches the Deploy app for this project and commits locally, then exits.
		Deploy deploy = Deploy.launch(new ProjectPath(DeployLocal.class.getProtectionDomain()));
		deploy.commitLocal();
		deploy.setVisible(false);
		System.exit(0);
	}
}
