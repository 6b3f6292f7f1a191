/*
 * Text-command client that sends each request over its own new SSL connection to the host and port
 * in the shared properties, reads every reply line until the server closes the stream, and keeps
 * the lines per operation name. process drives one round trip. openComms connects and handshakes;
 * the request is split into an uppercased operation and its arguments and rebuilt with wrapped
 * paths; sendCommand writes it; retrieveLatestOutput stores the reply in map under the operation.
 * exists, getFileSize, getClassPathSeparator and getDirSize each run one or more such requests and
 * then read the stored reply back with getLast.
 */
package ca.bralevo.net.old;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.misc.Time;
import ca.bralevo.net.MyMap;
import ca.bralevo.net.NetData;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.SharedCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class LocalTextClient{
	SSLSocketFactory factory = null;
	SSLSocket socket = null;
	PrintWriter out = null;
	/**
	 * Static, so every instance shares the properties of whichever instance was constructed last.
	 */
	public static Properties properties;
	public boolean debug = true;
	/**
	 * Reply lines of the most recent request; a new list is made on each read, so a list handed
	 * out earlier keeps its old contents.
	 */
	List<String> latest = new ArrayList<String>();
	/**
	 * Reply lines keyed by operation name; a later request with the same operation overwrites the
	 * earlier entry.
	 */
	MyMap map = new MyMap();
	/**
	 * Operation of the latest request, set before its reply is read so printLast and getLast()
	 * show that reply.
	 */
	String lastOp;

	public LocalTextClient(Properties properties) {
		LocalTextClient.properties = properties;

		// A newly created properties file gets the defaults written and the program exits, so a
		// first run never connects and the file has to be edited before the next run.
		if(properties.wasCreated()) {
			doInitialSetup();

			System.out.println("Created properties in: " + properties.getPropertiesFilename());
			System.out.println("Configure and re-run. Exiting.");

			System.exit(0);
		}
		else {
			doSetup();
		}

		System.out.println("LocalTextClient: Connecting via properties: " + properties.getPropertiesFilename());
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
	 * Copies the keystore and truststore settings into JSSE system properties; the default
	 * SSLSocketFactory used in openComms reads them when the JVM first creates it, so this has to
	 * run before any connection.
	 */
	public void doSetup() {
		if(properties == null) {
			System.out.println("STORAGE: NULL");
		}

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

	/**
	 * Asks the server whether the path exists; true only when the reply is a single line
	 * containing TRUE, false for any other reply or no reply.
	 */
	public boolean exists(String canonicalPath) {
		process(ServerOps.EXISTS + " " + canonicalPath);

		boolean ret = false;
		List<String> list = getLast(ServerOps.EXISTS);

		if(list != null && list.size() == 1 && !list.equals(NetData.TEC_NULL)) {
			ret = list.get(0).contains("TRUE");
		}

		return ret;
	}

	public void exit() {
		System.exit(0);
	}

	/**
	 * Derives the separator from the server's platform name: a single reply line starting with win
	 * in any case gives a semicolon, any other single line gives a colon, and anything else gives
	 * TEC_NULL.
	 */
	public String getClassPathSeparator() {
		process(ServerOps.GET_PLATFORM);

		String ret = NetData.TEC_NULL;
		List<String> list = getLast(ServerOps.GET_PLATFORM);

		if(list != null && list.size() == 1 && !list.equals(NetData.TEC_NULL)) {
			if(list.get(0).toLowerCase().startsWith("win")) {
				ret = ";";
			}
			else {
				ret = ":";
			}
		}

		return ret;
	}

	/**
	 * Sums sizes recursively, with one new connection per entry: an entry whose unwrapped name
	 * ends in a slash or backslash is listed again as a directory, and any other entry is sized
	 * with getFileSize. A single TEC_NULL line counts as an empty directory and gives 0.
	 */
	public long getDirSize(String dirPath) {
		process(ServerOps.LIST_ALL + " " + dirPath);

		List<String> list = getLast(ServerOps.LIST_ALL);
		long ret = 0L;

		if(list != null && list.size() == 1 && list.get(0).equals(NetData.TEC_NULL)) {
			ret = 0L;
		}
		else {
			String filename;

			for(int i = 0; i < list.size(); i++) {
				filename = StringTool.getUnwrapped(list.get(i));

				if(filename.endsWith("\\") | filename.endsWith("/")) {
					ret = ret + getDirSize(list.get(i));
				}
				else {
					ret = ret + getFileSize(list.get(i));
				}
			}
		}

		return ret;
	}

	/**
	 * Returns the size parsed from a single reply line, or -1 when the reply is missing, has more
	 * than one line, or is TEC_NULL.
	 */
	public long getFileSize(String canonicalPath) {
		process(ServerOps.GET_FILE_SIZE + " " + canonicalPath);

		long ret = -1L;
		List<String> list = getLast(ServerOps.GET_FILE_SIZE);

		if(list != null && list.size() == 1 && !list.get(0).equals(NetData.TEC_NULL)) {
			ret = Long.parseLong(list.get(0));
		}

		return ret;
	}

	public List<String> getLatestOutput() {
		return latest;
	}

	public List<String> getLast() {
		return map.get(lastOp);
	}

	public List<String> getLast(String op) {
		return map.get(op);
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Interactive loop: each typed line is sent as one request, except TEST, which prints the
	 * recursive size of C:\temp; exit and quit both end the JVM at once without contacting the
	 * server.
	 */
	public static void main(String args[]) {
		List<String> requests = new ArrayList<String>();

		String getFile = "GET_FILE \"C:\\temp\\jantest\\file.png.any\" c:\\temp\\jantest\\test3.png";
		String putFile = "PUT_FILE \"C:\\temp\\jantest\\file.png.any\" c:\\temp\\jantest\\test4.png";

		System.out.println("HELP");
		System.out.println("LIST_ALL F:\\");

		Properties properties = new Properties(ProjectPath.getTecPropsPath() + "LocalTextClient.properties");
		LocalTextClient client = new LocalTextClient(properties);

		Scanner scanner = new Scanner(new InputStreamReader(System.in));
		String input = "";

		while(!input.equalsIgnoreCase("exit") && !input.equalsIgnoreCase("quit")) {
			System.out.println("Enter a valid application request or 'exit' to shutdown client and server, or 'quit' to shutdown client only: ");
			input = scanner.nextLine().trim();

			if(input.toLowerCase().equals("exit") | input.toLowerCase().equals("quit")) {
				System.exit(0);
			}

			if(input.equals("TEST")) {
				System.out.println("temp.size: " + client.getDirSize("C:\\temp"));
			}
			else {
				client.process(input);
			}
		}
	}

	/**
	 * Connects and handshakes; a socket failure leaves socket and out null so process reports the
	 * failure, while a handshake failure ends the JVM.
	 */
	public void openComms() {
		factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

		try {
			socket = (SSLSocket)factory.createSocket(properties.get(PKIData.REMOTE_HOST), properties.getInt(PKIData.REMOTE_PORT));
		}
		catch(IOException exc) {
			System.out.println("Unable to get socket: " + exc);
			socket = null;
			out = null;
			return;
		}

		try {
			socket.startHandshake();
		} catch (IOException e) {

			System.out.println("Unable to complete handshake: " + e);
			System.exit(0);
		}

		try {
			// This writer has no autoflush; sendCommand replaces it with a flushing one before
			// writing.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
		}
		catch (IOException e) {
			System.out.println("Unable to open output stream: " + e);
		}
	}

	public void printLast() {
		List<String> list = map.get(lastOp);

		for(int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
		}
	}

	public void process(List<String> requests) {
		for(int i = 0; i < requests.size(); i++) {
			process(requests.get(i).trim());
		}
	}

	/**
	 * One request per connection: the server closing the stream is what ends retrieveLatestOutput,
	 * so a connection is never reused. For exists C:\temp the operation is EXISTS and the
	 * arguments are C:\temp, from which SharedCode derives src and dst.
	 */
	public void process(String request) {
		openComms();

		if((socket != null) && (out != null)) {
			String op = "";
			String args = "";
			String src = "";
			String dst = "";

			if(request.contains(" ")) {
				op = request.substring(0, request.indexOf(" ")).toUpperCase();
				args = request.substring(request.indexOf(" ") + 1);
				src = SharedCode.getSourceFilename(args);
				dst = SharedCode.getDestinationFilename(src, args);
			}
			else {
				op = request.toUpperCase();
			}

			String command = "";

			if(args.length() > 0) {
				command = op + " ";

				if(src.length() > 0) {
					command = command + StringTool.getWrapped(src);
				}

				if(dst.length() > 0) {
					command = command + " " + StringTool.getWrapped(dst);
				}
			}
			else {
				command = op;
			}

			lastOp = op;

			System.out.println("OP: " + op + "  args: " + args + "  src: " + src + "  dst: " + dst);

			// SHOW is never sent; its output is still read from the connection and is always
			// printed below.
			if(!op.equalsIgnoreCase(ServerOps.SHOW)) {
				sendCommand(command);
			}

			retrieveLatestOutput(op);

			List<String> list = getLast(op);
			String env = properties.get(NetData.ENV);

			// In PROD only replies starting with UNMATCHED and SHOW output are printed; with ENV
			// unset or set to any other value, every reply is printed.
			if((list.size() > 0) && list.get(0).startsWith("UNMATCHED")) {
				printLast();
			}
			else if(op.equals(ServerOps.SHOW)) {
				printLast();
			}
			else if(env == null) {
				printLast();
			}
			else if(!properties.get(NetData.ENV).equals(NetData.PROD)) {
				printLast();
			}

			// SHUTDOWN ends this JVM after the reply is handled, so the close below is not
			// reached.
			if(op.equals(ServerOps.SHUTDOWN)) {
				exit();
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
			System.err.println("process: failure: socket: " + socket + " out: " + out);
		}
	}

	/**
	 * Reads lines until end of stream, so it blocks until the server closes its side; an
	 * IOException keeps the lines read so far, and they are stored under op either way.
	 */
	public List<String> retrieveLatestOutput(String op) {
		latest = new ArrayList<String>();
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			isr = new InputStreamReader(socket.getInputStream());
			br = new BufferedReader(isr);
			int count = 0;
			String string;

			while((string = br.readLine()) != null){
				count++;
				latest.add(string);

				if(debug) {
					System.out.println("retrieveLatestOutput: " + string);
				}
			}

			System.out.println("run count: " + count);
		}
		catch (IOException e) {
			System.err.println("retrieveLatestOutput: " + e);
		}

		try {
			if(br != null) {
				br.close();
			}

			if(isr != null) {
				isr.close();
			}
		}
		catch (IOException e) {
			System.out.println("retrieveLatestOutput: closing: " + e);
		}

		map.set(op, latest);

		return latest;
	}

	/**
	 * Wraps the socket in a new autoflushing writer, so each println reaches the server at once;
	 * the command is followed by an empty line. Tracing is shown when debug is on or ENV is not
	 * PROD.
	 */
	public void sendCommand(String command) {
		String env = properties.get(NetData.ENV);

		if(debug || (env == null) || (!env.equals(NetData.PROD))) {
			System.out.println("sendCommand: " + command);
		}

		if(socket != null) {
			try {
				OutputStreamWriter osw = new OutputStreamWriter(socket.getOutputStream());
				BufferedWriter bw = new BufferedWriter(osw);
				out = new PrintWriter(bw, true);

				out.println(command);
				out.println();

				if(out.checkError()) {
					System.out.println(getClass().getSimpleName() + ":  java.io.PrintWriter error");
				}

				if(debug || (env == null) || (!env.equals(NetData.PROD))) {
					System.out.println("sendCommand: Socket: " + (socket.isClosed() ? "Closed" : "Open"));
				}
			}
			catch(IOException e) {
				if(debug || (env == null) || (!env.equals(NetData.PROD))) {
					System.out.println("sendCommand: " + command + " : " + (new Time()).getAppEventTime() + "\n" + "Error: couldn't get OutputStream: socket: " + socket + " : " + e + "\n" + "Command: " + command);
				}
			}
		}
		else {
			System.err.println("Socket to: [" + properties.get(PKIData.REMOTE_HOST) + "@" + properties.get(PKIData.REMOTE_PORT) + "]: is null in sendCommnd('" + command + "')");
		}

		if(debug || (env == null) || (!env.equals(NetData.PROD))) {
			System.out.println("PKIClient.sendCommand(): Sent: " + command);
		}
	}
}
