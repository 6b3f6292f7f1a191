/*
 * Table cell renderer that ignores its value and always shows the fixed text "UNSET" in black on a
 * non-opaque label.
 */
package ca.bralevo.apps._gui.renderer;

import ca.bralevo.TColor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Title: LHRenderer</p>
 */

public class LHRenderer extends JLabel implements TableCellRenderer {
  public LHRenderer() {
  }

  public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
    setText("UNSET");
    // With opacity off, the label does not fill its own background, so the background set next
    // does not paint.
    setOpaque(false);
    setBackground(table.getBackground());
    setForeground(TColor.black);

    return this;
  }
}
