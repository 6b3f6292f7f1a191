/*
 * Runs a Swing window with a file browser panel for one server on the left and a "Targets" list on
 * the right. Items reach the list by dragging files from the left table or by pressing Add; Remove
 * and Clear edit it. Static launch starts a local TLS server, fills the shared clients map with
 * one TLSClient per server label, and only then builds the window on the event thread, because the
 * constructor looks up clients there. The left panel's server, root letter and path are kept in a
 * properties file under "l.host", "<server>.l.root" and "<server>.l.<root>.path". A command field
 * accepts "left cmd ..." to run a command through the panel's client and print its output.
 */
package ca.bralevo.apps.backup;

import ca.bralevo.EnvData;
import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;
import ca.bralevo.TextFile;
import ca.bralevo.apps.App;
import ca.bralevo.apps.LocalTLSServer;
import ca.bralevo.apps._data.FileListTransferHandler;
import ca.bralevo.apps._data.FileListTransferable;
import ca.bralevo.apps._gui.EntriesPanel;
import ca.bralevo.apps._gui.FileEntriesTable;
import ca.bralevo.components.CommandInput;
import ca.bralevo.components.JobProgressDialog;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.NameService;
import ca.bralevo.net.TLSClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class Backup extends App implements DropTargetListener{
	public static String SIMPLE_NAME=Backup.class.getSimpleName();
	public static boolean isStandalone=false;
	public static ProjectPath pp=new ProjectPath(Backup.class.getProtectionDomain());
	/**
	 * When true, launch switches every client it creates to the PROD environment.
	 */
	public static boolean startQuiet=true;
	public static String oldEnvironment=EnvData.DEV;
	static LocalTLSServer localServer;
	public static ProgressListener pl;
	public static CommandInput commandInput;
	public static Backup instance;
	public static ProgressDialog itemProgress;
	public static JobProgressDialog jobProgress;
	/**
	 * Keyed by server label and filled by launch before any window exists; the constructor and
	 * getTLSClient read from it.
	 */
	public static Map<String, TLSClient> clients=new HashMap<String, TLSClient>();
	EntriesPanel left;
	/**
	 * The panel that refreshLast reloads; the constructor sets it to left.
	 */
	EntriesPanel lastDst=null;
	TLSClient lClient;
	public static TextFile log=null;
	//right panel below labeled with Targets
	JPanel right;
	JLabel targetsLabel=new JLabel("Targets:");
	DefaultListModel<String> targetsModel=new DefaultListModel<String>();
	JList<String> targetsList=new JList<String>(targetsModel);
	JScrollPane targetsScroller;
	JButton add=new JButton("Add");
	JButton remove=new JButton("Remove");
	SizedPanel spacer=new SizedPanel(10, 10);
	JButton clear=new JButton("Clear");
	DragSource ds=new DragSource();
	JMenuBar menu=new JMenuBar();
	Properties properties;
	JSplitPane split;
	public Backup() {
		// The settings file is "<props path>Backup/Backup.properties", built from the class's
		// simple name.
		super(ProjectPath.getTecPropsPath()+SIMPLE_NAME+File.separator+SIMPLE_NAME+".properties");
		if (isStandalone) setExitOnClose(true);
		properties=getProperties();
		System.out.println(SIMPLE_NAME+": using properties: "+properties.getPropertiesFilename());
		setupGUI();
		setJMenuBar(menu);
			// On the first run the settings are seeded with localhost and, when the client can
			// connect, with the first root's leading character and an empty path. Later runs
			// restore the stored values and check them against the server.
			if (properties.wasCreated()){
				storeServer(left, "localhost");
				left.setServer("localhost");
				TLSClient client=clients.get("localhost");
				// Boolean.TRUE.equals treats a null answer from canConnect as "cannot connect"
				// without unboxing it.
				if (Boolean.TRUE.equals(client.canConnect())){
					// Only the first character of the first root is kept; for example, a root
					// "C:\" gives 'C'.
					Character root=client.getRoots().get(0).charAt(0);
					left.setRootsQuiet();
					this.storeRoot(left, root);
					this.storePath(left, "");
				}
				left.getEntries();
			}
			else{
				retrieveAndValidateServerSettings();
				left.getEntries();
			}
		left.addListeners();
		lastDst=left;
	}
	@Override
	public void actionPerformed(ActionEvent event){
		// The prefix is matched in lower case, but the command is cut from the original text so
		// its case is kept. For example, "LEFT cmd ls -l" gives the remainder "cmd ls -l", and
		// skipping the 9 characters of "left cmd " leaves "ls -l".
		if (event.getSource()==commandInput.getTextField() || event.getSource()==commandInput.getGoButton()){
			String str=commandInput.getText();
			String compareTo=str.toLowerCase();
			EntriesPanel p=null;
			String top=null;
			String remainder="";
			if (compareTo.startsWith("left ")){
				p=left;
				top="left";
				remainder=compareTo.substring("left ".length());
				System.out.println("Remainder: "+remainder);
				if (remainder.startsWith("cmd ")){
					String s=str.substring((top+" cmd ").length());
					List result=p.getClient().getOutputLines(s);
					System.out.println("Got Lines: "+result);
					for (int i=0; i<result.size(); i++){
						System.out.println(i+": "+((String)result.get(i)));
					}
				}
				else if (remainder.startsWith("print ")){
					String s=str.substring((top+" print ").length());
					System.out.println("Name : "+s);
				}
			}
		}
		else if (event.getSource()==add) addTargets(left.getSelection());
		else if (event.getSource()==remove) targetsList.getSelectedValuesList().forEach(targetsModel::removeElement);
		else if (event.getSource()==clear) targetsModel.clear();
	}
	/**
	 * Adds "server : path" for each name not yet listed, the form doDrop inserts.
	 */
	public void addTargets(List<String> names){
		for (String name : names){
			if (!targetsModel.contains(left.getServer()+" : "+name)) targetsModel.addElement(left.getServer()+" : "+name);
		}
	}
	/**
	 * Only entries built from the left panel's current server are matched, so entries added under
	 * another server stay in the list.
	 */
	public void removeTargets(List<String> names){
		for (String name : names) targetsModel.removeElement(left.getServer()+" : "+name);
	}
	@Override
	public void componentResized(ComponentEvent e){
		super.componentResized(e);
		// Keeps the divider at half the window width after each resize.
		split.setDividerLocation(getSize().width/2);
	}
	/**
	 * Called on the event thread from launch. The progress dialogs are created after the window
	 * because they take it as their owner.
	 */
	public static void createAndShowGUI(){
		instance=new Backup();
		instance.setVisible(true);
		instance.toFront();
		itemProgress=new ProgressDialog(instance);
		jobProgress=new JobProgressDialog(instance);
	}
	public void doDrop(DropTargetDropEvent e, List<String> files) {
		// When locationToIndex returns -1, the index falls back to 0 so insertion starts at the
		// top.
		int j=targetsList.locationToIndex(e.getLocation());
		if (j==-1) j=0;
		// Only copy and move drops change the list, but the list contents are printed in every
		// case.
		if (e.getDropAction() == DnDConstants.ACTION_COPY ||
				e.getDropAction() == DnDConstants.ACTION_MOVE) {
	        String server=left.getServer();
			if (targetsModel.isEmpty()){
				for (int i=0; i<files.size(); i++){
					targetsModel.addElement(server+" : "+files.get(i));
					System.out.println("added: "+(j+i)+":: "+server+" : "+files.get(i));
				}
			}
			else{
				// Files are inserted one after another from index j, pushing existing entries
				// down; for example, j=2 with two files puts them at 2 and 3. Unlike addTargets,
				// no duplicate check is made here.
				for (int i=0; i<files.size(); i++){
					targetsModel.insertElementAt(server+" : "+files.get(i), j+i);
					System.out.println("inserted: "+(j+i)+":: "+server+" : "+files.get(i));
				}
			}
		}
		Enumeration elements=targetsModel.elements();
		while(elements.hasMoreElements()) System.out.println("targets: "+elements.nextElement());
	}
	/**
	 * Writes to the log file when one is set, otherwise to standard output.
	 */
	public void doLogAction(String str){
		if (log!=null) log.add(str);
		else System.out.println(str);
	}
	@Override
    public void dragEnter(DropTargetDragEvent dtde) {}

	@Override
    public void dragExit(DropTargetEvent dte) {}

	@Override
    public void dragOver(DropTargetDragEvent dtde) {}

	@Override
    public void drop(DropTargetDropEvent e) {
		boolean ok=true;
		Component c=e.getDropTargetContext().getComponent();
		try {
		    Transferable transferable = e.getTransferable();
		    DataFlavor[] flavors = transferable.getTransferDataFlavors();
		    if (c instanceof FileEntriesTable) ((FileEntriesTable)c).getTable();
		    // The first flavor equal to the file list flavor accepts the drop, hands the list to
		    // doDrop and completes it. If no flavor matches, the drop is rejected.
		    for (int i=0; i<flavors.length; i++) {
		        DataFlavor flavor = flavors[i];
		        if (flavor.equals(FileListTransferable.getListFlavor())) {
		        	List files = (List)transferable.getTransferData(flavor);
							if (ok){
								e.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
								doDrop(e, files);
								e.dropComplete(true);
								return;
							}
				}
			}
			e.rejectDrop();
		}
		  catch (Exception ex) {
		    ex.printStackTrace();
		  }
	}
	@Override
    public void dropActionChanged(DropTargetDragEvent dtde) {}
	
	/**
	 * Returns the part of the settings file name before the first underscore, so
	 * "office_client.properties" gives "office". A name with no underscore makes indexOf return
	 * -1, and substring then throws.
	 */
	public String getRemoteHostFromPropertiesFilename(){
		String str=properties.getPropertiesFilename();
		File f1=new File(str);
		String fileName=f1.getName();
		int idx=fileName.indexOf("_");
		String label=fileName.substring(0, idx);
		return label;
	}
	/**
	 * Appends absolute paths depth first: a directory's files in sorted order, then each
	 * subdirectory's contents in sorted order. Anything that is not a plain file is recursed into,
	 * and a null listing (not a directory, or unreadable) adds nothing.
	 */
	public void getFileList(List<String> list, String dir){
		File[] files=(new File(dir)).listFiles();
		if (files==null) return;
		List<String> files2=new ArrayList<String>();
		List<String> dirs2=new ArrayList<String>();
		for (int i=0; i<files.length; i++){
			if (files[i].isFile()) files2.add(files[i].getAbsolutePath());
			else dirs2.add(files[i].getAbsolutePath());
		}
		List files3=Sort.sort(files2);
		List dirs3=Sort.sort(dirs2);
		for (int i=0; i<files3.size(); i++) list.add((String)files3.get(i));
		for (int i=0; i<dirs3.size(); i++) getFileList(list, (String)dirs3.get(i));
	}
	public EntriesPanel getLeft() {
		return left;
	}
	public JobProgressDialog getJobProgressDialog(){
		return jobProgress;
	}
	public ProgressDialog getProgressDialog(){
		return itemProgress;
	}
	@Override
	public String getProjectPath() {
		return pp.getProjectPath();
	}
	public static Properties getPropertiesFor(String label){
		String filename=getPropertiesFilenameForClient(label);
		Properties p=new Properties(filename);
		return p;
	}
	/**
	 * For a label x this is "<props path>FilesTool/x_client.properties", where the panels and
	 * MakeLocalSecurityConfiguration keep the client settings; the form
	 * getRemoteHostFromPropertiesFilename reads back.
	 */
	public static String getPropertiesFilenameForClient(String label){
		String filename=ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+label+"_client.properties";
		return filename;
	}
	/**
	 * The list always starts with "localhost" and ends with "bralevo.ca". One of two named local
	 * machines is added in between when this host's IP address matches it. launch builds one
	 * client per label, and setupGUI passes the labels to the left panel.
	 */
	public static List<String> getServerLabels(){
		NameService ns=NameService.getInstance();
		List<String> list=new ArrayList<String>();
		list.add("localhost");
		String addr=ns.getLocalhostIPAddress();
		if (addr.equals("192.168.1.49")) list.add("Living Room");
		if (addr.equals("192.168.1.139")) list.add("Office");
		list.add("bralevo.ca");
		return list;
	}
	/**
	 * The key comes from the left panel's server and current root letter. With no root letter, the
	 * placeholder text is returned unchanged.
	 */
	public String getStoredPath(EntriesPanel panel){
		String path="getStoredPat: -999";
		Character c=left.getRootChar();
		if (c!=null){
			path=properties.get(left.getServer()+".l."+c+".path");
		}
		return path;
	}
	public Character getStoredRoot(EntriesPanel panel){
		String root="-999";
		if (panel==left) root=properties.get(left.getServer()+".l.root");
		// With no stored root, the panel's roots are loaded and its current root is used. That
		// root's first letter is saved so the next call finds it.
		if (root==null){
			if (panel==left){
				left.setRootsQuiet();
				root=left.getRoot();
			}
			if (root!=null){
				storeRoot(panel, root.charAt(0));
			}
		}
		return (root==null) ? null:root.charAt(0);
	}
	public String getStoredServer(EntriesPanel panel){
		String server="-999";
		// A missing "l.host" entry falls back to "localhost".
		if (panel==left) server=properties.get("l.host");
		if (server==null) server="localhost";
		return server;
	}
	/**
	 * Checks the roots in order and stops at the first whose usable space is at least minSpace,
	 * returning "<root>temp<separator>". For example, with roots having 500 and 5000 bytes free
	 * and minSpace 1000, the second root is chosen. If no root qualifies, an empty string is
	 * returned. A non-numeric space reply makes Long.parseLong throw.
	 */
	public String getTempDir(TLSClient client, long minSpace){
		String tempDir="";
		List roots=client.getRoots();
		long usableSpace=0L;
		for (int i=0; tempDir.equals("") && i<roots.size(); i++){
			String root=StringTool.getUnwrapped((String)roots.get(i));
			usableSpace=Long.parseLong(client.getUsableSpace((String)roots.get(i)));
			if (usableSpace>=minSpace){
				tempDir=root+"temp"+client.getFileSeparator();
			}
		}
		return tempDir;
	}
	public TLSClient getTLSClient(String label){
		return clients.get(label);
	}
	public boolean inList(String header, List<String> list){
		for (int i=0; i<list.size(); i++) if(list.get(i).equals(header)) return true;
		return false;
	}
	/**
	 * The order matters: the local server starts, the clients map is filled, and only then is the
	 * window created on the event thread. NameService maps each label to the tag that names its
	 * client properties file.
	 */
	public static void launch(){
		isStandalone=true;
		NameService ns=NameService.instance;
		startServer();
		if (ns.getProperties().wasCreated()){}
		List labels=getServerLabels();
		for (int i=0; i<labels.size(); i++){
			String tag=ns.getPropertiesTag((String)labels.get(i));
			TLSClient client=new TLSClient(getPropertiesFor(tag));
			if (startQuiet) client.setEnvironment(EnvData.PROD);
			clients.put((String)labels.get(i), client);
		}
		javax.swing.SwingUtilities.invokeLater(() -> createAndShowGUI());
	}
	public static void main(String[] args){
		launch();
	}
	public void refreshLast(){
		lastDst.getEntries();
	}
	/**
	 * Restores the server, and then, only if the client can connect, the root and path. If the
	 * stored root is not among the panel's roots, the panel's current root is stored and the path
	 * is reset to "". Otherwise the stored path is applied and cleared again if it no longer
	 * exists on the server.
	 */
	public void retrieveAndValidateServerSettings(){
		String server=getStoredServer(left);
		left.setServer(server);
		lClient=left.getTLSClient();
		List<String> roots=null;
		// canConnect is asked twice, and a null answer counts as not connected.
		if (lClient.canConnect()!=null && lClient.canConnect()){
			left.setRootsQuiet();
			Character root=getStoredRoot(left);
			if (root!=null){
				left.setRoot(root);
				if (!left.hasRoot(root)){
					Character newRoot=left.getRootChar();
					if (newRoot!=null){
						storeRoot(left, newRoot);
						storePath(left, "");
					}
				}
				else{
					left.setPath(getStoredPath(left));
					if (!lClient.exists(left.getSelectedPath())){
						storePath(left, "");
					}
				}
			}
		}
	}
	@Override
	public void setDragSource(EntriesPanel src){
		this.dragSrc=src;
	}
	public void setRightPanel(JPanel panel){
		split.setRightComponent(panel);
	}
	public void setProgress(ProgressListener progress){
		pl=progress;
	}
	/**
	 * The left table is the drag source and the targets list is the drop target, with this window
	 * handling drops. A drag starts only when something is selected. A second start while a drag
	 * is already running throws InvalidDnDOperationException, which is logged and ignored. The
	 * cursor is reset when the drag ends.
	 */
	public void setupDND(){
		FileEntriesTable aTable=left.getTable();
		aTable.setDragEnabled(true);
		aTable.setTransferHandler(new FileListTransferHandler());
		ds.createDefaultDragGestureRecognizer(aTable, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener(){
			@Override
			public void dragGestureRecognized(DragGestureEvent dge){
				try{
					List files=left.getSelection();
					if (files.size()>0){
						ds.startDrag(dge, null, new FileListTransferable(files), new DragSourceListener(){
							@Override
							public void dragEnter(DragSourceDragEvent dsde){}
							@Override
							public void dragOver(DragSourceDragEvent dsde){}
							@Override
							public void dropActionChanged(DragSourceDragEvent dsde){}
							@Override
							public void dragExit(DragSourceEvent dse){}
							@Override
							public void dragDropEnd(DragSourceDropEvent dsde){
								setCursor(Cursor.getDefaultCursor());
							}
						});
					}
				}
					catch (InvalidDnDOperationException e){
						System.out.println(">>> Invalid drag state: already started. Ignoring.");
					}
			}
		});
		new DropTarget(targetsList, this);
		targetsList.setDropMode(DropMode.ON_OR_INSERT);
	}
	/**
	 * Builds the split pane with the browser panel on the left and the targets panel on the right.
	 * The right side puts its buttons in a four-row grid whose third row is a spacer. The command
	 * input goes at the bottom. Drag and drop is set up last because it needs both the left table
	 * and the targets list to exist.
	 */
	public void setupGUI(){
		setTitle(SIMPLE_NAME);
		split=new JSplitPane();
		List labels=getServerLabels();
		left=new EntriesPanel(this, "LEFT", 1, 1);
		left.setServerLabels(labels);
		//make the right which has the jlist (dnd)
		right=new JPanel(new BorderLayout(), false);
		JPanel hPanel=new JPanel(new BorderLayout(), false);
		hPanel.add(targetsLabel, BorderLayout.NORTH);
		targetsScroller=new JScrollPane(targetsList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		hPanel.add(targetsScroller, BorderLayout.CENTER);
		right.add(hPanel, BorderLayout.CENTER);
		//buttons on the east side
		JPanel ePanel=new JPanel(new BorderLayout(), false);
		JPanel vPanel=new JPanel(new GridLayout(4, 1), false);
		vPanel.add(add);
		vPanel.add(remove);
		vPanel.add(spacer);
		vPanel.add(clear);
		ePanel.add(vPanel, BorderLayout.NORTH);
		right.add(ePanel, BorderLayout.EAST);
		right.add(hPanel, BorderLayout.CENTER);
		//done making the right panel
		split.setLeftComponent(left);
		split.setRightComponent(right);
		add(split, BorderLayout.CENTER);
		validate();
		split.setDividerLocation(getSize().width/2);
		commandInput=new CommandInput(this);
		this.add(commandInput, BorderLayout.SOUTH);
		commandInput.getTextField().addActionListener(this);
		commandInput.getGoButton().addActionListener(this);
		add.addActionListener(this);
		remove.addActionListener(this);
		clear.addActionListener(this);
	    setDefaultCloseOperation(EXIT_ON_CLOSE);
	    setupDND();
	}
	/**
	 * Any failure to create the server is reported as an instance already running, and localServer
	 * is then left unset.
	 */
	public static void startServer(){
		Properties p=new Properties(ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+"LocalTLSServer.properties");
		try{
			localServer=new LocalTLSServer(p);
		}
		catch (Exception e){
			System.out.println("Server already running...");
		}
	}
	public void storePath(EntriesPanel panel, String path){
		// One leading slash is removed, so "/home/x" is stored as "home/x" under the current root
		// letter's key.
		if (path.startsWith("/")) path=path.substring(1);
		if (panel==left) properties.set(left.getServer()+".l."+left.getRootChar()+".path", path);
	}
	public void storeRoot(EntriesPanel panel, char root){
		// Like storePath and storeServer, this only writes anything for the left panel.
		if (panel==left) properties.set(left.getServer()+".l.root", root);
	}
	public void storeServer(EntriesPanel entriesPanel, String label){
		if (entriesPanel==left) properties.set("l.host", label);
	}
	@Override
	public void windowActivated(WindowEvent event){
		// Brings the progress window forward whenever the main window is activated.
		if (pl!=null) pl.toFront();
	}
}
