package ca.bralevo.text.ansi;

import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into ANSICode entries. Plain text goes to parsed; segments that start with an escape
 * go to blocks, which are built with this reader so they can add to parsed.
 */
public class ANSIReader {
	List<ANSICode> parsed = new ArrayList<>();
	
	List<ANSICode> blocks = new ArrayList<>();
	String remainder;
	
	/**
	 * 
	 * @param text Contains ANSI code, either valid or otherwise.
	 */
	public ANSIReader(String text) {
		// A null text throws NullPointerException here, before any parsing.
		if (text.equals("")) {
			throw new IllegalArgumentException(ANSIReader.class.getSimpleName() + "(String text): text must not be empty.");
		}
		if (StringTool.contains(text, '\u001b')) {
			remainder = text;
			
			if (remainder != null) {
				if (remainder.length() > 0) {
					int i = 0;
					for (i=0;i<remainder.length();i++) {
						if (remainder.charAt(i) == '\u001b') {
							break;
						}
					}
					// leading text before the first escape is kept as plain text
					if (i > 0) {
						// Text before the first ESC is stored as ANSICode.TEXT, the same code used
						// below for text that has no escape at all.
						parsed.add(new ANSICode(ANSICode.TEXT, remainder.substring(0, i)));
						remainder = remainder.substring(i);
					}
				}
			}
			
			split(remainder);
		} else {
			// With no escape present, each newline-separated piece becomes its own entry.
			List<String> items = StringTool.explode(text, '\n');
			for (int i=0;i<items.size();i++) {
				String item = items.get(i);
				parsed.add(new ANSICode(ANSICode.TEXT, item));
			}
		}
	}
	
	public void addParsed(ANSICode ansicode) {
		parsed.add(ansicode);
	}

	public List<ANSICode> getParsed() {
		return parsed;
	}
	
	/**
	 * Creates List contents from remainder.
	 * RECURSIVE CALL.
	 * @param text
	 */
	public void split(String text) {
		// Each call consumes one escape-led segment and then recurses, so the depth grows with the
		// number of escapes. Empty text adds nothing.
		if (text.length() > 0) {
			remainder = StringTool.trimWhitespaceL(text);
			char c = remainder.charAt(0);
			if (StringTool.isANSIEscape(c)) {
				int index = StringTool.getNextANSIEscapeIndex(remainder);
				// An index of 0 or less means no later escape was found. The rest becomes the last
				// block and the recursion ends.
				if (index > 0) {
					String part = remainder.substring(0,index);
					remainder = remainder.substring(index);
					blocks.add(new ANSICode(this, part));
					split(remainder);
				} else {
					blocks.add(new ANSICode(this, remainder));
					return;
				}
			} else if (c == 0x07) {
				addParsed(new ANSICode(ANSICode.BELL, "BEL"));
			} else if (c == 0x08) {
				addParsed(new ANSICode(ANSICode.BACKSPACE, "BS"));
			} else if (c == 0x09) {
				addParsed(new ANSICode(ANSICode.HORIZONTAL_TAB, "HT"));
			} else if (c == 0x0A) {
				addParsed(new ANSICode(ANSICode.LINE_FEED, "LF"));
			} else if (c == 0x0B) {
				addParsed(new ANSICode(ANSICode.VERTICAL_TAB, "VT"));
			} else if (c == 0x0C) {
				addParsed(new ANSICode(ANSICode.FORM_FEED, "FF"));
			} else if (c == 0x0D) {
				addParsed(new ANSICode(ANSICode.RETURN, "CR"));
			} else if (c == ANSICode.ESC) {
				addParsed(new ANSICode(ANSICode.ESCAPE, "ESC"));
			} else if (c == 0x7F) {
				addParsed(new ANSICode(ANSICode.DELETE, "DEL"));
			} else {
				addParsed(new ANSICode(ANSICode.TEXT, text)); //TODO Find reason for illegally formatted ANSI escape sequences.
			}
		}
	}
}
