/*
 * Scrollable, dark-grey log panel that keeps a list of colored text lines and paints them top to
 * bottom, one font size apart, using the shared monospaced code text points. addLine appends a
 * line, grows the panel to fit its content or at least the scroll pane's bars, and shifts the
 * panel upward so the newest line stays in view. setLastLine swaps the final line in place.
 * setScroller must be called before addLine or any wheel scrolling, since both read the scroll
 * pane's bars.
 */
package ca.bralevo.apps;

import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.graphics.GraphicsUtil;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ValidatorPanel extends SizedPanel implements MouseWheelListener {

  JScrollPane scroller;

  List<TextTokenPainter> lines = new ArrayList<TextTokenPainter>();

  /**
   * Static, so every panel shares one TextPoints object, and the line height everywhere in this
   * class is its font size.
   */
  static TextPoints points = TecData.CODE_POINTS;

  boolean debug = false;

  int maxWidth = 0, maxHeight = 0;

  static {
    // Runs once at class load, on the shared instance, before any panel measures text.
    points.setMonospaced(true);
  }

  public ValidatorPanel() {
    super(1, 1);
    setDoubleBuffered(true);
    setupGUI();

  }

  public void addLine(String msg, Color color) {

    TextTokenPainter ttp = new TextTokenPainter(points, new TextToken(msg), color);
    ttp.setBackground(getBackground());
    lines.add(ttp);

    JScrollBar hScroller = scroller.getHorizontalScrollBar();
    JScrollBar vScroller = scroller.getVerticalScrollBar();

    int hsbWidth = hScroller.getSize().width;
    int vsbHeight = vScroller.getSize().height;

    int cntWidth = ttp.getTextWidth();

    if (maxWidth < cntWidth) {
      maxWidth = cntWidth;
    }
    // Width never drops below the horizontal bar's width, so the panel still fills the view when
    // every line is short.
    maxWidth = Math.max(hsbWidth, maxWidth);

    // Height is one font size per line, floored at the vertical bar's height; a font size of 12
    // and 30 lines gives 360.
    maxHeight = Math.max(vsbHeight, (points.getFontSize() * lines.size()));

    setSize(maxWidth, maxHeight);

    // Scroll so the newest line stays visible
    int lineCountHeight = points.getFontSize() * lines.size();
    // Example: 360 px of lines in a 200 px tall bar puts the panel at y = -160, so the last 200 px
    // show.
    if (lineCountHeight > vsbHeight) {
      setLocation(getLocation().x, -(lineCountHeight - vsbHeight));
    } else {
      setLocation(getLocation().x, 0);
    }

    repaint();

  }

  /**
   * Integer division drops a partial line: 250 px high at font size 12 gives 20.
   */
  public int getMaxLines() {
    return getSize().height / points.getFontSize();
  }

  public TextPoints getPoints() {
    return points;
  }

  public static void main(String[] args) {
    Validator.launch();
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent mwe) {

    JScrollBar hScroller = scroller.getHorizontalScrollBar();
    JScrollBar vScroller = scroller.getVerticalScrollBar();

    // Alt plus the wheel scrolls sideways. A positive rotation moves forward one unit; a negative
    // one moves back one unit.
    if (mwe.isAltDown()) {
      if (mwe.getWheelRotation() > 0) {
        hScroller.setValue(hScroller.getValue() + hScroller.getUnitIncrement());
      } else if (mwe.getWheelRotation() < 0) {
        hScroller.setValue(hScroller.getValue() - hScroller.getUnitIncrement());
      }
    } else {
      if (mwe.getWheelRotation() > 0) {
        vScroller.setValue(vScroller.getValue() + vScroller.getUnitIncrement());
      } else if (mwe.getWheelRotation() < 0) {
        vScroller.setValue(vScroller.getValue() - vScroller.getUnitIncrement());
      }
    }

  }

  @Override
  public void paint(Graphics graphics) {

    Dimension dim = getSize();

    // ----- Paint background:
    graphics.setColor(getBackground());
    graphics.fillRect(0, 0, dim.width - 1, dim.height - 1);

    int runningY = 0;

    Color bgColor = getBackground();

    int fontSize = points.getFontSize();

    System.err.println("Lines: " + lines.size());

    for (int i = 0; i < lines.size(); i++) {
      TextTokenPainter ttp = lines.get(i);
      // Line i is drawn at y = i times the font size, matching the height addLine gives the panel.
      ttp.paintAt(graphics, 0, runningY);
      runningY += fontSize;
    }

    // Drawn after the lines so the sunken border sits on top of them.
    GraphicsUtil.drawSunken(graphics, this);
  }

  /**
   * Needs at least one line already added, since it replaces index size - 1. The new width comes
   * from the replacement line alone, and the height stays one font size per line.
   */
  public void setLastLine(String msg, Color color) {

    TextTokenPainter ttp = new TextTokenPainter(points, new TextToken(msg), color);

    ttp.setBackground(getBackground());

    lines.set(lines.size() - 1, ttp);

    setSize(ttp.getTextWidth(), lines.size() * points.getFontSize());

  }

  public void setScroller(JScrollPane sp) {
    scroller = sp;
  }

  public void setupGUI() {
    setBackground(TColor.DARK_GREY);
    addMouseWheelListener(this);
  }

}
