/*
 * Opens the Deploy application for the project path derived from this class's code source.
 */
package ca.bralevo;

import ca.bralevo.apps.deploy.Deploy;

public class DeployShortcut
{
	public static void main(String[] args)
	{
		Deploy.launch(new ProjectPath(DeployShortcut.class.getProtectionDomain()));
	}
}
