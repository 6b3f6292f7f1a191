/*
 * Finds Deploy.properties in the project's properties directory, prints whether it exists, deletes
 * it, then checks again to show the result.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

public class Deploy_DeleteProperties{

	public static void main(String[] args){
		ProjectPath pp=new ProjectPath(Deploy_DeleteProperties.class.getProtectionDomain());
		System.out.println("Props Path: "+pp.getPropertiesPath());
		String file=pp.getPropertiesPath()+"Deploy.properties";
		System.out.println("Path : "+file+" exists: "+new File(file).exists());
		new File(file).delete(true);
		System.out.println("Path : "+file+" exists: "+new File(file).exists());
	}

}
