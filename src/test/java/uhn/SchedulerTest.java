package uhn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

  @Test
  void withADisplayTheProgramEndsAfterItsOutput(@TempDir Path home) throws Exception
  {
    // It loads Platform, whose window measuring frame must not keep the AWT threads alive.
    assumeTrue(System.getenv("DISPLAY") != null);
    Process run=new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home,
        "-cp", System.getProperty("java.class.path"), Scheduler.class.getName())
        .redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
    try
    {
      assertTrue(run.waitFor(30, TimeUnit.SECONDS), "still running");
    }
    finally
    {
      run.destroyForcibly().waitFor();
    }
  }
}
