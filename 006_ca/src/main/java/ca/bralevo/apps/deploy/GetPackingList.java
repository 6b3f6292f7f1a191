/*
 * Builds a list of files under a root directory by walking it recursively and accepting each entry
 * through extension flags and asterisk patterns. The constructor checks the root, stores the
 * settings and fills the list at once through getPackingList(root). That method splits the
 * directory with Pair, tests files with checkFile and subdirectories with checkDir, and builds a
 * new instance for each accepted subdirectory to collect its entries. Include patterns are tried
 * before exclude patterns, so an include match wins, and anything matching neither falls back to
 * the unspecified flag. The static debug, verbose and trace flags are shared by every instance,
 * recursive ones included.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.Pair;
import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

public class GetPackingList {
	File root;
	List<String> includes;
	List<String> excludes;
	boolean sources;
	boolean classes;
	boolean unspecified;
	boolean jars;
	/**
	 * Accumulates accepted files; getPackingList(File) appends to this list and returns it, so
	 * calling it again on the same instance adds the entries a second time.
	 */
	List<File> packingList = new ArrayList<>();
	/**
	 * With debug alone set, checkFile prints each decision, while checkDir prints only when debug,
	 * verbose and trace are all set.
	 */
	public static boolean debug = true;
	public static boolean verbose = false;
	public static boolean trace = false;

	/**
	 * Throws IllegalArgumentException unless root is a directory; the same include and exclude
	 * lists are handed on to every recursive instance.
	 */
	public GetPackingList(File root, List<String> includes, List<String> excludes, boolean sources, boolean classes, boolean unspecified, boolean jars) {
		if (!root.isDirectory())
			throw new IllegalArgumentException("GetPackingList(): root must be a directory: " + root);

		this.root = root;
		this.includes = includes;
		this.excludes = excludes;
		this.sources = sources;
		this.classes = classes;
		this.unspecified = unspecified;
		this.jars = jars;
		// The whole walk runs here, so the list is complete once the constructor returns, and a
		// badly formed pattern makes the constructor throw.
		packingList = getPackingList(root);
	}

	/**
	 * Decides whether to descend into a directory: the jars rule first, then includes (true on the
	 * first match), then excludes (false on the first match), then the unspecified flag.
	 */
	public boolean checkDir(File dir) {
		String unwrap = dir.getUnwrapped();
		String dummy;

		// A directory named jars in any letter case, such as "JARS", is accepted at once when jars
		// is set; otherwise it goes through the patterns like any other.
		if (dir.getName().toLowerCase().equals("jars")) {
			if (jars) {
				if (debug && verbose && trace)
					System.out.println("Included(d1): " + dir.getAbsolutePath());
				return true;
			}
		}

		for (int i = 0; i < includes.size(); i++) {
			dummy = includes.get(i);
			int is = dummy.indexOf("*");
			// A star that is neither first nor last splits the pattern around it and tests the
			// plain name: "test*test" gives pre "test" and post "test", matching "test_1_test" and
			// also "test" itself, since prefix and suffix may overlap.
			if (is > 0 && !dummy.endsWith("*")) // Check for * in the middle
			{
				String pre = dummy.substring(0, dummy.indexOf('*'));
				String post = dummy.substring(dummy.indexOf('*') + 1);
				String fileName = dir.getName();
				if (fileName.startsWith(pre) && fileName.endsWith(post)) {
					if (debug && verbose && trace)
						System.out.println("Included(d2): " + dir.getAbsolutePath());
					return true;
				}

			} else if (dummy.startsWith("*") && dummy.endsWith("*")) {
				if (unwrap.contains(dummy.substring(1, dummy.length() - 1))) {
					if (debug && verbose && trace)
						System.out.println("Included(d3): " + dir.getAbsolutePath());
					return true;
				}
			} else if (dummy.startsWith("*")) // Leading *
			{
				if (unwrap.endsWith(dummy.substring(1))) {
					if (debug && verbose && trace)
						System.out.println("Included(d4): " + dir.getAbsolutePath());
					return true;
				}
			} else if (dummy.endsWith("*")) // Trailing *
			{
				if (unwrap.startsWith(dummy.substring(0, dummy.length() - 1))) {
					if (debug && verbose && trace)
						System.out.println("Included(d5): " + dir.getAbsolutePath());
					return true;
				}
			}
			else // Exact match
			{
				// Only this include branch unwraps the pattern before comparing; the branches
				// above use the include text as given.
				if (StringTool.getUnwrapped(dummy).equals(unwrap)) {
					if (debug && verbose && trace)
						System.out.println("Included(d6): " + dir.getAbsolutePath());
					return true;
				}
			}
		}

		for (int i = 0; i < excludes.size(); i++) {
			// Exclude patterns are unwrapped before the star is located, unlike include patterns.
			dummy = StringTool.getUnwrapped(excludes.get(i));
			int is = dummy.indexOf("*");
			if (is > 0 && !dummy.endsWith("*")) // Check for * in the middle
			{
				String pre = dummy.substring(0, dummy.indexOf('*'));
				String post = dummy.substring(dummy.indexOf('*') + 1);
				String fileName = dir.getName();
				if (fileName.startsWith(pre) && fileName.endsWith(post)) {
					if (debug && verbose && trace)
						System.out.println("Excluded(d7): " + dir.getAbsolutePath());
					return false;
				}
			}
			else if (dummy.startsWith("*") && dummy.endsWith("*")) {
				if (unwrap.contains(dummy.substring(1, dummy.length() - 1))) {
					if (debug && verbose && trace)
						System.out.println("Excluded(d8): " + dir.getAbsolutePath());
					return false;
				}
			}
			else if (dummy.startsWith("*")) // Leading *
			{
				if (unwrap.endsWith(dummy.substring(1))) {
					if (debug && verbose && trace)
						System.out.println("Excluded(d9): " + dir.getAbsolutePath());
					return false;
				}
			}
			else if (dummy.endsWith("*")) // Trailing *
			{
				if (unwrap.startsWith(dummy.substring(0, dummy.length() - 1))) {
					if (debug && verbose && trace)
						System.out.println("Excluded(d10): " + dir.getAbsolutePath());
					return false;
				}
			}
			else // Exact match
			{
				if (StringTool.getUnwrapped(dummy).equals(unwrap)) {
					if (debug && verbose && trace)
						System.out.println("Excluded(d11): " + dir.getAbsolutePath());
					return false;
				}
			}
		}

		// Reached only when no include and no exclude pattern matched.
		if (unspecified) {
			if (debug && verbose && trace)
				System.out.println("Included(d12): " + dir.getAbsolutePath());
			return true;
		}

		if (debug && verbose && trace)
			System.out.println("Excluded(d13): " + dir.getAbsolutePath());
		return false;
	}

	/**
	 * Decides whether a file joins the list, using the same order as checkDir: extension flags,
	 * then includes, then excludes, then unspecified.
	 */
	public boolean checkFile(File file) {
		String dummy;

		// For a regular file ending in java, class or jar, the matching flag alone decides and no
		// pattern is consulted; with sources false, every .java file is dropped even if an include
		// names it.
		if (file.isFile()) {

			if (file.is("java")) {
				if (sources) {
					if (debug)
						System.out.println("Included(f1): " + file.getAbsolutePath());
					return true;
				}
				else {
					if (debug)
						System.out.println("Excluded(f2): " + file.getAbsolutePath());
					return false;
				}
			}
			else if (file.is("class")) {
				if (classes) {
					if (debug)
						System.out.println("Included(f3): " + file.getAbsolutePath());
					return true;
				}
				else {
					if (debug)
						System.out.println("Excluded(f4): " + file.getAbsolutePath());
					return false;
				}
			}
			else if (file.is("jar")) {
				if (jars) {
					if (debug)
						System.out.println("Included(f5): " + file.getAbsolutePath());
					return true;
				}
				else {
					if (debug) 
						System.out.println("Excluded(f6): " + file.getAbsolutePath());
					return false;
				}
			}
		}

		String unwrap = file.getUnwrapped();

		// Unlike checkDir, there is no exact-match branch, so a pattern without an asterisk never
		// matches a file here.
		for (int i = 0; i < includes.size(); i++) {
			dummy = includes.get(i);
			int is = dummy.indexOf("*");
			if (is > 0 && !dummy.endsWith("*")) // Check for * in the middle
			{
				String pre = dummy.substring(0, dummy.indexOf('*'));
				String post = dummy.substring(dummy.indexOf('*') + 1);
				String fileName = file.getName();
				if (fileName.startsWith(pre) && fileName.endsWith(post)) {
					if (debug)
						System.out.println("Included(f7): " + file.getAbsolutePath());
					return true;
				}

			} else if (dummy.startsWith("*") && dummy.endsWith("*")) {
				if (unwrap.contains(dummy.substring(1, dummy.length() - 1))) {
					if (debug)
						System.out.println("Included(f8): " + file.getAbsolutePath());
					return true;
				}
			} else if (dummy.startsWith("*")) // Leading *
			{
				if (unwrap.endsWith(dummy.substring(1))) {
					if (debug)
						System.out.println("Included(f9): " + file.getAbsolutePath());
					return true;
				}
			} else if (dummy.endsWith("*")) // Trailing *
			{
				if (unwrap.startsWith(dummy.substring(0, dummy.length() - 1))) {
					if (debug)
						System.out.println("Included(f10): " + file.getAbsolutePath());
					return true;
				}
			}
		}

		for (int i = 0; i < excludes.size(); i++) {
			dummy = StringTool.getUnwrapped(excludes.get(i));
			int is = dummy.indexOf("*");
			if (is > 0 && !dummy.endsWith("*")) // Check for * in the middle
			{
				String pre = dummy.substring(0, dummy.indexOf('*'));
				String post = dummy.substring(dummy.indexOf('*') + 1);
				String fileName = file.getName();
				if (fileName.startsWith(pre) && fileName.endsWith(post)) {
					if (debug)
						System.out.println("Excluded(f11): " + file.getAbsolutePath());
					return false;
				}
			}
			else if (dummy.startsWith("*") && dummy.endsWith("*")) {
				if (unwrap.contains(dummy.substring(1, dummy.length() - 1))) {
					if (debug)
						System.out.println("Excluded(f12): " + file.getAbsolutePath());
					return false;
				}
			}
			else if (dummy.startsWith("*")) // Leading *
			{
				if (unwrap.endsWith(dummy.substring(1))) {
					if (debug)
						System.out.println("Excluded(f13): " + file.getAbsolutePath());
					return false;
				}
			}
			else if (dummy.endsWith("*")) // Trailing *
			{
				if (unwrap.startsWith(dummy.substring(0, dummy.length() - 1))) {
					if (debug)
						System.out.println("Excluded(f14): " + file.getAbsolutePath());
					return false;
				}
			}
		}

		if (unspecified) {
			if (debug)
				System.out.println("Included(f15): " + file.getAbsolutePath());
			return true;
		}

		if (debug)
			System.out.println("Excluded(f16): " + file.getAbsolutePath());
		return false;
	}

	/**
	 * Returns the list filled during construction, including entries from all accepted
	 * subdirectories.
	 */
	public List<File> getPackingList() {
		return packingList;
	}

	/**
	 * Validates all patterns, then adds the accepted files and the contents of accepted
	 * subdirectories of root to packingList and returns that same list.
	 */
	public List<File> getPackingList(File root) {

		if (debug && verbose) {
			System.err.println("Includes   : " + includes);
			System.err.println("Excludes   : " + excludes);
			System.err.println("Sources    : " + sources);
			System.err.println("Classes    : " + classes);
			System.err.println("Jars       : " + jars);
			System.err.println("Unspecified: " + unspecified);
		}

		for (int i = 0; i < includes.size(); i++) {
			String dummy = includes.get(i);
			int count = StringTool.count(dummy, '*');
			// Rejects more than two asterisks, and two asterisks unless one is the first or last
			// character: "a*b*c" throws, while "*ab*" passes.
			if (count > 2 | (count == 2 && !dummy.startsWith("*") && !dummy.endsWith("*")))
				throw new IllegalArgumentException("GetPackingList.getPackingList: include: " + dummy + " : too many asterisks");
		}

		for (int i = 0; i < excludes.size(); i++) {
			String dummy = excludes.get(i);
			int count = StringTool.count(dummy, '*');
			if (count > 2 | (count == 2 && !dummy.startsWith("*") && !dummy.endsWith("*")))
				throw new IllegalArgumentException("GetPackingList.getPackingList: exclude: " + dummy + " : too many asterisks");
		}

		// Pair supplies the directory and file lists that the two loops below test.
		Pair pair = new Pair(root);
		List<File> dirs = pair.getDirs();
		List<File> files = pair.getFiles();

		File file;

		// Files are handled before directories, so a directory's own files come ahead of anything
		// found in its subdirectories.
		for (int i = 0; i < files.size(); i++) {
			file = files.get(i);
			if (checkFile(file)) {
				packingList.add(file);
			}
		}

		for (int i = 0; i < dirs.size(); i++) {
			File dir = dirs.get(i);
			if (checkDir(dir)) // Recurse into the accepted directory
			{
				// The recursive instance validates the patterns again and walks the subdirectory;
				// its finished list is copied onto the end of this one.
				GetPackingList gpl = new GetPackingList(dir, includes, excludes, sources, classes, unspecified, jars);
				List<File> gplpl = gpl.getPackingList();
				for (int j = 0; j < gplpl.size(); j++){
					packingList.add(gplpl.get(j));
				}
			}
		}
		return packingList;
	}

	/**
	 * Demonstrates a run with debug off: sources, classes and jars are false, so .java, .class and
	 * .jar files are dropped, and since unspecified is true other files are kept unless an exclude
	 * matches. A file named "exc_1_exc" misses the include "test*test" and is then excluded by
	 * "exc*exc" through its name.
	 */
	public static void main(String[] args) {
		debug = false;
		List<String> includes = new ArrayList<String>();
		includes.add("test*test");
		List<String> excludes = new ArrayList<String>();
		excludes.add("exc*exc");
		excludes.add("*exc");
		excludes.add("exc*");
		excludes.add("*exc*");
		excludes.add("*Copy*");
		GetPackingList gpl = new GetPackingList(new File("D:\\test\\"), includes, excludes, false, false, true, false);
		List<File> list = gpl.getPackingList();
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
		}
	}

}
