/*
 * Hosts one shared output frame that starts the launcher and later removes what it started. launch
 * queues work on the Swing event thread that gets the shared frame through getInstance, shows it
 * only when running standalone, and passes it with the project jar to Launcher.launch. Running
 * processes are tracked in properties files: the launcher's pid in Launcher.PROPS_FILENAME and
 * each app's entries in Launcher.appsProperties, which the kill methods read and then clear.
 * exitProgram kills the apps, then the launcher, then stops the shared stream server.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.components.TFrame;
import ca.bralevo.net.TecStreamPrinterServer;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class LauncherController extends TFrame
{
  public static String      SIMPLE_NAME     = LauncherController.class.getSimpleName();
  /**
   * Controls only the console message printed by killRunningApps.
   */
  public static boolean     trace           = true;
  
  static
  {
    debug = true;
  }
  
  /**
   * The constructor reads this flag to choose the close behaviour, so it must be set before the
   * first getInstance call, as main does.
   */
  public static boolean     isStandalone    = false;
  
  static
  {
    // Reading ProjectPath.instance initializes the ProjectPath class before propsFilename below
    // calls getTecPropsPath.
    ProjectPath pp = ProjectPath.instance;
  }
  
  public static String      propsFilename   = ProjectPath.getTecPropsPath() + SIMPLE_NAME + ".properties";
  public static LauncherController  instance;
  /**
   * Created when the class loads; exitProgram and stopTSPS both stop this same server.
   */
  public static TecStreamPrinterServer  server = new TecStreamPrinterServer();
  public static final SystemTool      tool = new SystemTool();
  
  
  
  public LauncherController()
  {
    super(new Properties(propsFilename), "LauncherController");
    setTitle("LauncherController: Output");

    // Standalone, closing the window exits the program; otherwise closing the window does nothing,
    // so the JVM and its caller keep running.
    if (isStandalone)
      setExitOnClose(true);
    else 
    {
      setExitOnClose(false);
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
  }
  
  
  
  public static LauncherController getInstance()
  {
    // Creates the frame on the first call only; every later call returns that same frame.
    if (instance == null)
      instance = new LauncherController();
    
    while (instance == null)
      Platform.sleep(125);

    return instance;
  }
  
  
  
  public static void createAndShowGUI()
  {
    instance = getInstance();
    
    instance.setVisible(true);
  }
  
  
  
  /**
   * The recorded Launcher is most often the one calling this, so its pid is read first, the new
   * Launcher is spawned with the new arguments, and only then is the recorded one killed.
   */
  public static void cycle(String arguments)
  {
    String pid = new Properties(Launcher.PROPS_FILENAME).get("pid");
    Launcher.relaunch(instance, arguments);
    
    //Kill the running Launcher process.
    if (pid != null)
      Platform.killProcess(Long.valueOf(Long.parseLong(pid)));
  }
  
  
  
  public void exitProgram()
  {
    String message = LauncherController.class.getSimpleName() + ".exitProgram()";
    System.out.println(message);
    
    killRunningApps();
    killRunningLauncher();
    server.stopRunning();
    
    // Exits only when the frame's standalone flag is set, not the static isStandalone.
    if (standalone)
      System.exit(0);
  }
  public static void killRunningApps()
  {
    if (trace)
    {
      String message = LauncherController.class.getSimpleName() + ".killRunningApps()";
      System.out.println(message);
    }
    
    Properties appsProperties = Launcher.appsProperties;
    // Re-reads the apps file before the loop so the kills use the entries currently stored.
    appsProperties.read(false);
    
    List keys = appsProperties.getKeys();
    
    for (int i = 0; i < keys.size(); i ++)
    {
      List list = appsProperties.getList((String) keys.get(i));

      // Keys with empty lists are skipped; once every entry of a key has been killed, its value is
      // set to "".
      if (list.size() > 0)
      {
        for (int j = 0; j < list.size(); j ++)
        {
          Platform.killProcess((String) list.get(j), true);
        }//for j
        
        appsProperties.set((String) keys.get(i), "");
      }//if size > 0
    }//for i
  }
  
  
  
  public static void killRunningLauncher()
  {
    Properties properties = new Properties(Launcher.PROPS_FILENAME);
    String pid = properties.get("pid");
    
    // A missing pid is only logged, and nothing is killed.
    if (pid == null)
    {
      System.out.println("pid == null in LauncherController.killRunning");
    }
    else
    {
      System.out.println("LauncherController.killRunningLauncher: " + pid);
      Platform.killProcess(Long.valueOf(Long.parseLong(pid))); 
    }
  }
  
  
  
  public static void launch()
  {
    //Schedule a job for the event-dispatching thread:
    //creating and showing this application's GUI.
    javax.swing.SwingUtilities.invokeLater(() -> {
      
      // This runs inside invokeLater, so the frame is built on the event thread.
      instance = getInstance();
      
      if (isStandalone)
        instance.setVisible(true);
      
      launchTheLauncher();
    });//lambda
  }
  
  
  
  public static void launchTheLauncher()
  {
    LauncherController lc = getInstance();
    // Hands this frame and the project's jar path to Launcher.launch.
    Launcher.launch(lc, ProjectPath.getJarForProject());
  }
  
  
  
  public static void main(String[] args)
  {
    isStandalone = true; 
    launch();
  }
  
  
  
  public static void shutdown()
  { 
    System.exit(0);
  }
  
  public void stopTSPS()
  {
    server.stopRunning();
}
}//class
