/*
 * Renders the POSIX owner or group of a FileEntry as left-aligned purple text in one reused label.
 * Which value is shown depends only on the column index.
 */
package ca.bralevo.apps.filetool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filetool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ModifiableTextRenderer extends JLabel implements TableCellRenderer {
	public ModifiableTextRenderer() {
		super();
		this.setHorizontalAlignment(JLabel.LEFT);
	}
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		FileEntry entry = (FileEntry) value;
		if (entry.isSelected()) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		} else {
			setOpaque(false);
			setBackground(table.getBackground());
		}
		super.setForeground(Color.TEC_PURPLE);
		// Only columns 4 and 5 set text. Any other column keeps whatever text the shared label
		// held from its previous call.
		if (column == 4) {
			setText(entry.getPOSIXOwner());
		} else if (column == 5) {
			setText(entry.getPOSIXGroup());
		}
		return this;
	}
}
