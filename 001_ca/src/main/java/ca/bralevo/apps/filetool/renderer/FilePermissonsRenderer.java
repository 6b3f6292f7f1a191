/*
 * Renders a FileEntry's POSIX permission string, upper-cased, as centered purple text in one
 * reused label. The highlight follows the entry's selected flag.
 */
package ca.bralevo.apps.filetool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filetool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FilePermissonsRenderer extends JLabel implements TableCellRenderer {

	public FilePermissonsRenderer() {
		super();
		this.setHorizontalAlignment(JLabel.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setForeground(Color.TEC_PURPLE);
		FileEntry entry = (FileEntry) value;
		if (entry.isSelected()) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		} else {
			setOpaque(false);
			setBackground(table.getBackground());
		}
		// The permission string must be non-null, since toUpperCase is called on it directly.
		String s = entry.getPOSIXFilePermissions().toUpperCase();
		setText(s);
		return this;
	}
}
