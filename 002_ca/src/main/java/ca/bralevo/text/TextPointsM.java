package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.File;
import ca.bralevo.Font;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Magnifier;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;

/**
 * This creates a set of lists, one per character in the range 0..255.
 * Each List is an ArrayList of Points. Each list represents the rasterization of the character.
 * Rasterizations are cached on disk in the fonts path and loaded from there when present.
 */
public class TextPointsM
{
   /**
    * Entries are only ever added, so each font loaded stays cached for the life of the class.
    */
   public static List<String>  fontList = new ArrayList<String>();
   public static List<TextPointsM>   textPoints = new ArrayList<TextPointsM>();
   
   public        Font          tecFont;
   
   // Maybe this eventually may need to be UNICODE? Not sure.
   public static String        ascii = "";
   
   private BufferedImage       temp  = null;
           
                               // each element is a list of points for that character. 256 possibly
   protected List<List<Point>> points   = new ArrayList<List<Point>>();

   private   int[]             widths;
   
   private   List<Point>          pList;
   protected LineMetrics          lm   = null;
   
   int      maxWidth     = 0;
   int      maxHeight    = 0;
   int      ascent;
   int      baseline;
   int      descent;
   
   boolean  monospaced   = false;  
   boolean  debug        = false;
   
   
   static {
      for(int i = 0; i < 256; i ++) {
         // Each char's index in ascii equals its code, so ascii.indexOf(c) is c for 0..255 and -1
         // for anything higher.
         ascii += (char) i;
      }
   }
   
   /**
    * Will create the entry if it doesn't exist (on disk).
    * @param name    by name.
    * @param style   by style.
    * @param size    by size.
    */
   public static TextPointsM getInstance(String name, int style, int size) {
      return TextPointsM.getInstance(new Font(name, style, size));
   }
   
   /**
    * Will create the entry if it doesn't exist (on disk).
    * @param font    by name.
    */
   public static TextPointsM getInstance(java.awt.Font font) {
      return TextPointsM.getInstance(new Font(font));
   }

   /**
    * Will create the entry if it doesn't exist (on disk).
    * @param font    BralevoFont.
    */
   public static TextPointsM getInstance(Font font) {
      String key = getFontFilename(font);
      // The filename is the cache key. The constructor registers the new instance, so indexOf
      // finds it right after creation.
      if(!fontList.contains(key)) {
         new TextPointsM(font);
      }
      return textPoints.get(fontList.indexOf(key));
   }
   
   /**
    * Rasterizes and saves the font, or loads it if it was saved before,
    * and registers this instance.
    * @param tecFont the font to rasterize.
    */
   private TextPointsM(Font tecFont) {
      this.tecFont   = tecFont;
      String filename = getFontFilename(tecFont);
      File file = new File(ProjectPath.getFontsPath() + filename);
      if(!file.exists()) {
         if(debug) {
            System.out.println("TextPoints(): Creating: " + filename);
         }
         doProcessing();
         baseline = maxHeight - descent;
         doWidthCalculations();
         
         pList = new ArrayList<Point>();
         for(int i = 0; i < maxWidth; i ++) {
            pList.add(new Point(i, getFontSize() - 1)); // add the under-scored and over-lined rectangle.
         }
         // Index 95 is '_' because the index of each list equals the character code. The rendered
         // underscore is replaced by a single row at y = font size - 1 that spans maxWidth. This
         // must run after doWidthCalculations, which sets maxWidth. For size 18 and maxWidth 10
         // the row is (0,17)..(9,17).
         this.points.set(95 , pList);
         
         save(filename);
         pList = null;
      } else {
         if(debug) {
            System.out.println("TextPoints() Loading: " + filename);
         }
         points = load(filename);
         doWidthCalculations();
      }
      // fontList and textPoints are parallel lists and must always be appended together, in this
      // order, or getInstance returns the wrong entry.
      fontList.add(filename);
      textPoints.add(this);
   }
   
   
   /**
    * Adds Bold to this font.
    */
   public TextPointsM addBold() {
      // OR keeps any existing italic. getBold instead replaces the style with BOLD alone.
      return TextPointsM.getInstance(getFontName(),  getFontStyle() | java.awt.Font.BOLD  , getFontSize()); 
   }

   /**
    * Adds italics to this font.
    */
   public TextPointsM addItalic() {
      return TextPointsM.getInstance(getFontName(),  getFontStyle() | java.awt.Font.ITALIC  , getFontSize()); 
   }


   /**
    * Rasterizes every character of the default string.
    */
   public void doProcessing() {
      for(int i = 0; i < ascii.length(); i ++) {
         process(ascii.charAt(i));
      }      
   }

   
   public void doWidthCalculations() {
      List zeros = new ArrayList();
      widths = new int[256];
      if(monospaced) {
         // Index 87 is 'W'. Every character, including tab, gets W's width.
         int maxMaxX = getMaxX(points.get(87)); // W is the biggest character. Usually.
         for(int i = 0; i < widths.length; i ++) {
            widths[i] = maxMaxX;
         }
         maxWidth = maxMaxX;
      } else {
         for(int i = 0; i < 256; i ++) {
            List these_points = points.get(i);
            if(these_points.size() > 0) { 
               int maxX = getMaxX(these_points);
               // The width is the largest x, not x + 1. A glyph whose pixels span x 0..7 gets
               // width 7, and an empty list would give 0.
               widths[i] = maxX;
               // maxWidth is not reset in this method, so it keeps the largest value reached by
               // any earlier call.
               maxWidth  = Math.max(maxX, maxWidth);
            } else {
               zeros.add(i);
            }
         }
         
         // Give characters without any points the maximum width.
         for(int i = 0; i < zeros.size(); i ++) {
            if(debug) {
               System.out.println("Zero Width Char: [" + i + "]: '" + ((char) i) + "'");
            }
            widths[((Integer)(zeros.get(i))).intValue()] = maxWidth;
         }
         
         // Fix see-thrus and non-displayables. 
         int spaceWidth = widths[ascii.indexOf('W')]; // W is biggest character.
         widths[ascii.indexOf('_')] = spaceWidth;
         widths[ascii.indexOf(' ')] = spaceWidth;
         widths[ascii.indexOf('|')] = spaceWidth;
         // Tab is as wide as TAB_SIZE W widths. For W = 9 and TAB_SIZE 4 that is 36.
         widths[ascii.indexOf('\t')] = spaceWidth * TecData.TAB_SIZE;
      }
   }

   
   /**
    * @param font to compare.
    * @return true if every character has the same points.
    */
   public boolean equals(TextPointsM font) {
      boolean nextC_changed = true;
      boolean exists;
      for(int c = 0; c < 256; c ++) {
         List<Point>   a_charPoints           = getPoints(c);
         List<Point>   b_charPoints           = font.getPoints(c);
         if(a_charPoints.size() != b_charPoints.size()) {
            return false;
         }
         for(int p = 0; p < a_charPoints.size(); p ++) {
            Point  op = a_charPoints.get(p);
            exists = false;
            for(int j = 0; j < b_charPoints.size(); j ++) {
               if(b_charPoints.get(j).equals(op)) {
                  exists = true;
                  j = b_charPoints.size();
               }
            }
            if(!exists) {
               return false;
            }
            
         }
      }
      return true;
   }

   
   /**
    * @return number of pixels above the line.
    */
   public int getAscent() {
      return ascent;
   }

   
   /**
    * @return the baseline.
    */
   public int getBaseline() {
      return baseline;
   }


   /**
    * Returns this font, bold.
    */
   public TextPointsM getBold() {
      return TextPointsM.getInstance(getFontName(),  java.awt.Font.BOLD  , getFontSize()); 
   }


   /**
    * Returns this font, bolded italics.
    */
   public TextPointsM getBoldItalic() {
      // BOLD (1) + ITALIC (2) = 3, the same value as BOLD | ITALIC.
      return TextPointsM.getInstance(getFontName(),  java.awt.Font.BOLD + java.awt.Font.ITALIC  , getFontSize()); 
   }


   /**
    * Same as getCodeBoldPoints18() except 14.
    * @return rasterization of code font.
    */
   public static TextPointsM getCodeBoldPoints14() {
      return TextPointsM.getInstance("Courier New", java.awt.Font.BOLD, 14);
   }


   /**
    * @return bold rasterization of standard code font.
    */
   public static TextPointsM getCodeBoldPoints18() {
      return TextPointsM.getInstance("Courier New", java.awt.Font.BOLD, 18);
   }


   /**
    * @return rasterization of standard code font.
    */
   public static TextPointsM getCodePlainPoints() {
      return TextPointsM.getInstance("Courier New", java.awt.Font.PLAIN, 14);
   }


   /**
    * @return rasterization of standard code font.
    */
   public static TextPointsM getCodePlainPoints18() {
      return TextPointsM.getInstance("Courier New", java.awt.Font.PLAIN, 18);
   }


   /**
    * @return plain rasterization of 12 point code font.
    */
   public static TextPointsM getCodePoints12() {
      return TextPointsM.getInstance("Courier New", java.awt.Font.PLAIN, 12);
   }


   /**
    * @return all 256 characters.
    */
   public static String getDefaultString() {
      return ascii;
   }
   
   
   /**
    * @return number of pixels below line.
    */
   public int getDescent() {
      return descent;
   }
   
   
   /**
    * @return Font of this.
    */
   public Font getFont() {
      return tecFont;
   }

   
   /**
    * Spaces in the font name are replaced with underscores.
    */
   public static String getFontFilename(Font font) {
      String name = font.getName();
      if(name.indexOf(' ') > -1) {
         name = name.replace(' ', '_');
      }
      // For "Courier New", size 14, BOLD this gives "Courier_New.14.B.font".
      return name + "." + font.getSize() + "." + getFontStyleCode(font) + ".font";
   }
   
   
   public String getFontFilename(java.awt.Font font) {
      return TextPointsM.getFontFilename(new Font(font.getName(), font.getStyle(), font.getSize()));   
   }
   
   
   public String getFontName() {
      return tecFont.getName();  
   }


   public int getFontSize() {
      return tecFont.getSize();
   }


   public int getFontStyle() {
      return tecFont.getStyle();
   }
   
   
   public static String getFontStyleCode(Font font) {
      // Only exact style values match. Any other combination is coded "P", so distinct styles can
      // share a cache file.
      if(font.getStyle() == java.awt.Font.BOLD + java.awt.Font.ITALIC) {
         return "BI";
      }
      if(font.getStyle() == java.awt.Font.BOLD) {
         return "B";
      }
      if(font.getStyle() == java.awt.Font.ITALIC) {
         return "I";
      }
      return "P";
   }

   public String getFontStyleString() {
      String result = "PLAIN";
      if(tecFont.getStyle() == java.awt.Font.BOLD + java.awt.Font.ITALIC) {
         return "BOLD+ITALIC";
      }
      if(tecFont.getStyle() == java.awt.Font.BOLD) {
         return "BOLD";
      }
      if(tecFont.getStyle() == java.awt.Font.ITALIC) {
         return "ITALIC";
      }
      return result;
   }

   /**
    * Returns this font, italicized.
    */
   public TextPointsM getItalic() {
      return TextPointsM.getInstance(getFontName(),  java.awt.Font.ITALIC  , getFontSize()); 
   }


   public int getMaxHeight() {
      return maxHeight;
   }

   public int getMaxWidth() {
      return maxWidth;
   }
   
   /**
    * @param points a list.
    * @return max X.
    */
   public int getMaxX(List<Point> points) {
      // An empty list yields 0.
      int max = 0;
      for(int i = 0; i < points.size(); i ++) {
         max = Math.max(points.get(i).x, max);
      }
      return max;
   }


   /**
    * @param points a list.
    * @return max Y.
    */
   public int getMaxY(List<Point> points) {
      int max = 0;
      for(int i = 0; i < points.size(); i ++) {
         max = Math.max(points.get(i).y, max);
      }
      return max;
   }


   /**
    * Returns the name of this font.
    */
   public String getName() {
      return getFontName();  
   }


   /**
    * Returns this font, with a different name.
    */
   public TextPointsM getNamed(int name) {
      return getInstance(Font.getName(name), getFontStyle(), getFontSize()); 
   }

   /**
    * Returns this font, plain.
    */
   public TextPointsM getPlain() {
      return getInstance(getFontName(),  java.awt.Font.PLAIN  , getFontSize()); 
   }


   public String getPointList(List<Point> points) {
      String result = "";
      for(int i = 0; i < points.size(); i ++) {
         result += points.get(i).getAsCSV() + ";";
      }
      return result;
   }
   
   
   public List<Point> getPoints(char c) {
      // A char above 255 gives index -1, and get throws IndexOutOfBoundsException.
      return points.get(ascii.indexOf(c));
   }

   
   public List<Point> getPoints(int c) {
      return points.get(c);
   }
   
   
   /**
    * @return the maximum size of sample text.
    */
   public Dimension getSampleWidthAndHeight() {
      int dim = 0;
      for(int i = 0; i < widths.length; i ++) {
         // Each of the 256 widths gets one extra pixel of gap. The height is the font size, not
         // maxHeight.
         dim += widths[i] + 1;
      }
      return new Dimension(dim, getFontSize());
   }
   
   
   /**
    * @return size of font.
    */
   public int getSize() {
      return getFontSize();
   }


   /**
    * Returns this font, with a this size.
    */
   public TextPointsM getSized(int size) {
      return getInstance(getFontName(), getFontStyle(), size); 
   }


   /**
    * @return default string.
    */
   public static String getString() {
      return ascii;
   }


   public int getStyle() {
      return getFontStyle();  
   }


   /**
    * @param text
    * @return what pixel length this text would be.
    */
   public int getTextWidth(String text) {
      int width = 0;
      for(int i = 0; i < text.length(); i ++) {
         char ch = text.charAt(i);
         // Characters outside the rasterized range get the maximum width.
         width += (ch < widths.length) ? getWidth(ch) : maxWidth;
      }
      return width;
   }


   /**
    * Offers either correct, or system monospaced width.
    * @param c to compare.
    * @return the width of a character.
    */
   public int getWidth(int c) {
      if(monospaced) {
         // In monospaced mode every entry holds W's width, so index 95 stands for all of them.
         return widths[95];
      }
      // A code above 255 throws ArrayIndexOutOfBoundsException. getTextWidth gives such chars the
      // maximum width instead of passing them here.
      return widths[c];   
   }
   
   public boolean isBlack(int x, int y, int pixel) {
      int alpha = (pixel>>24) & 0xff;
      int red   = (pixel>>16) & 0xff;
      int green = (pixel>>8) & 0xff;
      int blue  = (pixel) & 0xff;
      // Only pure black counts. A grey edge pixel with any nonzero channel is treated as
      // background. Alpha is not considered.
      if((red == 0) && (green == 0) && (blue == 0)) {
         return true;
      } else {
         return false;
      }
   }
   
   public boolean isMonospaced() {
      return monospaced;
   }

   public static void launch() {
   }

   /**
    * Fonts are loaded from the saved properties, so maxHeight, ascent, baseline and descent come
    * from the file, not from rendering. The monospaced flag is not stored there.
    */
   private List<List<Point>> load(String filename)
   {
      Properties properties = new Properties(ProjectPath.getFontsPath() + filename);
      maxHeight = properties.getInt("max.height");
      ascent    = properties.getInt("ascent");
      baseline  = properties.getInt("baseline");
      descent   = properties.getInt("descent");
      List<List<Point>> result = new ArrayList<List<Point>>();
      for(int c = 0; c < 256; c ++) {
         result.add(properties.getListOfPoint(properties.get(c)));
      }
      return result;
   }


   
   public static void main(String[] args) {
      new ProjectPath(TextPointsM.class.getProtectionDomain());
      
      ca.bralevo.graphics.ResetFonts.main(new String[0]);
      TextPointsM p18 = TextPointsM.getInstance("Monospaced", java.awt.Font.BOLD, 18);
      p18.setMonospaced(true);
      
      System.out.println("Default: '" + TextPointsM.getDefaultString() + "'");
      SystemTokenPainter paint = new SystemTokenPainter(TextPoints.getInstance(p18.getFont(), true), new TextToken(TextPointsM.getDefaultString()));
      BufferedImage sample = paint.getImage();
      Magnifier mag = new Magnifier(sample);
      mag.setVisible(true);
      // This can list all characters, for perusal.
      String message = TextPointsM.getDefaultString();
      for(int i = 0; i < message.length(); i ++) {
         System.out.println("'" + message.charAt(i) + "' : " + i);
      }
      System.out.println("Currently: " + p18.getFont().toString());
      System.out.println("Font.size: " + p18.getFontSize());
      System.out.println("MaxHeight: " + p18.getMaxHeight());
   }
   
   
   private void process(char c) { 
      String fontName = null;
      pList = new ArrayList<Point>();
      
      Font font = tecFont;
      // The square canvas is twice the font size so glyph parts past the advance or below the
      // baseline still land inside it.
      int size = tecFont.getSize() * 2; // give MUCH room
      temp = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
      Graphics g = temp.getGraphics();
      // The canvas is filled with the graphics' initial colour before black is set, so the only
      // black pixels come from the drawn glyph.
      g.fillRect(0, 0, size, size);
      FontRenderContext context = ((Graphics2D)g).getFontRenderContext();
      
      Rectangle textRect = font.getJavaFont().getStringBounds(c + "", context).getBounds();
      if(lm == null){
         lm = font.getJavaFont().getLineMetrics(c + "", context);
         ascent   = (int) Math.abs(lm.getAscent());
         descent  = (int) Math.abs(lm.getDescent());
         // This runs only on the first character, while maxHeight is still 0, so baseline is
         // -descent here; the constructor sets it again once every character is processed.
         baseline = maxHeight - descent;
      }
      int leftGetsCut = (int) textRect.getWidth();
      int topGetsCut  = (int) textRect.getHeight();
      g.setColor(Color.black);
      g.setFont(font.getJavaFont());
      // The glyph's baseline is drawn at line height minus descent, leaving room for the ascent
      // above it. With height 21 and descent 4 the baseline sits at y = 17.
      int height = (int)(lm.getHeight() - lm.getDescent());
      
      g.drawString(c + "", 0, height);   
      int[] data_points = new int[size * size];
      PixelGrabber pg = new PixelGrabber(temp, 0, 0, size, size, data_points, 0, size);
      try {
         pg.grabPixels();
      } catch (InterruptedException e) {
         System.err.println("interrupted waiting for pixels!");
         // Returning here adds no list for this character, so every later character's list lands
         // one index lower.
         return;
      }
      if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
         System.err.println("image fetch errored or aborted");
         return;
      }
      
      if(c == '|') {
         for(int j = 0; j < size; j ++) {
            for(int k = 0; k < size; k ++) {
               if(isBlack(k, j, data_points[(j * size) + k])) {
                  pList.add(new Point(k, j));
                  maxHeight = Math.max(maxHeight, j);
               }
            }
         }            
      } else {
         for(int j = 0; j < size; j ++) {
            for(int k = 0; k < size; k ++) {
               // Pixels are read row-major, so k is x and j is y. maxHeight keeps the largest y of
               // any black pixel across all glyphs, a 0-based row.
               if(isBlack(k, j, data_points[(j * size) + k])) {
                  pList.add(new Point(k, j));
                  maxHeight = Math.max(maxHeight, j);
               }
            }
         }
      }
      // Lists are appended in call order, so the index of a list equals the character code only if
      // points starts empty and process runs once for each of 0..255 in order.
      points.add(pList);  
   }

   
   public void save(String filename)
   {
      Properties properties = new Properties(ProjectPath.getFontsPath() + filename);
      properties.set("max.height", maxHeight);
      properties.set("ascent"   , ascent);
      properties.set("baseline" , baseline);
      properties.set("descent"  , descent);
      // Characters are keyed "0".."255", with each point followed by ';'.
      for(int i = 0; i < 256; i ++) {
         if(i == 95) {
            getTextWidth("W");
         }
         String pList = getPointList(this.getPoints(i));
         properties.set(i + "", pList);
      }
   }
   
   
   /**
    * Switches monospaced widths on or off and recalculates the widths.
    */
   public void setMonospaced(boolean on_off) {
      // This changes only in-memory widths, and the cached file is not touched. Because this
      // instance is shared through getInstance, every caller sees the change.
      monospaced = on_off;
      doWidthCalculations();
   }

   public String toString() {
      return "Font: " + tecFont.getName() + "," + tecFont.getStyleCode() +  ", Height: " + maxHeight + ", maxWidth: " + maxWidth;
   }
}
