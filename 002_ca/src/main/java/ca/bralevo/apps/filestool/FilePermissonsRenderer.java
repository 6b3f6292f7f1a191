/*
 * Draws a table cell as a centered purple label holding a FileEntry's POSIX permission string in
 * upper case, opaque with the selection color on selected rows and transparent over the table
 * background elsewhere.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.Color;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class FilePermissonsRenderer extends JLabel implements TableCellRenderer {

	public FilePermissonsRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		setForeground(Color.TEC_PURPLE);
		// The value must be a FileEntry, or the cast throws.
		FileEntry fe = (FileEntry)value;
		if (isSelected) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		}
		else {
			setOpaque(false);
			setBackground(table.getBackground());
		}
		setText(fe.getPOSIXFilePermissions().toUpperCase());

		return this;
	}
}
