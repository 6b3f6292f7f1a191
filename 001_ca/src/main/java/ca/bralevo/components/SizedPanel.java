/*
 * A JPanel with no layout manager whose preferred size is the width and height it was built with
 * or last given to setSize. paintComponent fills the background, then draws an optional image at
 * the origin, an optional X from corner to corner and an optional one-pixel outline. Later layers
 * draw over earlier ones. Most setters store a value and repaint, and the trace flags only control
 * a console line in paintComponent.
 */
package ca.bralevo.components;

import ca.bralevo.interfaces.Paintable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel with a fixed size that can have a background color that can have a sprite/image drawn on it.
 * could be used as a background for a JLabel etc.
 * 
 *
 */
public class SizedPanel extends JPanel implements Paintable
{
  private static final long serialVersionUID = -1495087442680309094L;
  public boolean trace = false; // Display debugging messages
  public boolean tracePaint = false; // Trace paint events
  private boolean debug = false; // Set internal debug mode
  public Color outlineColor = null; // Set an outline color if desired...
  boolean outlineX = false;
  Color xColor = null;
  String variableName = "";
  int width;
  int height;
  BufferedImage image;

  public SizedPanel(Dimension size)
  {
    this(size.width, size.height);
  }

  public SizedPanel(int width, int height)
  {
    this(width, height, false);
  }

  public SizedPanel(int width, int height, boolean isDoubleBuffered)
  {
    // A null layout means child components must be positioned and sized by hand.
    super(null, isDoubleBuffered);
    setSize(width, height);
    this.width = width;
    this.height = height;
    // Default light grey background, which the colour and component constructors replace.
    setBackground(Color.decode("#DCDCDC"));
  }

  public SizedPanel(int width, int height, Component component)
  {
    this(width, height, component, false);
  }

  public SizedPanel(int width, int height, Component component, boolean isDoubleBuffered)
  {
    super(null, isDoubleBuffered);
    setSize(width, height);
    this.width = width;
    this.height = height;
    // Copies the given component's background, so component must not be null.
    setBackground(component.getBackground());
  }

  public SizedPanel(int width, int height, Color color)
  {
    this(width, height);
    setBackground(color);
  }

  public SizedPanel(Rectangle rectangle)
  {
    this(rectangle.width, rectangle.height);
  }

  public void doPainting(Graphics g)
  {
    g.setColor(getBackground());
    // Uses the current bounds rather than the stored width and height, so painting follows any
    // size a parent sets.
    g.fillRect(0, 0, getWidth(), getHeight());
    if (image != null)
    {
      // The image is drawn at its natural size and is clipped to the panel, not scaled.
      g.drawImage(image, 0, 0, this);
    }
    if (xColor != null)
    {
      g.setColor(xColor);
      // The two diagonals run corner to corner; the minus one keeps them inside the panel.
      g.drawLine(0, 0, getWidth() - 1, getHeight() - 1);
      g.drawLine(0, getHeight() - 1, getWidth() - 1, 0);
    }
    if (outlineColor != null)
    {
      g.setColor(outlineColor);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
  }

  public boolean getDebug()
  {
    return debug;
  }

  public BufferedImage getImage()
  {
    return image;
  }

  /**
   * @return Dimension with the initial/preset width/height without adjustments from the LayoutManager.
   */
  @Override
  public Dimension getPreferredSize()
  {
    // Layout managers see the construction size, or the size from the last setSize call.
    return new Dimension(width, height);
  }

  public int getPaintingWidth()
  {
    return getSize().width;
  }

  public boolean getTrace()
  {
    return trace;
  }

  public boolean getTracePaint()
  {
    return tracePaint;
  }

  /**
   * Ignores g and only schedules a normal repaint.
   */
  public void paintElement(Graphics g)
  {
    repaint();
  }

  /**
   * Overriden to provide the background/color/sprite painting.
   */
  @Override
  public void paintComponent(Graphics g)
  {
    if (trace && tracePaint)
    {
      java.lang.System.out.println("SizedPanel.paintComponent: Location: " + variableName + ", Outline: " + outlineColor + ", xColor: " + xColor);
    }
    // Let JPanel do its standard painting first, then draw the layers on top.
    super.paintComponent(g);
    doPainting(g);
  }

  @Override
  public void setBackground(Color color)
  {
    super.setBackground(color);
    repaint();
  }

  public void setDebug(boolean bool)
  {
    debug = bool;
  }

  public void setImage(BufferedImage bufferedImage)
  {
    image = bufferedImage;
    repaint();
  }

  public void setOutlineColor(Color color)
  {
    outlineColor = color;
    repaint();
  }

  public void setOutlineX(Color color)
  {
    // Sets the outline colour; the diagonal X comes only from setXColor.
    setOutlineColor(color);
  }

  /**
   * Overriden to reset the width/height.
   */
  @Override
  public void setSize(int width, int height)
  {
    super.setSize(width, height);
    // Keep the stored size in step, so getPreferredSize reports the new size.
    this.width = width;
    this.height = height;
    repaint();
  }

  public void setTrace(boolean bool)
  {
    trace = bool;
  }

  public void setTracePaint(boolean bool)
  {
    tracePaint = bool;
  }

  public void setVariableName(String name)
  {
    variableName = name;
  }

  public void setXColor(Color color)
  {
    xColor = color;
    repaint();
  }
}
