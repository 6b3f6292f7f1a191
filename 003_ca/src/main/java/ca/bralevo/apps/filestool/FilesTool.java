/*
 * A two-pane file manager window: each side is an EntriesPanel bound to a server label, and its
 * TLSClient comes from the shared static clients map that launch fills. launch starts the local
 * TLS server, creates one client per server label, records the project path and then builds the
 * frame on the event thread. The constructor either seeds the properties with localhost settings
 * on first run or restores and checks the stored server, root and path for each side. Drops
 * between the tables pass through drop, which filters same-folder cases, and then doDrop, which
 * checks destination space and picks a copy routine by which sides are local.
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
import ca.bralevo.net.NameService;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.TLSClient;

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
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FilesTool extends TFrame implements DropTargetListener, JobProgressListener, ProgressListener
{
	/**
	 * Set to true by launch before the frame is built; the constructor and setupGUI read it to
	 * decide whether closing the window ends the JVM.
	 */
	public static boolean isStandalone                           = false;
	public static ProjectPath pp;
	static LocalTLSServer localServer;
	/**
	 * Assigned by createAndShowGUI, so it is null until the event thread has built the frame.
	 */
	public static FilesTool instance;
	/**
	 * Two progress views: the group dialog is used when batchJob is true, the single bar
	 * otherwise.
	 */
	GroupCopyProgressDialog gcpDialog;
	int jobPercent, taskPercent, itemPercent;
	ProgressBarDialog progressDialog;
	Properties properties;
	JSplitPane split;
	EntriesPanel left;
	TLSClient lClient;
	EntriesPanel right;
	TLSClient rClient;
	DropTarget ldt;
	DropTarget rdt;
	/**
	 * The panel a drag started from, set through setDragSource; drop and doDrop read it as the
	 * source, so it must be set before any drop arrives.
	 */
	public EntriesPanel dragSrc = null;
	public CommandInput commandInput;
	/**
	 * Keyed by the server labels from getServerLabels, filled once by launch and shared by every
	 * window.
	 */
	public static Map<String, TLSClient> clients = new HashMap<String, TLSClient>();
	/**
	 * True when a drop carries more than one entry; doDrop sets it before dispatching, and
	 * setProgressVisible and the end of doDrop use it to pick a dialog.
	 */
	boolean batchJob;


	public FilesTool()
	{
		super(ProjectPath.getTecPropsPath() + "FilesTool" + File.separator + "FilesTool.properties", "FilesTool");
		setTitle("FilesTool");
		gcpDialog = new GroupCopyProgressDialog(this);
		progressDialog = new ProgressBarDialog(this);
		if (isStandalone) setExitOnClose(true);
		properties = getProperties();
		System.out.println("FilesTool: using properties: "+properties.getPropertiesFilename());
		commandInput = new CommandInput(this);
		// The panels are created here, so this must run before either branch below touches left or
		// right.
		setupGUI();
		//FIRST RUN: the properties file was just created
		if (properties.wasCreated())
		{
			//Populate the initial localhost entries for left and right.
			storeServer(left, "localhost"); //We always want this one for left.
			storeServer(right, "localhost");//We always want this one for right
			left.setServer("localhost");
			right.setServer("localhost");
			// Relies on launch having put a "localhost" client in the map before the frame was
			// created.
			TLSClient tlsClient = clients.get("localhost");
			// Polls every 500 ms until the local server accepts a connection; the constructor
			// blocks until then.
			while(!tlsClient.canConnect())
			{
				Platform.sleep(500);
			}
			List<String> roots = tlsClient.getRoots();
			// The root letter is the first character of the first root the server reports.
			char c = roots.get(0).charAt(0);
			left.setRootsQuiet(); //When there are no props, we need to grab them here.
			storeRoot(left, c); //We use localhost for left.
			right.setRootsQuiet();
			c = roots.get(0).charAt(0);
			right.setRoot( roots.get(0).charAt(0));
			storeRoot(right, c); //We use localhost for right too.
			// Both sides start with an empty stored path for their root.
			storePath(left, "");
			storePath(right, "");
			left.getEntries();
			right.getEntries();
		}
		else
		{
			//The properties file exists, so restore the stored settings.
			retrieveAndValidateServerSettings();
			left.getEntries();
			right.getEntries();
		}
		// Listeners are added only once both sides have a server, root and path.
		left.addListeners();
		right.addListeners();
	}

	/**
	 * Run on the event thread through the invokeLater in launch.
	 */
	public static void createAndShowGUI()
	{
		instance = new FilesTool();
		instance.setVisible(true);
	}

	/**
	 * Handles an accepted drop onto fTable, using dragSrc as the source. A drop on column 0 of a
	 * directory row targets that directory, and toPath becomes the table path, the entry name and
	 * the separator: "/data/" with entry "docs" and separator "/" gives "/data/docs/". The
	 * required space is checked first and the drop is abandoned when it reports -1. Then one copy
	 * routine is chosen: same server and same folder copies locally, two non-localhost sides copy
	 * remote to remote, otherwise the routine depends on which side is localhost.
	 */
	public void doDrop(DropTargetDropEvent dtde, FileEntriesTable fTable, List<String> files)
	{
		FileEntriesTable sTable;
		FileEntry fentry;
		int row = fTable.rowAtPoint(dtde.getLocation());
		int col = fTable.columnAtPoint(dtde.getLocation());
		sTable = dragSrc.getTable();
		String sid = dragSrc.getSide();
		String tid = fTable.getSide ();
		System.out.println("EntriesWindow.doDrop: src: "+sid+" : dst: "+tid);
		boolean intoDir = false;
		fentry = fTable.getBaseTableModel().getEntry(row);
		if ((col == 0) && (fentry.isDirectory()))
		{
			intoDir = true;
		}
		// Must be set before getRequiredSpace and the copy routines, which call
		// setProgressVisible.
		batchJob = (files.size() > 1);
		String toPath = fTable.getCurrentPath()+fentry.getDisplayName()+fTable.getFileSeparator();
		long spaceReq = getRequiredSpace(sTable, files, fTable).longValue();
		if (spaceReq == -1)
		{
			Platform.message(this, "Not enough space on destination server.");
			return;
		}
		// Same server alone is not enough for the local branch; the two tables must also show the
		// same folder.
		if ((dragSrc.getServer().equals(fTable.getServer()))
				&& (dragSrc.getTable().getCurrentPath().equals(fTable.getCurrentPath())))
		{
			//DROPPING ON SAME SIDE
			if (intoDir)
			{
				//Drop into a Directory on the same side.
				Platform.message(this, "Local Drop Into");
				localDropInto(sTable, fTable, files, toPath);
			}
			else
			{
				//Copy in place, using a numbered suffix for the new copy name.
				Platform.message(this, "Local Copy In Place");
				localCopyInPlace(dragSrc, fTable, files);
			}
		}
		else
		{
			if (!dragSrc.getServer().equals("localhost") && !fTable.getServer().equals("localhost"))
			{
				//COPYING REMOTE TO REMOTE
				if (intoDir)
				{
					Platform.message(this, "Remote/Remote Into");
					remoteToRemote_IntoDir(sTable, fTable, files, toPath);
				}
				else
				{
					Platform.message(this, "Remote/Remote");
					remoteToRemote(sTable, fTable, files);
				}
			}
			else if ((dragSrc.getServer().equals("localhost") | fTable.getServer().equals("localhost")))
			{
				//COPYING BETWEEN LOCAL AND REMOTE
				if (dragSrc.getServer().equals("localhost"))
				{
					if (intoDir)
					{
						Platform.message(this, "Put On: Into");
						putOn_IntoDir(sTable, fTable, files, toPath);
					}
					else
					{
						//COPYING FROM SOURCE_LOCAL to TO_REMOTE
						Platform.message(this, "Put On");
						putOn(sTable, fTable, files);
					}
				}
				else if (fTable.getServer().equals("localhost"))
				{
					if (intoDir)
					{
						Platform.message(this, "Get From: Into");
						getFrom_IntoDir(sTable, fTable, files, toPath);
					}
					else
					{
						//COPYING Remote To Local
						Platform.message(this, "Get From");
						getFrom(sTable, fTable, files);
					}
				}
			}
		}
		if (dtde.getDropAction() == DnDConstants.ACTION_MOVE)
		{
			System.out.println("Deleting from src: "+sTable.getHost());
			for (int j=0; j < files.size(); j++)
			{
				System.out.println(j+": "+files.get(j));
			}
		}
		// After a short pause, hides whichever dialog setProgressVisible showed, chosen by the
		// same batchJob value.
		Platform.sleep(500);
		if (batchJob)
			gcpDialog.setVisible(false);
		else
			progressDialog.setVisible(false);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
	}

	/**
	 * Accepts only the file-list flavor. Between two tables on the same server showing the same
	 * folder, two drops are refused: a drop on a directory row whose name is among the dragged
	 * entries, and a move onto any other spot. Any other drop is accepted as copy-or-move and
	 * handed to doDrop. If no flavor matches or the drop is refused, rejectDrop is called; an
	 * exception completes the drop as failed and shows its message.
	 */
	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		// Starts true and is changed only in the same-server, same-folder case below.
		boolean doit = true;
		FileEntriesTable dropTable = (FileEntriesTable)dtde.getDropTargetContext().getComponent();
	    try
	    {
			Transferable transferable = dtde.getTransferable();
			DataFlavor[] flavors = transferable.getTransferDataFlavors();
			FileEntriesTable dragTable = dragSrc.getTable();
			FileEntry fentry;
			for (int i = 0; i < flavors.length; i++)
			{
				if (flavors[i].equals(FileListTransferable.listFlavor))
				{
					@SuppressWarnings("unchecked")
					List<String> files = (List)transferable.getTransferData(flavors[i]);
					if (dragTable.getServer().equals(dropTable.getServer()))
					{
						if (dragTable.getCurrentPath().equals(dropTable.getCurrentPath()))
						{
							int row = dropTable.rowAtPoint(dtde.getLocation());
							int col = dropTable.columnAtPoint(dtde.getLocation());
							fentry = dropTable.getBaseTableModel().getEntry(row);
							if ((col == 0) && (fentry.isDirectory()))
							{
								//Drop into a Directory on the same side, unless that directory is being dragged.
								if (inList(fentry.getName(), files))
								{
									doit = false;
								}
								else
								{
									//Perform drag from table to folder on the same table.
									doit = true;
								}
							}
							else
							{
								if (dtde.getDropAction() == DnDConstants.ACTION_MOVE)
								{
									doit = false;
								}
							}
						}
					}
					if (doit)
					{
						dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
						doDrop(dtde, dropTable, files); //dropTable is target for the drop.
						dtde.dropComplete(true);
						return;
					}
				}
			}
			dtde.rejectDrop();
		} catch (Exception e)
		{
			e.printStackTrace();
			dtde.dropComplete(false);
			Platform.message(this, "Drop failed: "+e.getMessage());
	    }
	}

	/**
	 * True only when both panels show the same server, the same root and the same path.
	 */
	public boolean leftEqualsRight()
	{
		return ((left.getServer().equals(right.getServer())) && (left.getRoot().equals(right.getRoot())) && (left.getPath().equals(right.getPath())));
	}

	/**
	 * Copies each dragged entry next to itself on the panel's own server under a free numbered
	 * name. The first loop sums the reported sizes, skipping entries the server answers with
	 * "FILE_NOT_FOUND". Each target name is the current path, the source name, "_" and a counter
	 * starting at 1, plus "." and the extension when there is one.
	 */
	public void localCopyInPlace(EntriesPanel entriesPanel, FileEntriesTable table, List<String> files)
	{
		setProgressVisible();
		System.out.println("localCopyInPlace: "+table.getCurrentPath());
		long fileSizes = 0;
		String outFilename;
		String temp;
		String fsize;
		File file = null;
		String op = table.getCurrentPath();
		int flag = 1;
		long l1;
		if (batchJob) gcpDialog.setJob("Computing required space...");
		TLSClient client = entriesPanel.getTLSClient();
		String cp = "";
		for (int i=0; i < files.size(); i++) {
			fsize = client.getFileSize(files.get(i));
			if ((!fsize.equals("FILE_NOT_FOUND")))
			{
				l1 = Long.parseLong(fsize);
				fileSizes += l1;
			}
		}
		if (batchJob) gcpDialog.setJob("Copying files and directories...");
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
			file = new File(files.get(i));
			temp = file.getName();
			cp = file.getExtension();
			//Loop until the name does not exist.
			flag = 1;
			outFilename = op+temp+"_"+(flag);
			if (!cp.equals(""))
			{
				outFilename += "."+cp;
			}
			// The check is against the panel's server. If _1 and _2 exist, the name with _3 is
			// used.
			while(client.exists(outFilename))
			{
				//Try again by incrementing flag.
				flag++;
				outFilename = op+temp+"_"+(flag);
				if (!cp.equals(""))
				{
					outFilename += "."+cp;
				}
			}
			// A directory is a listed name that ends with a separator; both are copied on the panel's
			// server.
			if (TecData.isDir(files.get(i))) client.mkdirs(outFilename);
			System.out.println("Target OutPath: "+outFilename);
			if ((TecData.isDir(files.get(i))))
			{
				if (batchJob) gcpDialog.setTask("Copying directory: "+temp);
				// A directory goes through PUT_DIRECTORY and a file through COPY_FILE; both paths
				// are wrapped with StringTool.getWrapped so that each one arrives as a single
				// argument.
				client.process(ServerOps.PUT_DIRECTORY+" "+StringTool.getWrapped(files.get(i))+" "+StringTool.getWrapped(outFilename));
			}
			else
			{
				if (batchJob) gcpDialog.setTask("Copying file: "+temp);
				client.process(ServerOps.COPY_FILE+" "+StringTool.getWrapped(files.get(i))+" "+StringTool.getWrapped(outFilename));
			}
		}
	}

	public void localDropInto(FileEntriesTable sTable, FileEntriesTable fTable, List<String> files, String toPath)
	{
		setProgressVisible();
		System.out.println("localDropInto: to: "+toPath);
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
		}
		String op = sTable.getCurrentPath();
		TLSClient client = clients.get(sTable.getServer());
	}

	public void getFrom(FileEntriesTable sTable, FileEntriesTable fTable, List<String> files)
	{
		setProgressVisible();
		System.out.println("getFrom: "+sTable.getHost()+" to: "+fTable.getCurrentPath());
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
		}
		TLSClient client = clients.get(sTable.getServer());
		
	}

	public void getFrom_IntoDir(FileEntriesTable sTable, FileEntriesTable fTable, List<String> files, String toPath)
	{
		setProgressVisible();
		System.out.println("getFrom: "+sTable.getHost()+" to: "+toPath);
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
		}
		TLSClient client = clients.get(sTable.getServer());		
	}

	public void putOn(FileEntriesTable sTable, FileEntriesTable fTable, List<String> files)
	{
		setProgressVisible();
		System.out.println("putOn: "+sTable.getHost()+" to: "+fTable.getCurrentPath());
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
		}
		TLSClient client = clients.get(NameService.getInstance().getByName(fTable.getServer()));
	}

	public void putOn_IntoDir(FileEntriesTable sTable, FileEntriesTable fTable, List<String> files, String toPath)
	{
		setProgressVisible();
		System.out.println("putOn: "+sTable.getHost()+" to: "+toPath);
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
		}
		TLSClient client = clients.get(NameService.getInstance().getByName(fTable.getServer()));
		
	}

	public void remoteToRemote(FileEntriesTable sTable, FileEntriesTable fTable, List<String> files)
	{
		setProgressVisible();
		System.out.println("remoteToRemote: ");
		System.out.println("src: "+sTable.getHost()+" : "+sTable.getCurrentPath());
		System.out.println("dst: "+fTable.getHost()+" : "+fTable.getCurrentPath());
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
		}
		String temp = "C:\\temp\\";
		java.io.File destDir = new File(temp);
		TLSClient client1 = clients.get(NameService.getInstance().getByName(sTable.getServer()));
		TLSClient client2 = clients.get(NameService.getInstance().getByName(fTable.getServer()));
	}

	public void remoteToRemote_IntoDir(FileEntriesTable sTable, FileEntriesTable fTable, List<String> files, String toPath)
	{
		setProgressVisible();
		System.out.println("remoteToRemote: ");
		System.out.println("src: "+sTable.getHost()+" : "+sTable.getCurrentPath());
		System.out.println("dst: "+fTable.getHost()+" : "+toPath);
		for (int i=0; i < files.size(); i++)
		{
			System.out.println(i+": "+files.get(i));
		}
		String temp = "C:\\temp\\";
		java.io.File destDir = new File(temp);
		TLSClient client1 = clients.get(NameService.getInstance().getByName(sTable.getServer()));
		TLSClient client2 = clients.get(NameService.getInstance().getByName(fTable.getServer()));
	}

	/**
	 * Looks up by server label, the key that launch uses.
	 */
	public TLSClient getTLSClient(String serverName)
	{
		return clients.get(serverName);
	}

	public String getProjectPath()
	{
		return pp.getProjectPath();
	}

	public static Properties getPropertiesFor(String clientName)
	{
		Properties properties;
		properties = new Properties(getPropertiesFilenameForClient(clientName));
		return properties;
	}

	/**
	 * Files sit in the FilesTool folder under the tec props path, named by server plus
	 * "_client.properties".
	 */
	public static String getPropertiesFilenameForClient(String serverName)
	{
		String filesToolDir = ProjectPath.getTecPropsPath() + "FilesTool" + File.separator;
		return filesToolDir+serverName+"_client.properties";
	}

	/**
	 * "localhost" is always first and the fixed remote label is always last; one extra label is
	 * added between them when the local address matches one of two fixed values.
	 */
	public static List<String> getServerLabels()
	{
		NameService ns = NameService.getInstance();
		List<String> labels = new ArrayList<String>();
		labels.add("localhost");
		String lhostIP = ns.getLocalhostIPAddress();
		if (lhostIP.equals("192.168.1.49"))
		{
			labels.add("Living Room");
		}
		if (lhostIP.equals("192.168.1.139"))
		{
			labels.add("Office");
		}
		labels.add("remote.example");
		return labels;
	}

	/**
	 * The key combines the panel's current server, side letter and root letter: left on
	 * "localhost" with root 'C' reads "localhost.l.C.path". A missing key is stored as "" and ""
	 * is returned.
	 */
	public String getStoredPath(EntriesPanel entriesPanel)
	{ //Get stored path from properties file for entriesPanel server, under <server>.<side>.<root>.path
		String s = "-999";
		if (entriesPanel == left)
		{
			s = properties.get(left.getServer()+".l."+left.getRootChar()+".path");
		}
		else
		{
			s = properties.get(right.getServer()+".r."+right.getRootChar()+".path");
		}
		if (s == null)
		{
			s = "";
			storePath(entriesPanel, s);
		}
		return s;
	}

	/**
	 * Reads "<server>.l.root" or "<server>.r.root". When it is missing, the panel's roots are
	 * loaded and its current root is used and stored; only the first character of the value is
	 * returned.
	 */
	public char getStoredRoot(EntriesPanel entriesPanel)
	{
		String s = "-999";
		if (entriesPanel == left)
		{
			s = properties.get(left.getServer()+".l.root");
		}
		else
		{
			s = properties.get(right.getServer()+".r.root");
		}
		if (s == null)
		{
			//No stored root: use the panel's current root and store it.
			if (entriesPanel == left)
			{
				left.setRootsQuiet();
				s = left.getRoot();
			}
			else
			{
				right.setRootsQuiet();
				s = right.getRoot();
			}
			storeRoot(entriesPanel, s.charAt(0));
		}
		return s.charAt(0);
	}

	/**
	 * Falls back to "localhost" when "l.host" or "r.host" is missing, without storing the
	 * fallback.
	 */
	public String getStoredServer(EntriesPanel entriesPanel)
	{ //Get stored server from properties file for entriesPanel
		String s = "-999";
		if (entriesPanel == left)
		{
			s = properties.get("l.host");
		}
		else
		{
			s = properties.get("r.host");
		}
		if (s == null)
		{
			s = "localhost";
		}
		return s;
	}

	/**
	 * Lists every file under path depth first: the files of path come first, then those of each
	 * subdirectory in turn. Directories themselves are not listed, so an empty directory adds
	 * nothing.
	 */
	public List<String> getFileNames(TLSClient client, String path)
	{
		List<String> subDirs = client.getDirs(path);
		List<String> dirFiles = client.getFiles(path);
		List<String> files = new ArrayList<String>();
		int i;
		for (i=0; i < dirFiles.size(); i++)
		{
			files.add(dirFiles.get(i));
		}
		for (i=0; i < subDirs.size(); i++)
		{
			List<String> subDirFiles = getFileNames(client, subDirs.get(i));
			for (int j=0; j < subDirFiles.size(); j++)
				files.add(subDirFiles.get(j));
		}
		return files;
	}

	public List<String> getFileNames(TLSClient client, List<String> files)
	{ //Directories (ending in a separator) are expanded recursively.
		List<String> retval = new ArrayList<String>();
		for (int i=0; i < files.size(); i++)
		{
			String s = StringTool.getUnwrapped(files.get(i));
			// Either separator marks a directory, whatever the server's own separator is.
			if ((s.endsWith("/")) | (s.endsWith("\\")))
			{
				List<String> fnames = getFileNames(client, files.get(i));
				for (int j=0; j < fnames.size(); j++)
				{
					retval.add(fnames.get(j));
				}
			}
			else
			{
				retval.add(s);
			}
		}
		return retval;
	}

	/**
	 * Totals the sizes of every file the source would send, counting files inside dragged
	 * directories and skipping names the source reports as not found. The progress bar moves by
	 * 100 / count per file: four files show 0, 25, 50 and 75, then 100. An empty list gives an
	 * infinite step but the loop never runs, so the total is 0. Returns -1 when the destination
	 * cannot report usable space for its current path or reports less than the total.
	 */
	private Long getRequiredSpace(FileEntriesTable srcTable, List<String> files, FileEntriesTable dstTable)
	{
		TLSClient sc = clients.get(srcTable.getHost());
		TLSClient dc = clients.get(dstTable.getHost());
		long totalSize = 0;
		progressDialog.setTitle("Computing required space...");
		progressDialog.setVisible(true);
		long l1;
		List<String> fileNames = getFileNames(sc, files);
		String s, fsize;
		double percentPerFile = 100.0/fileNames.size();
		for (int i=0; i < fileNames.size(); i++)
		{
			s = fileNames.get(i);
			fsize = sc.getFileSize(s);
			if (!fsize.equals("FILE_NOT_FOUND"))
			{
				l1 = Long.parseLong(fsize);
				totalSize += l1;
			}
			else
			{
				System.err.println("getSpaceRequired: file not found: "+fileNames.get(i));
			}
			progressDialog.setPercent((int)(percentPerFile * i));
		}
		String freeSpace = dc.getUsableSpace(dstTable.getCurrentPath());
		progressDialog.setPercent(100);
		if (freeSpace.equals("FILE_NOT_FOUND"))
		{
			return -1L;
		}
		else
		{
			if (Long.parseLong(freeSpace) < totalSize)
			{
				return -1L;
			}
		}
		return totalSize;
	}

	/**
	 * Exact, case-sensitive string comparison; drop uses it to match a directory entry's name
	 * against the dragged entries.
	 */
	public boolean inList(String s, List<String> list)
	{
		for (int i=0; i < list.size(); i++)
		{
			if (list.get(i).equals(s))
				return true;
		}
		return false;
	}

	/**
	 * Order matters: the local server is started, then one client is created per server label from
	 * its own properties file, then the project path is recorded, and only then is the GUI built,
	 * because the constructor reads clients.
	 */
	public static void launch()
	{
		NameService ns;
		isStandalone = true;
		ns = NameService.instance;
		startServer();
		if (ns.getProperties().wasCreated())
		{
		}
		List<String> labels = getServerLabels();
		for (int i=0; i < labels.size(); i++)
		{
			// The NameService tag, not the label, names the client's properties file.
			String clientName = ns.getPropertiesTag(labels.get(i));
			clients.put(labels.get(i), new TLSClient(getPropertiesFor(clientName)));
		}
		pp = new ProjectPath(FilesTool.class.getProtectionDomain());
		//Create and show the GUI on the event dispatch thread.
		SwingUtilities.invokeLater(() -> createAndShowGUI());
	}

	public static void main(String[] args)
	{
		launch();
	}

	/**
	 * Job, task and item percentages all go to the group dialog.
	 */
	@Override
	public void progressUpdatedJob(JobProgressEvent jobProgressEvent)
	{
		gcpDialog.setJobPercent(jobProgressEvent.getJobPercent());
	}

	@Override
	public void progressUpdatedTask(JobProgressEvent jobProgressEvent)
	{
		gcpDialog.setTaskPercent(jobProgressEvent.getTaskPercent());
	}

	@Override
	public void progressUpdatedItem(JobProgressEvent jobProgressEvent)
	{
		gcpDialog.setItemPercent(jobProgressEvent.getItemPercent());
	}

	/**
	 * The single-file bar shows the percentage in its title, for example "Copying: 40%".
	 */
	@Override
	public void progressUpdated(ProgressEvent pe)
	{
		progressDialog.setTitle("Copying: "+pe.getPercent()+"%");
	}

	/**
	 * Restores each side in the same order: server, then its client, then its roots, then the
	 * stored root. Roots are loaded before getStoredRoot because its fallback reads the panel's
	 * current root. When the panel has the stored root, the stored path is applied and its stored
	 * value is reset to "" if the server says the selected path does not exist. When the panel
	 * lacks that root, its current root and an empty path are stored instead.
	 */
	public void retrieveAndValidateServerSettings()
	{
		String s = getStoredServer(left);
		left.setServer(s);
		lClient = left.getTLSClient();
		char selectedRoot;
		left.setRootsQuiet();
		selectedRoot = getStoredRoot(left);
		left.setRoot(selectedRoot);
		if (left.hasRoot(selectedRoot))
		{
			left.setPath(getStoredPath(left));
			if (!lClient.exists(left.getSelectedPath()))
			{
				storePath(left, "");
			}
		}
		else
		{
			storeRoot(left, left.getRootChar());
			storePath(left, "");
		}
		s = getStoredServer(right);
		right.setServer(s);
		rClient = right.getTLSClient();
		right.setRootsQuiet();
		selectedRoot = getStoredRoot(right);
		right.setRoot(selectedRoot);
		if (right.hasRoot(selectedRoot))
		{
			right.setPath(getStoredPath(right));
			if (!rClient.exists(right.getSelectedPath()))
			{
				storePath(right, "");
			}
		}
		else
		{
			storeRoot(right, right.getRootChar());
			storePath(right, "");
		}
	}

	public void setDragSource(EntriesPanel entriesPanel)
	{
		dragSrc = entriesPanel;
	}

	/**
	 * Shows and raises the group dialog for batch drops and the single progress bar otherwise.
	 */
	public void setProgressVisible()
	{
		if (batchJob)
		{
			gcpDialog.setVisible(true);
			gcpDialog.toFront();
		}
		else
		{
			progressDialog.setVisible(true);
			progressDialog.toFront();
		}
	}

	/**
	 * Both tables act as drag sources through FileListTransferHandler and as drop targets with
	 * this frame as the listener, so drops on either table reach drop.
	 */
	public void setupDND()
	{
		FileEntriesTable lTable = left.getTable();
		FileEntriesTable rTable = right.getTable();
		lTable.setDragEnabled(true);
		rTable.setDragEnabled(true);
		lTable.setTransferHandler(new FileListTransferHandler(lTable));
		rTable.setTransferHandler(new FileListTransferHandler(rTable));
		lTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
		rTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
		ldt = new DropTarget(lTable, this);
		rdt = new DropTarget(rTable, this);
	}

	public void setupGUI()
	{
		split = new JSplitPane();
		List<String> labels = getServerLabels();
		left = new EntriesPanel(this, "LEFT", 1, 1);
		left.setServerLabels(labels);
		right = new EntriesPanel(this, "RIGHT", 1, 1);
		right.setServerLabels(labels);
		split.setLeftComponent(left);
		split.setRightComponent(right);
		add(split, "Center");
		// Lays out the frame first so the sizes used for the divider position are current.
		validate();
		split.setDividerLocation(getSize().width / 2 - split.getSize().width / 2);
		add(commandInput, "South");
		// Closing exits the JVM only when the tool runs standalone; otherwise the frame is disposed.
		setDefaultCloseOperation(isStandalone ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
		setupDND();
	}

	/**
	 * Reads LocalTLSServer.properties from the FilesTool folder and turns on debug output.
	 */
	public static void startServer()
	{
		Properties serverProperties;
		serverProperties = new Properties(ProjectPath.getTecPropsPath() + "FilesTool" + File.separator + "LocalTLSServer.properties");
		localServer = new LocalTLSServer(serverProperties);
		localServer.setDebug(true);
	}

	/**
	 * The key is built from the panel's current server and root, so those must be set before the
	 * path is stored.
	 */
	public void storePath(EntriesPanel entriesPanel, String path)
	{ //Stores the given path under <server>.<side>.<root>.path
		if (entriesPanel == left)
		{
			properties.set(left.getServer()+".l."+left.getRootChar()+".path", path);
		}
		else
		{
			properties.set(right.getServer()+".r."+right.getRootChar()+".path", path);
		}
	}

	/**
	 * Stored under "<server>.l.root" or "<server>.r.root", using the panel's current server.
	 */
	public void storeRoot(EntriesPanel entriesPanel, char root)
	{
		if (entriesPanel == left)
		{
			properties.set(left.getServer()+".l.root", root);
		}
		else
		{
			properties.set(right.getServer()+".r.root", root);
		}
	}

	public void storeServer(EntriesPanel entriesPanel, String server)
	{ //Stores the given server under <side>.host
		if (entriesPanel == left)
		{
			properties.set("l.host", server);
		}
		else
		{
			properties.set("r.host", server);
		}
	}

	/**
	 * Both panels receive the same entry, so a change shows on either side.
	 */
	public void updateEntries(FileEntry entry)
	{
		left.updateEntry(entry);
		right.updateEntry(entry);
	}
}
