/*
 * Runs a single-instance tray application that watches project directories and recompiles changed
 * Java sources, with three windows: the watched paths, the last compile's output, and a running
 * status log. launch() must take the lock file before the GUI is built on the event thread. The
 * constructor restores the saved paths from the properties file, starts one JavaCompilerThread per
 * path plus the projects home, and places the windows. The compilers list and pathsModel grow and
 * shrink together, so a row index in the Paths window also picks that row's thread. A three-second
 * timer rereads the properties and tears everything down once the shutdown flag is found set.
 */
package ca.bralevo.apps.javacompiler;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.LockFile;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.apps.systemtray.TecImageSupportForSysTray;
import ca.bralevo.components.TFrame;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class JavaCompiler implements ActionListener, ItemListener{

	final SystemTray tray = SystemTray.getSystemTray();
	
	public TrayIcon trayIcon;
	
	final PopupMenu popup = new PopupMenu();
	
	MenuItem paths = new MenuItem("Paths");
	
	MenuItem output = new MenuItem("Output");
	
	MenuItem status = new MenuItem("Status");
	
	CheckboxMenuItem startOpen = new CheckboxMenuItem("Start Open");
	
	MenuItem exit = new MenuItem("Exit");

	private static boolean standalone = false;
	
	/**
	 * Monitor held while the lock file is released in exitProgram.
	 */
	private static final Object lock = new Object();
	
	public static JavaCompiler instance;
	
	/**
	 * A single lock file in the bralevo directory keeps a second launch from starting another
	 * compiler while this one holds it.
	 */
	public static final String LOCK_FILE_PATH = ProjectPath.getBralevoPath() + "JavaCompiler.lock";
	
	/**
	 * Stays null until gotLockFile runs; launch refuses to start while it is set, so a second
	 * launch in the same JVM also fails.
	 */
	public static LockFile lockFile = null;
	
	public static final String COMPILER_PATHS =	 "compiler.paths";
	
	public static final String START_OPEN =		 "start.open";
	
	public static final String SHUTDOWN = "shutdown";
	
	public static final String CODE_SNAPSHOTTING = "code.snapshotting";
	
	/**
	 * Static, so the compiler threads reach the same settings through getProperties; each TFrame
	 * is also handed this object.
	 */
	static Properties properties = new Properties(ProjectPath.getBralevoPath() + "properties" + File.separator + "JavaCompiler.properties");
	
	TFrame pathsWindow;
	
	TFrame outputWindow;
	
	TFrame statusWindow;
	
	/**
	 * Kept index-aligned with pathsModel: the constructor, addCompilePath and Remove change both
	 * lists at the same position.
	 */
	List<JavaCompilerThread> compilers = new ArrayList<JavaCompilerThread>();
	
	JButton add = new JButton("Add");
	
	JButton remove = new JButton("Remove");
	
	DefaultListModel<String> pathsModel = new DefaultListModel<String>();
	
	JList<String> pathsList = new JList(pathsModel);
	
	JTextArea outputText = new JTextArea(40, 80);
	
	DefaultListModel<String> statusModel = new DefaultListModel<String>();
	
	JList<String> statusList = new JList(statusModel);
	
	/**
	 * Bottom panel of the Status window only; setupPathsGUI builds its own local panel. Its height
	 * lifts the Status window above the screen bottom.
	 */
	JPanel buttons = new JPanel(false);
	
	JButton clear = new JButton("Clear");
	
	public static boolean debug = false;
	
	public static boolean trace = false;
	
	Timer shutdownTimer;
	
	public JavaCompiler() {
		instance = this;
		// Clears any shutdown request left in the file, otherwise the first timer tick would close
		// the new instance at once.
		properties.set(SHUTDOWN, false);
		
		pathsWindow = new TFrame(properties, "Paths");
		pathsWindow.setName("Paths");
		pathsWindow.setTitle("JavaCompiler: Paths");
		setupPathsGUI();
		
		if(standalone) {
			pathsWindow.setExitOnClose(true);
		}
		
		outputWindow = new TFrame(properties, "Output");
		outputWindow.setName("Output");
		outputWindow.setTitle("JavaCompiler: Output");
		setupOutputGUI();
		if(standalone) {
			outputWindow.setExitOnClose(true);
		}
		
		statusWindow = new TFrame(properties, "Status");
		statusWindow.setName("Status");
		statusWindow.setTitle("JavaCompiler: Status");
		setupStatusGUI();
		
		List<String> paths = properties.getList(COMPILER_PATHS);
		// A null list means the key is missing, so an empty value is written and no saved paths
		// are watched.
		if(paths == null) {
			properties.set(COMPILER_PATHS, "");
			paths = new ArrayList<String>();
		}
		for(int whichPath = 0; whichPath < paths.size(); whichPath++) {
			pathsModel.addElement(paths.get(whichPath));
			JavaCompilerThread compilerThread = new JavaCompilerThread(this);
			compilerThread.start(paths.get(whichPath));
			compilers.add(compilerThread);
		}
		
		// The projects home is watched even when it is not saved; it reaches the properties file
		// only when a later Add or Remove rewrites the whole list.
		if(!paths.contains(TecData.getProjectsHome())) {
			pathsModel.addElement(ProjectPath.getProjectsHome());
			JavaCompilerThread compilerThread = new JavaCompilerThread(this);
			compilerThread.start(ProjectPath.getProjectsHome());
			compilers.add(compilerThread);
		}
		Boolean openAtStart = properties.getBoolean(START_OPEN);
		// A missing setting defaults to closed and is written back, so later reads find a value.
		if(openAtStart == null) {
			openAtStart = false;
			properties.set(START_OPEN, openAtStart.booleanValue());
		}
		
		Rectangle r = Platform.getDesktopSize();
		statusWindow.setVisible(true); //Always make Status visible.
		
		if(openAtStart) {
			pathsWindow.setVisible(true);
			outputWindow.setVisible(true);
			statusWindow.toFront();
		}
		else {
			statusWindow.toBack();
		}
		
		startOpen.setState(openAtStart);
		
		// Default geometry only on the first run, when the properties file was just created. On a
		// 1920x1080 desktop both windows get x = 1280; Paths sits at y = 0 and Output at y = (1080
		// - 480) / 2 = 300.
		if(properties.wasCreated()) {
			pathsWindow.setSize(640, 480);
			outputWindow.setSize(640, 480);
			int x = r.width - 640;
			int y = (r.height - 480) / 2;
			pathsWindow.setLocation(x, 0);
			outputWindow.setLocation(x, y);
		}
		
		// Unlike the other windows, Status is resized and placed on every start. With a 1920x1080
		// desktop and a 30-pixel button panel it lands at (1280, 1080 - 480 - 30 = 570).
		statusWindow.setSize(640, 480);
		
		Dimension size = buttons.getSize();
		int y = r.height - 480;
		y -= size.height;
		
		int x = r.width - 640;
			
		statusWindow.setLocation(x, y);
		
		setupSystemTray();
		
		// Calls actionPerformed every 3000 ms with the timer as the source.
		shutdownTimer = new Timer(3000, this);
		shutdownTimer.start();
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource() == paths) {
			pathsWindow.setVisible(true);
			pathsWindow.toFront();
		}
		else if(ae.getSource() == output) {
			outputWindow.setVisible(true);
			outputWindow.toFront();
		}
		else if(ae.getSource() == status) {
			statusWindow.setVisible(true);
			statusWindow.toFront();
		}
		
		else if(ae.getSource() == exit) {
			exitProgram();
			System.exit(0);
		}
		else if(ae.getSource() == add) {
			// Null when the dialog is cancelled, in which case nothing is added.
			String path = Platform.requestDirectory(null, new File(ProjectPath.getDocumentsPath()), "Select a project dir...");
			if(path != null) {
				addCompilePath(path);
			}
		}
		else if(ae.getSource() == remove) {
			int index = pathsList.getSelectedIndex();
				
			// -1 means no row is selected. Otherwise the same index stops and drops that row's
			// thread, since the two lists are aligned.
			if(index != -1) {
				compilers.get(index).stopRunning();
				compilers.remove(index);
				pathsModel.removeElementAt(index);
				properties.set(COMPILER_PATHS, pathsModel.elements());
			}
		}
		else if(ae.getSource() == clear) {
			statusModel.removeAllElements();
		}
		
		else if(ae.getSource() == shutdownTimer) {
			// Rereads the file from disk, so another process can request shutdown by setting the
			// flag there.
			properties.read(false);
			if(properties.getBoolean(SHUTDOWN)) {
				destroyAfterShutdown();
			}
		}
	}
	
	/**
	 * Starts a thread for the path, shows it and saves the whole list again; a path already listed
	 * is not rejected and gets a second thread and row.
	 */
	public void addCompilePath(String path) {
		JavaCompilerThread compilerThread = new JavaCompilerThread(this);
		compilerThread.start(path);
		compilers.add(compilerThread);
		pathsModel.addElement(path);
		properties.set(COMPILER_PATHS, pathsModel.elements());
	}
	
	public void addElement(String text) {
		// Appends a status line, then scrolls to and selects the last row so the newest message
		// stays in view.
		statusModel.addElement(text);
		statusList.ensureIndexIsVisible(statusModel.getSize() -1);
		statusList.setSelectedIndex(statusModel.getSize() -1);
	}
		
	public static void createAndShowGUI() {
		if(trace){
			System.out.println("createAndShowGUI()");
		}
		
        //Schedule a job for the event dispatching thread:
        //creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(() -> {
    		// Runs on the event dispatch thread; the constructor already sets instance, and this
    		// assignment repeats it.
    		instance = new JavaCompiler();
    		instance.setStatusVisible(true);
        });
    }

	public void destroyAfterShutdown() {
		exitProgram();
		JavaCompilerController.kill();
	}
	
	public void exitProgram() {
		//Iterate backwards..
		for(int whichPath = compilers.size() - 1; whichPath >= 0; whichPath--) {
			compilers.get(whichPath).stopRunning();
			compilers.remove(whichPath);
		}
		
		// Keeps unlocking and deleting until the lock file is gone, waiting 3 s between tries, so
		// the next launch can lock it.
		while(new File(LOCK_FILE_PATH).exists()) {
			synchronized(lock) {
				lockFile.unlock();
			}
			new File(LOCK_FILE_PATH).delete(true);
			if(new File(LOCK_FILE_PATH).exists()) {
				System.out.println("Re-trying deletion in (3s)...");
				Platform.sleep(3000L);
			}
		}
		pathsWindow.dispose();
		outputWindow.dispose();
		statusWindow.dispose();
		
		// Clearing the static reference lets the frames and threads be collected.
		instance = null;
		System.gc();
	}
	
	public static File getLockFile() {
		return new File(LOCK_FILE_PATH);
	}
	
	public TFrame getOutput() {
		return outputWindow;
	}
	
	public JTextArea getOutputText() {
		return outputText;
	}
	
	public boolean getOutputVisible() {
		return outputWindow.isVisible();
	}
	
	public TFrame getPaths() {
		return pathsWindow;
	}
	
	public boolean getPathsVisible() {
		return pathsWindow.isVisible();
	}
	
	public int getPID() {
		// Rereads the file before returning the stored "pid" value.
		properties.read(false);
		return properties.getInt("pid");
	}
	
	public static String getRuntimePath() {
		return ProjectPath.getRuntimePath(JavaCompiler.class.getProtectionDomain());
	}
	
	public static Properties getProperties() {
		return properties;
	}
	
	public TFrame getStatus() {
		return statusWindow;
	}
	
	public boolean getStatusVisible() {
		return statusWindow.isVisible();
	}
	
	/**
	 * Creates the bralevo directory and an empty lock file if absent, then locks it; returns
	 * whether the lock is held.
	 */
	public static boolean gotLockFile() {
		if(!new File(ProjectPath.getBralevoPath()).exists()) {
			new File(ProjectPath.getBralevoPath()).mkdirs();
		}
		String lockFilePath = LOCK_FILE_PATH;
		if(!new File(lockFilePath).exists()) {
			TextFile tf = new TextFile(lockFilePath);
			tf.write();
			tf.close();
		}
		// The lock is attempted even when the file already existed; the result is whatever
		// isLocked reports.
		lockFile = new LockFile(LOCK_FILE_PATH);
        lockFile.lock();
        return lockFile.isLocked();
	}
	

	@Override
	public void itemStateChanged(ItemEvent ie) {
		// Saves the checkbox state at once, so the next start opens or hides the windows to match.
		properties.set(START_OPEN, startOpen.getState());
	}
	

	public static void launch() {
		if(trace) {
			System.out.println(JavaCompiler.class.getSimpleName() + ".launch()");
		}
		// A lock file already held in this JVM, or one that cannot be locked, stops the GUI from
		// being created.
		if(lockFile == null && gotLockFile()) {
	        createAndShowGUI();
		}
		else {
			System.err.println("Lockfile in use.");
		}
	}
	
    public static void main(String[] args) {
    	JavaCompiler.launch();
    }
    
	public void setErrorOutput(List<SystemToken> tokens) {
		// Replaces the previous output with one line per token.
		outputText.setText("");
		for(int i = 0; i < tokens.size(); i++) {
			outputText.append(tokens.get(i).getText() + "\n");
		}
	}
	
	public void setOutputVisible(boolean visible) {
		outputWindow.setVisible(visible);
	}
	
	public void setPathsVisible(boolean visible) {
		pathsWindow.setVisible(visible);
	}
    
	public void setStatusVisible(boolean visible) {
		statusWindow.setVisible(visible);
	}
    
    public void setupOutputGUI() {
    	outputWindow.setLayout(new BorderLayout());
    	
        outputText.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(outputText, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        outputWindow.add(scrollPane, BorderLayout.CENTER);

        outputWindow.validate();
        outputWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE); 
    }
    
    public void setupPathsGUI() {
    	pathsWindow.setLayout(new BorderLayout());
    	
    	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	buttons.add(add);
    	buttons.add(remove);
    	add.addActionListener(this);
    	remove.addActionListener(this);
    	pathsWindow.add(buttons, BorderLayout.NORTH);
    	
        JScrollPane scrollPane = new JScrollPane(pathsList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        pathsWindow.add(scrollPane, BorderLayout.CENTER);

        pathsWindow.validate();
        pathsWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE); 
    }
    
    public void setupStatusGUI() {
    	statusWindow.setLayout(new BorderLayout());
    	
        JScrollPane scrollPane = new JScrollPane(statusList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        statusWindow.add(scrollPane, BorderLayout.CENTER);

        // Adds Clear to the shared field panel, whose size the constructor reads for placement.
        buttons.add(clear);
        clear.addActionListener(this);
        statusWindow.add(buttons, BorderLayout.SOUTH);
        
        statusWindow.validate();
        statusWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE); 
        
    }
    
    public void setupSystemTray() {

        //Check the SystemTray is supported
        if(SystemTray.isSupported()) {
   
            BufferedImage image = null;
    		try {
    			// If reading fails, image stays null and is still passed to the resize.
    			image = ImageIO.read(TecImageSupportForSysTray.class.getResource("coffeebean_24_24.png"));
    		}
    		catch(IOException ioe) {
    			System.out.println("Unable to read icon image.");
    		}
    		
    		//Scale images to Windows Tray icon size, bury system dependency in here,
    		//so that 'upstream' not affected.
    		BufferedImage rimage = ImageTool.getResized(image, 16, 16);
            
    		// The icon is the image scaled to 16x16.
    		trayIcon = new TrayIcon(rimage);
    		
            trayIcon.setPopupMenu(popup);
            try {
            	tray.add(trayIcon);
            }
            catch(AWTException e) {
                System.out.println("TrayIcon could not be added.");
            }
        } 
        else {
            System.out.println("SystemTray is not supported");
            // Returning here skips building the menu, so no menu item gets a listener.
            return;
        }
  
        // Add components to popup menu
        popup.add(paths);
        popup.add(output);
        popup.add(status);
        popup.addSeparator();
        popup.add(startOpen);
        popup.addSeparator();
        popup.add(exit);
        
        paths.addActionListener(this);
        output.addActionListener(this);
        status.addActionListener(this);
        startOpen.addItemListener(this);
        exit.addActionListener(this);

    }

}
