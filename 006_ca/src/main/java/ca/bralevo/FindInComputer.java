/*
 * Searches every file system root for a text, matched case-insensitively, in file names, directory
 * names and the lines of source and text files. The constructor lowercases the needle and calls
 * process on each root. process splits a folder into files and subfolders: it reports name hits,
 * sends files with a listed extension to check, and then recurses into each subfolder. check scans
 * lines and reports each hit with its 1-based line number. One item counter numbers all hits
 * across the whole search.
 */
package ca.bralevo;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class FindInComputer {

    public static final String SN = FindInComputer.class.getSimpleName();
    int item = 0;
    /**
     * Not filled by the shown code; all results go to standard output.
     */
    public List<String> output = new ArrayList<String>();
    String needle;
    public static boolean debug = false;
    public static boolean trace = true;

    public FindInComputer(String target) {
	// Lines, and the file and directory names in process, are lowercased before matching against
	// this lowercase needle.
	needle = target.toLowerCase();
	System.out.println("Searching for: " + target);
	File[] roots = File.tecListRoots();
	for (int i = 0; i < roots.length; i++) {
	    process(roots[i].getUnwrapped());
	}
	System.out.println("Done.");
    }

    public void check(String filename) {
	// A file whose name already matched in process and whose extension is included is printed a
	// second time here, without a number.
	if (filename.toLowerCase().contains(needle)) {
	    System.out.println(filename);
	}
	if (new File(filename).canRead()) {
	    try {
		List<String> lines = new TextFile(filename).getLines();
		for (int i = 0; i < lines.size(); i++) {
		    String line = lines.get(i);
		    if (line.toLowerCase().contains(needle)) {
			item++;
			System.out.println(item + ": " + filename + " (" + (i + 1) + ") : " + line);
		    }
		}
	    } catch (Exception ex) {
		// FileNotFoundException goes to handleIO and other failures go to handle, so one
		// unreadable file does not stop the search.
		if (ex instanceof FileNotFoundException) {
		    ExceptionHandler.handleIO(SN + ".check", ex.getMessage(), ex, true);
		} else {
		    ExceptionHandler.handle(SN + ".check", ex.getMessage(), ex, false);
		}
	    }
	}
    }

    public boolean include(String fileName) {
	boolean retVal = false;
	File file = new File(fileName);
	// Extensions are matched exactly and case-sensitively, so "Test.JAVA" is left out.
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
	String target = "TString";
	// Any argument count other than one keeps the default target.
	if (args.length == 1) {
	    target = args[0];
	}
	FindInComputer fi = new FindInComputer(target);
    }

    public void process(String folderPath) {
	Pair pair = new Pair(new File(folderPath));
	List<File> dirs = pair.getDirs();
	List<File> files = pair.getFiles();
	for (int i = 0; i < files.size(); i++) {
	    String filename = files.get(i).getUnwrapped();
	    if (files.get(i).getUnwrapped().toLowerCase().contains(needle)) {
		item++;
		// The number in parentheses is the entry's position in this folder's file list, not a line
		// number.
		System.out.println(item + ": " + files.get(i).getAbsolutePath() + " (" + (i + 1) + ")");
	    }
	    if (include(filename)) {
		check(filename);
	    }
	}
	for (int i = 0; i < dirs.size(); i++) {
	    if (dirs.get(i).getUnwrapped().toLowerCase().contains(needle)) {
		item++;
		System.out.println(item + ": " + dirs.get(i).getAbsolutePath() + " (" + (i + 1) + ")");
	    }
	    // Files in a folder are handled before its subfolders, so the output goes depth first.
	    process(dirs.get(i).getAbsolutePath());
	}
    }
}
