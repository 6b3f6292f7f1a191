/*
 * Starts the drawing app: launch queues createAndShowGUI on the Swing event thread, which builds a
 * Driver and then polls every 125 ms until the Actual window is visible. The constructor loads
 * Draw.properties, builds a 32 by 32 DrawPanel and its AreaRep, and polls until that AreaRep
 * reports panels. It then creates the Actual, Scribble, Colors, Brushes and GlyphEditor windows
 * and lays them out. Those windows sit in static fields, so the instance getters return the same
 * objects for every Driver.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Driver implements ActionListener {

	/**
	 * Set by createAndShowGUI once the constructor returns.
	 */
	public static Driver instance;

	ProjectPath pp = new ProjectPath(Driver.class.getProtectionDomain());
	public Properties properties;


	public static Actual actual;
	public static Scribble scribble;
	public static Colors colors;
	public static Brushes brushes;
	public static GlyphEditor glyphEditor;



	public static Timer activatingTimer = null;
	public static boolean activating = false;
	
	public Driver() {
		properties = new Properties(ProjectPath.getTecPropsPath() + "Draw.properties");
		DrawPanel panel = new DrawPanel(this, 32, 32);
		panel.setOutlineX(Color.TEC_LIGHT_GREEN);
		panel.setIdentify(true);

		AreaRep areaRep = new AreaRep(this, panel);
		// wait until the area representation has created its panels
		while (areaRep.getPanelCount() == 0) {
			Platform.sleep(125);
		}

		actual = new Actual(this, areaRep);
		scribble = new Scribble(this, areaRep);
		colors = new Colors(pp, this);
		

		brushes = new Brushes(this);
		glyphEditor = new GlyphEditor(this);
		
		// stack the windows vertically: colors, then brushes, then actual and scribble side by side
		if(brushes.getLocation().y <= colors.getLocation().y){
			// Brushes moves only when its top is at or above the top of Colors, and then goes to x
			// 0 just under Colors.
			int py = colors.getLocation().y + colors.getSize().height;
			brushes.setLocation(0, py);
		}
		// py is the bottom of Brushes; for example top 200 and height 150 give 350, and on a 1920
		// by 1080 desktop Actual then becomes 960 wide and 730 high.
		int py = brushes.getLocation().y + brushes.getSize().height; 
		if(actual.getLocation().y <= brushes.getLocation().y + brushes.getSize().height){
			actual.setLocation(0, py);
			actual.setSize(Platform.getDesktopSize().width / 2, Platform.getDesktopSize().height - py);
		}
		if(scribble.getLocation().y <= brushes.getLocation().y + brushes.getSize().height){
			scribble.setLocation(actual.getSize().width, py);
			scribble.setSize(360, 360);
		}
		actual.resetArea();

	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		

	}

	public static void createAndShowGUI() {
		instance = new Driver();
		while (!actual.isVisible()) {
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
		launch();
	}
}
