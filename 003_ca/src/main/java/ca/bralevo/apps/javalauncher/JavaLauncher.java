/*
 * A Swing window that lists the main classes found in a chosen jar or class path and keeps a table
 * of launch targets, each made of a target path, a main class and an argument string. Targets
 * persist as keys in the apps properties file, and each key's value holds the PIDs of processes
 * started for it. Run without --bypass, main respawns the program as a child java process with a
 * built class path and --bypass. The child builds the frame on the event thread, fills the main
 * class list and opens the startup console, while popup menu items drive start, stop, restart and
 * removal, and a ProcessWatcher per started target reports process exit back through processEnded.
 */
package ca.bralevo.apps.javalauncher;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.apps.launcher.ProcessListener;
import ca.bralevo.apps.launcher.ProcessWatcher;
import ca.bralevo.apps.launcher.ProcessesTable;
import ca.bralevo.apps.launcher.ProcessesTableModel;
import ca.bralevo.apps.launcher.Runtime;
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JavaLauncher extends TFrame implements ActionListener, ListSelectionListener, MouseListener, ProcessListener{
  /**
   * Joins target, main class and args into one properties key, e.g. target "/p/app.jar", main
   * class "a.B" and args "-v" give "/p/app.jar$TEC$a.B$TEC$-v".
   */
  public static final String TEC_SEP = "$TEC$";
  public static JavaLauncherController controller;
  public static JavaLauncher instance;
  /**
   * The launcher's own settings file; relaunch stores the spawned launcher's PID here under "pid",
   * which the controller reads back to kill it.
   */
  public final static String PROPS_FILENAME = ProjectPath.getTecPropsPath() + JavaLauncher.class.getName() + ".properties";
  public static Properties properties = new Properties(PROPS_FILENAME);
  public static Properties appsProperties;
  public static boolean isStandalone = false;
  public static ProjectPath pp = new ProjectPath(JavaLauncher.class.getProtectionDomain());
  
  JButton selectJar;
  JButton selectPath;
  JLabel mainsLabel;
  DefaultListModel<String> mainsModel;
  JList<String> mainsList;
  JScrollPane mainsScroller;
  JSplitPane split1;
  JLabel targetsLabel;
  ProcessesTable targetsTable;
  JScrollPane targetsScroller;
  JTextField args;
  JPopupMenu mainsMenu;
  JMenuItem addTarget;
  JPopupMenu controlMenu;
  JMenuItem start, startWithArgs, stop, restart, startMany, stopInstances, viewConsole, remove;
  /**
   * Path whose main classes are listed; set by launch and onChange and used as the target of every
   * entry added through Add Target.
   */
  private static String target;
  
  /**
   * Holds one watcher per started runtime; addWatcher appends, and removeWatcher stops and drops
   * the first whose runtime matches.
   */
  List<ProcessWatcher> watchers = new ArrayList();
  
  static{
    // Keys use the getID format and values are lists of PID strings for that target.
    appsProperties = new Properties(ProjectPath.getTecPropsPath() + JavaLauncher.class.getName() + "_Apps.properties");
  }
  
  private JavaLauncher(){
    super(properties, JavaLauncher.class.getName());
    selectJar = new JButton("Select .jar");
    selectPath = new JButton("Select Path");
    mainsLabel = new JLabel("Main Classes:");
    mainsModel = new DefaultListModel();
    mainsList = new JList(mainsModel);
    targetsLabel = new JLabel("Targets:");
    targetsTable = new ProcessesTable();
    args = new JTextField(256);
    mainsMenu = new JPopupMenu();
    addTarget = new JMenuItem("Add Target");
    controlMenu = new JPopupMenu();
    start = new JMenuItem("Start");
    startWithArgs = new JMenuItem("Start With Args...");
    stop = new JMenuItem("Stop");
    restart = new JMenuItem("Restart");
    startMany = new JMenuItem("Start Many");
    stopInstances = new JMenuItem("Stop Instances");
    viewConsole = new JMenuItem("View Console");
    remove = new JMenuItem("Remove");
    // Creates the shared output client only once, so the later TecData.tspc.out calls have a
    // client to write to.
    if(TecData.tspc == null){
      TecData.tspc = new TecStreamPrinterClient(JavaLauncher.class.getSimpleName());
    }
    setupGUI();
    if(isStandalone){
      setExitOnClose(true);
    }
    // Empties every stored PID list, writing once after all the sets, then rereads, so entries
    // from an earlier session start with no recorded processes.
    List keys = appsProperties.getKeys();
    appsProperties.setDelayWrite(true);
    for(int j=0;j<keys.size();j++){
      appsProperties.set((String)keys.get(j), "");
    }
    appsProperties.write();
    appsProperties.read(false);
    
    String target;
    String mainClass;
    String runtimeArgs;
    
    // Rebuilds a table row from each key by splitting at the first and last separator:
    // "/p/app.jar$TEC$a.B$TEC$-v" gives target "/p/app.jar", main class "a.B" and args "-v", and a
    // key ending in the separator gives args "".
    for(int j=0;j<keys.size();j++){
      String key = (String)keys.get(j);
      target = key.substring(0, key.indexOf(TEC_SEP));
      mainClass = key.substring(key.indexOf(TEC_SEP) + TEC_SEP.length(), key.lastIndexOf(TEC_SEP));
      runtimeArgs = key.substring(key.lastIndexOf(TEC_SEP) + TEC_SEP.length());
      targetsTable.addRow(new Runtime(target, mainClass, runtimeArgs));
    }
    
  }
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    TecData.tspc.out("------------------------------------");
    // A chosen file is used only when its extension is jar, and anything else is ignored without a
    // message; cycle kills the running launcher and spawns a new one for the path.
    if(ae.getSource() == selectJar){
      String path = Platform.requestFile(this, new File(ProjectPath.getDownloadsPath()), "Select a .jar file.");
      if(path != null){
        File f = new File(path);
        if(f.getExtension().equals("jar")){
          JavaLauncherController.cycle(path);
        }
      }
    }
    else if(ae.getSource() == selectPath){
      String path = Platform.requestDirectory(this, new File(ProjectPath.getProjectsHome()), "Select a class path.");
      if(path != null){
        JavaLauncherController.cycle(path);
      }
    }
    else if(ae.getSource() == addTarget | ae.getSource() == args){
      String target = JavaLauncher.target;
      String fileName = mainsList.getSelectedValue();
      String key = getID(target, fileName, args.getText());
      List keys = appsProperties.getKeys();
      if(!keys.contains(key)){
        setKey(target, fileName, args.getText());
        targetsTable.addRow(new Runtime(target, fileName, args.getText()));
      }
      else{
        Platform.message(this, "Key: " + key + ": Exists.");
      }
    }
    else if(ae.getSource() == start){
      ProcessesTableModel ptm = targetsTable.getTableModel();
      Runtime run = ptm.getSelectedRuntime();
      if(run == null) return;
      run.start();
      addWatcher(run);
      Process proc = run.getProcess();
      ptm.setRuntime(ptm.indexOf(run), run);
      ptm.fireTableDataChanged();
      String id = run.getKey(TEC_SEP);
      addPID(id, run.getPID());
    }
    else if(ae.getSource() == startWithArgs){
    }
    else if(ae.getSource() == stop){
      ProcessesTableModel ptm = targetsTable.getTableModel();
      Runtime run = ptm.getSelectedRuntime();
      if(run == null) return;
      run.stop();
      String id = run.getKey(TEC_SEP);
      removePID(id, run.getPID());
      removeWatcher(run);
      ptm.setRuntime(ptm.indexOf(run), run);
      ptm.fireTableDataChanged();
    }
    else if(ae.getSource() == restart){
      ProcessesTableModel ptm = targetsTable.getTableModel();
      Runtime run = ptm.getSelectedRuntime();
      if(run == null) return;
      String id = run.getKey(TEC_SEP);
      removePID(id, run.getPID());
      removeWatcher(run);
      run.restart();
      addWatcher(run);
      ptm.setRuntime(ptm.indexOf(run), run);
      ptm.fireTableDataChanged();
      addPID(id, run.getPID());
    }
    else if(ae.getSource() == startMany){
    }
    else if(ae.getSource() == viewConsole){
      viewConsole();
    }
    else if(ae.getSource() == stopInstances){
    }
    else if(ae.getSource() == remove){
      ProcessesTableModel ptm = targetsTable.getTableModel();
      Runtime run = ptm.getSelectedRuntime();
      if(run == null) return;
      if(run.getPID() != -1L){
        run.stop();
        removeWatcher(run);
      }
      ptm.remove(run);
      String id = run.getTarget() + TEC_SEP + run.getFQCN() + TEC_SEP + run.getRuntimeArgs();
      appsProperties.deleteByKey(id);
    }
    
  }
  
  /**
   * Stores pid as a string in appID's list only if it is not already there, so repeated calls
   * leave one entry.
   */
  public void addPID(String appID, Long pid){
    List pids = appsProperties.getList(appID);
    if(!pids.contains(pid.toString())){
      pids.add(pid.toString());
      appsProperties.set(appID, pids);
    }
  }
  
  /**
   * Registers this frame as listener so the watcher's end event arrives in processEnded.
   */
  public void addWatcher(Runtime run){
    ProcessWatcher watcher = new ProcessWatcher(run);
    watcher.addProcessListener(this);
    watcher.start();
    watchers.add(watcher);
  }
  
  /**
   * Selects the row with target "auth-server-6", main class app.AuthorizationServer and empty
   * args, then viewConsole starts it when it has no process and shows its console.
   */
  public void doStartup(){
    targetsTable.select("auth-server-6", "app.AuthorizationServer", "");
    viewConsole();
  }

  /**
   * Rereads the apps file from disk, kills every recorded PID and empties each key that had any.
   */
  public void exitProgram(){
    appsProperties.read(false);
    List keys = appsProperties.getKeys();
    for(int j=0;j<keys.size();j++){
      List pids = appsProperties.getList((String)keys.get(j));
      if(pids.size() > 0){
        for(int k=0;k<pids.size();k++){
          Platform.killProcess((String)pids.get(k), TecData.tspc);
        }
        appsProperties.set((String)keys.get(j), "");
      }
    }
  }
  
  /**
   * Builds the persistent key for a target; setKey and the remove action use the same format.
   */
  public String getID(String target, String fileName, String args){
    return target + TEC_SEP + fileName + TEC_SEP + args;
  }
  
  /**
   * Returns the first runtime flagged as selected, or null when none is.
   */
  public Runtime getSelected(){
    ProcessesTableModel ptm = targetsTable.getTableModel();
    List runs = ptm.getRuntimes();
    for(int j=0;j<runs.size();j++){
      if(((Runtime)runs.get(j)).isSelected()){
        return ((Runtime)runs.get(j));
      }
    }
    return null;
  }
  
  /**
   * Exact, case-sensitive match against q, x, quit and exit.
   */
  public static boolean isExit(String s){
    if(s.equals("q") | s.equals("x") | s.equals("quit") | s.equals("exit")){
      return true;
    }
    return false;
  }
  
  /**
   * Stores controller and target first, then builds and shows the frame on the Swing event thread;
   * onChange fills the main class list before doStartup runs.
   */
  private static void launch(JavaLauncherController jlc, String target){
    controller = jlc;
    JavaLauncher.target = target;
    SwingUtilities.invokeLater(() -> {
      instance = new JavaLauncher();
      while(instance == null){
        Platform.sleep(64);
      }
      instance.setVisible(true);
      instance.onChange(target);
      instance.doStartup();
    });
  }
  
  /**
   * Every argument other than --bypass becomes the target, the last one winning: "--bypass
   * /p/app.jar" opens the window in this process, while "/p/app.jar" alone spawns a child with
   * --bypass.
   */
  public static void main(String[] argv){
    isStandalone = true;
    boolean bypass = false;
    String target = "";
    if(argv.length > 0){
      for(int j=0;j<argv.length;j++){
        if(argv[j].equals("--bypass")){
          bypass = true;
        }
        else{
          target = argv[j];
        }
      }
    }
    if(bypass){
      launch(JavaLauncherController.instance, target);
    }
    else{
      // An empty target falls back to the source jar path.
      relaunch(JavaLauncherController.instance, target.isEmpty() ? ProjectPath.getSourceJarPath() : target);
    }
  }

  /**
   * A click on the table marks only the clicked row's runtime as selected; a click below the last
   * row gives rowAtPoint -1, which clears every selection. A right click also opens the control
   * menu at the pointer.
   */
  public void mouseClicked(MouseEvent me) {
    if(me.getSource() == targetsTable){
      if(SwingUtilities.isLeftMouseButton(me)){
        ProcessesTableModel ptm = targetsTable.getTableModel();
        List runs = ptm.getRuntimes();
        int row = targetsTable.rowAtPoint(me.getPoint());
        for(int j=0;j<runs.size();j++){
          if(j != row){
            ((Runtime)runs.get(j)).setSelected(false);
          }
          else{
            ((Runtime)runs.get(j)).setSelected(true);
          }
        }
        ptm.fireTableDataChanged();
      }
      else if(SwingUtilities.isRightMouseButton(me)){
        ProcessesTableModel ptm = targetsTable.getTableModel();
        List runs = ptm.getRuntimes();
        int row = targetsTable.rowAtPoint(me.getPoint());
        for(int j=0;j<runs.size();j++){
          if(j != row){
            ((Runtime)runs.get(j)).setSelected(false);
          }
          else{
            ((Runtime)runs.get(j)).setSelected(true);
          }
        }
        ptm.fireTableDataChanged();
        controlMenu.show(targetsTable, me.getX(), me.getY());
      }
    }
    else if(me.getSource() == mainsList){
      // Any click on the main class list opens the Add Target menu.
      mainsMenu.show(mainsList, me.getX(), me.getY());
    }
  }

  public void mouseEntered(MouseEvent me) {}
  public void mouseExited(MouseEvent me) {}
  public void mousePressed(MouseEvent me) {}
  public void mouseReleased(MouseEvent me) {}

  /**
   * Jar and directory paths both go through GetMainClassesFor; the names are wrapped as FQCN,
   * sorted by FQCNSorter, and replace the list model's contents.
   */
  public void onChange(String path){
    System.out.println("onChange: target: " + path);
    target = path;
    List<String> rets = null;
    List<FQCN> fqcns = null;
    if(new File(path).getExtension().equals("jar")){
      // Get for Jar:
      GetMainClassesFor gfm = new GetMainClassesFor(path);
      rets = gfm.getList();
    }
    else{
      // Get for Java Files:
      GetMainClassesFor gmcf = new GetMainClassesFor(path);
      rets = gmcf.getList();
    }
    fqcns = new ArrayList();
    for(int j=0;j<rets.size();j++){
      fqcns.add(new FQCN(rets.get(j)));
    }
    FQCNSorter fqs = new FQCNSorter(fqcns);
    fqcns = fqs.getSorted();
    mainsModel.removeAllElements();
    for(int j=0;j<rets.size();j++){
      mainsModel.addElement(fqcns.get(j).getFQCN());
    }
  }

  /**
   * Called by a ProcessWatcher when its process ends: the stored PID is dropped, the runtime is
   * stopped and the table is redrawn.
   */
  public void processEnded(Runtime run) {
    removePID(run.getKey(TEC_SEP), run.getPID());
    run.stop();
    ProcessesTableModel ptm = targetsTable.getTableModel();
    ptm.fireTableDataChanged();
  }
  
  /**
   * Builds "java -cp <class path> JavaLauncher --bypass <target>", putting the source jar's class
   * path first when the target differs from it, then spawns it, polls every 125 ms until the
   * process exists and records its PID under "pid".
   */
  protected static Process relaunch(JavaLauncherController jlc, String target){
    controller = jlc;
    String cmd = "java -cp ";
    if(!target.equals(ProjectPath.getSourceJarPath())){
      cmd += new GetClassPathFor(ProjectPath.getSourceJarPath()).getResult();
    }
    cmd += new GetClassPathFor(target).getResult();
    cmd += " " + JavaLauncher.class.getName() + " --bypass " + target;
    SystemTool st = new SystemTool();
    st.spawnWithNetworkOutput(JavaLauncher.class.getSimpleName(), cmd, true);
    while(st.getProcess() == null){
      Platform.sleep(125);
    }
    Process proc = st.getProcess();
    properties.set("pid", proc.pid());
    return proc;
  }
  
  /**
   * Drops entries equal to pid's string form from appID's list and stores the list back.
   */
  public void removePID(String appID, Long pid){
    List pids = appsProperties.getList(appID);
    System.out.println("JavaLauncher.removePID: " + pid.toString());
    for(int j=0;j<pids.size();j++){
      if(((String)pids.get(j)).equals(pid.toString())){
        pids.remove(j);
        appsProperties.set(appID, pids);
      }
    }
  }
  
  /**
   * Stops and removes only the first watcher whose runtime equals run.
   */
  public void removeWatcher(Runtime run){
    for(int j=0;j<watchers.size();j++){
      if(watchers.get(j).getRuntime().equals(run)){
        watchers.get(j).stopRunning();
        watchers.remove(j);
        return;
      }
    }
  }
  
  /**
   * An empty value means the new target has no recorded processes yet.
   */
  public void setKey(String target, String fileName, String args){
    appsProperties.set(target + TEC_SEP + fileName + TEC_SEP + args, "");
  }
  
  /**
   * Buttons sit on top, the main class list and targets table are split in the center, and the
   * arguments field is at the bottom; this frame listens to every button, menu item, the field,
   * the list and the table.
   */
  public void setupGUI(){
    mainsScroller = new JScrollPane(mainsList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    setLayout(new BorderLayout());
    JPanel panel0 = new JPanel(new GridLayout());
    panel0.add(selectJar);
    panel0.add(selectPath);
    add(panel0, BorderLayout.NORTH);
    selectJar.addActionListener(this);
    selectPath.addActionListener(this);
    
    JPanel panel1 = new JPanel(new BorderLayout(), false);
    panel1.add(mainsLabel, BorderLayout.NORTH);
    mainsScroller = new JScrollPane(mainsList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    panel1.add(mainsScroller, BorderLayout.CENTER);
    
    JPanel panel2 = new JPanel(new BorderLayout(), false);
    JPanel panel3 = new JPanel(new BorderLayout(), false);
    panel3.add(targetsLabel, BorderLayout.NORTH);
    targetsScroller = new JScrollPane(targetsTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    panel3.add(targetsScroller, BorderLayout.CENTER);
    panel2.add(panel3, BorderLayout.CENTER);
    
    split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel1, panel2);
    add(split1, BorderLayout.CENTER);
    
    // Puts the divider at one third of the frame's current width.
    int width = getSize().width;
    width /= 3;
    split1.setDividerLocation(width);
    
    JPanel panel4 = new JPanel(new BorderLayout());
    JPanel panel5 = new JPanel(new BorderLayout());
    panel5.add(new JLabel("Arguments: "), BorderLayout.WEST);
    panel5.add(args, BorderLayout.CENTER);
    panel4.add(panel5, BorderLayout.NORTH);
    add(panel4, BorderLayout.SOUTH);
    args.addActionListener(this);
    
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
    
    setExitOnClose(false);
  }

  /**
   * Clearing the arguments when the selected main class changes keeps typed args from carrying
   * over to another class.
   */
  public void valueChanged(ListSelectionEvent lse) {
    args.setText("");
  }

  /**
   * A selected runtime with PID -1 is first started, watched and recorded exactly as Start does,
   * so its console has a process behind it.
   */
  public void viewConsole(){
    ProcessesTableModel ptm = targetsTable.getTableModel();
    Runtime run = ptm.getSelectedRuntime();
    if(run == null) return;

    // start the selected runtime first if it has no process yet
    if(run.getPID() == -1L){
      run.start();
      addWatcher(run);
      ptm.setRuntime(ptm.indexOf(run), run);
      ptm.fireTableDataChanged();
      String id = run.getKey(TEC_SEP);
      addPID(id, run.getPID());
    }
    run.setConsoleVisible(true);
  }
  
}
