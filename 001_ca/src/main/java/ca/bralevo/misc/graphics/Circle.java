/*
 * Rasterizes a circle of a given diameter into integer outline points around the origin, and
 * draws, fills and hit-tests it at its translation. compute walks one octant with the midpoint
 * rule and mirrors each step into eight buckets of the 360-entry bresenham list, one bucket per
 * whole degree. It then pins the four diagonals, and reorder gives every bucket a common order of
 * turn. The quadrant getters stitch buckets and halves of the axis buckets into one quadrant's
 * outline, which the fill methods turn into horizontal runs toward column 0, cached per quadrant.
 * Point lists hold offsets from the center; getTXY is added only when drawing, hit-testing or in
 * getMidPointWithTXY.
 */
package ca.bralevo.misc.graphics;

import ca.bralevo.Color;
import ca.bralevo.Point;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class Circle extends DrawObject {

	/**
	 * Shared by every Circle and incremented once per construction before use, so names run
	 * Circle1, Circle2 and so on in creation order.
	 */
	public static int circleNum = 0;

	int diameter;
	/**
	 * Set from diameter by radiusCalculation; a whole number there because the division is done on
	 * ints.
	 */
	double radius;
	/**
	 * 360 buckets, one per whole degree, each holding the outline points whose walk angle
	 * truncates to that degree, or null when none does.
	 */
	List<List<Point>> bresenham;

	/**
	 * Fill run lists handed to draw; every addQuadrantNFillPoints call appends one entry, and
	 * compute resets it to empty.
	 */
	public List<List<Point>> fillPoints;
	/**
	 * Per-quadrant fill runs, built on first request and then reused; null means not built yet.
	 */
	List<Point> q1Fill = null;
	List<Point> q2Fill = null;
	List<Point> q3Fill = null;
	List<Point> q4Fill = null;

	/**
	 * Only set and read through the accessors below.
	 */
	int hotDegree = 0, hotPoint = 0;

	public Circle(int diameter) {
		this.diameter = diameter;
		name = "Circle" + ++circleNum;
		// Radius must be set before compute, which reads it for the walk.
		radiusCalculation();
		compute();
	}

	public Circle(Point txy, int diameter) {
		this(diameter);
		// Runs after the full build in this(diameter), so the point lists do not depend on the
		// translation.
		setTranslation(txy);
	}

	/**
	 * Stores one walk point and its seven reflections in the bucket of each reflection's angle:
	 * for degree d those are d, 90-d, 90+d, 180-d, 180+d, 270-d, 270+d and 360-d. Missing buckets
	 * are created first. With d = 0 some reflections coincide, e.g. (0, x) goes into bucket 90
	 * twice, so axis buckets can hold duplicates.
	 */
	private void addPoints(List<List<Point>> degrees, int x, int y, int degree) {
		// Only first-octant degrees are accepted; anything above 45 throws
		// IllegalArgumentException.
		if (degree > 45)
			throw new IllegalArgumentException("Circle.addPoints: angle > 45: " + degree);
		if (degrees.get(degree) == null)
			degrees.set(degree, new ArrayList<Point>());
		if (degrees.get(90 - degree) == null)
			degrees.set(90 - degree, new ArrayList<Point>());
		if (degrees.get(90 + degree) == null)
			degrees.set(90 + degree, new ArrayList<Point>());
		if (degrees.get(180 - degree) == null)
			degrees.set(180 - degree, new ArrayList<Point>());
		if (degrees.get(180 + degree) == null)
			degrees.set(180 + degree, new ArrayList<Point>());
		if (degrees.get(270 - degree) == null)
			degrees.set(270 - degree, new ArrayList<Point>());
		if (degrees.get(270 + degree) == null)
			degrees.set(270 + degree, new ArrayList<Point>());
		if (degrees.get(getNormalAngle(360 - degree)) == null)
			degrees.set(360 - degree, new ArrayList<Point>());

		degrees.get(degree).add(new Point(x, y));
		degrees.get(90 - degree).add(new Point(y, x));
		degrees.get(90 + degree).add(new Point(-y, x));
		degrees.get(180 - degree).add(new Point(-x, y));
		degrees.get(180 + degree).add(new Point(-x, -y));
		degrees.get(270 - degree).add(new Point(-y, -x));
		degrees.get(270 + degree).add(new Point(y, -x));
		degrees.get(getNormalAngle(360 - degree)).add(new Point(x, -y));
	}

	/**
	 * For each quadrant 1 outline point with y ≤ 0, adds the row from column 0 up to but not
	 * including the outline column, e.g. point (3, -2) gives (0,-2), (1,-2), (2,-2). The list is
	 * built once, but every call appends it to fillPoints.
	 */
	public void addQuadrant1FillPoints() {
		if (q1Fill == null) {
			q1Fill = new ArrayList<Point>();
			List<Point> q1 = getQuadrant1();
			for (int i = 0; i < q1.size(); i++) {
				Point p = q1.get(i);
				if (p.y <= 0) {
					for (int j = 0; j < p.x; j++)
						q1Fill.add(new Point(j, p.y));
				}
			}
		}
		fillPoints.add(q1Fill);
	}

	/**
	 * Here the run includes both the outline column and column 0: point (-3, -2) gives x = -3, -2,
	 * -1, 0 at y = -2.
	 */
	public void addQuadrant2FillPoints() {
		if (q2Fill == null) {
			q2Fill = new ArrayList<Point>();
			List<Point> q2 = getQuadrant2();
			for (int i = 0; i < q2.size(); i++) {
				Point p = q2.get(i);
				if (p.y <= 0) {
					for (int j = p.x; j <= 0; j++)
						q2Fill.add(new Point(j, p.y));
				}
			}
		}
		fillPoints.add(q2Fill);

	}

	/**
	 * Runs for y ≥ 0 start one column inside the outline and end at column 0: point (-3, 2) gives
	 * x = -2, -1, 0.
	 */
	public void addQuadrant3FillPoints() {
		if (q3Fill == null) {
			q3Fill = new ArrayList<Point>();
			List<Point> q3 = getQuadrant3();
			for (int i = 0; i < q3.size(); i++) {
				Point p = q3.get(i);
				if (p.y >= 0) {
					for (int j = p.x + 1; j <= 0; j++)
						q3Fill.add(new Point(j, p.y));
				}
			}
		}
		fillPoints.add(q3Fill);
	}

	/**
	 * No y test here; each point gives columns 0 to x - 1, so (3, 2) gives x = 0, 1, 2 and a point
	 * with x ≤ 0 gives nothing.
	 */
	public void addQuadrant4FillPoints() {
		if (q4Fill == null) {
			q4Fill = new ArrayList<Point>();
			List<Point> q4 = getQuadrant4();
			for (int i = 0; i < q4.size(); i++) {
				Point p = q4.get(i);
				for (int j = 0; j < p.x; j++)
					q4Fill.add(new Point(j, p.y));
			}
		}
		fillPoints.add(q4Fill);
	}

	/**
	 * Rebuilds bresenham from radius and empties fillPoints; the q1Fill to q4Fill caches are left
	 * as they are.
	 */
	public void compute() {
		bresenham = new ArrayList<List<Point>>();
		fillPoints = new ArrayList<List<Point>>();

		// Set all 360 degrees to null.
		for (int i = 0; i < 360; i++)
			bresenham.add(null);

		double d1 = 0;
		// With the whole-number radius from radiusCalculation the cast loses nothing, e.g. radius
		// 4 gives 16.
		int radSq = (int) (radius * radius);
		int x = (int) radius, y = 0, degree;

		// Midpoint walk over the first octant; x steps in when the midpoint lies outside the circle.
		while (y <= x) {
			// With 0 ≤ y ≤ x the angle lies in 0..45 and the cast truncates, so (4, 1) at 14.04
			// degrees goes to bucket 14.
			degree = (int) Math.toDegrees(Math.atan2(y, x));
			addPoints(bresenham, x, y, degree);
			// Worked for radius 4: at (4, 0) d1 = 12.25 + 1 - 16 = -2.75, x stays; at (4, 1) d1 =
			// 0.25, x becomes 3. The walk then visits (3, 2) and (3, 3) and stops once y = 4
			// passes x = 2.
			d1 = (x - 0.5) * (x - 0.5) + (y + 1) * (y + 1) - radSq;
			if (d1 > 0)
				x--;
			y++;
		}

		// Replaces the diagonal buckets with one point each, taken from the exact 45-degree
		// position truncated toward zero; for radius 4 that is 2.83, giving (2, 2), (-2, 2), (-2,
		// -2) and (2, -2) in place of what the walk stored there.
		double cos = radius * Math.cos(Math.toRadians(45));
		double sin = radius * Math.sin(Math.toRadians(45));
		List<Point> pgd45 = new ArrayList<Point>();
		pgd45.add(new Point((int) cos, (int) sin));
		bresenham.set(45, pgd45);

		List<Point> pgd135 = new ArrayList<Point>();
		pgd135.add(new Point((int) -cos, (int) sin));
		bresenham.set(135, pgd135);

		List<Point> pgd225 = new ArrayList<Point>();
		pgd225.add(new Point((int) -cos, (int) -sin));
		bresenham.set(225, pgd225);

		List<Point> pgd315 = new ArrayList<Point>();
		pgd315.add(new Point((int) cos, (int) -sin));
		bresenham.set(315, pgd315);

		// Must run last, as it reverses and sorts the buckets just filled.
		reorder();
	}

	@Override
	public void draw(Graphics g) {
		draw(g, 0, 0, lineColor, fillColor);
	}

	@Override
	public void draw(Graphics g, int dx, int dy) {
		draw(g, dx, dy, lineColor, fillColor);
	}

	@Override
	public void draw(Graphics g, int dx, int dy, Color lineColor) {
		// A null fill color means only the outline is drawn.
		draw(g, dx, dy, lineColor, null);
	}

	@Override
	public void draw(Graphics g, int dx, int dy, Color lineColor, Color fillColor) {
		// Origin for every point offset: the translation plus the caller's extra shift.
		Point a = getTXY().add(dx, dy);

		// Fill goes first so the outline paints over its edge.
		if (fillColor != null) {
			g.setColor(fillColor);
			// Runs are built here only if setFillColor has not already appended them.
			if (fillPoints.size() == 0) {
				addQuadrant1FillPoints();
				addQuadrant2FillPoints();
				addQuadrant3FillPoints();
				addQuadrant4FillPoints();
			}
			for (int i = 0; i < fillPoints.size(); i++)
				drawPoints(g, a, fillPoints.get(i));
		}
		if (lineColor != null) {
			g.setColor(lineColor);
			for (int i = 0; i < 360; i++) {
				List<Point> p = bresenham.get(i);
				if (p != null) {
					drawPoints(g, a, p);
				}
			}
		}
	}

	/**
	 * Like toString but without translation and rotation.
	 */
	public String getBlock() {
		String data = "Circle2: " + name + " [ diameter: " + diameter + " Radius: " + radius + " ]";
		return data;
	}

	/**
	 * Returns the bucket for the normalized degree, which can be null.
	 */
	public List<Point> getDegree(int degree) {
		return bresenham.get(getNormalAngle(degree));
	}

	public int getDiameter() {
		return diameter;
	}

	/*
	 * Collects the fill points of all four quadrants into a single list.
	 */
	@Override
	public List<Point> getFillPoints() {
		// The four fill lists are built together, by setFillColor or a filled draw. Before that
		// there are no fill points.
		List<Point> fillPoints = new ArrayList<Point>();
		if (q1Fill == null)
			return fillPoints;
		// Changing the returned list leaves the caches as they are, but its Point objects are the
		// cached ones.
		for (int i = 0; i < q1Fill.size(); i++)
			fillPoints.add(q1Fill.get(i));
		for (int i = 0; i < q2Fill.size(); i++)
			fillPoints.add(q2Fill.get(i));
		for (int i = 0; i < q3Fill.size(); i++)
			fillPoints.add(q3Fill.get(i));
		for (int i = 0; i < q4Fill.size(); i++)
			fillPoints.add(q4Fill.get(i));
		return fillPoints;
	}

	/**
	 * The first index is used unnormalized, so it must lie in 0..359; later ones go through
	 * getNormalAngle. Returns the first non-null bucket at or after that degree.
	 */
	public List<Point> getFirstNonNullBresenham(int degree) {
		List<Point> p = bresenham.get(degree++);
		while (p == null) {
			p = bresenham.get(getNormalAngle(degree++));
		}
		return p;
	}

	public int getHotDegree() {
		return hotDegree;
	}

	public int getHotPoint() {
		return hotPoint;
	}

	/**
	 * Picks a middle entry: (size + 1) / 2 above two entries, size / 2 otherwise, so sizes 1, 2,
	 * 3, 4, 5 give indices 0, 1, 2, 2, 3.
	 */
	public Point getMidPointAtDegree(int degree) {
		List<Point> pgd = getFirstNonNullBresenham(getNormalAngle(degree));
		if (pgd.size() > 2)
			return pgd.get((pgd.size() + 1) / 2);
		else
			return pgd.get(pgd.size() / 2);
	}

	public Point getMidPointWithTXY(int degree) {
		Point txy = getTXY();
		Point d = getMidPointAtDegree(degree);
		return new Point(txy.x + d.x, txy.y + d.y);
	}

	/**
	 * Concatenates all non-null buckets in degree order, 0 to 359, via add.
	 */
	public List<Point> getNonNullBresenham() {
		List<Point> points = new ArrayList<Point>();
		for (int i = 0; i < 360; i++) {
			List<Point> angle = bresenham.get(i);
			if (angle != null)
				add(angle, points);
		}
		return points;
	}

	/**
	 * Quadrant 4 is x ≥ 0, y ≥ 0: the x ≥ 0 half of bucket 90, buckets 89 down to 1 each reversed,
	 * then the y ≥ 0 half of bucket 0.
	 */
	public List<Point> getQuadrant4() {
		List<Point> quadPoints = new ArrayList<Point>();
		add(getQ4Of90(), quadPoints);

		for (int i = 89; i > 0; i--) {
			List<Point> points = bresenham.get(i);
			if (points != null) {
				for (int j = points.size() - 1; j >= 0; j--) {
					Point r = points.get(j);
					quadPoints.add(r);
				}
			}
		}

		add(getQ4Of0(), quadPoints);
		return quadPoints;
	}

	/**
	 * Quadrant 3 is x ≤ 0, y ≥ 0: the y ≥ 0 half of bucket 180, buckets 179 down to 91 in stored
	 * order, then the x ≤ 0 half of bucket 90.
	 */
	public List<Point> getQuadrant3() {
		List<Point> quadPoints = new ArrayList<Point>();
		add(getQ3Of180(), quadPoints);

		for (int i = 179; i > 90; i--) {
			List<Point> points = bresenham.get(i);
			if (points != null)
				for (int j = 0; j < points.size(); j++) {
					quadPoints.add(points.get(j));
				}
		}

		add(getQ3Of90(), quadPoints);
		return quadPoints;
	}

	/**
	 * Quadrant 2 is x ≤ 0, y ≤ 0: the x ≤ 0 half of bucket 270, buckets 269 down to 181 each
	 * reversed, then the y ≤ 0 half of bucket 180.
	 */
	public List<Point> getQuadrant2() {
		List<Point> quadPoints = new ArrayList<Point>();

		add(getQ2Of270(), quadPoints);

		for (int i = 269; i > 180; i--) {
			List<Point> points = bresenham.get(i);
			if (points != null) {
				for (int j = points.size() - 1; j >= 0; j--) {
					quadPoints.add(points.get(j));
				}
			}
		}

		add(getQ2Of180(), quadPoints);
		return quadPoints;
	}

	/**
	 * Quadrant 1 is x ≥ 0, y ≤ 0: the x ≥ 0 half of bucket 270, buckets 271 up to 359 each
	 * reversed, then the y ≤ 0 half of bucket 0.
	 */
	public List<Point> getQuadrant1() {
		List<Point> quadPoints = new ArrayList<Point>();

		getQ4Of0();

		add(getQ1Of270(), quadPoints);

		for (int i = 271; i < 360; i++) {
			List<Point> points = bresenham.get(getNormalAngle(i));
			if (points != null) {
				for (int j = points.size() - 1; j >= 0; j--) {
					quadPoints.add(points.get(j));
				}
			}
		}

		add(getQ1Of0(), quadPoints);
		return quadPoints;
	}

	/**
	 * Axis buckets are split by sign with inclusive tests, so the axis point itself, with y = 0,
	 * lands in both getQ4Of0 and getQ1Of0; the other axis splits share their point the same way.
	 */
	public List<Point> getQ4Of0() {
		List<Point> points = bresenham.get(0);
		List<Point> q4Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.y >= 0)
				q4Points.add(p);
		}
		return q4Points;
	}

	public List<Point> getQ1Of0() {
		List<Point> points = bresenham.get(0);
		List<Point> q1Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.y <= 0)
				q1Points.add(p);
		}
		return q1Points;
	}

	public List<Point> getQ2Of270() {
		List<Point> points = bresenham.get(270);
		List<Point> q1Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.x <= 0)
				q1Points.add(p);
		}
		return q1Points;
	}

	public List<Point> getQ1Of270() {
		List<Point> points = bresenham.get(270);
		List<Point> q1Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.x >= 0)
				q1Points.add(p);
		}
		return q1Points;
	}

	public List<Point> getQ3Of180() {
		List<Point> points = bresenham.get(180);
		List<Point> q3Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.y >= 0)
				q3Points.add(p);
		}
		return q3Points;
	}

	public List<Point> getQ2Of180() {
		List<Point> points = bresenham.get(180);
		List<Point> q2Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.y <= 0)
				q2Points.add(p);
		}
		return q2Points;
	}

	public List<Point> getQ4Of90() {
		List<Point> points = bresenham.get(90);
		List<Point> q4Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.x >= 0)
				q4Points.add(p);
		}
		return q4Points;
	}

	public List<Point> getQ3Of90() {
		List<Point> points = bresenham.get(90);
		List<Point> q3Points = new ArrayList<Point>();

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.x <= 0)
				q3Points.add(p);
		}
		return q3Points;
	}

	/**
	 * Orders bucket 0 by y ascending: finds the smallest y, then makes one pass per element
	 * collecting points with y == t and raising t by one. Only y values from the minimum to
	 * minimum + size - 1 are reached, and an empty list throws.
	 */
	public List<Point> getSorted0(List<Point> points) {
		int t = points.get(0).y;
		List<Point> pa = new ArrayList<Point>();

		for (int i = 1; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.y < t)
				t = p.y;
		}
		for (int i = 0; i < points.size(); i++) {
			for (int j = 0; j < points.size(); j++) {
				Point r = points.get(j);
				if (r.y == t)
					pa.add(points.get(j));
			}
			t++;
		}
		return pa;
	}

	/**
	 * Same scheme by x descending, starting at the largest x and lowering t each pass.
	 */
	public List<Point> getSorted90(List<Point> points) {
		int t = points.get(0).x;
		List<Point> pa = new ArrayList<Point>();

		for (int i = 1; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.x > t)
				t = p.x;
		}
		for (int i = 0; i < points.size(); i++) {
			for (int j = 0; j < points.size(); j++) {
				Point r = points.get(j);
				if (r.x == t)
					pa.add(points.get(j));
			}
			t--;
		}
		return pa;
	}

	/**
	 * Same scheme by y descending.
	 */
	public List<Point> getSorted180(List<Point> points) {
		int t = points.get(0).y;
		List<Point> pa = new ArrayList<Point>();

		for (int i = 1; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.y > t)
				t = p.y;
		}
		for (int i = 0; i < points.size(); i++) {
			for (int j = 0; j < points.size(); j++) {
				Point r = points.get(j);
				if (r.y == t)
					pa.add(points.get(j));
			}
			t--;
		}
		return pa;
	}

	/**
	 * Same scheme by x ascending.
	 */
	public List<Point> getSorted270(List<Point> points) {
		int t = points.get(0).x;
		List<Point> pa = new ArrayList<Point>();

		for (int i = 1; i < points.size(); i++) {
			Point p = points.get(i);
			if (p.x < t)
				t = p.x;
		}
		for (int i = 0; i < points.size(); i++) {
			for (int j = 0; j < points.size(); j++) {
				Point r = points.get(j);
				if (r.x == t)
					pa.add(points.get(j));
			}
			t++;
		}
		return pa;
	}

	public static Circle getWithDiameter(int size) {
		return new Circle(size);
	}

	/**
	 * Doubling gives back the same radius: radius 5 becomes diameter 10, and radiusCalculation
	 * gives 11 / 2 = 5.
	 */
	public static Circle getWithRadius(int radius) {
		return getWithDiameter(radius * 2);
	}

	/**
	 * setFillColor builds the fill runs before the line color is set.
	 */
	public static Circle getWith(int size, Color fillColor, Color lineColor) {
		return new Circle(size).setFillColor(fillColor).setLineColor(lineColor);
	}

	/**
	 * Exact match against the cached runs shifted by the translation; false while no fill has been
	 * built.
	 */
	@Override
	public boolean hasFillPoint(Point p) {
		Point txy = getTXY();

		if (q1Fill != null) {
			for (int i = 0; i < q1Fill.size(); i++) {
				Point p2 = q1Fill.get(i);
				if ((txy.x + p2.x == p.x) && (txy.y + p2.y == p.y))
					return true;
			}
		}

		if (q2Fill != null) {
			for (int i = 0; i < q2Fill.size(); i++) {
				Point p2 = q2Fill.get(i);
				if ((txy.x + p2.x == p.x) && (txy.y + p2.y == p.y))
					return true;
			}
		}

		if (q3Fill != null) {
			for (int i = 0; i < q3Fill.size(); i++) {
				Point p2 = q3Fill.get(i);
				if ((txy.x + p2.x == p.x) && (txy.y + p2.y == p.y))
					return true;
			}
		}

		if (q4Fill != null) {
			for (int i = 0; i < q4Fill.size(); i++) {
				Point p2 = q4Fill.get(i);
				if ((txy.x + p2.x == p.x) && (txy.y + p2.y == p.y))
					return true;
			}
		}

		return false;
	}

	@Override
	public boolean hasPoint(Point p) {
		Point txy = getTXY();
		for (int i = 0; i < bresenham.size(); i++) {
			List<Point> points = bresenham.get(i);
			if (points != null) {
				for (int j = 0; j < points.size(); j++) {
					Point p2 = points.get(j);
					if ((p.x >= txy.x + p2.x - PICK_SIZE) && (p.x <= txy.x + p2.x + PICK_SIZE) &&
							(p.y >= txy.y + p2.y - PICK_SIZE) && (p.y <= txy.y + p2.y + PICK_SIZE) ) {
						return true;
					}
				}
			}
		}

		if (hasFillPoint(p)) return true;

		return false;
	}

	/**
	 * Bounds are exclusive, so 0, 90, 180 and 270 fall in no quadrant, while 300.5 is in quadrant
	 * 1.
	 */
	public boolean inQuadrant1(double degree) {
		if ((degree > 270) && (degree < 360))
			return true;
		else
			return false;
	}

	public boolean inQuadrant2(double degree) {
		if ((degree > 180) && (degree < 270))
			return true;
		else
			return false;
	}

	public boolean inQuadrant3(double degree) {
		if ((degree > 90) && (degree < 180))
			return true;
		else
			return false;

	}

	public boolean inQuadrant4(double degree) {
		if ((degree > 0) && (degree < 90))
			return true;
		else
			return false;

	}

	/**
	 * The int division happens before widening to double: diameter 7 gives 4.0, diameter 6 gives
	 * 3.0.
	 */
	protected void radiusCalculation() {
		radius = (diameter + 1) / 2;
	}

	/**
	 * Makes every bucket list its points in the direction of turn in which bucket indices grow.
	 * The walk adds points with y rising; where a reflection runs that against the index direction
	 * (46..89, 136..179, 226..269, 316..359) the bucket is reversed. The four axis buckets mix
	 * points from both neighbours, so they are sorted instead.
	 */
	private void reorder() {
		for (int i = 46; i < 90; i++) {
			List<Point> side = bresenham.get(i);
			if (side != null) {
				List<Point> temp = new ArrayList<Point>();
				for (int j = side.size() - 1; j >= 0; j--)
					temp.add(side.get(j));
				bresenham.set(i, temp);
			}
		}

		for (int i = 136; i < 180; i++) {
			List<Point> side = bresenham.get(i);
			if (side != null) {
				List<Point> temp = new ArrayList<Point>();
				for (int j = side.size() - 1; j >= 0; j--)
					temp.add(side.get(j));
				bresenham.set(i, temp);
			}
		}

		for (int i = 226; i < 270; i++) {
			List<Point> side = bresenham.get(i);
			if (side != null) {
				List<Point> temp = new ArrayList<Point>();
				for (int j = side.size() - 1; j >= 0; j--)
					temp.add(side.get(j));
				bresenham.set(i, temp);
			}
		}

		for (int i = 316; i < 360; i++) {
			List<Point> side = bresenham.get(i);
			if (side != null) {
				List<Point> temp = new ArrayList<Point>();
				for (int j = side.size() - 1; j >= 0; j--)
					temp.add(side.get(j));
				bresenham.set(i, temp);
			}
		}

		List<Point> d0 = bresenham.get(0);
		bresenham.set(0, getSorted0(d0));

		List<Point> d90 = bresenham.get(90);
		bresenham.set(90, getSorted90(d90));

		List<Point> d180 = bresenham.get(180);
		bresenham.set(180, getSorted180(d180));

		List<Point> d270 = bresenham.get(270);
		bresenham.set(270, getSorted270(d270));
	}

	/**
	 * Appends the four quadrant runs on every call, whatever the color, so a later filled draw
	 * skips its own build.
	 */
	@Override
	public Circle setFillColor(Color fillColor) {
		super.setFillColor(fillColor);
		addQuadrant1FillPoints();
		addQuadrant2FillPoints();
		addQuadrant3FillPoints();
		addQuadrant4FillPoints();
		return this;
	}

	/**
	 * Stored normalized by getNormalAngle.
	 */
	public void setHotDegree(int degree) {
		hotDegree = getNormalAngle(degree);
	}

	@Override
	public Circle setLineColor(Color lineColor) {
		super.setLineColor(lineColor);
		return this;
	}

	@Override
	public Circle setName(String name) {
		super.setName(name);
		return this;
	}

	@Override
	public Circle setTranslation(int x, int y) {
		super.setTranslation(x, y);
		return this;
	}

	/**
	 * Delegates to setTranslation with the point, returning this for chaining.
	 */
	@Override
	public Circle setTXY(Point p) {
		super.setTranslation(p);
		return this;
	}

	@Override
	public String toString() {
		String data = "Circle2: " + name + " [ Diameter: " + diameter + " Radius: " + radius +
				" TXY: " + getTXY() + " Rotation: " + getRotation() + " ]";
		return data;
	}

	public void zeroHotPoint() {
		hotPoint = 0;
	}
}
