/*
 * Renders a FileEntry's size. The GET marker appears as a centered green placeholder while the
 * size is being fetched. Any other value is turned from a byte-count string into a one-decimal KB,
 * MB or GB label, aligned right.
 */
package ca.bralevo.apps.filestool.renderer;

import ca.bralevo.Color;
import ca.bralevo.apps.filestool.FileEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileSizeRenderer extends JLabel implements TableCellRenderer{
  public FileSizeRenderer(){
    
  }
  
  public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag2, int i, int j){
    FileEntry entry = (FileEntry)obj;
    String str = entry.getSize();
  
    // Unlike the other renderers, this label is always opaque, so a background is painted for
    // every cell, selected or not.
    setOpaque(true);
    if (str.equals("GET")){
      setText("Getting...");
      setHorizontalAlignment(JLabel.CENTER);
      setForeground(Color.TEC_LIGHT_GREEN);
    } else {
      setText(getHumanReadable(str));
      setHorizontalAlignment(JLabel.RIGHT);
      setForeground(Color.BLACK);
    }
    
    if(flag) {
      setBackground(Color.SWING_SELECTED);
    } else {
      setBackground(jtable.getBackground());
    }  
    
    return this;
  }
  
  /**
   * Empty input gives an empty label; any other input must parse as a long or parseLong throws.
   * Sizes under 1024 KB are shown in KB, sizes under 1024 MB in MB, and anything larger in GB.
   */
  public static String getHumanReadable(String s){
    if (s.equals("")){
      return "";
    }
    long bytes = Long.parseLong(s);
    long kb = bytes / 1024;
    long denoms = 0;
    String u = "";
    // the single decimal digit is the remainder expressed in tenths of the unit
    if (kb < 1024){
      denoms = bytes - (kb * 1024);
      // For 1536 bytes, kb is 1 and the remainder is 512, and 5120 / 1024 gives 5, so the label
      // reads 1.5 KB. The digit is truncated, not rounded.
      return kb + "." + (((denoms * 10 / 1024) + "").charAt(0)) +" KB";
    }
    long mb = bytes / (long)Math.pow(1024, 2);
    denoms = bytes - (mb * (long)Math.pow(1024, 2));
    if (mb < 1024){
      return mb + "." + (((denoms * 10 / (long)Math.pow(1024, 2)) + "").charAt(0)) +" MB";
    }
    // GB is the largest unit, so 2048 GB exactly shows as 2048.0 GB.
    long gb = bytes / (long)Math.pow(1024, 3);
    denoms = bytes - (gb * (long)Math.pow(1024, 3));
    return gb + "." + (((denoms * 10 / (long)Math.pow(1024, 3)) + "").charAt(0)) +" GB";
  }
  
  
  public static void main(String[] s) {
    
  }
  
  

}
