/*
 * A two-pane file manager: each side is an EntriesPanel that lists files through a TLSClient
 * chosen by server label, and dragging a list of names from one table onto the other runs a copy
 * or move job. launch() starts a local TLS server and fills the shared static clients map with one
 * client per server label. It then builds the window on the Swing thread, and the constructor
 * relies on the "localhost" client already being in that map. drop() decides whether to accept a
 * drop. doDrop() checks the free space, then picks an on-host copy, a Put, a Get, or a Get into a
 * local temp directory followed by a Put. A command line along the bottom sends text commands to
 * either side's client.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.EnvData;
import ca.bralevo.File;
import ca.bralevo.FileEntry;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.apps.App;
import ca.bralevo.apps.LocalTLSServer;
import ca.bralevo.apps._data.FileListTransferHandler;
import ca.bralevo.apps._data.FileListTransferable;
import ca.bralevo.apps._gui.EntriesPanel;
import ca.bralevo.apps._gui.FileEntriesTable;
import ca.bralevo.apps._gui.FileEntriesTableModel;
import ca.bralevo.components.CommandInput;
import ca.bralevo.components.JobProgressDialog;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.NameService;
import ca.bralevo.net.TLSClient;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The window is its own drop target listener for both tables and the item listener for the Show
 * Classes menu entry. The static fields below are shared by the whole process: the window
 * instance, the progress dialogs, the log and the client map.
 */
public class FileTool
        extends App
        implements DropTargetListener, ItemListener {
    /**
     * launch() sets this to true before the window is built. The constructor and setupGUI read it
     * to choose between exiting and disposing on close.
     */
    public static boolean isStandalone = false;
    /**
     * While this is true, launch() switches every client it creates to the PROD environment.
     */
    public static boolean startQuiet = true;
    public static String oldEnvironment =
            EnvData.DEV;
    /**
     * startServer() sets this, and it keeps its old value if the server constructor threw.
     */
    static LocalTLSServer localServer;
    /**
     * This and jobProgress are created in createAndShowGUI only after the window is visible, so
     * both are null until then.
     */
    public static ProgressDialog itemProgress;
    public static JobProgressDialog jobProgress;
    /**
     * setProgress() sets this, and windowActivated brings it to the front each time the window is
     * activated.
     */
    public static ProgressListener pl;
    Properties properties;
    JSplitPane split;
    EntriesPanel left;
    /**
     * lClient and rClient are assigned only in retrieveAndValidateServerSettings, so they stay
     * null on a first run with freshly created properties.
     */
    TLSClient lClient;
    EntriesPanel right;
    TLSClient rClient;
    /**
     * setupDND() creates ldt and rdt. Each registers this object as the listener for one table.
     */
    DropTarget ldt;
    DropTarget rdt;
    /**
     * Created in setupGUI; actionPerformed tells its events apart by comparing the event source
     * with this input's text field and Go button.
     */
    public static CommandInput commandInput;
    public static FileTool instance;
    /**
     * This container keeps each client for a reference.
     */
    public static Map<String,TLSClient> clients = new HashMap<String,TLSClient>();
    /**
     * Holds the panel that last received a drop; it is right after construction, and refreshLast()
     * reloads it.
     */
    EntriesPanel lastDst = null;
    /**
     * Each drop replaces this with a new numbered file and also hands it to TLSClient.log.
     * doLogAction prints to standard output while it is still null.
     */
    public static TextFile log = null;
    JMenuBar menu = new JMenuBar();
    JMenu java = new JMenu("Java");
    JCheckBoxMenuItem showClasses = new JCheckBoxMenuItem("Show Classes");

    /**
     * App is given <tecProps>FileTool/FileTool.properties. Everything that follows depends on the
     * panels that setupGUI creates, so setupGUI must run first.
     */
    public FileTool() {
        super(ProjectPath.getTecPropsPath()
                + FileTool.class.getSimpleName() + File.separator
                + FileTool.class.getSimpleName() + ".properties");
        if(isStandalone) {
            setExitOnClose(true);
        }
        properties =
                getProperties();
        System.out.println(FileTool.class.getSimpleName()
                + ": using properties: "
                + properties.getPropertiesFilename());
        setupGUI();
        menu.add(java);
        java.add(showClasses);
        // When show.classes is absent, true is written back as the default and the box is ticked.
        // Otherwise the stored value sets the box.
        Boolean showClassesOption =
                properties.getBoolean("show.classes");
        if(showClassesOption == null) {
            Boolean defaultShow = true;
            properties.set("show.classes", defaultShow.booleanValue());
            showClasses.setSelected(true);
        }
        else {
            showClasses.setSelected(showClassesOption);
        }
        // The listener is added only after the initial setSelected, so setting up the box does not
        // fire itemStateChanged and reload the panels.
        showClasses.addItemListener(this);
        setJMenuBar(menu);
        // A properties file created just now means a first run: both sides are seeded with
        // localhost and the local server's first root, and the path is left empty.
        if(properties.wasCreated()) {
            left.storeServer("localhost");
            right.storeServer("localhost");
            left.setServer("localhost");
            right.setServer("localhost");
            // Relies on launch() having put a "localhost" client into clients before the GUI is
            // built. Roots and paths are stored only when the local server answers.
            TLSClient client = clients.get("localhost");
            if(Boolean.TRUE.equals(client.canConnect())) {
                List roots =
                        client.getRoots();
                // This keeps the first character of the first root's text; for example, a root
                // "C:\" gives 'C'. An empty roots list would throw here.
                char cc = roots.get(0).toString().charAt(0);
                left.setRootsQuiet();
                left.storeRoot(cc);
                right.setRootsQuiet();
                right.setRoot(roots.get(0).toString().charAt(0));
                right.storeRoot(cc);
                left.storePath("");
                right.storePath("");
            }
            // Both sides load their entries whether or not the local client could connect.
            left.getEntries();
            right.getEntries();
        }
        else {
            retrieveAndValidateServerSettings();
            left.getEntries();
            right.getEntries();
        }
        // Panel listeners are attached only after the initial server, root, path and entry loads
        // are done.
        left.addListeners();
        right.addListeners();
        lastDst = right;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Enter in the text field and the Go button are handled the same way. The prefix tests use
        // a lower-cased copy, so "LEFT cmd" also matches. Each argument is cut from the original
        // text at the fixed prefix length, so its case is kept; for example, "Left cmd DIR" runs
        // "DIR".
        if(event.getSource() == commandInput.getTextField()
                || event.getSource() == commandInput.getGoButton()) {
            String text =
                    commandInput.getText();
            String lText =
                    text.toLowerCase();
            String opCode =
                    "";
            String arg =
                    "";
            if(lText.startsWith("left ")) {
                String r =
                        lText.substring("left ".length());
                System.out.println("Remainder: " + r);
                // A "cmd" command runs through this side's client, and each returned line is
                // printed with its index, counting from 0.
                if(r.startsWith("cmd ")) {
                    String cmd = text.substring("left cmd ".length());
                    List lines = left.getClient().getOutputLines(cmd);
                    System.out.println("Got Lines: " + lines);
                    for(int i=0; i<lines.size(); i++) {
                        System.out.println(i + ": " + lines.get(i));
                    }
                }
                else if(r.startsWith("msg ")) {
                    String msg = text.substring("left msg ".length());
                    commandInput.setText("");
                }
                else if(r.startsWith("print ")) {
                    String rEntry = text.substring("left print ".length());
                    System.out.println("Name : " + rEntry);
                    FileEntry e = left.getEntry(rEntry);
                    System.out.println("Entry: " + e.toString());
                }
                else if(r.startsWith("msg ")) {
                    String msg = text.substring("left msg ".length());
                }
            }
            else if(lText.startsWith("right ")) {
                // The right side repeats the left side's handling, with "right " as the prefix and
                // the right panel's client and entries.
                String r =
                        lText.substring("right ".length());
                System.out.println("Remainder: " + r);
                if(r.startsWith("cmd ")) {
                    String cmd = text.substring("right cmd ".length());
                    System.out.println("command: " + cmd);
                    List lines = right.getClient().getOutputLines(cmd);
                    System.out.println("Got Lines: " + lines);
                    for(int i=0; i<lines.size(); i++) {
                        System.out.println(i + ": " + lines.get(i));
                    }
                }
                else if(r.startsWith("msg ")) {
                    String msg = text.substring("right msg ".length());
                    commandInput.setText("");
                }
                else if(r.startsWith("print ")) {
                    String rEntry = text.substring("right print ".length());
                    System.out.println("Name : " + rEntry);
                    FileEntry e = right.getEntry(rEntry);
                    System.out.println("Entry: " + e.toString());
                }
            }
        }
    }

    @Override
    public void componentResized(ComponentEvent event) {
        super.componentResized(event);
        // This keeps the divider in the middle; a width of 1200 puts it at 600.
        split.setDividerLocation(getSize().width / 2);
    }

    /**
     * launch() runs this on the event thread through invokeLater, after the clients map has been
     * filled. The progress dialogs take the shown window as their owner.
     */
    public static void createAndShowGUI() {
        instance =
                new FileTool();
        instance.setVisible(true);
        instance.toFront();
        itemProgress =
                new ProgressDialog(instance);
        jobProgress =
                new JobProgressDialog(instance);
    }

    public void doDrop(DropTargetDropEvent event,
                       FileEntriesTable table,
                       List<String> names) {
        // Each drop opens a new log file under <project>/logs, named by File.getNextFileName from
        // log.txt. The logs directory is created first if it is missing.
        String logRoot =
                pp.getProjectPath() + "logs" + File.separator;
        File lRoot =
                new File(logRoot);
        if(!lRoot.exists()) {
            File.mkdirs(logRoot);
        }
        String logPath =
                File.getNextFileName(pp.getProjectPath()
                        + "logs" + File.separator + "log.txt");
        log =
                new TextFile(logPath, true);
        System.out.println("Using log: " + log.getAbsolutePath());
        // The source panel and client come from dragSrc, and the destination is the panel that
        // owns the table under the drop.
        EntriesPanel src =
                dragSrc;
        EntriesPanel dst =
                table.getEntriesPanel();
        // lastDst is updated before any check, so refreshLast() reloads this panel even when the
        // drop stops for lack of space.
        lastDst =
                dst;
        TLSClient srcClient =
                src.getClient();
        TLSClient dstClient =
                dst.getClient();
        Point atPoint =
                event.getLocation();
        int row =
                table.rowAtPoint(atPoint);
        int column =
                table.columnAtPoint(atPoint);
        TLSClient.log =
                log;
        doLogAction("Row: " + row + "Col: " + column);
        doLogAction("EntriesWindow.doDrop: src: " + dragSrc.getId()
                + " : dst: "
                + table.getSide());
        boolean dropInDirectory =
                false;
        FileEntry target =
                null;
        String dropName =
                "";
        // rowAtPoint gives -1 below the last row, and then there is no target. The drop goes into
        // a directory only when it lands on the name column of a directory row; any other cell
        // uses the panel's selected path.
        if(row >= 0) {
            target = table.getBaseTableModel()
                    .getEntry(row);
            if(column == 0
                    && target.isDirectory()) {
                dropInDirectory =
                        true;
            }
            if(column == 0) {
                dropName =
                        target.getDisplayName();
            }
        }
        if(target != null) {
            doLogAction("Target: " + target.getName());
        }
        doLogAction("DropInDir: "
                + dropInDirectory
                + " Names: " + names);
        String dstRoot =
                table.getEntriesPanel().getSelectedPath();
        // For example, a selected path "/home/a/" and a drop on "docs" give "/home/a/docs/",
        // ending in the destination client's separator.
        if(dropInDirectory) {
            dstRoot =
                    dstRoot + dropName
                            + dstClient.getFileSeparator();
        }
        /**
         * Verify enough space available for this job:
         */
        long jobSize =
                0;
        // Sizes come from the source client in the order of names, and each one is cast to Long.
        // Later, a move compares each copy with the size at the same index.
        List sizes =
                srcClient.getSizes(names);
        for(int i=0; i<sizes.size(); i++) {
            jobSize =
                    jobSize + (Long)sizes.get(i);
        }
        // The destination client reports free space as text, which is parsed as a long. A reply
        // that is not a number throws out of doDrop to drop(), which prints the stack trace.
        String dSpace =
                dstClient.getUsableSpace(StringTool.getDoubleQuoted(dstRoot));
        Long nActualAvailableSpace =
                Long.parseLong(dSpace);
        // For example, a 5,000,000-byte job against 4,000,000 usable bytes shows a message and
        // returns without starting any job.
        if(nActualAvailableSpace < jobSize) {
            Platform.message(this,
                    "Not enough space on destination server.");
            return;
        }
        log.add("Job Size: " + jobSize);
        Thread job =
                null;
        // Only copy and move actions start a job and refresh the destination; any other drop
        // action does nothing more.
        if(event.getDropAction() == DnDConstants.ACTION_COPY
                || event.getDropAction() == DnDConstants.ACTION_MOVE) {
            // When both panels use the same server label, the copy runs on that host. A drop into
            // a directory uses CopyOnHostDropIn with dstRoot. Otherwise CopyOnHost copies from the
            // source table's current path into the destination table's current path.
            if(dragSrc.getServer().equals(table.getServer())) {
                String srcRoot =
                        dragSrc.getTable().getCurrentPath();
                String dstRoot2 =
                        table.getCurrentPath();
                if(dropInDirectory) {
                    (job = new CopyOnHostDropIn(this, log, srcClient,
                            names, dstRoot)).start();
                }
                else {
                    (job = new CopyOnHost(this, log, srcClient,
                            srcRoot, names, dstRoot2)).start();
                }
            }
            else if(dragSrc.getServer().equals("localhost")
                    | table.getServer().equals("localhost")
                    && (event.getDropAction() == DnDConstants.ACTION_COPY
                    || event.getDropAction() == DnDConstants.ACTION_MOVE)) {
                // A local source is sent to the destination client with Put. The source's selected
                // path is passed quoted as both of its path arguments.
                if(dragSrc.getServer().equals("localhost")) {
                    (job = new Put(this,
                            log,
                            dstClient,
                            StringTool.getDoubleQuoted(dragSrc.getSelectedPath()),
                            StringTool.getDoubleQuoted(dragSrc.getSelectedPath()),
                            names,
                            jobSize,
                            dstRoot)).start();
                }
                else if(table.getServer().equals("localhost")) {
                    (job = new Get(this,
                            log,
                            srcClient,
                            dragSrc.getSelectedPath(),
                            dragSrc.getSelectedPath(),
                            names,
                            jobSize,
                            dstRoot,
                            dstClient.getFileSeparator())).start();
                }
            }
            else {
                if(!dragSrc.getServer().equals("localhost")
                        && !table.getServer().equals("localhost")) {
                    // Remote to remote: fetch into a local temp directory, then send on
                    TLSClient tempServer = clients.get("localhost");
                    // This picks the first local volume with room for the whole job. An empty
                    // result means no volume has enough space, and the drop stops.
                    String tempDirectory =
                            getTempDir(clients.get("localhost"), jobSize);
                    if(tempDirectory.equals("")) {
                        System.err.println("DoDrop: "
                                + "error not enough space on local machine.");
                        return;
                    }
                    File temp =
                            new File(tempDirectory);
                    temp.mkdirs();
                    // Each local temp name is tempDirectory followed by getName() of the source
                    // name; for example, "D:\temp\" and "a.txt" give "D:\temp\a.txt".
                    List tempNames =
                            new ArrayList();
                    for(int i=0; i<names.size(); i++) {
                        String tName =
                                tempDirectory
                                        + new File(names.get(i)).getName();
                        File t =
                                new File(tName);
                        tempNames.add(t.getAbsolutePath());
                        doLogAction("Adding: " + t.getAbsolutePath());
                    }
                    String tempDirQuoted =
                            StringTool.getDoubleQuoted(tempDirectory);
                    String srcRoot =
                            StringTool.getDoubleQuoted(dragSrc.getSelectedPath());
                    if(dropInDirectory) {
                        doLogAction("Getting to: " + tempDirectory);
                        // The Get into the temp directory starts at once. The waiting thread below
                        // starts the Put only after get.isDone() becomes true.
                        Get get =
                                new Get(this,
                                        null,
                                        srcClient,
                                        srcRoot,
                                        srcRoot,
                                        names,
                                        jobSize,
                                        tempDirQuoted,
                                        File.separator);
                        get.start();
                        // dstRoot and jobSize are reassigned earlier, so they are not effectively
                        // final and a lambda cannot use them. putRoot and putSize are final copies
                        // for the thread.
                        String putRoot =
                                dstRoot;
                        long putSize =
                                jobSize;
                        // A separate thread checks once a second until the download into the temp
                        // directory has finished. Only then can the upload start.
                        (job = new Thread(() -> {
                        while(!get.isDone()) {
                            Platform.sleep(1000);
                        }
                        doLogAction("Done getting...");
                        doLogAction("Validating TempNames...");
                        // Each temp name that is an existing directory is passed on unwrapped and
                        // quoted, and it gets a trailing separator: "/" if its absolute path
                        // contains one, otherwise "\". For example, "/tmp/temp/docs" becomes the
                        // quoted "/tmp/temp/docs/". Anything else passes as its absolute path.
                        List _tempNames =
                                new ArrayList();
                        for(int i=0; i<tempNames.size(); i++) {
                            File t =
                                    new File((String)tempNames.get(i));
                            String dS =
                                    "";
                            if(t.getAbsolutePath().contains("/")) {
                                dS =
                                        "/";
                            }
                            else {
                                dS =
                                        "\\";
                            }
                            if(t.exists()
                                    && t.isDirectory()) {
                                String w =
                                        t.getUnwrapped();
                                if(!w.endsWith(dS)) {
                                    w = w + dS;
                                }
                                _tempNames.add(StringTool.getDoubleQuoted(w));
                            }
                            else {
                                _tempNames.add(t.getAbsolutePath());
                            }
                        }
                        doLogAction("About to call Put: host: "
                                + dstClient.getHostName()
                                + " root: " + tempDirectory
                                + " names: " + _tempNames +
                                " dst: " + putRoot);
                        // The Put sends the temp copies to the destination root. The thread joins
                        // it so that `job` ends only after the upload has finished, and a move
                        // waits on `job` before deleting anything.
                        Put put =
                                new Put(this,
                                log,
                                dstClient,
                                tempDirQuoted,
                                StringTool.getDoubleQuoted(tempDirectory),
                                _tempNames,
                                putSize,
                                StringTool.getDoubleQuoted(putRoot));
                        put.start();
                        try {
                            put.join();
                        }
                        catch(InterruptedException e) {
                            // If this thread is interrupted while waiting for the Put, it just
                            // returns.
                            return;
                        }
                        })).start();
                    }
                    else {
                        // The plain drop repeats the two-stage transfer above, with two
                        // differences: a message box comes first, and the Get receives the log and
                        // the source's selected path as its second path argument.
                        Platform.message(this,
                                "Remote/Remote");
                        String dragSPath =
                                dragSrc.getSelectedPath();
                        Get get =
                                new Get(this,
                                        log,
                                        srcClient,
                                        srcRoot,
                                        dragSPath,
                                        names,
                                        jobSize,
                                        tempDirQuoted,
                                        File.separator);
                        get.start();
                        String putRoot =
                                dstRoot;
                        long putSize =
                                jobSize;
                        (job = new Thread(() -> {
                        while(!get.isDone()) {
                            Platform.sleep(1000);
                        }
                        doLogAction("Done getting...");
                        doLogAction("Validating TempNames...");
                        List _tempNames =
                                new ArrayList();
                        for(int i=0; i<tempNames.size(); i++) {
                            File t =
                                    new File((String)tempNames.get(i));
                            String dS =
                                    "";
                            if(t.getAbsolutePath().contains("/")) {
                                dS =
                                        "/";
                            }
                            else {
                                dS =
                                        "\\";
                            }
                            if(t.exists()
                                    && t.isDirectory()) {
                                String w =
                                        t.getUnwrapped();
                                if(!w.endsWith(dS)) {
                                    w = w + dS;
                                }
                                _tempNames.add(StringTool.getDoubleQuoted(w));
                            }
                            else {
                                _tempNames.add(t.getAbsolutePath());
                            }
                        }
                        doLogAction("About to call Put: host: "
                                + dstClient.getHostName()
                                + " root: " + tempDirectory
                                + " names: " + _tempNames +
                                " dst: " + putRoot);
                        Put put =
                                new Put(this,
                                log,
                                dstClient,
                                tempDirQuoted,
                                StringTool.getDoubleQuoted(tempDirectory),
                                _tempNames,
                                putSize,
                                StringTool.getDoubleQuoted(putRoot));
                        put.start();
                        try {
                            put.join();
                        }
                        catch(InterruptedException e) {
                            return;
                        }
                        })).start();
                    }
                }
            }
            // job and dstRoot are reassigned above, so a lambda cannot use them. copy, source and
            // copiedRoot are final copies that the deleting thread can use.
            if(event.getDropAction() == DnDConstants.ACTION_MOVE) {
                System.out.println(FileTool.class.getSimpleName()
                        + ".doDrop: Deleting from src: "
                        + dragSrc.getTable().getHost());
                for(int i=0; i<names.size(); i++) {
                    System.out.println(i + ": " + names.get(i));
                }
                // The sources are deleted on their host once the copy job has ended, each only
                // when its copy at the destination has its size: a job that failed keeps it.
                Thread copy =
                        job;
                EntriesPanel source =
                        dragSrc;
                String copiedRoot =
                        dstRoot;
                new Thread(() -> {
                    try {
                        copy.join();
                    }
                    catch(InterruptedException e) {
                        return;
                    }
                    for(int i=0; i<names.size(); i++) {
                        // The destination name is copiedRoot, then the source's getName(), then a
                        // separator when TecData.isDir says the source is a directory; for
                        // example, "/b/" and "docs" give "/b/docs/".
                        String copied =
                                copiedRoot + new File(names.get(i)).getName()
                                        + (TecData.isDir(names.get(i)) ? dstClient.getFileSeparator() : "");
                        try {
                            if(!dstClient.getSizes(List.of(copied)).get(0).equals(sizes.get(i))) {
                                continue;
                            }
                        }
                        catch(NumberFormatException | IndexOutOfBoundsException e) {
                            // No copy of that kind at the destination, or no reply.
                            continue;
                        }
                        doLogAction("Move: deleting: " + names.get(i));
                        srcClient.delete(names.get(i));
                    }
                    // The source panel reloads from the helper thread after the deletions.
                    source.getEntries();
                }).start();
            }
            // This runs as soon as the jobs are started and does not wait for them, so the listing
            // may not yet show the copied files.
            lastDst.getEntries();
        }
    }

    /**
     * Each line goes to the current drop's log, or to standard output before the first drop.
     */
    public void doLogAction(String action) {
        if(log != null) {
            log.add(action);
        }
        else {
            System.out.println(action);
        }
    }

    public void dragEnter(DropTargetDragEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    /**
     * Only the file-list flavor is handled; the first match decides, and without one the drop is
     * rejected. Between different servers or different paths, every drop is accepted. Within the
     * same listing, a drop on empty space is accepted. A drop on a directory's name cell is
     * accepted unless that directory's name is among the dragged names. A drop on any other cell
     * refuses a move but allows a copy.
     */
    public void drop(DropTargetDropEvent event) {
        boolean acceptIt =
                true;
        FileEntriesTable table =
                (FileEntriesTable)event.getDropTargetContext().getComponent();
        try {
            Transferable transferable =
                    event.getTransferable();
            DataFlavor[] flavors =
                    transferable.getTransferDataFlavors();
            FileEntriesTable src =
                    dragSrc.getTable();
            for(int i=0; i<flavors.length; i++) {
                if(flavors[i].equals(FileListTransferable.getListFlavor())) {
                    List names = (List)transferable.getTransferData(flavors[i]);
                    // Dropping onto the same listing it was dragged from
                    if(src.getServer().equals(table.getServer())) {
                        String dPath =
                                src.getCurrentPath();
                        String tPath =
                                table.getCurrentPath();
                        if(dPath.equals(tPath)) {
                            Point atPoint =
                                    event.getLocation();
                            int row =
                                    table.rowAtPoint(atPoint);
                            int column =
                                    table.columnAtPoint(atPoint);
                            FileEntriesTableModel model = table.getBaseTableModel();
                            if(row == -1) {
                                acceptIt = true;
                            }
                            else {
                                FileEntry rowFE = model.getEntry(row);
                                if(column == 0
                                        && rowFE.isDirectory()) {
                                    acceptIt =
                                            !inList(rowFE.getName(), names);
                                }
                                else {
                                    if(event.getDropAction() == DnDConstants.ACTION_MOVE) {
                                        acceptIt = false;
                                    }
                                }
                            }
                        }
                    }
                    if(acceptIt) {
                        event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                        // doDrop runs inside the drop callback, so its space checks happen before
                        // dropComplete is reported. The copy jobs it starts keep running after
                        // that.
                        doDrop(event, table, names);
                        event.dropComplete(true);
                        return;
                    }
                }
            }
            event.rejectDrop();
        }
        catch(Exception e) {
            // An exception is printed, and the drop is then neither completed nor rejected here.
            e.printStackTrace();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * Returns the file name up to its first "_"; for example, "abc_client.properties" gives "abc".
     * A name with no "_" makes substring throw.
     */
    public String getRemoteHostFromPropertiesFilename() {
        String pFilename =
                properties.getPropertiesFilename();
        String remoteHost =
                new File(pFilename).getName();
        remoteHost =
                remoteHost.substring(0, remoteHost.indexOf("_"));
        return remoteHost;
    }

    /**
     * Walks the tree depth first and adds the absolute paths of plain files only. Within each
     * directory, that directory's files, sorted with Sort.sort, come before the files of its
     * subdirectories, which are visited in sorted order. Anything that is not a file is treated as
     * a directory. A path that listFiles cannot read adds nothing.
     */
    public void getFileList(List<String> names,
                            String path) {
        File dir =
                new File(path);
        File[] files =
                dir.listFiles();
        if(files == null) {
            return;
        }
        List directories =
                new ArrayList();
        List _files =
                new ArrayList();
        for(int i=0; i<files.length; i++) {
            if(files[i].isFile()) {
                _files.add(files[i].getAbsolutePath());
            }
            else {
                directories.add(files[i].getAbsolutePath());
            }
        }
        _files = Sort.sort(_files);
        directories = Sort.sort(directories);
        for(int i=0; i<_files.size(); i++) {
            names.add((String)_files.get(i));
        }
        for(int i=0; i<directories.size(); i++) {
            getFileList(names, (String)directories.get(i));
        }
    }

    public EntriesPanel getLeft() {
        return left;
    }

    public JobProgressDialog getJobProgressDialog() {
        return jobProgress;
    }

    public ProgressDialog getProgressDialog() {
        return itemProgress;
    }

    /**
     * Each call builds a new Properties object on the per-tag client file.
     */
    public static Properties getPropertiesFor(String serverTag) {
        return new Properties(
                getPropertiesFilenameForClient(serverTag));
    }

    /**
     * For example, tag "abc" gives <tecProps>FilesTool/abc_client.properties, where the panels and
     * MakeLocalSecurityConfiguration keep the client settings.
     * getRemoteHostFromPropertiesFilename reads the tag back up to the "_".
     */
    public static String getPropertiesFilenameForClient(String serverTag) {
        return ProjectPath.getTecPropsPath() + "FilesTool"
                + File.separator + serverTag + "_client.properties";
    }

    public EntriesPanel getRight() {
        return right;
    }

    /**
     * "localhost" always comes first and the fixed remote label always comes last. A third label
     * is added in between only when this machine's address equals one of two fixed values.
     * launch() builds one client per label in this order, and the panels show the same list.
     */
    public static List<String> getServerLabels() {
        NameService ns =
                NameService.getInstance();
        List serverLabels =
                new ArrayList();
        serverLabels.add("localhost");
        String ip =
                ns.getLocalhostIPAddress();
        if(ip.equals("192.168.1.49")) {
            serverLabels.add("Living Room");
        }
        if(ip.equals("192.168.1.139")) {
            serverLabels.add("Office");
        }
        serverLabels.add("bralevo.ca");
        return serverLabels;
    }

    /**
     * Returns "l" whenever the panel matches the left panel's server, root and path. A right panel
     * showing the same place as the left one therefore also gets "l".
     */
    public String getSide(EntriesPanel panel) {
        if(panel.getServer().equals(left.getServer())
                && panel.getRoot().equals(left.getRoot())
                && panel.getPath().equals(left.getPath())) {
            return "l";
        }
        return "r";
    }

    /**
     * Volumes are tried in the order getRoots returns them, and the loop stops at the first with
     * usable space at least jobSize. That volume, unwrapped, plus "temp" and the client's
     * separator is returned; for example, "C:\" gives "C:\temp\". The empty string means no volume
     * fits, and a reply that is not a number throws.
     */
    public String getTempDir(TLSClient client,
                             long jobSize) {
        String tempDir =
                "";
        List volumes =
                client.getRoots();
        long lUsableSpace =
                0;
        for(int i=0; tempDir.equals("") && i<volumes.size(); i++) {
            String volume =
                    StringTool.getUnwrapped(
                            (String)volumes.get(i));
            String dSpace =
                    client.getUsableSpace((String)volumes.get(i));
            Long nActualAvailableSpace =
                    Long.parseLong(dSpace);
            if(nActualAvailableSpace >= jobSize) {
                tempDir =
                        volume + "temp" + client.getFileSeparator();
            }
        }
        return tempDir;
    }

    public TLSClient getTLSClient(String serverTag) {
        return clients.get(serverTag);
    }

    /**
     * Matching uses exact equals on each element, so case and whole path must agree.
     */
    public boolean inList(String name, List<String> list) {
        for(int i=0; i<list.size(); i++) {
            if(list.get(i).equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowClasses() {
        return showClasses.isSelected();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // Only the Show Classes item reloads both listings. The setting is saved after every item
        // event.
        if(event.getSource() == showClasses) {
            left.getEntries();
            right.getEntries();
        }
        properties.set("show.classes", showClasses.isSelected());
    }

    /**
     * The order matters here. The client map must be complete before invokeLater queues
     * createAndShowGUI, because the constructor reads the "localhost" client. Clients are keyed by
     * label, and each one's properties file comes from the NameService tag for that label.
     */
    public static void launch() {
        isStandalone =
                true;
        if(pp == null) {
            pp = new ProjectPath(FileTool.class.getProtectionDomain());
        }
        NameService ns =
                NameService.instance;
        startServer();
        if(ns.getProperties().wasCreated()) {
        }
        List serverLabels =
                getServerLabels();
        for(int i=0; i<serverLabels.size(); i++) {
            String serverTag =
                    ns.getPropertiesTag((String)serverLabels.get(i));
            TLSClient client =
                    new TLSClient(getPropertiesFor(serverTag));
            if(startQuiet) {
                client.setEnvironment(EnvData.PROD);
            }
            clients.put((String)serverLabels.get(i), client);
        }
        SwingUtilities.invokeLater( () -> createAndShowGUI() );
    }

    public boolean leftEqualsRight() {
        return left.getServer().equals(right.getServer())
                && left.getRoot().equals(right.getRoot())
                && left.getPath().equals(right.getPath());
    }

    public static void main(String[] args) {
        // pp is set before launch(), which then keeps it because it only fills pp when it is null.
        pp = new ProjectPath(FileTool.class.getProtectionDomain());
        launch();
    }

    public void refresh() {
        left.getEntries();
        right.getEntries();
    }

    public void refreshLast() {
        lastDst.getEntries();
    }

    /**
     * Each side restores its stored server first. The rest runs only when canConnect() is non-null
     * and true; a null reply counts as unreachable. Roots load quietly, and the stored root is
     * selected. A stored root the server no longer has is replaced by the panel's current root,
     * and the stored path is cleared. Otherwise the stored path is restored and cleared if it no
     * longer exists on the server. A missing stored root stops that side's checks.
     */
    public void retrieveAndValidateServerSettings() {
        String serverLeft =
                left.getStoredServer();
        left.setServer(serverLeft);
        lClient = left.getTLSClient();
        Character leftRootChar =
                null;
        if(lClient.canConnect() != null) {
            if(lClient.canConnect()) {
                left.setRootsQuiet();
                leftRootChar = left.getStoredRoot();
                if(leftRootChar != null) {
                    left.setRoot(leftRootChar);
                    if(!left.hasRoot(leftRootChar)) {
                        leftRootChar =
                                left.getRootChar();
                        if(leftRootChar != null) {
                            left.storeRoot(leftRootChar);
                            left.storePath("");
                        }
                    }
                    else {
                        left.setPath(left.getStoredPath());
                        if(!lClient.exists(left.getSelectedPath())) {
                            left.storePath("");
                        }
                    }
                }
            }
        }
        String serverRight =
                right.getStoredServer();
        // The right side goes through the same steps with its own stored values and client.
        right.setServer(serverRight);
        rClient = right.getTLSClient();
        Character rightRootChar =
                null;
        if(rClient.canConnect() != null) {
            if(rClient.canConnect()) {
                right.setRootsQuiet();
                rightRootChar = right.getStoredRoot();
                if(rightRootChar != null) {
                    right.setRoot(rightRootChar);
                    if(!right.hasRoot(rightRootChar)) {
                        rightRootChar = right.getRootChar();
                        if(rightRootChar != null) {
                            right.storeRoot(rightRootChar);
                            right.storePath("");
                        }
                    }
                    else {
                        right.setPath(right.getStoredPath());
                        if(!rClient.exists(right.getSelectedPath())) {
                            right.storePath("");
                        }
                    }
                }
            }
        }
    }

    public void setProgress(ProgressListener pl) {
        FileTool.pl =
                pl;
    }

    /**
     * Both tables drag through FileListTransferHandler and drop through a DropTarget that reports
     * to this object, so drop() handles drops on either side.
     */
    public void setupDND() {
        FileEntriesTable lTable =
                left.getTable();
        FileEntriesTable rTable =
                right.getTable();
        lTable.setDragEnabled(true);
        rTable.setDragEnabled(true);
        lTable.setTransferHandler(new FileListTransferHandler());
        rTable.setTransferHandler(new FileListTransferHandler());
        lTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
        rTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
        ldt =
                new DropTarget(lTable,
                        this);
        rdt =
                new DropTarget(rTable,
                        this);
    }

    /**
     * setupGUI must run before setupDND, which needs both panels' tables. The constructor calls it
     * before it reads or stores any panel settings.
     */
    public void setupGUI() {
        setTitle("FileTool");
        split =
                new JSplitPane();
        List serverLabels =
                getServerLabels();
        left =
                new EntriesPanel(this, "LEFT", 1, 1);
        left.setServerLabels(serverLabels);
        left.setId("LEFT");
        right =
                new EntriesPanel(this, "RIGHT", 1, 1);
        right.setServerLabels(serverLabels);
        right.setId("RIGHT");
        split.setLeftComponent(left);
        split.setRightComponent(right);
        add(split, "Center");
        validate();
        // This centers the divider at the current width; componentResized recenters it whenever
        // the window is resized.
        split.setDividerLocation(getSize().width / 2);
        commandInput =
                new CommandInput(this);
        add(commandInput, "South");
        commandInput.getTextField().addActionListener(this);
        commandInput.getGoButton().addActionListener(this);
        // Only a standalone FileTool exits on close; one opened by another program is disposed.
        setDefaultCloseOperation(isStandalone ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
        setupDND();
    }

    /**
     * The server reads its settings from <tecProps>FilesTool/LocalTLSServer.properties.
     */
    public static void startServer() {
        Properties p =
                new Properties(ProjectPath.getTecPropsPath()
                        + "FilesTool"
                        + File.separator
                        + "LocalTLSServer.properties");
        try {
            localServer =
                    new LocalTLSServer(p);
        }
        catch(Exception e) {
            System.out.println("Server already running...");
        }
    }

    /**
     * The entry is handed to both panels' updateEntry.
     */
    public void updateEntries(FileEntry entry) {
        left.updateEntry(entry);
        right.updateEntry(entry);
    }

    @Override
    public void windowActivated(WindowEvent event) {
        // Each time the window is activated, the progress listener's window is brought to the
        // front, when one has been set.
        if(pl != null) {
            pl.toFront();
        }
    }
}
