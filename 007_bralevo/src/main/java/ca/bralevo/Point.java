package ca.bralevo;

import ca.bralevo.misc.graphics.DrawPoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * holds an X and Y location
 */
public class Point extends java.awt.Point {
	/**
	 * default allowance for Point picking hit box
	 **/
	public static int PICK_SIZE=5;


	/**
	 * default constructor
	 **/
	public Point(){}

	/**
	 * create a Point from its coordinates
	 **/
	public Point(int x,int y){
		this.x=x;
		this.y=y;
	}

	/**
	 * create a Point as a copy of a java.awt.Point
	 **/
	public Point(java.awt.Point p){
		this.x=p.x;
		this.y=p.y;
	}

	/**
	 * get a point from a string
	 */
	public Point(String x, String y){
		this.x=Integer.parseInt(x);
		this.y=Integer.parseInt(y);
	}

	/**
	 * add to this executed Point
	 */
	public Point add(Point p){
		return new Point(x+p.x,y+p.y);
	}

	/**
	 * add to this executed Point
	 */
	public Point add(java.awt.Point p){
		return new Point(x+p.x,y+p.y);
	}

	/**
	 * add to this executed Point
	 */
	public Point add(int x,int y){
		return new Point(this.x+x,this.y+y);
	}

	public static long drawPoints(Graphics g, int x, int y, List<Point> pp){
		long rightPoint=0;
		for(int loop=0; loop < pp.size(); loop++){
			final Point P=pp.get(loop);
			rightPoint=Math.max(rightPoint, P.x);
			int px=x+P.x;
			int py=y+P.y;
			// Equal endpoints draw a single pixel.
			g.drawLine(px,py,px,py);

		}
		// The largest unoffset x, never below 0.
		return rightPoint;
	}

	public void draw(Graphics g,int x,int y){
		int px=x+this.x;
		int py=y+this.y;
		g.drawLine(px,py,px,py);
	}

	/**
	 * compare using values extracted from the points&apos;s contents of X and Y values
	 */
	public boolean equals(Point p){
		if(this.x==p.x && this.y==p.y) return true;
		return false;
	}

	@Override
	public boolean equals(Object o){
		if(o instanceof Point) return equals((Point)o);
		return false;
	}

	@Override
	public int hashCode(){
		return 31*x+y;
	}

	/**
	 * compare by identity, or by value against the point of a DrawPoint
	 */
	public boolean equalsByObject(Object e){
		// A DrawPoint is matched by value, while Points match only by identity.
		if(e instanceof DrawPoint){
			if(((DrawPoint) e).getPoint().equalsByValue(this)) return true;
		}
		else if(e instanceof Point && this instanceof Point){
			if(this == ((Point) e)) return true;
		}
		else if(e instanceof java.awt.Point && this instanceof Point){
			if(this == ((java.awt.Point) e)) return true;
		}

		return false;
	}

	/**
	 * compare using values extracted from the points&apos;s contents of X and Y values
	 */
	public boolean equalsByValue(Point p){
		return equals(p);
	}

	/**
	 * create a point from a string
	 */
	public static Point fromString(String pointString){
		pointString=ca.bralevo.StringTool.getUnwrapped(pointString);
		String x, y;
		// Splits at the first comma, so "12,-4" gives x "12" and y "-4". No comma, or non-integer
		// parts, throws.
		x=pointString.substring(0, pointString.indexOf(","));
		y=pointString.substring(pointString.indexOf(",") + 1);
		return new Point(x, y);
	}

	/**
	 * Point as a CSV String
	 */
	public String getAsCSV(){
		String point=x + "," + y;
		return point;
	}

	/**
	 * does the range includes & contained color (!transparent), take the most Bottom Right point, offset by one
	 **/
	public static Point getBottomRightCoordinate(BufferedImage img, Color c){
		int x=img.getWidth() - 1;
		int y=img.getHeight() - 1;
		int rgb;
		rgb=c.getRGB();
		int []line;

		int pixel;
		while(y >= 0){
			line=ImageTool.getRow(img, y);
			pixel=line[x];
			while(x >= 0){
				if(line[x] == rgb){
					// Returns the exclusive corner, one past the match: a match at (9,4) gives
					// (10,5). Rows are scanned bottom up and right to left. The comparison is
					// exact int equality with Color.getRGB(), which includes alpha. Returns null
					// when nothing matches.
					return new Point(x + 1, y + 1);
				}

				x--;
			}
			x=img.getWidth() - 1;
			y--;
		}

		return null;

	}

	public static Point getFromPackaged(String packaged){
		// fromString unwraps again after this call.
		packaged=StringTool.getUnwrapped(packaged);
		return fromString(packaged);
	}

	/**
	 * vertical span of the points
	 */
	public static int getHeight(List<Point> points){
		if(points.size() > 0){
			int minY=points.get(0).y, maxY=minY;
			for(int loop=1; loop < points.size(); loop++){
				minY=Math.min(minY, points.get(loop).y);
				maxY=Math.max(maxY, points.get(loop).y);
			}
			// Span, not pixel count: y values 2 and 7 give 5, and a single point gives 0.
			return maxY - minY;
		}
		return 0;
	}

	/**
	 * java coords are 0,0 at top left
	 */
	public static int getMaxX(List<Point> points){
		// Starts at 0, so an empty list gives 0 and all-negative x values give 0 rather than their
		// maximum.
		int max=0;
		for(int loop=0; loop < points.size(); loop++)
			max=Math.max(points.get(loop).x, max);
		return max;
	}

	/**
	 * java coords are 0,0 at top left
	 */
	public static int getMaxY(List<Point> points){
		int max=0;
		for(int loop=0; loop < points.size(); loop++)
			max=Math.max(points.get(loop).y, max);
		return max;
	}

	/**
	 * java coords are 0,0 at top left
	 */
	public static int getMinX(List<Point> points){
		// Throws on an empty list, unlike getMaxX.
		int min=points.get(0).x;
		for(int loop=0; loop < points.size(); loop++)
			min=Math.min(((points.get(loop)).x), min);
		return min;
	}

	/**
	 * java coords are 0,0 at top left
	 */
	public static int getMinY(List<Point> points){
		int min=points.get(0).y;
		for(int loop=0; loop < points.size(); loop++)
			min=Math.min(((points.get(loop)).y), min);
		return min;
	}

	public String getPackaged(){
		return StringTool.getDoubleQuoted(StringTool.getParenthesisWrapped(toString()));
	}

	public String getParenthesized(){
		return StringTool.getParenthesisWrapped(toString());
	}

	/**
	 * @return String of points in CSV<br>
	 * Point Sperator=; (semicolon)<br>
	 * Coordinate Separator=, (comma)<br>
	 */
	public static String getPointList(List<Point> points){
		String pl="";
		for(int loop=0; loop < points.size(); loop++)
			pl+=((points.get(loop)).getAsCSV()) + ";";
		return pl;
	}

	public static List<Point> getSortedByX_ASCENDING(List<Point> points){
		List<Point> unsorted=new ArrayList();
		for(int loop=0; loop < points.size(); loop++)
			unsorted.add(points.get(loop));
		List<Point> sorted=new ArrayList();
		int from=getMinX(points), to=getMaxX(points);
		// Counting pass over every x value from min to max, so the cost grows with the spread, not
		// just the count. Points sharing an x come out in reverse input order because each pass
		// scans from the end. An empty list throws in getMinX.
		while(unsorted.size() > 0 && from <= to){
			for(int loop=unsorted.size() - 1; loop >= 0; loop--){
				if(unsorted.get(loop).x == from){
					sorted.add(unsorted.get(loop));
					unsorted.remove(loop);
				}
			}
			from++;
		}
		return sorted;
	}

	public static List<Point> getSortedByY_ASCENDING(List<Point> points){
		List<Point> unsorted=new ArrayList();
		for(int loop=0; loop < points.size(); loop++)
			unsorted.add(points.get(loop));
		List<Point> sorted=new ArrayList();
		int from=getMinY(points), to=getMaxY(points);
		// Same walk over y: in main, ys 5,1,56,3 take passes for 1 through 56 and return 1,3,5,56.
		while(unsorted.size() > 0 && from <= to){
			for(int loop=unsorted.size() - 1; loop >= 0; loop--){
				if(unsorted.get(loop).y == from){
					sorted.add(unsorted.get(loop));
					unsorted.remove(loop);
				}
			}
			from++;
		}
		return sorted;
	}

	/**
	 * does the range includes & contained color (!transparent), take the most Top Left point
	 **/
	public static Point getTopLeftCoordinate(BufferedImage img, Color c){
		int x=0;
		int y=0;
		int width=img.getWidth();
		int height=img.getHeight();
		int rgb;
		rgb=c.getRGB();
		int []line;

		// Scans top down, left to right, and returns the first exact match with no offset, or
		// null.
		while(y < img.getHeight()){
			line=ImageTool.getRow(img, y);
			while(x < line.length){
				if(line[x] == rgb){
					return new Point(x, y);
				}

				x++;
			}
			x=0;
			y++;
		}
		return null;
	}

	/**
	 * horizontal span of the points
	 */
	public static int getWidth(List<Point> points){
		if(points.size() > 0){
			int minX=(points.get(0)).x, maxX=minX;
			for(int loop=1; loop < points.size(); loop++){
				minX=Math.min(minX, (points.get(loop)).x);
				maxX=Math.max(maxX, (points.get(loop)).x);
			}
			return maxX - minX;
		}
		return 0;
	}

	/**
	 * does the point test within hitting required limitations, considering the allowance of hitting a point
	 **/
	public boolean hasPoint(Point point){
		// Inclusive square of side 2*PICK_SIZE+1. With PICK_SIZE 5, a point at (10,10) accepts
		// 5..15 on each axis. PICK_SIZE is static, so changing it affects every Point.
		if(point.x >= x - PICK_SIZE && point.x <= x + PICK_SIZE && point.y >= y - PICK_SIZE && point.y <= y + PICK_SIZE) return true;
		return false;
	}

	public static void main(String []args){
		List<Point> pp=new ArrayList();
		pp.add(new Point(3, 5));
		pp.add(new Point(3, 1));
		pp.add(new Point(3, 56));
		pp.add(new Point(3, 3));
		System.out.println("Sorted: " + Point.getSortedByY_ASCENDING(pp));
	}

	/**
	 * simple order based subtraction.<br>
	 * Consider passing the adjust such that it matches the object they are added to<br>
	 */
	public Point minus(Point p){
		return new Point(x - p.x, y - p.y);
	}

	/**
	 * simple order based subtraction<br>
	 * Consider passing the adjust such that it matches the object they are added to
	 */
	public Point minux(java.awt.Point p){
		return new Point(x - p.x, y - p.y);
	}

	/**
	 * subtract from this executed Point
	 */
	public Point minus(int x,int y){
		return new Point(this.x-x,this.y-y);
	}

	/**
	 * @return String x&lt;COMMA&gt;y
	 *
	 */
	@Override
	public String toString(){
		return x + "," + y;
	}
}
