package ca.bralevo.net;

import ca.bralevo.EnvData;
import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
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
	public boolean canConnect() {
		// True only when the first line of the STATUS reply is exactly "UP".
		return getStatus().equals("UP");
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
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
		} catch(IOException ioe) {
			System.err.println("openComms: unable to open output stream: " + ioe);
		}
	}
	public void printLast() {
		List<String> lines = map.get(lastOp);
		for(int i=0; i<lines.size(); i++) {
			System.out.println((String)lines.get(i));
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
		if(this.socket == null) {
			this.openSocket();
		}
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
		} catch(IOException e) {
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

}
