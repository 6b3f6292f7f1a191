/*
 * Shows one side of a two-sided file tool as a Swing panel, listing a remote directory fetched
 * over a TLSClient and letting the user browse, select, drag, build, clean, create, rename and
 * delete entries there. Choosing a server in setServer builds the client, the roots box and path
 * field together give the selected path, and getEntries starts a DataGetterThread whose result
 * comes back through dataRetrieved, which rebuilds the table model and may start directory sizing.
 * Mouse handlers keep a selection state across press, release and click, and popup actions send
 * file operations to the client and then list again. The flags quiet and changing are shared
 * between event handlers and the listing callback.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.EnvData;
import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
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
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class EntriesPanel extends SizedPanel implements ActionListener, DataRetrievalListener,
		MouseListener, MouseMotionListener
{
	/**
	 * One SystemTool held by the class and shared by every panel.
	 */
	public static final SystemTool systemTool = new SystemTool();
	
	/**
	 * Side tag given by the caller, set on the table at construction and on each new model in
	 * dataRetrieved.
	 */
	String side;

	FileTool app;
	JScrollPane scroller;
	SizedPanel holder;
	/**
	 * Table of entries; its model is replaced by a fresh POSIX or DOS model on every listing.
	 */
	FileEntriesTable table;
	FileEntriesTableModel model;
	/**
	 * Drag source wired to the table in setupDND.
	 */
	DragSource ds = new DragSource();
	/**
	 * Connection to this side's server, replaced each time setServer resolves a host.
	 */
	TLSClient client;
	JComboBox<String> servers = new JComboBox<String>();
	JComboBox<String> roots = new JComboBox<String>();
	JPanel pathLine = new JPanel(new BorderLayout(0, 0));
	JTextField path = new JTextField(64);
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	UpDirButton upDir;
	RefreshButton refresh;
	ScreenshotButton screenshot;
	EnvButton env;
	/**
	 * Directory size worker from the latest listing, kept so stopSizeGetter can halt it before the
	 * view changes.
	 */
	SizeGetterLauncher sizeGetter;
	

	/**
	 * While true, roots box events skip operateRoots, so filling the box in code does not trigger
	 * a listing.
	 */
	boolean quiet = false;
	
	/**
	 * Entry last right-clicked in the table; Rename and Run Java act on it.
	 */
	FileEntry entry = null;
	JMenuItem buildFromHere = new JMenuItem("Build From Here");
	JMenuItem cleanFromHere = new JMenuItem("Clean From Here");
	JMenuItem runJava = new JMenuItem("Run Java");
	JMenuItem newFile = new JMenuItem("New File");
	JMenuItem newFolder = new JMenuItem("New Folder");
	JMenuItem rename = new JMenuItem("Rename");
	JMenuItem delete = new JMenuItem("Delete");
	JPopupMenu popup = new JPopupMenu();

	/**
	 * Modifier keys seen at the last press or release, used by the selection logic and the
	 * right-click popup.
	 */
	boolean controlDown = false;
	boolean shiftDown = false;
	/**
	 * Anchor row for shift ranges; -1 means no anchor.
	 */
	int firstIndex = -1;
	int lastIndex = -1;
	/**
	 * Row last set by a plain or control click, used as the start of a control+shift range.
	 */
	int lastSet = -1;
	
	/**
	 * True from a server, root or path change until dataRetrieved finishes; up-directory clicks
	 * are ignored while it is set.
	 */
	boolean changing = false;
	
	/**
	 * Set by dataRetrieved when the listing holds a .java file; popupReset then adds Build and
	 * Clean.
	 */
	public boolean hasJava = false;
	/**
	 * After the first listing the client is switched to FileTool.oldEnvironment and this is
	 * cleared.
	 */
	public boolean firstRun = true;
	public boolean debugProcessing = false;
	public boolean debugGetSizes = false;

	public EntriesPanel(FileTool app, String side, int w, int h)
	{
		super(w, h);
		this.app = app;
		this.side = side;
		upDir = new UpDirButton(app.getProjectPath());
		refresh = new RefreshButton(app.getProjectPath());
		screenshot = new ScreenshotButton(app.getProjectPath());
		env = new EnvButton();
		// The table gets the server box, roots box and path field as well as this panel.
		table = new FileEntriesTable(side, this, servers, roots, path);
		table.setSide(side);
		// GUI comes before DND because setupDND registers the gesture on the table already placed
		// in the layout.
		setupGUI();
		setupDND();
	}

	public void actionPerformed(ActionEvent e)
	{
		// quiet is raised around operateServers so that roots events it causes skip operateRoots;
		// changing is set after the work and cleared only when the next listing arrives.
		if (e.getSource() == servers)
		{
			quiet = true;
			operateServers();
			quiet = false;
			changing = true;
		}
		else if (e.getSource() == roots)
		{
			if (quiet == false)
			{
				operateRoots();
			}
			changing = true;
		}
		else if (e.getSource() == path)
		{
			// The path is stored against the left or right side depending on which side the app
			// reports for this panel.
			if (app.getSide(this).equals("l"))
			{
				app.storePath(app.getLeft(), path.getText());
			}
			else
			{
				app.storePath(app.getRight(), path.getText());
			}
			changing = true;
			getEntries();
		}
		else if (e.getSource() == buildFromHere)
		{
			popup.setVisible(false);
			// Building needs one .java file from the selected directory so that FileEntry can
			// derive the project path and the package part from it; with no .java file nothing is
			// built.
			File file = getAJavaFileIn(getSelectedPath());
			if (file != null)
			{
				FileEntry fie = new FileEntry(client, file.getAbsolutePath());
				String path = fie.getProjectPath();
				String pkg = fie.getPackagePathPart();
				new Builder(app, client, path, pkg);
				getEntries();
			}
		}
		else if (e.getSource() == cleanFromHere)
		{
			popup.setVisible(false);
			// The Cleaner is given the extension list ["class"] and the selected path.
			List<String> olist = new ArrayList<String>();
			olist.add("class");
			new Cleaner(app, client, getSelectedPath(), olist);
			getEntries();
		}		
		else if (e.getSource() == runJava)
		{
			entry.run();
		}
		else if (e.getSource() == newFile)
		{
			// Waits by polling every 125 ms until the name dialog is hidden, then checks the typed
			// name.
			GetString gs = new GetString(app);
			while (gs.isVisible())
			{
				Platform.sleep(125);
			}
			// A code other than -1 is the first disallowed character, printed as a number.
			int ichar = isValidFileNameChar(gs.getText());
			if (ichar != -1)
			{
				Platform.message(app, "Invalid character in file name: " + ichar);
			}
			else
			{	
				// An empty file is put under the name on this side's server.
				try
				{
					// A local empty temp file is uploaded under the new name and then removed
					// locally.
					java.io.File empty = java.io.File.createTempFile("empty", ".txt");
					client.putFile(null, empty.getAbsolutePath(), getSelectedPath() + gs.getText(), null);
					empty.delete();
				}
				catch (java.io.IOException ioe)
				{
					System.err.println("New File: " + ioe);
				}
				getEntries();
			}
		}
		else if (e.getSource() == newFolder)
		{
			GetString gs = new GetString(app);
			while (gs.isVisible())
			{
				Platform.sleep(125);
			}
			int ichar = isValidFileNameChar(gs.getText());
			if (ichar != -1)
			{
				Platform.message(app, "Invalid character in folder name: " + ichar);
			}
			else
			{	
				// The new folder path is the selected path, the name and a trailing separator,
				// double quoted before mkdirs.
				String path = StringTool.getDoubleQuoted(getSelectedPath() + gs.getText() + client.getFileSeparator());
				client.mkdirs(path);
				getEntries();
			}
		}
		else if (e.getSource() == rename)
		{
			String from = entry.getName();
			File fFrom = new File(from);
			// The dialog starts with the current short name of the entry.
			GetString gs = new GetString(app, "Rename", fFrom.getName());
			while (gs.isVisible())
			{
				Platform.sleep(125);
			}
			int ichar = isValidFileNameChar(gs.getText());
			if (ichar != -1)
			{
				// The position comes from indexOf on the same code, so it is where that character
				// first appears.
				Platform.message(app, "Invalid character in path: " + ichar + " at position: " + gs.getText().indexOf(ichar));
			}
			else
			{
				// A directory is renamed within the parent of its deepest directory and keeps a
				// trailing separator; a file is renamed within its own deepest directory.
				String dir = fFrom.getDeepestDirectory().getParent().getUnwrapped();
				String to;
				if (fFrom.isDirectory())
				{
					to = dir + gs.getText();
					to += client.getFileSeparator();
				}
				else
				{
					to = fFrom.getDeepestDirectory().getUnwrapped();
					to += gs.getText();
				}
				
				String f2 = StringTool.getDoubleQuoted(to);
				// An empty new name leaves the entry untouched.
				if (gs.getText().equals("") == false)
				{
					client.rename(from, f2);
					// The entry takes the quoted new name so it still matches after the refresh.
					entry.setName(f2);
					getEntries();
				}
			}
		}
		else if (e.getSource() == delete)
			{
			// The prompt joins the selected names with ", " and a line break, and ends the last
			// with a line break, so ["a","b"] gives "a, \nb\n".
			List<String> selected = model.getSelection();
			String paths = "";
			for (int i = 0; i < selected.size() - 1; i++)
			{
				paths += selected.get(i);
				if (selected.size() > 1)
				{
					paths += ", \n";
				}
			}
			paths += selected.get(selected.size() - 1) + "\n";
			YesNoDialog ynd = Platform.confirm(app, "Delete: " + paths + " : Y/N?");
			ynd.setTitle("Confirm deletion...");
			while (ynd.isVisible())
			{
				Platform.sleep(125);
			}
			// Only a Yes answer deletes; each selected name is looked up as an entry and passed to
			// delete.
			if (ynd.isYes())
			{
				for (int i = 0; i < selected.size(); i++)
				{
					delete(model.getEntryByName(selected.get(i)));
				}
				getEntries();
			}
		}
	}

	/**
	 * Must be called once after construction; the constructor registers no listeners.
	 */
	public void addListeners()
	{
		servers.addActionListener(this);
		roots.addActionListener(this);
		roots.addMouseListener(this);
		path.addActionListener(this);
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		upDir.addMouseListener(this);
		refresh.addMouseListener(this);
		screenshot.addMouseListener(this);
		env.addMouseListener(this);
		buildFromHere.addActionListener(this);
		cleanFromHere.addActionListener(this);
		runJava.addActionListener(this);
		newFile.addActionListener(this);
		newFolder.addActionListener(this);
		rename.addActionListener(this);
		delete.addActionListener(this);
	}

	/*** All about data retrieval ***/


		public void dataRetrieved(DataRetrievalEvent event)
		{
			// The listing arrives on the getter's thread; the table and its model change on the
			// event thread.
			if (!SwingUtilities.isEventDispatchThread())
			{
				// Re-posts the same event to the event thread and returns, so the rest of the
				// method always runs there.
				SwingUtilities.invokeLater(() -> dataRetrieved(event));
				return;
			}
			// For six-part rows, the last three parts joined back with commas.
			String rows;
			
			hasJava = false;
			List<String> list = event.getResult();
			List<FileEntry> fies = new ArrayList<FileEntry>();
			// Extract path and data:
			boolean needsSizing = false; // Look for directories needing size info.
			// A null list, an empty list or a first row equal to TEC_NULL yields an empty table,
			// not an early return, so the model is still rebuilt below.
			if ((list != null) && (list.size() >= 1) && (list.get(0).equals(TecData.TEC_NULL) == false))
			{
				for (int i = 0; i < list.size(); i++)
				{
					String row = list.get(i);
					if (debugProcessing)System.out.println("EntriesPanel.dataRetrieved: " + row);
					// Splits the row into the name and the remaining comma list.
					String[] sa = getNameAndRemainder(row);					
					
					List<String> parts = StringTool.explode(sa[1], ',');
					if (debugProcessing)
					{
						System.out.println("Name: " + sa[0] + " Parts: " + parts.size() + " : " + parts);
					}
					FileEntry entry;
					// A six-part row has its last three fields joined back into one field, so
					// "x,y,z,1,2,3" gives "x", "y", "z" and "1,2,3"; any other row must have at
					// least four parts, and only the first four are used.
					if (parts.size() == 6)
					{
						int n = parts.size();
						String a = parts.get(n - 3);
						String b = parts.get(n - 2);
						String c = parts.get(n - 1);

						rows = a + "," + b + "," + c;
						entry = new FileEntry(client, sa[0], parts.get(0), parts.get(1), parts.get(2), rows);
					}
					else
					{
						entry = new FileEntry(client, sa[0], parts.get(0), parts.get(1), parts.get(2), parts.get(3));
					}
					
					// Any directory in the listing starts size fetching after the table is built.
					if (entry.isDirectory())
					{
						needsSizing = true;
					}

					// .java files always show and set hasJava; .class files show only when the app
					// shows classes; all others always show.
					File fnam = new File(sa[0]);
					String ext = fnam.getExtension();
					if (ext.equals("java"))
					{
						hasJava = true;
						fies.add(entry);
					}
					else if (ext.equals("class"))
					{
						if (app.isShowClasses())
						{
							fies.add(entry);
						}
					}
					else
					{						
						fies.add(entry);
					}
				}
			}
			else
			{
				System.err.println("Received TEC_NULL: Side: " + side);
			}

			// rebuild the model and apply it:
			boolean isNix = ((String) roots.getSelectedItem()).contains("/");
			// A root containing "/" chooses the POSIX model, otherwise the DOS model; the roots
			// box must have a selection or the cast result is null and contains throws.
			if (isNix)
			{
				model = new FileEntriesTableModelPOSIX(this, table);
			}
			else
			{
				model = new FileEntriesTableModelDOS(this, table);
			}
			// The model is set on the table before rows are added; each addRow is passed false.
			model.setSide(side);
			table.setModel(model);
			model.setRowCount(0, false);
			for (int i = 0; i < fies.size(); i++)
			{
				model.addRow(fies.get(i), false);
			}

			// Default widths, seven for POSIX and five for DOS, each raised to at least its
			// header's preferred width; a 160 column with a 180 wide header becomes 180.
			int[] wids;
			int w = 0;
			if (isNix)
			{
				wids = new int[] {160, 100, 100, 160, 100, 100, 200};
			}
			else
			{
				wids = new int[] {160, 100, 100, 160, 100};
			}

			// Every default width is applied to a column, so the table must have at least that
			// many columns.
			for (int i = 0; i < wids.length; i++)
			{
				TableColumn column = table.getColumnModel().getColumn(i);
	            Object value = column.getHeaderValue();
	            TableCellRenderer renderer = column.getHeaderRenderer();
	            if (renderer == null)
	            {
	            	renderer = table.getTableHeader().getDefaultRenderer();
	            }
	            Component comp = renderer.getTableCellRendererComponent(table, value, false, false, -1, i);
	            wids[i] = Math.max(wids[i], comp.getPreferredSize().width);
			}
			
			// With auto resize off, these widths stay as set.
			table.setColumnWidths(wids);

			for (int i = 0; i < wids.length; i++)
			{
				w += wids[i];
			}
			
			// Height is the larger of rows times row height and the vertical bar height, plus
			// header height and one spare row; 10 rows at 24 over a 200 high bar give 240 plus
			// header plus 24.
			int h = Math.max(fies.size() * table.getRowHeight(), scroller.getVerticalScrollBar().getSize().height) + table.getTableHeader().getSize().height + table.getRowHeight();
			w = Math.max(w, scroller.getHorizontalScrollBar().getSize().width);
			h = Math.max(h, scroller.getVerticalScrollBar().getSize().height);

			// The holder, not the table, is sized, because the scroller views the holder, which
			// holds the header and the table.
			holder.setSize(w, h);
			holder.validate();
			scroller.setViewportView(holder);
			// Structure changed is fired after the holder is sized.
			model.fireTableStructureChanged();

			// select the first row and scroll to it:
			table.getSelectionModel().setSelectionInterval(0, 0);
			// Row 0 is selected and scrolled into view.
			table.scrollRectToVisible(new Rectangle(table.getCellRect(0, 0, true)));
			// Get directory entry sizes:
			if (needsSizing)
			{
				// A new launcher is made for each listing that has directories; it is stopped
				// through stopSizeGetter.
				sizeGetter = new SizeGetterLauncher(this, table, client);
				sizeGetter.start();
			}
			// The environment switch waits for the first listing so that it follows a working
			// connection.
			if (firstRun)
			{
				client.setEnvironment(FileTool.oldEnvironment);
				firstRun = false;
			}
			// Clearing changing here lets up-directory clicks through again.
			changing = false;
		}
	/*** end data retrieval ***/


	public void delete(FileEntry entry1)
	{
		// The argument is not read; what is deleted is the model's current selection.
		System.out.println("Deleting...");
		boolean doIt = true;
		List<String> entries = model.getSelection();
		// Walks the selection from the end so that removing by index does not shift names not yet
		// handled.
		for (int i = entries.size() - 1; i >= 0; i--)
		{
			String entry = entries.get(i);
			int delay = 0;
				System.out.println("Deleting: " + entry);
				client.delete(entry);
				entries.remove(i);
				model.deselect(entry);
				
				// Polls every 125 ms while the entry still exists; at 3000 ms, after 24 polls, one
				// message is shown and all later waits are skipped.
				while (client.exists(entry) && (doIt == true))
				{
					Platform.sleep(125);
					delay += 125;
					if ((delay == 3000) && (doIt == true))
					{
						Platform.message(app, "3 seconds have elapsed for deletion. You may have an open file.");
						doIt = false;
					}
				}
		}
		
		// The table is listed again only if no delete timed out.
		if (doIt == true)
		{
			getEntries();
		}
		
	}

	public void deselectAll()
	{
		// Clears the selected mark on every entry in the current model without firing a table
		// event.
		List<FileEntry> entries = model.getEntries();
		for (int i = 0; i < entries.size(); i++)
		{
			FileEntry entry = entries.get(i);
			entry.deselect();
		}
	}

	public void entryUpdated(FileEntry entry1)
	{
		String fnam = entry1.getName();
		// The row is found by name before the entry is fetched again.
		int row = model.indexOfName(fnam);
		
		// The server is asked to list this single item, and the reply is read back with
		// getItemData.
		client.process(ServerOps.LIST_ITEM + " " + entry1.getName());
		client.getLast(ServerOps.LIST_ITEM);
		String item = client.getItemData(entry1.getName());
		FileEntry entry;
		String[] sa = getNameAndRemainder(item);
		List<String> olist = StringTool.explode(sa[1], ',');			
		
		String rows;
		
		// Same six-part joining as in dataRetrieved.
		if (olist.size() == 6)
		{
			int n = olist.size();
			String a = olist.get(n - 3);
			String b = olist.get(n - 2);
			String c = olist.get(n - 1);

			rows = a + "," + b + "," + c;
			entry = new FileEntry(client, sa[0], olist.get(0), olist.get(1), olist.get(2), rows);
			
		}
		else
		{
			entry = new FileEntry(client, sa[0], olist.get(0), olist.get(1), olist.get(2), olist.get(3));
		}
		
		String doNix = olist.get(0);
		
		// A first field of "GET" means the size is still to be fetched; this thread polls every
		// 125 ms until the SizeGetter_Dir is done.
		if (doNix.equals("GET"))
		{
			SizeGetter_Dir sizer = new SizeGetter_Dir(this, row, entry, client);
			while (sizer.isDone() == false)
			{
				Platform.sleep(125);
			}
			entry.setSizeLong(sizer.getSize());
		}
		
		// When both sides show the same place, the app updates both panels; otherwise only this
		// row is replaced.
		if (app.leftEqualsRight()) // If both sides equal, broadcast to both
		{
			app.updateEntries(entry);
		}
		else
		{
			model.setEntry(row, entry);
			model.fireTableDataChanged();
		}
	}

	/**
	 * Returns the first .java file found in the given directory, or null if there is none.
	 */
	public File getAJavaFileIn(String dir)
	{
		// The extension check is an exact, case-sensitive match on "java".
		List<String> fnames = client.listFiles(dir);
		if (fnames != null)
		{
			for (int i = 0; i < fnames.size(); i++)
			{
				File finf = new File(fnames.get(i));
				String ext = finf.getExtension();
				if (ext.equals("java"))
				{
					return (new File(fnames.get(i)));
				}
			}
		}
		return null;
	}

	public TLSClient getClient()
	{
		return client;
	}

	public int getColumnWidth(int col)
	{
		return table.getColumnWidth(col);
	}

	public int[] getColumnWidths()
	{
		// Needs at least one entry; the first entry decides between seven POSIX and five DOS
		// columns.
		List<FileEntry> entries = model.getEntries();
		int[] widths;
		TextPoints tp = TextPoints.getInstance((new JLabel().getFont()));
		if (entries.get(0).isNix())
		{
			widths = new int[7];
		}
		else
		{
			widths = new int[5];
		}
		
		for (int r = 0; r < entries.size(); r++)
		{
			FileEntry entry = entries.get(r);
			// Each column's width is the widest rendered text of that part over all rows.
			for (int c = 0; c < widths.length; c++)
			{
				String item = entry.getPart(c); 
				SystemTokenPainter stpt = new SystemTokenPainter(tp, new TextToken(item));
				widths[c] = Math.max(widths[c], stpt.getTextWidth(1));
				
			}
		}
		// Columns 0 and 3 get 20 extra pixels each.
		widths[0] += 20;
		widths[3] += 20;
		return widths;
	}

	public final void getEntries()
	{
		// A null or false reachability answer means no listing is requested and the table stays as
		// it is.
		Boolean connected = client.canConnect();
		if ((connected == null) || (connected == false))
		{
			return;
		}
		String spath = StringTool.getDoubleQuoted(getSelectedPath());
		// A missing path is cleared and stored empty; if the root is missing too, roots are
		// reloaded and the first character of the selected root is stored.
		boolean exists = client.exists(spath);
		if (exists == false)
		{
			path.setText("");
			app.storePath(this, "");
			String root = getRoot();
			exists = client.exists(root);
			if (exists == false)
			{
				setRootsQuiet();
				Character chr = ((String) roots.getSelectedItem()).charAt(0);
				app.storeRoot(this, chr);
			}
		}
		int attempts = 0;
		spath = StringTool.getDoubleQuoted(getSelectedPath());
		// Listing runs on its own thread and returns through dataRetrieved; this method returns at
		// once.
		DataGetterThread dgt = new DataGetterThread(client, spath, table, this, false);
		dgt.start();
	}

	public FileEntry getEntry(String displayName)
	{
		return model.getEntryByDisplayName(displayName);
	}

	public FileEntriesTableModel getModel()
	{
		// Reads the model through the table, which after a listing is the same one held in model.
		return (FileEntriesTableModel)table.getModel();
	}

	public static String[] getNameAndRemainder(String row)
	{
		String key = "";
		String orignals = "";
		// A quoted name keeps its quotes and ends at the next quote: "\"a,b\",F,1" gives "\"a,b\""
		// and "F,1". Otherwise the name ends at the first comma: "abc,F,1" gives "abc" and "F,1".
		if (row.trim().startsWith("\""))
		{
			int lastQuoteIndex = row.indexOf("\"", 1);
			key = row.substring(0, lastQuoteIndex + 1);
			// Skips one character after the closing quote, which is taken to be the separating
			// comma.
			orignals = row.substring(key.length() + 1);
		}
		else
		{
			int commaIndex = row.indexOf(",");
			// A row with no comma has indexOf -1, and substring then throws.
			key = row.substring(0, commaIndex);
			orignals = row.substring(key.length() + 1);
		}
		String[] parts = new String[] {key, orignals};
		return parts;
	}

	public Container getParentComponent()
	{
		return getParent();
	}

	public String getPath()
	{
		return path.getText();
	}

	public String getPropertiesFilenameFor(String host)
	{
		// Each host has its own client properties file under the tec props path, in the FilesTool
		// folder, named host plus "_client.properties".
		String fnam = StringTool.getUnwrapped(ProjectPath.getTecPropsPath() + "FilesTool" + File.separator + host + "_client.properties");
		return fnam;
	}

	public String getRoot()
	{
		// An empty roots box is filled from the client before reading.
		if (roots.getSelectedItem() == null)
		{
			setRootsQuiet();
		}
		return (String)roots.getSelectedItem();
	}

	public Character getRootChar()
	{
		String root = getRoot();
		if (root != null)
		{
			// Gives 'C' for "C:\" and '/' for "/".
			return root.charAt(0);
		}
		return null;
	}

	public List<String> getSelection()
	{
		return model.getSelection();
	}

	public String getSelectedPath()
	{
		// Root plus path; root "/" with path "/" gives "//", which becomes "/".
		String sp = getRoot() + path.getText();
		if (sp.equals("//"))
		{
			return "/";
		}
		else
		{
			return sp;
		}
	}

	public String getServer()
	{
		return (String)servers.getSelectedItem();
	}

	public String getSide()
	{
		return side;
	}

	public FileEntriesTable getTable()
	{
		return table;
	}
	
	public TLSClient getTLSClient()
	{
		return client;
	}

	public boolean hasRoot(char c)
	{
		// Drive letters are matched in the roots box as letter plus ":\", so 'D' looks for "D:\";
		// '/' is matched as is.
		String s = "" + c;
		if (c != '/')
		{
			s = s + ":\\";
		}
		for (int i = 0; i < roots.getItemCount(); i++)
		{
			if (roots.getItemAt(i).equals(s))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first character of s that is in the checked set, as its int code, or -1 if none
	 * is found; an empty s gives -1. A "/" separator checks nixInvalid, and any other separator
	 * checks winInvalid. The callers print the code, so '?' is shown as 63.
	 */
	public int isValidFileNameChar(String s)
	{
		String nixInvalid = "?~!&*-;:'\"<>/\\|\t\r\n";
		String winInvalid = "/\\;*?\"<>|";
		// The server's separator decides the set, so the same name can pass on one server and fail
		// on another; "a*b" gives 42 on either.
		if (client.getFileSeparator().equals("/"))
		{
			for (int chr = 0; chr < s.length(); chr++)
			{
				for (int j = 0; j < nixInvalid.length(); j++)
				{
					if (s.charAt(chr) == nixInvalid.charAt(j))
					{
						return nixInvalid.charAt(j);
					}
				}
			}
			return -1;
		}
		else
		{
			for (int chr = 0; chr < s.length(); chr++)
			{
				for (int j = 0; j < winInvalid.length(); j++)
				{
					if (s.charAt(chr) == winInvalid.charAt(j))
					{
						return winInvalid.charAt(j);
					}
				}
			}
			return -1;
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		// Row and column are read from the table even when the source is a button; they matter
		// only for table events.
		int row = table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());
		FileEntriesTableModel rawdmdl = table.getBaseTableModel();
		if (e.getSource() == upDir)
		{
			// Up-directory is ignored while a listing is pending.
			if (changing == false)
			{
				stopSizeGetter();
				upOne();
				app.storePath(this, getPath());
				getEntries();
				app.repaint();
			}
		}
		else if (e.getSource() == refresh)
		{
			stopSizeGetter();
			getEntries();
		}
		else if (e.getSource() == screenshot)
		{
			// The screenshot is saved under the bralevo path, in the FileTool folder, as
			// "screenshot-" plus host name plus ".png", then a remote control window opens.
			String fnam = ProjectPath.getBralevoPath() + "FileTool" + File.separator + "screenshot-" + client.getHostName() + ".png";
			System.out.println("Getting capture to: " + fnam);
			client.getScreenshot(fnam);
			new RemoteControl(client, app).setVisible(true);
		}
		else if (e.getSource() == env)
		{
			// The button tag picks the environment: "P" sets PROD, anything else DEV.
			if (env.getTag().equals("P"))
			{
				client.setEnvironment(EnvData.PROD);
			}
			else
			{
				client.setEnvironment(EnvData.DEV);
			}
		}
		else if (SwingUtilities.isLeftMouseButton(e))
		{
			if ((e.getSource() == table) && (e.getClickCount() == 2) && (row >= 0))
			{
				// A double click in column 0 on a directory goes into it; on a text entry in any
				// column it opens a viewer.
				FileEntry entry = rawdmdl.getEntry(table.convertRowIndexToModel(row));
				if ((col == 0) && entry.isDirectory())
				{
					stopSizeGetter();
					System.err.println("panel.mc: Display: " + entry.getDisplayName());
					String path1 = path.getText();
					// Display name plus separator is appended to the path, and a leading "/" is
					// removed, so "usr/" and "lib" give "usr/lib/".
					String ds = entry.getDisplayName() + entry.getFileSeparator();
					path1 += ds;
					if (path1.startsWith("/"))
					{
						path1 = path1.substring(1);
					}
					path.setText(path1);
					app.storePath(this, path.getText());
					getEntries();
				}
				else if (entry.isText())
				{
					
					TextViewer tv = new TextViewer();
					tv.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					tv.setVisible(true);
					tv.open(client, entry.getName());
				}
			}
			else if (e.getSource() == table)
			{
				// Control+click on column 4 of a DOS table edits attributes; on a POSIX table
				// columns 4, 5 and 6 edit owner, group and permissions.
				if (e.isControlDown())
				{
					FileEntry entry = rawdmdl.getEntry(table.convertRowIndexToModel(row));
					if ((rawdmdl instanceof FileEntriesTableModelDOS) && (col == 4))
					{
						JDialog pop = new DialogSetDOSAttributes(this, entry);
						pop.setLocationRelativeTo(app);
						pop.setVisible(true);
					}
					else if (rawdmdl instanceof FileEntriesTableModelPOSIX)
					{
						if (col == 4)
						{
							JDialog dlog = new DialogSetPOSIXOwner(this, entry);
							dlog.setLocationRelativeTo(app);
							dlog.setVisible(true);
						}
						else if (col == 5)
						{
							JDialog dlog = new DialogSetPOSIXGroup(this, entry);
							dlog.setLocationRelativeTo(app);
							dlog.setVisible(true);
						}
						else if (col == 6)
						{
							JDialog dlog = new DialogSetPOSIXFilePermissions(this, entry);
							dlog.setLocationRelativeTo(app);
							dlog.setVisible(true);
						}
					}
				}
			}
		}
		else if (SwingUtilities.isRightMouseButton(e))
		{
			if (e.getSource() == table)
			{
				// A right click without modifiers on a row makes that row the only selection
				// before the popup is built.
				if ((controlDown != true) && (shiftDown != true) && (row >= 0))
				{
					rawdmdl.clearSelection();
					rawdmdl.select(row);
				}
				if (row >= 0)
				{
					entry = rawdmdl.getEntry(row);
				}
				// With one selected entry, a click on the name column offers Rename, Delete and,
				// for a .java entry with a matching class and a main method, Run Java; elsewhere
				// only New File and New Folder.
				if (rawdmdl.getSelection().size() == 1)
				{
					if ((row >= 0) && (col == 0)) // then a filename has been right clicked
					{
						popupReset();
						if ((entry != null) && entry.isJava())
						{
							if (entry.hasMatchingClass())
							{
								if (entry.hasMain())
								{
									popupAddRunJava();
								}
							}
						}
						popupAddNewFile();
						popupAddNewFolder();
						popupAddRename();
						popupAddDelete();
						popupShow(e);
					}
					else
					{
						popupReset();
						popupAddNewFile();
						popupAddNewFolder();
						popupShow(e);
					}
				}
				else if (row >= 0)
				{
					// With several selected, Delete is offered only when the clicked row is one of
					// them.
					if (rawdmdl.getEntry(row).isSelected() && (getSelection().size() > 1))
					{
						popupReset();
						popupAddNewFile();
						popupAddNewFolder();
						popupAddDelete();
						popupShow(e);
					}
					else
					{
						popupReset();
						popupAddNewFile();
						popupAddNewFolder();
						popupShow(e);
					}
				}
				else
				{
					popupReset();
					popupAddNewFile();
					popupAddNewFolder();
					popupShow(e);
				}
			}
			else
			{
				// In this case, we presume the outer panel was selected:
				popupReset();
				popupAddNewFile();
				popupAddNewFolder();
				popupShow(e);
			}
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		// Any drag on the listened components marks this panel as the drag source in the app.
		app.setDragSource(this);
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		// Marks this panel as the last one pressed and takes the pressed row as anchor only when
		// none is set.
		app.lastDst = this;
		int row = table.rowAtPoint(e.getPoint());
		controlDown = e.isControlDown();
		shiftDown = e.isShiftDown();
		if (firstIndex == -1)
		{
			firstIndex = row;
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		int row = table.rowAtPoint(e.getPoint());
		controlDown = e.isControlDown();
		shiftDown = e.isShiftDown();
		if (SwingUtilities.isLeftMouseButton(e))
		{
			// A plain click on empty space clears the selection.
			if ((row == -1) && (controlDown != true) && (shiftDown != true))  // Nothing at that row
			{
				if (model != null)
				{
					model.clearSelection();
				}
			}
			else  // Something at that row
			{
				// With no anchor, the clicked row becomes anchor and sole new mark, whatever
				// modifier is held.
				if (firstIndex == -1) // First entry
				{
					if (row >= 0)
					{
						firstIndex = row;
						lastIndex = -1;
						model.select(row);
						lastSet = row;
					}
				}
				else if ((controlDown == true) && (shiftDown == true)) // Both control and shift
				{
					if (row >= 0)
					{
						// Control+shift unmarks lastSet and then toggles every row between it and
						// the click; lastSet 2 and row 5 leave 2 marked and flip 3, 4 and 5. Both
						// anchors are then cleared.
						model.deselect(lastSet);
						int from = -1;
						int to = -1;
						if (row < lastSet)
						{
							from = row;
							to = lastSet;
						}
						else
						{
							from = lastSet;
							to = row;
						}
						for (int i = from; i <= to; i++)
						{
							model.toggleSelected(i);
						}
						firstIndex = -1;
						lastIndex = -1;
						lastSet = row;				
					}
				}
				else if (controlDown == true) // control is down only
				{
					if (row >= 0)
					{
						// Control toggles one row; unmarking it drops the anchor.
						model.toggleSelected(row);
						if (model.isSelected(row) == false) // then it is deselected
						{
							firstIndex = -1;
						}
						lastSet = row;
					}
				}
				else if (shiftDown) // shift is down only				
				{
					// Shift marks the inclusive range between anchor and row without clearing
					// other marks.
					if ((row >= 0) && (firstIndex >= 0))
					{
						int from;
						int to;
						if (row < firstIndex)
						{
							from = row;
							to = firstIndex;
						}
						else
						{
							from = firstIndex;
							to = row;
						}
						for (int i = from; i <= to; i++)
						{
							model.select(i);
						}
					}
				}
				else
				{
					if (row >= 0) // no control status keys are down
					{
						model.clearSelection();
						model.select(row);
						firstIndex = row;
						lastIndex = -1;
						lastSet = row;
					}
				}
			}
		}
		else if (SwingUtilities.isRightMouseButton(e))
		{
			if (row >= 0)
			{
				System.out.println("entry: " + model.getEntry(row).toString());
			}
		}
		System.out.println("LastSet: " + lastSet + " Row: " + row + " First: " + firstIndex + " Last: " + lastIndex + " shift: " + shiftDown + " ctrl: " + controlDown);
		
		// Repaints after every release, because selection lives in the entries, not in the JTable
		// selection model.
		if (model != null)
		{
			model.fireTableDataChanged();
		}
	}

	public void operateRoots()
	{
		// Switching root stops any size fetching, stores the new root character, restores that
		// root's stored path without a leading "/", and clears it if it does not exist.
		stopSizeGetter();
		String root = (String)roots.getSelectedItem();
		app.storeRoot(this, root.charAt(0));
		String p = app.getStoredPath(this);
		if (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		path.setText(p);
		
		app.storePath(this, path.getText());
		validatePath();
		getEntries();
	}

	public void operateServers()
	{
		// Order matters: setServer makes the client, setRootsQuiet needs that client, and
		// validatePath and getEntries use the new roots.
		stopSizeGetter();
		String server = (String)servers.getSelectedItem();
		setServer(server);
		// set last known for host:
		app.storeServer(this, server);
		setRootsQuiet();
		app.getStoredRoot(this);
		app.getStoredPath(this);
		validatePath();
		getEntries();
	}

	public void popupReset()
	{
		// A new menu is made on each call, so items from an earlier popup do not carry over.
		popup = new JPopupMenu();
		if (hasJava)
		{
			popupAddBuildHere();
			popupAddCleanHere();
			popup.addSeparator();
		}
	}

	public void popupAddBuildHere()
	{
		popup.add(buildFromHere);
	}

	public void popupAddCleanHere()
	{
		popup.add(cleanFromHere);
	}

	public void popupAddNewFile()
	{
		popup.add(newFile);
	}

	public void popupAddNewFolder()
	{
		popup.add(newFolder);
	}

	public void popupAddRename()
	{
		popup.add(rename);
	}

	public void popupAddRunJava()
	{
		popup.add(runJava);
	}

	public void popupAddDelete()
	{
		popup.add(delete);
	}

	public void popupShow(MouseEvent e)
	{
		// The popup is placed at the event's coordinates relative to the table.
		popup.show(table, e.getX(), e.getY());
	}
	
	public void popupShowDefault(MouseEvent e)
	{
		popupReset();
		popupAddNewFolder();
		popupShow(e);
	}	

	public void printSelection()
	{
		List<String> slist = getSelection();
		System.out.println("Selection: " + slist.size());
		for (int i = 0; i < slist.size(); i++)
		{
			System.out.println(i + ": " + slist.get(i));
		}
	}

	public void resizeColumn(int colIndex, int shift)
	{
		// Widening a column also widens the holder by the same amount so the scroll area keeps up.
		holder.setSize(holder.getSize().width + shift, holder.getSize().height);
		scroller.setViewportView(holder);
		table.setColumnWidth(colIndex, table.getColumnWidth(colIndex) + shift);
	}

	public void setDOSFileAttributes(FileEntry entry, String attributes)
	{
		client.setDOSFileAttributes(entry.getName(), attributes);
	}

	public void setEnvironment(String env)
	{
		if (env.equals(EnvData.PROD))
		{
			// The tag shown on the button follows the environment: "P" for PROD, "D" for anything
			// else.
			this.env.setTag("P");
			client.setEnvironment(env);
		}
		else
		{
			this.env.setTag("D");
			client.setEnvironment(env);
		}
	}

	public void setPath(String path)
	{
		// A leading "/" is dropped because getSelectedPath puts the root in front.
		if (path.startsWith("/"))
		{
			path = path.substring(1);
		}
		this.path.setText(path);
	}

	public void setPOSIXFilePermissions(FileEntry entry, String fperms)
	{
		client.setPOSIXFilePermissions(entry.getName(), fperms);
	}

	public void setPOSIXGroup(FileEntry entry, String group)
	{
		client.setPOSIXGroup(entry.getName(), group);
	}

	public void setPOSIXOwner(FileEntry entry, String owner)
	{
		client.setPOSIXOwner(entry.getName(), owner);
	}
	
	public void setRoot(char drive)
	{
		if (drive == '/')
		{
			// "/" selects the POSIX root; any other character selects it as a drive, as 'C' gives
			// "C:\".
			roots.setSelectedItem("/");
		}
		else
		{
			roots.setSelectedItem(drive + ":\\");
		}
	}

	public void setRootsQuiet()
	{
		// Raises quiet while the box is refilled from the client, so the change events skip
		// operateRoots, and clears it afterwards.
		quiet = true;
		List<String> rs = client.getRoots();
		if (roots.getItemCount() > 0)
		{
			roots.removeAllItems();
		}
		for (int i = 0; i < rs.size(); i++)
		{
			roots.addItem(StringTool.getUnwrapped(rs.get(i)));
		}
		roots.setSelectedItem(0);
		quiet = false;
	}

	/**
	 * An IP address is first mapped to a name through NameService. The name must already be in the
	 * servers box, or IllegalArgumentException is thrown. "localhost" is used as is, and a name
	 * that resolves, to one address or to several, is used as is.
	 */
	public void setServer(String server)
	{
		boolean found = false;
		if (TecData.isIP(server))
		{
			NameService ns = NameService.getInstance();
			server = ns.getByIP(server);
		}
		for (int i = 0; i < servers.getItemCount(); i++)
		{
			String srv = servers.getItemAt(i);
			if (srv.equals(server))
			{
				found = true;
				servers.setSelectedItem(server);
			}
		}
		if (found == false)
		{
			throw new IllegalArgumentException("Illegal Argument: not in list: EntriesPanel.setServer#servers: " + server);
		}

		// laddr becomes the address used to pick the properties file; it stays null when nothing
		// resolves.
		String laddr = null;
		if (server.equals("localhost"))
		{
			laddr = "localhost";
		}
		else
		{
			InetAddress[] addrs = null;
			try
			{
				addrs = InetAddress.getAllByName(server);
				if ((addrs != null) && (addrs.length >= 1))
				{
					laddr = server;
				}
			}
			catch(UnknownHostException e)
			{
			}
			// addrs stays null only when the system lookup threw, and only then is NameService
			// asked; an empty answer leaves laddr null.
			if (addrs == null) // lookup the ip address from the name service
			{
				String addr = NameService.instance.getByName(server);
				if (addr.equals("") == false)
				{
					laddr = addr;
				}
			}
		}

		if (laddr != null)
		{
			Boolean canConnect = false;
			stopSizeGetter();
			String fnam = getPropertiesFilenameFor(laddr);
			Properties props = new Properties(fnam);
			System.out.println("FilesTool: using properties for client: " + props.getPropertiesFilename());
			// The client is replaced even when it then cannot connect; only a connectable client
			// runs the platform query, sets screenshot ability from headless state, and has its
			// address stored.
			client = new TLSClient(props);
			canConnect = client.canConnect();
			if ((canConnect != null) && (canConnect == true))
			{
				client.doPlatformQuery();
				screenshot.setCanScreenshot(client.isHeadless() == false);
				
				// remember the server, if connectable
				app.storeServer(this, laddr);
			}
			else
			{
				canConnect = false;
			}
			System.out.println("setServer: CanConnect: (" + props.get(PKIData.REMOTE_HOST) + "): " + canConnect); 
		}
		else
		{
			System.out.println("Unable to resolve to connection parameters: " + server);
		}
		// Stored root and path are read for this side whether or not a client was made.
		app.getStoredRoot(this);
		app.getStoredPath(this);
	}

	public final void setServerLabels(List<String> list)
	{
		// Clears and refills the server box, removing wrapping from each name.
		servers.removeAllItems();
		for (int i = 0; i < list.size(); i++)
		{
			servers.addItem(StringTool.getUnwrapped(list.get(i)));
		}
	}

	public void setSide(String side)
	{
		this.side = side;
	}

	public void setupDND()
	{
		ds.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener()
		{
			public void dragGestureRecognized(DragGestureEvent DGE)
			{
				try
				{
					// A drag starts only with a selection; the transferable carries the selected
					// names.
					if (model.getSelection().size() > 0)
					{
						ds.startDrag(DGE, null, new FileListTransferable(getSelection()), new DragSourceListener()
						{
							public void dragDropEnd(DragSourceDropEvent DSDE)
							{
								// The cursor is reset when the drop ends, whatever the result.
								EntriesPanel.this.setCursor(Cursor.getDefaultCursor());
							}

							public void dragEnter(DragSourceDragEvent DSDE)
							{
							}

							public void dragExit(DragSourceEvent DSE)
							{
							}

							public void dragOver(DragSourceDragEvent DSDE)
							{
							}

							public void dropActionChanged(DragSourceDragEvent DSDE)
							{
							}
						});
					}
				}
				catch (InvalidDnDOperationException idndoe)
				{
					// A second gesture while a drag is already running throws; it is logged and
					// dropped.
					System.out.println(">>> Invalid drag state: already started. Ignoring.");
				}
			}
		});
	}

	public void setupGUI()
	{
		// Button stuff:
		JPanel serverLine = new JPanel(new GridLayout(3, 1));
		// Three rows on top: server box, roots box, and the path field with the buttons to its
		// right.
		serverLine.add(servers);
		serverLine.add(roots);
		pathLine.add(path, BorderLayout.CENTER);
		buttons.add(upDir);
		buttons.add(refresh);
		buttons.add(screenshot);
		buttons.add(env);

		pathLine.add(buttons, BorderLayout.EAST);
		serverLine.add(pathLine);
		// main panel:
		JPanel main = new JPanel(new BorderLayout(0, 0));
		setLayout(new BorderLayout(0, 0));
		add(serverLine, BorderLayout.NORTH);
		add(main, BorderLayout.CENTER);
		validate();
		table.setFillsViewportHeight(true);
		table.setRowHeight(24);
		// Auto resize is off so the widths set by dataRetrieved and resizeColumn are kept and the
		// horizontal bar can scroll.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setResizingAllowed(true);
		// The header and the table sit together in the holder, which the scroller views and which
		// dataRetrieved sizes.
		holder = new SizedPanel(1, 1); // 1, 1 is arbitrary
		holder.setLayout(new BorderLayout());
		holder.add(table.getTableHeader(), BorderLayout.NORTH);
		holder.add(table, BorderLayout.CENTER);
		scroller = new JScrollPane(holder, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroller.getVerticalScrollBar().setUnitIncrement(16);
		main.add(scroller, BorderLayout.CENTER);
		revalidate();
	}

	public void stopSizeGetter()
	{
		if (sizeGetter != null)
		{
			// Only the latest launcher is stopped; a null field means none was started.
			sizeGetter.stopRunning();
		}
	}

	public void upOne()
	{
		// The last character is taken as the separator; "a/b/c/" trims to "a/b/c" and cuts after
		// its last "/" to "a/b/", while "a/" becomes "".
		String ppath = path.getText();
		if (ppath.startsWith("/"))
		{
			ppath = ppath.substring(1);
			path.setText(ppath);
		}
		if (ppath.length() > 0)
		{
			String oneFwd = StringTool.getLastCharacter(ppath);
			ppath = StringTool.rtrim(ppath, 1);
			if (ppath.contains(oneFwd))
			{
				int lastSP = ppath.lastIndexOf(oneFwd);
				ppath = ppath.substring(0, lastSP + 1);
				path.setText(ppath);
			}
			else
			{
				path.setText("");
			}
		}
		app.storePath(this, path.getText());
	}

	public void updateEntry(FileEntry entry)
	{
		String fnam = entry.getName();
		// Finds the row by name, swaps in the entry and repaints just that row.
		int row = model.indexOfName(fnam);
		model.setEntry(row, entry);
		model.fireTableRowsUpdated(row, row);
	}

	public void validatePath()
	{
		// A path missing on the server is cleared and stored empty.
		if (client.exists(getSelectedPath()) == false)
		{
			path.setText("");
			app.storePath(this, "");
		}
	}

}
