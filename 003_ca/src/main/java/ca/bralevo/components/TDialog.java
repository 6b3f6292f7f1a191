/*
 * Modal dialog that keeps its position and size in the parent frame's Properties under keys
 * prefixed by its title, such as title + ".dialog.x", and restores them when built and shown. A
 * newly created properties file is first seeded with a centred 640x480 layout and written. After
 * that the component listener writes the file whenever the dialog moves or resizes, and the window
 * listener disposes the dialog on close.
 */
package ca.bralevo.components;

import ca.bralevo.Properties;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class TDialog extends JDialog implements ComponentListener, WindowListener {

	private static final long serialVersionUID = -6814973102322448668L;
	protected String name;
	public TFrame frame;
	private Properties properties;
	/**
	 * Last seen geometry, starting at 0; a move or resize event writes properties only when the
	 * new value differs.
	 */
	int oldX = 0;
	int oldY = 0;
	int oldWidth = 0;
	int oldHeight = 0;
	boolean debug = false;
	
	public TDialog(TFrame parent, String title) {
		super(parent, title, true);
		this.frame = parent;
		name = title;
		addComponentListener(this);
		addWindowListener(this);
		// Must be assigned before any setSize call, since the override below uses it.
		properties = parent.getProperties();
		if (properties.wasCreated()) {
			doInitialSetup();
		}
		// Missing coordinates fall back to 0.
		Integer x = (properties.getInt(name + ".dialog.x") == null ? 0 : properties.getInt(name + ".dialog.x"));
		Integer y = (properties.getInt(name + ".dialog.y") == null ? 0 : properties.getInt(name + ".dialog.y"));
		Integer width = (properties.getInt(name + ".dialog.width") == null ? 0 : properties.getInt(name + ".dialog.width"));
		Integer height = (properties.getInt(name + ".dialog.height") == null ? 0 : properties.getInt(name + ".dialog.height"));
		setLocation(x, y);
		// Only a stored size is applied here; the setSize override also stores it back into properties.
		if (properties.getInt(name + ".dialog.width") != null && properties.getInt(name + ".dialog.height") != null)
			setSize(width, height);
	}
	
	public void doInitialSetup() {
		// Center a 640x480 dialog on the screen
		int x = Toolkit.getDefaultToolkit().getScreenSize().width;
		int y = Toolkit.getDefaultToolkit().getScreenSize().height;
		// A 1920x1080 screen gives x 640 and y 300.
		properties.set(name + ".dialog.x", (x / 2) - 320);
		properties.set(name + ".dialog.y", (y / 2) - 240);
		properties.set(name + ".dialog.width", 640);
		properties.set(name + ".dialog.height", 480);
		properties.write();
	}
	
	public TFrame getFrame() {
	    return frame; // Method to retrieve the parent frame
	}
	
	public Point getStoredLocation() {
		// Both stored values are unboxed into the Point, so the x and y keys must exist.
		return new Point(properties.getInt(name + ".dialog.x"), properties.getInt(name + ".dialog.y"));
	}
	
	public TDialog setExitOnClose() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The extra listener exits the JVM when the user closes the dialog.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		return this;
	}
	
	public TDialog setDoNothingOnClose() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		return this;
	}
	
	@Override
	public void setSize(int width, int height) {
		// Re-reads properties and records the new size; writing the file is left to
		// componentResized.
		properties.read(false);
		properties.set(name + ".dialog.width", width);
		properties.set(name + ".dialog.height", height);
		super.setSize(width, height);
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Re-applies the stored size before each showing, falling back to 640x480.
			Integer width = properties.getInt(name + ".dialog.width");
			Integer height = properties.getInt(name + ".dialog.height");
			if (width != null && height != null)
				setSize(width, height);
			else
				setSize(640, 480);
		}
		super.setVisible(visible);
	}
	
	// Always close
	public void windowClosing(WindowEvent e) {
		dispose();
	}
	
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	
	@Override
	public void componentShown(ComponentEvent arg0) {
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
		// Persists only on a real change, so repeated events at the same place skip the file
		// write.
		if (getLocation().x != oldX || getLocation().y != oldY) {
			properties.set(name + ".dialog.x", getLocation().x);
			properties.set(name + ".dialog.y", getLocation().y);
			properties.write();
		}
		oldX = getLocation().x;
		oldY = getLocation().y;
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		if (getWidth() != oldWidth || getHeight() != oldHeight) {
			properties.set(name + ".dialog.width", getWidth());
			properties.set(name + ".dialog.height", getHeight());
			properties.write();
		}
		oldWidth = getWidth();
		oldHeight = getHeight();
	}

	public Properties getProperties() {
		return properties;
	}

}
