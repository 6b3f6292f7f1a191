/*
 * Frame that shows an image inside a free-layout centering panel and lets the user zoom it by
 * whole-number scale factors with Ctrl plus the mouse wheel. The image panel sits in jPanel with
 * no layout manager, so its position is set directly: centered when it fits, at (15, 15)
 * otherwise, and after a zoom shifted so the pixel under the mouse stays put. centerWidth and
 * centerHeight cache jPanel's size from the first paint and from each resize, and every centering
 * call depends on them. A status bar below reports the rendered color and the mouse position, and
 * the Operations menu changes the background color or resets the scale.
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

public class Magnifier extends TFrame implements ActionListener, MouseMotionListener, MouseWheelListener {
	public static Magnifier instance;
	public JMenuBar menubar = new JMenuBar();
	public JMenu operations = new JMenu("Operations");
	public JMenuItem colorSelector = new JMenuItem("Select Color");
	public JMenuItem setScale = new JMenuItem("Set Scale 1");
	int centerWidth; // Width of jPanel, centering area
	int centerHeight;
	JPanel jPanel = new JPanel(false);
	ImagePanel imagePanel;
	BufferedImage image = null;
	BufferedImage scaled = null;
	Point previousLoc;
	/**
	 * Signed step of the last scale change (±1 or ±10), so doSetLocation can recover the old scale
	 * as scale - difference.
	 */
	int difference;
	int scale = 1;
	boolean firstRun = true;// Used to ensure image is centered on painting.
	MagnifierStatus status;

	public Magnifier() {
		super(ProjectPath.getTecPropsPath() + "Magnifier.properties", "Magnifier");
		imagePanel = new ImagePanel();
		setupGUI();
		// This constructor only stores a default background in the properties, whereas the image
		// constructor also applies it to jPanel.
		if (getProperties().getTecColor("background.color") == null) {
			Color c = Color.TEC_ORANGE;
			getProperties().set("background.color", c);
		}

		imagePanel.addMouseMotionListener(this);
	}

	public Magnifier(BufferedImage image) {
		super(ProjectPath.getBralevoPath() + "properties" + File.separator + "Magnifier.properties", "Magnifier");
		this.image = image;
		// scaled starts as the unscaled image because scale starts at 1.
		scaled = image;
		imagePanel = new ImagePanel(this.image);
		imagePanel.setImage(image, true);
		setupGUI();

		// Set background color
		Color c = getProperties().getTecColor("background.color");
		if (c == null) {
			c = Color.TEC_ORANGE;
			getProperties().set("background.color", c);
		}

		jPanel.setBackground(c);

		imagePanel.addMouseMotionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == colorSelector) {
			Color existing = new Color(jPanel.getBackground());
			Color c = Platform.requestColor(existing, "Select a background color...");
			jPanel.setBackground(c);
			// The chosen color is saved in the properties as well as applied to the panel.
			getProperties().set("background.color", c);
			repaint();
		} else if (e.getSource() == setScale) {
			// Resets the zoom to 1 and places the panel by the same rule as the first paint:
			// centered if it fits, otherwise at (15, 15).
			setScale(1);
			doResizeImage();
			if (shouldCenter()) {
				centerImage();
			} else {
				imagePanel.setLocation(15, 15);
			}

		}
	}

	public void centerImage() {
		// Can be negative when the panel is larger than the area; for example, an area of 400x300
		// and a panel of 100x50 give (150, 125).
		int newX = (centerWidth / 2) - (imagePanel.getWidth() / 2);
		int newY = (centerHeight / 2) - (imagePanel.getHeight() / 2);
		imagePanel.setLocation(newX, newY);
	}

	public void componentResized(ComponentEvent e) {
		System.out.println("Magnifier.ComponentResized");
		super.componentResized(e);
		// Keeps the cached centering size in step with jPanel, but only once jPanel has been
		// assigned.
		if (jPanel != null) {
			centerWidth = jPanel.getSize().width;
			centerHeight = jPanel.getSize().height;
		}
	}

	private void doResizeImage() {
		try {
			scaled = getScaled();
			imagePanel.setImage(scaled, true);
			repaint();
		} catch (OutOfMemoryError oome) {
			System.err.println("Scaled image requires more memory. Scale: " + scale);
			TextToken tt = new TextToken("Scaled image requires more memory: Scale: " + scale);
			GUITextTokenPainter gtp = new GUITextTokenPainter(TecData.LG_CODE_POINTS, tt);
			gtp.setForeground(Color.red);
			gtp.setBackground(getBackground());
			BufferedImage usethis = ImageTool.getNewBufferedImage(centerWidth, centerHeight);
			int startX = (centerWidth) / 2 - gtp.getSize().width / 2;
			int startY = (centerHeight) / 2 - gtp.getSize().height / 2;
			Graphics g = usethis.getGraphics();

			g.setColor(getBackground());
			g.fillRect(0, 0, usethis.getWidth(), usethis.getHeight() - 1);

			gtp.paintAt(g, startX, startY);
			setScale(1);
			imagePanel.setImage(usethis, true);
			imagePanel.setLocation(0, 0);
		}
	}

	private void doSetImage(BufferedImage bi) {
		image = bi;
		scaled = getScaled();
		imagePanel.setImage(scaled, true);
		repaint();
	}

	private void doSetLocation(int x, int y) {
		// OLD previous position
		int oldX = previousLoc.x;
		int oldY = previousLoc.y;

		// previousLoc and difference must already be set. The mouse x and y are relative to the
		// panel, so dividing by the old scale gives the image pixel under the cursor, multiplying
		// by the new scale gives where that pixel now lies, and moving the panel by the gap keeps
		// it under the cursor. For example, with an old scale of 2, a new scale of 3 and x = 10,
		// pixel 5 now sits at 15, so the panel moves 5 pixels left.
		int prevImagePixelWithMouseX = x / (scale - difference);
		int prevImagePixelWithMouseY = y / (scale - difference);

		// Where should the magnified pixel be now?
		int nowImagePixelWithMouseX = prevImagePixelWithMouseX * scale;
		int nowImagePixelWithMouseY = prevImagePixelWithMouseY * scale;

		int newX = oldX + x - nowImagePixelWithMouseX;
		int newY = oldY + y - nowImagePixelWithMouseY;

		imagePanel.setLocation(newX, newY);
	}

	private void extract(BufferedImage intoScaled, int cX, int cY) {
		// The grabbed region is the panel size divided by scale, centered on (cX, cY). For
		// example, a 300-wide panel at scale 3 takes 100 source pixels starting at cX - 50, which
		// are then stretched back to 300.
		int W = imagePanel.getSize().width / scale;
		int H = imagePanel.getSize().height / scale;

		int offsetX = W / 2;
		int offsetY = H / 2;

		int startX = cX - offsetX;
		int startY = cY - offsetY;
		BufferedImage rv = null;

		rv = ImageTool.getRegion(intoScaled, startX, startY, W, H);
		// Scale up the extracted region
		if (scale > 1) {
			scaled = ImageTool.getResized2(rv, imagePanel.getSize().width, imagePanel.getSize().height);
		} else {
			scaled = rv;
		}
		imagePanel.setImage(scaled, true);

		repaint();
	}

	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage getScaled() {

		// Both sides are multiplied by scale; a zero-sized image gives 0 and throws instead of
		// being resized.
		int W = image.getWidth() * scale;
		int H = image.getHeight() * scale;
		if ((W > 0) && (H > 0)) {
			return (ImageTool.getResized2(image, W, H));
		} else {
			throw new IllegalArgumentException(
					"Image size must be greater than 0x0: Size: " + image.getWidth() + "x" + image.getHeight());
		}
	}

	public static void launch(BufferedImage im) {
		// Built on the event thread; the new frame is kept in the static instance and marked as
		// standalone.
		Runnable r = () -> {
			Magnifier.instance = new Magnifier(im);
			Magnifier.instance.standalone = true;
			Magnifier.instance.setVisible(true);
			Magnifier.instance.setTitle("Magnifier");
		};

		SwingUtilities.invokeLater(r);
	}

	public void magnify(BufferedImage orig, int cX, int cY) {
		extract(orig, cX, cY);
	}

	public void magnify(BufferedImage orig, Point pt) {
		extract(orig, pt.x, pt.y);
	}

	public static void main(String[] args) {
		ProjectPath pp = new ProjectPath(Magnifier.class.getProtectionDomain());
		String file1 = "D:\\ADarkerPurple.png";
		String file2 = "F:\\ANSI-256-lookup-table.png";

		BufferedImage imOrig = ImageTool.getImage(file1);

		Runnable r = () -> {
			Magnifier.launch(imOrig);
		};

		if (imOrig != null) {
			SwingUtilities.invokeLater(r);
		}

	}

	public void mouseMoved(MouseEvent e) {
		// Select the color that is rendered by imagePanel, not what's on image
		status.setColor(imagePanel.extract(new Point(e.getX(), e.getY())));
		status.setMouseLocation(e.getX(), e.getY());
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Affects the scale of the image
		
		int wc = e.getWheelRotation();
		boolean ctrl = e.isControlDown();
		boolean shift = e.isShiftDown();// If shift, scale changes in steps of 10, otherwise by 1

		boolean changed = false;

		// Only Ctrl plus the wheel zooms, and a rotation below 0 magnifies. Reduction has a floor:
		// plain steps need a scale above 1 and Shift steps need a scale above 10, so a scale of 10
		// with Shift stays at 10 while a scale of 12 goes to 2.
		if (ctrl) {
			// Note fewer pixels = more zoomed, ie 1/2 of original image = 2X scale
			previousLoc = imagePanel.getTecLocation();
			if (wc < 0) { // Magnify
				if (shift) {
					difference = 10;
					scale += difference;
					changed = true;
				} else {
					difference = 1;
					scale += difference;
					changed = true;
				}
			} else { // Reduce
				if (shift) {
					if (scale > 10) {
						difference = -10;
						scale += difference;
						changed = true;
					}

				} else {
					if (scale > 1) {
						difference = -1;
						scale += difference;
						changed = true;
					}
				}
			}

			if (changed) {
				int requested = scale;
				setScale(scale);
				doResizeImage();
				// A mismatch means doResizeImage fell back to scale 1 after running out of memory,
				// so the anchored repositioning is skipped.
				if (scale == requested) {
					doSetLocation(e.getX(), e.getY());
				}
				repaint();
			}
		}

	}

	public void paint(Graphics g) {
		// 1. Wait until out of our constructor
		while (!isVisible()) {
			Platform.sleep(100);
		}
		super.paint(g);

		// jPanel's size is read here, after the frame reports visible, and the initial placement
		// is done only once.
		if (firstRun) {

			// Center it, but only if its not too big
			this.centerWidth = jPanel.getSize().width;
			this.centerHeight = jPanel.getSize().height;

			if (shouldCenter()) {
				centerImage();
			} else {
				imagePanel.setLocation(15, 15);
			}

			firstRun = false;
		}
	}

	public Magnifier setImage(BufferedImage bi) {
		doSetImage(bi);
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
		// jPanel is centering area
		add(jPanel, BorderLayout.CENTER);
		// With no layout manager, imagePanel keeps whatever size and location setImage and
		// setLocation give it.
		jPanel.setLayout(null); // Manage by free-layout, not Layout Manager
		jPanel.add(imagePanel);
		this.status = new MagnifierStatus(this);
		add(status, BorderLayout.SOUTH);
		validate();

		imagePanel.addMouseMotionListener(this);

		imagePanel.addMouseWheelListener(this);
		
		// The frame is centered on screen only when the properties file was newly created.
		if (getProperties().wasCreated()) {
			setLocationRelativeTo(null);//Center it on screen
		}
		
	}

	public boolean shouldCenter() {
		// Returns true when the panel is smaller in either dimension, so a wide but short image is
		// still centered.
		boolean stillSmaller = ((imagePanel.getWidth() < centerWidth) || (imagePanel.getHeight() < centerHeight));
		return stillSmaller;
	}
}
