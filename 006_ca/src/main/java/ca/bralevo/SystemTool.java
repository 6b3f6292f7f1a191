package ca.bralevo;

import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.time.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SystemTool {
	/**
	 * Shared instance. Its process and tokens fields are overwritten by every run made through it.
	 */
	public static final SystemTool INSTANCE = new SystemTool();
	public static final String SN = SystemTool.class.getSimpleName();
	/**
	 * Read each time a compile command is built, so changing it affects the --source and --target
	 * of every later compile.
	 */
	public static String TARGET_JAVA_VERSION = "19";
	private final Object lock = new Object();
	private boolean debug = false;
	/**
	 * Read only in compileDir, and only when debug is also true.
	 */
	public static boolean verbose = false;


	static final Runtime runtime = Runtime.getRuntime();
	/**
	 * The last started process. Every run or spawn method overwrites it, and getProcess returns
	 * it.
	 */
	Process process;
	int exitValue;
	/**
	 * Output of the most recent run. Most run methods replace it with a new list before starting,
	 * and the reader threads append to it.
	 */
	List<SystemToken> tokens = new ArrayList<SystemToken>();

	boolean debugSamePackageNotCompiling = false;
	private Thread outReader;
	private Thread errReader;

/**	Build all Java classes found in and below the path passed.
 * 	@param path
 * 	@param log
 * 	@return List of SystemToken's representing output from the compiles.
 */
	public List<SystemToken> buildJava(String path, boolean log) {
		// Output all
		List<SystemToken> tokens = new ArrayList<SystemToken>();

		// Compiling path
		String pathArg = StringTool.getUnwrapped(path);
		// A leading '/' marks a POSIX path, which gets a '/' terminator; anything else gets '\'.
		// The path must be non-empty, since charAt(0) is read.
		if(pathArg.charAt(0) == '/') {
			if(!pathArg.endsWith("/")) pathArg = pathArg + "/";
		}
		else { if(!pathArg.endsWith("\\")) pathArg = pathArg + "\\"; }

		// Classpath for compiling
		String classpathArg = pathArg;
		String classPath = new GetClassPathFor(classpathArg).getResult();

		// Compile at top
		if(new File(pathArg).hasJava()) {
			// runForOutput splits this command on spaces, so neither the classpath nor the path
			// may contain spaces.
			String command = "javac -cp " + classPath + " " + pathArg + "*.java";
			List<SystemToken> topResults = runForOutput(command, log);
			for(int i = 0; i < topResults.size(); i++) {
				tokens.add(topResults.get(i));
			}
		}

		// Compile from top downward
		List<File> listDirs = new File(pathArg).getListDirs();
		// Each top-level directory goes to the four-argument overload. That overload compiles a
		// directory before descending into its children.
		for(int i = 0; i < listDirs.size(); i++) {
			List<SystemToken> results = buildJava(pathArg, classPath, listDirs.get(i), log);
			for(int j = 0; j < results.size(); j++) {
				tokens.add(results.get(j));
			}
		}
		return tokens;
	}

/**	Build all Java classes found in and below the path passed as seen with actual subpath files first.
 * 	@param pathArg
 * 	@param classPathArg
 * 	@param dir
 * 	@param log
 * 	@return List of SystemToken's representing output from the compiles.
 */
	public List<SystemToken> buildJava(String pathArg, String classPathArg, File dir, boolean log) {
		List<SystemToken> tokens = new ArrayList<SystemToken>();

		File[] files = new File(dir).tecListFiles();

		// Compile all Java seen, then dive into subdirs
		if(new File(dir).hasJava()) {

			String subPath = File.getSubPath(pathArg, dir.getUnwrapped());

			// pathArg must already end with a separator, as the two-argument buildJava ensures,
			// because subPath is appended to it directly.
			String command = "javac -cp " + classPathArg + " " + pathArg + subPath + "*.java";
			System.err.println(SN + ".buildJava(4): Command: " + command);
			List<SystemToken> jfiles = runForOutput(command, log);
			for(int i = 0; i < jfiles.size(); i++) {
				tokens.add(jfiles.get(i));
			}
		}

		// The listing is null when the directory cannot be listed; recursion is then skipped.
		if(files != null) { 
	  		for(int i = 0; i < files.length; i++) {
	  			if(files[i].isDirectory()) {
	  				List<SystemToken> jfiles = buildJava(pathArg, classPathArg, files[i], log);
	  				for(int j = 0; j < jfiles.size(); j++) {
	  					tokens.add(jfiles.get(j));
	  				}
	  			}
	  		}
		}
		return tokens;
	}

/**	Build Java files in the package passed from the root directory passed.
 * 	@param rootDir
 * 	@param subDir - the package, dot separated.
 * 	@return List of SystemToken's representing output from the compiles.
 */
	public List<SystemToken> buildPackage(String rootDir, String subDir) {
		List<SystemToken> tokens = new ArrayList<SystemToken>();
		rootDir = StringTool.getUnwrapped(rootDir);
		subDir = StringTool.getUnwrapped(subDir);
		// A trailing '.' lets child names be appended directly. Example: rootDir "/src/" and
		// subDir "ca.bralevo" give "ca.bralevo." and the directory "/src/ca/bralevo/".
		// rootDir must end with a separator.
		if(subDir.length() > 0) {
			if(!subDir.endsWith(".")) subDir = subDir + ".";
		}
		String sub = subDir;
		sub = StringTool.replaceAll(sub, ".", File.separator);
		File root = new File(rootDir + sub);
		Pair pair = new Pair(root);
		List<File> dirs = pair.getDirs();

		List<File> files = pair.getFiles();
		// compile returns its tokens and also leaves them in this.tokens. They are copied here
		// before the next compile replaces the list.
		for(int i = 0; i < files.size(); i++) {
			compile(files.get(i), debug);
			// Collect output from compile and add to tokens
			for(int j = 0; j < this.tokens.size(); j++) {
				tokens.add(this.tokens.get(j));
			}
		}
		for(int i = 0; i < dirs.size(); i++) {
			// subDir already ends with '.', so this yields names like "ca.bralevo.lang".
			List<SystemToken> results = buildPackage(rootDir, subDir + dirs.get(i).getName());
			for(int j = 0; j < results.size(); j++) {
				tokens.add(results.get(j));
			}
		}
		return tokens;
	}

/**	Build Java files in the sub path passed from the root directory passed.
 * 	@param rootDir
 * 	@param subPath
 * 	@return List of SystemToken's representing output from the compiles.
 */
	public List<SystemToken> buildSubPath(String rootDir, String subPath) {
		List<SystemToken> tokens = new ArrayList<SystemToken>();
		rootDir = StringTool.getUnwrapped(rootDir);
		subPath = StringTool.getUnwrapped(subPath);

		File dir = new File(rootDir + subPath);
		List<File> files = dir.getListFiles();

		// Sub directories and .java files
		List<File> dirs = new ArrayList<>();
		List<File> javaFiles = new ArrayList<>();

		// Only regular files with extension "java" are compiled; other files are ignored.
		for(int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			if(f.isFile() && f.getExtension().equals("java")) { 
				javaFiles.add(f);
			}
			else if(f.isDirectory()) { 
				dirs.add(f); 
			}
		}

		// Compile Java files first
		dirs = Sort.sortListOfFile(dirs);
		// Sorting fixes the compile order by name, so repeated runs compile in the same sequence.
		javaFiles = Sort.sortListOfFile(javaFiles);
		for(int i = 0; i < javaFiles.size(); i++) {
			compile(javaFiles.get(i), true);
			// Collect output from compile and add to tokens
			for(int j = 0; j < this.tokens.size(); j++) {
				tokens.add(this.tokens.get(j));
			}
		}

		// Dive sub directories
		for(int i = 0; i < dirs.size(); i++) {
			// Subdirectories go through buildPackage, which turns any '.' in this path into a
			// separator.
			List<SystemToken> results = buildPackage(rootDir, subPath + dirs.get(i).getName() + File.separator);
			for(int j = 0; j < results.size(); j++) {
				tokens.add(results.get(j));
			}
		}
		return tokens;
	}

/**	Remove all .class files in this path and below.
 * 	@param dir
 * 	@param log
 */
	public void clean(File dir, boolean log) { clean(dir.getAbsolutePath(), log); }

/**	Remove all .class files in this path and below.
 * 	@param dir - String, the path to clean.
 * 	@param log
 */
	public void clean(String dir, boolean log) {
		// Directories are cleaned depth-first, and only files with extension "class" are deleted.
		// A path that cannot be listed is skipped.
		File[] files = new File(dir).tecListFiles();
		if(log) System.out.println("Cleaning: " + dir);
		if(files != null) { 
	  		for(int i = 0; i < files.length; i++) {
	  			if(files[i].isDirectory()) {
	  				clean(files[i].getAbsolutePath(), log);
	  			}
	  			else {
	  				if(files[i].getExtension().equals("class")) {
	  					files[i].delete();
	  				}
	  			}
	  		}
		}
	}

/**	Compile the Java source file passed.
 * 	@param file
 * 	@param log
 * 	@return List of SystemToken's representing output from the compile.
 */
	public List<SystemToken> compile(File file, boolean log) {
		exitValue = TecData.UNSET;
		// Each compile starts a fresh tokens list. Callers such as buildPackage copy from this
		// field right after the call, before the next compile replaces it.
		tokens = new ArrayList<SystemToken>();

		String filename = file.getUnwrapped();
		String absolutePath = file.getClassPath();
		String srcFile = filename;
		List<String> cmdParts = getCompileCommand(absolutePath, srcFile);
		String commandString = "";
		if(log) {
			for(int i = 0; i < (cmdParts.size() - 1); i++) {
				commandString = commandString + cmdParts.get(i) + " ";
			}
			if(cmdParts.size() > 0) {
				commandString = commandString + cmdParts.get(cmdParts.size() - 1);
			}
			System.err.println(SN + ".compile: cmd: " + commandString);
		}

		if(debugSamePackageNotCompiling) { System.out.println("Compile parts: " + cmdParts); }
		ProcessBuilder b = new ProcessBuilder(cmdParts);

		try { process = b.start(); }
		catch (IOException e) {
			System.err.println("Unable to operate process: "
						+ TypeToType.toSpacedString(cmdParts));
			return tokens;
		}

		if(log) { System.out.println("Process: " + process); }
		// The readers must start before waitFor. Otherwise a compile that writes many diagnostics
		// could block on a full pipe and never exit.
		readFromProcess(process);

		Time now = new Time();
		now.getAppEventTime();
		try { process.waitFor(); }
		catch (InterruptedException e) { ExceptionHandler.handle(SN + ".compile", "process interrupted", e, log); }
		joinReaders();
		exitValue = process.exitValue();
		String tokenMessage = SN + ".compile: " + process.exitValue() + " : " + new Time().getAppEventTime() + " : " + file.getFQCN();
		tokenMessage = tokenMessage + " : " + TypeToType.toSpacedString(cmdParts);
		tokens.add(new SystemToken(tokenMessage, TecData.SYS_OUT));
		return tokens;
	}


/**	Compile all Java files found in the directory passed, below pathArg.
 * 	@param pathArg
 * 	@param dir
 */
	public void compileDir(String pathArg, File dir) {
		List<String> cmdParts = getCompileCommand(pathArg);
		String commandString = "";
		for(int i = 0; i < (cmdParts.size() - 1); i++) {
			commandString = commandString + cmdParts.get(i) + " ";
		}
		if(cmdParts.size() > 0) {
			commandString = commandString + cmdParts.get(cmdParts.size() - 1);
		}

		pathArg = StringTool.getUnwrapped(pathArg);
		if(!pathArg.endsWith(File.separator)) { pathArg= pathArg + File.separator; }
		String cmd = commandString + " " + pathArg + dir.getUnwrapped().substring(pathArg.length()) + "*.java";

		// output
		if(debug) {
			System.err.println(SN + ".compileDir: cmd: " + cmd);
			if(verbose) System.out.println(SN + ".compileDir: Compile parts: " + cmdParts);
		}
		// runAndWait splits this string on spaces, so no path part may contain one.
		runAndWait(cmd, true);
	}

	// Only opens the file on Windows.
	public static void edit(String filename) {
		if(Platform.isWin()) {
			String cmd = "C:\\Windows\\notepad.exe " + filename;
			spawn(cmd, true);
		}
	}

	public static void main(String[] args) {
		File file = new File("/mnt/data/projects/BCTLSNetwork/ca/bralevo/SystemTool.java");
		List<SystemToken> result = INSTANCE.compile(file, true);
		for(int i = 0; i < result.size(); i++) {
			result.get(i).printWithType();
		}
	}

	/**
	 * Splits on single spaces but keeps a double-quoted run together, quotes included. Example: a
	 * "b c" d gives [a, "b c", d]. An empty string gives an empty list.
	 */
	public List<String> getArgs(String progArgs) {
		List<String> args = new ArrayList<String>();
		String remainder = progArgs;
		// Any remaining quote pairs?
		while(remainder.length() > 0) {
			String nextArg = getNextArg(remainder);
			args.add(nextArg);
			// Skips the argument plus the one separator after it. Once nothing follows, the loop
			// ends.
			if(nextArg.length() + 1 < remainder.length()) {
				remainder = remainder.substring(nextArg.length() + 1);
			}
			else {
				remainder = "";
			}
		}
		return args;
	}

/**	Assemble a String representing a command line for a Java process from parts.
 *	@param cmdParts
 */
	public String getCommand(List<String> cmdParts) {
		String commandString = "";
		// Parts are joined with single spaces and no trailing space. An empty list gives "".
		for(int i = 0; i < (cmdParts.size() - 1); i++) {
			commandString = commandString + cmdParts.get(i) + " ";
		}
		if(cmdParts.size() > 0) {
			commandString = commandString + cmdParts.get(cmdParts.size() - 1);
		}
		return commandString;
	}

/**	Assemble a String representing a command line for a Process from parts.
 *	@param cmdParts
 */
	public String getCommand(String[] cmdParts) {
		String commandString = "";
		for(int i = 0; i < (cmdParts.length - 1); i++) {
			commandString = commandString + cmdParts[i] + " ";
		}
		if(cmdParts.length > 0) {
			commandString = commandString + cmdParts[cmdParts.length - 1];
		}
		return commandString;
	}

/**	Assemble a compile command.
 *	@param classpath
 *	@param srcFile
 */
	public List<String> getCompileCommand(String classpath, String srcFile) {
		classpath = StringTool.getUnwrapped(classpath);
		// "." and ".." are kept as they are. Any other classpath gets a trailing separator, e.g.
		// "/src" becomes "/src/".
		if(!(classpath.endsWith(File.separator) || classpath.equals(".") || classpath.equals(".."))) {
			classpath = classpath + File.separator;
		}
		List<String> cmdParts = new ArrayList<String>();

		String javaPath = "/usr/bin/javac";
		if(Platform.isWin()) {
			// Quoted because java.home may contain spaces.
			javaPath = "\"" + System.getProperty("java.home") + "\\bin\\javac.exe" + "\"";
		}
		else if(Platform.isMac()) {
		}
		else {
			javaPath = "/usr/lib/jvm/jdk-19/bin/javac";
		}
		cmdParts.add(javaPath);

		cmdParts.add("-cp");
		GetClassPathFor classpathProcess = new GetClassPathFor(StringTool.getDoubleQuoted(classpath));
		String pathString = classpathProcess.getResult();
		cmdParts.add(pathString);

		cmdParts.add("--source");
		cmdParts.add(TARGET_JAVA_VERSION);

		cmdParts.add("--target");
		cmdParts.add(TARGET_JAVA_VERSION);

		// On Windows, --system points at the running JDK's home.
		if(Platform.isWin()) {
			String javaHome = System.getProperty("java.home");
			String java19Home = javaHome.substring(0, Math.max(0, javaHome.indexOf("jdk-"))) + "jdk-" + TARGET_JAVA_VERSION + File.separator;
			cmdParts.add("--system");
			cmdParts.add("\"" + javaHome + "\"");
		}

		cmdParts.add("-Xlint:deprecation");
		cmdParts.add("-Xlint:unchecked");
		// The source file is always the last element.
		cmdParts.add(srcFile);

		return cmdParts;
	}

/**	Construct a command for compiling.
 *	@param classpath
 */
	public List<String> getCompileCommand(String classpath) {
		List<String> cmdParts = new ArrayList<String>();
		classpath = StringTool.getUnwrapped(classpath);
		if(!(classpath.endsWith(File.separator) || classpath.equals(".") || classpath.equals(".."))) {
			classpath = classpath + File.separator;
		}

		String javaPath = "/usr/bin/javac";
		if(Platform.isWin()) {
			javaPath = "\"" + System.getProperty("java.home") + "\\bin\\javac.exe\"";
		}
		else {
			javaPath = "/usr/lib/jvm/jdk-19/bin/javac";
		}
		cmdParts.add(javaPath);

		cmdParts.add("-cp");
		GetClassPathFor classpathProcess = new GetClassPathFor(StringTool.getDoubleQuoted(classpath));
		String pathString = classpathProcess.getResult();
		cmdParts.add(pathString);
		cmdParts.add("--source");
		cmdParts.add(TARGET_JAVA_VERSION);
		cmdParts.add("--target");
		cmdParts.add(TARGET_JAVA_VERSION);

		if(Platform.isWin()) {
			String javaHome = System.getProperty("java.home");
			String java19Home = javaHome.substring(0, Math.max(0, javaHome.indexOf("jdk-"))) + "jdk-" + TARGET_JAVA_VERSION + File.separator;
			cmdParts.add("--system");
			cmdParts.add("\"" + javaHome + "\"");
		}

		cmdParts.add("-Xlint:deprecation");
		cmdParts.add("-Xlint:unchecked");
		return cmdParts;
	}

	public boolean getDebug() { return debug; }

	public int getExitValue() { return exitValue; }

/**	Assumes quote pairs.
 * 	@param progArgs
 */
	public String getNextArg(String progArgs) {
		// Precondition: progArgs must be non-empty, since charAt(0) is read first. A quote with no
		// closing partner falls through to the plain space split.
		if(progArgs.charAt(0) == '\"' && progArgs.indexOf("\"", 1) != -1) {
			int pos = progArgs.indexOf("\"", 1);
			return progArgs.substring(0, pos + 1);
		}

		if(progArgs.indexOf(" ") != -1) {
			return progArgs.substring(0, progArgs.indexOf(" "));
		}
		return progArgs;
	}

/**	Return the Process.
 */
	public Process getProcess() { return process; }

	public List<String> getRunCommand(Jar jar, String className) {
		// An empty argument string adds no arguments, since getArgs returns an empty list for it.
		return getRunCommand(jar, className, "");
	}

	public List<String> getRunCommand(Jar jar, String className, List<String> progArgs) {
		String cmdStringArgs = "";
		// Elements are joined with spaces and then split again by getArgs. An element containing a
		// space therefore becomes several arguments unless it is wrapped in double quotes.
		for(int i = 0; i < (progArgs.size() - 1); i++) {
			cmdStringArgs = cmdStringArgs + progArgs.get(i) + " ";
		}
		if(progArgs.size() > 0) {
			cmdStringArgs = cmdStringArgs + progArgs.get(progArgs.size() - 1);
		}
		return getRunCommand(jar, className, cmdStringArgs);
	}

/**	Assemble the process call to run a Java prog.
 *	@param jar
 *	@param className
 *	@param progArgs
 */
	public List<String> getRunCommand(Jar jar, String className, String progArgs) {
		List<String> cmdParts = new ArrayList<String>();
		cmdParts.add("java");

		cmdParts.add("-cp");
		GetClassPathFor classpathProcess = new GetClassPathFor(jar.getAbsolutePath());
		String pathString = classpathProcess.getResult();
		cmdParts.add(pathString);

		cmdParts.add(className);
		List<String> args = getArgs(progArgs);
		for(int i = 0; i < args.size(); i++) {
			cmdParts.add(args.get(i));
		} 

		return cmdParts;
	}

/**	Assemble the process call to run a Java prog.
 *	@param pathArg
 *	@param mainClass
 */
	public List<String> getRunCommand(String pathArg, String mainClass) {
		return getRunCommand(pathArg, mainClass, "");
	}

/**	Get a default command for starting a Java Process running Java in
 *	and return as a List that can be passed to a ProcessBuilder.
 *	@param pathArg
 *	@param mainClass
 *	@param progArgs
 */
	public List<String> getRunCommand(String pathArg, String mainClass, String progArgs) {
		List<String> cmdParts = new ArrayList<String>();

		String unwrappedArgs = StringTool.getUnwrapped(progArgs);

		if(Platform.isWin()) {
			cmdParts.add("java");
		}
		else if(Platform.isNix()) {
			cmdParts.add("/usr/lib/jvm/jdk-19/bin/java");
		}

		cmdParts.add("-cp");
		GetClassPathFor classpathProcess = new GetClassPathFor(pathArg);
		String pathString = classpathProcess.getResult();
		cmdParts.add(pathString);

		cmdParts.add(mainClass);

		// Now the args
		List<String> args = getArgs(unwrappedArgs);

		// Remove white space at the right side
		progArgs = StringTool.rTrimIfContains(progArgs, " \t\n\r");
		// Each pass takes one file argument, one quoted argument, or the whole remainder as a
		// single final argument.
		while(progArgs.length() > 0) {
			String arg = "";
			if(StringTool.hasFile(progArgs)) {
				String[] fileTrimmed = StringTool.getFileAndTrimmedRemainder(progArgs);
				arg = fileTrimmed[0];
				progArgs = fileTrimmed[1];
			}
			else if(StringTool.hasQuoted(progArgs)) {
				String[] quotedTrimmed = StringTool.getQuotedAndTrimmedRemainder(progArgs);
				arg = quotedTrimmed[0];
				progArgs = quotedTrimmed[1];
			}
			else {
				// Just add the rest
				arg = progArgs;
				progArgs = "";
			}
			cmdParts.add(arg);
		}
		return cmdParts;
	}

/**	Assemble the process call to run a Java prog, using the project path as classpath.
 *	@param pathArg
 *	@param mainClass
 *	@param progArgs
 */
	public List<String> getRunCommand(String pathArg, String mainClass, String[] progArgs) {
		List<String> cmdParts = new ArrayList<String>();
		cmdParts.add("java");

		cmdParts.add("-cp");
		// The classpath comes from the project path; pathArg does not reach the command.
		GetClassPathFor classpathProcess = new GetClassPathFor(ProjectPath.getProjectPath());
		String pathString = classpathProcess.getResult();
		cmdParts.add(pathString);

		cmdParts.add(mainClass);

		// Now the args
		if(progArgs != null) { 
			for(int i = 0; i < progArgs.length; i++) {
				cmdParts.add(progArgs[i]);
			}
		}
		return cmdParts;
	}

/**	Return a pseudo short name for the file passed including its package path: the first character of each package part followed by the last part.
 *	@param name
 */
	public static String getShortPackageAndNameForJavaFilename(String name) {
		// Example with '/' as separator: "ca/bralevo/SystemTool.java" becomes
		// "ca.bralevo.SystemTool.java" and then "c.t.S.java". Every dotted part but the last
		// is cut to its first character. A name with no dot after replacement comes back
		// unchanged.
		name = StringTool.replaceAll(name, File.separatorChar, ".");
		// charAt(0) then every one who's previous char is '.'
		String sn = "";
		String pack = "";
		if(name.contains(".")) {
			// Grab first package char and the first one after each '.'
			sn = sn + name.charAt(0) + ".";
			String rest = name.substring(name.indexOf(".") + 1);
			// The loop stops at a part that begins with '.', so "a..b" gives "a.".
			while(rest.indexOf(".") > 0) {
				sn = sn + rest.charAt(0) + ".";
				rest = rest.substring(rest.indexOf(".") + 1);
			}
			if(!rest.contains(".")) {
				sn = sn + rest;
			}
			return sn;
		}
		else {
			return name;
		}
	}

	/**
	 * Returns the live list, not a copy. Reader threads from the last run may still be appending
	 * to it.
	 */
	public List<SystemToken> getTokens() { return tokens; }

	public boolean isPOSIX() { return !isWin(); }

	public boolean isWin() {
		// Windows is decided here by the separator being a backslash, not by Platform.
		return File.separator.equals("\\");
	}

/**	Alias for {@link #isWin()}.
 */
	public boolean isWindows() { return isWin(); }

/**	Return whether the argument passed is wrapped in double quotes, ignoring any whitespace before or after the wrapping characters.
 *	@param arg
 */
	public boolean isWrapped(String arg) {
		// After trimming, a lone '"' also counts as wrapped, because it both starts and ends with
		// a quote.
		arg = arg.trim();
		return arg.startsWith("\"") && arg.endsWith("\"");
	}

/**	Read from both the input and error streams of the Process passed in separate Threads, print the lines when debugging, and add them to tokens.
 *	@param process
 */
	public void readFromProcess(Process process) {

		// Each stream is read on its own thread so the child never stalls on a full pipe. This
		// method returns as soon as both threads start, and lines keep arriving in tokens until
		// the streams close.
		final List<SystemToken> target = tokens;
		Thread threadForInputStream = new Thread(() -> {

				try (BufferedReader reader1 = new BufferedReader(new InputStreamReader(process.getInputStream()))) {

					String line;
					while ((line = reader1.readLine()) != null) {
						if(debug) System.out.println(line);
						synchronized(target) { target.add(new SystemToken(line, TecData.SYS_OUT)); }
					}
				} catch (IOException e) { e.printStackTrace(); }

			});
		threadForInputStream.start();
		outReader = threadForInputStream;

		// thread for error stream
		Thread threadForErrorStream = new Thread(() -> {

				try (BufferedReader reader2 = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {

					String line;
					while ((line = reader2.readLine()) != null) {
						if(debug) System.err.println(line);
						synchronized(target) { target.add(new SystemToken(line, TecData.SYS_ERR)); }
					}
				} catch (IOException e) { e.printStackTrace(); }

			});
		threadForErrorStream.start();
		errReader = threadForErrorStream;
	}

	private void joinReaders() {
		try {
			if(outReader != null) outReader.join();
			if(errReader != null) errReader.join();
		}
		catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

/**	Run the passed command as a Process and return its object IMMEDIATELY.
 *	@param cmd
 */
	public Process runAndGet(String cmd) { return runAndGet(cmd, false); }

/**	Run the passed command as a Process and return its object IMMEDIATELY.
 *	@param cmdParts
 *	@param log
 */
	public Process runAndGet(List<String> cmdParts, boolean log) {
		if(log) { System.out.println("SystemTool.runAndGet(1): " + TypeToType.toString(cmdParts)); }
		ProcessBuilder b = new ProcessBuilder(cmdParts);
		try {
			process = b.start();
			// Waits 125 ms once if the process is not reported alive, then hands it back.
			if(!process.isAlive()) {
				Platform.sleep(125L);
			}
		}
		catch (IOException e) { System.err.println("runAndGet: Unable to start process: " + TypeToType.toString(cmdParts)); }
		return process;
	}

/**	Run the passed command as a Process and return its object IMMEDIATELY.
 *	@param command
 *	@param log
 */
	public Process runAndGet(String command, boolean log) {
		if(log) { System.out.println("SystemTool.runAndGet(2): " + command); }
		if(command.startsWith("`") && command.endsWith("`")) {
			command = command.substring(1, command.lastIndexOf("`"));
		}
		ProcessBuilder b = new ProcessBuilder(StringTool.explode(command, ' '));
		try {
			process = b.start();
			if(!process.isAlive()) {
				Platform.sleep(125L);
			}
		}
		catch (IOException e) { System.err.println("runAndGet: Unable to start process: " + command); }
		return process;
	}

/**	Run the passed command and args as a Process and return its object IMMEDIATELY.
 *	@param command
 *	@param args
 *	@param log
 */
	public Process runAndGet(String command, String[] args, boolean log) {
		// The command is split on spaces, each argument is added whole, and the list is run without
		// logging.
		List<String> cmdParts = StringTool.explode(command, ' ');
		for(int i = 0; i < args.length; i++) {
			cmdParts.add(args[i]);
		}
		if(log) { System.out.println("SystemTool.runAndGet(3): " + TypeToType.toSpacedString(cmdParts)); }
		return runAndGet(cmdParts, false);
	}

/**	Run the command passed, inheriting the IO of this process.
 *	@param command
 *	@param log
 */
	public Process runAndInheritIO(String command, boolean log) {
		tokens = new ArrayList<SystemToken>();
		ProcessBuilder b = new ProcessBuilder(StringTool.explode(command, ' '));
		if(log) System.out.println("SystemTool.runAndInheritIO: " + new Time().getAppEventTime() + " : " + command);
		try {
			// With inherited IO the child writes straight to this console, so nothing reaches
			// tokens; the list is only emptied.
			b.inheritIO();
			process = b.start();
			if(!process.isAlive()) {
				Platform.sleep(125L);
			}
		} catch (IOException e) { System.err.println("Unable to start process: " + command); }
		return process;
	}

/**	Run a process, collect its output as tokens and wait for completion.<p>
 *  The streams passed are not used.
 *	@param out
 *	@param err
 *	@param command
 *	@param log
 */
	public void runAndOutputAndWait(PrintStream out, PrintStream err, String command, boolean log) {
		// tokens is not reset here, so new lines are appended to whatever the previous run left.
		ProcessBuilder b = new ProcessBuilder(StringTool.explode(command, ' '));
		if(log) System.out.println("SystemTool.runAndOutput: " + new Time().getAppEventTime() + " : " + command);
		try {
			process = b.start();
		} catch (IOException e) { System.out.println("Unable to start process."); return; }
		readFromProcess(process);
		try { process.waitFor(); }
		catch (InterruptedException e) { System.out.println("While waiting: " + e); }
		joinReaders();
	}

/**	Run the command passed, wait for it and add any output as SystemTokens to tokens member.
 *	@param command
 *	@param log
 */
	public void runAndOutput(String command, boolean log) {
		command = StringTool.getUnwrapped(command);
		tokens = new ArrayList<SystemToken>();
		if(log) System.out.println("SystemTool.runAndOutput: " + command);
		ProcessBuilder b = new ProcessBuilder(StringTool.explode(command, ' '));
		try { process = b.start(); }
		catch (IOException e) { System.err.println("Unable to start process: " + command); return; }
		readFromProcess(process);
		try { process.waitFor(); }
		catch (InterruptedException e) { System.err.println("Interrupted: " + e); }
		joinReaders();
	}

/**	Run the command passed and return the exit value.
 *	@param cmdParts
 *	@param log
 */
	public int runAndWait(List<String> cmdParts, boolean log) {
		if(log) { System.out.println("SystemTool.runAndWait(1): " + TypeToType.toString(cmdParts)); }
		ProcessBuilder b = new ProcessBuilder(cmdParts);
		try {
			process = b.start();
			readFromProcess(process);
			if(!process.isAlive()) {
				Platform.sleep(125L);
			}
		}
		catch (IOException e) { System.err.println("runAndWait: Unable to start process: " + TypeToType.toString(cmdParts)); return exitValue = TecData.UNSET; }
		try { process.waitFor(); }
		catch (InterruptedException e) { System.err.println("runAndWait: interrupted: " + cmdParts); }
		joinReaders();
		// The exit value is read only after waitFor returns.
		return exitValue = process.exitValue();
	}

/**	Run the command and args passed, wait until the process finishes and return the exit value.
 *	@param command
 *	@param args
 *	@param log
 */
	public int runAndWait(String command, String[] args, boolean log) {
		List<String> cmdParts = StringTool.explode(command, ' ');
		for(int i = 0; i < args.length; i++) {
			cmdParts.add(args[i]);
		}
		if(log) { System.out.println("SystemTool.runAndWait(3): " + TypeToType.toSpacedString(cmdParts)); }
		// The delegate is called without logging, whatever log was passed.
		return runAndWait(cmdParts, false);
	}

/**	Run the command passed and wait until the process finishes.
 * 	@param command
 */
	public int runAndWait(String command) {
		return runAndWait(command, false);
	}

/**	Run the command passed and wait until the process finishes.
 * 	@param command
 * 	@param log
 */
	public int runAndWait(String command, boolean log) {
		if(log) { System.out.println("SystemTool.runAndWait(2): " + command); }
		if(command.startsWith("`") && command.endsWith("`")) { command = command.substring(1, command.lastIndexOf("`")); }
		ProcessBuilder b = new ProcessBuilder(StringTool.explode(command, ' '));
		try { process = b.start(); }
		catch (IOException e) { System.err.println("runAndWait: unable to start process: " + command); return exitValue = TecData.UNSET; }
		readFromProcess(process);
		try { process.waitFor(); }
		catch (InterruptedException e) { System.err.println("runAndWait: interrupted: " + command); }
		joinReaders();
		return exitValue = process.exitValue();
	}

/**	Run the command passed then return any accumulated output tokens.
 *	@param command
 *	@param log
 */
	public List<SystemToken> runForOutput(String command, boolean log) {
		// Remove enclosing double quotes
		command = StringTool.getUnwrapped(command);
		tokens = new ArrayList<SystemToken>();
		if(log) System.out.println(SN + ".runForOutput: command: " + command);
		List<String> cmdList = StringTool.explode(command, ' '); // Won't work if any part has a space in it
		ProcessBuilder b = new ProcessBuilder(cmdList);
		try {
			process = b.start();
			readFromProcess(process);
		}
		catch (IOException e) { System.err.println(SN + "runForOutput: Unable to start process: " + command); return tokens; }
		try { process.waitFor(); }
		catch (InterruptedException e) { System.err.println(SN + "runForOutput: Interrupted: " + e); }
		joinReaders();
		return tokens;
	}

/**	Run the Java prog passed, wait until the process finishes and return its output tokens.
 * 	@param pathArg
 * 	@param mainClass
 * 	@param progArgs
 * 	@param log
 */
	public List<SystemToken> runForOutputJava(String pathArg, String mainClass, String progArgs, boolean log) {
		tokens = new ArrayList<SystemToken>();
		List<String> runCommands = getRunCommand(pathArg, mainClass, progArgs);
		String runCommand = "";
		// Joined back into one string for runForOutput, which splits it on spaces again, so an
		// argument containing a space is split. Output is always logged there.
		for(int i = 0; i < (runCommands.size() - 1); i++) {
			runCommand = runCommand + runCommands.get(i) + " ";
		}
		if(runCommands.size() > 0) {
			runCommand = runCommand + runCommands.get(runCommands.size() - 1);
		}
		if(log) System.out.println(SN + ".runForOutputJava: command: " + TypeToType.toString(runCommands));
		return runForOutput(runCommand, true);
	}

/**	Run the Java prog passed.<p>
 *  Note args delimited only by spaces, see args passed as a List of String
 *	@param classPath
 *	@param mainClass
 *	@param progArgs
 */
	public Process runJava(String classPath, String mainClass, String progArgs) {
		// Plain space split; quotes get no special meaning here.
		List<String> argList = StringTool.explode(progArgs, ' ');
		String[] args = new String[argList.size()];
		for(int i = 0; i < argList.size(); i++) {
			args[i] = argList.get(i);
		}
		return runJava(classPath, mainClass, args);
	}

/**	Run the Java prog passed.
 *	@param classPath
 *	@param mainClass
 *	@param args
 */
	public Process runJava(String classPath, String mainClass, List<String> args) {
		String[] progArgs = new String[args.size()];
		for(int i = 0; i < args.size(); i++) { progArgs[i] = args.get(i); }
		return runJava(classPath, mainClass, progArgs);
	}

/**	Run the Java prog passed.
 *	@param classPath
 *	@param mainClass
 *	@param args
 */
	public Process runJava(String classPath, String mainClass, String[] args) {
		List<String> cmdList = getRunCommand(classPath, mainClass, args);
		ProcessBuilder b = new ProcessBuilder(cmdList);
		System.out.println("SystemTool.runJava: " + new Time().getAppEventTime() + " : " + TypeToType.toSpacedString(cmdList));
		try { process = new ProcessBuilder(cmdList).start(); }
		catch (IOException e) { System.err.println("runJava: Unable to start process: " + e); return null; }
		readFromProcess(process);
		return process;
	}

/**	Starts a Process to run in background.
 *	@param command
 *	@param log
 */
	public static Process spawn(String command, boolean log) {
		command = StringTool.getUnwrapped(command);
		if(log) System.out.println("SystemTool.spawn: '" + command + "'");
		Process tmpProcess = null;
		// Runtime.exec(String) splits the command on whitespace itself. Returns null if the
		// process cannot start, and its output is never read.
		try { tmpProcess = runtime.exec(command); }
		catch(IOException e) { System.out.println("Unable to execute: " + command); }
		return tmpProcess;
	}

/**	Run the command passed and collect its output as tokens; returns without waiting.<p>
 *  The streams passed are not used.
 *	@param out
 *	@param err
 *	@param command
 *	@param log
 */
	public Process spawnAndOutput(PrintStream out, PrintStream err, String command, boolean log) {
		command = StringTool.getUnwrapped(command);
		if(log) System.out.println("SystemTool.spawnAndOutput: '" + command + "'");
		// tokens is not reset here. This returns without waiting while the readers keep appending.
		try { process = runtime.exec(command); }
		catch(IOException e) { System.out.println("Unable to execute: " + command); }
		readFromProcess(process);
		return process;
	}

/**	Run the Java prog passed and return immediately.
 *	@param classPath
 *	@param mainClass
 *	@param progArgs
 *	@param log
 */
	public Process spawnJava(String classPath, String mainClass, String progArgs, boolean log) {
		List<String> argList = StringTool.explode(progArgs, ' ');
		String[] args = new String[argList.size()];
		for(int i = 0; i < argList.size(); i++) {
			args[i] = argList.get(i);
		}
		return spawnJava(classPath, mainClass, args, log);
	}

/**	Run the Java prog passed and return immediately.
 *	@param classPath
 *	@param mainClass
 *	@param args
 *	@param log
 */
	public Process spawnJava(String classPath, String mainClass, List<String> args, boolean log) {
		String[] progArgs = new String[args.size()];
		for(int i = 0; i < args.size(); i++) { progArgs[i] = args.get(i); }
		return spawnJava(classPath, mainClass, progArgs, log);
	}

/**	Run the Java prog passed and return immediately.
 *	@param classPath
 *	@param mainClass
 *	@param args
 *	@param log
 */
	public Process spawnJava(String classPath, String mainClass, String[] args, boolean log) {
		List<String> cmdList = getRunCommand(classPath, mainClass, args);
		if(log) { System.out.println("SystemTool.spawnJava: " + new Time().getAppEventTime() + " : " + TypeToType.toSpacedString(cmdList)); }
		ProcessBuilder b = new ProcessBuilder(cmdList);
		// The child shares this console's streams, so nothing is collected into tokens.
		b.inheritIO();
		try { process = b.start(); }
		catch(IOException e) { System.err.println("Process starting: " + e); }
		return process;
	}

/**	Run the command passed, wait for it to finish and return its output as tokens.
 *	@param command
 *	@param log
 */
	public List<SystemToken> spawnWithOutput(String command, boolean log) {
		tokens = new ArrayList<SystemToken>();
		// The returned list always begins with this "test" entry on the error type.
		tokens.add(new SystemToken("test", TecData.SYS_ERR));
		command = StringTool.getUnwrapped(command);
		if(log) { System.out.println("SystemTool.spawnWithOutput: '" + command + "'"); }
		try { process = runtime.exec(command); }
		catch(IOException e) { System.out.println("Unable to execute: " + command); return tokens; }
		readFromProcess(process);
		try { process.waitFor(); }
		catch (InterruptedException e) { System.out.println("Interrupted"); }
		joinReaders();
		return tokens;
	}
}
