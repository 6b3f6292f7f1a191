/*
 * Button that loads its folder-up icon from the shared icons resources the first time it paints,
 * then paints as a normal button.
 */
package ca.bralevo.apps._actions;

import ca.bralevo.ImageTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;

public class UpDirButton extends Button {

  Image image;

  public UpDirButton() {
  }

  public void paint(Graphics graphics) {
    if (getImage() == null) {
      setImage(ImageTool.getImageAsResource(RefreshButton.class.getResource("/ca/bralevo/icons/folder_up.png")));
    }

    super.paint(graphics);
  }

}
