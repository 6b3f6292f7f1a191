package uhn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.misc.Date;
import ca.bralevo.misc.Time;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The pay period's preference rules. Each physician draws a site, a slot and a start weekday at
 * random, so every rule is checked for all 25 sample physicians of one period.
 */
class PayPeriodTest
{
  static PayPeriod period;

  @BeforeAll
  static void build()
  {
    period=new PayPeriod(new Date(2024, 6, 1), new Date(2024, 6, 16), 3);
  }

  static Set<Date> dates(List<Shift> shifts)
  {
    Set<Date> dates=new HashSet<>();
    for(Shift shift : shifts)
      dates.add(shift.getStartDate());
    return dates;
  }

  @Test
  void aShiftStartingAtSecond59HasItsDayOfWeek()
  {
    Shift shift=new Shift("site", new Date(2024, 6, 2), new Time(7, 0, 59), new Date(2024, 6, 2), new Time(15, 0, 59));
    assertEquals("Sun", shift.getShortDayOfWeek());
    assertEquals(59, shift.getLocalDateTimeEnd().getSecond());
  }

  @Test
  void preferredShiftsAreOneSlotAtOneSite()
  {
    assertEquals(15, period.daysInPeriod);
    for(List<Shift> shifts : period.preferredByPhysician)
    {
      assertFalse(shifts.isEmpty());
      for(Shift shift : shifts)
      {
        assertEquals(shifts.get(0).getSite(), shift.getSite());
        assertEquals(shifts.get(0).getStartTime().getHours(), shift.getStartTime().getHours());
      }
    }
  }

  @Test
  void preferredDaysAreFiveWeekdaysInARow()
  {
    for(List<Shift> shifts : period.preferredByPhysician)
    {
      Set<Integer> days=new HashSet<>();
      for(Shift shift : shifts)
        days.add(shift.getDayOfWeekIndex());
      assertEquals(5, days.size(), days.toString());
      // five in a row (Saturday to Sunday counts as a row): only one day lacks its day before
      assertEquals(1, days.stream().filter(d -> !days.contains((d+6)%7)).count(), days.toString());
    }
  }

  @Test
  void everyDayIsPreferredOrOffNeverBoth()
  {
    for(int p=0;p<period.preferredByPhysician.size();p++)
    {
      Set<Date> preferred=dates(period.preferredByPhysician.get(p));
      Set<Date> off=dates(period.preferredOffByPhysician.get(p));
      assertEquals(period.daysInPeriod, preferred.size()+off.size());
      preferred.retainAll(off);
      assertTrue(preferred.isEmpty());
    }
  }

  @Test
  void beforeTheFirstWeekEverySlotIsOff()
  {
    for(int p=0;p<period.preferredByPhysician.size();p++)
    {
      List<Shift> preferred=period.preferredByPhysician.get(p);
      Set<Integer> days=new HashSet<>();
      for(Shift shift : preferred)
        days.add(shift.getDayOfWeekIndex());
      // a week starting on Sunday, Monday or Tuesday does not run from Saturday into Sunday
      if(!(days.contains(6) && days.contains(0)))
      {
        LocalDate first=preferred.get(0).getStartDate().getLocalDate();
        for(Shift off : period.preferredOffByPhysician.get(p))
          if(off.getStartDate().getLocalDate().isBefore(first))
            assertEquals(3, period.preferredOffByPhysician.get(p).stream().filter(s -> s.getStartDate().equals(off.getStartDate())).count());
      }
    }
  }

  @Test
  void eachPhysicianIsOnTheTilesOfThePreferredShifts()
  {
    List<Physician> physicians=period.physiciansGUI.getPhysicians();
    for(List<ShiftPainter> painters : period.shiftPaintersBySite)
      for(ShiftPainter painter : painters)
        for(int p=0;p<physicians.size();p++)
          assertEquals(period.preferredByPhysician.get(p).contains(painter.getShift()),
            painter.getTileScroller().getPhysicians().contains(physicians.get(p)));
  }
}
