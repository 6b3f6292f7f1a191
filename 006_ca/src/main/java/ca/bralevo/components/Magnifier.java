/*
 * Shows an image enlarged by a whole-number factor inside a frame whose properties file keeps the
 * background colour. The image sits in an ImagePanel that is placed by hand inside a null-layout
 * holder. Ctrl plus the mouse wheel changes the scale, doResizeImage rebuilds the scaled copy, and
 * doSetLocation then moves the panel so the pixel under the pointer stays where it was. Moving the
 * mouse reports the pixel colour and position to the Status bar. On the first paint the panel is
 * centred in the holder or placed at 15,15, and every paint reapplies the stored background
 * colour.
 */
package ca.bralevo.components;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.GUITextTokenPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Magnifier extends TFrame implements ActionListener, MouseMotionListener, MouseWheelListener
{
	public static final String SN="Magnifier";
	public static final String BG_TAG="background.color";
	/**
	 * Static, so every Magnifier shares it; each constructor overwrites it with its own frame's
	 * properties.
	 */
	public static Properties properties;
	
	/**
	 * Set only by launch, and holds the most recently launched frame.
	 */
	public static Magnifier instance;
	
	public JMenuBar menubar=new JMenuBar();
	public JMenu operations=new JMenu("Operations");
	public JMenuItem colorSelector=new JMenuItem("Select Color");
	public JMenuItem setScale=new JMenuItem("Set Scale 1");
	
	/**
	 * Holder width and height, refreshed on resize and on the first paint; centerImage and
	 * shouldCenter measure against them.
	 */
	int centerWidth;
	int centerHeight;
	
	JPanel holder=new JPanel(null);	

	ImagePanel imagePanel=new ImagePanel();
	BufferedImage image=null;
	BufferedImage scaled=null;
	/**
	 * Panel location captured just before a wheel zoom and read by doSetLocation.
	 */
	Point previousLoc;
	/**
	 * Signed step of the last wheel zoom (+1, +10, -1 or -10), so scale minus difference gives the
	 * scale before that zoom.
	 */
	int difference;
	
	int scale=1;
	/**
	 * Cleared by the first paint, once the holder has been laid out and the panel placed.
	 */
	boolean firstRun=true;
	Status status;

	
	/**
	 * Starts at scale 1, so the scaled copy is the image itself. An orange background is stored
	 * only when the properties file has no colour yet.
	 */
	public Magnifier(BufferedImage image)
	{
		super(ProjectPath.getTecPropsPath()+SN+".properties", SN);
		
		properties=getProperties();
		this.image=image;
		scaled=image;
		
		imagePanel=new ImagePanel(this.image);
		imagePanel.setImage(image, true);
		
		setupGUI();
		TColor bg=getProperties().getTColor(BG_TAG);
		System.out.println(SN+"(): bg: "+bg);
		if (bg==null)
		{
			setBackground(TColor.TEC_ORANGE);
			properties.set(BG_TAG, TColor.TEC_ORANGE);
		}
		imagePanel.addMouseMotionListener(this);
	}
	
	/**
	 * Leaves image null, so a scaled copy can only be built after setImage has been called.
	 */
	public Magnifier()
	{
		super(ProjectPath.getTecPropsPath()+SN+".properties", SN);
		
		properties=getProperties();
		imagePanel=new ImagePanel();
		
		setupGUI();
		TColor bg=getProperties().getTColor(BG_TAG);
		if (bg==null)
		{
			setBackground(TColor.TEC_ORANGE);
			properties.set(BG_TAG, TColor.TEC_ORANGE);
		}
		imagePanel.addMouseMotionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource()==colorSelector)
		{
			TColor newColor=Platform.requestColor(new TColor(holder.getBackground()), "Select a background color...");
			setBackground(newColor);
			setPropertiesBackground(newColor);
			System.out.println(SN+".actionPerformed: bg: "+properties.get(BG_TAG));
			properties.read(true);
			System.out.println(SN+".actionPerformed: bg: "+properties.get(BG_TAG));
			repaint();
		}
		else if (event.getSource()==setScale)
		{
			// The menu item resets the factor to 1, then places the panel the same way the first
			// paint does.
			setScale(1);
			doResizeImage();
			if (shouldCenter())
			{
				centerImage();
			}
			else
			{
				imagePanel.setLocation(15, 15);
			}
		}
	}
	
	public void centerImage()
	{
		// Example: an 800x600 holder and a 200x100 panel put the panel at (300, 250). A panel
		// larger than the holder gets a negative location.
		imagePanel.setLocation(centerWidth/2-(imagePanel.getWidth()/2), centerHeight/2-(imagePanel.getHeight()/2));		
	}
	
	@Override
	public void componentResized(ComponentEvent event)
	{
		System.out.println("Magnifier.ComponentResized");
		super.componentResized(event);
		if (holder!=null)
		{
			centerWidth=holder.getSize().width;
			centerHeight=holder.getSize().height;
		}
	}
	
	/**
	 * Attempts to resize the image based on scale setting.
	 */
	private void doResizeImage()
	{
		try
		{
			scaled=getScaled();
			imagePanel.setImage(scaled, true);
			repaint();
		}
		catch (OutOfMemoryError e)
		{
			// When the scaled copy does not fit in memory, a holder-sized image is shown at (0,0)
			// instead, with the error text centred on the background colour. The scale also drops
			// by one, which lets mouseWheelMoved tell that the resize failed.
			System.err.println("Scaled image requires more memory. Scale: "+scale);
			GUITextTokenPainter painter=new GUITextTokenPainter(TecData.LG_CODE_POINTS, new TextToken("Scaled image requires more memory: "+"Scale: "+scale));
			painter.setForeground(TColor.red);
			painter.setBackground(getBackground());
			BufferedImage oom=ImageTool.getNewBufferedImage(centerWidth, centerHeight);
			int x=centerWidth/2-(painter.getSize().width/2);
			int y=centerHeight/2-(painter.getSize().height/2);
			Graphics g=oom.getGraphics();
			g.setColor(getBackground());
			g.fillRect(0, 0, oom.getWidth(), oom.getHeight()-1);
			painter.paintAt(g, x, y);
			setScale(getScale()-1);
			imagePanel.setImage(oom, true);
			imagePanel.setLocation(0, 0);
		}
	}
	
	private void doSetImage(BufferedImage image)
	{
		this.image=image;
		// At scale 1 the new image is shown as it is.
		scaled=image;
		if (this.scale>1)
		{
			// At larger scales the new image is enlarged straight away to the current factor.
			scaled=getScaled();
		}
		imagePanel.setImage(scaled, true);
		repaint();
	}
	
	private void doSetLocation(int x2, int y2)
	{
		// Keeps the image pixel under the pointer fixed while the zoom changes. x3 is that pixel's
		// index, found by dividing the pointer position by the old scale. Example: old scale 2,
		// new scale 3, panel at x 15, pointer at x 40: x3 is 20 and the panel moves to 15+40-60 =
		// -5. Pixel 20 then starts at -5+60 = 55, which is the pointer's place in the holder.
		int x1=previousLoc.x;
		int y1=previousLoc.y;
		int x3=x2/(scale-difference);
		int y3=y2/(scale-difference);
		
		x2=x1+x2-(x3*scale);
		y2=y1+y2-(y3*scale);
		imagePanel.setLocation(x2, y2);
	}
	
	/**
	 * 
	 * @param image - Image to operate with
	 * @param centerX - X location on <code>image</code>
	 * @param centerY - Y location on <code>image</code>
	 */
	private void extract(BufferedImage image, int centerX, int centerY)
	{
		// Size, in image pixels, of the region the panel would show at this scale, centred on
		// (centerX, centerY). Example: a 400x300 panel at scale 4 gives a 100x75 region starting
		// at centerX-50, centerY-37.
		int width=imagePanel.getSize().width/scale;
		int height=imagePanel.getSize().height/scale;
		int halfWidth=width/2;
		int halfHeight=height/2;
		int x=centerX-halfWidth;
		int y=centerY-halfHeight;
		BufferedImage region=null;
		region=ImageTool.getRegion(image, x, y, width, height);
	}
	
	/**
	 * 
	 * @return The image being displayed, not a scaled region thereof.
	 */
	public BufferedImage getImage()
	{
		return (image);
	}
	
	public ImagePanel getImagePanel()
	{
		return (imagePanel);
	}
	
	/**
	 * 
	 * @return The current scaling factor
	 */
	public int getScale()
	{
		return (scale);
	}
	
	/**
	 * 
	 * @return Scaled version of <code>image</code>
	 */
	public BufferedImage getScaled()
	{
		// Example: a 300x200 image at scale 4 becomes 1200x800. A zero-sized image, or a product
		// too large for an int that wraps negative, takes the exception path.
		int w=image.getWidth()*scale;
		int h=image.getHeight()*scale;
		if (w>0 && h>0)
		{
			return (ImageTool.getResized2(image, w, h));
		}
		throw new IllegalArgumentException("Image size must be greater than 0x0: "+"Size: "+image.getWidth()+"x"+image.getHeight());
	}
	
	public static void launch(BufferedImage image)
	{
		// Built on the event thread; the frame is marked standalone and kept in instance.
		SwingUtilities.invokeLater(() ->
		{
			instance=new Magnifier(image);
			instance.standalone=true;
			instance.setVisible(true);
			instance.setTitle(SN);
			instance.repaint();
		});
	}
	
	/**
	 * Displays a magnifier showing <code>image</code>.
	 */
	public static void magnify(BufferedImage image)
	{
		// Each call opens a new, separate frame that is not kept in instance.
		Magnifier tempMag=new Magnifier(image);
		tempMag.setVisible(true);
	}
	
	/**
	 * Magnify a region of <code>image</code>
	 * 
	 * @param image - Image to magnify
	 * @param x - X location on <code>image</code> to center
	 * @param y - Y location on <code>image</code> to center
	 */
	public void magnify(BufferedImage image, int x, int y)
	{
		// getScaled works from the stored image field, not from the image passed in; at scale 1
		// the scaled copy is left as it is.
		extract(image, x, y);
		if (scale>1)
		{
			scaled=getScaled();
		}
		repaint();
	}
	
	/**
	 * Magnify a region of <code>image</code>
	 * 
	 * @param image - Image to magnify
	 * @param point - Point on <code>image</code> to center
	 */
	public void magnify(BufferedImage image, Point point)
	{
		// Same steps as the coordinate overload, taking the centre from the Point.
		extract(image, point.x, point.y);
		if (scale>1)
		{
			scaled=getScaled();
		}
		repaint();
	}
	
	public static void main(String args[])
	{
		String testPath=(ProjectPath.getProjectsHome()+File.separator+"TimsToy"+File.separator+"ADarkerPurple.png");
		String resourcePath="/TimsToy/ADarkerPurple.png";
		BufferedImage image = ImageTool.getImage("F:\\ANSI-256-lookup-table.png");
		// The frame is launched on the event thread only when the image loaded.
		if (image!=null)
		{
			SwingUtilities.invokeLater(() ->
			{
				launch(image);
			});
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent event)
	{
		repaint();
	}
	
	@Override
	public void mouseMoved(MouseEvent event)
	{
		// Pointer coordinates are on the scaled panel, so dividing by scale in the Ctrl print
		// gives the source pixel; for example, x 45 at scale 3 is pixel 15.
		TColor tec=imagePanel.extract(new Point(event.getX(), event.getY()));
		status.setColor(tec);
		status.updateMouse(event.getX(), event.getY());
		if (event.isControlDown())
		{
			System.out.println("X: "+event.getX()/scale+" Y: "+event.getY()/scale+" Color: "+status.getColor().getText());
		}
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent event)
	{
		// Negative rotation zooms in and positive zooms out. Without Ctrl the wheel does nothing.
		int clicks=event.getWheelRotation();
		boolean ctrl=event.isControlDown();
		boolean shift=event.isShiftDown();
		boolean changed=false;
		// This local copy shadows the field, so the new value can be compared with getScale after
		// the resize.
		int scale=getScale();
		if (ctrl)
		{
			previousLoc=imagePanel.getTecLocation();
			if (clicks<0)
			{
				if (shift)
				{
					difference=10;
					scale+=difference;
					changed=true;
				}
				else
				{
					difference=1;
					scale++;
					changed=true;
				}
			}
			else
			{
				if (shift)
				{
					// Shift steps down by 10 only when the scale is above 10, so it never drops
					// below 1. At 10 or less, Shift plus wheel down leaves the scale unchanged.
					if (scale>10)
					{
						difference=-10;
						scale+=difference;
						changed=true;
					}
				}
				else
				{
					if (scale>1)
					{
						difference=-1;
						scale--;
						changed=true;
					}
				}
			}
			if (changed)
			{
				setScale(scale);
				doResizeImage();
				// doResizeImage lowers the field by one when memory runs out, so a mismatch here
				// means the error image is showing and the panel is not moved.
				if (getScale()==scale)
				{
					doSetLocation(event.getX(), event.getY());
				}
				repaint();
			}
		}
	}
	
	@Override
	public void paint(Graphics g)
	{
		// The holder size is only known once the frame has been laid out, so the first placement
		// waits for the first paint.
		if (firstRun)
		{
			centerWidth=holder.getSize().width;
			centerHeight=holder.getSize().height;
			if (shouldCenter())
			{
				centerImage();
			}
			else
			{
				imagePanel.setLocation(15, 15);
			}
			firstRun=false;
		}
		super.paint(g);
		// Re-reads the stored colour on every paint. The holder paints it as its background, so it
		// also shows where the holder repaints alone, as when the image moves.
		properties.read(true);
		holder.setBackground(properties.getColor(BG_TAG));
		imagePanel.repaint();
	}
	
	public void rescale()
	{
		doResizeImage();
		repaint();
	}
	
	public void rescale(int factor)
	{
		setScale(factor);
		rescale();
	}
	
	@Override
	public void setBackground(Color color)
	{
		super.setBackground(color);
		repaint();
	}
	
	public Magnifier setImage(BufferedImage image)
	{
		doSetImage(image);
		return (this);
	}
	
	/**
	 * Saves the background color to properties
	 */
	public void setPropertiesBackground(Color color)
	{
		properties.set(BG_TAG, color);
	}
	
	/**
	 * Sets the scaling factor.
	 * 
	 * @param _scale
	 */
	public Magnifier setScale(int _scale)
	{
		// Only records the factor and updates the menu text. The image is not rebuilt until
		// doResizeImage runs, as rescale does.
		this.scale=_scale;
		setScale.setText("Scale: "+_scale);
		repaint();
		return (this);
	}
	
	public void setupGUI()
	{
		menubar.add(operations);
		operations.add(colorSelector);
		operations.add(setScale);
		colorSelector.addActionListener(this);
		setScale.addActionListener(this);
		this.setJMenuBar(menubar);
		
		holder.setLayout(null);
		
		holder.add(imagePanel);
		
		status=new Status(true, true, true, true, false);
		add(holder, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		validate();
		
		imagePanel.addMouseMotionListener(this);
		imagePanel.addMouseWheelListener(this);	
		Properties p=getProperties();
		// The frame is centred on the screen only when the properties file was newly created.
		if (p.wasCreated())
		{
			setLocationRelativeTo(null);
		}		
	}
	
	public boolean shouldCenter()
	{
		// True when the panel is narrower or shorter than the holder. Only a panel that covers the
		// holder in both dimensions goes to the (15, 15) offset instead.
		return (imagePanel.getWidth()<centerWidth || imagePanel.getHeight()<centerHeight);
	}
}
