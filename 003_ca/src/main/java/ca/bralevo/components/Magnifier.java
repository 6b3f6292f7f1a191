/*
 * Shows an image in a window that zooms by integer factors with Ctrl and the mouse wheel, and
 * keeps the source pixel under the pointer in place. The wheel handler changes scale and
 * difference. getScaled builds the enlarged copy, doResizeImage puts it in the image panel, and
 * doSetLocation moves the panel relative to previousLoc, the location saved before the zoom. The
 * image panel sits in a null-layout panel whose size, in centerWidth and centerHeight, decides
 * centering. magnify is a separate path: it copies a region around a point and stretches it to the
 * panel size.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.GUITextTokenPainter;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Magnifier extends TFrame implements ActionListener, MouseWheelListener {
	/**
	 * Set by launch to the window it creates; the constructor itself does not assign it.
	 */
	public static Magnifier instance = null;

	public JMenuBar menubar = new JMenuBar();
	public JMenu operations = new JMenu("Operations");
	public JMenuItem colorSelector = new JMenuItem("Select Color");
	public JMenuItem setScale = new JMenuItem("Set Scale 1");
	
	/**
	 * Size of the viewport panel, read by centerImage and shouldCenter; zero until the first paint
	 * or resize records it.
	 */
	int centerWidth;
	int centerHeight;
	
	JPanel jPanel = new JPanel(false);
	ImagePanel imagePanel;
	BufferedImage image = null;
	BufferedImage scaled = null;
	/**
	 * Image panel location captured before a wheel zoom, used as the anchor by doSetLocation.
	 */
	Point previousLoc;
	/**
	 * Signed step of the last wheel zoom (+1, +10, -1 or -10), so scale - difference is the scale
	 * before that step.
	 */
	int difference;
	/**
	 * Integer zoom factor; the wheel handler never takes it below 1.
	 */
	int scale = 1;

	/**
	 * Cleared after the first paint has measured the viewport and placed the image.
	 */
	boolean firstRun = true;


	public Magnifier(BufferedImage image) {
		// Window settings live in Magnifier.properties under the bralevo path.
		super(ProjectPath.getBralevoPath() + "properties" + File.separator + "Magnifier.properties", "Magnifier");
		this.image = image;
		scaled = image;
		imagePanel = new ImagePanel(this.image);
		imagePanel.setImage(image, true);
		
		setupGUI();
		// Reads the saved background color; when none is stored, the default is written back so it
		// persists.
		Color color = getProperties().getTecColor("background.color");
		if(color == null) {
			color = Color.TEC_ORANGE;
			getProperties().set("background.color", color);
		}
		jPanel.setBackground(color);
	}



	@Override
	public void actionPerformed(ActionEvent event) {
		// Opens a chooser seeded with the current background, then applies the chosen color and
		// saves it to the properties.
		if(event.getSource() == colorSelector) {
			Color color = new Color(jPanel.getBackground());
			color = Platform.requestColor(color, "Select a background color...");
			jPanel.setBackground(color);
			getProperties().set("background.color", color);
			repaint();
		}
		else if(event.getSource() == setScale) {
			// Resets zoom to 1. The image is then centered if it is smaller than the viewport in
			// either direction, otherwise pinned at a 15 pixel margin.
			setScale(1);
			doResizeImage();
			if(shouldCenter()) {
				centerImage();
			}
			else {
				imagePanel.setLocation(15, 15);
			}
		}
		
	}
	
	public void centerImage() {
		// Puts the panel's middle at the viewport's middle; a 800x600 viewport and a 200x100 panel
		// give location (300, 250).
		imagePanel.setLocation((centerWidth / 2) - (imagePanel.getWidth() / 2), (centerHeight / 2) - (imagePanel.getHeight() / 2));
	}
	
	
	@Override
	public void componentResized(ComponentEvent event) {
System.out.println("Magnifier.ComponentResized");
		super.componentResized(event);
		// jPanel is still null if this runs before the field initializers, which execute after the
		// superclass constructor.
		if(jPanel != null) {
			centerWidth = jPanel.getSize().width;
			centerHeight = jPanel.getSize().height;
		}
	}


	/**
	 * Replaces the shown image with a copy at the current scale. If memory runs out, it shows a
	 * centered message image and falls back to scale 1; mouseWheelMoved detects that and skips
	 * repositioning.
	 */
	private void doResizeImage() {
		try {
		scaled = getScaled();
		imagePanel.setImage(scaled, true);
		repaint();
		}
		catch(OutOfMemoryError e) {
			System.err.println("Scaled image requires more memory. Scale: " + scale);
			GUITextTokenPainter tokenPainter = new GUITextTokenPainter(TecData.LG_CODE_POINTS, new TextToken("Scaled image requires more memory: Scale: " + scale));
			tokenPainter.setForeground(Color.red);
			tokenPainter.setBackground(getBackground());
			// The message canvas matches the viewport so the text can be centered and the panel
			// placed at the origin.
			BufferedImage bufferedImage = ImageTool.getNewBufferedImage(centerWidth, centerHeight);
			
			int x = (centerWidth / 2) - (tokenPainter.getSize().width / 2);
			int y = (centerHeight / 2) -  (tokenPainter.getSize().height / 2);
			
			Graphics g = bufferedImage.getGraphics();
			g.setColor(getBackground());
			g.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight() - 1);
			
			tokenPainter.paintAt(g, x, y);
			setScale(1);
			imagePanel.setImage(bufferedImage, true);
			imagePanel.setLocation(0, 0);
		}
	}


	/**
	 * Swaps the source image and shows it at the current scale.
	 */
	private void doSetImage(BufferedImage image) {
		this.image = image;
		scaled = getScaled();
		imagePanel.setImage(scaled, true);
		repaint();
	}


	/**
	 * x and y are relative to the image panel. Dividing by the previous scale finds the source
	 * pixel under the pointer, and the panel shifts so that pixel stays under the pointer at the
	 * new scale. From scale 2 to 3 with x 100: scaledX is 50 and locX = imageX + 100 - 150 =
	 * imageX - 50.
	 */
	private void doSetLocation(int x, int y) {
		int imageX = previousLoc.x;
		int imageY = previousLoc.y;
		int scaledX = x / (scale - difference);
		int scaledY = y / (scale - difference);
		int locX = imageX + x - (scaledX * scale);
		int locY = imageY + y - (scaledY * scale);
		
		imagePanel.setLocation(locX, locY);
	}




	/**
	 * Copies a window of panel size divided by scale, centered on (x, y), and above scale 1
	 * stretches it back to panel size. A 400x300 panel at scale 4 takes a 100x75 region starting
	 * at (x - 50, y - 37).
	 */
	private void extract(BufferedImage image, int x, int y) {
		BufferedImage bufferedImage;
		int width = imagePanel.getSize().width / (scale);
		int height = imagePanel.getSize().height / (scale);
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		
		int startX = x - halfWidth;
		int startY = y - halfHeight;
		
		bufferedImage = null;
		bufferedImage = ImageTool.getRegion(image, startX, startY, width, height);
		if(scale > 1) {
			scaled = ImageTool.getResized2(bufferedImage, imagePanel.getSize().width, imagePanel.getSize().height);
			imagePanel.setImage(scaled, true);
		}
		
		repaint();

	}




	@Override
	public String getClassName() {
		return "Magnifier";
	}


	public BufferedImage getImage() {
		return image;
	}




	/**
	 * Multiplies both dimensions by scale, so 640x480 at scale 3 gives 1920x1440. A zero-size
	 * image, or a product that overflows int to a non-positive value, throws instead.
	 */
	public BufferedImage getScaled() {
		int newWidth = image.getWidth() * scale;
		int newHeight = image.getHeight() * scale;
		if((newWidth > 0) && (newHeight > 0)) {
			return ImageTool.getResized2(image, newWidth, newHeight);
		}
		throw new IllegalArgumentException("Image size must be greater than 0x0: Size: " + image.getWidth() + "x" + image.getHeight());
	}


	public static void launch(BufferedImage image) {
		// Builds the window on the event dispatch thread and marks it standalone.
		SwingUtilities.invokeLater(() -> {
			instance = new Magnifier(image);
			instance.standalone = true;
			instance.setVisible(true);
			instance.setTitle("Magnifier");
		});
	}


	public void magnify(BufferedImage image, int x, int y) {
		extract(image, x, y);
	}
	
	
	public void magnify(BufferedImage image, Point location) {
		extract(image, location.x, location.y);
	}


	
	public static void main(String[] args) {
		ProjectPath projectPath = new ProjectPath(Magnifier.class.getProtectionDomain());

		String screenCap = "F:\\ADarkerPurple.png";
		String lookUp = "F:\\ANSI-256-lookup-table.png";

		BufferedImage bufferedImage = ImageTool.getImage(screenCap);
		if(bufferedImage != null) {
			SwingUtilities.invokeLater(() -> Magnifier.launch(bufferedImage));
		}
	}


	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {
		// Acts only with Ctrl held. Wheel up zooms in by 1, or by 10 with Shift; wheel down zooms
		// out by the same steps only while the result stays at least 1.
		int notches = event.getWheelRotation();
		boolean ctrl = event.isControlDown();
		boolean shift = event.isShiftDown();
		boolean doResize = false;
		if(ctrl) {
			previousLoc = imagePanel.getTecLocation();

			if(notches < 0) {
				if(shift) {
					difference = 10;
					scale += 10;
					doResize = true;
				}
				else {
					difference = 1;
					scale++;
					doResize = true;
				}
			}
			else {
				if(shift) {
					if(scale > 10) {
						difference = -10;
						scale += difference;
						doResize = true;
					}
				}
				else {
					if(scale > 1) {
						difference = -1;
						scale--;
						doResize = true;
					}
				}
			}

			if(doResize) {
				// Checked after resizing because doResizeImage resets scale to 1 on failure; the
				// message image then stays at the origin.
				int requested = scale;
				setScale(scale);
				doResizeImage();
				if(scale == requested) {
					doSetLocation(event.getX(), event.getY());
				}
			}
		}

	}



	@Override
	public void paint(Graphics g) {
		while(!isVisible()) {
			Platform.sleep(100);
		}
		super.paint(g);
		
		// The viewport size is known only after layout, so the first paint does the initial
		// placement, once.
		if(firstRun) {
			centerWidth = jPanel.getSize().width;
			centerHeight = jPanel.getSize().height;

			if(shouldCenter()) {
				centerImage();
			}
			else {
				imagePanel.setLocation(15, 15);
			}
			firstRun = false;
		}
		
	}
	
	
	public Magnifier setImage(BufferedImage image) {
		doSetImage(image);
		return this;
	}


	public Magnifier setScale(int scale) {
		this.scale = scale;
		return this;
	}
	
	
	public void setupGUI() {
		menubar.add(operations);
		operations.add(colorSelector);
		operations.add(setScale);
		
		colorSelector.addActionListener(this);
		setScale.addActionListener(this);

		setJMenuBar(menubar);
		setLayout(new BorderLayout());
		add(jPanel, BorderLayout.CENTER);
		
		// A null layout lets centerImage and doSetLocation place the image panel freely.
		jPanel.setLayout(null);
		jPanel.add(imagePanel);
		validate();
		// Listening on the image panel makes event coordinates relative to it, which doSetLocation
		// relies on.
		imagePanel.addMouseWheelListener(this);
		
		
		
		// Centers the window on screen when wasCreated reports the properties as newly created.
		if(getProperties().wasCreated()) {
			setLocationRelativeTo(null);
		}

	}
	
	
	/**
	 * True when the image is narrower or shorter than the viewport; only then is it centered.
	 */
	public boolean shouldCenter() {
		return imagePanel.getWidth() < centerWidth || imagePanel.getHeight() < centerHeight; 
	}


}
