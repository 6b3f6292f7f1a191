/*
 * Runs a remote deploy with jars included, under the output filename plus _with_dependencies,
 * leaving the sources and classes flags as they are. It then restores the previous filename and
 * jar flag and exits.
 */
package ca.bralevo;

import ca.bralevo.apps.deploy.Deploy;

/** One-click pattern for application Deploy which deploys jars (including dependencies).
 */
public class DeployRemote_WithDependencies
{
	public static void main(String[] args)
	{
		Deploy deploy = Deploy.launch(new ProjectPath(DeployRemote_WithDependencies.class.getProtectionDomain()));
		while(deploy.getOutput() == null) Platform.sleep(125);
		String filenameOrig = deploy.getFilenamePrefix();
		Boolean includeJarsOrig = deploy.getIncludeJars();
		
		deploy.setFilename(deploy.getOutput().getFilename() + "_with_dependencies");
		deploy.setIncludeJars(true);
		deploy.commitRemote();
		
		deploy.setFilename(filenameOrig);
		deploy.setIncludeJars(includeJarsOrig);
		
		deploy.setVisible(false);
		System.exit(0);
	}
}
