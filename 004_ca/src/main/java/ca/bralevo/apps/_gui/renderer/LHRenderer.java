/*
 * Table cell renderer for Runtime rows: column 0 shows the project ID, column 1 the FQCN, column 2
 * the runtime arguments, and any other column "UNSET".
 */
package ca.bralevo.apps._gui.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.launcher.Runtime;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LHRenderer extends JLabel implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Runtime runtime = (Runtime)value;
		String s = "UNSET";
		
		if(column == 0)
			s = runtime.getProjectID();
		else if(column == 1)
			s = runtime.getFQCN();
		else if(column == 2)
			s = runtime.getRuntimeArgs();
		
		this.setText(s);
		// The highlight follows the Runtime's own selection flag, not the table's isSelected;
		// because one label is shared by every cell, opacity and background are reset on each
		// call.
		if(runtime.isSelected()) {
			this.setOpaque(true);
			this.setBackground(Color.TEC_SELECTED);
		}
		else {
			this.setOpaque(false);
			this.setBackground(table.getBackground());
		}
		this.setForeground(ca.bralevo.Color.black);
		return this;
	}

}
