/*
 * Shows one side of a two-pane file browser: a server, root and path chooser above a table listing
 * the chosen directory on a remote or local Client. User actions (combo boxes, the path field,
 * toolbar buttons, menu items and table clicks) change the server, root or path, save them in the
 * app's properties under keys built from server, side and root letter, then call getEntries.
 * getEntries starts a DataGetterThread, whose rows come back through dataRetrieved; that method
 * parses them into FileEntry objects, rebuilds the table model and starts one size thread per
 * directory. The quiet flag mutes the roots handler while roots are refilled in code, and
 * stopSizeGetters runs before each navigation. Listeners are not wired by the constructor;
 * addListeners must be called after it.
 */
package ca.bralevo.apps._gui;

import ca.bralevo.EnvData;
import ca.bralevo.ExceptionHandler;
import ca.bralevo.FileEntry;
import ca.bralevo.Platform;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.apps.App;
import ca.bralevo.apps._actions.EnvButton;
import ca.bralevo.apps._actions.RefreshButton;
import ca.bralevo.apps._actions.ScreenshotButton;
import ca.bralevo.apps._actions.UpDirButton;
import ca.bralevo.apps._data.DataGetterThread;
import ca.bralevo.apps._data.DataRetrievalEvent;
import ca.bralevo.apps._data.DataRetrievalListener;
import ca.bralevo.apps._data.FileListTransferable;
import ca.bralevo.apps._data.SizeGetter_Dir;
import ca.bralevo.apps.filetool.FileTool;
import ca.bralevo.apps.filetool.RemoteControl;
import ca.bralevo.components.ContinueAction;
import ca.bralevo.components.GetString;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TextViewer;
import ca.bralevo.components.YesNoDialog;
import ca.bralevo.net.Client;
import ca.bralevo.net.Internet;
import ca.bralevo.net.NameService;
import ca.bralevo.net.NoTLSConnectionException;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Serves as its own listener for the combo boxes, buttons, popup items, table mouse events and the
 * background listing callback, so every handler here dispatches on the event source.
 */
public class EntriesPanel extends SizedPanel implements ActionListener, DataRetrievalListener, MouseListener, MouseMotionListener {
	public static final String SN=EntriesPanel.class.getSimpleName();

	App app;
	/**
	 * Side tag: "LEFT" selects property keys with ".l.", and any other value selects ".r." keys,
	 * except in getStoredPath, which handles only "LEFT" and "RIGHT".
	 */
	String id;

	JScrollPane scroller;
	/**
	 * Holds the table header and table; dataRetrieved and resizeColumn size it by hand, and it,
	 * not the table, is the scroller's viewport view.
	 */
	SizedPanel holder;
	FileEntriesTable table;
	/**
	 * Provisional until the first listing arrives; dataRetrieved replaces it with a DOS or POSIX
	 * model chosen from the listed entries.
	 */
	FileEntriesTableModel model;
	
	DragSource ds=new DragSource();


	Client client;
	JComboBox<String> servers=new JComboBox<String>();
	JButton addServer=new JButton("Add");
	JButton removeServer=new JButton("Remove");
	JComboBox<String> roots=new JComboBox<String>();
	JPanel pathLine=new JPanel(new BorderLayout(0, 0));
	JTextField path=new JTextField(64);

	JPanel buttons=new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	UpDirButton upDir;
	RefreshButton refresh;
	ScreenshotButton screenshot;
	EnvButton env;
	
	/**
	 * Raised while the roots box is refilled in code, so the roots branch of actionPerformed does
	 * not reload the listing for each item added.
	 */
	boolean quiet=false;
	/**
	 * Entry under the most recent right-click on a table row.
	 */
	FileEntry entry=null;

	JMenuItem findFromHere=new JMenuItem("Find From Here...");
	JMenuItem newFile=new JMenuItem("New File...");
	JMenuItem newFolder=new JMenuItem("New Folder...");
	JMenuItem rename=new JMenuItem("Rename...");
	JMenuItem delete=new JMenuItem("Delete");

	JMenuItem add=new JMenuItem("Add To Backup");
	JMenuItem remove=new JMenuItem("Remove From Backup");

	/**
	 * Modifier keys seen at the last press or release; the right-click branch of mouseClicked
	 * reads them to decide whether to reset the selection.
	 */
	boolean controlDown=false;
	boolean shiftDown=false;
	boolean altDown=false;
	JPopupMenu popup=new JPopupMenu();

	/**
	 * Anchor row for shift-range selection; -1 means there is no anchor yet.
	 */
	int firstIndex=-1;
	int lastIndex=-1;
	/**
	 * Row most recently selected by a plain or control click, used as the start of a control-shift
	 * toggle range.
	 */
	int lastSet=-1;
	
	public boolean firstRun=true;
	
	/**
	 * Directory-size threads started for the current listing; stopSizeGetters silences them and
	 * empties this list.
	 */
	List<SizeGetter_Dir> sizeGetters=new ArrayList<SizeGetter_Dir>();
	
	/**
	 * Builds the toolbar buttons and the table, and picks a DOS or POSIX model from
	 * client.isWinServer before laying out and enabling drag. Listeners are added later by
	 * addListeners.
	 */
	public EntriesPanel(App app, Client client, String id, int w, int h) {
		super(w, h);
		this.app=app;
		this.client=client;
		this.id=id;

		upDir=new UpDirButton();
		refresh=new RefreshButton();
		screenshot=new ScreenshotButton();
		// The screenshot button is enabled only for clients that report a display.
		screenshot.setCanScreenshot(!client.isHeadless());
		// Field initializers run before this constructor body, so debug already holds its declared
		// value here; setupGUI adds env under the same condition.
		if(debug) {
			env=new EnvButton();
		}
		
		table=new FileEntriesTable(id, this, servers, roots, path);
		if(client.isWinServer()) {
			model=new FileEntriesTableModelDOS(this, table);
		}else{
			model=new FileEntriesTableModelPOSIX(this, table);
		}
		table.setSide(id);

		setupGUI();
		setupDND();
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		if(ev.getSource()==servers) {
			// quiet stays raised while the server switch refills the roots box; setRootsQuiet
			// inside that call also lowers it when it ends.
			quiet=true;
			operateServers();
			quiet=false;
		}
		else
		if(ev.getSource()==roots) {
			if(!quiet) {
				operateRoots();
			}
		}
		else
		if(ev.getSource()==path) {
			// Pressing Enter in the path field saves the typed path for this server and root, then
			// reloads.
			storePath(path.getText());
			getEntries();
		}
		else
		if(ev.getSource()==addServer) {
			// Adding a host: an empty name or one already in the box is ignored. For a new
			// properties file, defaults are written and the file is opened for editing before
			// connecting.
			GetString gs=new GetString(app, "Enter a hostname to add...");
			gs.setModal(true);
			gs.setVisible(true);
			String s=gs.getText();
			if(!(s.equals(""))) {
				
				boolean found=false;
				for(int ix=0;ix<servers.getItemCount();++ix) {
					if(servers.getItemAt(ix).equals(s))
						found=true;
				}
				if(!found) {
					String filename=getPropertiesFilenameFor(s);
					Properties props=new Properties(filename);
					if(props.wasCreated()) {
						Client.createDefaultProperties(props);
						TecData.st.edit(filename);
						Platform.getContinueAction(app, "EntriesPanel says:", "Continue to attempt connection...");
					}
					// An empty answer resolves the host through DNS; the pair is registered in
					// NameService. The host is only appended to the box, not selected or
					// connected.
					gs=new GetString(app, "Enter an IP address or empty to get via DNS...");
					gs.setModal(true);
					gs.setVisible(true);
					String text=gs.getText();

					if(text.equals("")) {
						text=Internet.getIPFor(s);
					}
					NameService.INSTANCE.set(s, text);
					servers.addItem(s);
				}
			}
		}
		else
		if(ev.getSource()==removeServer) {
			String hostname=(String)servers.getSelectedItem();
			app.deleteHost(hostname);
		}
		else
		if(ev.getSource()==findFromHere) {
		}
		else
		if(ev.getSource()==newFile) {
		}
		else
		if(ev.getSource()==newFolder) {
			// Polls every 125 ms until the name dialog closes. The new directory is the selected
			// path plus the name plus the separator, quoted; for example root "C:\", path "docs\"
			// and name "new" give "C:\docs\new\".
			GetString gs=new GetString(app);
			while(gs.isVisible()) {
				Platform.sleep(125);
			}
			String folderName=gs.getText();
			String path=StringTool.getDoubleQuoted(getSelectedPath()+folderName+client.getFileSeparator());
			client.mkdirs(path);
			getEntries();
		}
		else
		if(ev.getSource()==rename) {
		}
		else
		if(ev.getSource()==delete) {
			// Builds the confirmation text: every name but the last is followed by ", " and a
			// newline, and the last by a newline alone, so [a, b, c] becomes "a, \nb, \nc\n" and
			// [a] becomes "a\n".
			List<String> names=model.getSelection();
			String s="";
			for(int ix=0;ix<names.size()-1;++ix) {
				s+=names.get(ix);
				if(names.size()>1) {
					s+=", \n";
				}
			}
			s+=names.get(names.size()-1)+"\n";
			
			YesNoDialog dlg=Platform.confirm(app, "Delete?", "Delete: "+s+" : Y/N?");
			dlg.setTitle("Confirm deletion...");
			// Blocks this handler by polling every 125 ms until the user answers.
			while(dlg.isVisible()) {
				Platform.sleep(125);
			}
			if(dlg.isYes()) {
				for(int ix=0;ix<names.size();++ix) {
				}
				getEntries();
			}
		}
	}
	/**
	 * Call once after construction; Swing keeps duplicate listeners, so a second call would make
	 * every event run twice.
	 */
	public void addListeners() {
		servers.addActionListener(this);
		addServer.addActionListener(this);
		removeServer.addActionListener(this);
		roots.addActionListener(this);
		roots.addMouseListener(this);
		path.addActionListener(this);
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		upDir.addMouseListener(this);
		refresh.addMouseListener(this);
		screenshot.addMouseListener(this);
		env.addMouseListener(this);

		findFromHere.addActionListener(this);
		newFile.addActionListener(this);
		newFolder.addActionListener(this);
		rename.addActionListener(this);
		delete.addActionListener(this);
	}
	
	@Override
	public void dataRetrieved(DataRetrievalEvent ev) {
		// The listing arrives on the getter's thread; the table and its model change on the event
		// thread.
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> dataRetrieved(ev));
			return;
		}
		// Each row is "name,rest"; a name in double quotes may contain commas, and
		// getNameAndRemainder keeps the quotes.
		List result=ev.getResult();
		List<FileEntry> entries=new ArrayList<FileEntry>();
		List<FileEntry> dirs=new ArrayList<FileEntry>();
		
	
		if(result!=null&&result.size()>=1) {
			FileEntry tmpEntry=null;
			for(int row=0;row<result.size();++row) {
				String data=(String)result.get(row);
				String name_comma_remainder[]=getNameAndRemainder(data);
				List<String> parts=StringTool.explode(name_comma_remainder[1], ',');
			
				// Six parts mean the permission field held two commas itself, so parts 3 to 5 are
				// rejoined; for `"my,f",10,t,u,r,w,x` the parts are [10,t,u,r,w,x] and the
				// permissions "r,w,x". Otherwise part 3 alone is the permissions.
				if(parts.size()==6) {
					// the last three parts together form the permissions
					int size=parts.size();
					String permissions=parts.get(size-3)+","+parts.get(size-2)+","+parts.get(size-1);
					tmpEntry=new FileEntry(client, name_comma_remainder[0], parts.get(0), parts.get(1), parts.get(2), permissions);
				}else{
					tmpEntry=new FileEntry(client, name_comma_remainder[0], parts.get(0), parts.get(1), parts.get(2), parts.get(3));
				}
				if(tmpEntry.isDirectory()) {
					dirs.add(tmpEntry);
				}
				
				entries.add(tmpEntry);
			}
			
			// The model type follows the last parsed row, since every row of one listing comes
			// from the same system.
			if(tmpEntry!=null&&tmpEntry.isNix()) {
				model=new FileEntriesTableModelPOSIX(this, table);	
			}
			else {
				model=new FileEntriesTableModelDOS(this, table);
			}
			model.setSide(id);
			table.setModel(model);

			model.setRowCount(0, false);
			for(int ix=0;ix<entries.size();++ix) {
				model.addRow(entries.get(ix), false);
			}

			// POSIX listings get seven columns totalling 920 px; DOS listings get five totalling
			// 640 px.
			int COLS[];
			if(tmpEntry!=null&&tmpEntry.isNix()) {
				COLS=new int[] {
					160, 100, 100, 
					160, 100, 100, 
					200};
				model.setColumnCount(7);
			}else{
				COLS=new int[] {
					160, 100, 60,
					220, 100
					};
				model.setColumnCount(5);
			}
			table.setColumnWidths(COLS);
			int w=0;
			for(int col=0;col<COLS.length;++col) {
				w+=COLS[col];
			}
			
			// Holder height is the larger of rows times row height and the vertical scrollbar
			// height, plus the header and one extra row; with 10 rows of 24 px and a 400 px
			// scrollbar, 400 + header + 24. Width is the larger of the column total and the
			// horizontal scrollbar width.
			int _h=Math.max(entries.size()*table.getRowHeight(), scroller.getVerticalScrollBar().getSize().height);
			int h=_h+table.getTableHeader().getSize().height+table.getRowHeight();
			int w1=Math.max(w, scroller.getHorizontalScrollBar().getSize().width);
			int h1=Math.max(h, scroller.getVerticalScrollBar().getSize().height);
			holder.setSize(w1, h1);
			holder.validate();
			scroller.setViewportView(holder);
			model.fireTableStructureChanged();
			// Selects the first row and scrolls back to the top for each new listing.
			table.getSelectionModel().setSelectionInterval(0, 0);
			model.setEntries(entries);
			table.scrollRectToVisible(new Rectangle(table.getCellRect(0, 0, true)));
			
			// compute directory sizes in the background
			for(int ix=0;ix<dirs.size();++ix) {
				FileEntry entry=dirs.get(ix);
				SizeGetter_Dir sgd=new SizeGetter_Dir(this, ix, entry, client);
				sgd.start();
				sizeGetters.add(sgd);
			}
			
			if(firstRun) {
				firstRun=false;
			}
			model.fireTableDataChanged();
		}else{
			System.err.println(SN+".dataRetrieved: no rows: Side: "+id);
			model.setRowCount(0, false);
			model.setEntries(entries);
			model.fireTableDataChanged();
		}
	}
	
	/**
	 * Deletes each selected display name, walking backwards so removing index ix leaves the
	 * unvisited lower indices in place. After each delete it polls existence every 125 ms; when
	 * 3000 ms pass it shows one message, stops waiting for the remaining items and skips the final
	 * refresh.
	 */
	public void delete(FileEntry entry) {
		System.out.println("Deleting...");
		int wait=0;
		boolean all=true;
		
		List<String> selection=model.getSelection();
		for(int ix=selection.size()-1;ix>=0;--ix) {
			String displayName=selection.get(ix);
			
			wait=0;
			System.out.println("Deleting: "+displayName);
			client.delete(displayName);
			selection.remove(ix);
			model.deselect(displayName);
			while(client.exists(displayName)&&all) {
				Platform.sleep(125);
				wait+=125;
				if(wait==3000&&all) {
					Platform.message(app, "3 seconds have elapsed for deletion. You may have an open file.");
					all=false;
				}
			}
		}
		if(all) {
			getEntries();
		}
	}
	public void deleteHost(String hostname) {
		servers.removeItem(hostname);
	}
	
	/**
	 * Only clears each entry's flag; no table event is fired, so the view updates on the next
	 * repaint.
	 */
	public void deselectAll() {
		List<FileEntry> entries=model.getEntries();
		for(int ix=0;ix<entries.size();++ix) {
			FileEntry entry=entries.get(ix);
			entry.deselect();
		}
	}
	
	public void doInitalSetup_Network(Properties props) {
	}
	
	public Client getClient() {
		return client;
	}
	
	public int getColumnWidth(int col) {
		return table.getColumnWidth(col);
	}
	
	/**
	 * Measures every cell's text in the default label font and keeps the widest value per column,
	 * adding 20 px to columns 0 and 3. The column count comes from the first entry, so the listing
	 * must not be empty.
	 */
	public int[] getColumnWidths() {
		Font font=(new JLabel()).getFont();
		TextPoints textPoints=TextPoints.getInstance(font);
		
		List<FileEntry> entries=model.getEntries();
		int[] widths=null;
		FileEntry tmpEntry=entries.get(0);
		if(tmpEntry.isNix()) {
			widths=new int[7];
		}else{
			widths=new int[5];
		}
		for(int row=0;row<entries.size();++row) {
			tmpEntry=entries.get(row);
			for(int col=0;col<widths.length;++col) {
				TextToken token=new TextToken(tmpEntry.getPart(col));
				SystemTokenPainter painter=new SystemTokenPainter(textPoints, token);
				widths[col]=Math.max(widths[col], painter.getTextWidth(1));
			}
		}
		widths[0]+=20;
		widths[3]+=20;
		return widths;
	}
	
	/**
	 * If the quoted selected path no longer exists, the path and its stored value are cleared, and
	 * if the root is also gone the roots are refilled and the first one stored. It then starts a
	 * listing thread and returns; the rows arrive later in dataRetrieved.
	 */
	final public void getEntries() {
		Boolean exists=client.exists(StringTool.getDoubleQuoted(getSelectedPath()));
		System.out.println(SN+".getEntries: exists: "+exists);
		if(!client.exists(StringTool.getDoubleQuoted(getSelectedPath()))) {
			path.setText("");
			storePath("");
			if(!client.exists(getRoot())) {
				setRootsQuiet();
				storeRoot(((String)roots.getSelectedItem()).charAt(0));
			}
		}
		int todo=0;
		DataGetterThread dgt=new DataGetterThread(client, StringTool.getDoubleQuoted(getSelectedPath()), table, this);
		dgt.start();
	}
	
	public FileEntry getEntry(String name) {
		return model.getEntryByDisplayName(name);
	}

	public FileEntriesTableModel getModel() {
		return (FileEntriesTableModel)table.getModel();
	}

	/**
	 * Splits at the first comma after the name. `"a,b",1,2` gives [`"a,b"`, `1,2`] and `x,1,2`
	 * gives [`x`, `1,2`]. An unquoted string with no comma makes indexOf return -1 and substring
	 * throw.
	 */
	public static String[] getNameAndRemainder(String nameCommaRemainder) {
		String name="";
		String remainder="";

		if (nameCommaRemainder.trim().startsWith("\"")) {
			name = nameCommaRemainder.substring(0, nameCommaRemainder.indexOf("\"", 1) + 1);
			remainder = nameCommaRemainder.substring(name.length() + 1);
		} else {
			name = nameCommaRemainder.substring(0, nameCommaRemainder.indexOf(","));
			remainder = nameCommaRemainder.substring(name.length() + 1);
		}
		String[] nameRemainder = { name, remainder };

		return nameRemainder;
	}
	
	public Container getParentComponent() {
		return getParent();
	}

	public String getPath() {
		return path.getText();
	}

	public String getPropertiesFilenameFor(String server) {
		return FileTool.getPropertiesFilenameForClient(server);
	}

	/**
	 * Refills the roots box when nothing is selected; the result can still be null if the client
	 * lists no roots.
	 */
	public String getRoot() {
		if((String)roots.getSelectedItem()==null) {
			setRootsQuiet();
		}
		return (String)roots.getSelectedItem();
	}

	/**
	 * Root letter used in property keys: "C:\" gives 'C' and "/" gives '/'.
	 */
	public Character getRootChar() {
		String rootString=getRoot();
		if(rootString!=null)
			return rootString.charAt(0);
		else{
			setRootsQuiet();
			return getRoot().charAt(0);
		}
	}

	public List<String> getSelection() {
		return model.getSelection();
	}
		
	/**
	 * Root plus relative path, such as "/" and "home/u/" giving "/home/u/"; paths are stored
	 * without a leading "/" so the two never double it.
	 */
	public String getSelectedPath() {
		return getRoot()+path.getText();
	}
	
	public String getServer() {
		return (String)servers.getSelectedItem();
	}
	
	public String getId() {
		return id;
	}	
	
	public int getSelectedIndex() {
		return firstIndex;
	}

	/**
	 * Reads key server + ".l." or ".r." + root letter + ".path", for example "localhost.l.C.path".
	 * A missing key is stored as "" and returned; an id other than LEFT or RIGHT returns the
	 * initial placeholder string unchanged.
	 */
	public String getStoredPath() {
		String storedPath="getStoredPath: -999";
		String env=null;
		if(id.equals("LEFT")) {
			Character ch=getRootChar();
			if(ch!=null)
				storedPath=app.getProperties().get(getServer()+".l."+ch+".path");
		}else
		if(id.equals("RIGHT")) {
			Character ch=getRootChar();
			if(ch!=null)
				storedPath=app.getProperties().get(getServer()+".r."+ch+".path");
		}
		if(storedPath==null) {
			System.out.println("StoredPath == null: "+id);
			storedPath="";
			storePath(storedPath);
		}
		return storedPath;
	}
	
	/**
	 * Reads server + ".l.root" for LEFT and ".r.root" for any other id. When it is missing, the
	 * roots are refilled and the current root's first letter is stored and returned.
	 */
	public Character getStoredRoot() {
		String storedRoot=null;
		if(id.equals("LEFT")) {
			storedRoot=app.getProperties().get(getServer()+".l.root");
		}else{
			storedRoot=app.getProperties().get(getServer()+".r.root");
		}
		if(storedRoot==null) {
			setRootsQuiet();
			storedRoot=getRoot();
			storeRoot(storedRoot.charAt(0));
		}
		return storedRoot.charAt(0);
	}
	
	public FileEntriesTable getTable() {
		return table;
	}

	public Client getTLSClient() {
		return client;
	}

	/**
	 * Builds the same text as setRoot: '/' stays "/", and 'D' becomes "D:\"; the match is exact
	 * and case-sensitive.
	 */
	public boolean hasRoot(char chr) {
		String filename=""+chr;
		if(chr!='/') {
			filename+=":\\";
		}
		for(int ix=0;ix<roots.getItemCount();++ix) {
			if(roots.getItemAt(ix).equals(filename)) {
				return true;
			}
		}
		return false;
	}
	
	public static void main(String args[]) {
		FileTool.launch();
	}

	/**
	 * Toolbar buttons are checked first. Row and column are computed against the table even when a
	 * button is the source, but only the table branches use them.
	 */
	public void mouseClicked(MouseEvent ev) {
		int row=table.rowAtPoint(ev.getPoint());
		int col=table.columnAtPoint(ev.getPoint());
		FileEntriesTableModel baseModel=table.getBaseTableModel();

		// Size threads are silenced before each navigation so counts for the old listing are not
		// posted into the new one.
		if(ev.getSource( )==upDir) {
			stopSizeGetters();
			upOne();
			getEntries();
			app.repaint();
		}
		else
		if(ev.getSource( )==refresh) {
			stopSizeGetters();
			getEntries();
		}
		else
		if(ev.getSource( )==screenshot) {
			System.out.println(SN+".mouseClicked: "+id+" : screenshot");
			if(!screenshot.isHeadless()) {
				client.takeScreenshot();
				new RemoteControl(client, app).setVisible(true);
			}
		}
		else
		if(ev.getSource( )==env) {
			String tag=env.getTag();
			if(tag.equals("PROD")) {
			}
		}else
		if (SwingUtilities.isLeftMouseButton(ev)  ) {
			if(ev.getSource( )==table) {
				// A double-click on the name column of a directory descends by appending its name
				// and separator to the path, saving it and reloading. Any other double-clicked
				// text file opens in a viewer, including a directory clicked outside column 0 if
				// it reports text.
				if(ev.getClickCount()==2&&row>=0) {
					FileEntry entry=(baseModel).getEntry(table.convertRowIndexToModel(row));
					if(col==0&&entry.isDirectory()) {
						stopSizeGetters();
						System.err.println("EntriesPanel.mc: Display: "+entry.getDisplayName());
						String name=path.getText()+entry.getDisplayName()+entry.getFileSeparator();
						path.setText(name);
						System.err.println("--------> path.getText: "+path.getText());
						storePath(path.getText());
						System.err.println("--------> storedPath: "+getStoredPath());
						getEntries();
					}
					else
					if(entry.isText()) {
						TextViewer viewer=new TextViewer();
						viewer.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
						viewer.setVisible(true);
						viewer.open(client, entry.getName());
					}
				}else
				if(ev.isControlDown()) {
					FileEntry entry=baseModel.getEntry(table.convertRowIndexToModel(row));
					if((baseModel instanceof FileEntriesTableModelDOS)&&col==4) {
						DialogSetDOSFileAttributes dialog=new DialogSetDOSFileAttributes(this, entry);
						dialog.setLocationRelativeTo(app);
						dialog.setVisible(true);
					}
					else
					if(baseModel instanceof FileEntriesTableModelPOSIX) {
						if(col==4) {
							DialogSetPOSIXUser dialog=new DialogSetPOSIXUser(this, entry);
							dialog.setLocationRelativeTo(app);
							dialog.setVisible(true);
						}
						else
						if(col==5) {
							DialogSetPOSIXGroup dialog=new DialogSetPOSIXGroup(this, entry);
							dialog.setLocationRelativeTo(app);
							dialog.setVisible(true);
						}
						else
						if(col==6) {
							DialogSetPOSIXFilePermissions dialog=new DialogSetPOSIXFilePermissions(this, entry);
							dialog.setLocationRelativeTo(app);
							dialog.setVisible(true);
						}
					}
				}
			}
		} else
		if (SwingUtilities.isRightMouseButton(ev) ) {
			if(ev.getSource( )==table) {
				// A right-click without control or shift selects only the clicked row. With one
				// selected row, a click on its name column shows the file menu. With several, a
				// click on a selected row shows it. Every other case shows the default menu.
				if( !controlDown && !shiftDown && (row>=0) ) {
					baseModel.clearSelection();
					baseModel.select(row);
				}
				if(row>=0)
					entry=baseModel.getEntry(row);
				if(baseModel.getSelection().size()==1) {
					if(row>=0&&col==0)
						showFileOpsMenu(ev);
					else {
						popupReset();
						popupShow(ev);
					}
				}
				else
				if(row>=0&&baseModel.getEntry(row).isSelected()&&getSelection().size()>1)
					showFileOpsMenu(ev);
				else {
					popupReset();
					popupShow(ev);
				}
			}else{
				popupReset();
				popupShow(ev);
			}
			
		}
	}

	public void mouseDragged(MouseEvent ev) {
	}
	public void mouseEntered(MouseEvent ev) {
	}
	public void mouseExited(MouseEvent ev) {
		
	}
	public void mouseMoved(MouseEvent ev) {
	}
	
	/**
	 * Records modifiers for mouseReleased and mouseClicked, and sets the shift anchor if none
	 * exists.
	 */
	public void mousePressed(MouseEvent ev) {
		int row=table.rowAtPoint(ev.getPoint());
	
		controlDown=ev.isControlDown();
		shiftDown=ev.isShiftDown();
		altDown=ev.isAltDown();


		if(firstIndex==-1)
			firstIndex=row;
	}
	
	public void mouseReleased(MouseEvent ev) {
		int row=table.rowAtPoint(ev.getPoint());
		
		controlDown=ev.isControlDown();
		shiftDown=ev.isShiftDown();
		altDown=ev.isAltDown();

		// A plain click outside any row clears the selection. Control-shift deselects lastSet and
		// then toggles every row from lastSet to the click, so with lastSet 2 and a click on 5,
		// row 2 ends selected and rows 3 to 5 flip. Control flips one row, dropping the anchor if
		// it ends deselected. Shift adds the anchor-to-click range. A plain click selects only the
		// clicked row and makes it the anchor.
		if (SwingUtilities.isLeftMouseButton(ev)  ) {
			if( (row==-1) && !controlDown && !shiftDown) {
				if(model!=null) {
					model.clearSelection();
				}
			}
			else
			if(firstIndex==-1) {
				if(row>=0) {
					firstIndex=row;
					lastIndex=-1;
					model.select(row);
					lastSet=row;
				}
			}
			else
			if(controlDown&&shiftDown) {
				if(row>=0) {
					model.deselect(lastSet);
					int min=Math.min(lastSet, row);
					int max=Math.max(lastSet, row);
					for(int r=min;r<=max;++r) {
						model.toggleSelected(r);
					}
					firstIndex=-1;
					lastIndex=-1;
					lastSet=row;
				}
			}
			else
			if(controlDown&&!shiftDown) {
				if(row>=0) {
					model.toggleSelected(row);
					if(!model.isSelected(row))
						firstIndex=-1;
					lastSet=row;
				}
			}
			else
			if(shiftDown) {
				if(row>=0&&firstIndex>=0) {
					int min=Math.min(firstIndex, row);
					int max=Math.max(firstIndex, row);
					for(int ix=min;ix<=max;++ix) {
						model.select(ix);
					}
				}
			}
			else {
				if(row>=0) {
					model.clearSelection();
					model.select(row);
					firstIndex=row;
					lastIndex=-1;
					lastSet=row;
				}
			}
		} else
		if (SwingUtilities.isRightMouseButton(ev) ) {
			if(row>=0) {
				System.out.println("entry: "+model.getEntry(row).toString());
			}
		}
		System.out.println("LastSet: "+lastSet+
							" Row: "+row+
							" First: "+firstIndex+
							" Last: "+lastIndex+
							" shift: "+shiftDown+
							" ctrl: "+controlDown);


		// Selection lives in the model's entries, so a data-change event is needed for the table
		// to repaint the marks.
		if(model!=null)
			model.fireTableDataChanged();
	}
	

	/**
	 * Saves the newly selected root, restores that root's stored path without a leading "/",
	 * clears it if it no longer exists and reloads.
	 */
	public void operateRoots() {
		stopSizeGetters();
		storeRoot(((String)roots.getSelectedItem()).charAt(0));
		String path=getStoredPath();
		if(path.startsWith("/")) {
			path=path.substring(1);
		}
		this.path.setText(path);
		storePath(this.path.getText());
		validatePath();
		getEntries();
	}

	/**
	 * Connects to the chosen server and falls back to "localhost" when setServer reports failure.
	 * The stored root and path are read only so that missing keys get default values written.
	 */
	public void operateServers() {
		stopSizeGetters();
		String server=(String)servers.getSelectedItem();
		boolean found=setServer(server);		
		if(!found) {
			server="localhost";
			setServer(server);
		}
		storeServer(server);
		setRootsQuiet();
		getStoredRoot();
		getStoredPath();
		validatePath();
		getEntries();
	}

	/**
	 * Starts a new popup with the default items. The menu items are shared instances, so adding
	 * one to a new popup takes it out of the previous one.
	 */
	public void popupReset() {
		popup=new JPopupMenu();
		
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
	
	public void popupShow(MouseEvent ev) {
		popup.show(table, ev.getX(), ev.getY());
	}

	public void popupShowDefault(MouseEvent ev) {
		popupReset();
		popupAddNewFile();
		popupAddNewFolder();
		popupShow(ev);
	}
	
	public void printSelection() {
		List selection=getSelection();
		System.out.println("Selection: "+selection.size());
		for(int ix=0;ix<selection.size();++ix) {
			System.out.println(ix+": "+(String)selection.get(ix));
		}
	}
	
	/**
	 * Grows the holder and the column by the same amount; a negative diff shrinks both.
	 */
	public void resizeColumn(int col, int diff) {
		holder.setSize(holder.getSize().width+diff, holder.getSize().height);
		scroller.setViewportView(holder);
		table.setColumnWidth(col, table.getColumnWidth(col)+diff);		
	}
	
	/**
	 * Applies the attributes and then reads them back, so the caller sees what the system actually
	 * kept.
	 */
	public String setDOSFileAttributes(FileEntry entry, String attributes) {
		client.setDOSFileAttributes(entry.getAbsolutePath(), attributes);
		return client.getDOSFileAttributes(entry.getAbsolutePath());
	}
	
	/**
	 * The tag is "P" for the production environment and "D" for any other.
	 */
	public void setEnvironment(String env) {
	
		if(env.equals(EnvData.PROD)) {
			this.env.setTag("P");
		}
		else{
			this.env.setTag("D");
		}
	}
	
	/**
	 * Strips one leading "/" before showing and storing, matching the form storePath saves.
	 */
	public void setPath(String filename) {
		if(filename.startsWith("/")) {
			filename=filename.substring(1);
		}
		path.setText(filename);
		storePath(filename);	
	}
	
	public String setPOSIXFilePermissions(FileEntry entry, String perms) {
		client.setPOSIXFilePermissions(entry.getAbsolutePath(), perms);
		return client.getPOSIXFilePermissions(entry.getAbsolutePath());
	}
	
	public void setPOSIXGroup(FileEntry entry, String group) {
		client.setPOSIXGroup(entry.getAbsolutePath(), group);
	}	
	
	public void setPOSIXUser(FileEntry entry, String user) {
		client.setPOSIXUser(entry.getAbsolutePath(), user);
	}	

	/**
	 * Builds the root text in the form the roots box holds: '/' selects "/", and 'C' selects
	 * "C:\".
	 */
	public void setRoot(char chr) {
		if(chr=='/') {
			roots.setSelectedItem("/");
		}else{
			roots.setSelectedItem(chr+":\\");
		}
	}


	/**
	 * Replaces the items with the client's roots, with quiet raised so the add events do not
	 * trigger operateRoots. quiet always ends false, whatever it was on entry.
	 */
	public void setRootsQuiet() {
		quiet=true;
		List<String> _roots=client.listRoots();
		if(roots.getItemCount()>0) {
			roots.removeAllItems();
		}
		for(int ix=0;ix<_roots.size();++ix) {
			roots.addItem(StringTool.getUnwrapped(_roots.get(ix)));
		}
		roots.setSelectedItem(0);
		quiet=false;
	}


	boolean debug=true;
	/**
	 * Maps an IP back to its registered host name, then selects that server in the box or adds it.
	 * A newly created properties file is opened in an editor, and the method polls every 500 ms
	 * until the continue dialog closes. A failed connection falls back to a localhost client, or
	 * exits if that fails too, and returns false while the box still shows the requested server.
	 * On success the server is saved and missing root and path keys get defaults.
	 */
	public boolean setServer(String server) {
		String name="";

		// an IP address is mapped back to its known host name
		if(Internet.isIP(server)) {
			server=NameService.INSTANCE.getByIP(server);
		}

		boolean found=false;
		for(int ix=0;ix<servers.getItemCount();++ix) {
			if(servers.getItemAt(ix).equals(server)) {
				found=true;
				servers.setSelectedItem(server);
			}
		}
		if(!found) {
			servers.addItem(server);
			servers.setSelectedItem(server);
		}
		
		if(StringTool.count(server, '.')==3&&Internet.isIP(server)) {
			Internet.getHostname(server);
		}
		
		stopSizeGetters();
		String filename=getPropertiesFilenameFor(server);
		Properties props=new Properties(filename);
		System.out.println(SN+".setServer: using properties for client: "+filename);
		if(props.wasCreated()) {
			TecData.st.spawn("notepad.exe "+filename, false);
			ContinueAction ca=new ContinueAction(app, "Continue Setting Server: "+app.getAppName());
			ca.setVisible(true);
			while(ca.isVisible()) {
				Platform.sleep(500);
			}
		}
		boolean failed=false;
		
		try {
			client=new Client(props, true, null);
		} catch (NoTLSConnectionException e) {
			ExceptionHandler.handle(SN+".setServer", "no TLS connection", e, true);
			Platform.message(app, SN+".setServer: no TLS connection: reverting to localhost.");
			try {
				client=new Client(FileTool.getPropertiesFor("localhost"), true, null);
			} catch (NoTLSConnectionException e2) {
				Platform.message(app, SN+".setServer(2): no TLS connection to localhost. Exiting.");
				System.exit(0);
			}
			failed=true;
		}
		
		if(!failed) {
			storeServer(server);
			getStoredRoot();
			getStoredPath();
			return true;
		}
		return false;
	}

	/**
	 * The parameter shadows the field, hence this.servers; each name is unwrapped before it is
	 * added.
	 */
	public final void setServerLabels(List<String> servers) {
		this.servers.removeAllItems();
		for(int ix=0;ix<servers.size();++ix) {
			this.servers.addItem(StringTool.getUnwrapped(servers.get(ix)));
		}
	}

	public void setId(String id) {
		this.id=id;
	}

	/**
	 * A drag starts only when rows are selected and carries their display names. The cursor is
	 * reset when the drop ends, and an InvalidDnDOperationException from a drag already in
	 * progress is caught and only logged.
	 */
	public void setupDND() {
		ds.createDefaultDragGestureRecognizer(
				table,
				DnDConstants.ACTION_COPY_OR_MOVE,
				new DragGestureListener() {	
				        public void dragGestureRecognized(DragGestureEvent dge) {
				        	try {
				        		if(model.getSelection().size()>0) {
					        		ds.startDrag(dge, 
					        					null,
					        					new FileListTransferable(getSelection()),
					        					new DragSourceListener() {
					        						public void dragEnter(DragSourceDragEvent dsd) {
					        						}
					        						public void dragOver(DragSourceDragEvent dsd) {
					        						}
					        						public void dropActionChanged(DragSourceDragEvent dsd) {
					        						}
					        						public void dragExit(DragSourceEvent dse) {
					        						}
					        						public void dragDropEnd(DragSourceDropEvent dsd) {
							        					setCursor(Cursor.getDefaultCursor());
					        						}
					        					}
					        		);
				        		}
				        	} catch (InvalidDnDOperationException idoe) {
				        		System.out.println(">>> Invalid drag state: already started. Ignoring.");
				        	}
				        }
				
				}
		);
	}
	

	/**
	 * The top area has three rows: the server box with Add and Remove, the roots box, and the path
	 * field with the toolbar. The table sits in holder with its header placed above it, because
	 * the table is not the scroll pane's direct view. Resize is off so fixed widths scroll
	 * sideways, and the 24 px row height feeds dataRetrieved's sizing.
	 */
	public void setupGUI() {
		JPanel info=new JPanel(new GridLayout(3, 1));
	
		JPanel line=new JPanel(new BorderLayout());

		line.add(servers,"Center");
		JPanel p=new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		p.add(addServer);
		p.add(removeServer);
		line.add(p, "East");
		info.add(line);
		
		info.add(roots);
		
		pathLine.add(path,"Center");
	
		buttons.add(upDir);
		buttons.add(refresh);
		buttons.add(screenshot);
		if(debug) {
			buttons.add(env);
		}

		
		pathLine.add(buttons,"East");
		info.add(pathLine);

		JPanel main=new JPanel(new BorderLayout(0, 0));

		setLayout(new BorderLayout(0, 0));
		add(info,"North");
		add(main,"Center");

		validate();
		table.setFillsViewportHeight( true );
		table.setRowHeight(24);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setResizingAllowed(true);
		holder=new SizedPanel(1, 1);
		holder.setLayout(new BorderLayout());
		holder.add(table.getTableHeader(),"North");
		holder.add(table,"Center");
		scroller=new JScrollPane(holder, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroller.getVerticalScrollBar().setUnitIncrement(16);
		main.add(scroller,"Center");
		revalidate();
	}

	/**
	 * The default items, then Delete and Rename, each preceded by a separator.
	 */
	public void showFileOpsMenu(MouseEvent ev) {
		popupReset();
		popupAddSeparator();
		popupAddDelete();
		popupAddSeparator();
		popupAddRename();
		popupShow(ev);
	}
	
	/**
	 * The threads keep running but stop posting results; the list is replaced so the next listing
	 * starts with an empty one.
	 */
	public void stopSizeGetters() {
		for(int ix=0;ix<sizeGetters.size();++ix) {
			sizeGetters.get(ix).setPost(false);
		}
		sizeGetters=new ArrayList<SizeGetter_Dir>();
	}

	/**
	 * Key example: server "host1", LEFT side, root 'C' gives "host1.l.C.path". The key uses the
	 * current server and root selection, so those must be set before the path is stored.
	 */
	public void storePath(String path) {
		if(path.startsWith("/")) {
			path=path.substring(1);
		}
		if(id.equals("LEFT")) {
			app.getProperties().set(getServer()+".l."+getRootChar()+".path", path);
		}else{
			app.getProperties().set(getServer()+".r."+getRootChar()+".path", path);
		}
	}
	
	public void storeRoot(char root) {
		if(id.equals("LEFT")) {
			app.getProperties().set(getServer()+".l.root", root);
		}else{
			app.getProperties().set(getServer()+".r.root", root);
		}
	}
	
	/**
	 * The host is stored per side under "l.host" or "r.host", independent of root.
	 */
	public void storeServer(String server) {
		if(id.equals("LEFT")) {
			app.getProperties().set("l.host", server);
		}else{
			app.getProperties().set("r.host", server);
		}
	}
	
	/**
	 * The trailing character is taken as the separator. "a/b/c/" trims to "a/b/c", cuts after its
	 * last "/" and gives "a/b/". "c/" has no other separator and gives "". An empty path stays
	 * empty, and the result is always stored.
	 */
	public void upOne() {
		String tmp=path.getText();
		if(tmp.startsWith("/")) {
			tmp=tmp.substring(1);
			path.setText(tmp);
		}
		if(tmp.length()>0) {
			// the trailing character is the separator used to find the parent
			String lastChar=StringTool.getLastCharacter(tmp);
			tmp=StringTool.rTrim(tmp, 1);
			if(tmp.contains(lastChar)) {
				tmp= tmp.substring(0, tmp.lastIndexOf(lastChar) + 1);
			}else{
				tmp="";
			}
			path.setText(tmp);
		}
		storePath(path.getText());
	}
	
	/**
	 * Replaces the model entry at the given row and fires an update for that row only.
	 */
	public void updateEntry(int row, FileEntry entry) {
		model.setEntry(row, entry);
		model.fireTableRowsUpdated(row, row);
		table.repaint();
	}

	/**
	 * Clears the path in the field and in the properties when root plus path does not exist on the
	 * client.
	 */
	public void validatePath() {
		if(!client.exists(getSelectedPath())) {
			path.setText("");
			storePath("");
		}
	}
}
