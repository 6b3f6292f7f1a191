/*
 * Given a simple class name typed into a small Swing window, this tool collects an import line for
 * each matching class found in the jar files under the jars path. Pressing the Find button or
 * Enter in the class field runs actionPerformed, which copies the project field into ProjectPath
 * and sets target. It then calls doOp, which rebuilds the shared imports list and walks folders
 * through process, calling check on each file with extension "jar". Every edit and every search
 * writes both fields to the properties, so createAndShowGUI must load them before any listener
 * fires. The jar-name helpers split names on '-', recognise dotted date stamps and normalise
 * dotted version numbers.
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

/**
 * Finds import statements for a class name by scanning the jars under the jars path.
 */
public class FindImports extends JPanel implements ActionListener, DocumentListener, FocusListener {

    /**
     * Set by createAndShowGUI and not read in the shown code.
     */
    static String propsFilename;
    static TFrame app;
    /**
     * The constructor also assigns this field, so it always points at the most recently built
     * FindImports; the GUI registers this object as every listener.
     */
    static FindImports instance = new FindImports();
    /**
     * Loaded once in createAndShowGUI; setProperties writes to it, so any listener or search that
     * fires before that assignment has no properties to write to.
     */
    static Properties properties;
    /**
     * Shared result list that check appends to; doOp swaps in a new list instead of clearing the
     * old one, so a list obtained earlier from getImports keeps the previous search's results.
     */
    public static List<String> imports = new ArrayList<>();
    static JTextField projectDir = new JTextField(16);
    static JTextField className = new JTextField(16);
    static JButton find = new JButton("Find");
    /**
     * Simple class name compared exactly, case included, with each class entry's name; if it is
     * null, no entry can match.
     */
    String target;
    /**
     * When true, check appends " // " and the jar's path to each import line.
     */
    boolean showJars = true;

    public FindImports() {
        instance = this;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The project directory must be pushed into ProjectPath before doOp, since doOp reads the
        // jars path from ProjectPath.
        ProjectPath.setProjectDir(projectDir.getText());
        target = className.getText();
        doOp();
        // Results go to standard output only; the window shows no result list.
        for (int i = 0; i < imports.size(); i++) {
            System.out.println(imports.get(i));
        }
        setProperties();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Each kind of document change (insert, remove, attribute change) saves both fields, so
        // the properties follow every keystroke.
        setProperties();
    }

    /**
     * Opens one jar and appends an import line for each class entry whose simple name equals
     * target. For example, with target "List", the entry "java/util/List.class" gives path
     * "java/util/", then package "java.util." and the line "import java.util.List;". If showJars
     * is set, " // " and the jar's path are appended to that line.
     */
    public void check(String jarPath) {
        JarFile jf = null;
        try {
            jf = new JarFile(StringTool.getUnwrapped(jarPath));
        } catch (IOException ex) {
            // An empty jar is deleted and other ZipExceptions are printed; any other IOException
            // prints nothing, and jf stays null, so the jar is skipped.
            if (ex instanceof ZipException) {
                if (ex.getMessage().equals("zip file is empty")) {
                    System.out.println("FileImports.check(): Jar: " + jarPath + " is empty. Deleting: " + new File(jarPath).delete(true));
                } else {
                    System.out.println("FileImports.check(): Unable to open jar: " + ex);
                }
            }
        }
        if (jf != null) {
            Enumeration<JarEntry> jee = jf.entries();
            while (jee.hasMoreElements()) {
                JarEntry je = jee.nextElement();
                String token = je.getName();
                if (!token.contains(".")) {
                    continue;
                }
                // The extension is everything after the first dot, so only names whose first dot
                // starts "class" pass, in any letter case.
                String extension = token.substring(token.indexOf(".") + 1);
                if (extension.toLowerCase().equals("class")) {
                    // Entries with no '/' sit in the default package and produce no import.
                    if (token.contains("/")) {
                        String path = token.substring(0, token.lastIndexOf("/") + 1);
                        // The simple name runs from after the last '/' up to the first dot, so
                        // "a/B$C.class" yields "B$C" and matches only a target of "B$C".
                        String className = token.substring(token.lastIndexOf("/") + 1, token.indexOf("."));
                        String pak = path;
                        pak = pak.replaceAll("/", ".");
                        if (className.equals(target)) {
                            String newImport = "import " + pak + className + ";";
                            if (showJars) {
                                newImport += " // " + jarPath;
                            }
                            imports.add(newImport);
                        }
                    }
                }
            }
            // The jar is closed only after all its entries are read; a failed close is printed and
            // the scan goes on.
            try {
                jf.close();
            } catch (IOException ex) {
                System.out.println("FileImports.check(): Unable to close jar: " + ex);
            }
        }
    }

    public static void createAndShowGUI(ProjectPath projectPath) {
        // Properties are loaded from FindImports.properties under the properties path before the
        // GUI is built.
        app = new TFrame(new Properties(ProjectPath.getPropertiesPath() + "FindImports.properties"), "FindImports");
        properties = app.getProperties();
        // setupGui adds components to app, so app must exist first.
        setupGui();
        projectDir.addFocusListener(instance);
        projectDir.getDocument().addDocumentListener(instance);
        className.addFocusListener(instance);
        className.getDocument().addDocumentListener(instance);
        // Each time the window regains focus, the cursor goes to the class field, so a new name
        // can be typed at once.
        app.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                className.requestFocusInWindow();
            }
        }
        );
        app.setLocation(768, 0);
        app.setTitle("Find Imports");
        app.getContentPane().add(instance);
        app.setVisible(true);
        // pack is called after setVisible, so the frame is sized to its components once it is
        // shown.
        app.pack();
        // Setting this text last fires the document listener, so the starting project directory is
        // saved through setProperties.
        projectDir.setText(projectPath.getProjectDir());
    }

    /**
     * The scan only covers the top level of the jars path and, through process, every subfolder
     * below it; a null listing means no jars are checked.
     */
    public void doOp() {
        imports = new ArrayList<>();
        File[] kids = new File(ProjectPath.getJarsPath()).tecListFiles();
        if (kids != null) {
            for (int i = 0; i < kids.length; i++) {
                if (kids[i].isDirectory()) {
                    process(kids[i]);
                } else {
                    // The extension is compared exactly, so a file ending in ".JAR" is not
                    // checked.
                    if (kids[i].getExtension().equals("jar")) {
                        check(kids[i].getAbsolutePath());
                    }
                }
            }
        }
        setProperties();
    }

    @Override
    public void focusGained(FocusEvent e) {
        // The focused field's text is fully selected, so typing replaces it. Setting the other
        // field's selection end to 0 drops its highlight.
        if (e.getSource() == projectDir) {
            projectDir.selectAll();
            className.setSelectionEnd(0);
        } else {
            className.selectAll();
            projectDir.setSelectionEnd(0);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    public List<String> getImports() {
        return imports;
    }

    /**
     * Returns the last FindImports constructed, which is the object wired to the GUI.
     */
    public static FindImports getInstance() {
        return instance;
    }

    /**
     * This returns the whole jarName when it contains no '-', because parseJarName then returns a
     * single part.
     */
    public String getProjectDirFromJarName(String jarName) {
        // When the name has a '-', the result is the text before the first one, e.g.
        // "mylib-1.0.jar" gives "mylib".
        return parseJarName(jarName).get(0);
    }

    public String getTag(String line, boolean noMatch) {
        // Returns an empty string when noMatch is true and the line unchanged otherwise.
        if (noMatch) {
            return "";
        }
        return line;
    }

    public String getVersion(String filename) {
        List<String> parts = new ArrayList<>();
        StringBuffer token = new StringBuffer();
        int i = 0;
        for (i = 0; i < filename.length(); i++) {
            char c = filename.charAt(i);
            if (c == '.') {
                parts.add(token.toString());
                token = new StringBuffer();
            } else if (c >= '0' && c<='9') {
                token.append(c);
            } else {
                System.err.println("getVersion: You could... message." + "Failure: target: " + "'" + c + "'" + " Source: '" + filename + "'");
            }
        }
        parts.add(token.toString());
        // More than two dots means more than three parts, which is rejected.
        if (parts.size() > 3) {
            throw new IllegalArgumentException("getVersion: target String cannot contain more than 3 parts, with up to 2 '.' separators, ie: #??#[.#??#][.#??#]");
        }
        String retVal = "";
        for (i = 0; i < parts.size() - 1; i++) {
            retVal += parts.get(i) + ".";
        }
        retVal += parts.get(parts.size() - 1);
        return retVal;
    }

    /**
     * Accepts a year.month.day string whose three fields are all digits, whose year is 1920 or
     * later, and whose month and day pass monthAndDayInRange. Fewer than two dots throws
     * IllegalArgumentException. Any dot after the second one ends up in the day field, so the
     * digit check returns false.
     */
    public boolean isDate(String target) {
        int dotPos = target.indexOf(".");
        int dotPos2 = target.indexOf(".", dotPos + 1);
        if (dotPos == -1 || dotPos2 == -1) {
            throw new IllegalArgumentException("Received: '" + target + "' : Illegal value: must be in format: '????yyyy.mm.dd' : Numeric or dot only.");
        }
        String year = target.substring(0, dotPos);
        String month = target.substring(dotPos + 1, dotPos2);
        String day = target.substring(dotPos2 + 1);
        System.out.println("Parsed as: '" + year + "." + month + "." + day);
        // An empty field passes these digit loops, and the later parseInt then throws
        // NumberFormatException.
        for (int i = 0; i < year.length(); i++) {
            char c = year.charAt(i);
            if (c >= '0' && c <= '9') {
            } else {
                return false;
            }
        }
        for (int i = 0; i < month.length(); i++) {
            char c = month.charAt(i);
            if (c >= '0' && c <= '9') {
            } else {
                return false;
            }
        }
        for (int i = 0; i < day.length(); i++) {
            char c = day.charAt(i);
            if (c >= '0' && c <= '9') {
            } else {
                return false;
            }
        }
        // At this point, it looks like digits, let's throw into logic.
        if (Integer.parseInt(year) >= 1920) {
            return monthAndDayInRange(month, day);
        } else {
            return false;
        }
    }

    private boolean isDateStamp(String s) {
        try {
            // NumberFormatException is an IllegalArgumentException, so empty fields and numbers
            // too large for int also end up as false here.
            return isDate(s);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isNewYearsDay(String month, String day) {
        // Parses both strings, so non-numeric input throws NumberFormatException.
        if (Integer.parseInt(month) == 1 && Integer.parseInt(day) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        setProperties();
    }

    public static void launch(ProjectPath projectPath) {
        // Schedule a job for the event-dispatching thread:
        // creating and showing this application's GUI.
        SwingUtilities.invokeLater(() -> {
            // Runs on the event-dispatch thread, which Swing requires for building components.
            createAndShowGUI(projectPath);
        }
        );
    }

    public static void main(String[] args) {
        launch(ProjectPath.INSTANCE);
    }

    /**
     * Checks the day against each month's last day. February accepts 1 to 29 because no year is
     * passed in, and a month outside 1 to 12 gives false.
     */
    public boolean monthAndDayInRange(String month, String day) {
        int mo = Integer.parseInt(month);
        int d = Integer.parseInt(day);
        if (mo == 1 && d >= 1 && d <= 31) {
            return true;
        }
        if (mo == 2 && d >= 1 && d <= 29) {
            return true;
        }
        if (mo == 3 && d >= 1 && d <= 31) {
            return true;
        }
        if (mo == 4 && d >= 1 && d <= 30) {
            return true;
        }
        if (mo == 5 && d >= 1 && d <= 31) {
            return true;
        }
        if (mo == 6 && d >= 1 && d <= 30) {
            return true;
        }
        if (mo == 7 && d >= 1 && d <= 31) {
            return true;
        }
        if (mo == 8 && d >= 1 && d <= 31) {
            return true;
        }
        if (mo == 9 && d >= 1 && d <= 30) {
            return true;
        }
        if (mo == 10 && d >= 1 && d <= 31) {
            return true;
        }
        if (mo == 11 && d >= 1 && d <= 30) {
            return true;
        }
        if (mo == 12 && d >= 1 && d <= 31) {
            return true;
        }
        return false;
    }

    /**
     * Splits jarName on '-', e.g. "a-b-c" gives ["a", "b", "c"] and a name with no '-' gives a
     * single part. After the first '-', a 'T' is dropped when the part built so far reads as a
     * date stamp, so the text after the 'T' stays in the same part.
     */
    public List<String> parseJarName(String jarName) {
        List<String> parts = new ArrayList<>();
        StringBuffer part = new StringBuffer();
        for (int i = 0; i < jarName.length(); i++) {
            char c = jarName.charAt(i);
            if (c == '-') {
                parts.add(part.toString());
                part = new StringBuffer();
            } else {
                if (parts.size() > 0 && c == 'T' && isDateStamp(part.toString())) {

                } else {
                    part.append(jarName.charAt(i));
                }
            }
        }
        // The text after the last '-' is always added, so a trailing '-' yields an empty final
        // part.
        parts.add(part.toString());
        return parts;
    }

    /**
     * Recurses depth first through folder, calling check on every file whose extension is exactly
     * "jar".
     */
    public void process(File folder) {
        File[] nested = folder.tecListFiles();
        if (nested != null) {
            for (int i = 0; i < nested.length; i++) {
                if (nested[i].isDirectory()) {
                    process(nested[i]);
                } else {
                    if (nested[i].getExtension().equals("jar")) {
                        check(nested[i].getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        setProperties();
    }

    public void setProperties() {
        // Both fields are written every time, under "project.dir" and "class.name".
        properties.set("project.dir", projectDir.getText());
        properties.set("class.name", className.getText());
    }

    /**
     * Returns this so the call can be chained before doOp.
     */
    public FindImports setShowJars(boolean bool) {
        showJars = bool;
        return this;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public static void setupGui() {
        //Set the BorderLayout manager
        app.setLayout(new BorderLayout());
        JPanel pnlGrid = new JPanel(new GridBagLayout());
        //Create Grid

        //Create constraints for the labels and text fields
        GridBagConstraints gridCstText = new GridBagConstraints();
        // Labels take columns 0 and 1 and keep their natural size. Each text field spans columns 2
        // to 7 and stretches horizontally, giving rows 0 and 1 as label and field pairs.
        gridCstText.gridx = 0;
        gridCstText.gridy = 0;
        gridCstText.gridwidth = 2;
        gridCstText.gridheight = 1;
        gridCstText.fill = GridBagConstraints.NONE;
        pnlGrid.add(new JLabel("Project Directory Name: "), gridCstText);
        gridCstText = new GridBagConstraints();
        gridCstText.gridx = 2;
        gridCstText.gridy = 0;
        gridCstText.gridwidth = 6;
        gridCstText.gridheight = 1;
        gridCstText.fill = GridBagConstraints.HORIZONTAL;
        pnlGrid.add(projectDir, gridCstText);
        gridCstText = new GridBagConstraints();
        gridCstText.gridx = 0;
        gridCstText.gridy = 1;
        gridCstText.gridwidth = 2;
        gridCstText.gridheight = 1;
        gridCstText.fill = GridBagConstraints.NONE;
        pnlGrid.add(new JLabel("Class (Type) Name: "), gridCstText);
        gridCstText = new GridBagConstraints();
        gridCstText.gridx = 2;
        gridCstText.gridy = 1;
        gridCstText.gridwidth = 6;
        gridCstText.gridheight = 1;
        gridCstText.fill = GridBagConstraints.HORIZONTAL;
        pnlGrid.add(className, gridCstText);
        app.add(pnlGrid, BorderLayout.NORTH);
        // Enter in the class field and the Find button both reach actionPerformed.
        className.addActionListener(instance);
        app.add(find, BorderLayout.SOUTH);
        find.addActionListener(instance);
    }

    public boolean startsNumeric(String value) {
        // An empty value throws StringIndexOutOfBoundsException.
        char c = value.charAt(0);
        if (c >= '0' && c <= '9') {
            return true;
        } else {
            return false;
        }
    }
}
