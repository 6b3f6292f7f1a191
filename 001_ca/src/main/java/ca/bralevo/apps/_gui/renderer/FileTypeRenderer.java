package ca.bralevo.apps._gui.renderer;

import ca.bralevo.Color;
import ca.bralevo.FileEntry;
import ca.bralevo.apps.filetool.icons.Associations;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the display name with an icon: a folder, a runnable Java source (matching class plus
 * main), a plain Java source, or a generic file. Unreadable entries are drawn in red.
 */
public class FileTypeRenderer extends DefaultTableCellRenderer {

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    FileEntry entry = (FileEntry) value;
    setText(entry.getDisplayName());
    if (entry.isDirectory()) {
      setIcon(Associations.FOLDER_ICON);
    } else if (entry.isJava()) {
      setIcon(entry.hasMatchingClass() && entry.hasMain() ? Associations.RUN_JAVA : Associations.JAVA_POJO);
    } else {
      setIcon(Associations.FILE_ICON);
    }
    // One label draws every cell of the column, so each cell sets its own opacity and background.
    setOpaque(entry.isSelected());
    setBackground(entry.isSelected() ? Color.SWING_SELECTED : table.getBackground());
    setForeground(entry.canRead() ? Color.black : Color.red);
    return this;
  }
}
