/*
 * Compiles Java sources with javac, launches Java classes on a computed class path, and runs
 * command lines in one of three ways: without waiting, blocking until exit, or capturing stdout
 * and stderr as lines. Every run method stores the started Process in the shared process field.
 * compile(String, File, boolean), runForOutput and runAndInheritIO replace the tokens list. So
 * getProcess and getTokens reflect only the latest call, and concurrent calls on one instance
 * overwrite each other's state. Command strings are split on single spaces, so an argument
 * containing a space must go through a String[] or List overload.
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

public class SystemTool{
	/**
	 * Public, static and not final, so changing it alters the --source and --target of every later
	 * compile on every instance.
	 */
	public static String TARGET_JAVA_VERSION = "17";
	private final Object lock = new Object();
	private boolean debug = false;
	String runtimeCommand;
	/**
	 * Used only by the spawn methods, which pass a whole string to Runtime.exec instead of a
	 * pre-split list.
	 */
	Runtime runtime = Runtime.getRuntime();
	/**
	 * Overwritten by each successful start. When a start fails, the field keeps its earlier value,
	 * so methods that return it then return whatever an earlier call started, or null if nothing
	 * has started yet.
	 */
	Process process;
	/**
	 * Reset to TecData.UNSET (-999) at the start of both compile overloads; getExitValue reports
	 * this field.
	 */
	int exitValue;
	/**
	 * Holds the lines captured by the last compile(String, File, boolean) or runForOutput, each
	 * tagged TecData.SYS_OUT or SYS_ERR. A new list is assigned per call, so a list returned
	 * earlier is not changed by a later run.
	 */
	List<SystemToken> tokens = new ArrayList<SystemToken>();

	/**
	 * Returns a status line "SystemTool.compile: <exit> : <time> : <dotted name> : <command>" and
	 * discards javac's output. If javac cannot start, the exit part is the UNSET value -999.
	 */
	public String compile(final String jarPath, final File file){
		exitValue = TecData.UNSET;
		tokens = new ArrayList<SystemToken>();
		List<String> cmds = getCompileCommand(jarPath, file);
		ProcessBuilder pb = new ProcessBuilder(cmds);

		String path = StringTool.getUnwrapped(jarPath);
		if(!path.endsWith(File.separator))
			path = path + File.separator;
		// Requires the file path to begin with jarPath and to contain a dot, or substring throws.
		// For example, jarPath "/p/src" and file "/p/src/ca/x/Foo.java" give path "/p/src/", temp
		// "ca/x/Foo.java", lean "ca/x/Foo" and dotted "ca.x.Foo".
		String temp = file.getUnwrapped().substring(path.length());
		String lean = temp.substring(0, temp.lastIndexOf("."));
		String dotted = StringTool.replaceAll(lean, lean.contains("/")? "/":"\\", ".");
		// With both streams discarded, javac cannot stall on a full pipe, but its diagnostics are
		// lost; the verbose overload keeps them.
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);

		try { process = pb.start(); }
		catch(IOException e){ System.err.println("Unable to start process: " + TypeToType.toSpacedString(cmds));
			return "SystemTool.compile: " + exitValue + " : " + new Time().getAppEventTime() + " : " + dotted + " : " + TypeToType.toSpacedString(cmds); }

		try { process.waitFor(); }
		catch(InterruptedException e){ System.err.println("Compiling: Interrupted: " + e); }

		while(process.isAlive()){
			try{ this.wait(125, 0); }
			catch(InterruptedException e){ System.err.println("Interrupted: " + e); }
		}

		String eventTime = new Time().getAppEventTime();
		// Read only after the wait above, since exitValue throws while the process is still
		// running.
		String exit = "" + process.exitValue();

		return "SystemTool.compile: " + exit + " : " + eventTime + " : " + dotted + " : " + TypeToType.toSpacedString(cmds);
	}

	/**
	 * Returns javac's exit code, or UNSET if javac cannot start, and fills tokens with its output.
	 * With verbose, it also echoes the command stamp and every line to the console.
	 */
	public int compile(final String jarPath, final File file, final boolean verbose){
		exitValue = TecData.UNSET;
		tokens = new ArrayList<SystemToken>();
		List<String> cmds = getCompileCommand(jarPath, file);
		ProcessBuilder pb = new ProcessBuilder(cmds);
		String path = StringTool.getUnwrapped(jarPath);
		if(!path.endsWith(File.separator))
			path = path + File.separator;
		String temp = file.getUnwrapped().substring(path.length());
		String lean = temp.substring(0, temp.lastIndexOf("."));
		String dotted = StringTool.replaceAll(lean, lean.contains("/")? "/":"\\", ".");
		String execStamp = "SystemTool.compile: " + new Time().getAppEventTime() + " : " + dotted + " : " + TypeToType.toSpacedString(cmds);
		if(verbose)
			System.out.println(execStamp);
		try { process = pb.start(); }
		catch(IOException e){ System.err.println("Unable to start process: "
			+ TypeToType.toSpacedString(cmds)); return exitValue; }
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
		// Both pipes are drained on separate threads while the process runs, so javac cannot block
		// on one full pipe. Joining both threads after waitFor guarantees the buffers are complete
		// before they are parsed.
		Thread outDrain = drain(process.getInputStream(), outBuf);
		Thread errDrain = drain(process.getErrorStream(), errBuf);
		try { process.waitFor(); outDrain.join(); errDrain.join(); }
		catch(InterruptedException e){ System.err.println("Compiling: Interrupted: " + e); }
		if(verbose)
			tokens.add(new SystemToken(execStamp + " : " + process.exitValue(), TecData.SYS_OUT));

		try{
			// All stdout lines are added before all stderr lines, so tokens is grouped by stream,
			// not ordered by time. Decoding uses the platform default charset.
			InputStreamReader st = new InputStreamReader(new ByteArrayInputStream(outBuf.toByteArray()));
			BufferedReader br = new BufferedReader(st);
			InputStreamReader Err = new InputStreamReader(new ByteArrayInputStream(errBuf.toByteArray()));
			BufferedReader ErrReader = new BufferedReader(Err);
			String line = null;
			while((line = br.readLine()) != null){
				if(verbose)
					System.out.println(line);
				tokens.add(new SystemToken(line, TecData.SYS_OUT));
			}
			br.close();
			st.close();
			while((line = ErrReader.readLine()) != null){
				if(verbose)
					System.err.println(line);
				tokens.add(new SystemToken(line, TecData.SYS_ERR));
			}
			ErrReader.close();
			Err.close();
		}
		catch(IOException e){
			System.out.println("Unable to read data from process.");
		}

		return process.exitValue();
	}

	/**
	 * Joins the items with single spaces and no quoting; an empty list gives "". For example,
	 * ["javac","-cp","x"] gives "javac -cp x".
	 */
	public String getCommand(List<String> input){
		String out = "";
    	for(int i = 0; i < input.size() -1; i++)
			out += input.get(i) + " ";
		if(input.size() > 0)
			out += input.get(input.size() - 1);
		return out;
	}

	public String getCommand(String[] input){
		String out = "";
    	for(int i = 0; i < input.length - 1; i++)
			out += input[i] + " ";
		if(input.length > 0)
			out += input[input.length - 1];
		return out;
	}

	/**
	 * Builds javac -cp <cp> --source V --target V --system <java.home> plus both lint flags, with
	 * the source file last. The separator appended to the path is chosen by what the path
	 * contains, not by the platform, and "." is left as it is. For example, "/p/src" becomes
	 * "/p/src/".
	 */
	public List<String> getCompileCommand(final String jarPath, final File file){
		String path = StringTool.getUnwrapped(jarPath);
		String slash;
		if(path.contains("/"))
			slash = "/";
		else
			slash = "\\";
		if(!path.endsWith(slash) && !path.equals("."))
			path += slash;

		List<String> compile = new ArrayList<String>();
		compile.add("javac");
		compile.add("-cp");
		// GetClassPathFor receives the path wrapped in double quotes.
		compile.add(new GetClassPathFor(StringTool.getDoubleQuoted(path)).getResult());
		compile.add("--source");
		compile.add(TARGET_JAVA_VERSION);
		compile.add("--target");
		compile.add(TARGET_JAVA_VERSION);
		compile.add("--system");
		// Points javac at the system modules of the JVM running this code.
		compile.add(System.getProperty("java.home"));
		compile.add("-Xlint:deprecation");
		compile.add("-Xlint:unchecked");
		compile.add(file.getUnwrapped());
		return compile;
	}

	public boolean getDebug(){
		return debug;
	}

	public int getExitValue(){
		return exitValue;
	}

	public Process getProcess(){
		return process;
	}

	/**
	 * Produces java -cp <cp> className followed by each arg; a null args array adds nothing. The
	 * new ProjectPath is discarded, and the class path is read from the static
	 * ProjectPath.getProjectPath() immediately after it.
	 */
	public List<String> getRunCommand(final String jarPath, final String className, final String[] args){
		List<String> runCommand = new ArrayList<String>();
		new ProjectPath(jarPath);
		runCommand.add("java");
		runCommand.add("-cp");
		runCommand.add(new GetClassPathFor(ProjectPath.getProjectPath()).getResult());
		runCommand.add(className);
		if(args != null){
			for(int i = 0; i < args.length; i++)
				runCommand.add(args[i]);
		}

		return runCommand;
	}

	/**
	 * Same layout as the String overload, but the class path is computed from the Jar's unwrapped
	 * path directly.
	 */
	public List<String> getRunCommand(final Jar jarPath, final String className, final String[] args){
		List<String> runCommand = new ArrayList<String>();
		runCommand.add("java");
		runCommand.add("-cp");
		runCommand.add(new GetClassPathFor(jarPath.getUnwrapped()).getResult());
		runCommand.add(className);
		if(args != null){
			for(int i = 0; i < args.length; i++)
				runCommand.add(args[i]);
		}

		return runCommand;
	}

	/**
	 * Converts separators to dots and shortens every segment but the last to its first character.
	 * "ca/bralevo/SystemTool.java" becomes "c.t.S.java". Input without any dot is returned
	 * unchanged.
	 */
	public static String getShortPackageAndNameForJavaFilename(String filename){
		String converted = StringTool.replaceAll(filename, File.separatorChar, ".");
		String out = "";
		String temp = "";
		if(converted.contains(".")){
			out += converted.charAt(0) + ".";
			temp = converted.substring(converted.indexOf(".") + 1);
			// The test is > 0, so an empty segment ends the loop. For "a..b", out becomes "a." and
			// temp becomes ".b"; then indexOf is 0, so the loop stops.
			while(temp.indexOf(".") > 0){
				out += temp.charAt(0) + ".";
				temp = temp.substring(temp.indexOf(".") + 1);
			}
			// Continuing "a..b": temp ".b" still has a dot, so nothing is appended and "a." is
			// returned.
			if(!temp.contains("."))
				out += temp;
			return out;
		}
		else
			return converted;
	}

	public List<SystemToken> getTokens(){
		return tokens;
	}

	/**
	 * Copies the stream into buf on a new thread until end of stream. An IOException ends the copy
	 * silently, leaving whatever bytes were already read.
	 */
	private static Thread drain(final InputStream in, final ByteArrayOutputStream buf){
		Thread t = new Thread(() -> {
			try{ in.transferTo(buf); }
			catch(IOException e){ }
		});
		t.start();
		return t;
	}

	public boolean isPOSIX(){
		return !isWin();
	}

	/**
	 * Decided only by whether File.separator is a backslash.
	 */
	public boolean isWin(){
		return File.separator.equals("\\");
	}

	public boolean isWindows(){
		return isWin();
	}

	/**
	 * A lone double quote counts as wrapped, since after trimming it both starts and ends with
	 * '"'.
	 */
	public boolean isWrapped(String input){
		input = input.trim();
		return input.startsWith("\"") && input.endsWith("\"");
	}

	/**
	 * Only prints the compile command built for a fixed sample path; no process is started.
	 */
	public static void main(String[] args){
		String working = "F:\\projects\\tec8\\";
		File file = new File(working + "RunFindImports.java");
		System.out.println("GetCompileCommand: " + new SystemTool().getCompileCommand(working, file));
	}

	public Process runAndGet(String input){
		return runAndGet(input, false);
	}

	/**
	 * Starts the command without waiting for it to exit, then pauses once for 125 ms if the
	 * process does not report alive.
	 */
	public Process runAndGet(List<String> cmds, boolean verbose){
		if(verbose)
			System.out.println("SystemTool.runAndGet(1): " + TypeToType.toString(cmds));
		// Output is not redirected, so the caller must read the process's streams itself.
		ProcessBuilder pb = new ProcessBuilder(cmds);
		try{
			process = pb.start();
			if(!process.isAlive())
				Platform.sleep(125);
		} catch(IOException e){ System.err.println("runAndGet: " +
			"Unable to start process: " + TypeToType.toString(cmds)); }

		return process;
	}

	public Process runAndGet(String input, boolean verbose){
		if(verbose)
			System.out.println("SystemTool.runAndGet(2): " + input);
		// Strips one pair of surrounding backticks, so "`ls -l`" runs as ["ls", "-l"].
		if(input.startsWith("`") && input.endsWith("`"))
			input = input.substring(1, input.lastIndexOf("`"));
		List<String> cmds = StringTool.explode(input, ' ');
		ProcessBuilder pb = new ProcessBuilder(cmds);
		try{
			process = pb.start();
			if(!process.isAlive())
				Platform.sleep(125);
		} catch(IOException e){ System.err.println("runAndGet: Unable to start process: "
			+ input); }

		return process;
	}

	/**
	 * input is split on single spaces and each element of data is appended as one argument, even
	 * with a space in it. The list goes to runAndGet(List, false), which is non-verbose.
	 */
	public Process runAndGet(String input, String[] data, boolean verbose){
		List<String> cmds = StringTool.explode(input, ' ');
		for(int i = 0; i < data.length; i++){
			cmds.add(data[i]);
		}

		if(verbose)
			System.out.println("SystemTool.runAndGet(3): " + TypeToType.toSpacedString(cmds));
		return runAndGet(cmds, false);
	}

	/**
	 * Blocks until the process exits and returns its exit code, or TecData.UNSET if it cannot start.
	 */
	public int runAndWait(List<String> cmds, boolean verbose){
		if(verbose)
			System.out.println("SystemTool.runAndWait(1): " + TypeToType.toString(cmds));
		ProcessBuilder pb = new ProcessBuilder(cmds);
		// Output is discarded so the child cannot block writing to pipes that nobody reads while
		// this thread waits.
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		try{
			process = pb.start();
			if(!process.isAlive())
				Platform.sleep(125);
		} catch(IOException e){ System.err.println("runAndWait: Unable to start process: "
			+ TypeToType.toString(cmds)); return TecData.UNSET; }

		try{ process.waitFor(); }
		catch(InterruptedException e){ System.err.println("runAndWait: interrupted: "
			+ cmds); }

		return process.exitValue();
	}

	/**
	 * Builds the list like the runAndGet overload and hands off to the non-verbose
	 * runAndWait(List, false).
	 */
	public int runAndWait(String input, String[] data, boolean verbose){
		List<String> cmds = StringTool.explode(input, ' ');
		for(int i = 0; i < data.length; i++){
			cmds.add(data[i]);
		}

		if(verbose)
			System.out.println("SystemTool.runAndWait(3): " + TypeToType.toSpacedString(cmds));
		return runAndWait(cmds, false);
	}

	public int runAndWait(String input){
		return runAndWait(input, false);
	}

	/**
	 * Behaves like runAndWait(List, boolean), but the list comes from stripping backticks and
	 * splitting the string on spaces; it returns UNSET if the process cannot start.
	 */
	public int runAndWait(String input, boolean verbose){
		if(verbose)
			System.out.println("SystemTool.runAndWait(2): " + input);
		if(input.startsWith("`") && input.endsWith("`"))
			input = input.substring(1, input.lastIndexOf("`"));
		List<String> cmds = StringTool.explode(input, ' ');
		ProcessBuilder pb = new ProcessBuilder(cmds);
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		try{
			process = pb.start();
			if(!process.isAlive())
				Platform.sleep(125);
		} catch(IOException e){ System.err.println("runAndWait: unable to start process: "
			+ input); return TecData.UNSET; }

		try{ process.waitFor(); }
		catch(InterruptedException e){ System.err.println("runAndWait: interrupted: "
			+ input); }

		return process.exitValue();
	}

	/**
	 * Unwraps the input with StringTool.getUnwrapped instead of stripping backticks. verbose
	 * echoes only the command. The returned list is the tokens field itself, and it is empty when
	 * the process cannot start.
	 */
	public List<SystemToken> runForOutput(String input, boolean verbose){
		input = StringTool.getUnwrapped(input);
		tokens = new ArrayList<SystemToken>();
		if(verbose)
			System.out.println("SystemTool.runForOutput: " + input);
		List<String> cmds = StringTool.explode(input, ' ');
		ProcessBuilder pb = new ProcessBuilder(cmds);
		try{ process = pb.start(); }
		catch(IOException e){ System.err.println("Unable to start process: " + input); return tokens; }
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
		Thread outDrain = drain(process.getInputStream(), outBuf);
		Thread errDrain = drain(process.getErrorStream(), errBuf);
		try{ process.waitFor(); outDrain.join(); errDrain.join(); }
		catch(InterruptedException e){ System.err.println("Interrupted: " + e); }

		BufferedReader br = null;
		try{
			// stderr lines go in first and stdout lines after, the reverse of compile's order.
			InputStreamReader st = new InputStreamReader(new ByteArrayInputStream(errBuf.toByteArray()));
			br = new BufferedReader(st);
			String line = null;
			while((line = br.readLine()) != null){
				tokens.add(new SystemToken(line, TecData.SYS_ERR));
			}
			br.close();
			st.close();
		}
		catch(IOException e){
			System.out.println("Unable to read ERR output from process.");
		}

		try{
			InputStreamReader st = new InputStreamReader(new ByteArrayInputStream(outBuf.toByteArray()));
			br = new BufferedReader(st);
			String line = null;
			while((line = br.readLine()) != null)
				tokens.add(new SystemToken(line, TecData.SYS_OUT));
			br.close();
			st.close();
		}
		catch(IOException e){
			System.out.println("Unable to read OUT output from process.");
		}

		return tokens;
	}

	/**
	 * Runs the command like runForOutput but returns untagged lines in a fresh list, stderr first
	 * and then stdout, without touching tokens.
	 */
	public List<String> runForOutputListString(String input, boolean verbose){
		String _input = input.trim();
		if(_input.startsWith("`") && _input.endsWith("`"))
			_input = _input.substring(1, _input.lastIndexOf("`"));
		List<String> out = new ArrayList<String>();
		if(verbose)
			System.out.println("SystemTool.runForOutput: " + _input);
		List<String> cmds = StringTool.explode(_input, ' ');
		ProcessBuilder pb = new ProcessBuilder(cmds);
		try{ process = pb.start(); }
		catch(IOException e){ System.err.println("Unable to start process: "
			+ _input); return out; }
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
		Thread outDrain = drain(process.getInputStream(), outBuf);
		Thread errDrain = drain(process.getErrorStream(), errBuf);
		try{ process.waitFor(); outDrain.join(); errDrain.join(); }
		catch(InterruptedException e){ System.err.println("Interrupted: " + e); }

		BufferedReader br = null;
		try{
			InputStreamReader st = new InputStreamReader(new ByteArrayInputStream(errBuf.toByteArray()));
			br = new BufferedReader(st);
			String line = null;
			while((line = br.readLine()) != null)
				out.add(line);
			br.close();
			st.close();
		}
		catch(IOException e){
			System.out.println("Unable to read ERR output from process.");
		}

		try{
			InputStreamReader st = new InputStreamReader(new ByteArrayInputStream(outBuf.toByteArray()));
			br = new BufferedReader(st);
			String line = null;
			while((line = br.readLine()) != null)
				out.add(line);
			br.close();
			st.close();
		}
		catch(IOException e){
			System.out.println("Unable to read OUT output from process.");
		}

		return out;
	}

	/**
	 * The args string is split on single spaces before it is passed on.
	 */
	public Process runJava(final String jarPath, final String className, final String args){
		List<String> pieces = StringTool.explode(args, ' ');
		String[] tmpArgs = new String[pieces.size()];
		for(int i = 0; i < pieces.size(); i++)
			tmpArgs[i] = pieces.get(i);

		return runJava(jarPath, className, tmpArgs);
	}

	public Process runJava(final String jarPath, final String className, final List<String> args){
		String[] tmpArgs = new String[args.size()];
		for(int i = 0; i < args.size(); i++)
			tmpArgs[i] = args.get(i);
		return runJava(jarPath, className, tmpArgs);
	}

	/**
	 * Always logs, whatever verbose settings exist elsewhere. On IOException the command is printed
	 * and null is returned.
	 */
	public Process runJava(final String jarPath, final String className, final String[] args){
		List<String> runCommand = getRunCommand(jarPath, className, args);
		ProcessBuilder pb = new ProcessBuilder(runCommand);
		Time time = new Time();

		System.out.println("SystemTool.runJava: " + time.getAppEventTime() + " : " + TypeToType.toSpacedString(runCommand));

		try{
			process = new ProcessBuilder(runCommand).start();
			if(!process.isAlive())
				Platform.sleep(125);
		}
		catch(IOException e){ System.err.println("Unable to start process: " + TypeToType.toSpacedString(runCommand)); return null; }

		return process;
	}

	/**
	 * Blocks until the command exits and returns nothing; the exit code is available through
	 * getProcess. The StreamPrinter is given the process and both PrintStreams before the wait
	 * begins. If the process cannot start, the method returns at once and process is not updated.
	 */
	public void runAndOutputAndWait(PrintStream out, PrintStream err, String cmdLine, boolean verbose){
		List<String> cmds = StringTool.explode(cmdLine, ' ');
		ProcessBuilder pb = new ProcessBuilder(cmds);

		if(verbose)
			System.out.println("SystemTool.runAndOutput: " + new Time().getAppEventTime() + " : " + cmdLine);

		try{ process = pb.start(); }
		catch(IOException e){ System.out.println("Unable to start process."); return; }

		StreamPrinter streams = new StreamPrinter(process, out, err);
		try{
			process.waitFor();
		} catch (InterruptedException e) {
			System.out.println("While waiting: " + e);
		}
	}


	/**
	 * The child shares this JVM's stdin, stdout and stderr, so nothing is captured, and tokens is
	 * simply reset to empty.
	 */
	public Process runAndInheritIO(String cmdLine, boolean verbose){
		tokens = new ArrayList<SystemToken>();
		List<String> cmds = StringTool.explode(cmdLine, ' ');
		ProcessBuilder pb = new ProcessBuilder(cmds);

		if(verbose)
			System.out.println("SystemTool.runWithOutput: " + new Time().getAppEventTime() + " : " + cmdLine);
		try{
			pb.inheritIO();
			process = pb.start();
			if(!process.isAlive())
				Platform.sleep(125);
		}
		catch(IOException e){ System.err.println("Unable to start process: " + cmdLine); }

		return process;
	}

	/**
	 * Runtime.exec(String) splits the command on whitespace by itself and does not wait for the
	 * process. On failure it returns the earlier process value.
	 */
	public Process spawn(final String input, final boolean verbose){
		String _input = StringTool.getUnwrapped(input);
		if(verbose)
			System.out.println("SystemTool.spawn: '" + _input + "'");
		try{ process = runtime.exec(_input); }
		catch(IOException e){
			System.out.println("Unable to execute: " + _input); }

		return process;
	}

	public Process spawnAndOutput(PrintStream out, PrintStream err, String cmdLine, boolean verbose){
		String _input = StringTool.getUnwrapped(cmdLine);
		if(verbose)
			System.out.println("SystemTool.spawnAndOutput: '" + _input + "'");

		try{
			process = runtime.exec(_input);
			if(!process.isAlive())
				Platform.sleep(125);
			StreamPrinter streams = new StreamPrinter(process, out, err);
		}
		catch(IOException e){
			System.out.println("Unable to execute: " + _input); }

		return process;
	}

	public Process spawnJava(final String jarPath, final String className, final String args){
		List<String> pieces = StringTool.explode(args, ' ');
		String[] tmpArgs = new String[pieces.size()];
		for(int i = 0; i < pieces.size(); i++)
			tmpArgs[i] = pieces.get(i);

		return spawnJava(jarPath, className, tmpArgs);
	}

	/**
	 * Delegates to runJava, not to spawnJava(String[]), so this child does not inherit IO and is
	 * logged as runJava.
	 */
	public Process spawnJava(final String jarPath, final String className, final List<String> args){
		String[] tmpArgs = new String[args.size()];
		for(int i = 0; i < args.size(); i++)
			tmpArgs[i] = args.get(i);
		return runJava(jarPath, className, tmpArgs);
	}

	/**
	 * Unlike runJava, the child inherits this console's IO. On a start failure the earlier process
	 * value is returned instead of null.
	 */
	public Process spawnJava(final String jarPath, final String className, final String[] args){
		List<String> runCommand = getRunCommand(jarPath, className, args);
		Time time = new Time();
		System.out.println("SystemTool.spawnJava: " + time.getAppEventTime() + " : " + TypeToType.toSpacedString(runCommand));
		ProcessBuilder pb = new ProcessBuilder(runCommand);
		pb.inheritIO();
		try{ process = pb.start(); }
		catch(IOException e){ System.err.println("Process starting: " + e); }
		return process;
	}

	public TecStreamPrinterClient spawnWithNetworkOutput(final String ip, final String input, final boolean verbose){
		String _input = StringTool.getUnwrapped(input);
		if(verbose)
			System.out.println("SystemTool.spawnWithNetworkOutput: '" + _input + "'");
		try{
			process = runtime.exec(_input);
			if(!process.isAlive())
				Platform.sleep(125);
		}
		catch(IOException e){
			System.out.println("Unable to execute: " + _input); }
		// The client is created even when exec failed, using whatever the process field then
		// holds.
		return new TecStreamPrinterClient(process, ip);
	}
}
