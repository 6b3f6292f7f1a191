package ca.bralevo;

/**
 * Hexadecimal code point strings without "\\u", upper case: "0041" is 'A'. Glyph files hold one
 * block of 256 code points each, named by the block's two high digits.
 */
public class Unicode
{
    public static String decimalToUnicodeHex(int unicode)
    {
        return String.format("%04X", unicode);
    }

    /**
     * The block "0041" lies in: its two high digits, 0 for "00".
     */
    public static int getCodePointIndex(String unicode)
    {
        return hexToDecimal(unicode.substring(0, 2));
    }

    public static String getCodePointHex(int index)
    {
        return toHex256(index);
    }

    public static int hexToDecimal(char hex)
    {
        return Character.digit(hex, 16);
    }

    public static int hexToDecimal(String hex)
    {
        return Integer.parseInt(hex, 16);
    }

    public static boolean isHex(String unicode)
    {
        if (unicode == null || unicode.isEmpty())
            return false;
        for (int i = 0; i < unicode.length(); i++)
        {
            if (Character.digit(unicode.charAt(i), 16) < 0)
                return false;
        }
        return true;
    }

    /**
     * 10 gives "A"; 26 gives "1A".
     */
    public static String toHex(int value)
    {
        return Integer.toHexString(value).toUpperCase();
    }

    /**
     * Two digits: 5 gives "05", 255 gives "FF".
     */
    public static String toHex256(int value)
    {
        return String.format("%02X", value);
    }

    /**
     * The character itself: "0041" gives "A".
     */
    public static String toString(String unicode)
    {
        return new String(Character.toChars(hexToDecimal(unicode)));
    }
}
