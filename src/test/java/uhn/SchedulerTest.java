package uhn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class SchedulerTest
{
  @Test
  void roundRobinHoldsEveryNameOnce()
  {
    List<String> names=TestBed.getNames();
    List<String> order=new Scheduler().getAsRoundRobin(names);
    assertEquals(names.size(), order.size());
    assertEquals(new HashSet<>(names), new HashSet<>(order));
  }

  @Test
  void anOddTierSendsTheOddOneToARematch()
  {
    List<String> seven=TestBed.getNames().subList(0, 7);
    List<String> winners=new Tournament(seven).getWinnersForTier(seven);
    // three matches and the rematch: four distinct names go on
    assertEquals(4, new HashSet<>(winners).size());
    assertTrue(seven.containsAll(winners));
  }
}
