/*
 * Static helpers that load, build, inspect, crop, resize, recolor and save AWT images. Most pixel
 * reads go through extract, which uses a PixelGrabber to return a rectangle as packed ARGB ints in
 * row-major order. Row, column, corner, region and border helpers are built on that call.
 * getImageFromIntArray turns such arrays back into images. getNewBufferedImage(int,int) makes the
 * opaque black RGB canvas that many builders draw onto. The static field image is shared by every
 * caller: getImageFromIntArray overwrites it with each result, setImage assigns it, and crop
 * returns it for an unknown side.
 */
package ca.bralevo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageTool
{
   
   /**
    * Prefix for the exception message thrown by extract.
    */
   public static final String SN = ImageTool.class.getSimpleName();
   
   /**
    * Defaults to on; while it is true, getWithoutBackground prints one line to stdout per pixel it
    * examines.
    */
   public static boolean debug = true;
   
   /**
    * Side codes understood by crop; any other value falls through to the shared static image.
    */
   public static final int TOP = 0;
   public static final int BOTTOM = 1;
   public static final int LEFT = 2;
   public static final int RIGHT = 3;
   
   /**
    * Shared by all callers and threads; getImageFromIntArray replaces it on every successful call,
    * so its value is whatever was last stored.
    */
   static BufferedImage image = null;  // Image currently in memory
   
   /**
    * Band masks in red, green, blue, alpha order, matching the ARGB packing of
    * ColorModel.getRGBdefault, so an int such as 0xFF00FF00 decodes as opaque green.
    */
   static int[] bitMasks = new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 ,};
   
   /**
    * The target is TYPE_INT_RGB, so any alpha in the source is composited over opaque black rather
    * than kept.
    */
   public BufferedImage copy(BufferedImage image)
   {
      BufferedImage img = ImageTool.getNewBufferedImage(image.getWidth(), image.getHeight());
      Graphics g = img.getGraphics();
      g.drawImage(image, 0, 0, null);
      
      return img;
   }
   
   public static ImageIcon createImageIcon(File f)
   {
      // getImage throws IllegalArgumentException when the file does not exist.
      Image img = ImageTool.getImage(f);
      ImageIcon ii = new ImageIcon(img, "No alt text specified.");
      
      return ii;
   }
   
   public static ImageIcon createImageIcon(File f, String description)
   {
      Image img = ImageTool.getImage(f);
      ImageIcon ii = new ImageIcon(img, description);
      
      return ii;
   }
   
   /** Returns an ImageIcon, or null if the path was invalid. */
   public static ImageIcon createImageIcon(Class cls, String path, String description)
   {
      // Class.getResource resolves the path relative to the package of cls unless the path starts
      // with a slash.
      URL imgURL = cls.getResource(path);
      if (imgURL != null) {
         return new ImageIcon(imgURL, description);
      } else {
         System.err.println("ImageTool.createImageIcon: Couldn't find file: " + path);
         return null;
      }
   }
   
   /**
    * Removes ammount pixels from one edge by extracting the remaining region. Example: a 100x50
    * image cropped TOP by 10 yields region (0,10,100,40), while BOTTOM by 10 keeps the origin and
    * yields (0,0,100,40). An ammount equal to the edge length makes getRegion return null, and a
    * larger one makes extract throw.
    */
   public static BufferedImage crop(BufferedImage image, int side, int ammount)
   {
      int newX = 0;
      int newY = 0;
      
      
      if (side == TOP)
      {
         return ImageTool.getRegion(image, newX, ammount, image.getWidth(), image.getHeight() - ammount);
      }
      
      if (side == BOTTOM)
      {
         return ImageTool.getRegion(image, newX, newY, image.getWidth(), image.getHeight() - ammount);
      }
      
      if (side == LEFT)
      {
         return ImageTool.getRegion(image, ammount, 0, image.getWidth() - ammount, image.getHeight());
      }
      
      if (side == RIGHT)
      {
         return ImageTool.getRegion(image, newX, newY, image.getWidth() - ammount, image.getHeight());
      }
      
      // Reached only for a side other than the four codes; returns the shared static image, which
      // may be null.
      return ImageTool.image;
      
   }
   /**
    * Retrieves a section of an image as an array of RGB pixels locate from
    * the image. Its location is specified by the rectangle.
    *
    * @param vig  the image object from which to grab the pixels
    *
    * @param rect rectangle defining the location on the image file to grab
    *
    * @return array of RGB pixels for the location specified
    */
   public static int[] extract(Image vig, Rectangle rect)
   {
      return extract(vig, rect.x, rect.y, rect.width, rect.height);
   }
   
   /**
    * Retrieves a section of an image as an array of RGB pixels using the
    * PixelGrabber utility from the java.awt package
    *
    * @param vig  the image object from which to grab the pixels
    *
    * @param x    left edge of the rectangle to grab
    *
    * @param y    top edge of the rectangle to grab
    *
    * @param w    width of the rectangle to grab
    *
    * @param h    height of the rectangle to grab
    *
    * @return array of RGB pixels for the location specified
    */
   public static int[] extract(Image vig, int x, int y, int w, int h)
   {
      // Negative sizes are rejected here, but negative x or y are passed on to PixelGrabber.
      if (w <= 0 || h <= 0)
      {
         throw new IllegalArgumentException(SN + ".extract: cannot be <= 0: width: " + w + " height: " + h);
      }
      // Example: w=3, h=2 gives a 6-int buffer; with offset 0 and scansize w, region pixel (i,j)
      // lands at index j*w+i.
      int[] pixbuf = new int[w * h];
      // This constructor converts pixels to the default RGB model, so each int is ARGB with alpha
      // in the top byte.
      PixelGrabber pg = new PixelGrabber(vig, x, y, w, h, pixbuf, 0, w);
      
      try
      {
         // Blocks until every requested pixel has been delivered, the grab aborts, or the thread
         // is interrupted.
         pg.grabPixels();
      } catch (InterruptedException e)
      {
         System.out.println("Interrupted getting pixel data");
         // On interruption the buffer is returned as it stands; entries not yet delivered are
         // still zero.
         return pixbuf;
      }
      
      // The abort flag is set when the grab failed; callers then receive null instead of an array.
      if ((pg.getStatus() & ImageObserver.ABORT) != 0)
      {
         System.err.println("Image fetch aborted or errored");
         return null;
      }
      
      return pixbuf;
   }
   
   /**
    * Wraps each int of the grabbed region in a Pixel. Coordinates are relative to the region,
    * starting at 0, not to the image. The nested loops walk rows, then columns, matching extract's
    * row-major layout, so raw[ii] is the pixel at (j,k).
    */
   public static Pixel[] extractPixels(Image img, int x, int y, int w, int h)
   {
      Pixel[] pixels = new Pixel[w * h];
      
      int[] raw = ImageTool.extract(img, x, y, w, h);
      
      int ii = 0;
      
      for (int k = 0; k < h; k++)
      {
         for (int j = 0; j < w; j++)
         {
            pixels[ii] = new Pixel(raw[ii], j, k);
            ii++;
         }
      }
      
      return pixels;
   }
   
   /**
    * Draws src1 with alpha percent/100 and then src2 with the complement over it, both at the
    * origin. Example: percent 30 draws src1 at 0.3 and then src2 at 0.7. dest is not cleared
    * first, so its content shows through. A percent outside 0..100 makes AlphaComposite.derive
    * throw IllegalArgumentException.
    */
   public static BufferedImage fade(BufferedImage dest, BufferedImage src1, BufferedImage src2, int percent)
   {
      
      Graphics2D g2d = (Graphics2D) dest.getGraphics();
      float value = (float) (percent / 100.0);
      
      AlphaComposite ac1 = AlphaComposite.SrcOver.derive(value);
      g2d.setComposite(ac1);
      g2d.drawImage(src1, 0, 0, null);
      
      AlphaComposite ac2 = AlphaComposite.SrcOver.derive(1.0f - value);
      g2d.setComposite(ac2);
      g2d.drawImage(src2, 0, 0, null);
      
      return dest;
      
   }
   
   public static void fill(Image img, Color color)
   {
      // getGraphics works only for images that support drawing, such as a BufferedImage.
      Graphics g = img.getGraphics();
      int w = img.getWidth(null);
      int h = img.getHeight(null);
      g.setColor(color);
      g.fillRect(0, 0, w, h);
   }
   
   /**
    * Looks the path up through the system class loader, so it is an absolute classpath path
    * without a leading slash. A missing resource gives a null URL, which ImageIO.read rejects with
    * IllegalArgumentException; that is caught and null is returned. ImageIO.read also returns null
    * when no reader handles the format.
    */
   public static Image getAsResource(String path)
   {
      BufferedImage bImage = null;
      
      try
      {
         final URL resource = ClassLoader.getSystemResource(path);
         try
         {
            bImage = ImageIO.read(resource);
         } catch (IllegalArgumentException iae)
         {
            System.err.println("ImageTool.getAsResource: illegal argument: " + path);
         }
         
      } catch (IOException e)
      {
         System.err.println("ImageTool.getAsResource(" + path + "): " + e);
      }
      
      return bImage;
   }
   
   public static Color getBottomLeftColor(BufferedImage image)
   {
      // Color(int) ignores the alpha byte, so the returned corner color is always opaque.
      int color = ImageTool.extract(image, 0, image.getHeight() - 1, 1, 1)[0];
      return new Color(color);
   }
   
   public static Color getBottomRightColor(BufferedImage image)
   {
      int color = ImageTool.extract(image, image.getWidth() - 1, image.getHeight() - 1, 1, 1)[0];
      return new Color(color);
   }
   
   /**
    * The icon drawn into a new TYPE_INT_RGB image of its size.
    */
   public static BufferedImage getBufferedImage(ImageIcon icon)
   {
      BufferedImage image = getNewBufferedImage(icon.getIconWidth(), icon.getIconHeight());
      image.getGraphics().drawImage(icon.getImage(), 0, 0, null);
      return image;
   }

   public static Color getColor(BufferedImage image, int x, int y)
   {
      // The alpha byte is dropped here; getRGB keeps the full ARGB int.
      return new Color(ImageTool.extract(image, x, y, 1, 1)[0]);
   }

   /**
    * Scans rows from the bottom up and each row from right to left, returning the first exact ARGB
    * match shifted by one on each axis, an exclusive bound. Example: in a 10x10 image whose only
    * match is (7,4), the result is Point(8,5). Each row costs one separate pixel grab.
    */
   public static Point getBottomRightCoordinate(BufferedImage image, Color c)
   {
      int right = image.getWidth() - 1;
      int bottom = image.getHeight() - 1;
      int rc = c.getRGB();
      int row[];
      int col;
      
      for (int j = bottom; j >= 0; j--)
      {
         row = ImageTool.getRow(image, j);
         col = row[right];
         for (int i = right; i >= 0; i--)
         {
            // c.getRGB includes alpha, so a pixel matches only when its alpha equals the color's
            // alpha as well.
            if (row[i] == rc)
            {
               return new Point(i + 1, j + 1);
            }
         }
      }
      return null;
   }
   
   public static int[] getCol(Image image, int col)
   {
      // Returns the column top to bottom, one int per row.
      return ImageTool.extract(image, col, 0, 1, image.getHeight(null));
   }
   
   /**
    * Trims margin pixels from every side. Example: 10x10 with margin 1 extracts (1,1,8,8). A
    * margin of half the size or more leaves a non-positive size, and extract throws.
    */
   public static BufferedImage getCropped(BufferedImage image, int margin)
   {
      int newW = image.getWidth() - (2 * margin);
      int newH = image.getHeight() - (2 * margin);
      
      return getImageFromIntArray(ImageTool.extract(image, margin, margin, newW, newH), newW, newH);
   }
   
   public static Image getImage(Class cls, String path)
   {
      Image img = null;
      
      // Resolved relative to the package of cls unless path begins with a slash.
      URL url = cls.getResource(path);
      if (url != null)
      {
         // ImageIcon waits for the image to finish loading, so the returned Image has known
         // dimensions.
         ImageIcon icon = new ImageIcon(url, "");    // Name is irrelevant 
         img = icon.getImage();
      } else
      {
         System.err.println("ImageTool.getImage(" + cls + "," + path + "): path does not exist.");
      }
      
      return img;
   }
   
   public static BufferedImage getImage(File img)
   {
      BufferedImage bImage = null;
      
      if (!img.exists())
      {
         // A missing file is an exception, while a read failure below returns null instead.
         throw new IllegalArgumentException("ImageTool.getImage: path does not exist: " + img.getAbsolutePath());
      }
      
      try
      {
         // ImageIO.read returns null when no installed reader recognises the file.
         bImage = ImageIO.read(img);
      } catch (IOException e)
      {
         System.out.println("IO Exception: " + e + " Reading: " + img.getAbsolutePath());
         return null;
      }
      return bImage;
   }
   
   /**
    * Creates a BufferedImage instance from the coordinates indicated. The size
    * is automatic, the image being from (0,0) to the bottom right extremes.
    */
   public static BufferedImage getImage(List<Pixel> pixels)
   {
      // Sizes the canvas from the largest x and y found plus one, so the origin is always (0,0).
      // Positions not in the list stay opaque black. An empty list gives a 1x1 black image. The
      // canvas has no alpha channel, so translucent colors are blended over black. drawLine with
      // equal endpoints paints a single pixel.
      int h = 0, w = 0;
      
      for (int i = 0; i < pixels.size(); i++)
      {
         Pixel pixel = pixels.get(i);
         w = Math.max(w, pixel.getX());
         h = Math.max(h, pixel.getY());
      }
      
      BufferedImage img = ImageTool.getNewBufferedImage(w + 1, h + 1);
      Graphics g = img.getGraphics();
      
      Pixel pixel;
      for (int i = 0; i < pixels.size(); i++)
      {
         pixel = pixels.get(i);
         g.setColor(pixel.getTColor());
         g.drawLine(pixel.getX(), pixel.getY(), pixel.getX(), pixel.getY());
      }
      
      return img;
   }
   
   /** Returns a pre-configured BufferedImage from the file indicated. */
   public static BufferedImage getImage(String path)
   {
      return getImage(new File(path));
   }
   
   /**
    * Return an image loaded as a url
    *
    * @param imgURL Location of the file
    *
    * @return A BufferedImage instance with URL location
    *
    */
   public static BufferedImage getImageAsResource(URL imgURL)
   {
      BufferedImage bImage = null;
      
      try
      {
         // A null URL makes ImageIO.read throw IllegalArgumentException, which is not caught here.
         bImage = ImageIO.read(imgURL);
      } catch (IOException e)
      {
         System.err.println("Unable to retrieve resource: " + imgURL.toString());
         return null;
      }
      
      return bImage;
   }
   
   /** Returns a BufferedImage extracted from the file indicated in the jar file indicated.
    * The jar file must be on the classpath. */
   public static BufferedImage getImageFromJar(String jarFileName, String imagePathInJar)
   {
      BufferedImage bi = null;
      
      try
      {
         // Resolved relative to this class's package unless the path begins with a slash; it is
         // looked up on the classpath, not opened from a named file.
         InputStream imgStream = ImageTool.class.getResourceAsStream(imagePathInJar);
         if (imgStream == null)
         {
            // Thrown locally so a missing resource shares the catch path: the stack trace is
            // printed and null is returned.
            throw new IOException("Resource not found: " + imagePathInJar);
         }
         bi = ImageIO.read(imgStream);
      } catch (IOException e)
      {
         e.printStackTrace();
      }
      
      return bi;
      
   }
   
   /**
    * Wraps the array directly as the raster's data buffer, so later writes to pixels show up in
    * the image. The array must hold at least w*h row-major ARGB ints. The default color model
    * keeps alpha, so an int with alpha 0 is fully transparent. A non-positive width or height
    * returns null without touching the shared field.
    */
   public static BufferedImage getImageFromIntArray(int[] pixels, int w, int h)
   {
      if (w > 0 && h > 0)
      {
         
         WritableRaster raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, w, h, bitMasks), new DataBufferInt(pixels, pixels.length), new Point());
         // Stored in the shared static field before being returned.
         image = new BufferedImage(ColorModel.getRGBdefault(), raster, false, null);
         
         return image;
      }
      
      return null;
   }
   
   /**
    * The array must be row-major with rows of width w, as produced by getPixelsArray or
    * extractPixels.
    */
   public static BufferedImage getImageFromPixelArray(Pixel[] pixels, int w, int h)
   {
      int i;
      int[] raw = new int[pixels.length];
      for (i = 0; i < pixels.length; i++)
      {
         raw[i] = pixels[i].getTColor().toIntARGB();
      }
      return getImageFromIntArray(raw, w, h);
      
   }
   
   public static Dimension getImageSize(File img)
   {
      // Decodes the whole file just to read its size; a read failure gives null.
      BufferedImage image = ImageTool.getImage(img);
      return image == null ? null : getImageSize(image);
   }
   
   public static Dimension getImageSize(BufferedImage image)
   {
      return new Dimension(image.getWidth(), image.getHeight());
   }
   
   public static BufferedImage getNewBufferedImage(Dimension dim)
   {
      return ImageTool.getNewBufferedImage(dim.width, dim.height);
   }
   
   /** Assures the image in question has an Alpha (transparent) channel. */
   public static BufferedImage getNewBufferedImage(Image img)
   {
      
      // TYPE_INT_ARGB keeps the source's transparency, unlike the RGB canvases made elsewhere
      // here.
      BufferedImage bImg = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = bImg.createGraphics();
      g2d.drawImage(img, 0, 0, null);
      g2d.dispose();
      return bImg;
   }
   
   public static BufferedImage getNewBufferedImage(ImageIcon ii)
   {
      Image image = ii.getImage();
      // Drawn onto an opaque RGB canvas, so icon transparency becomes black.
      BufferedImage bImg = ImageTool.getNewBufferedImage(image.getWidth(null), image.getHeight(null));
      bImg.getGraphics().drawImage(image, 0, 0, null);
      return bImg;
   }
   
   public static BufferedImage getNewBufferedImage(ImageProducer ip)
   {
      // Wraps the producer in a toolkit image and copies it into an ARGB image.
      return getNewBufferedImage(Toolkit.getDefaultToolkit().createImage(ip));
   }
   
   public static BufferedImage getNewBufferedImage(List<Pixel> pixels)
   {
      return getNewBufferedImage(pixels, Color.black);
   }
   
   /**
    * Sizes the canvas from the largest coordinates plus one, paints it with bgColor, then plots
    * each pixel. Example: pixels at (0,0) and (3,1) give a 4x2 image with the other six positions
    * in bgColor.
    */
   public static BufferedImage getNewBufferedImage(List<Pixel> pixels, Color bgColor)
   {
      Pixel pixel;
      int h = 0;
      int w = 0;
      for (int i = 0; i < pixels.size(); i++)
      {
         pixel = pixels.get(i);
         w = Math.max(pixel.getX(), w);
         h = Math.max(pixel.getY(), h);
      }
      
      BufferedImage img = getNewBufferedImage(w + 1, h + 1);
      
      
      Graphics g = img.getGraphics();
      g.setColor(bgColor);
      g.fillRect(0, 0, w + 1, h + 1);
      
      
      
      for (int i = 0; i < pixels.size(); i++)
      {
         pixel = pixels.get(i);
         g.setColor(pixel.getTColor());
         g.drawLine(pixel.getX(), pixel.getY(), pixel.getX(), pixel.getY());
         
      }
      
      return img;
   }
   
   /**
    * Returns a TYPE_INT_RGB image with every pixel opaque black. Zero in either dimension logs and
    * returns null, while a negative size makes the BufferedImage constructor throw.
    */
   public static BufferedImage getNewBufferedImage(int w, int h)
   {
      if (w == 0 || h == 0)
      {
         System.out.println("Width: " + w + " Height: " + h);
         return null;
      }
      Color c = new Color(0f, 0f, 0f, 1f);
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      g.setColor(c);
      g.fillRect(0, 0, w, h);
      
      return img;
   }
   
   /**
    * Lists every pixel in row-major order with absolute coordinates. A zero dimension gives null.
    * A size mismatch is only logged, and the size is always printed to stderr.
    */
   public static List<Pixel> getPixels(Image img)
   {
      int w = img.getWidth(null);
      int h = img.getHeight(null);
      if (w == 0 || h == 0)
      {
         return null;
      }
      List<Pixel> pixels = new ArrayList<Pixel>();
      
      int[] raw = ImageTool.extract(img, 0, 0, w, h);
      if ((raw.length) != (w * h))
      {
         System.err.println("Invalid reception raw.length: " + raw.length + " width: " + w + " height: " + h);
      }
      System.err.println("ImageTool.getPixels: width: " + w + " height: " + h);
      for (int y = 0; y < h; y++)
      {
         for (int x = 0; x < w; x++)
         {
            // raw is indexed by y*w+x because extract was called with scansize w.
            pixels.add(new Pixel(new TColor(raw[y * w + x]), x, y));
         }
      }
      
      return pixels;
   }
   
   /**
    * Same traversal as getPixels, but it fills an array at index y*w+x, so the result can go
    * straight back to getImageFromPixelArray with the same width.
    */
   public static Pixel[] getPixelsArray(Image img)
   {
      Pixel[] pixels = new Pixel[img.getWidth(null) * img.getHeight(null)];
      int w = img.getWidth(null);
      int h = img.getHeight(null);
      if (w == 0 || h == 0)
      {
         return null;
      }
      
      int[] raw = ImageTool.extract(img, 0, 0, w, h);
      if ((raw.length) != (w * h))
      {
         System.err.println("Invalid reception raw.length: " + raw.length + " width: " + w + " height: " + h);
      }
      System.err.println("ImageTool.getPixels: width: " + w + " height: " + h);
      for (int y = 0; y < h; y++)
      {
         for (int x = 0; x < w; x++)
         {
            pixels[y * w + x] = new Pixel(new TColor(raw[y * w + x]), x, y);
         }
      }
      
      return pixels;
   }
   
   /**
    * Like getPixels, but it skips any pixel whose getRGB value equals that of color. It returns
    * null for a zero dimension.
    */
   public static List<Pixel> getPixelsExcluding(Image image, Color color)
   {
      int w = image.getWidth(null);
      int h = image.getHeight(null);
      if (w == 0 || h == 0)
      {
         return null;
      }
      List<Pixel> pixels = new ArrayList<Pixel>();
      
      int[] raw = ImageTool.extract(image, 0, 0, w, h);
      if ((raw.length) != (w * h))
      {
         System.err.println("Invalid reception raw.length: " + raw.length + " width: " + w + " height: " + h);
      }
      
      int c = color.getRGB();
      
      for (int y = 0; y < h; y++)
      {
         for (int x = 0; x < w; x++)
         {
            TColor tc = new TColor(raw[y * w + x]);
            if (tc.getRGB() != c)
            {
               pixels.add(new Pixel(tc, x, y));
            }
         }
      }
      
      return pixels;
   }
   
   /**
    * Zero width or height gives null; negative sizes reach extract, which throws.
    */
   public static BufferedImage getRegion(BufferedImage img, int x, int y, int w, int h)
   {
      if (w != 0 && h != 0)
      {
         return getImageFromIntArray(ImageTool.extract(img, x, y, w, h), w, h);
      }
      
      return null;   // Should raise an exception
   }
   
   /**
    * Stretches or shrinks the whole image to the given size on an opaque RGB canvas, so alpha is
    * lost. A non-positive size makes the BufferedImage constructor throw before the check is
    * reached.
    */
   public static BufferedImage getResized(BufferedImage image, int width, int height)
   {
      BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = bi.createGraphics();
      
      if (width > 0 && height > 0)
      {
         g.drawImage(image, 0, 0, width, height, null);
         g.dispose();
      }
      
      return bi;
   }
   
   public static BufferedImage getResized2(BufferedImage image, int width, int height)
   {
      // Unlike getResized, non-positive sizes return null.
      if (width <= 0 || height <= 0)
      {
         return null;
      }
      
      Image tmp = image.getScaledInstance(width, height, Image.SCALE_DEFAULT);
      BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      resized.getGraphics().drawImage(tmp, 0, 0, null);
      
      return resized;
   }
   
   public static int getRGB(Image img, int x, int y)
   {
      // Returns the full ARGB int, including alpha.
      return ImageTool.extract(img, x, y, 1, 1)[0];
   }
   
   public static int[] getRow(Image image, int row)
   {
      return ImageTool.extract(image, 0, row, image.getWidth(null), 1);
   }
   
   /**
    * Color(int) drops alpha and getRGB puts it back as 0xFF, so every entry is opaque. Example:
    * 0x80FF0000 becomes 0xFFFF0000.
    */
   public static int[] getRowRGB(Image image, int row)
   {
      int[] raw = ImageTool.extract(image, 0, row, image.getWidth(null), 1);
      for (int i = 0; i < raw.length; i++)
      {
         raw[i] = new Color(raw[i]).getRGB();
      }
      return raw;
   }
   
   /**
    * Each pass trims one pixel from every side, so 10x10 becomes 8x8, then 6x6. A fully uniform
    * image stops shrinking while a pass would leave no pixel, so 10x10 gives 4.
    */
   public static int getSurroundedThickness(BufferedImage image)
   {
      int i = 0;
      // Requiring more than 2 pixels per side keeps the one-pixel crop from producing an empty
      // size, which getCropped cannot extract.
      while (image.getWidth() > 2 && image.getHeight() > 2 && isSurrounded(image))
      {
         i++;
         image = ImageTool.getCropped(image, 1);
      }
      return i;
   }
   
   /**
    * Grabs one pixel as ARGB and splits it into channels, keeping alpha. It returns null on
    * interruption or abort.
    */
   public static TColor getTColor(Image img, int x, int y)
   {
      int[] pix = new int[1];
      PixelGrabber pg = new PixelGrabber(img, x, y, 1, 1, pix, 0, 1);
      try
      {
         pg.grabPixels();
      } catch (InterruptedException e)
      {
         System.err.println("interrupted waiting for pixels!");
         return null;
      }
      if ((pg.getStatus() & ImageObserver.ABORT) != 0)
      {
         System.err.println("image fetch aborted or errored");
         return null;
      }
      int alpha = (pix[0] >> 24) & 0xff;
      int red = (pix[0] >> 16) & 0xff;
      int green = (pix[0] >> 8) & 0xff;
      int blue = (pix[0]) & 0xff;
      
      return new TColor(red, green, blue, alpha);
   }
   
   public static Color getTopLeftColor(BufferedImage image)
   {
      int color = ImageTool.extract(image, 0, 0, 1, 1)[0];
      return new Color(color);
   }
   
   /**
    * Scans rows top-down and each row left to right, returning the first exact ARGB match without
    * the +1 shift used by getBottomRightCoordinate. Example: a first match at (7,4) gives
    * Point(7,4), and null means no pixel matches.
    */
   public static Point getTopLeftCoordinate(BufferedImage image, Color c)
   {
      int right = image.getWidth();
      int bottom = image.getHeight();
      int rc = c.getRGB();
      int row[];
      for (int j = 0; j < image.getHeight(); j++)
      {
         
         row = ImageTool.getRow(image, j);
         for (int i = 0; i < row.length; i++)
         {
            if (row[i] == rc)
            {
               return new Point(i, j);
            }
         }
         
         
      }
      
      return null;
   }
   
   public static Color getTopRightColor(BufferedImage image)
   {
      int color = ImageTool.extract(image, image.getWidth() - 1, 0, 1, 1)[0];
      return new Color(color);
   }
   
   /**
    * A BufferedImage reports its color model directly. Other images grab one pixel without forcing
    * RGB, so the grabber keeps the source's model. Interruption is ignored, and OPAQUE is assumed
    * when no model arrives.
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
      } catch (InterruptedException e)
      {
      }
      ColorModel cm = pg.getColorModel();
      int transparency = Transparency.OPAQUE;
      if (cm != null)
      {
         transparency = cm.getTransparency();
      }
      return transparency;
   }
   
   /**
    * Again, inefficient. Please improve on this
    */
   public static BufferedImage getWithoutBackground(BufferedImage img, Color backGround)
   {
      // Only red, green and blue are compared with backGround. Matching pixels stay fully
      // transparent, and all others are copied with their own alpha. c and r track column and row
      // from the flat index. Example: at width 3, i=4 gives c=1, r=1.
      int[] raw = ImageTool.extract(img, 0, 0, img.getWidth(), img.getHeight());
      
      BufferedImage bi = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
      
      Graphics2D g2d = bi.createGraphics();
      // Clear the copy to fully transparent
      AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f);
      // CLEAR writes zero into every channel, whatever color is set.
      g2d.setComposite(ac);
      g2d.setColor(new Color(0, 0, 0, 0));
      g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
      
      int c = 0, r = 0;
      for (int i = 0; i < raw.length; i++)
      {
         int pix = raw[i];
         int red = (pix >> 16) & 0xff;
         int green = (pix >> 8) & 0xff;
         int blue = (pix) & 0xff;
         if (debug)
         {
            System.out.println(i + ": " + c + "," + r + " : Comparing: bg: " + backGround + "{" + backGround.getRed() + "," + backGround.getGreen() + "," + backGround.getBlue() + "} target: raw[" + red + "," + green + "," + blue + "]");
         }
         if ((red != backGround.getRed()) || (green != backGround.getGreen()) || (blue != backGround.getBlue()))
         {
            bi.setRGB(c, r, pix);
         }
         c++;
         if (c >= img.getWidth())
         {
            c = 0;
            r++;
            if (debug)
            {
               System.out.println();
            }
         }
      }
      
      return bi;
   }
   
   /** Determines if the image has transparency */
   public final static boolean hasAlpha(Image image)
   {
      if (image instanceof BufferedImage)
      {
         BufferedImage bimage = (BufferedImage) image;
         return bimage.getColorModel().hasAlpha();
      }
      // Same single-pixel probe as getTransparency, used for the color model of non-buffered
      // images.
      PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
      try
      {
         pg.grabPixels();
      } catch (InterruptedException e)
      {
      }
      ColorModel cm = pg.getColorModel();
      return cm.hasAlpha();
   }
   
   public final static boolean isGreyscaleImage(PixelGrabber pg)
   {
      // getPixels returns a byte array or an int array depending on how the grabber received the
      // pixels; only a grabber that did not force RGB and has already grabbed can hold bytes.
      java.lang.Object pixels = pg.getPixels();
      return pixels instanceof byte[];
   }
   
   public static boolean isHorizontalLineAllSame(BufferedImage image, int row, Color color)
   {
      int[] raw = ImageTool.extract(image, 0, row, image.getWidth(), 1);
      for (int i = 0; i < raw.length; i++)
      {
         // Color(int) drops alpha and Color.equals compares getRGB, so a color argument with alpha
         // below 255 never matches.
         Color c = new Color(raw[i]);
         if (!c.equals(color))
         {
            return false;
         }
      }
      return true;
   }
   
   /**
    * Uses the top-left pixel as the reference and requires the whole outer ring to equal it as raw
    * ARGB ints. The column loops start at 1 because row 0 is already covered by the top row.
    * Example: a 3x3 image whose ring is white with any center color returns true.
    */
   public static boolean isSurrounded(BufferedImage image)
   {
      int[] row = getRow(image, 0);
      int color;
      
      color = row[0];
      
      for (int i = 0; i < row.length; i++)
      {
         if (row[i] != color)
         {
            return false;
         }
      }
      
      row = getRow(image, image.getHeight() - 1);
      for (int i = 0; i < row.length; i++)
      {
         if (row[i] != color)
         {
            return false;
         }
      }
      
      row = getCol(image, 0);
      for (int i = 1; i < row.length; i++)
      {
         if (row[i] != color)
         {
            return false;
         }
      }
      row = getCol(image, image.getWidth() - 1);
      for (int i = 1; i < row.length; i++)
      {
         if (row[i] != color)
         {
            return false;
         }
      }
      
      return true;
   }
   
   public static boolean isVerticalLineAllSame(BufferedImage image, int col, Color color)
   {
      int[] raw = ImageTool.extract(image, col, 0, 1, image.getHeight());
      for (int i = 0; i < raw.length; i++)
      {
         // Alpha is dropped here, as in isHorizontalLineAllSame, so only opaque colors can match.
         Color c = new Color(raw[i]);
         if (!c.equals(color))
         {
            return false;
         }
      }
      return true;
   }
   
   public void setImage(BufferedImage image)
   {
      // An instance method that writes the static field, so the change is seen by every caller of
      // the class.
      ImageTool.image = image;
   }
   
   public static BufferedImage setTransparent(BufferedImage image, final Color color)
   {
      // Both sides are compared with alpha forced to 0xFF, so pixels match on RGB whatever their
      // alpha. A match keeps its RGB and gets alpha 0. Example: with red as color, 0x80FF0000
      // becomes 0x00FF0000.
      ImageFilter filter = new RGBImageFilter()
      {
         // the color we are looking for... Alpha bits are set to opaque
         public int markerRGB = color.getRGB() | 0xFF000000;
         
         public final int filterRGB(int x, int y, int rgb)
         {
            if ((rgb | 0xFF000000) == markerRGB)
            {
               // Mark the alpha bits as zero - transparent
               return 0x00FFFFFF & rgb;
            } else
            {
               // nothing to do
               return rgb;
            }
         }
      };
      
      // The filtered producer is copied into an ARGB image, so the cleared alpha survives.
      return ImageTool.getNewBufferedImage(new FilteredImageSource(image.getSource(), filter));
   }
   
   /**
    * Makes the pixel at the coordinate provided fully transparent.
    */
   public static BufferedImage setTransparent(BufferedImage img, int x, int y)
   {
      int rgb = img.getRGB(x, y);
      rgb = rgb & 0x00FFFFFF;
      img.setRGB(x, y, rgb);
      return img;
   }
   
   /**
    * Clears strips of the given thickness on each edge of img in place; corner pixels are visited
    * twice with the same result. Example: a 10x10 image with top 2 and bottom 3 clears rows 0 and
    * 1 and rows 7 to 9. A thickness larger than the image reaches coordinates outside it, and
    * getRGB throws.
    */
   public static BufferedImage setTransparentBorder(BufferedImage img, int top, int left, int bottom, int right)
   {
      int x, y;
      // Top
      for (y = 0; y < top; y++)
      {
         for (x = 0; x < img.getWidth(); x++)
         {
            img = setTransparent(img, x, y);
         }
      }
      
      // Left
      for (y = 0; y < img.getHeight(); y++)
      {
         for (x = 0; x < left; x++)
         {
            img = setTransparent(img, x, y);
         }
      }
      
      // Bottom
      for (y = img.getHeight() - bottom; y < img.getHeight(); y++)
      {
         for (x = 0; x < img.getWidth(); x++)
         {
            img = setTransparent(img, x, y);
         }
      }
      
      // Right
      for (y = 0; y < img.getHeight(); y++)
      {
         for (x = img.getWidth() - right; x < img.getWidth(); x++)
         {
            img = setTransparent(img, x, y);
         }
      }
      return img;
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
      BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = rgb.createGraphics();
      // The new RGB canvas starts black, so translucent pixels come out blended over black.
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return rgb;
   }
   
   /**
    * Picks the format from the lowercased name suffix. There is no dot in the test, so a name like
    * "mypng" counts as PNG. JPEG names get an alpha-free copy, since JPEG has no alpha channel.
    * Any other name is saved as PNG with ".png" appended, so "shot.bmp" becomes "shot.bmp.png".
    * Write failures are only logged.
    */
   public static void saveImage(BufferedImage image, String filename)
   {
      String filenameLower = filename.toLowerCase();
      try
      {
         if (filenameLower.endsWith("png"))
         {
            ImageIO.write(image, "png", new File(filename));
         } else if (filenameLower.endsWith("gif"))
         {
            ImageIO.write(image, "gif", new File(filename));
         } else if (filenameLower.endsWith("jpg"))
         {
            ImageIO.write(withoutAlpha(image), "jpg", new File(filename));
         } else if (filenameLower.endsWith("jpeg"))
         {
            ImageIO.write(withoutAlpha(image), "jpg", new File(filename));
         } else
         {
            ImageIO.write(image, "png", new File(filename + ".png"));
         }
         
      } catch (IOException e)
      {
         System.out.println("IO Exception: " + e + " Saving: " + filename);
      }
   }
}
