/*
 * Computes directory sizes for a file table in the background. run starts one SizeGetter_Dir
 * thread per directory entry and polls them until all finish or stopRunning is called. Each
 * finished size is applied on the Swing event thread to both the FileEntry and the table model.
 * Call start rather than run, because start sets the running flag that the polling loop checks.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class SizeGetterLauncher extends Thread {
	EntriesPanel entriesPanel;
	TLSClient client;
	FileEntriesTable table;
	FileEntriesTableModel model;
	boolean running = false;
	
	public SizeGetterLauncher(EntriesPanel entriesPanel, FileEntriesTable table, TLSClient client) {
		this.entriesPanel = entriesPanel;
		this.client = client;
		this.table = table;
		model = table.getBaseTableModel();
	}
	
	@Override
	public void run() {
// Will collect SizeGetters
		List<SizeGetter_Dir> sizeGetters = new ArrayList<SizeGetter_Dir>();

// Loop thru directories and launch threads to get sizes.
		List<FileEntry> entries = model.getEntries();
		client.getFileSeparator();
		SizeGetter_Dir sizeGetter;
		for (int lcv = 0; lcv < entries.size(); lcv++) {
			FileEntry entry = entries.get(lcv);
			if (entry.isDirectory()) {
				// The getter starts its own thread in its constructor, so all directory sizes are
				// fetched in parallel.
				sizeGetter = new SizeGetter_Dir(entriesPanel, lcv, entry, client);
				sizeGetters.add(sizeGetter);
			}
		}
		
// Gather results
		while ((sizeGetters.size() > 0)&running) {
			SizeGetter_Dir getter;
			// Walking backwards keeps the remaining indices valid when a finished getter is
			// removed.
			for (int lcv = (sizeGetters.size()-1); lcv >= 0; lcv--) {
				getter = sizeGetters.get(lcv);
				if (getter.isDone()&running) {
					int modelIndex = getter.getIndex();
					String entryName = getter.getEntryName();
					// Looked up by name, so a size for an entry that has left the model is
					// dropped; the model row still uses the index captured at launch.
					FileEntry entry = model.getEntryByName(entryName);
					// The table reads the model on the event thread, so the size goes in there.
					long size = getter.getSize();
					if (entry != null) {
						SwingUtilities.invokeLater(() -> {
							entry.setSizeLong(size);
							model.setEntrySize(modelIndex, size);
						});
					}
					sizeGetters.remove(getter);
				}
			}
		}
	}
	
	@Override
	public void start() {
		running = true;
		super.start();
	}
    
    public void stopRunning() {
		running = false;
	}
}
