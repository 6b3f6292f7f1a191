/*
 * Searches every jar under the project's jars folder, recursing into subfolders, for a class whose
 * simple name equals the target and collects one import statement per match in the shared static
 * imports list. It runs either as a Swing window, where the Find button or Enter in the class
 * field triggers the search, or headless, reading a project directory and then class names from
 * standard input. Both modes store the project directory in a Properties object, and the GUI also
 * stores the class name on every edit. The remaining helpers split jar file names on '-' and check
 * version and date parts.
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

public class FindImports extends JPanel implements ActionListener, DocumentListener, FocusListener {

		   static String propsFilename;
	public static ProjectPath pp;

	static	  TFrame app;
	/**
	 * Created when the class loads; the constructor overwrites it, so the last FindImports built
	 * becomes the one that listeners and runHeadless use.
	 */
	static	  FindImports instance = new FindImports();
	static	  Properties properties;
	/**
	 * Static and replaced with a new list by each doOp call, so results are shared by all
	 * instances and only the latest search's matches are kept.
	 */
	public static List<String> imports = new ArrayList<String>();
	static	  JTextField projectDir = new JTextField(16);
	static	  JTextField className = new JTextField(16);
	static	  JButton find = new JButton("Find");
			  /**
			   * Simple class name to match exactly, case included, against jar entries; set from
			   * the class field in the GUI or by setTarget when headless.
			   */
			  String  target;
		 	  boolean showJars = true;
		
		public FindImports() {
			instance = this;
		}

		/**
		 * Fired by the Find button and by Enter in the class field; the project directory must be
		 * set before doOp because doOp reads the jars path from it.
		 */
		public void actionPerformed(ActionEvent e) {
			ProjectPath.setProjectDir(projectDir.getText());
			target = className.getText(); 				
			doOp();
			for (int i=0; i<imports.size(); i++) {
				System.out.println(imports.get(i));
			}
			setProperties();
		}
		
		public void changedUpdate(DocumentEvent de) {
			setProperties();
		}
		
		/**
		 * Only entries whose text after the first '.' is "class" (any case) and that sit in a
		 * package are considered. For example, "ca/bralevo/Foo.class" gives pkg
		 * "ca.bralevo." and name "Foo", so it yields "import ca.bralevo.Foo;". An inner
		 * class "Foo$Bar.class" only matches a target of "Foo$Bar".
		 */
		public void check(String src) {
			JarFile jar = null;
			
			{
				try {
					// If opening fails, jar stays null and the entry loop below is skipped, so a
					// bad jar adds no imports and stops nothing.
					jar = new JarFile(StringTool.getUnwrapped(src));
				} catch (IOException e) {
					if (e instanceof ZipException) {
						if (e.getMessage().equals("zip file is empty")) {
							// An empty jar is deleted and the result of that delete is printed.
							System.out.println("FileImports.check(): Jar: " + src + " is empty. Deleting: " + new File(src).delete(true));
						} else {
							System.out.println("FileImports.check(): Unable to open jar: " + e);
						}
					}
				}
			}
	
			if (jar != null) {
				Enumeration e = jar.entries();
				while (e.hasMoreElements()) {
					String line = ((JarEntry) e.nextElement()).getName();
					if (line.contains(".")) {
						// Text after the first '.' must be exactly "class", so an entry such as
						// "a/Foo.x.class" is skipped.
						if (line.substring(line.indexOf(".") + 1).toLowerCase()
								.equals("class")) {
	
							if (line.contains("/")) {
								int pos = line.lastIndexOf("/");
								int terminatorPos = line.indexOf(".");
								// pkg keeps the trailing '/', so after replacing '/' with '.' it
								// already ends in '.', and the statement needs no extra separator.
								String pkg = line.substring(0, pos + 1);
								String targetName = line.substring(pos + 1, terminatorPos);
								pkg = pkg.replaceAll("/", ".");
								if (targetName.equals(target)) {
									String statement = "import " + pkg + targetName + ";";
									if (showJars) {
										// With showJars on, the jar's path is appended as a
										// trailing comment, e.g. "import ca.bralevo.Foo; //
										// /path/lib.jar".
										statement += " // " + src;
									}
									imports.add(statement);
								}
							}
						}
					}
				}
				try {
					// Reached only when the jar opened; a close failure is printed and the import
					// found is kept.
					jar.close();
				} catch (IOException ioe) {
					System.out.println("FileImports.check(): Unable to close jar: " + ioe);
				}
			}
		}
		
		/**
		 * app must exist before setupGui, which adds components to it, and properties must be set
		 * before the fields are filled, because each text change calls setProperties.
		 */
		public static void createAndShowGUI(ProjectPath pp) {
			FindImports.pp = pp;
			app = new TFrame(new Properties(FindImports.pp.getPropertiesPath() + "FindImports.properties"), "FindImports");
			properties = app.getProperties();
			setupGui();
			projectDir.addFocusListener(instance);
			projectDir.getDocument().addDocumentListener(instance);
			className.addFocusListener(instance);
			className.getDocument().addDocumentListener(instance);

			app.addWindowFocusListener(new WindowAdapter() {
				public void windowGainedFocus(WindowEvent e) {
					// Whenever the window regains focus, the cursor returns to the class field, so
					// the next class name can be typed right away.
					className.requestFocusInWindow();
				}
			});
			
			app.setLocation(768, 0);
			app.setTitle("Find Imports");
			app.getContentPane().add(instance);
			app.setVisible(true);
			app.pack();
			// Done last, after the document listener is attached, so loading the stored directory
			// also writes it back to properties.
			projectDir.setText(FindImports.pp.getProjectDir());
		}
		
		public void doOp() {
			// A fresh list per search means matches from an earlier target never mix with this
			// one.
			imports = new ArrayList<String>();
			// Traverse the project's jars folder
			File[] entries = new File(FindImports.pp.getJarsPath()).listFiles();
			
			// listFiles returns null when the jars path is missing or not a folder, and then
			// nothing is searched.
			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					if (entries[i].isDirectory()) {
						process(entries[i]);
					} else {
						if (entries[i].getExtension().equals("jar")) {
							check(entries[i].getAbsolutePath());
						}
					}
				}
			}
			if (app != null) {
				// Guarded by app because in headless mode the text fields are never shown and app
				// stays null.
				setProperties();
			}
		}
		
		public void focusGained(FocusEvent fe) {
			if(fe.getSource() == projectDir) {
				// The focused field gets all its text selected and the other field's selection is
				// cleared, so typing replaces only the active field.
				projectDir.selectAll();
				className.setSelectionEnd(0);
			} else {
				className.selectAll();
				projectDir.setSelectionEnd(0);
			}
		}
		
		public void focusLost(FocusEvent fe) {
		}
		
		public List<String> getImports() {
			return imports;
		}

		public static FindImports getInstance() {
			return instance;
		}
		
		/**
		 * Returns the whole name when it has no '-', because parseJarName then returns a single
		 * part.
		 */
		public String getProjectDirFromJarName(String jarName) {
			return parseJarName(jarName).get(0);
		}
		
		/**
		 * Returns an empty string when full is true and the tag unchanged otherwise.
		 */
		public String getTag(String tag, boolean full) {
			if (full) {
				return "";
			} else {
				return tag;
			}
		}
		
		/**
		 * Keeps only digits and '.', prints a message for any other character and drops it, e.g.
		 * "1.2a.3" becomes "1.2.3"; ".5" gives the parts "" and "5" and returns ".5".
		 */
		public String getVersion(String version) {
			List<String> parts = new ArrayList<String>();
			StringBuffer chars = new StringBuffer();
			for (int i = 0; i < version.length(); i++) {
				char target = version.charAt(i);
				if (target == '.') {
					parts.add(chars.toString());
					chars = new StringBuffer();
				} else if (target >= '0' && target <= '9') {
					chars.append(target);
				} else {
					System.err.println("getVersion: You could... message." 
							+ "Failure: target: '" + target + "' Source: '" + version + "'");
				}
			}
			// The text after the last '.' is added here, so "1.2" yields two parts and "" yields
			// one empty part.
			parts.add(chars.toString());
			if(parts.size() > 3)
				throw new IllegalArgumentException("getVersion: target String cannot contain more than 3 parts, " + "with up to 2 '.' separators, ie: #??#[.#??#][.#??#]");
			String message = "";
			for(int i = 0; i < parts.size() - 1; i++) {
				message +=  parts.get(i) + '.';
			}
			message += parts.get(parts.size() - 1);
			return message;
		}
		
		/**
		 * Expects "year.month.day" with digits only in each part; any other character returns
		 * false, and a year before 1920 returns false.
		 */
		public boolean isDate(String date) {
			int one = date.indexOf(".");
			int two = date.indexOf(".", one + 1);
			
			// Fewer than two dots throws instead of returning false, and parseJarName relies on
			// that exception to treat the text as not a date.
			if(one == -1 || two == -1) throw new IllegalArgumentException("Received: '" + date + "' : " + "Illegal value: must be in format: '????yyyy.mm.dd' : Numeric or dot only.");
			
			String year = date.substring(0, one);
			String month = date.substring(one + 1, two);
			String day = date.substring(two + 1);
			System.out.println("Parsed as: '" + year + "." + month + "." + day);
			
			for(int z = 0; z < year.length(); z++) {
				char curr = year.charAt(z);
				if(curr >= '0' && curr <= '9') {
					
				} else {
					return false;
				}
			}
			
			for(int z = 0; z < month.length(); z++) {
				char curr = month.charAt(z);
				if(curr >= '0' && curr <= '9') {
					
				} else {
					return false;
				}
			}
			
			for(int z = 0; z < day.length(); z++) {
				char curr = day.charAt(z);
				if(curr >= '0' && curr <= '9') {
					
				} else {
					return false;
				}
			}
			
			// An empty year passes the digit loop, but parseInt("") throws NumberFormatException,
			// which is itself an IllegalArgumentException.
			if(Integer.parseInt(year) < 1920) {
				return false;
			} else {
				if(monthAndDayInRange(month, day)) {
					return true;
				} else {
					return false;
				}
			}
		}
		
		public boolean isNewYearsDay(String month, String day) {
			return (Integer.parseInt(month) == 1 && Integer.parseInt(day) == 1);
		}
		
		public void insertUpdate(DocumentEvent de) {
			setProperties();
		}

		public static void launch(ProjectPath pp) {
			if(Platform.isHeadless()) {
				runHeadless(pp);
			} else {
				runGUI(pp);
			}
		}
		
        public static void main(String[] args) {
            launch(new ProjectPath(FindImports.class.getProtectionDomain()));
        }

		/**
		 * February allows up to 29 whatever the year, and a month outside 1 to 12 returns false.
		 */
		public boolean monthAndDayInRange(String month, String day) {
			int m = Integer.parseInt(month), d = Integer.parseInt(day);
			
			if(m == 1) {
				if(d >= 1 && d <= 31) {
					return true;
				}
			}
			
			if(m == 2) {
				if(d >= 1 && d <= 29) {
					return true;
				}
			}
				
			if(m == 3) {
				if(d >= 1 && d <= 31) {
					return true;
				}
			}
			
			if(m == 4) {
				if(d >= 1 && d <= 30) {
					return true;
				}
			}
			
			if(m == 5) {
				if(d >= 1 && d <= 31) {
					return true;
				}
			}
			
			if(m == 6) {
				if(d >= 1 && d <= 30) {
					return true;
				}
			}
			
			if(m == 7) {
				if(d >= 1 && d <= 31) {
					return true;
				}
			}
			
			if(m == 8) {
				if(d >= 1 && d <= 31) {
					return true;
				}
			}
			
			if(m == 9) {
				if(d >= 1 && d <= 30) {
					return true;
				}
			}
			
			if(m == 10) {
				if(d >= 1 && d <= 31) {
					return true;
				}
			}
			
			if(m == 11) {
				if(d >= 1 && d <= 30) {
					return true;
				}
			}
			
			if(m == 12) {
				if(d >= 1 && d <= 31) {
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Splits at each '-'; the text after the last '-' is the last part.
		 */
		public List<String> parseJarName(String jarName) {
			List<String> result = new ArrayList<String>();
			StringBuffer part = new StringBuffer();
			for(int i = 0; i < jarName.length(); i++) {
				char curr = jarName.charAt(i);
				
				if(curr == '-') {
					result.add(part.toString());
					part = new StringBuffer();
				} else {
					// A 'T' is examined only after at least one '-', and it is dropped when the
					// text gathered for the current part so far is a valid date; e.g.
					// "lib-2020.01.05T12" gives "lib" and "2020.01.0512".
					if(result.size() > 0) {
						if(curr == 'T') {
							try {
								if(isDate(part.toString())) {
									continue;
								}
							} catch (IllegalArgumentException e) {
								// Not a date, so the character is kept.
							}
						}
					}
					part.append(jarName.charAt(i));
				}
			}
			// The last part is always added, even when empty, so "a-" yields "a" and "", and a
			// name with no '-' yields one part.
			result.add(part.toString());
			return result;
		}

		/**
		 * Depth-first walk of the folder that checks every file with the extension "jar" along the
		 * way; an unreadable folder lists as null and is skipped.
		 */
		public void process(File d) {
			File[] entities = d.listFiles();
			if (entities != null) {
				for (int i = 0; i < (entities.length); i++) {
					if (entities[i].isDirectory()) {
						process(entities[i]);
					} else { // isFile
						if (entities[i].getExtension().equals("jar")) {
							check(entities[i].getAbsolutePath());
						}
					}
				}
			}
		}

		public void removeUpdate(DocumentEvent de) {
			setProperties();
		}

		public static void runGUI(ProjectPath pp) {
			SwingUtilities.invokeLater(
                () -> {
                    createAndShowGUI(pp);
                }
            );
		}

		/**
		 * This properties file comes from getBralevoPath, not pp.getPropertiesPath as in the
		 * GUI. nextLine never returns null, so the class loop ends only on "exit" (any case),
		 * which calls System.exit, or on an exception at end of input.
		 */
		public static void runHeadless(ProjectPath pp) {
			FindImports.pp = pp;
			Scanner s = new Scanner(System.in);
			boolean done = false;
			String classToImport = "";
			properties = new Properties(ProjectPath.getBralevoPath() + "FindImports.properties");
			
			{
				while(!done) {
					// The directory stored in properties is applied before the jar count is shown,
					// so the prompt reports the jars of that stored project.
					ProjectPath.setProjectDir(properties.get("project.dir"));
					File[] entitites = new File(pp.getJarsPath()).listFiles();
					int entities = 0;
					if(entitites != null) {
						entities = entitites.length;
					}
					 
					System.out.println("Current Target: " + properties.get("project.dir") + " Jars: " + entities);
					System.out.println("Enter a new projectDir or Enter Key to continue.");
					String input = s.nextLine();
					// An empty line keeps the stored directory; a name containing the path
					// separator is rejected and the prompt repeats.
					if(input.equals("")) {
						done = true;
					} else {
						if(input.contains(File.separator)) {
							System.out.println("ProjectDir cannot contain File.separator.");
						} else {
							ProjectPath.setProjectDir(input);
							properties.set("project.dir", input);
							done = true;
						}
					}
				}
			}
			
			ProjectPath.setProjectDir(properties.get("project.dir"));
			File[] entitites = new File(pp.getJarsPath()).listFiles();
			int entities = 0;
			if(entitites != null) {
				entities = entitites.length;
			}
			 
			System.out.println("Current Target: " + properties.get("project.dir") + " Jars: " + entities);
			
			// nextLine never returns null, so this loop keeps reading class names until "exit" is
			// entered or input ends.
			while(classToImport != null) {
				System.out.println("Enter a class or EXIT to exit the program.");
				classToImport = s.nextLine();
				if(classToImport.equalsIgnoreCase("exit")) {
					System.exit(0);
				}
				// The target must be set before doOp, because check compares each entry against
				// it.
				instance.setTarget(classToImport);
				instance.doOp();
				
				for(int i = 0; i < getInstance().getImports().size(); i++) {
					System.out.println(((String)getInstance().getImports().get(i)));
				}
			}
		}
		
		/**
		 * Writes the current field text into properties; each document change and each search
		 * calls it, so the stored values follow every edit.
		 */
		public void setProperties() {
			properties.set("project.dir", projectDir.getText());
			properties.set("class.name", className.getText());
		}
		
		
		/**
		 * Returns this so that calls can be chained.
		 */
		public FindImports setShowJars(boolean showJars) {
			this.showJars = showJars;
			return this;
		}
		
		public void setTarget(String target) {
			this.target = target;
		}
	
		public static void setupGui() {
			app.setLayout(new BorderLayout());
			{
				JPanel fromPanel = new JPanel(new GridBagLayout());
				GridBagConstraints from = new GridBagConstraints();
				from.gridx = 0;
				from.gridy = 0;
				from.gridwidth = 2;
				from.gridheight = 1;
				from.fill = GridBagConstraints.NONE;
	
				fromPanel.add(new JLabel("Project Directory Name: "), from);
	
				from = new GridBagConstraints();
				from.gridx = 2;
				from.gridy = 0;
				from.gridwidth = 6;
				from.gridheight = 1;
				from.fill = GridBagConstraints.HORIZONTAL;
				fromPanel.add(projectDir, from);
				
				from = new GridBagConstraints();
				from.gridx = 0;
				from.gridy = 1;
				from.gridwidth = 2;
				from.gridheight = 1;
				from.fill = GridBagConstraints.NONE;
				fromPanel.add(new JLabel("Class (Type) Name: "), from);
	
				from = new GridBagConstraints();
				from.gridx = 2;
				from.gridy = 1;
				from.gridwidth = 6;
				from.gridheight = 1;
				from.fill = GridBagConstraints.HORIZONTAL;
				fromPanel.add(className, from);
	
				app.add(fromPanel, BorderLayout.NORTH);
				// Pressing Enter in the class field runs the same search as the Find button.
				className.addActionListener(instance);
			}
			app.add(find, BorderLayout.SOUTH);
			find.addActionListener(instance);
		}
		
		/**
		 * An empty string throws from charAt(0) rather than returning false.
		 */
		public boolean startsNumeric(String test) {
			char curr = test.charAt(0);
			if(curr >= '0' && curr <= '9') return true;
			return false;
		}
	}
