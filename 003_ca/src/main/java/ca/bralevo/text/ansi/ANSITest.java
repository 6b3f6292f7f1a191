/*
 * Builds a string of leading spaces and tabs, ANSICode.ESC-introduced code sequences and text,
 * parses it with ANSIReader and prints each parsed entry with its index.
 */
package ca.bralevo.text.ansi;

import java.util.List;

public class ANSITest {

    public static void main(String[] args) {
        String input = " \t " + (char) ANSICode.ESC + "[1; 32 ; 42 ; 56 ; 21 m Test1 " + (char) ANSICode.ESC + " [ 2;31;43mTest2  \t  " + (char) ANSICode.ESC + " [ 5 ; 31 ; 42 mTest3";
        ANSIReader reader = new ANSIReader(input);
        List<ANSICode> parsed = reader.getParsed();
        for (int i = 0; i < parsed.size(); ++i) {
            System.out.println(i + ": "  + parsed.get(i));
        }
    }
}
