package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the forms the library passes values in. Commands (arrays or lists of parts)
 * become one space-joined line, as SystemTool.runForOutput splits it again at the spaces. Points
 * are kept as "x,y" entries separated by ';'.
 */
public class TypeToType {

   public static String charArrayToString(char[] chars) {
      return new String(chars);
   }

   /**
    * Empty entries (an empty point list explodes to one "") are skipped.
    */
   public static List<Point> CSVsToListPoint(List<String> csvs) {
      List<Point> points = new ArrayList<Point>();
      for (String csv : csvs) {
         if (csv.trim().length() > 0) {
            points.add(Point.fromString(csv.trim()));
         }
      }
      return points;
   }

   public static List<Point> fromSemiSeparated(String semiSeparated) {
      return CSVsToListPoint(StringTool.explode(semiSeparated, ';'));
   }

   public static String[] toArray(List<String> list) {
      return list.toArray(new String[0]);
   }

   public static char[] toCharArray(String string) {
      return string.toCharArray();
   }

   public static String toSemiSeparatedString(List<Point> points) {
      List<String> csvs = new ArrayList<String>();
      for (Point point : points) {
         csvs.add(point.getAsCSV());
      }
      return String.join(";", csvs);
   }

   public static String toSpacedString(List<String> parts) {
      return String.join(" ", parts);
   }

   public static String toString(char[] chars) {
      return new String(chars);
   }

   public static String toString(List<String> parts) {
      return String.join(" ", parts);
   }

   public static String toString(String[] parts) {
      return String.join(" ", parts);
   }
}
