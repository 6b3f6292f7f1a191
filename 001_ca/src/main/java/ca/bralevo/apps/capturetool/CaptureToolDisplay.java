/*
 * Shows a full-desktop screen capture with a movable, resizable bounding box on top, and keeps the
 * box filled with the part of the capture lying under it. The capture is stored in image by
 * capture, captureDesktop or setImage, and extractPortion cuts the region under the box out of it,
 * so nothing is extracted until one of those has run. Box moves and resizes, arrow keys and every
 * repaint all lead back to extractPortion. Mouse clicks open or refresh a single magnifier window
 * that is created once and then reused.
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

import javax.swing.JFrame;

public class CaptureToolDisplay 
extends SizedPanel
implements BoxSizeSetListener,ComponentListener,KeyListener,MouseListener
{
	CaptureTool app;
	Properties properties;
	/**
	 * Latest full-screen capture; extractPortion reads from it and paint draws it at the panel
	 * origin.
	 */
	BufferedImage image;
	BoundingBox box;
	/**
	 * Region of image under the box, as last cut by extractPortion.
	 */
	BufferedImage extracted;
	Magnifier magnifier;
	
	public CaptureToolDisplay(CaptureTool app)
	{
		super(Platform.getDesktopSize());
		this.box = new BoundingBox(Color.LIGHT_GRAY);
		this.app = app;
		// Absolute layout is needed because the box is placed with setLocation; a layout manager
		// would override that position.
		setLayout(null);
		
		add(box);
		box.setBoxElementsColor(Color.red);
		box.setOutline(true);
		box.setLocation(10,10);
		box.setHandlesVisible(true);
		box.addComponentListener(this);
		box.addMouseListener(this);
		this.addMouseListener(this);
		
		this.properties = app.getProperties();
		// A missing property falls back to 100, so with no saved size the box starts at 100 by
		// 100.
		Integer width = properties.getInt("box.width");
		if(width==null)
		{
			width = 100;
		}
		Integer height = properties.getInt("box.height");
		if(height==null)
		{
			height = 100;
		}
		box.setSize(width,height);
		this.box.addBoxSizeSetListener(this);
	}
	
	@Override
	public void boxSizeSet(BoxSizeSetEvent event) 
	{
		BoundingBox box = event.getBoundingBox();
		int handle = event.getHandle(); 
	}
	
	/**
	 * When the application window should not appear in the shot, it is hidden and the code sleeps
	 * before grabbing so the window has time to disappear, then it is shown again. In every path
	 * the window ends up visible.
	 */
	public BufferedImage capture(boolean captureAppToo)
	{
		if(captureAppToo)
		{
			app.setVisible(true);
		}
		else if(app.isVisible())
		{
			app.setVisible(false);
			Platform.sleep(1000);
		}
		this.captureDesktop();
		if(!captureAppToo)
		{
			app.setVisible(true);
		}
		return image;
	}
	
	public void captureAndExtract()
	{
		captureDesktop();
		extractPortion();
	}
	
	public BufferedImage captureDesktop()
	{
		image = Platform.getScreenCapture();
		return image;
	}

	@Override
	public void componentHidden(ComponentEvent event) {}

	@Override
	public void componentShown(ComponentEvent event) {}
	
	@Override
	public void componentMoved(ComponentEvent event) 
	{
		extractPortion();
		this.repaint();
	}

	@Override
	public void componentResized(ComponentEvent event) 
	{
		extractPortion();
		this.repaint();
	}
	
	public void extractPortion()
	{
		// The box location is relative to this panel and the capture is drawn at 0,0, so panel and
		// image coordinates match: a box at (10,10) of size 100 by 100 takes image pixels 10 to
		// 109 on both axes.
		Point location = box.getLocation();
		int left = location.x;
		int top = location.y;
		int width = box.getWidth();
		int height = box.getHeight();
		if(image!=null)
		{
			extracted = ImageTool.getRegion(this.image,left,top,width,height);
			box.setImage(extracted);
		}
	}
	
	public BoundingBox getBox() 
	{
		return box;
	}
	
	@Override
	public BufferedImage getImage() 
	{
		return image;
	}
	
	@Override
	public void keyPressed(KeyEvent event) 
	{
		KeyProcessor kp = new KeyProcessor(event);
		// The Ctrl tests come first, so Ctrl plus an arrow bumps the box instead of nudging it;
		// with the plain-arrow tests first, Ctrl would be ignored.
		if(kp.isCtrl() && kp.isUp())
		{
			box.bumpUp();
			extractPortion();
		}
		else if(kp.isCtrl() && kp.isDown())
		{
			box.bumpDown();
			extractPortion();
		}
		else if(kp.isCtrl() && kp.isLeft())
		{
			box.bumpLeft();
			extractPortion();
		}
		else if(kp.isCtrl() && kp.isRight())
		{
			box.bumpRight();
			extractPortion();
		}
		else if(kp.isUp())
		{
			box.nudgeUp();
			extractPortion();
		}
		else if(kp.isDown())
		{
			box.nudgeDown();
			extractPortion();
		}
		else if(kp.isLeft())
		{
			box.nudgeLeft();
			extractPortion();
		}
		else if(kp.isRight())
		{
			box.nudgeRight();
			extractPortion();
		}
		else if(kp.isCtrl())
		{
			
		}
	}
	
	@Override
	public void keyReleased(KeyEvent event) {}

	@Override
	public void keyTyped(KeyEvent event) {}
	
	@Override
	public void mouseEntered(MouseEvent event) {}
	
	@Override
	public void mouseExited(MouseEvent event) {}
	
	@Override
	public void mousePressed(MouseEvent event) {}
	
	@Override
	public void mouseReleased(MouseEvent event) {}

	@Override
	public void mouseClicked(MouseEvent event) 
	{	
		new MouseInterpreter(event);
		
		// A click on the box shows its extracted region. A Ctrl-click on the panel shows the whole
		// capture. A plain click on the panel changes nothing, but an existing magnifier is still
		// brought to the front below.
		if(event.getSource()==box)
		{
			if(magnifier==null)
			{
				magnifier = new Magnifier(box.getImage());
				// Clicking the window's close button leaves the magnifier open, so the same
				// instance stays usable.
				magnifier.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			}
			else
			{
				magnifier.setImage(box.getImage());
			}
			if(magnifier.shouldCenter())
			{
				magnifier.centerImage();
			}
		}
		else
		{
			if(event.isControlDown())
			{
				if(magnifier==null)
				{
					magnifier = new Magnifier(image);
				}
				else
				{
					magnifier.setImage(image);
				}
				
			}	
		}
		if(magnifier!=null)
		{
			magnifier.setVisible(true);
			magnifier.toFront();
		}
	}
	
	@Override
	public void paint(Graphics g) 
	{
		System.out.println("paint()");
		g.setColor(this.getBackground());
		g.fillRect(0,0,getSize().width,getSize().height);   
		// Re-extracting after drawing the capture keeps the box's image in step with whatever
		// image is current on each repaint.
		g.drawImage(image,0,0,this);
		extractPortion();
		box.repaint();
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		System.out.println("paintComponent()");
		g.setColor(this.getBackground());
		g.fillRect(0,0,getSize().width,getSize().height);   
		g.drawImage(image,0,0,this);
		extractPortion();
		box.repaint();
	}
	
	public void saveDesktop() 
	{
		String filename = Platform.getFilename();
		// A null name ends the save without writing anything; a name such as "shot" becomes
		// "shot.png".
		if (filename == null)
		{
			return;
		}
		if(!filename.endsWith(".png"))
		{
			filename += ".png";
		}			
		Platform.saveScreenshot(filename);
	}

	@Override
	public void setImage(BufferedImage image) 
	{
		this.image = image;
		// The repaint redraws the new capture and, through paint, re-extracts the region under the
		// box.
		this.repaint();
	} 
}
