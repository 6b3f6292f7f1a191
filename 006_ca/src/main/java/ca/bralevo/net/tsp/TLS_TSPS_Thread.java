package ca.bralevo.net.tsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.net.ssl.SSLSocket;

/**
 * One log stream client of a TLS_TSPS: it is sent the server's preamble, then every line the
 * server sends, until the client closes the connection.
 */
public class TLS_TSPS_Thread extends Thread {
   TLS_TSPS tsps;
   SSLSocket socket;
   PrintWriter out;
   boolean open = true;

   public TLS_TSPS_Thread(TLS_TSPS tsps, SSLSocket socket) {
      this.tsps = tsps;
      this.socket = socket;
      setDaemon(true);
   }

   public void err(String s) {
      send(s);
   }

   public void out(String s) {
      send(s);
   }

   /**
    * Sends one line; a failed send closes this client.
    */
   public synchronized void send(String line) {
      if (!open || out == null)
         return;
      out.print(line + "\n");
      out.flush();
      if (out.checkError())
         close();
   }

   synchronized void close() {
      open = false;
      try {
         socket.close();
      } catch (IOException e) {
         // Already closed.
      }
   }

   @Override
   public void run() {
      try {
         synchronized (this) {
            out = new PrintWriter(socket.getOutputStream());
         }
         for (String line : new java.util.ArrayList<String>(tsps.getPreamble()))
            send(line);
         // Nothing is read from the client: this waits for it to close the connection.
         InputStream in = socket.getInputStream();
         while (in.read() != -1)
            ;
      } catch (IOException e) {
         if (tsps.getDebug())
            System.err.println(TLS_TSPS.SN + ": client closed: " + e);
      }
      close();
   }
}
