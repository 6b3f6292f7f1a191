/*
 * Builds and runs external commands, mainly javac and java for project files, and collects what
 * they print. The compile and run methods build an argument list (getCompileCommand,
 * getRunCommand), start it through ProcessBuilder or Runtime.exec, and store the child in the
 * shared process field, which every starting method overwrites. Capturing methods drain stdout and
 * stderr on two threads into memory buffers and wait for the child. They then split the buffers
 * into lines, kept as SystemToken entries in the tokens list or returned as strings. Spawn-style
 * methods return without waiting and leave output to inherited IO or a printer object.
 */
package ca.bralevo;

import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.misc.Time;
import ca.bralevo.net.TecStreamPrinterClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SystemTool {
	/**
	 * Passed as both --source and --target by getCompileCommand; it is public, static and mutable,
	 * so changing it affects later compiles of every instance.
	 */
	public static String TARGET_JAVA_VERSION = "17";
	private final Object lock = new Object();
	/**
	 * Only read by getDebug; the runAndGet overloads take their own debug parameter, which shadows
	 * this field.
	 */
	private boolean debug = false;
	String runtimeCommand;
	Runtime runtime = Runtime.getRuntime();
	/**
	 * The most recently started child; each method that starts a process assigns it, and
	 * getProcess returns it.
	 */
	Process process;
	int exitValue;
	/**
	 * Output lines of the last capturing call; compile, runForOutput and runAndInheritIO replace
	 * the list rather than clear it, so a list handed out earlier keeps its content.
	 */
	List<SystemToken> tokens = new ArrayList<>();

	public String compile(String projectPath, File project) {
		// Reset to TecData.UNSET before each compile. getExitValue reads this field, not the process.
		exitValue = TecData.UNSET;
		// A new list per compile keeps tokens of an earlier run out of this one.
		tokens = new ArrayList<>();
		List<String> runCommand = getCompileCommand(projectPath, project);
		ProcessBuilder pb = new ProcessBuilder(runCommand);
		// Derives a dotted name for the message: strip the project prefix, drop the extension,
		// turn separators into dots. With projectPath "F:\projects\tec8" and file
		// "F:\projects\tec8\a\B.java" on a backslash system, the prefix becomes
		// "F:\projects\tec8\", the rest "a\B.java", then "a\B", then "a.B". The file path must
		// start with the project path and contain a dot, or substring throws.
		projectPath = StringTool.getUnwrapped(projectPath);
		if (!projectPath.endsWith(File.separator))
			projectPath += File.separator;
		String temp = project.getUnwrapped();
		temp = temp.substring(projectPath.length());
		temp = temp.substring(0, temp.lastIndexOf("."));
		// The separator is chosen from the remainder itself: "/" if it holds one, otherwise a
		// backslash.
		temp = StringTool.replaceAll(temp, (temp.contains("/") ? "/" : "\\"), ".");
		// Both streams are discarded, so this overload reports only the exit code and adds nothing
		// to tokens.
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		try {
			process = pb.start();
		} catch (IOException ioe) {
			System.err.println("Unable to start process: " + TypeToType.toSpacedString(runCommand));
			// On start failure the message carries the exitValue field, which is still
			// TecData.UNSET here.
			return "SystemTool.compile: " + exitValue + " : " + new Time().getAppEventTime() + " : " + temp + " : " + TypeToType.toSpacedString(runCommand);
		}
		try {
			process.waitFor();
		} catch (InterruptedException ie) {
			System.err.println("Compiling: Interrupted: " + ie);
		}
		while (process.isAlive()) {
			try {
				wait(125, 0);
			} catch (InterruptedException e) {
				System.err.println("Interrupted: " + e);
			}
		}
		Time t = new Time();
		String time = t.getAppEventTime();
		// The exit code is read from the process; the exitValue field stays at TecData.UNSET in
		// this overload.
		String exit = process.exitValue() + "";
		String message = "SystemTool.compile: " + exit + " : " + time;
		message += " : " + temp;
		message += " : " + TypeToType.toSpacedString(runCommand);
		return message;
	}

	/**
	 * Same name derivation as the String overload, but the child's output is captured into tokens
	 * and the exit code is returned; if start fails, TecData.UNSET is returned.
	 */
	public int compile(String projectPath, File project, boolean output) {
		exitValue = TecData.UNSET;
		tokens = new ArrayList<>();
		List<String> runCommand = getCompileCommand(projectPath, project);
		ProcessBuilder pb = new ProcessBuilder(runCommand);
		projectPath = StringTool.getUnwrapped(projectPath);
		if (!projectPath.endsWith(File.separator))
			projectPath += File.separator;
		String temp = project.getUnwrapped();
		temp = temp.substring(projectPath.length());
		temp = temp.substring(0, temp.lastIndexOf("."));
		temp = StringTool.replaceAll(temp, (temp.contains("/") ? "/" : "\\"), ".");
		Time t = new Time();
		String time = t.getAppEventTime();
		// The message is built before the start so it can be printed up front; the exit code is
		// appended only in the summary token.
		String message = "SystemTool.compile: " + time;
		message += " : " + temp;
		message += " : " + TypeToType.toSpacedString(runCommand);
		if (output) {
			System.out.println(message);
		}
		try {
			process = pb.start();
		} catch (IOException ioe) {
			System.err.println("Unable to start process: " + TypeToType.toSpacedString(runCommand));
			return exitValue;
		}
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
		// Both streams are read on their own threads while the child runs; reading them only after
		// waitFor could stall a child that fills a pipe buffer.
		Thread outThread = drain(process.getInputStream(), outBuf);
		Thread errThread = drain(process.getErrorStream(), errBuf);
		try {
			process.waitFor();
			// Joining after waitFor makes sure the buffers hold every byte before they are parsed.
			outThread.join();
			errThread.join();
		} catch (InterruptedException ie) {
			System.err.println("Compiling: Interrupted: " + ie);
		}
		while (process.isAlive()) {
			try {
				wait(125, 0);
			} catch (InterruptedException e) {
				System.err.println("Interrupted: " + e);
			}
		}
		if (output) {
			// With output on, the first token is the summary line ending in the exit code, e.g.
			// "... : 0".
			tokens.add(new SystemToken(message + " : " + process.exitValue(), TecData.SYS_OUT));
		}

		try {
			InputStreamReader is = new InputStreamReader(new ByteArrayInputStream(outBuf.toByteArray()));
			BufferedReader br = new BufferedReader(is);

			InputStreamReader eis = new InputStreamReader(new ByteArrayInputStream(errBuf.toByteArray()));
			BufferedReader ebr = new BufferedReader(eis);

			String line = null;
			while (process.isAlive()) {
				Platform.sleep(125);
			}

			// All stdout lines go in before any stderr line, so tokens are grouped by stream, not
			// by the order they were written.
			while ((line = br.readLine()) != null) {
				if (output)
					System.out.println(line);
				tokens.add(new SystemToken(line, TecData.SYS_OUT));
			}
			br.close();
			is.close();

			while ((line = ebr.readLine()) != null) {
				if (output)
					System.err.println(line);
				tokens.add(new SystemToken(line, TecData.SYS_ERR));
			}
			ebr.close();
			eis.close();
		} catch (IOException ioe) {
			System.out.println("Unable to read data from process.");
		}
		// The result is the child's own exit code; the exitValue field is not updated with it.
		return process.exitValue();
	}

	/**
	 * Joins with single spaces and no trailing space: ["javac", "-cp", "x"] gives "javac -cp x",
	 * and an empty list gives an empty string. Nothing is quoted, so an element that contains a
	 * space can't be told apart afterwards.
	 */
	public String getCommand(List<String> components) {
		String command = "";
		for (int i = 0; i < components.size() - 1; i++) {
			command += components.get(i) + " ";
		}
		if (components.size() > 0) {
			command += components.get(components.size() - 1);
		}
		return command;
	}

	/**
	 * Array form of the List overload, with the same joining rule.
	 */
	public String getCommand(String[] components) {
		String command = "";
		for (int i = 0; i < components.length - 1; i++) {
			command += components[i] + " ";
		}
		if (components.length > 0) {
			command += components[components.length - 1];
		}
		return command;
	}

	public List<String> getCompileCommand(String projectPath, File project) {
		projectPath = StringTool.getUnwrapped(projectPath);
		// The separator comes from the path's content, not the platform: any "/" selects "/", else
		// a backslash. A bare "." is left as is and gets no trailing separator.
		String separator = projectPath.contains("/") ? "/" : "\\";
		if (!projectPath.endsWith(separator) && !projectPath.equals(".")) {
			projectPath += separator;
		}

		List<String> ret = new ArrayList<String>();
		ret.add("javac");
		ret.add("-cp");

		// The class path is derived from the double-quoted project path.
		GetClassPathFor gcpf = new GetClassPathFor(StringTool.getDoubleQuoted(projectPath));
		ret.add(gcpf.getResult());

		ret.add("--source");
		ret.add(TARGET_JAVA_VERSION);

		ret.add("--target");
		ret.add(TARGET_JAVA_VERSION);

		ret.add("--system");
		// --system points at the running JVM's own java.home, so system modules come from the JDK
		// that runs this code.
		ret.add(System.getProperty("java.home"));

		ret.add("-Xlint:deprecation");
		ret.add("-Xlint:unchecked");

		// The source file goes last, after all options.
		ret.add(project.getUnwrapped());
		return ret;
	}

	public boolean getDebug() {
		return debug;
	}

	public int getExitValue() {
		return exitValue;
	}

	public Process getProcess() {
		return process;
	}

	/**
	 * Produces java -cp <classpath> <main>, then each argument as its own element; a null args
	 * array adds none. The class path comes from the ProjectPath built from project.
	 */
	public List<String> getRunCommand(String project, String main, String[] args) {
		List<String> ret = new ArrayList<String>();
		ProjectPath pp = new ProjectPath(project);

		ret.add("java");
		ret.add("-cp");

		GetClassPathFor gcpf = new GetClassPathFor(pp.getProjectPath());
		ret.add(gcpf.getResult());

		ret.add(main);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				ret.add(args[i]);
			}
		}
		return ret;
	}

	/**
	 * Same layout, with the class path derived from the jar's unwrapped path.
	 */
	public List<String> getRunCommand(Jar project, String main, String[] args) {
		List<String> ret = new ArrayList<String>();
		ret.add("java");
		ret.add("-cp");

		GetClassPathFor gcpf = new GetClassPathFor(project.getUnwrapped());
		ret.add(gcpf.getResult());
		ret.add(main);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				ret.add(args[i]);
			}
		}
		return ret;
	}

	/**
	 * Abbreviates every segment but the last to its first character.
	 * "ca/bralevo/SystemTool.java" with "/" as separator gives "c.t.S.java", because the
	 * extension counts as the last segment. An empty segment (two dots in a row) ends the loop,
	 * and the rest is dropped.
	 */
	public static String getShortPackageAndNameForJavaFilename(String filenameAndPackage) {
		// Only File.separatorChar is turned into a dot, so a path using the other separator keeps
		// it inside a segment.
		String filename = StringTool.replaceAll(filenameAndPackage, File.separatorChar, ".");
		String ret = "";
		String temp = "";

		if (filename.contains(".")) {
			ret += filename.charAt(0) + ".";
			temp = filename.substring(filename.indexOf(".") + 1);

			// indexOf > 0 rather than >= 0 stops at a segment that starts with a dot, which is an
			// empty segment.
			while (temp.indexOf(".") > 0) {
				ret += temp.charAt(0) + ".";
				temp = temp.substring(temp.indexOf(".") + 1);
			}
			// The last segment is appended whole only when it holds no dot; after an empty segment
			// it still does and is dropped.
			if (!temp.contains(".")) {
				ret += temp;
			}
		} else {
			// A name with no dot at all is returned unchanged.
			ret = filename;
		}
		return ret;
	}

	public List<SystemToken> getTokens() {
		return tokens;
	}

	public boolean isPOSIX() {
		return !isWin();
	}

	/**
	 * A backslash separator counts as Windows; isPOSIX treats everything else as POSIX.
	 */
	public boolean isWin() {
		return File.separator.equals("\\");
	}

	public boolean isWindows() {
		return isWin();
	}

	/**
	 * Trims first, so padded values count; a lone double quote also counts as wrapped, since it
	 * both starts and ends with one.
	 */
	public boolean isWrapped(String value) {
		value = value.trim();
		return value.startsWith("\"") && value.endsWith("\"");
	}

	/**
	 * Prints the compile command for a fixed sample path and file without running it.
	 */
	public static void main(String[] args) {
		String path = "F:\\projects\\tec8\\";
		File project = new File("F:\\projects\\tec8\\RunFindImports.java");

		System.out.println("GetCompileCommand: " + new SystemTool().getCompileCommand(path, project));
	}

	/**
	 * Delegates with debug off.
	 */
	public Process runAndGet(String command) {
		return runAndGet(command, false);
	}

	/**
	 * Starts the list as given, one element per argument. If start fails, the error is printed and
	 * the process field is returned holding whatever it held before.
	 */
	public Process runAndGet(List<String> command, boolean debug) {
		if (debug) {
			System.out.println("SystemTool.runAndGet(1): " + TypeToType.toString(command));
		}
		ProcessBuilder pb = new ProcessBuilder(command);
		try {
			process = pb.start();
			// A child already gone right after start gets one Platform.sleep(125) before return; a
			// live one returns at once.
			if (!process.isAlive()) {
				Platform.sleep(125);
			}
		} catch (IOException ioe) {
			System.err.println("runAndGet: Unable to start process: " + TypeToType.toString(command));
		}
		return process;
	}

	public Process runAndGet(String command, boolean debug) {
		if (debug) {
			System.out.println("SystemTool.runAndGet(2): " + command);
		}
		// A command in backticks is unwrapped first: "`ls -l`" becomes "ls -l", then splits on
		// single spaces into "ls" and "-l".
		if (command.startsWith("`") && command.endsWith("`")) {
			command = command.substring(1, command.lastIndexOf("`"));
		}
		ProcessBuilder pb = new ProcessBuilder(StringTool.explode(command, ' '));
		try {
			process = pb.start();
			if (!process.isAlive()) {
				Platform.sleep(125);
			}
		} catch (IOException ioe) {
			System.err.println("runAndGet: Unable to start process: " + command);
		}
		return process;
	}

	/**
	 * The command is split on spaces; each argument stays one argument, even with a space in it.
	 * The debug flag is not passed on.
	 */
	public Process runAndGet(String command, String[] args, boolean debug) {
		List<String> commandList = StringTool.explode(command, ' ');
		for (int i = 0; i < args.length; i++) {
			commandList.add(args[i]);
		}
		if (debug) {
			System.out.println("SystemTool.runAndGet(3): " + TypeToType.toSpacedString(commandList));
		}
		return runAndGet(commandList, false);
	}

	/**
	 * Unlike compile, stderr lines go in first as SYS_ERR tokens, then stdout lines as SYS_OUT.
	 * Returns the tokens field itself, also reachable through getTokens; if start fails, it comes
	 * back empty.
	 */
	public List<SystemToken> runForOutput(String fullCommand, boolean output) {
		fullCommand = StringTool.getUnwrapped(fullCommand);
		tokens = new ArrayList<>();
		if (output)
			System.out.println("SystemTool.runForOutput: " + fullCommand);
		ProcessBuilder pb = new ProcessBuilder(StringTool.explode(fullCommand, ' '));
		try {
			process = pb.start();
		} catch (IOException ioe) {
			System.err.println("Unable to start process: " + fullCommand);
			return tokens;
		}
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
		Thread outThread = drain(process.getInputStream(), outBuf);
		Thread errThread = drain(process.getErrorStream(), errBuf);
		try {
			process.waitFor();
			outThread.join();
			errThread.join();
		} catch (InterruptedException ie) {
			System.err.println("Interrupted: " + ie);
		}
		InputStreamReader is = null;
		BufferedReader br = null;
		String line = null;

		try {
			is = new InputStreamReader(new ByteArrayInputStream(errBuf.toByteArray()));
			br = new BufferedReader(is);
			while ((line = br.readLine()) != null) {
				tokens.add(new SystemToken(line, TecData.SYS_ERR));
			}
			br.close();
			is.close();
		}

		catch (IOException ioe) {
			System.out.println("Unable to read ERR output from process.");
		}

		try {
			is = new InputStreamReader(new ByteArrayInputStream(outBuf.toByteArray()));
			br = new BufferedReader(is);
			while ((line = br.readLine()) != null) {
				tokens.add(new SystemToken(line, TecData.SYS_OUT));
			}
			br.close();
			is.close();
		} catch (IOException ioe) {
			System.out.println("Unable to read OUT output from process.");
		}
		return tokens;
	}

	/**
	 * Same capture as runForOutput but returns plain strings in a new list, stderr lines then
	 * stdout lines, with nothing marking which stream a line came from. Input is trimmed and
	 * backticks are stripped instead of being unwrapped by StringTool.
	 */
	public List<String> runForOutputListString(String fullCommand, boolean output) {
		fullCommand = fullCommand.trim();
		if (fullCommand.startsWith("`") && fullCommand.endsWith("`")) {
			fullCommand = fullCommand.substring(1, fullCommand.lastIndexOf("`"));
		}
		List<String> ret = new ArrayList<>();
		if (output)
			System.out.println("SystemTool.runForOutput: " + fullCommand);
		ProcessBuilder pb = new ProcessBuilder(StringTool.explode(fullCommand, ' '));
		try {
			process = pb.start();
		} catch (IOException ioe) {
			System.err.println("Unable to start process: " + fullCommand);
			return ret;
		}
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
		Thread outThread = drain(process.getInputStream(), outBuf);
		Thread errThread = drain(process.getErrorStream(), errBuf);
		try {
			process.waitFor();
			outThread.join();
			errThread.join();
		} catch (InterruptedException ie) {
			System.err.println("Interrupted: " + ie);
		}
		InputStreamReader is = null;
		BufferedReader br = null;
		String line = null;
		try {
			is = new InputStreamReader(new ByteArrayInputStream(errBuf.toByteArray()));
			br = new BufferedReader(is);
			while ((line = br.readLine()) != null) {
				ret.add(line);
			}
			br.close();
			is.close();
		}

		catch (IOException ioe) {
			System.out.println("Unable to read ERR output from process.");
		}
		try {
			is = new InputStreamReader(new ByteArrayInputStream(outBuf.toByteArray()));
			br = new BufferedReader(is);
			while ((line = br.readLine()) != null) {
				ret.add(line);
			}
			br.close();
			is.close();
		} catch (IOException ioe) {
			System.out.println("Unable to read OUT output from process.");
		}
		return ret;
	}

	/**
	 * Splits the bulk string on single spaces into separate arguments, so no argument can contain
	 * a space.
	 */
	public Process runJava(String project, String main, String argsBulk) {
		List<String> split = StringTool.explode(argsBulk, ' ');
		String[] args = new String[split.size()];
		for (int i = 0; i < split.size(); i++) {
			args[i] = split.get(i);
		}
		return runJava(project, main, args);
	}

	/**
	 * Copies the list into an array and delegates.
	 */
	public Process runJava(String project, String main, List<String> args) {
		String[] argsArray = new String[args.size()];
		for (int i = 0; i < args.size(); i++) {
			argsArray[i] = args.get(i);
		}
		return runJava(project, main, argsArray);
	}

	/**
	 * Logs the timestamped command, starts it without waiting and returns the child, or null if
	 * start fails. The child's streams stay as pipes for the caller to read.
	 */
	public Process runJava(String project, String main, String[] args) {
		List<String> runCommand = getRunCommand(project, main, args);
		ProcessBuilder pb = new ProcessBuilder(runCommand);
		Time t = new Time();
		String time = t.getAppEventTime();
		System.out.println("SystemTool.runJava: " + time + " : " + TypeToType.toSpacedString(runCommand));
		try {
			// Started from a fresh builder over the same command. If start fails, null is returned.
			process = new ProcessBuilder(runCommand).start();
			if (!process.isAlive()) {
				Platform.sleep(125);
			}
		} catch (IOException ioe) {
			System.err.println("Unable to start process: " + TypeToType.toSpacedString(runCommand));
			return null;
		}
		return process;
	}

	/**
	 * Blocks until the child exits; StreamPrinter gets the process and both print streams before
	 * waitFor begins. No exit code is returned, and a start failure only prints a message.
	 */
	public void runAndOutputAndWait(PrintStream out, PrintStream err, String fullCommand, boolean output) {
		ProcessBuilder pb = new ProcessBuilder(StringTool.explode(fullCommand, ' '));
		if (output) {
			Time t = new Time();
			String time = t.getAppEventTime();
			System.out.println("SystemTool.runAndOutput: " + time + " : " + fullCommand);
		}
		try {
			process = pb.start();
		} catch (IOException e) {
			System.out.println("Unable to start process.");
			return;
		}
		StreamPrinter sp = new StreamPrinter(process, out, err);
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			System.out.println("While waiting: " + e);
		}
	}

	/**
	 * inheritIO makes the child share this JVM's stdin, stdout and stderr, so nothing is captured;
	 * tokens is reset but stays empty.
	 */
	public Process runAndInheritIO(String fullCommand, boolean output) {
		tokens = new ArrayList<>();
		ProcessBuilder pb = new ProcessBuilder(StringTool.explode(fullCommand, ' '));
		if (output) {
			Time t = new Time();
			String time = t.getAppEventTime();
			System.out.println("SystemTool.runWithOutput: " + time + " : " + fullCommand);
		}
		try {
			pb.inheritIO();
			process = pb.start();
			if (!process.isAlive()) {
				Platform.sleep(125);
			}
		} catch (IOException ioe) {
			System.err.println("Unable to start process: " + fullCommand);
		}
		return process;
	}

	/**
	 * Runtime.exec(String) splits the command on whitespace itself. Returns at once without
	 * waiting; on failure the previous process field is returned.
	 */
	public Process spawn(String command, boolean output) {
		command = StringTool.getUnwrapped(command);
		if (output)
			System.out.println("SystemTool.spawn: '" + command + "'");
		try {
			process = runtime.exec(command);
		} catch (IOException e) {
			System.out.println("Unable to execute: " + command);
		}
		return process;
	}

	/**
	 * Like spawn, but a child already gone gets one Platform.sleep(125); then a StreamPrinter is
	 * built over the process and the method returns without waiting.
	 */
	public Process spawnAndOutput(PrintStream out, PrintStream err, String command, boolean output) {
		command = StringTool.getUnwrapped(command);
		if (output)
			System.out.println("SystemTool.spawnAndOutput: '" + command + "'");
		try {
			process = runtime.exec(command);
			if (!process.isAlive()) {
				Platform.sleep(125);
			}
			StreamPrinter sp = new StreamPrinter(process, out, err);
		} catch (IOException e) {
			System.out.println("Unable to execute: " + command);
		}
		return process;
	}

	/**
	 * Splits on single spaces and delegates to the array overload.
	 */
	public Process spawnJava(String project, String main, String argsBulk) {
		List<String> split = StringTool.explode(argsBulk, ' ');
		String[] args = new String[split.size()];
		for (int i = 0; i < split.size(); i++) {
			args[i] = split.get(i);
		}
		return spawnJava(project, main, args);
	}

	/**
	 * Delegates to runJava, not to the array overload of spawnJava, so the child does not inherit
	 * IO and the runJava log line is printed.
	 */
	public Process spawnJava(String project, String main, List<String> args) {
		String[] argsArray = new String[args.size()];
		for (int i = 0; i < args.size(); i++) {
			argsArray[i] = args.get(i);
		}
		return runJava(project, main, argsArray);
	}

	/**
	 * Inherits IO so the child writes straight to this JVM's console; returns without waiting, and
	 * on failure returns the previous process field.
	 */
	public Process spawnJava(String project, String main, String[] args) {
		List<String> runCommand = getRunCommand(project, main, args);
		Time t = new Time();
		String time = t.getAppEventTime();
		System.out.println("SystemTool.spawnJava: " + time + " : " + TypeToType.toSpacedString(runCommand));
		ProcessBuilder pb = new ProcessBuilder(runCommand);
		pb.inheritIO();
		try {
			process = pb.start();
		} catch (IOException e) {
			System.err.println("Process starting: " + e);
		}
		return process;
	}

	/**
	 * Starts the command through Runtime.exec and returns a TecStreamPrinterClient that wraps the
	 * child under the given name. If exec fails, the client is built over the previous process
	 * field.
	 */
	public TecStreamPrinterClient spawnWithNetworkOutput(String name, String command, boolean output) {
		command = StringTool.getUnwrapped(command);
		if (output)
			System.out.println("SystemTool.spawnWithNetworkOutput: '" + command + "'");
		try {
			process = runtime.exec(command);
			if (!process.isAlive()) {
				Platform.sleep(125);
			}
		} catch (IOException e) {
			System.out.println("Unable to execute: " + command);
		}
		TecStreamPrinterClient spnc = new TecStreamPrinterClient(process, name);
		return spnc;
	}

	/**
	 * Starts a thread that copies the stream into buf until end of stream, which comes when the
	 * child closes its side; callers join the thread to know the copy is complete. A read error is
	 * printed, and buf keeps what was copied until then.
	 */
	private static Thread drain(InputStream in, ByteArrayOutputStream buf) {
		Thread th = new Thread(() -> {
			try {
				in.transferTo(buf);
			} catch (IOException ioe) {
				System.err.println("Unable to read data from process: " + ioe);
			}
		});
		th.start();
		return th;
	}
}
