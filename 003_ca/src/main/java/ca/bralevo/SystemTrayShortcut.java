package ca.bralevo;

import ca.bralevo.apps.systemtray.SpawnSystemTray;

public class SystemTrayShortcut {
    public SystemTrayShortcut() { 
    	
    }
	
	/**
	 * Starts the system tray program through SpawnSystemTray.
	 */
	public static void main(String[] args) {
		SpawnSystemTray.main(args);
	}
}
