/*
 * Stores a Java code block's text and splits it at newline characters into the lines inherited
 * from CodeBlock. parseJava runs each line through _parseJava, which wraps the whole line in a
 * single TextToken.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.StringTool;
import ca.bralevo.TextToken;

import java.util.ArrayList;
import java.util.List;

public class CodeJava extends CodeBlock {

    public CodeJava(String codeBlock) {
        text = codeBlock;
        lines = parseJava(text);

    }

    public List<String> parseJava(String text) {
        List<String> result = StringTool.explode(text, '\n');
        for (int i=0; i<result.size(); ++i) {
            _parseJava( result.get(i));
        }
        return result;
    }

    public List<TextToken> _parseJava(String line) {
        List<TextToken> _result = new ArrayList();
        TextToken tt = new TextToken(line);
        _result.add(tt);

        return _result;
    }
}
