package ca.bralevo.apps.filestool;

import ca.bralevo.apps.filestool.renderer.AppAccessRenderer;
import ca.bralevo.apps.filestool.renderer.FileDateRenderer;
import ca.bralevo.apps.filestool.renderer.FilePermissonsRenderer;
import ca.bralevo.apps.filestool.renderer.FileSizeRenderer;
import ca.bralevo.apps.filestool.renderer.FileTypeRenderer;
import ca.bralevo.apps.filestool.renderer.ModifiableTextRenderer;

/**
 * The listing of a POSIX root: columns 4, 5 and 6 hold the owner, group and permissions that
 * EntriesPanel's ctrl-click dialogs change.
 */
public class FileEntriesTableModelPOSIX extends FileEntriesTableModel {

   public FileEntriesTableModelPOSIX() {
      columnNames = new String[] { "Name", "Size", "JVM Perms.", "Modified", "Owner", "Group", "Permissions" };
      columnClass = new Class[] { FileTypeRenderer.class, FileSizeRenderer.class, AppAccessRenderer.class, FileDateRenderer.class, ModifiableTextRenderer.class, ModifiableTextRenderer.class, FilePermissonsRenderer.class };
   }
}
