/*
 * A 48 by 48 Movable that reads the named file's lines through TextFile once, at construction.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.TextFile;
import ca.bralevo.components.Movable;

import java.util.List;

public class CodeFile extends Movable {
    final List<String> lines;
    public CodeFile(String fileName) {
        super(0);
        setSize(48, 48);

        lines = new TextFile(fileName).getLines();
    }
}
