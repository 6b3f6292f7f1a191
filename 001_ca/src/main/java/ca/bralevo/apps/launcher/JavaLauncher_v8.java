/*
 * Finds the main classes of a jar or compiled class directory and starts a chosen one in a
 * separate JVM, picked from a Swing list or from a numbered console menu. main normally respawns
 * the launcher in a new JVM whose class path includes the target, passing --bypass so that the JVM
 * opens the window directly. Each launch goes through runClass, which builds a java -cp command,
 * spawns it, and records the process id in the static pid and pids fields and in the apps
 * properties. Stop and Stop All kill processes through Platform using those ids.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.components.TFrame;
import ca.bralevo.lang.java.FQCN;
import ca.bralevo.lang.java.FQCNSorter;
import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.lang.java.GetMainClassesFor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings({"unchecked"})
public class JavaLauncher_v8 extends TFrame implements ActionListener, ListSelectionListener {

    // Set by launch and relaunch before any window exists.
    public static LauncherController controller;
    // Created on the event thread by launch.
    public static JavaLauncher_v8 instance;

    public static String propsFilename = ProjectPath.getTecPropsPath()+"JavaLauncher.properties";
    public static Properties properties = new Properties(propsFilename);
    // Maps keys of the form project.fqcn.n to launched process ids.
    public static Properties appsProperties = new Properties(ProjectPath.getTecPropsPath() + "JavaLauncher_Apps.properties");
    // Set only by main, and makes closing the window exit the JVM.
    public static boolean isStandalone = false;
    public static ProjectPath pp = new ProjectPath(JavaLauncher_v8.class.getProtectionDomain());

    JButton selectJar = new JButton("Select .jar");
    JButton selectPath = new JButton("Select Path");

    DefaultListModel<String> model = new DefaultListModel<>();
    JScrollPane scroller;
    JList<String> list = new JList<>(model);
    JTextField args = new JTextField(256);
    JPanel buttons = new JPanel(new FlowLayout());
    JButton launch = new JButton("Launch");
    JButton stop = new JButton("Stop");
    JButton stopAll = new JButton("Stop All");

    // The most recently launched process, and the one that Stop kills.
    static Long pid;
    // All launched processes still tracked, and the list that Stop All walks.
    static List<Long> pids = new ArrayList<>();


    // This is also the path the Launch button passes to runClass. launch and onChange set it.
    private static String target;//For relaunch.

    private JavaLauncher_v8() {
        super(properties, "JavaLauncher");
        setupGUI();
        // setupGUI has just turned exit-on-close off, so only a standalone run turns it back on
        // here.
        if(isStandalone){
            setExitOnClose(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == selectJar) {
            String file = Platform.requestFile(this, new File(ProjectPath.getDownloadsPath()), "Select a .jar file.");
            if (file != null) {
                File f = new File(file);
                // Chosen files that are not .jar are ignored.
                if (f.getExtension().equals("jar")) {
                    LauncherController.cycle(file);
                }
            }
            return;
        }
        if (e.getSource() == selectPath) {
            String file = Platform.requestDirectory(this, new File(ProjectPath.getProjectsHome()), "Select a class path.");
            if (file != null) {
                LauncherController.cycle(file);
            }
            return;
        }
        // Enter in the arguments field also launches, but only when a class is selected.
        if ((e.getSource() == launch) | (e.getSource() == args)) {
            String clazz = list.getSelectedValue();
            if (clazz != null) {
                runClass(target, clazz, args.getText());
            }
            return;
        }

        if (e.getSource() == stop) {
            killProcess(pid);
            return;
        }

        // Stop All is the only registered source left at this point, so every tracked process is
        // killed.
        killAllProcesses();
    }

    @Override
    public void close() {
        System.out.println("JavaLauncher.exitProgram()");
        LauncherController.instance.setVisible(false);
    }

    /**
    Lists the main classes page by page on the console and launches the one whose number is entered.
    */
    public static void getHeadlessCommand(String target, List<String> mClasses){
        Scanner s = new Scanner(System.in);
        String input = "";
        String args = "";
        int page = 0;
        int item = -1;
        // start is 1-based and end is exclusive, so page 2 lists items 21 to 30.
        int start = (page * 10) + 1;
        int end = start + 10;
        while(!isExit(input)){
            if(start < 0){
                page = 0;
                start = 1;
                end = start + 10;
            }
            // Numbers past the end of the list are skipped, so the last page can be short.
            for(int i = start; i < end; i++){
                if(mClasses.size() >= i){
                    String fqcn = mClasses.get(i - 1);
                    System.out.println(i + ": " + fqcn);
                }
            }
            System.out.println();
            System.out.println("ca.bralevo.Launcher:");
            System.out.println();
            System.out.println("Please enter: an item number :-> launch || (n|next) :-> Next set, (p|previous) :-> Previous set, || (q| x | quit | exit) :-> exit process.");
            System.out.println();
            input = s.nextLine();
            String line = input.toLowerCase();
            String number = line;
            args = "";
            // An input of "3 -v x" gives item 3 with arguments "-v x". The whole line is
            // lowercased first, so the arguments are lowercased too.
            if(line.contains(" ")){
                args = line.substring(line.indexOf(" ") + 1);
                number = line.substring(0, line.indexOf(" "));
            }
            if (line.equals("n") || line.equals("next")) {
                page++;
                // With 25 classes, "n" goes from start 1 to page 1 (11 < 25), then to page 2 (21 <
                // 25). The next "n" gives 31 >= 25, which wraps to page 0.
                if ((start + 10) >= mClasses.size()) {
                    page = 0;
                }
            }
            if ((line.equals("p") || line.equals("previous"))) {
                page--;
                if (page < 0) {
                    // Going back from page 0 jumps to the last page, so 25 classes give page 2.
                    page = mClasses.size() / 10;
                }
            }
            try{
                item = Integer.parseInt(number);
            }catch(NumberFormatException e){
                item = -1;
            }
            // Exit words are checked on the raw input, so a number typed along with them is not
            // launched.
            if(isExit(input)){
                item = -1;
            }
            if ((item >= 1) && (item <= mClasses.size())) {
                System.out.println("Launching: " + mClasses.get(item - 1));
                String clazz = mClasses.get(item - 1);
                runClass(target, clazz, args);
            }
            // The page window is worked out again after each command, ready for the next listing.
            start = (page * 10) + 1;
            end = start + 10;
        }
    }
    // Only these exact words count as an exit.
    public static boolean isExit(String input){
        if(input.equals("q") || input.equals("x") || input.equals("quit") || input.equals("exit")){
            return true;
        }
        return false;
    }

    // The list is replaced once every kill has been sent, but the pid field keeps its value.
    public void killAllProcesses() {
        for (int i = 0; i < pids.size(); i++) {
            Platform.killProcess(pids.get(i));
        }
        pids = new ArrayList<>();
    }

    // When the process being killed is the current one and others remain, the first remaining
    // tracked id becomes the one Stop kills.
    public void killProcess(Long pid) {
        Platform.killProcess(pid);
        pids.remove(pid);
        if (this.pid == pid) {
            if (pids.size() > 0) {
                this.pid = pids.get(0);
            }
        }
    }

    private static void launch(LauncherController controller, String target){
        JavaLauncher_v8.controller = controller;
        JavaLauncher_v8 launcher = instance;
        // The statics are set before the window is built on the event thread, so the constructor
        // and onChange can see them.
        JavaLauncher_v8.target = target;
        SwingUtilities.invokeLater(()->{
            instance = new JavaLauncher_v8();
            while (instance == null) {
                Platform.sleep(64);
            }
            instance.setVisible(true);
            instance.onChange(target);
        });
    }

    public static void main(String[] args) {
        isStandalone = true;
        boolean bypass = false;
        String target = ""; //This will be the command-line argument.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("--bypass")) {
                    bypass = true;
                    continue;
                }
                // The last argument that is not a flag becomes the target, and --bypass may appear
                // anywhere.
                target = args[i];
            }
        }
        if (bypass) {
            launch(LauncherController.instance, target);
        } else {
            // Without bypass, the launcher restarts itself in a new JVM for the target, or the
            // source jar when none is given.
            relaunch(LauncherController.instance, target.isEmpty() ? ProjectPath.getSourceJarPath() : target);
        }
    }

    public void onChange(String target) {
        System.out.println("onChange: target: " + target);
        this.target = target;

        List<String> mChClasses = null;
        boolean isJar = (new File(target).getExtension()).equals("jar");
        List<String> mClasses;
        if (isJar) {
            // The list holds the names of classes that have a main method, as found in the target.
            mClasses = new GetMainClassesFor(target).getList();
        } else {
            mClasses = new GetMainClassesFor(target).getList();
        }

        /*Now lets sort the mClasses.*/
        List<FQCN> sortClasses = new ArrayList<>();
        for (int i = 0; i < mClasses.size(); i++) {
            sortClasses.add(new FQCN(mClasses.get(i)));
        }

        // The sorted list is copied into the model in place of the previous entries.
        List<FQCN> sorted = new FQCNSorter(sortClasses).getSorted();
        model.removeAllElements();

        // The loop expects sorted to hold at least as many entries as mClasses.
        for (int i = 0; i < mClasses.size(); i++) {
            model.addElement(sorted.get(i).getFQCN());
        }
    }

    protected static void relaunch(LauncherController controller, String target) {
        JavaLauncher_v8.controller = controller;
        // The command is "java -cp", then the launcher's class path unless the target is the
        // launcher's own jar, then the target's class path, this class, --bypass and the target.
        String cmd = "java -cp ";
        if (!target.equals(ProjectPath.getSourceJarPath())) {
            String JLP = new GetClassPathFor(ProjectPath.getSourceJarPath()).getResult();
            cmd += JLP;
        }
        String CP = new GetClassPathFor(target).getResult();
        cmd += CP;
        cmd += " " + JavaLauncher_v8.class.getName() + " --bypass " + target;
        SystemTool tool = new SystemTool();
        tool.spawnWithNetworkOutput("JavaLauncher_v8", cmd, true);
        // The loop polls every 125 ms until SystemTool has a process, then saves its id under
        // "pid" in the launcher properties.
        while (tool.getProcess() == null) {
            Platform.sleep(125);
        }
        Process p = tool.getProcess();
        properties.set("pid", (p.pid()));
    }

    /**
    *param: String target     This is the path to a directory where compiled classes are
    *param: String fqcn       This is the main class that is to be run.
    *param: String args       This are the arguments to the main method.
    */
    public static void runClass(String target, String fqcn, String args) {
        String path = "";
        // Paths inside a NetBeansProjects folder are mapped to their project path through
        // ProjectPath.
        if(target.contains(File.separator + "NetBeansProjects" + File.separator)){
            path = ProjectPath.getProjectPathFromNetbeans(target);

        }else{
            path = target;
        }
        String sep = "";
        if(File.separator.equals("/")){
            sep = ":";
        }else{
            sep = ";";
        }
        String cmd = "java -cp ";
        // The launcher's class path is added first, as relaunch does, unless the path is the
        // launcher's own jar.
        if(!path.equals(ProjectPath.getSourceJarPath())){
            String JLP = new GetClassPathFor(ProjectPath.getSourceJarPath()).getResult();
            cmd += JLP;
        }
        String CP = new GetClassPathFor(path).getResult();
        cmd += CP;
        cmd += " " + fqcn + " " + args;
        SystemTool tool = new SystemTool();
        tool.spawnWithNetworkOutput(fqcn, cmd, true);

        // The new process becomes the current target of Stop and is added to the tracked list.
        pid = tool.getProcess().pid();
        pids.add(pid);
        File fn = new File(target);
        String name = "";
        // The project name is the jar's file name without extension, or the deepest directory of
        // the target.
        if(fn.getExtension().equals("jar")){
            name = fn.getFilenameOnly();
        }else{
            name = fn.getDeepestDirectory().getName();
        }
        int i = 1;
        List<String> keys = appsProperties.getKeys();
        // The suffix is one more than the number of existing entries. With keys tools.a.Main.1 and
        // tools.a.Main.2 already present, the new key ends in .3.
        for(int j = 0; j < keys.size(); j++){
            if(keys.get(j).startsWith(name + "." + fqcn + ".")){
                i++;
            }
        }
        System.err.println("Project: "+name+" FQCN: "+fqcn+" PID: "+pid);
        appsProperties.set(name+"."+fqcn+"."+i, pid.longValue());
    }


    public void setupGUI() {
        // Both scroll bars are always shown.
        scroller = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        setLayout(new BorderLayout());
        /**
        * Buttons.
        */
        JPanel north = new JPanel(new GridLayout());
        north.add(selectJar);
        north.add(selectPath);
        add(north, BorderLayout.NORTH);
        selectJar.addActionListener(this);
        selectPath.addActionListener(this);

        /**
        * Main.
        */
        add(scroller, BorderLayout.CENTER);
        list.addListSelectionListener(this);

        /**
         * Bottom controls.
         */
        JPanel south = new JPanel(new BorderLayout());
        JPanel row1 = new JPanel(new BorderLayout());
        row1.add(new JLabel("Arguments: "), BorderLayout.WEST);
        row1.add(args, BorderLayout.CENTER);
        south.add(row1, BorderLayout.NORTH);
        JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row2.add(launch);
        row2.add(stop);
        row2.add(stopAll);
        south.add(row2, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);
        args.addActionListener(this);
        launch.addActionListener(this);
        stop.addActionListener(this);
        stopAll.addActionListener(this);
        // Closing does not exit by default, and the constructor turns exit back on for standalone
        // runs.
        setExitOnClose(false);
        addWindowListener(this);

    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Changing the selection clears the arguments, so they do not carry over to another class.
        args.setText("");
    }

    @Override
    public void windowClosed(WindowEvent arg0) {
        System.out.println("JavaLauncher.windowClosed");
        setVisible(false);
        // Both close events hide the window and shut down the controller.
        LauncherController.shutdown();
    }

    @Override
    public void windowClosing(WindowEvent arg0) {
        System.out.println("JavaLauncher.windowClosing");
        setVisible(false);
        LauncherController.shutdown();
    }


}
