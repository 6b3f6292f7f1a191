/*
 * Fetches the size of one remote directory on its own thread, which the constructor starts, using
 * a new TLSClient built from the given client's properties. Callers poll isDone and then read
 * getSize.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.net.TLSClient;

public class SizeGetter_Dir extends Thread {
  int       index;

  String    name;

  TLSClient client;

  long      size;

  /**
   * size is written before this volatile flag is set, so a thread that sees done as true also sees
   * the size.
   */
  volatile boolean done = false;

  public SizeGetter_Dir(int index, FileEntry entry, TLSClient client) {
    this.index = index;
    this.name = entry.getName();
    this.client = client;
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

  public void run() {
    TLSClient c2 = new TLSClient(client.getProperties());
    String result = c2.getDirSize(name);
    // A null or FILE_NOT_FOUND reply leaves size at 0 but still marks the getter done.
    if (result != null && !result.equals("FILE_NOT_FOUND")) {
      size = Long.parseLong(result);
    }
    done = true;
  }
}
