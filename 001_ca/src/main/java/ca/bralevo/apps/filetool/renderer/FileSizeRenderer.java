/*
 * Renders a FileEntry's size in one reused label. A known size becomes right-aligned text such as
 * "1.5 KB". A pending size becomes a centered green "Getting..." label. The entry's selected flag
 * sets the highlight.
 */
package ca.bralevo.apps.filetool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filetool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileSizeRenderer extends JLabel implements TableCellRenderer {

	public FileSizeRenderer() {
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		FileEntry entry = (FileEntry) value;


		String sizeString = entry.getSizeString();
		setOpaque(true);
		// A size of -1 means no size is known. "GET" shows a pending label in green. Any other
		// unknown case shows an empty, right-aligned cell in black.
		if (entry.getSizeLong() != -1) {
			// The long size goes through a decimal string because getHumanReadable parses its
			// input from text.
			setText(getHumanReadable(Long.toString(entry.getSizeLong())));
			setHorizontalAlignment(JLabel.RIGHT);
			setForeground(Color.BLACK);
		} else if (sizeString.equals("GET")) {
			setText("Getting...");
			setHorizontalAlignment(JLabel.CENTER);
			setForeground(Color.TEC_LIGHT_GREEN);
		} else {
			setText("");
			setHorizontalAlignment(JLabel.RIGHT);
			setForeground(Color.BLACK);
		}



		if (entry.isSelected()) {
			setOpaque(true);
			setBackground(Color.SWING_SELECTED);
		} else {
			setOpaque(false);
			setBackground(table.getBackground());
		}
		return this;
	}

	/**
	 * Turns a byte count given as a decimal string into one truncated decimal place of KB, MB or
	 * GB. An empty string gives an empty result, and non-numeric text throws
	 * NumberFormatException. Example: 1536 gives kiloBut 1 and remainder 512, and 512*10/1024 is
	 * 5, so "1.5 KB". 500 gives "0.4 KB".
	 */
	public static String getHumanReadable(String s) {
		if (s.equals("")) {
			return "";
		}
		long size = Long.parseLong(s);
		long kiloBut = size / 1024;
		long megaBut = 0;
		long gigaBut = 0;
		String decimal = "";
		// the single digit after the point is the tenths of the unit
		if (kiloBut < 1024) {
			decimal = (size - (kiloBut * 1024)) * 10 / 1024 + "";
			decimal = decimal.charAt(0) + "";
			return kiloBut + "." + decimal + " KB";
		} else {
			// 1024 KB or more switches to MB. For example, 1572864 gives 1 MB with a remainder of
			// 524288, which is "1.5 MB".
			megaBut = size / (long)(Math.pow(1024, 2));
			decimal = (size - (megaBut * (long)(Math.pow(1024, 2)))) * 10 / (long)(Math.pow(1024, 2)) + "";
			decimal = decimal.charAt(0) + "";
			if (megaBut < 1024){
					return megaBut + "." + decimal + " MB";
			} else {
				gigaBut = size / (long)(Math.pow(1024, 3));

				decimal = (size - (gigaBut * (long)(Math.pow(1024, 3)))) * 10 / (long)(Math.pow(1024, 3)) + "";
				return gigaBut + "." + decimal.charAt(0) + " GB";
			}
		}
	}

	public static void main(String[] args) {

	}



}
