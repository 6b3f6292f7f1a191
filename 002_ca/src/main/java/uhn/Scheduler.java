/*
 * Loads a properties file under the project path, sorts the names from TestBed and prints them. It
 * then prints an order built by repeated tournaments: each round's winner is added to the result
 * and taken out of the pool for the next round.
 */
package uhn;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.wip.toy.CalendarDate;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class Scheduler{

  List<String> sites = new ArrayList();
  List<String> names = new ArrayList();
  CalendarDate date = new CalendarDate(LocalDate.now());
  Properties properties;
  int hoursPerShift = 8;

  public Scheduler(){
    ProjectPath path = new ProjectPath(Scheduler.class.getProtectionDomain());

    properties = new Properties(path.getProjectPath() + "uhn" + File.separator + "Scheduler.properties");
    names = TestBed.getNames();

    sites.add("Lakeview Medical Centre");
    sites.add("Riverbend Medical Centre");

    names = Sort.sort(names);

    for(int e = 0; e < names.size(); e++){
      System.out.println("Employee[" + e + "]: " + names.get(e));
    }

    List<String> recips = getAsRoundRobin(names);
    for(int e = 0; e < recips.size(); e++){
      System.out.println("RR[" + e + "]: " + recips.get(e));
    }
  }

  public List<String> getAsRoundRobin(List<String> innames){
    return getRecipients(innames, innames.size());
  }

  /**
   * Each pass runs a Tournament over the names still in participants, adds the winner and removes
   * it from the list so it is not drawn again. getAsRoundRobin passes the full size to draw every
   * name.
   */
  public List<String> getRecipients(List<String> inNames, int numRecipients){
    List<String> participants = Tournament.getCopy(inNames);
    List<String> recipients = new ArrayList();
    for(int e = 0; e < numRecipients; e++){
      participants = Tournament.getCopy(participants);
      String winner = getTournamentWinner(participants);
      recipients.add(winner);
      participants.remove(winner);
    }
    return recipients;
  }

  public String getTournamentWinner(List<String> participants){
    Tournament tourney = new Tournament(participants);
    return tourney.getWinner();
  }

  public static void main(String[] args){
    new Scheduler();
  }

}
