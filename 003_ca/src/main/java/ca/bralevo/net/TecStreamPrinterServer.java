/*
 * Runs a line-oriented log sink on TCP port 65535 that echoes each connected client's lines to
 * standard output or standard error. Every listener thread runs run() on this same object, sharing
 * serverSocket and running. Each thread waits in accept and, once it has a client, starts the next
 * listener before reading. So one thread always waits for the next connection while the others
 * serve clients.
 */
package ca.bralevo.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class TecStreamPrinterServer implements Runnable {
    ServerSocket serverSocket;
    BufferedReader in = null;
    /**
     * Set true only once the socket has opened; each client loop keeps reading while it stays
     * true.
     */
    boolean running = false;

    public TecStreamPrinterServer() {
        try {
            serverSocket = new ServerSocket(65535);
            running = true;
            // Started after the socket opens, so the first listener sees a non-null serverSocket.
            newListener();
            System.out.println("Started TSPS on port: 65535");
        } catch (IOException e) {
            System.out.println("TSPS: opening port: 65535 : " + e);
        }
    }

    public static void main(String[] argv) {
        new TecStreamPrinterServer();
    }

    public void newListener() {
        (new Thread(this)).start();
    }

    public void run() {
        Socket clientSocket = null;
        BufferedReader in = null;
        if (serverSocket != null) {
            try {
                clientSocket = serverSocket.accept();

                in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                // Chains the next listener before this thread starts reading, so a new client can
                // connect while this one is served.
                newListener();
            } catch (IOException e) {
                System.err.println("Unable to accept connection: " + e);
                // Replaces the failed listener so the server keeps accepting connections.
                newListener();
                return;
            }
        } else {
            System.out.println("Server socket is null in call to TSPS.run()");
            return;
        }
        while (running) {
            try {
                String nextLine = in.readLine();
                // end of stream: the client has disconnected
                if (nextLine == null) {
                    break;
                }
                // The first five characters select the stream; "ERR: disk full" prints "disk full"
                // to standard error and "OUT: ok" prints "ok" to standard output; shorter lines
                // are dropped.
                if (nextLine.length() >= 5) {
                    String message = nextLine.substring(5);
                    String type = nextLine.substring(0, 5);
                    if (type.equals("ERR: ")) {
                        System.err.println(message);
                    } else {
                        System.out.println(message);
                    }
                }
            } catch (IOException e) {
                break;
            }
        }
    }
}
