/*
 * Loads one PNG from a fixed local path, shrinks it to 24 by 24 pixels through ImageTool, and
 * writes the result back over the same file.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.ImageTool;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class Resizer {
  static ImageIcon folderIcon = null;
  static ImageIcon    fileIcon = null;

  public static void main(String[] args) {
    String name = "F:\\projects\\TIMS\\app\\gui\\transfers\\images\\refresh.png";
    BufferedImage bufferedImage = ImageTool.getImage(name);
    BufferedImage resized = ImageTool.getResized2(bufferedImage, 24, 24);
    ImageTool.saveImage(resized, name);
  }
}
