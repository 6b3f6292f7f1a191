package ca.bralevo.apps.filetool;

import ca.bralevo.ExceptionHandler;
import ca.bralevo.net.Client;
import ca.bralevo.net.NoTLSConnectionException;

/*
 * Thread that pulls a new image frame from the server.
 * Auto-starts on instantiation.
 */
public class ScreenRefresher_DoesOp_AutoStarts extends Thread {
  public RemoteControl rc;
  public Client client;
  public ScreenRefresher_DoesOp_AutoStarts(RemoteControl rc,Client client) {
    this.rc = rc;
    try {
      // Builds its own Client from the given one instead of using the caller's directly.
      this.client = new Client(client);
    } catch (NoTLSConnectionException ntlse) {
          ExceptionHandler.handle(ScreenRefresher.SN + ".run: No TLS Connection",ntlse);
    }
    start();  // Auto-starts here, must be started once.
  } 
  /**
   * Pulls one frame and ends. A thread can be started only once, so each frame needs a new
   * instance.
   */
  public void run() {
    rc.setImage(client.getServerDesktop());
  }
}
