/*
 * Static helpers for searching, splitting, counting, quoting, trimming, replacing and escaping
 * strings, plus incrementing a string of decimal digits. Every method works only on its arguments,
 * except that escape and isANSIEscape also read the public static ESC field. Some helpers build on
 * others: explodeWithFiles and parseDoubleQuoted cut quoted items with getNextDoubleQuoted, and
 * incrementLongString copies its input into a char array for incrementAndGetDigits.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public class StringTool {
  public static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
  public static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  public static char newLine = '\n';
  /**
   * Read by escape and isANSIEscape; the field is not final, so reassigning it changes what both
   * of them treat as the escape character.
   */
  public static char ESC = 0x1B;
  /**
   * Built once when the class initializes, so later changes to newLine do not change this string.
   */
  public static String NEW_LINE = "" + newLine;
  public static char dot = '.';
  public static String DOT = "" + '.';
  public static char comma = ',';
  public static String COMMA = "" + ',';
  public static char semicolon = ';';
  public static String SEMICOLON = "" + ';';
  
  public static String concatenate(List<String> input) {
    String ret = "";
    for (int i = 0; i < input.size(); i++) {
      ret += input.get(i);
    }
    return ret;
  }

  /**
   * Every element is followed by a newline, the last one included: ["a","b"] gives "a\nb\n".
   */
  public static String concatenateWithNewLines(List<String> input) {
    String ret = "";
    for (int i = 0; i < input.size(); i++) {
      ret += input.get(i) + "\n";
    }
    return ret;
  }

  public static boolean contains(String h, char o) {
    for (int i = 0; i < h.length(); i++) {
      if (h.charAt(i) == o) {return true;}
    }
    return false;
  }

  /**
   * If value is longer than input, length is negative and the loop never runs, so the result is
   * false. An empty value matches at i = 0, so the result is true.
   */
  public static boolean contains(String input, String value) {
    int length = input.length() - value.length();
    for (int i = 0; i <= length; i++) {
      if (input.substring(i, i + value.length()).equals(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * When the lengths are equal, the whole strings are compared once. Otherwise a window of value's
   * length slides along input, and both sides are lowercased before each comparison.
   */
  public static boolean containsIgnoreCase(String input, String value) {
    int length = input.length() - value.length();
    if (length == 0) {
      if (input.toLowerCase().equals(value.toLowerCase())) {return true;}
    } else {
      for (int i = 0; i <= length; i++) {
        if (input.substring(i, i + value.length()).toLowerCase().equals(value.toLowerCase())) {return true;}
      }
    }
    return false;
  }

  /**
   * Backslashes are doubled first, so the backslashes added by the later replacements are not
   * doubled again: a tab becomes the two characters "\t", not "\\t".
   */
  public static String escape(String input) {
    String ret = input;
    ret = ret.replace("\\", "\\\\");
    ret = ret.replace("\t", "\\t");
    ret = ret.replace("\b", "\\b");
    ret = ret.replace("\n", "\\n");
    ret = ret.replace("\r", "\\r");
    ret = ret.replace("\f", "\\f");
    ret = ret.replace("\'", "\\\'");
    ret = ret.replace("\"", "\\\"");
    ret = ret.replace("" + ESC, "^[");
    return ret;
  }

  /**
   * Each delimiter closes the current piece, and the last piece is always added. So "a,,b" with
   * ',' gives ["a","","b"], a trailing delimiter gives a trailing "", and "" gives [""].
   */
  public static List<String> explode(String str, char o) {
    List<String> ret = new ArrayList<String>();
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == o) {
        ret.add(sb.toString());
        sb = new StringBuffer();
      } else {
        sb.append(str.charAt(i));
      }
    }
    ret.add(sb.toString());
    return ret;
  }

  /**
   * Items are separated by the delimiter, spaces or tabs, and runs of separators add no empty
   * items. An item that starts with a double quote runs to the next double quote and keeps both
   * quotes, so the delimiter itself may not be '"'.
   */
  public static List<String> explodeWithFiles(String str, char o) {
    boolean DEBUG = false;
    if (o == '\"') {throw new IllegalArgumentException("ExplodeWithFiles: delimiter cannot be '\"'!");}
    List<String> ret = new ArrayList<String>();
    StringBuffer sb = new StringBuffer();
    char c = '\0';
    for(int i = 0; i < str.length(); i++) {
      c = str.charAt(i);
      if (DEBUG) {System.out.println("for: Processing: \'" + c + "\'");}
      if (c == '\"') {
        if (DEBUG) {System.out.println("Found Double Quote");}
        // An unclosed quote makes getNextDoubleQuoted throw IllegalArgumentException.
        String next = getNextDoubleQuoted(str.substring(i));
        if (DEBUG) {System.out.println("Next: (" + next + ")");}
        ret.add(next);
        // The jump lands on the closing quote's following index, and the for-loop increment then
        // passes over that character too. For "\"a b\",c", i goes from 0 to 5 and then to 6.
        i += next.length();
        continue;
      } else if (c == o || c == ' ' | c == '\t') {
        continue; // Skip it
      } else {
        // Reads characters with a post-increment until it reads a separator or reaches the end.
        // For "ab,c", i stops at 3 after reading the ','.
        while (i < str.length() && !(c == o || c == ' ' || c == '\t')) {
          c = str.charAt(i++);
          if (DEBUG) {System.out.println("while: Processing: \'" + c + "\'");}
          if (c == o || c == ' ' || c == '\t') {continue;}
          sb.append(c);
        }
        if (DEBUG) {System.out.println("Buf: (" + sb.toString() + ")");}
        ret.add(sb.toString());
        // Undoes one step, so the outer loop's increment moves to the character right after the
        // consumed separator (index 3, 'c', in the example above).
        i--;
        sb = new StringBuffer();
      }
    }
    return ret;
  }

  public static int getCommaCount(String input) {return getCount(input, ',');}

  /**
   * Same count as getCount(String, char), with the parameters in the other order.
   */
  public static int getCount(char o, String str) {
    int ret = 0;
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == o) {ret++;}
    }
    return ret;
  }

  public static int count(String str, char o) {return getCount(str, o);}

  public static int getCount(String str, char o) {
    int ret = 0;
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == o) {ret++;}
    }
    return ret;
  }

  public static int getDotCount(String input) {return getCount(input, '.');}

  /**
   * A null input gives an empty quoted pair.
   */
  public static String getDoubleQuoted(String input) {
    if (input == null) {return "\"\"";}
    return "\"" + input + "\"";
  }

  public static String getBackticked(String input) {return "`" + input + "`";}

  /**
   * Requiring at least two characters stops a lone backtick from counting as both opening and
   * closing.
   */
  public static boolean isBackticked(String input) {return input.length() > 1 && input.startsWith("`") && input.endsWith("`");}

  public static boolean isDoubleQuoted(String input) {return input.length() > 1 && input.startsWith("\"") && input.endsWith("\"");}

  /**
   * An empty input makes substring(-1) throw StringIndexOutOfBoundsException.
   */
  public static String getLastCharacter(String input) {
    return input.substring(input.length() - 1);
  }

  /**
   * The search starts at index 1, so input is taken to begin with the opening quote, which is not
   * checked. The result runs through the closing quote: "'ab'cd" gives "'ab'".
   */
  public static String getNextSingleQuoted(String input) {
    int next = input.indexOf('\'', 1);
    if (next == -1) {throw new IllegalArgumentException("getNextDoubleQuoted: does not contain closing single quote: (" + input + ")");}
    return input.substring(0, next + 1);
  }

  /**
   * The search starts at index 1, so input is taken to begin with the opening quote. "\"a\",\"b\""
   * gives "\"a\"".
   */
  public static String getNextDoubleQuoted(String input) {
    int next = input.indexOf('\"', 1);
    if (next == -1) {throw new IllegalArgumentException("getNextDoubleQuoted: does not contain closing double quote: (" + input + ")");}
    return input.substring(0, next + 1);
  }

  /**
   * Every double-quoted item of the input, quotes kept, in order: "a","b" gives "a" and "b".
   */
  public static List<String> parseDoubleQuoted(String input) {
    List<String> items = new ArrayList<>();
    int start = input.indexOf('\"');
    while (start != -1) {
      String item = getNextDoubleQuoted(input.substring(start));
      items.add(item);
      // The next search starts just past the closing quote, so that quote is not taken as a new
      // opening one. For "\"a\",\"b\"", the item has length 3 and the next start is 4.
      start = input.indexOf('\"', start + item.length());
    }
    return items;
  }

  public static String getNextDoubleQuoted_Unwrapped(String input) {return getUnwrapped(getNextDoubleQuoted(input));}

  /**
   * The scan starts at index 1, so an escape at position 0 is ignored. The result is -1 when no
   * escape follows.
   */
  public static int getNextANSIEscapeIndex(String input) {
    int ret = -1;
    for (int i = 1; i < input.length(); i++) {
      if (isANSIEscape(input.charAt(i))) {
        ret = i;
	break;
      }
    }
    return ret;
  }

  /**
   * Together with getPrevString, this splits input around the character at index, and that
   * character goes into neither part.
   */
  public static String getNextString(String input, int index) {
    return input.substring(index + 1);
  }

  public static String getParenthesisWrapped(String input) {
    return "(" + input + ")";
  }

  public static String getPrevString(String input, int index) {
    return input.substring(0, index);
  }

  /**
   * Keeps only A to Z, in order: "StringTool" gives "ST".
   */
  public static String getShortestUppercase(String input) {
    String shortest = "";
    for (int i = 0; i < input.length(); i++) {
      if (isUppercase(input.charAt(i))) {shortest += input.charAt(i);}
    }
    return shortest;
  }

  public static String getUnwrapped(String input) {
    if (input == null) {throw new IllegalArgumentException("StringTool.getUnwrapped: parameter is null");}
    if (input.startsWith("\"") && input.endsWith("\"")) {return input.substring(1, input.length() - 1);}
    return input;
  }

  /**
   * Input stays as it is if either end is a quote. getWrappedIfNot needs both ends: for "\"a",
   * this returns "\"a" unchanged, while getWrappedIfNot returns "\"\"a\"".
   */
  public static String getWrapped(String input) {
    if (input.startsWith("\"") || input.endsWith("\"")) {return input;}
    return "\"" + input + "\"";
  }

  public static String getWrappedIfNot(String input) {
    if (input.startsWith("\"") && input.endsWith("\"")) {return input;}
    return "\"" + input + "\"";
  }

  /**
   * Changes the given array in place and returns it, unless every digit is 9. In that case a new
   * array one longer is returned: "199" becomes "200", and "99" becomes "100". A non-9 last
   * character is just moved to the next char code.
   */
  public static char[] incrementAndGetDigits(char[] digits) {
    boolean increased = true;
    if (digits[digits.length - 1] == '9') { // Last char reached a 9, roll over to 0
      digits[digits.length - 1] = '0';
      increased = false;
      for (int i = digits.length - 2; i >= 0; i--) {
        if (digits[i] == '9') { // If digit is 9, then roll over to 0
          digits[i] = '0';
        } else { // Character is allowed to be increased
          digits[i] += 1;
          increased = true;
	  // Setting i to -1 ends the loop once the first non-9 digit from the right has been
	  // increased.
	  i = -1; // Done, break out of the for loop
        }
      }
      if (!increased) { // Still not increased, so add a "1" on front
        char[] newDigits = new char[digits.length + 1];
        newDigits[0] = '1';
        for (int i = 1; i < newDigits.length; i++) {
          newDigits[i] = '0';
        }
        digits = newDigits;
      }
    } else { // If it reaches here, it's ok
      digits[digits.length - 1] += 1;
      increased = true;
    }
    return digits;
  }

  /**
   * A null input counts as "0" and so gives "1". An empty input leaves a zero-length array, and
   * indexing it in incrementAndGetDigits throws.
   */
  public static String incrementLongString(String input) {
    if (input == null) {input = "0";}
    char[] chars = new char[input.length()];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = input.charAt(i);
    }
    char[] digits = incrementAndGetDigits(chars);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < digits.length; i++) {
      sb.append(digits[i]);
    }
    return sb.toString();
  }

  public static boolean isANSIEscape(char chr) {
    // 0x1B, 0x1b and octal 033 all equal 27, so this matches 27 or whatever value ESC currently
    // holds.
    if (chr == ESC || chr == 0x1B || chr == 0x1b || chr == 033) {return true;}
    return false;
  }

  public static boolean isLowerCase(char chr) {if (chr >= 'a' && chr <= 'z') {return true;} return false;}

  public static boolean isLowercase(char input) {return isLowerCase(input);}

  public static boolean isUpperCase(char chr) {if (chr >= 'A' && chr <= 'Z') {return true;} return false;}

  public static boolean isUppercase(char input) {return isUpperCase(input);}

  /**
   * Strips only leading spaces and tabs. The bounds check comes first, so an all-blank input gives
   * "".
   */
  public static String ltrim(String input) {
    int whiteCount = 0;
    boolean done = false;
    while (!done) {
      if (whiteCount < input.length() && (input.charAt(whiteCount) == ' ' | input.charAt(whiteCount) == '\t')) {
        whiteCount += 1;
      } else {
        done = true;
      }
    }
    return input.substring(whiteCount);
  }

  public static String ltrim(String input, int count) {return input.substring(count);}

  /**
   * Drops value.length() characters without checking that input starts with value; ltrimIf checks
   * this first.
   */
  public static String ltrim(String input, String value) {return input.substring(value.length());}

  public static String ltrimIf(String input, String value) {
    String ret = input;
    if (input.startsWith(value)) {ret = input.substring(value.length());}
    return ret;
  }

  /**
   * Replaces only the first occurrence. target must occur in input: if it does not, index is -1
   * and substring(0, -1) throws.
   */
  public static String replace(String input, String target, String replacement) {
    int index = input.indexOf(target);
    String last = input.substring(index + target.length());
    String first = input.substring(0, index);
    return first + replacement + last;
  }

  /**
   * Matches are replaced left to right, without overlap, and each search runs on the remaining
   * tail, so replacement text is never scanned again: ("aaa", "aa", "b") gives "ba".
   */
  public static String replaceAll(String input, String target, String replacement) {
    String newString = "";
    String strStr = input;
    int index = 0;
    while (strStr.indexOf(target) != -1) {
      index = strStr.indexOf(target);
      newString += strStr.substring(0, index) + replacement;
      strStr = strStr.substring(index + target.length());
    }
    newString += strStr;
    return newString;
  }

  public static String replaceAll(String input, char target, String replacement) {
    String ret = "";
    for (int i = 0; i < input.length(); i++) {
      if (input.charAt(i) == target) {
        ret += replacement;
      } else {
        ret += input.charAt(i);
      }
    }
    return ret;
  }

  /**
   * A null input returns null, not an empty string.
   */
  public static String replaceAll(String input, char target, char replacement) {
    StringBuffer ret = new StringBuffer();
    if (input == null) {return null;}
    for (int i = 0; i < input.length(); i++) {
      if (input.charAt(i) == target) {
        ret.append(replacement);
      } else {
        ret.append(input.charAt(i));
      }
    }
    return ret.toString();
  }

  public static String reverse(String input) {
    String newString = "";
    for (int i = input.length() -1; i >= 0; i--) {
      newString += input.charAt(i);
    }
    return newString;
  }

  public static String rtrim(String input, int size) {
    return input.substring(0, input.length() - size);
  }

  /**
   * Drops value.length() characters from the end without checking the suffix; rtrimIf removes them
   * only when input ends with value.
   */
  public static String rtrim(String input, String value) {
    return input.substring(0, input.length() - value.length());
  }

  public static String rtrimIf(String input, String value) {
    String ret = input;
    if (input.endsWith(value)) {ret = input.substring(0, input.length() - value.length());}
    return ret;
  }
}
