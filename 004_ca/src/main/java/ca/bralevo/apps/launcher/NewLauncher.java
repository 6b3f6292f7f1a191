/*
 * Builds a launcher window that lists main classes beside a table of target processes, with an
 * arguments field at the bottom and popup menus for adding and controlling targets. main creates
 * the shared stream server in TecData.TSPS, then launch schedules createAndShowGUI on the Swing
 * event thread, which builds and shows the frame and creates a stream client in TecData.tspc if
 * none exists. close stops that server after the frame's own close has run. setupGUI registers the
 * frame itself as the action and mouse listener for the buttons, the arguments field, both lists
 * and every menu item, so the frame's own handlers receive all of their events.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.components.TFrame;
import ca.bralevo.net.TecStreamPrinterClient;
import ca.bralevo.net.TecStreamPrinterServer;

import java.awt.BorderLayout;
import java.awt.GridLayout;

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

public class NewLauncher extends TFrame
{
  public static NewLauncher       instance;
  /**
   * Window settings file named after the class in the props directory, shared by all instances and
   * passed to TFrame in the constructor.
   */
  public static Properties        properties = new Properties(ProjectPath.getTecPropsPath() + NewLauncher.class.getSimpleName() + ".properties");
  
  //North
  JButton             selectJar  = new JButton("Select .jar");
  JButton             selectPath = new JButton("Select Path");
  
  //Center
  JLabel              mainsLabel  = new JLabel("Main Classes:");
  DefaultListModel<String> mainsModel = new DefaultListModel<>();
  JList<String>       mainsList   = new JList<>(mainsModel);
  JScrollPane         mainsScroller;
  JSplitPane          split1;
  JLabel              targetsLabel= new JLabel("Targets:");
  /**
   * The ProcessesTable constructor also stores this table in ProcessesTable.instance.
   */
  ProcessesTable      targetsTable= new ProcessesTable();
  JScrollPane         targetsScroller;
  /**
   * The 256 is a column count that sets the field's preferred width, not a limit on text length.
   */
  JTextField          args        = new JTextField(256);
  //Menus
  JPopupMenu          mainsMenu      = new JPopupMenu();
    JMenuItem             addTarget   = new JMenuItem("Add Target");
  JPopupMenu          controlMenu = new JPopupMenu();
    JMenuItem             start       = new JMenuItem("Start");
    JMenuItem             startWithArgs=new JMenuItem("Start With Args...");
    JMenuItem             stop        = new JMenuItem("Stop");
    JMenuItem             restart     = new JMenuItem("Restart");
    JMenuItem             startMany   = new JMenuItem("Start Many");
    JMenuItem             stopInstances=new JMenuItem("Stop Instances");
    JMenuItem             viewConsole = new JMenuItem("View Console");
    JMenuItem             remove      = new JMenuItem("Remove");
  
    
    
  public NewLauncher()
  {
    super(properties, NewLauncher.class.getSimpleName());
    
    // super has already applied the properties when setupGUI runs, and setExitOnClose is set after
    // the components exist.
    setupGUI();
    
    setExitOnClose(true);
  }
  
  
  
  public static void createAndShowGUI()
  {
    instance = new NewLauncher();    
    instance.setVisible(true);
    
    // The client is created only once and reused by any later createAndShowGUI call.
    if (TecData.tspc == null)
      TecData.tspc = new TecStreamPrinterClient(NewLauncher.class.getSimpleName());
  }
  
  
  @Override
  public void close()
  {
    super.close();

    // TSPS stays null when the window is started through launch without main, and then there is no
    // server to stop.
    if (TecData.TSPS != null)
      TecData.TSPS.stopRunning();
  }
  
  
  
  public static void launch()
  {
    SwingUtilities.invokeLater(() ->
    {
      createAndShowGUI();
    });
  }
  
  
  
  public static void main(String[] args)
  {
    // The server exists before the GUI is scheduled, so close can always find it when started from
    // main.
    TecData.TSPS = new TecStreamPrinterServer();
    
    launch();
  }
  
  
  
  public void setupGUI()
  {
    mainsScroller = new JScrollPane(mainsList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    
    setLayout(new BorderLayout());
    
    // A no-argument GridLayout puts all the buttons in one row, each getting an equal share of the
    // width.
    JPanel buttonPanel = new JPanel(new GridLayout());
    buttonPanel.add(selectJar);
    buttonPanel.add(selectPath);
    add(buttonPanel, BorderLayout.NORTH);
    selectJar.addActionListener(this);
    selectPath.addActionListener(this);
    
    // The false argument turns off double buffering for this panel.
    JPanel mainsPanel = new JPanel(new BorderLayout(), false);
    mainsPanel.add(mainsLabel, BorderLayout.NORTH);
    mainsScroller = new JScrollPane(mainsList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    mainsPanel.add(mainsScroller, BorderLayout.CENTER);
    
    JPanel targetsWrapper = new JPanel(new BorderLayout(), false);
    JPanel targetsPanel   = new JPanel(new BorderLayout(), false);
    targetsPanel.add(targetsLabel, BorderLayout.NORTH);
    targetsScroller = new JScrollPane(targetsTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    targetsPanel.add(targetsScroller, BorderLayout.CENTER);
    targetsWrapper.add(targetsPanel, BorderLayout.CENTER);
    
    split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainsPanel, targetsWrapper);
    add(split1, BorderLayout.CENTER);
    // The divider sits at a third of the frame's current width, e.g. 900 px gives 300; a frame of
    // zero width puts the divider at 0.
    int split1Slot = getSize().width / 3;
    split1.setDividerLocation(split1Slot);
    
    JPanel southPanel = new JPanel(new BorderLayout());
    JPanel argsLine   = new JPanel(new BorderLayout());
    argsLine.add(new JLabel("Arguments: "), BorderLayout.WEST);
    argsLine.add(args, BorderLayout.CENTER);
    southPanel.add(argsLine, BorderLayout.NORTH);
    add(southPanel, BorderLayout.SOUTH);
    // Lays out the components just added before the listeners and menus are wired.
    validate();
    args.addActionListener(this);
    
    // Only one target row can be selected at a time.
    targetsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Mouse events on both lists reach the frame, which owns the two popup menus.
    mainsList.addMouseListener(this);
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
    // The separator sets Remove apart from the start and stop actions.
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
  }
}//class
