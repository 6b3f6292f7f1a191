/*
 * A thread that fetches one named entry's size through a PKIClient, switching the client to PROD
 * for the call and then restoring its environment. A caller polls isDone and then reads getSize,
 * using getIndex to match the result to its row.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.net.NetData;
import ca.bralevo.net.PKIClient;

public class SizeGetter extends Thread {
  
  int     index;
  String  name;
  PKIClient  client;
  long    size;
  /**
   * Volatile, and written after size, so a thread that sees true also sees the final size.
   */
  volatile boolean  done = false;
  
  public SizeGetter(int  index, FileEntry entry, PKIClient client) {
    this.index = index;
    this.name = entry.getName();
    this.client = client;
    }
  
   public SizeGetter(int  index, String name, PKIClient client) {
    this.index = index;
    this.name = name;
    this.client = client;
    }
 
  public String getEntryName() { return name; }
  
  public int getIndex() { return index; }
  
  public long getSize() { return size; }
  
  public boolean isDone() {
    return done;
    }
  
  @Override
  public void run() {
    // The previous environment is saved so it can be restored after the PROD lookup.
    String  env = client.getEnv();
    client.setEnv(NetData.PROD);
    size = client.getSize(name);
    client.setEnv(env);
    done = true;
    }
  }
