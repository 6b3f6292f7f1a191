/*
 * Runs a TLS text-command server that answers one-line requests about the host's file system, such
 * as listings, file details, attributes, users, groups, roots and free space. The constructor
 * either writes default settings and exits, or copies keystore settings into system properties and
 * then opens the SSL server socket, which reads those properties. Each listener thread accepts one
 * connection and starts the next listener before it handles the request, so all threads share the
 * one server socket and the headers field. A request is read as a command line plus header lines,
 * split into an operation and a path, and dispatched to a method that writes one reply and closes
 * the stream.
 */
package ca.bralevo.net.old;

import ca.bralevo.File;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;
import ca.bralevo.TextFile;
import ca.bralevo.net.NetData;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.SharedCode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Implements Runnable so that each accept-and-handle cycle runs on its own thread through
 * newListener.
 */
public class TextServer implements Runnable {

   /**
    * Static, so setDebug on any instance switches the console echo of commands, headers and
    * replies for every thread.
    */
   public static boolean debug = true;
   public Properties properties;
   private ServerSocket server = null;

   /**
    * Replaced with a new list by each connection's run before it parses header lines, so it holds
    * whatever the latest parse stored.
    */
   List<String> headers;

   /**
    * A freshly created properties file means no settings exist yet, so defaults are written and
    * the process exits with code 0. Otherwise configureServer must run before startServer, because
    * the socket factory reads the keystore path and password from the system properties that
    * configureServer sets.
    */
   public TextServer(Properties properties) {
      this.properties = properties;
      if (properties.wasCreated()) {
         doInitialSetup();
         System.out.println("Created properties file: " + properties.getPropertiesFilename());
         System.out.println("Set properties and run again.");
         System.exit(0);
      }
      else {
         configureServer();
         startServer();
      }
   }

   /**
    * Copies the keystore and truststore settings into the standard JSSE system properties, which
    * getServerSocketFactory and the default trust manager later read.
    */
   public void configureServer() {
      Boolean secure = properties.getBoolean("make.secure");
      // An absent make.secure value counts as true, so the passwords are blanked unless the
      // setting is explicitly false.
      if(secure == null) secure = true;


      String serverKeystoreUN = properties.get("remote.keystore");
      String serverTruststoreUN = properties.get("remote.truststore");

      if (serverKeystoreUN == null || serverTruststoreUN == null || ! new File(serverKeystoreUN).exists() || ! new File(serverTruststoreUN).exists()) {
         System.out.println("Keystore  : " + serverKeystoreUN);
         System.out.println("Truststore: " + serverTruststoreUN);
         System.out.println("Keystore or truststore missing. Cannot start server.");
         System.out.println("Verify setup and re-run: " + properties.getPropertiesFilename());
      }

      // These copies happen before the blanking below, so the system properties keep the real
      // passwords even though the properties object then holds empty strings.
      System.setProperty("javax.net.ssl.keyStore", properties.get("remote.keystore"));
      System.setProperty("javax.net.ssl.keyStorePassword", properties.get("remote.keystore.password"));
      System.setProperty("javax.net.ssl.trustStore", properties.get("remote.truststore"));
      System.setProperty("javax.net.ssl.trustStorePassword", properties.get("remote.truststore.password"));

      // Keep the passwords only in the system properties, not in the properties object
      if(secure) {
         properties.set("remote.keystore.password", "");
         properties.set("remote.truststore.password", "");
      }

      // When debug.ssl is set, handshake tracing is turned on through the javax.net.debug system
      // property before any SSL socket is created.
      if(properties.getBoolean("debug.ssl")) {
         System.setProperty("javax.net.debug", "SSL:handshake");
      }
   }
   
   /**
    * Turns on delayed writing, stores the defaults and calls write() once at the end. Keystore and
    * truststore both default to the same file name "keystore_server", both passwords default to
    * empty, and the port defaults to 52820.
    */
   public void doInitialSetup() {
      properties.setDelayWrite(true);
      properties.set(PKIData.DEBUG_SSL, "false");
      properties.set(PKIData.MAKE_SECURE, "true");
      properties.set(PKIData.REMOTE_KEYSTORE, "keystore_server");
      properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "");
      properties.set(PKIData.REMOTE_TRUSTSTORE, "keystore_server");
      properties.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "");
      properties.set(PKIData.REMOTE_PORT, 52820);
      properties.write();
   }

   /**
    * Wraps the path in the app's File type and reports its exists() result.
    */
   public boolean exists(String pathname) {
      return new File(pathname).exists();
   }

   /**
    * Ends the whole process with the given status. Every listener thread stops with it.
    */
   public void exit(int code) {
      System.exit(code);
   }
   
   /**
    * Replies with one getDetail line per entry: directories first, then files, each group ordered
    * by Sort.sortListOfFile. An empty directory leaves results empty, so replyBulk sends TEC_NULL.
    * A null listing gets a single TEC_NULL reply through reply instead.
    */
   public void getAll(Socket socket, String pathname) {
      List<String> results = new ArrayList<String>();
      File selectedDirectory = new File(pathname);
      File [] allFiles = selectedDirectory.listFiles();
      List<File> dirs = new ArrayList<File>();
      List<File> files = new ArrayList<File>();
      int i;

      // listFiles returns null here when the path cannot be listed, which is handled separately in
      // the else branch.
      if(allFiles != null) {
         for(i = 0; i < allFiles.length; i ++) {
            if(allFiles[i].isDirectory()) {
               dirs.add(allFiles[i]);
            }
         }
   
         for(i = 0; i < allFiles.length; i ++) {
            if(allFiles[i].isFile()) {
               files.add(allFiles[i]);
            }
         }
   
         List<File> sortedDirs = Sort.sortListOfFile(dirs);
         List<File> sortedFiles = Sort.sortListOfFile(files);
   
         for(i = 0; i < sortedDirs.size(); i ++) {
            results.add(getDetail(sortedDirs.get(i)));
         }
   
         for(i = 0; i < sortedFiles.size(); i ++) {
            results.add(getDetail(sortedFiles.get(i)));
         }
   
         replyBulk(socket, results);
      }
      else {
         reply(socket, NetData.TEC_NULL);
      }
   }

   /**
    * For a file, the line reads as: wrapped path, byte length, permissions, date, attributes. For
    * example, a 120-byte file gives wrapped path + ",120," + permissions + "," + date + "," +
    * attributes. A directory puts "GET" where the length would be.
    */
   public String getDetail(File file) {
      /*
      Comma separated: wrapped absolute path, size (or GET for directories),
      app permissions string, last modified date, then the POSIX attributes
      (on "/" separated systems) or the DOS attributes string.
      */
      String result = StringTool.getWrappedIfNot(file.getAbsolutePath()) + ",";

      if(file.isDirectory()) {
         result += "GET," ;  //This doesn't need to return the file size.
      }
      else {
         result += file.length() + ",";
      }

      result += file.getAppPermissionsString() + ",";
      // Date.toString formats the last-modified millisecond value in the server's default time
      // zone.
      result += new Date(file.lastModified()).toString() + ",";

      // The separator choice picks the attribute format: "/" separators get the POSIX CSV, and any
      // other separator, such as "\", gets the DOS string.
      if(File.separator.equals("/")) {
         result += file.getPOSIXAttributesCSV();
      }
      else {
         result += file.getDOSAttributesString();
      }

      return result;
   }

   /**
    * The raw request detail is reduced to its source part with SharedCode.getSourceFilename and
    * then unwrapped before the File is built, so callers may pass either the full detail or the
    * source name.
    */
   public String getDOSFileAttributes(String pathname) {
      pathname = SharedCode.getSourceFilename(pathname);
      pathname = StringTool.getUnwrapped(pathname);
      File f = new File(pathname);
      return f.getDOSAttributesString();
   }

   /**
    * Returns the shared list, which the next connection's run replaces.
    */
   public List<String> getHeaders() {
      return headers;
   }

   /**
    * Replies with the server JVM's os.name property as a single line.
    */
   public void getPlatform(Socket socket) {
      reply(socket, System.getProperty("os.name"));
   }

   /**
    * Uses the same source-name and unwrap steps as getDOSFileAttributes. For that reason the
    * dispatcher can pass the whole detail string here.
    */
   public String getPOSIXFilePermissions(String pathname) {
      pathname = SharedCode.getSourceFilename(pathname);
      pathname = StringTool.getUnwrapped(pathname);
      File f = new File(pathname);
      return f.getPOSIXPermissions();
   }

   public String getPOSIXGroup(String pathname) {
      pathname = SharedCode.getSourceFilename(pathname);
      pathname = StringTool.getUnwrapped(pathname);
      File f = new File(pathname);
      return f.getPOSIXGroup();
   }

   /**
    * Keeps the text before the first colon of every /etc/group line. For example, the line
    * "wheel:x:10:root" yields "wheel".
    */
   public List<String> getPOSIXGroups() {
      List<String> result = new ArrayList<String>();
      List<String> lines = new TextFile("/etc/group").getLines();
      String line;

      for(int i = 0; i < lines.size(); i ++) {
         line = lines.get(i);
         result.add(line.substring(0, line.indexOf(":")));
      }

      return result;
   }

   public String getPOSIXOwner(String pathname) {
      pathname = SharedCode.getSourceFilename(pathname);
      pathname = StringTool.getUnwrapped(pathname);
      File f = new File(pathname);
      return f.getPOSIXOwner();
   }

   /**
    * Applies the same first-colon cut to /etc/passwd. For example,
    * "root:x:0:0:root:/root:/bin/bash" yields "root".
    */
   public List<String> getPOSIXUsers() {
      List<String> result = new ArrayList<String>();
      List<String> lines = new TextFile("/etc/passwd").getLines();
      String line;

      for(int i = 0; i < lines.size(); i ++) {
         line = lines.get(i);
         result.add(line.substring(0, line.indexOf(":")));
      }

      return result;
   }

   /**
    * Returns every /etc/passwd line unchanged, so the client receives the full colon-separated
    * records.
    */
   public List<String> getPOSIXUsersData() {
      return new TextFile("/etc/passwd").getLines();
   }

   /**
    * Replies with the absolute path of each root from File.listRoots, one per line. On a POSIX
    * system this is typically just "/".
    */
   public void getRoots(Socket socket) {
      File [] rootFiles = File.listRoots();
      List<String> roots = new ArrayList<String>();

      for(int i = 0; i < rootFiles.length; i ++) {
         roots.add(rootFiles[i].getAbsolutePath());
      }

      replyBulk(socket, roots);
   }

   /**
    * Builds the TLS server factory from the JKS keystore named in javax.net.ssl.keyStore. Any
    * failure is printed and leaves the result null.
    */
   private static ServerSocketFactory getServerSocketFactory() {
      ServerSocketFactory ssf = null;

      try {
         // The password comes from the system property set in configureServer, because the
         // properties object may already hold an empty string for it.
         char[] passphrase = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
         SSLContext sslContext = SSLContext.getInstance("TLS");

         // set up key manager to perform server authentication
         KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
         KeyStore keyStore = KeyStore.getInstance("JKS");
         keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.keyStore")), passphrase);
         kmf.init(keyStore, passphrase);

         //Erase password string here
         for (int i = 0; i < passphrase.length; i ++) {
            passphrase[i] = 0;
         }

         // Create the sslContext
         sslContext.init(kmf.getKeyManagers(), null, null);
         ssf = sslContext.getServerSocketFactory();
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      return ssf;
   }

   /**
    * Replies with File.getUsableSpace for the path as a decimal string and also returns that
    * value. For example, 2147483648 bytes is sent as "2147483648".
    */
   public long getUsableSpace(Socket socket, String pathname) {
      System.out.println("Path: " + pathname);
      File f = new File(pathname);
      long result = f.getUsableSpace();
      System.out.println("Ussable: " + result);
      reply(socket, "" + result);
      return result;
   }

   /**
    * Works like getAll but sends only absolute paths, ordered with Sort.sort on the path strings.
    * Directories come first, then files, and there is one path per line.
    */
   public void listAll(Socket socket, String pathname) {
      File selectedDirectory = new File(pathname);
      File [] allFiles = selectedDirectory.listFiles();
      List<String> results = new ArrayList<String>();
      List<String> dirs = new ArrayList<String>();
      List<String> files = new ArrayList<String>();
      int i;

      if(allFiles != null) {
         for(i = 0; i < allFiles.length; i ++) {
            if(allFiles[i].isDirectory()) {
               dirs.add(allFiles[i].getAbsolutePath());
            }
         }

         for(i = 0; i < allFiles.length; i ++) {
            if(allFiles[i].isFile()) {
               files.add(allFiles[i].getAbsolutePath());
            }
         }

         List<String> sortedDirs = Sort.sort(dirs);
         List<String> sortedFiles = Sort.sort(files);

         for(i = 0; i < sortedDirs.size(); i ++) {
            results.add(sortedDirs.get(i));
         }

         for(i = 0; i < sortedFiles.size(); i ++) {
            results.add(sortedFiles.get(i));
         }

         replyBulk(socket, results);
      }
      else {
         reply(socket, NetData.TEC_NULL);
      }
   }

   /**
    * A null listing and a listing without subdirectories both leave results empty, and replyBulk
    * then sends TEC_NULL. The client cannot tell the two cases apart.
    */
   public void listDirs(Socket socket, String pathname) {
      File [] allFiles = new File(pathname).listFiles();
      List<String> results = new ArrayList<String>();

      if(allFiles != null) {
         for(int i = 0; i < allFiles.length; i ++) {
            if(allFiles[i].isDirectory()) {
               results.add(allFiles[i].getAbsolutePath());
            }
         }
      }

      replyBulk(socket, results);
   }

   /**
    * Same pattern as listDirs, but keeps entries whose isFile is true.
    */
   public void listFiles(Socket socket, String pathname) {
      File [] allFiles = new File(pathname).listFiles();
      List<String> results = new ArrayList<String>();

      if(allFiles != null) {
         for(int i = 0; i < allFiles.length; i ++) {
            if(allFiles[i].isFile()) {
               results.add(allFiles[i].getAbsolutePath());
            }
         }
      }

      replyBulk(socket, results);
   }

   /**
    * Passes the path straight to getDetail without the unwrap step the attribute methods use. The
    * reply is the single detail line.
    */
   public String listItem(String pathname) {
      File target = new File(pathname);
      return getDetail(target);
   }

   /**
    * File.getNewestDirectory decides which entry is newest. A null result, meaning nothing was
    * found, is sent as TEC_NULL.
    */
   public void listNewestDirectory(Socket socket, String pathname) {
      File result = File.getNewestDirectory(pathname);

      if(result != null) {
         reply(socket, result.getAbsolutePath());
      }
      else {
         reply(socket, NetData.TEC_NULL);
      }
   }

   /**
    * Same pattern as listNewestDirectory, using File.getNewestFile.
    */
   public void listNewestFile(Socket socket, String pathname) {
      File result = File.getNewestFile(pathname);

      if(result != null) {
         reply(socket, result.getAbsolutePath());
      }
      else {
         reply(socket, NetData.TEC_NULL);
      }
   }

   /**
    * Same pattern, using File.getOldestDirectory. A null result is sent as TEC_NULL.
    */
   public void listOldestDirectory(Socket socket, String pathname) {
      File result = File.getOldestDirectory(pathname);

      if(result != null) {
         reply(socket, result.getAbsolutePath());
      }
      else {
         reply(socket, NetData.TEC_NULL);
      }
   }

   /**
    * Same pattern, using File.getOldestFile.
    */
   public void listOldestFile(Socket socket, String pathname) {
      File result = File.getOldestFile(pathname);

      if(result != null) {
         reply(socket, result.getAbsolutePath());
      }
      else {
         reply(socket, NetData.TEC_NULL);
      }
   }

   /**
    * Starts another thread on this same instance, so the new listener shares the server socket and
    * the headers field.
    */
   private void newListener() {
      new Thread(this).start();
   }
   
   /**
    * Booleans travel as the literal text "TRUE" or "FALSE".
    */
   public void reply(Socket socket, boolean b) {
      if(b) {
         reply(socket, "TRUE");
      }
      else {
         reply(socket, "FALSE");
      }
   }
   
   /**
    * Sends one line, with null sent as TEC_NULL, and then closes the writer and stream. Closing a
    * socket's output stream closes the socket, so a connection can carry only one reply, and
    * callers must not call reply or replyBulk twice on one socket.
    */
   public void reply(Socket socket, String message) {
      OutputStream out = null;
      PrintWriter pOut = null;

      try {
         out = socket.getOutputStream();
         // Auto-flush is on, so each println is pushed to the socket immediately.
         pOut = new PrintWriter(out, true);
      }
      catch (IOException e) {
         System.out.println("Opening outputStream: " + e);
      }
      
      if(out != null && pOut != null) {
         if(message == null) {
            pOut.println(NetData.TEC_NULL);
            if(debug) System.out.println("Reply: TEC_NULL");
         }
         else {
            pOut.println(message);
            if(debug) System.out.println("Reply: " + message);
         }
         
         try {
            pOut.close();
            out.close();
         }
         catch (IOException e) {
            System.err.println("Couldn't close OutputStream: " + e);
         }
      }
   }

   /**
    * Writes each list element as its own line, or TEC_NULL for an empty list, and then closes the
    * socket's stream. A null list is not handled, so callers always pass a list, possibly empty.
    */
   public void replyBulk(Socket socket, List<String> bulk) {
      OutputStream out = null;
      PrintWriter pOut = null;

      try {
         out = socket.getOutputStream();
         pOut = new PrintWriter(out, true);
      }
      catch (IOException e) {
         System.out.println("Opening outputStream: " + e);
      }

      if(out != null && pOut != null) {
         if(bulk.size() == 0) {
            pOut.println(NetData.TEC_NULL);
            if(debug) {
               System.out.println("ReplyBulk: TEC_NULL");
            }
         }
         else {
            for(int i = 0; i < bulk.size(); i ++) {
               pOut.println(bulk.get(i));
               if(debug) {
                  System.out.println("ReplyBulk: " + bulk.get(i));
               }
            }
         }

         try {
            pOut.close();
            out.flush();
            out.close();
         }
         catch (IOException e) {
            System.err.println("Couldn't close OutputStream: " + e);
         }

         if(debug) {
            System.out.println("Sent: " + bulk);
         }
      }
      else {
         System.out.println("Failure: out: " + out + " Writer: " + pOut);
      }
   }
   
   /**
    * The help text lists client-only commands and STATUS as well. The dispatcher in run matches
    * only the server operations, so the other commands reach its unmatched branches.
    */
   public void replyHelp(Socket socket) {
      List<String> response = new ArrayList<String>();

      response.add("");
      response.add("Available commands:");
      response.add("");
      response.add("EXISTS <path>                -- Tests <path>'s existence.");
      response.add("EXIT                         -- (Client Only) Exits the client application.");
      response.add("GET_ALL <path>               -- Returns the listing at path, including details, (name, size, r,w,x, modified).");
      response.add("                             -- For DOS, contains any of the file attributes RHSA.");
      response.add("                             -- For POSIX, contains the owner, group and file permissions string.");
      response.add("GET_ENV                      -- (Client Only) Get the client environment for Auto-SHOW.");
      response.add("GET_FILE_SIZE <path>         -- Get the size of the file at <path>. (Files only)");
      response.add("GET_GROUPS                   -- Unix: Gets the list of groups on the server.");
      response.add("GET_PLATFORM                 -- Returns System.getPropery(\"os.name\") for the server.");
      response.add("GET_ROOTS                    -- Returns the list of file system roots for the server.");
      response.add("GET_TEXT <path>              -- Returns the text of a file.");
      response.add("GET_USABLE <path>            -- Returns File.getUsableSpace for the partiion named by <path>.");
      response.add("GET_USERS                    -- Unix: Gets the list of users recognized by the system.");
      response.add("GET_USERS_DATA               -- Unix: Gets the contents of /etc/passwd.");
      response.add("HELP                         -- Prints the list of command options for this server.");
      response.add("IS_DIR <path>                -- Tests if <path> is a directory.");
      response.add("IS_FILE <path>               -- Tests if <path> is a file.");
      response.add("LIST_ALL <path>              -- Lists the files and directories in directory <path>. (Less data than GET_ALL.)");
      response.add("LIST_DIRS <path>             -- Lists the directories in directory <path>.");
      response.add("LIST_FILES <path>            -- Lists the files in directory <path>.");
      response.add("LIST_ITEM <path>             -- Outputs details for <path>.");
      response.add("LIST_NEWEST_DIRECTORY <path> -- Lists the newest directory in <path>.");
      response.add("LIST_NEWEST_FILE <path>      -- Lists the newest file in <path>.");
      response.add("LIST_OLDEST_DIRECTORY <path> -- Lists the oldest directory in <path>.");
      response.add("LIST_OLDEST_FILE <path>      -- Lists the oldest file in <path>.");
      response.add("PROPERTIES                   -- {Client Only} Open the properties file for the client.");
      response.add("QUIT                         -- (Client Only) Exits the client.");
      response.add("SET_ENV {PROD|anthing else}  -- (Client Only) Set the client environment to toggle Auto-SHOW.");
      response.add("                             -- PROD disables Auto-SHOW.");
      response.add("SHOW                         -- (Client Only) Shows the output from the previous command except.");
      response.add("SHUTDOWN                     -- Shuts down the server.");
      response.add("STATUS                       -- Returns \"UP\" if the server is operational.");
      response.add("");
      
      replyBulk(socket, response);
   }

   @Override
   public void run() {
      // Without a server socket, for example when startServer failed before assignment, this
      // thread does nothing.
      if(server != null) {
         Socket socket;

         try {
            // Blocks until a client connects. If accept fails, the method returns without calling
            // newListener, so no further connection is accepted on this chain.
            socket = server.accept();
         }
         catch(IOException e) {
            //Don't respond
            System.out.println(getClass().getSimpleName() + " died: " + e.getMessage());
            e.printStackTrace();
            return;
         }

         // Keep accepting further connections while this one is handled
         newListener();

         BufferedReader in = null;
         String message = "";

         try {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
         }
         catch (IOException e) {
            System.err.println("run: getting command input stream: " + e);
         }

         if(in != null) {
            try {
               String headerLine = "";
               boolean messageRead = false;
               headers = new ArrayList<String>();

               // First non-empty line is the command, following lines are headers up to a blank line
               while(!messageRead) {
                  headerLine = in.readLine();

                  // Example: the lines "LIST_ALL /tmp", "X-A: 1", "" give the command "LIST_ALL
                  // /tmp" and headers ["X-A: 1"]. If the very first line is empty, reading stops
                  // with an empty command, which later falls to the final unmatched branch.
                  if( ! headerLine.equals("") && message.equals("")) {
                     message = headerLine;
                     if(debug) {
                        System.out.println("run: command: " + message);
                     }
                  }
                  else {
                     if(headerLine.length() == 0) {
                        messageRead = true;
                     }
                     else {
                        // A line that starts with a carriage return or line feed also ends the
                        // header block, the same as an empty line.
                        if(headerLine.charAt(0) == '\r' | headerLine.charAt(0) =='\n') {
                           messageRead = true;
                        }
                        else {
                           headers.add(headerLine);
                           if(debug) {
                              System.out.println("run: added header: " + headerLine);
                           }
                        }
                     }
                  }
               }
            }
            catch (IOException e) {
               System.err.println("run: reading remainder of http headers: " + e);
            }
         }
         else {
            System.err.println("run: in is null");
         }

         if(debug) {
            System.out.println("TextServer: Command: " + message);
            System.out.println("TextServer: Headers: " + headers);
         }

         String operation;
         String suffix = "";
         String detail = "";
         String sourceFilename = "";
         String destinationFile = "";

         // Splits at the first space. For "IS_DIR /home/a", the operation is "IS_DIR" and the
         // detail is "/home/a", which is then passed through the SharedCode name helpers. A bare
         // command such as "HELP" leaves sourceFilename as the empty string.
         if(message.contains(" ")) {
            operation = message.substring(0, message.indexOf(" "));
            detail = message.substring(message.indexOf(" ") + 1).trim();
            sourceFilename = SharedCode.getSourceFilename(detail);
            destinationFile = SharedCode.getDestinationFilename(sourceFilename, detail);
         }
         else {
            operation = message;
         }

         if(operation.equals(ServerOps.CAN_EXECUTE)) {
            reply(socket, new File(sourceFilename).canExecute());
         }
         else if(operation.equals(ServerOps.CAN_READ)) {
            reply(socket, new File(sourceFilename).canRead());
         }
         else if(operation.equals(ServerOps.CAN_WRITE)) {
            reply(socket, new File(sourceFilename).canWrite());
         }
         else if(operation.equals(ServerOps.EXISTS)) {
            reply(socket, new File(sourceFilename).exists());
         }
         else if(operation.startsWith("GET_")) {
            if(operation.equals(ServerOps.GET_ALL)) {
               getAll(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.GET_DOS_FILE_ATTRIBUTES)) {
               reply(socket, getDOSFileAttributes(sourceFilename));
            }
            else if(operation.equals(ServerOps.GET_FILE_SIZE)) {
               // Uses java.io.File on the unwrapped name. A path that does not exist gives length
               // 0, so the reply is "0".
               reply(socket, "" + new java.io.File(StringTool.getUnwrapped(sourceFilename)).length());
            }
            else if(operation.equals(ServerOps.GET_POSIX_FILE_PERMISSIONS)) {
               // Receives the whole detail rather than sourceFilename, and getPOSIXFilePermissions
               // extracts the source name itself.
               reply(socket, getPOSIXFilePermissions(detail));
            }
            else if(operation.equals(ServerOps.GET_POSIX_GROUP)) {
               reply(socket, getPOSIXGroup(sourceFilename));
            }
            else if(operation.equals(ServerOps.GET_POSIX_GROUPS)) {
               replyBulk(socket, getPOSIXGroups());
            }
            else if(operation.equals(ServerOps.GET_POSIX_OWNER)) {
               reply(socket, getPOSIXOwner(sourceFilename));
            }
            else if(operation.equals(ServerOps.GET_POSIX_USERS)) {
               replyBulk(socket, getPOSIXUsers());
            }
            else if(operation.equals(ServerOps.GET_PLATFORM)) {
               getPlatform(socket);
            }
            else if(operation.equals(ServerOps.GET_ROOTS)) {
               getRoots(socket);
            }
            else if(operation.equals(ServerOps.GET_USABLE)) {
               getUsableSpace(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.GET_USERS_DATA)) {
               replyBulk(socket, getPOSIXUsersData());
            }
            else {
               System.out.println("Unmatched op: " + operation);
               reply(socket, "UNMATCHED: (GET_): " + operation);
            }
         }
         else if(operation.equals(ServerOps.HELP)) {
            replyHelp(socket);
         }
         else if(operation.equals(ServerOps.IS_DIR)) {
            reply(socket, new File(sourceFilename).isDirectory());
         }
         else if(operation.equals(ServerOps.IS_FILE)) {
            reply(socket, new File(sourceFilename).isFile());
         }
         else if(operation.startsWith("LIST_")) {
            if(operation.equals(ServerOps.LIST_ALL)) {
               listAll(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.LIST_DIRS)) {
               listDirs(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.LIST_FILES)) {
               listFiles(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.LIST_ITEM)) {
               reply(socket, listItem(sourceFilename));
            }
            else if(operation.equals(ServerOps.LIST_NEWEST_DIRECTORY)) {
               listNewestDirectory(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.LIST_NEWEST_FILE)) {
               listNewestFile(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.LIST_OLDEST_DIRECTORY)) {
               listOldestDirectory(socket, sourceFilename);
            }
            else if(operation.equals(ServerOps.LIST_OLDEST_FILE)) {
               listOldestFile(socket, sourceFilename);
            }
            else {
               System.out.println("Unmatched op: " + operation);
               reply(socket, "UNMATCHED: (LIST_): " + operation);
            }
         }
         else if(operation.equals(ServerOps.SHUTDOWN)) {
            // Ends the process with no reply to the client. The connection is closed along with
            // the JVM.
            System.exit(0);
         }
         else {
            System.out.println("Unmatched op: " + operation);
            reply(socket, "UNMATCHED: (): " + operation);
         }
      }
   }

   /**
    * Changes the static flag, so the setting applies to all threads and instances.
    */
   public void setDebug(boolean b) {
      debug = b;
   }

   /**
    * Opens the listening socket and starts the first listener. On an I/O failure it prints the
    * error and exits with code 0.
    */
   public void startServer() {
      try {
         System.out.println("TextServer: Using Properties File: " + properties.getPropertiesFilename());

         ServerSocketFactory serverFactory;
         serverFactory = getServerSocketFactory();
         int port = properties.getInt("remote.port");
         // The local host address is used only in the startup message. createServerSocket(port)
         // binds to every local address.
         String address = InetAddress.getLocalHost().getHostAddress();
         server = serverFactory.createServerSocket(port);

         System.out.println("Server: " + address + " : Opened Port: " + port);

         // The factory comes from an SSLContext, so the socket is an SSLServerSocket. Requiring
         // client authentication makes every client present a certificate accepted by the
         // configured truststore.
         if(server != null) {
            ((SSLServerSocket)server).setNeedClientAuth(true);
            System.out.println("Started " + getClass().getSimpleName() + ": Secure");
         }
      }
      catch (IOException e) {
         System.err.println("Unable to start " + getClass().getSimpleName() + ": " + e.getMessage());
         System.err.println("Unable to continue: TextServer.startServer(): Exiting.");
         System.exit(0);
      }

      // Starts the accept chain. Each listener starts its successor after accepting, so only one
      // thread waits in accept at a time.
      newListener();
   }
}
