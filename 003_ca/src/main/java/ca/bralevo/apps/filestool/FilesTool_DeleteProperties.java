package ca.bralevo.apps.filestool;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

//Deletes the FilesTool properties file in the tec props path.
public class FilesTool_DeleteProperties
{

	/**
	 * The path is the tec props root plus "FilesTool.properties", with no subfolder.
	 */
	public static void main(String a[])
	{
		File file = new File(ProjectPath.getTecPropsPath() + "FilesTool.properties");
		file.delete(true);
	}
}
