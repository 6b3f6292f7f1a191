/*
 * Renders a table cell holding a FileEntry as centered orange text showing its app permissions.
 * When the row is selected the selection colour fills the cell; otherwise the label is transparent
 * over the table background.
 */
package ca.bralevo.apps.filestool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filestool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AppAccessRenderer extends JLabel implements TableCellRenderer {

  public AppAccessRenderer() {
    setHorizontalAlignment(JLabel.CENTER);

  }

  @Override
  public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    FileEntry entry = (FileEntry)value;
    setText(entry.getAppPermissions());
    if (isSelected) {
      // Opacity is switched per call because one label paints every cell, and the background shows
      // only when the label is opaque.
      this.setOpaque(true);
      this.setBackground(Color.SWING_SELECTED);
    } else {
      this.setOpaque(false);
      this.setBackground(jtable.getBackground());
    }
    super.setForeground(Color.TEC_ORANGE);
    return this;
  }
}
