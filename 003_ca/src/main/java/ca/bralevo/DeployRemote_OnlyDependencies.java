/*
 * Runs a remote deploy that ships only jars, under the output filename plus _dependencies. It then
 * restores the deploy's previous filename and include flags before hiding it and exiting.
 */
package ca.bralevo;

import ca.bralevo.apps.deploy.Deploy;

/** One-click pattern for application Deploy which deploys jars only (including dependencies).
 */
public class DeployRemote_OnlyDependencies
{
	public static void main(String[] args)
	{
		Deploy deploy = Deploy.launch(new ProjectPath(DeployRemote_OnlyDependencies.class.getProtectionDomain()));
		while(deploy.getOutput() == null) Platform.sleep(125);
		// Reached only after the deploy's output exists, since the new filename is built from it;
		// the original values are saved here so they can be put back after the commit.
		String filenameOrig = deploy.getFilenamePrefix();
		Boolean includeSourcesOrig = deploy.getIncludeSources();
		Boolean includeClassesOrig = deploy.getIncludeClasses();
		Boolean includeJarsOrig = deploy.getIncludeJars();

		deploy.setFilename(deploy.getOutput().getFilename() + "_dependencies");
		deploy.setIncludeSources(false);
		deploy.setIncludeClasses(false);
		deploy.setIncludeJars(true);
		deploy.commitRemote();

		deploy.setFilename(filenameOrig);
		deploy.setIncludeSources(includeSourcesOrig);
		deploy.setIncludeClasses(includeClassesOrig);
		deploy.setIncludeJars(includeJarsOrig);
		
		deploy.setVisible(false);
		System.exit(0);
	}
}
