/*
 * Wraps a ProgressBar in a small non-resizable dialog and implements ProgressListener so a worker
 * can drive it. setItem and setJob both put the name in the title bar. updateItem and update set
 * the bar's percent, update taking its second argument, while updateJob only repaints. paint also
 * repaints the bar, so repainting the dialog redraws the progress.
 */
package ca.bralevo.components;

import ca.bralevo.components.event.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Dialog window for a general-purpose progress bar.
 *
 */
public class ProgressDialog extends JDialog implements ProgressListener
{
  /**
   * The one dialog shared by the unpackers (JarReader, UnpackIfDifferent); null when headless.
   */
  public static final ProgressDialog INSTANCE = GraphicsEnvironment.isHeadless() ? null : new ProgressDialog(null);

  /**
   * Created at the bar's fixed default size of 320 by 18 pixels.
   */
  ProgressBar progress = new ProgressBar(ProgressBar.getDefaultSize());

  public ProgressDialog(JFrame app)
  {
    super(app);
    setLayout(new BorderLayout(0, 0));
    add(progress, BorderLayout.CENTER);
    validate();
    // Packing sizes the dialog to the bar's preferred size plus the window decorations.
    pack(); // Should make the dialog small enough
    setLocationRelativeTo(app);
    setResizable(false);
  }

  public ProgressBar getProgressBar()
  {
    return progress;
  }

  public static void main(String[] arg)
  {
    JFrame app = new JFrame();
    app.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    ProgressDialog progress = new ProgressDialog(app);
    progress.setVisible(true);
    for (int i = 0; i <= 100; i++)
    {
      progress.setTitle("PD: Progress: " + i + " %");
      progress.setPercent(i);
      try
      {
        Thread thread = new Thread();
        thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
      }
    }
    try
    {
      Thread thread = new Thread();
      thread.sleep(500L);
    }
    catch (InterruptedException e)
    {
    }
    progress.setVisible(false);
    app.setVisible(false);
    System.exit(0);
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    // Schedule a repaint of the bar as well, so the fill is redrawn whenever the dialog paints.
    progress.repaint();
  }

  public void setOutline(boolean outline)
  {
    progress.setOutline(outline);
  }

  public void setOutlineColor(Color color)
  {
    // ProgressBar takes the project's Color type, so the AWT colour is wrapped.
    progress.setOutlineColor(new ca.bralevo.Color(color));
  }

  @Override
  public void setItem(String name)
  {
    setTitle(name);
  }

  @Override
  public void setJob(String name)
  {
    setTitle(name);
  }

  public void setPercent(int value)
  {
    progress.setPercent(value);
    repaint();
  }

  @Override
  public void update(int item, int jobItem)
  {
    // item is ignored; jobItem is used as the percentage.
    setPercent(jobItem);
    repaint();
  }

  @Override
  public void updateItem(int percent)
  {
    setPercent(percent);
    repaint();
  }

  @Override
  public void updateJob(int percent)
  {
    // The percentage is ignored; this only repaints.
    repaint();
  }
}
