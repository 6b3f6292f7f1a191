/*
 * Opens a frame titled Test, configured through Test.properties, that exits on close and shows one
 * light-green button in its center.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.Button;
import ca.bralevo.components.TFrame;

import javax.swing.SwingUtilities;

public class Test extends TFrame {

	/**
	 * Loaded once when the class initializes, before any frame is built.
	 */
	public static Properties properties = new Properties(ProjectPath.instance.getPropertiesPath() + "Test.properties");

	Button button = new Button();
	
	public Test(ProjectPath pp) {
		super(properties, "Test");
		setVisible(true);
		setExitOnClose(true);
		
		button.setBackground(Color.TEC_LIGHT_GREEN);
		
		add(button, "Center");

	}

	public static void launch() {
		SwingUtilities.invokeLater(() -> {
			new Test(ProjectPath.instance);
		});
	}

	public static void main(String[] args) {
		launch();
	}

}
