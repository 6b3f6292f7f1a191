package ca.bralevo;

import ca.bralevo.apps.systemtray.SpawnSystemTray;

public class SystemTrayShortcut {
    public SystemTrayShortcut() { 
    	
    }
	
	/**
	 * Constructing SpawnSystemTray is the whole effect; the instance is not kept.
	 */
	public static void main(String[] args) {
		SpawnSystemTray aSpawner = new SpawnSystemTray();
	}
}
