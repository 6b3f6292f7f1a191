package ca.bralevo.net;

import ca.bralevo.Mouse;
import ca.bralevo.MouseWheel;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The client of the deploy and output windows: a TLSClient under another name. The constructors
 * throw NoTLSConnectionException when the server of the properties does not answer.
 */
public class Client extends TLSClient {

   /**
    * @param encrypted   - TLS (the only kind this client speaks)
    * @param keyStorePass - the key store password, or null for remote.keystore.password
    */
   public Client(Properties properties, boolean encrypted, char[] keyStorePass) throws NoTLSConnectionException {
      super(properties);
      if (keyStorePass != null)
         this.keyStorePass = keyStorePass.clone();
      if (!canConnect())
         throw new NoTLSConnectionException(properties.getPropertiesFilename());
   }

   public Client(Client client) throws NoTLSConnectionException {
      this(client.getProperties(), true, client.keyStorePass);
   }

   /**
    * Where this client keeps its last screenshot of the server's screen, as the file panels'
    * Screenshot button saves it: <bralevo>/FileTool/screenshot-<host>.png. One is taken when there
    * is none yet.
    */
   public String getClientScreenshotPath() {
      String path = screenshotPath();
      if (!new File(path).exists())
         getScreenshot(path);
      return path;
   }

   String screenshotPath() {
      return ProjectPath.getBralevoPath() + "FileTool" + File.separator + "screenshot-" + getHostName() + ".png";
   }

   /**
    * Takes a screenshot of the server's screen into getClientScreenshotPath and gives it; null when
    * the server has no screen.
    */
   public BufferedImage getServerDesktop() {
      String path = screenshotPath();
      getScreenshot(path);
      try {
         return ImageIO.read(new File(path));
      } catch (IOException e) {
         return null;
      }
   }

   public void sendMouseClick(Mouse mouse) {
      request(ServerOps.MOUSE_CLICK, ServerOps.MOUSE_CLICK + " " + mouse);
   }

   public void sendMouseDown(Mouse mouse) {
      request(ServerOps.MOUSE_DOWN, ServerOps.MOUSE_DOWN + " " + mouse);
   }

   public void sendMouseMove(Point point) {
      request(ServerOps.MOUSE_MOVE, ServerOps.MOUSE_MOVE + " " + point);
   }

   public void sendMouseUp(Mouse mouse) {
      request(ServerOps.MOUSE_UP, ServerOps.MOUSE_UP + " " + mouse);
   }

   public void sendMouseWheel(MouseWheel wheel) {
      request(ServerOps.MOUSE_WHEEL, ServerOps.MOUSE_WHEEL + " " + wheel);
   }

   public Properties getClientProperties() {
      return getProperties();
   }

   /**
    * Uploads the local file from to the server's path to; size is the job size for progress.
    */
   public void processPut(String from, String to, long size) {
      startJob(size);
      putFile(null, from, to, null);
   }
}
