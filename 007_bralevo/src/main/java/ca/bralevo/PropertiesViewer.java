/*
 * Shows Java system properties, or the entries of a properties file, as "key: value" lines in a
 * Swing list, and prints the same lines to standard output when no display is present.
 * sortAscending gathers entries from the system Properties and the per-instance user Properties
 * into the parallel keys and values arrays. getOutput, getSortedPropertiesAsText and getIndexOf
 * all read those arrays, so they reflect only the last sort. write saves sorted text that
 * Properties.load can read back, and read relies on this when its file is missing. The list model
 * is static, so every instance fills and clears the same list contents.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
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

	public static final String className="PropertiesViewer";
	/**
	 * Static, so it is shared with every instance; it stays null if reading the system properties
	 * throws SecurityException.
	 */
	private static java.util.Properties systemProperties;
	private java.util.Properties properties;
	/**
	 * The constructor sets this true, which makes every set call rewrite the properties file at
	 * once.
	 */
	private boolean autoFlush;

	private String filename;
	/**
	 * keys and values are parallel arrays: values[i] belongs to keys[i], and sortAscending
	 * rebuilds both together.
	 */
	private String []keys;
	private String []values;

	static DefaultListModel<String> model = new DefaultListModel<String>();
	JList<String> list;
	JButton system;
	JButton select;

	public String lineSeparator;


	public PropertiesViewer() {

		super(ProjectPath.getTecPropsPath() + "PropertiesViewer.properties", className);
		autoFlush=true;

		list = new JList<String>(model);
		system = new JButton("System");
		select = new JButton("Select");

		JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jp.add(system, BorderLayout.WEST);
		jp.add(select, BorderLayout.EAST);
		add(jp, BorderLayout.NORTH);

		system.addActionListener(this);
		select.addActionListener(this);
		
		add(new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);

		// the initial properties with this object have not been set yet!
		properties=new java.util.Properties();
		// but we can use a static reference
		try {
			systemProperties=System.getProperties();
		} catch (SecurityException ex) {
			// not permitted to read the system properties
		}

		lineSeparator=systemProperties.getProperty("line.separator");

		// There are no user entries yet, so this fills keys and values with the system properties
		// only.
		sortAscending(true);

		// copy to Model.
		List<String> output = getOutput();
		for(int i=0;i < output.size();i++) {
			model.addElement(output.get(i));
		}

		// keep a snapshot of this OS's properties
		if(!new File(ProjectPath.getTecPropsPath() + className + "." + getStrippedOSName() + ".txt").exists()) {
			write(ProjectPath.getTecPropsPath() + className + "." + getStrippedOSName() + ".txt");
		}
	}


	public PropertiesViewer(String filename) {
		this();
		// This runs after the full default set-up, so the list keeps showing system properties
		// while keys and values are rebuilt from the file only.
		setFilename(filename);
	}


	@Override
	public void actionPerformed(ActionEvent ev) {

		if(ev.getSource()==system) {
			model.removeAllElements();
			properties=new java.util.Properties();// drop any loaded user properties

			// copy to Model.
			List<String> output = getOutput();
			// getOutput uses the keys and values arrays from the last sortAscending, so emptying
			// properties above does not change what is listed until a new sort.
			for(int i=0;i < output.size();i++) {
				model.addElement(output.get(i));
			}
			this.setBackground(java.awt.Color.black);
		}

		if(ev.getSource()==select) {
			String selectedFile = selectPropertiesFile();
			// selectPropertiesFile returns an empty string when the chooser is cancelled.
			if(selectedFile!="") {
				// The file's lines are shown raw, without parsing them as properties, and an empty
				// file leaves the current list untouched.
				List<String> lines = File.getTextFile(selectedFile);
				if(lines.size() > 0 ) {
					model.removeAllElements();
					// copy to Model.
					for(int i=0;i < lines.size();i++) {
						model.addElement(lines.get(i));
					}
					this.setTitle(className + ": " + selectedFile);
				}
			}
		}
	}


	/**
	 * The frame gets the default 640x480 centred size only when its TFrame properties report
	 * wasCreated; otherwise it is shown at whatever size it already has.
	 */
	public static void createAndShowGUI(PropertiesViewer frame) {
		// Create and set up the window.
		if( frame.getProperties().wasCreated())
		{
			frame.setSize(640, 480);
			frame.setLocationRelativeTo(null);
		}
		frame.setVisible(true);
	}


	/**
	 * Counts one slot per entry in each Properties object, so a key present in both is counted,
	 * and later stored, twice; the result sizes the arrays in sortAscending.
	 */
	public int countAll(boolean includeSystemProperties) {
		int result=0;

		if(includeSystemProperties)
		{
			for(int i=0;i < systemProperties.size();i++)
				result++;
		}
		for(int i=0;i < properties.size();i++)
		{
			result++;
		}
		return result;
	}


	/**
	 * A linear search of the sorted keys array that returns the first matching index, or -1.
	 */
	public int getIndexOf(String key) {

		for(int i=0;i < keys.length;i++) {
			if(keys[i].equals(key)) {
				return i;
			}
		}

		return -1; // not found..
	}


	public String[] getKeys() {

		return keys;
	}


	/**
	 * Turns separator characters into visible escape text: "\r\n" becomes the four characters
	 * \r\n, "\n" becomes \n, and any other separator, such as a lone "\r", gives an empty string.
	 */
	public String getLineSeparatorString(String strLineSeparator) {
		String result = "";
		if(strLineSeparator.equals("\r\n"))
			result = "\\r\\n";
		if(strLineSeparator.equals("\n"))
			result = "\\n";
		return result;
	}


	/**
	 * Builds one "key: value" line per array slot, in array order. line.separator is shown escaped
	 * so it cannot break the list line, and a null key yields a placeholder line naming its index.
	 */
	public List<String> getOutput() {

		List<String> list = new ArrayList<String>();

		for(int i=0;i < keys.length;i++)
		{
			if(keys[i]!=null)
			{
				if(keys[i].equals("line.separator"))
				{
					list.add(keys[i] + ": " + getLineSeparatorString(values[i]));
				} else {
					list.add(keys[i] + ": " + values[i]);
				}
			} else {
				list.add("PropertiesViewer.output: Null at index: " + i);
			}
		}

		return list;
	}


	public String getProperty(int index) {

		return values[index];
	}


	public String getPropertyKey(int index) {

		return keys[index];
	}


	public String[] getSortedPropertiesAsText() {

		// Re-sorts with system properties included only while no properties file is set, as for the
		// per-OS snapshot; a set file gets only its own entries. The separator here is ":" with no
		// space, unlike getOutput.
		sortAscending(filename == null);
		String[] properties = new String[keys.length];
		for(int i=0;i < keys.length;i++) {
			// Backslashes are doubled first, so the backslashes added for \r and \n are not
			// doubled again; for example, the value C:\tmp becomes C:\\tmp, an escape
			// Properties.load undoes.
			properties[i]=keys[i] + ":" + values[i].replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
		}
		return properties;
	}


	/**
	 * Removes spaces, tabs and both kinds of slash from os.name so it can sit inside a file name;
	 * for example, "Windows 11" becomes "Windows11".
	 */
	public String getStrippedOSName() {

		String osName = System.getProperty("os.name");
		StringBuffer buffer = new StringBuffer();

		for(int i=0; i < osName.length(); i++)
		{
			if(osName.charAt(i)!=' ' && osName.charAt(i)!='\t' && osName.charAt(i)!='\\' && osName.charAt(i)!='/')
				buffer.append(osName.charAt(i));
		}

		return buffer.toString();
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
	 * Without a display, prints the lines instead of opening a window, loading the file given as
	 * the single argument if there is one. With a display, arguments are ignored and the frame is
	 * shown later on the Swing event thread.
	 */
	public static void launch(String[] args) {

		if(GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
			List<String> output;
			if(args.length==1) {
				output=new PropertiesViewer(args[0]).getOutput();
			}
			else {
				output=new PropertiesViewer().getOutput();
			}
			for(int i=0;i < output.size();i++) {
				System.out.println(output.get(i));
			}
		} else {
			final PropertiesViewer finalApp=new PropertiesViewer();
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {

					PropertiesViewer.createAndShowGUI(finalApp);
				}
			});
		}
	}


	public static void main(String [] args) {

		PropertiesViewer.launch(args);
	}


	/**
	 * Loads filename into the user properties. If that fails, for instance because the file does
	 * not exist, it writes the current entries to filename and loads that file, so a missing file
	 * gets created.
	 */
	public void read() {
		InputStream in = null;
		// load a properties file
		try {
			File file = new File(filename);
			in = new FileInputStream(file);
			properties.load(in);
			in.close();
		} catch (Exception ex)  {
			try {
				if(in!=null)
				in.close();
			} catch (IOException e) {}
			// write the current properties out, then load what was written
			write(filename);
			try {
				in = new FileInputStream(new File(filename));
				properties.load(in);
				in.close();
			} catch(Exception e3)
			{
				System.err.println(className + ".read(): Something really bad happened.");
			}
		}
	}


	public String selectPropertiesFile() {

		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new java.io.File(
		ProjectPath.getTecPropsPath() + className + "." + getStrippedOSName() +  ".txt"));
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}

		return "";
	}


	/**
	 * Keys are stored in lower case, so "Font" and "font" are one entry. Because write re-sorts,
	 * keys and values include the new entry after each flush; with no filename set, write only
	 * prints its error.
	 */
	public void set(String key, String value)
	{
		properties.setProperty(key.toLowerCase(), value);
		if(autoFlush)
		{
			// we will flush out on every write
			write(filename);
		}
	}


	/**
	 * Order matters: the filename must be set before read, and the sort comes after loading so the
	 * arrays hold only the file's entries.
	 */
	public void setFilename(String filename)
	{
		this.filename=filename;
		read();
		sortAscending(false);
	}


	/**
	 * Fills the arrays with system entries first and user entries after, then sorts both by key
	 * through Sort.sortStringBubbleKVByKey, which moves each value with its key.
	 */
	public void sortAscending(boolean includeSystemProperties) {

		int length;

		length=countAll(includeSystemProperties);

		keys =  new String[length];
		values =  new String[length];

		int index=0;

		if(includeSystemProperties)
		{
			Enumeration<?> e = systemProperties.propertyNames();
			while (e.hasMoreElements())
			{
				keys[index]=(String)e.nextElement();
				values[index]=systemProperties.getProperty(keys[index]);
				index++;
			}
		}

		Enumeration<?> e = properties.propertyNames();
		while (e.hasMoreElements())
		{
			keys[index]=(String)e.nextElement();
			values[index]=properties.getProperty(keys[index]);
			index++;
		}

		Sort.sortStringBubbleKVByKey(keys, values);
	}


	/**
	 * Creates or overwrites the file with one "key:value" line per sorted entry; any failure is
	 * only reported on standard error.
	 */
	public void write(String filename) {
		PrintWriter writer = null;
		try {
			writer=new PrintWriter(filename);
			String []output=getSortedPropertiesAsText();
			for(int i=0;i < output.length;i++) {
				writer.println(output[i]);
			}
			writer.flush();
			writer.close();
		} catch(Exception e) {
			System.err.println(className + ": Couldn't write: " + filename);
		}
	}
}
