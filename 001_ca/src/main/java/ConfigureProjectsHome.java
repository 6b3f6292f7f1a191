/*
 * Sets PROJECTS_HOME to ProjectPath.getDocumentsPath() on a Properties object built from the
 * ProjectPath.properties path, then opens that file in notepad.exe, but only when File.separator
 * is a backslash.
 */
import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;

public class ConfigureProjectsHome{
	
	public static void main(String[] args){
		String path=ProjectPath.getTecPropsPath()+"ProjectPath.properties";
		Properties props=new Properties(path);
		props.set("PROJECTS_HOME",ProjectPath.getDocumentsPath());
		if(File.separator.equals("\\")){
			SystemTool tool=new SystemTool();
			tool.spawn("notepad.exe "+path,true);
		}
	}//end of main(String[] args)
	
}//end of class ConfigureProjectsHome
