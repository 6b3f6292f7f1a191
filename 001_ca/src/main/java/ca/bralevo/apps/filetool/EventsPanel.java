package ca.bralevo.apps.filetool;

import ca.bralevo.components.TFrame;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows a host's screen image at its full size in a RemoteControl window; the window listens to
 * the mouse on it, so a point on this panel is the same point of the host's screen. A null image
 * (a host without a screen) shows an empty panel.
 */
public class EventsPanel extends JPanel {
   BufferedImage image;

   public EventsPanel(TFrame frame, BufferedImage image) {
      setImage(image);
   }

   public void setImage(BufferedImage image) {
      this.image = image;
      Dimension size = (image == null) ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight());
      if(!size.equals(getPreferredSize())) {
         setPreferredSize(size);
         revalidate();
      }
      repaint();
   }

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if(image != null) {
         g.drawImage(image, 0, 0, this);
      }
   }
}
