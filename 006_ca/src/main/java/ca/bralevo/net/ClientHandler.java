package ca.bralevo.net;

import ca.bralevo.File;
import ca.bralevo.Mouse;
import ca.bralevo.MouseWheel;
import ca.bralevo.Point;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Answers the one request of one client connection, for net.Server and TLSServer alike. The
 * request is a command line followed by header lines up to an empty line. The reply is text lines
 * (TEC_NULL for an empty list) or, for GET_FILE and GET_SCREENSHOT, raw bytes; the connection is
 * closed after it, which is how the client knows the reply is complete. PUT_FILE reads the file's
 * bytes after the empty line: exactly "size" bytes when that header is sent (then "TRUE" is
 * replied), otherwise up to the end of the stream.
 */
public class ClientHandler implements Runnable {

   public static final String SN = ClientHandler.class.getSimpleName();
   public static final String SIZE_HEADER = "size: ";

   Server server;
   Socket socket;
   String clientIP;
   String clientHostName;
   boolean debug;
   List<String> headers = new ArrayList<String>();

   /**
    * @param server - the Server that accepted the socket, for logging and SHUTDOWN; null for a
    *               TLSServer
    */
   public ClientHandler(Server server, Socket socket, String clientIP, String clientHostName, boolean debug) {
      this.server = server;
      this.socket = socket;
      this.clientIP = clientIP;
      this.clientHostName = clientHostName;
      this.debug = debug;
   }

   @Override
   public void run() {
      try {
         InputStream in = socket.getInputStream();
         String command = readCommand(in);
         if (command != null) {
            if (debug)
               log(SN + ": " + clientIP + ": " + command);
            handle(command, in);
         }
      } catch (Exception e) {
         log(SN + ": " + clientIP + ": " + e);
      } finally {
         try {
            socket.close();
         } catch (IOException e) {
            // Already closed by the client.
         }
      }
   }

   /**
    * First non-empty line is the command, the following lines are headers up to an empty line.
    */
   String readCommand(InputStream in) throws IOException {
      String command = null;
      String line;
      while ((line = readLine(in)) != null) {
         if (command == null) {
            if (!line.isEmpty())
               command = line;
         } else if (line.isEmpty())
            break;
         else
            headers.add(line);
      }
      return command;
   }

   /**
    * Reads byte by byte, so no byte after the line is taken from the stream.
    */
   static String readLine(InputStream in) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int b;
      while ((b = in.read()) != -1 && b != '\n')
         bytes.write(b);
      if (b == -1 && bytes.size() == 0)
         return null;
      String line = bytes.toString(StandardCharsets.UTF_8);
      return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
   }

   void handle(String command, InputStream in) throws IOException {
      String op = command;
      String detail = "";
      String source = "";
      String destination = "";
      if (command.contains(" ")) {
         op = command.substring(0, command.indexOf(" "));
         detail = command.substring(command.indexOf(" ") + 1).trim();
         if (!detail.isEmpty()) {
            String src = SharedCode.getSourceFilename(detail);
            source = StringTool.getUnwrapped(src);
            destination = StringTool.getUnwrapped(SharedCode.getDestinationFilename(src, detail));
         }
      }
      op = op.toUpperCase();
      java.io.File file = new java.io.File(source);

      switch (op) {
      case ServerOps.STATUS: reply("UP"); break;
      case ServerOps.HELP: replyBulk(getHelp()); break;
      case ServerOps.EXISTS: reply(file.exists()); break;
      case ServerOps.IS_DIR: reply(file.isDirectory()); break;
      case ServerOps.IS_FILE: reply(file.isFile()); break;
      case ServerOps.CAN_READ: reply(file.canRead()); break;
      case ServerOps.CAN_WRITE: reply(file.canWrite()); break;
      case ServerOps.CAN_EXECUTE: reply(file.canExecute()); break;
      case ServerOps.GET_ALL: replyBulk(list(source, true, true, true)); break;
      case ServerOps.LIST_ALL: replyBulk(list(source, true, true, false)); break;
      case ServerOps.LIST_DIRS: replyBulk(list(source, true, false, false)); break;
      case ServerOps.LIST_FILES: replyBulk(list(source, false, true, false)); break;
      case ServerOps.LIST_ITEM: reply(file.exists() ? getDetail(new File(source)) : null); break;
      case ServerOps.LIST_NEWEST_DIRECTORY: reply(pathOf(File.getNewestDirectory(source))); break;
      case ServerOps.LIST_NEWEST_FILE: reply(pathOf(File.getNewestFile(source))); break;
      case ServerOps.LIST_OLDEST_DIRECTORY: reply(pathOf(File.getOldestDirectory(source))); break;
      case ServerOps.LIST_OLDEST_FILE: reply(pathOf(File.getOldestFile(source))); break;
      case ServerOps.GET_FILE: sendFile(file); break;
      case ServerOps.PUT_FILE: receiveFile(file, in); break;
      case ServerOps.GET_FILE_SIZE: reply(file.isFile() ? "" + file.length() : null); break;
      case ServerOps.GET_DIR_SIZE: reply(file.isDirectory() ? "" + getSize(file.toPath()) : null); break;
      case ServerOps.GET_TEXT: replyBulk(file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).lines().toList() : null); break;
      case ServerOps.GET_PLATFORM: reply(System.getProperty("os.name")); break;
      case ServerOps.GET_ROOTS: replyBulk(getRoots()); break;
      case ServerOps.GET_USABLE: reply("" + file.getUsableSpace()); break;
      case ServerOps.GET_POSIX_USERS: replyBulk(getNames("/etc/passwd")); break;
      case ServerOps.GET_POSIX_GROUPS: replyBulk(getNames("/etc/group")); break;
      case ServerOps.GET_USERS_DATA: replyBulk(Files.readAllLines(Paths.get("/etc/passwd"))); break;
      case ServerOps.GET_POSIX_OWNER: reply(new File(source).getPOSIXOwner()); break;
      case ServerOps.GET_POSIX_GROUP: reply(new File(source).getPOSIXGroup()); break;
      case ServerOps.GET_POSIX_FILE_PERMISSIONS: reply(new File(source).getPOSIXPermissions()); break;
      case ServerOps.GET_DOS_FILE_ATTRIBUTES: reply(new File(source).getDOSAttributesString()); break;
      case ServerOps.SET_POSIX_OWNER: new File(source).setPOSIXOwner(destination); reply(true); break;
      case ServerOps.SET_POSIX_GROUP: new File(source).setPOSIXGroup(destination); reply(true); break;
      case ServerOps.SET_POSIX_FILE_PERMISSIONS: new File(source).setPOSIXPermissions(destination); reply(true); break;
      case ServerOps.SET_DOS_FILE_ATTRIBUTES: new File(source).setDOSAttributes(destination); reply(true); break;
      case ServerOps.MKDIRS: file.mkdirs(); reply(file.isDirectory()); break;
      case ServerOps.RENAME: reply(file.renameTo(new java.io.File(destination))); break;
      case ServerOps.DELETE: reply(delete(file.toPath())); break;
      case ServerOps.COPY_FILE: reply(copy(file.toPath(), Paths.get(destination))); break;
      case ServerOps.COPY_FILE_TO_DIR: reply(copy(file.toPath(), Paths.get(destination, file.getName()))); break;
      case ServerOps.PUT_DIRECTORY: reply(copy(file.toPath(), Paths.get(destination))); break;
      case ServerOps.GET_NEXT_FILE_NAME: reply(File.getNextFileName(source)); break;
      case ServerOps.GET_NEXT_DIRECTORY_NAME: reply(File.getNextDirectoryName(source)); break;
      case ServerOps.EXEC: replyBulk(exec(StringTool.getUnwrapped(detail))); break;
      case ServerOps.SPAWN: shell(StringTool.getUnwrapped(detail)).start(); reply(true); break;
      case ServerOps.IS_HEADLESS: reply(GraphicsEnvironment.isHeadless()); break;
      case ServerOps.GET_SCREENSHOT: sendScreenshot(); break;
      case ServerOps.MOUSE_MOVE: case ServerOps.MOUSE_DOWN: case ServerOps.MOUSE_UP: case ServerOps.MOUSE_CLICK: case ServerOps.MOUSE_WHEEL: reply(playMouse(op, detail)); break;
      case ServerOps.SHUTDOWN:
         log(SN + ": " + clientIP + ": SHUTDOWN");
         if (server != null)
            server.shutdown();
         else
            System.exit(0);
         break;
      default: reply("UNMATCHED: (" + op + ")");
      }
   }

   /**
    * Comma separated: wrapped absolute path (directories end with a separator), size (GET for
    * directories), app permissions, last modified time in ms (as the FileEntry readers parse it),
    * then the POSIX owner,group,permissions (on "/" systems) or the DOS attributes.
    */
   public static String getDetail(File file) {
      String result = StringTool.getWrappedIfNot(file.getAbsolutePath()) + ",";
      result += (file.isDirectory() ? "GET" : "" + file.getJavas().length()) + ",";
      result += file.getAppPermissionsString() + ",";
      result += file.lastModified() + ",";
      result += File.separator.equals("/") ? file.getPOSIXAttributesCSV() : file.getDOSAttributesString();
      return result;
   }

   /**
    * Directories first, then files, each sorted by name; null when the path is no directory.
    */
   List<String> list(String path, boolean dirs, boolean files, boolean detail) {
      java.io.File[] all = new java.io.File(path).listFiles();
      if (all == null)
         return null;
      List<String> result = new ArrayList<String>();
      List<java.io.File> sorted = new ArrayList<java.io.File>(List.of(all));
      sorted.sort(Comparator.comparing((java.io.File f) -> !f.isDirectory()).thenComparing(java.io.File::getName));
      for (java.io.File f : sorted) {
         if ((f.isDirectory() && dirs) || (f.isFile() && files)) {
            File tf = new File(f);
            result.add(detail ? getDetail(tf) : tf.getAbsolutePath());
         }
      }
      return result;
   }

   static String pathOf(File file) {
      return file == null ? null : file.getAbsolutePath();
   }

   static List<String> getRoots() {
      List<String> roots = new ArrayList<String>();
      for (File root : File.listRoots())
         roots.add(root.getUnwrapped());
      return roots;
   }

   static List<String> getNames(String colonFile) throws IOException {
      List<String> names = new ArrayList<String>();
      for (String line : Files.readAllLines(Paths.get(colonFile)))
         if (line.contains(":"))
            names.add(line.substring(0, line.indexOf(":")));
      return names;
   }

   static long getSize(Path dir) throws IOException {
      try (Stream<Path> walk = Files.walk(dir)) {
         return walk.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
      }
   }

   static boolean delete(Path path) throws IOException {
      if (!Files.exists(path))
         return false;
      try (Stream<Path> walk = Files.walk(path)) {
         for (Path p : walk.sorted(Comparator.reverseOrder()).toList())
            Files.delete(p);
      }
      return true;
   }

   /**
    * A file is copied to the file dst; a directory tree is copied so that dst becomes the copy.
    */
   static boolean copy(Path src, Path dst) throws IOException {
      if (!Files.exists(src))
         return false;
      try (Stream<Path> walk = Files.walk(src)) {
         for (Path p : walk.toList()) {
            Path target = dst.resolve(src.relativize(p).toString());
            if (Files.isDirectory(p))
               Files.createDirectories(target);
            else {
               if (target.getParent() != null)
                  Files.createDirectories(target.getParent());
               Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
         }
      }
      return true;
   }

   static ProcessBuilder shell(String command) {
      boolean win = System.getProperty("os.name").toLowerCase().startsWith("win");
      return win ? new ProcessBuilder("cmd", "/c", command) : new ProcessBuilder("/bin/sh", "-c", command);
   }

   /**
    * Runs the command line in the system shell and gives its output and error lines.
    */
   static List<String> exec(String command) throws IOException {
      Process p = shell(command).redirectErrorStream(true).start();
      List<String> lines = new ArrayList<String>();
      try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
         String line;
         while ((line = br.readLine()) != null)
            lines.add(line);
      }
      return lines;
   }

   void sendFile(java.io.File file) throws IOException {
      OutputStream out = socket.getOutputStream();
      if (file.isFile())
         Files.copy(file.toPath(), out);
      out.flush();
   }

   void receiveFile(java.io.File file, InputStream in) throws IOException {
      long size = -1;
      for (String header : headers)
         if (header.startsWith(SIZE_HEADER))
            size = Long.parseLong(header.substring(SIZE_HEADER.length()).trim());
      if (file.getParentFile() != null)
         file.getParentFile().mkdirs();
      try (OutputStream out = Files.newOutputStream(file.toPath())) {
         byte[] buffer = new byte[60 * 1024];
         long left = size < 0 ? Long.MAX_VALUE : size;
         int read;
         while (left > 0 && (read = in.read(buffer, 0, (int)Math.min(buffer.length, left))) != -1) {
            out.write(buffer, 0, read);
            left -= read;
         }
      }
      if (size >= 0)
         reply(file.length() == size);
   }

   void sendScreenshot() throws IOException {
      OutputStream out = socket.getOutputStream();
      if (!GraphicsEnvironment.isHeadless()) {
         try {
            Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            ImageIO.write(new Robot().createScreenCapture(screen), "png", out);
         } catch (Exception e) {
            log(SN + ": screenshot: " + e);
         }
      }
      out.flush();
   }

   /**
    * Plays a mouse event of RemoteControl on this screen: MOUSE_MOVE x,y; MOUSE_DOWN and MOUSE_UP a
    * Mouse text, at its component point (a point of the screenshot shown, so of this screen);
    * MOUSE_CLICK only moves there, as the press and release that made the click came before it;
    * MOUSE_WHEEL a MouseWheel text. FALSE on a server without a screen.
    */
   static boolean playMouse(String op, String detail) {
      if (GraphicsEnvironment.isHeadless())
         return false;
      try {
         Robot robot = new Robot();
         if (op.equals(ServerOps.MOUSE_WHEEL)) {
            robot.mouseWheel(MouseWheel.fromString(detail).getWheelRotation());
            return true;
         }
         Point p = op.equals(ServerOps.MOUSE_MOVE) ? Point.fromString(detail) : Mouse.fromString(detail).getComponentPoint();
         robot.mouseMove(p.x, p.y);
         if (op.equals(ServerOps.MOUSE_DOWN))
            robot.mousePress(Mouse.fromString(detail).getDownMask());
         else if (op.equals(ServerOps.MOUSE_UP))
            robot.mouseRelease(Mouse.fromString(detail).getDownMask());
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   void reply(boolean b) throws IOException {
      reply(b ? TecData.TRUE : TecData.FALSE);
   }

   void reply(String message) throws IOException {
      List<String> lines = new ArrayList<String>();
      lines.add(message == null ? TecData.TEC_NULL : message);
      replyBulk(lines);
   }

   void replyBulk(List<String> lines) throws IOException {
      PrintWriter out = new PrintWriter(socket.getOutputStream());
      if (lines == null || lines.isEmpty())
         out.print(TecData.TEC_NULL + "\n");
      else
         for (String line : lines)
            out.print(line + "\n");
      out.flush();
   }

   void log(String msg) {
      if (server != null)
         server.doLogAction(msg);
      else
         System.out.println(msg);
   }

   static List<String> getHelp() {
      List<String> help = new ArrayList<String>();
      help.add("Available commands (paths with spaces in double quotes):");
      help.add("CAN_EXECUTE|CAN_READ|CAN_WRITE|EXISTS|IS_DIR|IS_FILE <path> -- TRUE or FALSE.");
      help.add("COPY_FILE <src> <dst>          -- Copies a file to the file <dst>.");
      help.add("COPY_FILE_TO_DIR <src> <dir>   -- Copies a file into directory <dir>.");
      help.add("DELETE <path>                  -- Deletes a file or a directory tree.");
      help.add("EXEC <command line>            -- Runs a command and returns its output.");
      help.add("GET_ALL <dir>                  -- Listing with details (name, size, r,w,x, modified, owner,group,perms | DOS).");
      help.add("GET_DIR_SIZE <dir>             -- Total size of the files below <dir>.");
      help.add("GET_FILE <src> <dst>           -- Copies the server's <src> to the client's <dst>.");
      help.add("GET_FILE_SIZE <path>           -- Size of a file.");
      help.add("GET_NEXT_FILE_NAME|GET_NEXT_DIRECTORY_NAME <path> -- A name like <path> that does not exist.");
      help.add("GET_PLATFORM                   -- The server's os.name.");
      help.add("GET_POSIX_FILE_PERMISSIONS|GET_POSIX_GROUP|GET_POSIX_OWNER|GET_DOS_FILE_ATTRIBUTES <path>");
      help.add("GET_POSIX_GROUPS|GET_POSIX_USERS|GET_USERS_DATA -- Groups, users, /etc/passwd.");
      help.add("GET_ROOTS                      -- File system roots.");
      help.add("GET_SCREENSHOT                 -- PNG of the server's screen.");
      help.add("GET_TEXT <path>                -- Lines of a text file.");
      help.add("GET_USABLE <path>              -- Usable space of the partition of <path>.");
      help.add("HELP                           -- This list.");
      help.add("IS_HEADLESS                    -- TRUE when the server has no screen.");
      help.add("LIST_ALL|LIST_DIRS|LIST_FILES <dir> -- Directories (ending with a separator) and files.");
      help.add("LIST_ITEM <path>               -- Details of one item, as GET_ALL.");
      help.add("LIST_NEWEST_DIRECTORY|LIST_NEWEST_FILE|LIST_OLDEST_DIRECTORY|LIST_OLDEST_FILE <dir>");
      help.add("MKDIRS <dir>                   -- Makes a directory and its parents.");
      help.add("MOUSE_MOVE <x,y>|MOUSE_DOWN|MOUSE_UP|MOUSE_CLICK <Mouse[...]>|MOUSE_WHEEL <MouseWheel[...]> -- Mouse on the screen.");
      help.add("PUT_DIRECTORY <src> <dst>      -- Copies a directory tree on the server to <dst>.");
      help.add("PUT_FILE <src> <dst>           -- Copies the client's <src> to the server's <dst>.");
      help.add("RENAME <from> <to>             -- Renames or moves.");
      help.add("SET_POSIX_FILE_PERMISSIONS|SET_POSIX_GROUP|SET_POSIX_OWNER|SET_DOS_FILE_ATTRIBUTES <path> <value>");
      help.add("SHUTDOWN                       -- Stops the server.");
      help.add("SPAWN <command line>           -- Starts a command without waiting.");
      help.add("STATUS                         -- UP.");
      help.add("Client only: EXIT, QUIT, SHOW, GET_ENV, SET_ENV {PROD|DEV}, PROPERTIES.");
      return help;
   }
}
