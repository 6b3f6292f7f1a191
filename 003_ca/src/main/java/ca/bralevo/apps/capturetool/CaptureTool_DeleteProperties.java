/*
 * Deletes the CaptureTool properties file under the project path and prints whether it exists
 * before and after the delete.
 */
package ca.bralevo.apps.capturetool;

import ca.bralevo.ProjectPath;

import java.io.File;

public class CaptureTool_DeleteProperties {

	public static void main(String[] args) {
		String path = ProjectPath.getBralevoPath() + "CaptureTool" + File.separator + "CaptureTool." + "properties";
		System.out.println("Path : " + path + " exists: " + new File(path).exists());
		new File(path).delete();
		System.out.println("Path : " + path + " exists: " + new File(path).exists());

	}

}
