/*
 * A Swing window for administering a MySQL server, built on the project's MySQL and MySQL_Ops
 * wrappers. The Connection tab collects host, port, user and password and builds a MySQL_Ops; the
 * Admin and SQL tabs stay disabled until that object reports a connection. Button, item and tab
 * events all arrive at this one class, which forwards them to the shared ops object and then
 * reloads the combo boxes from the server. Host, port and user are written to a properties file on
 * every edit and read back at startup, and the SQL tab also remembers the last database named in a
 * USE statement.
 */
package ca.bralevo.apps.databases.db.mysql;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.TypeToType;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as the listener for all of its own widgets, so each callback tells events apart by
 * comparing the event source with the component fields.
 */
public class MySQLAdmin extends TFrame implements ActionListener, DocumentListener, ItemListener, ChangeListener {
	
	/**
	 * Locates the project so the properties file can be resolved under its properties folder.
	 */
	static ProjectPath pp = new ProjectPath(MySQLAdmin.class.getProtectionDomain());
	static Properties properties = new Properties(pp.getPropertiesPath() + "properties" + File.separator + "MySQLAdmin.properties");
	
	/**
	 * Passed as the debug flag to every query and issue call made from the SQL tab.
	 */
	public static boolean debug = true;
	
	/**
	 * Shared by every Admin and SQL action; it is null until a connection is made and is set back
	 * to null by disconnect().
	 */
	MySQL_Ops ops = null;
	
	JTabbedPane tabbedPane = new JTabbedPane();
	
	JLabel hostLabel = new JLabel("Hostname: ");
	JTextField host = new JTextField(16);
	JLabel portLabel = new JLabel("Port: ");
	JTextField port = new JTextField(5);
	JLabel userLabel = new JLabel("Username: ");
	JTextField user = new JTextField(16);
	JLabel passLabel = new JLabel("Password: ");
	JPasswordField pass = new JPasswordField(16);
	/**
	 * Captures the field's default mask character so that unticking Show Pass can restore it after
	 * it has been set to zero.
	 */
	char echoChar = pass.getEchoChar();
	JCheckBox showPass = new JCheckBox("Show Pass");
	
	JButton connection = new JButton("Connect");
	
	JLabel databasesLabel = new JLabel("Databases: ");
	JComboBox<String>databases = new JComboBox<String>();
	JButton dropDatabase = new JButton("DROP DATABASE");
	
	JLabel dbNameLabel = new JLabel("Database Name: ");
	JTextField dbName = new JTextField(16);
	JButton createDatabase = new JButton("Create");
	
	JLabel tablesLabel = new JLabel("Tables: ");
	JComboBox<String>tables = new JComboBox<String>();
	JButton dropTable = new JButton("DROP TABLE");
	
	JLabel usersLabel = new JLabel("Users: ");
	JComboBox<String>users = new JComboBox<String>();
	/**
	 * Kept in the same order as the users combo box, so a combo index can be used directly as a
	 * list index when dropping a user.
	 */
	List<MySQLUser>userList;
	
	JButton dropUser = new JButton("DROP USER");
	
	JTextField userName = new JTextField(16);
	JTextField userPass = new JTextField(16);
	JButton createUser = new JButton("CREATE USER");
	
	JButton setPassword = new JButton("Set User Password");
	
	JTextField userTxt = new JTextField(16);
	JTextField targetDBTxt = new JTextField(16);
	JButton grant = new JButton("Grant All");
	JButton grantGrant = new JButton("Grant All With Grant");
	JButton grantMin = new JButton("Grant Minimim");
	
	
	JLabel sqlLabel = new JLabel("SQL:");
	JScrollPane sqlScroller;
	JTextArea sqlArea = new JTextArea(40, 80);
	
	JLabel resultLabel = new JLabel("Result:");
	JScrollPane resultScroller;
	JTextArea resultArea = new JTextArea(40, 80);
	
	JButton issue = new JButton("Issue");
	
	boolean doLayout = true;
	
	
	/**
	 * Loads the saved connection fields, builds the three tabs, then disables the Admin and SQL
	 * tabs until a connection succeeds.
	 */
	public MySQLAdmin() {
		super(MySQLAdmin.properties, "MySQLAdmin");
		setTitle("MySQL Administration");
		setVisible(true);
			
		setLayout(new BorderLayout());
		// Runs before makeConnectionPanel attaches the document listeners, so filling the fields
		// here does not write the values straight back to the properties file.
		loadProperties();
		
		
		JPanel connPanel = makeConnectionPanel();
		tabbedPane.addTab("Connection", null, connPanel, "Connection Operations");
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_1);
		
		JPanel adminPanel = makeAdminPanel();
		tabbedPane.addTab("Admin", null, adminPanel, "Admin Operations");
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_2);
		
		JPanel sqlPanel = makeSQLIssuerPanel();
		tabbedPane.addTab("SQL", null, sqlPanel, "Custom SQL Statement");
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_4);
		
		add(tabbedPane, BorderLayout.CENTER);
		
		tabbedPane.addChangeListener(this);
		
		validate();
		
		// Must come after the tabs are added, because setEnabledAt needs tabs 1 and 2 to exist; it
		// leaves only the Connection tab usable.
		disconnect();
		
		
		setSize(840, 480);
		
	}
	
	
	/**
	 * The Admin handlers use ops without a null check; they depend on the Admin tab being disabled
	 * whenever ops is null.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == connection) {
			// One button both connects and disconnects, choosing by the current state of ops.
			if(ops == null || !ops.isConnected()) {
				doConnect();
			}
			else {
				if(ops.isConnected()) {
					disconnect();
					connection.setText("Connect");
				}
			}
		}
		else if(e.getSource() == dropDatabase) {
			String dbName = (String)databases.getSelectedItem();
			ops.dropDatabase(dbName, true);
			
			// Reloads the combo so the dropped database no longer appears in it.
			refreshDatabases();
		}
		else if(e.getSource() == createDatabase) {
			ops.createDatabase(dbName.getText(), true);
			
			refreshDatabases();
			
			dbName.setText("");
		}
		else if(e.getSource() == dropTable) {
			ops.dropTable((String)tables.getSelectedItem(), true);
		}
		else if(e.getSource() == dropUser) {
			// The selected combo index picks the matching MySQLUser, which holds both the name and
			// the host that the drop needs.
			MySQLUser user = userList.get(users.getSelectedIndex());
			ops.dropUserAtHost(user.getName(), user.getHost(), true);
			
			refreshUsers();
		}
		else if (e.getSource() == createUser) {
			ops.createUser(userName.getText(), userPass.getText(), true);
			
			// Failures are not thrown back here; they are read from the exception stored on the
			// MySQL object and shown in the SQL tab's result area.
			if(ops.getMySQL() != null && ops.getMySQL().getException() != null) {
				resultArea.setText(ops.getMySQL().getException().toString());
			}
			refreshUsers();
			
			userName.setText("");
			userPass.setText("");
		}
		else if (e.getSource() == setPassword) {
			// Reads the same two fields as CREATE USER, so a password is set by typing an existing
			// user name and a new password.
			ops.setUserPassword(userName.getText(), userPass.getText(), true);
			
			if(ops.getMySQL() != null && ops.getMySQL().getException() != null) {
				resultArea.setText(ops.getMySQL().getException().toString());
			}
			
			userName.setText("");
			userPass.setText("");
		}
		else if(e.getSource() == grant) {
			String dbTarget = targetDBTxt.getText();
			// A bare database name becomes a whole-database target: "shop" is sent as "shop.*",
			// while "shop.orders" already holds a dot and is passed unchanged.
			if(!dbTarget.contains(".")) {
				dbTarget = dbTarget + ".*";
			}
			ops.grantAllOnDBToUser(dbTarget, userTxt.getText());
			refreshUsers();
		}
		else if(e.getSource() == grantGrant) {
			String dbTarget = targetDBTxt.getText();
			if(!dbTarget.contains(".")) {
				dbTarget = dbTarget + ".*";
			}
			ops.grantWithOnDBToUser(dbTarget, userTxt.getText());
			refreshUsers();
		}
		else if(e.getSource() == grantMin) {
			// grantMinimal appends ".*" to the database name itself.
			ops.grantMinimal(targetDBTxt.getText(), userTxt.getText());
			refreshUsers();
		}
		else if(e.getSource() == issue) {
			processSQL();
		}
		
	}

	
	/**
	 * All three DocumentListener callbacks save the fields, so any edit to host, port or user is
	 * persisted at once.
	 */
	public void changedUpdate(DocumentEvent e) {
		setProperties();
	}
	
	
	public void componentResized(ComponentEvent e) {
	}
	
	
	
	/**
	 * Tab indexes follow the order of the addTab calls in the constructor: 1 is Admin and 2 is
	 * SQL.
	 */
	public void connected() {
		tabbedPane.setEnabledAt(1, true);
		tabbedPane.setEnabledAt(2, true);
	}
	
	
	/**
	 * Only drops the reference and disables the Admin and SQL tabs; the next Connect builds a new
	 * MySQL_Ops.
	 */
	public void disconnect() {
		ops = null;
		tabbedPane.setEnabledAt(1, false);
		tabbedPane.setEnabledAt(2, false);
	}
	
	
	public void doConnect() {
		// The port text goes through Integer.parseInt, so an empty or non-numeric port throws
		// before any connection is tried. The database name comes from the Admin tab's Database
		// Name field.
		ops = new MySQL_Ops(new MySQL(host.getText(), Integer.parseInt(port.getText()), dbName.getText(), user.getText(), TypeToType.toCharArray(pass.getText())));
		if(ops.isConnected()) {
			connected();
			connection.setText("Disconnect");
			// Switching to the Admin tab fires stateChanged, which fills the databases and users
			// combos.
			tabbedPane.setSelectedIndex(1);
		}
	}
	
	
	/**
	 * Fills only host, port and user; the password is never stored or loaded.
	 */
	public void loadProperties() {
		host.setText(properties.get("host"));
		port.setText(properties.get("port"));
		user.setText(properties.get("user"));
	}
	
	
	public void insertUpdate(DocumentEvent e) {
		setProperties();
	}


	@Override
	public void itemStateChanged(ItemEvent e) {
		if(e.getSource() == showPass) {
			if(showPass.isSelected()) {
				// An echo character of zero makes the password field show its text in plain form.
				pass.setEchoChar((char)0);
			}
			else {
				pass.setEchoChar(echoChar);
			}
		}
		else if(e.getSource() == databases) {
			String dbName = (String)e.getItem();
			// Choosing a database makes it current on the server and then repopulates the tables
			// combo from that database's table list.
			ops.useDatabase(dbName);
			this.tables.removeAllItems();
			List tables = ops.getTables();
			for(int i = 0; i < tables.size(); i++) {
				this.tables.addItem((String)tables.get(i));
			}
		}
		
	}
	
	
	public static void main(String[] args) {
		pp = new ProjectPath(MySQLAdmin.class.getProtectionDomain());
		new MySQLAdmin();
	}
	
	
	
	/**
	 * Lays out the Admin tab on a grid about twelve columns wide: label, spacer, a four-column
	 * control, spacer, two-column button, then a trailing spacer. Rows 0 to 12 alternate between
	 * controls and coloured SizedPanel spacers.
	 */
	public JPanel makeAdminPanel() {
		JPanel adminPanel = new JPanel(new GridBagLayout(), false);
		adminPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// The top spacer has both weights set to 1, so it shares the spare width and height with
		// the other weighted cells.
		SizedPanel topSpacePanel = new SizedPanel(20, 20, Color.CYAN);
		adminPanel.add(topSpacePanel, gbc);
		
		// **************** Databases ****************
		
		// the label reuses the constraints above, keeping their weighty
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(databasesLabel, gbc);
		
		
		// A fresh constraints object resets every setting, so each component receives only the
		// values set here.
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(databases, gbc);
		databases.addItemListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 7;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 8;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(dropDatabase, gbc);
		dropDatabase.addActionListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 10;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		// **************** spacing ****************
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, Color.GREEN), gbc);
		
		// **************** create Database ****************
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(dbNameLabel, gbc);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(dbName, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 7;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 8;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(createDatabase, gbc);
		createDatabase.addActionListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 10;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		
		// No gridx is set, so this spacer is placed with the default relative position; its
		// weighty of 1 lets this row stretch vertically.
		gbc = new GridBagConstraints();
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		adminPanel.add(new SizedPanel(20, 20, Color.BLUE), gbc);
		
		// *************** Tables ****************
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		adminPanel.add(tablesLabel, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 5;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(tables, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 7;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 8;
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(dropTable, gbc);
		dropTable.addActionListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 11;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		adminPanel.add(new SizedPanel(20, 20, Color.RED), gbc);
		
		// **************** Users ****************
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		adminPanel.add(usersLabel, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 7;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(users, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 7;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 8;
		gbc.gridy = 7;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		adminPanel.add(dropUser, gbc);
		dropUser.addActionListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 11;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		adminPanel.add(new SizedPanel(10, 10, this.getBackground()), gbc);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		adminPanel.add(new SizedPanel(10, 10, Color.ORANGE), gbc);
		
		// ********** Create user ************
		
		
		JPanel createUserPanel = new JPanel(new GridLayout(1, 2));
		
		JPanel createUserLeft = new JPanel(new GridBagLayout());
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		createUserLeft.add(new JLabel("User: "), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		createUserLeft.add(userName, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		createUserLeft.add(new JLabel("Password: "), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		createUserLeft.add(userPass, gbc);
		
		createUserPanel.add(createUserLeft);
		
		JPanel createUserRight = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		createUserRight.add(createUser);
		createUserRight.add(setPassword);
		
		createUser.addActionListener(this);
		setPassword.addActionListener(this);
		
		createUserPanel.add(createUserRight);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 9;
		gbc.gridwidth = 12;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Spans all twelve columns so the nested panel lines up with the full width of the rows
		// above.
		adminPanel.add(createUserPanel, gbc);
		
		
		// ************* Grants *************
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		adminPanel.add(new SizedPanel(10, 10, Color.ORANGE), gbc);
		
		
		// Built the same way as the create-user row: fields on the left half, the three grant
		// buttons on the right half.
		JPanel grantPanel = new JPanel(new GridLayout(1, 2));
		
		JPanel grantLeft = new JPanel(new GridBagLayout());
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		grantLeft.add(new JLabel("User: "), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		grantLeft.add(userTxt, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		grantLeft.add(new JLabel("Target DB: "), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		grantLeft.add(targetDBTxt, gbc);
		
		grantPanel.add(grantLeft);
		
		JPanel grantRight = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		grantRight.add(grant);
		grantRight.add(grantGrant);
		grantRight.add(grantMin);
		
		grant.addActionListener(this);
		grantGrant.addActionListener(this);
		grantMin.addActionListener(this);
		
		grantPanel.add(grantRight);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 11;
		gbc.gridwidth = 12;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		adminPanel.add(grantPanel, gbc);
		
		
		
		// *************** Bottom spacing ****************
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 12;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// Weighted on both axes so it soaks up the remaining space and keeps the rows above pushed
		// together.
		adminPanel.add(new SizedPanel(20, 20, Color.MAGENTA), gbc);
		
		return adminPanel;
	}
	
	
	/**
	 * Builds the Connection tab: a grid of label and field pairs in the centre and the connect
	 * button along the bottom.
	 */
	public JPanel makeConnectionPanel() {
		JPanel connPanel = new JPanel(new BorderLayout(), false);
		JPanel fieldsPanel = new JPanel(new GridBagLayout(), false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(hostLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 5;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(host, gbc);
		// Host, port and user get document listeners so every keystroke is saved; the password
		// field gets none, so it is never saved.
		host.getDocument().addDocumentListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(portLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 5;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(port, gbc);
		port.getDocument().addDocumentListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(userLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 5;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(user, gbc);
		user.getDocument().addDocumentListener(this);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(passLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.gridwidth = 5;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(pass, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 7;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		fieldsPanel.add(showPass, gbc);
		showPass.addItemListener(this);
		
		
		
		connPanel.add(fieldsPanel, BorderLayout.CENTER);
		
		connPanel.add(connection, BorderLayout.SOUTH);
		connection.addActionListener(this);
		
		return connPanel;
	}
	
	
	public JPanel makeSQLIssuerPanel() {
		JPanel sqlPanel = new JPanel(new BorderLayout(), false);
		
		JPanel splitPanel = new JPanel(new GridLayout(2, 1), false);
		
		JPanel sqlInputPanel = new JPanel(new BorderLayout(), false);
		
		InputMap inMap = sqlArea.getInputMap();
		ActionMap actMap = sqlArea.getActionMap();
		
		// Ctrl+Enter runs the SQL
		inMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "ctrlEnter");
		// The action's name links it to the Ctrl+Enter entry in the input map, so the key does the
		// same as the Issue button while the SQL area has focus.
		actMap.put("ctrlEnter", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				processSQL();
			}
		});
		
		sqlScroller = new JScrollPane(sqlArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sqlInputPanel.add(sqlLabel, BorderLayout.NORTH);
		sqlInputPanel.add(sqlScroller, BorderLayout.CENTER);
		
		JPanel sqlOutputPanel = new JPanel(new BorderLayout(), false);
		resultScroller = new JScrollPane(resultArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sqlOutputPanel.add(resultLabel, BorderLayout.NORTH);
		sqlOutputPanel.add(resultScroller, BorderLayout.CENTER);
		
		splitPanel.add(sqlInputPanel);
		splitPanel.add(sqlOutputPanel);
		
		sqlPanel.add(splitPanel, BorderLayout.CENTER);
		
		sqlPanel.add(issue, BorderLayout.SOUTH);
		issue.addActionListener(this);
		
		
		// Preloads a USE statement for the database saved by issueSQL, followed by SHOW TABLES, so
		// pressing Issue at once lists that database's tables.
		sqlArea.setText("USE " + properties.get("last.database") + ";\nSHOW TABLES;\n");
		
		return sqlPanel;
	}
	
	
	/**
	 * Runs one statement, clears the result area, and returns false with the exception text shown
	 * if the MySQL object recorded an error; otherwise it returns true after showing any rows.
	 */
	public boolean issueSQL(String sql) {
		MySQL mysql = ops.getMySQL();
		
		resultArea.setText("");
		ResultSet resultSet = null;
		
		if(sql.toLowerCase().startsWith("use")) {
			// Saves the text after the first four characters as the last database: "USE shop"
			// stores "shop". processSQL has already removed the semicolon.
			properties.set("last.database", sql.substring(4));
		}
		
		// Only statements that start with DESCRIBE, SELECT or SHOW (in any case) are run as
		// queries; all others are sent through issue and produce no rows.
		if(sql.toLowerCase().startsWith("describe") || sql.toLowerCase().startsWith("select ") || sql.toLowerCase().startsWith("show ")) {
			resultSet = mysql.query(sql, debug);
		}
		else {
			mysql.issue(sql, debug);
		}
		
		if(mysql.getException() != null) {
			resultArea.setText(mysql.getException().toString());
			return false;
		}
		
		
		if(resultSet != null) {
			// Rows are fetched again with getRows using the same SQL text, and each row is a list
			// of column strings.
			List rows = mysql.getRows(sql, true);
			
			for(int i = 0; i < rows.size(); i++) {
				List row = (List)rows.get(i);
				for(int j = 0; j < row.size() - 1; j++) {
					// Joins the columns with commas and no trailing comma: a row of "1", "ann",
					// "x" is shown as "1,ann,x" on its own line.
					resultArea.append((String)row.get(j) + ",");
				}
				resultArea.append((String)row.get(row.size() - 1));
				resultArea.append("\n");
				// Moves the caret back to the start after each row so the view stays at the top of
				// the output.
				resultArea.setCaretPosition(0);				
			}
		}
		
		return true;
	}
	
	
	/**
	 * Splits the text on semicolons and issues each non-blank piece in order. Each call clears the
	 * result area, so "USE shop; SHOW TABLES;" leaves only the table list on screen. Text without
	 * a semicolon is issued whole, even if empty.
	 */
	public void processSQL() {
		String sql = sqlArea.getText().trim();
		if(sql.contains(";")) {
			List statements = StringTool.explode(sql, ';');
			String statement = "";
			for(int i = 0; i < statements.size(); i++) {
				statement = ((String)statements.get(i)).trim();
				if(!statement.equals("")) {
					// The return value is ignored, so a failing statement does not stop later
					// ones; any later statement clears the error text.
					issueSQL(statement);
				}
			}
		}
		else {
			issueSQL(sql);
		}
	}
	
	
	/**
	 * Clears and refills the databases combo from the server; removeAllItems and addItem can fire
	 * item events that reach itemStateChanged.
	 */
	public void refreshDatabases() {
		databases.removeAllItems();
		List dbList = ops.getDatabases();
		for(int i = 0; i < dbList.size(); i++) {
			databases.addItem((String)dbList.get(i));
		}
	}
	
	
	/**
	 * Replaces userList and rebuilds the combo in the same index order, which the DROP USER
	 * handler depends on.
	 */
	public void refreshUsers() {
		users.removeAllItems();
		userList = ops.getMySQLUsersList();
		for(int i = 0; i < userList.size(); i++) {
			users.addItem(userList.get(i).toString());
		}
	}
	
	
	public void removeUpdate(DocumentEvent e) {
		setProperties();
	}
	
	
	/**
	 * Writes host, port and user to the shared properties object; it is called from every document
	 * change on those three fields.
	 */
	public void setProperties() {
		properties.set("host", host.getText());
		properties.set("port", port.getText());
		properties.set("user", user.getText());
	}
	
	
	/**
	 * Turns every component of the SQL tab on or off together, including both scroll panes.
	 */
	public void setSQLPanelEnabled(boolean enabled) {
		sqlLabel.setEnabled(enabled);
		sqlScroller.setEnabled(enabled);
		sqlArea.setEnabled(enabled);
		resultLabel.setEnabled(enabled);
		resultScroller.setEnabled(enabled);
		resultArea.setEnabled(enabled);
		issue.setEnabled(enabled);
	}
	
	
	/**
	 * Reloads databases and users each time the Admin tab (index 1) is selected, so the lists are
	 * refreshed whenever that tab is opened.
	 */
	public void stateChanged(ChangeEvent e) {
		if(e.getSource() instanceof JTabbedPane) {
			if(((JTabbedPane)e.getSource()).getSelectedIndex() == 1) {
				refreshDatabases();
				refreshUsers();
			}
		}
		else if(e.getSource() == databases) {
			// Writes the current database selection to standard error for diagnostics.
			System.err.println("Databases: " + ((JComboBox)e.getSource()).getSelectedItem());
		}
	}
	
	
	/**
	 * Prints the frame size to standard output as the window closes.
	 */
	public void windowClosing(WindowEvent e) {
		System.out.println("Frame: " + this.getSize());
	}
	

}
