/*
 * Gives the shared entries model five columns for DOS listings, naming each and reporting a
 * renderer class as its column class; since every cell holds the whole FileEntry, the class is
 * what tells the columns apart.
 */
package ca.bralevo.apps._gui;

import ca.bralevo.apps._gui.renderer.AppAccessRenderer;
import ca.bralevo.apps._gui.renderer.FileAttributesRenderer;
import ca.bralevo.apps._gui.renderer.FileDateRenderer;
import ca.bralevo.apps._gui.renderer.FileSizeRenderer;
import ca.bralevo.apps._gui.renderer.FileTypeRenderer;

public class FileEntriesTableModelDOS extends FileEntriesTableModel {

	public FileEntriesTableModelDOS(EntriesPanel panel, FileEntriesTable table) {
		super(panel, table);
	}

	/**
	 * Both arrays are index-aligned, and the column count comes from the names.
	 */
	protected String[] columnNames = { "Name", "Size", "JVM Perms.", "Modified", "DOS Attributes" };
	protected Class[] columnClass = { FileTypeRenderer.class, FileSizeRenderer.class, AppAccessRenderer.class, FileDateRenderer.class, FileAttributesRenderer.class };

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class<?> getColumnClass(int column) {
		return columnClass[column];
	}

	public int getColumnCount() {
		return columnNames.length;
	}
}
