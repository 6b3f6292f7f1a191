/*
 * Static string helpers that pull a source or destination filename out of command text: a leading
 * double-quoted or backticked token is returned with its delimiters kept, and otherwise the text
 * up to the first space is returned; debug turns on tracing to standard output.
 */
package ca.bralevo.net;

public class SharedCode {

   public static boolean debug = false;

   /**
    * getDestinationFilename     Gets the destination filename from the command args.
    */
   public static String getDestinationFilename(String command, String args) {
      if (debug) {
         System.out.println("SharedCode.getDestinationFilename: Args: '" + args + "'");
      }

      // The command length is used as an offset, so args must begin with the command text; for
      // command "put" and args "put a.txt b" the remainder is "a.txt b" and the result is "a.txt".
      int count = command.length();

      // Args exactly as long as the command mean no filename was given; args shorter than the
      // command make substring throw StringIndexOutOfBoundsException.
      if (args.length() == count) {
         return "";
      }

      String remainder = args.substring(count++).trim();
      if (debug) {
         System.out.println("SharedCode.getDestinationFilename: Remainder: '" + remainder + "'");
      }
      // A quoted remainder is returned with its quotes, e.g. "\"my file\" x" gives "\"my file\"",
      // and an unmatched quote throws IllegalArgumentException.
      if (remainder.startsWith("\"")) {
         String quoted = getFirstQuoted(remainder);
         if (debug) {
            System.out.println("SharedCode.getDestinationFilename: Quoted: '" + quoted + "'");
         }
         return getFirstQuoted(remainder);
      }
      String filename;
      if (remainder.contains(" ")) {
         filename = remainder.substring(0, remainder.indexOf(" "));
      } else {
         filename = remainder;
      }

      return filename;
   }

   public static String getFirstBackticked(String what) {
	  String backticked = "`";
	      
	  // Scanning starts at index 1 because index 0 is taken to be the opening delimiter, which is
	  // not checked; "`a b` c" yields "`a b`".
	  for (int j=1; j< what.length(); j++) {
	     if (what.charAt(j) == '`') {
	        backticked += "`";
	        return backticked;
	     }
	     backticked += what.charAt(j);
	  }

	  throw new IllegalArgumentException("SharedCode.getFirstBackticked: getFirstBackticked: UNMATCHED ('`'): '" + what + "' : '");
   }

   public static String getFirstQuoted(String what) {
	  String quoted = "\"";
	      
	  for (int j=1; j< what.length(); j++) {
	     if (what.charAt(j) == '"') {
	        quoted += "\"";
	        return quoted;
	     }
	     quoted += what.charAt(j);
	  }

	  throw new IllegalArgumentException("SharedCode: getFirstQuoted: UNMATCHED ('\"'): '" + what + "' : '");
   }

   public static String getNextChunk(String from, int lastEnd) {
      // For the sample in main, index 11 of "F:\projects\TIMS\app\TIMS.java" is the second
      // backslash, giving "\TIMS\app\TIMS.java".
      return from.substring(lastEnd);
   }

   public static String getSourceFilename(String args) {
      args = args.trim();
      String remainder;
      String quoted = "";
      if (args.startsWith("\"")) {
         quoted = getFirstQuoted(args);
      }
      else if (args.startsWith("`")) {
         quoted = getFirstBackticked(args);
      }
      // Quoted stays empty only when args has no leading delimiter, since a matched token always
      // has at least its two delimiters.
      if (quoted.isEmpty()) {
         if (args.contains(" ")) {
             remainder = args.substring(0, args.indexOf(" "));
         }
         else {
             remainder = args;
         }
         return remainder;
      }
      return quoted;
   }

   /**
    * True if the chars spell "prompt", ignoring case.
    */
   public static boolean isPrompt(char[] source) {
      // Surrounding whitespace makes this false.
      return new String(source).equalsIgnoreCase("prompt");
   }

   public static void main(String[] args) {
      System.out.println("Next: " + SharedCode.getNextChunk("F:\\projects\\TIMS\\app\\TIMS.java", 11));
   }

   /**
    * Drops leading spaces, tabs, newlines and carriage returns, so " \tabc" gives "abc" and
    * all-whitespace input gives "".
    */
   public String skipWhitespace(String in) {
      int count = 0;

      for (int j=0; j<in.length(); j++) {
         if ((in.charAt(j) == ' ') | (in.charAt(j) == '\t') | (in.charAt(j) == '\n') | (in.charAt(j) == '\r')) {
           count++;
         } else {
           break;
         }
      }

     return in.substring(count);
   }

}
