/*
 * Searches a project directory tree for a text matched case-insensitively: file and directory
 * names, and the lines of files with extensions listed in include. The constructor lowercases the
 * needle, sets the debug flag and, before walking, reports whether the path itself contains the
 * needle. process handles a folder's files first, sending included ones to check, and then
 * recurses into each subfolder. A single per-instance counter numbers every name and line hit.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public final class FindInProject {

    int item = 0;
    public List<String> output = new ArrayList<String>();
    public static ProjectPath pp;
    String needle;
    public static boolean debug = false;
    public static boolean trace = true;

    public FindInProject(String projectPath, String target, boolean debug) {
	needle = target.toLowerCase();
	// debug is static, so this setting also changes include's tracing for every other
	// FindInProject.
	FindInProject.debug = debug;
	System.out.println("Searching for: " + target);
	// The lowercased path is compared with the lowercase needle.
	if (projectPath.toLowerCase().contains(needle)) {
	    System.out.println("ProjectPath contains: " + target + " : " + ProjectPath.getProjectPath());
	}
	process(projectPath);
	System.out.println("Done.");
    }

    public void check(String filename) {
	// No canRead check is made before reading.
	List<String> lines = new TextFile(filename).getLines();
	for (int i = 0; i < lines.size(); i++) {
	    String line = lines.get(i);
	    // An empty needle gives indexOf 0 on every line, so every line is reported.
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
	// With debug on, each decision is printed, which shows why a given file was or was not
	// searched.
	return retVal;
    }

    public static void main(String[] args) {
	String target = "Color";
	if (args.length == 1) {
	    target = args[0];
	}
	// The default search target "Color" is used unless exactly one argument is given.
	FindInProject fi = new FindInProject(ProjectPath.getProjectPath(), target, false);
	System.out.println("Processing is done.");
    }

    public void process(String folderPath) {
	Pair pair = new Pair(new File(folderPath));
	List<File> dirs = pair.getDirs();
	List<File> files = pair.getFiles();
	for (int i = 0; i < files.size(); i++) {
	    String filename = files.get(i).getUnwrapped();
	    // File names are lowercased before matching here, as are directory names below.
	    if (filename.toLowerCase().contains(needle.toLowerCase())) {
		item++;
		// The number in parentheses is the file's index in this folder's listing, plus one.
		System.out.println(item + ": " + files.get(i).getAbsolutePath() + " (" + (i + 1) + ")");
	    }
	    if (include(filename)) {
		check(filename);
	    }
	}
	for (int i = 0; i < dirs.size(); i++) {
	    // A directory name is lowercased before matching, because needle is lowercase.
	    if (dirs.get(i).getUnwrapped().toLowerCase().contains(needle)) {
		item++;
		System.out.println(item + ": " + dirs.get(i).getAbsolutePath() + " (" + (i + 1) + ")");
	    }
	    // Every subfolder is searched, matched or not, after all files at this level.
	    process(dirs.get(i).getAbsolutePath());
	}
    }
}
