package ca.bralevo.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class DateTest {

   @Test
   void toStringParsesBackToAnEqualDate() {
      Date date = new Date(2024, 6, 1);
      assertEquals("2024-06-01", date.toString());
      assertEquals(date, new Date(date.toString()));
   }

   @Test
   void daysPastTheMonthRollOverAndIncrementLeavesTheOriginal() {
      // PayPeriod counts on from the start day: June 31 is July 1.
      assertEquals("2024-07-01", new Date(2024, 6, 31).toString());
      Date end = new Date(2024, 12, 31);
      assertEquals("2025-01-01", end.getIncremented().toString());
      assertEquals("2024-12-30", end.getDecremented().toString());
      assertNotEquals(end, end.getIncremented());
      assertEquals("2024-12-31", end.toString());
   }
}
