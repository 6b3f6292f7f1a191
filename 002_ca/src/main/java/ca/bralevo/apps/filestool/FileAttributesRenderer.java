/*
 * Draws a table cell as a centered purple label holding a FileEntry's DOS attribute string, opaque
 * with the selection color on selected rows and otherwise transparent over the table background;
 * the value must be a FileEntry.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.Color;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class FileAttributesRenderer extends JLabel implements TableCellRenderer {

	public FileAttributesRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		FileEntry fe = (FileEntry)value;
		setForeground(Color.TEC_PURPLE);
		if (isSelected) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		}
		else {
			setOpaque(false);
			setBackground(table.getBackground());
		}
		setText(fe.getDOSAttributes());
		return this;
	}
}
