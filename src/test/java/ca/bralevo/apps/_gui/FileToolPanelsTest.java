package ca.bralevo.apps._gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.FileEntry;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.apps.MakeLocalSecurityConfiguration;
import ca.bralevo.apps.MakeLocalStorePairs;
import ca.bralevo.apps.filetool.FileTool;
import ca.bralevo.components.GetString;
import ca.bralevo.net.NameService;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.TLSServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileTool as launched: its own server for "localhost" on the left, a second server started here
 * for the label "bralevo.ca" on the right (pointed at this machine through NameService and the
 * FilesTool client settings), each pane on a folder of its own. Needs a display.
 */
@Timeout(120)
class FileToolPanelsTest {
   @TempDir
   static Path home;
   static String userHome;
   static Path leftDir;
   static Path rightDir;
   static EntriesPanel left;
   static EntriesPanel right;
   static String bralevoWas;

   @BeforeAll
   static void launch() throws Exception {
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
      userHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
      new MakeLocalStorePairs();
      new MakeLocalSecurityConfiguration();
      String settings = ProjectPath.getTecPropsPath() + "FilesTool/";
      Properties server = new Properties(settings + "LocalTLSServer.properties");
      int remotePort = freePort();
      server.set(PKIData.REMOTE_PORT, remotePort);
      new TLSServer(server);
      // FileTool starts its own server for "localhost" from the same settings, on another port.
      int localPort = freePort();
      server.set(PKIData.REMOTE_PORT, localPort);
      Properties local = new Properties(settings + "localhost_client.properties");
      local.set(PKIData.REMOTE_PORT, localPort);
      // The second host's clients: the server started above, on this machine.
      for (String name : List.of("bralevo.ca", "127.0.0.1")) {
         Properties remote = new Properties(settings + name + "_client.properties");
         for (String key : local.getKeys()) {
            remote.set(key, local.get(key));
         }
         remote.set(PKIData.REMOTE_HOST, "127.0.0.1");
         remote.set(PKIData.REMOTE_PORT, remotePort);
      }
      // The store may be the one NameService loaded before this class set user.home: the old
      // value goes back after the tests.
      bralevoWas = NameService.getInstance().getProperties().get("bralevo.ca");
      NameService.getInstance().getProperties().set("bralevo.ca", "127.0.0.1");
      leftDir = Files.createDirectories(home.resolve("left side"));
      rightDir = Files.createDirectories(home.resolve("right side"));
      Properties panes = new Properties(ProjectPath.getTecPropsPath() + "FileTool/FileTool.properties");
      panes.set("show.classes", true);
      panes.set("l.host", "localhost");
      panes.set("localhost.l.root", "/");
      panes.set("localhost.l./.path", leftDir.toString().substring(1) + "/");
      panes.set("r.host", "bralevo.ca");
      panes.set("bralevo.ca.r.root", "/");
      panes.set("bralevo.ca.r./.path", rightDir.toString().substring(1) + "/");
      FileTool.launch();
      waitFor(() -> FileTool.instance != null && FileTool.instance.isShowing());
      left = FileTool.instance.getLeft();
      right = FileTool.instance.getRight();
   }

   @AfterAll
   static void restoreHome() throws Exception {
      // The panels' last actions and listings still make clients from this home's settings.
      SwingUtilities.invokeAndWait(() -> {});
      Thread.sleep(3000);
      SwingUtilities.invokeAndWait(() -> {});
      if (userHome != null) {
         System.setProperty("user.home", userHome);
      }
      if (bralevoWas != null) {
         NameService.getInstance().getProperties().set("bralevo.ca", bralevoWas);
      }
   }

   static int freePort() throws Exception {
      try (ServerSocket free = new ServerSocket(0)) {
         return free.getLocalPort();
      }
   }

   static void waitFor(BooleanSupplier condition) throws InterruptedException {
      for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
         Thread.sleep(100);
      }
      assertTrue(condition.getAsBoolean(), "timed out");
   }

   static boolean lists(EntriesPanel panel, String name) {
      FileEntriesTableModel model = panel.model;
      return model != null && model.getEntries().stream().anyMatch(e -> e.getDisplayName().equals(name));
   }

   static void drop(String name, int action) throws Exception {
      Path file = leftDir.resolve(name);
      left.getEntries();
      waitFor(() -> lists(left, name));
      FileEntriesTable table = right.getTable();
      DropTargetDropEvent event = new DropTargetDropEvent(new DropTarget(table, FileTool.instance).getDropTargetContext(),
            new Point(5, table.getHeight() + 50), action, DnDConstants.ACTION_COPY_OR_MOVE);
      FileTool.instance.setDragSource(left);
      SwingUtilities.invokeAndWait(() -> FileTool.instance.doDrop(event, table, List.of("\"" + file + "\"")));
   }

   /** Fires a menu item of the panel, then answers the dialog it opens. */
   static void menu(EntriesPanel panel, AbstractButton item, String answer) throws Exception {
      SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
      waitFor(() -> dialog() != null);
      JDialog dialog = dialog();
      SwingUtilities.invokeAndWait(() -> {
         if (dialog instanceof GetString) {
            ((GetString)dialog).setText(answer);
            dialog.setVisible(false);
         } else {
            button(dialog, answer).doClick();
         }
      });
   }

   static JDialog dialog() {
      for (Window window : Window.getWindows()) {
         if (window instanceof JDialog && window.isShowing() && ((JDialog)window).isModal()) {
            return (JDialog)window;
         }
      }
      return null;
   }

   static AbstractButton button(Container container, String text) {
      for (Component c : container.getComponents()) {
         if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) {
            return (AbstractButton)c;
         }
         if (c instanceof Container && button((Container)c, text) != null) {
            return button((Container)c, text);
         }
      }
      return null;
   }

   @Test
   void copyDropPutsTheFileOnTheOtherHostAndWritesTheLog() throws Exception {
      byte[] bytes = new byte[200 * 1024];
      new Random(5).nextBytes(bytes);
      Files.write(leftDir.resolve("copied.bin"), bytes);
      drop("copied.bin", DnDConstants.ACTION_COPY);
      Path copy = rightDir.resolve("copied.bin");
      waitFor(() -> Files.exists(copy) && copy.toFile().length() == bytes.length);
      assertArrayEquals(bytes, Files.readAllBytes(copy));
      assertTrue(Files.exists(leftDir.resolve("copied.bin")));
      assertTrue(Files.readString(Path.of(FileTool.log.getAbsolutePath())).contains("Job Size: " + bytes.length));
   }

   @Test
   void moveDropDeletesTheSourceOnceCopied() throws Exception {
      Files.writeString(leftDir.resolve("moved.txt"), "moving");
      drop("moved.txt", DnDConstants.ACTION_MOVE);
      waitFor(() -> !Files.exists(leftDir.resolve("moved.txt")));
      assertTrue(Files.readString(rightDir.resolve("moved.txt")).equals("moving"));
   }

   @Test
   void moveDropKeepsTheSourceWhenTheCopyFails() throws Exception {
      // A folder of the file's name at the destination: the file cannot be written there.
      Files.writeString(leftDir.resolve("kept.txt"), "keep me");
      Files.createDirectories(rightDir.resolve("kept.txt"));
      drop("kept.txt", DnDConstants.ACTION_MOVE);
      Path log = Path.of(FileTool.log.getAbsolutePath());
      waitFor(() -> {
         try {
            return Files.readString(log).contains("putFile:");
         } catch (java.io.IOException e) {
            return false;
         }
      });
      Thread.sleep(3000);
      assertTrue(Files.readString(leftDir.resolve("kept.txt")).equals("keep me"));
   }

   @Test
   void newFolderRenameAndDeleteActOnTheSecondHost() throws Exception {
      menu(right, right.newFolder, "made here");
      waitFor(() -> Files.isDirectory(rightDir.resolve("made here")));
      Files.writeString(rightDir.resolve("old.txt"), "r");
      right.getEntries();
      waitFor(() -> lists(right, "old.txt"));
      right.entry = right.model.getEntryByDisplayName("old.txt");
      FileEntriesTableModel listed = right.model;
      menu(right, right.rename, "new.txt");
      waitFor(() -> Files.exists(rightDir.resolve("new.txt")));
      assertFalse(Files.exists(rightDir.resolve("old.txt")));
      waitFor(() -> right.model != listed && lists(right, "new.txt"));
      right.model.clearSelection();
      right.model.select(right.model.indexOf(right.model.getEntryByDisplayName("new.txt")));
      menu(right, right.delete, "Yes");
      waitFor(() -> !Files.exists(rightDir.resolve("new.txt")));
   }

   @Test
   void permissionsDialogSetsTheModeOnTheServer() throws Exception {
      Path file = Files.writeString(rightDir.resolve("mode.txt"), "m");
      Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-r--r--"));
      right.getEntries();
      waitFor(() -> lists(right, "mode.txt"));
      FileEntry entry = right.model.getEntryByDisplayName("mode.txt");
      SwingUtilities.invokeAndWait(() -> {
         DialogSetPOSIXFilePermissions dialog = new DialogSetPOSIXFilePermissions(right, entry);
         dialog.ox.setSelected(true);
         dialog.ok.doClick();
      });
      waitFor(() -> {
         try {
            return Files.getPosixFilePermissions(file).contains(PosixFilePermission.OWNER_EXECUTE);
         } catch (java.io.IOException e) {
            return false;
         }
      });
   }

   @Test
   void commandBarPrintsTheOutputOfTheSidesServer() throws Exception {
      Files.writeString(home.resolve("listed.txt"), "x");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream was = System.out;
      System.setOut(new PrintStream(out, true));
      try {
         SwingUtilities.invokeAndWait(() -> {
            FileTool.commandInput.setText("right cmd ls " + home);
            FileTool.commandInput.getGoButton().doClick();
         });
      } finally {
         System.setOut(was);
      }
      assertTrue(out.toString().contains(": listed.txt"), out.toString());
   }
}
