/*
 * Fetches the list for one path on its own thread, keeps it for getResult, sets done, then passes
 * the client and the list to the listener.
 */
package ca.bralevo.apps._data;

import ca.bralevo.net.TLSClient;

import java.util.List;

public class DataGetterThread extends Thread {
	TLSClient client;
	Object src;
	DataRetrievalListener listener;
	String path;
	boolean debug = false;
	List<String> result = null;
	boolean done = false;
	
	public DataGetterThread(TLSClient client, String path, Object src, DataRetrievalListener listener, boolean debug) {
		this.client = client;
		this.path = path;
		this.src = src;
		this.listener = listener;
		this.debug = debug;
	}
	public List<String> getResult() {
		return result;
	}
	public Object getSource() {
		return src;
	}
	public boolean isDone() {
		return done;
	}
	public void run() {
		result = client.getAll(path);
		if(debug)System.out.println("DataGetter: result: " + result);
		// done is set before the listener runs, so a listener that polls isDone already sees true.
		done = true;
		listener.dataRetrieved(new DataRetrievalEvent(client, result));
	}
	
}
