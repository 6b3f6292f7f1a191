package ca.bralevo.apps._gui;

import ca.bralevo.apps._gui.renderer.AppAccessRenderer;
import ca.bralevo.apps._gui.renderer.FileDateRenderer;
import ca.bralevo.apps._gui.renderer.FilePermissonsRenderer;
import ca.bralevo.apps._gui.renderer.FileSizeRenderer;
import ca.bralevo.apps._gui.renderer.FileTypeRenderer;
import ca.bralevo.apps._gui.renderer.ModifiableTextRenderer;

/**
 * The listing of a POSIX root: columns 4, 5 and 6 hold the owner, group and permissions that
 * EntriesPanel's ctrl-click dialogs change.
 */
public class FileEntriesTableModelPOSIX extends FileEntriesTableModel {

	public FileEntriesTableModelPOSIX(EntriesPanel panel, FileEntriesTable table) {
		super(panel, table);
	}

	protected String[] columnNames = { "Name", "Size", "JVM Perms.", "Modified", "Owner", "Group", "Permissions" };
	protected Class[] columnClass = { FileTypeRenderer.class, FileSizeRenderer.class, AppAccessRenderer.class, FileDateRenderer.class, ModifiableTextRenderer.class, ModifiableTextRenderer.class, FilePermissonsRenderer.class };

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
