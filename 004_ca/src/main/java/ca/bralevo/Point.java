/*
 * A point with integer coordinates, built on java.awt.Point, that adds offset arithmetic returning
 * new points, text forms with parsing back, list helpers for bounds, size, sorting and drawing,
 * and a square pick test. Equality is by coordinate value through equals(Point), and hashCode
 * gives equal points equal hashes.
 */
package ca.bralevo;

import ca.bralevo.graphics.DrawPoint;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Point is a wrapper class to java.awt.Point.
 **/

public class Point extends java.awt.Point {

   /**
    * Half-width of the square that hasPoint accepts. At 5 the square spans 11 by 11 pixels.
    * Because the field is static and not final, changing it affects every point.
    */
   public  static int PICK_SIZE = 5;

   public Point() {
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Point(java.awt.Point p) {
      x = p.x;
      y = p.y;
   }

   /**
    * Integer.parseInt throws NumberFormatException on text that is not a plain integer, including
    * text with surrounding spaces.
    */
   public Point(String x, String y) {
      this.x = Integer.parseInt(x);
      this.y = Integer.parseInt(y);
   }

   public Point add(ca.bralevo.Point p) {
      return new Point(x + p.x, y + p.y);
   }

   public Point add(java.awt.Point p) {
      return new Point(x + p.x, y + p.y);
   }

   public Point add(int x, int y) {
      return new Point(this.x + x, this.y + y);
   }

   /**
    * Each point is drawn as a zero-length line, which is one pixel, shifted by startX and startY.
    * The return value is the largest unshifted x, starting from 0, so an empty list or one with
    * only negative x returns 0.
    */
   public static long drawPoints(Graphics g, int startX, int startY, List<ca.bralevo.Point> points) {
      long u = 0;
      ca.bralevo.Point p = null;
      for (int i = 0; i < points.size(); i++) {
         p = points.get(i);
         u = Math.max(u, p.x);
         int x = startX + p.x;
         int y = startY + p.y;
         g.drawLine(x, y, x, y);
      }

      return u;
   }

   /**
    * Equals only performs a value comparison.
    **/
   public boolean equals(ca.bralevo.Point p) {
      // p must be non-null.
      return (x == p.x && y == p.y);
   }

   @Override
   public boolean equals(Object o) {
      // Only instances of this class can match, so a java.awt.Point with the same coordinates
      // gives false, and so does null.
      if (o instanceof ca.bralevo.Point) return equals((ca.bralevo.Point) o);
      return false;
   }

   @Override
   public int hashCode() {
      // For example, (1,2) hashes to 33. Different points can share a hash, such as (0,33).
      return 31 * x + y;
   }

   /**
    * A DrawPoint matches when its point has the same value. A Point or java.awt.Point matches only
    * if it is this same object.
    */
   public boolean equalsByObject(Object o) {
      if (o instanceof DrawPoint) {
         DrawPoint dp = (DrawPoint) o;
         if (dp.getPoint().equalsByValue(this)) return true;
      }
      else if (o instanceof ca.bralevo.Point) {
         ca.bralevo.Point tp = (ca.bralevo.Point) o;
         if (this == tp) return true;
      }
      else if (o instanceof java.awt.Point) {
         java.awt.Point awtp = (java.awt.Point) o;
         if (this == awtp) return true;
      }
      return false;
   }

   public boolean equalsByValue(ca.bralevo.Point p) {
      return equals(p);
   }

   public static ca.bralevo.Point fromString(String p) {
      p = StringTool.getUnwrapped(p);
      // The text is split at the first comma, so "3,5" gives "3" and "5". Text with no comma makes
      // indexOf return -1, and substring(0, -1) then throws.
      String x = p.substring(0, p.indexOf(","));
      String y = p.substring(p.indexOf(",") + 1);
      return new ca.bralevo.Point(x, y);
   }

   public String getAsCSV() {
      return x + "," + y;
   }

   public static ca.bralevo.Point getFromPackaged(String packaged) {
      // getUnwrapped runs here and again inside fromString.
      packaged = StringTool.getUnwrapped(packaged);
      return fromString(packaged);
   }

   public static int getHeight(List<ca.bralevo.Point> points) {
      int min = 0;
      int max = 0;

      if (points.size() > 0) {
         min = points.get(0).y;
         max = min;
         for (int i = 1; i < points.size(); i++) {
            min = Math.min(min, points.get(i).y);
            max = Math.max(max, points.get(i).y);
         }
         // The height is the y range: y values 1 and 56 give 55. An empty list gives 0.
         return max - min;
      }

      return 0;
   }

   public static int getMaxX(List<ca.bralevo.Point> points) {
      // Starting at 0 means a list of only negative values, or an empty list, returns 0.
      int max = 0;
      for (int i = 0; i < points.size(); i++) {
         max = Math.max(points.get(i).x, max);
      }
      return max;
   }

   public static int getMaxY(List<ca.bralevo.Point> points) {
      int max = 0;
      for (int i = 0; i < points.size(); i++) {
         max = Math.max(points.get(i).y, max);
      }
      return max;
   }

   public static int getMinX(List<ca.bralevo.Point> points) {
      // Element 0 is read first, so an empty list throws IndexOutOfBoundsException.
      int min = points.get(0).x;
      for (int i = 0; i < points.size(); i++) {
         min = Math.min(points.get(i).x, min);
      }
      return min;
   }

   public static int getMinY(List<ca.bralevo.Point> points) {
      int min = points.get(0).y;
      for (int i = 0; i < points.size(); i++) {
         min = Math.min(points.get(i).y, min);
      }
      return min;
   }

   /**
    * Builds the toString form "x,y" wrapped in parentheses, then in double quotes.
    */
   public String getPackaged() {
      String s = getParenthesized();
      s = StringTool.getDoubleQuoted(s);
      return s;
   }

   public String getParenthesized() {
      return StringTool.getParenthesisWrapped(this.toString());
   }

   public static String getPointList(List<ca.bralevo.Point> plist) {
      String s = "";
      for (int i = 0; i < plist.size(); i++) {
         // Every entry ends with ";", including the last one. An empty list gives "".
         s += plist.get(i).getAsCSV() + ";";
      }
      return s;
   }

   public static List<ca.bralevo.Point> getSortedByX_ASCENDING(List<ca.bralevo.Point> points) {
      // Work on a copy so the input list is left unchanged.
      List<ca.bralevo.Point> points_temp = new ArrayList();
      for (int i = 0; i < points.size(); i++) {
         points_temp.add(points.get(i));
      }

      List<ca.bralevo.Point> result = new ArrayList();
      int min = getMinX(points);
      int max = getMaxX(points);

      // Steps through every integer from min to max and moves each point with that x into result,
      // so the cost grows with (max - min) times the list size. The inner loop runs backwards so
      // that remove(k) does not shift entries still to be checked. Points with equal x come out in
      // reverse input order.
      for (int i = min; points_temp.size() > 0 && i <= max; i++) {
         for (int k = points_temp.size() - 1; k >= 0; k--) {
            if (points_temp.get(k).x == i) {
               result.add(points_temp.get(k));
               points_temp.remove(k);
            }
         }
      }

      return result;
   }

   public static List<ca.bralevo.Point> getSortedByY_ASCENDING(List<ca.bralevo.Point> points) {
      // Work on a copy so the input list is left unchanged.
      List<ca.bralevo.Point> points_temp = new ArrayList();
      for (int i = 0; i < points.size(); i++) {
         points_temp.add(points.get(i));
      }

      List<ca.bralevo.Point> result = new ArrayList();
      int min = getMinY(points);
      int max = getMaxY(points);

      for (int i = min; points_temp.size() > 0 && i <= max; i++) {
         for (int k = points_temp.size() - 1; k >= 0; k--) {
            if (points_temp.get(k).y == i) {
               result.add(points_temp.get(k));
               points_temp.remove(k);
            }
         }
      }

      return result;
   }

   public static void main(String[] args) {
      List<ca.bralevo.Point> list = new ArrayList();
      list.add(new ca.bralevo.Point(3, 5));
      list.add(new ca.bralevo.Point(3, 1));
      list.add(new ca.bralevo.Point(3, 56));
      list.add(new ca.bralevo.Point(3, 3));

      // The y values 5, 1, 56, 3 print in the order 3,1 then 3,3 then 3,5 then 3,56.
      System.out.println("Sorted: " + ca.bralevo.Point.getSortedByY_ASCENDING(list));

   }

   public static int getWidth(List<ca.bralevo.Point> points) {
      int min = 0;
      int max = 0;

      if (points.size() > 0) {
         min = points.get(0).x;
         max = min;
         for (int i = 1; i < points.size(); i++) {
            min = Math.min(min, points.get(i).x);
            max = Math.max(max, points.get(i).x);
         }
         return max - min;
      }

      return 0;
   }

   public boolean hasPoint(ca.bralevo.Point p) {
      // Both bounds are inclusive. For this point at (10,10) with PICK_SIZE 5, (15,5) is inside
      // and (16,10) is not. p must not be null.
      if (
         (p.x >= (x - PICK_SIZE) && p.x <= (x + PICK_SIZE)) &&
         (p.y >= (y - PICK_SIZE) && p.y <= (y + PICK_SIZE))
        ) {
         return true;
      }
      return false;
   }

   @Override
   public String toString() {
      // Same text as getAsCSV, which fromString reads back.
      return x + "," + y;
   }

}
