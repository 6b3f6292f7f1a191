/*
 * Approximates a quadratic Bezier curve with three Line objects. l1 and l2 are the two control
 * legs set by setOrientation, and l3 is re-stretched at each step from the current point on l1 to
 * the matching point on l2, its own point at that step giving one curve point. compute collects
 * those points, shifts them by the translation and joins neighbours with line points so the curve
 * has no gaps. Drawing, picking and getLinePoints all read the resulting curvePoints, so compute
 * must run again whenever the legs change.
 */
package ca.bralevo.misc.graphics;

import ca.bralevo.Color;
import ca.bralevo.Point;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class BezierCurve extends DrawObject{
	/**
	 * Shared by every instance and only ever incremented, so each new curve gets a distinct
	 * numbered name.
	 */
	public static int curveNum = 0;
	public static final int START = 0, MIDDLE = 1, END = 2;
	public static final int UP_LEFT = 0, UP_RIGHT = 1, DOWN_LEFT = 2, DOWN_RIGHT = 3, LEFT_UP = 4, LEFT_DOWN = 5, RIGHT_UP = 6, RIGHT_DOWN = 7;
	/**
	 * l1 and l2 are the fixed control legs; l3 is the moving segment that compute repositions on
	 * every step.
	 */
	Line l1 = new Line();
	Line l2 = new Line();
	Line l3 = new Line();
	/**
	 * Lets draw call setHandleLocations once, on the first draw with a non-null Graphics.
	 */
	boolean firstRun = true;
	/**
	 * Built only by compute and returned by getLinePoints in place of any line's own points.
	 */
	List<Point> curvePoints;
	boolean drawLines = true;
	
	public BezierCurve(Color color, int orientation) {
		// Pre-increment, so the first curve created is named BezierCurve1.
		setName("BezierCurve" + ++curveNum);
		setLineColor(color);
		l1.setLineColor(color);
		l2.setLineColor(color);
		l3.setLineColor(color);
		// The legs must be placed before compute, which reads them to build curvePoints.
		setOrientation(orientation);
		compute();
	}
	
	public void compute() {
		curvePoints = new ArrayList<Point>();
		Point txy = getTXY();
		// Stepping past the shorter leg would leave one leg without a point, so the step count is
		// capped at the smaller size.
		double count = Math.min(l1.getLinePoints().size(), l2.getLinePoints().size());
		
		for(int index = 0; index < count; ++index) {
			l1.setInterpolated(index, count);
			l2.setInterpolated(index, count);
			// l3 starts at l1's current point and ends at an offset that reaches l2's current
			// point at the same step.
			l3.setTranslation(l1.getInterpolatedWithTXY());
			l3.setEndPoint(getEndPoint(l1.getInterpolatedWithTXY(), l2.getInterpolatedWithTXY()));
			l3.setInterpolated(index, count);
			Point interpolatedWithTXY = l3.getInterpolatedWithTXY();
			// The curve point from l3 is shifted again by this curve's own translation.
			curvePoints.add(new Point(txy.x + interpolatedWithTXY.x, txy.y + interpolatedWithTXY.y));
		}
		
		// Consecutive l3 points can be far apart, so the gaps are filled with line points.
		curvePoints = reinterpolate(curvePoints);

	}
	
	/**
	 * Draws the curvePoints instead of getLinePoints()
	 */
	public void draw(Graphics g) {
		Point txy = getTXY();
		draw(g, txy.x, txy.y, lineColor, null);
	}
	
	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, lineColor, null);
	}
	
	
	public void draw(Graphics g, int x, int y, Color color) {
		getTXY();
		draw(g, x, y, color, null);
	}
	
	public void draw(Graphics g, int x, int y, Color color, Color fill) {
		if(g != null) {
			if(drawLines) {
				l1.draw(g, x, y, color, null);
				l2.draw(g, x, y, color, null);
				l3.draw(g, x, y, color, null);
			}

			// setHandleLocations has an empty body here, so this step only clears the flag.
			if(firstRun) {
				//This is the first time we are drawing, so lets set the handle locations.
				setHandleLocations();
				firstRun = false;
			}
			
			g.setColor(color);
			drawPoints(g, new Point(x, y), curvePoints);
		}
	}
	
	public void drawAt(Graphics g, int x, int y) {
		
	}
	
	
	public void drawAt(Graphics g, Point p) {
		drawAt(g, p.x, p.y);
	}
	
	/**
	 * Every branch reduces to (x2 - x1, y2 - y1); for example (10, 20) and (4, 30) give (-6, 10).
	 */
	public Point getEndPoint(Point point1, Point point2) {
		//Keep the point1 as origin (0,0), and then put point2 relative to that.
		int xOff, yOff;
		int x1, y1, x2, y2;
		x1 = point1.x;
		y1 = point1.y;
		x2 = point2.x;
		y2 = point2.y;
		
		if(x1 < x2) {
			xOff = x2 - x1;
			if(y1 < y2) {
				yOff = y2 - y1;
			}
			else {
				yOff = -1 * (y1 - y2);
			}
		}
		else {
			xOff = -1 * (x1 - x2);
			if(y1 < y2) {
				yOff = y2 - y1;
			}
			else {
				yOff = -1 * (y1 - y2);
			}
		}
		return new Point(xOff, yOff);
	}
	
	public List<Point> getLinePoints() {
		return curvePoints;
	}
	
	public boolean hasFillPoint(Point p) {
		return hasPoint(p);
	}
	
	public boolean hasPoint(Point p) {
		Point txy = getTXY();
		for(int i = 0; i < curvePoints.size(); i++) {
			Point linePoint = curvePoints.get(i);
			// Each curve point, shifted by the translation, gets a square that reaches PICK_SIZE
			// in each direction. A point matches if it falls inside any of these squares.
			int minX = txy.x + linePoint.x - PICK_SIZE;
			int maxX = txy.x + linePoint.x + PICK_SIZE;
			int minY = txy.y + linePoint.y - PICK_SIZE;
			int maxY = txy.y + linePoint.y + PICK_SIZE;
			if( minX <=p.x && p.x <= maxX && minY <= p.y && p.y <= maxY) return true;
		}
		return false;
	}
	
	public List<Point> interpolateBetween(Point p1, Point p2) {
		List<Point> ret = new ArrayList<Point>();
		Line l = new Line();
		l.setTranslation(p1);
		l.setEndPoint(getXOffset(p1, p2), getYOffset(p1, p2));
		return l.getTranslatedPoints();
	}
	
	/**
	 * Fills the gaps between consecutive points, populating a List<Point> instead of drawing to the screen.
	 */
	public List<Point> reinterpolate(List<Point> p) {
		ArrayList<Point> ret = new ArrayList<Point>();
		// A list of n points gives n - 1 segments. An empty or one-point list therefore yields an
		// empty result.
		for(int i = 0; i < p.size() - 1; i++) {
			add(interpolateBetween(p.get(i), p.get(i+1)), ret);
		}
		return ret;
	}
	
	public void setDrawLines(boolean b) {
		drawLines = b;
	}
	
	public void setHandleLocations() {
		
	}
	
	public BezierCurve setLineColor(Color c) {
		lineColor = c;
		l1.setLineColor(c);
		l2.setLineColor(c);
		l3.setLineColor(c);
		return this;
	}
	
	/**
	 * Possible values: UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT, LEFT_UP, LEFT_DOWN, RIGHT_UP, RIGHT_DOWN
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		// Each case sets l1 from the origin by ±100 on both axes and starts l2 where l1 ends. Any
		// value outside the eight constants leaves both legs unchanged.
		if(orientation == UP_RIGHT) {
	        l1.setEndPoint(100, -100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(100, 100);
		}
		else if(orientation == UP_LEFT) {
	        l1.setEndPoint(-100, -100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(-100, 100);
		}
		else if(orientation == DOWN_LEFT) {
	        l1.setEndPoint(-100, 100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(-100, -100);
		}
		else if(orientation == DOWN_RIGHT) {
	        l1.setEndPoint(100, 100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(100, -100);
		}
		else if(orientation == LEFT_UP) {
	        l1.setEndPoint(-100, -100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(100, -100);
		}
		else if(orientation == LEFT_DOWN) {
	        l1.setEndPoint(-100, 100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(100, 100);
		}
		else if(orientation == RIGHT_UP) {
	        l1.setEndPoint(100, -100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(-100, -100);
		}
		else if(orientation == RIGHT_DOWN) {
	        l1.setEndPoint(100, 100);
	        l2.setTranslation(l1.getEndPointTXY());
	        l2.setEndPoint(-100, 100);
		}
	}
	
	public String toString() {
		// Lists the name and then the three lines, one per row.
		String ret = name + ": " + l1 + "\n" + l2 + "\n" + l3;
		return ret;
	}
}
