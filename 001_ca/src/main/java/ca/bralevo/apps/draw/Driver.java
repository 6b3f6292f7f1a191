/*
 * Starts the drawing app by loading Draw.properties, seeding a 32-pixel panel into an AreaRep, and
 * building the Actual, Scribble, Colors and Brushes windows in static fields. The windows are then
 * stacked: brushes below colors, actual below brushes, and scribble to the right of actual. launch
 * runs createAndShowGUI on the Swing event thread, where it waits until all four windows are
 * visible.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Driver implements ActionListener {

	public static Driver instance;
	ProjectPath pp;
	{
		// Instance initializers run before the constructor body, so pp is set before Colors
		// receives it.
		pp = new ProjectPath(Driver.class.getProtectionDomain());
	}
	public Properties properties;
	public static Actual actual;
	public static Scribble scribble;
	public static Colors colors;
	public static Brushes brushes;
	public static Timer activatingTimer = null;
	public static boolean activating = false;

	public Driver() {
		properties = new Properties(ProjectPath.getTecPropsPath() + "Draw.properties");
		
		AreaRep panelHolder;
		DrawPanel panel;
		panel = new DrawPanel(this, 32, 32);
		panel.setOutlineX(Color.TEC_LIGHT_GREEN);
		panel.setIdentify(true);
		panelHolder = new AreaRep(this, panel);
		// Polls until the area reports at least one panel before the windows that share it are
		// built.
		while (panelHolder.getPanelCount() == 0) {
			Platform.sleep(125);
		}
		actual = new Actual(this, panelHolder);
		scribble = new Scribble(this, panelHolder);
		colors = new Colors(pp, this);
		brushes = new Brushes(this);
		// If brushes starts at or above colors, it is moved to x = 0 just under the colors window.
		if (brushes.getLocation().y <= colors.getLocation().y) {
			java.awt.Point p = new java.awt.Point(0, colors.getLocation().y + colors.getSize().height);
			brushes.setLocation(p);
		}
		int brushesBottom = brushes.getLocation().y + brushes.getSize().height;
		// Actual goes below brushes, half the desktop wide and as tall as the desktop space that
		// remains.
		if (actual.getLocation().y <= brushes.getLocation().y + brushes.getSize().height) {
			java.awt.Point p = new java.awt.Point(0, brushesBottom);
			actual.setLocation(p);
			Dimension d = new Dimension(Platform.getDesktopSize().width / 2, 
					Platform.getDesktopSize().height - brushesBottom);
			actual.setSize(d);
		}
		if (scribble.getLocation().y <= brushes.getLocation().y + brushes.getSize().height) {
			// Scribble is put just right of actual, at the same top, with a fixed 360 by 360 size.
			java.awt.Point p = new java.awt.Point(actual.getSize().width, brushesBottom);
			scribble.setLocation(p);
			scribble.setSize(360, 360);
		}
		actual.resetArea();
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
	}
	
	public static void createAndShowGUI() {
		instance = new Driver();
		
		// Blocks the calling thread until each of the four windows reports visible.
		while (!actual.isVisible() || !scribble.isVisible() || !colors.isVisible() ||
				!brushes.isVisible()) {
			Platform.sleep(125);
		}
	}

	public Properties getProperties() {
		return properties;
	}
	
	public Actual getActual() {
		return actual;
	}
	
	public Brushes getBrushes() {
		return brushes;
	}
	
	public Colors getColors() {
		return colors;
	}
	
	public Scribble getScribble() {
		return scribble;
	}
	
	public static void launch() {
		SwingUtilities.invokeLater(() -> createAndShowGUI());
	}
	
	public static void main(String[] args) {
		Driver.launch();
		
	}
}
