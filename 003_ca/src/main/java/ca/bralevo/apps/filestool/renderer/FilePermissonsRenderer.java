/*
 * Renders a FileEntry's POSIX permission string as centered purple text. It applies the same rule
 * as the other renderers: selection background when selected, transparent otherwise.
 */
package ca.bralevo.apps.filestool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filestool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FilePermissonsRenderer extends JLabel implements TableCellRenderer {

  public FilePermissonsRenderer() {
    setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1,
      int i, int j) {

    this.setForeground(Color.TEC_PURPLE);
    FileEntry entry = (FileEntry) obj;

    if (flag) {
      this.setOpaque(true);
      this.setBackground(Color.SWING_SELECTED);
    }
    else {
      this.setOpaque(false);
      this.setBackground(jtable.getBackground());
    }

    // Upper-casing turns a value such as rwxr-x--- into RWXR-X---.
    setText(entry.getPOSIXFilePermissions().toUpperCase());
    
    return this;
  }

}
