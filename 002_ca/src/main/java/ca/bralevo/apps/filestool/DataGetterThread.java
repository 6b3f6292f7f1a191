/*
 * Fetches the listing of one path on its own thread, through a client built from the server's
 * client properties file, then hands the lines and the given source object to the listener in one
 * event.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.Properties;
import ca.bralevo.net.PKIClient;

import java.util.List;

public class DataGetterThread extends Thread {
	PKIClient client;
	Object src;
	DataRetrievalListener listener;
	String path;
	List<String> result = null;
	boolean done = false;
	public DataGetterThread(String server, String path, Object src, DataRetrievalListener listener, boolean debug) {
		client = new PKIClient(new Properties(FilesTool.getPropertiesFilenameForClient(server)), debug);
		this.path = path;
		this.src = src;
		this.listener = listener;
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

		// done is set before the listener is called, and the listener runs on this worker thread,
		// not the event thread.
		done = true;
		listener.dataRetrieved(new DataRetrievalEvent(src, result));
	}
}
