/*
 * Strips leading spaces and tabs from a string; a string made only of them keeps its last
 * character, and empty input returns empty.
 */
package ca.bralevo.text.ansi;

public class SharedCode {

    public static String trimWhitespaceL(String text) {
        char c;
        int i = 0;
        if (text.length() > 0) {
            c = text.charAt(0);
            while (i + 1 < text.length() && (c == ' ' || c == '\t')) {
                c = text.charAt(++i);
            }
            return text.substring(i);
        }
        return "";
    }
}
