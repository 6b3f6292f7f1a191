/*
 * Camera-icon button whose icon loads on first paint; once setCanScreenshot(false) is called, a
 * thick red X is drawn over it.
 */
package ca.bralevo.apps._actions;

import ca.bralevo.ImageTool;
import ca.bralevo.TColor;
import ca.bralevo.components.Button;

import java.awt.Graphics;

public class ScreenshotButton extends Button {

  boolean canDo = true;

  public ScreenshotButton() {
  }

  public void paint(Graphics graphics) {
    if (getImage() == null) {
      setImage(ImageTool.getImageAsResource(RefreshButton.class.getResource("/ca/bralevo/icons/camera.png")));
    }

    super.paint(graphics);

    if (!canDo) {
      graphics.setColor(TColor.red);
      int start = -3;
      int end = 3;
      int w = getWidth();
      int h = getHeight();

      // Offsets -3 to 2 draw six parallel copies of each diagonal, making the X six pixels wide.
      for (int i = start; i < end; i++) {
        graphics.drawLine(i, 0, w + i, h);
        graphics.drawLine(w + i, 0, i, h);
      }

    }

  }

  public void setCanScreenshot(boolean canDo) {
    this.canDo = canDo;
    repaint();
  }

}
