/*
 * Background thread that fetches every string for one path from a Client, stores the result, marks
 * itself done and hands the result to a listener. The listener runs on this thread, not on the
 * Swing event thread.
 */
package ca.bralevo.apps._data;

import ca.bralevo.net.Client;

import java.util.List;

public class DataGetterThread extends Thread {

  Client client;
  Object src;
  DataRetrievalListener listener;
  String path;

  public static boolean debug = true;

  List<String> result = null;

  boolean done = false;

  public DataGetterThread(Client client, String path, Object source, DataRetrievalListener listener) {
    this.client = client;
    this.path = path;
    this.src = source;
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
    if (debug) {
      System.out.println("DataGetter: result: " + result);
    }

    // Set before the listener is called, so a listener polling isDone already sees true.
    done = true;

    listener.dataRetrieved(new DataRetrievalEvent(client, result));

  }

}
