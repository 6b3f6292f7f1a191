/*
 * Rasterizes a straight segment that starts at its translation origin (0,0) and ends at a point
 * given to setEndPoint. The endpoints are stored ordered by x, and reversed marks when the given
 * end lies left of the origin. compute turns the endpoints into an angle, a width, a height and a
 * list of relative pixel points, picking a case: exact diagonal, horizontal, vertical, or stepping
 * along the longer axis with a fractional increment. Drawing, hit testing and bounds add the
 * inherited summed translation to these relative points. Each change of the end point goes through
 * setEndPoint, which reruns compute.
 */
package ca.bralevo.misc.graphics;

import ca.bralevo.Color;
import ca.bralevo.Point;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class Line extends DrawObject
{
	/**
	 * Shared across all lines and incremented once per construction, giving default names Line1,
	 * Line2 and so on.
	 */
	public static int lineNum = 0;
	boolean reversed; // This is just to decide which point is P2
	/**
	 * Coordinates relative to the translation; after setEndPoint one endpoint is (0,0) and x1 <=
	 * x2.
	 */
	int x1, y1, x2, y2;
	/**
	 * Degrees in [0, 360): an end point of (10,10) gives 45 and (10,-10) gives 315.
	 */
	double angle;
	/**
	 * When debugPlot is set, every point added during compute is printed to standard output.
	 */
	boolean debugPlot = false, drawInterpolated = false;
	/**
	 * Last position set by setInterpolated, relative to the translation; null until that method
	 * runs.
	 */
	Point interpolated;

	/**
	 * Line has a starting point and an ending point. P1 vs P2 is determined by direction.
	 * Width and height vary according to which point is given last, P2. If reversed, then P1 is listed first
	 * as a negative number.
	 */
	public Line()
	{
		super();
		name = "Line" + (++lineNum);
	}

	/**
	 * Rebuilds linePoints from scratch, so no stale points remain, and appends the end point given
	 * to setEndPoint last in every case.
	 */
	protected void compute()
	{
		computeAngle();
		linePoints = new ArrayList<>();
		// With one endpoint at the origin, this test holds only for an end point on a 45-degree
		// diagonal or for a zero-length line. A zero-length line gets angle 0, which matches no
		// branch in compute45s, so its only point is the end point appended at the end.
		if (Math.abs(x1) == Math.abs(y1) && Math.abs(x2) == Math.abs(y2))
		{
			compute45s();
		}
		else
			if (y1 == y2)
			{
				// Equal y values with one endpoint at the origin put the whole line on y = 0.
				computeHorizontal();
			}
			else
				if (x1 == x2)
				{
					// Equal x values mean both are 0, since x1 <= x2 and one of them is the
					// origin.
					computeVertical();
				}
				else
				{
					/**
					 * The line below is designed, regardless of which is P1 and which is P2, 
					 * to result in a list of points that will start at the smallest coordinate to end at the highest
					 * coordinate.
					 */
					if (y2 < y1)
					{
						// x2 - x1 is never negative because setEndPoint orders the endpoints by x.
						int _width = x2 - x1;
						int _height = y1 - y2;
						if (_width >= _height)
						{
							// This is where the line would be more horizontal, closer to 0 degrees
							double delta = (double) _height / (double) _width;
							// Walks x across the whole span, lowering y by height/width per step
							// and truncating. For an end point of (4,-2) this plots (0,0), (1,0),
							// (2,-1), (3,-1) and (4,-2) before the end point is appended.
							double currentHeight = y1;
							for (int x = x1; x <= x2; x++)
							{
								if (reversed)
								{
									if (debugPlot)
									{
										System.out.println(name + " Added(1a): " + x + "," + ((int) currentHeight));
									}
									linePoints.add(new Point(x, (int) currentHeight));
								}
								else
								{
									if (debugPlot)
									{
										System.out.println(name + " Added(1b): " + x + "," + ((int) currentHeight));
									}
									linePoints.add(new Point(x, (int) currentHeight));
								}

								currentHeight = currentHeight - delta;
							}
						}
						else
							if (_width < _height)
							{
								// This is where the line would be more vertical or even >= 90degrees
								double delta = (double) _width / (double) (y2 - y1);
								// delta is negative here because y2 - y1 < 0, so x grows by the
								// size of delta per row as y counts down, and the loop stops
								// before reaching y2.
								double currentWidth = x1;
								for (int y = y1; y > y2; y--)
								{
									if (reversed)
									{
										if (debugPlot)
										{
											System.out.println(name + " Added(2a): " + ((int) currentWidth) + "," + y);
										}
										linePoints.add(new Point((int) currentWidth, y));
									}
									else
									{
										if (debugPlot)
										{
											System.out.println(name + " Added(2b): " + ((int) currentWidth) + "," + y);
										}
										linePoints.add(new Point((int) currentWidth, y));
									}
									currentWidth = currentWidth - delta;
								}
								// The loop never reaches y2, which is the origin for a reversed
								// line, so the origin is added explicitly. An end point of (-1,4)
								// plots (-1,4), (0,3), (0,2) and (0,1), then (0,0), then the end
								// point.
								linePoints.add(new Point(0, 0));
							}
							else
							{
								System.err.println("Not programmed for in Line.compute: 1");
							}

						// width and height become the absolute extents from the origin to the
						// given end point.
						if (reversed)
						{
							width = Math.abs(x1);
							height = Math.abs(y1);
						}
						else
						{
							width = x2 - x1;
							height = Math.abs(y2);
						}
					}
					else
						if (y1 < y2)
						{
							int _width = x2 - x1;
							int _height = y2 - y1;
							if (_width >= _height)
							{
								// This is where the line would be more horizontal, closer to 0 degrees
								double delta = (double) _height / (double) _width;
								// This local height, like the local width further down, shadows
								// the field only inside its own block; the fields themselves are
								// assigned after the loops.
								double height = y1;
								for (int x = x1; x <= x2; x++)
								{
									if (reversed)
									{
										if (debugPlot)
										{
											System.out.println(name + " Added(3a): " + x + "," + ((int) height));
										}
										linePoints.add(new Point(x, (int) height));
									}
									else
									{
										if (debugPlot)
										{
											System.out.println(name + " Added(3b): " + x + "," + ((int) height));
										}
										linePoints.add(new Point(x, (int) height));
									}
									height = height + delta;
								}
							}
							else
								if (_width < _height)
								{
									// This is where the line would be more vertical or even >= 90 degrees
									double delta = (double) _width / (double) _height;
									double width = x1;
									for (int y = y1; y < y2; y++)
									{
										if (reversed)
										{
											if (debugPlot)
											{
												System.out.println(name + " Added(4a): " + ((int) width) + "," + y);
											}
											linePoints.add(new Point((int) width, y));
										}
										else
										{
											if (debugPlot)
											{
												System.out.println(name + " Added(4b): " + ((int) width) + "," + y);
											}
											linePoints.add(new Point((int) width, y));
										}
										width = width + delta;
									}
									// Added for the same reason as in the descending case: the
									// loop stops before y2, which is the origin when the line is
									// reversed.
									linePoints.add(new Point(0, 0));
								}
							if (reversed)
							{
								width = Math.abs(x1);
								height = Math.abs(y1);
							}
							else
							{
								width = x2 - x1;
								height = Math.abs(y2);
							}
						}
		}

		// Appends the end point given to setEndPoint, which is stored as (x1, y1) when the line is
		// reversed.
		if (reversed)
		{
			linePoints.add(new Point(x1, y1));
		}
		else
		{
			linePoints.add(new Point(x2, y2));
		}
	}

	/**
	 * atan2 on the absolute differences gives 0..90 degrees, which is then moved into its
	 * quadrant. Reversed lines map to 180 minus or plus that angle, and non-reversed descending
	 * lines map to 360 minus it. An end point of (-10,10) is stored as P1 (-10,10) and P2 (0,0),
	 * giving 180 - 45 = 135.
	 */
	protected void computeAngle()
	{
		double xDif, yDif;
		{
			if (x2 > x1)
				xDif = x2 - x1;
			else
				xDif = x1 - x2;
			if (y2 > y1)
				yDif = y2 - y1;
			else
				yDif = y1 - y2;
			angle = Math.toDegrees(Math.atan2(yDif, xDif));
			if (reversed)
			{
				if (y2 < y1)
				{
					angle = 180 - angle;
				}
				else
				{
					angle = 180 + angle;
				}
			}
			else // not reversed
			{ // a line going up from 0,0 gets the angle measured from 360
				if (y2 < y1)
				{
					angle = 360 - angle;
				}
			}
		}
	}

	/**
	 * Relies on angle having been set by computeAngle first. Each branch steps one unit on both
	 * axes starting from P1.
	 */
	public void compute45s()
	{
		int x = x1;
		int y = y1;
		if (reversed)
		{
			width = Math.abs(x1);
			height = Math.abs(y1);
		}
		else
		{
			width = Math.abs(x2);
			height = Math.abs(y2);

		}

		if (angle == 45.0)
		{

			for (; x < x2 && y < y2; x++, y++)
			{
				linePoints.add(new Point(x, y));
			}
		}
		else
			if (angle == 135.0)
			{
				linePoints.add(new Point(x, y));
				for (; x <= 0 && y >= 0; x++, y--)
				{
					linePoints.add(new Point(x, y));
				}
			}
			else
				if (angle == 225.0)
				{
					linePoints.add(new Point(x, y));

					for (; x <= 0 && y <= 0; x++, y++)
					{
						linePoints.add(new Point(x, y));
					}
				}
				else
					if (angle == 315.0)
					{
						for (; x < x2 && y > y2; x++, y--)
						{
							linePoints.add(new Point(x, y));
						}
					}
	}

	public void computeHorizontal()
	{
		int startX = Math.min(x1, x2);
		int endX = Math.max(x1, x2);
		// absY is 0 because a horizontal line shares its y with the origin.
		int absY = 0;
		for (int x = startX; x <= endX; x++)
		// Line always drawn from left to right, despite that x's are calculated from origin
		{
			linePoints.add(new Point(x, absY));
		}
		// Replaces the angle from computeAngle with 180 or 0, depending on direction.
		if (reversed)
		{
			width = Math.abs(x1);
			angle = 180.0;
		}
		else
		{
			width = x2 - x1;
			angle = 0.0;
		}
		height = 0;
	}

	/**
	 * Points are plotted from the lower y to the higher y whatever the direction; height is the
	 * absolute span, and angle becomes 90 or 270.
	 */
	public void computeVertical()
	{
		int startY = Math.min(y1, y2);
		int endY = Math.max(y1, y2);
		for (int y = startY; y <= endY; y++)
		{
			linePoints.add(new Point(0, y));
		}
		width = 0;
		if (y2 > y1)
		{
			height = y2 - y1;
			angle = 90.0;
		}
		else
		{
			height = y1 - y2;
			angle = 360.0 - 90.0;
		}
	}

	public void draw(Graphics g)
	{
		draw(g, 0, 0, lineColor);
	}

	public void draw(Graphics g, int offsetX, int offsetY)
	{
		draw(g, offsetX, offsetY, lineColor);
	}

	@Override
	public void draw(Graphics g, int parentRelOffsetX, int parentRelOffsetY, Color lineColor)
	{
		// Each plotted point is shifted by the summed translation plus the parent offset.
		if (lineColor != null)
		{
			g.setColor(lineColor);
			Point targ = getTXY().add(parentRelOffsetX, parentRelOffsetY);
			if (linePoints != null)
			{
				for (int idx = 0; idx < linePoints.size(); idx++)
				{
					Point point = linePoints.get(idx);
					if (g != null && point != null)
					{
						setPixel(g, targ.x + point.x, targ.y + point.y);
					}
				}
			}
		}
	}

	@Override
	public void draw(Graphics g, int offsetX, int offsetY, Color lineColor, Color fillColor)
	{
		// The fill color is ignored because a line has only line points.
		draw(g, offsetX, offsetY, lineColor);
	}

	public double getAngle()
	{
		return angle;
	}

	/**
	 * Multi-line form of toString that lists each point on its own line. setEndPoint must run
	 * first, since linePoints is null until compute runs.
	 */
	public String getBlock()
	{
		String out = "Line: [" + name;
		out += "\n Angle: " + angle;
		out += "\n TXY: " + getTranslationsX() + "," + getTranslationsY();
		out += "\n P1: " + x1 + "," + y1 + "; P2: " + x2 + "," + y2;
		out += "\n Width: " + width + "\n Height: " + height;
		out += "\n Length: " + getLength();
		out += "\n Reversed: " + reversed;
		out += "\n LinePoints: \n";
		for (int idx = 0; idx < linePoints.size(); idx++)
		{
			out += linePoints.get(idx) + "\n";
		}
		out += "]";
		return out;
	}

	public Point getEndPoint()
	{
		if (reversed)
		{
			return new Point(x1, y1);
		}
		return new Point(x2, y2);
	}

	public Point getEndPointTXY()
	{
		Point tXY = getTXY();
		Point endPoint = getEndPoint();
		return new Point(tXY.x + endPoint.x, tXY.y + endPoint.y);
	}

	public int getHeight()
	{

		return height;
	}

	public Point getInterpolated()
	{
		return interpolated;
	}

	public Point getInterpolatedWithTXY()
	{
		Point tXY = getTXY();
		// interpolated is null until setInterpolated has run.
		return new Point(tXY.x + interpolated.x, tXY.y + interpolated.y);
	}

	public int getLength()
	{
		// Truncated Euclidean length of width and height, so extents of 3 and 4 give 5.
		int wid = Math.abs(width);
		int ht = Math.abs(height);
		return (int) Math.sqrt(wid * wid + ht * ht);
	}

	public int getMinX()
	{
		// x1 is the leftmost coordinate because setEndPoint orders the endpoints by x.
		return getTranslationsX() + x1;
	}

	public int getMaxX()
	{
		if (reversed)
		{
			// When reversed, the line ends at the origin, which is its rightmost point.
			return getTranslationsX();
		}
		return getTranslationsX() + x2;
	}

	public int getMinY()
	{

		if (reversed)
		{
			if (y1 < y2)
			{
				return getTranslationsY();
			}
			return getTranslationsY() + y1;
		}
		if (y1 < y2)
		{
			return getTranslationsY() + y2;
		}
		return getTranslationsY();
	}

	public int getMaxY()
	{
		if (reversed)
		{
			if (y1 < y2)
			{
				return getTranslationsY() + y1;
			}
			return getTranslationsY();
		}
		if (y1 < y2)
		{
			return getTranslationsY();
		}
		return getTranslationsY() + y2;
	}

	public Point getP1()
	{
		return new Point(x1, y1);
	}

	public Point getP2()
	{
		return new Point(x2, y2);
	}

	public List<Point> getTranslatedPoints()
	{
		// Builds new points with the translation added, so translation (5,5) turns (1,2) into
		// (6,7); linePoints itself is left unchanged.
		List<Point> out = new ArrayList<>();
		Point txy = getTXY();
		for (int idx = 0; idx < linePoints.size(); idx++)
		{
			Point point = linePoints.get(idx);
			out.add(new Point(txy.x + point.x, txy.y + point.y));
		}
		return out;
	}

	public int getWidth()
	{
		return width;
	}

	public Integer getXAtY(int y)
	{
		// Returns x of the first plotted point at this untranslated y, or null when none matches;
		// when several points share the row, only the first in list order counts.
		for (int idx = 0; idx < linePoints.size(); idx++)
		{
			Point point = linePoints.get(idx);
			if (point.y == y)
			{
				return point.x;
			}
		}
		return null;
	}

	@Override
	public boolean hasFillPoint(Point point)
	{
		return hasPoint(point);
	}

	@Override
	public boolean hasPoint(Point point)
	{
		// Accepts a point inside the inclusive square extending PICK_SIZE on each side of any
		// translated plotted point. With PICK_SIZE 5, no translation and a plotted point at
		// (10,0), the point (15,5) hits and (16,0) does not.
		int minX, maxX, lowY, highY;
		{
			int _tX = getTranslationsX();
			int _tY = getTranslationsY();
			for (int idx = 0; idx < linePoints.size(); idx++)
			{
				Point testPoint = linePoints.get(idx);
				minX = _tX + testPoint.x - PICK_SIZE;
				maxX = _tX + testPoint.x + PICK_SIZE;
				lowY = _tY + testPoint.y - PICK_SIZE;
				highY = _tY + testPoint.y + PICK_SIZE;
				if (point.x >= minX && point.x <= maxX)
				{
					if (point.y >= lowY && point.y <= highY)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean inQuadrant1Or2()
	{
		// True for angles 0 through 180, which compute produces when the end point's y is at or
		// above zero. An end point of (-10,10) gives 135 and is true; (10,-10) gives 315 and is
		// false.
		return (angle >= 0.0 && angle <= 180.0);
	}

	public boolean isReversed()
	{
		return reversed;
	}

	public void moveP1(int xmod, int ymod)
	{
		// Shifts the translation, which moves both ends because they are stored relative to it;
		// compute then rebuilds the same relative points.
		addTranslation(xmod, ymod);
		compute();
	}

	public void moveP2(int xmod, int ymod)
	{
		// Adds to the given end point, which is stored as x1 and y1 when the line is reversed.
		Point end = getEndPoint();
		// An end point of (5,2) moved by (-8,0) becomes (-3,2), which setEndPoint stores reversed.
		setEndPoint(end.x + xmod, end.y + ymod);
	}

	public Line setDrawInterpolated(boolean drawInterpolated)
	{
		this.drawInterpolated = drawInterpolated;
		return this;

	}

	public Line setEndPoint(Point point)
	{
		return setEndPoint(point.x, point.y);
	}

	public Line setEndPoint(int x2, int y2)
	{
		// The start is fixed at the origin, held in locals that shadow the fields. An end with x <
		// 0 is swapped into P1 and marks the line reversed, so x1 <= x2 holds before compute runs.
		int x1 = 0, y1 = 0;
		if (x2 < x1)
		{
			this.x1 = x2;
			this.y1 = y2;
			this.x2 = x1;
			this.y2 = y1;
			reversed = true;
		}
		else
		{
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			reversed = false;
		}
		compute();
		return this;
	}

	public void setInterpolated(double current, double instances)
	{
		// Places interpolated at the fraction current/instances of the way from the origin toward
		// the end point, truncated, with signs restored from the direction. Width 10, height 4,
		// instances 4 and current 1 give (2,1) for an end point with positive x and y. instances
		// must be non-zero.
		double xToHeight = width / instances;
		double yToHeight = height / instances;
		int xVal = (int) (xToHeight * current);
		int yVal = (int) (yToHeight * current);

		if (reversed)
		{
			if (y1 < y2)
			{
				interpolated = new Point(-(xVal), -(yVal));
			}
			else
			{
				interpolated = new Point(-(xVal), yVal);
			}
		}
		else
			if (y1 < y2)
			{
				interpolated = new Point(xVal, yVal);
			}
			else
			{
				interpolated = new Point(xVal, -(yVal));
			}
	}

	/**
	 * Overridden only so that chained calls keep the Line type, as are setName and setTranslation
	 * below.
	 */
	public Line setLineColor(Color lineColor)
	{
		super.setLineColor(lineColor);
		return this;
	}

	public Line setName(String name)
	{
		super.setName(name);
		return this;
	}

	@Override
	public Line setTranslation(int x, int y)
	{
		// Does not rerun compute: linePoints are relative to the translation, so only the drawing
		// position changes.
		super.setTranslation(x, y);
		return this;
	}

	public String toString()
	{
		// Single-line summary; before setEndPoint, linePoints is null and prints as null.
		String out = "Line: [" + name;
		out += ", Angle: " + angle;
		out += ", TXY: " + getTranslationsX() + "," + getTranslationsY();
		out += ", P1: " + x1 + "," + y1 + "; P2: " + x2 + "," + y2;
		out += ", Width: " + width + ", Height: " + height;
		out += ", Length: " + getLength();
		out += ", Reversed: " + reversed;
		out += ", LinePoints: " + linePoints + " ]";
		return out;
	}

}
