/*
 * Keeps one cell of a grid of equal drawing panels, recording each pen stroke as a list of Pixels
 * and replaying them on paint over an optional outline cross, guide lines and a centred id number.
 * A press starts strokes in the Scribble area and draws the first pixel. A plain drag paints
 * inside this panel, or maps an outside point to the neighbouring grid cell and forwards it to the
 * Scribble area. Ctrl-drag re-lays out the Scribble grid, and Ctrl+Shift-drag may add a panel on
 * the side opposite the motion. The static current and numPanels are shared by all panels, and
 * lastX/lastY hold the last mouse position on screen.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Pixel;
import ca.bralevo.Point;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Movable;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** A small panel used with a grid of identical panels that can be painted on with mouse drag-events.
 * 
 *
 */
public class DrawPanel extends Movable implements ActionListener, ItemListener, MouseListener, MouseMotionListener, MouseWheelListener {
	/**
	 * Set to the event source on enter, press and drag, so it names the panel the mouse last
	 * touched.
	 */
	public static DrawPanel current = null;
	/**
	 * Counts constructed panels and gives each new panel its idNum; nothing here lowers it.
	 */
	public static int numPanels = 0;

	Driver driver;
	/**
	 * Each inner list is one stroke in drawing order; doPainting replays them all.
	 */
	List<List<Pixel>> strokes = new ArrayList();
	/**
	 * The stroke that addToMyStroke appends to; endStroke sets it back to null.
	 */
	List<Pixel> stroke = null;
	/**
	 * When non-null, doPainting draws a border and both diagonals in this colour.
	 */
	Color outlineX = null;
	boolean guides = true;
	Color bg = Color.DEFAULT_SWING_BG;
	boolean identify = false;
	public int idNum;
	JPopupMenu popup;
	JCheckBoxMenuItem setIdentify;
	JMenuItem repaint;
	List<List<DrawPanel>> panels;
	
	/**
	 * Screen coordinates of the last mouse position, used as the base for drag deltas.
	 */
	int lastX, lastY;
	
	/**
	 * This panel's column and row in the grid; grid offsets found while dragging are added to
	 * them.
	 */
	public int gridX = 0, gridY = 0;
	
	public DrawPanel(Driver driver, int w, int h) {
		super(0);
		this.driver = driver;
		setSize(w, h);
		// The id is read before the counter is raised, so the first panel gets 0.
		idNum = numPanels;
		numPanels++;
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		
		// The menu items are built once and reused, while popupCreate makes a new popup on each
		// right-click.
		setIdentify = new JCheckBoxMenuItem("Identify");
		setIdentify.setSelected(identify);
		setIdentify.addItemListener(this);
		repaint = new JMenuItem("Repaint");
		repaint.addActionListener(this);

	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == repaint) {
			repaint();
		}		
	}	
	
	/**
	 * Needs a stroke list set through startStroke first, because stroke.add fails on null; the
	 * pixel is drawn at once and also kept for later repaints.
	 */
	public void addToMyStroke(int x, int y) {
		Graphics g = getGraphics();
		g.setColor(Colors.PEN_COLOR);
		g.drawLine(x, y, x, y);
		stroke.add(new Pixel(Colors.PEN_COLOR, x, y));
	}
	
	@Override
	public void doPainting(Graphics g) {

		if (outlineX != null) {
			g.setColor(outlineX);
			// Width and height minus one keep the right and bottom edges inside the panel.
			g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
			g.drawLine(0, 0, getSize().width, getSize().height);
			g.drawLine(0, getSize().height, getSize().width, 0);
		}
		
		if (guides) {
			int y;
			
			g.setColor(Color.black);
			// Guides sit at a quarter, half and three quarters of the height; for a 32-pixel panel
			// that is y = 8, a dashed line at 16, and 24.
			y = (int)(((double)getSize().height) / 4);
			g.drawLine(0, y, getSize().width, y);
			
			int i, y2;
			boolean firstGrayed = true;
			y = (int)(((double)getSize().height) / 2);
			// Ten-pixel segments alternate drawn and skipped, starting with a drawn one at x = 0.
			for (i = 0; i < getSize().width; i += 10) {
				if (firstGrayed) {
					g.drawLine(i, y, i + 10, y);
				}
				firstGrayed = !firstGrayed;
			}
			y2 = (int)(((double)getSize().height) / 4 * 3);
			g.drawLine(0, y2, getSize().width, y2);
		}
		
		int si, pi;
		List<Pixel> pixels;
		Pixel pixel;
		
		for (si = 0; si < strokes.size(); si++) {
			pixels = strokes.get(si);
			for (pi = 0; pi < pixels.size(); pi++) {
				pixel = pixels.get(pi);
				g.setColor(pixel.color);
				g.drawLine(pixel.getX(), pixel.getY(), pixel.getX(), pixel.getY());	
			}
		}
		
		if (identify) {
			// The id text is sized to the full panel height and centred from the painter's
			// measured width and font size.
			int fontSize = getSize().height;
			TextPoints points = TecData.LG_CODE_POINTS.getSized(fontSize);
	
			int begX, begY;
			GUITextTokenPainter painter;
			painter = new GUITextTokenPainter(points, new TextToken("" + idNum));
	
			begX = (int)(((double)getSize().width - (painter.getTextWidth())) / 2);
			begY = (int)(((double)getSize().height - (painter.getFontSize())) / 2);
			painter.paintAt(g, begX, begY);
		}
		
	}
	
	public void endStroke() {
		stroke = null;
	}
	
	@Override
	public Color getBackground() {
		return bg;
	}
	
	public DrawPanel getBottomRight() {
		AreaRep area = driver.getActual().getCurrentArea();
		List<List<DrawPanel>> panels = area.getPanels();
		
		// With an empty grid it logs and returns this panel instead.
		if (panels.size() == 0) {
			System.err.println("getBottomRight: panels.size == 0");
			return this;
		}
		List<DrawPanel> panelRow = panels.get(panels.size() - 1);
		return panelRow.get(panelRow.size() - 1);
	}
	
	public Point getCoordinate() {
		return new Point(gridX, gridY);
	}
	
	/* Get a new panel matching this one except empty.
	 * 
	 */
	public DrawPanel getEmpty() {
		// Copies the display settings but no strokes, and the new panel takes the next idNum.
		DrawPanel panel = new DrawPanel(driver, getSize().width, getSize().height);
		panel.setIdentify(getIdentify());
		panel.setBackground(getBackground());
		panel.setOutlineX(getOutlineX());
		panel.setGuides(getGuides());
		return panel;
	}
	
	public boolean getGuides() {
		return guides;
	}
	
	public boolean getIdentify() {
		return identify;
	}
	
	@Override
	public BufferedImage getImage() {
		BufferedImage bri = ImageTool.getNewBufferedImage(getSize().width, getSize().height);
		// Renders through paint, so the image holds the background plus everything doPainting
		// draws.
		paint(bri.getGraphics());
		return bri;
	}
	
	/** Get the string that represents the direction of motion as a compass direction. 
	 * 
	 * @param dx
	 * @param dy
	 * @return String direction of eight compass directions or 'STILL'
	 */
	public String getMoveDirection(int dx, int dy) {
		// Screen y grows downward, so negative dy is north; dx = 3 and dy = -2 give "NE".
		if (dx < 0) {
			if (dy < 0) return "NW";
			else if (dy == 0) return "W";
			return "SW";
		}
		if (dx == 0) {
			if (dy < 0) return "N";
			if (dy == 0) return "STILL";
			return "S";
		}
		if (dy < 0) return "NE";
		if (dy == 0) return "E";
		return "SE";
	}

	public Color getOutlineX() {
		return outlineX;
	}
	
	public int getPanelNum() {
		return idNum;
	}

	public BufferedImage getScaled(int factor) {
		BufferedImage bri, sbri;
		
		bri = getImage();
		Dimension d = getScaledSize(factor);
		sbri = ImageTool.getResized2(bri, d.width, d.height);
		return sbri;
	}
	
	/**
	 * Gives the size divided by the given factor.
	 * 
	 * @param factor - factor to scale
	 * @return Dimension - scaled size
	 */
	public Dimension getScaledSize(int factor) {
		int w, h, sw, sh;
		w = getSize().width;
		h = getSize().height;
		// Truncates toward zero: a 32-pixel width with factor 3 gives 10, and a factor of 0 gives
		// Integer.MAX_VALUE through the double division.
		sw = (int)(((double)w) / ((double)factor));
		sh = (int)(((double)h) / ((double)factor));
		return new Dimension(sw, sh);
	}
	
	public List<Pixel> getStroke(int i) {
		// An index at or past the end returns null, but a negative index makes List.get throw.
		if (i < strokes.size()) {
			return strokes.get(i);
		}
		return null;
	}
	
	public List<List<Pixel>> getStrokes() {
		return strokes;
	}
	
	public DrawPanel getTopLeft() {
		AreaRep area = driver.getActual().getCurrentArea();
		List<List<DrawPanel>> panels = area.getPanels();
		
		if (panels.size() == 0) {
			System.err.println("getTopLeft: panels.size == 0");
			return this;
		}
		
		DrawPanel panel = panels.get(0).get(0);
		return panels.get(0).get(0);
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource() == setIdentify) {
			setIdentify(setIdentify.isSelected());
		}		
	}	
	
	public static void main(String[] args) {
		if (1 == 0) {
			JFrame frame = new JFrame();
			frame.add(new DrawPanel(null, 300, 300), BorderLayout.CENTER);
			frame.pack();
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);                  
		}
		else Driver.launch();
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) {
		
		if (SwingUtilities.isRightMouseButton(evt)) {
			// Ctrl+right-click sets the background here and on the panel at the same grid
			// coordinate in the Actual window's current area.
			if (evt.isControlDown()) {		
				setBackground(Colors.BACK_COLOR);
				driver.getActual().getCurrentArea().getPanel(gridX, gridY).setBackground(Colors.BACK_COLOR);
			}
			else {
				popupCreate();
				popupAddIdentify();
				popupAddRepaint();
				popupShow(evt);
			}
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent evt) {
		current = ((DrawPanel)evt.getSource());
		java.awt.Point p = evt.getLocationOnScreen();
		int dx, dy;
		// dx and dy equal the current screen position minus the last one, so the motion is
		// measured from the previous event.
		dx = -(lastX - p.x);
		dy = -(lastY - p.y);		
		// Ctrl-drag moves the Scribble layout to the top-left panel's location shifted by the
		// delta.
		int newX = getTopLeft().getLocation().x + dx;
		int newY = getTopLeft().getLocation().y + dy;
		
		if (evt.isControlDown() && evt.isShiftDown()) {
			String direction, creation;
			int width, height;
			
			direction = getMoveDirection(dx, dy);
			creation = "";
			Point topLeftPoint, bottomRightPoint;
			DrawPanel topLeft, bottomRight;
			java.awt.Point itemPoint;
			
			topLeft = getTopLeft();
			bottomRight = getBottomRight();
			itemPoint = topLeft.getLocation();
			topLeftPoint = new Point(itemPoint.x, itemPoint.y);
			itemPoint = bottomRight.getLocation();
			bottomRightPoint = new Point(itemPoint.x, itemPoint.y);
			int halfWidth, halfHeight;
			// halfWidth is half the panel width and halfHeight half the height; width and height are
			// then reused for the holder size.
			width = getSize().width / 2;
			halfWidth = width;
			height = getSize().height / 2;
			halfHeight = height;
			// Now width and height are the Scribble holder's size, which bounds where a new panel
			// can fit on the right and bottom.
			width = driver.getScribble().getHolder().getSize().width;
			height = driver.getScribble().getHolder().getSize().height;
			// A new panel is made on the side opposite the motion only if there is room; with
			// 32-pixel panels, a SE drag with the top-left at (40, 40) passes 40 > 16 twice and
			// creates "NW".
			if (direction.equals("SE")) {
				if (topLeftPoint.x > halfWidth && topLeftPoint.y > halfHeight)
					creation = "NW";
			}
			else if (direction.equals("S")) {
				if (topLeftPoint.y >= halfHeight)
					creation = "N";
			}
			else if (direction.equals("SW")) {
				if (bottomRightPoint.x + halfWidth <= width && topLeftPoint.y > halfHeight)
					creation = "NE";
			}
			else if (direction.equals("W")) {
				if (bottomRightPoint.x + halfWidth <= width)
					creation = "E";
			}
			else if (direction.equals("NW")) {
				if (bottomRightPoint.x + halfWidth < width - halfWidth &&
						bottomRightPoint.y + halfHeight < height - halfHeight) {
					creation = "SE";
				}
			}
			else if (direction.equals("N")) {
				if (bottomRightPoint.y + halfHeight < height - halfHeight) {
					creation = "S";
				}
			}
			else if (direction.equals("NE")) {
				if (topLeftPoint.x - halfWidth > 0 && bottomRightPoint.y + halfHeight <= height - halfHeight) {
					creation = "SW";
				}
			}
			else if (direction.equals("E")) {
				if (topLeftPoint.x - halfWidth > 0) {
					creation = "W";
				}
			}
			if (!creation.equals("")) {
				// create returns the new panel's grid point, and the Scribble layout is redone
				// from it.
				Point p2 = driver.getActual().create(creation);
				System.out.println("Created: " +  creation + " Size: " + 
						driver.getActual().getCurrentArea().getPanelCount() +
						"Loc: " + p2.x + "," + p2.y);
				driver.getScribble().relayoutFrom(p2.x, p2.y);
			}
			// The Actual area is reset after every Ctrl+Shift drag, whether or not a panel was
			// created.
			driver.getActual().resetArea();
		}
		
		else if (evt.isControlDown()) {
	
			driver.getScribble().relayoutFrom(newX, newY);
		}
		else {
			DrawPanel panel = DrawPanel.class.cast(evt.getSource());
			int x = evt.getX();
			int y = evt.getY();
			int w = getSize().width;
			int h = getSize().height;
			// Points inside the panel go to this panel's own stroke; points outside are sent to
			// the Scribble area's panel under them.
			if (x >= 0 && x < w && y >= 0 && y < h) {
				addToMyStroke(x, y);
			}
			else {
				int gridX, gridY;
				int mouseX, mouseY;
				AreaRep scribble = driver.getScribble().getAreaRep();
				// The grid offset rounds down for negative points; with w = 32, x = -40 gives
				// -40/32 - 1 = -2, and x = 70 gives 2.
				if (x < 0) {
					if (x > -w) {
						gridX = -1;
					}
					else {
						gridX = (x / w) - 1;
					}
				}
				else {
					gridX = x / w;
				}
				if (y < 0) {
					if (y > -h) {
						gridY = -1;
					}
					else {
						gridY = (y / h) - 1;
					}
				}
				else {
					gridY = y / h;
				}
				gridX += this.gridX;
				gridY += this.gridY;
				// The remainder is made non-negative to give a point inside the target cell: -40 %
				// 32 = -8 becomes 24.
				mouseX = x % w;
				mouseY = y % h;
				if (mouseX < 0) {
					mouseX = w + mouseX;
				}
				if (mouseY < 0) {
					mouseY = h + mouseY;
				}
				// Points that fall outside the Scribble grid are dropped.
				if (gridX >= 0 && gridX < scribble.getMaxX() &&
						gridY >= 0 && gridY < scribble.getMaxY()) {
					scribble.addToStroke(gridX, gridY, mouseX, mouseY);
				}
			}
		}
		// Updated after every branch, so the next drag delta is relative to this event.
		lastX = p.x;
		lastY = p.y;
	
	}
	
	@Override
	public void mouseEntered(MouseEvent evt) {
		current = ((DrawPanel)evt.getSource());
		
	}
	@Override
	public void mouseExited(MouseEvent evt) {
	}
	
	@Override
	public void mouseMoved(MouseEvent evt) {
		java.awt.Point p = evt.getLocationOnScreen();
		// Keeps the last position current while hovering, so the first drag delta starts from
		// where the button went down.
		lastX = p.x;
		lastY = p.y;
	}
	
	@Override
	public void mousePressed(MouseEvent evt) {
		current = ((DrawPanel)evt.getSource());
		
		super.mousePressed(evt);
		
		// Strokes also tracked in Scribbles.
		driver.getScribble().getAreaRep().startStrokes();
		
		// Runs after startStrokes, since addToMyStroke needs a current stroke list.
		addToMyStroke(evt.getX(), evt.getY());
	}
	
	@Override
	public void mouseReleased(MouseEvent evt) {
		super.mouseReleased(evt);
		
		driver.getScribble().getAreaRep().endStrokes();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent wevt) {
	}
	
	@Override
	public void paint(Graphics g) {
		// The superclass paints first, so the guides and strokes are drawn over the background.
		super.paint(g);
		doPainting(g);
	}
	
	public void popupCreate() {
		// A new popup is made each time, and the popupAdd and popupShow methods need it to exist.
		popup = new JPopupMenu();
	}
	
	public void popupAddIdentify() {
		popup.add(setIdentify);
	}
	
	public void popupAddRepaint() {
		popup.add(repaint);
	}
	
	public void popupAddSeparator() {
		popup.addSeparator();
	}
	
	public void popupShow(MouseEvent evt) {
		popup.show(this, evt.getX(), evt.getY());
	}
	
	/* Clear all strokes memory.
	 * 
	 */
	public void reset() {
		// Only the stored strokes are dropped; stroke keeps its list, and nothing is repainted.
		strokes = new ArrayList();
	}
	
	public void setIdentify(boolean flag) {
		identify = flag;
		// The listener is detached while the checkbox is synced, so setSelected does not call back
		// into itemStateChanged.
		setIdentify.removeItemListener(this);
		setIdentify.setSelected(identify);
		setIdentify.addItemListener(this);
		repaint();
	}
	
	/* Stores the background color and updates the background.
	 * 
	 */
	public void setBackground(Color bg) {
		// Kept in bg so that getBackground returns the same Color type.
		this.bg = bg;
		super.setBackground(bg);
		repaint();
	}
	
	public void setCoordinate(int x, int y) {
		gridX = x;
		gridY = y;
	}
	
	/* Turns on or off the display of guides.
	 * 
	 */
	public void setGuides(boolean flag) {
		guides = flag;
		repaint();
	}
	
	/* Changes the numerical designation of this panel.
	 * 
	 */
	public void setPanelNum(int idNum) {
		this.idNum = idNum;
		repaint();
	}

	public void setOutlineX(Color outlineX) {
		this.outlineX = outlineX;
		repaint();
	}
	
	public void startStroke(List<Pixel> stroke) {
		// The same list object goes into strokes, so pixels added to it later also show on
		// repaint.
		this.stroke = stroke;
		strokes.add(this.stroke);
	}
	
	
	@Override
	public String toString() {
		String s = "";

		s += "loc: " + getLocation() + " size: " + getSize();
		s+= " bg: " + bg + " outlineX: " + outlineX + " identify: " + identify + " idNum: " +
				idNum;
		
		return s;
	}
	
}
