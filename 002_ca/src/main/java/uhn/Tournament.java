/*
 * Runs a single-elimination tournament over a list of names and records one overall winner. The
 * constructor sorts the names with Sort.sort and hands them to process, which repeatedly calls
 * getWinnersForTier until one name is left. Each tier shuffles the names, splits them into random
 * challenger and opponent halves, and decides each pair with getWinnerHighNumABBA. When a tier has
 * an odd count, one name sits out and then plays a rematch against a random loser from that tier.
 */
package uhn;

import ca.bralevo.Platform;
import ca.bralevo.Sort;

import java.util.ArrayList;
import java.util.List;

public class Tournament {
boolean debug = false;
boolean verbose = false;
String winner;
public Tournament(List<String> opponents) {
	opponents = Sort.sort(opponents);
	process(opponents);
}
public static final List<String> addAToB(List<String> A, List<String> B) {
	for(int i = 0; i < A.size(); i++) {
		B.add(A.get(i));
	}
	return B;
}
/**
 * Returns a new list, so callers can remove from the result without changing the argument.
 */
public static final List<String> getCopy(List<String> toCopy) {
	List<String> copy = new ArrayList<String>();
	for(int i = 0; i < toCopy.size(); i++) {
		copy.add(toCopy.get(i));
	}
	return copy;
}
/**
 * Membership is tested with equals, so the names are expected to be distinct; a duplicate name
 * would be filtered out together with its twin.
 */
public static final List<String> getInANotInB(List<String> A, List<String> B) {
	List<String> newOnes = new ArrayList<String>();
	for(int i = 0; i < A.size(); i++) {
		String name = A.get(i);
		boolean found = false;
		for(int j = 0; j < B.size(); j++) {
			if(name.equals(B.get(j))) {
				found = true;
				// Setting j to B.size() ends the inner loop once a match is found.
				j = B.size();
			}
		}
		if(found == false) {
			newOnes.add(name);
		}
	}
	return newOnes;
}
/**
 * Each pass moves one random element from the working copy to the result, so after size passes
 * every element appears once, in random order.
 */
public static final List<String> getRandomCopy(List<String> toCopy) {
	List<String> toCopy2 = getCopy(toCopy);
	List<String> copy = new ArrayList<String>();
	for(int i = toCopy2.size()-1; i >= 0; i--) {
		int num = Platform.getRandom(toCopy2.size());
		copy.add(toCopy2.get(num));
		toCopy2.remove(num);
	}
	return copy;
}
public String getRematchOpponent(List<String> loserPool) {
	return loserPool.get(Platform.getRandom(loserPool.size()));
}
public String getRematchWinner(String opponent, String fighter) {
	return getWinnerHighNumABBA(opponent, fighter, 100);	
}
public String getWinner() {
	return winner;
}
/**
 * Pairs the two lists by index, so opponents must be at least as long as chalengers.
 */
public final List<String> getWinners(List<String> chalengers, List<String> opponents) {
	List<String> winners = new ArrayList<String>();
	for(int i = 0; i < chalengers.size(); i++) {
		winners.add(getWinnerHighNumABBA(chalengers.get(i), opponents.get(i), 100));
	}
	return winners;
}
/**
 * Example with 5 names: half is 2 and 2*2 < 5, so one name sits out. The other 4 split into 2
 * challengers and 2 opponents, which gives 2 winners plus the rematch winner, so 3 names go to the
 * next tier.
 */
public List<String> getWinnersForTier(List<String> fighters) {
	List<String> launchList = getRandomCopy(fighters);
	String oddManOut = "";
	int size = launchList.size();
	// size / 2 is already integer division, so the floor leaves it unchanged.
	int half =(int) Math.floor(size / 2);
	if((half * 2) < size) {
		int num = Platform.getRandom(launchList.size());
		oddManOut = launchList.get(num);
		launchList.remove(num);
	}
	if(debug == true) {
		if(!oddManOut.equals("")) {
			System.out.println("OddManOut: " + oddManOut);
		}
	}
	List<String> challengers = this.randomSelect(launchList, half);
	if(debug == true && verbose == true) {
		for(int i = 0; i < challengers.size(); i++) {
			System.out.println("Challenger[" + i + "]: " + challengers.get(i));
		}
	}
	List<String> opponents = getInANotInB(launchList, challengers);
	if(debug == true && verbose == true) {
		for(int i = 0; i < opponents.size(); i++) {
			System.out.println("Opponent  [" + i + "]: " + opponents.get(i));
		}
	}
	List<String> winners = getWinners(challengers, opponents);
	List<String> losers = getInANotInB(challengers, winners);
	// The pool holds every losing opponent and losing challenger from this tier. It is drawn from
	// only when there is an odd man out.
	List<String> loserPool = addAToB(getInANotInB(opponents, winners), getCopy(losers));
	if(!oddManOut.equals("")) {
		String opponent = getRematchOpponent(loserPool);
		loserPool.remove(opponent);
		String winner = getRematchWinner(opponent, oddManOut);
		if(debug == true && verbose == true) {
			System.out.println("Rematch Opponent: " + opponent);
			System.out.println("Rematch Winner  : " + winner);
		}
		winners.add(winner);
		String loser = opponent;
		// Whichever of the two did not win the rematch is recorded as the loser.
		if(winner.equals(opponent)) {
			loser = oddManOut;
		}
		loserPool.add(loser);
	}
	if(debug == true && verbose == true) {
		for(int i = 0; i < winners.size(); i++) {
			System.out.println("Winner    [" + i + "]: " + winners.get(i));
		}
		for(int i = 0; i < loserPool.size(); i++) {
			System.out.println("Loser      [" + i + "]: " + loserPool.get(i));
		}
	}
	return winners;
}
/**
 * For each comparison, two random draws are made. In an 'A' slot the first draw must be higher for
 * the challenger to score; in a 'B' slot the second must be higher. Equal draws go to tieBreaker.
 * With 100 comparisons the ABBA pattern repeats 25 times, and an equal final score is also settled
 * by tieBreaker.
 */
public final String getWinnerHighNumABBA(String challenger, String opponent, int timesToCompare) {
	int A = 0;
	int B = 0;
	int index = 0;
	// the direction of each comparison alternates in an A-B-B-A pattern
	String abba = "ABBA";
	for(int i = 0; i < timesToCompare; i++) {
		char c = abba.charAt(index++);
		if(index == 4) {
			index = 0;
		}
		if(c == 'A') {
			int A1 = Platform.getRandom(100);
			int A2 = Platform.getRandom(100);
			if(A1 > A2) {
				A++;
			} else if(A2 > A1) {
				B++;
			} else {
				if(tieBreaker(challenger, opponent).equals(challenger)) {
					A++;
				} else {
					B++;
				}
			}
		} else {
			int B1 = Platform.getRandom(100);
			int B2 = Platform.getRandom(100);
			if(B2 > B1) {
				A++;
			} else if(B1 > B2) {
				B++;
			} else {
				if(tieBreaker(challenger, opponent).equals(challenger)) {
					A++;
				} else {
					B++;
				}
			}
		}
	}
	if(A > B) {
		return challenger;
	} else if(B > A) {
		return opponent;
	} else {
		return tieBreaker(challenger, opponent);
	}
}
public void process(List<String> opponents) {
	if(debug == true) {
		System.out.println("Processing: " + opponents.toString());
	}
	List<String> waitListWinners = getCopy(opponents);
	// Each tier roughly halves the list. The list must start with at least one name, or get(0)
	// below fails.
	while(waitListWinners.size() > 1) {
		waitListWinners = getWinnersForTier(waitListWinners);
		for(int i = 0; i < waitListWinners.size(); i++) {
			if(debug == true) {
				System.out.println("process: winner[" + i + "]: " + waitListWinners.get(i));
			}
		}
		if(debug == true) {
			System.out.println("================================================");
		}
	}
	winner = waitListWinners.get(0);
}

public List<String> randomSelect(List<String> launchList, int size) {
	List<String> waitListWinners = getCopy(launchList);
	List<String> newWinners = new ArrayList<String>();
	for(int i = 0; i < size; i++) {
		int num = Platform.getRandom(waitListWinners.size());
		newWinners.add(waitListWinners.get(num));
		waitListWinners.remove(num);
	}
	return newWinners;
}
/**
 * Redraws until harmonyNumber is not 50; that value then only picks which of the two draws is made
 * first. Equal draws recurse until they differ.
 */
public String tieBreaker(String A, String B) {
	int harmonyNumber = 50;
	while(harmonyNumber == 50) {
		harmonyNumber = Platform.getRandom(101);
	}
	if(harmonyNumber < 50) {
		int A1 = Platform.getRandom(100);
		int B1 = Platform.getRandom(100);
		if(A1 > B1) {
			return A;
		} else if(B1 > A1) {
			return B;
		} else {
			return tieBreaker(A, B);
		}
	} else {
		int B1 = Platform.getRandom(100);
		int A1 = Platform.getRandom(100);
		if(A1 > B1) {
			return A;
		} else if(B1 > A1) {
			return B;
		} else {
			return tieBreaker(A, B);
		}
	}
}
}
