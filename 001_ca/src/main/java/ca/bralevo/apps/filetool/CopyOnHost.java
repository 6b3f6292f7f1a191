package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.net.TLSClient;

import java.util.List;

public class CopyOnHost extends Thread {
	
	FileTool app;
	TLSClient client;
	TextFile log;
	String srcPath, dstPath;
	List<String> names;
	
	
	/**
	 * The thread is not started here; the caller must call start().
	 */
	public CopyOnHost(FileTool app, TextFile log, TLSClient client, String srcPath, List<String> names, String dstPath) {
		
		this.app = app;
		this.client = client;
		this.log = log;
		
		this.srcPath = srcPath;
		this.names = names;
		this.dstPath = dstPath;
		
	}//CopyOnHost()
	
	
	@Override
	public void run() {
		
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			// When source and destination match, each item is copied to the host's next free name
			// instead of onto itself.
			if (srcPath.equals(dstPath)) {
				if (!TecData.isDir(name)) {
					String nextName = client.getNextFileName(name);
					log.add("Equal: File: " + name + " Next: " + nextName);
					client.copyFileToFile(name, nextName);
				}//if
				else {
					String nextName = client.getNextDirectoryName(name);
					log.add("Equal: Dir: " + name + " Next: " + nextName);
					// The new directory name is passed double-quoted.
					client.copyDirectory(name, StringTool.getDoubleQuoted(nextName));
				}//else
			}//if
			else {
				if (!TecData.isDir(name)) {
					log.add("Unequals: dir: " + dstPath);
					// Otherwise a file goes into dstPath under its own name.
					client.copyFileToDir(name, dstPath);
				}//if
				else {
					// A directory goes under dstPath plus its own name and a separator.
					String more = new File(name).getDeepestDirectoryName() + client.getFileSeparator();
					client.copyDirectory(name, dstPath + more);
				}//else
			}//else
			// Refreshes after every item, not once at the end.
			app.refreshLast();
		}//i
		
	}//run()
	

}//CopyOnHost
