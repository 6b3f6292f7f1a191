/*
 * A Swing frame that lists the main classes found in a chosen .jar or class path, keeps saved
 * targets (project, class and arguments) in a properties file, and starts, stops and restarts them
 * as separate processes shown in a ProcessesTable. Each target's key in appsProperties joins its
 * three parts with TEC_SEP, and its value holds the list of PIDs started for it; addPID and
 * removePID keep that list current, and close kills every PID still listed. Every start in this
 * class is followed by attaching a ProcessWatcher, which calls processEnded once the process is no
 * longer alive. main either relaunches the launcher in a new JVM or, given --bypass, calls launch,
 * which builds the frame on the Swing thread, lists the target's main classes and runs doStartup.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.components.TFrame;
import ca.bralevo.lang.java.FQCN;
import ca.bralevo.lang.java.FQCNSorter;
import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.lang.java.GetMainClassesFor;
import ca.bralevo.net.TecStreamPrinterClient;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is responsible for presenting one or more processes in a table and
 * includes supporting methods.
 * 
 * @see ProcessesTable
 * @see Runtime
 * @see ProcessesTableModel
 * @see ProcessListener
 * 
 */
@SuppressWarnings("serial")
public class Launcher extends TFrame implements ActionListener, ListSelectionListener, MouseListener, ProcessListener {
	/**
	 * Joins project, class and arguments into one appsProperties key, as in
	 * "a.jar$TEC$app.Main$TEC$-v"; the constructor splits keys on the first and last occurrence of
	 * this separator.
	 */
	public static final String TEC_SEP = "$TEC$";

	/**
	 * Replaced by launch and relaunch with the controller they are given.
	 */
	public static LauncherController controller = LauncherController.getInstance();
	/**
	 * Assigned by createAndShowGUI to the one frame it builds.
	 */
	public static Launcher instance;
	/**
	 * Settings file for the frame; relaunch also stores the spawned process id in it under "pid".
	 */
	public static final String PROPS_FILENAME = ProjectPath.getTecPropsPath() + Launcher.class.getName() + ".properties";
	public static Properties properties = new Properties(PROPS_FILENAME);
	/**
	 * One key per saved target, built as getID and setKey build it; the value is the list of PIDs
	 * started for that target.
	 */
	public static Properties appsProperties = new Properties(ProjectPath.getTecPropsPath() + Launcher.class.getName() + "_Apps.properties");
	/**
	 * Set to true only by main.
	 */
	public static boolean isStandalone = false;
	JButton selectJar = new JButton("Select .jar");
	JButton selectPath = new JButton("Select Path");
	JLabel mainsLabel = new JLabel("Main Classes:");
	DefaultListModel<String> mainsModel = new DefaultListModel<String>();
	JList<String> mainsList = new JList<String>(mainsModel);
	JScrollPane mainsScroller;
	JSplitPane split1;
	JLabel targetsLabel = new JLabel("Targets:");
	ProcessesTable targetsTable = new ProcessesTable();
	JScrollPane targetsScroller;
	JTextField args = new JTextField(256);
	JPopupMenu mainsMenu = new JPopupMenu();
	JMenuItem addTarget = new JMenuItem("Add Target");
	JPopupMenu controlMenu = new JPopupMenu();
	JMenuItem start = new JMenuItem("Start");
	JMenuItem startWithArgs = new JMenuItem("Start With Args...");
	JMenuItem stop = new JMenuItem("Stop");
	JMenuItem restart = new JMenuItem("Restart");
	JMenuItem startMany = new JMenuItem("Start Many");
	JMenuItem stopInstances = new JMenuItem("Stop Instances");
	JMenuItem viewConsole = new JMenuItem("View Console");
	JMenuItem remove = new JMenuItem("Remove");
	/**
	 * The .jar or path whose main classes are listed; launch and onChange set it, and Add Target
	 * uses it as the new target's project.
	 */
	private static String target;

	/**
	 * One entry per attached watcher, so removeWatcher can find and stop the one for a given
	 * Runtime.
	 */
	List<ProcessWatcher> watchers = new ArrayList<>();

	/**
	 * Builds the GUI, then rebuilds a table row for each saved target key.
	 */
	private Launcher() {
		super(properties, Launcher.class.getSimpleName());
		// ProcessWatcher and StopProcessThread copy TecData.tspc when they are constructed, so the
		// shared client has to exist before any process is watched.
		if (TecData.tspc == null) {
			TecData.tspc = new TecStreamPrinterClient(Launcher.class.getSimpleName());
		}

		setupGUI();
		// Runs after setupGUI, whose last step sets this flag to false, so the flag ends up true.
		setExitOnClose(true);
		List<String> keys = appsProperties.getKeys();

		// Every saved key keeps its name but has its PID list emptied, and the file is then
		// written and read back, so each target row starts with no recorded processes.
		appsProperties.setDelayWrite(true);
		for (int i = 0; i < keys.size(); i++) {
			appsProperties.set(keys.get(i), "");
		}
		appsProperties.write();
		appsProperties.read(false);
		// With key "p.jar$TEC$app.Main$TEC$-v", the target is "p.jar", the class is "app.Main" and
		// the arguments are "-v"; for a key ending in the separator, the arguments are "".
		for (int i = 0; i < keys.size(); i++) {
			String next = keys.get(i);
			String target = next.substring(0, next.indexOf(TEC_SEP));
			String main = next.substring(next.indexOf(TEC_SEP) + TEC_SEP.length(), next.lastIndexOf(TEC_SEP));
			String arguments = next.substring(next.lastIndexOf(TEC_SEP) + TEC_SEP.length());
			targetsTable.addRow(new Runtime(target, main, arguments));
		}
	}

	/**
	 * Runs Action on user interaction.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Printed before each action is handled, to separate the output of one action from the
		// next.
		TecData.tspc.out("------------------------------------");
		if (event.getSource() == selectJar) {
			String path = Platform.requestFile(this, new File(ProjectPath.getDownloadsPath()), "Select a .jar file.");
			if (path != null) {
				// A file is taken only when its extension is exactly "jar"; anything else is
				// ignored.
				if (new File(path).getExtension().equals("jar")) {
					LauncherController.cycle(path);
				}
			}
		} else if (event.getSource() == selectPath) {
			String path = Platform.requestDirectory(this, new File(ProjectPath.getProjectsHome()), "Select a class path.");
			if (path != null) {
				LauncherController.cycle(path);
			}
		} else if (event.getSource() == addTarget | event.getSource() == args) {
			String projectID = target;
			String fqcn = mainsList.getSelectedValue();
			String arguments = args.getText();
			String id = getID(projectID, fqcn, arguments);
			if (!appsProperties.getKeys().contains(id)) {
				setKey(projectID, fqcn, arguments);
				targetsTable.addRow(new Runtime(projectID, fqcn, arguments));
			} else {
				Platform.message(this, "Key: " + id + ": Exists.");
			}
		} else if (event.getSource() == start) {
			ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
			Runtime rt = model.getSelectedRuntime();
			if (rt == null) {
				return;
			}
			// The process is started before the watcher is attached, because the watcher polls
			// runtime.getProcess() as soon as it runs.
			rt.start();
			addWatcher(rt);
			Process process = rt.getProcess();
			// Writes the runtime back to its own row and redraws the table so that the new PID is
			// shown.
			model.setRuntime(model.indexOf(rt), rt);
			model.fireTableDataChanged();
			// Records the PID under the target's key so that close can kill the process later.
			addPID(rt.getKey(TEC_SEP), rt.getPID());
		} else if (event.getSource() == startWithArgs) {
			// Starts the selected class once more with other arguments, as a target of its own.
			ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
			Runtime selected = model.getSelectedRuntime();
			// Null when no row is selected or the dialog is cancelled; in both cases nothing is
			// started.
			String arguments = selected == null ? null : JOptionPane.showInputDialog(this, "Arguments:", selected.getRuntimeArgs());
			if (arguments != null) {
				Runtime rt = new Runtime(selected.getTarget(), selected.getFQCN(), arguments);
				// The key is saved only the first time, but a new row is added and started on each
				// use.
				if (!appsProperties.getKeys().contains(rt.getKey(TEC_SEP))) {
					setKey(rt.getTarget(), rt.getFQCN(), arguments);
				}
				model.addRow(rt);
				rt.start();
				addWatcher(rt);
				model.fireTableDataChanged();
				addPID(rt.getKey(TEC_SEP), rt.getPID());
			}
		} else if (event.getSource() == stop) {
			ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
			Runtime rt = model.getSelectedRuntime();
			if (rt == null) {
				return;
			}
			// Stops the process, then drops its PID entry and its watcher so that neither refers
			// to the ended process.
			rt.stop();
			removePID(rt.getKey(TEC_SEP), rt.getPID());
			removeWatcher(rt);
			model.setRuntime(model.indexOf(rt), rt);
			model.fireTableDataChanged();
		} else if (event.getSource() == restart) {
			ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
			Runtime rt = model.getSelectedRuntime();
			if (rt == null) {
				return;
			}
			// The old PID entry and watcher are dropped before the restart, and a new watcher and
			// PID are added after it, so both follow the new process.
			removePID(rt.getKey(TEC_SEP), rt.getPID());
			removeWatcher(rt);
			rt.restart();
			addWatcher(rt);
			model.setRuntime(model.indexOf(rt), rt);
			model.fireTableDataChanged();
			addPID(rt.getKey(TEC_SEP), rt.getPID());
		} else if (event.getSource() == startMany) {
			// Starts the count asked for of new instances of the selected target, one row each.
			ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
			Runtime selected = model.getSelectedRuntime();
			if (selected != null) {
				// The loop below runs getCount() times, as read after setVisible returns; a count
				// of zero adds no rows.
				GetCount getCount = new GetCount(this);
				getCount.setVisible(true);
				// Each instance is a new Runtime in its own row, with its own watcher and PID
				// entry under the shared key.
				for (int i = 0; i < getCount.getCount(); i++) {
					Runtime rt = new Runtime(selected.getTarget(), selected.getFQCN(), selected.getRuntimeArgs());
					model.addRow(rt);
					rt.start();
					addWatcher(rt);
					addPID(rt.getKey(TEC_SEP), rt.getPID());
				}
				model.fireTableDataChanged();
			}
		} else if (event.getSource() == viewConsole) {
			viewConsole();
		} else if (event.getSource() == stopInstances) {
			// Stops every row of the selected target's project and class, whatever its arguments.
			ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
			Runtime selected = model.getSelectedRuntime();
			if (selected != null) {
				// Rows are first matched by class, then narrowed to the selected project; rows
				// with a PID of -1, which this class treats as not started, are skipped.
				List<Runtime> instances = targetsTable.getRuntime_ByFQCN(selected.getFQCN());
				for (int i = 0; i < instances.size(); i++) {
					Runtime rt = instances.get(i);
					if (rt.getProjectID().equals(selected.getProjectID()) && rt.getPID() != -1) {
						rt.stop();
						removePID(rt.getKey(TEC_SEP), rt.getPID());
						removeWatcher(rt);
					}
				}
				model.fireTableDataChanged();
			}
		} else if (event.getSource() == remove) {
			ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
			Runtime rt = model.getSelectedRuntime();
			if (rt == null) {
				return;
			}
			// A running process is stopped and unwatched before its row goes; its PID list is
			// deleted together with the key.
			if (rt.getPID() != -1) {
				rt.stop();
				removeWatcher(rt);
			}

			model.remove(rt);
			// Builds the same string as getID, so this is the key that setKey stored.
			String removeKey = rt.getTarget() + TEC_SEP + rt.getFQCN() + TEC_SEP + rt.getRuntimeArgs();
			appsProperties.deleteByKey(removeKey);
		}

	}

	/**
	 * Appends the PID as a string to the list under the key; a PID already in the list is not
	 * added again.
	 */
	public void addPID(String dependencyID, Long pid) {
		List<String> ids = appsProperties.getList(dependencyID);
		if (!ids.contains(pid.toString())) {
			ids.add(pid.toString());
			appsProperties.set(dependencyID, ids);
		}
	}

	/**
	 * The watcher reports to this frame through processEnded and is kept in watchers so it can be
	 * stopped later.
	 */
	public void addWatcher(Runtime rt) {
		ProcessWatcher pw = new ProcessWatcher(rt);
		pw.addProcessListener(this);
		pw.start();
		watchers.add(pw);
	}

	/**
	 * Must run on the Swing thread, as launch arranges; it lists the main classes of the stored
	 * target before doStartup selects and opens a row.
	 */
	public static void createAndShowGUI() {
		instance = new Launcher();
		while (instance == null) {
			Platform.sleep(64);
		}
		instance.setVisible(true);
		instance.onChange(target);
		instance.doStartup();
	}

	/**
	 * Selects the startup target and shows its console, starting it if needed.
	 */
	public void doStartup() {
		// Selects the row with this fixed project, class and empty arguments; viewConsole then
		// starts it if it has no PID and shows its console.
		targetsTable.select("auth-server-6", "app.AuthorizationServer", "");
		viewConsole();
	}

	@Override
	public void close() {
		// Reads the saved keys again, kills each PID listed under each key, and empties that key's
		// list.
		appsProperties.read(false);
		List<String> keys = appsProperties.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			List<String> ids = appsProperties.getList(keys.get(i));
			if (ids.size() > 0) {
				for (int j = 0; j < ids.size(); j++) {
					Platform.killProcess(ids.get(j), TecData.tspc);
				}
				appsProperties.set(keys.get(i), "");
			}
		}
	}

	/**
	 * For target "p.jar", main "app.Main" and args "", the result is "p.jar$TEC$app.Main$TEC$".
	 */
	public String getID(String target, String main, String args) {
		return target + TEC_SEP + main + TEC_SEP + args;
	}

	/**
	 * Returns the first row whose Runtime is flagged as selected, or null when no row is flagged.
	 */
	public Runtime getSelected() {
		List<Runtime> runtimes = targetsTable.getTableModel().getRuntimes();
		for (int i = 0; i < runtimes.size(); i++) {
			if (runtimes.get(i).isSelected()) {
				return runtimes.get(i);
			}
		}
		return null;
	}

	/**
	 * True only for the exact, case-sensitive inputs "q", "x", "quit" and "exit".
	 */
	public static boolean isExit(String input) {
		if (input.equals("q") | input.equals("x") | input.equals("quit") | input.equals("exit")) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the controller and the target in the statics first, because createAndShowGUI reads
	 * target once the Swing thread runs it.
	 */
	protected static void launch(LauncherController controller, String target) {
		Launcher.controller = controller;
		Launcher.target = target;
		SwingUtilities.invokeLater(() -> {
			createAndShowGUI();
		});
	}

	/**
	 * With "--bypass" the frame opens in this JVM; otherwise a new JVM is spawned that runs this
	 * class with "--bypass" and the same file.
	 */
	public static void main(String args[]) {
		isStandalone = true;
		boolean bypass = false;
		String filename = "";
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// Any other argument becomes the file, so when there are several, the last one is
				// used.
				if (args[i].equals("--bypass")) {
					bypass = true;
				} else {
					filename = args[i];
				}
			}
		}

		System.out.println("Bypass: " + bypass);
		if (bypass) {
			launch(LauncherController.instance, filename);
		} else {
			// With no file argument, the source jar path is relaunched.
			relaunch(LauncherController.instance, filename.isEmpty() ? ProjectPath.getSourceJarPath() : filename);
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// A left click flags only the row under the pointer as selected; a click below the last
		// row flags none, since rowAtPoint then returns -1.
		if (event.getSource() == targetsTable) {
			if (SwingUtilities.isLeftMouseButton(event)) {
				List<Runtime> runtimes = targetsTable.getTableModel().getRuntimes();
				int selectedRow = targetsTable.rowAtPoint(event.getPoint());
				for (int i = 0; i < runtimes.size(); i++) {
					if (i != selectedRow) {
						runtimes.get(i).setSelected(false);
					} else {
						runtimes.get(i).setSelected(true);
					}
				}
				((ProcessesTableModel) targetsTable.getModel()).fireTableDataChanged();
			}

			else if (SwingUtilities.isRightMouseButton(event)) {
				// A right click selects the row in the same way before showing the Start, Stop and
				// other actions, so that they act on the clicked row.
				List<Runtime> runtimes = targetsTable.getTableModel().getRuntimes();
				int selectedRow = targetsTable.rowAtPoint(event.getPoint());
				for (int i = 0; i < runtimes.size(); i++) {
					if (i != selectedRow) {
						runtimes.get(i).setSelected(false);
					} else {
						runtimes.get(i).setSelected(true);
					}
				}
				((ProcessesTableModel) targetsTable.getModel()).fireTableDataChanged();
				controlMenu.show(targetsTable, event.getX(), event.getY());
			}
		} else if (event.getSource() == mainsList) {
			// A click with any button on the class list opens the Add Target menu.
			mainsMenu.show(mainsList, event.getX(), event.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {

	}

	@Override
	public void mouseExited(MouseEvent event) {

	}

	@Override
	public void mousePressed(MouseEvent event) {

	}

	@Override
	public void mouseReleased(MouseEvent event) {

	}

	/**
	 * Lists the sorted main classes found in the given .jar or path.
	 * 
	 * @param projectID the .jar file or class path to scan
	 */
	public void onChange(String projectID) {
		// Makes the given path the current target, then replaces the class list with the sorted
		// names of the main classes that GetMainClassesFor finds there.
		System.out.println("onChange: target: " + projectID);
		target = projectID;
		List<String> mains = null;

		if (new File(projectID).getExtension().equals("jar")) {
			GetMainClassesFor forJAR = new GetMainClassesFor(projectID);
			mains = forJAR.getList();
		} else {
			GetMainClassesFor forPath = new GetMainClassesFor(projectID);
			mains = forPath.getList();
		}
		List<FQCN> entries = new ArrayList<>();
		for (int i = 0; i < mains.size(); i++) {
			FQCN entry = new FQCN(mains.get(i));
			entries.add(entry);
		}
		// Names are wrapped as FQCN objects so that FQCNSorter can order them before they are
		// listed.
		FQCNSorter sorter = new FQCNSorter(entries);
		entries = sorter.getSorted();

		mainsModel.removeAllElements();
		for (int i = 0; i < mains.size(); i++) {
			mainsModel.addElement(entries.get(i).getFQCN());
		}
	}

	@Override
	public void processEnded(Runtime process) {
		// Called on the watcher's own thread once the process is no longer alive; it drops the PID
		// entry, calls stop on the runtime and redraws the table.
		removePID(process.getKey(TEC_SEP), process.getPID());
		process.stop();
		((ProcessesTableModel) targetsTable.getModel()).fireTableDataChanged();
	}

	/**
	 * Builds a "java -cp" command that runs this class with "--bypass" and the file, spawns it
	 * with network output, and returns the spawned Process.
	 */
	protected static Process relaunch(LauncherController controller, String filename) {
		Launcher.controller = controller;
		String command = "java -cp ";

		// When the file is not the source jar, the source jar's class path is added before the
		// file's own.
		if (!filename.equals(ProjectPath.getSourceJarPath())) {
			GetClassPathFor forSource = new GetClassPathFor(ProjectPath.getSourceJarPath());
			String classPath = forSource.getResult();
			command += classPath;
		}

		GetClassPathFor forPath = new GetClassPathFor(filename);
		String classPath = forPath.getResult();
		command += classPath;

		// For file "x.jar", the command ends in "ca.bralevo.apps.launcher.Launcher --bypass
		// x.jar", so the child JVM takes the launch path in main.
		command += " " + Launcher.class.getName() + " --bypass " + filename;
		SystemTool shellTool = new SystemTool();
		shellTool.spawnWithNetworkOutput(Launcher.class.getSimpleName(), command, true);
		// Polls every 125 ms until the spawned process exists, then records its id in properties
		// under "pid".
		while (shellTool.getProcess() == null) {
			Platform.sleep(125);
		}
		Process process = shellTool.getProcess();
		properties.set("pid", process.pid());
		return process;
	}

	/**
	 * Removes each list entry equal to the PID and saves the shorter list back under the same key.
	 */
	public void removePID(String dependencyID, Long pid) {
		List<String> ids = appsProperties.getList(dependencyID);
		System.out.println("JavaLauncher.removePID: " + pid.toString());

		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i).equals(pid.toString())) {
				ids.remove(i);
				appsProperties.set(dependencyID, ids);
			}
		}
	}

	/**
	 * Stops only the first watcher whose Runtime equals rt; its loop then ends the next time it
	 * checks the running flag.
	 */
	public void removeWatcher(Runtime rt) {
		for (int i = 0; i < watchers.size(); i++) {
			if (watchers.get(i).getRuntime().equals(rt)) {
				watchers.get(i).stopRunning();
				watchers.remove(i);
				break;
			}
		}
	}

	/**
	 * Saves the key with an empty value, that is, a target with no recorded PIDs yet.
	 */
	public void setKey(String projectID, String main, String args) {
		appsProperties.set(projectID + TEC_SEP + main + TEC_SEP + args, "");
	}

	/**
	 * Creates the GUI.
	 */
	public void setupGUI() {
		// Places the jar and path buttons at the top, a split pane of main classes and targets in
		// the center, and the arguments field at the bottom, then registers this frame as the
		// listener for each of them.
		mainsScroller = new JScrollPane(mainsList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		setLayout(new BorderLayout());

		JPanel northPanel = new JPanel(new GridLayout());
		northPanel.add(selectJar);
		northPanel.add(selectPath);
		add(northPanel, BorderLayout.NORTH);
		selectJar.addActionListener(this);
		selectPath.addActionListener(this);

		JPanel topPanel = new JPanel(new BorderLayout(), false);
		topPanel.add(mainsLabel, BorderLayout.NORTH);
		mainsScroller = new JScrollPane(mainsList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		topPanel.add(mainsScroller, BorderLayout.CENTER);
		JPanel tPanel = new JPanel(new BorderLayout(), false);

		JPanel bottomPanel = new JPanel(new BorderLayout(), false);
		bottomPanel.add(targetsLabel, BorderLayout.NORTH);
		targetsScroller = new JScrollPane(targetsTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		bottomPanel.add(targetsScroller, BorderLayout.CENTER);
		tPanel.add(bottomPanel, BorderLayout.CENTER);

		split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, topPanel, tPanel);
		this.add(split1, BorderLayout.CENTER);

		// The divider is placed at a third of the frame's width at this point in the build.
		int margin = getSize().width / 3;
		split1.setDividerLocation(margin);

		JPanel pnl = new JPanel(new BorderLayout());

		JPanel srcArgs = new JPanel(new BorderLayout());
		srcArgs.add(new JLabel("Arguments: "), BorderLayout.WEST);
		srcArgs.add(args, BorderLayout.CENTER);
		pnl.add(srcArgs, BorderLayout.NORTH);

		add(pnl, BorderLayout.SOUTH);
		this.validate();

		args.addActionListener(this);
		// Only one table row can be selected at a time; the actions, however, read the selected
		// flag that mouseClicked sets on each Runtime.
		targetsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		mainsList.addMouseListener(this);
		mainsList.addListSelectionListener(this);
		targetsTable.addMouseListener(this);
		mainsMenu.add(addTarget);
		addTarget.addActionListener(this);

		controlMenu.add(start);
		controlMenu.add(startWithArgs);
		controlMenu.add(stop);
		controlMenu.add(restart);
		controlMenu.add(startMany);
		controlMenu.add(stopInstances);
		controlMenu.add(viewConsole);
		controlMenu.addSeparator();
		controlMenu.add(remove);

		start.addActionListener(this);
		startWithArgs.addActionListener(this);
		stop.addActionListener(this);
		restart.addActionListener(this);
		startMany.addActionListener(this);
		stopInstances.addActionListener(this);
		viewConsole.addActionListener(this);
		remove.addActionListener(this);
		// The constructor sets this back to true once this method returns.
		setExitOnClose(false);
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Clears the arguments whenever the selected class changes, so that arguments typed for
		// one class are not saved with another.
		args.setText("");
	}

	public void viewConsole() {
		ProcessesTableModel model = (ProcessesTableModel) targetsTable.getModel();
		Runtime rt = model.getSelectedRuntime();
		// A selected row whose PID is -1 is started, watched and recorded first, so its console
		// always belongs to a live process.
		if (rt != null && rt.getPID() == -1) {
			rt.start();
			addWatcher(rt);
			model.setRuntime(model.indexOf(rt), rt);
			model.fireTableDataChanged();
			addPID(rt.getKey(TEC_SEP), rt.getPID());
		}
		if (rt != null) {
			rt.setConsoleVisible(true);
		}
	}
}
