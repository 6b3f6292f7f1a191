/*
 * Fetches the server desktop image once on a background thread, gives it to the RemoteControl
 * window and asks it to repaint; the constructor starts the thread itself.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.net.Client;

/**
 * Pull new image from server.
 */
public class RefreshThread extends Thread {
  RemoteControl remote;
  Client client;
  
  public RefreshThread(RemoteControl remote,Client client) {
    this.remote = remote;
    this.client = client;
    start();
  }
  @Override
  public void run() {       
    remote.setImage(client.getServerDesktop());
    remote.repaint();
  }
}
