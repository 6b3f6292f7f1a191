/*
 * Opens a small TFrame titled Test on the Swing event thread, with its settings taken from
 * Test.properties and a single light-green button filling its centre.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.Button;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class Test extends TFrame {

	public static ProjectPath pp = new ProjectPath(Test.class.getProtectionDomain());
	/**
	 * Static, so the constructor can pass it to super, which runs before any instance field is
	 * set.
	 */
	public static Properties properties = new Properties(pp.getPropertiesPath() + "Test.properties");
	
	Button button = new Button();
	
	public Test(ProjectPath pp) {
		super(properties, "Test");
		setVisible(true);
		setExitOnClose(true);
		button.setBackground(Color.TEC_LIGHT_GREEN);
		add(button, BorderLayout.CENTER);
	}
	
	public static void launch() {
		SwingUtilities.invokeLater(() -> new Test(pp));
	}
	
	public static void main(String[] args) {

		launch();
	}
}
