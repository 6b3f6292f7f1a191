package ca.bralevo.apps.systemtray;

import ca.bralevo.ImageTool;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * The program that SpawnSystemTray starts: puts tec.png (the image ImageCrop makes), scaled to the
 * 16x16 tray size, in the system tray, with a menu whose Exit removes the icon and ends the program.
 */
public class SystemTray implements ActionListener {

   TrayIcon trayIcon;

   final PopupMenu popup = new PopupMenu();

   MenuItem exit = new MenuItem("Exit");

   public SystemTray() {
      if(!java.awt.SystemTray.isSupported()) {
         System.out.println("SystemTray is not supported");
         return;
      }
      BufferedImage image = null;
      URL url = TecImageSupportForSysTray.class.getResource("tec.png");
      try {
         image = ImageIO.read(url);
      }
      catch(IOException ioe) {
         System.out.println("Unable to read icon image: " + url);
         return;
      }
      popup.add(exit);
      exit.addActionListener(this);
      trayIcon = new TrayIcon(ImageTool.getResized(image, 16, 16), "SystemTray", popup);
      try {
         java.awt.SystemTray.getSystemTray().add(trayIcon);
      }
      catch(AWTException e) {
         System.out.println("TrayIcon could not be added.");
      }
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      if(ae.getSource() == exit) {
         java.awt.SystemTray.getSystemTray().remove(trayIcon);
         System.exit(0);
      }
   }

   public static void main(String[] args) {
      SwingUtilities.invokeLater(() -> new SystemTray());
   }
}
