/*
 * Shortens fully qualified class names to fit a width. The two-argument getFor lets the class name
 * use half the width, switching to its capital initials when too long. It then shares the rest
 * among package segments through getShortenedPackage and getShortPackage.
 */
package ca.bralevo.lang.java;

import ca.bralevo.StringTool;

/**
 * This class built to determine a short name for a class so that it can be accurately represented within a window of a particular width.
 *
 */
public class ShortPackageAndName {

	/**
	 * Cuts every package segment to its first character. Example: "ca.bralevo.SystemTool"
	 * becomes "c.t.SystemTool".
	 */
	public static String getFor(String fullPkgAndClassName) {
		
		String packageName = "";
		String uncaught = fullPkgAndClassName;
		
		// Each pass keeps the first character of the leading segment plus a dot, then drops that
		// segment. The part after the last dot is kept whole.
		while (uncaught.contains(".")) {			
			String beginning = uncaught.charAt(0) + ".";
			packageName = packageName + beginning;
			int dotIndex = uncaught.indexOf(".");
			uncaught = uncaught.substring(dotIndex + 1);
		}
		
		return packageName + uncaught;
	}
	
	public static String getClassName(String fullPkgAndClassName) {
		return fullPkgAndClassName.substring(fullPkgAndClassName.lastIndexOf(".") + 1);
	}
	
	public static String getFor(String fullPkgAndClassName, int maxWidth) {
		
		int maxIndividualWidth = maxWidth / 2;
		
		String className = getClassName(fullPkgAndClassName);
		String classInitials = getClassInitials(className);
		String packageName = "";
		if (fullPkgAndClassName.contains(".")) {
			packageName = fullPkgAndClassName.substring(0, fullPkgAndClassName.lastIndexOf("."));
		}
		
		String classDisplay;
		
		// With maxWidth 10 the class part may use 5 characters, so "SystemTool" becomes its
		// initials "ST".
		if (className.length() > maxIndividualWidth) {
			//Must shorten class name
			classDisplay = classInitials;
			// Initials longer than the limit are cut to one character less than it; with a limit
			// of 0 the substring call throws.
			if (classDisplay.length() > maxIndividualWidth) {
				//Must chop!
				classDisplay = classDisplay.substring(0, maxIndividualWidth - 1);
			}			
		} else {
			classDisplay = className;
		}
		
    	int lastDotIndex = fullPkgAndClassName.lastIndexOf(".");
    	if (lastDotIndex > 0) {
    		packageName = fullPkgAndClassName.substring(0, lastDotIndex);
    	}

		int remainingWidth = maxWidth - classDisplay.length();
		if (packageName.length() > 0) {
			// One character is held back for the dot between the package and the class.
			packageName = getShortenedPackage(packageName, remainingWidth - 1);
		}
		
		if (packageName.length() > 0) {
			return packageName + "." + classDisplay;
		} else {
			return classDisplay;
		}
	}
	
	/**
	 * Returns the character just past currentString's length, so ("abc", "ab") gives 'c'.
	 */
	public static char getNextChar(String fullString, String currentString) {
		if (fullString.length() > (currentString.length())) {
			return fullString.charAt(currentString.length());
		} else {
			throw new IllegalArgumentException("Data string must be longer than current string: " + fullString + " : " + currentString);
		}
	}
	
	public static String getPackageName(String fullPkgAndClassName) {
		int lastDotIndex = fullPkgAndClassName.lastIndexOf(".");
		return fullPkgAndClassName.substring(0, lastDotIndex);
	}
	
	/**
	 * True when any entry of the first array is longer than the entry at the same index in the
	 * second. The second array must be at least as long as the first.
	 */
	public static boolean hasRoomToAdd(String[] allShortend, String[] withVowels) {
		for (int j = 0; j < allShortend.length; j++) {
			if (allShortend[j].length() > withVowels[j].length()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Keeps only the ASCII capitals A to Z, so "SystemTool" gives "ST" and an all-lowercase name
	 * gives "".
	 */
	public static String getClassInitials(String className) {
		if (className == null || className.length() == 0) {
			throw new IllegalArgumentException("You must provide a non-null string of length > 0");
		}
		String initials = "";
		char ch;
		for (int i = 0; i < className.length(); i++) {
			ch = className.charAt(i);
			if (ch >= 'A' && ch <= 'Z') {
				initials = initials + className.charAt(i);
			}
		}
		return initials;
	}
	
	public static String getPackageInitials(String packageName, int maxWidth) {
		String initials = "";
		int packLevels = StringTool.getCount(packageName, '.');
		
		return initials;
	}
	
	/**
	 * Returns the segment at zero-based packageLevel, cut to maxWidth characters. Example:
	 * ("ca.bralevo.net", 1, 3) gives "tec". A negative maxWidth makes substring throw.
	 */
	public static String getShortPackage(String packagePathName, int packageLevel, int maxWidth) {
		// Throws when the level is beyond the number of dots, since that segment does not exist.
		if (packageLevel > StringTool.getCount(packagePathName, '.')) {
			throw new IllegalArgumentException("Pkg(" + packagePathName + "): Must contain at least pkgIndex: " + packageLevel + " dots");
		}
		String packageName;
		String packageWord = "";
		String leftOver = packagePathName;
		// Drops the first packageLevel segments, then keeps the text up to the next dot:
		// ("a.bb.ccc", 1, 1) gives "b".
		for (int i = 0; i <= packageLevel - 1; i++) {
			int dotIndex = leftOver.indexOf('.');
			packageWord = leftOver.substring(0, dotIndex);
			leftOver = leftOver.substring(dotIndex + 1);
		}
		if (leftOver.contains(".")) {
			packageName = leftOver.substring(0, leftOver.indexOf("."));
		} else {
			packageName = leftOver;
		}
		
		return packageName.substring(0, Math.min(packageName.length(), maxWidth));			
	}
	
	public static String getShortenedPackage(String packagePathName, int maxWidth) {
    	int dotCount = StringTool.getDotCount(packagePathName);
    	// Reserves one character per dot, then shares the rest evenly: "ca.bralevo" in width 11,
    	// with one dot, gives (11 - 1) / 2 = 5 per word.
    	int maxPackageWordWidth = (maxWidth - dotCount) / (dotCount + 1);
    	String shortPackage = "";
    	for (int i = 0; i < dotCount; i++) {
    		String shortPack = getShortPackage(packagePathName, i, maxPackageWordWidth);
    		shortPackage = shortPackage + shortPack + ".";
    	}
    	// The last segment gets whatever width the earlier ones left, at least 0. Here that is 11
    	// - 3 = 8, keeping "bralevo" whole and giving "ca.bralevo".
    	return shortPackage + getShortPackage(packagePathName, dotCount, Math.max(0, maxWidth - shortPackage.length())); 

	}
	
	public static void main(String[] args) {
		System.out.println("Expecting: 'ca.bralevo.SystemTool' : " + getFor("ca.bralevo.SystemTool", 22));
	}

}
