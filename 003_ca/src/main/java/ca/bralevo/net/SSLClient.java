package ca.bralevo.net;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class provides client side access for Socket based communications for secure applications. 
 */
public class SSLClient implements ProgressListener {

	public final static String EXIT = "EXIT";
	public final static String QUIT = "QUIT";
	public final static String SHOW = "SHOW";

	/**
	 * Marks a source or destination that was not given in the request.
	 */
	public final static String UNSET_FILE_NOT_FOUND = "UNSET_FILE_NOT_FOUND";
	SSLSocket socket = null;
	PrintWriter out = null;
	Properties properties;
	List<ProgressListener> listeners = new ArrayList<ProgressListener>();
	/**
	 * Starts true and is never read from properties.
	 */
	public boolean debug=true;
	List<String> latest=new ArrayList<String>();	
	/**
	 * Holds the last response lines for each upper-cased operation name.
	 */
	MyMap map=new MyMap();
	/**
	 * Set only for text operations other than SHOW, not for GET_FILE or PUT_FILE.
	 */
	String lastOp;
	
	/**
	 * @param properties Client configuration.
	 */
	public SSLClient(Properties properties) {
		this.properties=properties;
		// On a first run the defaults are written and the process exits here, so no instance is
		// ever returned.
		if (properties.wasCreated()) {
			/* This is a first time run of this application */
			doInitialSetup();
			System.out.println("Created properties in: "+properties.getPropertiesFilename());
			System.out.println("Configure and re-run. Exiting.");
			System.exit(0);
		}
		else {
			// doSetup sets JVM-wide javax.net.ssl properties, so every client in the process
			// shares them.
			doSetup();
		}
		
		System.out.println("SSLClient: Connecting via properties: "+properties.getPropertiesFilename());

	}

	/**
	 * Adds a progress listener to this object.
	 * @param pl The object that wants to be notified of ProgressEvents.
	 */
	public void addProgressListener(ProgressListener pl) {
		// Duplicates are ignored, so one listener gets each event once.
		if (!listeners.contains(pl)) {
			listeners.add(pl);
		}		
	}
	
	/**
	 * Sets up properties first time.
	 * 
	 */
	public void doInitialSetup() {
		/* This applications explicit setup */
		properties.set(PKIData.DEBUG_SSL, "false");
		properties.set(PKIData.MAKE_SECURE, "false");
		properties.set(PKIData.REMOTE_HOST, "localhost");
		properties.set(PKIData.REMOTE_PORT, "52829");
		properties.set(PKIData.REMOTE_KEYSTORE, "keystore_client");
		properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "");
		properties.set(PKIData.REMOTE_TRUSTSTORE, "truststore_client");
		properties.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "");

	}
	
	/**
	 * Sets up reused things.
	 */
	public void doSetup() {
		// This local shadows the debug field; the field keeps its own value.
		Boolean debug = properties.getBoolean(PKIData.DEBUG_SSL);
		// Null means the property is absent, and it is then written as false.
		if (debug==null) {
			/* This is most likely a first time run of this application */
			debug=false;
			properties.set(PKIData.DEBUG_SSL, debug);
		}
		else {
			if (debug) {
				System.setProperty("javax.net.debug","SSL:handshake,all");
			}
		}
		
		String remoteKeystore = properties.get(PKIData.REMOTE_KEYSTORE);
		String remoteTruststore= properties.get(PKIData.REMOTE_TRUSTSTORE);
		
		/* Make sure we can find keystore and truststore */
		if (remoteKeystore==null || remoteTruststore==null ||
				!(new File(remoteKeystore).exists()) || !(new File(remoteTruststore).exists())
		) {
			System.out.println("Keystore  : "+remoteKeystore);
			System.out.println("Truststore: "+remoteTruststore);

			System.out.println("Keystore or truststore missing. Cannot continue.");
			System.out.println("Verify setup and re-run: "+properties.getPropertiesFilename());

			System.exit(0);
		}
		
		// These take effect only if set before the default SSLSocketFactory is first created.
		System.setProperty("javax.net.ssl.keyStore", remoteKeystore);
		System.setProperty("javax.net.ssl.keyStorePassword", properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD));
		System.setProperty("javax.net.ssl.trustStore", remoteTruststore);
		System.setProperty("javax.net.ssl.trustStorePassword", properties.get(PKIData.REMOTE_TRUSTSTORE_PASSWORD));
		
		/* Show user so any problems can be seen */
		System.out.println("Using keystore  : "+System.getProperty("javax.net.ssl.keyStore"));
		System.out.println("Using truststore: "+System.getProperty("javax.net.ssl.trustStore"));
	}

	/**
	 * Notifies all registered ProgressListeners of progress updata event.
	 * 
	 * @param e
	 *            ProgressEvent object.
	 */
	public void fireProgressEvent(ProgressEvent e) {
		ProgressListener pl;
		// Listeners are notified in the order they were added.
		for (int i = 0; i < listeners.size(); i++) {
			pl = listeners.get(i);
			pl.progressUpdated(e);
		}
	}

	/**
	 * Returns boolean representing whether or not debugging is to be issued.
	 * @return boolean representing whether or not debugging is to be issued.
	 */
	public boolean getDebug() {
		return debug;
	}
	
	/**
	 * Returns the size of the target path directory that the client has read
	 * access to.
	 * 
	 * @param path
	 *            Directory to get size of.
	 * @return The size of the target path directory that the client has read
	 *         access to.
	 */
	@SuppressWarnings("static-access")
	public Long getDirSize(String path) {
		/*
		 * Get all the files under this full path, recursively.
		 */
		long dirSize = 0L;

		// A separate client and connection are used because each request reads its reply until the
		// server closes the stream. Every construction runs doSetup again.
		SSLClient client = new SSLClient(properties);
        client.process(ServerOps.LIST_ALL+" "+path);
        List<String> contents = client.getLast(ServerOps.LIST_ALL);
        System.out.println("Result: "+contents);
        
        String item;
        // A reply whose first line is TEC_NULL means there is nothing to list.
        if (contents!=null && contents.size()>0 && !contents.get(0).equals(EnvData.TEC_NULL)) {
	        for (int i=0; i<contents.size(); i++) {
	        	item=StringTool.getUnwrapped(contents.get(i));
	        	System.out.println("Processing: "+item);
	        	// Entries ending in a separator are treated as directories and summed recursively.
	        	// Anything else is sized by its own request.
	        	if (item.endsWith("\\") || item.endsWith("/")) {
		        	dirSize+=getDirSize(contents.get(i));
	        	}
	        	else {
		        	dirSize+=getFileSize(contents.get(i));
	        	}
	        }
        }

		return dirSize;
	}
	
    /**
     * Retrieves a file from the remote client machine.
     * @param socket A Socket object established in openComms().
     * @param fileSize The size of the file to transfer.
     * @param path Local path to write the file to.
     */
    public void getFile(Socket socket, long fileSize, String path) {
    	BufferedInputStream is=null;
    	FileOutputStream fos=null;

    	double totalBytesRead=0;
	// Bytes per percent point. Example: 10000 bytes gives 100, so 5000 bytes read reports 50.
	double blocksize=(int)(fileSize/100.0);
	if (blocksize==0) {
		// Below 100 bytes the whole file is one block, so progress goes from 0 to 1.
		blocksize=(int)(fileSize);
	}
	int percentDone=0;

    	File f=new File(path);
    	// Parent directories are created before the output file is opened.
    	f.getDeepestDirectory().mkdirs();
        try {
        	is = new BufferedInputStream(socket.getInputStream());
        }
        catch(IOException ioe){
			System.err.println("getFile: "+ioe);
        }
        
        try {
        	if (fileSize>=0) {
        		fos=new FileOutputStream(StringTool.getUnwrapped(path));
        	}
        }
        catch(FileNotFoundException fnfe){
			System.err.println("getFile: File not found: "+path);
        }
        
        if (is!=null && fos!=null) {
	        byte[] buf=new byte[1024*60];
	        int bytesRead;
	        boolean finished=false;
	        
			try {
				// A fileSize of 0 or -1 skips the loop, leaving an empty file, yet 100 is still
				// reported.
				while (totalBytesRead<fileSize && !finished) {
					// Never asks for more than the bytes still owed, so data beyond fileSize stays
					// unread.
					bytesRead = is.read(buf,0,Math.min(buf.length,(int)(fileSize-totalBytesRead)));
			        if (bytesRead>0) {
			        	if (debug) {
			        		System.out.println("BytesRead: "+bytesRead+" Total: "+totalBytesRead);
			        	}
						fos.write(buf,0,bytesRead);
						totalBytesRead+=bytesRead;
						fireProgressEvent(new ProgressEvent(this, (int)(totalBytesRead/blocksize)));
			        }
			        else {
			        	// A read of -1 means the server closed the stream early, and the loop
			        	// stops short of fileSize.
			        	finished=true;
			        }
				}
				if (totalBytesRead>=fileSize) {
					fireProgressEvent(new ProgressEvent(this, 100));
				}
				else {
					System.err.println("getFile: incomplete: "+(long)totalBytesRead+" of "+fileSize+" bytes: "+path);
				}
			}
			catch (IOException ioe) {
				System.err.println("getFile: copying: "+ioe);
			}
        }
        else {
        	System.err.println("getFile: failure: bis: "+is+" fos: "+fos);
        }
        
        try {
        	if (fos!=null) {
        		fos.close();
        	}
        	if (is!=null) {
        		// Closing a socket's input stream also closes the socket.
        		is.close();
        	}
        } catch (IOException ioe){}        
    }
    
	/**
	 * Returns the size of the target file that the client has read access to.
	 * @param path File to get size of.
	 * @return  The size of the target file, or -1 if it is not available.
	 */
	public Long getFileSize(String path) {
		long fileSize = 0;
		
		// Runs on its own connection, so the size is known before GET_FILE is sent on this one.
		SSLClient client = new SSLClient(properties);
        client.process(ServerOps.GET_FILE_SIZE+" "+path);
        List<String> contents = client.getLast(ServerOps.GET_FILE_SIZE);
        if (contents!=null && contents.size()>0 && !contents.get(0).equals(EnvData.TEC_NULL)) {
        	// Throws NumberFormatException if the first reply line is not a number.
        	fileSize=Long.valueOf(contents.get(0));
        }
        else {
        	fileSize=-1L;
        }
        
		return fileSize;
	}

	/**
	 * Returns latest server output data from latest operation.
	 * @return List of text corresponding to latest server output data.
	 */
	public List<String> getLatestOutput() {
		return latest;
	}
	
	/**
	 * Returns a list containing the lines containing the server data from latest operation.
	 * 
	 * @return a list containing the lines containing the server data from latest operation.
	 */
	public List<String> getLast() {
		return map.get(lastOp);
	}
	
	/**
	 * Returns a list containing the lines containing the server data from desired operation.
	 * 
	 * @return a list containing the lines containing the server data from desired operation.
	 */
	public List<String> getLast(String operation) {
		return map.get(operation);
	}
	
	/**
	 * Returns Properties for this client.
	 * 
	 * @return Properties for this client.
	 */
	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Starts execution of client. 
	 * 
	 * @param args Not used.
	 */
	public static void main(String[] args) {
		Properties props = new Properties(ProjectPath.getTecPropsPath() + "SSLClient" + ".properties");
		SSLClient client = new SSLClient(props);
		client.addProgressListener(client);
		props.set(EnvData.ENV, EnvData.DEV);
		
		if (client.getDebug()) {
			client.printTestCandidates();
		}
		// Runs whatever the debug setting.
		client.printTestCandidates();
        
        // This part will have to be changed for event driven model.
        Scanner scanner = new Scanner(new InputStreamReader(System.in));
        String key="";
        while (true) {
            System.out.println("Enter a valid application request or 'exit' to shutdown client and server, or 'quit' to shutdown client only: ");
            key=scanner.nextLine().trim();
            if (key.equalsIgnoreCase(EXIT) | key.equalsIgnoreCase(QUIT)) {
            	System.exit(0);
            }
            client.process(key);
        }

	}
	
	public void openComms() {
		  // Each call opens a new connection and replaces socket and out.
		  SSLSocketFactory factory =(SSLSocketFactory)SSLSocketFactory.getDefault();

		  /* Open socket to server. */
		  try {
		   socket=(SSLSocket)factory.createSocket(properties.get(PKIData.REMOTE_HOST), properties.getInt(PKIData.REMOTE_PORT));
		   } catch (IOException e){
		   System.err.println("openComms: unable to get socket: " + e);
		   socket=null;
		   out=null;
		   return;
		  }

		  /* Start SSL negotiations. */
		  try {
		   // A failed handshake ends the process.
		   socket.startHandshake();
		  } catch (IOException e){
		  System.err.println("openComms: nable to complete handshake: " + e);
		  System.exit(0);
		  }

		  /* Set up output stream for socket. */
		  try {
		   // Buffered, so nothing reaches the socket until flush.
		   out=new PrintWriter( new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
		  } catch (IOException e){
		   System.err.println("openComms: unable to open output stream: " + e);
		  }
	}
	
	public void printLast() {
		List<String> nodes=map.get(lastOp);
		if (nodes==null) {
			return;
		}
		for (int i=0; i<nodes.size(); i++) {
			System.out.println(nodes.get(i));
		}
	}
	
	public void printTestCandidates() {
		String get_file_source="GET_FILE \"C:\\temp\\demotest\\file1.png.any\" c:\\temp\\demotest\\test3.png";
	    String put_file_source="PUT_FILE \"C:\\temp\\demotest\\file1.png.any\" c:\\temp\\demotest\\test4.png";
	    String get_file_size_source="GET_FILE_SIZE \"C:\\temp\\demotest\\file1.png.any\"";
	    String get_dir_size_source="GET_DIR_SIZE \"C:\\temp\\demotest\\\"";
	    String list_all_source="LIST_ALL \"C:\\temp\\demotest\\\"";
	    String list_dirs_source="LIST_DIRS \"C:\\temp\\demotest\\\"";
	    String list_files_source="LIST_FILES \"C:\\temp\\demotest\\\"";

	    System.out.println(get_file_source);
	    System.out.println(put_file_source);
	    System.out.println(get_file_size_source);
	    System.out.println(get_dir_size_source);
	    System.out.println(list_all_source);
	    System.out.println(list_dirs_source);
	    System.out.println(list_files_source);
	}
	
	/**
	 * Processes request by sending it to the server for either action or retrieving data.
	 * 
	 * @param opString The desired operation to send to the server.
	 * 
	 */
	@SuppressWarnings("static-access")
	public void process(String opString) {
		// One connection per request, because replies are read until the server closes the stream.
		openComms();
	    if (socket==null || out==null) {
	    	System.out.println("Failure: socket: "+socket+" out: "+out);
	    	return;
	    }

		String source=SSLClient.UNSET_FILE_NOT_FOUND;
		String destination=SSLClient.UNSET_FILE_NOT_FOUND;
		String op;
		// Only the first space splits the operation from its arguments. The operation is
		// upper-cased and the rest goes to SharedCode unchanged.
		if (opString.contains(" ")) {
			op=opString.substring(0,opString.indexOf(" ")).toUpperCase();
			String filestring=opString.substring(opString.indexOf(" ")+1);
			source=SharedCode.getSourceFilename(filestring);
			destination=SharedCode.getDestinationFilename(source,filestring);
		}
		else {
			op=opString.toUpperCase();
		}
		
		if (op.equals(ServerOps.GET_FILE) || op.equals(ServerOps.PUT_FILE)) {
			if (op.equals(ServerOps.GET_FILE)) {
				long totalBytesToTransfer=getFileSize(source);
				System.out.println("Path: "+source+" Size: "+totalBytesToTransfer);
				// Only GET_FILE and the source are sent. The destination is used locally by
				// getFile.
				sendCommand(ServerOps.GET_FILE+ " "+source);
				getFile(socket, totalBytesToTransfer, destination);
			}
			else if (op.equals(ServerOps.PUT_FILE)) {
				// The server is given the destination name, then the raw file bytes follow on the
				// same socket.
				sendCommand(ServerOps.PUT_FILE+ " "+destination);
				putFile(socket,source);
			}
		}
		else {
			if (!op.equals(SHOW)) {
				lastOp=op;
			}

			// Create command to pass to server.
			String commandToSend="";
			// The command carries the destination only together with the source. With neither, the
			// bare operation is sent.
			if (!destination.equals(SSLClient.UNSET_FILE_NOT_FOUND) && !destination.equals("")) {
				commandToSend = op+" "+source+" "+destination;
				}
			else if (!source.equals(SSLClient.UNSET_FILE_NOT_FOUND) && !source.equals("")) {
				commandToSend = op+" "+source;
				}
			else {
				commandToSend = op;
			}

			// Computed here from LIST_ALL and GET_FILE_SIZE requests. The connection opened above
			// is never written to for this operation.
			if (op.equals(ServerOps.GET_DIR_SIZE)) {
				Long dirSize=getDirSize(source);
				List<String> nodes=new ArrayList<String>();
				nodes.add(""+dirSize);
				map.set(op, nodes);
			}
			else {
				if (debug) {
					System.out.println("CommandToSend: '"+commandToSend+"'");
				}
				sendCommand(commandToSend);
				// These operations get no text reply read back, because a read would wait for a
				// stream that ends differently.
				if (!op.equals(ServerOps.SHUTDOWN) &&
					!op.equals(SHOW) &&
					!op.equals(ServerOps.GET_FILE) &&
					!op.equals(ServerOps.PUT_FILE)) {
					
					/* Everything should be text response from server commands here. */
					retrieveLatestOutput(op);
				}
			}
		}

		if (debug) {
			System.err.println("OP: "+op);
		}
		
			/* Shutdown client and server */
			if (op.equals(ServerOps.SHUTDOWN)) {
				System.exit(0);
			}
			else {
				String env = properties.get(EnvData.ENV);
				if (op.equals(ServerOps.HELP)) {
					printLast();
				}
				else if (op.equals(SHOW)) {
					printLast();
				}
				else if (env != null && !env.equals(EnvData.PROD)) {
					printLast();
				}
			}

	}

	/**
	 * Handles notifications of ProgressEvents. 
	 * 
	 * @param e ProgressEvent instance.
	 */
	@Override
	public void progressUpdated(ProgressEvent e) {
		System.out.println("Progress: "+e.getPercent());
	}
	
	/**
	 * Transfers the specified file to the server's storage directory.
	 *
	 * @param socket     Socket established in openComms().
	 * @param source     String representing the file to take from the source system.
	 */
    public void putFile(Socket socket, String source) {
    	System.out.println("javax.net.ssl.trustStore: "+System.getProperty("javax.net.ssl.trustStore"));
    	System.out.println("putFile: "+source);
    	File f1=new File(source);
        InputStream is = null;
        String psp="";
        byte[] bytes = new byte[1024*60];
        int count=0;
        long totalBytesToTransfer=0;
        long totalBytesRead=0;
        int numBytesToRead=0;
        int percentDone=0;
        int blocksize=0;
        
        try {
			is = Files.newInputStream(f1.getAsPath());
			long fileLength=f1.length();
	        // The cast applies before the division. Example: a 6000-byte file gives 60 bytes per
	        // percent point.
	        blocksize=(int)fileLength/100;
	        // Files under 100 bytes use their full length. An empty file ends at the first read,
	        // so no division by 0 happens.
	        if (blocksize==0){
	        	blocksize=(int)fileLength;
	        }
		} catch (IOException e1) {
			System.err.println("putFile: opening input: "+e1);
		}
		
        OutputStream os = null;
        try {
        	os = socket.getOutputStream();
		} catch (IOException e) {
			System.err.println("putFile: opening output: "+e);
		}

        if (is!=null && os!=null) {
			try {
				boolean finished=false;
				while (!finished) {
					// Reads to the end of the file with no length sent ahead; the end of the
					// socket's output below marks the end of the file for the server.
					count = is.read(bytes);
					System.out.println("Bytes Read: "+count+" Total: "+totalBytesRead);
					if (count==-1) {
						finished=true;
						continue;
					}
					os.write(bytes,0, count);
					os.flush();
					totalBytesRead+=count;
					percentDone=(int)(totalBytesRead/blocksize);
					fireProgressEvent(new ProgressEvent(this, percentDone));
				}
				fireProgressEvent(new ProgressEvent(this, 100));
			}
			catch (IOException ioe) {
				System.out.println("putFile: reading and writing: "+ioe);
			}
			try {
				is.close();
				// The server reads to the end of the stream, stores the file and closes: waiting
				// for that close leaves nothing unread here.
				socket.shutdownOutput();
				socket.getInputStream().read();
			}
			catch (IOException ioe) {
				System.err.println("putFile: closing: "+ioe);
			}
        }
        else {
        	System.err.println("Failure: In: "+is+" Out: "+os);
        }
    } //putFile
    
	/**
	 * Transfers the specified file to the server's storage directory.
	 *
	 * @param socket     Socket established in openComms().
	 * @param source     String representing the file to take from the source system.
	 * @param destination     String representing the file to name the send system.
	 */
    public void putFile_new(Socket socket, String source, String destination) {
    	if (debug) {
    		System.out.println("putFile: "+source+" "+destination);
    	}

        InputStream is = null;
        int count=0;
        byte[] bytes = new byte[1024*60];
        long totalBytesToTransfer=0;
        long totalBytesRead=0;
        int numBytesToRead=0;
        int percentDone=0;
        int blocksize=0;
        
        try {
			is = Files.newInputStream(Paths.get(StringTool.getUnwrapped(source)));
		} catch (IOException e1) {
			System.err.println("putFile: opening input"+e1);
		}
		
		long fileLength=new File(source).length();
        blocksize=(int)fileLength/100;
        if (blocksize==0){
        	blocksize=(int)fileLength;
        }
		
        BufferedOutputStream os = null;
        try {
        	os = new BufferedOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			System.err.println("putFile: opening output: "+e);
		}

        if (is!=null && os!=null) {
			try {
				int bytesRead;
				boolean finished=false;
				int bytesToTransfer=0;
				while (totalBytesRead<fileLength && !finished) {
					// Never reads past the length taken before the transfer starts.
					bytesToTransfer=Math.min(bytes.length,(int)(fileLength-totalBytesRead));
					bytesRead = is.read(bytes,0,bytesToTransfer);
					if (bytesRead>0) {
				    	if (debug) {
				    		System.out.println("putFile: bytesRead: "+bytesRead);
				    	}
						os.write(bytes, 0, bytesRead);
						totalBytesRead+=bytesRead;
						percentDone=(int)(totalBytesRead/blocksize);
						fireProgressEvent(new ProgressEvent(this, percentDone));
					}
					else {
						finished=true;
					}
				}
				// The stream is buffered, so this flush is what sends the last bytes.
				os.flush();
				fireProgressEvent(new ProgressEvent(this, 100));
			}
			catch (IOException ioe) {
				System.err.println("putFile: reading and writing: "+ioe);
			}
			try {
				is.close();
				// The server reads to the end of the stream, stores the file and closes: waiting
				// for that close leaves nothing unread here.
				socket.shutdownOutput();
				socket.getInputStream().read();
			}
			catch (IOException ioe) {
				System.err.println("putFile: closing: "+ioe);
			}
        }
        else {
        	System.err.println("Failure: In: "+is+" Out: "+os);
        }
    } //putFile
	
	/**
	 * Removes a ProgressListeners from this object.
	 * @param pl The object that wants to be notified of ProgressEvents.
	 */
	public void removeProgressListener(ProgressListener pl) {
		// Walking backwards keeps indices valid while removing, and every equal entry is removed.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i).equals(pl)) {
				listeners.remove(i);
			}
		}		
	}

	/**
	 * Retrieves available server data associated with operation.
	 * 
	 * @return List containing the data from the latest server response.
	 * 
	 * @param operation The operation, or stack in server data that is desired.
	 */
	@SuppressWarnings("resource")
	public List<String> retrieveLatestOutput(String operation) {
		// A new list each call, so lists already stored in map under other operations are not
		// changed.
		latest=new ArrayList<String>();
		// Closing this reader would close the socket's stream.
		BufferedReader br=null;

		String line;
		InputStreamReader isr=null;
		try {
			isr=new InputStreamReader(socket.getInputStream());
			br=new BufferedReader(isr);
			int count=0;
			// Blocks until the server closes its side of the connection.
			while ((line = br.readLine()) != null) {
				count++;
				latest.add(line);
				if (debug) {
					System.out.println("retrieveLatestOutput: "+line);
				}
			}
			if (debug) {
				System.out.println("run count: "+count);
			}
		}
		catch (IOException e){
			System.err.println("retrieveLatestOutput: reading"+e);
		}
		// Stored even after an IOException, so a partial reply replaces the previous one.
		map.set(operation, latest);
		return latest;
	}

	/**
	 * Sends command to server.
	 * 
	 * @param command String representing command to send to server.
	 */
	@SuppressWarnings("static-access")
	public void sendCommand(String command) {
		out.println(command);
		// Each command is followed by an empty line. The buffered writer sends nothing until the
		// flush.
		out.println();
		out.flush();
		// PrintWriter does not throw on write failures, so this check is the only sign of one.
		if(out.checkError()){
			System.out.println("sendCommand:  java.io.PrintWriter error");
		}
	}

}//class
