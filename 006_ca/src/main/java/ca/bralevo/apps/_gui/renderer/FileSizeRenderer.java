/*
 * Renders a table cell whose value is a FileEntry as a size label. The label shows one of three
 * things: a "Getting..." marker while the size is pending, a formatted size, or a blank cell. Its
 * background follows the entry's own selection flag. getHumanReadable turns a byte-count string
 * into KB, MB or GB with one truncated decimal digit.
 */
package ca.bralevo.apps._gui.renderer;

import ca.bralevo.FileEntry;
import ca.bralevo.TColor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Title: FileSizeRenderer</p>
 */

public class FileSizeRenderer extends JLabel implements TableCellRenderer {

  /**
   * Constructor
   */

  public FileSizeRenderer() {
  }

  /**
   * The same label is returned for every cell, so a null value leaves the text and colours from
   * the previous cell rendered. The isSelected and hasFocus arguments are not read.
   */
  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    setOpaque(true);

    FileEntry entry = (FileEntry) value;
    String s = "";

    if (entry != null) {
      // "GET" together with a size of -1 marks a size still being computed. Any other entry with
      // -1 shows an empty, right-aligned cell in black.
      if (entry.getSizeString().equals("GET") && entry.getSizeLong() == -1) {
        setText("Getting...");
        setHorizontalAlignment(JLabel.CENTER);
        setForeground(TColor.TEC_LIGHT_GREEN);
      } else if (entry.getSizeLong() != -1) {
        setText(getHumanReadable(Long.toString(entry.getSizeLong())));
        setHorizontalAlignment(JLabel.RIGHT);
        setForeground(TColor.BLACK);
      } else {
        setText("");
        setHorizontalAlignment(JLabel.RIGHT);
        setForeground(TColor.BLACK);
      }
      // Highlighting uses entry.isSelected(), not the table's selection. Clearing opacity lets the
      // table's own background show through.
      if (entry.isSelected()) {
        setOpaque(true);
        setBackground(TColor.TEC_SELECTED);
      } else {
        setOpaque(false);
        setBackground(table.getBackground());
      }
    }

    return this;
  }

  /**
   * Expects a decimal long string; an empty string gives an empty result, and other non-numeric
   * text makes Long.parseLong throw NumberFormatException. Values under 1024 bytes still come out
   * in KB, e.g. 500 gives "0.4 KB".
   */
  public static String getHumanReadable (String number) {
    if (number.equals("")) {
      return "";
    }

    long n = Long.parseLong(number);
    long Kb = 0;
    String s = "";

    double base = 1024;

    // the digit after the point is the remainder expressed in tenths of the unit
    Kb = n / (long) base;
    if (Kb < base) {
      // Tenths are truncated, not rounded: 1536 gives Kb = 1, remainder 512, 512 * 10 / 1024 = 5,
      // so "1.5 KB".
      s = Kb + "." + ("" + ((n - (Kb * (long) base)) * 10 / (long) base)).charAt(0);
      s += " KB";
      return s;
    }

    Kb = (n / (long) Math.pow(base, 2));
    // The tenths digit is computed before the range test so it can be used if the value stays in
    // MB: 1572864 gives 1 MB, remainder 524288, so "1.5 MB".
    s = "" + ((n - (Kb * (long) Math.pow(base, 2))) * 10 / (long) Math.pow(base, 2));
    if (Kb < base) {
      s = Kb + "." + s.charAt(0);
      s += " MB";
      return s;
    }

    // GB is the last unit, so anything of 1024 MB or more is shown in GB however large the count.
    Kb = (n / (long) Math.pow(base, 3));
    s = Kb + "." + ("" + ((n - (Kb * (long) Math.pow(base, 3))) * 10 / (long) Math.pow(base, 3))).charAt(0);
    s += " GB";

    return s;
  }

  public static void main(String[] args) {
  }
}
