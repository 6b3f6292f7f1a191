/*
 * Renders a FileEntry's last-modified text centered, using the selection background when the row
 * is selected.
 */
package ca.bralevo.apps.filestool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filestool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileDateRenderer extends JLabel implements TableCellRenderer {

  public FileDateRenderer() {
    setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1,
      int i, int j) {

    FileEntry entry = (FileEntry) obj;

    // The foreground is never set here, so the text keeps the label's default colour in both the
    // selected and unselected state.
    setText(entry.getLastModified());

    if (flag) {
      setOpaque(true);
      setBackground(Color.SWING_SELECTED);
    }
    else {
      setOpaque(false);
      setBackground(jtable.getBackground());
    }
    
    return this;
  }

}
