/*
 * A panel the user drags with the mouse, optionally locked to one axis or kept inside its parent.
 * Pressing or moving the mouse records the pointer's screen position. Each drag event moves the
 * panel by the distance from that position, then records the new one. The last step's offsets and
 * resulting location can be read through getDX, getDY, getNewX and getNewY.
 */
package ca.bralevo.components;

import ca.bralevo.ProjectPath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class Movable extends SizedPanel implements MouseListener, MouseMotionListener {
	private static final long	serialVersionUID	= 2551737700376871526L;

	public static final int		NONE				= 0;
	public static final int		HORIZONTAL			= 1;
	public static final int		VERTICAL			= 2;
	public static final int		BOTH				= 0;



	/**
	 * Only VERTICAL and HORIZONTAL restrict movement in mouseDragged; any other value, NONE and
	 * BOTH included, leaves both axes free.
	 */
	int				constrainTo			= NONE;
	boolean			constrained			= false;
	boolean			keepWithinBounds	= false;
	int				lastX				= 0;
	int				lastY				= 0;
	/**
	 * Last step as previous minus current screen position, so its sign is opposite to the
	 * movement.
	 */
	int				deltaX				= 0;
	int				deltaY				= 0;
	int				newX				= 0;
	int				newY				= 0;
	boolean			movable				= true;
	boolean			drawRaised			= false;


	public Movable() {
		super(100, 100);
		addMouseListener(this);
		addMouseMotionListener(this);
	}


	public Movable(int constrainTo) {
		super(100, 100);
		this.constrainTo = constrainTo;
		addMouseListener(this);
		addMouseMotionListener(this);

	}


	/**
	 * Negated so the result follows the drag direction: dragging right 10 pixels gives deltaX -10
	 * and getDX 10.
	 */
	public int getDX() {
		return -deltaX;
	}

	public int getDY() {
		return - deltaY;
	}

	public int getNewX() {
		return newX;
	}

	public int getNewY() {
		return newY;
	}


	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), getHeight());
	}


	@Override
	public void mouseEntered(MouseEvent event) {
	}


	@Override
	public void mouseExited(MouseEvent event) {
	}


	@Override
	public void mousePressed(MouseEvent event) {
		if(trace) {
			System.out.println("Movable.mousePressed()");
		}
		if(movable) {
			// Screen coordinates stay fixed when the panel itself moves, unlike coordinates
			// relative to the panel.
			java.awt.Point point = event.getLocationOnScreen();
			lastX = point.x;
			lastY = point.y;
		}
	}


	@Override
	public void mouseReleased(MouseEvent event) {
		if(trace) {
			System.out.println("Movable.mouseReleased");
		}
	}


	@Override
	public void mouseClicked(MouseEvent event) {
	}


	@Override
	public void mouseMoved(MouseEvent event) {
		if(trace) {
			System.out.println("Movable.mouseMoved");
		}
		if(movable) {
			java.awt.Point point = event.getLocationOnScreen();
			lastX = point.x;
			lastY = point.y;
		}

	}


	@Override
	public void mouseDragged(MouseEvent event) {
		if(trace) {
			System.out.println("Movable.mouseDragged: Constrain: " + constrainTo);
		}
		if(!movable) {
			return;
		}
		java.awt.Point point = event.getLocationOnScreen();
		int coorX = point.x;
		int coorY = point.y;

		int dX;
		int dY;

		// VERTICAL zeroes horizontal motion and HORIZONTAL zeroes vertical motion.
		if(constrainTo == VERTICAL) {
			dX = 0;
		}
		else {
			dX = lastX - coorX;
		}
		if(constrainTo == HORIZONTAL) {
			dY = 0;
		}
		else {
			dY = lastY - coorY;
		}

		// With no motion along the allowed axes nothing changes, and lastX and lastY keep their
		// old values.
		if((dX == 0) && (dY == 0)) {
			return;
		}

		deltaX = dX;
		deltaY = dY;
		newX = getLocation().x;
		newY = getLocation().y;

		// Together these branches amount to newX - deltaX: from x 50 with deltaX -10 the panel
		// goes to 60.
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
		// With keepWithinBounds the panel stays wholly inside its parent.
		if(keepWithinBounds && getParent() != null) {
			// Clamps between 0 and parent size minus panel size: a 400 wide parent with a 320 wide
			// panel turns newX 120 into 80. A panel wider than its parent gets 0.
			newX = Math.max(0, Math.min(newX, getParent().getWidth() - getWidth()));
			newY = Math.max(0, Math.min(newY, getParent().getHeight() - getHeight()));
		}
		setLocation(newX, newY);
		// Moving the reference point makes the next drag event measure only its own step.
		lastX = coorX;
		lastY = coorY;
	}



	public static void main(String[] args) {
		ProjectPath projectPath = new ProjectPath(Movable.class.getProtectionDomain());
		TFrame frame = new TFrame(projectPath.getPropertiesPath() + "Movable.properties", "MovableTestFrame");
		JPanel jPanel = new JPanel();
		frame.add(jPanel, BorderLayout.CENTER);
		jPanel.setLayout(null);

		// Demo panel that slides only left and right inside a null-layout panel.
		Movable movable = new Movable(Movable.HORIZONTAL);
		movable.setSize(320, 240);
		movable.setBackground(Color.blue);
		movable.setOutlineX(Color.red);

		jPanel.add(movable);
		frame.setVisible(true);

	}


	@Override
	public void paint(Graphics g) {
		if(trace && tracePaint) {
			System.out.println("Movable.paint         : Location: " + variableName + ", OutlineX: " + outlineX +  ", Color: " + outlineColor);
		}
		super.paint(g);
	}


	@Override
	public void paintComponent(Graphics g) {
		if(trace && tracePaint) {
			System.out.println("Movable.paintComponent: Location: " + variableName + ", OutlineX: " + outlineX +  ", Color: " + outlineColor);
		}
		super.paintComponent(g);
		// Two nested raised 3D outlines in the background color give a beveled edge.
		if(drawRaised) {
			g.setColor(getBackground());
			g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, true);
			g.draw3DRect(1, 1, getWidth() - 3, getHeight() - 3, true);
		}
	}


	/**
	 * Takes effect on the next drag; the current location is not adjusted.
	 */
	public void setLimitToParentBounds(boolean keepWithinBounds) {
		this.keepWithinBounds = keepWithinBounds;
	}

	public void setDrawRaised(boolean raised) {
		drawRaised = raised;
		repaint();
	}


	public void printStats() {
		System.out.println("Movable.X     : " + getX());
		System.out.println("Movable.Y     : " + getY());
		System.out.println("Movable.width : " + getWidth());
		System.out.println("Movable.height: " + getHeight());
	}
}
