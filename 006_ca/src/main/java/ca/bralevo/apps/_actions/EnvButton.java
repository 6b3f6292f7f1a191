/*
 * Button showing a one-letter tag, "P" or "D", that flips on each mouse press and is drawn centred
 * in the large code font over the normal button painting.
 */
package ca.bralevo.apps._actions;

import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Button;
import ca.bralevo.text.SystemTokenPainter;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class EnvButton extends Button {

  String env = "P";

  SystemTokenPainter painter;

  public EnvButton() {
  }

  public String getTag() {
    return env;
  }

  @Override
  public void mousePressed(MouseEvent mouseEvent) {
    super.mousePressed(mouseEvent);
    toggle();
    repaint();
  }

  @Override
  public void paint(Graphics graphics) {
    super.paint(graphics);
    painter = new SystemTokenPainter(TecData.LG_CODE_POINTS, new TextToken(env));

    // Centres the tag: a 40-wide button with 10-wide text gives x = 15.
    int xPos = ((getSize().width - painter.getTextWidth()) / 2);
    int yPos = ((getSize().height - painter.getFontSize()) / 2);

    painter.paintAt(graphics, xPos, yPos);
  }

  public void setTag(String tag) {
    this.env = tag;
  }

  /**
   * Any tag other than "P", including one set through setTag, becomes "P" on the next toggle.
   */
  public void toggle() {
    if (env.equals("P")) {
      env = "D";
    } else {
      env = "P";
    }
    repaint();
  }

}
