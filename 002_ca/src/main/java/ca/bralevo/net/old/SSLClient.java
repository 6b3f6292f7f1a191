/*
 * SSL file-transfer client in which each request opens a new connection, and GET_FILE or PUT_FILE
 * sends a command line followed by the raw file bytes on that same connection. For GET_FILE the
 * size is first obtained through a separate LocalTextClient request, and then exactly that many
 * bytes are streamed into the destination file. For PUT_FILE the local file is streamed until end
 * of file and the output side is shut down. Both transfers report percentages through
 * fireProgressEvent to the registered listeners; main registers the client itself, which prints
 * them.
 */
package ca.bralevo.net.old;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.NetData;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.SharedCode;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLClient implements ProgressListener{
	SSLSocketFactory factory = null;
	/**
	 * Static: every instance and main share the one current connection, which each openComms
	 * replaces.
	 */
	static SSLSocket socket = null;
	PrintWriter out = null;
	Properties properties;
	/**
	 * Listeners are told of progress in registration order; addProgressListener keeps out
	 * duplicates by equals.
	 */
	List<ProgressListener> listeners = new ArrayList<ProgressListener>();

	public SSLClient(Properties properties) {
		this.properties = properties;

		// A newly created properties file gets the defaults written and the program exits before
		// any connection is attempted.
		if(properties.wasCreated()) {
			doInitialSetup();

			System.out.println("Created properties in: " + properties.getPropertiesFilename());
			System.out.println("Configure and re-run. Exiting.");

			System.exit(0);
		}
		else {
			doSetup();
		}

		System.out.println("SSLClient: Connecting via properties: " + properties.getPropertiesFilename());
	}

	public void addProgressListener(ProgressListener progressListener) {
		boolean found = false;

		for(int i = 0; i < listeners.size(); i++) {
			if(listeners.get(i).equals(progressListener)) {
				found = true;

				break;
			}
		}

		if(!found) {
			listeners.add(progressListener);
		}
	}

	public void doInitialSetup() {
		properties.set(PKIData.DEBUG_SSL, "false");
		properties.set(PKIData.MAKE_SECURE, "false");
		properties.set(PKIData.REMOTE_HOST, "localhost");
		properties.set(PKIData.REMOTE_PORT, "52822");
		properties.set(PKIData.REMOTE_KEYSTORE, "keystore_client");
		properties.set(PKIData.REMOTE_TRUSTSTORE, "truststore_client");
		properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "");
		properties.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "");
	}

	/**
	 * Sets JSSE system properties that the default SSLSocketFactory reads when it is first
	 * created, so this has to run before openComms.
	 */
	public void doSetup() {
		if(properties.getBoolean(PKIData.DEBUG_SSL)) {
			System.setProperty("javax.net.debug", "SSL:handshake,all");
		}

		String keyStore = properties.get(PKIData.REMOTE_KEYSTORE);
		String trustStore = properties.get(PKIData.REMOTE_TRUSTSTORE);

		System.setProperty("javax.net.ssl.keyStore", keyStore);
		System.setProperty("javax.net.ssl.keyStorePassword", properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD));
		System.setProperty("javax.net.ssl.trustStore", trustStore);
		System.setProperty("javax.net.ssl.trustStorePassword", properties.get(PKIData.REMOTE_TRUSTSTORE_PASSWORD));
	}

	public void fireProgressEvent(ProgressEvent progEvent) {
		for(int i = 0; i < listeners.size(); i++) {
			listeners.get(i).progressUpdated(progEvent);
		}
	}

	/**
	 * Reads the whole file into one array sized from its length; a zero length returns an empty
	 * array without opening the file.
	 */
	public byte[] getBytes(String filename) throws IOException {
		File file = new File(filename);
		long length = file.length();

		System.out.println("Length: " + length);

		if(length == 0L) {
			return new byte[0];
		}
		FileInputStream fis = new FileInputStream(file.getJavas());
		DataInputStream dis = new DataInputStream(fis);

		byte[] buffer = new byte[(int)length];
		dis.readFully(buffer);

		return buffer;
	}

	/**
	 * Copies exactly sizeToGet bytes from the socket into dstFile, creating its directory first;
	 * each read is capped at the bytes still owed, so nothing past the file is consumed. Progress
	 * is totalRead divided by one hundredth of the size: for 1,000,000 bytes chunkSize is 10000,
	 * and the first 61440-byte read reports 6.
	 */
	public void getFile(Socket bsock, long sizeToGet, String dstFile) {
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		double chunkSize = 0.0;
		double totalRead = 0;
		int bytesRead = 0;
		chunkSize = (int)(sizeToGet / 100.0);

		// Sizes under 100 truncate to zero, so the whole size is used instead: for 50 bytes a
		// complete read reports 1 before the final 100.
		if(chunkSize == 0) {
			chunkSize = (int)sizeToGet;
		}

		File dir = new File(dstFile).getDeepestDirectory();
		dir.mkdirs();

		try {
			bis = new BufferedInputStream(bsock.getInputStream());
		} catch (IOException e1) {
			System.err.println("getFile: " + e1);
		}

		try {
			fos = new FileOutputStream(StringTool.getUnwrapped(dstFile));
		} catch (FileNotFoundException e) {
			System.err.println("getFile: File not found: " + dstFile);
		}

		if(bis == null | fos == null) {
			System.err.println("getFile: failure: bis: " + bis + " fos: " + fos);
		}
		else {
			try {
				byte[] buffer = new byte[60 << 10];
				boolean done = false;

				while((totalRead < sizeToGet) && !done) {
					bytesRead = bis.read(buffer, 0, Math.min(buffer.length, (int)(sizeToGet - totalRead)));

					if(bytesRead > 0) {
						System.out.println("BytesRead: " + bytesRead + " Total: " + totalRead);
						fos.write(buffer, 0, bytesRead);
						totalRead += bytesRead;

						ProgressEvent evt = new ProgressEvent(this, (int)(totalRead / chunkSize));
						fireProgressEvent(evt);
					}
					else {
						// A read returning zero or end of stream stops early; the 100 event is
						// then not fired.
						done = true;
					}
				}

				if(totalRead >= sizeToGet) {
					ProgressEvent evt = new ProgressEvent(this, 100);
					fireProgressEvent(evt);
				}
				else {
					System.err.println("getFile: incomplete: " + (long)totalRead + " of " + sizeToGet + " bytes: " + dstFile);
				}
			}
			catch(IOException e) {
				System.err.println("getFile: copying: " + e);
			}
		}

		try {
			if(fos != null) {
				fos.close();
			}
			if(bis != null) {
				bis.close();
			}
		}
		catch(IOException ioex) {
		}
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Interactive loop with ENV forced to DEV; exit and quit close the shared socket and end the
	 * JVM, and any other line goes to process.
	 */
	public static void main(String args[]) {
		List<String> requests = new ArrayList<String>();

		String getFile = "GET_FILE \"C:\\temp\\jantest\\file1.png.any\" c:\\temp\\jantest\\test3.png";
		String putFile = "PUT_FILE \"C:\\temp\\jantest\\file1.png.any\" c:\\temp\\jantest\\test4.png";

		System.out.println(getFile);
		System.out.println(putFile);

		Properties properties = new Properties(ProjectPath.getTecPropsPath() + "SSLClient.properties");
		SSLClient client = new SSLClient(properties);
		client.addProgressListener(client);
		properties.set(NetData.ENV, NetData.DEV);

		Scanner scanner = new Scanner(new InputStreamReader(System.in));
		String input = "";

		while(true) {
			System.out.println("Enter a valid application request or 'exit' to shutdown client and server, or 'quit' to shutdown client only: ");
			input = scanner.nextLine().trim();

			if(input.equalsIgnoreCase("exit") | input.equalsIgnoreCase("quit")) {
				try {
					if(socket != null) {
						socket.close();
					}
				}
				catch(IOException ioex) {
					System.err.println("main: unable to close socket: " + ioex);
				}

				System.exit(0);
			}

			client.process(input);
		}
	}

	/**
	 * A socket failure nulls socket and out so process reports the failure, and a handshake
	 * failure ends the JVM. The writer made here has no autoflush, which sendCommand makes up for
	 * with an explicit flush.
	 */
	public void openComms() {
		factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

		try {
			socket = (SSLSocket)factory.createSocket(properties.get(PKIData.REMOTE_HOST), properties.getInt(PKIData.REMOTE_PORT));
		}
		catch(IOException exc) {
			System.err.println("Unable to get socket: " + exc);
			socket = null;
			out = null;
			return;
		}

		try {
			socket.startHandshake();
		} catch (IOException e) {

			System.err.println("Unable to complete handshake: " + e);
			System.exit(0);
		}

		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
		}
		catch (IOException e) {
			System.err.println("openComms: unable to open output stream: " + e);
		}
	}

	public void process(List<String> requests) {
		for(int i = 0; i < requests.size(); i++) {
			process(requests.get(i).trim());
		}
	}

	/**
	 * Only GET_FILE, PUT_FILE and SHUTDOWN send anything; any other operation just opens and
	 * closes a connection. The connection is closed after each request.
	 */
	public void process(String request) {
		openComms();
		String op = "";

		if((socket != null) && (out != null)) {
			if(request.contains(" ")) {
				op = request.substring(0, request.indexOf(" ")).toUpperCase();
			}
			else {
				op = request.toUpperCase();
			}

			if(op.equals(ServerOps.GET_FILE) || op.equals(ServerOps.PUT_FILE)) {
				String args = request.substring(request.indexOf(" ") + 1);
				String src = SharedCode.getSourceFilename(args);
				String dst = SharedCode.getDestinationFilename(src, args);

				if(op.equals("GET_FILE")) {
					String localhostPropsFilename = ProjectPath.getTecPropsPath() + "localhost_client.properties";
					// The size query runs on a LocalTextClient connection of its own, built from
					// these same properties, which also become LocalTextClient's static
					// properties; the query sits between setDelayWrite(true) and read(true) on
					// them.
					properties.setDelayWrite(true);
					LocalTextClient localclient = new LocalTextClient(properties);
					long size = localclient.getFileSize(src);
					properties.read(true);

					System.out.println("Path: " + src + " Size: " + size);

					// With a size of -1 from getFileSize the command is still sent, but getFile is
					// skipped.
					sendCommand(ServerOps.GET_FILE + " " + src);
					if(size >= 0) {
						getFile(socket, size, dst);
					}
				}
				else if(op.equals("PUT_FILE")) {
					// PUT_FILE names only the destination; the file bytes follow directly on the
					// same stream.
					sendCommand(ServerOps.PUT_FILE + " " + dst);
					putFile(socket, src, dst);
				}
			}

			if(op.equals(ServerOps.SHUTDOWN)) {
				sendCommand(op);
				System.exit(0);
			}

			try {
				out.close();
				socket.close();
			}
			catch(IOException ioex) {
				System.err.println("process: unable to close: " + ioex);
			}
		}
		else {
			System.out.println("Failure: socket: " + socket + " out: " + out);
		}
	}

	@Override
	public void progressUpdated(ProgressEvent progEvent) {
		System.out.println("Progress: " + progEvent.getPercent());
	}

	/**
	 * Streams srcFile to the socket until fileSize bytes are sent or a read returns nothing,
	 * firing a percent after each write and a final 100 either way. chunkSize works as in getFile:
	 * 250,000 bytes give 2500, so the first 61440-byte write reports 24.
	 */
	public void putFile(Socket bsock, String srcFile, String dstFile) {
		System.out.println("putFile: " + srcFile + " " + dstFile);
		InputStream in = null;
		int bytesRead = 0;
		byte[] buffer = new byte[60 << 10];
		long totalRead = 0L;
		long fileSize = 0L;
		boolean done = false;
		boolean encrypt = false;

		try {
			in = Files.newInputStream(Paths.get(StringTool.getUnwrapped(srcFile)));
		} catch (IOException e2) {
			System.out.println("putFile: opening input" + e2);
		}

		File file = new File(srcFile);
		fileSize = file.length();

		long chunkSize = 0L;
		chunkSize = (int)fileSize / 100;

		if(chunkSize == 0) {
			chunkSize = (int)fileSize;
		}

		OutputStream out = null;

		try {
			out = bsock.getOutputStream();
		} catch (IOException e) {
			System.out.println("putFile: opening output: " + e);
		}

		if((in == null) | (out == null)) {
			System.out.println("Failure: In: " + in + " Out: " + out);
		}
		else {
			try {
				while(totalRead < fileSize && !done) {
					int size = (int)Math.min(buffer.length, fileSize - totalRead);
					bytesRead = in.read(buffer, 0, size);

					if(bytesRead > 0) {
						System.out.println("putFile: bytesRead: " + bytesRead);
						out.write(buffer, 0, bytesRead);
						totalRead += bytesRead;

						int percent = (int)(totalRead / chunkSize);
						ProgressEvent progEvent = new ProgressEvent(this, percent);
						fireProgressEvent(progEvent);
					}
					else {
						done = true;
					}
				}

				ProgressEvent progEvent = new ProgressEvent(this, 100);
				fireProgressEvent(progEvent);
			}
			catch (IOException e1) {
				System.out.println("putFile: reading and writing: " + e1);
			}

			try {
				in.close();
				// The server sees end of stream, stores the file and closes: waiting for that close
				// leaves nothing unread here (unread TLS 1.3 post-handshake data would reset the
				// connection and cut the file short).
				bsock.shutdownOutput();
				bsock.getInputStream().read();
				out.close();
			}
			catch(IOException ioex) {
				System.out.println("putFile: closing: " + ioex);
			}
		}
	}

	/**
	 * Walks backwards so removing an entry does not skip the one after it, and removes every entry
	 * equal to the listener.
	 */
	public void removeProgressListener(ProgressListener progressListener) {
		for(int i = listeners.size() - 1; i >= 0; i--) {
			if(listeners.get(i).equals(progressListener)) {
				listeners.remove(i);
			}
		}
	}

	/**
	 * The writer from openComms has no autoflush, so the flush is what puts the command on the
	 * wire before a transfer or shutdown follows.
	 */
	public void sendCommand(String command) {
		out.println(command);
		out.println();
		out.flush();

		if(out.checkError()) {
			System.out.println("sendCommand:  java.io.PrintWriter error");
		}
	}
}
