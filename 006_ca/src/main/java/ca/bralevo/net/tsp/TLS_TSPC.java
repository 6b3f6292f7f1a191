/*
 * Connects as a TLS client to the remote host from the properties, at the configured remote port
 * plus one, and passes each line the server sends to the registered listeners. The constructor
 * does all the setup: it gets the keystore password, opens the JKS keystore and truststore, builds
 * a BCJSSE TLS context and opens the socket. start then runs the read loop on this thread. The
 * static reader obr is shared between openSocket, which sets it, and run, which reads from it.
 */
package ca.bralevo.net.tsp;

import ca.bralevo.EnvData;
import ca.bralevo.ExceptionHandler;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.SecurityTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TLS_TSPC
extends Thread
{
	/**
	 * Used as the prefix of every diagnostic message.
	 */
	public static final String SN = TLS_TSPC.class.getSimpleName();
	Properties properties;
	/**
	 * Holds the configured remote port plus one, not the raw property value.
	 */
	public int port;

	public String hostname;
	KeyStore keyStore;
	char[] keyStorePass;
	KeyStore trustStore;
	SSLSocket socket = null;
	/**
	 * Static, so every instance shares the reader from the most recent successful openSocket.
	 */
	static BufferedReader obr;
	public boolean debug = false;
	/**
	 * Set by start; cleared by stopRunning, by end of stream or by a read error. run loops while
	 * it is true.
	 */
	public boolean running = false;
	public boolean print = true;
	/**
	 * Listeners are called in the order they were added.
	 */
	List<TSPCListener> tspcListeners = new ArrayList<TSPCListener>();

	SSLContext sslContext;
	KeyManagerFactory keyMgrFact;
	TrustManagerFactory trustMgrFact;
	SSLSocketFactory fact;
	
	public TLS_TSPC(Properties p)
	{
		properties = p;
		port = p.getInt(PKIData.REMOTE_PORT);
		// The offset matches TLS_TSPS, so the two pair up: a REMOTE_PORT of 9000 connects to 9001.
		port++;
		System.out.println("Port: " + port);
		
		hostname = p.get(PKIData.REMOTE_HOST);
		String pass = p.get(PKIData.REMOTE_KEYSTORE_PASSWORD);
		// A missing value, or the word "prompt" in any letter case, asks the user; any other value
		// is used as the password directly.
		if (pass != null)
		{
			if (pass.toLowerCase().equals("prompt"))
				keyStorePass = Platform.requestPassword(null, "Enter the TLS_TSPC keystore password for: " + hostname);
			else
				keyStorePass = pass.toCharArray();
		}
		else
			keyStorePass = Platform.requestPassword(null, "Enter the TLS_TSPC keystore password for: " + hostname);
		
		String keystorePath = null;
		try
		{
			keystorePath = ProjectPath.getActual(p.get(PKIData.REMOTE_KEYSTORE));
			keyStore = SecurityTool.openKeyStore("JKS", keystorePath, keyStorePass);
		}
		catch (UnrecoverableKeyException err)
		{
			// A key that cannot be recovered ends the process with status 0.
			System.out.println(SN + "(): Unrecoverable Key.");
			System.out.println(SN + "(): properties: " + p.getFilename());
			System.out.println(SN + "(): Keystore missing. Exiting.");
			System.exit(0);
		}
		catch (Exception e)
		{ ExceptionHandler.handle(SN + "()", "attempting to get keystore", e, true); }

		// A missing truststore property leaves trustStore null, and the check below then ends the
		// process.
		String truststorePath = ProjectPath.getActual(p.get(PKIData.REMOTE_TRUSTSTORE));
		if (truststorePath != null)
			trustStore = SecurityTool.openTrustStore("JKS", truststorePath);

		// Either store being null exits here, so the TLS setup that follows can assume both stores
		// are present.
		if ((keyStore == null) || (trustStore == null))
		{
			System.out.println(SN + "(): Unable to open keyStore or trustStore. Cannot continue.");
			System.out.println(SN + "(): Keystore: " + keyStore + " Path: " + keystorePath);
			System.out.println(SN + "(): Truststore: " + trustStore + " Path: " + truststorePath);
			System.out.println(SN + "(): Verify setup and re-run: " + p.getFilename());
			System.exit(0);
		}
		
		try
		{
			sslContext = SSLContext.getInstance("TLS", "BCJSSE");
			keyMgrFact = KeyManagerFactory.getInstance("PKIX", "BCJSSE");
			// The keystore password is also used as the password of the keys inside it.
			keyMgrFact.init(keyStore, keyStorePass);
			trustMgrFact  = TrustManagerFactory.getInstance("PKIX", "BCJSSE");
			trustMgrFact.init(trustStore);
			// A null SecureRandom lets the context use its default source of randomness.
			sslContext.init(keyMgrFact.getKeyManagers(), trustMgrFact.getTrustManagers(), null);
			fact = sslContext.getSocketFactory();
		}
		catch (Exception e)
		{ ExceptionHandler.handle(SN + "()", e); }
		
		// The connection is made during construction, before start is called.
		openSocket();
	}

	
	public void addTSPCListener(TSPCListener l)
	{
		// Adding a listener that is already registered does nothing.
		if (tspcListeners.contains(l) == false)
			tspcListeners.add(l);
	}

	
	public void erasePassword()
	{
		// Overwrites the password in place, so keyStorePass holds only NUL characters afterwards.
		for (int i = 0; i < keyStorePass.length; i++)
			keyStorePass[i] = '\0';
	}
	
	
	public final String getHostName()
	{ return hostname; }

	
  public Properties getProperties()
  { return properties; }
  

  public String getRemoteHost()
  { return properties.get(PKIData.REMOTE_HOST); }
  
  
	/**
	 * Marks the properties as DEV before connecting, then starts reading.
	 */
	public static void launch(Properties p)
	{
		// ENV is set to DEV before the constructor reads the properties and connects.
		p.set(EnvData.ENV, EnvData.DEV);
		new TLS_TSPC(p).start();
	}
	
	
	public static void main(String args[])
	{
		Properties p = new Properties(ProjectPath.getTecPropsPath() + "Client.properties");
		
		new TLS_TSPC(p).start();
	}
    
  
	public void openSocket()
	{
		try
		{
			// Connects to REMOTE_HOST at the incremented port; JSSE runs the TLS handshake on the
			// first read.
			socket = (SSLSocket)fact.createSocket(properties.get(PKIData.REMOTE_HOST), port);
			obr = new BufferedReader( new InputStreamReader(socket.getInputStream()));		
		}
		catch (Exception e)
		{ System.err.println(SN + ".openSocket: unable to connect: properties:" + properties.getFilename()); }
	}


	public void removeTSPCListener(TSPCListener l)
	{ tspcListeners.remove(l); }
	
	
	public void run()
	{
		String line = "";
		// Server details are printed only if the socket connected.
		if (socket != null)
		{
			System.out.println("Server: " + socket.getInetAddress() + " obr: " + obr);			
			System.out.println("========================================================================");
		}
		else
			System.err.println("Unable to connect to TLS_TSPS: " + properties.get(PKIData.REMOTE_HOST) + ":" + port);
		while (running == true)
		{
			try
			{
				// Blocks until a full line arrives; returns null once the server closes the
				// stream.
				line = obr.readLine();
				if (print == true)
					System.out.println(line);
				// Listeners also receive the final null line before the loop ends.
				for (int i = 0; i < tspcListeners.size(); i++)
					tspcListeners.get(i).lineAdded(line);
				if (line == null)
					running = false;
			}
			catch (IOException e)
			{
				System.out.println(SN + ".run: reading: obr: " + e);
				running = false;
				// A read error ends the whole process, not just this thread.
				System.exit(0);
			}
			// Pauses 250 ms after each line.
			Platform.sleep(250);
		}
	}


	public void start()
	{
		// Set before super.start so the loop in run sees true on its first check.
		running = true;
		super.start();
	}
		
	
	/**
	 * Takes effect at the next loop check, after the blocking readLine returns.
	 */
	public void stopRunning()
	{ running = false; }


} // End of TLS_TSPC class.
