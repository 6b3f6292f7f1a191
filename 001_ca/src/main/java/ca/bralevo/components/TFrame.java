/*
 * A Swing frame base class that remembers its position and size in a Properties object, under keys
 * prefixed by the frame's name, such as "TextViewer.window.width". Both constructors add the frame
 * to a shared static list and then call finishInstantiation. That step seeds defaults for newly
 * created properties, applies the stored or fallback location and size, and attaches the frame as
 * its own component and window listener. Moves and resizes write the new values back, and setSize
 * and setVisible(true) also write or read the size keys. Closing hides and disposes the frame,
 * then ends the program if it is marked to exit on close or as standalone.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TFrame extends JFrame implements ActionListener, ComponentListener, DocumentListener, ItemListener,
											  KeyListener, MouseListener, MouseMotionListener, MouseWheelListener,
											  WindowListener {
	private static final long serialVersionUID = -6814973102322448668L;
	
	/**
	 * When true, closing the window ends the JVM through checkExit; main sets it.
	 */
	public boolean standalone = false;
	/**
	 * Shared by every frame; when true, the setup and resize steps print trace lines to standard
	 * output.
	 */
	public static boolean debug = false;
	private static String myClass = "TFrame";
	private String name;
	private Properties properties;
	/**
	 * Last seen location and size, compared in componentMoved and componentResized so that only
	 * real changes are written; all start at 0, so the first event with a nonzero value is
	 * written.
	 */
	int oldX = 0, oldY = 0, oldWidth = 0, oldHeight = 0;
	
	public static List<TFrame> instances = new ArrayList<TFrame>(); // Every TFrame created
	
	/**
	 * Takes the window title from the properties filename; finishInstantiation must run after
	 * properties and name are assigned, because it builds every key from them.
	 */
	public TFrame(Properties properties, String name) {
		super(properties.getPropertiesFilename());
		setLayout(new BorderLayout());
		this.properties = properties;
		this.name = name;
		instances.add(this);
		finishInstantiation();
	}
	
	/**
	 * Builds a Properties object from the filename, which also becomes the window title, then
	 * finishes setup as the other constructor does.
	 */
	public TFrame(String propertiesFilename, String name) {
		super(propertiesFilename);
		setLayout(new BorderLayout());
		this.properties = new Properties(propertiesFilename);
		while(properties == null) {
			Platform.sleep(64);
		}
		this.name = name;
		instances.add(this);
		finishInstantiation();
	}
	
	/**
	 * Width and height fall back to 640 by 480 when their keys are missing; a missing x or y falls
	 * back to half the width (or height) minus 320 (or 240), so with the default size the frame
	 * sits at 0,0.
	 */
	public void finishInstantiation() {
		this.addComponentListener(this);
		if (properties.wasCreated()) { // Newly created properties get the default window values
			if (debug) {
				System.out.println("Properties created. Calling TFrame.doInitalSetup");
			}
			// Writes centred defaults before they are read back below, so a fresh properties
			// object yields a 640 by 480 window centred on the screen.
			doInitialSetup();
		}
		
		Integer w = properties.getInt(name + ".window.width");
		Integer h = properties.getInt(name + ".window.height");
		
		if (w == null) {
			w = 640;
		}

		if (h == null) {
			h = 480;
		}

		this.setLocation(
				properties.getInt(name + ".window.x") == null 
				? (w / 2) - 640 / 2 
						: properties.getInt(name + ".window.x"),
				properties.getInt(name + ".window.y") == null 
				? (h / 2) - 480 / 2 
						: properties.getInt(name + ".window.y")				
		);
		
		// The overridden setSize also writes these values back into the properties.
		this.setSize(w, h);		
		// Routes windowClosing and windowClosed to close and checkExit.
		this.addWindowListener(this);
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
       // not overridden by default.
    }

    @Override
    public void changedUpdate(DocumentEvent arg0) {
        // not overridden by default.
    }
	
	/**
	 * Ends the JVM with status 0 when either exitOnClose or standalone is set; otherwise it
	 * returns, and the program keeps running after the frame is disposed.
	 */
	public void checkExit() {
		if (exitOnClose) {
			System.exit(0);
		}
        if (standalone) {
            System.exit(0);
        }
	}
	
	public void close() {
		this.setVisible(false);
		this.dispose();
	}
	
	@Override
	public void componentHidden(ComponentEvent arg0) { // Not overridden by default
	}
	
	@Override
	public void componentMoved(ComponentEvent arg0) {
		// Writes x and y only when one of them differs from the last recorded position, then
		// records the current position either way.
		if ((this.getLocation().x != oldX) || (this.getLocation().y != oldY)) {
			properties.read(false);			
			properties.set(name + ".window.x", this.getLocation().x);
			properties.set(name + ".window.y", this.getLocation().y);
		}
		oldX = this.getLocation().x;
		oldY = this.getLocation().y;
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		int w, h;
		w = getWidth(); 
		h = getHeight();
		// Same pattern for size: width and height are stored only when they change, while
		// revalidate lays out the children on every resize event.
		if ((w != oldWidth) || (h != oldHeight)) {
			if (debug) {
				System.out.println("Setting TFrame size: " + w + "," + h);
			}
				properties.read(false);
			properties.set(name + ".window.width", w);
			properties.set(name + ".window.height", h);
		}
		oldWidth = w;
		oldHeight = h;
		
		revalidate();
	}

	@Override
	public void componentShown(ComponentEvent arg0) { // Not overridden by default
	}
	
	/**
	 * Centres a 640 by 480 window on the screen; on a 1920 by 1080 screen, x = 960 - 320 = 640 and
	 * y = 540 - 240 = 300.
	 */
	public void doInitialSetup() {
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		properties.read(false);
		properties.set(name + ".window.x", screenWidth / 2 - 640 / 2);
		properties.set(name + ".window.y", screenHeight / 2 - 480 / 2);
		properties.set(name + ".window.width", 640);
		properties.set(name + ".window.height", 480);
	}
	
	public void exit() {
		exit(0);
	}
	
	public void exit(int exitCode) {
		System.exit(exitCode);
	}
	
	/**
	 * Returns the fixed "TFrame" string, not the runtime class name, so subclasses report the same
	 * value unless they override this method.
	 */
	public String getClassName() {
		return myClass; // Objects loading .classes can test for a particular object type
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Returns null when the key has never been set.
	 */
	public Integer getWindowHeight() {
		return properties.getInt(name + ".window.height");
	}
	
	public Integer getWindowWidth() {
		return properties.getInt(name + ".window.width");
	}
	
	@Override
	public void insertUpdate(DocumentEvent arg0) {
		// not overridden by default.
	}
	
	public boolean isStandalone() {
		return standalone;
	}
		
	@Override
	public void itemStateChanged(ItemEvent arg0) {
		// not overridden by default.
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
		// not overridden by default.
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		// not overridden by default.
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		// not overridden by default.
	}
	
	/**
	 * Demo entry point: loads TFrame.properties from the project's properties path, shows the
	 * frame, marks it standalone so that closing it exits, and prints the properties.
	 */
	public static void main(String[] args) {
		ProjectPath pp = new ProjectPath(TFrame.class.getProtectionDomain());

		TFrame form = new TFrame(pp.getPropertiesPath() + "TFrame.properties", "TFrame");
		form.setVisible(true);
		form.setStandalone(true);
		form.getProperties().print();
    }
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// not overridden by default.
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// not overridden by default.
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// not overridden by default.
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// not overridden by default.
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// not overridden by default.
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// not overridden by default.
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// not overridden by default.
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// not overridden by default.
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
		// not overridden by default.
	}
	
	public static char[] requestPassword(TFrame pf) {
		return requestPassword(pf, "Enter a password...");
	}
	
	/**
	 * Opens a GetPassword dialog owned by the given frame, brings it to the front and returns
	 * whatever its getPassword yields.
	 */
	public static char[] requestPassword(TFrame pf, String caption) {
		GetPassword gp = new GetPassword(pf, caption);
		gp.toFront();
		return gp.getPassword();
	}
	
	/**
	 * Read by checkExit; setExitOnClose also switches Swing's default close action between exiting
	 * and only hiding.
	 */
	boolean exitOnClose = false;
	public void setExitOnClose(boolean onClose) {
		exitOnClose = onClose;
		setDefaultCloseOperation(onClose ? javax.swing.WindowConstants.EXIT_ON_CLOSE
				: javax.swing.WindowConstants.HIDE_ON_CLOSE);
	}
	
	/**
	 * Changes only the key prefix used by later reads and writes; values already stored under the
	 * old name are left as they are.
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Copies the current on-screen size into the width and height keys without resizing the frame.
	 */
	public void setProperties() {
		Dimension di = getSize();
		properties.read(false);
		properties.set(name + ".window.width", di.width);
		properties.set(name + ".window.height", di.height);
	}
	
	/**
	 * Later key reads and writes go to the new object.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	/**
	 * Every size set through this method is recorded in the properties before the frame is
	 * resized, so sizes set in code are kept as well as sizes set by the user.
	 */
	@Override
	public void setSize(int w, int h) {
		// Calls read(false) before setting, as every writer in this class does.
		properties.read(false);
		properties.set(name + ".window.width", w);
		properties.set(name + ".window.height", h);
		
		super.setSize(w, h);
	}
	
	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}
	
	/**
	 * On showing, reapplies the stored size, or 640 by 480 if either key is missing; hiding skips
	 * this and goes straight to the superclass.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			Integer width = properties.getInt(name + ".window.width");
			Integer height = properties.getInt(name + ".window.height");
			
			if (width != null && height != null) {
				setSize(width, height);
			} else {
				setSize(640, 480);
			}
		}
		super.setVisible(visible);
	}
	
	@Override
	public void windowActivated(WindowEvent arg0) {
		// not overridden by default.
	}

	/**
	 * Closed and closing both run close followed by checkExit, so whichever arrives first hides
	 * and disposes the frame and, when configured, ends the program.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		close();
		checkExit();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close();			
		checkExit();
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
		// not overridden by default.
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
		// not overridden by default.
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
		// not overridden by default.
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// not overridden by default.
	}
}
