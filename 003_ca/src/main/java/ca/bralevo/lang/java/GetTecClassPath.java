/*
 * Picks one class path location: a jar in Downloads, then a projects home folder, and otherwise a
 * documents folder.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

/**
 * First priority: $HOME/Downloads/tec8.jar
 * Second priority: $PROJECT_HOME/tec8
 * Last resort: Document home: $DOCS_HOME/tec8
 *
 */
public class GetTecClassPath {

	String result;
	
	public GetTecClassPath() {
		// Folder results end with a separator; the jar result does not.
		result = ProjectPath.getDocumentsPath() + "tec8" + File.separator;
		File dl = new File(ProjectPath.getDownloadsPath() + "tec8.jar");
		if (dl.exists()) {
			result = ProjectPath.getDownloadsPath() + "tec8.jar"; 
		} else {
			dl = new File(ProjectPath.getProjectsHome() + "tec8");
			if (dl.exists()) {
				result = ProjectPath.getProjectsHome() + "tec8" + File.separator;
			}
		}
	}
	
	public String getResult() {
		return result;
	}
	
}
