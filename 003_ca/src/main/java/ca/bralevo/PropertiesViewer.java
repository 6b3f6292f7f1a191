/*
 * Shows Java system properties and entries read from a properties file as sorted "key: value"
 * lines in a Swing list, and writes them out as escaped "key:value" text. The constructor copies
 * System.getProperties into a static field, fills the parallel keys and values arrays through
 * sortAscending, loads the list model from getOutput, and writes a per-OS snapshot file if none
 * exists yet. setFilename must be called after construction: it loads that file through read and
 * re-sorts the arrays with the file's entries only. Without a display, launch builds no frame and
 * prints the sorted lines to standard output.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class PropertiesViewer extends TFrame implements ActionListener 
{
	/**
	 * Supplies the directory prefix for the frame's own settings file, the per-OS snapshot and the
	 * file chooser's default selection.
	 */
	private static final ProjectPath pp = new ProjectPath(PropertiesViewer.class.getProtectionDomain());
	private static final long serialVersionUID = 9096223315269278885L;
	public static final String className = "PropertiesViewer";
	/**
	 * Static, so it is shared by all instances and reassigned by each constructor.
	 */
	private static java.util.Properties systemProperties;
	private java.util.Properties properties;
	/**
	 * Nothing in this class sets it to false, so every call to set rewrites the file.
	 */
	private boolean autoFlush = true;
	private String filename;
	/**
	 * Parallel to values: values[i] belongs to keys[i], and sortAscending rebuilds and sorts both
	 * arrays together.
	 */
	private String[] keys;
	private String[] values;
	/**
	 * Static, so every instance's list shows the same model; clearing it in one window clears it
	 * in all.
	 */
	static DefaultListModel<String> model = new DefaultListModel<String>();
	JList<String> list = new JList<String>(model);
	JButton system = new JButton("System");
	JButton select = new JButton("Select");
	
	public String lineSeparator;
		

	public PropertiesViewer() 
	{
		super(pp.getPropertiesPath() + className + ".properties", className);
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(system, BorderLayout.WEST);
		controls.add(select, BorderLayout.EAST);
		add(controls, BorderLayout.NORTH);
		
		system.addActionListener(this);
		select.addActionListener(this);
		
		add(new JScrollPane(list,
						 	ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
						 	ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);		
		
		properties = new java.util.Properties();
		try
		{
			systemProperties = System.getProperties();
		}
		catch(java.lang.SecurityException se)
		{
			
		}

		lineSeparator = systemProperties.getProperty("line.separator");
		// No user entries are loaded yet, so the arrays hold only the system properties.
		sortAscending(true);
		List<String> output = getOutput();
		for (int i = 0; i < output.size(); i++)
			model.addElement(output.get(i));
		
		// The name joins the prefix, class name and stripped OS name, e.g.
		// "PropertiesViewer.Windows10.txt". It is written only when absent, so an existing
		// snapshot is never overwritten here. Because filename is still null, write includes the
		// system properties.
		if (!(new File(pp.getPropertiesPath() + className + "." + getStrippedOSName() + ".txt").exists()))
			write(pp.getPropertiesPath() + className + "." + getStrippedOSName() + ".txt");
	}



	public PropertiesViewer(final String filename) 
	{
		this();
		// After this(), the list still shows the system lines added by the constructor, while the
		// arrays now hold only the file's entries.
		setFilename(filename);
	}
		
	
	
	@Override
	public void actionPerformed(ActionEvent ae) 
	{
		// Rebuilds the list from the arrays as last sorted; resetting properties does not re-sort,
		// so the arrays are left as they were.
		if (ae.getSource() == system)
		{
			model.removeAllElements();
			this.properties = new java.util.Properties();
			List<String> output = getOutput();
			for (int i = 0; i < output.size(); i++)
				model.addElement(output.get(i));
			setBackground(Color.black);
		}
		else if (ae.getSource() == select)
		{
			// An empty string means the chooser was cancelled.
			String filename = selectPropertiesFile();
			if (filename != "")
			{
				List<String> textFile = ca.bralevo.File.getTextFile(filename);
				// An empty file leaves the list and the title as they were.
				if (textFile.size() > 0)
				{
					model.removeAllElements();
					for (int i = 0; i < textFile.size(); i++)
						model.addElement(textFile.get(i));
					this.setTitle(className + ": " + filename);
					return;
				}
			}
		}
	}
	
		
	
	public static void createAndShowGUI(PropertiesViewer propertiesViewer) 
	{
		 // Size and centring are applied only when the frame's settings report wasCreated;
		 // otherwise they are not changed here.
		 if (propertiesViewer.getProperties().wasCreated())
		 {
			propertiesViewer.setSize(640, 480);
			propertiesViewer.setLocationRelativeTo(null);			 
		 }
		 propertiesViewer.setVisible(true);
	}
	
	
	
	/**
	 * Same result as adding the two size() values, e.g. 50 system entries plus 3 user entries
	 * gives 53 when system entries are included.
	 */
	public int countAll(boolean includeSystemProps)
	{
		int count = 0;
		if (includeSystemProps)
		{
			for (int i = 0; i < systemProperties.size(); i++)
			{
				count++;
			}
		}
		for (int i = 0; i < properties.size(); i++)
		{
			count++;
		}
		return count;
	}
	
	/**
	 * Linear search over the sorted keys; exact, case-sensitive match, -1 when absent.
	 */
	public int getIndexOf(final String key)
	{
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i].equals(key))
				return i;
		}
		return -1;
	}
	
	public String[] getKeys()
	{
		return keys;
	}
	
	/**
	 * Turns the separator into visible escape text: "\r\n" becomes the four characters \r\n, "\n"
	 * becomes \n, and any other value gives "".
	 */
	public static String getLineSeparatorString(final String lineSeparator)
	{
		String lineSeparatorOutput = "";
		if (lineSeparator.equals("\r\n"))
			lineSeparatorOutput = "\\r\\n";
		if (lineSeparator.equals("\n"))
			lineSeparatorOutput = "\\n";
		
		return lineSeparatorOutput;
	}
	
	public List<String> getOutput()
	{
		List<String> output = new ArrayList<String>();
		// Each line is "key: value"; only line.separator is shown escaped, so the list does not
		// break on it.
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i] != null)
			{
				if (keys[i].equals("line.separator"))
					output.add(keys[i] + ": " + getLineSeparatorString(values[i]));
				else
					output.add(keys[i] + ": " + values[i]);
			}
			else
			{
				// Marks a slot that sortAscending left unfilled, with its index.
				output.add("PropertiesViewer.output: Null at index: " + i);
			}
		}
		
		return output;
	}
	
	public String getProperty(final int index)
	{
		return values[index];
	}
	
	public String getPropertyKey(final int index)
	{
		return keys[index];
	}
	
	public String[] getSortedPropertiesAsText()
	{
		// Re-sorts with the system properties included only while no properties file is set, as for
		// the per-OS snapshot; a set file gets only its own entries.
		sortAscending(filename == null);
		String[] props = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			// No space after the colon here, unlike getOutput; ':' is a separator Properties.load
			// accepts, so read can load this text back.
			props[i] = keys[i] + ":" + escapeValue(values[i]);
		}
		return props;
	}
	
	private static String escapeValue(final String value)
	{
		if (value == null)
			return null;
		// Backslashes are doubled first; doing it after the other replacements would double the
		// backslashes they add, turning "a\nb" into a\\nb instead of a\nb.
		return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	/**
	 * Drops spaces, tabs and both slash kinds so the name fits in a file name, e.g. "Mac OS X"
	 * becomes "MacOSX".
	 */
	public String getStrippedOSName()
	{
		String osName = System.getProperty("os.name");
		StringBuffer strippedOSName = new StringBuffer();
		for (int i = 0; i < osName.length(); i++)
		{
			if (osName.charAt(i) != ' ' && osName.charAt(i) != '\t' && osName.charAt(i) != '\\' && osName.charAt(i) != '/')
				strippedOSName.append(osName.charAt(i));
		}
		return strippedOSName.toString();
	}
	
	/**
	 * 
	 * @return The system properties.
	 */
	public java.util.Properties getSystemProperties()
	{
		return systemProperties;
	}
	
	/**
	 * 
	 * @return The user properties.
	 */
	public java.util.Properties getUserProperties()
	{
		return properties;
	}
		
	public String[] getValues()
	{
		return values;
	}

	
		
	public static void launch(final String[] args)
	{
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// A headless environment cannot show a frame, so the constructor is not run here at all.
		if (environment.isHeadlessInstance())
		{
			// A frame cannot be built here, so the sorted lines are made without an instance. A file
			// argument is used only when exactly one argument is given.
			java.util.Properties source = System.getProperties();
			if (args.length == 1)
			{
				source = new java.util.Properties();
				try (InputStream in = new FileInputStream(args[0]))
				{
					// If loading fails, source stays the empty Properties created above, so only
					// the error line is printed.
					source.load(in);
				}
				catch (IOException e)
				{
					System.err.println("PropertiesViewer: Couldn't read: " + args[0]);
				}
			}
			// stringPropertyNames includes default entries and skips keys or values that are not
			// strings.
			String[] keys = source.stringPropertyNames().toArray(new String[0]);
			String[] values = new String[keys.length];
			for (int i = 0; i < keys.length; i++)
				values[i] = keys[i].equals("line.separator") ? getLineSeparatorString(source.getProperty(keys[i])) : source.getProperty(keys[i]);
			// Keys and values are swapped together, so each printed value stays with its key.
			Sort.sortStringBubbleKVByKey(keys, values);
			for (int i = 0; i < keys.length; i++)
				System.out.println(keys[i] + ": " + values[i]);
		}
		else
		{
			// Built on the calling thread, then shown on the event dispatch thread by
			// createAndShowGUI.
			final PropertiesViewer finalApp = new PropertiesViewer();
			
	        SwingUtilities.invokeLater(new Runnable() {
	            @Override
	            public void run() {
	                createAndShowGUI(finalApp);
	            }
	        });
		}		
	}
	
	public static void main(String arg[]) 
	{
		launch(arg);		
	}
	
	
	public void read()
	{
		InputStream inputStream = null;
		try
		{
			File sourceFile = new File(filename);
			inputStream = new FileInputStream(sourceFile.getJavas());
			// Properties.load adds to the entries already in properties rather than replacing
			// them.
			properties.load(inputStream);
			inputStream.close();	
		}
		catch (Exception e) 
		{
			// Any failure, including a missing file, ends here: the stream is closed, the current
			// entries are written to filename, and the file is loaded again.
			try
			{
				if (inputStream != null)
					inputStream.close();			
			}
			catch (IOException ioe)
			{
				
			}
			// filename is set, so getSortedPropertiesAsText writes only the user entries, not the
			// system ones.
			write(filename);
			try (InputStream retryStream = new FileInputStream(new File(filename).getJavas()))
			{
				properties.load(retryStream);
			}
			catch (Exception e2)
			{
				System.err.println("PropertiesViewer.read(): Something really bad happened.");
			}
		}
	}
		
	/**
	 * Pops up a dialog to allow user to select a properties text file.
	 * 
	 * @return The absolute path of the selected file, or "" if none was selected.
	 */
	public String selectPropertiesFile()
	{
		JFileChooser fileChooser = new JFileChooser();
		// Preselects the per-OS snapshot that the constructor writes.
		fileChooser.setSelectedFile(new java.io.File(pp.getPropertiesPath() + className + "." + getStrippedOSName() + ".txt"));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			return fileChooser.getSelectedFile().getAbsolutePath();
		}
		return "";
	}

	public void set(final String key, final String value)
	{
		// Keys are lowercased, so "Foo" and "foo" set the same entry.
		properties.setProperty(key.toLowerCase(), value);
		if (autoFlush)
			write(filename);
	}
	
	public void setFilename(final String filename)
	{
		this.filename = filename;
		read();
		// false drops the system entries, so the arrays show only what the file supplied.
		sortAscending(false);
	}
	
	public void sortAscending(boolean includeSystemProperties)
	{
		// The count sizes both arrays before the entries are copied in.
		int count = countAll(includeSystemProperties);
		this.keys = new String[count];
		this.values = new String[count];

		int index = 0;
		if (includeSystemProperties)
		{
			// System entries go first, then user entries; a key present in both sets appears twice
			// in the arrays.
			Enumeration e = systemProperties.propertyNames();	
			while (e.hasMoreElements()) 
			{
				keys[index] = (String)e.nextElement();
				values[index] = systemProperties.getProperty(keys[index]);
				index++;
			}
		}

		Enumeration e = properties.propertyNames();	
		while (e.hasMoreElements()) 
		{
			keys[index] = (String)e.nextElement();
			values[index] = properties.getProperty(keys[index]);
			index++;
		}
		// Sorts by key ignoring case, moving each value with its key.
		Sort.sortStringBubbleKVByKey(keys, values);	
	}
	
	public void write(final String targetFilename)
	{
		PrintWriter targetFile = null;

		try
		{
			// PrintWriter(String) creates the file or truncates an existing one.
			targetFile = new PrintWriter(targetFilename);
			// This local array hides the properties field within this method.
			String[] properties = getSortedPropertiesAsText();
			for (int i = 0; i < properties.length; i++)
			{
				targetFile.println(properties[i]);
			}
			targetFile.flush();
			targetFile.close();
		}
		catch (Exception e) 
		{
			System.err.println("PropertiesViewer: Couldn't write: " + targetFilename);
		}
	}



}
