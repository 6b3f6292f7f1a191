/*
 * Gets and sets the EntriesPanel held as drag source.
 */
package ca.bralevo.apps._gui;

public interface HasDragSource {

	public EntriesPanel getDragSource();

	public void setDragSource(EntriesPanel source);
}
