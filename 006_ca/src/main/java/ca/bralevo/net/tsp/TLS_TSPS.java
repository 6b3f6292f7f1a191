/*
 * Runs a TLS server on the configured remote port plus one. It accepts clients and wraps each one
 * in a TLS_TSPS_Thread, then relays err, out and send calls to every accepted client. The
 * constructor gets the password, loads the keystore, builds a server socket factory and wipes the
 * password. start opens the server socket and runs the accept loop on a new thread. serverSocket
 * and port are static, so every instance shares them.
 */
package ca.bralevo.net.tsp;

import ca.bralevo.ExceptionHandler;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.net.Internet;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.SecurityTool;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.BindException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

public class TLS_TSPS
implements Runnable
{
	public static final String SN = TLS_TSPS.class.getSimpleName();
	public TLS_TSPS instance;
	public Properties properties;
	/**
	 * Created only while null, so a later instance reuses the socket that is already open.
	 */
	static SSLServerSocket serverSocket = null;
	/**
	 * setPort changes this for all instances, but only affects a server socket created after the
	 * change.
	 */
	public static int port;
	KeyStore keyStore = null;
	char[] keyStorePass;
	KeyStore trustStore = null;
	PrintWriter out = null;
	/**
	 * Starts true, so run accepts connections as soon as it is called.
	 */
	boolean running = true;
	boolean debug = false;
	/**
	 * One entry is added for each accepted connection.
	 */
	List<TLS_TSPS_Thread> threads = new ArrayList<TLS_TSPS_Thread>();
	List<String> preamble;
	SSLContext sslContext;
	KeyManagerFactory keyMgrFact;
	SSLServerSocketFactory fact;
	
	public TLS_TSPS(Properties p, List<String> pre)
	{
		instance = this;
		properties = p;
		preamble = pre;
		
	  port = p.getInt(PKIData.REMOTE_PORT);
		// A REMOTE_PORT of 9000 makes the server listen on 9001, matching TLS_TSPC.
		port++;
		
		String pass = p.get(PKIData.REMOTE_KEYSTORE_PASSWORD);
		// An empty value, as net.Server leaves after a secure start, asks the user too.
		if (pass != null && !pass.isEmpty())
		{
			if (pass.toLowerCase().equals("prompt"))
				keyStorePass = Platform.requestPassword(null, "Enter " + SN + " keystore password...");
			else
				keyStorePass = pass.toCharArray();
		}
		else
			keyStorePass = Platform.requestPassword(null, "Enter " + SN + " keystore password...");
		String keystorePath = ProjectPath.getActual(p.get(PKIData.REMOTE_KEYSTORE));
		try
		{
			keyStore = SecurityTool.openKeyStore("JKS", keystorePath, keyStorePass);
			sslContext = SSLContext.getInstance("TLS", "BCJSSE");
			keyMgrFact = KeyManagerFactory.getInstance("PKIX", "BCJSSE");
			// The wipe must come after this init, because init needs the password to unlock the
			// keys; once the constructor ends, the array holds only NUL characters.
			keyMgrFact.init(keyStore, keyStorePass);
			for (int i = 0; i < keyStorePass.length; i++)
				keyStorePass[i] = '\0';
			sslContext.init(keyMgrFact.getKeyManagers(), null, null);  // Leave TrustManagers null, not a Client.
			fact = sslContext.getServerSocketFactory();
		}
		catch (Exception e)
		{	
			// The handled exception's text is added to the caller's preamble list before the
			// process exits.
			pre.add(ExceptionHandler.handle(TLS_TSPS.class.getSimpleName(), e));
			System.out.println(SN + "(): No Keystore: " + p.get(PKIData.REMOTE_KEYSTORE));
			System.out.println(SN + "(): properties: " + p.getFilename());
			System.out.println(SN + "(): Exiting.");
			System.exit(0);
		}
		// The truststore must also open, or the check below ends the process.
		trustStore = SecurityTool.openTrustStore("JKS", ProjectPath.getActual(p.get(PKIData.REMOTE_TRUSTSTORE)));
		if ((keyStore == null) || (trustStore == null))
		{
			System.out.println(SN + "(): Unable to open keyStore or trustStore. Cannot continue.");
			System.out.println(SN + "(): Verify setup and re-run: " + p.getFilename());
			System.exit(0);
		}		
	} // end of constructor.
	
	
	/**
	 * err, out and both send methods are synchronized on this server, so their relays to client
	 * threads do not interleave with one another.
	 */
	public synchronized void err(String s)
	{
		for (int i = 0; i < threads.size(); i++)
			threads.get(i).err(s);
	}

	
	public boolean getDebug()
	{ return debug; }

	
	public String getLanIP()
	{ return Internet.getLanIP(); }
	
	
	public List<String> getPreamble()
	{ return preamble; }
	
	
	public String getWanIP()
	{ return Internet.getWanIP(); }


	public void openServerSocket()
	{
		if (serverSocket == null)
		{
			try
			{ serverSocket = (SSLServerSocket)fact.createServerSocket(port); }
			catch (Exception e)
			{ 
				// A BindException is reported and serverSocket stays null; any other error ends
				// the process.
				if (e instanceof BindException)
					ExceptionHandler.handle(SN + ".openServerSocket", e);
				else
				{
					ExceptionHandler.handle(SN + ".openServerSocket", e);
					System.exit(0);
				}
			}
		}
		else
			System.out.println("==========> " + SN + ".openServerSocket: already constructed.");
	}

	
	public synchronized void out(String s)
	{
		for (int i = 0; i < threads.size(); i++)
			threads.get(i).out(s);
	}

	
	public void run()
	{
		SSLSocket clientSocket = null;
		
		// run opens the socket itself when start was bypassed, and returns if binding fails.
		if (serverSocket == null)
		{
			openServerSocket();
			if (serverSocket == null)
				return;
		}
		while (running == true)
		{
			try
			{
				// Blocks until a client connects; the client's thread is started before it is
				// added to threads.
				clientSocket = (SSLSocket)serverSocket.accept();
				TLS_TSPS_Thread tspst = new TLS_TSPS_Thread(this, clientSocket);
				tspst.start();
				threads.add(tspst);
			}
			catch (IOException e)
			{ System.err.println("Unable to accept connection: " + e); }
		}
	}


	public synchronized void send()
	{
		// Sends an empty line to every client.
		String line = "";
		for (int i = 0; i < threads.size(); i++)
			threads.get(i).send(line);
	}


	public synchronized void send(String line)
	{
		for (int i = 0; i < threads.size(); i++)
			threads.get(i).send(line);
	}


	public void setDebug(boolean b)
	{ debug = b; }

	
	public void setPort(int p)
	{ port = p; }


	public void start()
	{
		openServerSocket();
		// Returns without starting the server thread if binding failed.
		if (serverSocket == null)
			return;
		// Runs the accept loop on a new thread so that start returns at once.
		new Thread(this).start();
		System.out.println("Started " + SN + " on port: " + port);
	}


	/**
	 * The loop sees this only after the blocking accept returns.
	 */
	public void stopRunning()
	{ running = false; }


	/**
	 * Relays through send, the same as writeErr, and is not synchronized.
	 */
	public void write(String s)
	{
		for (int i = 0; i < threads.size(); i++)
			threads.get(i).send(s);
	}


	public void writeErr(String s)
	{
		for (int i = 0; i < threads.size(); i++)
			threads.get(i).send(s);
	}

	
} // End of TLS_TSPS class.
