package ca.bralevo.apps.ms;

import javax.swing.JMenu;

/**
* Something the Restarter can restart.
* Register it with:
* Restarter.INSTANCE.addToRestarterSystemTrayMenu(YourClass.INSTANCE);
*/
public interface Restartable extends Actionable {
  /**
  * Menu added to the restarter system tray menu.
  */
  public JMenu getSystemTrayMenuForRestarter();	
  /**
  * Restart myself. Called by the Restarter. 
  */
  public void restart();
}
