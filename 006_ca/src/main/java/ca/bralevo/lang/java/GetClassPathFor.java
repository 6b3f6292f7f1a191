/*
 * Builds a classpath string for either a jar file or a class directory, chosen in the constructor
 * by the file extension. A directory contributes itself, then wildcard entries for its jars or
 * libs tree, then the tec source jar. A jar contributes the source jar (unless it is that jar),
 * itself, and wildcard entries for its unpack directory tree, with the tec source jar added if
 * missing. Entries are joined by a delimiter chosen from the path style, and the text is read back
 * through getResult.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.Pair;
import ca.bralevo.ProjectPath;
import ca.bralevo.StringTool;

import java.util.List;

public class GetClassPathFor {

	boolean useTecPath = false;
	/**
	 * doForClassPath appends to this string, while doForJar first resets it to empty.
	 */
	String result = "";
	boolean debug = false;
	String delimiter;
	String absPath;
	
	public GetClassPathFor(String absPath) {
		this.absPath = absPath;
		// A path containing "/" gets ":" as the delimiter; any other path gets ";". For example,
		// "/opt/a.jar" gives ":" and "C:\\x\\a.jar" gives ";".
		if (this.absPath.contains("/")) {
			delimiter = ":";
		} else {
			delimiter = ";";
		}
		if (debug) {
			System.err.println("GetClassPathFor("+absPath+")");
		}
		String extension = new File(absPath).getExtension();
		// Only the exact extension "jar" takes the jar branch; every other path is treated as a
		// directory.
		if (extension.equals("jar")) {
			doForJar(absPath);
		} else {
			doForClassPath(absPath);
		}
	}
	
	public void doForClassPath(String class_path) {
		if (debug) {
			System.out.println("GetClassPathFor.doForClassPath("+class_path+")");
		}
		String unwrapped = StringTool.getUnwrapped(class_path);
		if (!unwrapped.endsWith(File.separator)) {
			unwrapped = unwrapped + File.separator;
		}
		// A missing path already fails the isDirectory test, so it is reported here as not a
		// directory.
		if (!new File(unwrapped).isDirectory()) {
			throw new IllegalArgumentException("GetClassPathFor: Not a directory: "+class_path);
		}
		if (!new File(unwrapped).exists()) {
			throw new IllegalArgumentException("GetClassPathFor: Non-existent directory: "+class_path);
		}
		// The directory itself comes first, followed by the delimiter.
		result = result + unwrapped + delimiter;
		// A jars subdirectory takes precedence over libs, and only one of the two is scanned.
		if (new File(unwrapped + "jars").exists()) {
			result = result + getJarsDirs(new File(unwrapped + "jars"));
		} else if (new File(unwrapped + "libs").exists()) {
			result = result + getLibsDirs(new File(unwrapped + "libs"));
		}
		// The tec source jar is added only when no entry already contains the project directory as
		// a whole path segment.
		if (!result.contains(File.separator+ProjectPath.INSTANCE.getProjectDir()+File.separator)) {
			result = result + ProjectPath.getTecSourceJarPath() + delimiter;
		}
	}
	
	public void doForJar(String jar_absolute_path) {
		if (debug) {
			System.out.println("GetClassPathFor.doForJar("+jar_absolute_path+")");
		}
		File jarFile = new File(jar_absolute_path);
		JarReader reader = new JarReader(jarFile.getAbsolutePath()); 
		// A missing jar raises IllegalArgumentException before anything is added to result.
		if (!jarFile.exists()) {
			throw new IllegalArgumentException("GetClassPathFor: Non-existent file: "+jarFile.getAbsolutePath());
		}
		String tec_unpack_dir = reader.getBralevoUnpackPath();
		result = "";
		// Skips the source jar when it is the jar being processed, so it is not listed twice.
		if (!jarFile.getUnwrapped().equals(ProjectPath.getSourceJarPath())) {
			result = result + ProjectPath.getSourceJarPath() + delimiter;
		}
		result = result + jarFile.getUnwrapped() + delimiter; 
		result = result + getJarsDirs(new File(tec_unpack_dir));
		if (!result.contains(ProjectPath.getTecSourceJarPath())) {
			// When appended here, the tec source jar comes last, with the delimiter before it
			// instead of after.
			result = result + delimiter + ProjectPath.getTecSourceJarPath();
		}
	}
	
	
	/**
	 * Emits one wildcard entry per directory, each followed by the delimiter, walking
	 * subdirectories in pre-order. A directory D with subdirectories A and B yields D*, A*, B* in
	 * that order, using their unwrapped forms.
	 */
	public String getJarsDirs(File tecreationFile) {
		Pair pair = new Pair(tecreationFile);
		List<File> dirs = pair.getDirs();
		String res=tecreationFile.getUnwrapped()+"*"+delimiter;
		if (debug) {
			System.out.println("Result: "+res);
		}
		for (int i=0;i<dirs.size();i++) {
			res=res+getJarsDirs(dirs.get(i));
			if (debug) {
				System.out.println("Result: "+res);
			}
		}
		return res;
	}

	/**
	 * Uses the same pre-order wildcard walk as getJarsDirs, applied to a libs tree.
	 */
	public String getLibsDirs(File libsFile) {
		Pair pair = new Pair(libsFile);
		List<File> dirs = pair.getDirs();
		String res=libsFile.getUnwrapped()+"*"+delimiter;
		if (debug) {
			System.out.println("Result: "+res);
		}
		for (int i=0;i<dirs.size();i++) {
			res=res+getLibsDirs(dirs.get(i));
			if (debug) {
				System.out.println("Result: "+res);
			}
		}
		return res;
	}

	
	public String getResult() {
		return result;
	}
	
	/**
	 * Prints the classpath computed for a fixed sample jar path.
	 */
	public static void main(String[] args) {
		String absPath = "C:\\Users\\user\\Downloads\\tec8.jar";
		GetClassPathFor gcpf = new GetClassPathFor(absPath);
		System.out.println(gcpf.getResult());
	}
}
