/*
 * A null-layout panel holding image panels, components and DrawObject shapes painted over them.
 * Pressing the mouse selects the first shape in list order that contains the point. Dragging then
 * moves that shape by each step's screen offset and repaints. Ctrl-click renders the whole panel
 * into an image through getOutputImage and opens a Magnifier on it. The lists keep what was added,
 * so shapes can be painted and hit-tested, and added components repainted as a group.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.misc.graphics.DrawObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class MultiPanel extends SizedPanel implements MouseListener, MouseMotionListener {

	int							spacingWidth		= 16;
	int							spacingHeight		= 16;
	/**
	 * Image panels created by addImage; each is also a child of this panel.
	 */
	List<ImagePanel>				images				= new ArrayList<ImagePanel>();
	List<Component>					components			= new ArrayList<Component>();
	/**
	 * Shapes are not Swing children, so only this list keeps them; they are painted after the
	 * children.
	 */
	List<DrawObject>			drawObjects	 		= new ArrayList<DrawObject>();

	Color						xColor				= null;

	boolean						debug				= false;
	/**
	 * Set by mousePressed when the press hit a shape; mouseDragged moves a shape only while it is
	 * true.
	 */
	boolean						isDrawObject		= false;

	/**
	 * Shape chosen by the last press, or null when that press hit none.
	 */
	DrawObject						selected			= null;
	int 						lastX				= 0;
	int 						lastY				= 0;
	int 						deltaX				= 0;
	int 						deltaY				= 0;

	public MultiPanel() {
		super(100, 100);
		setLayout(null);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public MultiPanel(Dimension size) {
		super(size);
		setLayout(null);
		addMouseListener(this);
		addMouseMotionListener(this);
	}


	public void addComponent(Component component) {
		add(component);
		components.add(component);
	}

	public void addImage(Image image) {
		ImagePanel panel = new ImagePanel(image);
		add(panel);
		images.add(panel);
	}

	public void addDrawObject(DrawObject obj) {
		drawObjects.add(obj);
	}

	/**
	 * Bounds are half-open: a component at x 10 with width 20 contains x 10 through 29 but not 30.
	 */
	public boolean componentHasPoint(Component component, Point location) {
		Dimension size = component.getSize();
		Point compLocation = new Point(component.getLocation());
		
		return compLocation.x <= location.x && (compLocation.x + size.width) > location.x &&
				compLocation.y <= location.y && (compLocation.y + size.height) > location.y;
	}



	public DrawObject getDrawObject(int index) {
		// Rejects indexes at or past the end; a negative index reaches List.get, which throws
		// IndexOutOfBoundsException.
		if(index + 1 > drawObjects.size()) {
			throw new IllegalArgumentException("getDrawObject: index must be less than drawObjects.size: " + drawObjects.size());
		}
		return drawObjects.get(index);
	}


	public int getDX() {
		return -deltaX;
	}


	public int getDY() {
		return -deltaY;
	}


	public BufferedImage getOutputImage() {
		// Paints the panel, its children, the shapes and the optional X into a new image of the
		// current size.
		BufferedImage bufferedImage = ImageTool.getNewBufferedImage(this.getSize());
		paint(bufferedImage.getGraphics());
		
		return bufferedImage;
	}




	public Object getSelected() {
		return selected;
	}

	public Point getTecLocation() {
		java.awt.Point point = getLocation();
		Point	location = new Point(point);
		return location;
	}
	

	public static void main(String[] args) {
		ProjectPath projectPath = new ProjectPath(ProjectPath.getRuntimePath(MultiPanel.class.getProtectionDomain()));
		TFrame frame = new TFrame(projectPath.getPropertiesPath() + "MultiPanel.properties", "MultiPanelTestFrame");
		frame.add(new MultiPanel());
		frame.setVisible(true);
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// Only Ctrl-click opens a magnifier, on a snapshot of the panel at that moment.
		if(event.isControlDown()) {
			Magnifier magnifier = new Magnifier(getOutputImage());
			magnifier.setVisible(true);
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		// Screen coordinates, matching what mousePressed stored in lastX and lastY.
		java.awt.Point point = event.getLocationOnScreen();
		int coorX = point.x;
		int coorY = point.y;

		int dX;
		int dY;

		if(isDrawObject) {
			dX = lastX - coorX;
			dY = lastY - coorY;

			if((dX == 0) && (dY == 0)) {
				return;
			}

			deltaX = dX;
			deltaY = dY;
			// Starting from zero makes the move a relative offset equal to minus delta: dragging
			// from screen x 200 to 205 gives deltaX -5 and a move of +5.
			int newX = 0;
			int newY = 0;

			if(deltaX > 0) {
				newX = newX - Math.abs(deltaX);
			}
			if(deltaX < 0) {
				newX = newX + Math.abs(deltaX);
			}
			if(deltaY < 0) {
				newY = newY + Math.abs(deltaY);
			}
			if(deltaY > 0) {
				newY = newY - Math.abs(deltaY);
			}

			selected.moveBy(newX, newY);
			repaint();
		}

		// Updated even when no shape is dragged, so the reference point follows the pointer.
		lastX = coorX;
		lastY = coorY;

	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		java.awt.Point point = event.getLocationOnScreen();
		int coorX = point.x;
		int coorY = point.y;

		// These panel-relative values are replaced by screen coordinates in mousePressed before
		// any drag uses them.
		lastX = event.getX();
		lastY = event.getY();

	}

	@Override
	public void mousePressed(MouseEvent event) {

		// Clears the previous selection so a press on empty space stops later drags from moving
		// anything.
		isDrawObject = false;
		selected = null;

		for(int i = 0; i < drawObjects.size(); i++) {
			// The hit test uses panel-relative coordinates; the first matching shape wins even if
			// a later one is painted over it.
			if(drawObjects.get(i).hasPoint(new Point(event.getX(), event.getY()))) {
				isDrawObject = true;
				selected = drawObjects.get(i);
				break;
			}
		}

		java.awt.Point point = event.getLocationOnScreen();
		int coorX = point.x;
		int coorY = point.y;
		lastX = coorX;
		lastY = coorY;

	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}


	@Override
	public void paint(java.awt.Graphics g) {
		super.paint(g);
		if(debug) {
			System.out.println("MultiPanel.paint()");
		}
		paintObjects(g);

		if(xColor != null) {
			paintX(g);
		}

	}

	public void paintBackground(java.awt.Graphics g) {
		int transColor = 0;
		Dimension csize = getSize();

		// Draws a checkerboard only when there is no background color; otherwise fills with the
		// background.
		if(getBackground() == null) {
			g.setColor(Color.lightGray);

			// checkerboard: fill every other cell
			for(int i = 0; i < csize.width - 1; i += spacingWidth) {
				for(int j = 0; j < csize.height - 1; j += spacingHeight) {
					if(transColor != 0) {
						g.fillRect(i, j, spacingWidth, spacingHeight);
					}

					transColor = (transColor == 0) ? 1 : 0;
				}

				transColor = (transColor == 0) ? 1 : 0;
			}

		}
		else {
			g.setColor(getBackground());
			g.fillRect(0, 0, csize.width - 1, csize.height - 1);
		}

	}


	public void paintObjects(java.awt.Graphics g) {
		// Painted in list order, so later shapes cover earlier ones.
		for(int i = 0; i < drawObjects.size(); i++) {
			drawObjects.get(i).draw(g);
		}
	}


	public void paintX(Graphics g) {
		g.setColor(xColor);
		// Corner-to-corner diagonals, drawn over everything else.
		g.drawLine(0, 0, getSize().width - 1, getSize().height - 1);
		g.drawLine(0, getSize().height - 1, getSize().width - 1, 0);
	}


	public void repaintComponents() {
		// Covers only components added with addComponent, not the image panels.
		for(int i = 0; i < components.size(); i++) {
			(components.get(i)).repaint();
		}
	}


	public void setSpacing(int width, int height) {
		spacingWidth = width;
		spacingHeight = height;
	}


	public void setXColor(Color color) {
		xColor = color;
	}


}
