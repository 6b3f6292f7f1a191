package ca.bralevo.apps.launcher;

import ca.bralevo.SystemTool;
import ca.bralevo.lang.java.GetClassPathFor;

/**
 * One target of the Launcher: a main class of a .jar or class path with its arguments, and the
 * process last started for it. Its output is read by the Console made at start, which also sends
 * it to the stream printer.
 */
public class Runtime {
	String target;
	String fqcn;
	String runtimeArgs;
	Process process;
	/**
	 * -1 until a process has been started; afterwards the PID of the last one started.
	 */
	Long pid = -1L;
	boolean selected = false;
	Console console;

	public Runtime(String target, String fqcn, String runtimeArgs) {
		this.target = target;
		this.fqcn = fqcn;
		this.runtimeArgs = runtimeArgs;
	}

	public String getFQCN() {
		return fqcn;
	}

	/**
	 * Same layout as Launcher.getID: target, main class and arguments joined by sep.
	 */
	public String getKey(String sep) {
		return target + sep + fqcn + sep + runtimeArgs;
	}

	public Long getPID() {
		return pid;
	}

	public Process getProcess() {
		return process;
	}

	public String getProjectID() {
		return target;
	}

	public String getRuntimeArgs() {
		return runtimeArgs;
	}

	public String getTarget() {
		return target;
	}

	public boolean isSelected() {
		return selected;
	}

	public void restart() {
		stop();
		start();
	}

	public void setConsoleVisible(boolean visible) {
		if (console != null) {
			console.setVisible(visible);
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Runs "java -cp <class path of target> fqcn args" and opens (hidden) its console.
	 */
	public void start() {
		String command = "java -cp " + new GetClassPathFor(target).getResult() + " " + fqcn + " " + runtimeArgs;
		process = new SystemTool().spawn(command, true);
		pid = process.pid();
		if (console != null) {
			console.destroy();
			console.dispose();
		}
		console = new Console(process, fqcn + "_Console");
		console.setTitle(fqcn + " " + runtimeArgs + " : " + pid);
	}

	/**
	 * Ends the process through its own handle. The PID stays, so the caller can still drop it from
	 * its records.
	 */
	public void stop() {
		if (process != null) {
			process.destroyForcibly();
		}
	}
}
