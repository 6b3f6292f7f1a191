/*
 * Renders a FileEntry's DOS attributes as centered purple text. When selected the cell gets the
 * selection background; otherwise it stays transparent over the table background.
 */
package ca.bralevo.apps.filestool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filestool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileAttributesRenderer extends JLabel implements TableCellRenderer {

  public FileAttributesRenderer() {
    setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j) {
    FileEntry entry = (FileEntry)obj;

    this.setForeground(Color.TEC_PURPLE);
    // flag is the isSelected argument. Because one label instance paints every cell, opacity and
    // background must be reset on each call.
    if (flag) {
      this.setOpaque(true);
      this.setBackground(Color.SWING_SELECTED);
    } else {
      this.setOpaque(false);
      this.setBackground(jtable.getBackground());
    }

    String attributes = entry.getDOSAttributes();
        
    this.setText(attributes);
    return this;
  }
}
