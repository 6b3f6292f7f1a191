/*
 * A thread that ends one process: it forcibly destroys the given Process, or, when that is null,
 * kills the process by its PID through Platform.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Platform;
import ca.bralevo.TecData;
import ca.bralevo.net.TecStreamPrinterClient;

public class StopProcessThread extends Thread {
	TecStreamPrinterClient tspc = TecData.tspc;
	Process process;
	Long pid;

	public StopProcessThread(Process process, Long pid) {
		this.process = process;
		this.pid = pid;
	}

	/**
	 * Test method.
	 */
	public static void main(String[] args) {
		StopProcessThread spt = new StopProcessThread(null, 763300L);
	}

	@Override
	public void run() {
		tspc.out("StopProcessThread: PID: " + pid);
		// A held Process is preferred; the PID is used only when no Process object was given.
		if (process != null) {
			process.destroyForcibly();
		} else {
			Platform.killProcess(pid);
		}

	}
}
