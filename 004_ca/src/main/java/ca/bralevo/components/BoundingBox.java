/*
 * Provides a movable, resizable rectangle: a null-layout panel with eight Handle children at its
 * corners and edge midpoints. A drag on a handle reaches mouseDragged, which passes the current
 * bounds to resetSize. resetSize picks a handleX method by comparing the handle to the eight
 * fields by identity. That method computes the new location and size from the handle's drag
 * offset. Handles are then re-placed and each BoxSizeSetListener is told. When a handle crosses
 * its opposite side, the methods swap field references so the names keep matching positions. Drags
 * on the box body fall through to Movable.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.event.BoxSizeSetEvent;
import ca.bralevo.components.event.BoxSizeSetListener;
import ca.bralevo.interfaces.Colored;
import ca.bralevo.interfaces.HasPopup;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class BoundingBox extends Movable implements Colored, HasPopup, MouseListener
{
	/**
	 * Counts boxes created in this JVM; each constructor increments it before use, so names run
	 * BoundingBox1, BoundingBox2 and so on.
	 */
	public static int BOX_NUM = 0;
	/**
	 * The resize methods reassign these eight fields when a drag crosses sides, so a field may
	 * later hold a different Handle object; the handles list keeps the original objects in
	 * construction order.
	 */
	Handle N = new Handle(2);
	Handle E = new Handle(1);
	Handle W = new Handle(1);
	Handle S = new Handle(2);
	Handle NW = new Handle();
	Handle NE = new Handle();
	Handle SW = new Handle();
	Handle SE = new Handle();
	List<Handle> handles = new ArrayList<Handle>();
	/**
	 * Half a handle's side, rounded up, subtracted from an edge midpoint so a handle is centred on
	 * that edge.
	 */
	int half = (Handle.size + 1)/2;
	boolean firstRun = true;
	boolean drawBoxLines = false;
	Color boxOutlineColor = Color.BRIGHT_RED;
	/**
	 * Optional picture drawn at the box origin beneath the outline; null draws nothing.
	 */
	BufferedImage bi = null;
	boolean debug = false;
	/**
	 * Listeners are kept without duplicates and called in registration order.
	 */
	List<BoxSizeSetListener> bsslList = new ArrayList<>(); 
	String type = "BoundingBox";
	JPopupMenu popupMenu = null;
	
	public BoundingBox(Color background)
	{
		super(0);
		this.setName("BoundingBox" + (++BOX_NUM));
		setBackground(background);
		// Null layout because setHandleLocations positions every handle explicitly.
		setLayout(null);
		addHandles();
		// Handles start hidden and appear on the first mouse press.
		setHandlesVisible(false);
	}
	
	public void addBoxSizeSetListener(BoxSizeSetListener bssl)
	{
		if(!bsslList.contains(bssl))
		{
			bsslList.add(bssl);
		}
	}
	
	/**
	 * Registering this box as the handle's motion listener is what routes handle drags to
	 * mouseDragged with the handle as event source.
	 */
	public void addHandle(Handle h)
	{
		add(h);
		handles.add(h);
		h.addMouseMotionListener(this);
	}
	
	public void addHandles()
	{
		addHandle(N);
		addHandle(E);
		addHandle(W);
		addHandle(S);
		addHandle(NW);
		addHandle(NE);
		addHandle(SW);
		addHandle(SE);
	}
	
	/**
	 * The bump methods move 10 pixels and the nudge methods 1 pixel, both through moveBy.
	 */
	public void bumpUp()
	{
		moveBy(0, -10);
	}
	
	public void bumpDown()
	{
		moveBy(0, 10);
	}
	
	public void bumpLeft()
	{
		moveBy(-10, 0);
	}
	
	public void bumpRight()
	{
		moveBy(10, 0);
	}
	
	//Override
	public void doPainting(Graphics g)
	{
		if(firstRun)
		{
			//Call this here else handle locations are wrong on very first run of app.
			setHandleLocations();
			firstRun = false;
		}
		
		// The image is drawn before the outline so the outline stays on top.
		if(bi != null)
		{
			g.drawImage(bi, 0, 0, this);
		}
		
		if(drawBoxLines)
		{
			g.setColor(boxOutlineColor);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		for(int i = 0; i < handles.size(); i++)
		{
			Handle h = handles.get(i);
			h.repaint();
		}
	}
	
	/**
	 * Copies this box onto a larger image in its parent's coordinates: its picture at the box
	 * location, the outline when enabled, and a filled square at each handle offset by that
	 * location, all in the current NW handle's colour. It returns the same image it was given.
	 */
	public BufferedImage drawOnImage(BufferedImage bi)
	{
		Graphics graphics = bi.getGraphics();
		Point loc = this.getLocation();
		
		graphics.drawImage(this.bi, loc.x, loc.y, this);
		
		graphics.setColor(NW.getBackground());
		if(drawBoxLines)
		{
			graphics.drawRect(loc.x, loc.y, this.getWidth() - 1, this.getHeight() - 1);
		}
		// Every handle square is drawn as wide and as tall as the first handle in the list.
		int wsize = handles.get(0).getSize().width; //wsize = handle width/height
		Point p = null;
		for(int i = 0; i < handles.size(); i++)
		{
			p = handles.get(i).getLocation();
			graphics.fillRect(loc.x + p.x, loc.y + p.y, wsize, wsize);
		}
		return bi;
	}
	
	public void fireBoxSetSizeEvent(BoxSizeSetEvent bsse)
	{
		BoundingBox b = bsse.getBoundingBox();
		Handle h = bsse.getHandle();
		for(int i = 0; i < bsslList.size(); i++)
		{
			BoxSizeSetListener bssl = bsslList.get(i);
			bssl.boxSizeSet(bsse);
		}
	}
	
	/**
	 * Reading only NW suffices because setBoxElementsColor gives every handle the same background.
	 */
	public Color getBoxElementsColor()
	{
		return new Color(NW.getBackground());
	}
	
	public BufferedImage getImage()
	{
		return bi;
	}
	
	public String getType()
	{
		return type;
	}
	
	/**
	 * Width grows by the handle's horizontal drag with the location unchanged; for example, width
	 * 100 with DX 5 gives 105. If E's right edge has passed left of W's left edge, the two fields
	 * swap and the width drops to 1.
	 */
	public void handleE(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int xnsiz = -1;
		
		if(E.getRight() < W.getLeft())
		{
			Handle temp = E;
			E = W;
			W = temp;
			xnsiz = 1;
		}
		else
		{
			xnsiz = nsiz_x + E.getDX();
		}
		
		setLocation(nloc_x, nloc_y);
		setSize(xnsiz, nsiz_y);
	}
	/**
	 * Moves the top edge. Height shrinks by DY while y moves by DY, so the bottom stays fixed. For
	 * example, dragging up by 4 (DY -4) on height 100 gives height 104 and y 4 less. If N has
	 * crossed below S, the fields swap and the height is set to 1.
	 */
	public void handleN(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int ynsiz = -1;
		
		if(N.getTop() > S.getBottom())
		{
			Handle temp = N;
			N = S;
			S = temp;
			ynsiz = 1;
		}
		else
		{
			ynsiz = nsiz_y - N.getDY();
			nloc_y = nloc_y + N.getDY();
		}
		
		setLocation(nloc_x, nloc_y);
		setSize(nsiz_x, ynsiz);
	}
	/**
	 * The top edge follows DY as in handleN, while the width is set directly to the handle's right
	 * edge, a box-relative coordinate. The other three branches only swap NE with the handle it
	 * crossed and keep the passed size.
	 */
	public void handleNE(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int xnsiz = nsiz_x;
		int ynsiz = nsiz_y;
		int dx = NE.getDX();
		int dy = NE.getDY();

		if(NE.getRight() >= NW.getLeft() && NE.getTop() <= SE.getBottom())
		{
			// Both DY signs apply the same shift; a DY of zero leaves top and height as passed.
			if(dy < 0)//moving up         
			{
				nloc_y = nloc_y + dy;
				ynsiz = nsiz_y - dy;
			}
			else if(dy > 0) //moving down
			{
				nloc_y = nloc_y + dy;
				ynsiz = nsiz_y - dy;
			}
			xnsiz = NE.getRight();
		}
		else if(NE.getRight() >= NW.getLeft() && NE.getTop() >= SE.getBottom())
		{
			Handle temp = NE;
			NE = SE;
			SE = temp;
		}
		else if(NE.getRight() <= NW.getLeft() && NE.getTop() <= SE.getBottom())
		{
			Handle temp = NE;
			NE = NW;
			NW = temp;
		}
		else if(NE.getRight() <= SW.getLeft() && NE.getTop() >= SW.getBottom())
		{
			Handle temp = NE;
			NE = SW;
			SW = temp;
		}
		
		NE.setVisible(true);
		SW.setVisible(true);
		
		setLocation(nloc_x, nloc_y);
		setSize(xnsiz, ynsiz);
	}
	/**
	 * Moves the top-left corner. Any nonzero DX shifts x by DX and reduces width by DX, and any
	 * nonzero DY does the same for y and height, so the opposite corner stays put. For example, DX
	 * -3 and DY 2 on 100 by 50 gives x-3, y+2 and size 103 by 48. If NW has crossed a side, it
	 * swaps with SW, NE or SE instead.
	 */
	public void handleNW(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int xnsiz = nsiz_x;
		int ynsiz = nsiz_y;
		int dx = NW.getDX();
		int dy = NW.getDY();
		
		if(NW.getLeft() <= SE.getRight() && NW.getTop() <= SE.getBottom()) 
		{
			if(dx < 0)
			{
				nloc_x = nloc_x + dx;
				xnsiz = nsiz_x - dx;
				if(dy > 0)//moving down
				{
					nloc_y = nloc_y + dy;
					ynsiz = nsiz_y - dy;
				}
				else if(dy < 0) //moving up
				{
					nloc_y = nloc_y + dy;
					ynsiz = nsiz_y - dy;
				}
			}
			else if(dx == 0) //The X position hasn't changed.
			{
				if(dy > 0)//moving down
				{
					nloc_y = nloc_y + dy;
					ynsiz = nsiz_y - dy;
				}
				else if(dy < 0) //moving up
				{
					nloc_y = nloc_y + dy;
					ynsiz = nsiz_y - dy;
				}
			}
			else if(dx > 0) //Moving right. //Object is shrinking.
			{
				nloc_x = nloc_x + dx;
				xnsiz = nsiz_x - dx;
				if(dy > 0)//moving down
				{
					nloc_y = nloc_y + dy;
					ynsiz = nsiz_y - dy;
				}
				else if(dy < 0) //moving up
				{
					nloc_y = nloc_y + dy;
					ynsiz = nsiz_y - dy;
				}
			}
		}
		else if(NW.getLeft() <= SE.getRight() && NW.getTop() >= SE.getBottom())
		{
			Handle temp = NW;
			NW = SW;
			SW = temp;
		}
		else if(NW.getLeft() >= SE.getRight() && NW.getTop() <= SE.getBottom())
		{
			Handle temp = NW;
			NW = NE;
			NE = temp;
		}
		else if(NW.getLeft() >= SE.getRight() && NW.getTop() >= SE.getBottom())
		{
			Handle temp = NW;
			NW = SE;
			SE = temp;
		}
		
		NW.setVisible(true);
		SE.setVisible(true);
		
		setLocation(nloc_x, nloc_y);
		setSize(xnsiz, ynsiz);
	}
	
	/**
	 * Height grows by DY with the top fixed. If S has crossed above N, the fields swap and the
	 * height is set to 1.
	 */
	public void handleS(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int ynsiz = -1;
		
		if(S.getBottom() < N.getTop())
		{
			Handle temp = S;
			S = N;
			N = temp;
			ynsiz = 1;
		}
		else
		{
			ynsiz = nsiz_y + S.getDY();
		}
		
		setLocation(nloc_x, nloc_y);
		setSize(nsiz_x, ynsiz);
	}
	/**
	 * Size is taken directly from the SE handle's right and bottom edges, so the top-left stays
	 * fixed. Once the corner passes NW on both axes or on one, SE swaps with NW, SW or NE and the
	 * passed size is kept.
	 */
	public void handleSE(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int xnsiz = nsiz_x;
		int ynsiz = nsiz_y;
		
		if(SE.getRight() >= NW.getLeft() && SE.getBottom() >= NW.getTop())
		{
			xnsiz = SE.getRight();
			ynsiz = SE.getBottom();
		}
		else if(SE.getRight() <= NW.getLeft() && SE.getBottom() <= NW.getTop())
		{
			Handle temp = SE;
			SE = NW;
			NW = temp;
		}
		else if(SE.getRight() <= NW.getLeft()) 
		{
			Handle temp = SE;
			SE = SW;
			SW = temp;
		}
		else if(SE.getBottom() <= NE.getTop()) 
		{
			Handle temp = SE;
			SE = NE;
			NE = temp;
		}
		
		NW.setVisible(true);
		SE.setVisible(true);
		
		setLocation(nloc_x, nloc_y);
		setSize(xnsiz, ynsiz);
	}
	/**
	 * The left edge follows DX as in handleNW (x plus DX, width minus DX), while height grows by
	 * DY with the top fixed. For example, DX 4 and DY 6 on 100 by 50 gives x+4 and size 96 by 56.
	 */
	public void handleSW(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int xnsiz = nsiz_x;
		int ynsiz = nsiz_y;
		int dx = SW.getDX();
		int dy = SW.getDY();
		
		if(SW.getLeft() <= SE.getRight() && SW.getBottom() >= NE.getTop())
		{
			if(dx < 0)//moving left (width grows)
			{
				nloc_x = nloc_x + dx;
				ynsiz = nsiz_y + dy;
				xnsiz = nsiz_x - dx;
			}
			else if(dx == 0)
			{
				ynsiz = nsiz_y + dy;
			}
			else if(dx > 0)
			{
				nloc_x = nloc_x + dx;
				ynsiz = nsiz_y + dy;
				xnsiz = nsiz_x - dx;
			}
		}
		else if(SW.getLeft() >= SE.getRight() && SW.getBottom() <= NE.getTop())
		{
			Handle temp = SW;
			SW = NE;
			NE = temp;
		}
		else if(SW.getLeft() <= SE.getRight() && SW.getBottom() <= NW.getTop())
		{
			Handle temp = SW;
			SW = NW;
			NW = temp;
		}
		else if(SW.getLeft() >= SE.getRight() && SW.getBottom() >= NW.getTop())
		{
			Handle temp = SW;
			SW = SE;
			SE = temp;
		}
		
		NE.setVisible(true);
		SW.setVisible(true);
		
		setLocation(nloc_x, nloc_y);
		setSize(xnsiz, ynsiz);
	}
	/**
	 * Width shrinks by DX while x moves by DX, keeping the right edge fixed. If W has crossed
	 * right of E, the fields swap and the width is set to 1.
	 */
	public void handleW(int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		int xnsiz = -1;
		
		if(W.getLeft() > E.getRight())
		{
			Handle temp = W;
			W = E;
			E = temp;
			xnsiz = 1;
		}
		else
		{
			xnsiz = nsiz_x - W.getDX();
			nloc_x = nloc_x + W.getDX();
		}
		
		setLocation(nloc_x, nloc_y);
		setSize(xnsiz, nsiz_y);
	}
	
	public static void main(String[] args)
	{
		ProjectPath pp = new ProjectPath(ProjectPath.getRuntimePath(BoundingBox.class.getProtectionDomain()));
		TFrame app = new TFrame(pp.getPropertiesPath() + "BoundingBox.properties", "BoundingBoxTestFrame");
		JPanel p = new JPanel();
		// Null layout so the test box keeps its explicit 240 by 120 size.
		p.setLayout(null);
		
		app.add(p, BorderLayout.CENTER);
		
		BoundingBox b = new BoundingBox(Color.black);
		b.setBoxElementsColor(Color.yellow);
		b.setSize(240, 120);
		
		p.add(b);
		
		app.setVisible(true);
		
	}
	
	//Override
	public void mousePressed(MouseEvent e)
	{
		// Any press shows the handles and re-places them before Movable handles the press.
		setHandlesVisible(true);
		super.mousePressed(e);
		// The right button shows the popup at the press point in the component that received it.
		// Control with Alt grows both sides by 5 and Control alone shrinks them by 5, so 240 by
		// 120 becomes 235 by 115.
		if(SwingUtilities.isRightMouseButton(e))
		{
			if(popupMenu != null)
			{
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
		else if(e.isControlDown())
		{
			if(e.isAltDown())
			{
				System.out.println("Resising in BB.mp()");
				setSize(getSize().width + 5, getSize().height + 5);
			}
			else
			{
				System.out.println("Resising in BB.mp()");
				setSize(getSize().width - 5, getSize().height - 5);
			}
		}
	}
	
	//Override
	public void mouseDragged(MouseEvent e)
	{
		Object src = e.getSource();
		Handle h = null;
		// Handle drags arrive here because addHandle registered this box on each handle; anything
		// else is a drag of the box itself.
		if(src instanceof Handle)
		{
			h = (Handle)src;
			if(debug)
			{
				System.out.println("BB.md: Handle: " + h + ": " + h.getDX() + "," + h.getDY());
			}
			// The current bounds are the starting values that the chosen handleX method adjusts.
			resetSize(h, getLocation().x, getLocation().y, getWidth(), getHeight());
		}
		else 
		{
			super.mouseDragged(e);
		}
	}
	
	/**
	 * Offsets the current location.
	 */
	public void moveBy(int dx, int dy)
	{
		Point l = getLocation();
		super.setLocation(l.x + dx, l.y + dy);
	}
	
	public void nudgeUp()
	{
		moveBy(0, -1);
	}
	
	public void nudgeDown()
	{
		moveBy(0, 1);
	}
	
	public void nudgeLeft()
	{
		moveBy(-1, 0);
	}
	
	public void nudgeRight()
	{
		moveBy(1, 0);
	}
	
	//Override
	public void paint(Graphics g)
	{
		super.paint(g);
		// doPainting runs from both paint and paintComponent.
		doPainting(g);
	}
	//Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		doPainting(g);
	}
	
	public void removeBoxSizeSetListener(BoxSizeSetListener bssl)
	{
		bsslList.remove(bssl);
	}
	
	/**
	 * Dispatch compares by reference against the fields as they are now, which swaps may already
	 * have changed. A handle matching none still gets re-placed, and the event is still fired.
	 */
	public void resetSize(Handle handle, int nloc_x, int nloc_y, int nsiz_x, int nsiz_y)
	{
		if(handle == N)
		{
			handleN(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		else if(handle == S)
		{
			handleS(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		else if(handle == E)
		{
			handleE(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		else if(handle == W)
		{
			handleW(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		else if(handle == NW)
		{
			handleNW(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		else if(handle == NE)
		{
			handleNE(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		else if(handle == SW)
		{
			handleSW(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		else if(handle == SE)
		{
			handleSE(nloc_x, nloc_y, nsiz_x, nsiz_y);
		}
		
		// Handles are re-placed for the new size before listeners see the event.
		setHandleLocations();

		BoxSizeSetEvent bsse = new BoxSizeSetEvent(this, handle);
		fireBoxSetSizeEvent(bsse);
	}
	
	public void setBoxElementsColor(Color c)
	{
		for(int i = 0; i < handles.size(); i++)
		{
			Handle h = handles.get(i);
			h.setBackground(c);
		}
		repaint();
	}
	
	public void setDrawBoxLines(boolean b)
	{
		drawBoxLines = b;
		repaint();
	}
	
	public void setForeground(Color c)
	{
		super.setForeground(c);
		repaint();
	}
	
	public void setHandleLocations()
	{
		// Edge handles sit at the midpoints and corners sit flush with the edges; for example,
		// with width 240 the N and S handles start at x 120 minus half.
		int centerX = (getWidth() + 1)/2 - half;
		int centerY = (getHeight() + 1)/2 - half;

		// The null test covers calls made before the field initialisers have run, which happens if
		// setSize is reached from the superclass constructor.
		if(N != null)
		{
			N.setLocation(centerX, 0);
			E.setLocation(getWidth() - Handle.size, centerY);
			W.setLocation(0, centerY);
			S.setLocation(centerX, getHeight() - Handle.size);
			NW.setLocation(0, 0);
			NE.setLocation(getWidth() - Handle.size, 0);
			SW.setLocation(0, getHeight() - Handle.size);
			SE.setLocation(getWidth() - Handle.size, getHeight() - Handle.size);
		}
	}
	
	public void setHandlesVisible(boolean b)
	{
		for(int i = 0; i < handles.size(); i++)
		{
			Handle h = handles.get(i);
			h.setVisible(b);
		}
		if(b)
		{
			// Showing the handles also re-places them to match the current size.
			setHandleLocations();
		}
	}
	
	public void setImage(BufferedImage bi)
	{
		this.bi = bi;
		repaint();
	}
	
	public BoundingBox setOutline(boolean b)
	{
		drawBoxLines = b;
		repaint();
		// Returns this so calls can be chained.
		return this;
	}
	
	public void setOutlineColor(Color outlineColor)
	{
		// Setting an outline colour also turns the outline on.
		drawBoxLines = true;
		boxOutlineColor = outlineColor;
		repaint();
	}
	
	public void setJPopupMenu(JPopupMenu pm)
	{
		popupMenu = pm;
	}
	
//	Override
	public void setSize(int width, int height)
	{
		// Every resize, including those from the handleX methods, re-places the handles.
		super.setSize(width, height);
		setHandleLocations();
	}
	
	public void setTransparent(boolean b)
	{
		// Transparent simply means not opaque.
		setOpaque(!b);
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void showPopup(MouseEvent me)
	{
		if(popupMenu != null)
		{
			popupMenu.show(this, me.getX(), me.getY());
		}
	}
}
