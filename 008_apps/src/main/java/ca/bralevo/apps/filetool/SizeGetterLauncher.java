/*
 * Fills in directory sizes for a file table in the background. run starts one SizeGetter_Dir per
 * directory entry in the model, then polls them. For each getter that has finished, the size is
 * posted to the event thread for the entry found by name, and the getter is dropped from the list.
 * Polling ends when the list is empty or stopRunning clears the running flag; start sets that flag
 * before the thread begins.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class SizeGetterLauncher extends Thread {

	FileEntriesTable table;
	FileEntriesTableModel model;
	TLSClient client;
	boolean running = false;

	public SizeGetterLauncher(FileEntriesTable table, TLSClient client) {
		this.client = client;
		this.table = table;
		model = table.getBaseTableModel();
	}

	public void run() {
		SizeGetter_Dir sgd;
		List<SizeGetter_Dir> dirs = new ArrayList<SizeGetter_Dir>();

		List<FileEntry> entries = model.getEntries();
		FileEntry entry;

		String separator = client.getFileSeparator();

		for(int i=0; i<entries.size(); i++) {
			entry = entries.get(i);
			if(entry.isDirectory()) {
				// Constructing a SizeGetter_Dir already starts its thread, so all directory
				// queries run at the same time.
				sgd = new SizeGetter_Dir(i, entry, client);
				dirs.add(sgd);
			}
		}

		int index;
		String name;
		FileEntry fe;
		long size;
		// poll the size getters until all have finished or we are stopped
		while(dirs.size() > 0 && running) {
			// Walking backwards lets finished getters be removed without shifting the indexes
			// still to be visited.
			for(int i=dirs.size()-1; i>=0; i--) {
				sgd = dirs.get(i);
				if(sgd.isDone() && running) {
					index = sgd.getIndex();
					name = sgd.getEntryName();
					fe = model.getEntryByName(name);
					// The table reads the model on the event thread, so the size goes in there.
					FileEntry sized = fe;
					int row = index;
					long rowSize = sgd.getSize();
					// When the name is no longer in the model, no update is posted, but the getter
					// is still removed.
					if(fe != null) {
						SwingUtilities.invokeLater(() -> {
							sized.setSize(rowSize);
							model.setEntrySize(row, rowSize);
						});
					}
					dirs.remove(sgd);
				}
			}
		}
	}

	public void start() {
		running = true;
		super.start();
	}

	public void stopRunning() {
		running = false;
	}
}
