package ca.bralevo.wip.toy;

import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.ImagePanel;
import ca.bralevo.components.Magnifier;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;
import ca.bralevo.misc.graphics.DrawObject;
import ca.bralevo.interfaces.Paintable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MultiPanel extends SizedPanel and allows for drawing and handling mouse
 * events on the following: Components, Images and DrawObjects.
 * 
 */
public class MultiPanel extends SizedPanel implements MouseListener, MouseMotionListener
{
	int spacingWidth = 16;

	int spacingHeight = 16;

	/**
	 * Sets the paint order: later entries draw over earlier ones.
	 */
	List<Paintable> elements = new ArrayList<>();

	/**
	 * Keys in these three maps are positions in elements, so each map's keys can have gaps, and
	 * get(i) for an i below its size can return null.
	 */
	HashMap<Integer, ImagePanel> images = new HashMap<>();

	HashMap<Integer, Component> components = new HashMap<>();

	HashMap<Integer, DrawObject> drawObjects = new HashMap<>();

	Color xColor = null;

	boolean debug = false;

	boolean isDrawObject = false;

	DrawObject selected = null;

	/**
	 * lastX and lastY hold screen coordinates from the last press or drag. deltaX and deltaY hold
	 * the last step as previous minus current.
	 */
	int lastX = 0, lastY = 0, deltaX = 0, deltaY = 0;

	List<Paintable> added = new ArrayList<>();

	/**
	 * Construct a new MultiPanel with the default size of 100 x 100. Has a null layout
	 * manager. Registers itself with a MouseListener and a MouseMotionListener.
	 */
	public MultiPanel()
	{
		super(100, 100);
		// With no layout manager, added components keep whatever bounds they already have.
		setLayout(null);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Construct an empty MultiPanel object with the given size. Has a null layout manager.
	 * Registers itself with a MouseListener and a MouseMotionListener.
	 */
	public MultiPanel(Dimension size)
	{
		super(size);
		setLayout(null);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	private void addComponent(Paintable element)
	{
		// The index is read before the add, so it equals the new element's position in elements.
		int currentSize = elements.size();
		elements.add(element);
		// A Paintable that is neither a DrawObject nor an ImagePanel must be a Component, or this
		// cast throws ClassCastException.
		components.put(currentSize, (Component) element);
		add((Component) element);
		validate();
		added.add(element);
	}

	private void addDrawObject(DrawObject element)
	{
		int currentSize = elements.size();
		elements.add(element);
		drawObjects.put(currentSize, element);
		added.add(element);
		repaint();
	}

	private void addImage(ImagePanel element)
	{
		int currentSize = elements.size();
		elements.add(element);
		images.put(currentSize, element);
		add(element);
		validate();
		added.add(element);
		repaint();
	}

	/**
	 * Add a Paintable parameter to a MultiPanel. It is stored as a DrawObject, an
	 * ImagePanel or a Component, keyed by its position in the elements list.
	 * 
	 */
	public void addPaintable(Paintable element)
	{
		if(element instanceof DrawObject) {
			addDrawObject((DrawObject) element);
		}
		else if(element instanceof ImagePanel) {
			addImage((ImagePanel) element);
		}
		else {
			addComponent(element);
		}
		repaint();
	}

	/**
	 * Does a Component have a point. Uses point.x and point.y to determine if point is
	 * inside the bounds of the Component.
	 * 
	 * @param component Component to test.
	 * @param point the point to look for within the component.
	 * 
	 * @return true if component has point.
	 */
	public boolean componentHasPoint(Component component, Point point)
	{
		Dimension size = component.getSize();
		Point loc = new Point(component.getLocation());
		// Bounds are half-open: the left and top edges count, the right and bottom edges do not. A
		// 10-wide component at x 0 covers x 0 to 9.
		return loc.x <= point.x && loc.x + size.width > point.x && loc.y <= point.y &&
			loc.y + size.height > point.y;
	}

	@Override
	public void doPainting(Graphics g)
	{
		System.out.println("MultiPanel.doPainting()");
		for(int i = 0; i < elements.size(); i++) {
			Paintable element = elements.get(i);
			if(element instanceof DrawObject) {
				DrawObject drawObject = (DrawObject) element;
				drawObject.draw(g);
			}
			else if(element instanceof Component) {
				Component component = (Component) element;
				component.paint(component.getGraphics());
			}
		}
		// The X and the outline are drawn after the elements, so they sit on top.
		if(xColor != null)
			paintX(g);
		if(outlineColor != null)
			paintOutline(g);
	}

	public boolean drawObjectHasPoint(DrawObject drawObject, Point point)
	{
		return true;
	}

	public void fillBackground(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);
	}

	public DrawObject getDrawObject(int index)
	{
		if(index + 1 > elements.size()) {
			throw new IllegalArgumentException(
				"getDrawObject: index must be less than elements.size: " + elements.size());
		}
		return drawObjects.get(index);
	}

	public int getDX()
	{
		// Negated so the result is the last drag step in screen direction: moving right by 10
		// pixels gives 10.
		return -deltaX;
	}

	public int getDY()
	{
		return -deltaY;
	}

	public BufferedImage getOutputImage()
	{
		BufferedImage image = ImageTool.getNewBufferedImage(getSize());
		// Uses this panel's own paint on an offscreen image of the current size.
		paint(image.getGraphics());
		return image;
	}

	public Object getSelected()
	{
		return selected;
	}

	public Point getTecLocation()
	{
		java.awt.Point llocation = getLocation();
		return new Point(llocation);
	}

	public static void main(String[] args)
	{
		ProjectPath path = ProjectPath.INSTANCE;
		final TFrame FRAME = new TFrame(ProjectPath.getPropertiesPath()+"MultiPanel.properties", "MultiPanelTestFrame");
		MultiPanel MULTI_PANEL = new MultiPanel();
		FRAME.add(MULTI_PANEL);
		FRAME.setVisible(true);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// A Ctrl-click shows a snapshot of the panel in a Magnifier.
		if(e.isControlDown()) {
			BufferedImage image = getOutputImage();
			new Magnifier(image).setVisible(true);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		java.awt.Point loc = e.getLocationOnScreen();
		int moveX = 0, moveY = 0;
		if(isDrawObject) {
			// Previous minus current, so dragging from x 100 to x 110 gives -10, and the branches
			// below turn that into moveX 10.
			int newX = lastX - loc.x;
			int newY = lastY - loc.y;
			// No movement since the last event means there is nothing to move or repaint.
			if(newX == 0 && newY == 0)
				return;
			deltaX = newX;
			deltaY = newY;
			if(deltaX > 0)
				moveX -= Math.abs(deltaX);
			if(deltaX < 0)
				moveX += Math.abs(deltaX);
			if(deltaY < 0)
				moveY += Math.abs(deltaY);
			if(deltaY > 0)
				moveY -= Math.abs(deltaY);
			selected.moveBy(moveX, moveY);
			repaint();
		}
		// Updated even when nothing is selected, so the next step is measured from here.
		lastX = loc.x;
		lastY = loc.y;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{ ; }

	@Override
	public void mouseExited(MouseEvent e)
	{ ; }

	@Override
	public void mouseMoved(MouseEvent e)
	{
		e.getLocationOnScreen();
		// These are panel-relative, but mousePressed replaces them with screen coordinates before
		// any drag uses them.
		lastX = e.getX();
		lastY = e.getY();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		isDrawObject = false;
		selected = null;
		Point point = new Point(e.getX(), e.getY());
		// The first match in key order wins. The null check skips gaps in the keys.
		for(int i = 0; i < elements.size(); i++) {
			DrawObject drawObject = drawObjects.get(i);
			if(drawObject != null && drawObject.hasPoint(point)) {
				isDrawObject = true;
				selected = drawObjects.get(i);
				break;
			}
		}
		// Screen coordinates, matching what mouseDragged compares against.
		java.awt.Point loc = e.getLocationOnScreen();
		lastX = loc.x;
		lastY = loc.y;
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{ ; }

	@Override
	public void paint(Graphics g)
	{
		if(trace)
			System.out.println("MultiPanel.paint");
		fillBackground(g);
		paintInOrderAdded_ZeroToMax(g);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		if(trace)
			System.out.println("MultiPanel.paintComponent");
		fillBackground(g);
		paintInOrderAdded_ZeroToMax(g);
	}

	/**
	 * Paint all the components in the order they were added from zero to maximum. First
	 * to last in the elements list.
	 */
	public void paintInOrderAdded_ZeroToMax(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getSize().width-1, getSize().height);
		for(int i = 0; i < elements.size(); i++) {
			Paintable element = elements.get(i);
			element.paintElement(g);
		}
	}

	public void paintOutline(Graphics g)
	{
		g.setColor(outlineColor);
		g.drawRect(0, 0, getSize().width-1, getSize().height-1);
	}

	public void paintX(Graphics g)
	{
		g.setColor(xColor);
		g.drawLine(0, 0, getSize().width-1, getSize().height-1);
		g.drawLine(0, getSize().height-1, getSize().width-1, 0);
	}

	public void repaintComponents()
	{
		for(int i = 0; i < elements.size(); i++) {
			if(components.get(i) != null)
				components.get(i).repaint();
		}
	}

	public void setSpacing(int width, int height)
	{
		spacingWidth = width;
		spacingHeight = height;
	}

	/**
	 * Set the color of the X drawn across the whole MultiPanel by doPainting, after the
	 * elements. If xColor is null no X is drawn.
	 * 
	 * @param color Color to draw X
	 */
	@Override
	public void setXColor(Color color)
	{
		xColor = color;
	}
}
