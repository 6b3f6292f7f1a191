package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.net.TLSClient;

import java.util.List;

/**
 * Copies the dragged names on their own host into the folder they were dropped on. The caller
 * starts the thread.
 */
public class CopyOnHostDropIn extends Thread {
	FileTool app;
	TextFile log;
	TLSClient client;
	List<String> names;
	String dstDir;

	/**
	 * dstDir is the folder dropped on, ending with the host's separator.
	 */
	public CopyOnHostDropIn(FileTool app, TextFile log, TLSClient client, List<String> names, String dstDir) {
		this.app = app;
		this.log = log;
		this.client = client;
		this.names = names;
		this.dstDir = dstDir;
	}

	@Override
	public void run() {
		for(int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			if(!TecData.isDir(name)) {
				log.add("DropIn: File: " + name + " Dir: " + dstDir);
				client.copyFileToDir(name, dstDir);
			}
			else {
				String dirName = dstDir + new File(name).getDeepestDirectoryName() + client.getFileSeparator();
				log.add("DropIn: Dir: " + name + " To: " + dirName);
				client.copyDirectory(name, dirName);
			}
			app.refreshLast();
		}
	}
}
