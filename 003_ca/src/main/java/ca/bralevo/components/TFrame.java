/*
 * Top-level frame that keeps its position and size in Properties under name + ".window.*" keys,
 * restoring them on construction and reapplying the size each time it is shown. Properties either
 * come from the caller or are opened from a file named by the title. Move and resize events copy
 * changed geometry back. Closing goes through close(), which ends the JVM for standalone or
 * exit-on-close frames and otherwise hides and disposes the frame; each frame built is added to
 * the static instances list.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.interfaces.HasClassName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class TFrame extends JFrame implements ActionListener, ComponentListener, HasClassName, WindowListener {

	private static final long serialVersionUID = -6814973102322448668L;
	public boolean standalone = false;
	private static String className = "TFrame";
	private String name;
	private Properties properties;
	int oldX = 0;
	int oldY = 0;
	int oldWidth = 0;
	int oldHeight = 0;
	public static boolean debug = false;
	boolean exitOnClose = false;
	/**
	 * Appended to by both constructors; nothing here removes an entry.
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
	
	public TFrame(String title, String name) {
		super(title);
		setLayout(new BorderLayout());
		// The title, passed through StringTool.getUnwrapped, names the properties file to open.
		String propertiesFilename = StringTool.getUnwrapped(title);
		properties = new Properties(propertiesFilename);
		while (properties == null)
			Platform.sleep(64);
		this.name = name;
		instances.add(this);
		finishInstantiation();
	}
	
	/**
	 * Shared tail of both constructors; properties and name must already be set, since the key
	 * lookups and the setSize override use them.
	 */
	public void finishInstantiation() {
		addComponentListener(this);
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
		// Without stored coordinates the origin is (width/2)-320, (height/2)-240; with the 640x480
		// fallback that gives (0, 0).
		setLocation(
				(properties.getInt(name + ".window.x") == null ? (width / 2) - 320 : properties.getInt(name + ".window.x")),
				(properties.getInt(name + ".window.y") == null ? (height / 2) - 240 : properties.getInt(name + ".window.y"))
		);
		// The setSize override also stores this size back into properties.
		setSize(width, height);
		addWindowListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
	
	public void close() {
		// exitProgram() already exits for exitOnClose or standalone frames, so the lines below run
		// on to the else branch only when neither is set.
		exitProgram();
		if (exitOnClose)
			System.exit(0);
		else {
			setVisible(false);
			dispose();
		}
	}
	
	@Override
	public void componentHidden(ComponentEvent arg0) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
		if (getLocation().x != oldX || getLocation().y != oldY) {
			// Re-reads properties before setting the new position; no write() call is made here.
			properties.read(false);
			properties.set(name + ".window.x", getLocation().x);
			properties.set(name + ".window.y", getLocation().y);
		}
		oldX = getLocation().x;
		oldY = getLocation().y;
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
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
		// Lays out the children again after each resize.
		revalidate();
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
	}

	public void doInitialSetup() {
		// Position the window
		int x = Toolkit.getDefaultToolkit().getScreenSize().width;
		int y = Toolkit.getDefaultToolkit().getScreenSize().height;
		properties.read(false);
		// A 1920x1080 screen gives (640, 300).
		properties.set(name + ".window.x", (x / 2) - 320);
		properties.set(name + ".window.y", (y / 2) - 240);
		properties.set(name + ".window.width", 640);
		properties.set(name + ".window.height", 480);
	}
	
	public void exit() {
		exit(0);
	}
	
	public void exit(int fail) {
		System.exit(fail);
	}
	
	public void exitProgram() {
		if (exitOnClose)
			System.exit(0);
		if (standalone)
			System.exit(0);
	}
	
	@Override
	public String getClassName() {
		// Returns "TFrame" for subclasses too, since the name is a static field.
		return TFrame.className;
	}

	/**
	 * Returns a reference to the properties object holding this frame's stored geometry.
	 * @return the properties of this frame
	 */
	public Properties getProperties() {
		return properties;
	}
	
	public Integer getWindowHeight() {
		return properties.getInt(name + ".window.height");
	}
	
	public Integer getWindowWidth() {
		return properties.getInt(name + ".window.width");
	}
	
	public boolean isStandalone() {
		return standalone;
	}

	public static void main(String[] args) {
		ProjectPath path = new ProjectPath(TFrame.class.getProtectionDomain());
		// The path string serves as both the title and the properties file name.
		TFrame test = new TFrame(path.getPropertiesPath() + "TFrame.properties", "TFrame");
		test.setVisible(true);
		test.setStandalone(true);
		test.getProperties().print();
	}
	
	public static char[] requestPassword(TFrame parent) {
		return requestPassword(parent, "Enter a password...");
	}
	
	/**
	 * Raises a PasswordRequest and returns whatever its getPassword() gives.
	 */
	public static char[] requestPassword(TFrame parent, String title) {
		PasswordRequest pr = new PasswordRequest(parent, title);
		pr.toFront();
		return pr.getPassword();
	}
	
	public void setExitOnClose(boolean param) {
		exitOnClose = param;
		// The default close operation follows the flag: EXIT_ON_CLOSE when true, HIDE_ON_CLOSE
		// when false.
		setDefaultCloseOperation(param ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.HIDE_ON_CLOSE);
	}
		
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public void setProperties() {
		// Records the current size only; the stored position is left alone.
		Dimension dim = getSize();
		properties.read(false);
		properties.set(name + ".window.width", dim.width);
		properties.set(name + ".window.height", dim.height);
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	@Override
	public void setSize(int width, int height) {
		properties.read(false);
		properties.set(name + ".window.width", width);
		properties.set(name + ".window.height", height);
		super.setSize(width, height);
	}
	
	public void setStandalone(boolean param) {
		standalone = param;
	}
	
	@Override
	public void setVisible(boolean param) {
		// Re-applies the stored size before each showing, falling back to 640x480 when either key
		// is absent.
		if (param) {
			Integer width = properties.getInt(name + ".window.width");
			Integer height = properties.getInt(name + ".window.height");
			if (width != null && height != null)
				setSize(width, height);
			else
				setSize(640, 480);
		}
		super.setVisible(param);
	}

	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {
		close();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close();
	}

	public void windowDeactivated(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}
	
}
