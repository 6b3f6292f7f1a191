package ca.bralevo.apps._gui.renderer;

import ca.bralevo.Color;
import ca.bralevo.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the POSIX permissions upper-cased in purple, centred: "rwxr-x---" as "RWXR-X---".
 */
public class FilePermissonsRenderer extends JLabel implements TableCellRenderer {

  public FilePermissonsRenderer() {
    setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    FileEntry entry = (FileEntry) value;
    setText(entry.getPOSIXFilePermissions().toUpperCase());
    // One label draws every cell of the column, so each cell sets its own opacity and background.
    setOpaque(entry.isSelected());
    setBackground(entry.isSelected() ? Color.SWING_SELECTED : table.getBackground());
    setForeground(Color.TEC_PURPLE);
    return this;
  }
}
