/*
 * Base class holding a code block's raw text and its lines, which subclasses fill.
 */
package ca.bralevo.wip.toy;

import java.util.ArrayList;
import java.util.List;

public abstract class CodeBlock {
    String text;
    List<String> lines = new ArrayList();
}
