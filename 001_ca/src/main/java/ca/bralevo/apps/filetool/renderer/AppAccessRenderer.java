/*
 * Renders one table cell as centered orange text showing a FileEntry's application permissions.
 * One label instance is reused for every cell and reconfigured on each call.
 */
package ca.bralevo.apps.filetool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filetool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AppAccessRenderer extends JLabel implements TableCellRenderer {

  public AppAccessRenderer() {
    super();
    setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // The cell value must be a FileEntry, or the cast throws. Highlighting follows the entry's
      // own selection flag rather than the table's isSelected argument.
      FileEntry entry = (FileEntry) value;
      setText(entry.getAppPermissions());
      if (entry.isSelected()) {
        setOpaque(true);
        setBackground(Color.SWING_SELECTED);
      } else {
        // A transparent label lets the table's own background show through on rows that are not
        // selected.
        setOpaque(false);
        setBackground(table.getBackground());
      }
      super.setForeground(Color.TEC_ORANGE);
      return this;
  }
}
