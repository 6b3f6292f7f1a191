/*
 * Manual demo that shows a ProgressDialog, starts a ProgressDialogTestThread with this frame as
 * its listener, then updates the dialog title with a counter every 50 ms until the thread stops.
 * It then waits half a second, hides the dialog and exits. Listener callbacks pass percentages to
 * the dialog.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.components.event.ProgressListener;

import javax.swing.JFrame;

public class ProgressDialogTest extends JFrame implements ProgressListener{
	
	ProgressDialog dialog;
	
	ProgressDialogTestThread thread = new ProgressDialogTestThread();
	
	public ProgressDialogTest() {
		dialog = new ProgressDialog(this);
		dialog.setVisible(true);
		
		thread.addListener(this);
		thread.start();
		
		int count = 0;
		// This loop blocks the constructor on the caller's thread, so main never gets the new
		// object back.
		while(thread.isRunning()) {
			dialog.setTitle("PDTest: Testing: " + count);
			Platform.sleep(50);
			count++;
		}
		Platform.sleep(500);
		dialog.setVisible(false);
		// Ends the JVM here, so the constructor never returns.
		System.exit(0);
	}
	
	public static void main(String args[]) {
		new ProgressDialogTest();
	}

	@Override
	public void addItem(String name) {
		
	}

	@Override
	public void setJob(String jobTitle) {
		
	}

	@Override
	public void setItem(String itemTitle) {
		
	}

	@Override
	public void update(int jobMax, int jobPercent) {
		dialog.setPercent(jobPercent);
	}

	@Override
	public void updateJob(int jobPercent) {
		
	}

	@Override
	public void updateItem(int itemPercent) {
		dialog.setPercent(itemPercent);
	}

	@Override
	public void update(String itemTitle, int progressNum, int progressMax) {
		dialog.setTitle(itemTitle);
		update(progressNum, progressMax);
	}
}
