/*
 * Shows a full-screen desktop capture with a movable, resizable bounding box over it, and cuts the
 * pixels under the box out of the capture into the box's own image. Moving or resizing the box,
 * arrow keys and every paint re-run that extraction, so the box image follows the box. Clicks open
 * one shared Magnifier on either the box region or the whole capture. When the window should not
 * appear in the shot, capture() hides it before grabbing the screen. The image field is shared by
 * painting, extraction and the magnifier, and extraction does nothing until a capture exists.
 */
package ca.bralevo.apps.capturetool;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.Properties;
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

public class CaptureToolDisplay extends SizedPanel implements BoxSizeSetListener, ComponentListener, KeyListener, MouseListener {

	CaptureTool app;

	Properties properties;

	BufferedImage image;
	BoundingBox box = new BoundingBox(Color.LIGHT_GRAY);

	/**
	 * Latest region cut from image at the box bounds, replaced on each extractPortion.
	 */
	BufferedImage extracted;

	/**
	 * Created on the first click and reused afterwards, so only one magnifier window exists.
	 */
	Magnifier magnifier;

	public CaptureToolDisplay(CaptureTool app) {
		// The panel is sized to the desktop and the capture is drawn at 0,0, so the box location
		// inside the panel is also the pixel position of the same spot in the capture.
		super(Platform.getDesktopSize());
		
		this.app = app;

		// With no layout manager the box keeps the location and size set on it.
		setLayout(null);

		add(box);

		box.setBoxElementsColor(Color.red);
		box.setOutline(true);

		box.setLocation(10, 10);

		box.setHandlesVisible(true);
		
		// Component events come only from the box, while clicks come from both the box and the
		// panel; mouseClicked tells them apart by event source.
		box.addComponentListener(this);
		box.addMouseListener(this);
		addMouseListener(this);

		properties = app.getProperties();
		// A missing property falls back to 100 on its own, so a stored box.width of 240 with no
		// height gives a 240x100 box.
		Integer width = properties.getInt("box.width");
		if(width == null) {
			width = 100;
		}
		Integer height = properties.getInt("box.height");
		if(height == null) {
			height = 100;
		}
		box.setSize(width, height);

		box.addBoxSizeSetListener(this);
	}

	@Override
	public void boxSizeSet(BoxSizeSetEvent event) {
		BoundingBox source = event.getBoundingBox();
		int handle = event.getHandle();
	}

	/**
	 * When show is true, the window is made visible and appears in the capture. Otherwise it is
	 * hidden, there is a one-second wait, the screen is captured and the window is shown again,
	 * even if it was hidden before the call.
	 */
	public BufferedImage capture(boolean show) {
		if(show) {
			app.setVisible(true);
		} else {
			if(app.isVisible()) {
				app.setVisible(false);
				// give the window time to disappear before capturing
				Platform.sleep(1000);
			}			
		}
		captureDesktop();
		if(!show) {
			app.setVisible(true);
		}
		return image;
	}

	/**
	 * Refreshes the capture and the box image but does not repaint.
	 */
	public void captureAndExtract() {
		captureDesktop();
		extractPortion();
	}

	public BufferedImage captureDesktop() {
		image = Platform.getScreenCapture();
		return image;
	}	

	@Override
	public void componentHidden(ComponentEvent event) {
		
	}

	@Override
	public void componentShown(ComponentEvent event) {
		
	}

	@Override
	public void componentMoved(ComponentEvent event) {
		// The box was dragged, so its image is re-cut for the new position.
		extractPortion();
		repaint();
	}

	@Override
	public void componentResized(ComponentEvent event) {
		extractPortion();
		repaint();
	}

	/**
	 * Uses the box bounds as a pixel region of the capture: a box at (10,10) sized 100x100 takes
	 * pixels 10 to 109 on each axis.
	 */
	public void extractPortion() {
		Point point = box.getLocation();
		int x = point.x;
		int y = point.y;
		int width = box.getWidth();
		int height = box.getHeight();
		if(image != null) {
			extracted = ImageTool.getRegion(image, x, y, width, height);
			box.setImage(extracted);
		}
	}

	public BoundingBox getBox() {
		return box;
	}

	public BufferedImage getImage() {
		return image;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		KeyProcessor keyProcessor = new KeyProcessor(event);
		// Ctrl is tested together with each arrow before the plain arrows, so Ctrl+Up bumps the
		// box and Up alone nudges it; every move re-cuts the box image.
		if(keyProcessor.isCtrl() && keyProcessor.isUp()) {
			box.bumpUp();
			extractPortion();
		} else if(keyProcessor.isCtrl() && keyProcessor.isDown()) {
			box.bumpDown();
			extractPortion();
		} else if(keyProcessor.isCtrl() && keyProcessor.isLeft()) {
			box.bumpLeft();
			extractPortion();
		} else if(keyProcessor.isCtrl() && keyProcessor.isRight()) {
			box.bumpRight();
			extractPortion();
		} else if(keyProcessor.isUp()) {
			box.nudgeUp();
			extractPortion();
		} else if(keyProcessor.isDown()) {
			box.nudgeDown();
			extractPortion();
		} else if(keyProcessor.isLeft()) {
			box.nudgeLeft();
			extractPortion();
		} else if(keyProcessor.isRight()) {
			box.nudgeRight();
			extractPortion();
		} else if(keyProcessor.isCtrl()) {	

		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		
	}
	@Override
	public void keyTyped(KeyEvent event) {
		
	}
	
	@Override
	public void mouseEntered(MouseEvent event) {
		
	}

	@Override
	public void mouseExited(MouseEvent event) {
		
	}

	@Override
	public void mousePressed(MouseEvent event) {
		
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		MouseInterpreter interpreter = new MouseInterpreter(event);
		// A click on the box shows its extracted region, centred if the magnifier asks for it; a
		// click on the panel shows the whole capture.
		if(event.getSource() == box) {
			if(magnifier == null) {
				magnifier = new Magnifier(box.getImage());
				magnifier.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			} else {
				magnifier.setImage(box.getImage());
			}
			if(magnifier.shouldCenter()) {
				magnifier.centerImage();
			}			
		} else {
			if(magnifier == null) {
				magnifier = new Magnifier(image);
			} else {
				magnifier.setImage(image);
			}
		}
		// Both branches end here, so every click shows and raises the magnifier.
		magnifier.setVisible(true);
		magnifier.toFront();
	}

	@Override
	public void paint(Graphics g) {
		System.out.println("paint()");
		g.setColor(getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.drawImage(image, 0, 0, this);
		extractPortion();
		box.repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		System.out.println("paintComponent()");
		g.setColor(getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.drawImage(image, 0, 0, this);
		extractPortion();
		box.repaint();
	}
	
	/**
	 * The repaint this triggers also re-extracts the box region from the new image.
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}
}
