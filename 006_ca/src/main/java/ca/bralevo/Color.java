package ca.bralevo;

import java.util.Random;

import javax.swing.JPanel;

/**
 * A java.awt.Color with the toolkit's named colours. Its string form is Color[r,g,b], the form
 * Properties.getColors reads back; the external form Color[a,r,g,b] (alpha first) is the one
 * palette files store and fromExternal reads.
 */
public class Color extends java.awt.Color {

   private static final Random RANDOM = new Random();

   public Color(int r, int g, int b) {
      super(r, g, b);
   }

   public Color(int r, int g, int b, int a) {
      super(r, g, b, a);
   }

   /**
    * Red, green and blue from bits 16-23, 8-15 and 0-7; the top byte is ignored (opaque).
    */
   public Color(int rgb) {
      super(rgb);
   }

   /**
    * A copy, alpha included.
    */
   public Color(java.awt.Color color) {
      super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
   }

   /**
    * Reads "Color[a,r,g,b]", alpha first, e.g. "Color[255,255,0,0]" is opaque red.
    */
   public static Color fromExternal(String external) {
      String inner = external.substring(external.indexOf('[') + 1, external.indexOf(']'));
      String[] values = inner.split(",");
      return new Color(Integer.parseInt(values[1].trim()),
                       Integer.parseInt(values[2].trim()),
                       Integer.parseInt(values[3].trim()),
                       Integer.parseInt(values[0].trim()));
   }

   /**
    * A plain java.awt.Color of the same red, green, blue and alpha.
    */
   public java.awt.Color getJava() {
      return new java.awt.Color(getRed(), getGreen(), getBlue(), getAlpha());
   }

   /**
    * An opaque colour with each channel drawn from 0..255.
    */
   public static Color getRandomColor() {
      return new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
   }

   public static Color getRandom() {
      return getRandomColor();
   }

   /**
    * Each channel inverted (255 - c); the result is opaque.
    */
   public static Color getReverse(java.awt.Color color) {
      return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
   }

   /**
    * "Color[r,g,b]", e.g. TEC_ORANGE gives "Color[245,130,32]".
    */
   @Override
   public String toString() {
      return "Color[" + getRed() + "," + getGreen() + "," + getBlue() + "]";
   }

   public static final Color BLACK = new Color(java.awt.Color.BLACK);
   public static final Color WHITE = new Color(java.awt.Color.WHITE);
   public static final Color RED = new Color(java.awt.Color.RED);
   public static final Color GREEN = new Color(java.awt.Color.GREEN);
   public static final Color BLUE = new Color(java.awt.Color.BLUE);
   public static final Color CYAN = new Color(java.awt.Color.CYAN);
   public static final Color MAGENTA = new Color(java.awt.Color.MAGENTA);
   public static final Color YELLOW = new Color(java.awt.Color.YELLOW);
   public static final Color ORANGE = new Color(java.awt.Color.ORANGE);
   public static final Color PINK = new Color(java.awt.Color.PINK);
   public static final Color GRAY = new Color(java.awt.Color.GRAY);
   public static final Color GREY = GRAY;
   public static final Color LIGHT_GRAY = new Color(java.awt.Color.LIGHT_GRAY);
   public static final Color LIGHT_GREY = LIGHT_GRAY;
   public static final Color DARK_GRAY = new Color(java.awt.Color.DARK_GRAY);
   public static final Color DARK_GREY = DARK_GRAY;

   public static final Color black = BLACK;
   public static final Color white = WHITE;
   public static final Color red = RED;
   public static final Color green = GREEN;
   public static final Color blue = BLUE;
   public static final Color cyan = CYAN;
   public static final Color magenta = MAGENTA;
   public static final Color yellow = YELLOW;
   public static final Color orange = ORANGE;
   public static final Color pink = PINK;
   public static final Color gray = GRAY;
   public static final Color lightGray = LIGHT_GRAY;

   /** Fully transparent (alpha 0). */
   public static final Color TRANSPARENT = new Color(255, 255, 255, 0);
   /** Half transparent white (alpha 128). */
   public static final Color TRANSLUCENT = new Color(255, 255, 255, 128);

   public static final Color DIRTY = new Color(26, 48, 78);
   public static final Color BROWN = new Color(78, 48, 26);

   public static final Color TEC_ORANGE = new Color(245, 130, 32);
   public static final Color TEC_PURPLE = new Color(75, 0, 130);
   public static final Color TEC_LIGHT_GREEN = new Color(0, 224, 0);
   public static final Color TEC_DARK_GREEN = new Color(12, 82, 42);
   public static final Color TEC_DARK_GREY = new Color(18, 17, 16);
   public static final Color TEC_LIGHT_GREY = new Color(248, 249, 250);
   public static final Color TEC_GRAY = TEC_DARK_GREY;
   public static final Color TEC_SELECTED = new Color(102, 204, 255);

   /**
    * Greys in steps of 16: GRAY_n is 16n - 1, so GRAY_1 is 15, GRAY_8 is 127 and GRAY_F is 239.
    */
   public static final Color GRAY_1 = new Color(15, 15, 15);
   public static final Color GRAY_2 = new Color(31, 31, 31);
   public static final Color GRAY_3 = new Color(47, 47, 47);
   public static final Color GRAY_4 = new Color(63, 63, 63);
   public static final Color GRAY_5 = new Color(79, 79, 79);
   public static final Color GRAY_6 = new Color(95, 95, 95);
   public static final Color GRAY_7 = new Color(111, 111, 111);
   public static final Color GRAY_8 = new Color(127, 127, 127);
   public static final Color GRAY_9 = new Color(143, 143, 143);
   public static final Color GRAY_A = new Color(159, 159, 159);
   public static final Color GRAY_B = new Color(175, 175, 175);
   public static final Color GRAY_C = new Color(191, 191, 191);
   public static final Color GRAY_D = new Color(207, 207, 207);
   public static final Color GRAY_E = new Color(223, 223, 223);
   public static final Color GRAY_F = new Color(239, 239, 239);
   /** Decimal names of GRAY_A and GRAY_C. */
   public static final Color GRAY_10 = GRAY_A;
   public static final Color GREY_12 = GRAY_C;
   public static final Color GREY_1 = GRAY_1, GREY_2 = GRAY_2, GREY_3 = GRAY_3, GREY_4 = GRAY_4, GREY_5 = GRAY_5,
         GREY_6 = GRAY_6, GREY_7 = GRAY_7, GREY_8 = GRAY_8, GREY_9 = GRAY_9, GREY_A = GRAY_A, GREY_B = GRAY_B,
         GREY_C = GRAY_C, GREY_D = GRAY_D, GREY_E = GRAY_E, GREY_F = GRAY_F;

   public static final Color BRIGHT_RED = new Color(239, 41, 41);
   public static final Color BRIGHT_GREEN = new Color(138, 226, 52);
   public static final Color BRIGHT_YELLOW = new Color(252, 233, 79);
   public static final Color BRIGHT_BLUE = new Color(50, 175, 255);
   public static final Color BRIGHT_MAGENTA = new Color(173, 127, 168);
   public static final Color BRIGHT_CYAN = new Color(52, 226, 226);

   /** The look and feel's panel background, read once when the class loads. */
   public static final Color DEFAULT_SWING_BG = new Color(new JPanel().getBackground());
   public static final Color SWING_DEFAULT_BG = DEFAULT_SWING_BG;
   /** The background of a selected table or list row in Swing's default look and feel. */
   public static final Color SWING_SELECTED = new Color(184, 207, 229);
}
