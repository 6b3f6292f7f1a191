package ca.bralevo;

import ca.bralevo.apps.deploy.Deploy;

/** One-click pattern for application Deploy which deploys remotely.
*/
public class DeployRemote
{
	public static void main(String[] args)
	{
		Deploy deploy = Deploy.launch(new ProjectPath(DeployRemote.class.getProtectionDomain()));
		// Jars are excluded from this remote commit.
		deploy.setIncludeJars(false);
		deploy.commitRemote();
		deploy.setVisible(false);
		System.exit(0);
	}
}
