package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

public class TestProjectsHome {
	public static boolean exists() {
		// The user's PROJECTS_HOME when one is saved, else TecData's for this platform.
		return new File(ProjectPath.getProjectsHome()).exists();
	}
}
