/*
 * Static helpers that load, create, read, transform and save AWT images. Pixel reads go through
 * extract, which uses PixelGrabber to copy a rectangle into a row-major array of packed ARGB ints.
 * The corner-color, line-test and region helpers build on extract, and crop builds on getRegion.
 * getRegion turns the array back into an image through getImageFromPixels. Blank images from
 * getNewBufferedImage are opaque TYPE_INT_RGB. The static image field is shared state:
 * getImageFromPixels and setImage write it, and crop returns it for an unknown direction.
 */
package ca.bralevo;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageTool
{
   /**
    * When true, getWithoutBackground prints one line per pixel and a blank line after each row; it
    * starts out true.
    */
   public static boolean debug = true;

   // Cardinal directions
   public final static int TOP = 0;
   public final static int BOTTOM = 1;
   public final static int LEFT = 2;
   public final static int RIGHT = 3;

   /**
    * Shared by the whole class: each getImageFromPixels call overwrites it, setImage replaces it,
    * and crop returns it when dir is none of the four direction constants.
    */
   static BufferedImage image = null;

   /**
    * Red, green, blue and alpha masks in that order, matching the packed ARGB ints PixelGrabber
    * produces. getImageFromPixels hands them to the sample model so that each int splits into four
    * bands for the default RGB color model.
    */
   static int[] bitMasks = new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 };
   Color bg = Color.TRANSLUCENT;

   /**
    * Draws the source onto a fresh TYPE_INT_RGB image of the same size, so the copy has no alpha
    * channel and transparent source areas show the new image's zero (black) fill.
    */
   public BufferedImage copy(BufferedImage toCopy)
   {
      BufferedImage copied = getNewBufferedImage(toCopy.getWidth(), toCopy.getHeight());
      copied.getGraphics().drawImage(toCopy, 0, 0, null);
      return copied;
   }

   /**
    * Returns an ImageIcon, or null if the path was invalid.
    */
   public static ImageIcon createImageIcon(Class clazz, String path, String description)
   {
      // Class.getResource resolves path relative to clazz's package unless it starts with '/'. A
      // resource that is not found gives null and a message on stderr.
      URL imgURL = clazz.getResource(path);
      if (imgURL != null)
      {
         return new ImageIcon(imgURL, description);
      }
      else
      {
         System.err.println("ImageTool.createImageIcon: Couldn't find file: " + path);
         return null;
      }
   }

   /**
    * Removes pixels from one edge by taking the rest as a region. Example: cropping a 100x80 image
    * TOP by 10 keeps the region at y=10 with height 70, and RIGHT by 10 keeps x 0..89, width 90.
    * Cropping by the full width or height leaves a zero dimension, and getRegion then returns
    * null.
    */
   public static BufferedImage crop(BufferedImage orig, int dir, int pixels)
   {
      if (dir == TOP)
         return getRegion(orig, 0, pixels, orig.getWidth(), orig.getHeight() - pixels);
      else if (dir == BOTTOM)
         return getRegion(orig, 0, 0, orig.getWidth(), orig.getHeight() - pixels);
      else if (dir == LEFT)
         return getRegion(orig, pixels, 0, orig.getWidth() - pixels, orig.getHeight());
      else if (dir == RIGHT)
         return getRegion(orig, 0, 0, orig.getWidth() - pixels, orig.getHeight());
      else
         return image;
   }

   /**
    * The scansize is w, so pixel (x0+i, y0+j) lands at index j*w+i as a packed ARGB int in the
    * default RGB color model. A width or height of zero or less gives null rather than an empty
    * array.
    */
   public static int[] extract(BufferedImage inputImage, int x0, int y0, int w, int h)
   {
      if (w <= 0 || h <= 0)
      {
         return null;
      }
      int[] pixels = new int[w * h];
      PixelGrabber pg = new PixelGrabber(inputImage, x0, y0, w, h, pixels, 0, w);
      try
      {
         pg.grabPixels();
      }
      catch (InterruptedException e)
      {
         // Each failure path still returns the array, so single-pixel callers such as getColor
         // always get one entry; entries that were not grabbed stay 0.
         System.out.println("Interrupted getting pixel data");
         return pixels;
      }
      // Only the ABORT bit is tested; PixelGrabber sets it when the image producer failed or was
      // aborted.
      if ((pg.getStatus() & ImageObserver.ABORT) != 0)
      {
         System.err.println("Image fetch aborted or errored");
         return pixels;
      }
      return pixels;
   }

   /**
    * Combines two images so that you transition from one to the other.
    * Output is the blending, ranging from one to the other, depending on the setting from 0 to 100
    * The 'image1' and 'image2' are only modified in the 'output' image.
    */
   public static BufferedImage fade(BufferedImage output, BufferedImage image1, BufferedImage image2, int percent)
   {
      // Draws image1 at the requested opacity, then image2 over it at the complementary opacity,
      // both at the origin. Example: percent 30 draws image1 at alpha 0.3, then image2 at alpha
      // 0.7 on top. Percent values outside 0..100 are clamped first.
      Graphics2D g = (Graphics2D) output.getGraphics();
      // Blend weight in the range 0.0 to 1.0
      float weight = Math.max(0f, Math.min(1f, percent / 100f));
      // This line is what blends the two images:
      g.setComposite(AlphaComposite.SrcOver.derive(weight));
      g.drawImage(image1, 0, 0, null);
      // The second draw uses 1 - weight. So percent 0 ends with image2 fully opaque on top, and
      // percent 100 leaves image2 fully transparent over image1.
      weight = 1.0f - weight;

      g.setComposite(AlphaComposite.SrcOver.derive(weight));
      g.drawImage(image2, 0, 0, null);
      return output;
   }

   public static void fill(Image image, Color color)
   {
      // Image.getGraphics works only for off-screen images such as a BufferedImage, so the image
      // passed in must be one of those.
      Graphics g = image.getGraphics();
      int width = image.getWidth(null);
      int height = image.getHeight(null);
      g.setColor(color);
      g.fillRect(0, 0, width, height);
   }

   /**
    * Looks the path up through the system class loader, so it is relative to the class path root
    * and has no leading slash. A resource that is not found gives a null URL, which ImageIO.read
    * rejects with IllegalArgumentException. That case and read errors both print a message and
    * return null.
    */
   public static Image getAsResource(String path)
   {
      BufferedImage bi = null;
      try
      {
         URL url = ClassLoader.getSystemResource(path);
         try
         {
            bi = ImageIO.read(url);
         }
         catch (java.lang.IllegalArgumentException iae)
         {
            System.err.println("ImageTool.getAsResource: illegal argument: " + path);
         }
      }
      catch (IOException ioe)
      {
         System.err.println("ImageTool.getAsResource(" + path + "): " + ioe);
      }
      return bi;
   }
   
   /**
    * Samples the single pixel at (0, height-1) with a 1x1 extract; the other corner helpers differ
    * only in the coordinates.
    */
   public static Color getBottomLeftColor(BufferedImage bi)
   {
      int height = bi.getHeight();
      int[] bgData = extract(bi, 0, height - 1, 1, 1);
      int bgColor = bgData[0];
      return new Color(bgColor);
   }
   
   public static Color getBottomRightColor(BufferedImage bi)
   {
      int width = bi.getWidth();
      int height = bi.getHeight();
      int[] bgData = extract(bi, width - 1, height - 1, 1, 1);
      int bgColor = bgData[0];
      return new Color(bgColor);
   }
   
   /**
    * Reads a file from disk and throws IllegalArgumentException when the path does not exist. A
    * read error prints a message and returns null, and ImageIO.read also returns null when no
    * reader handles the format.
    */
   public static BufferedImage getImage(String path)
   {
      java.io.File outputfile = null;
      BufferedImage output = null;

      java.io.File f = new java.io.File(path);
      if (!f.exists())
      {
         throw new IllegalArgumentException("ImageTool.getImage: path does not exist: " + path);
      }
      try
      {
         outputfile = new java.io.File(path);
         output = ImageIO.read(outputfile);
      }
      catch (IOException ioe)
      {
         System.out.println("IO Exception: " + ioe + " Reading: " + path);
         return null;
      }
      return output;
   }

   public static Image getImage(Class clazz, String path)
   {
      // The resource is loaded through ImageIcon, which waits for the image to finish loading, so
      // the returned image has known dimensions. A resource that is not found prints a message and
      // returns null.
      URL url = clazz.getResource(path);
      if (url != null)
      {
         ImageIcon icon = new ImageIcon(url, "");
         return icon.getImage();
      }
      else
      {
         System.err.println("ImageTool.getImage(" + clazz + "," + path + "): path does not exist.");
      }
      return null;
   }

   /**
    * Converts an icon's image into an opaque TYPE_INT_RGB copy of the same size. Transparent areas
    * become black, because the new image starts filled with zeros.
    */
   public static BufferedImage getBufferedImage(ImageIcon icon)
   {
      BufferedImage source = null;
      Image image = icon.getImage();
      int width = image.getWidth(null);
      int height = image.getHeight(null);

      source = getNewBufferedImage(width, height);
      source.getGraphics().drawImage(image, 0, 0, null);

      return source;
   }

   public static Color getColor(BufferedImage bi, int x, int y)
   {
      int[] data = extract(bi, x, y, 1, 1);
      return new Color(data[0]);
   }

   /**
    * Unlike getAsResource, the caller supplies the URL and only IOException is caught. A null url
    * makes ImageIO.read throw IllegalArgumentException out of this method.
    */
   public static BufferedImage getImageAsResource(URL url)
   {
      BufferedImage bi = null;
      try
      {
         bi = ImageIO.read(url);
      }
      catch (IOException ioe)
      {
         System.err.println("Unable to retrieve resource: " + url.toString());
         bi = null;
      }
      return bi;
   }

   /**
    * Wraps p directly as the image's backing store instead of copying it, so later writes to p
    * show up in the image. p must hold at least w*h row-major ARGB ints, as extract produces. The
    * image uses the default ARGB color model, not premultiplied, and is also stored in the shared
    * static field.
    */
   public static BufferedImage getImageFromPixels(int[] p, int w, int h)
   {
      if (w <= 0 || h <= 0)
      {
         return null;
      }
      DataBuffer db = new DataBufferInt(p, p.length);
      WritableRaster wr = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, w, h, bitMasks), db, new Point());
      image = new BufferedImage(ColorModel.getRGBdefault(), wr, false, null);
      return image;
   }

   /**
    * Returns a horizontal/vertical area, from a start point, and dimension (w,h)
    */
   public static BufferedImage getRegion(BufferedImage source, int x, int y, int w, int h)
   {
      int[] data = extract(source, x, y, w, h);
      // Every non-positive w or h gives null: zero is caught here, and a negative size reaches
      // getImageFromPixels, which returns null before it touches the null array.
      return (w == 0 || h == 0) ? null : getImageFromPixels(data, w, h);
   }
   
   public static Dimension getImageSize(String path)
   {
      // Decodes the whole image only to read its size. A path that does not exist throws from
      // getImage, while a read failure gives null.
      BufferedImage bi = getImage(path);
      return bi == null ? null : getImageSize(bi);
   }

   public static Dimension getImageSize(BufferedImage bi)
   {
      return new Dimension(bi.getWidth(), bi.getHeight());
   }

   public static BufferedImage getNewBufferedImage(Dimension size)
   {
      return getNewBufferedImage(size.width, size.height);
   }

   public static BufferedImage getNewBufferedImage(int width, int height)
   {
      BufferedImage bufferedImage = null;
      // Only an exact zero is rejected here. A negative size reaches the BufferedImage
      // constructor, which throws IllegalArgumentException.
      if (width == 0 || height == 0)
      {
         System.out.println("Width: " + width + " Height: " + height);
         return null;
      }
      bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      return bufferedImage;
   }

   /**
    * An instance method that works on any Image, not only a BufferedImage. It returns null when
    * the grab is interrupted or aborted.
    */
   public Color getPixel(Image image, int x, int y)
   {
      int pixels[] = new int[1];
      PixelGrabber pg = new PixelGrabber(image, x, y, 1, 1, pixels, 0, 1);
      try
      {
         pg.grabPixels();
      }
      catch (InterruptedException e)
      {
         System.err.println("interrupted waiting for pixels!");
         return null;
      }
      if ((pg.getStatus() & ImageObserver.ABORT) != 0)
      {
         System.err.println("image fetch aborted or errored");
         return null;
      }
      // Unpacks the default ARGB layout: alpha in bits 24-31, red in 16-23, green in 8-15, blue in
      // 0-7. Example: 0x80FF0000 gives a=128, r=255, g=0, b=0; the mask removes the sign bits that
      // >> copies down.
      int a = (pixels[0] >> 24) & 0xFF;
      int r = (pixels[0] >> 16) & 0xFF;
      int g = (pixels[0] >> 8) & 0xFF;
      int b = pixels[0] & 0xFF;
      return new Color(r, g, b, a);
   }

   /**
    * Scales by drawing the source, stretched, into a new opaque image of the target size using the
    * default rendering hints of the Graphics2D.
    */
   public static BufferedImage getResized(BufferedImage source, int width, int height)
   {
      BufferedImage scaledBI = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = scaledBI.createGraphics();
      if (width > 0 && height > 0)
      {
         g.drawImage(source, 0, 0, width, height, null);
         g.dispose();
      }
      return scaledBI;
   }

   /**
    * Scales through getScaledInstance with SCALE_DEFAULT, then draws the result into an opaque
    * image; a width or height of zero or less returns null.
    */
   public static BufferedImage getResized2(BufferedImage source, int width, int height)
   {
      BufferedImage output = null;
      if (width > 0 && height > 0)
      {
         Image scaled = source.getScaledInstance(width, height, Image.SCALE_DEFAULT);
         output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
         output.getGraphics().drawImage(scaled, 0, 0, null);
      }
      return output;
   }

   public static Color getTopLeftColor(BufferedImage bi)
   {
      int[] bgData = extract(bi, 0, 0, 1, 1);
      int bgColor = bgData[0];
      return new Color(bgColor);
   }
   
   public static Color getTopRightColor(BufferedImage bi)
   {
      int width = bi.getWidth();
      int[] bgData = extract(bi, width - 1, 0, 1, 1);
      int bgColor = bgData[0];
      return new Color(bgColor);
   }
   
   /**
    * A BufferedImage reports its color model's transparency directly. Any other image is probed by
    * grabbing one pixel with forceRGB false, so PixelGrabber keeps the producer's own color model.
    */
   public static int getTransparency(Image image)
   {
      if (image instanceof BufferedImage)
      {
         BufferedImage bimage = (BufferedImage) image;
         return bimage.getColorModel().getTransparency();
      }
      PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
      try
      {
         pg.grabPixels();
      }
      catch (InterruptedException e)
      {
      }
      // After an interrupt the grab may be incomplete and the color model still null; in that case
      // OPAQUE is returned.
      ColorModel cm = pg.getColorModel();
      int transparency = Transparency.OPAQUE;
      if (cm != null)
      {
         transparency = cm.getTransparency();
      }
      return transparency;
   }

   /**
    * Returns an ARGB copy in which each pixel whose red, green and blue equal bgr's stays fully
    * transparent. Alpha is left out of the comparison, and kept pixels are copied with their
    * original ARGB value. The output is first cleared with a CLEAR composite so that it starts at
    * 0x00000000.
    */
   public static BufferedImage getWithoutBackground(BufferedImage copied, Color bgr)
   {
      int pixels [] = extract(copied, 0, 0, copied.getWidth(), copied.getHeight());
      BufferedImage output = new BufferedImage(copied.getWidth(), copied.getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = output.createGraphics();
      AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.CLEAR, 0);
      g2d.setComposite(composite);
      g2d.setColor(new Color(0,0,0,0)); 
      g2d.fillRect(0,0,output.getWidth(),output.getHeight());
      
      int sample, r, g, b;
      int x = 0, y = 0;

      // Walks extract's row-major array and tracks x and y by hand: x wraps to 0 and y moves down
      // after each full row. Example: with width 3, idx 4 maps to (1,1).
      for (int idx = 0 ;idx < pixels.length; idx++)
      {
         // format[A, R, G, B]
         sample = pixels[idx];
         r = (sample >> 16) & 0xFF;
         g = (sample >> 8) & 0xFF;
         b = sample & 0xFF;
         if (debug)
         {
            System.out.println(idx + ": " + x + "," + y + " : Comparing: bg: " + bgr + "{" + bgr.getRed() + "," + bgr.getGreen() + ","
                  + bgr.getBlue() + "} target: raw[" + r + "," + g + "," + b + "]");
         }
         // A pixel is kept if any one channel differs, so a near match such as (254,255,255)
         // against white stays visible.
         if ((r != bgr.getRed()) || (g != bgr.getGreen()) || (b != bgr.getBlue()))
         {
            output.setRGB(x,y,pixels[idx]);
         }
         x++;
         if (x >= copied.getWidth())
         {
            x = 0;
            y++;
            if (debug)
               System.out.println();
         }
      }
      return output;
   }
   
   /**
    * Uses the same approach as getTransparency: a BufferedImage answers from its color model, and
    * any other image from the model PixelGrabber reports after grabbing one pixel.
    */
   public static final boolean hasAlpha(Image image)
   {
      if (image instanceof BufferedImage)
      {
         BufferedImage bimage = (BufferedImage) image;
         return bimage.getColorModel().hasAlpha();
      }
      PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
      try
      {
         pg.grabPixels();
      }
      catch (InterruptedException e)
      {
      }
      ColorModel cm = pg.getColorModel();
      return cm.hasAlpha();
   }

   /**
    * True only when the grabber's pixel buffer is a byte array. PixelGrabber uses one when the
    * producer delivered byte pixels and RGB conversion was not forced. An int buffer, or a grabber
    * with no pixels yet (getPixels gives null), returns false.
    */
   public static final boolean isGreyscaleImage(PixelGrabber pg)
   {
      return ((pg.getPixels()) instanceof byte[]);
   }

   /**
    * Extracts row y as a width-by-1 strip and stops at the first pixel whose Color is not equal to
    * matching.
    */
   public static boolean isHorizontalLineAllSame(BufferedImage source, int y, Color matching)
   {
      int width = source.getWidth();
      int[] pixels = extract(source, 0, y, width, 1);
      for (int idx = 0; idx < pixels.length; idx++)
      {
         if (!(new Color(pixels[idx])).equals(matching))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * The column counterpart of isHorizontalLineAllSame: it extracts a 1-by-height strip at x.
    */
   public static boolean isVerticalLineAllSame(BufferedImage source, int x, Color matching)
   {
      int height = source.getHeight();
      int[] pixels = extract(source, x, 0, 1, height);
      for (int idx = 0; idx < pixels.length; idx++)
      {
         if (!(new Color(pixels[idx])).equals(matching))
         {
            return false;
         }
      }
      return true;
   }

   public void setImage(BufferedImage image)
   {
      // Although this is an instance method, it writes the static image field that the whole class
      // shares.
      this.image = image;
   }

   /**
    * Returns the image itself if it has no alpha, otherwise an RGB copy of it.
    */
   private static BufferedImage withoutAlpha(BufferedImage image)
   {
      if (!image.getColorModel().hasAlpha())
      {
         return image;
      }
      // Drawing onto a new TYPE_INT_RGB image drops the alpha channel. Transparent areas come out
      // black, from the new image's zero fill.
      BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = rgb.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return rgb;
   }

   /**
    * Picks the format from the end of the path, ignoring case. JPEG targets first get an
    * alpha-free copy. Any other ending is written as PNG with ".png" appended. Example: "out.JPG"
    * writes JPEG to out.JPG, and "out.bmp" writes PNG to out.bmp.png. Endings are matched without
    * a dot, so "mypng" also counts as PNG. IOExceptions are only printed.
    */
   public static void saveImage(BufferedImage image, String path)
   {
      String pathLower = path.toLowerCase();
      try
      {
         if (pathLower.endsWith("png"))
         {
            ImageIO.write(image, "png", new java.io.File(path));
         }
         else if (pathLower.endsWith("gif"))
         {
            ImageIO.write(image, "gif", new java.io.File(path));
         }
         else if (pathLower.endsWith("jpg"))
         {
            ImageIO.write(withoutAlpha(image), "jpg", new java.io.File(path));
         }
         else if (pathLower.endsWith("jpeg"))
         {
            ImageIO.write(withoutAlpha(image), "jpg", new java.io.File(path));
         }
         else
         {
            ImageIO.write(image, "png", new java.io.File(path + ".png"));
         }
      }
      catch (IOException ioe)
      {
         System.out.println("IO Exception: " + ioe + " Saving: " + path);
      }
   }
}
