/*
 * Paints a fixed-size clickable panel that centres text drawn by a token painter. While the mouse
 * is over it, it can swap its background for a highlight colour, and on request it draws raised
 * edges and a two-pixel selection frame. Each setter stores its value and calls repaint, so paint
 * reads the current fields on the next pass. setText builds a new painter from the current points,
 * so setPoints must come first if new text should use those points; setPoints updates an existing
 * painter in place.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Crude button class for components.
 */
public class Button extends SizedPanel implements MouseListener
{
  /**
   * Width and height in pixels passed to SizedPanel by the constructor, before any resize by
   * setText.
   */
  public static final int SIZE = 24; // Default button size
  /**
   * Background saved on mouse entry and put back on exit; it is written only when highlight is
   * non-null.
   */
  public Color oldBackground = null;
  public Color highlight = null;
  public ca.bralevo.Color selectedColor = ca.bralevo.Color.TEC_SELECTED;
  public GUITextTokenPainter painter = null;
  public TextPoints points = TecData.ARIAL_P_12; // Default to ARIAL.P12
  public boolean selected = false;
  public boolean selectable = false;
  boolean drawRaised = false, drawRaisedThin = false;

  public Button()
  {
    super(SIZE, SIZE);
    addMouseListener(this);
    setOpaque(true);
  }

  public String getText()
  {
    return painter == null ? "" : painter.getText();
  }

  public int getTextWidth()
  {
    return painter == null ? 0 : painter.getTextWidth();
  }

  public TextPoints getPoints()
  {
    return points;
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
  }

  @Override
  public void mouseEntered(MouseEvent e)
  {
    if (highlight != null)
    {
      // Copy the current background before replacing it, so mouseExited has something to restore.
      oldBackground = new Color(getBackground());
      setBackground(highlight);
      repaint();
    }
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
    if (highlight != null)
    {
      setBackground(oldBackground);
      repaint();
    }
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
  }

  @Override
  public void paint(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getSize().width, getSize().height);
    if (painter != null)
    {
      // Centre the text. With width 24 and text width 10, x is 7; with height 24 and font size 12,
      // y is 6. Text wider than the button gives a negative x, so it is clipped on both sides.
      int fontSize = painter.getFontSize();
      int textWidth = painter.getTextWidth();
      int x = (int) (((double) (getSize().width - textWidth)) / 2.0d);
      int y = (int) (((double) (getSize().height - fontSize)) / 2.0d);
      painter.setBackground(getBackground());
      painter.setForeground(getForeground());
      painter.paintAt(g, x, y);
    }
    if (drawRaised || drawRaisedThin)
    {
      // A light top-left and dark bottom-right edge: two pixels wide, or one when thin.
      g.setColor(getBackground());
      // With raised true, draw3DRect lights the top-left edges and darkens the bottom-right ones
      // from the background colour.
      g.draw3DRect(0, 0, getSize().width - 1, getSize().height - 1, true);
      if (drawRaised)
      {
        // A second rectangle inset by one pixel makes the raised edge two pixels wide.
        g.draw3DRect(1, 1, getSize().width - 3, getSize().height - 3, true);
      }
    }
    if (selected && selectable)
    {
      g.setColor(selectedColor);
      // Two nested rectangles inset by 3 and 4 pixels form the frame. On a 24-pixel button the
      // outer one spans pixels 3 to 20 and the inner one 4 to 19.
      g.drawRect(3, 3, getSize().width - 6 - 1, getSize().height - 6 - 1);
      g.drawRect(4, 4, getSize().width - 8 - 1, getSize().height - 8 - 1);
    }
  }

  public void setDrawRaised(boolean raised)
  {
    drawRaised = raised;
    repaint();
  }

  public void setDrawRaisedThin(boolean raised)
  {
    drawRaisedThin = raised;
    repaint();
  }

  /**
   * Only a selectable button shows its selection frame.
   */
  public void setSelectable(boolean selectable)
  {
    this.selectable = selectable;
    repaint();
  }

  public void setHighlight(Color color)
  {
    highlight = color;
    repaint();
  }

  public void setPainter(GUITextTokenPainter gtt)
  {
    painter = gtt;
    repaint();
  }

  public void setPoints(TextPoints points)
  {
    this.points = points;
    if (painter != null)
    {
      painter.setPoints(points);
    }
    repaint();
  }

  public void setSelected(boolean bool)
  {
    selected = bool;
    repaint();
  }

  public void setSelectedColor(Color color)
  {
    selectedColor = color;
    repaint();
  }

  public void setText(String text)
  {
    setText(text, true);
  }

  public void setText(String text, boolean resize)
  {
    // Replaces any painter given through setPainter with one built from the current points.
    painter = new GUITextTokenPainter(points, new TextToken(text));
    if (resize)
    {
      // The new width is exactly the text width, with no padding; the height stays as it was.
      setSize(painter.getTextWidth(), getSize().height);
    }
    repaint();
  }
}
