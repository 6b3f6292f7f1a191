package ca.bralevo.apps._actions;

import ca.bralevo.ImageTool;
import ca.bralevo.components.Button;

import java.awt.Graphics;

public class RefreshButton extends Button {
  public RefreshButton() {
  }

  public void paint(Graphics g) {
    // The icon loads on first paint and is resolved from the shared icons package.
    if (getImage() == null) {
      setImage(ImageTool.getImageAsResource(RefreshButton.class.getResource("/ca/bralevo/icons/refresh.png")));
    }
    super.paint(g);
  }

}
