/*
 * Builds a class-path string for a jar or a directory, choosing the route by the path's extension
 * in the constructor. The directory route lists the directory itself, then wildcard entries for
 * its jars folder tree or, failing that, its libs folder tree. The jar route unpacks the jar and
 * lists the project's source jar, the jar itself, and wildcard entries for the unpack folder tree.
 * Every entry ends with the delimiter, and getResult returns the string built during construction.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.ProjectPath;
import ca.bralevo.StringTool;

import java.util.List;

public class GetClassPathFor {
	String absPath;
	boolean useTecPath = false;
	String result = "";
	String delimiter;
	boolean debug = false;

	public GetClassPathFor(String absPathFor) {
		absPath = absPathFor;
		// forward slashes indicate a Unix-style path list separator
		if (absPathFor.contains("/")) {
			delimiter = ":";
		} else
			delimiter = ";";
		if (debug)
			System.err.println("GetClassPathFor(" + absPathFor + ")");
		if (new File(absPath).getExtension().equals("jar"))
			doForJar(absPathFor);
		else
			doForClassPath(absPathFor);
	}

	public void doForClassPath(String source) {
		if (debug)
			System.out.println("GetClassPathFor.doForClassPath(" + source + ")");
		String sourcePath = StringTool.getUnwrapped(source);
		String folderDelim;
		if (sourcePath.contains("/"))
			folderDelim = "/";
		else
			folderDelim = "\\";
		if (!sourcePath.endsWith(folderDelim))
			sourcePath += folderDelim;
		if (!new File(sourcePath).isDirectory()) {
			throw new IllegalArgumentException("GetClassPathFor: Not a directory: " + source);
		}
		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists())
			throw new IllegalArgumentException("GetClassPathFor: Non-existent directory: " + source);
		result += sourcePath + delimiter;
		// Only one of jars and libs is scanned; libs is ignored whenever jars exists.
		if (new File(sourcePath + "jars").exists())
			result += getJarsDirs(new File(sourcePath + "jars"));
		else
			if (new File(sourcePath + "libs").exists())
				result += getLibsDirs(new File(sourcePath + "libs"));
	}

	public void doForJar(String source) {
		if (debug)
			System.out.println("GetClassPathFor.doForJar(" + source + ")");
		File sourceFile = new File(source);
		JarReader sourceReader = new JarReader(sourceFile.getAbsolutePath());
		if (!sourceFile.exists())
			throw new IllegalArgumentException("GetClassPathFor: Non-existent file: " + sourceFile.getAbsolutePath());
		String tecPath = sourceReader.getBralevoUnpackPath();
		new UnpackIfDifferent(sourceReader.getAbsolutePath());
		result = "";
		// Skips the source jar entry when the given jar is that same jar, so it is not listed
		// twice.
		if (!sourceFile.getUnwrapped().equals(ProjectPath.getSourceJarPath())) {
			result += ProjectPath.getSourceJarPath() + delimiter;
		}
		result += sourceFile.getUnwrapped() + delimiter;
		result += getJarsDirs(new File(tecPath));
	}

	public String getJarsDirs(File file) {
		List dirs = File.getDirs(file.getAbsolutePath());
		// Each level adds one wildcard entry and then recurses depth-first, so a jars folder
		// holding subfolder a gives '<jars>*' then '<jars/a>*', each followed by the delimiter;
		// getLibsDirs builds the same shape.
		String result = "" + file.getUnwrapped() + "*" + delimiter;
		if (debug)
			System.out.println("Result: " + result);
		for (int i = 0; i < dirs.size(); i++) {
			result += getJarsDirs((File) dirs.get(i));
			if (debug)
				System.out.println("Result: " + result);
		}
		return result;
	}

	public String getLibsDirs(File file) {
		List dirs = File.getDirs(file.getAbsolutePath());
		String result = "" + file.getUnwrapped() + "*" + delimiter;
		if (debug)
			System.out.println("Result: " + result);
		for (int i = 0; i < dirs.size(); i++) {
			result += getLibsDirs((File) dirs.get(i));
			if (debug)
				System.out.println("Result: " + result);
		}
		return result;
	}

	public String getResult() {
		return result;
	}

	public static void main(String[] args) {
		GetClassPathFor gcpf = new GetClassPathFor("C:\\Users\\user\\Downloads\\tec8.jar");
		System.out.println(gcpf.getResult());
	}
}
