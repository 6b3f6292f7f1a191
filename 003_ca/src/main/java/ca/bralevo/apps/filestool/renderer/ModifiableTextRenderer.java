/*
 * Renders a FileEntry's POSIX owner or group as left-aligned purple text, choosing which by column
 * index. It uses the same selection background rule as the other renderers.
 */
package ca.bralevo.apps.filestool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filestool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ModifiableTextRenderer extends JLabel implements TableCellRenderer {

  public ModifiableTextRenderer() {
    setHorizontalAlignment(JLabel.LEFT);
  }

  public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1,
      int i, int j) {
    FileEntry entry = (FileEntry)obj;

    if (flag) {
      this.setOpaque(true);
      this.setBackground(Color.SWING_SELECTED);
    } else {
      this.setOpaque(false);
      this.setBackground(jtable.getBackground());
    }
    super.setForeground(Color.TEC_PURPLE);
    // column 4 shows the owner, column 5 the group
      if (j == 4) {
      this.setText(entry.getPOSIXOwner());
    }
    else if (j == 5) {
      this.setText(entry.getPOSIXGroup());
    }
    return this;
  }
}
