/*
 * A top-level control window that owns the launcher process: it spawns JavaLauncher as a child
 * process for the source jar, and cycle kills that child and spawns a new one for another path.
 * The running launcher is found by the PID stored in the launcher's properties file, and the
 * launched apps by the PID lists in the apps properties file. A stream printer server is created
 * with the window.
 */
package ca.bralevo.apps.javalauncher;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.components.TFrame;
import ca.bralevo.net.TecStreamPrinterServer;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class JavaLauncherController extends TFrame{
  public static boolean trace = true;
  public static boolean isStandalone;
  public static String propsFilename;
  public static JavaLauncherController instance;
  TecStreamPrinterServer server;
  public static final SystemTool tool;
  
  static{
    debug = true;
    isStandalone = false;
    propsFilename = ProjectPath.getTecPropsPath() + "JavaLauncherController.properties";
    tool = new SystemTool();
  }
  
  /**
   * Standalone, closing the window exits; otherwise the close button does nothing.
   */
  public JavaLauncherController(){
    super(new Properties(propsFilename), "JavaLauncherController");
    server = new TecStreamPrinterServer();
    setTitle("JavaLauncherController: Output");
    if(isStandalone){
      setExitOnClose(true);
    }
    else{
      setExitOnClose(false);
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }
  }
  
  /**
   * Kills the launcher whose PID is stored, then spawns a new one for target, which stores the new
   * PID.
   */
  public static void cycle(String target){
    synchronized(new Object()){
      killRunningLauncher();
    }
    JavaLauncher.relaunch(JavaLauncherController.instance, target);
  }
  
  /**
   * Kills the apps before the launcher.
   */
  public void exitProgram(){
    System.out.println(JavaLauncherController.class.getSimpleName() + ".exitProgram()");
    killRunningApps();
    killRunningLauncher();
    if(standalone){
      System.exit(0);
    }
  }
  
  public static void killRunningApps(){
    if(JavaLauncherController.trace){
      String out = JavaLauncherController.class.getSimpleName() + ".killRunningApps()";
      System.out.println(out);
    }
    // Rereads the file so PIDs recorded by the child launcher process are seen.
    Properties appsProps = JavaLauncher.appsProperties;
    appsProps.read(false);
    List keys = appsProps.getKeys();
    for(int j=0;j<keys.size();j++){
      List pids = appsProps.getList((String)keys.get(j));
      if(pids.size() > 0){
        for(int k=0;k<pids.size();k++){
          Platform.killProcess((String)pids.get(k), true);
        }
        appsProps.set((String)keys.get(j), "");
      }
    }
  }
  
  public static void killRunningLauncher(){
    // A fresh Properties loads the PID last written by relaunch; null means none is recorded, and
    // a non-numeric value makes parseLong throw NumberFormatException.
    Properties props = new Properties(JavaLauncher.PROPS_FILENAME);
    String pid = props.get("pid");
    if(pid == null){
      System.out.println("pid == null in JavaLauncherController.killRunning");
    }
    else{
      System.out.println("JavaLauncherController.killRunningLauncher: " + pid);
      Platform.killProcess(Long.valueOf(Long.parseLong(pid)));
    }
  }
  
  /**
   * Builds the window on the event thread and shows it only when standalone, but spawns the
   * launcher either way.
   */
  public static void launch(){
    SwingUtilities.invokeLater(() -> {
      instance = new JavaLauncherController();
      while(instance == null){
        Platform.sleep(125);
      }
      if(isStandalone){
        instance.setVisible(true);
      }
      launchTheLauncher();
    });
  }
  
  public static void launchTheLauncher(){
    JavaLauncher.relaunch(instance, ProjectPath.getSourceJarPath());
  }
  
  public static void main(String[] argv){
    isStandalone = true;
    launch();
  }
  
  public static void shutdown(){
    System.exit(0);
  }
}
