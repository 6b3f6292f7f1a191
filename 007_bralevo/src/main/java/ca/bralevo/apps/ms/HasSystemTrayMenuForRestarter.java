package ca.bralevo.apps.ms;

/**
*  Marker for a Restartable whose getSystemTrayMenuForRestarter() menu is added to the restarter system tray menu.
*/
public interface HasSystemTrayMenuForRestarter {
  
}
