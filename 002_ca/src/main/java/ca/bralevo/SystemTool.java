/*
 * Starts external processes — javac, java, or any command split at spaces — and then returns the
 * Process, waits for its exit code, or collects its lines as SystemToken entries tagged as stdout
 * or stderr. Each method that starts a process stores it in the shared process field, so
 * getProcess() returns the latest one. compile, runForOutput and runWithInheritIO also replace the
 * tokens list that getTokens() exposes. Where output is collected, stderr is read on a second
 * thread while the calling thread reads stdout, so neither pipe fills and stalls the child. Class
 * paths for compile and run commands come from GetClassPathFor.
 */
package ca.bralevo;

import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.lang.java.ShortPackageAndName;
import ca.bralevo.net.TecStreamPrinterClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class SystemTool {
    /**
     * Passed as both -source and -target; it is public and static, so changing it affects every
     * later compile in the JVM.
     */
    public static String TARGET_JAVA_VERSION="11";
    private final Object lock=new Object();
    private boolean debug=false;
    String runtimeCommand;
    Runtime runtime;
    /**
     * Overwritten by every launch; methods that return it after a failed start hand back whatever
     * it held before, possibly null.
     */
    Process process;
    int exitValue;
    /**
     * Returned live by getTokens(), so a later compile or runForOutput replaces what a caller sees
     * on the next call.
     */
    List<SystemToken> tokens;
    /**
     * Added to the environment of the command runForOutput starts, so a password can reach a
     * tool by name without showing on its command line.
     */
    public final Map<String, String> environment = new HashMap();


    /**
     * runtime is used by the spawn methods through Runtime.exec(String).
     */
    public SystemTool() {
        runtime = Runtime.getRuntime();
        tokens = new ArrayList();
    }


/**
 * Compiles the given java file with javac, using the class path found for the project.
 *
 * @param projectRoot the path to the "top" of the project
 */
    public int compile(String projectRoot, File javaFile, boolean printOutput) {
        // TecData.UNSET is only set here. compile returns process.exitValue() and never stores it, so
        // getExitValue() still reads TecData.UNSET afterwards.
        exitValue = TecData.UNSET;
        tokens = new ArrayList();
        // The command is built before projectRoot gets its trailing separator, so GetClassPathFor
        // receives the root as passed.
        List<String> compileCommand = getCompileCommand(projectRoot, javaFile);
        ProcessBuilder processBuilder = new ProcessBuilder(compileCommand);

        if(!projectRoot.endsWith(File.separator)) {
            projectRoot += File.separator;
        }

        // Assumes javaFile's path starts with projectRoot: root "/p/src/" and file
        // "/p/src/ca/bralevo/X.java" give "ca/bralevo/X.java", then "ca/bralevo/X", then
        // "ca.bralevo.X", before it is shortened for the log line.
        String relativeJavaPath = javaFile.getUnwrapped().substring(projectRoot.length());
        relativeJavaPath = relativeJavaPath.substring(0,relativeJavaPath.lastIndexOf("."));
        relativeJavaPath = StringTool.replaceAll(relativeJavaPath, File.separator, ".");
        relativeJavaPath = ShortPackageAndName.getFor(relativeJavaPath, 32);

        String outMessage = "SystemTool.compile: "+(new ca.bralevo.misc.Time().getAppEventTime())+
                            " : "+relativeJavaPath+" : "+TypeToType.toSpacedString(compileCommand);

        if(printOutput) System.out.println(outMessage);

        try {
            process = processBuilder.start();
        } catch(IOException e) {
            System.err.println("Unable to start process: "+TypeToType.toSpacedString(compileCommand));
            return exitValue;
        }
        final List<String> errLines = new ArrayList();
        // stderr is drained on its own thread into errLines while stdout is read below; reading
        // them one after the other could block when the child fills the unread pipe.
        Thread errThread = new Thread(() -> {
            try {
                String line = null;
                BufferedReader lineReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                while((line=lineReader.readLine())!=null) {
                    errLines.add(line);
                }
                lineReader.close();
            } catch(IOException ioE) {
                System.out.println("Unable to read data from process.");
            }
        });
        errThread.start();
        BufferedReader outReader = null;
        InputStreamReader outStreamReader = null;
        try {
            String msg = null;
            outStreamReader = new InputStreamReader(process.getInputStream());
            outReader = new BufferedReader(outStreamReader);
            while((msg=outReader.readLine())!=null) {
                if(printOutput)
                System.out.println(msg);
                tokens.add(new SystemToken(msg, TecData.SYS_OUT));
            }
            outReader.close();
            outStreamReader.close();
        } catch(IOException ioE) {
            System.out.println("Unable to read data from process.");
        }
        try {
            // Joining first ensures every stderr line is in errLines before they are appended.
            errThread.join();
            process.waitFor();
        } catch(InterruptedException e1) {
            System.err.println("Compiling: Interrupted: "+e1);
        }
        while(process.isAlive())
        {
            try {
                wait(125, 0);
            } catch (InterruptedException ex) {
                System.err.println("Interrupted: "+ex);
            }
        }
        while(process.isAlive()) {
            Platform.sleep(125L);
        }
        // stderr lines are appended after all stdout tokens here, the reverse of runForOutput's
        // order.
        for(String msg : errLines) {
            if(printOutput)
            System.err.println(msg);
            tokens.add(new SystemToken(msg, TecData.SYS_ERR));
        }
        // With printOutput, a header token holding the log line and the exit code goes to index 0.
        if(printOutput) tokens.add(0, new SystemToken(outMessage+" : "+process.exitValue(), TecData.SYS_OUT));
        return process.exitValue();
    }

    /**
     * Joins with single spaces and no trailing space, e.g. ["javac","A.java"] → "javac A.java"; an
     * empty list gives "".
     */
    public String getCommand(List<String> listValue) {
        String command="";
        for(int i=0; i<listValue.size()-1; ++i) {
            command+=listValue.get(i)+" ";
        }
        if(listValue.size()>0)
            command+=listValue.get(listValue.size()-1);
        return command;
    }

    public String getCommand(String stringValue[]) {
        String command="";
        for(int i=0; i<stringValue.length-1; ++i) {
            command+=stringValue[i]+" ";
        }
        if(stringValue.length>0)
            command+=stringValue[stringValue.length-1];
        return command;
    }

    public List<String> getCompileCommand(String projectRoot, File javaFile) {
        List<String> command = new ArrayList();
        command.add("javac");
        command.add("-Xlint:deprecation");
        command.add("-Xlint:unchecked");
        command.add("-source");
        command.add(TARGET_JAVA_VERSION);
        command.add("-target");
        command.add(TARGET_JAVA_VERSION);
        command.add("-cp");
        command.add(new GetClassPathFor(projectRoot).getResult());
        command.add(javaFile.getUnwrapped());
        return command;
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
     * The path goes through ProjectPath first, so the class path is resolved from its normalized
     * project folder ending in a separator.
     */
    public List<String> getRunCommand(String projectPath, String qualifiedClassName, String[] args) {
        List<String> command = new ArrayList();
        ProjectPath pp = new ProjectPath(projectPath);
        command.add("java");
        command.add("-cp");
        command.add(new GetClassPathFor(pp.getProjectPath()).getResult());
        command.add(qualifiedClassName);
        if(args!=null)
            for(int i=0; i<args.length; ++i)
                command.add(args[i]);
        return command;
    }

    /**
     * Unlike the String overload, the jar's own path goes straight to GetClassPathFor.
     */
    public List<String> getRunCommand(Jar jar, String qualifiedClassName, String[] args) {
        List<String> command = new ArrayList();
        command.add("java");
        command.add("-cp");
        command.add(new GetClassPathFor(jar.getUnwrapped()).getResult());
        command.add(qualifiedClassName);
        if(args!=null)
            for(int i=0; i<args.length; ++i)
                command.add(args[i]);
        return command;
    }

    /**
     * Each segment but the last is cut to its first character. "ca/bralevo/SystemTool" becomes
     * "c.t.SystemTool", and a name without a separator or dot is returned unchanged.
     */
    public static String getShortPackageAndNameForJavaFilename(String filename) {
        // Only the platform separator becomes '.'; trace: "org/demo/App" → "org.demo.App" → "o." +
        // "d." + "App" = "o.d.App".
        filename = StringTool.replaceAll(filename, File.separatorChar, ".");
        String retval="";
        if(filename.contains(".")) {
            retval+=filename.charAt(0)+".";
            filename=filename.substring(filename.indexOf(".")+1);
            while(filename.indexOf(".")>0) {
                retval+=filename.charAt(0)+".";
                filename=filename.substring(filename.indexOf(".")+1);
            }
            if(!filename.contains("."))
                retval+=filename;
        } else {
          retval=filename;
        }
        return retval;
    }

    public List<SystemToken> getTokens() {
        return tokens;
    }

    public boolean isPOSIX() {
        return !isWin();
    }

    public boolean isWin() {
        return File.separator.equals("\\");
    }

    public boolean isWindows() {
        return isWin();
    }

    /**
     * Trimmed first; true only when the text starts and ends with a double quote, so a lone "\""
     * also counts.
     */
    public boolean isWrapped(String s) {
        s = s.trim();
        if(s.startsWith("\"")) {
          return s.endsWith("\"");
        }
        return false;
    }

    /**
     * Prints each source version the system compiler supports, then RELEASE_11 if it was among
     * them, or null.
     */
    public static void main(String[] args) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        Set<SourceVersion> versions = compiler.getSourceVersions();
        SourceVersion desiredVersion=null;
        for(SourceVersion version : versions) {
            if(version.toString().equals("RELEASE_11")) desiredVersion = version;
            System.out.println(version);
        }

        System.out.println(desiredVersion);

    }

    public Process runAndGet(String cmd) {
        return runAndGet(cmd, false);
    }

    /**
     * If start fails, the error is printed and the previous process value is returned.
     */
    public Process runAndGet(List<String> command, boolean debug) {
        if(debug) System.out.println("SystemTool.runAndGet(1): "+TypeToType.toString(command));
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            process = builder.start();
        } catch(IOException e) {
            System.err.println("Unable to start process: "+TypeToType.toString(command));
        }
        return process;
    }

    public Process runAndGet(String cmd, boolean debug) {
        if(debug) System.out.println("SystemTool.runAndGet(2): "+cmd);
        // Splitting at every space means one argument cannot contain a space; the String[]
        // overload keeps such arguments whole.
        ProcessBuilder builder = new ProcessBuilder(StringTool.explode(cmd, ' '));
        try {
            process = builder.start();
        } catch(IOException e) {
            System.err.println("Unable to start process: "+cmd);
        }
        return process;
    }

    /**
     * cmd is split at spaces; each of args stays one argument, spaces and all. The debug flag is
     * not passed on.
     */
    public Process runAndGet(String cmd, String[] args, boolean debug) {
        List<String> command = StringTool.explode(cmd, ' ');
        for(int i=0; i<args.length; ++i) command.add(args[i]);
        if(debug) System.out.println("SystemTool.runAndGet(3): "+TypeToType.toSpacedString(command));
        return runAndGet(command, false);
    }

    public int runAndWait(String input, boolean verbose) {
        if(verbose) System.out.println("SystemTool.runAndWait(2): "+input);
        // A command wrapped in backticks is unwrapped first, e.g. "`ls -l`" → "ls -l".
        if(input.startsWith("`") && input.endsWith("`"))
            input = input.substring(1, input.lastIndexOf("`"));
        List<String> cmds = StringTool.explode(input, ' ');
        ProcessBuilder pb = new ProcessBuilder(cmds);
        // Both streams are discarded, so the child cannot block on a full pipe that no one reads.
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            process = pb.start();
        } catch(IOException e) {
            System.err.println("runAndWait: unable to start process: "+input);
            // TecData.UNSET marks a start failure; otherwise the child's exit code is returned.
            return TecData.UNSET;
        }
        try { process.waitFor(); }
        catch(InterruptedException e) { System.err.println("runAndWait: interrupted: "+input); }
        return process.exitValue();
    }

    /**
     * Outer quotes are removed before splitting. tokens is replaced, stderr lines come before
     * stdout lines, and both streams are read while the process runs.
     */
    public List<SystemToken> runForOutput(String cmd, boolean debug) {
        cmd = StringTool.getUnwrapped(cmd);
        tokens=new ArrayList();
        if(debug) System.out.println("SystemTool.runForOutput: "+cmd);
        ProcessBuilder builder = new ProcessBuilder(StringTool.explode(cmd, ' '));
        // The entries are added on top of the inherited environment, replacing any variables with
        // the same name.
        builder.environment().putAll(environment);
        try {
            process = builder.start();
        } catch(IOException e) {
            System.err.println("Unable to start process: "+cmd);
            return tokens;
        }
        final List<SystemToken> errTokens = new ArrayList();
        Thread errThread = new Thread(() -> {
            BufferedReader errReader = null;
            InputStreamReader errStreamReader = null;
            try {
                String msg = null;
                errStreamReader = new InputStreamReader(process.getErrorStream());
                errReader = new BufferedReader(errStreamReader);
                while((msg=errReader.readLine())!=null) {
                    errTokens.add(new SystemToken(msg, TecData.SYS_ERR));
                }
                errReader.close();
                errStreamReader.close();
            } catch(IOException ioE) {
                System.out.println("Unable to read ERR output from process.");
            }
        });
        errThread.start();

        BufferedReader outReader = null;
        InputStreamReader outStreamReader = null;
        try {
            String msg = null;
            outStreamReader = new InputStreamReader(process.getInputStream());
            outReader = new BufferedReader(outStreamReader);
            while((msg=outReader.readLine())!=null) {
                tokens.add(new SystemToken(msg, TecData.SYS_OUT));
            }
            outReader.close();
            outStreamReader.close();
        } catch(IOException ioE) {
            System.out.println("Unable to read OUT output from process.");
        }

        try {
            errThread.join();
            process.waitFor();
        } catch(InterruptedException e1) {
            System.err.println("Interrupted: "+e1);
        }
        // Inserting errTokens at index 0 puts all stderr lines before the stdout lines.
        tokens.addAll(0, errTokens);
        return tokens;
    }

    public Process runJava(String projectRoot, String qualifiedClassName, String argString) {
        // The argument string is split at spaces, so no single argument can hold a space.
        List<String> args = StringTool.explode(argString, ' ');
        String[] strs = new String[args.size()];
        for(int i=0; i<args.size(); ++i)
          strs[i]=args.get(i);
        return runJava(projectRoot, qualifiedClassName, strs);
    }

    /**
     * Same as runJava with an argument string; it starts the process and does not wait.
     */
    public Process spawnJava(String projectRoot, String qualifiedClassName, String argString) {
        return runJava(projectRoot, qualifiedClassName, argString);
    }

    public Process runJava(String projectRoot, String qualifiedClassName, List<String> args) {
        String[] strs = new String[args.size()];
        for(int i=0; i<args.size(); ++i) strs[i]=args.get(i);
        return runJava(projectRoot, qualifiedClassName, strs);
    }

    public Process runJava(String projectRoot, String qualifiedClassName, String[] args) {
        List<String> runCommand = getRunCommand(projectRoot, qualifiedClassName, args);
        System.out.println("SystemTool.runJava: "+
                           (new ca.bralevo.misc.Time().getAppEventTime())+" : "+TypeToType.toSpacedString(runCommand));
        try
        {
            process = new ProcessBuilder(runCommand).start();
        } catch(IOException ioE) {
            System.err.println("Unable to start process: "+TypeToType.toSpacedString(runCommand));
            // Unlike runAndGet, a start failure here returns null.
            return null;
        }
        return process;
    }

    public void runOutputAndWait(PrintStream out, PrintStream err, String cmdString, boolean debug) {
        ProcessBuilder pb = new ProcessBuilder(StringTool.explode(cmdString, ' '));
        if(debug) System.out.println("SystemTool.runAndOutput: "+(new ca.bralevo.misc.Time().getAppEventTime())+" : "+cmdString);
        try {
            process = pb.start();
        } catch(IOException ioe) {
            System.out.println("Unable to start process.");
            return;
        }
        // The process and both target streams go to StreamPrinter, and this method then blocks
        // until the child exits.
        new StreamPrinter(process, out, err);

        try {
            process.waitFor();
        } catch(InterruptedException inE) {
            System.out.println("While waiting: "+inE);
        }
    }

/**
 * Do Not attempt to capture output after this, because the parent already has and
 * it can only be read once!
 */
    public Process runWithInheritIO(String cmd, boolean debug) {
        // With inheritIO the child writes straight to this JVM's own stdin, stdout and stderr, so
        // nothing is captured and tokens stays empty.
        tokens=new ArrayList();
        ProcessBuilder builder = new ProcessBuilder(StringTool.explode(cmd, ' '));
        if(debug) System.out.println("SystemTool.runWithOutput: "+(new ca.bralevo.misc.Time().getAppEventTime())+" : "+cmd);
        try {
            builder.inheritIO();
            process = builder.start();
        } catch(IOException e) {
            System.err.println("Unable to start process: "+cmd);
        }
        return process;
    }

/**
 * This is actually creating an os command with java from the command line not something special here!
 */
    public Process spawn(String cmdString, boolean debug) {
        cmdString = StringTool.getUnwrapped(cmdString);
        if(debug) System.out.println("SystemTool.spawn: '"+cmdString+"'");
        try {
            // Runtime.exec(String) splits the command at whitespace and ignores quotes; the method
            // returns without waiting.
            process = runtime.exec(cmdString);
        } catch(IOException ioE) {
            System.out.println("Unable to execute: "+cmdString);
        }
        return process;
    }

    public Process spawnAndOutput(PrintStream out, PrintStream err, String cmdString, boolean debug) {
        cmdString = StringTool.getUnwrapped(cmdString);
        if(debug) System.out.println("SystemTool.spawnAndOutput: '"+cmdString+"'");
        try {
            process = runtime.exec(cmdString);
            new StreamPrinter(process, out, err);
        } catch(IOException ioE) {
            System.out.println("Unable to execute: "+cmdString);
        }
        return process;
    }

    public TecStreamPrinterClient spawnWithNetworkOutput(String newThreadName, String cmdString, boolean debug) {
        cmdString = StringTool.getUnwrapped(cmdString);
        if(debug) System.out.println("SystemTool.spawnWithNetworkOutput: '"+cmdString+"'");
        try {
            // If exec fails, the client below is still built, from whatever process held before.
            process = runtime.exec(cmdString);
        } catch(IOException ioE) {
            System.out.println("Unable to execute: "+cmdString);
        }
        return new TecStreamPrinterClient(process, newThreadName);
    }


}
