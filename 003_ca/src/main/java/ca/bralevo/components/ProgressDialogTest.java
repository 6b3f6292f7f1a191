/*
 * Shows a ProgressBarDialog and drives it from a ProgressDialogTestThread. This frame listens for
 * progress events and pushes each percent into the dialog, while the constructor polls until the
 * thread ends, waits half a second and exits.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;

import javax.swing.JFrame;

public class ProgressDialogTest extends JFrame implements ProgressListener {

	ProgressBarDialog dialog;
	ProgressDialogTestThread thread = new ProgressDialogTestThread();
	
	public ProgressDialogTest() {
		dialog = new ProgressBarDialog(this);
		dialog.setVisible(true);
		dialog.setTitle("Test");
		thread.addListener(this);
		thread.start();
		while (thread.isRunning())
			Platform.sleep(50);
		Platform.sleep(500);
		dialog.setVisible(false);
		System.exit(0);
	}
	
	public static void main(String[] args) {
		new ProgressDialogTest();
	}

	@Override
	public void progressUpdated(ProgressEvent e) {
		// Runs on the worker thread that fires the event.
		dialog.setPercent(e.getPercent());
	}

}
