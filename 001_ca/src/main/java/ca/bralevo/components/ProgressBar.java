/*
 * Draws a horizontal bar filled green in proportion to a stored percentage, with the percentage as
 * centred text and an optional outline. The setters store their value and repaint, and
 * paintComponent derives the fill width at paint time. main runs a demo that steps from 0 to 100
 * in 50 ms steps inside a dialog.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.SystemTokenPainter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A general purpose progress bar.
 *
 */
public class ProgressBar extends SizedPanel
{
  /**
   * Not clamped: a negative value fills nothing, and a value over 100 fills the whole width after
   * clipping.
   */
  int percent = 0;
  boolean outline = true;
  Color outlineColor = Color.black;

  public ProgressBar(int width, int height)
  {
    super(width, height);
  }

  public ProgressBar(Dimension size)
  {
    super(size.width, size.height);
  }

  public static Dimension getDefaultSize()
  {
    // getMinimumSize and getPreferredSize both return this size, so layouts size the bar to 320 by
    // 18 whatever size was passed to the constructor.
    return new Dimension(320, 18);
  }

  @Override
  public Dimension getMinimumSize()
  {
    return getDefaultSize();
  }

  @Override
  public Dimension getPreferredSize()
  {
    return getDefaultSize();
  }

  public static void main(String[] arg)
  {
    JFrame app = new JFrame();
    app.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    JDialog f = new JDialog(app);
    f.setLayout(new BorderLayout(0, 0));
    ProgressBar progress = new ProgressBar(getDefaultSize());
    f.add(progress, BorderLayout.CENTER);
    f.pack();
    f.validate();
    f.setLocationRelativeTo(null);
    f.setResizable(false);
    f.setVisible(true);
    for (int i = 0; i <= 100; i++)
    {
      f.setTitle("Progress: " + i + "%");
      progress.setPercent(i);
      try
      {
        Thread thread = new Thread();
        // Pause 50 ms between steps so the fill grows visibly.
        thread.sleep(50l);
      }
      catch (InterruptedException e)
      {
      }
    }
    try
    {
      Thread thread = new Thread();
      thread.sleep(500l);
    }
    catch (InterruptedException e)
    {
    }
    f.setVisible(false);
    app.setVisible(false);
    System.exit(0);
  }

  @Override
  public void paintComponent(Graphics g)
  {
    Dimension size = getSize();
    // For a width of 320 and percent 37 this gives 3.2 times 37, that is 118.4, truncated to 118.
    int width = (int) ((double) size.width / 100.0d * (double) percent);
    if (percent == 100)
    {
      // At 100 the floating-point product can fall just short of the full width and truncate one
      // pixel too small.
      width = size.width; // Fix rounding issues
    }
    g.setColor(Color.DEFAULT_SWING_BG);
    g.fillRect(0, 0, size.width, size.height);
    g.setColor(Color.green);
    g.fillRect(0, 0, width, size.height);
    g.setColor(Color.black);
    SystemTokenPainter painter = new SystemTokenPainter(TecData.ARIAL_P_12, new TextToken(percent + " %"));
    painter.setBackground(null);
    int textWidth = painter.getTextWidth();
    // Centre the label: x is half the width minus half the text width, and y is half the height
    // minus half the font size.
    painter.paintAt(g, getSize().width / 2 - textWidth / 2, getSize().height / 2 - painter.getFontSize() / 2);
    if (outline)
    {
      g.setColor(outlineColor);
      // Width and height minus one keep the right and bottom edges inside the component.
      g.drawRect(0, 0, size.width - 1, size.height - 1);
    }
  }

  public void setOutline(boolean outline)
  {
    this.outline = outline;
    repaint();
  }

  public void setOutlineColor(Color color)
  {
    outlineColor = color;
    repaint();
  }

  public void setPercent(int percent)
  {
    this.percent = percent;
    repaint();
  }
}
