/*
 * Turns one escape-led block of terminal text into parsed ANSI codes: the (reader, block)
 * constructor strips the leading ESC and any whitespace, and parse() then picks a handler from the
 * next character. Each handler builds new ANSICode results with the other constructors and hands
 * them to the reader through addParsed, so one block can yield several results. The parsing
 * instance itself keeps the block, the code string it built up and, after a CSI sequence, whatever
 * text followed it. The integer constants are this class's own ids for kinds of result, not byte
 * values from the stream.
 */
package ca.bralevo.text.ansi;

import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

public class ANSICode {
	/**
	 * UNSET marks an instance whose kind was never set, which is the case for the instance created
	 * to parse a block.
	 */
	public static final int UNSET = -1;
	public static final int BELL = 0x0;
	public static final int BACKSPACE = 0x1;
	public static final int HORIZONTAL_TAB = 0x2;
	public static final int LINE_FEED = 0x3;
	public static final int VERTICAL_TAB = 0x4;
	public static final int FORM_FEED = 0x5;
	public static final int RETURN = 0x6;
	public static final int ESCAPE = 0x7;
	public static final int DELETE = 0x8;
	public static final int HOME = 0x9;
	public static final int UP_ONE_LINE_SCROLL = 0xa;
	public static final int SAVE_CURSOR_DEC = 0xb;
	public static final int RESTORE_CURSOR_DEC = 0xc;
	public static final int SAVE_CURSOR_SCO = 0xd;
	public static final int RESTORE_CURSOR_SCO = 0xe;
	public static final int REQUEST_CURSOR_POSITION = 0xf;
	public static final int UP = 0x10;
	public static final int DOWN = 0x11;
	public static final int LEFT = 0x12;
	public static final int RIGHT = 0x13;
	public static final int BEGIN_NEXT = 0x14;
	public static final int BEGIN_PREV = 0x15;
	public static final int COLUMN = 0x16;
	public static final int MOVE_TO = 0x17;
	public static final int ERASE_IN_DISPLAY = 0x18;
	public static final int ERASE_IN_LINE = 0x19;
	public static final int ERASE_CURSOR_TO_END = 0x1a;
	public static final int ERASE_CURSOR_TO_HOME = 0x1b;
	public static final int CLS = 0x1c;
	public static final int ERASE_CURSOR_TO_END_OF_LINE = 0x1d;
	public static final int ERASE_CURSOR_TO_START_OF_LINE = 0x1e;
	public static final int ERASE_CURRENT_LINE = 0x1f;
	public static final int RESET_ALL = 0x20;
	public static final int SET_BOLD = 0x21;
	public static final int SET_DIM = 0x22;
	public static final int SET_ITALIC = 0x23;
	public static final int SET_UNDERLINE = 0x24;
	public static final int SET_BLINK = 0x25;
	public static final int SET_REVERSE = 0x26;
	public static final int SET_VISIBLE = 0x27;
	public static final int SET_STRIKETHROUGH = 0x28;
	public static final int RESET_TEXT = 0x29;
	public static final int RESET_ITALIC = 0x2a;
	public static final int RESET_UNDERLINE = 0x2b;
	public static final int RESET_BLINK = 0x2c;
	public static final int RESET_REVERSE = 0x2d;
	public static final int RESET_VISIBLE = 0x2e;
	public static final int RESET_STRIKETHROUGH = 0x2f;
	public static final int GRAPHICS_MODE = 0x30;
	public static final int SET_SCREEN = 0x31;
	public static final int RESET_SCREEN = 0x32;
	public static final int TEXT = 0x33;
	/**
	 * Kind of this code, one of the constants above; it stays UNSET on the parsing instance
	 * because parse() reports its results as new objects.
	 */
	public int id = UNSET;
	/**
	 * 0x1b, the escape character, which every rebuilt code string starts with.
	 */
	public static final int ESC = Integer.parseInt("1b", 16);
	public ANSIReader reader;
	/**
	 * The raw input exactly as given, returned unchanged by getRepresentation().
	 */
	public String block = "";
	/**
	 * Escape sequence rebuilt by the parse handlers from the numbers they read, e.g. ESC +
	 * "[1;31;40m".
	 */
	public String code = "";
	/**
	 * Printable text that followed a graphics-mode sequence, or the whole content of a TEXT code.
	 */
	public String text = "";
	/**
	 * num1 and num2 hold the numeric parameters: a count or column in num1, both positions for
	 * MOVE_TO, the mode number for screen set and reset.
	 */
	public int num1;
	public int num2;
	/**
	 * Graphics-mode parameters in the order they appeared; null unless the four-argument
	 * constructor set it.
	 */
	List<Integer> codes = null;
	private String remainder = "";
	/**
	 * When true, parse steps echo what they are reading to standard output.
	 */
	boolean debug = false;

	/**
	 * Parsing runs at once inside the constructor, so the reader must be given before any result
	 * can be added to it.
	 */
	public ANSICode(ANSIReader r, String b) {
		reader = r;
		block = b;
		remainder = block;
		parse();
	}

	/**
	 * A TEXT id stores the string as text; any other id stores it as the code sequence.
	 */
	public ANSICode(int i, String c) {
		id = i;
		if (i == TEXT) { 
			text = c;
		} else {
			code = c;
		}
	}
	public ANSICode(int i, String c, String t) {
		this(i, c);
		text = t;
	}
	public ANSICode(int i, String c, String t, List<Integer> cl) {
		this(i, c);
		text = t;
		codes = cl;
	}
	/**
	 * The single number lands in num1, e.g. the 3 in ESC[3A or the mode in ESC[=7h.
	 */
	public ANSICode(int i, String c, int n2) {
		this(i, c);
		num1 = n2;
	}
	public ANSICode(int i, String c, int n1, int n2) {
		this(i, c, n1);
		num2 = n2;
	}
	/**
	 * Joins the list with commas, so [1, 31, 40] becomes "1,31,40"; it reads the last entry
	 * directly, and every caller passes a list with at least one value. The join runs before the
	 * debug test, but printing happens only when debug is set.
	 */
	public void debugPrint(String level, String c, String t, List<Integer> cl) {
		String num = "";
		for (int count=0; count<cl.size()-1; count++) {
			num += String.valueOf(cl.get(count)) + ",";
		}
		num += String.valueOf(cl.get(cl.size()-1));
		if (debug) {
			printOut(level + ": '" + StringTool.escape(c) + "', Text: '" + t + "', Codes: " + num);
		}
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
	 * Counts leading ASCII digits and returns that prefix; callers then cut the same length off
	 * their string, e.g. "31;40m" gives "31" and leaves ";40m".
	 */
	public String getNextNumber(String string) {
		int count = 0;
		while (isDigit(string.charAt(count))) {
			count++;
		}
		return string.substring(0, count);
	}
	public String getRepresentation() {
		return block;
	}
	public String getText() {
		return text;
	}
	/**
	 * Linear search, used to test a command letter against a set of accepted letters.
	 */
	public boolean inList(char c, String list) {
		
		for (int count=0;count<list.length();count++) {
			if (list.charAt(count) == c) {
				return true;
			}
		}
		
		return false;
	}
	public boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}
	public boolean isEscape(char c) {
		return c == ESC;
	}
	public void parse() {
		if (debug) {
			printOut("Parse: Block: '" + StringTool.escape(block) + "'");
		}
		//Remove the ESCape character at index 0

		remainder = removeEscapeAtZero(block);
		remainder = SharedCode.trimWhitespaceL(remainder);
	
		// An ESC followed by nothing, or only by whitespace, produces no result.
		if (remainder.length() < 1) {
			return;
		}
		//nextChar comes after the (char)27
		char nextChar = remainder.charAt(0);
		// The two-character 7-bit introducers and their single-byte C1 forms (0x90 DCS, 0x9D OSC,
		// 0x9B CSI) go to the same handlers.
		if (nextChar == 'P' || nextChar == (char)0x90) {
			parseDCS(remainder);
		} else if (nextChar == ']' || nextChar == (char)0x9D) {
			parseOSC(remainder);
		} else if (nextChar == '[' || nextChar == (char)0x9b) {
			parseCSI(remainder);
		} else if (nextChar == '?') {
			parsePrivate(remainder);
		} else if (nextChar == '=') {
			parseScreenMode(remainder);
		} else if (nextChar == 'M') {
			// The single-letter escapes M, 7 and 8 are complete by themselves and map straight to
			// fixed codes.
			reader.addParsed(new ANSICode(UP_ONE_LINE_SCROLL, (char)ESC + "[M"));
		} else if (nextChar == '7') {
			reader.addParsed(new ANSICode(SAVE_CURSOR_DEC, (char)ESC + "[7"));
		} else if (nextChar == '8') {
			reader.addParsed(new ANSICode(RESTORE_CURSOR_DEC, (char)ESC + "[8"));
		} else {
			printErr("Parse: ERROR(1): '" + StringTool.escape(block) + "'");
		}
	}
	/**
	 * Reads an ESC [ sequence up to its final letter and emits one result, or one per line of
	 * trailing text for multi-parameter graphics mode. The local text shadows the field until the
	 * last line copies it back.
	 */
	public void parseCSI(String remainder) {
		//Starts after ESC (ESC = (char)0x1b)
		
		if (debug) {
			printOut("Parse CSI: remainder: '" + StringTool.escape(remainder) + "'");
		}
		String text = SharedCode.trimWhitespaceL(remainder);
		if (debug) {
			printOut("Remainder: " + StringTool.escape(text));
		}
		//Skip the leading '['

		char next = text.charAt(0);
	
		if (next == '[') {
			text = text.substring(1);
			text = SharedCode.trimWhitespaceL(text);
			next = text.charAt(0);
		} else {
			printErr("ParseCSI: ERROR(1): Next: '" + next + "', " + StringTool.escape(text) + "'");
		}
		
		// Parameterless letters consume only themselves here; 'm' removes its own letter inside
		// its branch.
		if (inList(next, "HsuJKABCDEFG")) {
			text = text.substring(1);
		}
		if (next == 'H') {
			reader.addParsed(new ANSICode(HOME, (char)ESC + "[H"));
		} else if (next == 's') {
			reader.addParsed(new ANSICode(SAVE_CURSOR_SCO, (char)ESC + "[s"));
		} else if (next == 'u') {
			reader.addParsed(new ANSICode(RESTORE_CURSOR_SCO, (char)ESC + "[u"));
		} else if (next == 'J') {
			reader.addParsed(new ANSICode(ERASE_IN_DISPLAY, (char)ESC + "[J")); //Code 0
		} else if (next == 'K') {
			reader.addParsed(new ANSICode(ERASE_IN_LINE, (char)ESC + "[K")); //Code 0
		} else if (next == 'm') {
			// No parameter means 0, the reset of all attributes.
			List<Integer> codes = new ArrayList<Integer>();
			codes.add(0);
			code = (char)ESC + "[m";
			text = text.substring(1);
			reader.addParsed(new ANSICode(GRAPHICS_MODE, code, text, codes));
		} else if (inList(next, "ABCDEFG")) {
			// No count means a count of 1.
			int[] ids = {UP, DOWN, RIGHT, LEFT, BEGIN_NEXT, BEGIN_PREV, COLUMN};
			// The letter's position picks the id, e.g. 'C' is index 2 and gives RIGHT with a count
			// of 1.
			reader.addParsed(new ANSICode(ids["ABCDEFG".indexOf(next)], (char)ESC + "[" + next, 1));
		} else if (isDigit(next)) {
			String num = getNextNumber(text);
			int n1 = Integer.parseInt(num);
			text = SharedCode.trimWhitespaceL(text.substring(num.length()));
			char cmd = text.charAt(0);
			// code is the field, which starts empty on a parsing instance, so it becomes the
			// number plus its command letter, e.g. "2J".
			code += "" + n1 + cmd;
			// Only these letters and 6n are consumed here; the 'm' and ';' branches do their own
			// trimming.
			if (inList(cmd, "ABCDEFGJK") || (n1 == 6 && cmd == 'n')) {
				text = text.substring(1);
			}
			if (n1 == 6 && cmd == 'n') {//6 followed by n, but if Cmd != 'n', thereis no 6
				reader.addParsed(new ANSICode(REQUEST_CURSOR_POSITION, (char)ESC + "[6n"));//Code 0
			} else if (cmd == 'A') {
				reader.addParsed(new ANSICode(UP, (char)ESC + "[" + n1 + "A", n1 )); //Code n
			} else if (cmd == 'B') {
				reader.addParsed(new ANSICode(DOWN, (char)ESC + "[" + n1 + "B", n1 )); //Code n
			} else if (cmd == 'C') {
				reader.addParsed(new ANSICode(RIGHT, (char)ESC + "[" + n1 + "C", n1 )); //Code n
			} else if (cmd == 'D') {
				reader.addParsed(new ANSICode(LEFT, (char)ESC + "[" + n1 + "D", n1 )); //Code n
			} else if (cmd == 'E') {
				reader.addParsed(new ANSICode(BEGIN_NEXT, (char)ESC + "[" + n1 + "E", n1 ) ); //Code n
			} else if (cmd == 'F') {
				reader.addParsed(new ANSICode(BEGIN_PREV, (char)ESC + "[" + n1 + "F", n1 )); //Code n
			} else if (cmd == 'G') {
				reader.addParsed(new ANSICode(COLUMN, (char)ESC + "[" + n1 + "G", n1 )); //Code n
			} else if (cmd == 'J') {
				// The number picks the erase range: 0 cursor to end, 1 cursor to home, 2 whole
				// screen; any other number yields no result.
				if (n1 == 0) {
					reader.addParsed(new ANSICode(ERASE_CURSOR_TO_END, (char)ESC + "[" + n1 + "J" )); //Code 0 
				} else if (n1 == 1) {
					reader.addParsed(new ANSICode(ERASE_CURSOR_TO_HOME, (char)ESC + "[" + n1 + "J" )); //Code 1
				} else if (n1 == 2) {
					reader.addParsed(new ANSICode(CLS, (char)ESC + "[" + n1 + "J" )); //Code 2
				} else {
					printErr("ParseCSI:  ERROR(2): " + StringTool.escape(block));
				}
			} else if (cmd == 'K') {
				if (n1 == 0) {
					reader.addParsed(new ANSICode(ERASE_CURSOR_TO_END_OF_LINE, (char)ESC + "[" + n1 + "K")); //Code 0
				} else if (n1 == 1) {
					reader.addParsed(new ANSICode(ERASE_CURSOR_TO_START_OF_LINE, (char)ESC + "[" + n1 + "K" )); //Code 1
				} else if (n1 == 2) {
					reader.addParsed(new ANSICode(ERASE_CURRENT_LINE, (char)ESC + "[" + n1 + "K" )); //Code 2
				} else {
					printErr("ParseCSI:  ERROR(3): " + StringTool.escape(block));
				}
			} else if (cmd == 'm') {
				List<Integer> codes = new ArrayList<Integer>();
				codes.add(n1);
				code = (char)ESC + "[" + n1 + "m";
				text = text.substring(1);
				if (debug) {
					debugPrint("ParseCSI: Codes(1)", code, text, codes);
				}
				reader.addParsed(new ANSICode(GRAPHICS_MODE, code, text, codes));
			} else if (cmd == ';') {
				// After the first ';' a second number is read, and the character after it decides
				// between a cursor position and graphics mode.
				text = SharedCode.trimWhitespaceL(text.substring(1));
				num = getNextNumber(text);
				int n2 = Integer.parseInt(num);
				text = SharedCode.trimWhitespaceL(text.substring(num.length()));
				char c2 = text.charAt(0);
				code = (char)ESC + "[" + n1 + ";" + num;
				// Both H and f take the two numbers as positions, e.g. ESC[4;1H gives MOVE_TO with
				// num1 4 and num2 1.
				if (c2 == 'H' || c2 == 'f') {
					code += c2;
					text = text.substring(1);
					reader.addParsed(new ANSICode(MOVE_TO, code, n1, n2)); //Code 2
				} else if (c2 == 'm') { 
					List<Integer> codes = new ArrayList<Integer>();
					codes.add(n1);
					codes.add(n2);
					code += c2;
					text = text.substring(1);
					text = SharedCode.trimWhitespaceL(text);
					if (debug) {
						debugPrint("ParseCSI: Codes(2)", code, text, codes);
					}
					reader.addParsed(new ANSICode(GRAPHICS_MODE, code, text, codes));
				} else if (c2 == ';') {
					List<Integer> lc = new ArrayList<Integer>();
					lc.add(n1);
					lc.add(n2);
					code += c2;
					text = text.substring(1);
					text = SharedCode.trimWhitespaceL(text);
					boolean end = false;
					int count = 0;
					while (!end) {
						num = getNextNumber(text);
						lc.add(Integer.parseInt(num));
						text = text.substring(num.length());
						text = SharedCode.trimWhitespaceL(text);
						c2 = text.charAt(0);
						code += num + c2;
						if (c2 == 'm') {
							end = true;
							text = SharedCode.trimWhitespaceL(text.substring(1));
							if (debug) {
								debugPrint("Parse CSI: Codes(3): ", code, text, lc);
							}
						} else if (c2 == ';') {
							text = SharedCode.trimWhitespaceL(text.substring(1));
						} else {
							printErr("ParseCSI:  ERROR(4): num: " + n1 + ", Code: " + StringTool.escape(block));
							end = true;
						}
					}
					// Trailing text is split on newlines, and each line becomes its own
					// GRAPHICS_MODE result sharing the same code and parameter list.
					List<String> split = StringTool.explode(text, '\n');
					for (int count2=0;count2<split.size();count2++) {
						reader.addParsed(new ANSICode(GRAPHICS_MODE, code, split.get(count2), lc));
					}
				
				}
			} //4;1H = code: 1b5b343b3148
		} else {
			printErr("ParseCSI: ERROR(5): " + StringTool.escape(block));
		}
		// Copies what follows the sequence back to the field, so the parsing instance keeps it.
		this.text = text;
	}
	/**
	 * DCS, OSC and private sequences are only reported on standard error; nothing is added to the
	 * reader.
	 */
	public void parseDCS(String remainder) {
		// ESC P, starts after ESC
		code += "P";
		printErr("ParseDCS: ESC P: " + remainder);
	}
	public void parseOSC(String remainder) {
		// ESC ], starts after ESC
		code += "]";
		printErr("ParseOSC: ESC ]: " + remainder);
	}
	public void parsePrivate(String remainder) {
		//starts after ESC
		code += "?";
		printErr("ParsePrivate ESC [?: " + remainder);
	}
	/**
	 * Handles ESC = n followed by h or l: h yields SET_SCREEN and l yields RESET_SCREEN, with n in
	 * num1. For "=7h" the code becomes ESC + "[=7h" with num1 7; the remainder is always echoed to
	 * standard error first.
	 */
	public void parseScreenMode(String remainder) {
		//starts after ESC
		//h set, l reset
		code = (char)ESC + "[=";		
		printErr("ParseScreen ESC [=: " + remainder);
		// Drops the '=' itself before reading the number.
		remainder = SharedCode.trimWhitespaceL(remainder.substring(1));
		String num = getNextNumber(remainder);
		int n1 = Integer.parseInt(num);
		remainder = SharedCode.trimWhitespaceL(remainder.substring(num.length()));
		char c = remainder.charAt(0);
		code += num + c;
		if (c == 'h') {
			reader.addParsed(new ANSICode(SET_SCREEN, code, n1));
		} else if (c == 'l') {	
			reader.addParsed(new ANSICode(RESET_SCREEN, code, n1));
		} else {
			printErr("parseScreenMode ERROR: num: " + n1 + " Code: " + StringTool.escape(block));
		}
	}
	public void printBlock() {
		System.out.println(block);
	}
	public void printCode() {
		System.out.println(code);
	}
	public void printErr(String string) {
		System.err.println(string);
	}
	public void printOut(String string) {
		System.out.println(string);
	}
	/**
	 * Removes exactly one character at index 0, whatever it is; parse relies on that character
	 * being the ESC.
	 */
	public String removeEscapeAtZero(String string) {
		return string.substring(1);
	}
	@Override
	public String toString() {
		return "Block: '" + block + "', " + "Code: '" + code + "', Text: '" + text + "'";
	}
}
