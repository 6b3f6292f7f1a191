/*
 * Holds one code string with its list of points and a width and height, and moves them to and from
 * a one-line stored form. write produces three double-quoted fields separated by commas: the code,
 * the points as TypeToType.toSemiSeparatedString writes them, and "width,height". It stores them
 * under a key made from the code's last two characters, and fromStored takes such a value apart in
 * the same order.
 */
package ca.bralevo;

import java.awt.Dimension;
import java.util.List;

public class
UnicodeData
{
    public String unicode;
    public List<Point> points;
    public Dimension size;

    public
    UnicodeData(String unicode, List<Point> points, Dimension size)
    {
        this.unicode = unicode;
        this.points = points;
        this.size = size;
    }

    public
    static
    UnicodeData
    fromStored(String stored)
    {
        String unicode = StringTool.getNextDoubleQuoted(stored);
        // Skips the first field as read, plus the comma that write places after it.
        String shrinkStored = stored.substring(unicode.length() + 1);

        String points = StringTool.getNextDoubleQuoted_Unwrapped(shrinkStored);
        // The points were read without their two quotes, so the quotes and the comma are skipped.
        shrinkStored = shrinkStored.substring(points.length() + 3);

        String size = shrinkStored;

        unicode = StringTool.getUnwrapped(unicode);
        List<Point> pointList = TypeToType.fromSemiSeparated(points);

        String unwrappedSize = StringTool.getUnwrapped(size);
        // Splits the unwrapped size at its first comma, so "12,16" gives width 12 and height 16.
        int width = Integer.parseInt(unwrappedSize.substring(0, unwrappedSize.indexOf(",")));
        int height = Integer.parseInt(unwrappedSize.substring(unwrappedSize.indexOf(",") + 1));

        Dimension sizeDim = new Dimension(width, height);

        UnicodeData unicodeData = new UnicodeData(unicode, pointList, sizeDim);

        return unicodeData;
    }

    /**
     * Returns the last two characters of a code four, five or six characters long, so "U+263A"
     * gives "3A". Any other length throws IllegalArgumentException.
     */
    public
    String
    getCodeIndex(String unicode)
    {
        if(unicode.length() == 6)
        {
            return "" + unicode.charAt(4) + unicode.charAt(5);
        }
        else if(unicode.length() == 5)
        {
            return "" + unicode.charAt(3) + unicode.charAt(4);
        }
        else if(unicode.length() == 4)
        {
            return "" + unicode.charAt(2) + unicode.charAt(3);
        }

        throw new IllegalArgumentException("getCodePointFull: illegal size: '" + unicode + "'");
    }

    public
    void
    write(Properties properties)
    {
        String key = "",
               value = "";

        key += StringTool.getDoubleQuoted(unicode) + ",";
        value += key + StringTool.getDoubleQuoted(TypeToType.toSemiSeparatedString(points)) + ",";
        value += StringTool.getDoubleQuoted(size.width + "," + size.height);
        // Codes that share their last two characters map to the same key.
        properties.set(getCodeIndex(unicode), value);
    }
}
