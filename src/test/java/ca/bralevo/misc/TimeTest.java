package ca.bralevo.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class TimeTest {

   @Test
   void toStringIsPaddedAndParsesBack() {
      Time time = new Time(8, 5, 0);
      assertEquals("08:05:00", time.toString());
      Time back = Time.parseHMS24(time.toString());
      assertEquals(8, back.getHours());
      assertEquals(5, back.getMinutes());
      assertEquals(0, back.getSeconds());
   }

   @Test
   void hmsAndYmdOfATime() {
      Time time = new Time();
      assertEquals(time.toString(), Time.getHMS(time));
      assertEquals(LocalDate.now().toString(), Time.getYMD(time));
   }
}
