/*
 * Runs a TLS server socket that demands client certificates and serves one command per connection:
 * it sends a file, receives a file, reports a file's size, or exits the process. The constructor
 * either writes default properties and exits, or copies the keystore settings into javax.net.ssl
 * system properties. getServerSocketFactory then reads those properties back, so they must be set
 * first. Each run call accepts one connection and starts a fresh thread to accept the next, then
 * reads a command line and header lines with readLine. Every thread shares this one object, so the
 * headers field holds whichever connection replaced it last.
 */
package ca.bralevo.net.old;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.SharedCode;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Runs a server socket that accepts a PUT_FILE <source_file> or a GET_FILE <source_file> command. SSL
 * VERSION.
 */
public class SSLServer_GetPut implements Runnable {

    public Properties properties;
    private ServerSocket serverSocket = null;
    /** Headers read from the client's request */
    List<String> headers;

    /**
     * When true, getFile and run print file names, commands and headers; putFile's name and
     * getFile's per-chunk progress print either way.
     */
    boolean debug = true;

    // ***********************************************************************
    // **** Constructor and setup
    // ***********************************************************************
    public SSLServer_GetPut(Properties properties) {
	this.properties = properties;
	// For a properties file that was just created, defaults are written and the process exits so
	// the user can fill them in before any socket opens.
	if (properties.wasCreated()) {
	    doInitialSetup();
	    System.out.println("Created properties in: " + properties.getPropertiesFilename());
	    System.out.println("Configure and re-run. Exiting.");
	    System.exit(0);
	} else {
	    String sslKeyStore = properties.get(PKIData.REMOTE_KEYSTORE);
	    String sslTrustStore = properties.get(PKIData.REMOTE_TRUSTSTORE);

	    // Both stores must be named and exist on disk, otherwise the process exits here.
	    if (sslKeyStore == null || sslTrustStore == null || (!new File(sslKeyStore).exists()) || (!new File(sslTrustStore).exists())) {
		System.out.println("Keystore  : " + sslKeyStore);
		System.out.println("Truststore: " + sslTrustStore);
		System.out.println("Keystore or truststore missing. Cannot continue.");
		System.out.println("Verify setup and re-run: " + properties.getPropertiesFilename());

		System.exit(0);
	    }
	    // getServerSocketFactory reads the keystore path and password back from these properties,
	    // and the default trust manager reads the truststore ones, so these must come before the
	    // factory call.
	    System.setProperty("javax.net.ssl.keyStore", sslKeyStore);
	    System.setProperty("javax.net.ssl.keyStorePassword", properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD));
	    System.setProperty("javax.net.ssl.trustStore", sslTrustStore);
	    System.setProperty("javax.net.ssl.trustStorePassword", properties.get(PKIData.REMOTE_TRUSTSTORE_PASSWORD));

	    if (properties.getBoolean(PKIData.DEBUG_SSL)) {
		System.setProperty("javax.net.debug", "SSL:handshake");
	    }

	    ServerSocketFactory factory = getServerSocketFactory();

	    try {
		serverSocket = factory.createServerSocket(properties.getInt(PKIData.REMOTE_PORT));
	    } catch (IOException e) {
		System.err.println("SSL_PutFile: unable to create server socket: " + e);
	    }
	    ((SSLServerSocket) serverSocket).setNeedClientAuth(true);

	    System.out.println("Started SSLServer_GetPut : Secure : " + properties.get(PKIData.REMOTE_PORT));
	    // The constructor returns while the listener thread waits in accept.
	    newListener();
	}
    }

    public void doInitialSetup() {
	// The values below are gathered first and stored by the single write call at the end.
	properties.setDelayWrite(true);

	properties.set(PKIData.DEBUG_SSL, "false");
	properties.set(PKIData.MAKE_SECURE, "true");

	// On SERVER/RECEIVER end
	properties.set(PKIData.REMOTE_KEYSTORE, "keystore_server");
	properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "");
	properties.set(PKIData.REMOTE_TRUSTSTORE, "keystore_server");
	properties.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "");
	properties.set(PKIData.REMOTE_PORT, 52823);
	properties.write();
    }

    // ***********************************************************************
    // **** Data functions and access
    // ***********************************************************************
    public void getFile(Socket socket, String filename) {
	if (debug)
	    System.out.println("getFile: " + filename);

	InputStream in = null;
	BufferedOutputStream out = null;
	long total = 0;
	// 61440 bytes is 60 KiB per read and write.
	byte buffer[] = new byte[61440];// Holds data bytes
	try {
	    in = Files.newInputStream((new File(filename)).getAsPath());
	} catch (IOException e) {
	    System.out.println("putFile: opening input" + e);
	}
	try {
	    out = new BufferedOutputStream(socket.getOutputStream());
	} catch (IOException e) {
	    System.out.println("putFile: opening output: " + e);
	}

	if (in != null && out != null) {
	    try {
		boolean finished = false;
		int bytesRead = 0;
		// The length is taken once up front, so at most that many bytes are sent even if the file
		// grows meanwhile; a read of 0 or -1 ends the loop early.
		long entries = new File(filename).length();

		while (total < entries && (!finished)) {
		    // Each read is capped at the bytes still owed, so a 100000-byte file goes out as 61440
		    // and then 38560 bytes.
		    int bytesToRead = (int) Math.min(buffer.length, entries - total);
		    bytesRead = in.read(buffer, 0, bytesToRead);
		    System.out.println("getFile: bytesRead: " + bytesRead + " Total: " + total);
		    if (bytesRead > 0) {
			out.write(buffer, 0, bytesRead);
			total += bytesRead;
		    } else {
			finished = true;
		    }
		}
	    } catch (IOException e) {
		System.out.println("getFile: reading and writing: " + e);
	    }
	    // Closing out flushes its buffer and closes the socket's output stream, which is how the
	    // client sees the end of the file.
	    try {
		in.close();
		out.close();
	    } catch (IOException e) {
		System.out.println("getFile: closing: " + e);
	    }
	} else {
	    System.out.println("getFile: failure: in: " + in + " out: " + out);
	}
    }

    public List<String> getHeaders() {
	return headers;
    }

    protected static ServerSocketFactory getServerSocketFactory() {
	ServerSocketFactory result = null;
	try {
	    // SSL Context is getting loaded with system properties. If that changes, this code will be affected

	    char[] passwordChars = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();

	    SSLContext context = SSLContext.getInstance("TLS");
	    // SunX509 key managers present this server's certificate from the JKS keystore.
	    final KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
	    final KeyStore ks = KeyStore.getInstance("JKS");
	    ks.load(new FileInputStream(System.getProperty("javax.net.ssl.keyStore")), passwordChars);

	    kmf.init(ks, passwordChars);

	    //
	    // Don't leave the password in memory
	    //
	    for (int i = 0; i != passwordChars.length; ++i) {
		// The password array is cleared only after both ks.load and kmf.init have used it.
		passwordChars[i] = 0;
	    }

	    passwordChars = new char[0];
	    // Passing null trust managers makes the context use the platform default, which takes the
	    // truststore from the system properties set in the constructor.
	    context.init(kmf.getKeyManagers(), null, null);
	    result = context.getServerSocketFactory();
	} catch (Exception e) {
	    // On any failure the trace is printed and null is returned.
	    e.printStackTrace();
	}
	return result;
    }

    public static void main(String[] args) {
	// The listener thread is not a daemon, so the JVM keeps running after main returns.
	String filename = ProjectPath.getTecPropsPath() + "SSL_GetPut.properties";
	Properties properties = new Properties(filename);
	SSLServer_GetPut control = new SSLServer_GetPut(properties);
    }

    /**
     * Each call starts one thread that runs run on this same object.
     */
    private void newListener() {
	(new Thread(this)).start();
    }

    /** Reads one line from the stream a byte at a time, so that no bytes after the line are consumed */
    private static String readLine(InputStream in) throws IOException {
	ByteArrayOutputStream line = new ByteArrayOutputStream();
	int c = in.read();
	// Null comes back only when the stream ends before any byte. An empty line gives the empty
	// string, which run uses to end the headers.
	if (c == -1) {
	    return null;
	}
	while (c != -1 && c != '\n') {
	    line.write(c);
	    c = in.read();
	}
	String result = line.toString();
	// Both LF and CRLF line ends are accepted. A CR elsewhere in the line is kept.
	if (result.endsWith("\r")) {
	    result = result.substring(0, result.length() - 1);
	}
	return result;
    }

    // ***********************************************************************
    // **** IO functions
    // ***********************************************************************
    /** Receives a file from the socket and writes it to the given filename */
    public void putFile(Socket socket, String filename) {
	System.out.println("putFile: " + filename);
	InputStream in = null;
	OutputStream out = null;
	boolean finished = false;

	(new File(filename)).getDeepestDirectory().mkdirs();

	try {
	    in = socket.getInputStream();
	} catch (IOException e) {
	    System.out.println("putFile: opening input: " + e);
	}
	try {
	    out = Files.newOutputStream((new File(filename)).getAsPath());
	} catch (IOException e) {
	    System.err.println("putFile: opening output: " + e);
	}
	byte buffer[] = new byte[61440];// Holds data bytes

	if (in != null && out != null) {
	    int bytesRead = 0;

	    while (!finished) {
		try {
		    // The upload runs until the client closes its side, so its size comes from the end of
		    // the stream and not from any header.
		    bytesRead = in.read(buffer);
		} catch (IOException e) {
		    System.err.println("putFile: reading: " + e);
		    bytesRead = -1;// A failed read ends the file; the last buffer is not written again
		}

		if (bytesRead == -1) {
		    finished = true;
		}
		if (!finished) {
		    try {
			out.write(buffer, 0, bytesRead);
			out.flush();
		    } catch (IOException e) {
			System.err.println("putFile: writing: " + e);
		    }
		}
	    }
	} else {
	    System.out.println("TIMSSerer.putFile: Failure: In: " + in + " Out: " + out);
	}

	try {
	    if (in != null) {
		in.close();
	    }
	    if (out != null) {
		out.close();
	    }
	} catch (IOException e) {
	    System.out.println("TIMSServer.putFile: cclosing: in: " + in + " out: " + out);
	}
    }

    // ***********************************************************************
    // **** Network functions
    // ***********************************************************************
    public void run() {
	Socket socket = null;

	try {
	    // Each thread serves exactly one connection, and a failed accept ends the chain of
	    // listeners.
	    socket = serverSocket.accept();
	} catch (IOException e) {
	    System.out.println("SSL_GetPut died: " + (e.getMessage()));
	    e.printStackTrace();
	    return;
	}

	// The next listener starts before this request is read, so other clients can connect while
	// this one is served.
	newListener();

	InputStream in = null;

	try {
	    in = socket.getInputStream();
	} catch (IOException e) {
	    System.out.println("Getting Input Stream: " + e);
	}

	headers = new ArrayList<String>();

	String strLine = "";
	String command = "";

	if (in != null) {
	    try {
		strLine = "";
		boolean finished = false;
		headers = new ArrayList<String>();

		// The first non-empty line becomes the command. Empty lines before it are skipped, and
		// after it each non-empty line is a header until an empty line or the end of the stream.
		while (!finished) {
		    strLine = readLine(in);
		    if (strLine == null) {
			finished = true;
		    } else if (strLine.equals("") || (!command.equals(""))) {
			if (strLine.length() != 0) {
			    // A line that begins with a CR also ends the header block. readLine already strips
			    // a trailing CR, so a lone CR arrives as an empty line.
			    if (strLine.charAt(0) == '\r' | strLine.charAt(0) == '\n') {
				finished = true;
			    } else {
				headers.add(strLine);
				if (debug) {
				    System.out.println("run: added header: " + strLine);
				}
			    }
			} else {// The empty line after the command ends the headers; a PUT_FILE's bytes follow it
			    finished = !command.equals("");
			}
		    } else {
			command = strLine;
			if (debug) {
			    System.out.println("run: command: " + command);
			}
		    }
		}
	    } catch (IOException e) {
		System.err.println("run: reading remainder of http headers: " + e);
	    }
	} else {
	    System.err.println("run: in is null");
	}
	System.out.println("Got Command: " + command);
	// For "PUT_FILE docs/a.txt" the first space is at index 8, so ops is PUT_FILE and content is
	// docs/a.txt. SharedCode.getSourceFilename then turns content into the local name.
	if (command.startsWith("GET_FILE ") | command.startsWith("PUT_FILE ") | command.startsWith("GET_FILE_SIZE ")) {
	    String ops = command.substring(0, command.indexOf(" "));
	    String content = command.substring(command.indexOf(" ") + 1).trim();
	    String filename = SharedCode.getSourceFilename(content);

	    if (ops.equals("GET_FILE")) {
		getFile(socket, filename);
	    } else if (ops.equals("PUT_FILE")) {
		putFile(socket, filename);
	    } else {// GET_FILE_SIZE: one line, the size that a GET_FILE of this file will send
		try (PrintWriter reply = new PrintWriter(socket.getOutputStream(), true)) {
		    reply.println(new File(filename).length());
		} catch (IOException e) {
		    System.out.println("getFileSize: " + e);
		}
	    }
	} else if (command.equals(ServerOps.SHUTDOWN)) {
	    // SHUTDOWN ends the whole process, including threads still serving other connections.
	    System.exit(0);
	}
    }
}
