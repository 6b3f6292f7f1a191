/*
 * Renders a file table's name column. Each cell shows the entry's display name and an icon from
 * the resource-based Associations set. Directories get the folder icon. Java sources with a
 * matching class and a main method get the run icon, other Java sources get the plain Java icon,
 * and everything else gets the file icon. Text turns red for entries that cannot be read.
 */
package ca.bralevo.apps.filetool.renderer;

import ca.bralevo.Color;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.apps.filetool.FileEntry;
import ca.bralevo.apps.filetool.oraclesays.Associations;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FileTypeRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      FileEntry entry = (FileEntry) value;
      // The name is unwrapped before the directory check, so the check uses the plain path.
      String canonicalPath = StringTool.getUnwrapped(entry.getName());
      setText(entry.getDisplayName());
      if (TecData.isDir(canonicalPath)) {
        setIcon(Associations.FOLDER_ICON);
      } else if (entry.isJava()) {
        if (entry.hasMatchingClass() && entry.hasMain()) {
          setIcon(Associations.RUN_JAVA);
        } else {
          setIcon(Associations.JAVA_POJO);
        }
      } else {
        setIcon(Associations.FILE_ICON);
      }

      if (entry.isSelected()) {
        setOpaque(true);
        setBackground(Color.SWING_SELECTED);
      } else {
        setOpaque(false);
        setBackground(table.getBackground());
      }

      // This second check sets the final background: the selection color when selected, red
      // otherwise. Opacity stays as set just above.
      if (entry.isSelected()) {
        this.setBackground(Color.SWING_SELECTED);
      } else  {
        this.setBackground(Color.red);
			}

      // Black text is used for readable entries and for the "No data yet." placeholder name.
      // Everything else is drawn in red.
      if (entry != null && entry.canRead() | canonicalPath.equals("No data yet.")) {
        this.setForeground(Color.black);
      } else {
        this.setForeground(Color.red);
      }

      return this;
    }
}
