package ca.bralevo.apps.filetool;

import ca.bralevo.net.Client;

/**
 * Pulls the host's screen into a RemoteControl window: once a second, and at once after
 * refreshNow. It starts when made; stopRunning ends it.
 */
public class ScreenRefresher extends Thread {
   public static final String SN = ScreenRefresher.class.getSimpleName();
   static final long INTERVAL = 1000;
   RemoteControl rc;
   Client client;
   boolean running = true;
   boolean refresh = false;

   public ScreenRefresher(RemoteControl rc, Client client) {
      super(SN);
      this.rc = rc;
      this.client = client;
      setDaemon(true);
      start();
   }

   @Override
   public void run() {
      while(isRunning()) {
         rc.setImage(client.getServerDesktop());
         synchronized(this) {
            try {
               if(running && !refresh) {
                  wait(INTERVAL);
               }
            } catch(InterruptedException e) {
               running = false;
            }
            refresh = false;
         }
      }
   }

   synchronized boolean isRunning() {
      return running;
   }

   public synchronized void refreshNow() {
      refresh = true;
      notifyAll();
   }

   public synchronized void stopRunning() {
      running = false;
      notifyAll();
   }
}
