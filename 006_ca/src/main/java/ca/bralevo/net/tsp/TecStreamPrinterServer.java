/*
 * Prints lines that clients send to a plain socket on TecStreamPrinterData.port. Each run call
 * accepts one client and then starts the next listener, so each connection gets its own thread.
 * Lines with an "ERR: " prefix go to stderr.
 */
package ca.bralevo.net.tsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class TecStreamPrinterServer
implements Runnable
{
	ServerSocket serverSocket;
  boolean running = false;
  
	public TecStreamPrinterServer()
	{
  	try
  	{
    	// If binding fails, the error is only printed, and no listener starts.
    	serverSocket = new ServerSocket(TecStreamPrinterData.port);
    	running = true;
    	newListener();
			System.out.println("Started TSPS on port: " + TecStreamPrinterData.port);
  	}
  	catch (IOException e)
  	{ System.out.println("TSPS: opening port: " + TecStreamPrinterData.port + " : " + e); }
	}
	
	
	public void exit()
	{ System.exit(0); }
	
	
	public static void launch()
	{ new TecStreamPrinterServer(); }
	
	
	public static void main(String args[])
	{ new TecStreamPrinterServer(); }

	
	public void newListener()
	{
		(new Thread(this)).start();
	}


	public void run()
	{
  	Socket client = null;
  	BufferedReader in = null;
  	if (serverSocket != null)
  	{
    	try
    	{
				client = serverSocket.accept();
				in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// The next listener starts after the accept returns; a failed accept starts one too.
				newListener();
    	}
    	catch (IOException e)
    	{ System.err.println("Unable to accept connection: " + e); newListener(); return; }
  	}
  	else
    	{ System.out.println("Server socket is null in call to TSPS.run()"); return; }
    
  	String line;
  	String msg;
  	String type;
  	while (running == true)
  	{
    	try
    	{
      	// Lines under five characters are dropped. "ERR: boom" prints "boom" to stderr, and "OUT:
      	// hi" prints "hi" to stdout.
      	line = in.readLine();
      	if (line != null)
      	{
        	// Lines start with a 5-character type prefix; "ERR: " goes to stderr.
        	if (line.length() >= 5)
        	{
          	type = line.substring(0, 5);
          	msg = line.substring(5);
          	if (type.equals("ERR: ") == true)
            	System.err.println(msg);
          	else
           	System.out.println(msg);
        	}
      	}
      	else
      		break;
    	}
    	catch (IOException e)
    	{
    		// A read error or end of stream ends only this connection's loop.
    		break;
    	}
  	}
	}


	/**
	 * All connection threads share this flag.
	 */
	public void stopRunning()
	{ running = false; }



} // End of TecStreamPrinterServer class.
