/*
 * Runs the same depth-first search as FindInFiles against a remote tree, taking file and directory
 * lists and file text from the TLSClient instead of the local disk. The constructor stores the
 * client before calling process, because process and check both use it. Matches on paths and on
 * text lines are printed with a shared running number.
 */
package ca.bralevo;

import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

public final class FindInFiles_Network{

	TLSClient client;
	int item = 0;
	public List<String> output = new ArrayList();
	public static ProjectPath pp;
	String needle;

	public static boolean debug = false;
	public static boolean trace = true;



	public FindInFiles_Network(TLSClient client, String root, String needle){
		this.client = client;
		this.needle = needle.toLowerCase();
		System.out.println("Searching for: " + needle);
		if(root.toLowerCase().contains(needle)) System.out.println("ProjectPath contains: " + needle + " : " + pp.getProjectPath());
		process(root);
		System.out.println("Done.");
	}

	/**
	Check file for text.
	@param path
	*/
	public void check( String path ){
		// Lines come from the client, so what check sees is whatever the client returns for this
		// path.
		List<String> lines = client.getText(path);
		for(int i = 0; i < lines.size(); i++){
			String line = lines.get(i);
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


	/**
	Searches the names and text files of a remote directory tree for the needle.
	@param path
	*/
	public void process(String path){
		// Both lists come from the client for the same path, and all files are handled before the
		// recursion into directories below.
		List<File> files = client.getFilesList(path);
		List<File> dirs = client.getDirsList(path);
		for(int i = 0; i < files.size(); i++){
			String filepath = files.get(i).getUnwrapped();
			if(files.get(i).getUnwrapped().toLowerCase().contains(needle)) System.out.println(++item + ": " +  files.get(i).getAbsolutePath() + " (" + (i+1) + ")");

			if(include(filepath)){
				check(filepath);
			}
		}

		for(int i = 0; i < dirs.size(); i++){
			// Like files, a directory is reported when its full path contains the needle, and the
			// search then descends into it whether or not it matched.
			if(dirs.get(i).getUnwrapped().toLowerCase().contains(needle)) System.out.println(++item + ": " + dirs.get(i).getAbsolutePath() + " (" + ((i+1)) + ")");
			process(dirs.get(i).getAbsolutePath());

		}
	}
}
