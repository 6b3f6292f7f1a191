/*
 * Shows a project POM in a Swing frame, as a checkbox tree of its dependencies in one tab and as
 * editable text in another, and acts on the checked artifacts. Each menu command goes through
 * actionPerformed. Opening a POM reloads the shared Data and the text tab. Saving writes the text
 * back to Data.pomPath and reloads. The download commands walk either the whole tree or the
 * checked paths and fetch each artifact through Artifact. The commit commands copy checked jars
 * into a "jars" directory, passing through reduce when "Reduce Code Shadowing" is on, so that only
 * the newest version of each group and artifact name is copied.
 */
package ca.bralevo.apps.pomproject;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProcessingFailureException;
import ca.bralevo.ProjectPath;
import ca.bralevo.TextFile;
import ca.bralevo.apps.pomproject.depend.Artifact;
import ca.bralevo.apps.pomproject.depend.Booter;
import ca.bralevo.apps.pomproject.tree.IconCellRenderer;
import ca.bralevo.components.TFrame;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.maven.artifact.versioning.ComparableVersion;

public class DependencyViewer extends TFrame implements ActionListener, ItemListener
	{
	/**
	 * Built from this class's protection domain. The constructor reads the properties path from
	 * it, and launch and main reassign it before the frame is created.
	 */
	public static ProjectPath pp = new ProjectPath(DependencyViewer.class.getProtectionDomain());

	/**
	 * Properties key under which itemStateChanged stores the checkbox state. The constructor reads
	 * it back and selects the checkbox when the key is absent.
	 */
	public static final String REDUCE = "reduce.shadowing";
	/**
	 * Set by createAndShowGUI on the event thread; main polls it until it is non-null.
	 */
	static DependencyViewer instance;
	Data data = new Data();

	JMenuBar menubar = new JMenuBar();
	JMenu menu = new JMenu("Menu");
	JMenuItem openPOM = new JMenuItem("Open...");
	JMenuItem saveAs = new JMenuItem("Save As...");
	JMenuItem localRepo = new JMenuItem("Select local repository...");
	JMenuItem downloadAll = new JMenuItem("Download ALL to local repository");
	JMenuItem downloadSelection = new JMenuItem("Download SELECTION to local repository");
	JMenuItem commitTo = new JMenuItem("Commit to...");
	JMenuItem commitToWithEmpty = new JMenuItem("Commit to (With Empty)...");
	JCheckBoxMenuItem reduce = new JCheckBoxMenuItem("Reduce Code Shadowing");
	JMenuItem saveText = new JMenuItem("Save POM text");

	/**
	 * Output directory chosen by a commit command, normalised to end in "jars" plus a separator.
	 * _awaitEmptying and reduce read it from here rather than taking it as a parameter.
	 */
	String outDir;

	JScrollPane treeScroller;
	JTextArea textArea = new JTextArea(40, 80);
	JScrollPane textScroller;
	/**
	 * Only incremented, once per jar that reduce copies; nothing shown resets it.
	 */
	private int count = 0;
	JPanel panelForReduce = new JPanel(new FlowLayout(FlowLayout.LEFT), false);
	List<Artifact> artifacts = new ArrayList<Artifact>();
	/**
	 * Rebuilt on every reduce call: cleared, filled with one bucket per group id, then replaced by
	 * the result of sort.
	 */
	private List<List<Artifact>> contestantGroups = new ArrayList<List<Artifact>>();
	private List<Artifact> contestants = new ArrayList<Artifact>();
	
	public DependencyViewer()
		{
		// The frame loads its properties from DependencyViewer.properties under pp's properties
		// path, and Data then shares that same properties object.
		super(DependencyViewer.pp.getPropertiesPath()+"DependencyViewer.properties", "DependencyViewer");
		data.properties = getProperties();
		
		this.setJMenuBar(menubar);
		menubar.add(menu);
		menu.add(openPOM);
		menu.add(saveAs);
		menu.addSeparator();
		menu.add(saveText);
		menu.addSeparator();
		menu.add(localRepo);
		menu.add(downloadAll);
		menu.add(downloadSelection);
		menu.add(commitTo);
		menu.add(commitToWithEmpty);
		menu.addSeparator();
		menu.add(reduce);
		openPOM.addActionListener(this);
		saveAs.addActionListener(this);
		saveText.addActionListener(this);
		localRepo.addActionListener(this);
		downloadAll.addActionListener(this);
		downloadSelection.addActionListener(this);
		commitTo.addActionListener(this);
		commitToWithEmpty.addActionListener(this);
		reduce.addItemListener(this);

		// If the Windows look and feel is unavailable the exception is swallowed and the default
		// look and feel stays.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}
		catch (Exception exc) {}

		// getBoolean yields null when the key was never stored, which is why the first run
		// defaults to reducing.
		Boolean b = this.getProperties().getBoolean(REDUCE);
		if (b == null)
			reduce.setSelected(true);
		else
			reduce.setSelected(b);

		//set style
		data.tree.putClientProperty("JTree.lineStyle", "Angled");
		data.tree.setShowsRootHandles(false);
		data.tree.setEditable(false);

		IconCellRenderer renderer = new IconCellRenderer();
		data.tree.setCellRenderer(renderer);

		JTabbedPane tabbedPane = new JTabbedPane();
		JComponent panel1 = makeTreePanel();
		tabbedPane.addTab("Tree View", Data.ICON_POM_FILE, panel1, "Tree View of Dependencies");
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_1);
		textScroller = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		tabbedPane.addTab("POM Text", Data.ICON_TEC_FILE, textScroller, "Text View of Dependencies");
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_2);

		// Fills the text tab with the POM at Data.pomPath as it stands at startup, adding a
		// newline after each line.
		List lines = new TextFile(Data.pomPath).getLines();
		for (int i=0; i < lines.size(); i++)
			textArea.append((String)lines.get(i)+"\n");

		this.add(tabbedPane, "Center");

		// The checkbox manager wraps the tree, and the paths Data collected in selectionPaths are
		// copied into an array so those checks show at startup.
		Data.checkTreeManager = Data.AddCh.new CheckTreeManager(Data.tree);
		TreePath[] paths = new TreePath[data.selectionPaths.size()];
		for (int i=0; i < data.selectionPaths.size(); i++)
			paths[i] = data.selectionPaths.get(i);
		Data.checkTreeManager.getSelectionModel().setSelectionPaths(paths);
		addBindings();
		this.setTitle("POM: "+Data.pomPath);
		}

	@Override
	public void actionPerformed(ActionEvent event)
		{
		// Dispatches on the menu item that fired. Only one branch runs, and "Action Done." is
		// printed after any of them.
		if (event.getSource() == saveText)
			{
			savePOMText();
			}
		else
		if (event.getSource() == openPOM)
			{
			String path = Platform.requestFile(this, new File(ProjectPath.getDocumentsPath()), "Select your project .xml file...");
			if (path != null)
				openPOM(path);
			}
		else
		if (event.getSource() == saveAs)
			{
			String path = Platform.requestFile(this, new File(ProjectPath.getDocumentsPath()), "Specify the file to save POM text to...");
			if (path != null)
				{
				// Retargets Data.pomPath before saving, so later saves, reloads and the title all
				// use the new file.
				Data.pomPath = path;
				savePOMText();
				this.setTitle("POM: "+Data.pomPath);
				}
			}
		else
		if (event.getSource() == localRepo)
			{
			// The directory chooser starts at the first file system root.
			String path = Platform.requestDirectory(this, File.listRoots()[0], "Select a directory for the local repository.");
			if (path != null)
				{
				// Both the target path and a fresh session are replaced, so later downloads go to
				// the chosen repository.
				Booter.TARGET_LOCAL_REPOSITORY = path;
				Booter.session = Booter.newRepositorySystemSession(Booter.system, path);
				}
			}
		else
		if (event.getSource() == downloadAll)
			{
			downloadAll();
			}
		else
		if (event.getSource() == downloadSelection)
			{
			downloadSelection();
			}
		else
		if (event.getSource() == commitTo)
			{
			outDir = Platform.requestDirectory(this, new File(ProjectPath.getDocumentsPath()), "Select an output (jars) directory to copy selection to.");
			if (outDir != null)
				{
				// Normalises the choice. For example, "/home/u/out" becomes "/home/u/out/jars/",
				// while "/home/u/JARS" only gains the separator, because the "jars" test is done
				// in lower case.
				if (!outDir.endsWith(File.separator))
					outDir += File.separator;
				if (!outDir.toLowerCase().endsWith("jars"+File.separator))
					outDir += "jars"+File.separator;
				
				copySelectionTo(outDir);
				}
			}
		else
		if (event.getSource() == commitToWithEmpty)
			{
			outDir = Platform.requestDirectory(this, new File(ProjectPath.getDocumentsPath()), "Select an output (jars) directory to empty and copy selection to.");
			if (outDir != null)
				{
				if (!outDir.endsWith(File.separator))
					outDir += File.separator;
				if (!outDir.toLowerCase().endsWith("jars"+File.separator))
					outDir += "jars"+File.separator;
				
				// Empties the directory, recreates it, then loops until a listing comes back empty
				// or null. Each pass deletes and recreates the directory, lists it again and
				// sleeps three seconds if files remain. The local count shadows the field of the
				// same name.
				File.prune(outDir, true);
				new File(outDir).mkdir();
				File[] cont = new File(outDir).listFiles();
				if (cont != null)
					{
					int count = cont.length;
					while (count > 0)
						{
						System.out.println("DependencyViewer.actionPerformed(commitToWithEmpty): Count: "+cont.length);
						_awaitEmptying();
						cont = new File(outDir).listFiles();
						if (cont == null)
							count = 0;
						else
							count = cont.length;
						if (count > 0)
							Platform.sleep(3000);
						}
					}
				if (!outDir.endsWith(File.separator))
					outDir += File.separator;
				copySelectionTo(outDir);
				}
			}

		System.out.println("Action Done.");
		}

	//Synchronized methods guarantee internal safety.  They do not guarantee external
	//exclusion (external synchronization).  If external exclusion (external waiting)
	//is the goal, then the data must be accessed by external reference.  Then,
	//synchronized on data (the reference not the instance) to guarantee external
	//exclusion too.
	protected synchronized void _awaitEmptying()
		{
		// Deletes and recreates outDir, so the commit loop can retry until the directory lists as
		// empty.
		new File(outDir).delete();
		new File(outDir).mkdir();
		}

	protected void addBindings()
		{
		// The no-argument getInputMap is the focused map, so Ctrl+S saves only while the text area
		// has focus.
		textArea.getInputMap()
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK), "savePOMText");
		textArea.getActionMap().put("savePOMText", new SavePOMAction());
		}

	public void copySelectionTo(String outDir)
		{
		// Creates the directory tree first so the copies have a target. With reduction on,
		// reduce(true) copies into the outDir field, not into this parameter.
		new File(outDir).mkdirs();

		if (reduce.isSelected())
			{
			reduce(true);
			}
		else
			{
			for (int i=0; i < data.jars.size(); i++)
				{
				Artifact artifact = data.jars.get(i);
				// Skips jars whose node under "Transitive Dependencies" is unchecked.
				if (!isChecked(artifact))
					continue;
				String name = new File(artifact.getLocalJarPath()).getName();
				// outDir must end with a separator because the file name is appended directly,
				// which the commit commands ensure.
				Platform.copyFile(artifact.getLocalJarPath(), outDir+name, true);
				}
			}
		}

	/**
	 * Builds and shows the frame; launch runs it on the event dispatch thread.
	 */
	public static void createAndShowGUI()
		{
        //Create and set up the window.
		instance = new DependencyViewer();
        instance.setVisible(true);
		}

	public void downloadAll()
		{
		// Recurses into each section under the root; downloadForNode handles every leaf below it.
		DefaultMutableTreeNode top = data.getTop();
		for (int i=0; i < top.getChildCount(); i++)
			{
             DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) top.getChildAt(i);
			 downloadForNode(leaf);
			}
		}
	
	/**
	 * Walks depth first. A leaf with non-empty text is parsed as an Artifact and fetched, as a POM
	 * when its type is "pom" and as a jar otherwise. A failed jar download is logged and the walk
	 * goes on.
	 */
	public void downloadForNode(DefaultMutableTreeNode node)
		{
		if (node.isLeaf())
			{
			if (! node.getUserObject().toString().equals(""))
				{
				Artifact artifact = new Artifact(node.getUserObject().toString());
				if (artifact.getType().equals("pom"))
					{
					artifact.downloadPOM();
					}
				else
					{
					try {
						// The result of downloadJar is ignored; success and failure take the same
						// path.
						if (artifact.downloadJar(true)) {}
						}
					catch(ProcessingFailureException exc)
						{
						System.out.println("DependencyViewer.downloadForNode: ProcessingFailureException: "+exc.getMessage());
						}
					}
				}
			}
		else
			{
			for (int i=0; i < node.getChildCount(); i++)
				{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
				downloadForNode(child);
				}
			}
		}

	public void downloadSelection()
		{
		// Acts on the checked paths only, not on the whole tree.
		TreePath[] paths = data.getSelection();
		for (int i=0; i < paths.length; i++)
			{
							boolean b = false;
							System.out.println("Selection: "+paths[i].getLastPathComponent());
							// A path whose last component has the same text as a direct child of
							// the root is a section heading and is skipped.
							DefaultMutableTreeNode top = data.top;
							for (int k=0; k < top.getChildCount(); k++)
								{
								if (paths[i].getLastPathComponent().toString().equals(top.getChildAt(k).toString()))
									{
									b = true;
									}
								}
							if (b == false)
								{

			String localProjectPath = ProjectPath.getProjectPath();
			System.out.println("Selection: '"+paths[i].toString()+"'");
			String selection = paths[i].toString();
			// TreePath.toString gives "[a, b]", so this strips the outer brackets to "a, b". It
			// matches the skip value only for a one-element path whose text is the project path
			// followed by "tec.xml".
			selection = paths[i].toString().substring(selection.indexOf("[")+1, selection.lastIndexOf("]"));
			System.out.println("SelectioN NOW: '"+selection+"'");
			String selectionToSkip1 = localProjectPath+"tec.xml";
			if (!selectionToSkip1.equals(selection))
				{
				System.out.println("Artifact: "+paths[i].getLastPathComponent());
				// The node text must be in a form Artifact can parse; the type it reports picks
				// POM or jar download, as in downloadForNode.
				Artifact artifact = new Artifact(paths[i].getLastPathComponent().toString());
				if (artifact.getType().equals("pom"))
					{
					artifact.downloadPOM();
					}
				else
					{
					try {
						if (artifact.downloadJar(true)) {}
						}
					catch(ProcessingFailureException exc)
						{
						System.out.println("DependencyViewer.downloadSelection: ProcessingFailureException: "+exc.getMessage());
						}
					}
				}

							}

			}
		}
	
	private File getFileFromResource(String resourceName)
		{
		ClassLoader loader = getClass().getClassLoader();
		URL resource = loader.getResource(resourceName);
		if (resource == null)
			throw new IllegalArgumentException("file not found! " + resourceName);
		File result = null;
		try {
			result = new File(resource.toURI().toString());
			}
		catch (URISyntaxException exc)
			{
			System.out.println("Unable to get file: "+resourceName);
			}
		return result;
	    }

	public boolean isSelected(TreePath path)
		{
		return data.checkTreeManager.getSelectionModel().isPathSelected(path, true);
		}

	/**
	 * True when the artifact's jar node under "Transitive Dependencies" is checked.
	 */
	public boolean isChecked(Artifact artifact)
		{
		// The lookup key is "Transitive Dependencies" joined directly to the GAV text. When no
		// node matches, the artifact counts as unchecked.
		DefaultMutableTreeNode node = data.getNodeMatching("Transitive Dependencies" + artifact.getGAV());
		return node != null && isSelected(Data.getPath(node));
		}
	
	@Override
	public void itemStateChanged(ItemEvent event)
		{
		if (event.getSource() == reduce)
			{
			// Persists the checkbox state at once, so the next start restores it.
			this.getProperties().set(DependencyViewer.REDUCE, reduce.isSelected());
			}
		}

	public static void launch()
		{
        //Schedule a job for the event-dispatching thread: creating and showing this application's GUI.
	    pp = new ProjectPath(DependencyViewer.class.getProtectionDomain());
        javax.swing.SwingUtilities.invokeLater(() -> { createAndShowGUI(); });
		}
	
	public static void main(String[] args)
		{
	    pp = new ProjectPath(DependencyViewer.class.getProtectionDomain());
		launch();
		// Keeps the main thread waiting, checking every 125 ms, until the event thread has
		// assigned instance.
		while (instance == null)
			Platform.sleep(125);
		}

	protected JComponent makeTreePanel()
		{
		treeScroller = new JScrollPane(data.tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		JPanel panel = new JPanel(false);
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Weights of 1.0 with BOTH fill let the tree's scroll pane take all the panel's space as
		// the frame resizes.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(treeScroller, c);
		
		return panel;
		}

	public void openPOM(String path)
		{
		// The path is recorded first, because getDataFromPOM, read and the title all use it.
		Data.pomPath = path;
		data.getDataFromPOM(Data.pomPath);
		read(Data.pomPath);
		this.setTitle("POM: "+Data.pomPath);
		}

	@Override
	public void paint(Graphics g)
		{
		//Make scrollbar scroll line by line
        treeScroller.getVerticalScrollBar().setUnitIncrement(treeScroller.getVerticalScrollBar().getSize().height);
		super.paint(g);
		}

	public void read(String pomPath)
		{
		// Replaces the text tab's content with the file's lines, each followed by a newline.
		List lns = new TextFile(pomPath).getLines();
		textArea.setText("");
		for (int i=0; i < lns.size(); i++)
			textArea.append((String)lns.get(i)+"\n");
		}
	
	/**
	 * Keeps one jar per group and artifact name: the jars are bucketed by group, split by artifact
	 * name, and ordered by version, and the last entry of each list is taken. Versions compare in
	 * Maven's order, so with "1.9" and "1.10" the "1.10" jar is kept. Copies go to the outDir
	 * field, which the commit actions set.
	 */
	public void reduce(boolean copy)
		{
		// Buckets checked jars by exact group id. Every bucket holds a single group id, so at most
		// one bucket matches a candidate, and unmatched candidates start a new one.
		contestantGroups.clear();
		for (int i=0; i < data.jars.size(); i++)
			{
			Artifact candidate = data.jars.get(i);
			if (!isChecked(candidate))
				continue;
			//See if candidate matches any existing group... Iterate groups
			boolean added = false;
			for (int j=0; j < contestantGroups.size(); j++)
				{
				if (contestantGroups.get(j).get(0).getGroup().equals(candidate.getGroup()))
					{
					//Add to this group.
					contestantGroups.get(j).add(candidate);
					added = true;
					}
				}
			if (!added)
				{
				List<Artifact> newGroup = new ArrayList<Artifact>();
				newGroup.add(candidate);
				contestantGroups.add(newGroup);
				}
			}

		// After sort, each list holds one group and artifact name in ascending version order.
		contestantGroups = sort(contestantGroups);
		List<Artifact> finals = new ArrayList<Artifact>();
		
		for (int i=0; i < contestantGroups.size(); i++)
			{
			List<Artifact> group = contestantGroups.get(i);
			// Takes the newest version from each list. For example, checked g:core:1.9,
			// g:core:1.10 and g:api:2.0 become [[api 2.0], [core 1.9, core 1.10]], giving api 2.0
			// and core 1.10.
			finals.add(group.get(group.size()-1));
			}
		for (int i=0; i < finals.size(); i++)
			{
			Artifact artifact = finals.get(i);
			System.out.println("Final["+i+"]:"+artifact.toString());
			}
		// With copy false, the method only prints the finals.
		if (copy)
			{
			for (int i=0; i < finals.size(); i++)
				{
				String name = new File(finals.get(i).getLocalJarPath()).getName();
				Platform.copyFile(finals.get(i).getLocalJarPath(), outDir+name, true);
				count++;
				}
			}
		}
		
	public void savePOMText()
		{
		// Clears every check before writing. If the file cannot be opened, the error is printed
		// and the reload still runs.
		data.checkTreeManager.getSelectionModel().clearSelection();
		String toSave = textArea.getText();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(this.data.pomPath);
			pw.print(toSave);
			pw.flush();
			pw.close();
			}
		catch (FileNotFoundException exc)
			{
			System.out.println("File not found: "+Data.pomPath);
			}
		data.reload();
		}
	
	/**
	 * Pipeline: order buckets by group, order each bucket by artifact name, split buckets into
	 * per-name lists, then sort each list by version.
	 */
	public List<List<Artifact>> sort(List<List<Artifact>> list)
		{
		List<List<Artifact>> list2 = sortByGroup(list);
		list2 = sortByName(list2);
		list2 = regroup(list2);
		
		List<List<Artifact>> listF = new ArrayList<List<Artifact>>();
		for (int i=0; i < list2.size(); i++)
			{
			List<Artifact> sorted = getSortedByVersion(list2.get(i));
			listF.add(sorted);
			}
			
		return listF;
		}

	public List<List<Artifact>> regroup(List<List<Artifact>> list)
		{
		// Flattens the per-name lists of every group into one list, keeping group order.
		List<List<Artifact>> newList = new ArrayList<List<Artifact>>();
		for (int i=0; i < list.size(); i++)
			{
			List<Artifact> group = list.get(i);
			//Need to ensure they have the same artifact name
			List<List<Artifact>> regrouped = regroupByGroupAndArtifact(group);
			for (int j=0; j < regrouped.size(); j++)
				newList.add(regrouped.get(j));
			}
		return newList;
		}

	/**
	 * Splits one group by exact artifact name, in first-seen order, comparing against each list's
	 * first entry. For example, core, api, core becomes [[core, core], [api]].
	 */
	public List<List<Artifact>> regroupByGroupAndArtifact(List<Artifact> group)
		{
		List<List<Artifact>> newList = new ArrayList<List<Artifact>>();
		for (int i=0; i < group.size(); i++)
			{
			//Check newList for matches
			Artifact artifact = group.get(i);
			String artifactName = artifact.getArtifact();
			boolean added = false;
			for (int j=0; j < newList.size(); j++)
				{
				if (newList.get(j).get(0).getArtifact().equals(artifactName))
					{
					newList.get(j).add(artifact);
					added = true;
					break;
					}
				}
			if (!added)
				{
				List<Artifact> newArtifactNamedGroup = new ArrayList<Artifact>();
				newArtifactNamedGroup.add(artifact);
				newList.add(newArtifactNamedGroup);
				}
			}
		return newList;
		}
	
	/**
	 * Bubble sort in place by ComparableVersion, returning the same list. It swaps only when the
	 * left version is strictly greater, so equal versions keep their order. For example, 1.10,
	 * 1.9, 1.2 becomes 1.2, 1.9, 1.10.
	 */
	public List<Artifact> getSortedByVersion(List<Artifact> list)
		{
		boolean swapped = true;
		while (swapped)
			{
			swapped = false;
			for (int i=0; i < list.size() - 1; i++)
				{
				int b = new ComparableVersion(list.get(i).getVersion()).compareTo(new ComparableVersion(list.get(i+1).getVersion()));
				if (b > 0)
					{
					Artifact tempArtifact = list.get(i);
					list.set(i, list.get(i+1));
					list.set(i+1, tempArtifact);
					swapped = true;
					}
				}
			}
		return list;
		}

	/**
	 * Bubble sort in place by each list's first group, ignoring case. Every inner list must be
	 * non-empty, which reduce ensures because each bucket starts with one artifact.
	 */
	public List<List<Artifact>> sortByGroup(List<List<Artifact>> list)
		{
		boolean swapped = true;
		while(swapped)
			{
			swapped = false;
			for (int i=0; i < list.size()-1; i++)
				{
				int b = list.get(i).get(0).getGroup().compareToIgnoreCase(list.get(i+1).get(0).getGroup());
				if (b > 0)
					{
					List<Artifact> artifact = list.get(i);
					list.set(i, list.get(i+1));
					list.set(i+1, artifact);
					swapped = true;
					}
				}
			}
		return list;
		}

	/**
	 * Each inner list is sorted in place and set back into its slot.
	 */
	public List<List<Artifact>> sortByName(List<List<Artifact>> list)
		{
		for (int i=0; i < list.size(); i++)
			{
			list.set(i, sortByName_doOp(list.get(i)));
			}
		return list;
		}

	/**
	 * Bubble sort by artifact name, ignoring case; regroupByGroupAndArtifact later matches names
	 * exactly.
	 */
	public List<Artifact> sortByName_doOp(List<Artifact> list)
		{
		boolean swapped = true;
		while(swapped)
			{
			swapped = false;
			for (int i=0; i < list.size()-1; i++)
				{
				int b = list.get(i).getArtifact().compareToIgnoreCase(list.get(i+1).getArtifact());
				if (b > 0)
					{
					Artifact artifact = list.get(i);
					list.set(i, list.get(i+1));
					list.set(i+1, artifact);
					swapped = true;
					}
				}
			}
		return list;
		}
	
	public void sortNode(DefaultMutableTreeNode node)
		{
		for (int i=0; i < node.getChildCount(); i++)
			{
             DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) node.getChildAt(i);
			 if (!leaf.isLeaf())
				 data.sort(node);
			}
		}
	
	public void sortNodes()
		{
		// Sorts each non-leaf section directly under the root; leaf sections are left as they are.
		DefaultMutableTreeNode top = data.getTop();
		for (int i=0; i < top.getChildCount(); i++)
			{
             DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) top.getChildAt(i);
			 if (!leaf.isLeaf())
				 data.sort(leaf);
			}
		}

	
	
	/**
	 * Bound to Ctrl+S in addBindings, so the shortcut saves exactly like the "Save POM text" menu
	 * item.
	 */
	protected class SavePOMAction extends AbstractAction
		{
		protected SavePOMAction()
			{
			super("Save POM Text");
			}

		@Override
		public void actionPerformed(ActionEvent event)
			{
			System.out.println("DependencyViewer.SavePPOMAction.actionPerformed: caught event.");
			savePOMText();
			System.out.println("Action Done.");
			}
		}
	
	}
