/*
 * Shows a log window while it prepares and starts the tec environment. launch creates the frame on
 * the Swing thread, waits for it, then calls run on the calling thread. run first refreshes and
 * unpacks the dependency bundle, then either sets up PROJECTS_HOME on a first run or offers a
 * newer main jar. It then starts or restarts JavaCompiler and creates local stores and TLS
 * settings when they are absent. Finally it spawns the Launcher in a new JVM and exits, while
 * download and unpack progress is written to the same log.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.apps.javacompiler.JavaCompiler;
import ca.bralevo.apps.javacompiler.JavaCompiler_Shutdown;
import ca.bralevo.apps.javacompiler.JavaCompiler_Spawn;
import ca.bralevo.components.OptionsDialog;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;
import ca.bralevo.components.YesNoDialog;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.lang.java.GetClassPathFor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class Validator extends TFrame implements Runnable, ProgressListener
{
  /**
   * Color for ordinary log lines; addRed is used only for the final JavaCompiler status.
   */
  Color PAINTER_COLOR = TColor.TEC_LIGHT_GREEN;
  
  SizedPanel   brandPanel;
  JScrollPane  scroller;
  ValidatorPanel      panel;
  boolean dragged = false;
  /**
   * Stays true until the first paint, when the scroll bars have real sizes.
   */
  boolean firstRun = true;
  /**
   * Set on the Swing thread by createAndShowGUI and polled by launch; the download calls pass it
   * as their progress listener.
   */
  public static Validator instance;
  
  public Validator()
  {
    super((ProjectPath.getTecPropsPath() + Validator.class.getSimpleName() + ".properties"), Validator.class.getSimpleName());
    setupGUI();    
    setExitOnClose(true);
  }
  
  public void add(String text)
  {
    panel.addLine(text, PAINTER_COLOR);
    repaint();
  }
  
  public void addRed(String text)
  {
    panel.addLine(text, TColor.RED);
    repaint();
  }
  
  public static void createAndShowGUI()
  {
    instance = new Validator(); 
    instance.setVisible(true);
    // The frame is centered only when its properties file was just created, so a first run opens
    // in the middle of the screen.
    if(instance.getProperties().wasCreated())
    instance.setLocationRelativeTo(null); 
  }

  public JScrollPane getScroller()
  {
    return scroller;
  }
  
  public static void launch()
  {
    SwingUtilities.invokeLater
    (
      new Runnable()
      {
        public void run()
        {
          createAndShowGUI();
        }
      }
    );
    
    // wait for the GUI thread to create the frame
    while(instance == null)
    {
      Platform.sleep(250);
    }
    
    Validator x = instance;
    
    x.debug = false;
    
    // start calls run directly, so the whole sequence and its sleeps run on this thread while the
    // Swing thread stays free to repaint the log.
    x.start();    
  }
  
  /**
   * Starts the Launcher from the class path of the current project, which run sets with
   * setProjectDir on a first run.
   */
  public void launchFromClassPath()
  {
    String pp = ProjectPath.getProjectPath();
    GetClassPathFor gcp = new GetClassPathFor(pp);
    
    String ccp = "java -cp " + gcp.getResult();
    String lcp = ccp + " " + "ca.bralevo.apps.launcher.Launcher";
    
    SystemTool st = new SystemTool();
    st.spawn(lcp, true);
  }
  
  /**
   * Starts the same Launcher from the class path built for the downloaded <TEC_VERSION>.jar.
   */
  public void launchFromJar()
  {
    String pp = ProjectPath.getDownloadsPath();
    String fn = TecData.TEC_VERSION + ".jar";
    pp += fn;
    GetClassPathFor gcp = new GetClassPathFor(pp);
    
    String ccp = "java -cp " + gcp.getResult();
    String lcp = ccp + " " + "ca.bralevo.apps.launcher.Launcher";
    
    SystemTool st = new SystemTool();
    st.spawn(lcp, true);
  }
  
  public static void main(String [] args)
  {
    launch();
  }
  
  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    
    // Unit increments taken from the bars' real sizes replace the 16 set in setupGUI. The
    // horizontal bar scrolls a whole bar width and the vertical bar a tenth of its height, so a
    // 300-pixel bar scrolls 30.
    if(firstRun)
    {
      JScrollBar hs = scroller.getHorizontalScrollBar();
      JScrollBar vs = scroller.getVerticalScrollBar();
      hs.setUnitIncrement(hs.getSize().width);
      vs.setUnitIncrement(vs.getSize().height / 10);
      firstRun = false;
    }
  }

  @Override
  public void run()
  {
    String temp = "";
    boolean spawn = false;
    
    String myJars = ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + "_jars.jar";
    File jd = new File(myJars);
    // A missing bundle is downloaded. An existing one is replaced when the online copy is newer,
    // and then the jars/<TEC_VERSION> folder under the bralevo path is emptied.
    if(!jd.exists())
    {
      add(TecData.TEC_VERSION + "_jars.jar does not exist. Downloading...");
      new DownloadCurrentJars(TecData.TEC_VERSION);
    }
    else
    if(Online.isNewerJar(TecData.TEC_VERSION + "_jars"))
    {
      add("Online dependencies are newer. Downloading: " + TecData.TEC_VERSION + "_jars.jar");
      new DownloadCurrentJars(TecData.TEC_VERSION);
      new File(ProjectPath.getBralevoPath() + "jars" + File.separator + TecData.TEC_VERSION).empty();
    }
    
    // The bundle is always checked against the tec jars path, and unpacked only when something is
    // missing or has changed size.
    new UnpackIfDifferent(myJars, ProjectPath.getTecJarsPath(TecData.TEC_VERSION), debug);
    
    String pp = "";
    
    String pfn = ProjectPath.getTecPropsPath() + "ProjectPath.properties";
    
    Properties p = new Properties(pfn);
    
    // A properties file created just now marks a first run, and a first run must choose
    // PROJECTS_HOME.
    if(p.wasCreated())
    {
      List<String> texts = new ArrayList<String>();
      
      texts.add("ProjectPath.PROJECTS_HOME needs to be configured.");
      texts.add("This is where we keep our projects.");
      texts.add(" ");
      texts.add("The data is accessed via ProjectPath.getProjectsHome().");     
      texts.add("The data is stored in: " + (ProjectPath.getTecPropsPath() + "ProjectPath.properties"));
      
      Platform.multiLineMessage(this, texts);
      
      pp = Platform.requestDirectory(this, Platform.getRoot(), "Select a Directory for PROJECTS_HOME...");
      
      // Asks again until a non-empty path comes back, so cancelling cannot skip this step.
      while((pp == null) || (pp.equals("")))
      {
        pp = Platform.requestDirectory(this, Platform.getRoot(), "Select a Directory for PROJECTS_HOME...");
      }
      
      if( ! (new File(pp)).exists())
      {
        (new File(pp)).mkdirs();
      }
      
      p.set("PROJECTS_HOME", pp);
      // The value is stored in the file for later runs and in the static field for this process.
      ProjectPath.PROJECTS_HOME = pp;
      // The project that the first run launches from (launchFromClassPath): the release unpacked
      // into PROJECTS_HOME/<TEC_VERSION>/, its jars/ included.
      ProjectPath.setProjectDir(TecData.TEC_VERSION);
      add("Unpacking " + TecData.TEC_VERSION + ".jar into " + pp + TecData.TEC_VERSION + File.separator);
      new UnpackTecVersion(pp + TecData.TEC_VERSION + File.separator, true, false);
      // Marks a first run: the jars are also unpacked into the new project, and the Launcher
      // starts from its class path instead of the jar.
      spawn = true;
    }
    else
    {
      pp = p.get("PROJECTS_HOME");
      if(Online.isNewerJar(TecData.TEC_VERSION))
      {
        boolean download    = false;
        boolean delete      = false;
        boolean unpack      = false;
        List<String> choices = new ArrayList<String>();
        choices.add("Nothing");
        choices.add("Download Only");
        choices.add("Download and Unpack");
        choices.add("Download, Empty, and Unpack");
        
        List<String> texts = new ArrayList<String>();
        texts.add("TEC_VERSION {" + TecData.TEC_VERSION + "} jar is newer...");
        texts.add("What would you like to do?");
        OptionsDialog sod = new OptionsDialog(this, "Online TEC_VERSION is newer!", texts, choices);
        String tempChoice = sod.getChoice();
        // Flags are set by matching words. Nothing sets no flag and Download Only sets download.
        // Both unpack options set download and unpack, and the last also sets delete.
        if(tempChoice.indexOf("Download") != -1)
        {
          download = true;
        }
        if(tempChoice.indexOf("Empty") != -1)
        {
          delete = true;
        }
        if(tempChoice.indexOf("Unpack") != -1)
        {
          unpack = true;
        }
        
        if(download || delete || unpack)
        {
          Online.downloadTecJar();
        }
        
        // Whenever delete or unpack is set, the ca/bralevo/ subtree of the unpacked release is
        // pruned before any unpacking.
        if(delete | unpack)
        {
          File.prune(pp + TecData.TEC_VERSION + File.separator + "ca" + File.separator + "bralevo" + File.separator, true);
        }
        
        if(unpack)
        {
          new UnpackTecVersion(pp + TecData.TEC_VERSION + File.separator, true, false);
        }
      }
    }
    
    if(spawn)
    {
      // The first-run project gets its own jars/ copy of the bundle.
      String jars = pp + TecData.TEC_VERSION + File.separator + "jars" + File.separator;
      new UnpackIfDifferent(myJars, jars, debug);
    }
    
    temp = "PROJECTS_HOME: " + pp + " : exists.";
    add(temp);    
    
    // The lock file's presence is taken to mean JavaCompiler is running. If it is absent the user
    // may start it; if present, the compiler is shut down and spawned again.
    if( ! JavaCompiler.getLockFile().exists())
    {
      YesNoDialog ynd = new YesNoDialog(this, "Start JavaCompiler?", "JavaCompiler is not running. Would you like to start it?");
      if(ynd.isYes())
      {
        JavaCompiler_Spawn.launch();
        add("Executed: SpawnJavaComiler.launch();");
        add("Checking in 3...");
        Platform.sleep(1000);
        // The countdown ticks in place because setLastLine overwrites the previous line.
        setLastLine("Checking in 2...");
        Platform.sleep(1000);
        setLastLine("Checking in 1...");
        Platform.sleep(1000);
      }
    }
    else 
    {
      add("JavaCompiler is already running.");
      add("Attempting to re-cycle.");
      JavaCompiler_Shutdown.launch();
      add("Waiting 3...");
      Platform.sleep(1000);
      setLastLine("Waiting 2...");
      Platform.sleep(1000);
      setLastLine("Waiting 1...");
      Platform.sleep(1000);
      add("Restarting in 3...");
      Platform.sleep(1000);
      setLastLine("Restarting in 2...");
      Platform.sleep(1000);
      setLastLine("Restarting in 1...");
      Platform.sleep(1000);
      JavaCompiler_Spawn.launch();
      add("Executed: SpawnJavaCompiler.launch();");
      add("Checking in 3...");
      Platform.sleep(1000);
      setLastLine("Checking in 2...");
      Platform.sleep(1000);
      setLastLine("Checking in 1...");
      Platform.sleep(1000);
      // After the restart, the compiler's running property and the lock file state are reported in
      // red.
      addRed("Running: " + JavaCompiler.getProperties().get("running") + " : LockFile: Exists: " + JavaCompiler.getLockFile().exists());
    }
    
    String sp = ProjectPath.getBralevoPath() + "security";
    
    // Only a missing security folder triggers creation. MakeLocalStorePairs runs in a separate
    // JVM, then the TLS properties files are written.
    if(!(new File(sp)).exists())
    {
      add("Creating local key/trust stores...");
      MakeLocalStorePairs.relaunch();
      add("Making configuration for local TLS security...");
      MakeLocalSecurityConfiguration msc = new MakeLocalSecurityConfiguration();
    }
    else
    {
      add("Security configuration was detected as present.");
    }
    
    add("Launching in 5...");
    Platform.sleep(1000);
    setLastLine("Launching in 4...");
    Platform.sleep(1000);
    setLastLine("Launching in 3...");
    Platform.sleep(1000);
    setLastLine("Launching in 2...");
    Platform.sleep(1000);
    setLastLine("Launching in 1...");
    Platform.sleep(1000);
    
    // In debug mode nothing is launched; either way the process exits below.
    if(!debug)
    {
      if(spawn)
      {
        launchFromClassPath();
      }
      else
      {
        launchFromJar();
      }
    }
    
    System.exit(0);
  }
  
  public void setItem(String filename)
  {
    add(filename);
  }
  
  public void setJob(String ja)
  {
    add(ja);
  }
  
  /**
   * Replaces the panel's last line instead of adding a new one.
   */
  public void setLastLine(String mess)
  {
    panel.setLastLine(mess, PAINTER_COLOR);
    repaint();
  }
  
  /**
   * Builds a brand image strip above a log panel whose scroll bars are always shown; the panel is
   * given its scroller.
   */
  public void setupGUI()
  {
    setLayout(new BorderLayout());
      
    brandPanel = new SizedPanel(TecData.TEC_BRAND.getWidth(), TecData.TEC_BRAND.getHeight());
    brandPanel.setImage(TecData.TEC_BRAND);

    
    add(brandPanel, BorderLayout.NORTH);
    
    panel      = new ValidatorPanel();
    scroller   = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    
    panel.setScroller(scroller);
    
    add(scroller, BorderLayout.CENTER);
    
    validate();
    
    addComponentListener(this);
    
    JScrollBar ht = scroller.getVerticalScrollBar();
    ht.setUnitIncrement(16);
    
    JScrollBar ws = scroller.getHorizontalScrollBar();
    ws.setUnitIncrement(16);
    
    // The strip behind the brand image takes a color that ImageTool reads from the image itself.
    brandPanel.setBackground(ImageTool.getTColor(TecData.TEC_BRAND, 3, 3));

  }

  /**
   * Runs run on the caller's thread rather than starting a new one.
   */
  public void start()
  {
    run();
  }
  
  /**
   * Adds the file name and a progress line; the int-only update calls then overwrite that line as
   * the download advances.
   */
  public void update(String filename, int kbYet, int kbTotal)
  {
    add(filename);
    
    add("Downloaded: " + kbYet + "% -- " + kbTotal + "%");
  }
  
  public void update(int kbYet, int kbTotal)
  {
    setLastLine("Downloaded: " + kbYet + "% -- " + kbTotal + "%");
  }
  
  public void updateItem(int kbYet)
  {
    setLastLine("Downloaded: " + kbYet + "%");
  }
  
  public void updateJob(int jobYet)
  {
    setLastLine("Downloaded: " + jobYet + "%");
  }

}
