/*
 * Fetches the list of strings for one path through a TLSClient on a separate thread once start is
 * called. The list is stored for getResult, isDone is set, and the listener gets a
 * DataRetrievalEvent carrying the given source object.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.net.TLSClient;

import java.util.List;

public class DataGetterThread extends Thread{
	
	TLSClient client;
	Object src;
	DataRetrievalListener listener;
	String path;
	List<String> result = null;
	boolean done = false;
	
	public DataGetterThread(TLSClient client, String path, Object src, DataRetrievalListener listener, boolean launch) {
		this.client = client;
		this.path = path;
		this.src = src;		
		this.listener = listener;
	}
	
	public List<String> getResult() { return result; }
	public Object getSource() { return src; }
	public boolean isDone() { return done; }
	
	@Override
	public void run() {
		result = client.getAll(path);
		// done is set before the listener is notified, so a listener that checks isDone sees true.
		done = true;
		listener.dataRetrieved(new DataRetrievalEvent(src, result));
	}

}
