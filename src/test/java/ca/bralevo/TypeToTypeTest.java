package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TypeToTypeTest {

   @Test
   void pointsRoundTripThroughTheSemiSeparatedForm() {
      String stored = TypeToType.toSemiSeparatedString(List.of(new Point(1, 2), new Point(10, -3)));
      assertEquals("1,2;10,-3", stored);
      List<Point> back = TypeToType.fromSemiSeparated(stored);
      assertEquals(2, back.size());
      assertEquals("10,-3", back.get(1).getAsCSV());
      // An empty glyph is stored as "" and reads back as no points.
      assertEquals(0, TypeToType.fromSemiSeparated("").size());
   }
}
