/*
 * Gives a Token editable text: append, prefix, insert, cut, replace, backspace and reverse each
 * rebuild the inherited text field. Indexes follow String.substring, so out-of-range values throw
 * StringIndexOutOfBoundsException.
 */
package ca.bralevo;

public class
TextToken
extends Token
{
    public
    TextToken()
    {
        super("");
    }

    public
    TextToken(char c)
    {
        super(c);
    }

    public
    TextToken(String text)
    {
        super(text);
    }

    public
    void
    add(char c)
    {
        text += c;
    }

    public
    void
    backspace()
    {
        // Leaves empty text unchanged instead of throwing.
        if(text.length() > 0)
        {
            text = text.substring(0, text.length() - 1);
        }
    }

    public
    void
    cut(int off, int len)
    {
        // Removes len characters starting at off: cut(4, 4) on "TestTestTest" gives "TestTest".
        text = text.substring(0, off)
               + text.substring(off + len);
    }

    @Override
    public
    String
    getText()
    {
        return text;
    }

    public
    void
    insert(int i, String s)
    {
        // Inserts s before index i, where i runs from 0 to the length: insert(4, "Test") on
        // "TestTest" gives "TestTestTest".
        String str = text.substring(0, i) + s;
        text = str + text.substring(i);
    }

    public
    int
    length()
    {
        return text.length();
    }

    public
    static
    void
    main(String[] args)
    {
        // The edits run in order: "Test", then prefix gives "TestTest", insert gives
        // "TestTestTest", cut gives "TestTest", and reverse gives "tseTtseT".
        TextToken textToken = new TextToken();
        textToken.setText("Test");
        System.out.println("Text: " + textToken.getText());
        textToken.prefix("Test");
        System.out.println("Text: " + textToken.getText());
        textToken.insert(4, "Test");
        System.out.println("Text: " + textToken.getText());
        textToken.cut(4, 4);
        System.out.println("Text: " + textToken.getText());
        textToken.reverse();
        System.out.println("Text: " + textToken.getText());
    }

    public
    void
    prefix(char c)
    {
        text = c + text;
    }

    public
    void
    prefix(String s)
    {
        text = s + text;
    }

    @Override
    public
    void
    print()
    {
        System.out.println(text);
    }

    @Override
    public
    void
    print(String pfx)
    {
        System.out.println(pfx + text);
    }

    @Override
    public
    void
    print(String pfx, String sfx)
    {
        System.out.println(pfx + text + sfx);
    }

    public
    void
    replace(int i, char c)
    {
        this.replace(i, "" + c);
    }

    public
    void
    replace(int i, String s)
    {
        // Replaces exactly one character at i with the whole of s, so the text can grow:
        // replace(1, "XY") on "abc" gives "aXYc".
        String str = text.substring(0, i) + s;
        text = str + text.substring(i + 1);
    }

    public
    void
    reverse()
    {
        String str = "";
        for(int i = text.length() - 1; i >= 0; --i)
        {
            str += text.charAt(i);
        }
        text = str;
    }

    public
    TextToken
    setText(String text)
    {
        this.text = text;
        // Returns this so calls can be chained.
        return this;
    }
}
