/*
 * Renders a FileEntry's DOS attribute text as centered purple text in one reused label. The
 * highlight comes from the entry's selected flag, not the table's selection argument.
 */
package ca.bralevo.apps.filetool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filetool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileAttributesRenderer extends JLabel implements TableCellRenderer {
	public FileAttributesRenderer() {
		super();
		setHorizontalAlignment(JLabel.CENTER);
	}
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    FileEntry entry = (FileEntry) value;
		setForeground(Color.TEC_PURPLE);
		// A selected entry gets an opaque fill in the selection color. Otherwise the label turns
		// transparent, so the table background shows.
		if (entry.isSelected()) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		} else {
			setOpaque(false);
			setBackground(table.getBackground());
		}
    String dosAttributesText = entry.getDOSAttributes();
    setText(dosAttributesText);
    return this;
  }
}
