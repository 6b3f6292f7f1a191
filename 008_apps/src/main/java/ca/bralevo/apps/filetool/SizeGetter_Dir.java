/*
 * A thread that asks the server for the size of one directory entry. It keeps the entry's row
 * index and name so SizeGetterLauncher can match the result back to the table. The thread starts
 * itself in the constructor.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.net.TLSClient;

public class SizeGetter_Dir extends Thread {

	int index;
	String name;
	TLSClient client;
	long size;

	/**
	 * The field is volatile and written last in run, so a reader that sees true also sees the size
	 * written before it.
	 */
	volatile boolean done = false;

	public SizeGetter_Dir(int index, FileEntry entry, TLSClient client) {
		this.index = index;
		name      = entry.getName();
		this.client = client;
		this.start();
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

	public void run() {

		// Each getter opens its own TLSClient from the shared client's properties instead of using
		// the shared client.
		TLSClient c = new TLSClient(client.getProperties());

		String result = c.getDirSize(name);

		// A null reply or FILE_NOT_FOUND leaves size at 0.
		if(result != null && !result.equals("FILE_NOT_FOUND")) {
			size = Long.parseLong(result);
		}
		done = true;
	}
}
