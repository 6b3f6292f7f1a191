package ca.bralevo.apps._gui.renderer;

import ca.bralevo.Color;
import ca.bralevo.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the entry's "RWX" access for this JVM, centred. The highlight follows the entry's own
 * selected flag.
 */
public class AppAccessRenderer extends JLabel implements TableCellRenderer {

  public AppAccessRenderer() {
    setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    FileEntry entry = (FileEntry) value;
    setText(entry.getAppPermissions());
    // One label draws every cell of the column, so each cell sets its own opacity and background.
    setOpaque(entry.isSelected());
    setBackground(entry.isSelected() ? Color.SWING_SELECTED : table.getBackground());
    setForeground(Color.TEC_ORANGE);
    return this;
  }
}
