/*
 * Opens a visible frame titled from the driver's properties that exits when closed; main starts
 * the app through Driver.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.components.TFrame;

public class Brushes extends TFrame {

Driver driver;

public Brushes(Driver driver) {
	super(driver.getProperties(), "Brushes");
	setTitle("Brushes: " + driver.getProperties());
	setVisible(true);
	setExitOnClose(true);
}

public static void main(String[] args) {
Driver.launch();
}
}
