/*
 * Shows one side of a remote file browser: a server box, a root box, a path field and a table of
 * entries, all served by a TLSClient for the chosen server. Choosing a server builds a new client
 * from that host's properties file, refills the roots, and restores the root and path last stored
 * in the app's properties for that server and side. Choosing a root or typing a path stores it and
 * calls getEntries, which starts a DataGetterThread; its listing comes back through dataRetrieved.
 * dataRetrieved parses each line into a FileEntry, picks a POSIX or DOS model from the root's
 * form, sizes the table and may start a size getter for subfolders. Mouse handlers keep their own
 * multi-row selection in the model, open folders and text files, and show popup menus whose items
 * lead back to actionPerformed; dragging hands the selection to a FileListTransferable.
 */
package ca.bralevo.apps._gui;

import ca.bralevo.EnvData;
import ca.bralevo.File;
import ca.bralevo.FileEntry;
import ca.bralevo.FindInFiles_Network;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.apps.App;
import ca.bralevo.apps._actions.EnvButton;
import ca.bralevo.apps._actions.RefreshButton;
import ca.bralevo.apps._actions.UpDirButton;
import ca.bralevo.apps._data.DataGetterThread;
import ca.bralevo.apps._data.DataRetrievalEvent;
import ca.bralevo.apps._data.DataRetrievalListener;
import ca.bralevo.apps._data.FileListTransferable;
import ca.bralevo.apps._data.SizeGetterLauncher;
import ca.bralevo.apps._data.SizeGetter_Dir;
import ca.bralevo.apps.backup.Backup;
import ca.bralevo.components.GetString;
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
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * One side panel; it listens to its own combo boxes, path field, menu items and table, and to the
 * getter threads that deliver listings.
 */
public class EntriesPanel extends SizedPanel implements ActionListener, DataRetrievalListener, MouseListener, MouseMotionListener {

  public static final SystemTool systemTool = new SystemTool();

  /**
   * Each constructor adds its panel here, and getById and getAllById search it by id in order of
   * construction.
   */
  public static List<EntriesPanel> panels = null;

  static {
    // The list starts null, so the static block creates it before any constructor adds to it.
    if (panels == null)
      panels = new ArrayList();
  }

  App app;
  /**
   * "LEFT", "RIGHT" or another label; it chooses the property key parts ".l.", ".r." or ".<id>."
   * used by the store and getStored methods.
   */
  String id;

  JScrollPane scroller;
  SizedPanel holder;

  FileEntriesTable table;
  FileEntriesTableModel model;

  DragSource ds = new DragSource();


  /**
   * Built anew by setServer each time a server is chosen and null until then, so every method that
   * lists, checks or changes files needs setServer first.
   */
  TLSClient client;

  JComboBox<String> servers = new JComboBox();
  JComboBox<String> roots = new JComboBox();

  JPanel pathLine = new JPanel(new BorderLayout(0, 0));
  /**
   * Holds the part after the root, kept without a leading slash; getSelectedPath joins the root
   * and this text.
   */
  JTextField path = new JTextField(64);

  JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
  UpDirButton upDir;
  RefreshButton refresh;
  EnvButton env;

  /**
   * Set by dataRetrieved when a listing contains folders; navigation calls stopSizeGetter on it
   * before the listing changes.
   */
  SizeGetterLauncher sizeGetter;


  /**
   * While true, actionPerformed skips operateRoots, so refilling the roots box during
   * setRootsQuiet or operateServers does not also run a root change.
   */
  boolean quiet = false;

  /**
   * Entry under the last right-click on a table row; rename works on this entry.
   */
  FileEntry entry = null;

  JMenuItem findFromHere = new JMenuItem("Find From Here...");
  JMenuItem newFile = new JMenuItem("New File...");
  JMenuItem newFolder = new JMenuItem("New Folder...");
  JMenuItem rename = new JMenuItem("Rename...");
  JMenuItem delete = new JMenuItem("Delete");
  JMenuItem add = new JMenuItem("Add To Backup");
  JMenuItem remove = new JMenuItem("Remove From Backup");

  /**
   * Modifier state captured on press and release; mouseClicked reads it so that a right-click
   * keeps a multi-row selection.
   */
  boolean controlDown = false;
  boolean shiftDown = false;
  
  JPopupMenu popup = new JPopupMenu();
  
  /**
   * Row anchors for mouseReleased, with -1 meaning unset: firstIndex starts a shift range and
   * lastSet is the row last clicked. lastIndex is only ever set to -1 and printed.
   */
  int firstIndex = -1;
  int lastIndex = -1;
  int lastSet = -1;
  
  /**
   * Set by actionPerformed when a server, root or path is chosen and cleared at the end of
   * dataRetrieved; while it is true, the up-folder click is ignored.
   */
  boolean changing = false;

  /**
   * Lets dataRetrieved read the client's environment and set it back only once, on the first
   * listing.
   */
  public boolean firstRun = true;
  
  public boolean debugProcessing = false;
  public boolean debugGetSizes = false;
  
  String oldEnv = "PROD";

  /**
   * The env button is built only when debug is true, and it is true here because field
   * initializers run before a constructor body. setupGUI needs the table and buttons already
   * built, and setupDND registers drags on that same table. No listeners are added here;
   * addListeners does that.
   */
  public EntriesPanel(App app, String id, int width, int height) {
    super(width, height);
    panels.add(this);

    this.app = app;
    this.id = id;

    upDir = new UpDirButton(app.getProjectPath());
    refresh = new RefreshButton(app.getProjectPath());
    if (debug)
      env = new EnvButton();


    table = new FileEntriesTable(id, this, servers, roots, path);
    table.setSide(id);

    setupGUI();
    setupDND();
  }
  /**
   * Same as the other constructor but without an id, so id stays null until setId is called;
   * storePath, getStoredPath and the other id checks need it set first.
   */
  public EntriesPanel(App app, int width, int height) {
    super(width, height);
    panels.add(this);

    this.app = app;

    upDir = new UpDirButton(app.getProjectPath());
    refresh = new RefreshButton(app.getProjectPath());
    if (debug)
      env = new EnvButton();


    table = new FileEntriesTable(id, this, servers, roots, path);
    table.setSide(id);

    setupGUI();
    setupDND();
  }
  
  @Override
  public void actionPerformed(ActionEvent ev) {

    // quiet covers the whole server switch, so the roots box refilled inside it does not also
    // start operateRoots.
    if (ev.getSource() == servers) {
      quiet = true;
      operateServers();
      quiet = false;
      changing = true;
    } else if (ev.getSource() == roots) {
      if (!quiet)
        operateRoots();
      changing = true;
    } else if (ev.getSource() == path) {
      storePath(path.getText());
      changing = true;
      getEntries();
    } else if (ev.getSource() == findFromHere) {
      // The dialog is polled every 125 ms until it is hidden, and its text is read only after
      // that.
      GetString gs = new GetString(app, "Find From Here");
      while (gs.isVisible())
        Platform.sleep(125);
      // The search prints its hits, names and lines, as it walks the folder on this side's server.
      String needle = gs.getText();
      String from = getSelectedPath();
      // An empty search text starts nothing; otherwise the search runs on a new thread, using the
      // client, start folder and text captured here.
      if (!needle.equals("")) {
        FindInFiles_Network.pp = ProjectPath.instance;
        new Thread(() -> new FindInFiles_Network(client, from, needle)).start();
      }
    } else if (ev.getSource() == newFile) {
      GetString gs = new GetString(app, "New File");
      while (gs.isVisible())
        Platform.sleep(125);

      // isValidFileNameChar gives -1 when the name passes, and any other value is reported as the
      // bad character.
      int r = File.isValidFileNameChar(client.getFileSeparator(), gs.getText());
      if (r != -1) {
        Platform.message(app, "Invalid character in file name: " + r);
      } else if (!gs.getText().equals("")) {
        // An empty file is put under the name.
        try {
          // The local temp file is deleted after the upload. If creating it throws an IOException,
          // the error is printed and the listing is still refreshed below.
          java.io.File empty = java.io.File.createTempFile("empty", ".txt");
          client.putFile(null, empty.getAbsolutePath(), getSelectedPath() + gs.getText(), null);
          empty.delete();
        } catch (java.io.IOException e) {
          System.err.println("New File: " + e);
        }
        getEntries();
      }
    } else if (ev.getSource() == add) {
      ((Backup)app).addTargets(getSelection());
    } else if (ev.getSource() == remove) {
      ((Backup)app).removeTargets(getSelection());
    } else if (ev.getSource() == newFolder) {
      // The new folder's path is the selected folder, then the typed name, then the client's
      // separator, double-quoted before mkdirs.
      GetString gs = new GetString(app);
      while (gs.isVisible())
        Platform.sleep(125);

      int r = File.isValidFileNameChar(client.getFileSeparator(), gs.getText());
      if (r != -1) {
        Platform.message(app, "Invalid character in folder name: " + r);
      } else {
        String dirName = StringTool.getDoubleQuoted(getSelectedPath() + gs.getText() + client.getFileSeparator());
        client.mkdirs(dirName);
        getEntries();
      }
    } else if (ev.getSource() == rename) {
      // Works on the entry saved by the last right-click, not on the table's current selection.
      String path = entry.getName();
      File file = new File(path);
      GetString gs = new GetString(app, "Rename", file.getName());
      while (gs.isVisible())
        Platform.sleep(125);

      int r = File.isValidFileNameChar(client.getFileSeparator(), gs.getText());
      if (r != -1) {
        // r is used as a character code to find where it sits in the typed name.
        Platform.message(app, "Invalid character in path: " + r + " at position: " + gs.getText().indexOf(r));
      } else {
        // For a folder, the new name goes under the parent of its deepest directory and keeps a
        // trailing separator; for a file, it goes under its deepest directory with no separator.
        String parPath = file.getDeepestDirectory().getParent().getUnwrapped();

        String topath = file.isDirectory() ? parPath + gs.getText() + client.getFileSeparator() : file.getDeepestDirectory().getUnwrapped()  + gs.getText();
        topath = StringTool.getDoubleQuoted(topath);
        if (!gs.getText().equals("")) {
          client.rename(path, topath);
          // The entry's name is updated before the listing is fetched again.
          entry.setName(topath);
          getEntries();
        }
      }
    } else if (ev.getSource() == delete) {
      // Builds the confirmation text: every name but the last is followed by a comma and newline,
      // and the last by a newline, so [a, b] gives "a, \nb\n". An empty selection throws at the
      // lookup of the last element.
      List<String> selection = model.getSelection();
      String selected = "";
      for (int i = 0; i < selection.size() - 1; i++) {
        selected += selection.get(i);
        if (selection.size() > 1)
          selected += ", \n";
      }
      selected += selection.get(selection.size() - 1) + "\n";
      YesNoDialog dialog = Platform.confirm(app, "Delete: " + selected + " : Y/N?");
      dialog.setTitle("Confirm deletion...");
      while (dialog.isVisible())
        Platform.sleep(125);
      if (dialog.isYes()) {
        // Each call gets the entry for one selected name, but delete itself walks the model's
        // selection.
        for (int i = 0; i < selection.size(); i++) {
          delete(model.getEntryByName(selection.get(i)));
        }
        getEntries();
      }
    }
  }
  /**
   * Adds the same buttons that setupGUI already placed; adding a component already in a container
   * moves it to the end, so it does not appear twice.
   */
  public void addButtons() {
    buttons.add(upDir);
    buttons.add(refresh);
  }
  public void addButtons_Env() {
    buttons.add(env);
  }
  /**
   * Wires every control to this panel, which the constructors do not do, so the owner calls this
   * once. Swing listener lists keep duplicates, so a second call would deliver each event twice.
   * env must exist, which needs debug.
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
    env.addMouseListener(this);
  
    findFromHere.addActionListener(this);
    newFile.addActionListener(this);
    newFolder.addActionListener(this);
    rename.addActionListener(this);
    delete.addActionListener(this);
    add.addActionListener(this);
    remove.addActionListener(this);
  }
  @Override
  public void dataRetrieved(DataRetrievalEvent event) {
    // The listing arrives on the getter's thread; the table and its model change on the event
    // thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(() -> dataRetrieved(event));
      return;
    }
    // A null or empty result, or one whose first line is TEC_NULL, leaves the list empty, so the
    // table is rebuilt with no rows.
    List<String> result = event.getResult();
    List<FileEntry> list = new ArrayList();

    boolean hasSubdir = false;

    if (result == null || result.size() < 1 || result.get(0).equals(TecData.TEC_NULL)) {
      System.err.println("Received TEC_NULL: Side: " + id);
    } else {
      for (int i = 0; i < result.size(); i++) {
        FileEntry fileEntry;
        String itemData = result.get(i);
        if (debugProcessing)
          System.out.println("EntriesPanel.dataRetrieved: " + itemData);
        // Each line is a name, quoted or not, followed by comma-separated fields; the name is
        // split off first so that commas inside a quoted name do not split it.
        String[] na = getNameAndRemainder(itemData);
        String remainder = na[1];
        List<String> parsed = StringTool.explode(remainder, ',');
        if (debugProcessing)
          System.out.println("Name: " + na[0] + " Parts: " + parsed.size() + " : " + parsed);
        // Six parts means the ownership field itself holds two commas, so the last three fields are
        // joined again. For example, [a,b,c,x,y,z] gives ownership "x,y,z". Any other count uses
        // the fourth field, so fewer than four parts throws.
        if (parsed.size() == 6) {
          int n = parsed.size();
          String ownership = parsed.get(n - 3) + "," + parsed.get(n - 2) + "," + parsed.get(n - 1);
          fileEntry = new FileEntry(client, na[0], parsed.get(0), parsed.get(1), parsed.get(2), ownership);
        } else {
          fileEntry = new FileEntry(client, na[0], parsed.get(0), parsed.get(1), parsed.get(2), parsed.get(3));
        }
        if (fileEntry.isDirectory())
          hasSubdir = true;
        list.add(fileEntry);
      }
    }
    boolean isPOSIX = false;
    // A root containing '/' means a POSIX server with a seven-column model; any other root gets
    // the five-column DOS model. A new model replaces the old one on every listing.
    String root = (String)roots.getSelectedItem();
    if (root.contains("/")) {    // POSIX
      model = new FileEntriesTableModelPOSIX(this, table);
      isPOSIX = true;
    } else {    // DOS
      model = new FileEntriesTableModelDOS(this, table);
    }
    model.setSide(id);
    table.setModel(model);
    model.setRowCount(0, false);
    for (int i = 0; i < list.size(); i++) {
      model.addRow(list.get(i), false);
    }
    // Fixed widths, one per column, set both the table columns and the holder's width: 920 pixels
    // in total for POSIX and 640 for DOS.
    int[] widths;
    if (isPOSIX)
      widths = new int[] { 160, 100, 100, 160, 100, 100, 200 };
    else
      widths = new int[] { 160, 100, 60, 220, 100 };
    table.setColumnWidths(widths);
    int totalWidth = 0;
    for (int i = 0; i < widths.length; i++) {
      totalWidth += widths[i];
    }
    // The holder's height is the row count times the row height, raised to at least the vertical
    // bar's height, plus the header and one spare row. For 10 rows of 24 pixels, a 300-pixel bar
    // and a 24-pixel header, the result is max(240, 300) + 24 + 24 = 348.
    int theight = list.size() * table.getRowHeight();
    int vscroller = scroller.getVerticalScrollBar().getSize().height;
    theight = Math.max(theight, vscroller);
    int htheadsize = table.getTableHeader().getSize().height;
    theight += htheadsize;
    theight += table.getRowHeight();
    // The width is at least the horizontal bar's width, so a narrow table still spans the view.
    int hscroller = scroller.getHorizontalScrollBar().getSize().width;
    totalWidth = Math.max(totalWidth, hscroller);
    theight = Math.max(theight, vscroller);
    holder.setSize(totalWidth, theight);
    holder.validate();
    scroller.setViewportView(holder);

    model.fireTableStructureChanged();
    
    // After every listing, the selection and scroll position return to the first row.
    table.getSelectionModel().setSelectionInterval(0, 0);
    table.scrollRectToVisible(new Rectangle(table.getCellRect(0, 0, true)));

    // Any folder in the listing starts a new size getter on this table with the current client.
    if (hasSubdir) {
      sizeGetter = new SizeGetterLauncher(this, table, client);
      sizeGetter.start();
    }
    // On the first listing only, the environment the client reports is kept in oldEnv and set back
    // on the client.
    if (firstRun) {
      oldEnv = client.getEnvironment();
      client.setEnvironment(oldEnv);
      firstRun = false;  
    }
    
    // Clearing this re-enables the up-folder button until the next change.
    changing = false;
  }
  /**
   * Deletes every name in the model's selection, last first, not just the given entry, and after
   * each one polls until the name is gone. The first name still present after 3000 ms (24 polls of
   * 125 ms) raises a message and ends waiting for the rest; in that case the listing is not
   * refreshed here.
   */
  public void delete(FileEntry entry) {
    System.out.println("Deleting...");
    
    int wtime = 0;
    int maxwait = 3000;
    boolean waiting = true;
    
    List<String> selection = model.getSelection();
    for (int i = selection.size() - 1; i >=0; i--) {
      String name = selection.get(i);
      wtime = 0;
      System.out.println("Deleting: " + name);
      client.delete(name);
      // Removing from the end keeps the lower indexes valid while the list shrinks.
      selection.remove(i);
      model.deselect(name);
      // Once waiting is false, this loop is skipped for every later name.
      while (client.exists(name) && waiting) {
        Platform.sleep(125);
        wtime += 125;
        if (wtime == maxwait && waiting) {
          Platform.message(app, (maxwait/1000) + " seconds have elapsed for deletion. You may have an open file.");
          waiting = false;
        }
      }
    }
    if (waiting)
      getEntries();
  }
  /**
   * Clears each entry's flag without firing a table change, so the view updates only on the next
   * model event.
   */
  public void deselectAll() {
    List<FileEntry> list = model.getEntries();
    for (int i = 0; i < list.size(); i++) {
      list.get(i).deselect();
    }
  }
  /**
   * Reads one entry again from the server with a LIST_ITEM request and swaps it into the row with
   * the same name. The reply is parsed like a listing line in dataRetrieved, including the
   * six-part ownership join.
   */
  public void entryUpdated(FileEntry entry) {
    int row = model.indexOfName(entry.getName());

    // The request is sent first; the line for this name is then taken from the client by
    // getItemData.
    client.process(ServerOps.LIST_ITEM + " " + entry.getName());
    client.getLast(ServerOps.LIST_ITEM);
    String itemData = client.getItemData(entry.getName());
    String[] na = getNameAndRemainder(itemData);
    String remainder = na[1];
    List<String> parsed = StringTool.explode(remainder, ',');
    FileEntry fileEntry;

    if (parsed.size() == 6) {
      int n = parsed.size();
      String ownership = parsed.get(n - 3) + "," + parsed.get(n - 2) + "," + parsed.get(n - 1);
      fileEntry = new FileEntry(client, na[0], parsed.get(0), parsed.get(1), parsed.get(2), ownership);
    } else {
      fileEntry = new FileEntry(client, na[0], parsed.get(0), parsed.get(1), parsed.get(2), parsed.get(3));
    }
    // When the first field is "GET", the size comes from a SizeGetter_Dir polled every 125 ms on
    // this thread before the row is replaced.
    if (parsed.get(0).equals("GET")) {
      SizeGetter_Dir sizeGetter = new SizeGetter_Dir(this, row, fileEntry, client);
      while (!sizeGetter.isDone())
        Platform.sleep(125);
      fileEntry.setSizeLong(sizeGetter.getSize());
    }
    model.setEntry(row, fileEntry);
    model.fireTableDataChanged();
  }
  public TLSClient getClient() {
    return client;
  }
  public int getColumnWidth(int col) {
    return table.getColumnWidth(col);
  }
  /**
   * Measures each column as the widest text of any entry in the default label font.
   */
  public int[] getColumnWidths() {
    JLabel lab = new JLabel();
    Font f0 = lab.getFont();
    TextPoints tptemp = TextPoints.getInstance(f0);
    List<FileEntry> list = model.getEntries();
    int[] widths;
    // The first entry decides the column count, seven when its isNix is true and five otherwise,
    // so an empty model throws here.
    if (list.get(0).isNix()) {
      widths = new int[7];
    } else {
      widths = new int[5];
    }

    for (int i = 0; i < list.size(); i++) {
      FileEntry entry = list.get(i);
      for (int j = 0; j < widths.length; j++) {
        SystemTokenPainter stp = new SystemTokenPainter(tptemp, new TextToken(entry.getPart(j)));
        int w = stp.getTextWidth(1);
        widths[j] = Math.max(widths[j], w);
      }
    }
    // The name column (0) and column 3 each get 20 extra pixels.
    widths[0] += 20;
    widths[3] += 20;
    return widths;
  }
  /**
   * Lists the selected folder; the result arrives later through dataRetrieved. A folder that no
   * longer exists resets the path to the bare root, and a missing root refills the roots box and
   * stores the selected one.
   */
  public final void getEntries() {
    // canConnect can return null, which counts the same as false.
    if (client.canConnect() != null && client.canConnect()) {
      if (!client.exists(StringTool.getDoubleQuoted(getSelectedPath()))) {
        path.setText("");
        storePath("");
        if (!client.exists(getRoot())) {
          setRootsQuiet();
          storeRoot(((String)roots.getSelectedItem()).charAt(0));
        }
      }

      int adds = 0;
      
      // The getter reports back to this panel, which is its DataRetrievalListener.
      DataGetterThread getter = new DataGetterThread(client, StringTool.getDoubleQuoted(getSelectedPath()), table, this, false);
      getter.start();
    }
  }
  public FileEntry getEntry(String filename) {
    return model.getEntryByDisplayName(filename);
  }
  public FileEntriesTableModel getModel() {
    return (FileEntriesTableModel)table.getModel();
  }
  /**
   * Splits a listing line into the name and the text after the comma that follows it. A quoted
   * name keeps its quotes and runs to the next quote, so "\"a,b\",F,x" gives "\"a,b\"" and "F,x".
   * An unquoted name ends at the first comma, and a line with no comma throws.
   */
  public static String[] getNameAndRemainder(String itemData) {
    String n;
    String r;
    if (itemData.trim().startsWith("\"")) {
      n = itemData.substring(0, itemData.indexOf("\"", 1) + 1);
      r = itemData.substring(n.length() + 1);
    } else {
      n = itemData.substring(0, itemData.indexOf(","));
      r = itemData.substring(n.length() + 1);
    }
    return new String[] { n, r };
  }
  public Container getParentComponent() {
    return getParent();
  }
  public String getPath() {
    return path.getText();
  }
  /**
   * Per-host client settings live in a FilesTool folder under the tec props path, as
   * <host>_client.properties; setServer builds the TLSClient from this file.
   */
  public String getPropertiesFilenameFor(String host) {
    String str = ProjectPath.getTecPropsPath() + "FilesTool" + File.separator + host + "_client.properties";
    str = StringTool.getUnwrapped(str);
    return str;
  }

  /**
   * @return The String-representation of the current root
   */
  public String getRoot() {
    // An empty roots box is refilled from the client first, so this also needs a client.
    if (roots.getSelectedItem() == null)
      setRootsQuiet();
    return (String)roots.getSelectedItem();
  }
  /**
   * @return The first character of the current root, or null if there is none
   */
  public Character getRootChar() {
    String root = getRoot();
    if (root != null) {
      return root.charAt(0);
    } else {
      return null;
    }
  }
  public List<String> getSelection() {
    return model.getSelection();
  }
  /**
   * A root of "/" with path text "/" would give "//", which is returned as "/".
   */
  public String getSelectedPath() {
    String str = getRoot() + path.getText();
    if (str.equals("//"))
      return "/";
    return str;
  }
  /**
   * @return Representation of the currently-selected server in GUI
   */
  public String getServer() {
    return (String)servers.getSelectedItem();
  }
  /**
   * Get all EntriesPanels with this id
   *
   * @param id
   * @return a List<EntriesPanel>
   */
  public List<EntriesPanel> getAllById(String id) {
    List<EntriesPanel> filtered = new ArrayList();
    for (int i = 0; i < panels.size(); i++) {
      if (panels.get(i).getId().equals(id))
        filtered.add(panels.get(i));
    }
    return filtered;
  }
  /**
   * Get a single EntriesPanel with this id
   *
   * @param id
   * @return an EntriesPanel, or null if none matches
   */
  public EntriesPanel getById(String id) {
    for (int i = 0; i < panels.size(); i++) {
      if (panels.get(i).getId().equals(id))
        return panels.get(i);
    }
    return null;
  }
  public String getId() {
    return id;
  }
  /**
   * Reads the path stored for this side, server and current root, under a key such as
   * "srv.l.C.path" for LEFT. A null root returns the placeholder text unchanged. A missing stored
   * value is replaced by an empty path, which is also stored.
   */
  public String getStoredPath() {
    String path = "getStoredPath: -999";
    Character root = null;
    // getById gives the first registered panel with that id, which may not be this one when
    // several share it.
    if (id.equals("LEFT")) {
      root = getById("LEFT").getRootChar();
      if (root != null) {
        path = app.getProperties().get(getServer() + ".l." + root + ".path");
      }
    } else if (id.equals("RIGHT")) {
      EntriesPanel panel = getById("RIGHT");
      root = panel.getRootChar();
      if (root != null) {
        path = app.getProperties().get(panel.getServer() + ".r." + root + ".path");
      }
    } else {
      EntriesPanel panel = getById(id);
      root = panel.getRootChar();
      if (root != null) {
        path = app.getProperties().get(panel.getServer() + "." + id + "." + root + ".path");
      }
    }
    if (path == null) {
      System.out.println("StoredPath == null: " + id);
      path = "";
      storePath(path);
    }
    return path;
  }
  /**
   * Returns the first character of the root stored for this side and server. When none is stored,
   * the roots are refilled from the client and the selected root is stored, so the next call finds
   * it.
   */
  public Character getStoredRoot() {
    String root = null;
    if (id.equals("LEFT")) {
      root = app.getProperties().get(getServer() + ".l.root");
    } else if (id.equals("RIGHT")) {
      root = app.getProperties().get(getServer() + ".r.root");
    } else {
      root = app.getProperties().get(getServer() + "." + id + ".root");
    }
    if (root == null) {
      setRootsQuiet();
      root = getRoot();
      if (root != null) {
        storeRoot(root.charAt(0));
      }
    }
    return root == null ? null : root.charAt(0);
  }
  /**
   * The host key is "l.host", "r.host" or "<id>.host"; when nothing is stored, the result is
   * localhost.
   */
  public String getStoredServer() {
    String server = "-999";
    if (id.equals("LEFT")) {
      server = app.getProperties().get("l.host");
    } else if (id.equals("RIGHT")) {
      server = app.getProperties().get("r.host");
    } else {
      server = app.getProperties().get(id + ".host");
    }
    if (server == null)
      server = "localhost";

    return server;
  }
  public FileEntriesTable getTable() {
    return table;
  }
  public TLSClient getTLSClient() {
    return client;
  }
  /**
   * Builds the form the roots box holds: '/' stays as is, and any other letter becomes a drive
   * form, so 'D' is looked up as "D:\".
   */
  public boolean hasRoot(char c) {
    String str = "" + c;
    if (c != '/')
      str += ":\\";
    for (int i = 0; i < roots.getItemCount(); i++) {
      if (roots.getItemAt(i).equals(str))
        return true;
    }
    return false;
  }
  
  /**
   * Also read by the constructors, which run after this initializer, so the env button is built
   * and shown.
   */
  boolean debug = true;
  @Override
  public void mouseClicked(MouseEvent ev) {
    // Row and column are read at the event point even when the source is a button; only the table
    // branches use them.
    int row = table.rowAtPoint(ev.getPoint());
    int column = table.columnAtPoint(ev.getPoint());
    FileEntriesTableModel tableModel = table.getBaseTableModel();

    if (ev.getSource() == upDir) {
      // Ignored while a chosen change is still waiting for its listing.
      if (!changing) {
        stopSizeGetter();
        upOne();
        storePath(getPath());
        getEntries();
        app.repaint();
      }
    } else if (ev.getSource() == refresh) {
      stopSizeGetter();
      getEntries();
    } else if (ev.getSource() == env) {
      // A tag starting with P sends PROD to the client, and any other tag sends DEV.
      if (env.getTag().startsWith("P")) {
        client.setEnvironment(EnvData.PROD);
      } else {
        client.setEnvironment(EnvData.DEV);
      }
    } else if (SwingUtilities.isLeftMouseButton(ev)) {
      // A double-click on column 0 of a folder appends its display name and separator to the path
      // and lists it; any other double-click on a text entry opens it in a viewer.
      if (ev.getSource() == table && ev.getClickCount() == 2 && row >= 0) {
        FileEntry entry = tableModel.getEntry(table.convertRowIndexToModel(row));
        if (column == 0 && entry.isDirectory()) {
          stopSizeGetter();
          System.err.println("panel.mc: Display: " + entry.getDisplayName());
          // A leading slash is dropped so the path stays relative to the root.
          String lastDir = path.getText() + entry.getDisplayName() + entry.getFileSeparator();
          if (lastDir.startsWith("/"))
            lastDir = lastDir.substring(1);
          path.setText(lastDir);
          storePath(path.getText());
          getEntries();
        } else if (entry.isText()) {
          TextViewer tv = new TextViewer();
          tv.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
          tv.setVisible(true);
          tv.open(client, entry.getName());
        }
      } else {
        // A ctrl-click on an attribute column opens its editor: column 4 for DOS attributes, and
        // for POSIX columns 4, 5 and 6 for owner, group and permissions.
        if (ev.getSource() == table && ev.isControlDown()) {
          FileEntry entry = tableModel.getEntry(table.convertRowIndexToModel(row));
          if (tableModel instanceof FileEntriesTableModelDOS) {
            if (column == 4) {
              JDialog dlg = new DialogSetDOSAttributes(this, entry);
              dlg.setLocationRelativeTo(app);
              dlg.setVisible(true);
            }
          } else if (tableModel instanceof FileEntriesTableModelPOSIX) {
            if (column == 4) {
              JDialog dlg = new DialogSetPOSIXOwner(this, entry);
              dlg.setLocationRelativeTo(app);
              dlg.setVisible(true);
            } else if (column == 5) {
              JDialog dlg = new DialogSetPOSIXGroup(this, entry);
              dlg.setLocationRelativeTo(app);
              dlg.setVisible(true);
            } else if (column == 6) {
              JDialog dlg = new DialogSetPOSIXFilePermissions(this, entry);
              dlg.setLocationRelativeTo(app);
              dlg.setVisible(true);
            }
          }
        }
      }
    } else if (SwingUtilities.isRightMouseButton(ev)) {
      if (ev.getSource() == table) {
        // With no modifier held, a right-click on a row makes that row the only selection; with
        // ctrl or shift held, the selection is left as it is.
        if (controlDown || shiftDown) {	//do nothing
        } else {
          if (row >= 0) {
            tableModel.clearSelection();
            tableModel.select(row);
          }
        }
        if (row >= 0)
          entry = tableModel.getEntry(row);
        // With one entry selected, column 0 of a row gets the file menu and any other spot gets
        // the plain menu. With several selected, the file menu appears only when the clicked row
        // is one of them.
        if (tableModel.getSelection().size() == 1) {
          if (row >= 0 && column == 0) {
            showFileOpsMenu(ev);
          } else {
            popupReset();
            popupShow(ev);
          }
        } else {
          if (row >= 0 && tableModel.getEntry(row).isSelected() && getSelection().size() > 1) {
            showFileOpsMenu(ev);
          } else {
            popupReset();
            popupShow(ev);
          }
        }
      } else {
        popupReset();
        popupShow(ev);
      }
    }
  }

  @Override
  public void mouseDragged(MouseEvent ev) {
    // Tells the app which panel a drag starts from.
    app.setDragSource(this);
  }
  @Override
  public void mouseEntered(MouseEvent ev) {
  }
  @Override
  public void mouseExited(MouseEvent ev) {
  }
  @Override
  public void mouseMoved(MouseEvent ev) {
  }
  @Override
  public void mousePressed(MouseEvent ev) {
    // Every press marks this panel as the app's last destination.
    app.setLastDestination(this);

    //First of a potential set... but keyboard intervention may cancel the series.
    int row = table.rowAtPoint(ev.getPoint());
  
    controlDown = ev.isControlDown();
    shiftDown = ev.isShiftDown();
  
    // Only an unset anchor is replaced, so a shift range keeps its first row.
    if (firstIndex == -1)
      firstIndex = row;

  }

  /**
   * Applies the selection when the left button is released: a release off the rows with no
   * modifier clears it; the first click sets the anchor; ctrl-shift flips the range from lastSet
   * to this row; ctrl flips one row; shift selects from the anchor; and a plain click selects only
   * this row.
   */
  @Override
  public void mouseReleased(MouseEvent ev) {
    int row = table.rowAtPoint(ev.getPoint());
    controlDown = ev.isControlDown();
    shiftDown = ev.isShiftDown();

    if (SwingUtilities.isLeftMouseButton(ev)) {
      if (row == -1 && !controlDown && !shiftDown) {
        if (model != null)
          model.clearSelection();
      } else if (firstIndex == -1) {
        if (row >= 0) {
          firstIndex = row;
          lastIndex = -1;	// for now, only the first one is set
          model.select(row);
          lastSet = row;
        }
      } else if (controlDown && shiftDown) {	// ctrl-shift just got released
        if (row >= 0) {
          // lastSet is deselected first so that the flipping loop, which covers it, leaves it
          // selected: from lastSet 2 to row 5, row 2 ends selected and rows 3, 4 and 5 are
          // flipped.
          model.deselect(lastSet);
          int min = Math.min(lastSet, row);
          int max = Math.max(lastSet, row);
          for (int i = min; i <= max; i++) {
            model.toggleSelected(i);
          }
          firstIndex = -1;
          lastIndex = -1;
          lastSet = row;
        }
      } else if (controlDown && !shiftDown) {
        if (row >= 0) {
          model.toggleSelected(row);
          // Unselecting a row with ctrl also clears the shift anchor.
          if (!model.isSelected(row))
            firstIndex = -1;
          lastSet = row;
        }
      } else if (shiftDown) {
        if (row >= 0 && firstIndex >= 0) {
          int min = Math.min(firstIndex, row);
          int max = Math.max(firstIndex, row);
          for (int i = min; i <= max; i++) {
            model.select(i);
          }
        }
      } else {    //simple press and release
        if (row >= 0) {
          model.clearSelection();
          model.select(row);
          firstIndex = row;
          lastIndex = -1;
          lastSet = row;
        }
      }
    } else if (SwingUtilities.isRightMouseButton(ev)) {
      if (row >= 0) {
        System.out.println("entry: " + model.getEntry(row).toString());
      }
    }
    System.out.println("LastSet: " + lastSet + " Row: " + row + " First: " + firstIndex + " Last: " + lastIndex + " shift: " + shiftDown + " ctrl: " + controlDown);
    
    // The model is null before the first listing; otherwise the table is told to redraw with the
    // new flags.
    if (model != null)
      model.fireTableDataChanged();
  }

  /**
   * Stores the newly chosen root, restores the path saved for it without a leading slash, clears
   * that path if the server lacks it, and lists the folder.
   */
  public void operateRoots() {
    stopSizeGetter();

  // Called when the roots combo box is operated

    storeRoot(((String)roots.getSelectedItem()).charAt(0));
    String path = getStoredPath();
    if (path.startsWith("/"))
      path = path.substring(1);
    this.path.setText(path);

    storePath(this.path.getText());

    validatePath();
    getEntries();

  }
  /**
   * Switches the client to the chosen server and refills the roots. getStoredRoot and
   * getStoredPath are called only so that missing values get stored; their results are not used
   * here.
   */
  public void operateServers() {
    stopSizeGetter();


    // Called when the servers combo box is operated

    String server = (String)servers.getSelectedItem();
    setServer(server);
    storeServer(server);

    setRootsQuiet();

    getStoredRoot();
    getStoredPath();
    validatePath();

    getEntries();

  }
  /**
   * Builds a new menu each time, so items never pile up from an earlier menu; each menu starts
   * with Find, a separator, New File and New Folder.
   */
  public void popupReset() {
    popup = new JPopupMenu();
    popupAddFindFromHere();
    popupAddSeparator();
    popupAddNewFile();
    popupAddNewFolder();
  }

  public void popupAddFindFromHere() {
    popup.add(findFromHere);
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
  public void popupAddDelete() {
    popup.add(delete);
  }
  public void popupAddSeparator() {
    popup.addSeparator();
  }

  public void popupShow(MouseEvent e) {
    popup.show(table, e.getX(), e.getY());
  }
  /**
   * Adding an item that is already in the menu moves it to the end, so the result still holds each
   * item once, in the same order popupReset gives.
   */
  public void popupShowDefault(MouseEvent e) {
    popupReset();
    popupAddNewFile();
    popupAddNewFolder();
    popupShow(e);
  }

  public void printSelection() {
    List<String> list = getSelection();
    System.out.println("Selection: " + list.size());
    for (int i = 0; i < list.size(); i++) {
      System.out.println(i + ": " + list.get(i));
    }
  }
  /**
   * Widens the holder and the column by the same amount, so a negative width narrows both.
   */
  public void resizeColumn(int index, int width) {
    holder.setSize(holder.getSize().width + width, holder.getSize().height);
    scroller.setViewportView(holder);
    table.setColumnWidth(index, table.getColumnWidth(index) + width);
  }
  public void setDOSFileAttributes(FileEntry entry, String attributes) {
    client.setDOSFileAttributes(entry.getName(), attributes);
  }
  /**
   * PROD shows tag P and anything else shows D; the value goes to the client either way. This
   * needs the env button, which exists when debug is true.
   */
  public void setEnvironment(String env) {
    if (env.equals(EnvData.PROD)) {
      this.env.setTag("P");
      client.setEnvironment(env);
    } else {
      this.env.setTag("D");
      client.setEnvironment(env);
    }
  }
  public void setPath(String path) {
    if (path.startsWith("/"))
      path = path.substring(1);
    this.path.setText(path);
  }
  public void setPOSIXFilePermissions(FileEntry entry, String perms) {
    client.setPOSIXFilePermissions(entry.getName(), perms);
  }
  public void setPOSIXGroup(FileEntry entry, String group) {
    client.setPOSIXGroup(entry.getName(), group);
  }
  public void setPOSIXOwner(FileEntry entry, String owner) {
    client.setPOSIXOwner(entry.getName(), owner);
  }
  /**
   * '/' selects the POSIX root, and any other letter selects its drive form, so 'C' becomes "C:\".
   * A value not in the box leaves the selection as it was.
   */
  public void setRoot(char root) {
    if (root == '/')
      roots.setSelectedItem("/");
    else
      roots.setSelectedItem(root + ":\\");
  }
  /**
   * Changing the items can change the selection and fire action events, so quiet stops those
   * events from running operateRoots.
   */
  public void setRootsQuiet() {
    quiet = true;
  
    List<String> list = client.getRoots();
    // Names from the client are unwrapped before they are shown.
    if (this.roots.getItemCount() > 0)
      this.roots.removeAllItems();
    for (int i = 0; i < list.size(); i++) {
      String str = StringTool.getUnwrapped(list.get(i));
      this.roots.addItem(str);
    }
    this.roots.setSelectedItem(0);
  
    quiet = false;
  }
  /**
   * An IP is first turned into a name through NameService. localhost is used as is. A name is used
   * if it resolves, to one address or to several, and an unknown host falls back to NameService,
   * where "" means none. The client is replaced only when a target was found. The server is stored
   * only when it connects.
   */
  public void setServer(String server) {
    boolean found = false;

    // An IP is turned into a name before it is matched against the box, so the box holds names.
    if (TecData.isIP(server))
      server = NameService.getInstance().getByIP(server);

    for (int i = 0; i < servers.getItemCount(); i++) {
      if (servers.getItemAt(i).equals(server)) {
        found = true;
        servers.setSelectedItem(server);
      }
    }
    if (found == false) {
      servers.addItem(server);
      servers.setSelectedItem(server);
    }

    String testServer = null;
    if (server.equals("localhost")) {
      testServer = "localhost";
    } else {
      try {
        InetAddress[] addrs = InetAddress.getAllByName(server);
        if (addrs == null || addrs.length < 1) {
          //only a server resolving to an InetAddress is used
        } else {
          testServer = server;
        }
      } catch (UnknownHostException ex) {
        String resolve = NameService.instance.getByName(server);
        if (!resolve.equals("")) {
          testServer = resolve;
        }
      }
    }

    if (testServer != null) {
      Boolean connectable = false;
      stopSizeGetter();
      // A new client is built from the host's properties file every time; a null from canConnect
      // counts as not connectable, and only a connectable host is queried and stored.
      String filename = getPropertiesFilenameFor(testServer);
      Properties properties = new Properties(filename);
      System.out.println("EntriesPanel: using properties for client: " + properties.getPropertiesFilename());
      client = new TLSClient(properties);
      Boolean b = client.canConnect();
      if (b != null && b) {
        client.doPlatformQuery();
        storeServer(testServer);
        connectable = true;
      }
      System.out.println("setServer: CanConnect: (" + properties.get(PKIData.REMOTE_HOST) + "): " + connectable);
    } else {
      System.out.println("Unable to resolve to connection parameters: " + server);
    }

    // The stored root and path are read, or given defaults, even when no new client was made.
    getStoredRoot();
    getStoredPath();
  }
  
  /**
   * Replaces every server name with its unwrapped form.
   */
  public final void setServerLabels(List<String> labels) {
    servers.removeAllItems();
    for (int i = 0; i < labels.size(); i++) {
      String str = StringTool.getUnwrapped(labels.get(i));
      servers.addItem(str);
    }
  }
  public void setId(String id) {
    this.id = id;
  }
  /**
   * Registers copy-or-move drags on the table. A drag starts only when the model has a selection,
   * and the transferable carries the selected names.
   */
  public void setupDND() {
    DragGestureListener dragGestureListener = new DragGestureListener() {
      public void dragGestureRecognized(DragGestureEvent dge) {
        try {
          List<String> selection = model.getSelection();
          if (selection.size() > 0) {
            ds.startDrag(dge, null, new FileListTransferable(getSelection()),
                new DragSourceListener() {
                  public void dragEnter(DragSourceDragEvent dsde) {
                  }

                  public void dragOver(DragSourceDragEvent dsde) {
                  }

                  public void dropActionChanged(DragSourceDragEvent dsde) {
                  }

                  public void dragExit(DragSourceEvent dse) {
                  }

                  public void dragDropEnd(DragSourceDropEvent dsde) {
                    // The cursor goes back to default when the drop ends, whether or not it
                    // succeeded.
                    setCursor(Cursor.getDefaultCursor());
                  }
                });
          }
        }
        catch (InvalidDnDOperationException e) {
          // startDrag throws this while a drag is already running; the new gesture is printed and
          // dropped.
          System.out.println(">>> Invalid drag state: already started. Ignoring.");
        }
      }
    };
    ds.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
  }

  /**
   * The top holds three rows: servers, roots, and the path with its buttons. The table and its
   * header sit in holder, inside a scroller with both bars always shown, so the holder size set in
   * dataRetrieved decides the scroll range.
   */
  public void setupGUI() {
    JPanel center = new JPanel(new GridLayout(3, 1));
  
    center.add(servers);
    center.add(roots);
    pathLine.add(path, BorderLayout.CENTER);
    buttons.add(upDir);
    buttons.add(refresh);
    if (debug) buttons.add(env);
    pathLine.add(buttons, BorderLayout.EAST);
    center.add(pathLine);
  
    JPanel south = new JPanel(new BorderLayout(0, 0));
    setLayout(new BorderLayout(0, 0));
    add(center, BorderLayout.NORTH);
    add(south, BorderLayout.CENTER);
    validate();
  
    table.setFillsViewportHeight(true);
    table.setRowHeight(24);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.getTableHeader().setResizingAllowed(true);
  
    holder = new SizedPanel(1, 1);
    holder.setLayout(new BorderLayout());
    holder.add(table.getTableHeader(), BorderLayout.NORTH);
    holder.add(table, BorderLayout.CENTER);
    // With auto-resize off, the columns keep the widths set in dataRetrieved and resizeColumn
    // instead of stretching to fit.
    scroller = new JScrollPane(holder, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    scroller.getVerticalScrollBar().setUnitIncrement(16);
    south.add(scroller, BorderLayout.CENTER);
  
    revalidate();
  }
  /**
   * Adds Delete and Rename to the base menu, plus the backup items only when the app is a Backup,
   * which is what the casts in actionPerformed rely on.
   */
  public void showFileOpsMenu(MouseEvent ev) {
    popupReset();
    popupAddSeparator();
    popupAddDelete();
    popupAddSeparator();
    popupAddRename();
    if (app instanceof Backup) {
      popupAddSeparator();
      popup.add(add);
      popup.add(remove);
    }
    popupShow(ev);
  }
  public void stopSizeGetter() {
    if (sizeGetter != null)
      sizeGetter.stopRunning();
  }
  /**
   * Keys match getStoredPath: for server srv, root 'C' and LEFT the key is "srv.l.C.path", with
   * ".r." for RIGHT and ".<id>." otherwise. A leading slash is dropped first.
   */
  public void storePath(String path) {
    if (path.startsWith("/"))
      path = path.substring(1);
  
    if (id.equals("LEFT")) {
      app.getProperties().set(getServer() + ".l." + getRootChar() + ".path", path);
    } else if (id.equals("RIGHT")) {
      app.getProperties().set(getServer() + ".r." + getRootChar() + ".path", path);
    } else {
      app.getProperties().set(getServer() + "." + id + "." + getRootChar() + ".path", path);
    }
  }
  /**
   * The key is "<server>.l.root", ".r.root" or ".<id>.root", matching getStoredRoot.
   */
  public void storeRoot(char root) {
    if (id.equals("LEFT")) {
      app.getProperties().set(getServer() + ".l.root", root);
    } else if (id.equals("RIGHT")) {
      app.getProperties().set(getServer() + ".r.root", root);
    } else {
      app.getProperties().set(getServer() + "." + id + ".root", root);
    }
  }
  /**
   * Matches the keys that getStoredServer reads.
   */
  public void storeServer(String server) {
    if (id.equals("LEFT")) {
      app.getProperties().set("l.host", server);
    } else if (id.equals("RIGHT")) {
      app.getProperties().set("r.host", server);
    } else {
      app.getProperties().set(id + ".host", server);
    }
  }
  /**
   * Moves up one folder, treating the path's last character as the separator: "a/b/" becomes "a/",
   * "a/" becomes "", and an empty path stays empty. The result is stored.
   */
  public void upOne() {
    String path = this.path.getText();
    if (path.startsWith("/")) {
      path = path.substring(1);
      this.path.setText(path);
    }
    if (path.length() > 0) {
      String lastChar = StringTool.getLastCharacter(path);
      String subPath = StringTool.rtrim(path, 1);
      if (subPath.contains(lastChar)) {
        this.path.setText(subPath.substring(0, subPath.lastIndexOf(lastChar) + 1));
      } else {
        this.path.setText("");
      }
    }
    storePath(this.path.getText());
  }
  /**
   * Replaces the row with the same name and redraws only that row; unlike entryUpdated, it does
   * not ask the server.
   */
  public void updateEntry(FileEntry entry) {
    int row = model.indexOfName(entry.getName());
    model.setEntry(row, entry);

    model.fireTableRowsUpdated(row, row);
  }
  /**
   * When the server does not report the selected path as existing, the panel falls back to the
   * bare root and stores an empty path.
   */
  public void validatePath() {
    String apath = getSelectedPath();
    boolean does = client.exists(apath);
    if (!does) {
      path.setText("");
      storePath("");
    }
  }

}
