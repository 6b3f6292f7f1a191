/*
 * Shows a 640 by 480 frame with a startup message whose trailing dots cycle from one to three
 * every 250 ms, and disposes it after 12 seconds. Both timers share actionPerformed, which tells
 * them apart by event source. main sets test first, so a splash started from main also exits the
 * JVM when it closes.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * SplashScreen implementation.
 */
public class SplashScreen extends JFrame implements ActionListener
{
  private TextPoints points;
  /**
   * Static and read when the long timer fires, so it must be set before that happens for the exit
   * to occur.
   */
  private static boolean test = false;
  Timer timer;
  Timer dotIncrementer;
  int dot = 1;

  public SplashScreen()
  {
    setSize(640, 480);
    setLocationRelativeTo(null);
    points = TecData.ARIAL_B_16;
    setVisible(true);
    timer = new Timer(12000, this);
    timer.start();
    dotIncrementer = new Timer(250, this);
    dotIncrementer.start();
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == timer)
    {
      timer.stop();
      dotIncrementer.stop();
      dispose();
      if (test)
        System.exit(0);
    }
    else if (event.getSource() == dotIncrementer)
    {
      dot++;
      // The dot count cycles 1, 2, 3, 1 and so on.
      if (dot == 4)
        dot = 1;
      repaint();
    }
  }

  public static void main(String[] arg)
  {
    test = true;
    new SplashScreen();
  }

  @Override
  public void paint(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, 640, 480);
    paintText(g);
  }

  public void paintText(Graphics g)
  {
    String text = "Starting bralevo SystemTools ";
    // x is measured before the dots are added, so the start of the text stays put as the dots
    // change; a 200-pixel text width gives x = 220.
    int width = (int) (points.getTextWidth(text) / 2.0d);
    int x = 320 - width;
    for (int i = 0; i < dot; i++)
    {
      text += ".";
    }
    g.setFont(points.getFont().getJavaFont());
    g.setColor(Color.TEC_DARK_GREY);
    // The baseline sits the font's maximum height above y = 420.
    g.drawString(text, x, 420 - points.getMaxHeight());
  }
}
