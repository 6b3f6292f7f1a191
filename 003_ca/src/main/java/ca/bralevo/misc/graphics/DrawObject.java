/*
 * Abstract base for shapes that are painted pixel by pixel onto an AWT Graphics. Position and
 * rotation are kept as lists of increments. Each addTranslation or addRotation appends an entry,
 * the getters sum the entries, and the set methods replace the list with a single entry.
 * Subclasses such as Line fill linePoints with coordinates relative to that summed translation,
 * and implement the draw overloads and hit tests. Shared helpers such as setPixel and drawPoints
 * do the plotting, and stroke lets one object draw another at its own position.
 */
package ca.bralevo.misc.graphics;

import ca.bralevo.Color;
import ca.bralevo.Point;
import ca.bralevo.interfaces.Paintable;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public abstract class DrawObject implements Paintable
{
	/**
	 * Pick tolerance in pixels: Line.hasPoint accepts a point lying within this distance on each
	 * axis of any of its plotted points.
	 */
	public static int PICK_SIZE = 5;
	public String name;
	/**
	 * Each entry is already normalized to 0..359 by addRotation, and getRotation sums the entries
	 * and normalizes the total again.
	 */
	List<Integer> rotations = new ArrayList<>();
	/**
	 * Translations accumulate, so the effective offset is the sum of all entries.
	 */
	List<Point> translations = new ArrayList<>();
	public int width;
	public int height;
	/**
	 * A null lineColor makes the Line and DrawPoint draw methods skip drawing entirely.
	 */
	Color lineColor = Color.black, fillColor = null;
	protected List<Point> linePoints = null;
	protected List<Point> fillPoints = null;

	/**
	 * Appends every point of fromPoints onto toPoints in order and returns toPoints itself, so the
	 * caller's target list is modified while fromPoints is left unchanged.
	 */
	public static List<Point> add(List<Point> fromPoints, List<Point> toPoints)
	{
		for (int idx = 0; idx < fromPoints.size(); idx++)
		{
			toPoints.add(fromPoints.get(idx));
		}
		return toPoints;
	}

	public DrawObject()
	{

	}

	/**
	 * Stores the angle normalized (for example, -20 is stored as 340) and returns this for
	 * chaining.
	 */
	public DrawObject addRotation(int rotation)
	{
		rotations.add(getNormalAngle(rotation));
		return this;
	}

	public void addTranslation(int x, int y)
	{
		translations.add(new Point(x, y));
	}

	public void addTranslation(Point point)
	{
		translations.add(point);
	}

	public abstract void draw(Graphics g);

	public abstract void draw(Graphics g, int offsetX, int offsetY);

	public void draw(Graphics g, Point relativePoint)
	{
		draw(g, relativePoint.x, relativePoint.y);
	}

	public abstract void draw(Graphics g, int offsetX, int offsetY, Color lineColor);

	public abstract void draw(Graphics g, int offsetX, int offsetY, Color lineColor, Color fillColor);

	public void drawPoint(Graphics g, Point sysOffset, Point point)
	{
		setPixel(g, point.x + sysOffset.x, point.y + sysOffset.y);
	}

	/**
	 * A null list draws nothing, and each point is shifted by relativeOffset and plotted in
	 * whatever color the Graphics currently holds.
	 */
	public void drawPoints(Graphics g, Point relativeOffset, List<Point> points)
	{
		if (points != null)
		{
			for (int idx = 0; idx < points.size(); idx++)
			{
				Point point = points.get(idx);
				setPixel(g, relativeOffset.x + point.x, relativeOffset.y + point.y);
			}
		}
	}

	public Color getFillColor()
	{
		return fillColor;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public List<Point> getFillPoints()
	{
		return fillPoints;
	}

	public List<Point> getLinePoints()
	{
		return linePoints;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Brings an angle into 0..359 by adding or subtracting 360 once per recursive call, so 720
	 * goes to 360 and then 0, and -1 becomes 359. The recursion depth grows with the size of the
	 * input divided by 360.
	 */
	public static int getNormalAngle(int rotation)
	{
		if (rotation >= 360)
		{
			rotation -= 360;
			return getNormalAngle(rotation);
		}
		if (rotation < 0)
		{
			return getNormalAngle(360 + rotation);
		}
		return rotation;
	}

	/**
	 * Same normalization for doubles into the range [0, 360), for example -0.5 becomes 359.5.
	 */
	public static double getNormalAngle(double rotation)
	{
		if (rotation >= 360)
		{
			return getNormalAngle(rotation - 360.0);
		}
		if (rotation < 0)
		{
			return getNormalAngle(360.0 + rotation);
		}
		return rotation;
	}

	public int getPaintingWidth()
	{
		return width;
	}

	/**
	 * Sums the stored angles, then normalizes: after addRotation(100) and addRotation(-20) the
	 * entries are 100 and 340, the sum is 440 and the result is 80.
	 */
	public int getRotation()
	{
		int out = 0;
		for (int idx = 0; idx < rotations.size(); idx++)
		{
			out += rotations.get(idx);
		}
		return getNormalAngle(out);
	}

	public int getTranslationsX()
	{
		int sum = 0;
		for (int idx = 0; idx < translations.size(); idx++)
		{
			sum += translations.get(idx).x;
		}
		return sum;
	}

	public int getTranslationsY()
	{
		int sum = 0;
		for (int idx = 0; idx < translations.size(); idx++)
		{
			sum += translations.get(idx).y;
		}
		return sum;
	}

	public int getTX()
	{
		return getTranslationsX();
	}

	public int getTY()
	{
		return getTranslationsY();
	}

	public Point getTXY()
	{
		return new Point(getTX(), getTY());
	}

	/**
	 * Both branches yield relativeOffset.x minus absRelative.x, so absRelative 10 and
	 * relativeOffset 4 give -6.
	 */
	public int getXOffset(Point absRelative, Point relativeOffset)
	{
		if (absRelative.x < relativeOffset.x)
		{
			return relativeOffset.x - absRelative.x;
		}
		return -(absRelative.x - relativeOffset.x);
	}

	public int getYOffset(Point absRelative, Point relativeOffset)
	{
		if (absRelative.y < relativeOffset.y)
		{
			return relativeOffset.y - absRelative.y;
		}
		return -(absRelative.y - relativeOffset.y);
	}

	public abstract boolean hasFillPoint(Point point);

	public abstract boolean hasPoint(Point point);

	/**
	 * Appends a new translation entry rather than changing an existing one.
	 */
	public void moveBy(int xmod, int ymod)
	{
		addTranslation(xmod, ymod);
	}

	public void paintElement(Graphics g)
	{
		draw(g);
	}

	public DrawObject setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
		return this;
	}

	public DrawObject setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
		return this;
	}

	public DrawObject setName(String name)
	{
		this.name = name;
		return this;
	}

	/**
	 * Draws a single pixel as a one-pixel line.
	 */
	public DrawObject setPixel(Graphics g, int x, int y)
	{
		g.drawLine(x, y, x, y);
		return this;
	}

	/**
	 * All rotations will be lost in this call
	 */
	public DrawObject setRotation(int rotation)
	{
		this.rotations = new ArrayList<>();
		return addRotation(rotation);
	}

	/**
	 * Discards the translation history and keeps one entry, so getTXY afterwards returns exactly
	 * (x, y).
	 */
	public DrawObject setTranslation(int x, int y)
	{
		translations = new ArrayList<>();
		translations.add(new Point(x, y));
		return this;
	}

	public DrawObject setTranslation(Point targ)
	{
		setTranslation(targ.x, targ.y);
		return this;
	}

	public DrawObject setTXY(Point targ)
	{
		setTranslation(targ);
		return this;
	}

	public DrawObject setTXY(int x, int y)
	{
		setTranslation(x, y);
		return this;
	}

	public void stroke(Graphics g, DrawObject child, int additionalTranslationX, int additionalTranslationY)
	{
		// Saves the child's net translation, moves the child to this object's translation plus the
		// extra offset, draws it with its own colors at zero offset, then restores the saved sum.
		// The child's translation history ends up collapsed into one entry with the same total.
		Point hold = child.getTXY();
		child.setTranslation(getTranslationsX() + additionalTranslationX, getTranslationsY() + additionalTranslationY);
		child.draw(g, 0, 0, child.getLineColor(), child.getFillColor());
		child.setTranslation(hold.x, hold.y);
	}

	/**
	 * Demo that prints a Circle as rotations are added, then prints normalized angles. Both -360
	 * and 360 normalize to 0, so the last two addRotation calls leave the total rotation
	 * unchanged.
	 */
	public static void main(String[] args)
	{
		Circle circle = new Circle(25);
		System.out.println(circle);
		circle.addRotation(100);
		System.out.println(circle);
		circle.addRotation(-20);
		System.out.println(circle);
		circle.addRotation(-360);
		System.out.println(circle);
		circle.addRotation(360);
		System.out.println(circle);

		System.out.println("getNormalAngle(-1)   : " + Circle.getNormalAngle(-1));
		System.out.println("getNormalAngle(-89)  : " + Circle.getNormalAngle(-89));
		System.out.println("getNormalAngle(-179) : " + Circle.getNormalAngle(-179));
		System.out.println("getNormalAngle(-269) : " + Circle.getNormalAngle(-269));
		System.out.println("getNormalAngle(-359) : " + Circle.getNormalAngle(-359));

		System.out.println("getNormalAngle(-360) : " + Circle.getNormalAngle(-360));
		System.out.println("getNormalAngle(360)  : " + Circle.getNormalAngle(360));
		System.out.println("getNormalAngle(0)    : " + Circle.getNormalAngle(0));

		System.out.println("getNormalAngle(720)  : " + Circle.getNormalAngle(720));
		System.out.println("getNormalAngle(1440) : " + Circle.getNormalAngle(1440));
		System.out.println("getNormalAngle(-720) : " + Circle.getNormalAngle(-720));
		System.out.println("getNormalAngle(-1440): " + Circle.getNormalAngle(-1440));

	}

}
