/*
 * Looks up which jars under a project's jars directory contain a class with a given simple name,
 * and builds an import line for each match. It runs either headless, reading the project directory
 * and class names from standard input, or as a small Swing window whose field values are written
 * into props on every edit. Both paths set the shared static pp and then call doOp. doOp resets
 * the static imports list and walks the jars tree through process and check. The remaining helpers
 * parse version, date-stamp and jar-name strings.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FindImports extends JPanel implements ActionListener, DocumentListener, FocusListener
{
	static String propsFilename;
	public static ProjectPath pp;
	static TFrame app;
	/**
	 * Created during class initialisation; since the constructor stores this, constructing another
	 * FindImports replaces the shared instance used by the listeners and the headless loop.
	 */
	static FindImports instance = new FindImports();
	static Properties props;
	/**
	 * Static and replaced by each doOp call, so results from earlier searches are dropped.
	 */
	public static List<String> imports = new ArrayList();
	static JTextField projectTitle = new JTextField(16);
	static JTextField className = new JTextField(16);
	static JButton find = new JButton("Find");
	String target;
	boolean showJars = true;

	public FindImports()
	{
		super();
		instance = this;
	}

	/**
	 * Fired by Enter in the class field or by the Find button. It points pp at the typed project
	 * directory, searches, prints each import line to standard output and saves both field values.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		pp.setProjectDir(projectTitle.getText());
		target = className.getText();
		doOp();
		for(int i=0; i<imports.size(); i++)
		{
			System.out.println(imports.get(i));
		}
		setProperties();
	}

	public void changedUpdate(DocumentEvent de)
	{
		setProperties();
	}

	/**
	 * Any IOException other than a ZipException leaves jar null and is dropped without a message;
	 * a jar reported as empty is deleted.
	 */
	public void check(String jarName)
	{
		JarFile jar = null;
		try
		{
			jar = new JarFile(StringTool.getUnwrapped(jarName));
		}
		catch(IOException ioexc)
		{
			if(ioexc instanceof ZipException)
			{
				if(ioexc.getMessage().equals("zip file is empty"))
				{
					System.out.println("FileImports.check(): Jar: " +jarName +" is empty. Deleting: " +new File(jarName).delete(true));
				}
				else
				{
					System.out.println("FileImports.check(): Unable to open jar: " +ioexc);
				}
			}
		}

		if(jar != null)
		{
			Enumeration e = jar.entries();
			while(e.hasMoreElements())
			{
				JarEntry entry = (JarEntry)e.nextElement();
				String name = entry.getName();
				if(name.contains("."))
				{
					// The extension starts at the first dot and the type name ends there, so
					// org/foo/Bar.class gives package org.foo. and type Bar, producing import
					// org.foo.Bar; plus the jar name when showJars is set.
					String ext = name.substring(name.indexOf(".") + 1).toLowerCase();
					if(ext.equals("class"))
					{
						// Entries with no slash, which are in the default package, never match.
						if(name.contains("/"))
						{
							String packag = name.substring(0, name.lastIndexOf("/")+1);
							String type = name.substring(name.lastIndexOf("/")+1, name.indexOf("."));
							String imp = packag.replaceAll("/", ".");
							if(type.equals(target))
							{
								String data = "import " +imp +type +";";
								if(showJars)
								{
									data += " // " +jarName;
								}
								imports.add(data);
							}
						}
					}
				}
			}
			try
			{
				jar.close();
			}
			catch(IOException ioexc)
			{
				System.out.println("FileImports.check(): Unable to close jar: " +ioexc);
			}
		}
	}

	/**
	 * Must run on the event thread. setupGui uses app, so the frame is created first. The
	 * listeners are attached before projectTitle is filled, so that setText fires document events
	 * that store the project directory in props.
	 */
	public static void createAndShowGUI(ProjectPath projectPath)
	{
		pp = projectPath;
		// Properties are persisted by the frame in the same file as the headless run uses.
		app = new TFrame(new Properties(ProjectPath.getBralevoPath() + "FindImports.properties"), "FindImports");
		props = app.getProperties();
		setupGui();
		projectTitle.addFocusListener(instance);
		projectTitle.getDocument().addDocumentListener(instance);
		className.addFocusListener(instance);
		className.getDocument().addDocumentListener(instance);
		app.addWindowFocusListener(new WindowAdapter(){
			public void windowGainedFocus(WindowEvent we)
			{
				className.requestFocusInWindow();
			}
		});
		app.setLocation(768, 0);
		app.setTitle("Find Imports");
		app.getContentPane().add(instance);
		app.setVisible(true);
		app.pack();
		projectTitle.setText(pp.getProjectDir());
	}

	/**
	 * Requires pp to be set; a missing or unreadable jars directory leaves imports empty.
	 * Directories go through process, and files are checked only when their extension is jar.
	 */
	public void doOp()
	{
		imports = new ArrayList();
		File[] children = new File(pp.getJarsPath()).listFiles();
		if(children != null)
		{
			for(int i=0; i<children.length; i++)
			{
				if(children[i].isDirectory())
				{
					process(children[i]);
				}
				else
				{
					if(children[i].getExtension().equals("jar"))
					{
						check(children[i].getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Selects the whole text of the focused field and clears the selection in the other one.
	 */
	public void focusGained(FocusEvent fe)
	{
		if(fe.getSource() == projectTitle)
		{
			projectTitle.selectAll();
			className.setSelectionEnd(0);
		}
		else
		{
			className.selectAll();
			projectTitle.setSelectionEnd(0);
		}
	}

	public void focusLost(FocusEvent fe)
	{
	}

	public List<String> getImports()
	{
		return imports;
	}

	public static FindImports getInstance()
	{
		return instance;
	}

	public String getProjectDirFromJarName(String jarName)
	{
		// With no '-' in the name the whole name is returned.
		return parseJarName(jarName).get(0);
	}

	public String getTag(String s, boolean allTags)
	{
		if(allTags)
		{
			return "";
		}
		else
		{
			return s;
		}
	}

	/**
	 * Keeps digits, splits at dots and rejoins the parts with dots, so 1a.2 gives 1.2 after
	 * reporting the 'a'. Other characters are reported and dropped. More than three parts throws,
	 * after any reports, and an empty input returns an empty string.
	 */
	public String getVersion(String target)
	{
		List<String> tmp = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<target.length(); i++)
		{
			char c = target.charAt(i);
			if(c == '.')
			{
				tmp.add(sb.toString());
				sb = new StringBuffer();
			}
			else if(c >= '0' && c <= '9')
			{
				sb.append(c);
			}
			else
			{
				System.err.println("getVersion: You could... message.Failure: target: '" +c +"' Source: '" +target +"'");
			}
		}

		tmp.add(sb.toString());

		if(tmp.size() > 3) throw new IllegalArgumentException("getVersion: target String cannot contain more than 3 parts, with up to 2 '.' separators, ie: #??#[.#??#][.#??#]");
		String result = "";
		for(int i=0; i<tmp.size()-1; i++)
		{
			result += tmp.get(i) +".";
		}
		result += tmp.get(tmp.size()-1);
		return result;
	}

	/**
	 * Splits at the first two dots, so all text after the second dot is the day part; a further
	 * dot makes it non-numeric and returns false. With fewer than two dots it throws, and empty or
	 * overlong numeric parts make parseInt throw NumberFormatException. Years from 1920 on then
	 * need a valid month and day, so 2021.03.04 is true.
	 */
	public boolean isDate(String target)
	{
		int index1 = target.indexOf(".");
		int index2 = -1;
		if(index1 != -1)
		{
			index2 = target.indexOf(".", index1 + 1);
		}
		if(index1 != -1 && index2 != -1)
		{
			String y = target.substring(0, index1);
			String m = target.substring(index1 + 1, index2);
			String d = target.substring(index2 + 1);
			System.out.println("Parsed as: '" +y +"." +m +"." +d);
			for(int i=0; i<y.length(); i++)
			{
				char c = y.charAt(i);
				if(c < '0' || c > '9') return false;
			}
			for(int i=0; i<m.length(); i++)
			{
				char c = m.charAt(i);
				if(c < '0' || c > '9') return false;
			}
			for(int i=0; i<d.length(); i++)
			{
				char c = d.charAt(i);
				if(c < '0' || c > '9') return false;
			}

			int year = Integer.parseInt(y);
			if(year >= 1920)
			{
				return monthAndDayInRange(m, d);
			}
			//Change the value above to add date stamps prior to 1920.
			return false;
		}
		throw new IllegalArgumentException("Received: '" +target +"' : Illegal value: must be in format: '????yyyy.mm.dd' : Numeric or dot only.");
	}

	/**
	 * NumberFormatException is an IllegalArgumentException, so parse failures inside isDate also
	 * give false here.
	 */
	private boolean isDateStamp(String s)
	{
		try
		{
			return isDate(s);
		}
		catch(IllegalArgumentException iae)
		{
			return false;
		}
	}

	/**
	 * Non-numeric parts throw NumberFormatException.
	 */
	public boolean isNewYearsDay(String m, String d)
	{
		return Integer.parseInt(m) == 1 && Integer.parseInt(d) == 1;
	}

	public void insertUpdate(DocumentEvent de)
	{
		setProperties();
	}

	/**
	 * Chooses console or Swing mode by Platform.isHeadless; in Swing mode the window is built
	 * later on the event thread.
	 */
	public static void launch(ProjectPath projectPath)
	{
		if(Platform.isHeadless())
		{
			runHeadless(projectPath);
		}
		else
		{
			runGUI(projectPath);
		}
	}

	public static void main(String[] args)
	{
		launch(new ProjectPath(FindImports.class.getProtectionDomain()));
	}

	/**
	 * Months outside 1 to 12 fall through every case and return false.
	 */
	public boolean monthAndDayInRange(String m, String d)
	{
		int month = Integer.parseInt(m);
		int day = Integer.parseInt(d);

		if(
			(month == 1 && (day >= 1 && day <= 31)) ||
			(month == 2 && (day >= 1 && day <= 29)) || //TODO: program leap-year function
			(month == 3 && (day >= 1 && day <= 31)) ||
			(month == 4 && (day >= 1 && day <= 30)) ||
			(month == 5 && (day >= 1 && day <= 31)) ||
			(month == 6 && (day >= 1 && day <= 30)) ||
			(month == 7 && (day >= 1 && day <= 31)) ||
			(month == 8 && (day >= 1 && day <= 31)) ||
			(month == 9 && (day >= 1 && day <= 30)) ||
			(month == 10 && (day >= 1 && day <= 31)) ||
			(month == 11 && (day >= 1 && day <= 30)) ||
			(month == 12 && (day >= 1 && day <= 31))
		)
		{
			return true;
		}
		return false;
	}

	/**
	 * Splits at each '-', keeping empty parts from adjacent dashes; for example,
	 * app-1.2-2021.03.04T gives app, 1.2 and 2021.03.04. The date-stamp test runs only after the
	 * first dash and only on a 'T'. Each test prints the parsed form when the buffer holds two
	 * dots.
	 */
	public List<String> parseJarName(String jarName)
	{
		List<String> list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<jarName.length(); i++)
		{
			char c = jarName.charAt(i);
			if(c == '-')
			{
				list.add(sb.toString());
				sb = new StringBuffer();
				continue;
			}

			if(list.size() > 0)
			{
				//a 'T' following a date stamp is not kept
				if(c == 'T' && isDateStamp(sb.toString()))
				{
					continue;
				}
			}
			sb.append(jarName.charAt(i));
		}
		list.add(sb.toString());
		return list;
	}

	/**
	 * Walks the subtree depth-first, checking every jar file it finds; an unreadable directory is
	 * skipped.
	 */
	public void process(File child)
	{
		File[] children = child.listFiles();
		if(children == null) return;
		for(int i=0; i<children.length; i++)
		{
			if(children[i].isDirectory())
			{
				process(children[i]);
			}
			else
			{
				if(children[i].getExtension().equals("jar"))
				{
					check(children[i].getAbsolutePath());
				}
			}
		}
	}

	public void removeUpdate(DocumentEvent de)
	{
		setProperties();
	}

	public static void runGUI(ProjectPath projectPath)
	{
		SwingUtilities.invokeLater(() ->
		{
			createAndShowGUI(projectPath);
		});
	}

	/**
	 * The first loop shows the stored project directory and its jar count, then reads a line.
	 * Enter keeps the directory, a name without a separator is stored and used, and a name with a
	 * separator is rejected and asked for again. The second loop reads class names and prints
	 * matches until EXIT in any case; Scanner.nextLine throws if standard input ends.
	 */
	public static void runHeadless(ProjectPath projectPath)
	{
		String x = "";
		pp = projectPath;
		props = new Properties(ProjectPath.getBralevoPath() + "FindImports.properties");
		Scanner sc = new Scanner(System.in);

		boolean stay = false;
		while(!stay)
		{
			projectPath.setProjectDir(props.get("project.dir"));
			File[] children = new File(projectPath.getJarsPath()).listFiles();
			int length = 0;
			if(children != null)
			{
				length = children.length;
			}
			System.out.println("Current Target: " +props.get("project.dir") +" Jars: " +length);
			System.out.println("Enter a new projectDir or Enter Key to continue.");
			x = sc.nextLine();
			if(x.equals("")) stay = true;
			else
			{
				if(!x.contains(File.separator))
				{
					projectPath.setProjectDir(x);
					props.set("project.dir", x);
					stay = true;
				}
				else
				{
					System.out.println("ProjectDir cannot contain File.separator.");
				}
			}
		}

		projectPath.setProjectDir(props.get("project.dir"));
		File[] children = new File(projectPath.getJarsPath()).listFiles();
		int length = 0;
		if(children != null)
		{
			length = children.length;
		}
		System.out.println("Current Target: " +props.get("project.dir") +" Jars: " +length);

		while(x != null)
		{
			System.out.println("Enter a class or EXIT to exit the program.");
			x = sc.nextLine();
			if(x.equalsIgnoreCase("exit")) System.exit(0);
			instance.setTarget(x);
			instance.doOp();
			for(int i=0; i<imports.size(); i++)
			{
				System.out.println(imports.get(i));
			}
		}
	}

	/**
	 * Called on each edit and search, so props tracks both current field texts after every change.
	 */
	public void setProperties()
	{
		props.set("project.dir", projectTitle.getText());
		props.set("class.name", className.getText());
	}

	public FindImports setShowJars(boolean showJars)
	{
		this.showJars = showJars;
		return this;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	/**
	 * Lays out two labelled fields in a grid at the top and the Find button at the bottom. The
	 * class field and the button both send actions to the shared instance, and app must already
	 * exist.
	 */
	public static void setupGui()
	{
		app.setLayout(new BorderLayout());
		JPanel p1 = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		p1.add(new JLabel("Project Directory Name: "), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		p1.add(projectTitle, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		p1.add(new JLabel("Class (Type) Name: "), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		p1.add(className, gbc);

		app.add(p1, BorderLayout.NORTH);
		className.addActionListener(instance);
		app.add(find, BorderLayout.SOUTH);
		find.addActionListener(instance);
	}

	/**
	 * Throws StringIndexOutOfBoundsException on an empty string.
	 */
	public boolean startsNumeric(String s)
	{
		char c = s.charAt(0);
		if(c >= '0' && c <= '9') return true;
		return false;
	}
}
