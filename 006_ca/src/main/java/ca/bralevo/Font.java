package ca.bralevo;

import java.awt.GraphicsEnvironment;

/**
 * A java.awt.Font that also gives the short style code and the file name its glyph cache is
 * stored under.
 */
public class Font extends java.awt.Font {

   public Font(String name, int style, int size) {
      super(name, style, size);
   }

   public Font(java.awt.Font font) {
      super(font);
   }

   /**
    * The font family at this index of the families installed here, in the sorted order that
    * GraphicsEnvironment gives.
    */
   public static String getName(int index) {
      return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()[index];
   }

   /**
    * Name with spaces made '_', then size and style code, e.g. "Arial", bold, 16 gives
    * "Arial.16.B.font".
    */
   public String getFontFilename() {
      return getName().replace(' ', '_') + "." + getSize() + "." + getStyleCode() + ".font";
   }

   public java.awt.Font getJavaFont() {
      return this;
   }

   /**
    * "BI" for bold italic, "B" for bold, "I" for italic, else "P".
    */
   public String getStyleCode() {
      if (getStyle() == BOLD + ITALIC) {
         return "BI";
      }
      if (getStyle() == BOLD) {
         return "B";
      }
      if (getStyle() == ITALIC) {
         return "I";
      }
      return "P";
   }
}
