/*
 * Swing panel that edits a project's Java deployment options: the root class path, whether to
 * build a jar and what it includes, and lists of paths to include and exclude. Every edit is
 * written straight into the Properties held by Deploy. Checkbox changes arrive through
 * itemStateChanged and button clicks through actionPerformed. Path lists live in DefaultListModels
 * and are stored as comma-joined strings by getCSV, then read back through setModelContents and
 * csvToListOfString. getProperties loads stored values into the widgets, setProperties writes all
 * widget values out, and doInitialSetup resets everything for a new root.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class JavaProjectOptions extends JPanel implements ActionListener, ItemListener {
	/**
	 * Supplies the Properties store, the manifest and code-signing panels, and the frame used as
	 * dialog parent.
	 */
	Deploy deployment;
	/**
	 * Cached by the constructor; doInitialSetup writes through this reference, while the handlers
	 * fetch deployment.getProperties() again on each call.
	 */
	Properties properties = null;
	JTextField classPath = new JTextField(32);
	JButton select = new JButton("Select");
	JCheckBox createJar = new JCheckBox("Create Jar", true);
	JCheckBox includeSources = new JCheckBox("Include Source Files", true);
	JCheckBox includeClasses = new JCheckBox("Include Class Files", true);
	JCheckBox includeJars = new JCheckBox("Include jars Directory", true);
	/**
	 * Backing models for the include and exclude lists; removePath uses the matching JList's
	 * selected index to remove a row from the model.
	 */
	DefaultListModel<String> projectPathsModel, projectExcludePathsModel;
	JList<String> projectPaths, projectExcludePaths;
	JButton addPath = new JButton("Add");
	JButton removePath = new JButton("Remove");
	JButton addExcludePath = new JButton("Add");
	JButton removeExcludePath = new JButton("Remove");


	public JavaProjectOptions(Deploy deployment) {
		super(new GridBagLayout());
		projectPathsModel = new DefaultListModel<String>();
		projectExcludePathsModel = new DefaultListModel<String>();
		projectPaths = new JList<String>(projectPathsModel);
		projectExcludePaths = new JList<String>(projectExcludePathsModel);
		this.deployment = deployment;
		while (deployment == null) {
			Platform.sleep(125);
		}

		// Loops, printing on each pass, until Deploy has a Properties object, because setupGUI and
		// the checkbox setup below read from it.
		while ((properties = deployment.getProperties()) == null) {
			System.out.println("JavaProjectOptions: Watiting on Properties != null");
		}

		setupGUI();

		// A missing PROJECT_CREATE_JAR counts as false, so the three include boxes start disabled;
		// only their enabled state is set here, and checked states keep their defaults until
		// getProperties or doInitialSetup runs.
		Boolean createJar = deployment.getProperties().getBoolean(Data.PROJECT_CREATE_JAR);
		if (createJar == null) {
			createJar = false;
		}
		if (createJar == true) {
			includeSources.setEnabled(true);
			includeClasses.setEnabled(true);
			includeJars.setEnabled(true);
		}
		else {
			includeSources.setEnabled(false);
			includeClasses.setEnabled(false);
			includeJars.setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == select) {
			String oldFilePath = classPath.getText();
			String newFilePath = selectAndGetRootPath();
			classPath.setText(newFilePath);
			// selectAndGetRootPath returns "" on cancel; then the previous root is restored and
			// construct is not called.
			if (!classPath.getText().equals("")) {
				deployment.construct(classPath.getText());
			}
			else {
				classPath.setText(oldFilePath);
			}
		}
		else if (source == addPath) {
			// The new entries are sorted in before the whole list is saved as one comma-joined
			// value, so the stored order is the sorted order.
			addPath(projectPathsModel);
			Sort.sort(projectPathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS, getCSV(projectPathsModel));
		}
		else if (source == removePath) {
			// Removal keeps the remaining order and saves the list again; with no row selected
			// nothing is removed.
			removePath(projectPaths, projectPathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS, getCSV(projectPathsModel));
		}
		else if (source == addExcludePath) {
			addPath(projectExcludePathsModel);
			Sort.sort(projectExcludePathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS_EXCLUDES, getCSV(projectExcludePathsModel));
		}
		else if (source == removeExcludePath) {
			removePath(projectExcludePaths, projectExcludePathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS_EXCLUDES, getCSV(projectExcludePathsModel));
		}
	}

	/**
	 * Opens a multi-select chooser for files and folders and appends each chosen path not already
	 * present; folders get a trailing separator, e.g. choosing C:\proj\src stores C:\proj\src\.
	 * The caller sorts and saves the model.
	 */
	public void addPath(DefaultListModel<String> model) {
		JFileChooser chooser = new JFileChooser();
		// A backslash separator means Windows, where browsing starts at the project path;
		// elsewhere it starts at the file-system root.
		if (File.separator.equals("\\")) {
			deployment.getProjectPath();
			chooser.setCurrentDirectory(new File(ProjectPath.getProjectPath()));
		}
		else {
			chooser.setCurrentDirectory(new File("/"));
		}
		chooser.setDialogTitle("Select An Item To Include...");
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);
		chooser.setAcceptAllFileFilterUsed(true);

		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(JavaProjectOptions.this) == JFileChooser.APPROVE_OPTION) {

			File[] files = chooser.getSelectedFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					String dirFilenameString = file.getAbsolutePath() + File.separator;
					// java.io.File drops a trailing separator when it normalizes, so a folder
					// already stored with or without one still counts as present.
					if (!inList(getListOfStringFromModel(model), dirFilenameString)) {
						model.addElement(file.getAbsolutePath() + File.separator);
					}
				}
				else {
					if (!inList(getListOfStringFromModel(model), file.getAbsolutePath())) {
						model.addElement(file.getAbsolutePath());
					}
				}

			}
		}
	}

	/**
	 * Splits on every comma with no quoting or trimming and always returns at least one element:
	 * "a,b" gives [a, b], "a," gives [a, ""], and null or "" gives [""].
	 */
	public List<String> csvToListOfString(String csv) {
		List<String> list = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		if (csv != null) {
			for (int i = 0; i < csv.length(); i++) {
				if (csv.charAt(i) == ',') {
					list.add(sb.toString());
					sb = new StringBuffer();
				}
				else {
					sb.append(csv.charAt(i));
				}
			}
		}
		list.add(sb.toString());

		return list;
	}

	/**
	 * Resets the panel for a newly chosen root and then saves everything through setProperties. It
	 * turns on jar creation and MAKE_SECURE and checks all include boxes. The root becomes the
	 * only include path. The exclusions become the dist folder, the properties folder and two IDE
	 * folders under the root.
	 */
	public void doInitialSetup(String filename) {
		// setSelected fires itemStateChanged if the box was unchecked, which also enables the
		// manifest and code-signing panels.
		createJar.setSelected(true);
		deployment.getProperties().set(Data.MAKE_SECURE, true);
		deployment.getProperties().set(Data.PROJECT_CREATE_JAR, true);
		classPath.setText(filename);
		properties.set(Data.PROJECT_PATH, filename);
		properties.set(Data.PROJECT_PATHS, filename);
		includeSources.setSelected(true);
		includeClasses.setSelected(true);
		includeJars.setSelected(true);

		projectPathsModel.removeAllElements();
		projectExcludePathsModel.removeAllElements();
		projectPathsModel.addElement(filename);
		// Appends a separator if missing so the folder names join correctly, e.g. /work/app
		// becomes /work/app/ and gives /work/app/.idea/.
		String temp = filename;
		if (!temp.endsWith(File.separator)) {
			temp += File.separator;
		}
		projectExcludePathsModel.addElement(deployment.getProjectPath().getDistPath());
		projectExcludePathsModel.addElement(deployment.getProjectPath().getPropertiesPath());
		projectExcludePathsModel.addElement(temp + ".idea" + File.separator);
		projectExcludePathsModel.addElement(temp + ".idea.libraries" + File.separator);

		setProperties(properties);

	}

	/**
	 * Joins entries with commas and no trailing comma: [a, b, c] gives "a,b,c", one entry gives
	 * itself, and an empty model gives "".
	 */
	public String getCSV(DefaultListModel<String> model) {

		String csv = "";
		List<String> list = Collections.list(model.elements());
		if (list.size() == 1) {
			csv = list.get(0);
		}
		else if (list.size() > 1) {
			for (int i = 0; i < (list.size() - 1); i++) {
				csv += list.get(i) + ",";
			}
			csv += list.get((list.size() - 1));
		}
		return csv;
	}

	public String getClassPath() {
		return classPath.getText();
	}

	public boolean getIncludeSources() {
		return includeSources.isSelected();
	}

	public boolean getIncludeClasses() {
		return includeClasses.isSelected();
	}

	public boolean getIncludeJars() {
		return includeJars.isSelected();
	}

	public List<String> getListOfStringFromModel(DefaultListModel<String> list) {
		List<String> args = Collections.list(list.elements());
		return args;
	}


	/**
	 * Copies stored values into the widgets; a missing create-jar flag reads as false and missing
	 * include flags as true. Any setSelected that changes a box fires itemStateChanged, which
	 * writes the value back and, for the jar box, toggles the dependent panels.
	 */
	public void getProperties(Properties properties) {

		Boolean createJar = properties.getBoolean(Data.PROJECT_CREATE_JAR);
		if (createJar == null) {
			createJar = false;
		}
		this.createJar.setSelected(createJar);
		this.classPath.setText(properties.get(Data.PROJECT_PATH));

		Boolean includeSources = properties.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
		Boolean includeClasses = properties.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
		Boolean includeJars = properties.getBoolean(Data.PROJECT_INCLUDE_JARS);
		if (includeSources == null) {
			includeSources = true;
		}
		if (includeClasses == null) {
			includeClasses = true;
		}
		if (includeJars == null) {
			includeJars = true;
		}

		this.includeSources.setSelected(includeSources);
		this.includeClasses.setSelected(includeClasses);
		this.includeJars.setSelected(includeJars);

		// Rebuilds both lists from their stored strings; a missing or empty value leaves one empty
		// row, since csvToListOfString returns [""].
		setModelContents(projectPathsModel, properties.get(Data.PROJECT_PATHS));
		setModelContents(projectExcludePathsModel, properties.get(Data.PROJECT_PATHS_EXCLUDES));
	}

	public boolean includeClassesIsSelected() {
		return includeClasses.isSelected();
	}

	public boolean includeJarsIsSelected() {
		return includeJars.isSelected();
	}

	public boolean includeSourcesIsSelected() {
		return includeSources.isSelected();
	}

	/**
	 * Compares java.io.File objects, so equality follows the platform's File.equals, including its
	 * case rules.
	 */
	public boolean inList(List<String> list, String pathFilename) {

		File fileToCheck = new File(pathFilename);

		for (int i = 0; i < list.size(); i++) {
			File inListFile = new File(list.get(i));
			if (inListFile.equals(fileToCheck)) {
				return true;
			}
		}

		return false;

	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();
		Properties properties = deployment.getProperties();
		if (source == createJar) {
			boolean createJarSelected = createJar.isSelected();
			// The include boxes are editable only while jar creation is on; their checked values
			// are kept while disabled.
			includeSources.setEnabled(createJarSelected);
			includeClasses.setEnabled(createJarSelected);
			includeJars.setEnabled(createJarSelected);
			deployment.filenameUpdated();
			if (createJar.isSelected() == true) {
				deployment.getManifest().populate();
				deployment.getManifest().enableComponent();
				deployment.getCodeSigning().enableComponent();
			}
			else {
				deployment.getManifest().disableComponent();
				deployment.getCodeSigning().disableComponent();
			}
			properties.set(Data.PROJECT_CREATE_JAR, createJar.isSelected());
		}
		else if (source == includeSources) {
			properties.set(Data.PROJECT_INCLUDE_SOURCES, includeSources.isSelected());
		}
		else if (source == includeClasses) {
			properties.set(Data.PROJECT_INCLUDE_CLASSES, includeClasses.isSelected());
		}
		else if (source == includeJars) {
			properties.set(Data.PROJECT_INCLUDE_JARS, includeJars.isSelected());
		}
	}

	/**
	 * Removes the first selected row of the JList from the given model; getSelectedIndex is -1
	 * when nothing is selected.
	 */
	public void removePath(JList<String> path, DefaultListModel<String> list) {
		int index = path.getSelectedIndex();
		if (index != -1) {
			list.remove(path.getSelectedIndex());
		}
	}

	/**
	 * Asks for a directory, starting in the documents folder, and returns it with a trailing
	 * separator, or "" if the dialog is cancelled.
	 */
	public String selectAndGetRootPath() {
		JFileChooser chooser = new JFileChooser();
		String startPath = ProjectPath.getDocumentsPath();
		File startFile = new File(startPath);
		chooser.setCurrentDirectory(startFile);
		chooser.setDialogTitle("Select A Root Path...");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		int returnVal = chooser.showOpenDialog(deployment.getTFrame());
		String newPath = "";
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			newPath = chooser.getSelectedFile().toString() + File.separator;
		}
		return newPath;
	}

	/**
	 * These setters write the property directly; setSelected may also fire itemStateChanged, which
	 * writes the same value again.
	 */
	public void setIncludeSources(boolean include) {
		includeSources.setSelected(include);
		deployment.getProperties().set(Data.PROJECT_INCLUDE_SOURCES, include);
	}

	public void setIncludeClasses(boolean include) {
		includeClasses.setSelected(include);
		deployment.getProperties().set(Data.PROJECT_INCLUDE_CLASSES, include);
	}

	public void setIncludeJars(boolean include) {
		includeJars.setSelected(include);
		deployment.getProperties().set(Data.PROJECT_INCLUDE_JARS, include);
	}

	public void setModelContents(DefaultListModel<String> model, String contentRaw) {
		model.removeAllElements();
		List<String> contentProcessed = csvToListOfString(contentRaw);
		for (int i = 0; i < contentProcessed.size(); i++) {
			model.addElement(contentProcessed.get(i));
		}
	}

	/**
	 * Writes every widget value to the given store, with both lists as comma-joined strings.
	 */
	public void setProperties(Properties properties) {

		properties.set(Data.PROJECT_CREATE_JAR, createJar.isSelected());
		properties.set(Data.PROJECT_PATH, classPath.getText());
		properties.set(Data.PROJECT_INCLUDE_SOURCES, includeSources.isSelected());
		properties.set(Data.PROJECT_INCLUDE_CLASSES, includeClasses.isSelected());
		properties.set(Data.PROJECT_INCLUDE_JARS, includeJars.isSelected());
		properties.set(Data.PROJECT_PATHS, getCSV(projectPathsModel));
		properties.set(Data.PROJECT_PATHS_EXCLUDES, getCSV(projectExcludePathsModel));
	}

	/**
	 * Lays out a ten-column grid. Row 0 holds the label, the read-only class-path field that takes
	 * all extra width, and Select. Rows 1 to 4 hold the checkboxes. Row 5 holds a two-row
	 * GridLayout with the include list above the exclude list.
	 */
	public void setupGUI() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		add(new JLabel("Class Path: "), c);

		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 6;
		c.gridheight = 1;
		c.fill = c.HORIZONTAL;
		c.weightx = 1.0;
		add(classPath, c);
		// Read-only, so the root changes only through Select, which also triggers
		// deployment.construct.
		classPath.setEditable(false);

		c = new GridBagConstraints();
		c.gridx = 8;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = c.NONE;
		c.weightx = 0.0;
		add(select, c);
		select.addActionListener(this);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 10;
		c.gridheight = 1;
		add(new JLabel("    "), c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.anchor = c.LINE_START;
		add(createJar, c);
		createJar.addItemListener(this);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.anchor = c.LINE_START;
		add(includeSources, c);
		includeSources.addItemListener(this);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.anchor = c.LINE_START;
		add(includeClasses, c);
		includeClasses.addItemListener(this);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.anchor = c.LINE_START;
		add(includeJars, c);
		includeJars.addItemListener(this);

		JPanel buttonsPanel1 = new JPanel(new GridLayout(2, 0));
		JPanel pathPanel = new JPanel(new GridBagLayout());

		JPanel pathButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pathButtons.add(new JLabel("Include Paths: "));
		pathButtons.add(addPath);
		pathButtons.add(removePath);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.fill = c.HORIZONTAL;
		pathPanel.add(pathButtons, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 10;
		c.gridheight = 4;
		c.fill = c.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		pathPanel.add(new JScrollPane(projectPaths, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), c);

		addPath.addActionListener(this);
		removePath.addActionListener(this);
		buttonsPanel1.add(pathPanel);

		JPanel buttonsPanel2 = new JPanel(new GridBagLayout());
		JPanel excludePathButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		excludePathButtons.add(new JLabel("Exclude From Archive: "));
		excludePathButtons.add(addExcludePath);
		excludePathButtons.add(removeExcludePath);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 10;
		c.gridheight = 1;
		c.fill = c.HORIZONTAL;
		buttonsPanel2.add(excludePathButtons, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 10;
		c.gridheight = 4;
		c.fill = c.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		buttonsPanel2.add(new JScrollPane(projectExcludePaths, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), c);

		addExcludePath.addActionListener(this);
		removeExcludePath.addActionListener(this);
		buttonsPanel1.add(buttonsPanel2);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 10;
		c.gridheight = 10;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = c.BOTH;
		add(buttonsPanel1, c);

	}

}
