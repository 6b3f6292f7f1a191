/*
 * Draws a folder-up image, loaded from the class's resources, on top of a custom Button.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class UpDirButton extends Button {
  Image image;

  public UpDirButton(String s) {
    URL url = UpDirButton.class.getResource("folder_up.png");
    try {
      image = ImageIO.read(url);
    }
    catch (IOException e) {
      System.err.println("Unable to read: folder_up.png");
    }
    // The button is at least 24 pixels on each side, or larger if the image is bigger.
    setSize(Math.max(24, image.getWidth(this)), Math.max(24, image.getHeight(this)));

  }

  public void paint(Graphics g) {
    super.paint(g);

    // The image is drawn after the base button paints, so it sits on top, anchored at the top-left
    // corner.
    g.drawImage(image, 0, 0, this);
  }
}
