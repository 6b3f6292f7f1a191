package ca.bralevo.apps.filestool;

import ca.bralevo.apps.filestool.renderer.AppAccessRenderer;
import ca.bralevo.apps.filestool.renderer.FileAttributesRenderer;
import ca.bralevo.apps.filestool.renderer.FileDateRenderer;
import ca.bralevo.apps.filestool.renderer.FileSizeRenderer;
import ca.bralevo.apps.filestool.renderer.FileTypeRenderer;

/**
 * The listing of a DOS root: column 4 holds the attributes that EntriesPanel's ctrl-click dialog
 * changes.
 */
public class FileEntriesTableModelDOS extends FileEntriesTableModel {

   public FileEntriesTableModelDOS() {
      columnNames = new String[] { "Name", "Size", "JVM Perms.", "Modified", "DOS Attributes" };
      columnClass = new Class[] { FileTypeRenderer.class, FileSizeRenderer.class, AppAccessRenderer.class, FileDateRenderer.class, FileAttributesRenderer.class };
   }
}
