/*
 * Draws a table cell as a centered orange label showing a FileEntry's app permissions, filled with
 * the selection color only when its row is selected.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.Color;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class AppAccessRenderer extends JLabel implements TableCellRenderer {
	public AppAccessRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The value must be a FileEntry or the cast throws; one label serves every cell, so
		// opacity and background are set again on each call.
		setText(((FileEntry)value).getAppPermissions());
		if (isSelected) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		}
		else {
			setOpaque(false);
			setBackground(table.getBackground());
		}

		super.setForeground(Color.TEC_ORANGE);
		return this;
	}
}
