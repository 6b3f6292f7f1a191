package ca.bralevo.net;

import ca.bralevo.EnvData;
import ca.bralevo.ExceptionHandler;
import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Sends one-line commands to a TLS server and keeps each reply under the op that asked for it. A
 * reply is read until the server closes the stream, so a connection gives one reply. That is why
 * many methods below open a fresh TLSClient for their request.
 */
public class TLSClient implements ProgressListener {
	public static final   String EXIT                         = "EXIT";
	public static final   String QUIT                         = "QUIT";
	public static final   String SHOW                         = "SHOW";
	public static final   String UNSET_FILE_NOT_FOUND         = "UNSET_FILE_NOT_FOUND";
	/**
	 * Static so doInitialSetup can build default keystore and truststore paths from the project
	 * path.
	 */
	public static         ProjectPath pp                      = new ProjectPath(TLSClient.class.getProtectionDomain());
	                      Properties properties               = new Properties(pp.getPropertiesPath()+ "TLSClient.properties");
	                      String host                         = "localhost";
	                      KeyStore keyStore;
	                      char[] keyStorePass;
	                      KeyStore trustStore;
	                      SSLSocket socket                    = null;
	                      PrintWriter out                     = null;
	/**
	 * Replaced by a new list on each retrieveLatestOutput, so lists already stored in map keep
	 * their contents.
	 */
	List<String> latest             = new ArrayList<String>();
	/**
	 * Holds the single entry "-999". getAll and getDirSize poll until getLast hands back something
	 * else.
	 */
	List<String> UNSET_LIST         = new ArrayList<String>();
	                      MyMap map                           = new MyMap();
	                      String lastOp;
	List<ProgressListener> listeners    = new ArrayList<ProgressListener>();
	public boolean   debug              = false;


	public static void main(String[] args) {
		ProjectPath pp = new ProjectPath(TLSClient.class.getProtectionDomain());
		Properties properties = null;
		properties = new Properties(pp.getPropertiesPath()+ "TLSClient.properties");
		TLSClient tlsc = new TLSClient(properties);
		tlsc.addProgressListener(tlsc);
		// Set after construction, so replies to forwarded ops are echoed in this console run (see
		// the PROD check in process).
		properties.set(EnvData.ENV, EnvData.DEV);
		tlsc.printTestCandidates();
		Scanner sc = new Scanner(new InputStreamReader(System.in));
		String entered = "";
		while(true) {
			System.out.println("Enter a valid application request or 'shutdown' to shutdown client and server, or 'quit' or 'exit' to shutdown client only: ");
			entered = sc.nextLine().trim();
			// EXIT and QUIT end only this JVM; the server is told nothing.
			if(entered.equalsIgnoreCase(EXIT) | entered.equalsIgnoreCase(QUIT)) {
				System.exit(0);
			}
			tlsc.process(entered);
		}
	}


	/**
	 * A freshly created properties file gets defaults written and the JVM exits. The same happens
	 * when either store fails to open, so a constructed client always has both stores.
	 */
	public TLSClient(Properties properties) {
		UNSET_LIST.add("-999");
        this.properties = properties;
        if(properties.wasCreated()) {
        	doInitialSetup();
        	System.out.println("Created properties in: " + properties.getPropertiesFilename());
        	System.out.println("Configure and re-run. Exiting.");
        	System.exit(0);
        }
        this.host = properties.get(PKIData.REMOTE_HOST);
		keyStorePass = properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD).toCharArray();
    	keyStore = Tool.openKeyStore("JKS", properties.get(PKIData.REMOTE_KEYSTORE), keyStorePass);
    	trustStore = Tool.openTrustStore("JKS", properties.get(PKIData.REMOTE_TRUSTSTORE));
    	if(keyStore == null | trustStore == null) {
    		System.out.println("Unable to open keyStore or trustStore. Cannot continue.");
    		System.out.println("Verify setup and re-run: " + properties.getPropertiesFilename());
    		System.exit(0);
    	}
	}
	public void addProgressListener(ProgressListener pl) {
		// Listeners are kept once; repeated adds are ignored.
		if(!listeners.contains(pl)) {
			listeners.add(pl);
		}
	}
	public Boolean canConnect() {
		// True only when the first line of the STATUS reply is exactly "UP".
		return "UP".equals(getStatus());
	}
	
	/**
	 * The defaults go to disk in the single write() at the end; the default port is 52820.
	 */
	public void doInitialSetup() {
    	properties.setDelayWrite(true);
		properties.set(PKIData.DEBUG_SSL, "false");
		properties.set(PKIData.MAKE_SECURE, "false");
		properties.set(PKIData.REMOTE_HOST, "localhost");
		properties.set(PKIData.REMOTE_KEYSTORE, pp.getProjectPath()+ "client_keystore");
		properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "storepass");
		properties.set(PKIData.REMOTE_PORT, 52820);
		properties.set(PKIData.REMOTE_TRUSTSTORE, pp.getProjectPath()+ "client_truststore");
		properties.write();
	}
	/**
	 * Runs on its own connection because this client's socket can serve only one reply.
	 */
	public boolean exists(String fileIn) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.EXISTS + " " + fileIn);
		List<String> output = tlsc.getLast(ServerOps.EXISTS);
		if(output.size() > 0) {
			if(output.get(0).equals(TecData.TEC_NULL)) {
				return false;
			}
			// A first line of TEC_NULL means no answer; otherwise the line must end in "TRUE".
			return output.get(0).endsWith("TRUE");
		}
		return false;
	}
	public void fireProgressEvent(ProgressEvent pe) {
		for(int i=0; i<listeners.size(); i++) {
			listeners.get(i).progressUpdated(pe);
		}
	}
	public List<String> getAll(String dir) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_ALL + " " + dir);
		List<String> output = UNSET_LIST;
		// Stops once getLast returns anything other than the one-entry "-999" sentinel.
		while(output.size() == 1 && output.get(0).equals("-999")) {
			output = tlsc.getLast(ServerOps.GET_ALL);
		}
		return output;
	}
	public List<String> getDirs(String dirIn) {
		process(ServerOps.LIST_DIRS + " " + dirIn);
		List<String> output = getLast(ServerOps.LIST_DIRS);
		if(output != null) {
			if(output.size() > 0) {
				if(output.get(0).equals(TecData.TEC_NULL)) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return output;
	}
	public String getDirSize(String dirIn) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_DIR_SIZE + " " + dirIn);
		List<String> output = UNSET_LIST;
		// List.equals compares contents, so a reply consisting only of "-999" counts as still
		// unset.
		while(output.equals(UNSET_LIST)) {
			output = tlsc.getLast(ServerOps.GET_DIR_SIZE);
		}
		if(output.size() > 0) {
			if(output.get(0).equals(TecData.TEC_NULL)) {
				return null;
			}
			return output.get(0);
		}
		return null;
	}
	public String getEnvironment() {
		return properties.get(EnvData.ENV);
	}
	public void getFile(Socket s, long fileSize, String toFile) {
		InputStream is = null;
		FileOutputStream fos = null;
		// 60 KiB, i.e. 61440 bytes per read.
		byte[] bytes = new byte[60 * 1024];
		int bytesRead = 0;
		long total = 0;
		// One percent of the file. For a 2000-byte file the divisor is 20, so 600 bytes received
		// reports 30%.
		double divisor = fileSize / 100.0D;
		if(divisor == 0.0d) {
			divisor = (int)fileSize;
		}
		// Creates the target's parent directories before the output file is opened.
		new File(toFile).getDeepestDirectory().mkdirs();
		try {
			is = s.getInputStream();
		} catch(IOException e) {
			ExceptionHandler.handleIO("getFile", "opening input", e);
		}
		try {
			fos = new FileOutputStream(StringTool.getUnwrapped(toFile));
		} catch(FileNotFoundException e) {
			ExceptionHandler.handleIO("getFile", "file not found", e);
		}
		if(is != null && fos != null) {
			try {
			 boolean complete = false;
			 while(!complete) {
				 // Reads until the server closes the stream. The transfer therefore uses up the
				 // socket, and the file is whatever arrives before the close.
				 bytesRead = is.read(bytes, 0, bytes.length);
				 if(bytesRead == -1) {
					 complete = true;
					 continue;
				 }
				 fos.write(bytes, 0, bytesRead);
				 fos.flush();
				 total += bytesRead;
				 if(debug)
				System.out.println("getFile: wrote: " + bytesRead + " Total: " + total);
				 ProgressEvent event = new ProgressEvent(this, (int)(total / divisor));
				 fireProgressEvent(event);
			 }
			 // A final 100% is sent after end of stream, whatever the last computed percentage
			 // was.
			 ProgressEvent event = new ProgressEvent(this, 100);
			 fireProgressEvent(event);
			} catch(IOException ioe) {
			ExceptionHandler.handleIO("getFile", "copying", ioe);
			} finally {
				try {
					fos.close();
				} catch(IOException e) {
					ExceptionHandler.handleIO("getFile", "closing", e);
				}
			}
		} else {
		System.err.println("getFile: failure: is: " + is + " fos: " + fos);
		}
	}
	public List<String> getFiles(String dirIn) {
		process(ServerOps.LIST_FILES + " " + dirIn);
		List<String> output = getLast(ServerOps.LIST_FILES);
		if(output != null) {
			if(output.size() > 0) {
				if(output.get(0).equals(TecData.TEC_NULL)) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return output;
	}
	public String getFileSeparator() {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_PLATFORM);
		List<String> output = tlsc.getLast(ServerOps.GET_PLATFORM);
		if(output != null) {
			if(output.size() > 0) {
				if(output.get(0).equals(TecData.TEC_NULL)) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		// Platform names starting with "win", in any case, mean backslash; every other platform
		// gets a forward slash.
		if(output.get(0).toLowerCase().startsWith("win")) {
			return "\\";
		} else {
			return "/";
		}
	}
	public String getFileSize(String fileIn) {
		TLSClient tlsc = new TLSClient(properties);
		// exists() uses another connection. "FILE_NOT_FOUND" is the exact string process checks
		// before a GET_FILE.
		if(!exists(fileIn)) {
			return "FILE_NOT_FOUND";
		}
		tlsc.process(ServerOps.GET_FILE_SIZE + " " + fileIn);
		List<String> output = tlsc.getLast(ServerOps.GET_FILE_SIZE);
		if(output.size() > 0) {
			if(!output.get(0).equals(TecData.TEC_NULL)) {
				return output.get(0);
			}
		}
		return "getFileSize: error:  -1L";
	}
	public String getItemData(String filePath) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.LIST_ITEM + " " + filePath);
		List<String> output = tlsc.getLast(ServerOps.LIST_ITEM);
		if(output != null) {
			// Only a single-line reply is accepted; an empty or multi-line reply gives null.
			if(output.size() == 1) {
				if(output.get(0).equals(TecData.TEC_NULL)) {
					return null;
				}
				return output.get(0);
			}
		} else {
			return null;
		}
		return null;
	}
	public List<String> getLatestOutput() {
		return latest;
	}
	public List<String> getLast() {
		// lastOp is set only for ops forwarded to the server, so local ops such as SHOW or SET_ENV
		// never change what this returns.
		return map.get(lastOp);
	}
	public List<String> getLast(String cmd) {
		return map.get(cmd);
	}
	public String getPathSeparator() {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_PLATFORM);
		List<String> output = tlsc.getLast(ServerOps.GET_PLATFORM);
		if(output != null) {
			if(output.size() > 0) {
				if(output.get(0).equals(TecData.TEC_NULL)) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		// Same platform test as getFileSeparator: ";" for names starting with "win", otherwise
		// ":".
		if(output.get(0).toLowerCase().startsWith("win")) {
			return ";";
		} else {
			return ":";
		}
	}
	public List<String> getPOSIXGroups() {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_POSIX_GROUPS);
		return tlsc.getLast(ServerOps.GET_POSIX_GROUPS);
	}
	public String getPOSIXOwner(String file) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_POSIX_OWNER + " " + file);
		List<String> output = tlsc.getLast(ServerOps.GET_POSIX_OWNER);
		if(output != null) {
			if(output.size() > 0) {
				if(output.get(0).equals(TecData.TEC_NULL)) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return output.get(0);
	}
	public List<String> getPOSIXUsers() {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_POSIX_USERS);
		return tlsc.getLast(ServerOps.GET_POSIX_USERS);
	}
	public Properties getProperties() {
		return properties;
	}
	public String getRemoteHost() {
		return properties.get(PKIData.REMOTE_HOST);
	}
	public List<String> getRoots() {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_ROOTS);
		return tlsc.getLast(ServerOps.GET_ROOTS);
	}
	public String getStatus() {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.STATUS);
		List<String> output = tlsc.getLast(ServerOps.STATUS);
		if(output != null) {
			if(output.size() > 0) {
				// The first line is returned as sent; TEC_NULL is not turned into null here.
				return output.get(0);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	public String getUsableSpace(String mountPoint) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.GET_USABLE + " " + mountPoint);
		List<String> output = tlsc.getLast(ServerOps.GET_USABLE);
		if(output != null) {
			if(output.size() == 1) {
				if(output.get(0).equals(TecData.TEC_NULL)) {
					return null;
				}
				return output.get(0);
			}
		} else {
			return null;
		}
		return null;
	}
	public void openSocket() {
		try {
			// "BCJSSE" is the Bouncy Castle JSSE provider. It must be registered, or getInstance
			// throws and the error goes to ExceptionHandler.
			SSLContext sslContext = SSLContext.getInstance("TLS", "BCJSSE");
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX", "BCJSSE");
			kmf.init(keyStore, keyStorePass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "BCJSSE");
			tmf.init(trustStore);
			// A null SecureRandom makes the context use its default source.
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			// Host and port are read from properties at connect time, not from the host field.
			socket = (SSLSocket)sslContext.getSocketFactory().createSocket(properties.get(PKIData.REMOTE_HOST), properties.getInt(PKIData.REMOTE_PORT));
		} catch(Exception e) {
			ExceptionHandler.handle("openSocket: " + properties.get(PKIData.REMOTE_HOST), e);
		}
		try {
			// PrintWriter does not throw on write failure; sendCommand relies on checkError to
			// notice one.
			if(socket != null)
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
		} catch(IOException ioe) {
			System.err.println("openComms: unable to open output stream: " + ioe);
		}
	}
	public void printLast() {
		List<String> lines = map.get(lastOp);
		for(int i=0; i<lines.size(); i++) {
			System.out.println(lines.get(i));
		}
	}
	public void printTestCandidates() {
		String getFile          = "GET_FILE \"C:\\temp\\demotest\\file1.png.any\" c:\\temp\\demotest\\test3.png";
		String putFile          = "PUT_FILE \"C:\\temp\\demotest\\file1.png.any\" c:\\temp\\demotest\\test4.png";
		String getFileSize      = "GET_FILE_SIZE \"C:\\temp\\demotest\\file1.png.any\"";
		String getDirSize       = "GET_DIR_SIZE \"C:\\temp\\demotest\\\"";
		String doListAll        = "LIST_ALL \"C:\\temp\\demotest\\\"";
		String doListDirs       = "LIST_DIRS \"C:\\temp\\demotest\\\"";
		String doListFiles      = "LIST_FILES \"C:\\temp\\demotest\\\"";
		System.out.println(getFile);
		System.out.println(putFile);
		System.out.println(getFileSize);
		System.out.println(getDirSize);
		System.out.println(doListAll);
		System.out.println(doListDirs);
		System.out.println(doListFiles);
	}
	/**
	 * The first space-separated token, upper-cased, is the op. SharedCode splits the remainder
	 * into source and destination. PROPERTIES, SET_ENV, GET_ENV, GET_FILE, PUT_FILE, SHUTDOWN and
	 * SHOW are handled here; every other op is sent and its reply stored.
	 */
	public void process(String command) {
		// A connection carries one request, so each command gets a new one.
		this.openSocket();
		// UNSET_FILE_NOT_FOUND marks a missing argument; the send branch below relies on it to
		// decide how many arguments to send.
		String op = UNSET_FILE_NOT_FOUND;
		String sourceFile = UNSET_FILE_NOT_FOUND;
		String destFile = UNSET_FILE_NOT_FOUND;
		if(socket == null || out == null) {
			System.out.println("Failure: socket: " + socket + " out: " + out);
		} else {
			  if(command.contains(" ")) {
				  op = command.substring(0, command.indexOf(" "));
				  op = op.toUpperCase();
				  String theRest = command.substring(command.indexOf(" ")+ 1);
				  sourceFile = SharedCode.getSourceFilename(theRest);
				  destFile = SharedCode.getDestinationFilename(sourceFile, theRest);
			  } else {
				  op = command.toUpperCase();
			  }
			  if(op.equals(ServerOps.PROPERTIES)) {
				 
				  if(Platform.isWin()) {
					  SystemTool st = new SystemTool();
					  st.spawn("notepad.exe "+ properties.getPropertiesFilename(), true);
				  } else if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
					  System.out.println("You must set the code on line 404 of TLSClient");
				  } else {
					  System.out.println("You must set the code on line 406 of TLSClient");
				  }
			  } else if(op.equals(ServerOps.SET_ENV)) {
				  // The first argument becomes the environment name.
				  properties.set(EnvData.ENV, sourceFile);
			  } else if(op.equals(ServerOps.GET_ENV)) {
				  System.out.println("Environment: "+ properties.get(EnvData.ENV));
			  } else if(op.equals(ServerOps.GET_FILE) | op.equals(ServerOps.PUT_FILE)) {
				  if(op.equals(ServerOps.GET_FILE)) {
					  // The size comes from separate connections. This socket then carries the
					  // GET_FILE command followed by the raw file bytes.
					  String fileSizeString = getFileSize(sourceFile);
					  if(!fileSizeString.equals("FILE_NOT_FOUND")) {
						  sendCommand(ServerOps.GET_FILE+ " "+ sourceFile);
						  long fileSize           = Long.parseLong(fileSizeString);
						  getFile(socket, fileSize, destFile);
					  }
				  } else {
					  // The server is given the destination name, then the local source file is
					  // streamed on the same socket.
					  sendCommand(ServerOps.PUT_FILE+ " "+ destFile);
					  putFile(socket, sourceFile);
				  }
			  } else if(op.equals(ServerOps.SHUTDOWN)) {
				  sendCommand(op);
				  // Exits right after sending, without waiting for a reply.
				  System.exit(0);
			  } else if(op.equals(ServerOps.SHOW)) {
				  printLast();
			  } else {
				  this.lastOp = op;
				  String commandToSend = "";
				  // With a destination both arguments are sent; with only a source, one; otherwise
				  // the bare op.
				  if(!destFile.equals(UNSET_FILE_NOT_FOUND) & !destFile.equals("")) {
					  commandToSend = op+ " "+ sourceFile+ " "+ destFile;
				  } else if(!sourceFile.equals(UNSET_FILE_NOT_FOUND) & !sourceFile.equals("")){
					  commandToSend = op+ " "+ sourceFile;
				  } else {
					  commandToSend = op;
				  }
                  if(debug)
				  System.out.println("CommandToSend: '"+ commandToSend+ "'");
				  sendCommand(commandToSend);
				  retrieveLatestOutput(op);
				  String env = properties.get(EnvData.ENV);
				  // Replies are echoed unless the environment is PROD; an unset environment also
				  // stays silent.
				  if(env != null && !env.equals(EnvData.PROD)) {
					  printLast();
				  }
			  }
			  if(debug)
			  System.err.println("OP: "+ op+ " : "+ getLast(op));
		}
	}
	public void progressUpdated(ProgressEvent pe) {
		System.out.println("Progress: "+ pe.getPercent()+ "%");
	}
	public void putFile(Socket s, String fromFile){
		File file            = new File(fromFile);
		InputStream is       = null;
		OutputStream os      = null;
		byte[] bytes  = new byte[60 * 1024];
		int bytesRead = 0;
		long total = bytesRead;
		long fileSize = 0;
		int percent = 0;
		double chunkSize = 0.0d;
		try {
			is = Files.newInputStream(file.toPath());
			fileSize = file.length();
			// One percent of the file, as in getFile: a 5000-byte file gives 50, so 1000 bytes
			// sent reports 20%.
			chunkSize = fileSize / 100.0D;
			if(chunkSize == 0.0d) {
				chunkSize = (int)fileSize;
			}
		} catch(IOException e) {
			System.err.println("putFile: opening input: " + e);
		}
		try {
			os = s.getOutputStream();
		} catch(IOException e) {
			System.err.println("putFile: opening output: " + e);
		}
		if(is != null && os != null) {
			try {
				boolean complete = false;
				while(!complete) {
					bytesRead = is.read(bytes);
					if(debug)
					System.out.println("putFile: Bytes Read: " + bytesRead + " Total: " + total);
					if(bytesRead == -1) {
						complete = true;
						continue;
					}
					os.write(bytes, 0, bytesRead);
					os.flush();
					total += bytesRead;
					ProgressEvent event = new ProgressEvent(this, (int)(total / chunkSize));
					fireProgressEvent(event);
				}
				ProgressEvent event = new ProgressEvent(this, 100);
				fireProgressEvent(event);
				// Closing a socket's output stream closes the socket, which is how the receiver
				// sees end of file.
				os.close();
			} catch(IOException ioe) {
				ExceptionHandler.handleIO("putFile", "reading and writing", ioe);
			}  finally {
				try {
					is.close();
				} catch(IOException e) {
					ExceptionHandler.handleIO("putFile", "closing input file", e);
				}
			}
		} else {
			System.err.println("Failure: In: " + is + " Out: " + os);
		}
	}
	public void removeProgressListener(ProgressListener pl) {
		listeners.remove(pl);
	}
	public List<String> retrieveLatestOutput(String op) {
		latest              = new ArrayList<String>();
		String       line;
		InputStreamReader inr      = null;
		BufferedReader    br       = null;
		int               count    = 0;
		try {
			inr = new InputStreamReader(socket.getInputStream());
			br = new BufferedReader(inr);
			// Blocks until the server closes the connection; only then is the reply complete.
			while((line = br.readLine()) != null) {
				count++;
				latest.add(line);
				if(debug)
				System.out.println("retrieveLatestOutput: "+ line);
			}
			if(debug)
			System.out.println("run count: "+ count);
		} catch(IOException | IllegalStateException e) { // Bouncy Castle: a refused handshake
			System.err.println("retrieveLatestOutput: reading"+ e);
		}
		// Stored even after a read error, so a partial reply can be what getLast returns.
		map.set(op, latest);
		return latest;
	}
	public void sendCommand(String command) {
		out.println(command);
		// Each command goes out as its own line followed by one empty line.
		out.println();
		out.flush();
		// checkError flushes and reports any earlier write failure that PrintWriter swallowed.
		if(out.checkError()) {
			System.out.println("sendCommand:  java.io.PrintWriter error");
		}
	}
	public void setEnvironment(String env) {
		properties.set(EnvData.ENV, env);
	}
	public void setDOSFileAttributes(String filePath, String encodedAttributes) {
		// A fresh client, so the reply is stored there and not in this client's map; it is printed
		// only outside PROD.
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.SET_DOS_FILE_ATTRIBUTES + " " + filePath + " " + encodedAttributes);
	}
	public void setPOSIXFilePermissions(String file, String encodedPerms) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.SET_POSIX_FILE_PERMISSIONS + " " + file + " " + encodedPerms);
	}
	public void setPOSIXGroup(String file, String group) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.SET_POSIX_GROUP + " " + file + " " + group);
	}
	public void setPOSIXOwner(String file, String owner) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.process(ServerOps.SET_POSIX_OWNER + " " + file + " " + owner);
	}


	/**
	 * The log that transfers write to, shared by all clients.
	 */
	public static TextFile log;
	long jobSize = 0;
	long jobDone = 0;
	String platform;

	public static String quoted(String path) {
		return StringTool.getDoubleQuoted(StringTool.getUnwrapped(path));
	}
	/**
	 * Sends one request line on a connection of its own (a connection carries one reply) and gives
	 * the reply lines; empty when the server cannot be reached.
	 */
	List<String> request(String op, String line) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.openSocket();
		if(tlsc.out == null) {
			return new ArrayList<String>();
		}
		tlsc.sendCommand(line);
		List<String> lines = tlsc.retrieveLatestOutput(op);
		map.set(op, lines);
		return lines;
	}
	/**
	 * The reply without the TEC_NULL that stands for no lines.
	 */
	static List<String> lines(List<String> reply) {
		List<String> result = new ArrayList<String>(reply);
		if(result.size() == 1 && result.get(0).equals(TecData.TEC_NULL)) {
			result.clear();
		}
		return result;
	}
	static List<File> files(List<String> reply) {
		List<File> result = new ArrayList<File>();
		for(String line : lines(reply)) {
			result.add(new File(line));
		}
		return result;
	}
	void doLogAction(TextFile textFile, String line) {
		if(textFile != null) {
			textFile.add(line);
		} else if(debug) {
			System.out.println(line);
		}
	}
	/**
	 * Copies in 60 KiB chunks; the listener gets the item percent and, after startJob, the job
	 * percent.
	 */
	void copy(InputStream in, OutputStream out, long size, ProgressListener pl) throws IOException {
		byte[] bytes = new byte[60 * 1024];
		long total = 0;
		int read;
		while((read = in.read(bytes)) != -1) {
			out.write(bytes, 0, read);
			total += read;
			jobDone += read;
			if(pl != null) {
				pl.updateItem(size > 0 ? (int)(total * 100 / size) : 100);
				if(jobSize > 0) {
					pl.updateJob((int)(jobDone * 100 / jobSize));
				}
			}
		}
		out.flush();
		if(pl != null) {
			pl.updateItem(100);
		}
	}
	/**
	 * Compiles a .java file on the server with its javac.
	 */
	public void compile(String classPath, File file) {
		List<String> lines = getOutputLines("javac -cp " + quoted(classPath) + " " + quoted(file.getUnwrapped()));
		for(String line : lines) {
			System.out.println(line);
		}
	}
	public void copyDirectory(String src, String dst) {
		request(ServerOps.PUT_DIRECTORY, ServerOps.PUT_DIRECTORY + " " + quoted(src) + " " + quoted(dst));
	}
	public void copyFileToDir(String src, String dstDir) {
		request(ServerOps.COPY_FILE_TO_DIR, ServerOps.COPY_FILE_TO_DIR + " " + quoted(src) + " " + quoted(dstDir));
	}
	public void copyFileToFile(String src, String dst) {
		request(ServerOps.COPY_FILE, ServerOps.COPY_FILE + " " + quoted(src) + " " + quoted(dst));
	}
	public void delete(String path) {
		request(ServerOps.DELETE, ServerOps.DELETE + " " + quoted(path));
	}
	public void doPlatformQuery() {
		List<String> reply = lines(request(ServerOps.GET_PLATFORM, ServerOps.GET_PLATFORM));
		platform = reply.isEmpty() ? null : reply.get(0);
	}
	/**
	 * Starts the command line on the server without waiting for it.
	 */
	public void execSpawnCommand(String command) {
		request(ServerOps.SPAWN, ServerOps.SPAWN + " " + command);
	}
	/**
	 * Copies the server's directory srcPath + dirName into the local dstPath, with its files and
	 * subdirectories.
	 */
	public void getDirectory(String root, String dirName, String srcPath, String dstPath, String targetSeparator, ProgressListener pl) {
		String remoteDir = StringTool.getUnwrapped(srcPath) + StringTool.getUnwrapped(dirName);
		String name = new File(remoteDir).getName();
		String localDir = StringTool.getUnwrapped(dstPath);
		if(!localDir.endsWith(targetSeparator)) {
			localDir += targetSeparator;
		}
		localDir += name + targetSeparator;
		doLogAction(log, "getDirectory: root: " + root + " src: " + remoteDir + " dst: " + localDir);
		new java.io.File(localDir).mkdirs();
		for(File file : files(request(ServerOps.LIST_FILES, ServerOps.LIST_FILES + " " + quoted(remoteDir)))) {
			getFile(log, file.getUnwrapped(), localDir + file.getName(), pl);
		}
		for(File dir : files(request(ServerOps.LIST_DIRS, ServerOps.LIST_DIRS + " " + quoted(remoteDir)))) {
			String dirPath = dir.getUnwrapped();
			String sub = dirPath.substring(dirPath.substring(0, dirPath.length() - 1).lastIndexOf(dirPath.charAt(dirPath.length() - 1)) + 1);
			getDirectory(root, sub, remoteDir, localDir, targetSeparator, pl);
		}
	}
	public List<File> getDirsList(String path) {
		return files(listDirs(path));
	}
	/**
	 * Copies the server's file src to the local file dst.
	 */
	public void getFile(TextFile textFile, String src, String dst, ProgressListener pl) {
		String to = StringTool.getUnwrapped(dst);
		doLogAction(textFile, "getFile: " + src + " -> " + to);
		long size = -1;
		List<String> reply = lines(request(ServerOps.GET_FILE_SIZE, ServerOps.GET_FILE_SIZE + " " + quoted(src)));
		if(!reply.isEmpty()) {
			size = Long.parseLong(reply.get(0));
		}
		TLSClient tlsc = new TLSClient(properties);
		tlsc.openSocket();
		if(size < 0 || tlsc.out == null) {
			doLogAction(textFile, "getFile: unable to get: " + src);
			return;
		}
		if(pl != null) {
			pl.setItem(new java.io.File(StringTool.getUnwrapped(src)).getName());
		}
		tlsc.sendCommand(ServerOps.GET_FILE + " " + quoted(src));
		new java.io.File(to).getAbsoluteFile().getParentFile().mkdirs();
		try(InputStream in = tlsc.socket.getInputStream(); OutputStream out = Files.newOutputStream(Paths.get(to))) {
			copy(in, out, size, pl);
		} catch(IOException e) {
			System.err.println(ExceptionHandler.handleIO("getFile", src, e));
		}
	}
	public List<File> getFilesList(String path) {
		return files(listFiles(path));
	}
	public String getHostName() {
		return properties.get(PKIData.REMOTE_HOST);
	}
	public String getNextDirectoryName(String path) {
		return request(ServerOps.GET_NEXT_DIRECTORY_NAME, ServerOps.GET_NEXT_DIRECTORY_NAME + " " + quoted(path)).get(0);
	}
	public String getNextFileName(String path) {
		return request(ServerOps.GET_NEXT_FILE_NAME, ServerOps.GET_NEXT_FILE_NAME + " " + quoted(path)).get(0);
	}
	/**
	 * Runs the command line on the server and gives its output and error lines.
	 */
	public List<String> getOutputLines(String command) {
		return lines(request(ServerOps.EXEC, ServerOps.EXEC + " " + command));
	}
	/**
	 * Saves a PNG of the server's screen to the local file; it stays empty on a server without a
	 * screen.
	 */
	public void getScreenshot(String localFile) {
		TLSClient tlsc = new TLSClient(properties);
		tlsc.openSocket();
		if(tlsc.out == null) {
			return;
		}
		tlsc.sendCommand(ServerOps.GET_SCREENSHOT);
		new java.io.File(localFile).getAbsoluteFile().getParentFile().mkdirs();
		try(InputStream in = tlsc.socket.getInputStream(); OutputStream out = Files.newOutputStream(Paths.get(localFile))) {
			in.transferTo(out);
		} catch(IOException e) {
			System.err.println(ExceptionHandler.handleIO("getScreenshot", localFile, e));
		}
	}
	/**
	 * The size of each name on the server: a name ending with a separator is a directory and gets
	 * the total of its files. A reply that is no number throws NumberFormatException.
	 */
	public List<Long> getSizes(List<String> names) {
		List<Long> sizes = new ArrayList<Long>();
		for(String name : names) {
			String unwrapped = StringTool.getUnwrapped(name);
			String op = (unwrapped.endsWith("/") || unwrapped.endsWith("\\")) ? ServerOps.GET_DIR_SIZE : ServerOps.GET_FILE_SIZE;
			sizes.add(Long.parseLong(request(op, op + " " + quoted(name)).get(0)));
		}
		return sizes;
	}
	/**
	 * The lines of a text file on the server.
	 */
	public List<String> getText(String path) {
		return lines(request(ServerOps.GET_TEXT, ServerOps.GET_TEXT + " " + quoted(path)));
	}
	/**
	 * True when the .class file beside a .java file exists on the server.
	 */
	public boolean hasMatchingClass(String javaPath) {
		String path = StringTool.getUnwrapped(javaPath);
		if(!path.endsWith(".java")) {
			return false;
		}
		return exists(quoted(path.substring(0, path.length() - ".java".length()) + ".class"));
	}
	public boolean isHeadless() {
		List<String> reply = request(ServerOps.IS_HEADLESS, ServerOps.IS_HEADLESS);
		return reply.size() > 0 && reply.get(0).equals(TecData.TRUE);
	}
	/**
	 * Directories (ending with a separator) then files, as the server sends them: TEC_NULL when
	 * there is nothing.
	 */
	public List<String> listAll(String path) {
		return request(ServerOps.LIST_ALL, ServerOps.LIST_ALL + " " + quoted(path));
	}
	public List<String> listDirs(String path) {
		return request(ServerOps.LIST_DIRS, ServerOps.LIST_DIRS + " " + quoted(path));
	}
	public List<String> listFiles(String path) {
		return request(ServerOps.LIST_FILES, ServerOps.LIST_FILES + " " + quoted(path));
	}
	public void mkdirs(String path) {
		request(ServerOps.MKDIRS, ServerOps.MKDIRS + " " + quoted(path));
	}
	/**
	 * Copies the local directory srcBase + dirName into the server's directory dstPath, with its
	 * files and subdirectories.
	 */
	public void putDirectory(TextFile textFile, String root, String dirName, String srcBase, String dstPath, ProgressListener pl) {
		String base = StringTool.getUnwrapped(srcBase);
		if(!base.endsWith(File.separator)) {
			base += File.separator;
		}
		java.io.File localDir = new java.io.File(base + StringTool.getUnwrapped(dirName));
		String separator = getFileSeparator();
		String remoteDir = StringTool.getUnwrapped(dstPath);
		if(!remoteDir.endsWith(separator)) {
			remoteDir += separator;
		}
		remoteDir += localDir.getName() + separator;
		doLogAction(textFile, "putDirectory: root: " + root + " src: " + localDir + " dst: " + remoteDir);
		mkdirs(remoteDir);
		java.io.File[] children = localDir.listFiles();
		if(children == null) {
			return;
		}
		for(java.io.File child : children) {
			if(child.isDirectory()) {
				putDirectory(textFile, root, child.getName() + File.separator, localDir.getPath(), remoteDir, pl);
			} else {
				putFile(textFile, child.getPath(), remoteDir + child.getName(), pl);
			}
		}
	}
	/**
	 * Copies the local file src to the server's file dst. The size goes in a header, so the
	 * server can confirm that it received all of it before this returns.
	 */
	public void putFile(TextFile textFile, String src, String dst, ProgressListener pl) {
		String from = StringTool.getUnwrapped(src);
		long size = new java.io.File(from).length();
		doLogAction(textFile, "putFile: " + from + " -> " + dst);
		TLSClient tlsc = new TLSClient(properties);
		tlsc.openSocket();
		if(tlsc.out == null) {
			return;
		}
		if(pl != null) {
			pl.setItem(new java.io.File(from).getName());
		}
		tlsc.sendCommand(ServerOps.PUT_FILE + " " + quoted(dst) + "\n" + ClientHandler.SIZE_HEADER + size);
		try(InputStream in = Files.newInputStream(Paths.get(from))) {
			copy(in, tlsc.socket.getOutputStream(), size, pl);
		} catch(IOException e) {
			System.err.println(ExceptionHandler.handleIO("putFile", from, e));
		}
		map.set(ServerOps.PUT_FILE, tlsc.retrieveLatestOutput(ServerOps.PUT_FILE));
	}
	public void rename(String from, String to) {
		request(ServerOps.RENAME, ServerOps.RENAME + " " + quoted(from) + " " + quoted(to));
	}
	public void setLog(TextFile textFile) {
		log = textFile;
	}
	/**
	 * Starts java on the server with workingDir as class path.
	 */
	public void spawnJava(String workingDir, String className, String javaArgs) {
		execSpawnCommand("java -cp " + quoted(workingDir) + " " + className + " " + javaArgs);
	}
	/**
	 * The total bytes of the transfers to come, for the job percent.
	 */
	public void startJob(long size) {
		jobSize = size;
		jobDone = 0;
	}
}
