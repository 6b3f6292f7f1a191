package ca.bralevo.apps._gui.renderer;

import ca.bralevo.TColor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Title: RHRenderer</p>
 */

public class RHRenderer
    extends JLabel
    implements TableCellRenderer {
  public RHRenderer() {
    // Alignment is set once here because the same label is reused for every cell.
    setHorizontalAlignment(JLabel.RIGHT);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {

    setText(String.valueOf(value));
    setForeground(TColor.black);

    return this;
  }
}
