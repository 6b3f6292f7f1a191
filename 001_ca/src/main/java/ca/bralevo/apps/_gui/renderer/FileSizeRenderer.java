/*
 * Shows a FileEntry's size in a table cell, styled by what is known about it. A known size is
 * shown right-aligned in black, using the 1024-based KB, MB or GB text from getHumanReadable. The
 * "GET" marker is shown as centred green "Getting...", and anything else leaves the cell blank.
 * The background comes from the entry's own selection flag.
 */
package ca.bralevo.apps._gui.renderer;

import ca.bralevo.Color;
import ca.bralevo.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class FileSizeRenderer extends JLabel implements TableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int iRow, int column) {
		FileEntry entry=(FileEntry)value;
		String size=entry.getSizeString();
		setOpaque(true);
		// A size of -1 means no numeric size is known, so the size string decides between the
		// loading text and a blank cell.
		if (entry.getSizeLong()!=-1){
			setText(getHumanReadable(Long.toString(entry.getSizeLong())));
			setHorizontalAlignment(SwingConstants.RIGHT);
			setForeground(Color.BLACK);
		}
		else if (size.equals("GET")){
			setText("Getting...");
			setHorizontalAlignment(SwingConstants.CENTER);
			setForeground(Color.TEC_LIGHT_GREEN);
		}
		else {
			setText("");
			setHorizontalAlignment(SwingConstants.RIGHT);
			setForeground(Color.BLACK);
		}
		// Highlighting follows entry.isSelected() and ignores the table's isSelected argument;
		// unselected cells are made transparent so the table background shows through.
		if(entry.isSelected()) {
        	setOpaque(true);
        	setBackground(Color.TEC_SELECTED);
        }
        else {
        	setOpaque(false);
        	setBackground(table.getBackground());
        }
		return this;
	}
	/**
	 * Parses a decimal byte count and truncates it to one decimal in the smallest unit below 1024.
	 * For example, 1536 gives 1 KB plus 512*10/1024 = 5, so "1.5 KB"; 3670016 gives 3 MB plus
	 * 524288*10/1048576 = 5, so "3.5 MB". Counts under 1024 bytes come out as "0.x KB".
	 */
	public static String getHumanReadable(String str) {
		if (str.equals("")) return "";
		long l=Long.parseLong(str);
		long s;
		long e=0;
		String s2="";
		s=l/1024;
		// the digit after the point is the tenths of the unit
		if (s<1024) return s+"."+((l-(s*1024))*10/1024)+" KB";
		s=l/(long)Math.pow(1024, 2);
		s2=""+((l-(s*(long)Math.pow(1024, 2)))*10/(long)Math.pow(1024, 2));
		if (s<1024) return s+"."+s2.charAt(0)+" MB";
		s=l/(long)Math.pow(1024, 3);
		// GB is the last unit, so 2048 GB is shown as "2048.0 GB".
		return s+"."+((l-(s*(long)Math.pow(1024, 3)))*10/(long)Math.pow(1024, 3))+" GB";
	}

	public static void main(String[] args){
	}
}
