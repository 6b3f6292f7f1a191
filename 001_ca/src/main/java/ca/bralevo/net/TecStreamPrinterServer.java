/*
 * Listens on port 65535 and echoes each text line a client sends: after the first five characters
 * are removed, lines tagged "ERR: " go to standard error and the rest to standard output. Every
 * accepted connection gets its own thread, which starts a new listener thread before reading, so
 * several clients can be served at once.
 */
package ca.bralevo.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TecStreamPrinterServer
 * Port: 65535
 */
public class TecStreamPrinterServer implements Runnable {

   ServerSocket serverSocket;
   /**
    * Set true only after the port is bound; if binding fails no listener starts and serverSocket
    * stays null.
    */
   boolean running = false;
   
   public TecStreamPrinterServer() {
      try {
         int port = 65535;
         serverSocket = new ServerSocket(port);
         running = true;
         newListener();
         System.out.println("Started TSPS on port: " + port);
      } catch (IOException e) {
         System.out.println("TSPS: opening port: " + 65535 + " : " + e);
      }
   }

   public static void main(String[] args) {
      TecStreamPrinterServer tsps = new TecStreamPrinterServer();
   }

   public void newListener() {
      (new Thread(this)).start();
   }

   @Override
   public void run() {
      BufferedReader in = null;
      if (serverSocket != null) {
         try {
            Socket clientSocket = serverSocket.accept();
            in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
	    // Each accepted client starts another listener for the next one; each thread reads its
	    // own client until that client closes.
	    newListener();
         } catch (IOException e) {
            System.err.println("Unable to accept connection: " + e);
            // A failed accept still starts a replacement listener, so the server keeps accepting.
            newListener();
            return;
         }
      } else {
         System.out.println("Server socket is null in call to TSPS.run()");
         return;
      }

      while(running) {
         // Receive
         try {
            String in_str = in.readLine();
            // Null means the client closed its stream, which ends this thread.
            if (in_str == null) {
               break;
            }
            // Lines shorter than the five-character tag are dropped; "ERR: disk full" prints "disk
            // full" to standard error, while "INFO:x" prints "x" to standard output.
            if (in_str.length() < 5) {
               continue;
            }
            String control = in_str.substring(0, 5);
            String data = in_str.substring(5);
            boolean isError = control.equals("ERR: ");

            if (isError) {
               System.err.println(data);
            } else {
               System.out.println(data);
            }
         } catch (IOException e) {
            break;
         }
      }
   }

   /**
    * Loops see the cleared flag only before their next read, so a thread blocked in readLine or
    * accept keeps waiting.
    */
   public void stopRunning() {
      running = false;
   }
}
