package ca.bralevo.text.ansi;

import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

public class ANSIReader {
    List<ANSICode> parsed = new ArrayList();
    // Each block is an ANSI code followed by its text.
    List<ANSICode> blocks = new ArrayList();
    String remainder;

    public ANSIReader(String text) {
        if (text.equals(""))
            throw new IllegalArgumentException(ANSIReader.class.getSimpleName() + "(String text): text must not be empty.");

        boolean containsANSI = StringTool.contains(text, StringTool.ESC);
        if (containsANSI) {
            remainder = text;

            int i = 0;
            if (remainder != null && remainder.length() > 0) {
                while (i < remainder.length() && remainder.charAt(i) != StringTool.ESC)
                    ++i;

                if (i > 0) {
                    parsed.add(new ANSICode(ANSICode.TEXT, remainder.substring(0, i)));
                    remainder = remainder.substring(i);
                }
            }
            split(remainder); // Text before the first ESC has already been added as plain text.
        }
        else {
            List<String> lines = StringTool.explode(text, '\n');
            for (int i = 0; i < lines.size(); ++i) {
                parsed.add(new ANSICode(ANSICode.TEXT, lines.get(i)));
            }
        }
    }

    public void addParsed(ANSICode ta) {
        parsed.add(ta);
    }  

    public List<ANSICode> getParsed() {
        return parsed;
    }

    public void split(String input) {

        if (input.length() > 0) {

            // Leading spaces and tabs are removed.
            remainder = SharedCode.trimWhitespaceL(input);

            char checkingChar = remainder.charAt(0);
            if (StringTool.isANSIEscape(checkingChar)) {
                int nextEscIndex = StringTool.getNextANSIEscapeIndex(remainder);
                if (nextEscIndex > 0) {
                    String block = remainder.substring(0, nextEscIndex);
                    remainder = remainder.substring(nextEscIndex);
                    blocks.add(new ANSICode(this, block));
                    split(remainder);
                }
                else {
                    // Final block: the rest of the sequence is a single block.
                    blocks.add(new ANSICode(this, remainder));
                }
            }
            else if (checkingChar == '\u0007') {
                addParsed(new ANSICode(ANSICode.BELL, "BEL"));
            }
            else if (checkingChar == '\b') {
                addParsed(new ANSICode(ANSICode.BACKSPACE, "BS"));
            }
            else if (checkingChar == '\t') {
                addParsed(new ANSICode(ANSICode.HORIZONTAL_TAB, "HT"));
            }
            else if (checkingChar == '\n') {
                addParsed(new ANSICode(ANSICode.LINE_FEED, "LF"));
            }
            else if (checkingChar == '\u000b') {
                addParsed(new ANSICode(ANSICode.VERTICAL_TAB, "VT"));
            }
            else if (checkingChar == '\f') {
                addParsed(new ANSICode(ANSICode.FORM_FEED, "FF"));
            }
            else if (checkingChar == '\r') {
                addParsed(new ANSICode(ANSICode.RETURN, "CR"));
            }
            else if (checkingChar == '\u001b') {
                addParsed(new ANSICode(ANSICode.ESCAPE, "ESC"));
            }
            else if (checkingChar == '\u007f') {
                addParsed(new ANSICode(ANSICode.DELETE, "DEL"));
            }
            else {
                addParsed(new ANSICode(ANSICode.TEXT, input));
            }
        }
    }
}
