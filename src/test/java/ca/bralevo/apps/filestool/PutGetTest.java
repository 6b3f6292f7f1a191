package ca.bralevo.apps.filestool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TextFile;
import ca.bralevo.apps.MakeLocalSecurityConfiguration;
import ca.bralevo.apps.MakeLocalStorePairs;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.TLSClient;
import ca.bralevo.net.TLSServer;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.Mockito;

/**
 * FilesTool's Put and Get between this host and a second host: a server started here on a free
 * port, reached at 127.0.0.2 as the remote labels are, with the stores and settings that
 * MakeLocalStorePairs and MakeLocalSecurityConfiguration write in a temporary home.
 */
@Timeout(60)
class PutGetTest {
   @TempDir
   static Path home;
   static String userHome;
   static TLSClient remote;
   static TextFile log;

   @BeforeAll
   static void startRemoteHost() throws Exception {
      userHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
      new MakeLocalStorePairs();
      new MakeLocalSecurityConfiguration();
      int port;
      try (ServerSocket free = new ServerSocket(0)) {
         port = free.getLocalPort();
      }
      String settings = ProjectPath.getTecPropsPath() + "FilesTool/";
      Properties server = new Properties(settings + "LocalTLSServer.properties");
      server.set(PKIData.REMOTE_PORT, port);
      new TLSServer(server);
      Properties client = new Properties(settings + "localhost_client.properties");
      client.set(PKIData.REMOTE_HOST, "127.0.0.2");
      client.set(PKIData.REMOTE_PORT, port);
      remote = new TLSClient(client);
      log = new TextFile(home.resolve("log.txt").toString(), true);
   }

   @AfterAll
   static void restoreHome() {
      System.setProperty("user.home", userHome);
   }

   static byte[] randomBytes(int size) {
      byte[] bytes = new byte[size];
      new Random(size).nextBytes(bytes);
      return bytes;
   }

   @Test
   void putThenGetCopiesAFileBetweenTheHosts() throws Exception {
      byte[] bytes = randomBytes(200 * 1024);
      Path local = Files.write(Files.createDirectories(home.resolve("local")).resolve("data file.bin"), bytes);
      Path remoteDir = home.resolve("remote host").resolve("in");
      Put put = new Put(null, log, remote, home.resolve("local") + "/", home.resolve("local") + "/", List.of("\"" + local + "\""), bytes.length, "\"" + remoteDir + "/\"");
      put.start();
      put.join();
      assertArrayEquals(bytes, Files.readAllBytes(remoteDir.resolve("data file.bin")));

      Path back = home.resolve("back");
      Get get = new Get(null, log, remote, remoteDir + "/", remoteDir + "/", List.of("\"" + remoteDir.resolve("data file.bin") + "\""), bytes.length, back.toString(), "/");
      get.start();
      get.join();
      assertTrue(get.isDone());
      assertArrayEquals(bytes, Files.readAllBytes(back.resolve("data file.bin")));
      assertTrue(Files.readString(Path.of(log.getAbsolutePath())).contains("Put: putFile: src: " + local));
   }

   @Test
   void aDirectoryGoesWithItsTree() throws Exception {
      Path tree = Files.createDirectories(home.resolve("tree").resolve("top").resolve("deep"));
      byte[] bytes = randomBytes(5000);
      Files.write(tree.resolve("d.bin"), bytes);
      Files.writeString(tree.getParent().resolve("t.txt"), "top");
      Path top = tree.getParent();
      Path remoteDir = home.resolve("remote tree");
      Put put = new Put(null, log, remote, top.getParent() + "/", top.getParent() + "/", List.of("\"" + top + "/\""), 5003, remoteDir.toString());
      put.start();
      put.join();
      assertEquals("top", Files.readString(remoteDir.resolve("top").resolve("t.txt")));
      assertArrayEquals(bytes, Files.readAllBytes(remoteDir.resolve("top").resolve("deep").resolve("d.bin")));

      Path back = home.resolve("tree back");
      Get get = new Get(null, log, remote, remoteDir + "/", remoteDir + "/", List.of("\"" + remoteDir.resolve("top") + "/\""), 5003, back + "/", "/");
      get.start();
      get.join();
      assertEquals("top", Files.readString(back.resolve("top").resolve("t.txt")));
      assertArrayEquals(bytes, Files.readAllBytes(back.resolve("top").resolve("deep").resolve("d.bin")));
   }

   /** The model index of the entry shown as name, or -1 while the pane does not list it. */
   static int indexOf(EntriesPanel panel, String name) {
      List<FileEntry> entries = panel == null || panel.model == null ? List.of() : panel.model.getEntries();
      for (int i = 0; i < entries.size(); i++) {
         if (entries.get(i).getDisplayName().equals(name)) {
            return i;
         }
      }
      return -1;
   }

   @Test
   void aDropOnAFolderRowOfTheSameFolderCopiesIntoThatFolder() throws Exception {
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
      Path folder = Files.createDirectories(home.resolve("panes"));
      Path sub = Files.createDirectories(folder.resolve("sub"));
      Files.writeString(folder.resolve("a.txt"), "a");
      Properties panes = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/FilesTool.properties");
      for (String side : List.of("l", "r")) {
         panes.set(side + ".host", "localhost");
         panes.set("localhost." + side + ".root", "/");
         panes.set("localhost." + side + "./.path", folder.toString().substring(1) + "/");
      }
      // The start makes a client for each label: "bralevo.ca" is this host too.
      Properties local = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/localhost_client.properties");
      Properties other = new Properties(ProjectPath.getTecPropsPath() + "FilesTool/bralevo.ca_client.properties");
      for (String key : local.getKeys()) {
         other.set(key, local.get(key));
      }
      FilesTool.launch();
      for (int i = 0; i < 200 && (FilesTool.instance == null || indexOf(FilesTool.instance.getRight(), "sub") < 0
            || indexOf(FilesTool.instance.getLeft(), "a.txt") < 0); i++) {
         Thread.sleep(100);
      }
      EntriesPanel left = FilesTool.instance.getLeft();
      EntriesPanel right = FilesTool.instance.getRight();
      FileEntriesTable table = right.getTable();
      Rectangle cell = table.getCellRect(table.convertRowIndexToView(indexOf(right, "sub")), 0, true);
      DropTargetDropEvent event = new DropTargetDropEvent(new DropTarget(table, FilesTool.instance).getDropTargetContext(),
            new Point(cell.x + 5, cell.y + cell.height / 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE);
      FilesTool.instance.setDragSource(left);
      List<String> names = List.of(left.model.getEntries().get(indexOf(left, "a.txt")).getName());
      SwingUtilities.invokeAndWait(() -> FilesTool.instance.doDrop(event, table, names));
      assertEquals("a", Files.readString(sub.resolve("a.txt")));
      assertFalse(Files.exists(folder.resolve("a (1).txt")));
   }

   @Test
   void aFolderSizeReachesTheTableOnTheEventThread() throws Exception {
      Path dir = Files.createDirectories(home.resolve("sized").resolve("d"));
      Files.write(dir.resolve("x.bin"), new byte[1234]);
      FileEntriesTable table = new FileEntriesTable("LEFT", null, new JComboBox<String>(), new JComboBox<String>(), new JTextField());
      FileEntriesTableModel model = new FileEntriesTableModelPOSIX();
      model.addRow(new FileEntry("\"" + dir + "/\"", "0", "RWX", "0", "u,g,rwxr-xr-x"));
      table.setModel(model);
      List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
      model.addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
      new SizeGetterLauncher(table, remote).start();
      for (int i = 0; i < 100 && onEventThread.isEmpty(); i++) {
         Thread.sleep(100);
      }
      assertEquals(List.of(true), onEventThread);
      assertEquals(1234L, Long.parseLong(model.getEntry(0).getSize()));
   }

   @Test
   void aListingReachesThePaneOnTheEventThread() throws Exception {
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
      EntriesPanel panel = new EntriesPanel(Mockito.mock(FilesTool.class), "LEFT", 1, 1);
      FileEntriesTable table = panel.getTable();
      List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
      table.addPropertyChangeListener("model", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
      Thread getter = new Thread(() -> panel.dataRetrieved(new DataRetrievalEvent(table, List.of("\"/tmp/a.txt\",1,RW-,0,u,g,rw-r--r--"))));
      getter.start();
      getter.join();
      SwingUtilities.invokeAndWait(() -> { });
      assertEquals(List.of(true), onEventThread);
      assertEquals("a.txt", panel.model.getEntry(0).getDisplayName());
   }
}
