/*
 * Panel sized to the desktop that shows a full screen capture with a movable, resizable bounding
 * box over it. Whenever the box moves or resizes, or the panel paints, the region under the box is
 * cut from the capture and handed to the box to display. The box size is restored from the
 * "box.width" and "box.height" properties at construction and written back whenever the box
 * reports a size set. Arrow keys nudge the box and Ctrl+arrows bump it. A click on the box opens a
 * magnifier on its region; a Ctrl-click on the panel opens one on the whole capture. Until a
 * capture or setImage supplies an image, extraction does nothing.
 */
package ca.bralevo.apps.capturetool;

import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.Properties;
import ca.bralevo.TColor;
import ca.bralevo.components.BoundingBox;
import ca.bralevo.components.Magnifier;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.event.BoxSizeSetEvent;
import ca.bralevo.components.event.BoxSizeSetListener;
import ca.bralevo.misc.KeyProcessor;
import ca.bralevo.misc.MouseInterpreter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.WindowConstants;

public class CaptureToolDisplay extends SizedPanel
    implements BoxSizeSetListener, ComponentListener, KeyListener,
    MouseListener {

  CaptureTool app;
  Properties properties;
  /**
   * Last full-desktop capture, or null before any capture; extractPortion skips work while it is
   * null.
   */
  BufferedImage image;
  BoundingBox box = new BoundingBox(TColor.LIGHT_GREY);
  BufferedImage extracted;
  /**
   * Created on the first qualifying click and reused afterwards.
   */
  Magnifier magnifier;

  /**
   * Constructor
   */
  public CaptureToolDisplay(CaptureTool app) {
    super(Platform.getDesktopSize());
    this.app = app;
    // A null layout keeps the box exactly where setLocation puts it. Its panel coordinates are
    // then used directly as pixel coordinates in the capture, which is drawn at 0,0.
    setLayout(null);
    add(box);

    box.setBoxElementsColor(TColor.red);
    box.setOutline(true);
    box.setLocation(10, 10);
    box.setHandlesVisible(true);

    // Listening to the box's move and resize events is what re-extracts the region as the user
    // drags it.
    box.addComponentListener(this);
    box.addMouseListener(this);
    addMouseListener(this);

    properties = app.getProperties();
    Integer w = properties.getInt("box.width");
    // A missing property falls back to a 100-pixel side.
    if (w == null) {
      w = 100;
    }
    Integer h = properties.getInt("box.height");
    if (h == null) {
      h = 100;
    }

    box.setSize(w, h);

    box.addBoxSizeSetListener(this);
  }

  @Override
  public void boxSizeSet (BoxSizeSetEvent event) {
    properties.set("box.width", event.getBoundingBox().getWidth());
    properties.set("box.height", event.getBoundingBox().getHeight());
  }

  /**
   * capture
   * @param show boolean
   * @return BufferedImage
   */
  public BufferedImage capture (boolean show) {

    // When hiding, the window is hidden and the thread sleeps 1000 ms so the window has left the
    // screen before the grab. Otherwise it stays on screen and can appear in the capture.
    if (show) {
      app.setVisible(true);
    } else {
      if (app.isVisible()) {
        app.setVisible(false);
        Platform.sleep(1000);
      }
    }

    captureDesktop();

    // After a hidden capture the window is shown again even if it was not visible beforehand.
    if (!show) {
      app.setVisible(true);
    }

    return image;
  }

  /**
   * Captures without hiding the window, then refreshes the box region.
   */
  public void captureAndExtract() {
    captureDesktop();
    extractPortion();
  }
  /**
   * captureDesktop
   */
  public BufferedImage captureDesktop() {
    image = Platform.getScreenCapture();
    return image;
  }

  @Override
  public void componentHidden (ComponentEvent event) {
  }

  @Override
  public void componentShown (ComponentEvent event) {
  }

  @Override
  public void componentMoved (ComponentEvent event) {
    extractPortion();
    repaint();
  }

  @Override
  public void componentResized (ComponentEvent event) {
    extractPortion();
    repaint();
  }

  /**
   * extractPortion
   */
  public void extractPortion() {
    // The box location relative to this panel is taken as the top-left pixel of the region in the
    // capture.
    Point point = box.getLocation();

    int x = point.x;
    int y = point.y;
    int w = box.getWidth();
    int h = box.getHeight();

    if (image != null) {
      extracted = ImageTool.getRegion(image, x, y, w, h);
      box.setImage(extracted);
    }

  }

  /**
   * getBox
   * @return BoundingBox
   */
  public BoundingBox getBox() {
    return box;
  }

  /**
   * getBoxContents
   * @return BufferedImage
   */
  public BufferedImage getBoxContents() {
    // Re-extracts first so the result matches the box's current position; returns null if no
    // capture exists yet.
    extractPortion();
    return extracted;
  }

  /**
   * getImage
   * @return BufferedImage
   */
  public BufferedImage getImage() {
    return image;
  }

  @Override
  public void keyPressed (KeyEvent keyEvent) {

    KeyProcessor keyProcessor = new KeyProcessor(keyEvent);

    // Ctrl combinations are tested before plain arrows so Ctrl+arrow bumps instead of nudging;
    // each move re-extracts the region. Ctrl alone does nothing.
    if (keyProcessor.isCtrl() && keyProcessor.isUp()) {
      box.bumpUp();
      extractPortion();
    } else if (keyProcessor.isCtrl() && keyProcessor.isDown()) {
      box.bumpDown();
      extractPortion();
    } else if (keyProcessor.isCtrl() && keyProcessor.isLeft()) {
      box.bumpLeft();
      extractPortion();
    } else if (keyProcessor.isCtrl() && keyProcessor.isRight()) {
      box.bumpRight();
      extractPortion();
    } else if (keyProcessor.isUp()) {
      box.nudgeUp();
      extractPortion();
    } else if (keyProcessor.isDown()) {
      box.nudgeDown();
      extractPortion();
    } else if (keyProcessor.isLeft()) {
      box.nudgeLeft();
      extractPortion();
    } else if (keyProcessor.isRight()) {
      box.nudgeRight();
      extractPortion();
    } else if (keyProcessor.isCtrl()) {
    }
  }

  @Override
  public void keyReleased (KeyEvent keyEvent) {
  }

  @Override
  public void keyTyped (KeyEvent keyEvent) {
  }

  @Override
  public void mouseEntered (MouseEvent event) {
  }

  @Override
  public void mouseExited (MouseEvent event) {
  }

  @Override
  public void mousePressed (MouseEvent event) {
  }

  @Override
  public void mouseReleased (MouseEvent event) {
  }

  @Override
  public void mouseClicked (MouseEvent event) {

    MouseInterpreter mouseInterpreter = new MouseInterpreter(event);

    // A click on the box magnifies only its region. The DO_NOTHING_ON_CLOSE setting is applied
    // only when the magnifier is first created this way.
    if (event.getSource() == box) {
      if (magnifier == null) {
        magnifier = new Magnifier(box.getImage());
        magnifier.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      } else {
        magnifier.setImage(box.getImage());
      }
      if (magnifier.shouldCenter()) {
        magnifier.centerImage();
      }
    } else if (event.isControlDown()) {
      if (magnifier == null) {
        magnifier = new Magnifier(image);
      } else {
        magnifier.setImage(image);
      }
    }

    // a plain click on the panel does not create a magnifier
    if (magnifier != null) {
      magnifier.setVisible(true);
      magnifier.toFront();
    }
  }

  /**
   * Clears to the background colour, draws the capture at the origin, then re-extracts the region
   * and asks the box to repaint. A debug line is printed on every call.
   */
  public void paint(Graphics g) {
    System.out.println("paint()");
    g.setColor(getBackground());
    g.fillRect(0, 0, getSize().width, getSize().height);
    g.drawImage(image, 0, 0, this);
    extractPortion();
    box.repaint();
  }

  public void paintComponent (Graphics g) {
    System.out.println("paintComponent()");
    g.setColor (getBackground ());
    g.fillRect (0, 0, getSize ().width, getSize ().height);
    g.drawImage (image, 0, 0, this);
    extractPortion();
    box.repaint();
  }

  /**
   * saveDesktop
   */
  public void saveDesktop() {
    // A null filename cancels the save. The name is passed to Platform.saveScreenshot with ".png"
    // appended when missing; the panel's stored capture is not used.
    String filename = Platform.getFilename();
    if (filename == null) {
      return;
    }
    if(!filename.endsWith(".png")){
      filename += ".png";
    }
    Platform.saveScreenshot(filename);
  }

  /**
   * setBoxBounds
   * @param x int
   * @param y int
   * @param w int
   * @param h int
   */
  public void setBoxBounds(int x, int y, int w, int h){
    // Moving and resizing the box fires componentMoved and componentResized, which re-extract the
    // region.
    box.setLocation(x, y);
    box.setSize(w, h);
    repaint();
  }

  public void setImage (BufferedImage image){
    // Replacing the capture and repainting makes the next paint re-extract the box region from the
    // new image.
    this.image = image;
    repaint();
  }

}
