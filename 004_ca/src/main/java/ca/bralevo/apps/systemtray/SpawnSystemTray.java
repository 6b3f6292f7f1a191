/*
 * Starts the SystemTray class as a separate process. main finds where this class was loaded from
 * and sets runningFromJar when that path has a jar extension, then calls launch with either the
 * jar path or the project root. launch reads that static flag, so it must be set first: SystemTool
 * builds the run command from a Jar in the jar case and from the plain root otherwise, and the
 * joined command is spawned.
 */
package ca.bralevo.apps.systemtray;

import ca.bralevo.File;
import ca.bralevo.Jar;
import ca.bralevo.ProjectPath;
import ca.bralevo.SystemTool;

import java.util.List;

public class SpawnSystemTray
{
	static SystemTool st = new SystemTool();
	static ProjectPath pp = null;
	static boolean runningFromJar = false;
	
	public static void launch(String appRoot)
	{
		System.out.println("SystemTray.launch: " + appRoot);
		List<String> cmd = null;
		
		if(runningFromJar)
		{
			Jar j = new Jar(appRoot);
			cmd = st.getRunCommand(j, "ca.bralevo.apps.systemtray.SystemTray", null);
		}
		else
		{
			cmd = st.getRunCommand(appRoot, "ca.bralevo.apps.systemtray.SystemTray", null);
		}
		
		// The command parts are joined with single spaces and no trailing space, so [java, -cp,
		// lib, Main] becomes "java -cp lib Main".
		String run = ""; 
		for(int i = 0; i < cmd.size(); i++)
		{
			run = run + cmd.get(i);
			if(i < cmd.size() - 1)
			{
				run = run + " ";
			}
		}
		st.spawn(run, true);
	}
	
	public static void main(String[] args)
	{
		String runtimePath = ProjectPath.getRuntimePath(SpawnSystemTray.class.getProtectionDomain());
		System.err.println("Runtime: " + runtimePath);
		File f = new File(runtimePath);
		String ext = f.getExtension();
		if(!ext.equals("jar"))
		{
			pp = new ProjectPath(runtimePath);
		}
		else
		{
			runningFromJar = true;
		}
		
		if(runningFromJar)
		{
			launch(runtimePath);
		}
		else
		{
			launch(ProjectPath.getProjectPath());
		}
	}
}
