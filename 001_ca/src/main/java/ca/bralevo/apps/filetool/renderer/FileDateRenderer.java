/*
 * Shows a FileEntry's last-modified text centered in a reused label. The row is highlighted from
 * the entry's own selected flag.
 */
package ca.bralevo.apps.filetool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filetool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileDateRenderer extends JLabel implements TableCellRenderer {

  public FileDateRenderer() {
    super();
    this.setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      FileEntry entry = (FileEntry) value;
      setText(entry.getLastModified());
      // The foreground color is never set here, so it stays at the label's default on every call.
      if (entry.isSelected()) {
        setOpaque(true);
        setBackground(Color.SWING_SELECTED);
      } else {
        setOpaque(false);
        setBackground(table.getBackground());
      }
      return this;
  }

}
