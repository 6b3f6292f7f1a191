/*
 * Represents an RGBA colour on top of ca.bralevo.Color. It compares channel by channel with both
 * TColor and java.awt.Color. It writes the text form "Color[a,r,g,b]" through toString, toExternal
 * and toSSV, and reads it back through fromString and toList. It also converts to hex and to
 * packed ARGB, and holds a large set of shared colour constants. Constants taken from
 * java.awt.Color go through the packed-int constructor, while custom ones use the three-argument
 * constructor, which passes alpha 255. Most constants are public and not final, so any code can
 * reassign them for every later reader.
 */
package ca.bralevo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class
TColor
extends ca.bralevo.Color
{
    /**
     * Passes alpha 255 to the superclass; getReverse and getRandomColor build their results
     * through this constructor.
     */
    public
    TColor(int r, int g, int b)
    {
        super(r, g, b, 255);
    }

    public
    TColor(int r, int g, int b, int alpha)
    {
        super(r, g, b, alpha);
    }

    public
    TColor(int rgb)
    {
        super(rgb);
    }

    /**
     * Copies the four channels out of a java.awt.Color one by one, keeping its alpha.
     */
    public
    TColor(Color color)
    {
        super(
            color.getRed()
            , color.getGreen()
            , color.getBlue()
            , color.getAlpha()
        );
    }

    /**
     * Dispatches to the typed overloads, testing TColor before java.awt.Color. Any other type,
     * including null, gives false because instanceof fails.
     */
    @Override
    public
    boolean
    equals(Object other)
    {
        if(other instanceof TColor)
        {
            return equals((TColor)other);
        }

        if(other instanceof Color)
        {
            return equals((Color)other);
        }

        return false;
    }

    /**
     * True only when alpha, red, green and blue all match. A null argument throws
     * NullPointerException, because getAlpha is called on it.
     */
    public
    boolean
    equals(TColor color)
    {
        if(  color.getAlpha() == getAlpha()
          && color.getRed() == getRed()
          && color.getGreen() == getGreen()
          && color.getBlue() == getBlue()  )
          {
              return true;
          }
          else
          {
              return false;
          }
    }

    /**
     * Compares the same four channels against a java.awt.Color, so a TColor and an AWT colour with
     * equal channels count as equal from this side.
     */
    public
    boolean
    equals(Color color)
    {
        if(  color.getAlpha() == getAlpha()
          && color.getRed() == getRed()
          && color.getGreen() == getGreen()
          && color.getBlue() == getBlue()  )
          {
              return true;
          }
          else
          {
              return false;
          }
    }

    /**
     * Reads the text between the first '[' and the first ']' as alpha, red, green and blue, the
     * order toString writes. For example "Color[255,10,20,30]" gives alpha 255, red 10, green 20
     * and blue 30. A null string returns null. A string without brackets, with fewer than four
     * values or with non-numeric values throws.
     */
    public
    static
    TColor
    fromString(String string)
    {
        TColor color = null;

        if(string != null)
        {
            String temp = string.substring(string.indexOf("[") + 1
                                           , string.indexOf("]"));

            List<String> values = StringTool.explode(temp, ',');

            String a_s = values.get(0);
            String r_s = values.get(1);
            String g_s = values.get(2);
            String b_s = values.get(3);

            int a = Integer.parseInt(a_s);
            int r = Integer.parseInt(r_s);
            int g = Integer.parseInt(g_s);
            int b = Integer.parseInt(b_s);
            color = new TColor(r, g, b, a);
        }

        return color;
    }

    /**
     * Splits on ';' and skips blank entries. From each entry, the first six characters and the
     * last one are dropped, and the rest is read as alpha, red, green, blue.
     */
    public
    static
    List<TColor>
    toList(String colorSeq)
    {
        List<TColor> list = new ArrayList<TColor>();

        List<String> strColors = StringTool.explode(colorSeq, ';');

        for(int i = 0; i < strColors.size(); i++)
        {
            String sColor = strColors.get(i).trim();

            if(sColor.equals(""))
            {
                continue;
            }

            // "Color[255,10,20,30]" leaves "255,10,20,30" after stripping, which is read in
            // toString's alpha-first order.
            List<String> rgb = StringTool.explode(sColor.substring(6, sColor.length() - 1).trim(), ',');
            int a = Integer.parseInt(rgb.get(0));
            int r = Integer.parseInt(rgb.get(1));
            int g = Integer.parseInt(rgb.get(2));
            int b = Integer.parseInt(rgb.get(3));
            list.add(new TColor(r, g, b, a));

        }

        return list;
    }

    /**
     * Joins the toString form of each colour with ';' and no trailing separator, the layout toList
     * reads back. Two colours give "Color[255,1,2,3];Color[0,4,5,6]", and an empty list gives an
     * empty string.
     */
    public
    static
    String
    toSSV(List<TColor> colors)
    {
        String ssv = "";
        // Stops one short so the last colour can be appended afterwards without a separator.
        for(int i = 0; i < colors.size() - 1; i++)
        {
            ssv += colors.get(i).toString() + ";";
        }

        if(colors.size() > 0)
        {
            ssv += colors.get(colors.size() - 1).toString();
        }

        return ssv;
    }

    /**
     * Writes alpha first, then red, green and blue, which is the order fromString and toList
     * expect.
     */
    @Override
    public
    String
    toString()
    {
        return "Color"
                + "[" + getAlpha()
                + "," + getRed()
                + "," + getGreen()
                + "," + getBlue()
                + "]";
    }

    public int alpha = 0;
    public static TColor BLACK = new TColor(Color.BLACK.getRGB());
    public static TColor WHITE = new TColor(Color.WHITE.getRGB());
    public static TColor BLUE = new TColor(Color.BLUE.getRGB());
    public static TColor GREEN = new TColor(Color.GREEN.getRGB());
    public static TColor CYAN = new TColor(Color.CYAN.getRGB());
    public static TColor DARK_GRAY = new TColor(Color.DARK_GRAY.getRGB());
    public static TColor DARK_GREY = new TColor(Color.DARK_GRAY.getRGB());
    public static TColor GRAY = new TColor(Color.GRAY.getRGB());
    public static TColor GREY = new TColor(Color.GRAY.getRGB());
    public static TColor LIGHT_GRAY = new TColor(Color.LIGHT_GRAY.getRGB());
    public static TColor LIGHT_GREY = new TColor(Color.LIGHT_GRAY.getRGB());
    public static TColor MAGENTA = new TColor(Color.MAGENTA.getRGB());
    public static TColor ORANGE = new TColor(Color.ORANGE.getRGB());
    public static TColor PINK = new TColor(Color.PINK.getRGB());
    public static TColor RED = new TColor(Color.RED.getRGB());
    /**
     * White with alpha 0, so it is fully transparent whatever its RGB part.
     */
    public static TColor TRANSPARENT = new TColor(255, 255, 255, 0);
    public static TColor YELLOW = new TColor(Color.YELLOW.getRGB());

    public static TColor black = new TColor(Color.black.getRGB());
    public static TColor white = new TColor(Color.white.getRGB());
    public static TColor blue = new TColor(Color.blue.getRGB());
    public static TColor green = new TColor(Color.green.getRGB());
    public static TColor grey = new TColor(Color.gray.getRGB());
    public static TColor red = new TColor(Color.red.getRGB());
    public static TColor cyan = new TColor(Color.cyan.getRGB());
    public static TColor magenta = new TColor(Color.magenta.getRGB());
    public static TColor yellow = new TColor(Color.yellow.getRGB());
    public static TColor orange = new TColor(Color.orange.getRGB());
    public static TColor pink = new TColor(Color.pink.getRGB());
    public static TColor light_gray = new TColor(Color.LIGHT_GRAY.getRGB());
    public static TColor dark_gray = new TColor(Color.DARK_GRAY.getRGB());
    public static TColor light_grey = new TColor(Color.LIGHT_GRAY.getRGB());
    public static TColor dark_grey = new TColor(Color.DARK_GRAY.getRGB());

    public static TColor DIRTY = new TColor(26, 48, 78);
    public static TColor BROWN = new TColor(78, 48, 26);

    public static TColor TEC_ORANGE = new TColor(245, 130, 32);
    public static TColor TEC_PURPLE = new TColor(75, 0, 130);
    public static TColor TEC_LIGHT_GREEN = new TColor(0, 224, 0);
    public static TColor TEC_DARK_GREEN = new TColor(12, 82, 42);
    public final static TColor TEC_DARK_GREY = new TColor(18, 17, 16);
    public final static TColor TEC_LIGHT_GREY = new TColor(248, 249, 250);
    public static TColor TEC_SELECTED = new TColor(102, 204, 255);

    /**
     * Holds the same object as TEC_SELECTED at class load. Neither field is final, so reassigning
     * one later does not change the other.
     */
    public static TColor DEFAULT_COLOR = TEC_SELECTED;

    /**
     * The grey scale steps by 16 per level, with each channel equal to 16 × n − 1: GREY_1 is 15,
     * GREY_8 is 127 and GREY_F is 239.
     */
    public final static TColor GREY_1 = new TColor(15, 15, 15);
    public final static TColor GREY_2 = new TColor(31, 31, 31);
    public final static TColor GREY_3 = new TColor(47, 47, 47);
    public final static TColor GREY_4 = new TColor(63, 63, 63);
    public final static TColor GREY_5 = new TColor(79, 79, 79);
    public final static TColor GREY_6 = new TColor(95, 95, 95);
    public final static TColor GREY_7 = new TColor(111, 111, 111);
    public final static TColor GREY_8 = new TColor(127, 127, 127);
    public final static TColor GREY_9 = new TColor(143, 143, 143);
    public final static TColor GREY_A = new TColor(159, 159, 159);
    public final static TColor GREY_B = new TColor(175, 175, 175);
    public final static TColor GREY_C = new TColor(191, 191, 191);
    public final static TColor GREY_D = new TColor(207, 207, 207);
    public final static TColor GREY_E = new TColor(223, 223, 223);
    public final static TColor GREY_F = new TColor(239, 239, 239);

    /**
     * Decimal-named aliases for the lettered greys: GREY_10 is the same object as GREY_A (159),
     * and GREY_15 is the same object as GREY_F (239).
     */
    public final static TColor GREY_10 = GREY_A;
    public final static TColor GREY_11 = GREY_B;
    public final static TColor GREY_12 = GREY_C;
    public final static TColor GREY_13 = GREY_D;
    public final static TColor GREY_14 = GREY_E;
    public final static TColor GREY_15 = GREY_F;

    public final static TColor GREY_MAX = new TColor(Color.WHITE);

    public static TColor BRIGHT_BLACK = new TColor(85, 87, 83);
    public static TColor BRIGHT_RED = new TColor(239, 41, 41);
    public static TColor BRIGHT_GREEN = new TColor(138, 226, 52);
    public static TColor BRIGHT_YELLOW = new TColor(252, 233, 79);
    public static TColor BRIGHT_BLUE = new TColor(50, 175, 255);
    public static TColor BRIGHT_MAGENTA = new TColor(173, 127, 168);
    public static TColor BRIGHT_CYAN = new TColor(52, 226, 226);
    public static TColor BRIGHT_WHITE = new TColor(255, 255, 255);

    /**
     * Reads the background of a fresh JPanel once, when this class loads, so it reflects the look
     * and feel in effect at that moment. SWING_DEFAULT_BG below refers to the same object.
     */
    public final static Color DEFAULT_SWING_BG = (new JPanel()).getBackground();
    public final static Color SWING_DEFAULT_BG = DEFAULT_SWING_BG;

    public final static TColor SWING_DEFAULT_BORDER = new TColor(0x7A, 0x8A, 0x99, 0xFF);
    /**
    *   For use by external logic, such as storing a color as a String.
    *   Example: Color[0,0,0,0]
    */
    public
    String
    toExternal()
    {
        // Produces exactly the same text as toString, so fromString can read it back.
        return  "Color"
                + "[" + getAlpha()
                + "," + getRed()
                + "," + getGreen()
                + "," + getBlue()
                + "]";
    }

    public
    static
    TColor
    getRandom()
    {
        return getRandomColor();
    }

    /**
     * Draws red, green and blue each from Platform.getRandom(256). Alpha is always 255, through
     * the three-argument constructor.
     */
    public
    static
    TColor
    getRandomColor()
    {
        return new TColor(Platform.getRandom(256)
                          , Platform.getRandom(256)
                          , Platform.getRandom(256));
    }

    /**
     * Inverts each channel as 255 minus its value, so (245, 130, 32) becomes (10, 125, 223). The
     * source alpha is dropped and the result gets 255.
     */
    public
    static
    TColor
    getReverse(TColor color)
    {
        return new TColor(255 - color.getRed()
                          , 255 - color.getGreen()
                          , 255 - color.getBlue());
    }

    /**
     * Applies the same inversion to a java.awt.Color, also replacing its alpha with 255.
     */
    public
    static
    TColor
    getReverse(Color color)
    {
        return new TColor(255 - color.getRed()
                          , 255 - color.getGreen()
                          , 255 - color.getBlue());
    }

    /**
     * Prints a few constants in hex and text form, plus the Swing background, as a quick manual
     * check.
     */
    public
    static
    void
    main(String[] args)
    {
        System.out.println("Color.BLACK");
        System.out.println(BLACK.toHex());
        System.out.println("Color.tec_purple");
        System.out.println(TEC_PURPLE.toString());
        System.out.println(TEC_PURPLE.toHex());
        System.out.println("Color.tec_orange");
        System.out.println(TEC_ORANGE.toString());
        System.out.println(TEC_ORANGE.toHex());
        System.out.println("Color.WHITE");
        System.out.println(WHITE.toHex());
        System.out.println("Swing BG: " + DEFAULT_SWING_BG);
    }

    /**
     * Builds six hex digits RRGGBB by splitting each channel into a high digit (value / 16) and a
     * low digit (value % 16). For TEC_ORANGE (245, 130, 32), 245 gives 15 and 5, 130 gives 8 and
     * 2, and 32 gives 2 and 0, so the result is "F58220". Alpha is not included.
     */
    public
    String
    toHex()
    {
        int hr = getRed() / 16;
        int lr = getRed() % 16;

        int hg = getGreen() / 16;
        int lg = getGreen() % 16;

        int hb = getBlue() / 16;
        int lb = getBlue() % 16;

        char char_hr = toHex(hr);
        char char_hg = toHex(hg);
        char char_hb = toHex(hb);

        String color_hex = "" + char_hr + toHex(lr) + char_hg + toHex(lg) + char_hb + toHex(lb);

        return color_hex;
    }

    /**
     * Maps 0 to 9 onto '0' to '9' by adding the code of '0' (0x30), and maps 10 to 15 onto the
     * capitals 'A' to 'F'.
     */
    public
    char
    toHex(int i)
    {
        if(i <= 9)
        {
            return (char)(0x30 + i);
        }
        else if(i == 10)
        {
            return 'A';
        }
        else if(i == 11)
        {
            return 'B';
        }
        else if(i == 12)
        {
            return 'C';
        }
        else if(i == 13)
        {
            return 'D';
        }
        else if(i == 14)
        {
            return 'E';
        }
        else if(i == 15)
        {
            return 'F';
        }

        return (char)(0x30 + i);
    }

    /**
    *   Returns alpha, red, green, blue (AARRGGBB)
    */
    public
    int
    toIntARGB()
    {
        // Places alpha in bits 24 to 31, red in 16 to 23, green in 8 to 15 and blue in the low
        // byte. Alpha 255 with TEC_ORANGE's channels gives 0xFFF58220, which is negative as a Java
        // int.
        return    0
                + ((getAlpha() & 0xFF) << 24)
                + ((getRed() & 0xFF) << 16)
                + ((getGreen() & 0xFF) << 8)
                + getBlue();
    }

    /**
        red
        green
        blue
        alpha
    */
    public
    String
    toValue()
    {
        // Uses red, green, blue, alpha order, unlike the alpha-first form of toString, so
        // fromString cannot read this output.
        return getRed() + "," + getGreen() + "," + getBlue() + "," + getAlpha();
    }
}
