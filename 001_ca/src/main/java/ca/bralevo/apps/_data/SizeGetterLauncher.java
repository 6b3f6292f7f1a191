/*
 * Fills in directory sizes for one table model. run makes a SizeGetter_Dir for each directory
 * entry along with its row, then polls them. It writes each finished size to the model on the
 * event thread and drops that getter. It stops when none remain or when stopRunning clears
 * running.
 */
package ca.bralevo.apps._data;

import ca.bralevo.FileEntry;
import ca.bralevo.apps._gui.EntriesPanel;
import ca.bralevo.apps._gui.FileEntriesTable;
import ca.bralevo.apps._gui.FileEntriesTableModel;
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
		this.model = table.getBaseTableModel();
	}
	
	public void run() {
		List<SizeGetter_Dir> sizeDAOs = new ArrayList<>();
		List<FileEntry> entries = model.getEntries();
		client.getFileSeparator();
		for(int i=0; i<entries.size(); i++) {
			FileEntry entry = entries.get(i);
			if(entry.isDirectory()) {
				sizeDAOs.add(new SizeGetter_Dir(entriesPanel, i, entry, client));
			}
		}
		while(sizeDAOs.size() > 0 && running) {
			// Walking backwards lets finished getters be removed without skipping the next one.
			for(int i=sizeDAOs.size()-1; i>=0; i--) {
				SizeGetter_Dir sizeDAO = sizeDAOs.get(i);
				if(sizeDAO.isDone() && running) {
					int tableRow = sizeDAO.getIndex();
					String entryName = sizeDAO.getEntryName();
					// The entry is found again by name; if the model no longer holds it, the size
					// is discarded.
					FileEntry fe = model.getEntryByName(entryName);
					if(fe != null) {
						// The table reads the model on the event thread, so the size goes in there.
						SwingUtilities.invokeLater(() -> {
							fe.setSizeLong(sizeDAO.getSize());
							model.setEntrySize(tableRow, sizeDAO.getSize());
						});
					}
					sizeDAOs.remove(sizeDAO);
				}
			}
		}
	}
	public void start() {
		// running must be true before the thread starts, or the loop in run would exit at once.
		running = true;
		super.start();
	}
	public void stopRunning() {
		running = false;
	}

}
