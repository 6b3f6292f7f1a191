/*
 * One pane of a remote file browser: a server combo, a roots combo and a path field pick a
 * directory, and a table lists its entries. A server change builds a new PKIClient and reloads the
 * roots; a root change, the up and refresh buttons or a double-click on a directory call
 * getEntries, which starts a DataGetterThread whose lines come back through dataRetrieved.
 * dataRetrieved parses each line into a FileEntry, picks a POSIX or DOS model from the first
 * entry, and starts a SizeGetterLauncher when a directory is listed. The quiet flag keeps
 * roots-combo events from relisting while the roots are being changed in code, and nothing reacts
 * to the user until addListeners has been called.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.net.NameService;
import ca.bralevo.net.NetData;
import ca.bralevo.net.PKIClient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EntriesPanel extends SizedPanel implements ActionListener, DataRetrievalListener, ListSelectionListener, 
		MouseListener
{
	public static ProjectPath pp;

	/**
	 * Label of this pane, passed to the table and to every model that dataRetrieved builds.
	 */
	public String side;

	FilesTool app;

	JScrollPane scroller;

	FileEntriesTable table;
	FileEntriesTableModel model;
	ListSelectionModel listSelectionModel;

	/**
	 * Null until setServer resolves a host, and replaced on each later resolution, so calls that
	 * use the client need a server set first.
	 */
	PKIClient client;
	JComboBox<String>servers = new JComboBox<>();
	JComboBox<String>roots = new JComboBox<>();
	JPanel pathLine = new JPanel(new BorderLayout(0,0));
	JTextField path = new JTextField(64);

	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	UpDirButton upDir;
	RefreshButton refresh;
	SizeGetterLauncher sizeGetter;

	boolean listenersAdded = false;
	boolean debug = false;
	/**
	 * While true, actionPerformed skips events from the roots combo.
	 */
	boolean quiet = false;

	/**
	 * Entry under the last right-click that opened the Delete popup.
	 */
	FileEntry entry = null;
	JMenuItem delete = new JMenuItem("Delete");

	/**
	 * Builds the buttons and the table and lays them out; no listeners are attached here, that is
	 * done by addListeners.
	 */
	public EntriesPanel(FilesTool app, String side, int width, int height) {

		super(width, height);
		this.app = app;
		this.side = side;
		upDir = new UpDirButton(app.getProjectPath());
		refresh = new RefreshButton(app.getProjectPath());
		table = new FileEntriesTable(side, this, servers, roots, path);
		table.setSide(side);
		model = table.getBaseTableModel();
		setupGUI();
	}

	public void actionPerformed(ActionEvent event) {

		// quiet is raised around operateServers so that roots events raised during it are skipped;
		// setRootsQuiet lowers it again on return.
		if (event.getSource() == servers) {
			quiet = true;
			operateServers();
			quiet = false;
		}
		else if (event.getSource() == roots) {
			if (!quiet) {
				operateRoots();
			}
		}
		else if (event.getSource() == delete) {
			delete(entry);
		}
	}

	public void addListeners() {
		servers.addActionListener(this);
		roots.addActionListener(this);

		roots.addMouseListener(this);

		path.addActionListener(this);
		table.addMouseListener(this);
		upDir.addMouseListener(this);
		refresh.addMouseListener(this);
		// listSelectionModel is only set in setupGUI, so this needs the constructor to have run.
		listSelectionModel.addListSelectionListener(this);

		delete.addActionListener(this);
	}

	/**
	 * Called from DataGetterThread, off the event thread, and run again on the event thread,
	 * where the table and its model are changed. A null or empty result, or one whose first line
	 * is NetData.TEC_NULL, only empties the current table.
	 */
	public void dataRetrieved(DataRetrievalEvent event) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> dataRetrieved(event));
			return;
		}
		// The source is the table that getEntries passed to DataGetterThread as its source object.
		FileEntriesTable source = (FileEntriesTable)event.getSource();
		List result = event.getResult();

		List list = new ArrayList();
		boolean hasDirectory = false;
		if (result == null || result.size() < 1 || ((String)result.get(0)).equals(NetData.TEC_NULL)) {
			model = source.getBaseTableModel();
			model.setRowCount(0);
			return;
		}

		String[] entries = null;
		FileEntry fe = null;
		List<String> atts = null;
		// Each line is a name, possibly quoted and holding commas, followed by comma-separated
		// fields.
		for (int j=0; j<result.size(); j++) {
			entries = getNameAndRemainder((String)result.get(j));
			atts = StringTool.explode(entries[1], ',');
			// six fields: the last three belong together and are rejoined
			if (atts.size() == 6) {
				int s = atts.size();
				String a3 = atts.get(s-3) + "," + atts.get(s-2) + "," + atts.get(s-1);
				fe = new FileEntry(entries[0], atts.get(0), atts.get(1), atts.get(2), a3);
			}
			else {
				// With any count other than six, the first four fields are used, so a line with
				// fewer than four fields throws IndexOutOfBoundsException.
				fe = new FileEntry(entries[0], atts.get(0), atts.get(1), atts.get(2), atts.get(3));
			}
			if (fe.isDirectory()) {
				hasDirectory = true;
			}
			list.add(fe);
		}
		
		if (list.size() > 0) {
			// The first entry alone decides whether the model has POSIX or DOS columns.
			if (((FileEntry)list.get(0)).isNix) {
				model = new FileEntriesTableModelPOSIX();
			}
			else {
				model = new FileEntriesTableModelDOS();
			}
			model.setSide(side);
			// The structure change is fired before rows are added, and setModel below then puts
			// the new columns on the table.
			model.fireTableStructureChanged();
			model.setRowCount(0);

			for (int j=0; j<list.size(); j++) {
				model.addRow((FileEntry)list.get(j));
			}

			source.setModel(model);
			source.setRowHeight(24);
			// Sizes are only fetched when a directory is listed; the launcher gets the current
			// client.
			if (hasDirectory) {
				sizeGetter = new SizeGetterLauncher(source, client);
				sizeGetter.start();
			}
		}
	}
	
	/**
	 * Writes each name in the model's selection to standard output.
	 */
	public void delete(FileEntry entry) {
		System.out.println("Deleting...");
		List selection = model.getSelection();
		for (int i=0; i<selection.size(); i++) {
			System.out.println("Deleting: " + (String)selection.get(i));
		}

	}
	/**
	 * Clears the selected flag of every entry in the model.
	 */
	public void deselectAll() {
		List list = model.getEntries();
		for (int j=0; j<list.size(); j++) {
			((FileEntry)list.get(j)).deselect();
		}
	}

	/**
	 * Rebuilds one row after an attribute change: fetches that name's listing line again from the
	 * client, parses it the same way as dataRetrieved, replaces the entry at the name's index and
	 * fires an update for that row.
	 */
	public void entryUpdated(FileEntry entry) {
		int index = model.indexOfName(entry.getName());
		String[] entries = getNameAndRemainder(client.getListItem(entry.getName()));
		List<String> atts = StringTool.explode(entries[1], ',');
		FileEntry fe = null;
		if (atts.size() == 6) {
			int s = atts.size();
			String a3 = atts.get(s-3) + "," + atts.get(s-2) + "," + atts.get(s-1);
			fe = new FileEntry(entries[0], atts.get(0), atts.get(1), atts.get(2), a3);
		}
		else {
			fe = new FileEntry(entries[0], atts.get(0), atts.get(1), atts.get(2), atts.get(3));
		}
		model.setEntry(index, fe);

		model.fireTableRowsUpdated(index, index);
	}

	public FileEntriesTable getTable() {
		return table;
	}

	/**
	 * When the selected path no longer exists, the path is cleared and stored as empty; when the
	 * root is gone as well, the roots are reloaded and the first character of the selected root is
	 * stored. The listing itself is fetched off the event thread, and the client environment read
	 * at the start is set back at the end.
	 */
	public final void getEntries() {

		String env = client.getEnvironment();
		if (!client.exists(StringTool.getWrapped(getSelectedPath()))) {
			path.setText("");
			app.storePath(this, "");
			if (!client.exists(getRoot())) {
				setRootsQuiet();
				app.storeRoot(this, ((String)roots.getSelectedItem()).charAt(0));
			}
		}

		// The thread builds its own client from the remote host's properties file, and the table
		// is the source that dataRetrieved casts back.
		DataGetterThread dgt = new DataGetterThread(client.getRemoteHost(), getSelectedPath(), table, this, false);
		dgt.start();

		client.setEnvironment(env);
	}

	/**
	 * Splits a byte count into tera, giga, mega, kilo and byte parts using powers of 1000 and
	 * joins them with commas, dropping leading zero parts. Example: 1234567 gives parts 0, 0, 1,
	 * 234 and 567, so the result is 1,234,567; 1005 gives 1,005; zero gives 0.
	 */
	public String getFormatted_Decimal(long length) {
		String formatted = "";
		long total = length;

		long div;
		long rem;

		div = total / (long)Math.pow(1000, 4);
		rem = total - (div * (long)Math.pow(1000, 4));

		long teras = div;
		total = rem;

		div = total / (long)Math.pow(1000, 3);
		rem = total - (div * (long)Math.pow(1000, 3));
		long gigas = div;
		total = rem;

		div = total / (long)Math.pow(1000, 2);
		rem = total - (div * (long)Math.pow(1000, 2));
		long megas = div;
		total = rem;

		div = total / 1000;
		rem = total - (div * 1000);
		long kilos = div;
		total = rem;

		long bytes = total;

		// groups after the first one are zero-padded to three digits
		if (teras > 0) {
			formatted += teras + ",";
		}
		if (gigas > 0 || formatted.length() > 0) {
			formatted += (formatted.length() > 0 ? String.format("%03d", gigas) : "" + gigas) + ",";
		}
		if (megas > 0 || formatted.length() > 0) {
			formatted += (formatted.length() > 0 ? String.format("%03d", megas) : "" + megas) + ",";
		}
		if (kilos > 0 || formatted.length() > 0) {
			formatted += (formatted.length() > 0 ? String.format("%03d", kilos) : "" + kilos) + ",";
		}
		formatted += (formatted.length() > 0 ? String.format("%03d", bytes) : "" + bytes);

		return formatted;
	}

	public FileEntriesTableModel getModel() {
		// Reads the model currently on the table rather than the model field.
		return (FileEntriesTableModel)getTable().getModel();
	}

	/**
	 * Splits a listing line into its (possibly quoted) name and the remaining fields.
	 */
	public static String[] getNameAndRemainder(String line) {
		String remainder = "";
		String filename = "";
		// A quoted name runs to the next quote and keeps both quotes, and the remainder starts
		// after the comma that follows it. Example: "a,b",x,y gives "a,b" and x,y.
		if (line.trim().startsWith("\"")) {
			int closingQuote = line.indexOf("\"", 1);
			filename = line.substring(0,closingQuote+1);
			remainder = line.substring(filename.length()+1);
		}
		else {
			// An unquoted name ends at the first comma; a line with no comma makes indexOf return
			// -1 and substring throw.
			int nextComma = line.indexOf(",");
			filename = line.substring(0, nextComma);
			remainder = line.substring(filename.length()+1);
		}
		return new String[] {filename, remainder};
	}

	public Container getParentComponent() {
		return getParent();
	}

	public String getPath() {
		return path.getText();
	}

	/**
	 * @return the client
	 */
	public PKIClient getPKIClient() {
		return client;
	}

	/**
	 * Returns the client properties filename for the given server.
	 */
	public String getPropertiesFilenameFor(String server) {
		// For server host1 this is the bralevo path, then properties, the separator and
		// host1_client.properties.
		return StringTool.getUnwrapped(ProjectPath.getBralevoPath() + "properties" + File.separator +
				server + "_client.properties");
	}

	public String getRoot() {
		// Loads the roots from the client the first time nothing is selected.
		if ((String)roots.getSelectedItem() == null) {
			setRootsQuiet();
		}
		return (String)roots.getSelectedItem();
	}
	
	public char getRootChar() {
		// '/' for a POSIX root, or the drive letter, such as 'C' for C:\.
		return getRoot().charAt(0);
	}

	public String getSelectedPath() {
		// Root and relative path joined, so C:\ and dir\ give C:\dir\.
		return getRoot() + path.getText();
	}

	public String getServer() {
		return (String)servers.getSelectedItem();
	}

	/**
	 * @return the side
	 */
	public String getSide() {
		return side;
	}

	public boolean hasRoot(char root) {
		// Builds the combo label for the character: '/' stays /, and any other character gets :\
		// appended, so 'D' is looked for as D:\.
		String search = root + "";
		if (root != '/') {
			search += ":\\";
		}

		for (int j=0; j<roots.getItemCount(); j++) {
			if (roots.getItemAt(j).equals(search)) {
				return true;
			}
		}

		return false;
	}

	public void mouseClicked(MouseEvent event) {
		int row = table.rowAtPoint(event.getPoint());
		int col = table.columnAtPoint(event.getPoint());
		FileEntriesTableModel model = table.getBaseTableModel();
		// A right-click in the name column of an already selected row remembers that entry and
		// shows the Delete popup.
		if ((event.getSource() == table)&&(SwingUtilities.isRightMouseButton(event))&&(model.getEntry(row).isSelected())) {
			if (col == 0) {
				entry = model.getEntry(row);
				showPopupMenu(event);
			}
		}
		else if (event.getSource() == upDir) {
			// A running size fetch is stopped before the listing it is working on is replaced.
			stopSizeGetter();
			upOne();
			app.storePath(this, getSelectedPath());
			getEntries();
		}
		else if (event.getSource() == refresh) {
			stopSizeGetter();
			getEntries();
		}
		else if (event.getSource() == table) {
			// A double-click on a directory name appends its display name and separator, so the
			// path keeps the trailing separator that upOne relies on.
			if (event.getClickCount() == 2 && row >= 0) {

				FileEntry entry = model.getEntry(table.convertRowIndexToModel(row));

				if ((col == 0) && (entry.isDirectory())) {
					stopSizeGetter();
					System.err.println("panel.mc: Display: " + entry.getDisplayName());
					path.setText(path.getText() + entry.getDisplayName() + entry.getFileSeparator());
					app.storePath(this, path.getText());
					getEntries();
				}
			}
			else if ((event.isControlDown())) {
				// A Ctrl-click with exactly one entry selected opens an editor chosen by column:
				// column 4 for DOS attributes, or columns 4, 5 and 6 for POSIX owner, group and
				// permissions.
				List selection = model.getSelection();
				if (selection.size() == 1) {
					FileEntry fe = model.getEntry(table.convertRowIndexToModel(row));
					if ((model instanceof FileEntriesTableModelDOS) && (col == 4)) {
						JDialog d = new DialogSetDOSAttributes(this, fe);
						d.setLocationRelativeTo(app);
						d.setVisible(true);
					}
					else if (model instanceof FileEntriesTableModelPOSIX) {
						if (col == 4) {
							JDialog d = new DialogSetPOSIXOwner(this, fe);
							d.setLocationRelativeTo(app);
							d.setVisible(true);
						}
						else if (col == 5) {
							JDialog d = new DialogSetPOSIXGroup(this, fe);
							d.setLocationRelativeTo(app);
							d.setVisible(true);
						}
						else if (col == 6) {
							JDialog d = new DialogSetPOSIXFilePermissions(this, fe);
							d.setLocationRelativeTo(app);
							d.setVisible(true);
						}
					}
				}
			}
		}
		else if ((event.getSource() == roots)&&(SwingUtilities.isRightMouseButton(event))) {
			// A right-click on the roots combo prints the selected root's usable space with
			// thousands separators.
			System.out.println(getFormatted_Decimal(client.getUsableSpace((String)roots.getSelectedItem())));
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		// Any press on a listened component marks this pane as the drag source.
		app.setDragSource(this);
	}

	public void mouseReleased(MouseEvent event) {
		// Without Ctrl, a selection of exactly two entries is cut back to the row under the
		// pointer.
		if (!event.isControlDown() && model.getSelection().size() == 2) {
			model.clearSelection();
			int row = table.rowAtPoint(event.getPoint());
			table.getBaseTableModel().getEntry(row).setSelected(true);
		}
	}

	public void operateRoots() {
		// Stores the new root, restores the path stored for it, clears that path if it does not
		// exist on this root, then lists it.
		stopSizeGetter();
		String item = (String)roots.getSelectedItem();
		app.storeRoot(this, item.charAt(0));
		setPath(app.getStoredPath(this));
		validatePath();
		getEntries();
	}

	public void operateServers() {
		stopSizeGetter();
		String server = (String)servers.getSelectedItem();
		// setServer replaces the client, so the roots are reloaded from the new client before the
		// path is checked.
		setServer(server);
		app.storeServer(this, server);
		setRootsQuiet();
		app.getStoredRoot(this);
		app.getStoredPath(this);
		validatePath();
		getEntries();
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void setDOSFileAttributes(FileEntry fe, String dosAttributes) {
		client.setDOSFileAttributes(fe.getName(), dosAttributes);
	}
	
	public void setPath(String path) {
		this.path.setText(path);
	}

	public void setPOSIXFilePermissions(FileEntry fe, String fp) {
		client.setPOSIXFilePermissions(fe.getName(), fp);
	}

	public void setPOSIXGroup(FileEntry fe, String group) {
		client.setPOSIXGroup(fe.getName(), group);
	}

	public void setPOSIXOwner(FileEntry fe, String owner) {
		client.setPOSIXOwner(fe.getName(), owner);
	}

	public void setRoot(char root) {
		if (root == '/') {
			roots.setSelectedItem("/");
		}
		else {
			roots.setSelectedItem(root + ":\\");
		}
	}

	/**
	 * Reloads the roots from the client without triggering the roots listener.
	 */
	public void setRootsQuiet() {
		quiet = true;
		List roots = client.getRoots();
		// Root names are unwrapped before being added; quiet is left false afterwards, whatever it
		// was before.
		if (this.roots.getItemCount() > 0) {
			this.roots.removeAllItems();
		}
		for (int j=0; j<roots.size(); j++) {
			this.roots.addItem(StringTool.getUnwrapped((String)roots.get(j)));
		}
		this.roots.setSelectedItem(0);
		quiet = false;
	}

	public void setServer(String server) {
		boolean found = false;

		// An IP address is mapped to its name first, and the name must already be in the servers
		// combo, otherwise IllegalArgumentException is thrown.
		if (NetData.isIP(server)) {
			server = NameService.getInstance().getByIP(server);
		}

		for (int j=0; j<servers.getItemCount(); j++) {
			if (servers.getItemAt(j).equals(server)) {
				found = true;
				servers.setSelectedItem(server);
			}
		}
		if(!found) {
			throw new IllegalArgumentException("Illegal Argument: not in list: EntriesPanel.setServer#servers: " + server);
		}
		// h stays null, and the current client is kept, when the name is unknown to both DNS and
		// NameService. An empty string from NameService means not found.
		String h = null;
		// localhost is used without any lookup.
		if (server.equals("localhost")) {
			h = "localhost";
		}
		else {
			InetAddress[] addrs = null;

			try {
				// A name that DNS resolves is used as it is; otherwise NameService is asked for an
				// IP address.
				addrs = InetAddress.getAllByName(server);
				if ((addrs != null) && (addrs.length >= 1)) {
					h = server;
				}
			}
			catch (UnknownHostException uhe) {
				String ip = NameService.instance.getByName(server);
				if (!ip.equals("")) {
					h = ip;
				}
			}
		}
		if (h != null) {
			// The size fetch is stopped before the client it was given is replaced by a new one
			// built from the host's properties file.
			stopSizeGetter();
			String propertiesPath = getPropertiesFilenameFor(h);

			client = new PKIClient(new Properties(propertiesPath));
			app.storeServer(this, h);
			System.out.println("setServer: CanConnect: (" + client.getRemoteHost() + "): " + client.canConnect());
		}
		else {
			System.out.println("Unable to resolve to connection parameters: " + server);
		}
		app.getStoredRoot(this);
		app.getStoredPath(this);
	}

	public final void setServerLabels(List<String> paths) {
		// Every server item is replaced by the unwrapped labels, in list order.
		servers.removeAllItems();
		for (int j=0; j<paths.size(); j++) {
			servers.addItem(StringTool.getUnwrapped(paths.get(j)));
		}
	}

	/**
	 * @param side the side to set
	 */
	public void setSide(String side) {
		this.side = side;
	}

	public void setupGUI() {

		// Three rows at the top hold the servers, the roots and the path line with the up and
		// refresh buttons at its right; the table fills the center in a scroll pane.
		JPanel pathPanel = new JPanel(new GridLayout(3,1));
		pathPanel.add(servers);
		pathPanel.add(roots);
		pathLine.add(path, BorderLayout.CENTER);
		buttons.add(upDir);
		buttons.add(refresh);
		pathLine.add(buttons, BorderLayout.EAST);
		pathPanel.add(pathLine);

		JPanel p = new JPanel(new BorderLayout(0,0));
		setLayout(new BorderLayout(0,0));
		add(pathPanel, BorderLayout.NORTH);
		add(p, BorderLayout.CENTER);

		validate();

		listSelectionModel = table.getSelectionModel();

		table.setFillsViewportHeight(true);

		scroller = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		p.add(scroller, BorderLayout.CENTER);

		revalidate();
	}

	public void showPopupMenu(MouseEvent e) {
		// The single Delete item is reused and shown at the click point in table coordinates.
		JPopupMenu menu = new JPopupMenu();
		menu.add(delete);
		System.out.println("Table: " + table);
		menu.show(table, e.getX(), e.getY());
	}

	public void stopSizeGetter() {
		// Does nothing before the first size fetch has been started.
		if (sizeGetter != null) {
			sizeGetter.stopRunning();
		}
	}

	/**
	 * Removes the last directory from the path, using its trailing separator.
	 */
	public void upOne() {
		String p = path.getText();
		if (p.length() > 0) {
			// The last character is taken as the separator. Example: dir\sub\ trims to dir\sub,
			// which contains \, so the path becomes dir\; dir\ trims to dir, which has no \, so
			// the path becomes empty.
			String last = StringTool.getLastCharacter(p);
			String distal = StringTool.rtrim(p, 1);
			if (distal.contains(last)) {
				path.setText(distal.substring(0,  distal.lastIndexOf(last) + 1));
			}
			else {
				path.setText("");
			}
		}

		app.storePath(this, path.getText());
	}

	public void validatePath() {
		// Clears the path and stores it as empty when the root plus the path does not exist on the
		// server.
		if (!client.exists(getSelectedPath())) {
			path.setText("");
			app.storePath(this, "");
		}
	}

	/**
	 * Once the selection stops adjusting, copies the table's selection into the selected flag of
	 * each entry between the lowest and highest selected index.
	 */
	public void valueChanged(ListSelectionEvent event) {
		ListSelectionModel source = (ListSelectionModel)event.getSource();
		model = table.getBaseTableModel();

		if (!source.getValueIsAdjusting()) {
			int first = source.getMinSelectionIndex();
			int last = source.getMaxSelectionIndex();
			if (first >= 0 && last < model.getRowCount()) {
				for (int j=first; j<=last; j++) {
					FileEntry _fe = model.getEntry(j);
					if (source.isSelectedIndex(j)) {
						_fe.setSelected(true);
						if (debug) {
							System.out.println("EntriesPanel.valueChanged(): " + j + " : " + _fe.getName() + " : " + _fe.isSelected());
						}
					}
					else {
						_fe.setSelected(false);
					}
				}
				if (source.isSelectionEmpty()) {
					model.clearSelection();
				}
			}
		}
	}
}
