/*
 * Starts the launcher in a separate java process. main goes through launchFromJar, which builds
 * the class path for the version's jar in the downloads path and spawns NewLauncher with it.
 * launchFromClassPath does the same from the project path and then ends this JVM.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.lang.java.GetClassPathFor;

public class PrepareToLaunch {
	/**
	 * prep is built first among the statics, before pp and jarsPath are assigned, so instance
	 * initializers must not read those two.
	 */
	public static PrepareToLaunch prep = new PrepareToLaunch();
	static ProjectPath pp = ProjectPath.instance;
	Properties props = new Properties(ProjectPath.getTecPropsPath() + PrepareToLaunch.class.getSimpleName() + ".properties");
	static String jarsPath = ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + "_jars.jar";
	
	public static void main(String[] args) {
		File jars = new File(jarsPath);
		if(!jars.exists()) {
		}
		
		launchFromJar();
	}
	
	public static void launchFromClassPath() {
		System.out.println("classpath");
		String cp = new GetClassPathFor(ProjectPath.getProjectPath()).getResult();
		String cmd = "java -cp " + cp + " ca.bralevo.apps.launcher.NewLauncher";
		SystemTool st = new SystemTool();
		st.spawn(cmd, true);
		Platform.sleep(3000);
		System.exit(0);		
	}
	
	public static void launchFromJar() {
		System.out.println("jar");
		String cp = new GetClassPathFor(ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + ".jar").getResult();
		String cmd = "java -cp " + cp + " ca.bralevo.apps.launcher.NewLauncher";
		SystemTool st = new SystemTool();
		st.spawn(cmd, true);
	}
}
