/*
 * Runs one command per TLS connection against a server whose host, port, keystore and truststore
 * come from a Properties file. process opens a socket and sends the command line plus a blank
 * line. It then either reads text reply lines until the server closes and stores them per op, or
 * streams raw file bytes while firing progress events to registered listeners. Size lookups create
 * fresh SSLClient instances on the same properties, so this instance's open socket is not replaced
 * in the middle of a command.
 */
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
 * A client which can connect to an SSLServer.
 */
public class SSLClient implements ProgressListener
{
  /**
   * The console loops compare these case-insensitively; process also matches SHOW against the
   * upper-cased op, and for SHOW it prints the stored reply without contacting the reply reader.
   */
  public static final String EXIT = "EXIT";
  public static final String QUIT = "QUIT";
  public static final String SHOW = "SHOW";
  /**
   * Per-connection state that each openComms call replaces; process checks socket and out for null
   * right after opening.
   */
  SSLSocketFactory factory = null;
  SSLSocket socket = null;
  PrintWriter out = null;
  Properties properties;
  /**
   * Notified in insertion order by fireProgressEvent; addProgressListener uses contains, so an
   * equal listener is never added twice.
   */
  List<ProgressListener> listeners = new ArrayList<>();
  /**
   * Defaults to true, so process, getFile and putFile print trace lines, and main prints sample
   * commands, unless a caller clears it.
   */
  public boolean debug = true;
  /**
   * Each retrieveLatestOutput call assigns a new list here, so a list handed out earlier keeps its
   * old lines.
   */
  List<String> latest = new ArrayList<>();
  /**
   * Holds reply lines keyed by op name, written by retrieveLatestOutput and by the GET_DIR_SIZE
   * branch of process, and read by getLast and printLast.
   */
  MyMap map = new MyMap();
  /**
   * Set in process before the command is sent, so it names the op even if reading the reply fails.
   */
  String lastOp;
  /**
   * process starts source and destination with this value; a command without a space keeps it, and
   * the op is then sent alone.
   */
  public static final String UNSET_FILE_NOT_FOUND = "UNSET_FILE_NOT_FOUND";
  /**
   * A freshly created properties file gets default values written, and the JVM exits after
   * printing where to configure them. Otherwise doSetup copies the settings into system
   * properties. No connection is opened here.
   */
  public SSLClient(Properties _props)
  {
    properties = _props;
    if(_props.wasCreated())
    {
      doInitialSetup();
      System.out.println("Created properties in: "+_props.getPropertiesFilename());
      System.out.println("Configure and re-run. Exiting.");
      System.exit(0);
    }
    else
    {
      doSetup();
    }
    System.out.println("SSLClient: Connecting via properties: "+_props.getPropertiesFilename());
  }
  public void addProgressListener(ProgressListener pl)
  {
    if(listeners.contains(pl))
    {
      return;
    }
    listeners.add(pl);
  }
  /**
   * process calls this only after its null check on socket and out has passed.
   */
  public void closeComms()
  {
    try
    {
      out.close();
      socket.close();
    }
    catch(IOException ioe)
    {
      System.err.println("process: unable to close: "+ioe);
    }
  }
  /**
   * Writes starter values only; the constructor exits right after, so nothing here is used in the
   * same run.
   */
  public void doInitialSetup()
  {
    properties.set(PKIData.DEBUG_SSL,"false");
    properties.set(PKIData.MAKE_SECURE,"false");
    properties.set(PKIData.REMOTE_HOST,"localhost");
    properties.set(PKIData.REMOTE_PORT,"52822");
    properties.set(PKIData.REMOTE_KEYSTORE,"keystore_client");
    properties.set(PKIData.REMOTE_TRUSTSTORE,"truststore_client");
    properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD,"");
    properties.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD,"");
  }
  /**
   * A missing DEBUG_SSL entry is stored as false, and true turns on JSSE handshake tracing through
   * javax.net.debug. The keystore and truststore paths and passwords become JVM-wide javax.net.ssl
   * system properties, not per-instance settings.
   */
  public void doSetup()
  {
    Boolean b = properties.getBoolean(PKIData.DEBUG_SSL);
    if(b == null)
    {
      b = false;
      properties.set(PKIData.DEBUG_SSL,false);
    }
    else if(b)
    {
      System.setProperty("javax.net.debug","SSL:handshake,all");
    }
    String keystore = properties.get(PKIData.REMOTE_KEYSTORE);
    String truststore = properties.get(PKIData.REMOTE_TRUSTSTORE);
    System.setProperty("javax.net.ssl.keyStore",keystore);
    System.setProperty("javax.net.ssl.keyStorePassword",properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD));
    System.setProperty("javax.net.ssl.trustStore",truststore);
    System.setProperty("javax.net.ssl.trustStorePassword",properties.get(PKIData.REMOTE_TRUSTSTORE_PASSWORD));
  }
  /**
   * Runs each listener on the caller's thread inside the transfer loops, so a slow listener slows
   * the copy.
   */
  public void fireProgressEvent(ProgressEvent pe)
  {
    for(int i = 0; i < listeners.size(); i++)
    {
      ProgressListener pl = listeners.get(i);
      pl.progressUpdated(pe);
    }
  }
  public boolean getDebug()
  {
    return debug;
  }
  /**
   * Sums sizes recursively. A fresh client runs LIST_ALL for the directory. Each entry that ends
   * in a slash or backslash after unwrapping is recursed into, and every other entry is sized by
   * getFileSize over yet another connection. A null reply, or one whose first line is TEC_NULL,
   * gives 0. An entry whose size lookup fails adds -1. Example: two files of 10 and 20 bytes plus
   * an empty subdirectory give 30.
   */
  public Long getDirSize(String sourceDir)
  {
    Long retval = 0L;
    // A separate client leaves this instance's socket, which process may have open, untouched.
    SSLClient client = new SSLClient(properties);
    client.process(ServerOps.LIST_ALL+" "+sourceDir);
    List<String> fstring = client.getLast(ServerOps.LIST_ALL);
    System.out.println("Result: "+fstring);
    if(fstring == null) {
      return retval;
    }
    if(fstring.size() > 0 && fstring.get(0).equals(NetData.TEC_NULL)) {
      return retval;
    }
    for(int i = 0; i < fstring.size(); i++)
    {
      String curLine = fstring.get(i);
      curLine = StringTool.getUnwrapped(curLine);
      System.out.println("Processing: "+curLine);
      if(curLine.endsWith("\\") || curLine.endsWith("/"))
      {
        retval += getDirSize(fstring.get(i));
      }
      else
      {
        retval += getFileSize(fstring.get(i));
      }
    }
    return retval;
  }
  /**
   * Reads exactly fileSize bytes from the already-open socket into the destination path, creating
   * the parent folders first. Reading stops early if the stream ends, and every chunk fires a
   * progress event.
   */
  public void getFile(Socket socket, long fileSize, String sourceFilename)
  {
    BufferedInputStream bis = null;
    FileOutputStream fos = null;
    double totalBytesRead = 0;
    // For 250000 bytes the divisor is 2500, so after 50000 bytes percent is 20. Below 100 bytes
    // the division truncates to 0 and the whole size is used instead, so running events read 0 or
    // 1. At size 0 the loop never runs, so nothing divides by it.
    double bytesPerProgressEvent =  (int)(fileSize / 100.0);
    if(bytesPerProgressEvent == 0)
    {
      bytesPerProgressEvent =  (int)fileSize;
    }
    int percent = 0;
    new File(sourceFilename).getDeepestDirectory().mkdirs(); // mk all
    try
    {
      bis = new BufferedInputStream(socket.getInputStream());
    }
    catch(IOException ioe)
    {
      System.err.println("getFile: "+ioe);
    }
    try
    {
      fos = new FileOutputStream(StringTool.getUnwrapped(sourceFilename));
    }
    catch(FileNotFoundException fnfe)
    {
      System.err.println("getFile: File not found: "+sourceFilename);
    }
    // If either stream failed to open, nothing is copied and no progress event fires.
    if(bis == null || fos == null)
    {
      System.err.println("getFile: failure: bis: "+bis+" fos: "+fos);
    }
    else
    {
      try
      {
        byte[] buffer = new byte[0xf000];
        int bytesRead = 0;
        boolean done = false;
        while(totalBytesRead < fileSize && !done)
        {
          // Capping the read at the bytes still owed keeps the loop from consuming past fileSize
          // even if more data follows.
          bytesRead = bis.read(buffer,0,Math.min(buffer.length,(int)(fileSize-totalBytesRead)));
          if(bytesRead > 0)
          {
            if(debug)
            {
              System.out.println("BytesRead: "+bytesRead+" Total: "+totalBytesRead);
            }
            fos.write(buffer,0,bytesRead);
            totalBytesRead += bytesRead;
            percent = (int)(totalBytesRead/bytesPerProgressEvent);
            fireProgressEvent(new ProgressEvent(this,percent));
          }
          else
          {
            done = true;
          }
        }
        // 100 is sent only when the whole file arrived; a stream that ended early is reported.
        if(totalBytesRead >= fileSize)
        {
          fireProgressEvent(new ProgressEvent(this,100));
        }
        else
        {
          System.err.println("getFile: incomplete: "+(long)totalBytesRead+" of "+fileSize+" bytes: "+sourceFilename);
        }
      }
      catch(IOException ioe)
      {
        System.err.println("getFile: copying: "+ioe);
      }
    }
    try
    {
      if(fos != null) {
        fos.close();
      }
      if(bis != null) {
        bis.close();
      }
    }
    catch(IOException ioe) {}
  }
  /**
   * Asks the server for the size over a separate connection and parses the first reply line as a
   * long. A missing, empty or TEC_NULL reply gives -1, which makes process skip the download.
   */
  public Long getFileSize(String sourceFilename)
  {
    SSLClient client = new SSLClient(properties);
    client.process(ServerOps.GET_FILE_SIZE+" "+sourceFilename);
    List<String> fstring = client.getLast(ServerOps.GET_FILE_SIZE);
    if(fstring != null && fstring.size() > 0 && !fstring.get(0).equals(NetData.TEC_NULL)) {
      return Long.valueOf(fstring.get(0));
    }
    return -1L;
  }
  public List<String> getLatestOutput()
  {
    return latest;
  }
  /**
   * GET_FILE, PUT_FILE and SHOW do not update lastOp, so after a transfer this returns the previous
   * command's output.
   */
  public List<String> getLast()
  {
    return map.get(lastOp);
  }
  /**
   * Returns whatever reply was last stored for the given op, even one from an earlier command.
   */
  public List<String> getLast(String op)
  {
    return map.get(op);
  }
  public Properties getProperties()
  {
    return properties;
  }
  /**
   * Same console loop as Client_Local, but it reads SSLClient.properties and prints the sample
   * commands first while debug is on.
   */
  public static void main(String[] args)
  {
    Properties properties = new Properties(ProjectPath.getTecPropsPath()+"SSLClient.properties");
    SSLClient client = new SSLClient(properties);
    client.addProgressListener(client);
    properties.set(NetData.ENV,NetData.DEV);
    if(client.getDebug()) {
      client.printTestCandidates();
    }
    Scanner scanner = new Scanner(new InputStreamReader(System.in));
    String cmd="";
    while(true)
    {
      System.out.println("Enter a valid application request or 'exit' to shutdown client and server, or 'quit' to shutdown client only: ");
      cmd = scanner.nextLine().trim();
      boolean exit = false;
      if(cmd.equalsIgnoreCase(SSLClient.EXIT))
      {
        exit=true;
      }
      if(cmd.equalsIgnoreCase(SSLClient.QUIT))
      {
        exit=true;
      }
      if(exit)
      {
        System.exit(0);
      }
      client.process(cmd);
    }
  }
  /**
   * process calls this at its start, so each command gets a new connection.
   */
  public void openComms()
  {
    try
    {
      // A connection failure leaves socket and out null for process to check; a handshake failure
      // exits the JVM instead.
      // Taken only now: the default factory reads the javax.net.ssl settings that doSetup made.
      factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
      socket = (SSLSocket)factory.createSocket(properties.get(PKIData.REMOTE_HOST),properties.getInt(PKIData.REMOTE_PORT));
    }
    catch(IOException ioe)
    {
      System.err.println("Unable to get socket: "+ioe);
      socket = null;
      out = null;
      return;
    }
    try
    {
      socket.startHandshake();
    }
    catch(IOException ioe)
    {
      System.err.println("Unable to complete handshake: "+ioe);
      System.exit(0);
    }
    try
    {
      // The writer is buffered, so nothing reaches the server until sendCommand flushes.
      out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
    }
    catch(IOException ioe)
    {
      System.err.println("openComms: unable to open output stream: "+ioe);
    }
  }
  public void printLast()
  {
    List<String> out = map.get(lastOp);
    if(out == null) return; // no reply stored yet, as for SHOW first
    for(int i = 0; i < out.size(); i++)
    {
      System.out.println(out.get(i));
    }
  }
  /**
   * Only prints sample command lines for the console user; nothing is sent.
   */
  public void printTestCandidates()
  {
    String f1 = 
      "GET_FILE \"C:\\temp\\usertest\\file1.png.any\" c:\\temp\\usertest\\test3.png";
    String f2 = 
      "PUT_FILE \"C:\\temp\\usertest\\file1.png.any\" c:\\temp\\usertest\\test4.png";
    String f3 = 
      "GET_FILE_SIZE \"C:\\temp\\usertest\\file1.png.any\"";
    String f4 = 
      "GET_DIR_SIZE \"C:\\temp\\usertest\\\""; // watch out for the trailing backslash single quoted!
    String f5 = 
      "LIST_ALL \"C:\\temp\\usertest\\\""; // watch out for the trailing backslash single quoted!
    String f6 = 
      "LIST_DIRS \"C:\\temp\\usertest\\\""; // watch out for the trailing backslash single quoted!
    String f7 = 
      "LIST_FILES \"C:\\temp\\usertest\\\""; // watch out for the trailing backslash single quoted!
    System.out.println(f1);
    System.out.println(f2);
    System.out.println(f3);
    System.out.println(f4);
    System.out.println(f5);
    System.out.println(f6);
    System.out.println(f7);
  }
  /**
   * The first space splits the op from the argument text. The op is upper-cased, so 'get_file x y'
   * and 'GET_FILE x y' behave the same, and SharedCode derives source and destination from the
   * rest. Plain ops send a rebuilt command and read text lines. GET_FILE gets the size over
   * another connection and then receives raw bytes, and PUT_FILE sends raw bytes.
   */
  public void process(String cmd)
  {
    openComms();
    if(socket == null || out == null) {
      System.out.println("Failure: socket: "+socket+" out: "+out);
      return;
    }
    String cmdToSend = "";
    String op = "";
    String source = UNSET_FILE_NOT_FOUND;
    String destination = UNSET_FILE_NOT_FOUND;
    if(cmd.contains(" "))
    {
      op = cmd.substring(0,cmd.indexOf(" ")).toUpperCase();
      String tmp = cmd.substring(cmd.indexOf(" ")+1);
      source = SharedCode.getSourceFilename(tmp);
      destination = SharedCode.getDestinationFilename(source,tmp);
    }
    else {
      op = cmd.toUpperCase();
    }
    if(!(op.equals(ServerOps.GET_FILE) || op.equals(ServerOps.PUT_FILE)))
    {
      // Because SHOW leaves lastOp alone, it can print the previous op's stored reply.
      if(!op.equals(SHOW)) lastOp = op;
      // The command is rebuilt with two arguments, one or none, depending on which of source and
      // destination SharedCode produced.
      if(!(destination.equals(UNSET_FILE_NOT_FOUND) || destination.equals("")))
      {
        cmdToSend = op+" "+source+" "+destination;
      }
      else if(!source.equals(UNSET_FILE_NOT_FOUND) && !source.equals(""))
      {
        cmdToSend = op+" "+source;
      }
      else // like 'HELP'
      {
        cmdToSend = op;
      }
      // GET_DIR_SIZE is answered on this side by walking LIST_ALL and GET_FILE_SIZE replies over
      // further connections. The command built above is never sent, and the total is stored as a
      // one-line reply.
      if(op.equals(ServerOps.GET_DIR_SIZE))
      {
        Long dSize = getDirSize(source);
        List<String> items = new ArrayList<>();
        items.add(""+dSize);
        map.set(op,items);
      }
      else
      {
        if(debug)
        {
          System.out.println("CommandToSend: '"+cmdToSend+"'");
        }
        sendCommand(cmdToSend);
        // SHUTDOWN exits below and SHOW prints only what is stored, so neither waits for a reply;
        // the reading itself blocks until the server closes its stream.
        if(!(op.equals(ServerOps.SHUTDOWN) || op.equals(SHOW) || op.equals(ServerOps.GET_FILE) || op.equals(ServerOps.PUT_FILE)))
        {
          retrieveLatestOutput(op);
        }
      }
    }
    else if(op.equals(ServerOps.GET_FILE))
    {
      long fileSize = 0L;
      // The size is fetched before GET_FILE is sent on this socket because getFile must know how
      // many bytes to read. A -1 skips the download after the request has already gone out.
      fileSize = getFileSize(source);
      System.out.println("Path: "+source+" Size: "+fileSize);
      sendCommand(ServerOps.GET_FILE+" "+source);
      if(fileSize >= 0) {
        getFile(socket,fileSize,destination);
      }
    }
    else if(op.equals(ServerOps.PUT_FILE))
    {
      // The server gets the destination first; putFile then streams the local source over the same
      // socket.
      sendCommand(ServerOps.PUT_FILE+" "+destination);
      putFile(socket,source,destination);
    }
    if(debug)
    {
      System.err.println("OP: "+op);
    }
    // SHUTDOWN exits without closing. Any other op prints the last output for HELP, for SHOW, or,
    // unless it is a file transfer, when ENV is set and is not PROD, then closes the connection.
    if(!op.equals(ServerOps.SHUTDOWN))
    {
      String env = properties.get(NetData.ENV);
      if(op.equals(ServerOps.HELP))
      {
        printLast();
      }
      else if(op.equals(SHOW))
      {
        printLast();
      }
      else if(env != null && !env.equals(NetData.PROD) && !(op.equals(ServerOps.GET_FILE) || op.equals(ServerOps.PUT_FILE)))
      {
        printLast();
      }
      closeComms();
    }
    else
    {
      System.exit(0);
    }
  }
  /**
   * Lets the client act as its own listener, as the console mains register it, printing each
   * percentage.
   */
  @Override
  public void progressUpdated(ProgressEvent pe)
  {
    System.out.println("Progress: "+pe.getPercent());
  }
  /**
   * Streams the local file to the socket and fires a progress event per chunk. The size comes from
   * File.length, read after the input stream is opened.
   */
  public void putFile(Socket socket, String sourceFilename, String destFilename)
  {
    if(debug)
    {
      System.out.println("putFile: "+sourceFilename+" "+destFilename);
    }
    InputStream bis = null;
    int bytesRead = 0;
    byte[] buffer = new byte[0xf000];
    long bytesWritten = 0;
    long fileSize = 0;
    int percent = 0;
    int storeVal = 0;
    int bytesPerProgressEvent = 0;
    try
    {
      bis = Files.newInputStream(Paths.get(StringTool.getUnwrapped(sourceFilename)));
    }
    catch(IOException ioe)
    {
      System.err.println("putFile: opening input"+ioe);
    }
    File f = new File(sourceFilename);
    fileSize = f.length();
    // For 1000 bytes the divisor is 10, so after 300 bytes are written the event carries 30. Below
    // 100 bytes the divisor becomes the whole size, and for an empty file the loop never runs.
    bytesPerProgressEvent =  (int)fileSize / 100;
    if(bytesPerProgressEvent == 0)
    {
      bytesPerProgressEvent =  (int)fileSize;
    }
    BufferedOutputStream outputStream = null;
    try
    {
      outputStream = new BufferedOutputStream(socket.getOutputStream());
    }
    catch(IOException ioe)
    {
      System.err.println("putFile: opening output: "+ioe);
    }
    if(bis == null || outputStream == null)
    {
      System.err.println("Failure: In: "+bis+" Out: "+outputStream);
    }
    else
    {
      try
      {
        boolean done = false;
        int loopCtr = 0;
        while(bytesWritten < fileSize && !done)
        {
          // Reads no more than the byte count taken from File.length, so bytes added to the file
          // during the copy are not sent.
          int targetBufLength = (int)Math.min(buffer.length,fileSize-bytesWritten);
          bytesRead = bis.read(buffer,0,targetBufLength);
          if(bytesRead > 0)
          {
            if(debug)
            {
              System.out.println("putFile: bytesRead: "+bytesRead);
            }
            outputStream.write(buffer,0,bytesRead);
            bytesWritten += bytesRead;
            percent = (int)(bytesWritten/bytesPerProgressEvent);
            fireProgressEvent(new ProgressEvent(this,percent));
          }
          else {
            done = true;
          }
        }
        // 100 is fired after the loop whether or not the input reached fileSize.
        fireProgressEvent(new ProgressEvent(this,100));
      }
      catch(IOException ioe)
      {
        System.err.println("putFile: reading and writing: "+ioe);
      }
      try
      {
        bis.close();
        // The server sees end of stream, stores the file and closes: waiting for that close leaves
        // nothing unread here (unread TLS 1.3 post-handshake data would reset the connection).
        outputStream.flush();
        socket.shutdownOutput();
        socket.getInputStream().read();
        outputStream.close();
      }
      catch(IOException ioe)
      {
        System.err.println("putFile: closing: "+ioe);
      }
    }
  }
  /**
   * Walks backwards so each removal does not shift entries still to be checked, and removes every
   * equal entry.
   */
  public void removeProgressListener(ProgressListener pl)
  {
    for(int i = listeners.size()-1; i >= 0; i--)
    {
      if(listeners.get(i).equals(pl))
      {
        listeners.remove(i);
      }
    }
  }
  /**
   * Reads lines until end of stream, so it returns only after the server closes its side. On an
   * IOException the lines read so far are kept and still stored under op.
   */
  public List<String> retrieveLatestOutput(String op)
  {
    latest = new ArrayList<>();
    InputStreamReader isr = null;
    BufferedReader br = null;
    try
    {
      isr = new InputStreamReader(socket.getInputStream());
      br = new BufferedReader(isr);
      String read = null;
      int runCtr = 0;
      while(((read = br.readLine()) != null))
      {
        runCtr++;
        latest.add(read);
        if(debug)
        {
          System.out.println("retrieveLatestOutput: "+read);
        }
      }
      if(debug)
      {
        System.out.println("run count: "+runCtr);
      }
    }
    catch(IOException ioe)
    {
      System.err.println("retrieveLatestOutput: reading"+ioe);
    }
    map.set(op,latest);
    return latest;
  }
  /**
   * The command is followed by an empty line, and the flush is what actually sends both, since out
   * is buffered. PrintWriter does not throw on write failures, so checkError is the only signal.
   */
  public void sendCommand(String cmd)
  {
    out.println(cmd);
    out.println();
    out.flush();
    if(out.checkError()) // seems to be set by IOException
    {
      System.out.println("sendCommand:  java.io.PrintWriter error");
    }
  }
}
