/*
 * Shows key/value properties in a Swing list, either the JVM's system properties together with a
 * user Properties set, or the raw lines of a text file the user picks. The constructor captures
 * System.getProperties, builds the parallel keys/values arrays with sortAscending, renders them
 * through getOutput into the static list model, and writes a per-OS snapshot file once.
 * setFilename loads a file into properties and re-sorts without the system entries. set lowercases
 * keys and, with autoFlush on, rewrites the file. launch prints the listing to stdout when
 * headless and otherwise shows the frame on the event thread.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PropertiesViewer extends TFrame implements ActionListener {
	
	private static final long serialVersionUID = 9096223315269278885L;

	public static final String className = "PropertiesViewer";
	
	/**
	 * Static, so every instance shares it; each constructor reassigns it.
	 */
	private static java.util.Properties systemProperties;

	/**
	 * User entries: read merges a file into it and set adds to it; the arrays below only reflect
	 * it after sortAscending.
	 */
	private java.util.Properties properties;
	private boolean autoFlush;
	private String filename;
	/**
	 * keys[i] pairs with values[i]; sortAscending replaces both arrays together and orders them by
	 * key, ignoring case.
	 */
	private String[] keys;
	private String[] values;
	
	/**
	 * Static, so every PropertiesViewer's list shows and edits the same model.
	 */
	static DefaultListModel<String> model = new DefaultListModel<String>();

	JList<String> list;
	JButton system;
	JButton select;
	
	public String lineSeparator;
	
	public PropertiesViewer() {
		super(ProjectPath.getTecPropsPath() + "PropertiesViewer.properties", className);
		autoFlush = true;
		list = new JList<String>(model);
		system = new JButton("System");
		select = new JButton("Select");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(system, BorderLayout.WEST);
		buttons.add(select, BorderLayout.EAST);
		add(buttons, BorderLayout.NORTH);
		system.addActionListener(this);
		select.addActionListener(this);
		add(new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
		properties = new java.util.Properties();
		try {
			systemProperties = System.getProperties();
		} catch (SecurityException e) {}
		lineSeparator = systemProperties.getProperty("line.separator");
		// properties is still empty here, so this fills the arrays with the system entries alone;
		// getOutput below needs them to exist.
		sortAscending(true);
		List<String> output = getOutput();
		for (int i = 0; i < output.size(); i++) model.addElement(output.get(i));
		// The name is built from the stripped OS name, e.g. "Windows 10" gives
		// PropertiesViewer.Windows10.txt; filename is still null here, so write saves the system
		// entries.
		if (!new File(ProjectPath.getTecPropsPath() + className + "." + getStrippedOSName() + ".txt").exists()) {
			write(ProjectPath.getTecPropsPath() + className + "." + getStrippedOSName() + ".txt");
		}
	}

	public PropertiesViewer(String filename_) {
		// this() runs first, so afterwards the arrays hold only the file's entries and getOutput
		// reflects them, while the list model keeps the constructor's listing.
		this();
		this.setFilename(filename_);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == system) {
			model.removeAllElements();
			properties = new java.util.Properties();
			// getOutput reads keys and values as last sorted, not the fresh properties object, so
			// the list shows that snapshot.
			List<String> output = getOutput();
			for (int i = 0; i < output.size(); i++) model.addElement(output.get(i));
			this.setBackground(Color.black);
		} else if (ae.getSource() == select) {
			// An empty string comes back when the dialog is not approved.
			String filename = selectPropertiesFile();
			if (filename != "") {
				// Attempt to read the file.
				List<String> f = File.getTextFile(filename);
				// File lines are shown as they are, not parsed as properties; an empty file leaves
				// the list and title unchanged.
				if (f.size() > 0) {
					model.removeAllElements();
					for (int i = 0; i < f.size(); i++) {
						model.addElement(f.get(i));
					}
					this.setTitle(className + ": " + filename);
				}
			}
		}
	}
	
	public static void createAndShowGUI(PropertiesViewer pv) {
		// Size and centring are applied only when the frame's properties object reports
		// wasCreated.
		if (pv.getProperties().wasCreated()) {
			pv.setSize(640, 480);
			pv.setLocationRelativeTo(null);
		}
		pv.setVisible(true);
	}
	
	/**
	 * Counts the properties held.
	 * 
	 * @param include_ Whether to include System.getProperties() in the count.
	 * @return The number of properties.
	 */
	public int countAll(boolean include_) {
		// Adds the sizes by counting, e.g. 50 system entries and 3 user entries give 53 with
		// include_ true and 3 without.
		int count = 0;
		if (include_) {
			for (int i = 0; i < systemProperties.size(); i++) count++;
		}
		for (int i = 0; i < properties.size(); i++) count++;
		return count;
	}
	
	/**
	 * Search for the property index for a given property name.
	 * 
	 * @param name The property to seek.
	 * @return The index of the property in the output list, or -1 if it is not found.
	 */
	public int getIndexOf(String name) {
		// Exact, case-sensitive match against the sorted array, so the index changes whenever
		// sortAscending runs again.
		for (int i = 0; i < keys.length; ++i) {
			if (keys[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
	
	public String[] getKeys() {
		return keys;
	}
	
	/**
	 * Turns the separator into visible escapes, e.g. CR LF becomes the four characters \r\n; any
	 * other separator gives an empty string.
	 */
	public String getLineSeparatorString(String separator) {
		String ret = "";
		if (separator.equals("\r\n")) ret = "\\r\\n";
		if (separator.equals("\n")) ret = "\\n";
		return ret;
	}
	
	public List<String> getOutput() {
		List<String> output = new ArrayList<String>();
		// One "key: value" line per slot; a null key yields a marker line naming its index
		// instead.
		for (int i = 0; i < this.keys.length; i++) {
			if (keys[i] != null) {
				if (keys[i].equals("line.separator")) {
					output.add(keys[i] + ": " + getLineSeparatorString(values[i]));
				} else {
					output.add(keys[i] + ": " + values[i]);
				}
			} else {
				output.add("PropertiesViewer.output: Null at index: " + i);
			}
		}
		return output;
	}
	
	public String getProperty(int index) {
		return values[index];
	}
	

	public String getPropertyKey(int index) {
		return keys[index]; 
	}
	
	public String[] getSortedPropertiesAsText() {
		// Re-sorts with system properties included only while no properties file is set, as for the
		// per-OS snapshot; a set file gets only its own entries. Lines are "key:value" with no
		// space, and values are escaped so that Properties.load reads them back.
		sortAscending(filename == null);
		String[] ret = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// For example key a with value x, newline, y is written as a:x\ny with a literal
			// backslash.
			ret[i] = keys[i] + ":" + values[i].replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
		}
		return ret;
	}
	

	/**
	 * Gets the current operating system name with spaces, tabs and forward/back slashes removed.
	 * 
	 * @return The stripped OS name.
	 */
	public String getStrippedOSName() {
		// For example "Mac OS X" becomes "MacOSX".
		String os = System.getProperty("os.name");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < os.length(); i++) {
			if (os.charAt(i) != ' ' && os.charAt(i) != '\t' && os.charAt(i) != '\\' && os.charAt(i) != '/') sb.append(os.charAt(i));
		}
		return sb.toString();
	}
	
	public java.util.Properties getSystemProperties() {
		return systemProperties;
	}
	
	public java.util.Properties getUserProperties() {
		return properties;
	}
	
	public String[] getValues() {
		return values;
	}
	
	/**
	 * 
	 * @param args Name of the Properties file to read, or none for System.properties.
	 */
	public static void launch(String[] args) {
		if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
			List<String> output;
			// Exactly one argument is taken as a properties file; any other count lists the system
			// entries. In GUI mode the arguments are not used.
			if (args.length == 1) {
				output = new PropertiesViewer(args[0]).getOutput();							
			} else {
				output = new PropertiesViewer().getOutput();
			}
			for (int i = 0; i < output.size(); i++) {
				System.out.println(output.get(i)); 
			}
			return;
		}
		
		final PropertiesViewer finalApp = new PropertiesViewer();
		
	    // The frame is built on the calling thread but shown on the event dispatch thread.
	    SwingUtilities.invokeLater(new Runnable() {
	        @Override
	        public void run() {
	            createAndShowGUI(finalApp);
	        }
		});
	}

	public static void main(String[] args) {
		launch(args);
	}

	public void read() {
		InputStream is = null;
		try {
			File f = new File(filename);
			is = new FileInputStream(f);
			// load merges into the existing properties rather than replacing them.
			properties.load(is);
			is.close();
		} catch (Exception e){
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e2){}
			// Setup a new one.
			write(filename);
			try {
				is = new FileInputStream(new File(filename));
				properties.load(is);
				is.close();
			} catch (Exception e2) {
				System.err.println("PropertiesViewer.read(): Something really bad happened.");
			}
		}
	}

	public String selectPropertiesFile() {
		JFileChooser fc = new JFileChooser();
		// The chooser starts on the per-OS snapshot file the constructor writes.
		fc.setSelectedFile(new java.io.File(ProjectPath.getTecPropsPath() + className + "." + getStrippedOSName() + ".txt"));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile().getAbsolutePath();
        }
		return "";
	}

	public void set(String name, String prop) {
		// Lowercasing makes "Foo" and "foo" one entry; with autoFlush, write re-sorts through
		// getSortedPropertiesAsText, which also refreshes keys and values.
		properties.setProperty(name.toLowerCase(), prop);
		if (autoFlush) write(filename);
	}

	public void setFilename(String filename_) {
		filename = filename_;
		read();
		// false keeps system entries out, so the arrays hold only the file's keys.
		sortAscending(false);
	}
	

	/**
	 * Call this after loading any Properties files. set() is setting the properties list only.
	 */
	public void sortAscending(boolean inIncludeSystem) {
		// The arrays are sized from countAll first and then filled; system entries come before
		// user ones, and a key present in both appears twice.
		int count = countAll(inIncludeSystem);
		keys = new String[count];
		values = new String[count];
		int index = 0;
		Enumeration e;
		if (inIncludeSystem) {
			e = systemProperties.propertyNames();
			while (e.hasMoreElements()) {
				keys[index] = (String)e.nextElement();
				values[index] = systemProperties.getProperty(keys[index]);
				index++;
			}
		}
		e = properties.propertyNames();
		while (e.hasMoreElements()) {
			keys[index] = (String)e.nextElement();
			values[index] = properties.getProperty(keys[index]);
			index++;
		}
		// Both arrays are swapped together, e.g. keys [b, A] with values [2, 1] become [A, b] and
		// [1, 2].
		Sort.sortStringBubbleKVByKey(keys, values);
	}	

	public void write(String filename_) {
		PrintWriter out = null;
		try {
			// PrintWriter creates or truncates the file; println ends each line with the platform
			// separator, and any failure is only reported on stderr.
			out = new PrintWriter(filename_);
			String[] output = getSortedPropertiesAsText(); 
			for (int i = 0; i < output.length; i++) {
				out.println(output[i]);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			System.err.println(className + ": " + "Couldn't write: " + filename_);
		}
	}
	
}
