/*
 * A thread that polls one Runtime's process every 250 ms and, once the process is no longer alive,
 * calls processEnded on each registered listener and stops. The loop runs only while running is
 * true, which start sets and stopRunning clears.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Platform;
import ca.bralevo.TecData;
import ca.bralevo.net.TecStreamPrinterClient;

import java.util.ArrayList;
import java.util.List;

public class ProcessWatcher extends Thread {
	TecStreamPrinterClient tspc = TecData.tspc;
	List<ProcessListener> listeners = new ArrayList<>();
	Runtime runtime;
	boolean running = false;
	public static boolean debug = false;
	
	public ProcessWatcher(Runtime runtime) {
		this.runtime = runtime;
	}
	
	public void addProcessListener(ProcessListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public Runtime getRuntime() {
		return runtime;
	}
	
	public void removeProcessListener(ProcessListener listener) {
		listeners.remove(listener);
	}
	
	public void run() {
		while (running) {
			if (debug) {
				tspc.out("Checking process: " + runtime.getProcess().isAlive());
			}
			if (!runtime.getProcess().isAlive()) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).processEnded(runtime);
				}
				running = false;
			} else {
				Platform.sleep(250);
			}
		}
	}
	
	public void start() {
		// Set before super.start, so that run does not see the flag as false and return at once.
		running = true;
		super.start();
	}
	

	public void stopRunning() {
		running = false;
	}

	
}
