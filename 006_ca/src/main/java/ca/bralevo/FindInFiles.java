/*
 * Searches a project directory tree for a text matched case-insensitively. It reports matching
 * file and directory names, and each matching line in files whose extension is listed in include.
 * The constructor lowercases the needle and, before the walk, reports whether the given path
 * itself contains it. process handles a folder's files first and then recurses into each
 * subfolder. check prints each matching line with its 1-based line number, numbered by a counter
 * shared across the whole search.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public final class FindInFiles {

    int item = 0;
    public List<String> output = new ArrayList<String>();
    public static ProjectPath pp;
    String needle;
    public static boolean debug = false;
    public static boolean trace = true;

    public FindInFiles(String projectPath, String target) {
	needle = target.toLowerCase();
	System.out.println("Searching for: " + target);
	// The lowercased path is compared with the lowercase needle.
	if (projectPath.toLowerCase().contains(needle)) {
	    // The path printed comes from ProjectPath, not from the projectPath argument that was
	    // tested.
	    System.out.println("ProjectPath contains: " + target + " : " + ProjectPath.getProjectPath());
	}
	process(projectPath);
	System.out.println("Done.");
    }

    public void check(String filename) {
	// Unlike the drive and computer searches, this reads the file without checking canRead first.
	List<String> lines = new TextFile(filename).getLines();
	for (int i = 0; i < lines.size(); i++) {
	    String line = lines.get(i);
	    // With an empty needle, indexOf returns 0 for every line, so every line is reported.
	    if (line.toLowerCase().indexOf(needle) != -1) {
		item++;
		System.out.println(item + ": " + filename + " (" + (i + 1) + ") : " + line);
	    }
	}
    }

    public boolean include(String fileName) {
	boolean retVal = false;
	File file = new File(fileName);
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
	// With no argument the target is empty, and an empty needle matches every name and line, so
	// the whole tree is printed.
	String target = "";
	if (args.length == 1) {
	    target = args[0];
	}
	FindInFiles fi = new FindInFiles(ProjectPath.getProjectPath(), target);
	System.out.println("Processing is done.");
    }

    public void process(String folderPath) {
	Pair pair = new Pair(new File(folderPath));
	List<File> files = pair.getFiles();
	List<File> dirs = pair.getDirs();
	for (int i = 0; i < files.size(); i++) {
	    String filename = files.get(i).getUnwrapped();
	    if (files.get(i).getUnwrapped().toLowerCase().contains(needle)) {
		item++;
		// The number in parentheses is the file's position in this folder's listing, plus one.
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
	    // Recursion continues into every subfolder, whether or not its name matched.
	    process(dirs.get(i).getAbsolutePath());
	}
    }
}
