package ca.bralevo.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Forwards lines to a listener on localhost port 65535, each prefixed "OUT: " or "ERR: ". In the
 * process form, a thread drains the child's stdout and stderr.
 */
public class TecStreamPrinterClient extends Thread {
    /**
     * Static, so every instance shares one connection; each new instance replaces it. The readers
     * are each instance's own process's.
     */
    static Socket clientSocket = null;
    static PrintWriter socketOut;
    BufferedReader obr;
    BufferedReader ebr;
    Process process;
    String source;
    boolean running;

    public static void openSocket() {
        try {
            clientSocket = new Socket("localhost", 65535);
            socketOut = new PrintWriter(clientSocket.getOutputStream(), true);
            System.out.println("Connected: " + "localhost" + "@" + 65535);
        } catch (UnknownHostException e) {
            System.err.println("TSPC: Unknown host: " + "localhost" + " : " + e);
            System.exit(1);
        } catch (IOException e) {
            System.err.println("TSPC: getting connection: " + e);
            System.exit(1);
        }
    }

    /**
     * Connects but starts no thread; output goes only through out, err and the branded methods.
     */
    public TecStreamPrinterClient(String source) {
        running = false;
        this.source = source;
        openSocket();
    }

    public TecStreamPrinterClient(Process process, String source) {
        running = false;
        this.process = process;
        this.source = source;
        obr = new BufferedReader(new InputStreamReader(process.getInputStream()));
        ebr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        openSocket();
        this.start();
    }

    public void brandedErr(String error) {
        socketOut.println("ERR: " + source + ": " + error);
    }

    public void brandedOut(String output) {
        socketOut.println("OUT: " + source + ": " + output);
    }

    public void err(String error) {
        socketOut.println("ERR: " + error);
    }

    public Process getProcess() {
        return process;
    }

    public void out(String output) {
        socketOut.println("OUT: " + output);
    }

    public void run() {
        String thisLine = "";
        // A second thread drains stderr while stdout is read to its end, and this repeats until
        // the process is no longer alive.
        new Thread() {
            public void run() {
                String errLine;
                try {
                    while((errLine = ebr.readLine()) != null)
                        socketOut.println("ERR: " + errLine);
                } catch (IOException e) {
                    System.out.println("TecStreamPrinterClient.run: reading: ebr: " + e);
                }
            }
        }.start();
        while(running) {
            try {
                while((thisLine = obr.readLine()) != null)
                    socketOut.println("OUT: " + thisLine);
            } catch (IOException e) {
                System.out.println("TecStreamPrinterClient.run: reading: obr: " + e);
            }
            running = process.isAlive();
        }
    }

    public void start() {
        // Set before the thread starts so run enters its loop.
        running = true;
        super.start();
    }

    public void stopRunning() {
        running = false;
    }
}
