/*
 * Runs a TCP server on a configured port, either plain or TLS with required client certificates,
 * and passes each allowed connection to a ClientHandler on its own thread. The constructor reads
 * settings, resolves the keystore password and opens the socket. It then starts the first listener
 * thread, a polling timer and, optionally, the TSPS. Each listener accepts one connection, checks
 * the client address against Server_Blacklist and starts the next listener before handing off. The
 * timer re-reads the properties, so setting "shutdown" to true, as Server_Shutdown does, ends the
 * process.
 */
package ca.bralevo.net;

import ca.bralevo.ExceptionHandler;
import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.Timer;
import ca.bralevo.net.tsp.TLS_TSPS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class Server implements Runnable, ActionListener {

  /**
   * When false, a port bind failure in doOpenTLSSocket only logs, leaving the socket null so no
   * listener starts.
   */
  public static boolean exitOnStartupFailure = true;
  public static String SN = Server.class.getSimpleName();

  Properties properties;
  /**
   * Default port, used unless the properties file has a REMOTE_PORT value.
   */
  private int port = 52820;
  boolean encrypted = false;
  KeyStore keyStore = null;
  char keyStorePass[];
  KeyStore trustStore = null;

  /**
   * Shared by every listener thread; in TLS mode doOpenTLSSocket stores its SSLServerSocket here.
   */
  static ServerSocket serverSocket = null;

  static SSLServerSocket sslServerSocket = null;

  SSLContext sslContext;
  KeyManagerFactory keyMgrFact;
  SSLServerSocketFactory fact;

  private boolean running = true;
  /**
   * Holds the last accepted plain connection; run copies it into a local before starting the next
   * listener, which overwrites it.
   */
  Socket rawSocket = null;
  SSLSocket tlsSocket = null;
  String clientIP;
  String clientHostName;
  boolean trace = false;
  boolean debug = false;
  boolean verbose = false;
  public static String SCREENSHOT_PATH = ProjectPath.getTecImagesPath() + "ServerScreenshot.png";
  TLS_TSPS tsps = null;

  /**
   * Every allowed client socket is added here; nothing in this class removes them.
   */
  static List<Socket> clients = new ArrayList<Socket>();
  Timer timer;
  Server_Blacklist blacklist = new Server_Blacklist();

  /**
   * Startup messages collected by doPreambleAction; the list is handed to TLS_TSPS when it is
   * created.
   */
  List<String> preamble= new ArrayList<>();

  /**
   * @param properties - to read port
   * @param encrypted
   * @param keyStorePass
   * @param startTsps - start the TSPS
   * @param DEBUG
   * @param VERBOSE
   */
  public Server(Properties properties, boolean encrypted, char[] keyStorePass, boolean startTsps, final boolean DEBUG, final boolean VERBOSE) {
    this.properties=properties;
    // A newly created properties file gets default values written, and the process exits so they
    // can be edited first.
    if (this.properties.wasCreated()) {
      doInitialSetup(this.properties);
      System.exit(0);
    } else {
      doPreambleAction("Properties: " + this.properties.getFilename());
      String p = properties.get(PKIData.REMOTE_PORT);
      // For example "52821" becomes port 52821; a non-numeric value makes Integer.parseInt throw
      // before any socket opens.
      if (p != null)
        this.port = Integer.parseInt(p);
    }
    this.encrypted = encrypted;
    try {
      if (this.encrypted) {
        // With no password argument, it comes from the config file. A missing or empty value, or
        // "prompt" in any case, asks the user instead.
        if (keyStorePass == null) { // Try to get it from config file.
          String storedPass = this.properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD);
          if (storedPass != null && !storedPass.isEmpty() && !storedPass.toLowerCase().equals("prompt"))
            this.keyStorePass = storedPass.toCharArray();
          else
            this.keyStorePass = Platform.requestPassword(null, "Enter the keystore pass for: localhost: [" + Internet.getWanIP() + "]:" + Internet.getLanIP() + " : " + port);
        } else {
          // A passed array spelling "prompt" in any case also asks the user; otherwise a copy is
          // kept so the caller's array can be zeroed below.
          if (SharedCode.isPrompt(keyStorePass))
            this.keyStorePass = Platform.requestPassword(null, "Enter the keystore pass for: localhost: [" + Internet.getWanIP() + "]:" + Internet.getLanIP() + " : " + port);
          else
            this.keyStorePass = keyStorePass.clone();
        }
        Boolean b = this.properties.getBoolean("make.secure");
        // make.secure counts as on when absent, and the caller's array is then overwritten with
        // zero chars.
        if (b == null || b) { // If MAKE_SECURE or is null...
          if (keyStorePass != null) { // And if password was originally passed in by user...
            // Zero the one passed in.
            for (int i = 0; i < keyStorePass.length; i++)
              keyStorePass[i] = (char) 0;
          }
        }
        doOpenTLSSocket();
      } else {
        // Plain mode binds a java.net ServerSocket to the port on all interfaces.
        serverSocket = new ServerSocket(port);
        doPreambleAction(SN + "(): Server socket opened on port: " + port);
      }
      // In TLS mode this stays null when socket creation failed without exiting, and then no
      // listener is started.
      if (serverSocket != null) {
        newListener();
        doPreambleAction("Started " + SN + " on port: " + port + " " + (encrypted ? "Encrypted" : "Un-encrypted"));
      }
      else
        doPreambleAction("ServerSocket is NULL");
    } catch (IOException ioe) {
      // An IOException while opening the socket is logged and ends the process.
      doLogAction(ExceptionHandler.handleIO(SN + ".run", "Opening serverSocket Failed. Exiting.", ioe, false));
      System.exit(0);
    }
    this.debug = DEBUG;
    this.verbose = VERBOSE;
    // Starts polling the properties file through actionPerformed.
    timer = new Timer(this, 333);
    timer.start();
    // Marks the server as running and clears any shutdown flag left from earlier, so the first
    // poll does not stop it at once.
    properties.set("is.running", true);
    properties.set("shutdown", false);

    //Launch TSPS ------------
    if (startTsps) {
      tsps = new TLS_TSPS(properties, preamble);
      tsps.start();
    }
    //-----------------------------
  }// -- end Server()

  @Override
  public void actionPerformed(ActionEvent ae) {
    // Only timer events count; the file is re-read on each tick so that an outside change to
    // "shutdown" is seen.
    if (ae.getSource() == timer) {
      properties.read(debug);
      if (properties.getBoolean("shutdown")) {
        shutdown();
      }
    }
  }

  public final void doInitialSetup(Properties properties) {

    // Writes are deferred so the six settings below are saved in the single write() call.
    properties.setDelayWrite(true);
    properties.set(PKIData.DEBUG_SSL, "false");
    properties.set(PKIData.MAKE_SECURE, "true");
    boolean windows = Platform.isWin();
    // Store paths are rooted at S:\ on Windows and at / elsewhere.
    properties.set(PKIData.REMOTE_KEYSTORE, (windows ? "S:\\" : "/") + "security" + File.separator + "server_keystore");
    // The value "prompt" makes the constructor ask for the password on the next start.
    properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "prompt");
    properties.set(PKIData.REMOTE_PORT, port);
    properties.set(PKIData.REMOTE_TRUSTSTORE, (windows ? "S:\\" : "/") + "security" + File.separator + "server_truststore");
    properties.write();

    doLogAction(SN + ".doInitialSetup: Configure properties and re-run: " + properties.getFilename());
  }

  /**
   * Mirrors the message to the TSPS only once it exists, which happens at the end of the
   * constructor.
   */
  public final void doLogAction(String msg) {
    System.out.println(msg);
    if (tsps != null)
      tsps.out(msg);
  }

  /**
   * SYS_ERR messages go to standard error and TSPS err; any other type goes to standard output and
   * TSPS out.
   */
  public final void doLogAction(int type, String msg) {
    if (type == TecData.SYS_ERR) {
      System.err.println(msg);
      if (tsps != null)
        tsps.err(msg);
    } else {
      System.out.println(msg);
      if (tsps != null)
        tsps.out(msg);
    }
  }

  /**
   * Used during startup, before the TSPS exists; the collected lines reach it through the preamble
   * list.
   */
  public final void doPreambleAction(String msg) {
    preamble.add(msg);
    System.out.println(msg);
  }

  /**
   * Loads the JKS keystore and truststore named in the properties, builds a TLS context from the
   * BCJSSE provider and opens a server socket that requires client certificates; missing or
   * unreadable stores end the process.
   */
  public final void doOpenTLSSocket() {

    // Open Keystore
    try {
      String keystorePath = ProjectPath.getActual(properties.get(PKIData.REMOTE_KEYSTORE));
      // A null path from ProjectPath.getActual counts as bad configuration: the defaults are
      // rewritten and the process exits.
      if (keystorePath == null) {
        doInitialSetup(properties);
        System.err.println("Invalid configuration: " + properties.getFilename());
        System.err.println("Please validate. Exiting.");
        System.exit(0);
      }

      if (!new File(keystorePath).exists()) {
        System.err.println("Keystore file does not exist: " + keystorePath);
        System.err.println("Properties: " + properties.getFilename());
        System.exit(0);
      }
      keyStore = SecurityTool.openKeyStore("JKS", keystorePath, keyStorePass);

      // BCJSSE is the Bouncy Castle JSSE provider; if it is not registered, getInstance throws and
      // the catch below exits.
      sslContext = SSLContext.getInstance("TLS", "BCJSSE");

      keyMgrFact = KeyManagerFactory.getInstance("PKIX", "BCJSSE");
      // The password is needed here to read the private keys; this is its last use, so it is
      // zeroed after the block.
      keyMgrFact.init(keyStore, keyStorePass);

      // This first context has no trust managers; it is replaced below once the truststore is
      // loaded.
      sslContext.init(keyMgrFact.getKeyManagers(), null, null);

      fact = sslContext.getServerSocketFactory();

    } catch (Exception e) {
      doPreambleAction(ExceptionHandler.handle(SN, e));
      doLogAction(SN + ".doOpenTLSSocket: Properties File: " + properties.getFilename());
      doLogAction(SN + ".doOpenTLSSocket: No Keystore: " + properties.get(PKIData.REMOTE_KEYSTORE));
      doLogAction(SN + ".doOpenTLSSocket: properties: " + properties.getFilename());
      doLogAction(SN + ".doOpenTLSSocket: Exiting.");
      // With make.secure on, the stored password is blanked in the properties before exiting.
      if (properties.getBoolean(PKIData.MAKE_SECURE)) {
        properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, ""); // Clear it.
      }
      System.exit(0);
    }

    // Clear the password since keystore is open.
    for (int i = 0; i < keyStorePass.length; i++)
      keyStorePass[i] = (char) 0;
    // An empty stored value makes a later start prompt for the password, if the blanked value is
    // saved.
    if (properties.getBoolean(PKIData.MAKE_SECURE)) {
      properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, ""); // Clear it.
    }

    // Open Truststore
    String trustStorePath = ProjectPath.getActual(properties.get(PKIData.REMOTE_TRUSTSTORE));
    if (trustStorePath == null) {
      doInitialSetup(properties);
      doLogAction(TecData.SYS_ERR, "Invalid configuration: " + properties.getFilename());
      doLogAction(TecData.SYS_ERR, "Please validate. Exiting.");
      System.exit(0);
    }

    if (!new File(trustStorePath).exists()) {
      doLogAction(TecData.SYS_ERR, "Truststore file does not exist: " + trustStorePath);
      doLogAction(TecData.SYS_ERR, "Properties: " + properties.getFilename());
      System.exit(0);
    }

    // A null from either open call ends the process in the check that follows.
    trustStore = SecurityTool.openTrustStore("JKS", trustStorePath);

    // Open Socket
    if (keyStore == null || trustStore == null) {
      doLogAction(TecData.SYS_ERR, SN + ".doOpenTLSSocket: Unable to open keyStore or trustStore. Cannot continue.");
      doLogAction(TecData.SYS_ERR, SN + ".doOpenTLSSocket: Verify setup and re-run: " + properties.getFilename());
      System.exit(0);
    }
    try {
      // The trust store decides which client certificates are accepted.
      TrustManagerFactory trustMgrFact = TrustManagerFactory.getInstance("PKIX", "BCJSSE");
      trustMgrFact.init(trustStore);
      sslContext = SSLContext.getInstance("TLS", "BCJSSE");
      // The final context pairs the key managers from above with trust managers built from the
      // truststore.
      sslContext.init(keyMgrFact.getKeyManagers(), trustMgrFact.getTrustManagers(), null);
      fact = sslContext.getServerSocketFactory();
      // setNeedClientAuth(true) makes handshakes fail for clients without a certificate the
      // truststore accepts.
      serverSocket = (SSLServerSocket) fact.createServerSocket(port);
      ((SSLServerSocket) serverSocket).setNeedClientAuth(true);
      doLogAction(SN + ".doOpenTLSSocket: TLS Server socket opened on port: " + port);
    } catch (Exception e) {
      // A port already in use exits only when exitOnStartupFailure is set; other errors are logged
      // and serverSocket keeps its previous value.
      if (e instanceof BindException) {
        doLogAction(TecData.SYS_ERR, SN + ".doOpenTLSSocket: port: " + port + " Bind exception: " + e);
        if (exitOnStartupFailure)
          System.exit(0);
      } else
        ExceptionHandler.handle("TLSServer.openServerSocket", e);
    }
  }

  public String getCommsType() {
    return (encrypted ? "encrypted" : "plain-text");
  }

  /**
   * Returns the most recent connection of the current mode, which the next accept replaces.
   */
  public Socket getSocket() {
    if (encrypted)
      return tlsSocket;
    else
      return rawSocket;
  }

  /**
   * @param properties - to read port
   * @param encrypted
   * @param keyStorePass
   * @param startTSPS - start the TSPS
   * @param DEBUG
   * @param VERBOSE
   */
  public static void launch(Properties properties, boolean encrypted, char[] keyStorePass, boolean startTSPS, final boolean DEBUG, final boolean VERBOSE) {
    // The instance is not kept; its work goes on in the threads the constructor starts.
    new Server(properties, encrypted, keyStorePass, startTSPS, DEBUG, VERBOSE);
  }

  /**
   * OPTIONAL ARGS: (none). First time use will generate a base configuration and exit.
   */
  public static void main(String[] args) {
    // Runs encrypted, with the password from Server.properties or a prompt, and with TSPS, debug
    // and verbose on.
    launch(new Properties(ProjectPath.getTecPropsPath() + "Server.properties"), true, null, true, true, true);
  }

  /**
   * Each call starts one thread that runs run() and accepts a single connection.
   */
  public final void newListener() {
    (new Thread(this)).start();
  } // Calling this method makes it listen for more clients

  @Override
  public void run() {
    Socket accepted = null;
    try {
      // Both branches store the connection in a shared field and in accepted, which the catch uses
      // to tell an accept failure from a later one.
      if (encrypted)
        accepted = tlsSocket = (SSLSocket) serverSocket.accept();
      else
        accepted = rawSocket = serverSocket.accept();

      clientIP = getSocket().getInetAddress().toString();
      if (clientIP.contains("127.0.0.1"))
        clientIP = Internet.getLanIP(); // For testing localhost.
      else
        clientIP = clientIP.substring(clientIP.indexOf("/") + 1);
      clientHostName = Internet.getHostname(clientIP);
      // Blacklist entries must match the address string exactly; a blocked socket is closed, so
      // the isClosed test below skips its handler.
      if (blacklist.contains(clientIP)) {
        doLogAction(TecData.SYS_OUT, "BLOCKED: " + clientIP + " host: " + clientHostName);
        getSocket().close();
      } else {
        doLogAction(TecData.SYS_OUT, "ALLOWED: " + clientIP + " host: " + clientHostName);
        clients.add(getSocket());
      }
    } catch (IOException ioe) {
      ExceptionHandler.handleIO(SN + ".run", "opening clientSocket", ioe, false);
      // The accept itself failed: listening resumes unless the server socket is closed, which ends
      // the chain of listener threads.
      if (accepted == null) {
        if (!serverSocket.isClosed())
          newListener();
        return;
      }
    }
    // Socket, address and host are copied before the next listener starts, because that thread's
    // accept overwrites the shared fields.
    Socket socket = getSocket();
    String ip = clientIP, host = clientHostName;
    newListener(); // Immediately start a thread that will listen for
    // more clients
    if (socket != null && !socket.isClosed())
      new Thread(new ClientHandler(this, socket, ip, host, debug)).start();
  }

  /**
   * Resets the shutdown flag to false so the next start is not stopped at once, then exits the
   * JVM.
   */
  public void shutdown() {
    properties.set("is.running", false);
    properties.set("shutdown", false);
    System.exit(0);
  }

}
