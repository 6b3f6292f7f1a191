package ca.bralevo;

public class StringShift {
	
	/**
	 * 
	 * @param inText The string the amount applies to.
	 * @param inAmount The amount to shift by.
	 * @return The normalized amount to split the string at.
	 */
	public static int getNormalized(String inText, int inAmount) {
		// Subtracts the length until the amount is at most the length. For example, with length
		// 15, 32 becomes 17 and then 2. An amount equal to the length is kept, which rotates back
		// to the same text. Negative amounts pass through unchanged.
		if (inAmount > inText.length()) {
			inAmount -= inText.length();
			inAmount = StringShift.getNormalized(inText, inAmount);
		}
		return inAmount;
	}
	
	/**
	 * Punt the leading n-chars off the string.
	 * 
	 * @param inText The string to shift.
	 * @param inAmount A number less-then or equal to the length of the string.
	 * @return The string with the leading chars punted off then tacked to the end.
	 */
	public static String shiftLeft(String inText, int inAmount) {
		inAmount = StringShift.getNormalized(inText, inAmount);
		// For example, shiftLeft("abcde", 2) gives "cdeab".
		String first9 = "" + inText.substring(inAmount);
		first9 += inText.substring(0, inAmount);
		return first9;
	}
	
	/**
	 * Move the ending n-chars off the end to the beginning.
	 * 
	 * @param inText The string to shift.
	 * @param inAmount A number less-then or equal to the length of the string.
	 * @return The string with the ending chars tacked on the front.
	 */
	public static String shiftRight(String inText, int inAmount) {
		inAmount = StringShift.getNormalized(inText, inAmount);
		// For example, shiftRight("abcde", 2) gives "deabc".
		String last9 = "" + inText.substring(inText.length() - inAmount);
		last9 += inText.substring(0, inText.length() - inAmount);
		return last9;
	}

	public static void main(String[] args) {
		String main = "this is a test.";
		// Shifting length times by 1 rotates all the way round, so main ends each loop back at the
		// starting text.
		for (int i = 0; i < main.length(); i++) {
			main = shiftRight(main, 1);
			System.out.println(main);
		}
		System.out.println("========================================");
		for (int i = 0; i < main.length(); i++) {
			main = shiftLeft(main, 1);
			System.out.println(main);
		}
	}

}
