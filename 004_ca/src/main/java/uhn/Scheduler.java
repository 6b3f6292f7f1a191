/*
 * Loads and sorts the name list and prints it, then builds a round-robin order by running repeated
 * tournaments. Each round picks a winner from the names still left and drops it from the pool, and
 * the winners in order make up the result.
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

public class Scheduler {
	List<String> sites = new ArrayList<String>();
	List<String> names = new ArrayList<String>();
	CalendarDate date = new CalendarDate(LocalDate.now());
	Properties properties;
	int hoursPerShift = 8;   //Each shift will be 8 hours.
	
	
	public Scheduler() {
		ProjectPath pp = new ProjectPath(Scheduler.class.getProtectionDomain());
		properties = new Properties(ProjectPath.getProjectPath() + "uhn" + File.separator + "Scheduler.properties");
		names = TestBed.getNames();
		
		sites.add("Toronto Western Hospital");
		sites.add("Toronto General Hospital");
		
		names = Sort.sort(names);
		for(int ii=0; ii<names.size(); ii++) {
			System.out.println("Employee[" + ii + "]: " + names.get(ii));
		}
		
		List<String> rrTry1 = getAsRoundRobin(names);
		for(int ii=0; ii<rrTry1.size(); ii++) {
			System.out.println("RR[" + ii + "]: " + rrTry1.get(ii));
		}
	}

	public List<String> getAsRoundRobin(List<String> names){
		return getRecipients(names, names.size());
	}
	
	/**
	 * Each round works on a fresh copy, and remove drops the first equal entry. As long as each
	 * winner is one of the names, the pool shrinks by one per round: A, B and C with roundTotal 3
	 * run tournaments over three, two and one names.
	 */
	public List<String> getRecipients(List<String> inputRecipients, int roundTotal) {
		List<String> recipients = Tournament.getCopy(inputRecipients);
		List<String> rr = new ArrayList<String>();
		for(int ii=0; ii<roundTotal; ii++) {
			recipients = Tournament.getCopy(recipients);
	        String winner = getTournamentWinner(recipients);
	        rr.add(winner);
	        recipients.remove(winner);
		}
		return rr;
	}
	
	public String getTournamentWinner(List<String> recipients) {
		Tournament tnmnt = new Tournament(recipients);
		return tnmnt.getWinner();
	}
	
	public static void main(String[] args) {
		Scheduler scheduler = new Scheduler();
		
		
	}

}
