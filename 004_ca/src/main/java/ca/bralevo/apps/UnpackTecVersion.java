/*
 * Field initializers open a JarReader on the version's jar in the downloads path before the
 * constructor prints the version and the project path.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;

public class UnpackTecVersion {
	File jarFile = new File(ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + ".jar");
	JarReader reader = new JarReader(jarFile.getAbsolutePath());
	public UnpackTecVersion() {
		System.out.println("Unpack: " + TecData.TEC_VERSION + ": " + ProjectPath.getProjectPath());
	}
}
