/*
 * A two-pane file manager frame: each EntriesPanel browses one server's roots and paths through a
 * PKIClient, and a drag from one pane to the other is sent to a copy routine chosen by server and
 * path. launch must run first, because it fills the static clients map (keyed by server label)
 * that startServer and the constructor read. Each pane's server, root letter and path are saved in
 * a properties file under keys prefixed "l." or "r.". They are restored and checked on startup. A
 * drop flows from drop, which filters and accepts it, to doDrop, which opens a progress dialog,
 * checks free space and dispatches.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.components.CommandInput;
import ca.bralevo.components.GroupCopyProgressDialog;
import ca.bralevo.components.ProgressBarDialog;
import ca.bralevo.components.TFrame;
import ca.bralevo.components.event.JobProgressEvent;
import ca.bralevo.components.event.JobProgressListener;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.LocalTIMSServer;
import ca.bralevo.net.NameService;
import ca.bralevo.net.PKIClient;
import ca.bralevo.net.ServerOps;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class FilesTool extends TFrame implements DropTargetListener, JobProgressListener, ProgressListener {
  
  /**
   * Set to true only by main; decides whether closing the frame exits the JVM.
   */
  public static boolean      isStandalone = false;
  /**
   * Assigned in launch and read by getProjectPath.
   */
  public static ProjectPath     pp;
  
  /**
   * Created only when the localhost client cannot connect at launch.
   */
  static LocalTIMSServer     localServer;
  public static FilesTool    instance;
  
  /**
   * The group dialog is used when more than one item is dropped (batchJob), progressDialog
   * otherwise; the three percent fields are reset by doDrop for each batch.
   */
  GroupCopyProgressDialog    gcpDialog;
  int                        jobPercent;
  int                        taskPercent;
  int                        itemPercent;
  ProgressBarDialog          progressDialog;
  
  Properties                 properties;
  JSplitPane                 split;
  EntriesPanel               left;
  PKIClient                  lClient;
  EntriesPanel               right;
  PKIClient                  rClient;
  
  DropTarget                 ldt;
  DropTarget                 rdt;
  /**
   * The pane a drag started from; drop and doDrop read it as the source, so it must be set through
   * setDragSource before a drop arrives.
   */
  public EntriesPanel              dragSrc = null;
  public CommandInput        commandInput;
  /**
   * Keyed by the labels from getServerLabels and filled by launch before any frame is built.
   */
  public static Map<String, PKIClient> clients = new HashMap<>();
  /**
   * Chosen anew by each doDrop; decides which dialog setProgressVisible and the progress listeners
   * use.
   */
  boolean                    batchJob;
  
  public FilesTool() {
    super(ProjectPath.getTecPropsPath() + "FilesTool.properties", "FilesTool");
    setTitle("FilesTool");
    if(isStandalone) {
      setExitOnClose(true);
    }
    else {
      setExitOnClose(false);
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
    properties = getProperties();
    commandInput = new CommandInput(this);
    // setupGUI must run first, because the steps below use the left and right panes it creates.
    setupGUI();
 
    // First run with a new properties file: both panes point at localhost. The constructor polls
    // every 500 ms, with no limit, until the local client connects, then stores the first
    // character of the first root (at least one root is required) and an empty path.
    if(properties.wasCreated()) {
      storeServer(left, "localhost");
      storeServer(right, "localhost");
      left.setServer("localhost");
      right.setServer("localhost");
      PKIClient client = clients.get("localhost");
      while(!client.canConnect()) {
        Platform.sleep(500);
      }
      List    roots = client.getRoots();
      char    rootChar = ((String)(roots.get(0))).charAt(0);
      
      left.setRootsQuiet();
      storeRoot(left, rootChar);
      right.setRootsQuiet();
      right.setRoot(((String)(roots.get(0))).charAt(0)); 
      storeRoot(right, rootChar);
      storePath(left, "");
      storePath(right, "");
      left.getEntries();
      right.getEntries();
    }
    else {
      // On later runs the stored server, root and path are restored and checked before the entries
      // are listed.
      retrieveAndValidateServerSettings();
      left.getEntries();
      right.getEntries();
    }
    
    left.addListeners();
    right.addListeners();
    
   }

  /**
   * Called on the Swing event thread through launch's invokeLater; it also publishes the frame in
   * the static instance field.
   */
  public static void createAndShowGUI() {
    instance = new FilesTool();
    instance.setVisible(true);
    }

  /**
   * Runs after drop has accepted the drop. A drop on column 0 of a directory row targets that
   * directory; a drop on any other cell targets the destination's current path.
   */
  public void doDrop(DropTargetDropEvent event, FileEntriesTable dstTable, List<String> list) {
    int           row = 0;
    EntriesPanel  srcWindowPanel = dragSrc;
    int           r = dstTable.rowAtPoint(event.getLocation());
    int           c = dstTable.columnAtPoint(event.getLocation());
    System.out.println("EntriesWindow.doDrop: src: " + srcWindowPanel.getSide() + " : dst: " + dstTable.getSide());
    boolean       dirTargeted = false;
    FileEntry  dstfile = dstTable.getBaseTableModel().getEntry(r);
    if((c == 0) && dstfile.isDirectory()) {
      dirTargeted = true;
    }
    // Several items get the job/task/item group dialog; a single item gets a plain progress bar.
    if(list.size() > 1) {
      batchJob = true;
      gcpDialog = new GroupCopyProgressDialog(this);
      gcpDialog.setTitle("Validating space requirements...");
      gcpDialog.setJob("Computing required space...");
      jobPercent = 0;
      gcpDialog.setTask("");
      taskPercent = 0;
      gcpDialog.setItem("");
      itemPercent = 0;
      }
    else {
      batchJob = false;
      progressDialog = new ProgressBarDialog(this);
      progressDialog.setTitle("Validating space requirements...");
      }
    
    // Example: current path "/data/", directory "docs" and separator "/" give "/data/docs/".
    String toWhere = dstTable.getCurrentPath() + dstfile.getDisplayName() + dstTable.getFileSeparator();
    Boolean hasspace = hasSpace(srcWindowPanel.getTable(), list, dstTable);
    while(hasspace == null) { Platform.sleep(125); }
    if(!hasspace) {
      Platform.message(this, "Not enough space on destination to perform operation.");
      }
    else {
      // Same server and same current path is a local copy; otherwise localhost as source means
      // putOn, localhost as destination means getFrom, and two non-local servers mean
      // remoteToRemote. Each has an _IntoDir form when a directory was targeted.
      if(srcWindowPanel.getServer().equals(dstTable.getServer()) && (srcWindowPanel.getTable().getCurrentPath().equals(dstTable.getCurrentPath()))) {
        // Local op
        if(dirTargeted) {
          localDropInto(srcWindowPanel.getTable(), dstTable, list, toWhere);
          }
        else {
          System.out.println("Copy In Place");
          localCopyInPlace(dragSrc, dstTable, list);
          }
        }
      else {
        if(srcWindowPanel.getServer().equals("localhost") | dstTable.getServer().equals("localhost")) {
          if(srcWindowPanel.getServer().equals("localhost")) {
            if(dirTargeted) {
              putOn_IntoDir(srcWindowPanel.getTable(), dstTable, list, toWhere);
              }
            else {
              putOn(srcWindowPanel.getTable(), dstTable, list);
              }
            }
          else if(dstTable.getServer().equals("localhost")) {
            if(dirTargeted) {
              getFrom_IntoDir(srcWindowPanel.getTable(), dstTable, list, toWhere);
              }
            else {
              getFrom(srcWindowPanel.getTable(), dstTable, list);
              }
            }
          }
        else if(!srcWindowPanel.getServer().equals("localhost") && !dstTable.getServer().equals("localhost")) {
          if(dirTargeted) {
            remoteToRemote_IntoDir(srcWindowPanel.getTable(), dstTable, list, toWhere);
            }
          else {
            remoteToRemote(srcWindowPanel.getTable(), dstTable, list);
            }                 
          }
        }
      // For a move, each source item is printed with its index.
      if(event.getDropAction() == DnDConstants.ACTION_MOVE) {
        System.out.println("Deleting from src: " + srcWindowPanel.getTable().getHost());
        for(int i=0;i < list.size();i++) {
          System.out.println(i + ": " + list.get(i));
          }
        }
      // Waits half a second, then hides whichever dialog setProgressVisible showed.
      Platform.sleep(500);
      if(batchJob) {
        gcpDialog.setVisible(false);
        }
      else {
        progressDialog.setVisible(false);
        }
      }
    }
  
  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    }
  
  @Override
  public void dragExit(DropTargetEvent dte) {
    }
  
  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    }

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
    }

  /**
   * Only FileListTransferable.listFlavor is handled. When both panes show the same server and
   * path, the drop is refused in two cases: the target directory's name is one of the dragged
   * items, or a move lands on a non-directory cell, which would move items onto themselves.
   */
  @Override
  public void drop(DropTargetDropEvent e) {
    boolean         proc = true;
    FileEntriesTable                 dstTable = (FileEntriesTable) e.getDropTargetContext().getComponent();
    try {
      Transferable wrappedTransferable = e.getTransferable();
      DataFlavor[]            dataFlavors = wrappedTransferable.getTransferDataFlavors();
      FileEntriesTable srcTable = dragSrc.getTable();
      
      for(int i=0;i < dataFlavors.length; i++) {
        if(dataFlavors[i].equals(FileListTransferable.listFlavor)) {
          List  list = (List) wrappedTransferable.getTransferData(dataFlavors[i]);
          if(srcTable.getServer().equals(dstTable.getServer()) && srcTable.getCurrentPath().equals(dstTable.getCurrentPath())) {
            // When local moving or copying make sure not moving drop in place.
            int            r = dstTable.rowAtPoint(e.getLocation());
            int            c = dstTable.columnAtPoint(e.getLocation());
            FileEntry      dstfile = dstTable.getBaseTableModel().getEntry(r);
            if((c == 0) && dstfile.isDirectory()) {
              if(inList(dstfile.getName(), list)) {
                proc = false; // drop into itself!
                }
              }
            else {
              if(e.getDropAction() == DnDConstants.ACTION_MOVE) {
                proc = false; // drop on itself!
                }
              }
            }
          if(proc) {
            // Adding the two flags gives the combined copy-or-move action, because they are
            // separate bits.
            e.acceptDrop(DnDConstants.ACTION_MOVE + DnDConstants.ACTION_COPY);
            doDrop(e, dstTable, list);
            // Returning right after completion keeps the other flavors from being examined; any
            // unmatched or refused case falls through to rejectDrop.
            e.dropComplete(true);
            return;
            }
          }
        }
      e.rejectDrop();
      }
    catch (Exception ex) {
      ex.printStackTrace();
      e.dropComplete(false);
      Platform.message(this, "Drop failed: " + ex.getMessage());
      }
    }
  
  /**
   * Copies the dropped items into the same directory on the source pane's server, each under a new
   * numbered name so nothing is overwritten.
   */
  public void localCopyInPlace(EntriesPanel srcWindowPanel, FileEntriesTable dstTable, List<String> list) {
    setProgressVisible();
    System.out.println("localCopyInPlace: " + dstTable.getCurrentPath());
    String        outPath = dstTable.getCurrentPath();
    long          total = 0L;
    if(batchJob) {
      gcpDialog.setJob("Computing required space...");
      }
    PKIClient   client = srcWindowPanel.getPKIClient();
      // Sums the size of every item as reported by the source client.
      for(int i=0;i < list.size();i++) {
        total += client.getSize(list.get(i));
      }
    if(batchJob) {
      gcpDialog.setJob("Copying files and directories...");
      }
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      File file = new File(list.get(i));
      String name = file.getName();
      String extension = file.getExtension();
      // Pick the first free name_N(.ext) in the destination
      int index = 1;
      // Example: outPath "/x/", name "a" and extension "txt" try "/x/a_1.txt" first, then
      // "/x/a_2.txt" if that exists; with no extension the dot is left out.
      String   oPath = outPath + name + "_" + index;
      if(!extension.equals("")) {
        oPath = oPath + "." + extension;
        }
      while(client.exists(oPath)) {
        index = index + 1;
        oPath = outPath + name + "_" + index;
        if(!extension.equals("")) {
          oPath = oPath + "." + extension;
          }
        }
      // The target directory is created before PUT_DIRECTORY is sent to copy into it.
      if(TecData.isDir(list.get(i))) {
        client.mkdirs(oPath);
        }
      System.out.println("Target OutPath: " + oPath);
      // A directory is a listed name that ends with a separator; both are copied on the pane's
      // server, directories with PUT_DIRECTORY and files with COPY_FILE.
      if(TecData.isDir(list.get(i))) {
        if(batchJob) {
          gcpDialog.setTask("Copying directory: " + name); 
          }
        client.process(ServerOps.PUT_DIRECTORY + " " + StringTool.getWrapped(list.get(i)) + " " + StringTool.getWrapped(oPath));
        }
      else {
        if(batchJob) {
          gcpDialog.setTask("Copying file: " + name); 
          }
        client.process(ServerOps.COPY_FILE + " " + StringTool.getWrapped(list.get(i)) + " " + StringTool.getWrapped(oPath));
        }
      }
    
    
    }
  
  /**
   * Shows the progress dialog, prints the target and each item, and looks up the source server's
   * client in clients.
   */
  public void localDropInto(FileEntriesTable srcTable, FileEntriesTable dstTable, List<String> list, String toWhere) {
    setProgressVisible();
    System.out.println("localDropInto: to: " + toWhere);
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      }
    String   path = srcTable.getCurrentPath();
    PKIClient   client = clients.get(srcTable.getServer());
    
  
    }
  
  /**
   * Shows the progress dialog, prints each item and looks up the source server's client in
   * clients.
   */
  public void getFrom(FileEntriesTable srcTable, FileEntriesTable dstTable, List<String> list) {
    setProgressVisible();
    System.out.println("getFrom: " + srcTable.getHost() + " to: " + dstTable.getCurrentPath());
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      }
    PKIClient   client = clients.get(srcTable.getServer());
    }
  
  public void getFrom_IntoDir(FileEntriesTable srcTable, FileEntriesTable dstTable, List<String> list, String toWhere) {
    setProgressVisible();
    System.out.println("getFrom: " + srcTable.getHost() + " to: " + toWhere);
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      }
    PKIClient   client = clients.get(srcTable.getServer());
    }
  
  /**
   * The client is looked up by the result of NameService.getByName for the destination's server,
   * not by the raw label.
   */
  public void putOn(FileEntriesTable srcTable, FileEntriesTable dstTable, List<String> list) {
    setProgressVisible();
    System.out.println("putOn: " + srcTable.getHost() + " to: " + dstTable.getCurrentPath());
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      }
    PKIClient   client = clients.get(NameService.getInstance().getByName(dstTable.getServer()));
    }
  
  public void putOn_IntoDir(FileEntriesTable srcTable, FileEntriesTable dstTable, List<String> list, String toWhere) {
    setProgressVisible();
    System.out.println("putOn: " + srcTable.getHost() + " to: " + toWhere);
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      }
    PKIClient   client = clients.get(NameService.getInstance().getByName(dstTable.getServer()));
    }
  
  /**
   * Shows the progress dialog, prints both sides and each item, and looks up both clients by their
   * NameService.getByName results.
   */
  public void remoteToRemote(FileEntriesTable srcTable, FileEntriesTable dstTable, List<String> list) {
    setProgressVisible();
    System.out.println("remoteToRemote: ");
    System.out.println("src: " + srcTable.getHost() + " : " + srcTable.getCurrentPath());
    System.out.println("dst: " + dstTable.getHost() + " : " + dstTable.getCurrentPath());
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      }
    String   tempPath = "C:\\temp\\";
    File temp = new File(tempPath);
    PKIClient   srcClient = clients.get(NameService.getInstance().getByName(srcTable.getServer()));
    PKIClient   dstClient = clients.get(NameService.getInstance().getByName(dstTable.getServer()));
    }
  
  public void remoteToRemote_IntoDir(FileEntriesTable srcTable, FileEntriesTable dstTable, List<String> list, String toWhere) {
    setProgressVisible();
    System.out.println("remoteToRemote: ");
    System.out.println("src: " + srcTable.getHost() + " : " + srcTable.getCurrentPath());
    System.out.println("dst: " + dstTable.getHost() + " : " + toWhere);
    for(int i=0;i < list.size();i++) {
      System.out.println(i + ": " + list.get(i));
      }
    String   tempPath = "C:\\temp\\";
    File temp = new File(tempPath);
    PKIClient   srcClient = clients.get(NameService.getInstance().getByName(srcTable.getServer()));
    PKIClient   dstClient = clients.get(NameService.getInstance().getByName(dstTable.getServer()));
    }
  
  /**
   * Builds a new client on every call from the properties file named by the tag; it does not read
   * from the clients map.
   */
  public static PKIClient getPKIClient(String tag) { 
    String  propertiesFilename = getPropertiesFilenameForClient(tag);
    return new PKIClient(new Properties(propertiesFilename));
    } 
  
  public String getProjectPath() {
    return pp.getProjectPath();
    }
  
  /**
   * Example: tag "office" gives the tec props path followed by "office_client.properties".
   */
  public static String getPropertiesFilenameForClient(String tag) {
    return ProjectPath.getTecPropsPath() + tag + "_client.properties";
    }
  
  /**
   * Always returns "localhost" first and a fixed public label last. A middle label is added only
   * when the local IP address equals one of two fixed values. launch and the pane selectors use
   * this order.
   */
  public static List<String>  getServerLabels() {
    NameService  ns = NameService.getInstance();
    List         labels = new ArrayList<>();
    labels.add("localhost");
    String       ip = ns.getLocalhostIPAddress();
    if(ip.equals("192.168.1.49")) {
      labels.add("Living Room");
    }
    if(ip.equals("192.168.1.139")) {
      labels.add("Office");
    }
    labels.add("bralevo.ca");
    return labels;
  }
  
  /**
   * The key combines server, side and root letter, e.g. "localhost.l.C.path". When the key is
   * missing, "" is stored and returned. Any panel that is not left is treated as the right one.
   */
  public String getStoredPath(EntriesPanel panel) {
    String  path = "-999";
    if(panel == left) {
      path = properties.get(left.getServer() + ".l." + left.getRootChar() + ".path");
      }
    else {
      path = properties.get(right.getServer() + ".r." + right.getRootChar() + ".path");
      }
    if(path == null) {
      path = "";
      storePath(panel, path);
      }
    return path;
    }
  
  /**
   * When no root is stored for the pane's server, the pane's roots are loaded quietly and the
   * first character of its current root is stored and returned.
   */
  public char getStoredRoot(EntriesPanel panel) {
    String  rootString = "-999";
    if(panel == left) {
      rootString = properties.get(left.getServer() + ".l.root");
      }
    else {
      rootString = properties.get(right.getServer() + ".r.root");
      }
    if(rootString == null) {
      String   root = "";
      if(panel == left) {
        left.setRootsQuiet();
        root = left.getRoot();
        }
      else {
        right.setRootsQuiet();
        root = right.getRoot();
        }
      storeRoot(panel, root.charAt(0));
      rootString = root;
      }
    return rootString.charAt(0);
    }
  
  /**
   * Reads "l.host" or "r.host" and falls back to "localhost".
   */
  public String getStoredServer(EntriesPanel panel) {
    String  server = "-999";
    if(panel == left) {
      server = properties.get("l.host");
    }
    else {
      server = properties.get("r.host");
    }
    if(server == null) {
      server = "localhost";
    }
    return server;
  }
  
  /**
   * Builds fresh clients from the two tables' host tags and adds up every item's size on the
   * source. The result is true when usable space at the destination's current path is at least
   * that sum; equal counts as enough. Example: items of 300 and 200 bytes with 500 usable returns
   * true.
   */
  public boolean hasSpace(FileEntriesTable srcTable, List<String> list, FileEntriesTable dstTable) {
    PKIClient   srcClient = getPKIClient(srcTable.getHost());
    PKIClient   dstClient= getPKIClient(dstTable.getHost());
    long         required = 0L;
    if(batchJob) {
      gcpDialog.setJob("Computing required space...");
      }
    for(int i=0;i < list.size();i++) {
      long   size = -999L;
      size = srcClient.getSize(list.get(i));
      while(size == -999L) {
        Platform.sleep(125);
        }     
      required  += size;
      }
    if(batchJob) {
      gcpDialog.setJob("Getting usable space...");
      }
    return dstClient.getUsableSpace(dstTable.getCurrentPath()) >= required;
    }

  /**
   * Exact, case-sensitive, linear comparison; an empty list returns false.
   */
  public boolean inList(String item, List<String> list) {
    for(int i=0;i < list.size();i++) {
      String string = list.get(i);
      if(string.equals(item)) {
        return true;
        }
      }
    return false;
    }
  
  /**
   * The order is required: clients are filled first because startServer and the constructor read
   * the localhost entry, and the frame is built last on the event thread.
   */
  public static void launch() {
    NameService    ns = NameService.instance;
    List           labels = getServerLabels();
    String         tag;
    for(int i=0;i < labels.size();i++) {
      // Each label is turned into a properties tag by NameService, and the client is stored under
      // the label.
      tag = ns.getPropertiesTag((String) labels.get(i));
      clients.put((String) labels.get(i), getPKIClient(tag));
      }
    pp = new ProjectPath(FilesTool.class.getProtectionDomain());
    startServer();
    javax.swing.SwingUtilities.invokeLater(() -> createAndShowGUI());
    }
  
  public static void main(String args[]) {
    // Only the standalone entry point sets this flag, before launch builds the frame.
    isStandalone = true;
    launch();
    }
  
  /**
   * These callbacks write straight into gcpDialog, so they work only after doDrop has created it
   * for a batch.
   */
  @Override
  public void progressUpdatedJob(JobProgressEvent e) {
    gcpDialog.setJobPercent(e.getJobPercent());
    }
  
  @Override
  public void progressUpdatedTask(JobProgressEvent e) {
    gcpDialog.setTaskPercent(e.getTaskPercent());
    }
  
  @Override
  public void progressUpdatedItem(JobProgressEvent e) {
    gcpDialog.setItemPercent(e.getItemPercent());
    }
  
  /**
   * A single-item copy shows its percentage in the plain dialog's title.
   */
  @Override
  public void progressUpdated(ProgressEvent e) {
    progressDialog.setTitle("Copying: " + e.getPercent() + "%");
    }
  
  /**
   * For each pane, left then right: the stored server, client, roots and root are applied. If the
   * server lacks the stored root, the pane's current root is saved and the path reset to "".
   * Otherwise the stored path is applied and reset to "" when it no longer exists on that server.
   */
  public void retrieveAndValidateServerSettings() {
    String server = getStoredServer(left);
    left.setServer(server);
    lClient = left.getPKIClient();
    left.setRootsQuiet();
    char   root = getStoredRoot(left);
    left.setRoot(root);
    if(!left.hasRoot(root)) {
      storeRoot(left, left.getRootChar());
      storePath(left, "");
      }
    else {
      left.setPath(getStoredPath(left));
      if(lClient.exists(left.getSelectedPath()) == false) {
        storePath(left, "");
        }
      }
    
    server = getStoredServer(right);
    right.setServer(server);
    rClient = right.getPKIClient();
    right.setRootsQuiet();
    root = getStoredRoot(right);
    right.setRoot(root);
    if(!right.hasRoot(root)) {
      storeRoot(right, right.getRootChar());
      storePath(right, "");
      }
    else {
      right.setPath(getStoredPath(right));
      if(rClient.exists(right.getSelectedPath()) == false) {
        storePath(right, "");
        }
      }
    }
  
  public void setDragSource(EntriesPanel panel) {
    dragSrc = panel;
    }
    
  /**
   * Relies on doDrop having set batchJob and created the matching dialog.
   */
  public void setProgressVisible() {
    if(batchJob) {
      gcpDialog.setVisible(true);
      gcpDialog.toFront();
      }
    else {
      progressDialog.setVisible(true);
      progressDialog.toFront();
      }
    }

  /**
   * Both tables export through FileListTransferHandler, and the frame is the single drop listener
   * for both; drop finds the destination from the drop target's component.
   */
  public void setupDND() {
    FileEntriesTable           leftTable = left.getTable();
    FileEntriesTable           rightTable = right.getTable();
    leftTable.setDragEnabled(true);
    rightTable.setDragEnabled(true);
    leftTable.setTransferHandler(new FileListTransferHandler(leftTable));
    rightTable.setTransferHandler(new FileListTransferHandler(rightTable)); 
    leftTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
    rightTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
    ldt = new DropTarget(leftTable, this);
    rdt = new DropTarget(rightTable, this);
    }

  public void setupGUI() {
    split = new JSplitPane(); 
    List    labels = getServerLabels();
    left = new EntriesPanel(this, "LEFT", 1, 1);
    left.setServerLabels(labels);
    right = new EntriesPanel(this, "RIGHT", 1, 1);
    right.setServerLabels(labels);
    split.setLeftComponent(left);
    split.setRightComponent(right);
    add(split, BorderLayout.CENTER);
    // validate lays out the components so the sizes used for the divider position are real rather
    // than zero.
    validate();
    split.setDividerLocation(getSize().width / 2 - split.getSize().width / 2);
    add(commandInput, BorderLayout.SOUTH);
    // Runs after the constructor's own close setting and decides the final close behavior.
    setDefaultCloseOperation(isStandalone ? JFrame.EXIT_ON_CLOSE : DO_NOTHING_ON_CLOSE);
    setupDND();
    }

  /**
   * Starts a debug-enabled local server only when the localhost client cannot connect; on first
   * run the constructor then polls until that client can.
   */
  public static void startServer() {
    PKIClient  client = clients.get("localhost");
    if(!client.canConnect()) {
      localServer = new LocalTIMSServer();
      localServer.setDebug(true);
      }
    }
  
  /**
   * Uses the same key form as getStoredPath, so the pane's current server and root must already be
   * set.
   */
  public void storePath(EntriesPanel panel, String path) {
    if(panel == left) {
      properties.set(left.getServer() + ".l." + left.getRootChar() + ".path", path);
      }
    else {
      properties.set(right.getServer() + ".r." + right.getRootChar() + ".path", path);
      }
    }
  
  /**
   * The key form is "<server>.l.root" or "<server>.r.root", matching getStoredRoot.
   */
  public void storeRoot(EntriesPanel panel, char root) {
    if(panel == left) {
      properties.set(left.getServer() + ".l.root", root);
      }
    else {
      properties.set(right.getServer() + ".r.root", root);
      }
    }

  public void storeServer(EntriesPanel panel, String server) {
    if(panel == left) {
      properties.set("l.host", server);
    }
    else {
      properties.set("r.host", server);
      }
    }
  }
