/*
 * Keeps a token as a list of code strings rather than plain text. getText converts each code with
 * Unicode.toString and joins the results in list order. Codes are added as strings, or built from
 * four or five integers that are each turned into hex by Unicode.toHex and concatenated. The
 * superclass text is set to an empty string.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public class
UnicodeToken
extends Token
{
    /**
     * Initialised before any constructor body runs, so the single-code and integer constructors
     * can add to it, while the list constructor replaces it.
     */
    List<String> unicodes = new ArrayList<String>();

    public
    UnicodeToken(List<String> unicodes)
    {
        super("");
        // Keeps the caller's list itself, so later add calls change that list too.
        this.unicodes = unicodes;
    }

    public
    UnicodeToken(String unicode)
    {
        super("");
        this.unicodes.add(unicode);
    }

    public
    UnicodeToken(int b1, int b2, int b3, int b4)
    {
        super("");
        unicodes.add(Unicode.toHex(b1)
                  + Unicode.toHex(b2)
                  + Unicode.toHex(b3)
                  + Unicode.toHex(b4));
    }

    public
    UnicodeToken(int b1, int b2, int b3, int b4, int b5)
    {
        super("");
        unicodes.add(Unicode.toHex(b1)
                  + Unicode.toHex(b2)
                  + Unicode.toHex(b3)
                  + Unicode.toHex(b4)
                  + Unicode.toHex(b5));
    }

    public
    void
    add(List<String> unicodes)
    {
        for(int i = 0; i < unicodes.size(); i++)
        {
            this.unicodes.add(unicodes.get(i));
        }
    }

    public
    void
    add(String unicode)
    {
        this.unicodes.add(unicode);
    }

    public
    void
    add(int b1, int b2, int b3, int b4)
    {
        unicodes.add(Unicode.toHex(b1)
                  + Unicode.toHex(b2)
                  + Unicode.toHex(b3)
                  + Unicode.toHex(b4));
    }

    public
    void
    add(int b1, int b2, int b3, int b4, int b5)
    {
        unicodes.add(Unicode.toHex(b1)
                  + Unicode.toHex(b2)
                  + Unicode.toHex(b3)
                  + Unicode.toHex(b4)
                  + Unicode.toHex(b5));
    }

    public
    String
    getFirst()
    {
        // Throws IndexOutOfBoundsException when the list is empty.
        return unicodes.get(0);
    }

    @Override
    public
    String
    getText()
    {
        String text = "";

        for(int i = 0; i < unicodes.size(); i++)
        {
            text += Unicode.toString(unicodes.get(i));
        }

        return text;
    }

    public
    static
    void
    main(String[] args)
    {
        (new UnicodeToken(2, 9, 13, 6)).print();
    }

    @Override
    public
    void
    print()
    {
        System.out.println(getText());
    }

    @Override
    public
    void
    print(String pfx)
    {
        System.out.println(pfx + this.text);
    }

    @Override
    public
    void
    print(String pfx, String sfx)
    {
        System.out.println(pfx + this.text + sfx);
    }

    public
    void
    setText(List<String> unicodes)
    {
        // Replaces the whole list with the given one rather than copying its entries.
        this.unicodes = unicodes;
    }
}
