/*
 * Parses one escape-sequence block (the text that follows an escape character) into typed records
 * and hands each one to an ANSIReader through addParsed. The block constructor stores the block
 * and runs parse. parse drops the first character, trims leading whitespace and dispatches on the
 * introducer: '[' goes to parseCSI, '=' to parseScreenMode, and 'M', '7' or '8' map directly to
 * scroll or cursor save/restore records. The other constructors build those records, each holding
 * an id constant, a canonical code string, optional numeric arguments and, for graphics mode, the
 * parameter list plus the text after the sequence. The parsing instance itself keeps only the
 * leftover text.
 */
package ca.bralevo.text.ansi;

import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

public class ANSICode {
  /**
   * Equal to the default of id, which an instance built from a block never changes.
   */
  public static final int UNSET = -1;
  public static final int BELL = 0;
  public static final int BACKSPACE = 1;
  public static final int HORIZONTAL_TAB = 2;
  public static final int LINE_FEED = 3;
  public static final int VERTICAL_TAB = 4;
  public static final int FORM_FEED = 5;
  public static final int RETURN = 6;
  public static final int ESCAPE = 7;
  public static final int DELETE = 8;

  public static final int HOME = 9;
  public static final int UP_ONE_LINE_SCROLL = 10;
  public static final int SAVE_CURSOR_DEC = 11;
  public static final int RESTORE_CURSOR_DEC = 12;
  public static final int SAVE_CURSOR_SCO = 13;
  public static final int RESTORE_CURSOR_SCO = 14;
  public static final int REQUEST_CURSOR_POSITION = 15;

  // Num1 values
  public static final int UP = 16;
  public static final int DOWN = 17;
  public static final int LEFT = 18;
  public static final int RIGHT = 19;
  public static final int BEGIN_NEXT = 20;
  public static final int BEGIN_PREV = 21;
  public static final int COLUMN = 22;

  // Num1 and Num2 values
  public static final int MOVE_TO = 23;

  public static final int ERASE_IN_DISPLAY = 24;
  public static final int ERASE_IN_LINE = 25;
  public static final int ERASE_CURSOR_TO_END = 26;
  public static final int ERASE_CURSOR_TO_HOME = 27;
  public static final int CLS = 28;
  public static final int ERASE_CURSOR_TO_END_OF_LINE = 29;
  public static final int ERASE_CURSOR_TO_START_OF_LINE = 30;
  public static final int ERASE_CURRENT_LINE = 31;

  public static final int RESET_ALL = 32;
  public static final int SET_BOLD = 33;
  public static final int SET_DIM = 34;
  public static final int SET_ITALIC = 35;
  public static final int SET_UNDERLINE = 36;
  public static final int SET_BLINK = 37;
  public static final int SET_REVERSE = 38;
  public static final int SET_VISIBLE = 39;
  public static final int SET_STRIKETHROUGH = 40;
  public static final int RESET_TEXT = 41;
  public static final int RESET_ITALIC = 42;
  public static final int RESET_UNDERLINE = 43;
  public static final int RESET_BLINK = 44;
  public static final int RESET_REVERSE = 45;
  public static final int RESET_VISIBLE = 46;
  public static final int RESET_STRIKETHROUGH = 47;
  public static final int GRAPHICS_MODE = 48;
  public static final int SET_SCREEN = 49;
  public static final int RESET_SCREEN = 50;
  public static final int TEXT = 51;

  public int id = -1;
  /**
   * 0x1B (27), the escape character; it is cast to char to start every canonical code string.
   */
  public static final int ESC = Integer.parseInt("1b", 16);

  public ANSIReader reader;
  /**
   * block is the raw input; code is the canonical escape form; text is the payload of a TEXT
   * record or the text after a graphics-mode sequence.
   */
  public String block = "", code = "", text = "";
  public int num1, num2;
  /**
   * Graphics-mode parameters in the order they appear; null for every other kind of record.
   */
  List<Integer> codes = null;
  private String remainder = "";

  boolean debug = false;

  /**
   * The second argument is stored as text only for TEXT; for every other id it becomes the escape
   * code.
   */
  public ANSICode(int id, String text) {
    this.id = id;
    if (id == TEXT) {
      this.text = text;
    } else {
      this.code = text;
    }
  }

  public ANSICode(int id, String code, String text) {
    this(id, code);
    this.text = text;
  }

  public ANSICode(int id, String code, int num1) {
    this(id, code);
    this.num1 = num1;
  }

  public ANSICode(int id, String code, int num1, int num2) {
    this(id, code, num1);
    this.num2 = num2;
  }

  public ANSICode(int id, String code, String text, List<Integer> codes) {
    this(id, code);
    this.text = text;
    this.codes = codes;
  }

  /**
   * reader must be non-null because parse reports every record through reader.addParsed. The block
   * is expected to begin with the escape character, which parse discards.
   */
  public ANSICode(ANSIReader reader, String block) {
    this.reader = reader;
    this.block = block;
    remainder = block;
    parse();
  }

  // allCodes = '48;5;196mThis ',     escape=false
  public void debugPrint(String title, String allCodes, String thisText, List<Integer> codes) {
    String codesStr = "";
    for (int i = 0; i < codes.size() - 1; i++) {
      codesStr += codes.get(i) + ",";
    }
    codesStr += codes.get(codes.size() - 1);
    if (debug)
      printOut(title + ": '" + StringTool.escape(allCodes) + "', Text: '" + thisText + "', Codes: " + codesStr);
  }

  public int getANSIId() {
    return id;
  }

  public int getANSIID() {
    return id;
  }

  public List<Integer> getCodes() {
    return codes;
  }

  /**
   * Returns the leading run of digits, for example "38;5m" gives "38". A string made only of
   * digits runs charAt past the end and throws. A non-digit first character gives "", which
   * Integer.parseInt rejects.
   */
  public String getNextNumber(String r) {
    int i = 0;
    while (isDigit(r.charAt(i)))
      i++;
    return r.substring(0, i);
  }

  public String getRepresentation() {
    return block;
  }

  public String getText() {
    return text;
  }

  public boolean inList(char ch, String list) {
    for (int i = 0; i < list.length(); i++) {
      if (list.charAt(i) == ch)
        return true;
    }
    return false;
  }

  public boolean isDigit(char ch) {
    if (ch >= '0' && ch <= '9')
      return true;
    else
      return false;
  }

  public boolean isEscape(char ch) {
    if (ch == ESC)
      return true;
    else
      return false;
  }

  /**
   * An empty block makes removeEscapeAtZero throw. A block with only whitespace after the escape
   * adds nothing. The 0x9B, 0x90 and 0x9D tests accept the single-byte C1 forms of CSI, DCS and
   * OSC alongside their two-character forms.
   */
  public void parse() {
    if (debug)
      printOut("Parse: Block: '" + StringTool.escape(block) + "'");
    remainder = removeEscapeAtZero(block);
    remainder = StringTool.trimWhitespaceL(remainder);
    if (remainder.length() > 0) {
      char ch = remainder.charAt(0);
      if (ch == '[' || ch == 0x9B) {
        parseCSI(remainder);
      } else if (ch == 0x90 || ch == 'P') {
        parseDCS(remainder);
      } else if (ch == 0x9D || ch == ']') {
        parseOSC(remainder);
      } else if (ch == '=') {
        parseScreenMode(remainder);
      } else if (ch == '?') {
        parsePrivate(remainder);
      } else if (ch == 'M') {
        // Scroll display by one line
        reader.addParsed(new ANSICode(UP_ONE_LINE_SCROLL, (char) ESC + "[M"));
      } else if (ch == '7') {
        // Save cursor DEC
        reader.addParsed(new ANSICode(SAVE_CURSOR_DEC, (char) ESC + "[7"));
      } else if (ch == '8') {
        // Restore cursor
        reader.addParsed(new ANSICode(RESTORE_CURSOR_DEC, (char) ESC + "[8"));
      } else {
        // Unknown introducers are only reported on stderr; the reader gets no record.
        printErr("Parse: ERROR(1): '" + StringTool.escape(block) + "'");
      }
    }
  }

  // Remainder is one or more characters but will not include "ESC". It is expected to start with a bracket
  public void parseCSI(String remain) {
    if (debug)
      printOut("Parse CSI: remainder: '" + StringTool.escape(remain) + "'");
    remain = StringTool.trimWhitespaceL(remain);
    if (debug)
      printOut("Remainder: " + StringTool.escape(remain));
    // An empty remainder throws here, and again after '[' is removed.
    char ch = remain.charAt(0);
    if (ch == '[') {
      remain = remain.substring(1);
      remain = StringTool.trimWhitespaceL(remain);
      ch = remain.charAt(0);
    } else {
      printErr("ParseCSI: ERROR(1): Next: '" + ch + "', " + StringTool.escape(remain) + "'");
    }

    // Finals that take no parameter are consumed here. 'm' is consumed inside its own branch.
    if (inList(ch, "HsuJKABCDEFG"))
      remain = remain.substring(1);
    if (ch == 'H') {
      reader.addParsed(new ANSICode(HOME, (char) ESC + "[H"));
    } else if (ch == 's') {
      reader.addParsed(new ANSICode(SAVE_CURSOR_SCO, (char) ESC + "[s"));
    } else if (ch == 'u') {
      reader.addParsed(new ANSICode(RESTORE_CURSOR_SCO, (char) ESC + "[u"));
    } else if (ch == 'J') {
      reader.addParsed(new ANSICode(ERASE_IN_DISPLAY, (char) ESC + "[J"));
    } else if (ch == 'K') {
      reader.addParsed(new ANSICode(ERASE_IN_LINE, (char) ESC + "[K"));
    } else if (ch == 'm') {
      // No parameter means 0, the reset of all attributes.
      List<Integer> l = new ArrayList();
      l.add(0);
      code = (char) ESC + "[m";
      remain = remain.substring(1);
      reader.addParsed(new ANSICode(GRAPHICS_MODE, code, remain, l));
    } else if (inList(ch, "ABCDEFG")) {
      // No count means a count of 1.
      int[] ids = {UP, DOWN, RIGHT, LEFT, BEGIN_NEXT, BEGIN_PREV, COLUMN};
      // ids follows the order of "ABCDEFG", so the index of the final picks the id. For example,
      // ESC[C gives index 2, RIGHT, with num1 = 1.
      reader.addParsed(new ANSICode(ids["ABCDEFG".indexOf(ch)], (char) ESC + "[" + ch, 1));
    } else if (isDigit(ch)) {
      // For example, "12A" gives numStr "12" and num 12; the next non-blank character, 'A', is the
      // final.
      String numStr = getNextNumber(remain);
      int num = Integer.parseInt(numStr);
      remain = StringTool.trimWhitespaceL(remain.substring(numStr.length()));
      char ch1 = remain.charAt(0);
      code += "" + num + ch1;
      // Only these finals are consumed now. 'm' and ';' advance remain inside their own branches.
      if (inList(ch1, "ABCDEFGJK") || (num == 6 && ch1 == 'n'))
        remain = remain.substring(1);
      if (num == 6 && ch1 == 'n') {
        // Report cursor position
        // If n == 6, then the terminal will send a report to the host in the format (also shown with hex output)
        // 0x1B, 0x5B, row, 0x3B, col, 0x52
        reader.addParsed(new ANSICode(REQUEST_CURSOR_POSITION, (char) ESC + "[6n"));
      } else if (ch1 == 'A') {
        // Number of rows to move cursor
        reader.addParsed(new ANSICode(UP, (char) ESC + "[" + num + "A", num));
      } else if (ch1 == 'B') {
        // Number of rows to move cursor
        reader.addParsed(new ANSICode(DOWN, (char) ESC + "[" + num + "B", num));
      } else if (ch1 == 'C') {
        // Number of columns to move cursor
        reader.addParsed(new ANSICode(RIGHT, (char) ESC + "[" + num + "C", num));
      } else if (ch1 == 'D') {
        // Number of columns to move cursor
        reader.addParsed(new ANSICode(LEFT, (char) ESC + "[" + num + "D", num));
      } else if (ch1 == 'E') {
        // Number of rows to move cursor
        reader.addParsed(new ANSICode(BEGIN_NEXT, (char) ESC + "[" + num + "E", num));
      } else if (ch1 == 'F') {
        // Number of rows to move cursor
        reader.addParsed(new ANSICode(BEGIN_PREV, (char) ESC + "[" + num + "F", num));
      } else if (ch1 == 'G') {
        // Move cursor to specified column
        reader.addParsed(new ANSICode(COLUMN, (char) ESC + "[" + num + "G", num));
      } else if (ch1 == 'J') {
        // Only 0, 1 and 2 are valid erase modes; any other value is reported and produces no
        // record.
        if (num == 0) {
          // Erase in Display: Erase from cursor to end of screen
          reader.addParsed(new ANSICode(ERASE_CURSOR_TO_END, (char) ESC + "[" + num + "J"));
        } else if (num == 1) {
          // Erase in Display: Erase from cursor to beginning of screen
          reader.addParsed(new ANSICode(ERASE_CURSOR_TO_HOME, (char) ESC + "[" + num + "J"));
        } else if (num == 2) {
          // Erase in Display: Erase entire screen
          reader.addParsed(new ANSICode(CLS, (char) ESC + "[" + num + "J"));
        } else {
          printErr("ParseCSI:  ERROR(2): " + StringTool.escape(block));
        }
      } else if (ch1 == 'K') {
        if (num == 0) {
          // Erase in Line: Erase from cursor to end of line
          reader.addParsed(new ANSICode(ERASE_CURSOR_TO_END_OF_LINE, (char) ESC + "[" + num + "K"));
        } else if (num == 1) {
          // Erase in Line: Erase from cursor to beginning of line
          reader.addParsed(new ANSICode(ERASE_CURSOR_TO_START_OF_LINE, (char) ESC + "[" + num + "K"));
        } else if (num == 2) {
          // Erase in Line: Erase entire line. Cursor does not move
          reader.addParsed(new ANSICode(ERASE_CURRENT_LINE, (char) ESC + "[" + num + "K"));
        } else {
          printErr("ParseCSI:  ERROR(3): " + StringTool.escape(block));
        }
      } else if (ch1 == 'm') {
        // A single graphics parameter. For example, "1mBold" gives codes [1] and text "Bold".
        List<Integer> l = new ArrayList();
        l.add(num);
        code = (char) ESC + "[" + num + "m";
        remain = remain.substring(1);
        if (debug)
          debugPrint("ParseCSI: Codes(1)", code, remain, l);
        reader.addParsed(new ANSICode(GRAPHICS_MODE, code, remain, l));
      } else if (ch1 == ';') {
        // could be only 5 or 6 or could be 3 or more codes
        String numStr2 = StringTool.trimWhitespaceL(remain.substring(1));
        String numStr1 = getNextNumber(numStr2);
        int num2 = Integer.parseInt(numStr1);
        remain = numStr2.substring(numStr1.length());
        remain = StringTool.trimWhitespaceL(remain);
        ch1 = remain.charAt(0);
        code = (char) ESC + "[" + num + ";" + numStr1;
        // 'f' is treated the same as 'H'; both give MOVE_TO with num1 as the first number and num2
        // as the second.
        if (ch1 == 'H' || ch1 == 'f') {
          code += ch1;
          remain = remain.substring(1);
          reader.addParsed(new ANSICode(MOVE_TO, code, num, num2));
        } else if (ch1 == 'm') {
          List<Integer> l = new ArrayList();
          l.add(num);
          l.add(num2);
          code += ch1;
          remain = remain.substring(1);
          remain = StringTool.trimWhitespaceL(remain);
          if (debug)
            debugPrint("ParseCSI: Codes(2)", code, remain, l);
          reader.addParsed(new ANSICode(GRAPHICS_MODE, code, remain, l));
        } else if (ch1 == ';') {
          // Three or more parameters. For example, "38;5;196mRed" starts with l = [38, 5], and the
          // loop adds 196, stops at 'm' and leaves remain "Red", with code ESC[38;5;196m.
          List<Integer> l = new ArrayList();
          l.add(num);
          l.add(num2);
          code += ch1;
          remain = remain.substring(1);
          remain = StringTool.trimWhitespaceL(remain);
          boolean loop = false;
          int count = 0;
          // Each pass reads one number and its separator. The loop ends on 'm' or on any other
          // unexpected character, which is reported.
          while (!loop) {
            numStr2 = getNextNumber(remain);
            num2 = Integer.parseInt(numStr2);
            l.add(num2);
            remain = StringTool.trimWhitespaceL(remain.substring(numStr2.length()));
            ch1 = remain.charAt(0);
            code += numStr2 + ch1;
            if (ch1 == 'm') {
              loop = true;
              remain = StringTool.trimWhitespaceL(remain.substring(1));
              if (debug)
                debugPrint("Parse CSI: Codes(3): ", code, remain, l);
            } else if (ch1 == ';') {
              remain = StringTool.trimWhitespaceL(remain.substring(1));
            } else {
              printErr("ParseCSI:  ERROR(4): num: " + num + ", Code: " + StringTool.escape(block));
              loop = true;
            }
          }
          // One GRAPHICS_MODE record is added for each piece that explode returns from the
          // trailing text. All of them share the same code and the same list object l.
          List<String> list = StringTool.explode(remain, '\n');
          for (int i = 0; i < list.size(); i++) {
            reader.addParsed(new ANSICode(GRAPHICS_MODE, code, list.get(i), l));
          }
        }
      }
    } else {
      // The line is reached when the character after '[' is neither a known final nor a digit.
      printErr("ParseCSI: ERROR(5): " + StringTool.escape(block));
    }
    // Keeps whatever remain last held in the branch taken, which has moved past the final
    // character.
    text = remain;
  }

  // Remainder is one or more characters but will not include "ESC". It starts with a P
  public void parseDCS(String remain) {
    // DCS is only reported; "P" is appended to code, but the reader gets no record.
    code += "P";
    printErr("ParseDCS: ESC P: " + remain);
  }

  // Remainder is one or more characters but will not include "ESC". It starts with a ]
  public void parseOSC(String remain) {
    // OSC is only reported; "]" is appended to code, but the reader gets no record.
    code += "]";
    printErr("ParseOSC: ESC ]: " + remain);
  }

  // Remainder is one or more characters but will not include "ESC". It starts with a ?
  public void parsePrivate(String remain) {
    // Private sequences are only reported; "?" is appended to code, but the reader gets no record.
    code += "?";
    printErr("ParsePrivate ESC [?: " + remain);
  }

  // Remainder is one or more characters but will not include "ESC". It starts with a =
  public void parseScreenMode(String remain) {
    // For example, "=7h" gives SET_SCREEN with num1 7 and code ESC[=7h, and "=7l" gives
    // RESET_SCREEN. The input is always echoed to stderr first.
    code = (char) ESC + "[=";
    printErr("ParseScreen ESC [=: " + remain);
    remain = StringTool.trimWhitespaceL(remain.substring(1));
    String numStr = getNextNumber(remain);
    int num = Integer.parseInt(numStr);
    remain = StringTool.trimWhitespaceL(remain.substring(numStr.length()));
    char ch1 = remain.charAt(0);
    code += numStr + ch1;
    if (ch1 == 'h')
      reader.addParsed(new ANSICode(SET_SCREEN, code, num));
    else if (ch1 == 'l') {
      reader.addParsed(new ANSICode(RESET_SCREEN, code, num));
    } else {
      printErr("parseScreenMode ERROR: num: " + num + " Code: " + StringTool.escape(block));
    }
  }

  public void printBlock() {
    System.out.println(block);
  }

  public void printCode() {
    System.out.println(code);
  }

  public void printErr(String str) {
    System.err.println(str);
  }

  public void printOut(String str) {
    System.out.println(str);
  }

  public String removeEscapeAtZero(String txt) {
    // Drops the first character without checking that it is the escape character; an empty string
    // throws.
    return txt.substring(1);
  }

  @Override
  public String toString() {
    return "Block: '" + block + "', Code: '" + code + "', Text: '" + text + "'";
  }
}
