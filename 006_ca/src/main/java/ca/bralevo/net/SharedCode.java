package ca.bralevo.net;

import ca.bralevo.StringTool;
import ca.bralevo.TextFile;

/**
 * Common code shared between applications, so the code is not duplicated.
 */
public class SharedCode {
  public static boolean debug = false;

  public static void doLogAction(String msg) {
    doLogAction(null, msg);
  }

  public static void doLogAction(TextFile logFile, String msg) {
    if (logFile != null)
      logFile.add(msg);
    System.out.println(msg);
  }

  /**
   * Expects srcFilename already double-quoted, as getSourceFilename returns it. When execLine is
   * unquoted, the 2 quote chars are subtracted. Example: "\"a.txt\"" (7) with "a.txt b.txt" gives
   * len 5, and substring(6) is "b.txt". Returns null when execLine is not longer than srcFilename.
   */
  public static String getDestinationFilename(String srcFilename, String execLine) {
    if (debug)
      System.out.println("SharedCode.getDestinationFilename: Args: '" + execLine + "'");
    String destinationFilename = null;
    // May have to deal with spaces in source filename:
    int len = srcFilename.length();
    if (!execLine.startsWith("\""))
      len -= 2; // remove double quotes that were not added.
    if (srcFilename.length() < execLine.length()) {
      String afterSrc = execLine.substring(len + 1).trim();// Start, one char after source filename & trim
      if (debug)
        System.out.println("SharedCode.getDestinationFilename: Remainder: '" + afterSrc + "'");
      if (afterSrc.startsWith("\"")) {
        destinationFilename = getFirstQuoted(afterSrc);
        if (debug)
          System.out.println("SharedCode.getDestinationFilename: Quoted: '" + destinationFilename + "'");
        return getFirstQuoted(afterSrc);
      } else {
        if (afterSrc.contains(" "))
          destinationFilename = afterSrc.substring(0, afterSrc.indexOf(" "));
        else
          destinationFilename = afterSrc;
        destinationFilename = StringTool.getDoubleQuoted(destinationFilename);
      }
    }
    return destinationFilename;
  }

  /**
   * s must start with a backtick. Returns up to the first closing backtick with both included,
   * e.g. "`a b` c" gives "`a b`". Throws if no closing backtick exists.
   */
  public static String getFirstBackticked(String s) {
    String retVal = "`";
    for (int i = 1; i < s.length(); i++) { // Start 1 to discard starting quote
      if (s.charAt(i) == '`') {
        retVal += "`";
        return retVal;
      }
      retVal += s.charAt(i);
    }
    throw new IllegalArgumentException("SharedCode.getFirstBackticked: getFirstBackticked: UNMATCHED ('`'): '" + s + "' : '");
  }

  /**
   * Same as getFirstBackticked for '"'. "\"a b\" c" gives "\"a b\"".
   */
  public static String getFirstQuoted(String s) {
    String retVal = "\"";
    for (int i = 1; i < s.length(); i++) { // Start 1 to discard starting quote
      if (s.charAt(i) == '"') {
        retVal += "\"";
        return retVal;
      }
      retVal += s.charAt(i);
    }
    throw new IllegalArgumentException("SharedCode: getFirstQuoted: UNMATCHED ('\"'): '" + s + "' : '");
  }

  /**
   * The first char of the trimmed cmd acts as the delimiter. Returns through its next occurrence,
   * or all of cmd if there is none. An empty cmd throws StringIndexOutOfBoundsException.
   */
  public static String getNextChunk(String cmd, int sourceFileLen) {
    cmd = cmd.trim();
    int nextIndx = cmd.indexOf(cmd.charAt(0), 1);
    if (nextIndx == -1)
      return cmd;
    return cmd.substring(0, nextIndx + 1);
  }

  /**
   * Get source filename from a command that is designed to be executed by this program. If the filename is not surrounded by
   * quotes, it may not contain any spaces.
   */
  public static String getSourceFilename(String s) {
    s = s.trim();
    String retVal = "";
    if (s.startsWith("\""))
      retVal = getFirstQuoted(s);
    else if (s.startsWith("`"))
      retVal = getFirstBackticked(s);
    else if (s.contains(" "))
      retVal = s.substring(0, s.indexOf(" "));
    else
      retVal = s;
    retVal = StringTool.getDoubleQuoted(retVal);
    return retVal;
  }

  /**
   * @param source - chars to compare
   * @return true if the chars spell "prompt", ignoring case
   */
  public static boolean isPrompt(char[] source) {
    return (source.length == 6 && (source[0] == 'p' | source[0] == 'P') && (source[1] == 'r' | source[1] == 'R') && (source[2] == 'o' | source[2] == 'O')
        && (source[3] == 'm' | source[3] == 'M') && (source[4] == 'p' | source[4] == 'P') && (source[5] == 't' | source[5] == 'T'));
  }

  public static void main(String[] args) {
    String str = "F:\\projects\\TIMS\\app\\TIMS.java";
    System.out.println("Next: " + SharedCode.getNextChunk(str, 11));
  }

  /**
   * Only space, tab, LF and CR are skipped.
   */
  public String skipWhitespace(String s) {
    int i = 0;
    while (i < s.length() && (s.charAt(i) == ' ' | s.charAt(i) == '\t' | s.charAt(i) == '\n' | s.charAt(i) == '\r'))
      i++;
    return s.substring(i);
  }

}
