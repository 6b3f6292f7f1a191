/*
 * Draws a table cell as a centered label holding a FileEntry's last-modified text; selected rows
 * get an opaque selection background, and other rows stay transparent over the table background.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.Color;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class FileDateRenderer extends JLabel implements TableCellRenderer {
	public FileDateRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		setText(((FileEntry)value).getLastModified());

		if (isSelected) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		}
		else {
			setOpaque(false);
			setBackground(table.getBackground());
		}
		return this;
	}
}
