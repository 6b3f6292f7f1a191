/*
 * Searches every file system root for the needle, ignoring case: the constructor calls process on
 * each root, which prints each file or directory whose path contains the needle, hands files with
 * a listed extension to check for line matches, then recurses into subdirectories. The item
 * counter is shared by all matches, so numbering runs on across roots, starting at 1.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public final class FindInComputer{

	int item = 0;
	public List<String> output = new ArrayList();
	String needle;

	public static boolean debug = false;
	public static boolean trace = true;



	public FindInComputer(String needle){
		this.needle = needle.toLowerCase();
		System.out.println("Searching for: " + needle);
		if(TecData.tspc!= null) TecData.tspc.out(  "FindInFiles(): Searching for: " + needle);

		File[] rootList = File.listRoots();
		for(int i = 0; i < rootList.length; i++){
			process(rootList[i].getUnwrapped());
		}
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
			// Both sides are lowercased, so a line containing "Reboot" matches the default needle
			// "reboot"; the number in parentheses is the 1-based line number.
			if(line.toLowerCase().contains(needle)){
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
		String needle = "reboot";
		if(args.length == 1) needle = args[0];

		new FindInComputer(needle);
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
			// The whole path is compared, not just the name, so every file below a directory whose
			// path holds the needle is printed; the parenthesised number is the file's position in
			// this directory's list.
			if(files.get(i).getUnwrapped().toLowerCase().contains(needle)) System.out.println(++item + ": " +  files.get(i).getAbsolutePath() + " (" + (i+1) + ")");

			if(include(filepath)){
				check(filepath);
			}
		}

		for(int i = 0; i < dirs.size(); i++){
			if(dirs.get(i).getUnwrapped().toLowerCase().contains(needle)) System.out.println(++item + ": " + dirs.get(i).getAbsolutePath() + " (" + ((i+1)) + ")");
			// Subdirectories are entered only after all files here are done, giving a depth-first
			// walk with files first.
			process(dirs.get(i).getAbsolutePath());

		}
	}
}
