/*
 * Builds javac and java command lines and runs them, or any other command, as child processes. The
 * classpath for these commands comes from GetClassPathFor. Every run, spawn and compile method
 * stores the started child in the shared process field, so getProcess returns whichever was
 * launched last. compile and runForOutput drain stdout and stderr on background threads, wait for
 * the child, then store the captured lines in tokens, tagged SYS_OUT or SYS_ERR. String commands
 * are split at spaces by StringTool.explode or Runtime.exec, while List overloads hand their
 * elements to ProcessBuilder unchanged.
 */
package ca.bralevo;

import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.misc.Time;
import ca.bralevo.net.TecStreamPrinterClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SystemTool {
	private final Object lock = new Object();
	private boolean debug = false;
	String runtimeCommand;
	Runtime runtime = Runtime.getRuntime();
	/**
	 * Overwritten by each call that starts a child. When starting fails it keeps its earlier
	 * value, except in runJava, which sets it to null.
	 */
	Process process;
	/**
	 * Only compile assigns this, setting it to TecData.UNSET, and compile returns it when javac
	 * cannot start; no method stores a real exit code here.
	 */
	int exitValue;
	/**
	 * compile, runForOutput and runWithInheritIO replace this list rather than clearing it, so a
	 * list obtained earlier from getTokens keeps its old contents.
	 */
	List<SystemToken> tokens = new ArrayList<SystemToken>();
	/**
	 * Passed as both --source and --target in getCompileCommand; being public, static and mutable,
	 * a change affects every later compile in this JVM.
	 */
	static public String TARGET_JAVA_VERSION = "17";
	
	public SystemTool() {}
	
	/**
	 * Reads the stream to its end on a new thread and completes the future with all the bytes. A
	 * read error completes it with an empty array instead of failing, so join never throws for I/O
	 * reasons. Callers start both drains before waitFor so the child cannot stall on a full pipe.
	 */
	private static CompletableFuture<byte[]> drain(InputStream in) {
		CompletableFuture<byte[]> result = new CompletableFuture<byte[]>();
		new Thread(() -> {
			try { result.complete(in.readAllBytes()); } catch (IOException e) { result.complete(new byte[0]); }
		}).start();
		return result;
	}
	
	/**
	 * Runs javac on one source file under projectRoot, waits, and returns the child's exit code,
	 * or TecData.UNSET if javac could not start. When echoCommand is set, tokens begins with the
	 * echoed command plus its exit code, followed by stdout lines and then stderr lines.
	 */
	public int compile(String projectRoot, File javaFile, boolean echoCommand) {
		exitValue=TecData.UNSET;
		tokens = new ArrayList<SystemToken>();
		List<String> compileCommand = getCompileCommand(projectRoot, javaFile);
		ProcessBuilder builder = new ProcessBuilder(compileCommand);
		// projectRoot is the source root. Appending the separator makes the substring drop the root and
		// its separator. For example, root C:\src and source C:\src\ca\tecreations\Foo.java give
		// ca\tecreations\Foo.java, then ca.bralevo.Foo.
		if (!projectRoot.endsWith(File.separator)) projectRoot += File.separator;
		// javaFile must lie under projectRoot and its name must contain a dot, or the substring calls
		// throw.
		String subName = javaFile.getUnwrapped().substring(projectRoot.length());
		// Drops the extension from the last dot on.
		subName = subName.substring(0, subName.lastIndexOf("."));
		// Turns the remaining separators into dots; the resulting class name appears only in the
		// log message.
		subName = StringTool.replaceAll(subName, File.separator, ".");
		String msg = "SystemTool.compile: " + new Time().getAppEventTime() + " : " + subName + " : " + TypeToType.toSpacedString(compileCommand);
		if (echoCommand) System.out.println(msg);
		try {
			process = builder.start();
		} 
		catch (IOException e) { System.err.println("Unable to start process: " + TypeToType.toSpacedString(compileCommand)); return exitValue; }
		// Both streams must be drained before waitFor, otherwise a compiler writing many warnings
		// could block forever.
		CompletableFuture<byte[]> outBytes = drain(process.getInputStream());
		CompletableFuture<byte[]> errBytes = drain(process.getErrorStream());
		try	{
			process.waitFor(); 
		} 
		catch (InterruptedException e) { System.err.println("Compiling: Interrupted: " + e); }
		while (process.isAlive()) {
			try {
				this.wait(125, 0);
			} catch (InterruptedException e) {
				System.err.println("Interrupted: " + e);
			}
		}
		if (echoCommand) tokens.add(new SystemToken(msg + " : " + process.exitValue(), TecData.SYS_OUT));
		
		try {
			// join returns once the drain thread has hit end of stream, which happens when the
			// child closes its output.
			InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(outBytes.join()));
			BufferedReader band = new BufferedReader(reader);
			InputStreamReader readerError = new InputStreamReader(new ByteArrayInputStream(errBytes.join()));
			BufferedReader bandError = new BufferedReader(readerError);
			String line = null;
			while (process.isAlive()) {
				Platform.sleep(125);
			}
			while ((line = band.readLine()) != null) {
				if (echoCommand) System.out.println(line);
				tokens.add(new SystemToken(line, TecData.SYS_OUT));
			}
			band.close();
			reader.close();
			while ((line = bandError.readLine()) != null) {
				if (echoCommand) System.err.println(line);
				tokens.add(new SystemToken(line, TecData.SYS_ERR));
			}
			bandError.close();
			readerError.close();
		} catch (IOException e) { System.out.println("Unable to read data from process."); }
		// Returns the child's own exit code rather than the exitValue field.
		return process.exitValue();
	}
	
	/**
	 * Joins the elements with single spaces and no trailing space; an empty list gives an empty
	 * string. For example, javac, -cp and lib give "javac -cp lib". Elements are not quoted.
	 */
	public String getCommand(List<String> command){
		String assembledCommand = "";
		for (int t=0; t<command.size()-1; t++) assembledCommand += command.get(t) + " ";
		if (command.size() > 0) assembledCommand += command.get(command.size()-1);
		return assembledCommand;
	}
	
	/**
	 * Same joining as the List form, for an array.
	 */
	public String getCommand(String[] command){
		String assembledCommand = "";
		for (int t=0; t<command.length-1; t++) assembledCommand += command[t] + " ";
		if (command.length > 0) assembledCommand += command[command.length-1];
		return assembledCommand;
	}
	
	/**
	 * Unwraps location and adds a trailing separator unless it is "." before asking
	 * GetClassPathFor for the classpath. The result runs in this order: javac, -cp with the
	 * classpath, --source and --target with TARGET_JAVA_VERSION, --system with the fixed JDK
	 * folder, both -Xlint options, then the file.
	 */
	public List<String> getCompileCommand(String location, File file) {
		location = StringTool.getUnwrapped(location);
		if (!location.endsWith(File.separator) && !location.equals(".")) location += File.separator;		
		List<String> command = new ArrayList<String>();
		command.add("javac");
		command.add("-cp"); 
		command.add(new GetClassPathFor(location).getResult());
		command.add("--source"); command.add(TARGET_JAVA_VERSION);
		command.add("--target"); command.add(TARGET_JAVA_VERSION);
		command.add("--system"); command.add("C:\\Program Files\\Java\\jdk-19\\");
		command.add("-Xlint:deprecation");
		command.add("-Xlint:unchecked");
		command.add(file.getUnwrapped());
		return command;
	}
	
	public boolean getDebug() { return debug; }
	
	public int getExitValue() { return exitValue; }
	
	public Process getProcess() { return process; }
	
	/**
	 * Gives java, -cp with the classpath resolved through ProjectPath, the class name, then each
	 * argument; null arguments add nothing.
	 */
	public List<String> getRunCommand(String projectPath, String className, String[] arguments) {
		List<String> command = new ArrayList<String>();
		ProjectPath pPath = new ProjectPath(projectPath);
		command.add("java");
		command.add("-cp");
		command.add(new GetClassPathFor(pPath.getProjectPath()).getResult());
		command.add(className);
		if (arguments != null) {
			for (int a=0; a<arguments.length; a++) {
				command.add(arguments[a]);
			}
		}
		return command;
	}
	
	/**
	 * Same layout as the project form, but the classpath is resolved from the jar's unwrapped
	 * path.
	 */
	public List<String> getRunCommand(Jar jar, String className, String[] arguments) {
		List<String> command = new ArrayList<String>();
		command.add("java");
		command.add("-cp");
		command.add(new GetClassPathFor(jar.getUnwrapped()).getResult());
		command.add(className);
		if (arguments != null) {
			for (int a=0; a<arguments.length; a++) {
				command.add(arguments[a]);
			}
		}
		return command;
	}

	// Shortens each package segment to its first letter, keeping the last segment whole.
	public static String getShortPackageAndNameForJavaFilename(String aMaybeLongClassPath) {
		// Separators become dots first, so either path form works. For example,
		// ca.bralevo.SystemTool gives c.t.SystemTool.
		aMaybeLongClassPath = StringTool.replaceAll(aMaybeLongClassPath, File.separatorChar, ".");
		String result = "";
		if (aMaybeLongClassPath.contains(".")) {			
			result += aMaybeLongClassPath.charAt(0) + ".";
			String p = "";
			// The first segment is reduced to its first character, and everything through the
			// first dot is dropped.
			aMaybeLongClassPath = aMaybeLongClassPath.substring(aMaybeLongClassPath.indexOf(".")+1);
			// Requiring indexOf above zero repeats this for each middle segment. For example,
			// org.sample.util.Foo gives o.s.u.Foo.
			while (aMaybeLongClassPath.indexOf(".") > 0) {
				result += aMaybeLongClassPath.charAt(0) + ".";
				aMaybeLongClassPath = aMaybeLongClassPath.substring(aMaybeLongClassPath.indexOf(".")+1);
			}
			// A dot can remain after an empty segment. For a..b, the loop stops at the leading
			// dot, nothing more is added, and the result is a followed by one dot.
			if (!aMaybeLongClassPath.contains(".")) {
				result += aMaybeLongClassPath;
			}
		} else {
			// With no dot at all, the separator-replaced input is returned unchanged.
			return aMaybeLongClassPath;
		}
		return result;
	}
	
	public List<SystemToken> getTokens() { return tokens; }
	
	public boolean isPOSIX() { return !isWin(); }
	
	/**
	 * Decided only by the file separator, so any platform using a backslash counts as Windows.
	 */
	public boolean isWin() { return File.separator.equals("\\"); }
	
	public boolean isWindows() { return isWin(); }
	
	/**
	 * A lone double quote also returns true, because that one character both starts and ends the
	 * trimmed string.
	 */
	public boolean isWrapped(String location) {
		String trimmed = location.trim();
		return trimmed.startsWith("\"") && trimmed.endsWith("\"");
	}
	
	public static void main(String[] args) {}
	
	public Process runAndGet(String aCommandLine) { return runAndGet(aCommandLine, false); }
	
	/**
	 * Starts the command and returns without waiting for it to finish. The 125 ms poll only covers
	 * the brief moment when the child is neither alive nor exited. If start fails, the earlier
	 * process value is returned.
	 */
	public Process runAndGet(List<String> command, boolean echoCommand) {
		if (echoCommand) System.out.println("SystemTool.runAndGet(1): " + TypeToType.toString(command));
		ProcessBuilder pBuilder = new ProcessBuilder(command);
		try {
			process = pBuilder.start();
			while (!process.isAlive() && !process.onExit().isDone()) Platform.sleep(125);
		} 
		catch (IOException e) { System.err.println("Unable to start process: " + TypeToType.toString(command)); }
		return process;
	}
	
	public Process runAndGet(String commandLine, boolean echoCommand) {
		if (echoCommand) System.out.println("SystemTool.runAndGet(2): " + commandLine);
		ProcessBuilder pBuilder = new ProcessBuilder(StringTool.explode(commandLine, ' '));
		try {
			process = pBuilder.start();
			while (!process.isAlive() && !process.onExit().isDone()) Platform.sleep(125);
		} 
		catch (IOException e) { System.err.println("Unable to start process: " + commandLine); }
		return process;
	}
	
	/**
	 * Each element of arguments keeps its internal spaces because it is appended after the split.
	 * arguments must not be null. Passes false so the command is not echoed twice.
	 */
	public Process runAndGet(String commandLine, String[] arguments, boolean echoCommand) {
		List<String> command = StringTool.explode(commandLine, ' ');
		for (int x=0; x<arguments.length; x++){
			command.add(arguments[x]);
		}
		if (echoCommand) System.out.println("SystemTool.runAndGet(3): " + TypeToType.toSpacedString(command));
		return runAndGet(command, false);
	}
	
	/**
	 * Runs the space-split command, waits for it, and returns its output lines. Unlike compile,
	 * all stderr lines come before all stdout lines. If the child cannot start, a fresh empty list
	 * is returned.
	 */
	public List<SystemToken> runForOutput(String aCommand, boolean echoOutput)	{
		aCommand = StringTool.getUnwrapped(aCommand);
		tokens = new ArrayList<SystemToken>();
		if (echoOutput) System.out.println("SystemTool.runForOutput: " + aCommand);
		ProcessBuilder pBuilder = new ProcessBuilder(StringTool.explode(aCommand, ' '));
		try	{ 
			process = pBuilder.start();
		} 
		catch (IOException e) { System.err.println("Unable to start process: " + aCommand); return tokens; }
		CompletableFuture<byte[]> outBytes = drain(process.getInputStream());
		CompletableFuture<byte[]> errBytes = drain(process.getErrorStream());
		try	{ 
			process.waitFor();
		} 
		catch (InterruptedException e) {
			System.err.println("Interrupted: " + e);
		}	
		
		InputStreamReader reader = null;
		BufferedReader bandError = null;

		try {
			reader = new InputStreamReader(new ByteArrayInputStream(errBytes.join()));
			bandError = new BufferedReader(reader);
			String line = null;
			while ((line = bandError.readLine()) != null) {
				tokens.add(new SystemToken(line, TecData.SYS_ERR));
			}
			bandError.close();
			reader.close();
		}
		catch (IOException e) { System.out.println("Unable to read ERR output from process."); }
		
		try {
			reader = new InputStreamReader(new ByteArrayInputStream(outBytes.join()));
			BufferedReader band = new BufferedReader(reader);
			String line = null;
			while ((line = band.readLine()) != null) {
				tokens.add(new SystemToken(line, TecData.SYS_OUT));
			}
			band.close();
			reader.close();
		}
		catch (IOException e) { System.out.println("Unable to read OUT output from process."); }
		
		return tokens;
	}

	/**
	 * Splits the parameter string at spaces and delegates to the array overload.
	 */
	public Process runJava(String projectFolder, String className, String aParmString) {
		List<String> parms = StringTool.explode(aParmString, ' ');
		String[] parmsArray = new String[parms.size()];
		for (int s=0; s<parms.size(); s++) {
			parmsArray[s] = parms.get(s);
		}
		return runJava(projectFolder, className, parmsArray);
	}
		
	public Process runJava(String projectFolder, String className, List<String> parms) {
		String[] pArr = new String[parms.size()];
		for (int s=0; s<parms.size(); s++) {
			pArr[s] = parms.get(s);
		}
		return runJava(projectFolder, className, pArr);
	}
	
	/**
	 * Always prints the command. Returns null when the process cannot start.
	 */
	public Process runJava(String projectFolder, String className, String[] parms) {
		List<String> command = getRunCommand(projectFolder, className, parms);
		System.out.println("SystemTool.runJava: " + new Time().getAppEventTime() + " : " + TypeToType.toSpacedString(command));
		try {
			process = new ProcessBuilder(command).start();
			while (!process.isAlive() && !process.onExit().isDone()) Platform.sleep(125);
		} catch (IOException e) { System.err.println("Unable to start process: " + TypeToType.toSpacedString(command)); process = null; }
		return process;
	}
	
	/**
	 * Hands the child and both print streams to a StreamPrinter before blocking on waitFor, so
	 * output is routed while it runs. Nothing is added to tokens.
	 */
	public void runOutputAndWait(PrintStream aConsoleOut, PrintStream aConsoleErr, String aCommand, boolean echoOutput) {
		ProcessBuilder pBuilder = new ProcessBuilder(StringTool.explode(aCommand, ' '));
		if (echoOutput) System.out.println("SystemTool.runAndOutput: " + new Time().getAppEventTime() + " : " + aCommand);
		try { 
			process = pBuilder.start();
		} 
		catch (IOException e) { System.out.println("Unable to start process."); return; }
		StreamPrinter aPrinter = new StreamPrinter(process, aConsoleOut, aConsoleErr);
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			System.out.println("While waiting: " + e);
		}
	}

	
	/**
	 * The child shares this JVM's stdin, stdout and stderr, so nothing is captured; tokens is just
	 * reset to an empty list. Returns without waiting for exit.
	 */
	public Process runWithInheritIO(String aCommand, boolean echoOutput)
	{
		tokens = new ArrayList<SystemToken>();
		ProcessBuilder pBuilder = new ProcessBuilder(StringTool.explode(aCommand, ' '));
		if (echoOutput) System.out.println("SystemTool.runWithOutput: " + new Time().getAppEventTime() + " : " + aCommand);
		try
		{
			pBuilder.inheritIO();
			process = pBuilder.start();
			while (!process.isAlive() && !process.onExit().isDone()) Platform.sleep(125);
		} 
		catch (IOException e) { System.err.println("Unable to start process: " + aCommand); }
		return process;	
	}
	
	/**
	 * Runtime.exec does its own splitting of the unwrapped string at whitespace; the method
	 * returns without waiting.
	 */
	public Process spawn(String aCommand, boolean echoCall) {
		aCommand = StringTool.getUnwrapped(aCommand);
		if (echoCall) System.out.println("SystemTool.spawn: '" + aCommand + "'");
		try {
			process = runtime.exec(aCommand);
		} 
		catch (IOException e) { System.out.println("Unable to execute: " + aCommand); }
		return process;
	}
		
	/**
	 * The StreamPrinter is attached once the child is up, and the process is returned without
	 * waiting for exit.
	 */
	public Process spawnAndOutput(PrintStream aConsoleOut, PrintStream aConsoleErr, String aCommand, boolean echoCall) {
		aCommand = StringTool.getUnwrapped(aCommand);
		if (echoCall) System.out.println("SystemTool.spawnAndOutput: '" + aCommand + "'");
		try {
			process = runtime.exec(aCommand);
			while (!process.isAlive() && !process.onExit().isDone()) Platform.sleep(125);
			new StreamPrinter(process, aConsoleOut, aConsoleErr);
		} 
		catch (IOException e) { System.out.println("Unable to execute: " + aCommand); }
		return process;
	}
	
	public TecStreamPrinterClient spawnWithNetworkOutput(String clientName, String aCommand, boolean echoCall) {
		aCommand = StringTool.getUnwrapped(aCommand);
		if (echoCall) System.out.println("SystemTool.spawnWithNetworkOutput: '" + aCommand + "'");
		try {
			process = runtime.exec(aCommand);
			while (!process.isAlive() && !process.onExit().isDone()) Platform.sleep(125);
		} 
		catch (IOException e) { System.out.println("Unable to execute: " + aCommand); }
		// When exec fails, the client is built with whatever the process field held before,
		// possibly null.
		return new TecStreamPrinterClient(process, clientName);
	}
}
