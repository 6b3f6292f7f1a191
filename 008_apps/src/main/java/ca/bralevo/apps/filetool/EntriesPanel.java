/*
 * A Swing panel that shows one side of a two-sided remote file browser: server and root pickers, a
 * path field with up, refresh and screenshot buttons, and a table of entries. Choosing a server
 * builds a TLSClient from that server's properties file and quietly refills the roots. getEntries
 * then checks the path and starts a DataGetterThread, whose listing comes back through
 * dataRetrieved. dataRetrieved parses the listing, builds a POSIX or DOS table model, sizes the
 * scroll content and may start a directory size thread. Mouse handlers keep the selection anchors
 * and build the context menu, and actions call the client and then refresh through the app. The
 * constructor attaches no listeners, so addListeners must be called once the panel is built.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.GetString;
import ca.bralevo.components.Magnifier;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TextViewer;
import ca.bralevo.components.YesNoDialog;
import ca.bralevo.net.NameService;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.TLSClient;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The panel is its own listener for every control, so actionPerformed and mouseClicked dispatch on
 * the event source. The client field and the current model are shared by all of those handlers.
 */
public class EntriesPanel extends SizedPanel implements ActionListener, DataRetrievalListener, MouseListener, MouseMotionListener {
   public static final SystemTool systemTool = new SystemTool();
   // Variables
   String side;

   /**
    * The owning window, used to store and fetch the per-side server, root and path, and to refresh
    * both sides.
    */
   FileTool app;
   JScrollPane scroller;
   /**
    * Holds the table header and the table, and is placed as the scroller's viewport view. Its size
    * is set by hand in dataRetrieved and resizeColumn.
    */
   SizedPanel holder;
   /**
    * Built in the constructor with references to the server, root and path controls of this panel.
    */
   FileEntriesTable table;
   /**
    * Replaced by a new POSIX or DOS model on every listing, so any reference to an older model
    * goes stale after a reload.
    */
   FileEntriesTableModel model;
   /**
    * Drag source whose gesture recognizer is set up on the table in setupDND.
    */
   DragSource ds = new DragSource();

   /**
    * Connection to the selected server. It is null until setServer resolves a host, and almost
    * every operation here calls it without a null check.
    */
   TLSClient client;
   JComboBox<String> servers = new JComboBox<String>();
   JComboBox<String> roots = new JComboBox<String>();
   JPanel pathLine = new JPanel(new BorderLayout(0, 0));
   /**
    * Holds the path relative to the selected root; getSelectedPath joins the two.
    */
   JTextField path = new JTextField(64);
   JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
   UpDirButton upDir;
   RefreshButton refresh;
   ScreenshotButton screenshot;
   /**
    * Background directory-size thread. It is stopped before each navigation so it does not write
    * sizes into a table that is being replaced.
    */
   SizeGetterLauncher sizeGetter;

   /**
    * While true, ActionEvents from the roots box are ignored, so refilling or reselecting roots in
    * code does not start a second listing through operateRoots.
    */
   boolean quiet = false;

   /**
    * Entry under the last right-click on a table row, later read by the Run Java and Rename
    * actions.
    */
   FileEntry entry = null;
   JMenuItem buildFromHere = new JMenuItem("Build From Here");
   JMenuItem cleanFromHere = new JMenuItem("Clean From Here");  
   JMenuItem runJava = new JMenuItem("Run Java");
   JMenuItem newFile = new JMenuItem("New File");
   JMenuItem newFolder = new JMenuItem("New Folder");
   JMenuItem rename = new JMenuItem("Rename");
   JMenuItem delete = new JMenuItem("Delete");

   /**
    * Replaced by popupReset on each right-click, so items from an earlier menu never carry over.
    */
   JPopupMenu popup = new JPopupMenu();

   // Mouse
   boolean controlDown = false;
   /**
    * Shift and Control state from the last press or release, read by the selection and context
    * menu logic.
    */
   boolean shiftDown = false;
   /**
    * Anchor row for a shift range; -1 means no anchor.
    */
   int firstIndex = -1;
   int lastIndex = -1;
   /**
    * Row that was last selected or toggled, used as the start of a control-shift toggle range; -1
    * until a row is selected.
    */
   int lastSet = -1;

   /**
    * Set by each listing when it holds a .java file, and read by popupReset to offer the build and
    * clean items.
    */
   public boolean hasJava = false;

   /**
    * Creates the buttons, the table and the layout, and registers drag support. No server is
    * connected yet, so setServer has to run before getEntries or any file action.
    */
   public EntriesPanel(FileTool app, String side, int width, int height) {
      super(width, height);

      this.app = app;
      this.side = side;

      upDir = new UpDirButton(app.getProjectPath());
      refresh = new RefreshButton(app.getProjectPath());
      screenshot = new ScreenshotButton(app.getProjectPath());

      table = new FileEntriesTable(side, this, servers, roots, path);
      table.setSide(side);
      setupGUI();

      setupDND();
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // quiet is true for the duration of operateServers, so root changes made on the way do not
      // trigger operateRoots. setRootsQuiet, which runs inside, also sets quiet back to false when
      // it returns.
      if (e.getSource() == servers) {
         quiet = true;
         operateServers();
         quiet = false;
      } else if (e.getSource() == roots) {
         if (quiet == false) {
            operateRoots();
         }
      } else if (e.getSource() == path) {
         // The path folder may no longer exist; getEntries validates it.
         if (app.getSide(this).equals("l")) {
            // Left
            app.storePath(app.getLeft(), path.getText());
         } else {
            // Right
            app.storePath(app.getRight(), path.getText());
         }
         getEntries();
      } else if (e.getSource() == buildFromHere) {
         popup.setVisible(false);
         // Builds starting from the folder made of the current root and path, using this side's
         // client.
         new Builder(app, client, getSelectedPath());
      } else if (e.getSource() == cleanFromHere) {
         popup.setVisible(false);
         // The cleaner gets a list holding only the extension "class".
         List clean = new ArrayList<String>();
         clean.add("class");
         new Cleaner(app, client, getSelectedPath(), clean);
      } else if (e.getSource() == runJava) {
         // entry is the row picked by the last right-click; the menu item is offered only when
         // that entry is Java source with a matching class and a main.
         entry.run();
      } else if (e.getSource() == newFile) {
         GetString gs = new GetString(app);
         // Polls every 125 ms until the name dialog is hidden, and only then reads the text that
         // was entered.
         while (gs.isVisible()) {
            Platform.sleep(125);
         }
         // The returned value is a character code, so the message shows a number. For example,
         // "a?b" on a "/" server returns 63.
         int invalid = isValidFileNameChar(gs.getText());
         if (invalid != -1) {
            Platform.message(app, "Invalid character in file name: " + invalid);
         } else {
            // An empty file is put under the name on this side's server.
            try {
               // A new file is made by uploading an empty local temporary file to the selected
               // folder plus the entered name. The local copy is then removed.
               java.io.File empty = java.io.File.createTempFile("empty", ".txt");
               client.putFile(null, empty.getAbsolutePath(), getSelectedPath() + gs.getText(), null);
               empty.delete();
            } catch (java.io.IOException ioe) {
               System.err.println("New File: " + ioe);
            }
            // Both sides are refreshed, since the other side may show the same folder.
            app.refresh();
         }
      } else if (e.getSource() == newFolder) {
         GetString gs = new GetString(app);
         while (gs.isVisible()) {
            Platform.sleep(125);
         }
         int invalid = isValidFileNameChar(gs.getText());
         if (invalid != -1) {
            Platform.message(app, "Invalid character in folder name: " + invalid);
         } else {
            // The folder path ends with the server's separator, taken from the client rather than
            // the local platform.
            String st = getSelectedPath() + gs.getText() + client.getFileSeparator();
            st = StringTool.getWrapped(st);
            client.mkdirs(st);
            app.refresh();
         }
      } else if (e.getSource() == rename) {
         String old = entry.getName();
         File of = new File(old);
         GetString gs = new GetString(app, "Rename", of.getName());
         while (gs.isVisible()) {
            Platform.sleep(125);
         }
         int invalid = isValidFileNameChar(gs.getText());
         String st = "";
         if (invalid != -1) {
            // indexOf is called with the character code, so it reports the first position of that
            // character in the entered name.
            Platform.message(app, "Invalid character in path: " + invalid + " at position: " + gs.getText().indexOf(invalid));
         } else {
            // The new path is the parent of the old entry's deepest directory, plus the entered
            // name and a trailing separator.
            st = of.getDeepestDirectory().getParent().getUnwrapped() + gs.getText() + client.getFileSeparator();
            st = StringTool.getWrapped(st);
            // An empty name passes the character check, but no rename is done and no message is
            // shown.
            if (!gs.getText().equals("")) {
               Platform.message(app, "Renaming: old: " + old + " to: " + st);
               client.rename(old, st);
               // The entry takes the new name right away, so later actions on it use the renamed
               // path before the refresh lands.
               entry.setName(st);
               app.refresh();
            }
         }
      } else if (e.getSource() == delete) {
         // Builds the confirmation text from the selected names. All but the last are followed by
         // ", " and a newline, and the last by a newline only, so a, b, c gives "a, \nb, \nc\n".
         List selection = model.getSelection();
         String names = "";
         for (int i = 0; i < selection.size() - 1; i++) {
            names += (String)selection.get(i);
            if (selection.size() > 1) {
               names += ", \n";
            }
         }
         names += (String)selection.get(selection.size() - 1) + "\n";
         YesNoDialog dlg = Platform.confirm(app, "Delete: " + names + " : Y/N?");
         dlg.setTitle("Confirm deletion...");
         while (dlg.isVisible()) {
            Platform.sleep(125);
         }
         // The dialog is polled the same way as the name dialogs, and nothing is deleted unless
         // Yes was chosen.
         if (dlg.isYes()) {
            for (int i = 0; i < selection.size(); i++) {
               // Each call goes to delete(FileEntry), which works on the model's whole current
               // selection.
               delete(model.getEntryByName((String)selection.get(i)));
            }
            app.refresh();
         }
      }
   }

   /**
    * Registers this panel with every control and menu item. It is not called by the constructor,
    * and calling it twice would register each listener twice, so each event would be handled
    * twice.
    */
   public void addListeners() {
      servers.addActionListener(this);
      roots.addActionListener(this);
      roots.addMouseListener(this);
      path.addActionListener(this);
      table.addMouseListener(this);
      table.addMouseMotionListener(this);
      upDir.addMouseListener(this);
      refresh.addMouseListener(this);
      screenshot.addMouseListener(this);
      buildFromHere.addActionListener(this);
      cleanFromHere.addActionListener(this);
      runJava.addActionListener(this);
      newFile.addActionListener(this);
      newFolder.addActionListener(this);
      rename.addActionListener(this);
      delete.addActionListener(this);
   }

   @Override
   public void dataRetrieved(DataRetrievalEvent event) {
      // The listing arrives on the getter's thread; the table and its model change on the event
      // thread.
      if (!SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.invokeLater(() -> dataRetrieved(event));
         return;
      }
      // Cleared first, because each listing works out from scratch whether Java sources are
      // present.
      this.hasJava = false;
      List result = event.getResult();
      List<FileEntry> list = new ArrayList<FileEntry>();
      boolean hasDirectory = false;
      // A null or empty result, or one whose first line is the TEC_NULL marker, leaves the list
      // empty. The table is still rebuilt, now with no rows.
      if (result != null && result.size() >= 1 && !((String)result.get(0)).equals(TecData.TEC_NULL)) {
         for (int i = 0; i < result.size(); i++) {
            // Each line is a name followed by comma-separated fields. The name is split off first,
            // because a quoted name may hold commas of its own.
            String st = (String)result.get(i);
            // Get the filename, may contain commas if enquoted ...
            String[] nr = getNameAndRemainder(st);
            // Split the remainder. Windows attributes over multiple columns
            List data = StringTool.explode(nr[1], ',');
            FileEntry fe;
            // Six fields mean a Windows line whose last three fields are attributes. They are
            // joined back into one value, so fields t,s,m,a1,a2,a3 give attribute "a1,a2,a3". Any
            // other line uses its first four fields.
            if (data.size() == 6) {
               // Windows : Merge the attributes
               int l = data.size();
               String nx = (String)data.get(l - 3) + "," + (String)data.get(l - 2) + "," + (String)data.get(l - 1);
               fe = new FileEntry(client, nr[0], (String)data.get(0), (String)data.get(1), (String)data.get(2), nx);
            } else {
               // Something other than Windows
               fe = new FileEntry(client, nr[0], (String)data.get(0), (String)data.get(1), (String)data.get(2), (String)data.get(3));
            }
            if (fe.isDirectory()) {
               hasDirectory = true;
            }
            String filename = nr[0];
            File file = new File(filename);
            String extension = file.getExtension();
            // .java entries are always listed and mark the folder as holding Java. .class entries
            // are listed only when the app's show-classes option is on, and other entries are
            // always listed.
            if (extension.equals("java")) {
               this.hasJava = true;
               list.add(fe);
            } else if (extension.equals("class")) {
               if (app.isShowClasses()) {
                  list.add(fe);
               }
            } else {
               list.add(fe);
            }
         }
      } else {
         System.err.println("Received TEC_NULL: Side: " + side);
      }
      // Now is the time for adding the entries to the table
      boolean posixed = false;
      // A root that contains "/" selects the POSIX model, with seven columns, and any other root
      // selects the DOS model, with five. The colWd arrays below must match those column counts.
      if (((String)roots.getSelectedItem()).contains("/")) {
         posixed = true;
         model = new FileEntriesTableModelPOSIX(this, table);
      } else {
         model = new FileEntriesTableModelDOS(this, table);
      }
      model.setSide(side);
      table.setModel(model);
      // Rows are added with the flag false, and a single structure change is fired at the end once
      // every row is in.
      model.setRowCount(0, false); // Does not fire changed event
      for (int i = 0; i < list.size(); i++) {
         model.addRow((FileEntry)list.get(i), false);
      }
      int[] colWidth = null;
      if (posixed) {
         // Each column starts at 160 px and widens to its header's preferred width. A header that
         // needs 180 px gives a 180 px column.
         int[] colWd = { 160, 160, 160, 160, 160, 160, 160 };
         colWidth = colWd;
      } else {
         int[] colWd = { 160, 160, 160, 160, 160 };
         colWidth = colWd;
      }
      // Now we determine the column width for each
      for (int i = 0; i < colWidth.length; i++) {
         // The header renderer is asked for its preferred size with row -1, the index used for
         // header cells.
         TableColumn tcol = table.getColumnModel().getColumn(i);
         Object value = tcol.getHeaderValue();
         TableCellRenderer renderer = tcol.getHeaderRenderer();
         if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
         }
         Component comp = renderer.getTableCellRendererComponent(table, value, false, false, -1, i);
         colWidth[i] = Math.max(colWidth[i], comp.getPreferredSize().width);
      }
      // Now set the widths for the columns
      table.setColumnWidths(colWidth);
      // The holder is sized by hand because the table sits inside it rather than directly in the
      // viewport.
      int pw = 0;
      for (int i = 0; i < colWidth.length; i++) {
         pw += colWidth[i];
      }
      int rowCount = list.size();
      // Height is rows times row height, but never less than the vertical scrollbar's height, plus
      // the header and one spare row. With 10 rows of 24 px and a 400 px scrollbar that is 400,
      // and a 20 px header makes it 444.
      int pRowCount = table.getRowHeight() * rowCount;
      int scrollerVSize = scroller.getVerticalScrollBar().getSize().height;
      pRowCount = Math.max(pRowCount, scrollerVSize);
      int ph = pRowCount + table.getTableHeader().getSize().height + table.getRowHeight();
      // Width is the sum of the column widths, but at least the horizontal scrollbar's width.
      int pWd = Math.max(pw, scroller.getHorizontalScrollBar().getSize().width);
      int pHt = Math.max(ph, scroller.getVerticalScrollBar().getSize().height);
      holder.setSize(pWd, pHt);
      holder.validate();
      scroller.setViewportView(holder);
      model.fireTableStructureChanged();
      // A size thread starts only when the listing holds a directory. Callers stop any earlier
      // thread before asking for a new listing.
      if (hasDirectory) {
         // There is a directory, start the findSize thread
         sizeGetter = new SizeGetterLauncher(table, client);
         sizeGetter.start();
      }
   }

   /**
    * Works on the model's whole selection, not just the given entry. It goes from last to first so
    * that remove(i) does not shift the indexes still to be visited.
    */
   public void delete(FileEntry entry) {
      System.out.println("Deleting...");
      int elapsed;
      boolean go = true;
      List selection = model.getSelection();
      for (int i = selection.size() - 1; i >= 0; i--) {
         elapsed = 0;
         String st = (String)selection.get(i);
         System.out.println("Deleting: " + st);
         // After each delete request, the loop waits in 125 ms steps until the path no longer
         // exists on the server.
         client.delete(st);
         selection.remove(i);
         model.deselect(st);
         while (client.exists(st) && go == true) {
            Platform.sleep(125);
            elapsed += 125;
            // elapsed grows in 125 ms steps, so it hits exactly 3000 after 24 waits. The warning
            // is then shown once, and go turns false, which ends the waiting for this item and
            // every later one and skips the reload.
            if (elapsed == 3000 && go == true) {
               Platform.message(app, "3 seconds have elapsed for deletion. You may have an open file.");
               go = false;
            }
         }
      }
      if (go == true) {
         getEntries();
      }
   }

   /**
    * Calls deselect on every entry in the model without firing a table event, so the view updates
    * only on the next repaint or change event.
    */
   public void deselectAll() {
      List entries = model.getEntries();
      for (int i = 0; i < entries.size(); i++) {
         ((FileEntry)entries.get(i)).deselect();
      }
   }

   /**
    * Fetches fresh data for one entry with a LIST_ITEM request and parses it in the same
    * six-or-four field form as dataRetrieved. The row is looked up by name before the fetch.
    */
   public void entryUpdated(FileEntry fe) {
      int row = model.indexOfName(fe.getName());
      client.process(ServerOps.LIST_ITEM + " " + fe.getName());
      client.getLast(ServerOps.LIST_ITEM);
      String data = client.getItemData(fe.getName());
      String[] nr = getNameAndRemainder(data);
      FileEntry replacement;
      List data2 = StringTool.explode(nr[1], ',');
      if (data2.size() == 6) {
         // Windows : Merge the attributes
         int l = data2.size();
         String nx = (String)data2.get(l - 3) + "," + (String)data2.get(l - 2) + "," + (String)data2.get(l - 1);
         replacement = new FileEntry(client, nr[0], (String)data2.get(0), (String)data2.get(1), (String)data2.get(2), nx);
      } else {
         // Something other than Windows
         replacement = new FileEntry(client, nr[0], (String)data2.get(0), (String)data2.get(1), (String)data2.get(2), (String)data2.get(3));
      }
      if (((String)data2.get(0)).equals("GET")) {
         // It was a directory
         SizeGetter_Dir sgi = new SizeGetter_Dir(row, replacement, client);
         while (!sgi.isDone()) {
            Platform.sleep(125);
         }
         replacement.setSize(sgi.getSize());
      }
      // When both sides show the same location the app updates both of them. Otherwise only this
      // side's row is replaced.
      if (app.leftEqualsRight()) {
         app.updateEntries(replacement);
      } else {
         model.setEntry(row, replacement);
         model.fireTableDataChanged();
      }
   }

   public TLSClient getClient() {
      return client;
   }

   public int getColumnWidth(int col) {
      return table.getColumnWidth(col);
   }

   /**
    * Measures the text of every cell with the default label font and keeps the widest per column.
    * There are seven columns when the first entry is Unix-style and five otherwise, so the model
    * must hold at least one entry.
    */
   public int[] getColumnWidths() {
      TextPoints tp = TextPoints.getInstance(new JLabel().getFont());
      List list = model.getEntries();
      int[] widths;
      if (((FileEntry)list.get(0)).isNix()) {
         widths = new int[7];
      } else {
         widths = new int[5];
      }
      for (int i = 0; i < list.size(); i++) {
         FileEntry fe = (FileEntry)list.get(i);
         for (int col = 0; col < widths.length; col++) {
            SystemTokenPainter stp = new SystemTokenPainter(tp, new TextToken(fe.getPart(col)));
            widths[col] = Math.max(widths[col], stp.getTextWidth(1));
         }
      }
      // Extra room for the name and size columns
      widths[0] += 20;
      // The size column is column 3 in both layouts.
      widths[3] += 20;
      return widths;
   }

   /**
    * If the selected folder no longer exists, the path is cleared. If the root is gone too, the
    * roots are reloaded quietly and the first character of the selected root is stored. The
    * listing is then started on a background thread, with this panel passed in as the listener.
    */
   public final void getEntries() {
      if (!client.exists(StringTool.getWrapped(getSelectedPath()))) {
         path.setText("");
         app.storePath(this, "");
         if (!client.exists(getRoot())) {
            // Root doesn't work either!
            setRootsQuiet();
            app.storeRoot(this, ((String)roots.getSelectedItem()).charAt(0));
         }
      }
      // The path is wrapped the same way as in the existence check above, so the listing asks for
      // exactly the location that was checked.
      DataGetterThread dgt = new DataGetterThread(client, StringTool.getWrapped(getSelectedPath()), table, this, false);
      dgt.start();
   }

   public FileEntriesTableModel getModel() {
      return (FileEntriesTableModel)table.getModel();
   }

   /**
    * Splits a listing line into the name, which may be enquoted and contain commas, and the remainder.
    * @param st String source to extract the parts
    * @return String[] containing the extracted String as the name (comma exceptions) and the remainder String.
    */
   public static String[] getNameAndRemainder(String st) {
      String name = "";
      String remainder = "";
      if (st.trim().startsWith("\"")) {
         int beg = 0;
         int end = st.indexOf("\"", beg + 1);
         name = st.substring(beg, end + 1);
         remainder = st.substring(name.length() + 1);
      } else {
         name = st.substring(0, st.indexOf(","));
         remainder = st.substring(name.length() + 1);
      }
      String[] ret = { name, remainder };
      return ret;
   }

   public Container getParentComponent() {
      return getParent();
   }

   public String getPath() {
      return path.getText();
   }

   /**
    * Returns the properties filename for a server.
    * @param server String
    * @return String
    */
   public String getPropertiesFilenameFor(String server) {
      // For server "alpha" this gives the tec properties folder plus "FilesTool", the separator,
      // and "alpha_client.properties".
      return StringTool.getUnwrapped(ProjectPath.getTecPropsPath() + "FilesTool" + File.separator + server + "_client.properties");
   }

   /**
    * If nothing is selected, the roots are reloaded from the server first, so a connected client
    * is required.
    */
   public String getRoot() {
      if (roots.getSelectedItem() == null) {
         setRootsQuiet();
      }
      return (String)roots.getSelectedItem();
   }

   public char getRootChar() {
      return getRoot().charAt(0);
   }

   public List<String> getSelection() {
      return model.getSelection();
   }

   public String getSelectedPath() {
      // A POSIX root "/" with a path of "/" would give "//", which collapses to "/". Root "C:\"
      // with path "dir\" gives "C:\dir\".
      String path = getRoot() + this.path.getText();
      return path.equals("//") ? "/" : path;
   }

   public String getServer() {
      return (String)servers.getSelectedItem();
   }

   public String getSide() {
      return side;
   }

   public FileEntriesTable getTable() {
      return table;
   }

   public TLSClient getTLSClient() {
      return client;
   }

   /**
    * Roots are matched in the same text form the combo holds: '/' stays "/", and a letter such as
    * 'C' becomes "C:\".
    */
   public boolean hasRoot(char root) {
      String rs = "" + root;
      if (root != '/') {
         rs += ":\\";
      }
      for (int i = 0; i < roots.getItemCount(); i++) {
         if (roots.getItemAt(i).equals(rs)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns the first character of str, by position, that is in the forbidden set as an int, or
    * -1 when there is none; an empty string gives -1. The set depends on the server's separator,
    * and a "/" server uses the wider list, so "my-file" returns '-', code 45.
    */
   public int isValidFileNameChar(String str) {
      String nixInvalid = "?~!&*-;:'\"<>/\\|\t\r\n";
      String winInvalid = "/\\;*?\"<>|";
      if (client.getFileSeparator().equals("/")) {
         for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < nixInvalid.length(); j++) {
               if (str.charAt(i) == nixInvalid.charAt(j)) {
                  return nixInvalid.charAt(j);
               }
            }
         }
         return -1;
      } else {
         for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < winInvalid.length(); j++) {
               if (str.charAt(i) == winInvalid.charAt(j)) {
                  return winInvalid.charAt(j);
               }
            }
         }
         return -1;
      }
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      // Row and column come from table coordinates even when a button is the source. They are used
      // only in the branches for table events.
      int row = table.rowAtPoint(event.getPoint());
      int col = table.columnAtPoint(event.getPoint());
      FileEntriesTableModel model = table.getBaseTableModel();
      if (event.getSource() == upDir) {
         stopSizeGetter();
         upOne();
         app.storePath(this, getPath());
         getEntries();
         app.repaint();
      } else if (event.getSource() == refresh) {
         stopSizeGetter();
         getEntries();
      } else if (event.getSource() == screenshot) {
         // The screenshot is saved under the bralevo path with the host name in the file name, and
         // then shown in a magnifier.
         String st = ProjectPath.getBralevoPath() + "FilesTool" + File.separator + "screenshot-" + client.getHostName() + ".png";
         System.out.println("Getting capture to: " + st);
         client.getScreenshot(st);
         Magnifier mag = new Magnifier(ImageTool.getImage(st));
         mag.setVisible(true);
      } else if (SwingUtilities.isLeftMouseButton(event)) {
         // We need to get the view row and column and convert to the model number in order to discover what was clicked on
         if (event.getSource() == table && event.getClickCount() == 2 && row >= 0) {
            FileEntry fe = model.getEntry(table.convertRowIndexToModel(row));
            if (col == 0 && fe.isDirectory()) { // name column
               stopSizeGetter();
               System.err.println("panel.mc: Display: " + fe.getDisplayName());
               // The leading "/" is removed because a POSIX root already supplies it. With root
               // "/", an empty path and folder "usr", the path becomes "usr/" and the selected
               // path "/usr/".
               String p = path.getText() + fe.getDisplayName() + fe.getFileSeparator();
               if (p.startsWith("/")) {
                  p = p.substring(1);
               }
               path.setText(p);
               app.storePath(this, path.getText());
               getEntries();
            } else if (fe.isText()) {
               TextViewer tv = new TextViewer();
               tv.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
               tv.setVisible(true);
               tv.open(client, fe.getName());
            }
         } else if (event.getSource() == table && event.isControlDown()) {
            FileEntry fe = model.getEntry(table.convertRowIndexToModel(row));
            // Control-click on an attribute column opens an editor. On DOS, column 4 holds the
            // attributes. On POSIX, columns 4, 5 and 6 hold owner, group and permissions.
            if (model instanceof FileEntriesTableModelDOS && col == 4) {
               JDialog dlg = new DialogSetDOSAttributes(this, fe);
               dlg.setLocationRelativeTo(app);
               dlg.setVisible(true);
            } else if (model instanceof FileEntriesTableModelPOSIX) {
               if (col == 4) {
                  JDialog dlg = new DialogSetPOSIXOwner(this, fe);
                  dlg.setLocationRelativeTo(app);
                  dlg.setVisible(true);
               } else if (col == 5) {
                  JDialog dlg = new DialogSetPOSIXGroup(this, fe);
                  dlg.setLocationRelativeTo(app);
                  dlg.setVisible(true);
               } else if (col == 6) {
                  JDialog dlg = new DialogSetPOSIXFilePermissions(this, fe);
                  dlg.setLocationRelativeTo(app);
                  dlg.setVisible(true);
               }
            }
         }
      } else if (SwingUtilities.isRightMouseButton(event)) {
         if (event.getSource() == table) {
            // A plain right-click on a row replaces the selection with that row before the menu is
            // built.
            if ((!controlDown && !shiftDown) && row >= 0) {
               model.clearSelection();
               model.select(row);
            }
            if (row >= 0) {
               entry = model.getEntry(row);
            }
            // Right-click
            if (model.getSelection().size() == 1) {
               // 1 selection
               if (row >= 0 && col == 0) {
                  popupReset();
                  if (entry != null && entry.isJava() && entry.hasMatchingClass() && entry.hasMain()) {
                     popupAddRunJava();
                  }
                  popupAddNewFile();
                  popupAddNewFolder();
                  popupAddRename();
                  popupAddDelete();
                  popupShow(event);
               } else {
                  // Not on an entry
                  popupReset();
                  popupAddNewFile();
                  popupAddNewFolder();
                  popupShow(event);
               }
            } else {
               // 2 or more selections
               if (row >= 0 && model.getEntry(row).isSelected() && getSelection().size() > 1) {
                  popupReset();
                  popupAddNewFile();
                  popupAddNewFolder();
                  popupAddDelete();
                  popupShow(event);
               } else {
                  // Not on an entry
                  popupReset();
                  popupAddNewFile();
                  popupAddNewFolder();
                  popupShow(event);
               }
            }
         } else {
            // Right-clicks on the roots box or the buttons give the new file and folder menu. It
            // is placed on the table using the event's own coordinates.
            popupReset();
            popupAddNewFile();
            popupAddNewFolder();
            popupShow(event);
         }
      }
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      // Marks this side as the drag source in the app, so a drop on the other side knows where the
      // files come from.
      app.setDragSource(this);
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   @Override
   public void mouseMoved(MouseEvent event) {
   }

   /**
    * Records the modifiers for the release handler and sets the range anchor to the pressed row if
    * none is set.
    */
   @Override
   public void mousePressed(MouseEvent event) {
      int row = table.rowAtPoint(event.getPoint());
      controlDown = event.isControlDown();
      shiftDown = event.isShiftDown();
      if (firstIndex == -1) {
         firstIndex = row;
      }
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      int row = table.rowAtPoint(event.getPoint());
      controlDown = event.isControlDown();
      shiftDown = event.isShiftDown();
      if (SwingUtilities.isLeftMouseButton(event)) {
         if (row == -1 && !controlDown && !shiftDown) {
            model.clearSelection();
         } else if (firstIndex == -1) {
            // No first selection; clicking will set
            if (row >= 0) {
               firstIndex = row;
               lastIndex = -1;
               model.select(row);
               lastSet = row;
            }
         } else if (controlDown && shiftDown) {
            if (row >= 0) {
               // Clear last set
               model.deselect(lastSet);
               int beg = Math.min(lastSet, row);
               int end = Math.max(lastSet, row);
               // Toggle from the last to the current selection
               for (int i = beg; i <= end; i++) {
                  model.toggleSelected(i);
               }
               firstIndex = -1;
               lastIndex = -1;
               lastSet = row;
            }
         } else if (controlDown && !shiftDown) { // Single toggle
            if (row >= 0) {
               model.toggleSelected(row);
               if (!model.isSelected(row)) {
                  // Turning off the row that was just toggled drops the shift anchor.
                  firstIndex = -1;
               }
               lastSet = row;
            }
         } else if (shiftDown) { // Range select
            // A shift range only adds rows to the selection and never clears any.
            if (row >= 0 && firstIndex >= 0) {
               int beg = Math.min(firstIndex, row);
               int end = Math.max(firstIndex, row);
               for (int i = beg; i <= end; i++) {
                  model.select(i);
               }
            }
         } else {
            if (row >= 0) {
               model.clearSelection();
               model.select(row);
               firstIndex = row;
               lastIndex = -1;
               lastSet = row;
            }
         }
      } else if (SwingUtilities.isRightMouseButton(event)) {
         if (row >= 0) {
            System.out.println("entry: " + model.getEntry(row).toString());
         }
      }
      System.out.println("LastSet: " + lastSet + " Row: " + row + " First: " + firstIndex + " Last: " + lastIndex + " shift: " + shiftDown + " ctrl: " + controlDown);
      // Fired after every release so the table redraws the selection marks that changed in the
      // model.
      model.fireTableDataChanged();
   }

   /**
    * Saves the new root's first character, reloads this side's stored path without its leading
    * "/", clears the path if it does not exist under the new root, and lists the folder.
    */
   public void operateRoots() {
      stopSizeGetter();
      String root = (String)roots.getSelectedItem();
      app.storeRoot(this, root.charAt(0));
      String rPath = app.getStoredPath(this);
      if (rPath.startsWith("/")) {
         rPath = rPath.substring(1);
      }
      path.setText(rPath);
      app.storePath(this, path.getText());
      validatePath();
      getEntries();
   }

   /**
    * Connects to the chosen host, refills the roots quietly, checks the stored path and lists.
    * setServer throws if the host is not among the combo items.
    */
   public void operateServers() {
      stopSizeGetter();
      String host = (String)servers.getSelectedItem();
      setServer(host);
      app.storeServer(this, host);
      setRootsQuiet();
      app.getStoredRoot(this);
      app.getStoredPath(this);
      validatePath();
      getEntries();
   }

   /**
    * Build and clean items are added only when the current listing holds Java sources, and they
    * always come before the other items.
    */
   public void popupReset() {
      popup = new JPopupMenu();
      if (hasJava) {
         popupAddBuildHere();
         popupAddCleanHere();
      }
   }

   public void popupAddBuildHere() {
      popup.add(buildFromHere);
   }

   public void popupAddCleanHere() {
      popup.add(cleanFromHere);
   }

   public void popupAddNewFile() {
      popup.add(newFile);
   }

   public void popupAddNewFolder() {
      popup.add(newFolder);
   }

   public void popupAddRename() {
      popup.add(rename);
   }

   public void popupAddRunJava() {
      popup.add(runJava);
   }

   public void popupAddDelete() {
      popup.add(delete);
   }

   public void popupShow(MouseEvent e) {
      popup.show(table, e.getX(), e.getY());
   }

   /**
    * Offers only the new folder item.
    */
   public void popupShowDefault(MouseEvent e) {
      popupReset();
      popupAddNewFolder();
      popupShow(e);
   }

   public void printSelection() {
      List sel = getSelection();
      System.out.println("Selection: " + sel.size());
      for (int i = 0; i < sel.size(); i++) {
         System.out.println(i + ": " + (String)sel.get(i));
      }
   }

   /**
    * Grows the holder and the column by the same amount so the scroll content keeps up with the
    * table; a negative diff shrinks both.
    */
   public void resizeColumn(int col, int diff) {
      holder.setSize(holder.getSize().width + diff, holder.getSize().height);
      scroller.setViewportView(holder);
      table.setColumnWidth(col, table.getColumnWidth(col) + diff);
   }

   public void setDOSFileAttributes(FileEntry fe, String attrs) {
      client.setDOSFileAttributes(fe.getName(), attrs);
   }

   public void setPath(String path) {
      // For POSIX, display the initial slash represented as just "/"
      if (path.startsWith("/")) {
         path = path.substring(1);
      }
      this.path.setText(path);
   }

   public void setPOSIXFilePermissions(FileEntry fe, String perms) {
      client.setPOSIXFilePermissions(fe.getName(), perms);
   }

   public void setPOSIXGroup(FileEntry fe, String gid) {
      client.setPOSIXGroup(fe.getName(), gid);
   }

   public void setPOSIXOwner(FileEntry fe, String uid) {
      client.setPOSIXOwner(fe.getName(), uid);
   }

   /**
    * Set the root GUI element to the root char specified.
    * @param root char
    */
   public void setRoot(char root) {
      if (root == '/') {
         roots.setSelectedItem(("/")); // POSIX
      } else {
         roots.setSelectedItem(root + ":\\"); // Windows
      }
   }

   /**
    * Retrieves the roots for the host and populates the GUI in a quiet fashion
    */
   public void setRootsQuiet() {
      quiet = true;
      List rootsList = client.getRoots();
      if (roots.getItemCount() > 0) {
         roots.removeAllItems();
      }
      for (int i = 0; i < rootsList.size(); i++) {
         roots.addItem(StringTool.getUnwrapped((String)rootsList.get(i)));
      }
      roots.setSelectedItem(0);
      quiet = false;
   }

   public void setServer(String host) {
      boolean found = false;
      // An IP address is turned into a host name first, because the combo holds names.
      if (TecData.isIP(host)) {
         host = NameService.getInstance().getByIP(host);
      }
      for (int i = 0; i < servers.getItemCount(); i++) {
         if (servers.getItemAt(i).equals(host)) {
            found = true;
            servers.setSelectedItem(host);
         }
      }
      if (found == false) {
         throw new IllegalArgumentException("Illegal Argument: not in list: EntriesPanel.setServer#servers: " + host);
      }
      String validated = null;
      // "localhost" is used as is. Any other host must resolve to an address or several. If the
      // lookup throws UnknownHostException, NameService is asked instead, and an empty answer
      // means the host is unresolved.
      if (host.equals("localhost")) {
         validated = "localhost";
      } else {
         try {
            InetAddress[] a = InetAddress.getAllByName(host);
            if (a != null && a.length >= 1) {
               validated = host;
            }
         } catch (UnknownHostException e) {
            String s = NameService.instance.getByName(host);
            if (!s.equals("")) {
               validated = s;
            }
         }
      }
      // Only a resolved host replaces the client. If resolution fails, the previous client,
      // possibly null, stays in use.
      if (validated != null) {
         stopSizeGetter();
         String propsFilename = getPropertiesFilenameFor(validated);
         Properties props = new Properties(propsFilename);
         System.out.println("FilesTool: using properties for client: " + props.getPropertiesFilename());
         client = new TLSClient(props);
         // The platform query runs before the headless check, which turns the screenshot button
         // off on servers without a display.
         client.doPlatformQuery();
         screenshot.setCanScreenshot(!client.isHeadless());
         app.storeServer(this, validated);
         System.out.println("setServer: CanConnect: (" + props.get(PKIData.REMOTE_HOST) + "): " + client.canConnect());
      } else {
         System.out.println("Unable to resolve to connection parameters: " + host);
      }
      // Stored root and path are fetched after both outcomes.
      app.getStoredRoot(this);
      app.getStoredPath(this);
   }

   /**
    * Fills the server box with names unwrapped by StringTool.
    */
   public final void setServerLabels(List<String> list) {
      servers.removeAllItems();
      for (int i = 0; i < list.size(); i++) {
         servers.addItem(StringTool.getUnwrapped(list.get(i)));
      }
   }

   public void setSide(String side) {
      this.side = side;
   }

   /**
    * A drag starts only when the model has a selection, and it carries the selected names. A
    * gesture that comes while a drag is already running throws InvalidDnDOperationException, which
    * is caught and logged.
    */
   public void setupDND() {
      ds.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener() {
         @Override
         public void dragGestureRecognized(DragGestureEvent dge) {
            try {
               if (model.getSelection().size() > 0) {
                  ds.startDrag(dge, null, new FileListTransferable(getSelection()), new DragSourceListener() {
                     @Override
                     public void dragEnter(DragSourceDragEvent dsde) {
                     }

                     @Override
                     public void dragOver(DragSourceDragEvent dsde) {
                     }

                     @Override
                     public void dropActionChanged(DragSourceDragEvent dsde) {
                     }

                     @Override
                     public void dragExit(DragSourceEvent dse) {
                     }

                     @Override
                     public void dragDropEnd(DragSourceDropEvent dsde) {
                        // The panel's cursor is set back to the default when the drop ends,
                        // whether or not it succeeded.
                        setCursor(Cursor.getDefaultCursor());
                     }
                  });
               }
            } catch (InvalidDnDOperationException e) {
               System.out.println(">>> Invalid drag state: already started. Ignoring.");
            }
         }
      });
   }

   public void setupGUI() {
      // Three rows: servers, roots, and the path line with the buttons on its right.
      JPanel pathPanel = new JPanel(new GridLayout(3, 1));
      pathPanel.add(servers);
      pathPanel.add(roots);
      pathLine.add(path, BorderLayout.CENTER);
      buttons.add(upDir);
      buttons.add(refresh);
      buttons.add(screenshot);
      pathLine.add(buttons, BorderLayout.EAST);
      pathPanel.add(pathLine);
      JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
      setLayout(new BorderLayout(0, 0));
      add(pathPanel, BorderLayout.NORTH);
      add(tablePanel, BorderLayout.CENTER);
      validate();
      table.setFillsViewportHeight(true);
      table.setRowHeight(24);
      // Auto-resize is off so the widths set by dataRetrieved and resizeColumn are kept as set.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.getTableHeader().setResizingAllowed(true);
      holder = new SizedPanel(1, 1);
      holder.setLayout(new BorderLayout());
      // The header is added to the holder by hand because the scroll pane's viewport holds the
      // holder, not the table, so no column header is set up automatically.
      holder.add(table.getTableHeader(), BorderLayout.NORTH);
      holder.add(table, BorderLayout.CENTER);
      scroller = new JScrollPane(holder, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scroller.getVerticalScrollBar().setUnitIncrement(16);
      tablePanel.add(scroller, BorderLayout.CENTER);
      revalidate();
   }

   /**
    * Does nothing when no size thread has been started.
    */
   public void stopSizeGetter() {
      if (sizeGetter != null) {
         sizeGetter.stopRunning();
      }
   }

   /**
    * Replaces one row in place and repaints only that row. The name must already be in the model.
    */
   public void updateEntry(FileEntry fe) {
      int row = model.indexOfName(fe.getName());
      model.setEntry(row, fe);
      model.fireTableRowsUpdated(row, row);
   }

   /**
    * Cuts the last segment off the path, using the path's final character as the separator, so
    * "a/b/c/" becomes "a/b/" and "a/" becomes "". An empty path stays empty.
    */
   public void upOne() {
      String path = this.path.getText();
      if (path.startsWith("/")) {
         path = path.substring(1);
         this.path.setText(path);
      }
      if (path.length() > 0) {
         String bs = StringTool.getLastCharacter(path);
         String rt = StringTool.rtrim(path, 1);
         if (rt.contains(bs)) {
            int pos = rt.lastIndexOf(bs);
            rt = rt.substring(0, pos + 1);
            this.path.setText(rt);
         } else {
            this.path.setText("");
         }
      }
      app.storePath(this, this.path.getText());
   }

   /**
    * Clears only the path when the folder is missing. Unlike getEntries, it does not reload the
    * roots.
    */
   public void validatePath() {
      if (!client.exists(getSelectedPath())) {
         path.setText("");
         app.storePath(this, "");
      }
   }
}
