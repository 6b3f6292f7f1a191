/*
 * Renders the name column with the entry's display name and a folder or file icon. The icons are
 * loaded from class resources into static fields that all instances share. A name that ends in a
 * slash or backslash after StringTool unwrapping counts as a folder. Unreadable entries are drawn
 * in red, except the "No data yet." placeholder.
 */
package ca.bralevo.apps.filestool.renderer;

import ca.bralevo.Color;
import ca.bralevo.StringTool;
import ca.bralevo.apps.filestool.FileEntry;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FileTypeRenderer extends DefaultTableCellRenderer {
  static ImageIcon folderIcon = null;

  static ImageIcon fileIcon = null;

  public FileTypeRenderer() {
    // Because the icons are static, only the first successful load fills them. A missing resource
    // leaves the field null, so the cell shows no icon and later instances try to load it again.
    if (folderIcon == null) {
      JLabel label = new JLabel("WYSYWIG");
      int height = label.getSize().height;
      folderIcon = createImageIcon("folder.png", "Folder Image");
    }
    if (fileIcon == null) {
      fileIcon = createImageIcon("file.png", "Folder Image");
    }
  }

  /**
   * The resource is looked up relative to this class's package; if it is absent, a message goes to
   * stderr and null is returned.
   */
  protected ImageIcon createImageIcon(String s, String s1) {
    URL url = getClass().getResource(s);
    if (url != null) {
      return new ImageIcon(url, s1);
    } else {
      System.err.println("Couldn't find file: " + s);
      return null;
    }
  }

  public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1,
      int i, int j) {
    FileEntry fileEntry = (FileEntry) obj;
    String name = StringTool.getUnwrapped(fileEntry.getName());
    setText(fileEntry.getDisplayName());
    // The non-short-circuit | evaluates both tests, but the result is the same as with ||.
    if (name.endsWith("/") | name.endsWith("\\")) {
      setIcon(folderIcon);
    } else {
      setIcon(fileIcon);
    }

    if (flag) {
      this.setOpaque(true);
      this.setBackground(Color.SWING_SELECTED);
    } else {
      this.setOpaque(false);
      this.setBackground(jtable.getBackground());
    }

    if (fileEntry != null) {
      // The placeholder row stays black even when canRead is false.
      if (!fileEntry.canRead() && !name.equals("No data yet.")) {
        this.setForeground(Color.red);
      } else {
        this.setForeground(Color.black);
      }
    } else {
      this.setForeground(Color.red);
    }

    return this;
  }
}
