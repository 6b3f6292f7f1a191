package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.TecData;

public class TestProjectsHome {
	public static boolean exists() {
		// A backslash separator means Windows; any other separator uses the Unix home.
		if(File.separator.equals("\\")) {
			return new File(TecData.PROJECTS_HOME_WIN).exists();
		}
		else {
			return new File(TecData.PROJECTS_HOME_NIX).exists();
		}
	}
}
