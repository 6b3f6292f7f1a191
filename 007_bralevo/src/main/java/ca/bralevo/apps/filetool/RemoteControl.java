/*
 * A window that shows a server's desktop image in a scrollable panel and forwards local mouse
 * activity to the server through a Client. Presses, releases, clicks and wheel turns are sent at
 * once. Pointer movement only updates mouseLocation and starts a 250 ms timer, and each tick of
 * that timer sends the latest location and asks the screen refresher to refresh. The frame paints
 * a small red cross at mouseLocation over the panel. The window is built on the Swing event thread
 * by createAndShowGUI, and close stops the refresher before closing the frame.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Mouse;
import ca.bralevo.MouseWheel;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Timer;
import ca.bralevo.components.TFrame;
import ca.bralevo.net.Client;
import ca.bralevo.net.NoTLSConnectionException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RemoteControl  extends TFrame implements ActionListener,MouseListener,MouseMotionListener,MouseWheelListener {
  
  /**
   * The panel draws the image. Background threads such as RefreshThread call this, and the repaint
   * redraws the cross on top of the new image.
   */
  public void setImage(BufferedImage img) {
    eventsPanel.setImage(img);
    repaint();  
  }
  public boolean getDebug() {
   return debug;
  }
  public static final String SN = RemoteControl.class.getSimpleName();
  /**
   * Reads properties named after this class and builds a master frame for placement. If the Client
   * cannot get a TLS connection, it prints a message and exits with status 0.
   */
  public static void main(String args[]) {
    ProjectPath path = ProjectPath.INSTANCE;
    Properties ajs = new Properties(ProjectPath.getPropertiesPath() + SN + ".properties");
    TFrame tf = new TFrame(ajs,SN);
 
    Client client = null;
    try {
      client = new Client(ajs,true,null);
    } catch(NoTLSConnectionException nctlse) {
      System.err.println("No TLS Connection.\nExiting.\n");
      System.exit(0);
    }
    launch(client,tf);
  }
  /**
   * The first image is read from the client's screenshot path. The 16-pixel unit increments set
   * here are the steps that mouseWheelMoved scrolls by. The listeners are registered on the panel,
   * so event coordinates are panel coordinates. The frame is placed relative to master only when
   * getProperties() reports that the properties were newly created.
   */
  public RemoteControl(Client client,TFrame master) {
    super(new Properties(ProjectPath.getPropertiesPath() + "RemoteControl.properties"),"RemoteControl");
    this.client = client;
    screenshotPath = client.getClientScreenshotPath();
    eventsPanel = new EventsPanel(this,ImageTool.getImage(screenshotPath));
    setLayout(new BorderLayout());
    scroller = new JScrollPane(eventsPanel,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scroller.getVerticalScrollBar().setUnitIncrement(16);
    scroller.getHorizontalScrollBar().setUnitIncrement(16);
    add(scroller,BorderLayout.CENTER);
		eventsPanel.addMouseListener(this);
    eventsPanel.addMouseMotionListener(this);
		eventsPanel.addMouseWheelListener(this);
		if (getProperties().wasCreated()) {
		  setLocationRelativeTo(master);
		}
    screenRefresher = new ScreenRefresher(this,client);
  }
  /**
   * Only moveTimer ticks are acted on. At 250 ms, a continuously moving pointer sends about four
   * moves and refresh requests per second.
   */
  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == moveTimer) {
      client.sendMouseMove(mouseLocation);  
      screenRefresher.refreshNow();
    }
  }
  
  public @Override void close() {
    screenRefresher.stopRunning();  //important to exit!
    super.close();  
  }
  /**
   * The static instance is assigned inside the runnable, so it stays null until the event thread
   * has run it.
   */
  public static void createAndShowGUI(Client client,TFrame master) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        instance = new RemoteControl(client,master);
        instance.setVisible(true);
     }
    });
  }
  /**
   * Draws a 7-pixel vertical stroke and a 7-pixel horizontal stroke centred on (x,y), one pixel
   * per drawLine, then restores the previous colour. For example, x=10 and y=20 cover y 17..23 at
   * x=10 and x 7..13 at y=20.
   */
  public void doPainting(Graphics g,int x,int y) {
    Color oldColor = g.getColor();
    g.setColor(Color.red);
    for(int j=y-3;j<=y+3;j++) {
      g.drawLine(x,j,x,j);  
    }
    for(int j=x-3;j<=x+3;j++) {
      g.drawLine(j,y,j,y);  
    }
    g.setColor(oldColor);
  }
  public EventsPanel getEventsPanel() {
    return eventsPanel;
  }
  public Point getMouseLocation() {
    return mouseLocation;  
  }
  public static void launch(Client client,TFrame master) {
    createAndShowGUI(client,master);
  }
  public void mouseClicked(MouseEvent me) {
    client.sendMouseClick(new Mouse(me,false));

  }
  /**
   * A timer is created only on the first movement after mouseMoving was false; later drags just
   * update the location.
   */
  public void mouseDragged(MouseEvent me) {
		if (!mouseMoving) {
		  moveTimer = new Timer(this,250);    
		  moveTimer.start();
		}
    mouseLocation = new Point(me.getX(),me.getY());
    mouseMoving = true; 
    repaint();
  }
  /**
   * Updates the location for the cross without starting the move timer.
   */
  public void mouseEntered(MouseEvent me) {
    mouseLocation = new Point(me.getX(),me.getY());
    repaint();  
  }
  /**
   * Ends a movement run: mouseMoving becomes false and the timer stops, so the next move creates a
   * fresh timer.
   */
  public void mouseExited(MouseEvent me) {
    mouseLocation = new Point(me.getX(),me.getY());
    mouseMoving = false;
    if (moveTimer != null) moveTimer.stop();
    repaint();
  }
  public void mouseMoved(MouseEvent me) {
		if (!mouseMoving) {
		  moveTimer = new Timer(this,250);    
		  moveTimer.start();
		}
    mouseLocation = new Point(me.getX(),me.getY());
    mouseMoving = true; 
    repaint();
  }
	/**
	 * The remote pointer is moved to the press point before the down event is sent. The press is
	 * stored in down so the release can copy its button mask. clickTimer is created only once.
	 */
	public void mousePressed (MouseEvent me) {    
    down = new Mouse(me,true);
    client.sendMouseMove(down.getComponentPoint());
    client.sendMouseDown(down);
    if (clickTimer == null) {
      clickTimer = new Timer(this,160);
      clickTimer.start();         
    }
 		repaint();
	}
  /**
   * Relies on mousePressed having set down, because the release takes its button mask from the
   * press. The release also ends any movement run and stops the move timer.
   */
  public void mouseReleased(MouseEvent me) {
    up = new Mouse(me,false);
    up.setDownMask(down.getDownMask());
    client.sendMouseMove(up.getComponentPoint());
    client.sendMouseUp(up);
    mouseUp = true;
    mouseMoving = false;
    if (moveTimer != null) moveTimer.stop();
		repaint();  
  }
		
  /**
   * A positive rotation scrolls forward and any other value scrolls back. Alt selects the
   * horizontal bar instead of the vertical one, and Ctrl multiplies the step by 10; with the
   * 16-pixel increment, Ctrl+Alt scrolling forward moves the horizontal bar by 160. The wheel
   * event and its modifiers are sent to the server whatever local scrolling happened.
   */
  public void mouseWheelMoved(MouseWheelEvent mwe) {
		int wheelRotation = mwe.getWheelRotation();
		boolean alt = mwe.isAltDown();
		boolean ctrl = mwe.isControlDown();
    boolean shift = mwe.isShiftDown();
		int wheelDirection = 0;
    JScrollBar horizontalScrollBar = scroller.getHorizontalScrollBar();
    JScrollBar verticalScrollBar = scroller.getVerticalScrollBar();
    int horizontalIncrement = horizontalScrollBar.getUnitIncrement();
    int verticalIncrement = verticalScrollBar.getUnitIncrement();
    int horizontalPosition = horizontalScrollBar.getValue();
    int verticalPosition = verticalScrollBar.getValue();
		if (wheelRotation > 0) {
		  if (alt) {
		    if (ctrl) {
		      horizontalScrollBar.setValue(horizontalPosition + (horizontalIncrement * 10));
        } else {
          horizontalScrollBar.setValue(horizontalPosition + horizontalIncrement);
        }
      } else {
        if (ctrl) {
          verticalScrollBar.setValue(verticalPosition + (verticalIncrement * 10));  
        } else {
          verticalScrollBar.setValue(verticalPosition + verticalIncrement);
        }
      }
		} else {
		  if (alt) {
        if (ctrl) {
		      horizontalScrollBar.setValue(horizontalPosition - (horizontalIncrement * 10));
        } else {
          horizontalScrollBar.setValue(horizontalPosition - horizontalIncrement);
        }  
      } else {
        if (ctrl) {
          verticalScrollBar.setValue(verticalPosition - (verticalIncrement * 10));  
        } else {
          verticalScrollBar.setValue(verticalPosition - horizontalIncrement);
        }
      }
    }
    client.sendMouseWheel(new MouseWheel(wheelRotation,alt,ctrl,shift));
    System.err.println("WheelDown: " + mwe.paramString());
  }
  /**
   * The superclass paints first so the cross ends up on top.
   */
  public void paint(Graphics g) {
    if (trace) {
      System.out.println("RemoteControl.paint()");
    }
    super.paint(g);  
    doPainting(g,mouseLocation.x,mouseLocation.y);  
    
  }
  /* Image gets painted in EventsPanel. */
  
  boolean mouseUp = true;
  /**
   * True from the first movement until a release or exit, and it decides whether a new move timer
   * is created.
   */
  boolean mouseMoving = false;
  Timer clickTimer = null;
  Timer moveTimer = null;
  /**
   * Starts at (0,0) so paint has a location before any mouse event arrives.
   */
  Point mouseLocation = new Point(0,0);
  boolean dragged = false;
  Mouse down = null;
  Mouse up = null;
  EventsPanel eventsPanel;
  JScrollPane scroller;
  private int clickCount = 0; 
  Point previousLoc;
  /**
   * This is the value getDebug returns.
   */
  public static boolean debug = true; //plain trace level
  public static boolean verbose = false; //not implemented.
  public static boolean trace = false; //detailed trace level
	Client client;
	public static RemoteControl instance;
	public static ScreenRefresher screenRefresher;
	String screenshotPath;
}
