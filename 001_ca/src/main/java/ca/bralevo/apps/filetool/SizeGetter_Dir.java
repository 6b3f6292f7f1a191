/*
 * A background thread that asks the server for one directory's total size. It starts in its own
 * constructor, calls getDirSize on a new TLSClient built from the shared client's properties, then
 * sets done. Callers poll isDone before reading getSize.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.net.TLSClient;

public class SizeGetter_Dir extends Thread {
	EntriesPanel entriesPanel;
	int index;
	String name;
	TLSClient client;
	long size;
	/**
	 * Volatile and written after size, so a caller that sees true also sees the final size.
	 */
	volatile boolean done = false;

	public SizeGetter_Dir(EntriesPanel entriesPanel, int index, FileEntry entry, TLSClient client) {
		this.entriesPanel = entriesPanel;
		this.index = index;
		this.name = entry.getName();
		this.client = client;
		// Because the thread starts here, callers must not call start again; Thread rejects that
		// with IllegalThreadStateException.
		start();
	}
	
	public String getEntryName() {
		return name;
	}
	
	public int getIndex() {
		return index;
	}
	
	public long getSize() {
		return size;
	}
	
	public boolean isDone() {
		return done;
	}
	
	@Override
	public void run() {
// Make local clone of client.
		TLSClient localClient = new TLSClient(client.getProperties());
		String resultString = localClient.getDirSize(name);
		if(entriesPanel.debugGetSizes)System.out.println("SizeGetter_Dir.run: result: "+resultString);
		// A null result or FILE_NOT_FOUND leaves size at 0.
		if ((resultString != null)&&!resultString.equals("FILE_NOT_FOUND")) {
			size = Long.parseLong(resultString);
		}
		done = true;
	}
}
