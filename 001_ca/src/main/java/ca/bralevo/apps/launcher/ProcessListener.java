/*
 * Callback telling a listener that a watched Runtime's process has ended.
 */
package ca.bralevo.apps.launcher;

public interface ProcessListener {
	
	public void processEnded(Runtime runtime);
}
