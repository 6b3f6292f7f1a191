/*
 * Searches one directory tree for a needle, ignoring case, and prints matches to standard output:
 * process lists a directory, reports files and directories whose path contains the needle, passes
 * files that include accepts to check for line matches, and recurses into each subdirectory. main
 * sets the static pp before building the searcher, and the constructor runs the whole search, so
 * creating an instance is the only call needed.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public final class FindInFiles{

	int item = 0;
	public List<String> output = new ArrayList();
	public static ProjectPath pp;
	String needle;

	public static boolean debug = false;
	public static boolean trace = true;



	public FindInFiles(String root, String needle){
		this.needle = needle.toLowerCase();
		System.out.println("Searching for: " + needle);
		// Only when root contains the needle does this read the static pp, which main assigns
		// before the constructor runs.
		if(root.toLowerCase().contains(needle)) System.out.println("ProjectPath contains: " + needle + " : " + pp.getProjectPath());
		process(root);
		System.out.println("Done.");
	}

	/**
	Check file for text.
	@param path
	*/
	public void check( String path ){
		TextFile tf = new TextFile(path);

		List<String> lines = tf.getLines();
		for(int i = 0; i < lines.size(); i++){
			String line = lines.get(i);
			// needle was lowercased in the constructor, so comparing against the lowercased line
			// makes the match ignore case; indexOf returns -1 only when the needle is absent.
			if(line.toLowerCase().indexOf(needle) != -1){
				System.out.println(++item + ": " + path + " (" + (i+1) + ") : "  + line);
			}
		}


	}

	/**
	For now, does a lame check of the file extension.
	*/
	public boolean include(String path){
		File file = new File(path);
		boolean include = false;
		switch(file.getExtension()){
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
				include = true;
				break;
			default: include = false;
		}
		if(debug) System.out.println(path + " : Incl.: " + include);
		return include;
	}

	public static void main(String[] args){
		pp = new ProjectPath(FindInFiles.class.getProtectionDomain());
		String needle = "Size:";
		if(args.length == 1) needle = args[0];

		// The root ends with the separator, so the paths process builds from it have no doubled or
		// missing separator at the join.
		new FindInFiles(ProjectPath.getProjectsHome() + "tec8" + File.separator, needle);
		System.out.println("Processing is done.");
	}

	/**
	Searches the names and text files of a directory tree for the needle.
	@param path
	*/
	public void process(String path){
		List<File> files = File.getFiles(path);
		List<File> dirs = File.getDirs(path);
		for(int i = 0; i < files.size(); i++){
			String filepath = files.get(i).getUnwrapped();
			// The full path is matched, so files under a matching directory are each listed too.
			if(files.get(i).getUnwrapped().toLowerCase().contains(needle)) System.out.println(++item + ": " +  files.get(i).getAbsolutePath() + " (" + (i+1) + ")");

			if(include(filepath)){
				check(filepath);
			}
		}

		for(int i = 0; i < dirs.size(); i++){
			if(dirs.get(i).getUnwrapped().toLowerCase().contains(needle)) System.out.println(++item + ": " + dirs.get(i).getAbsolutePath() + " (" + ((i+1)) + ")");
			process(dirs.get(i).getAbsolutePath());

		}
	}
}
