/*
 * Shows a FileEntry's POSIX owner or group in purple, left-aligned text, choosing the field by
 * column index. Highlighting comes from the entry's own selection flag, as in the size renderer.
 */
package ca.bralevo.apps._gui.renderer;

import ca.bralevo.Color;
import ca.bralevo.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ModifiableTextRenderer extends JLabel implements TableCellRenderer {
	public ModifiableTextRenderer(){
		setHorizontalAlignment(SwingConstants.LEFT);
	}
    @Override    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int iRow, int column) {
        FileEntry entry=(FileEntry)value;
        // Only selected entries are opaque, and unselected cells let the table background show
        // through.
        if(entry.isSelected()) {
        setOpaque(true);
        	setBackground(Color.TEC_SELECTED);
        }
        else {
        	setOpaque(false);
        	setBackground(table.getBackground());
        }
        super.setForeground(Color.TEC_PURPLE);
        // column 4 holds the owner, column 5 the group
        if (column==4) setText(entry.getPOSIXOwner());
        else if (column==5) setText(entry.getPOSIXGroup());
        return this;
    }
}
