/*
 * Searches one drive or folder, given as a path, for a text matched case-insensitively. It checks
 * file and directory names and the lines of files with common source and text extensions. The
 * constructor lowercases the needle and runs process once. process reports name hits, sends
 * included files to check, and then recurses into subfolders. A counter held by each instance
 * numbers every name and line hit.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public final class FindInDrive {

    int item = 0;
    public List<String> output = new ArrayList<String>();
    String needle;
    public static boolean debug = false;
    public static boolean trace = true;

    public FindInDrive(String drive, String target) {
	needle = target.toLowerCase();
	System.out.println("Searching for: " + target);
	process(drive);
	System.out.println("Done.");
    }

    public void check(String filename) {
	// A file name that matched in process is printed again here without a number.
	if (filename.toLowerCase().contains(needle)) {
	    System.out.println(filename);
	}
	if (new File(filename).canRead()) {
	    // Only readable files are opened; this method catches nothing thrown while reading.
	    List<String> lines = new TextFile(filename).getLines();
	    for (int i = 0; i < lines.size(); i++) {
		String line = lines.get(i);
		if (line.toLowerCase().contains(needle)) {
		    item++;
		    System.out.println(item + ": " + filename + " (" + (i + 1) + ") : " + line);
		}
	    }
	}
    }

    public boolean include(String fileName) {
	boolean retVal = false;
	File file = new File(fileName);
	// Extensions are compared exactly, so upper-case extensions are not searched.
	switch (file.getExtension()) {
	    case "c":
	    case "cpp":
	    case "html":
	    case "java":
	    case "php":
	    case "pl":
	    case "properties":
	    case "py":
	    case "sh":
	    case "sql":
	    case "txt":
		retVal = true;
		break;
	}
	if (debug) {
	    System.out.println(fileName + " : Incl.: " + retVal);
	}
	return retVal;
    }

    public static void main(String[] args) {
	String target = "Monitor";
	if (args.length == 1) {
	    target = args[0];
	}
	// Runs three separate searches of the same drive; each new object starts its hit count again
	// at 0.
	FindInDrive fi = new FindInDrive("H:", target);
	fi = new FindInDrive("H:", "file");
	fi = new FindInDrive("H:", "access");
    }

    public void process(String folderPath) {
	Pair pair = new Pair(new File(folderPath));
	List<File> dirs = pair.getDirs();
	List<File> files = pair.getFiles();
	for (int i = 0; i < files.size(); i++) {
	    String filename = files.get(i).getUnwrapped();
	    if (files.get(i).getUnwrapped().toLowerCase().contains(needle)) {
		item++;
		// The number in parentheses is the entry's index within this folder's listing, plus one.
		System.out.println(item + ": " + files.get(i).getAbsolutePath() + " (" + (i + 1) + ")");
	    }
	    if (include(filename)) {
		check(filename);
	    }
	}
	// Directory names are lowercased before comparison.
	for (int i = 0; i < dirs.size(); i++) {
	    if (dirs.get(i).getUnwrapped().toLowerCase().contains(needle)) {
		item++;
		System.out.println(item + ": " + dirs.get(i).getAbsolutePath() + " (" + (i + 1) + ")");
	    }
	    process(dirs.get(i).getAbsolutePath());
	}
    }
}
