/*
 * Callback for when watched output changes.
 */
package ca.bralevo.apps.launcher;

public interface OutputChangeListener {

	public void outputChanged();
}
