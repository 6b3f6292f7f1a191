/*
 * A two-pane file manager: each side is an EntriesPanel bound to a TLSClient for one server, and
 * dragging entries from one pane onto the other copies them. launch starts a local TLS server and
 * fills the shared static clients map with one client per server label. It then builds the frame
 * on the Swing event thread, and the constructor restores each pane's server, root and path from
 * properties or falls back to localhost. drop checks a drag and passes it to doDrop, which checks
 * free space and then copies within one server, moves data between localhost and a remote host
 * with Put or Get, or stages remote-to-remote copies in a local temp directory. Pane settings are
 * saved under keys built from the pane's current server and root character, so a pane's server
 * must be set before its root or path is stored.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.components.CommandInput;
import ca.bralevo.components.JobProgressDialog;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.components.TFrame;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.NameService;
import ca.bralevo.net.TLSClient;

import java.awt.BorderLayout;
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
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class FileTool extends TFrame implements DropTargetListener, ItemListener {
	/**
	 * Set only by launch; it decides whether closing the window exits the process or just disposes
	 * the frame.
	 */
	public static boolean isStandalone=false;
	/**
	 * Project location taken from this class's protection domain; doDrop creates its logs
	 * directory under it.
	 */
	public static ProjectPath pp=new ProjectPath(FileTool.class.getProtectionDomain());
	/**
	 * Stays null when startServer's constructor call throws.
	 */
	static LocalTLSServer localServer;
	public static FileTool instance;
	/**
	 * Created in createAndShowGUI after the frame is shown, so it is null while the constructor
	 * runs.
	 */
	public static ProgressDialog itemProgress;
	public static JobProgressDialog jobProgress;
	/**
	 * Static, yet written through the instance in setProgress; windowActivated brings it to the
	 * front.
	 */
	public static ProgressListener pl;
	Properties properties;
	JSplitPane split;
	EntriesPanel left;
	TLSClient lClient;
	EntriesPanel right;
	TLSClient rClient;
	DropTarget ldt;
	DropTarget rdt;
	/**
	 * Panel the current drag started from. drop and doDrop read it, so setDragSource must run
	 * before any drop.
	 */
	public EntriesPanel dragSrc=null;
	public static CommandInput commandInput;
	/**
	 * Keyed by server label and filled by launch before the frame exists; the constructor's
	 * first-run branch needs the "localhost" entry.
	 */
	public static Map<String,TLSClient> clients=new HashMap<>();
	EntriesPanel lastDst=null;
	/**
	 * Null until the first drop, so doLogAction prints to standard output until then.
	 */
	public static TextFile log=null;

	JMenuBar menu;
	JMenu java;
	JCheckBoxMenuItem showClasses;

	public FileTool() {
		super(ProjectPath.getTecPropsPath()+"FileTool"+ File.separator+"FileTool.properties","FileTool");
		menu=new JMenuBar();
		java=new JMenu("Java");
		showClasses=new JCheckBoxMenuItem("Show Classes");
		
		if(isStandalone) {
			this.setExitOnClose(true);
		}
		
		properties=getProperties();
		System.out.println("FileTool: using properties: "+properties.getPropertiesFilename());
		
		setupGUI();
		
		menu.add(java);
		java.add(showClasses);
		
		// getBoolean gives null when the key is absent, so a first run writes true and checks the
		// box.
		Boolean showSetting=properties.getBoolean("show.classes");
		
		if(showSetting==null) {
			boolean defaultSet=true;
			properties.set("show.classes",defaultSet);
			showClasses.setSelected(true);
		}
		else showClasses.setSelected(showSetting);
		
		// The listener is added after the box is set from properties, so restoring the setting
		// does not run itemStateChanged and refresh.
		showClasses.addItemListener(this);
		
		
		this.setJMenuBar(menu);
		
		// A freshly created properties file points both panels at localhost. This relies on launch
		// having already put a localhost client in clients, and it stores roots only when that
		// client can connect.
		if(properties.wasCreated()) { //Everything is default, so go with localhost
			storeServer(left,"localhost");
			storeServer(right,"localhost");
			
			left.setServer("localhost");
			right.setServer("localhost");
			
			TLSClient client=clients.get("localhost");
			// Boolean.TRUE.equals treats a null answer from canConnect as not connected, and then
			// no roots or paths are stored.
			if(Boolean.TRUE.equals(client.canConnect())) {
				List roots=client.getRoots();
				// The root letter is the first character of the first root string the localhost
				// client returns.
				char root=((String) roots.get(0)).charAt(0);
				
				left.setRootsQuiet();
				storeRoot(left,root);
				right.setRootsQuiet();
				right.setRoot(((String) roots.get(0)).charAt(0));
				storeRoot(right,root);
				
				// An empty stored path stands for the top of the root.
				storePath(left,"");
				storePath(right,"");
			}
			
			// Entries are loaded even when the localhost client could not connect.
			left.getEntries();
			right.getEntries();
		}
		else {
			
			retrieveAndValidateServerSettings();
			left.getEntries();
			right.getEntries();
		}

		left.addListeners();
		right.addListeners();

	}
	
	/**
	 * Handles command lines of the form "left: cmd: X" or "right: cmd: X". The prefix is matched
	 * in lower case, but the command is cut from the original text, so "LEFT: CMD: Dir" sends
	 * "Dir" to the left pane's client. Any other text leaves passClient null and does nothing.
	 */
	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource()==commandInput.getTextField() || evt.getSource()==commandInput.getGoButton()) {
			String text=commandInput.getText();
			String lText=text.toLowerCase();
			TLSClient passClient=null;
			String passCmd="";
			if(lText.startsWith("left: cmd: ")) {
				passCmd=text.substring("left: cmd: ".length());
				passClient=left.getClient();
			}
			else if(lText.startsWith("right: cmd: ")) {
				passCmd=text.substring("right: cmd: ".length());
				passClient=right.getClient();
			}
			if(passClient!=null) {
				// Each output line from the remote command is printed to standard output with its
				// index.
				List lines=passClient.getOutputLines(passCmd);
				System.out.println("Got Lines: "+lines);
				for(int i=0;i<lines.size();i++) {
					System.out.println(i+": "+(String)lines.get(i));
				}
			}
		}
		
	}
	
	public void componentResized(ComponentEvent componentEvent) {
        super.componentResized(componentEvent);
        // Recentres the divider at half the new width on every resize.
        split.setDividerLocation(getSize().width / 2);
    }

	/**
	 * Run on the event thread by launch. Both progress dialogs get the new frame as their
	 * constructor argument, so they are created only after it exists.
	 */
	public static void createAndShowGUI() {
		instance=new FileTool();
		instance.setVisible(true);
		instance.toFront();
		itemProgress=new ProgressDialog(instance);
		jobProgress=new JobProgressDialog(instance);

	}
	
	public void doDrop(DropTargetDropEvent evt,FileEntriesTable dstTable,List<String> names) {

		// Each drop opens a new log file: getNextFileName picks an unused name next to
		// logs/log.txt. TLSClient.log is pointed at the same file.
		File.mkdirs(pp.getProjectPath()+"logs");
		log=new TextFile(File.getNextFileName(pp.getProjectPath()+"logs"+File.separator+"log.txt"),true);
		System.out.println("Using log: "+log.getAbsolutePath());
		
		EntriesPanel src=dragSrc;
		lastDst=dstTable.getEntriesPanel();
		

		TLSClient srcTLSClient=src.getClient();
		TLSClient dstClient=lastDst.getClient();
		// JTable gives -1 for a point below the last row, which is treated as a drop into the
		// pane's current directory.
		int row=dstTable.rowAtPoint(evt.getLocation());
		int col=dstTable.columnAtPoint(evt.getLocation());
		TLSClient.log=log;
		doLogAction("Row: "+row+"Col: "+col);
		doLogAction("EntriesWindow.doDrop: src: "+dragSrc.getSide()+" : dst: "+dstTable.getSide());
		
		boolean isTargetDir=false;
		FileEntry target=null;
		String targetName="";
		String targetPath="";
		if(row>=0) {
			target=dstTable.getBaseTableModel().getEntry(row);
			// Only column 0 of a directory row counts as dropping into that directory; any other
			// cell drops into the current directory.
			if(col==0 && target.isDirectory()) isTargetDir=true;
			if(col==0)targetName=target.getDisplayName();
		}
		
		if(target!=null) doLogAction("Target: "+target.getName());
		doLogAction("DropInDir: "+isTargetDir+ " Names: "+names);
		targetPath=dstTable.getEntriesPanel().getSelectedPath();
		// Dropping onto directory "pics" appends "pics" plus the destination client's separator to
		// the pane's selected path.
		if(isTargetDir)targetPath+=targetName+dstClient.getFileSeparator();
		
		long jobSize=0;
		//Get job size and check space on dst
		List sizes=srcTLSClient.getSizes(names);
		for(int i=0;i<sizes.size();i++) {
			jobSize+=((Long) sizes.get(i)).longValue();
		}
		
		// Free space comes back as a string. A parse failure propagates to drop's catch block.
		long dstFreeSpace=Long.parseLong(dstClient.getUsableSpace(targetPath));
		// Nothing is copied when the space is short, e.g. 500 bytes free against an 800-byte job.
		if(dstFreeSpace<jobSize) {
			Platform.message(this,"Not enough space on destination server.");
			return;
		}
		
		log.add("Job Size: "+jobSize);
		
		if(evt.getDropAction()==TransferHandler.COPY ||
		evt.getDropAction()==TransferHandler.MOVE) { //DnD Copy or Move
			// Both panes are on the same server, so that server's client copies the data without
			// it passing through this machine.
			if(dragSrc.getServer().equals(dstTable.getServer())) { //Copy/move to same server
				String srcDir=dragSrc.getTable().getCurrentPath();
				String dstDir=dstTable.getCurrentPath();
				String sep=srcTLSClient.getFileSeparator();
				
				// Same directory and not onto a subdirectory: duplicates are made beside the
				// originals under the next unused file or directory name from the source client.
				if(srcDir.equals(dstDir) && !isTargetDir) { //copy or move in the same directory
					
					/*
					 * Copy files to the current directory with incrementing names as needed.
					 */
					log.add("Copy into same directory, must increment");
					for(int i=0;i<names.size();i++) {
						File file=new File(names.get(i));
						if(TecData.isDir(file.getAbsolutePath())) {
							// Directory and path arguments are wrapped with StringTool.getWrapped
							// before they go to the client, here and in the branches below.
							String nextDir=StringTool.getWrapped(srcTLSClient.getNextDirectoryName(names.get(i)));
							log.add("FilesTool.copyDirectory: src: "+names.get(i)+" nextDir: "+nextDir);
							srcTLSClient.copyDirectory(names.get(i),nextDir);
						}
						else {
							String nextName=srcTLSClient.getNextFileName(file.getAbsolutePath());
							srcTLSClient.copyFileToFile(names.get(i),nextName);
						}
					}
					refresh();
				}
				else {
					log.add("Copy into different outpath");
					for(int i=0;i<names.size();i++) {
						if(TecData.isDir(names.get(i))) {
							// Each directory is copied as a new directory named targetPath + its
							// last name component + separator; each file goes into targetPath.
							String dirName=targetPath+new File(names.get(i)).getName()+dstClient.getFileSeparator();
							dstClient.copyDirectory(names.get(i),StringTool.getWrapped(dirName));
						
						}
						else {
							dstClient.copyFileToDir(names.get(i),StringTool.getWrapped(targetPath));
						
						}
					}
					refresh();
				}
			}
			else if((dragSrc.getServer().equals("localhost")|dstTable.getServer().equals("localhost")) && (evt.getDropAction()==TransferHandler.COPY || evt.getDropAction()==TransferHandler.MOVE)) { //Multi Server
				if(dragSrc.getServer().equals("localhost")) {
					Platform.message(this,"Put On");
					Put load=new Put(this,log,dstClient,dragSrc.getSelectedPath(),dragSrc.getSelectedPath(),names,jobSize,targetPath);
					load.start();
				}
				else if(dstTable.getServer().equals("localhost")){
					// Get also receives the destination separator so it can build local paths.
					Get getter=new Get(this,log,srcTLSClient,dragSrc.getSelectedPath(),dragSrc.getSelectedPath(),names,jobSize,targetPath,dstClient.getFileSeparator());
					getter.start();
				}
			}
			else if((dragSrc.getServer().equals("localhost")==false) && (dstTable.getServer().equals("localhost")==false)) { //MULTI/ MULTI 
				String loclTmpDir="";
				// An empty result means no local root had jobSize bytes free.
				loclTmpDir=getTempDir(clients.get("localhost"),jobSize);
				if(loclTmpDir.equals("")) {
					System.err.println("DoDrop: error not enough space on local machine.");
					return;
				}
				new File(loclTmpDir).mkdirs();
				
				// The local paths where staged copies will land are computed from each name's last
				// component before Get starts, so the polling thread can find them afterwards.
				List getList=new ArrayList();
				for(int i=0;i<names.size();i++) {
					File f=new File(loclTmpDir+new File(names.get(i)).getName());
					getList.add(f.getAbsolutePath());
					doLogAction("Adding: "+f.getAbsolutePath());
				}
				if(isTargetDir) {
					Platform.message(this,"Remote/Remote Into");
					doLogAction("Getting to: "+loclTmpDir);
					String wrappedLoclTemp=StringTool.getWrapped(loclTmpDir);
					String selected=StringTool.getWrapped(dragSrc.getSelectedPath());
					// In this branch Get is given a null log.
					Get getter=new Get(this,null,srcTLSClient,selected,selected,names,jobSize,wrappedLoclTemp,File.separator);
					// Put needs the staged files, so a separate thread polls once a second until Get
					// is done.
					getter.start();
					// Effectively final copies for use inside the lambda.
					String tmpDir=loclTmpDir;
					String putPath=targetPath;
					long putSize=jobSize;
					new Thread(() -> {
					while(!getter.isDone()) Platform.sleep(1000);
					doLogAction("Done getting...");
					
					doLogAction("Validating TempNames...");
					List getNames=new ArrayList();
					for(int i=0;i<getList.size();i++) {
						File tmpFile=new File(((String) getList.get(i)));
						String sep0="\\";
						// The separator is "/" if the path contains one, and backslash otherwise.
						// Staged directories are wrapped and end in that separator; files are
						// passed as plain absolute paths.
						if(tmpFile.getAbsolutePath().contains("/")) sep0="/";
						if(tmpFile.exists() && tmpFile.isDirectory()) {
							String tmpDirName=tmpFile.getUnwrapped();
							if(!(tmpDirName.endsWith(sep0))) tmpDirName+=sep0;
							getNames.add(StringTool.getWrapped(tmpDirName));
						}
						else getNames.add(tmpFile.getAbsolutePath());
					}
					doLogAction("About to call Put: host: "+dstClient.getHostName()+" root: "+tmpDir+" names: "+getNames+" dst: "+putPath);
					// targetPath already ends with the target directory
					Put putter=new Put(this,log,dstClient,wrappedLoclTemp,StringTool.getWrapped(tmpDir),getNames,putSize,StringTool.getWrapped(putPath));
					putter.start();
					}).start();
					
				}
				else {
					// Same staging as the branch above, except that Get shares this drop's log.
					Platform.message(this,"Remote/Remote");
					
					String dstPath=dragSrc.getSelectedPath();
					String wrappedLoclTemp=StringTool.getWrapped(loclTmpDir);
					String dragPathSelected=StringTool.getWrapped(dragSrc.getSelectedPath());
					Get getter=new Get(this,log,srcTLSClient,dragPathSelected,dstPath,names,jobSize,StringTool.getWrapped(loclTmpDir),File.separator);
					getter.start();
					String tmpDir=loclTmpDir;
					String putPath=targetPath;
					long putSize=jobSize;
					// Waits on a separate thread for Get to finish, then builds the staged names
					// and starts Put.
					new Thread(() -> {
					while(!getter.isDone()) Platform.sleep(1000);
					doLogAction("Done getting...");
					
					doLogAction("Validating TempNames...");
					List getNames=new ArrayList();
					for(int i=0;i<getList.size();i++) {
						File tmpFile=new File(((String) getList.get(i)));
						String sep0="\\";
						if(tmpFile.getAbsolutePath().contains("/")) sep0="/";
						if(tmpFile.exists() && tmpFile.isDirectory()) {
							String tmpDirName=tmpFile.getUnwrapped();
							if(!(tmpDirName.endsWith(sep0))) tmpDirName+=sep0;
							getNames.add(StringTool.getWrapped(tmpDirName));
						}
						else getNames.add(tmpFile.getAbsolutePath());
					}
					doLogAction("About to call Put: host: "+dstClient.getHostName()+" root: "+tmpDir+" names: "+getNames+" dst: "+putPath);
					Put putter=new Put(this,log,dstClient,wrappedLoclTemp,StringTool.getWrapped(tmpDir),getNames,putSize,StringTool.getWrapped(putPath));
					putter.start();
					}).start();
				}
			}
			if(evt.getDropAction()==TransferHandler.MOVE) {
				System.out.println("FilesTool.doDrop: Deleting from src: "+dragSrc.getTable().getHost());
				for(int i=0;i<names.size();i++) {
					System.out.println(i+": "+names.get(i));
				}
			}
			// Put and Get run as threads, so this refresh can show the panes before those
			// transfers finish.
			refresh();
		}
	}
	
	/**
	 * Writes to the current drop log when there is one, and to standard output otherwise.
	 */
	public void doLogAction(String text) {
		if(log!=null)log.add(text);
		else System.out.println(text);
	}
	
	public void dragEnter(DropTargetDragEvent evt) {
	}
	
	public void dragExit(DropTargetEvent evt) {
	}
	
	public void dragOver(DropTargetDragEvent evt) {
	}
	
	public void drop(DropTargetDropEvent evt) {
		boolean ok=true;
		// The component is the table the DropTarget was registered on in setupDND.
		FileEntriesTable dstTable=(FileEntriesTable) evt.getDropTargetContext().getComponent();
		
		try {
			Transferable trfrbl=evt.getTransferable(); //Get the Transferable from the event
			DataFlavor[] flvs=trfrbl.getTransferDataFlavors(); //Get its data flavors
			FileEntriesTable srcTable=dragSrc.getTable();
			for(int i=0;i<flvs.length;i++) {
				//Iterate over data flavors
				if(flvs[i].equals(FileListTransferable.listFlavor)) {
					//Is data flavor a file list
					List names=(List) trfrbl.getTransferData(flvs[i]);
					// Drops are only checked when source and destination share a server and
					// directory; all other file-list drops go through with ok still true.
					if (srcTable.getServer().equals(dstTable.getServer())) {
						boolean sameDir=srcTable.getCurrentPath().equals(dstTable.getCurrentPath());
						
						if(sameDir) { //User wants to do copyNode in same dir
							int dstRow=dstTable.rowAtPoint(evt.getLocation());
							int dstCol=dstTable.columnAtPoint(evt.getLocation());
							FileEntriesTableModel dstTableModel=dstTable.getBaseTableModel();
							
							FileEntry dstEntry;
							// Dropping on empty space in the same directory leads to the
							// incremented-name copy in doDrop.
							if(dstRow==-1) { //User wants to move or copy source to dst server/dir
								ok=true;
							}
							else { // User wants to drop onto a directory?
								dstEntry=dstTableModel.getEntry(dstRow);
								if(dstCol==0 && dstEntry.isDirectory()) {
									// Refused when the target directory's name equals one of the
									// dragged names, such as dropping a folder onto itself.
									ok = !inList(dstEntry.getName(),names);
								}
								else if(evt.getDropAction()==TransferHandler.MOVE) ok=false; //Can't move onto files.
							}
						}
					}
					// The first file-list flavor that passes decides the drop. doDrop runs inside
					// this handler, and dropComplete is signalled once it returns.
					if(ok==true) {
						evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
						doDrop(evt,dstTable,names);
						evt.dropComplete(true);
						return;
					}
				}
			}
			// Reached when no flavor is a file list or the check failed.
			evt.rejectDrop();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dropActionChanged(DropTargetDragEvent evt)  {}
	
	/**
	 * Adds to fileList the absolute paths of regular files directly in root, ordered by Sort.sort,
	 * then recurses into each non-file entry in the same order. This gives a depth-first listing
	 * where each directory's own files come before its subtrees. listFiles gives null for a path
	 * that is not a readable directory, and such a path adds nothing.
	 */
	public void getFileList(List<String> fileList,String root) {
		File dir=new File(root);
		File[] files=dir.listFiles();
		if(files==null) return;
		List srtList=new ArrayList();
		List dirList=new ArrayList();
		for(int i=0;i<files.length;i++) {
			if(files[i].isFile()) srtList.add(files[i].getAbsolutePath());
			else dirList.add(files[i].getAbsolutePath());
		}
		srtList=Sort.sort(srtList);
		dirList=Sort.sort(dirList);
		for(int i=0;i<srtList.size();i++) {
			fileList.add((String) srtList.get(i));
		}
		for(int i=0;i<dirList.size();i++) {
			getFileList(fileList,(String) dirList.get(i));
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
	
	public String getProjectPath() {
		return pp.getProjectPath();
	}
	
	public static Properties getPropertiesFor(String hostName) {
		return new Properties(getPropertiesFilenameForClient(hostName));		
	}
	
	/**
	 * For host "localhost" this gives FilesTool/localhost_client.properties under the shared
	 * properties path; launch passes the NameService tag of each label here.
	 */
	public static String getPropertiesFilenameForClient(String hostName) {
		return ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+hostName+"_client.properties";
	}
	
	public EntriesPanel getRight() {
		return right;
	}
	
	/**
	 * "localhost" always comes first, then one extra label only when this machine's IP address
	 * matches one of two fixed values, then a fixed server name last.
	 */
	public static List<String> getServerLabels(){
		NameService ns=NameService.getInstance();
		List labels=new ArrayList();
		labels.add("localhost");
		String ipAddr=ns.getLocalhostIPAddress();
		if(ipAddr.equals("192.168.1.49")) labels.add("Living Room");
		if(ipAddr.equals("192.168.1.139")) labels.add("Office");
		labels.add("server.example");
		return labels;
	}
	
	/**
	 * Any panel whose server, root and path all match the left pane's reports "l", so when both
	 * panes show the same location the right pane also gets "l".
	 */
	public String getSide(EntriesPanel ep) {
		if(ep.getServer().equals(left.getServer()) && ep.getRoot().equals(left.getRoot()) && ep.getPath().equals(left.getPath())) {
			return "l";
		}
		return "r";
	}
	
	/**
	 * The key is server.side.rootChar.path, e.g. "localhost.l.C.path" for the left pane on root C.
	 * A missing value is stored and returned as "".
	 */
	public String getStoredPath(EntriesPanel panel) {
		
		String path=null;
		if(panel==left) path=properties.get(left.getServer()+".l."+left.getRootChar()+".path");
		else path=properties.get(right.getServer()+".r."+right.getRootChar()+".path");
		
		if(path==null) {
			System.out.println("StoredPath == null: "+(panel==left?"left":"right"));
			path="";
			storePath(panel,path);
		}
		return path;
	}
	
	/**
	 * Reads server.side.root. If it is missing, setRootsQuiet loads the pane's roots, and the
	 * pane's current root letter is stored and returned.
	 */
	public char getStoredRoot(EntriesPanel panel) {
		String root=null;
		if(panel==left) root=properties.get(left.getServer()+".l.root");
		else root=properties.get(right.getServer()+".r.root");
		if(root==null) {
			if(panel==left) {
				left.setRootsQuiet();
				root=left.getRoot();
			}
			else {
				right.setRootsQuiet();
				root=right.getRoot();
			}
			storeRoot(panel,root.charAt(0));
		}	
		return root.charAt(0);
	}
	
	/**
	 * Reads l.host or r.host; "localhost" is the default and is not written back.
	 */
	public String getStoredServer(EntriesPanel panel) {
		String server=null;
		if(panel==left) server=properties.get("l.host");
		else server=properties.get("r.host");
		if(server==null) server="localhost";
		return server;
	}
	
	/**
	 * Picks the first root, in the client's order, whose usable space is at least jobSize. With a
	 * 1000-byte job, roots of 500 and 2000 bytes free give the second root + "temp" + separator.
	 * It returns "" when no root fits.
	 */
	public String getTempDir(TLSClient remoteServiceClient,long jobSize) {
		String dir="";
		
		List roots=remoteServiceClient.getRoots();
		long targetFreeSpace=0;
		for(int i=0;dir.equals("") && i<roots.size();i++) {
			String rt=StringTool.getUnwrapped((String) roots.get(i));
			targetFreeSpace=Long.parseLong(remoteServiceClient.getUsableSpace((String) roots.get(i)));
			if(targetFreeSpace>=jobSize) {
				dir=rt+"temp"+remoteServiceClient.getFileSeparator();
			}
		}
		return dir;
	}
	
	public TLSClient getTLSClient(String hostName) {
		return clients.get(hostName);
	}

	/**
	 * Exact string equality, checked in list order.
	 */
	public boolean inList(String what,List<String> list) {
		for(int i=0;i<list.size();i++) {
			if (list.get(i).equals(what)) return true;
		}
		return false;
	}

	public boolean isShowClasses() {
		return showClasses.isSelected();
	}
	
	/**
	 * Only the show-classes box triggers a refresh, but its current state is saved for every item
	 * event received.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if(evt.getSource()==showClasses) {
			refresh();
		}
		properties.set("show.classes",showClasses.isSelected());
	} 
	
	/**
	 * The order matters: the local server starts before any client is made, and clients is filled
	 * before the frame is queued, because the constructor reads it.
	 */
	public static void launch() {
		isStandalone=true;
		NameService ns=NameService.instance;
		startServer();
		
		
		if(ns.getProperties().wasCreated()) {
			
		}
		
		List labels=getServerLabels();
		
		String label;
		for(int i=0;i<labels.size();i++) {
			label=ns.getPropertiesTag((String)labels.get(i));
			clients.put((String) labels.get(i),new TLSClient(getPropertiesFor(label)));
		}

		//Schedule a job for the event-dispatching thread:
		//creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
			});
	}
	
	/**
	 * True only when both panes show the same server, root and path.
	 */
	public boolean leftEqualsRight() {
		return left.getServer().equals(right.getServer()) && left.getRoot().equals(right.getRoot()) && left.getPath().equals(right.getPath());
	}
	
	public static void main(String[] args) {
		launch();
	}
	
	public void refresh() {
		left.getEntries();
		right.getEntries();
	}

	/**
	 * Runs the same steps for each pane: set the stored server, load its roots, and apply the
	 * stored root. If that root is no longer offered, the pane's current root is saved and the
	 * stored path is cleared. Otherwise the stored path is applied and cleared in properties when
	 * the server says the selected path does not exist.
	 */
	public void retrieveAndValidateServerSettings() {
		String server=getStoredServer(left);
		left.setServer(server);
		lClient=left.getTLSClient();
		left.setRootsQuiet();
		char root=getStoredRoot(left);
		left.setRoot(root);
		if(!left.hasRoot(root)) {
			storeRoot(left,left.getRootChar());
			storePath(left,"");
		}
		else {
			left.setPath(getStoredPath(left));
			if(!lClient.exists(left.getSelectedPath())) storePath(left,"");
		}
		
		server=getStoredServer(right);
		right.setServer(server);
		rClient=right.getTLSClient();
		right.setRootsQuiet();
		root=getStoredRoot(right);
		right.setRoot(root);
		if(!right.hasRoot(root)) {
			storeRoot(right,right.getRootChar());
			storePath(right,"");
		}
		else {
			right.setPath(getStoredPath(right));
			if(!rClient.exists(right.getSelectedPath())) storePath(right,"");
		}
	}
	
	public void setDragSource(EntriesPanel panel) {
		dragSrc=panel;
	}

	public void setProgress(ProgressListener pl) {
		this.pl=pl;
	}
	
	/**
	 * Each table gets a transfer handler so drags can start from it, and a DropTarget with this
	 * frame as listener so drops arrive in drop().
	 */
	public void setupDND() {
		FileEntriesTable lTable=left.getTable();
		FileEntriesTable rTable=right.getTable();
		lTable.setDragEnabled(true);
		rTable.setDragEnabled(true);
		lTable.setTransferHandler(new FileListTransferHandler(lTable));
		rTable.setTransferHandler(new FileListTransferHandler(rTable));
		lTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
		rTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
		ldt=new DropTarget(lTable,this);
		rdt=new DropTarget(rTable,this);
	}

	public void setupGUI() {
		this.setTitle("FileTool");
		split=new JSplitPane();
		List serverLabels=getServerLabels();
		left=new EntriesPanel(this,"LEFT",1,1);
		left.setServerLabels(serverLabels);
		right=new EntriesPanel(this,"RIGHT",1,1);
		right.setServerLabels(serverLabels);
		split.setLeftComponent(left);
		split.setRightComponent(right);
		this.add(split,BorderLayout.CENTER);
		this.validate();
		// Set here before the frame may have a real size; componentResized recentres the divider
		// later.
		split.setDividerLocation(getSize().width/2);
		
		commandInput=new CommandInput(this);
		this.add(commandInput,BorderLayout.SOUTH);
		commandInput.getTextField().addActionListener(this);
		commandInput.getGoButton().addActionListener(this);
		
		this.setDefaultCloseOperation(isStandalone ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
		this.setupDND();
	}
	
	/**
	 * Any exception from the server constructor is taken to mean another server is already
	 * running, and localServer stays null.
	 */
	public static void startServer() {
		String path=ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+"LocalTLSServer.properties";
		Properties props=new Properties(path);
		
		
		try {
			localServer=new LocalTLSServer(props);
		}
		catch(Exception exc) {
			System.out.println("Server already running...");
		}
	}
	/**
	 * A leading "/" is stripped before saving, so "/home/x" is stored as "home/x", under the
	 * pane's current server and root letter.
	 */
	public void storePath(EntriesPanel panel,String path) {
		if(path.startsWith("/")) path=path.substring(1);
		if(panel==left) {
			properties.set(left.getServer()+".l."+left.getRootChar()+".path",path);
		}
		else properties.set(right.getServer()+".r."+right.getRootChar()+".path",path);
	}
	
	/**
	 * Saved under the pane's current server, e.g. "localhost.r.root" for the right pane.
	 */
	public void storeRoot(EntriesPanel panel,char root) {
		if(panel==left) properties.set(left.getServer()+".l.root",root);
		else properties.set(right.getServer()+".r.root",root);
	}
	
	public void storeServer(EntriesPanel panel,String host) {
		if(panel==left) properties.set("l.host",host);
		else properties.set("r.host",host);
	}
	
	/**
	 * Passes the entry to both panes; each pane's updateEntry handles it for that pane.
	 */
	public void updateEntries(FileEntry entry) {
		left.updateEntry(entry);
		right.updateEntry(entry);
	}
	
	public void windowActivated(WindowEvent evt) {
		if(pl!=null) pl.toFront();
	}

}
