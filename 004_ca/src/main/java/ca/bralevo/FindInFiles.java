/*
 * Walks a directory tree recursively and prints numbered hits: each file or folder whose path
 * contains the needle, and each line inside files with a listed text extension that contains it,
 * ignoring case. The constructor runs the whole search, so building the object is the search. One
 * item counter numbers hits across all folders.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

final public class FindInFiles {
	
	/**
	 * Shared by names and content lines, so the numbers keep rising across the whole walk.
	 */
	int item = 0;
	public List<String> output = new ArrayList<String>();
	public static ProjectPath pp;
	String needle;
	public static boolean debug = false, trace = true;

		public FindInFiles(String dir, String needle) {
			// Content lines and names are lowercased before matching, so the search ignores case.
			this.needle = needle.toLowerCase();
			System.out.println("Searching for: " + needle);
			
			if(dir.toLowerCase().contains(needle)) {
				System.out.println("ProjectPath contains: " + needle + " : " + ProjectPath.getProjectPath());
			}
			
			process(dir);
			System.out.println("Done.");
		}
		
		public void check(String path) {
			TextFile tf = new TextFile(path);
			List<String> content = tf.getLines();
			for(int i = 0; i < content.size(); i++) {
				String line = content.get(i);
				// Only the line is lowercased here; the needle was lowercased once in the
				// constructor.
				int pos = line.toLowerCase().indexOf(needle);
				if(pos != -1) {
					// The line number is 1-based, i.e. i+1.
					System.out.println(++item + ": " + path + " (" + (i+1) + ") : " + line);
				}
			}
		}
		
		
		/**
		 * Only the listed extensions are scanned for content; any other file is matched by its
		 * path alone.
		 */
		public boolean include(String path) {
			File file = new File(path);
			boolean result = false;
			
			switch(file.getExtension()) {
				case "c": result = true;
				break;
				case "cpp": result = true;
				break;
				case "html": result = true;
				break;
				case "java": result = true;
				break;
				case "php": result = true;
				break;
				case "pl": result = true;
				break;
				case "properties": result = true;
				break;
				case "py": result = true;
				break;
				case "sh": result = true;
				break;
				case "sql": result = true;
				break;
				case "txt": result = true;
				break;
				default: break;
			}
			
			if(debug) System.out.println(path + " : Incl.: " + result);
			
			return result;
		}
		
		public static void main(String[] args) {
			String target = "while";
			
			if(args.length == 1) {
				target = args[0];
			}
			
			// With no single argument the search needle is "while".
			new FindInFiles(ProjectPath.getProjectsHome() + "tec8" + File.separator, target);
			System.out.println("Processing is done.");
		}
		
		public void process(String dir) {
			// Files are handled before subfolders, so a folder's own hits print before those of
			// its children; the number in parentheses is the entry's position in its list.
			List<File> files = File.getFiles(dir);
			List<File> dirs = File.getDirs(dir);
			for(int i = 0; i < files.size(); i++) {
				String path = files.get(i).getUnwrapped();
				if(files.get(i).getUnwrapped().toLowerCase().contains(needle)) {
					System.out.println(++item + ": " + files.get(i).getAbsolutePath() + " (" + (i+1) + ")");
				}
				if(include(path)) check(path);
			}
			
			for(int i = 0; i < dirs.size(); i++) {
				if(dirs.get(i).getUnwrapped().toLowerCase().contains(needle)) {
					System.out.println(++item + ": " + dirs.get(i).getAbsolutePath() + " (" + (i+1) + ")");
				}
				process(dirs.get(i).getAbsolutePath());
			}
		}
	}
