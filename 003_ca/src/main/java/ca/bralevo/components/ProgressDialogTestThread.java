/*
 * Counts 0 to 100 on its own thread, firing a ProgressEvent to every registered listener every 50
 * ms, and exposes a running flag that callers poll to learn when the count is done.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class ProgressDialogTestThread extends Thread {

	List<ProgressListener> listeners = new ArrayList<ProgressListener>();
	boolean running = false;
	
	public void addListener(ProgressListener newListener) {
		// Listeners equal to one already held are ignored, so each gets every event once.
		if (!listeners.contains(newListener))
			listeners.add(newListener);
		System.out.println("Listeners.size: " + listeners.size());
	}
	
	public void fireProgressEvent(ProgressEvent e) {
		for (int cursor = 0; cursor < listeners.size(); cursor++) {
			listeners.get(cursor).progressUpdated(e);
		}
	}
	
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public void run() {
		for (int percent = 0; percent <= 100; percent++) {
			System.out.println("Running(" + percent + "): " + running);
			fireProgressEvent(new ProgressEvent(this, percent));
			Platform.sleep(50);
		}
		running = false;
		System.out.println("Running: " + running);
	}

	@Override
	public void start() {
		// Set before the thread starts so a caller polling isRunning() right after start() does
		// not see false before run() begins.
		running = true;
		super.start();
	}

}
