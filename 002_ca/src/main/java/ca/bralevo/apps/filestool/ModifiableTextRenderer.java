/*
 * Renders FileEntry table cells as purple left-aligned text, with the selection color as an opaque
 * background on selected rows. Text is set only for column 4, the POSIX owner, and column 5, the
 * POSIX group.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.Color;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ModifiableTextRenderer extends JLabel implements TableCellRenderer {

  public ModifiableTextRenderer() {
    super();
    setHorizontalAlignment(SwingConstants.LEFT);
    }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    FileEntry     fle;
    // The cell value must be a FileEntry; any other type throws ClassCastException.
    fle = (FileEntry) value;
    if(isSelected) {
      // The label is opaque only when selected, so unselected rows let the table's background show
      // through.
      setOpaque(true);
      setBackground(Color.SWING_SELECTED);
      }
    else {
      setOpaque(false);
      setBackground(table.getBackground());
      }
    super.setForeground(ca.bralevo.Color.TEC_PURPLE);
    // Column 4 shows the POSIX owner, column 5 the POSIX group
    if(column == 4) {
      setText(fle.getPOSIXOwner());
      }
    else if(column == 5) {
      setText(fle.getPOSIXGroup());
      }   
    return this;
    }
  }
