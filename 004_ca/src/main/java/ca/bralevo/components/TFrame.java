/*
 * Gives a Swing frame whose position and size are stored as "<name>.window.x/y/width/height"
 * entries in a Properties object, then reapplied when the frame is built and shown. Both
 * constructors register the frame in the static instance list and end in finishInstantiation. That
 * method seeds defaults for a newly created properties file, places and sizes the window, and
 * attaches the component and window listeners. Moves and resizes then write the changed values
 * back. Closing disposes the frame and ends the process when exitOnClose or standalone is set.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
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

/**
 * Implements many listener interfaces with empty bodies, so subclasses can override just the
 * callbacks they need and register the frame itself as the listener.
 */
public class TFrame extends JFrame implements ActionListener, ComponentListener, DocumentListener, ItemListener,
		KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener {

	private static final long serialVersionUID = -6814973102322448668L;
	public boolean standalone = false;
	private static String className = "TFrame";
	private String name;
	private Properties properties;
	/**
	 * Last known location and size. Both start at 0, so the first move or resize to any non-zero
	 * value is always written to properties.
	 */
	int oldX = 0, oldY = 0;
	int oldWidth = 0, oldHeight = 0;
	public static boolean debug = false;
	boolean exitOnClose = false;
	/**
	 * Every constructed TFrame is appended here by either constructor.
	 */
	public static List<TFrame> instances = new ArrayList<TFrame>();

	public TFrame(Properties properties, String name) {
		// The properties filename doubles as the window title.
		super(properties.getPropertiesFilename());
		setLayout(new BorderLayout());
		this.properties = properties;
		this.name = name;
		instances.add(this);
		finishInstantiation();
	}

	public TFrame(String propertiesFilename, String name) {
		super(propertiesFilename);
		setLayout(new BorderLayout());
		properties = new Properties(propertiesFilename);
		while ((properties == null)) {
			Platform.sleep(64);
		}
		this.name = name;
		instances.add(this);
		finishInstantiation();
	}

	/**
	 * Must run after properties and name are set, because every key is built from name. Size comes
	 * from stored values, or 640x480 if a key is absent.
	 */
	public void finishInstantiation() {
		this.addComponentListener(this);

		if (properties.wasCreated()) {
			if (debug)
				System.out.println("Properties created. Calling TFrame.doInitalSetup");
			doInitialSetup();
		}

		Integer width = properties.getInt(name + ".window.width");
		Integer height = properties.getInt(name + ".window.height");
		if (width == null)
			width = 640;
		if (height == null)
			height = 480;
		// A missing x falls back to width / 2 - 320, and a missing y to height / 2 - 240. With the
		// 640x480 defaults this traces to (0, 0).
		setLocation(properties.getInt(name + ".window.x") == null ? width / 2 - 320
				: properties.getInt(name + ".window.x"),
				properties.getInt(name + ".window.y") == null ? height / 2 - 240
						: properties.getInt(name + ".window.y"));

		// Goes through the overridden setSize, which writes the size straight back to properties.
		setSize(width, height);

		addWindowListener(this);
	}
	
	public void actionPerformed(ActionEvent event) {
	}

	public void changedUpdate(DocumentEvent event) {
	}

	/**
	 * Exits with status 0 if either flag is set; otherwise the process keeps running after the
	 * frame closes.
	 */
	public void checkExit() {
		if (exitOnClose)
			System.exit(0);
		if (standalone)
			System.exit(0);
	}

	public void close() {
		setVisible(false);
		dispose();
	}

	public void componentHidden(ComponentEvent event) {
	}
	
	/**
	 * Writes x and y only when the location differs from the last recorded one. It records the new
	 * location either way, so repeated events at one spot cause no writes.
	 */
	public void componentMoved(ComponentEvent event) {
		if (getLocation().x != oldX || getLocation().y != oldY) {
			properties.read(false);
			properties.set(name + ".window.x", getLocation().x);
			properties.set(name + ".window.y", getLocation().y);
		}
		oldX = getLocation().x;
		oldY = getLocation().y;
	}

	/**
	 * Same change check as componentMoved. It revalidates on every call so the BorderLayout
	 * children are laid out again for the new size.
	 */
	public void componentResized(ComponentEvent event) {
		int width = getWidth();
		int height = getHeight();
		if (width != oldWidth || height != oldHeight) {
			if (debug)
				System.out.println("Setting TFrame size: " + width + "," + height);
			properties.read(false);
			properties.set(name + ".window.width", width);
			properties.set(name + ".window.height", height);
		}
		oldWidth = width;
		oldHeight = height;
		this.revalidate();
	}

	public void componentShown(ComponentEvent event) {
	}
	

	/**
	 * Centres a 640x480 window on the screen. For a 1920x1080 screen it stores x = 960 - 320 = 640
	 * and y = 540 - 240 = 300.
	 */
	public void doInitialSetup() {
		int width = Toolkit.getDefaultToolkit().getScreenSize().width;
		int height = Toolkit.getDefaultToolkit().getScreenSize().height;
		properties.read(false);
		properties.set(name + ".window.x", width / 2 - 320);
		properties.set(name + ".window.y", height / 2 - 240);
		properties.set(name + ".window.width", 640);
		properties.set(name + ".window.height", 480);
	}

	public void exit() {
		exit(0);
	}

	public void exit(int code) {
		System.exit(code);
	}
	
	public Properties getProperties() {
		return properties;
	}

	public Integer getWindowHeight() {
		return properties.getInt(name + ".window.height");
	}

	public Integer getWindowWidth() {
		return properties.getInt(name + ".window.width");
	}

	public void insertUpdate(DocumentEvent event) {
	}

	public boolean isStandalone() {
		return standalone;
	}

	public void itemStateChanged(ItemEvent event) {
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public static void main(String[] args) {

		// Finds the properties directory from where this class was loaded. Standalone is set after
		// showing, so closing the demo frame exits the process.
		ProjectPath path = new ProjectPath(TFrame.class.getProtectionDomain());
		TFrame frame = new TFrame(path.getPropertiesPath() + "TFrame.properties", "TFrame");
		frame.setVisible(true);
		frame.setStandalone(true);
		frame.getProperties().print();
	}
	

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseWheelMoved(MouseWheelEvent event) {
	}

	public void removeUpdate(DocumentEvent event) {
	}

	public static char[] requestPassword(TFrame frame) {
		return requestPassword(frame, "Enter a password...");
	}

	/**
	 * Builds the GetPassword with this frame and prompt, raises it, and returns whatever its
	 * getPassword yields.
	 */
	public static char[] requestPassword(TFrame frame, String prompt) {
		GetPassword password = new GetPassword(frame, prompt);
		password.toFront();
		return password.getPassword();
	}

	public void setExitOnClose(boolean exitOnClose) {
		this.exitOnClose = exitOnClose;
		// The close operation exits only when the argument is true. checkExit still reads the
		// flag.
		setDefaultCloseOperation(exitOnClose ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Replaces only the key prefix for later property reads and writes, without calling super, so
	 * Component's own name stays as it was.
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the frame's current actual size, unlike setSize, which stores the requested one.
	 */
	public void setProperties() {
		Dimension size = getSize();
		properties.read(false);
		properties.set(name + ".window.width", size.width);
		properties.set(name + ".window.height", size.height);
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Persists the requested size before applying it, so every resize made through this method is
	 * remembered even if no resize event follows.
	 */
	public void setSize(int width, int height) {
		properties.read(false);
		properties.set(name + ".window.width", width);
		properties.set(name + ".window.height", height);
		super.setSize(width, height);
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	/**
	 * On show, reapplies the stored size, or 640x480 if either key is missing. Hiding skips this
	 * and leaves properties untouched.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			Integer width = properties.getInt(name + ".window.width");
			Integer height = properties.getInt(name + ".window.height");
			if ((width != null) && (height != null)) {
				setSize(width, height);
			}
			else {
				setSize(640, 480);
			}

		}
		super.setVisible(visible);
	}



	public void windowActivated(WindowEvent event) {
	}

	/**
	 * Both close callbacks dispose and then check for exit, so a frame that is closed from its
	 * window both fires windowClosing and, after disposal, windowClosed.
	 */
	public void windowClosed(WindowEvent event) {
		close();
		checkExit();
	}

	public void windowClosing(WindowEvent event) {
		close();
		checkExit();
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowOpened(WindowEvent event) {
	}

}
