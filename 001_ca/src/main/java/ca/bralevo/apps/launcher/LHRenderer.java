/*
 * Draws each row's Runtime value as a label. Column 0 shows the project id, column 1 the FQCN,
 * column 2 the runtime arguments, and any other column "UNSET". The highlight follows the
 * Runtime's own selected flag, not the table's selection.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Color;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LHRenderer extends JLabel implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable theTable, Object value, boolean isSelectedRender, boolean hasFocus, int rowIndex, int colIndex) {
        Runtime runtime = (Runtime) value;
        String line = "UNSET";
        if(colIndex == 0){
            line = runtime.getProjectID();
        }

        if(colIndex == 1){
            line = runtime.getFQCN();
        }

        if(colIndex == 2){
            line = runtime.getRuntimeArgs();
        }

        setText(line);

        if (runtime.isSelected()) {
            // A JLabel paints its background only when opaque, so the highlight switches opacity
            // on and off.
            setOpaque(true);
            setBackground(Color.TEC_SELECTED);
        } else {
            setOpaque(false);
            setBackground(theTable.getBackground());
        }

        setForeground(Color.black);
        return this;
    }
}
