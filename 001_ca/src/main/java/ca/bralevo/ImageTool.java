package ca.bralevo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

/**  Performs useful image processing. */
public class ImageTool
{
   /**  Used for testing options. */
   public static boolean debug = true;
   /** cropping positions. */
   public static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3;
   /**  image to manipulate. */
   static BufferedImage image = null;
   /**  Pixel data. */
   static int[] bitMasks = new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 };
   /**  background start  colour.
    *  @see Color
    */
   Color bg = Color.TRANSLUCENT;
   /**  Creates an copy of  an image.
    *  @param img source image.
    *  @return image if successfull, or  null.
    */
   public BufferedImage copy(BufferedImage img)
   {
      // The copy is always TYPE_INT_ARGB whatever the source type, and it starts fully
      // transparent, so transparent source pixels stay transparent.
      BufferedImage newImg = getNewBufferedImage(img.getWidth(),img.getHeight());
      java.awt.Graphics g = newImg.getGraphics();
      g.drawImage(img,0,0,null);
      return newImg;
   }
   /** Creates ImageIcon.
    * @param cls   the class to load the resource from.
    * @param path  the path to the image icon.
    * @param description  comments for data.
    *
    * @return the image icon.
    */
   public static ImageIcon createImageIcon(Class cls,String path,String description)
   {
      // A path without a leading slash is resolved relative to the package of cls. A missing
      // resource prints the path and returns null.
      java.net.URL imgURL = cls.getResource(path);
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
   /**  Crops an image on the specified side.
    * @see ImageTool.TOP
    * @see ImageTool.BOTTOM
    * @see ImageTool.LEFT
    * @see ImageTool.RIGHT
    * @param side  which side to crop.
    * @param amt   number of pixels to crop.
    * @return cropped image, or the stored image for an unknown side.
    */
   public static BufferedImage crop(BufferedImage img,int side,int amt)
   {
      // TOP and LEFT move the start by amt, and BOTTOM and RIGHT shrink the size by amt. For
      // example, a 100x50 image cropped LEFT by 10 gives a 90x50 region taken from x=10.
      int startX=0,startY=0;
      if (side == TOP)
      {
         startY = amt;
         return getRegion(img,startX,startY,img.getWidth(),img.getHeight() - amt);
      }
      if (side == BOTTOM)
      { return getRegion(img,startX,startY,img.getWidth(),img.getHeight() - amt); }
      if (side == LEFT)
      {
         startX = amt;
         return getRegion(img,startX,startY,img.getWidth() - amt,img.getHeight());
      }
      if (side == RIGHT)
      { return getRegion(img,startX,startY,img.getWidth() - amt,img.getHeight()); }
      // An unknown side returns the shared static image, not img. That is the last image stored by
      // setImage or getImageFromPixels.
      return image;
    }
   /**  Extracts pixel data from an image.
    * @param img   the source image.
    * @param x,y   coordinates to start search.
    * @param w,h   width and height of pixels.
    * @return pixel array if successfull, or {@code null}.
    */
   public static int[] extract(BufferedImage img,int x,int y,int w,int h)
   {
      // A zero or negative width or height gives null instead of an empty or negative-length
      // array.
      if (w <= 0 || h <= 0) return null;
      // Pixels are row-major with scan width w, so region pixel (col,row) sits at row*w+col. For
      // example, a 3x2 region fills 6 ints.
      int[] pixels = new int[w * h];
      java.awt.image.PixelGrabber pg = 
            new java.awt.image.PixelGrabber(img, x,y,w,h, pixels, 0, w);
      try
      {
         // This blocks until the pixels are delivered or the grab stops.
         pg.grabPixels();
      }
      catch (InterruptedException e)
      {
         System.out.println("Interrupted getting pixel data");
         // The array is returned as is, so callers always get w*h entries. Entries that were never
         // delivered stay 0.
         return pixels;
      }
      // The ABORT bit is set when the image producer aborted or errored.
      if ((pg.getStatus() & java.awt.image.ImageObserver.ABORT) != 0)
      {
         System.err.println("Image fetch aborted or errored");
         return pixels;
      }
      return pixels;
   }
   /**  Fades between two images.
    * @param bi    buffered image to use as target.
    * @param img1  first image to fade from.
    * @param img2  second image to fade to.
    * @param pct   percent to fade from 0 to 100.
    * @return buffered image that is result of mixed image.
    */
   public static BufferedImage fade(BufferedImage bi,BufferedImage img1,BufferedImage img2,int pct)
   {
      // The result is drawn into bi and the same object is returned. Earlier content of bi shows
      // through wherever the drawn layers are not fully opaque.
      java.awt.Graphics2D g2 = (java.awt.Graphics2D)bi.getGraphics();
      // composite alpha must lie between 0 and 1
      float alpha = Math.max(0, Math.min(100, pct)) / 100f;
      // img1 goes down first at weight alpha, then img2 on top at weight 1 - alpha. For example,
      // pct 30 draws img1 at 0.3 opacity and img2 over it at 0.7.
      java.awt.AlphaComposite ac1 = java.awt.AlphaComposite.SrcOver.derive(alpha);
      g2.setComposite(ac1);
      g2.drawImage(img1,0,0,null);
      java.awt.AlphaComposite ac2 = java.awt.AlphaComposite.SrcOver.derive(1 - alpha);
      g2.setComposite(ac2);
      g2.drawImage(img2,0,0,null);
      return bi;
   }
   /** Gets an image from a resource.
    *  @param resName  resource filename.
    *  @return  {@link java.awt.Image} if successfull, or null.
    */
   public static Image getAsResource(String resName)
   {
      Image img = null;
      try
      {
         // The name is looked up on the system class loader's path, not relative to a class. A
         // missing resource gives a null URL, and ImageIO.read then throws
         // IllegalArgumentException, which is caught below.
         java.net.URL url = ClassLoader.getSystemResource(resName);
         try
         {
            img = javax.imageio.ImageIO.read(url);
         }
         catch(IllegalArgumentException e)
         {
            System.err.println("ImageTool.getAsResource: illegal argument: "+ resName);
         }
      }
      catch (java.io.IOException e)
      {
         System.err.println("ImageTool.getAsResource(" + resName + "): " + e);
      }
      return img;
   }
   /** Gets the pixel at bottom left corner.
    * @param img  source image.
    * @return pixel color.
    */
   public static Color getBottomLeftColor(BufferedImage img)
   { return new Color(extract(img,0,(img.getHeight() - 1),1,1)[0]); }
   /** Gets the pixel at bottom right corner.
    * @param img source image.
    * @return color if successfull, or  null.
    */
   public static Color getBottomRightColor(BufferedImage img)
   { return new Color(extract(img,(img.getWidth() - 1),(img.getHeight() - 1),1,1)[0]); }
   /**  Gets  image from path to file on HDD.
    * @param path  the path to the file on the HDD.
    * @return BufferedImage  if successfull, or null.
    */
   public static BufferedImage getImage(String path)
   {
      BufferedImage image = null;
      try
      {
         // ImageIO.read returns null without throwing when no installed reader accepts the file,
         // so null can come back either way.
         image = javax.imageio.ImageIO.read(new java.io.File(path));
         return image;
      }
      catch (java.io.IOException e)
      {
         System.out.println("IO Exception: " + e + " Reading: " + path);
      }
      return null;
   }
   /** Checks to see if it can open an image.
    * @param cls  current class.
    * @param path path to file.
    * @return image if successfull, or null.
    */
   public static Image getImage(Class cls,String path)
   {
      java.net.URL imgURL = cls.getResource(path);
      if (imgURL != null)
      {
         // ImageIcon loads the image fully before returning, so the Image is ready for drawing.
         return new javax.swing.ImageIcon(imgURL, "").getImage();
      }
      else
      {
         System.err.println("ImageTool.getImage("+cls+","+path+"): path does not exist.");
      }
      return null;
   }
   /** Converts an ImageIcon to BufferedImage.
    * @param icon source image icon.
    * @return BufferedImage if successfull, or  null.
    */
   public static BufferedImage getBufferedImage(ImageIcon icon)
   {
      BufferedImage newBI = null;
      Image origImage = icon.getImage();
      // With a null observer, an image whose size is not yet known reports -1.
      int width = origImage.getWidth(null), height = origImage.getHeight(null);
      newBI = getNewBufferedImage(width,height);
      java.awt.Graphics g = newBI.getGraphics();
      g.drawImage(origImage,0,0,null);
      return newBI;
   }
   /**  Gets the pixel at specified coordinates.
    * @param bimg  source image.
    * @param x     x position of pixel.
    * @param y     y position of pixel.
    * @return Color of pixel, or {@code null}.
    */
   public static Color getColor(BufferedImage bimg,int x,int y)
   {
      // Only one pixel is grabbed, and its packed ARGB value goes to Color.
      int[] pixels = extract(bimg,x,y,1,1);
      return new Color(pixels[0]);
   }
   /**  Gets image from resource.
    * @param url  resource URL.
    * @return image if successfull, or {@code null}.
    */
   public static BufferedImage getImageAsResource(java.net.URL url)
   {
      BufferedImage img = null;
      try
      {
         // This yields null, not an exception, when no reader handles the data.
         img = javax.imageio.ImageIO.read(url);
      }
      catch(java.io.IOException e)
      { System.err.println("Unable to retrieve resource: "+ url.toString()); return null; }
      return img;
   }
   /**  Creates image from pixel data.
    * @param pixels   int array of pixel data.
    * @param w,h      width and height of pixel data.
    * @return BufferedImage if successfull, or  null.
    */
   public static BufferedImage getImageFromPixels(int[] pixels,int w,int h)
   {
      // Non-positive sizes return null before any raster is built.
      if (w <= 0 || h <= 0) return null;
      java.awt.image.ColorModel model = java.awt.image.ColorModel.getRGBdefault();
      // The bitMasks layout puts red, green, blue and alpha in one int per pixel, matching the
      // default ARGB colour model. The raster wraps the given array, so pixels must hold w*h
      // row-major entries, for example 12 for a 4x3 image.
      java.awt.image.WritableRaster raster = 
            java.awt.image.Raster.createWritableRaster
                  (new java.awt.image.SinglePixelPackedSampleModel
                        (java.awt.image.DataBuffer.TYPE_INT,w,h,bitMasks)
                  ,new java.awt.image.DataBufferInt(pixels,pixels.length)
                  ,new java.awt.Point());
      // The result is also stored in the shared static image, which crop returns for an unknown
      // side.
      image= new java.awt.image.BufferedImage(model, raster, false, null);
      return image;
   }
   /**  Retrieves a smaller image.
    * @param bimg  source image.
    * @param x,y   starting coordinates.
    * @param w,h   width and height of new image.
    * @return buffered image, or {@code null}.
    */
   public static BufferedImage getRegion(BufferedImage bimg,int x,int y,int w,int h)
   {
      int[] pixels = extract(bimg,x,y,w,h);
      // A zero width or height returns null.
      if (w != 0 && h != 0)
      { return getImageFromPixels(pixels,w,h); }
      else
      { return null; }
   }
   /** Returns just the image dimensions.
    * @param filenm path to file.
    * @return dimension or null.
    */
   public static java.awt.Dimension getImageSize(String filenm)
   {
      BufferedImage bi = getImage(filenm);
      return bi == null ? null : getImageSize(bi);
   }
   /** Returns just the image dimensions.
    * @param bi buffered image to check.
    * @return dimension or null.
    */
   public static java.awt.Dimension getImageSize(BufferedImage bi)
   { return new java.awt.Dimension(bi.getWidth(),bi.getHeight()); }
   /**  Creates a blank BufferedImage from a {@link java.awt.Dimension}.
    * @param d input dimension.
    * @return BufferedImage if successfull, or  null.
    */
   public static BufferedImage getNewBufferedImage(java.awt.Dimension d)
   { return getNewBufferedImage(d.width,d.height); }
   /** Creates a blank BufferedImage.
    * @param x,y width and height of new image.
    * @return BufferedImage if successfull, or {@code null}.
    */
   public static BufferedImage getNewBufferedImage(int x,int y)
   {
      // A zero width or height prints the size and returns null. TYPE_INT_ARGB keeps an alpha
      // channel.
      if (x != 0 && y != 0)
      { return new BufferedImage(x,y,BufferedImage.TYPE_INT_ARGB); }
      System.out.println("Width: "+x+" Height: "+y);
      return null;
   }
   /** Extracts pixel color from image at specified location.
    * @param i    source image.
    * @param x,y  location of the pixel.
    * @return Color or null.
    */
   public Color getPixel(java.awt.Image i,int x, int y)
   {
      // Unlike extract, an interrupted or aborted grab gives null here.
      int[] pixels=new int[1];
      java.awt.image.PixelGrabber pg=new java.awt.image.PixelGrabber(i,x,y,1,1,pixels,0,1);
      try
      {
         pg.grabPixels();
      }
      catch(InterruptedException e)
      {
         System.err.println("interrupted waiting for pixels!");
         return null;
      }
      if((pg.getStatus() & java.awt.image.ImageObserver.ABORT) != 0)
      {
         System.err.println("image fetch aborted or errored");
         return null;
      }
      // This unpacks the default ARGB layout: alpha in bits 24-31, red 16-23, green 8-15, blue
      // 0-7. For example, 0x80FF0000 gives a=128, r=255, g=0, b=0.
      int a = pixels[0] >> 24 & 0xFF; 
      int r = pixels[0] >> 16 & 0xFF; 
      int g = pixels[0] >> 8 & 0xFF; 
      int b = pixels[0] & 0xFF; 
      return new Color(r,g,b,a);
   }
   /** Resizes an image.
    * @param image  source image.
    * @param x,y    width and height.
    * @return resized BufferedImage.
    */
   public static BufferedImage getResized(BufferedImage image,int x,int y)
   {
      // TYPE_INT_RGB has no alpha, so transparent areas of the source come out black.
      BufferedImage resizedImage = new BufferedImage(x, y, BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics2D g = resizedImage.createGraphics();
      if(x > 0 && y > 0)
      {
         // The whole source is stretched to x by y, so the aspect ratio is not kept.
         g.drawImage(image, 0, 0, x, y, null);
         g.dispose();
      }
      return resizedImage;
   }
   /** Resizes an image using a scaled instance.
    * @param image  source image.
    * @param x,y    width and height.
    * @return BufferedImage if successfull, or {@code null} for a non-positive size.
    */
   public static BufferedImage getResized2(BufferedImage image,int x,int y)
   {
      BufferedImage newBI = null;
      if(x > 0 && y > 0)
      {
         java.awt.Image newImage=image.getScaledInstance(x,y,java.awt.Image.SCALE_DEFAULT);
         // The target has no alpha channel, so any transparency is dropped.
         newBI=new java.awt.image.BufferedImage(x,y,java.awt.image.BufferedImage.TYPE_INT_RGB);
         newBI.getGraphics().drawImage(newImage,0,0,null);
      }
      return newBI;
   }
   /** Gets the pixel at top left corner.
    * @param img source image.
    * @return color if successfull, or  null.
    */
   public static Color getTopLeftColor(BufferedImage img)
   { return new Color(extract(img,0,0,1,1)[0]); }
   /** Gets the pixel at top right corner.
    * @param img source image.
    * @return color if successfull, or  null.
    */
   public static Color getTopRightColor(BufferedImage img)
   { return new Color(extract(img,(img.getWidth() - 1),0,1,1)[0]); }
   /** This function checks to see if the transparency of this image.
    * @param i   image to check.
    * @return transparency as value such as TRANSLUCENT or TRANSPARENT.
    */
   public static int getTransparency(Image i)
   {
      // A BufferedImage reports through its colour model without grabbing any pixels.
      if(i instanceof BufferedImage)
         return ((BufferedImage)i).getColorModel().getTransparency();
      // Grabbing one pixel with forceRGB false is enough to receive the image's own colour model.
      java.awt.image.PixelGrabber pg = 
            new java.awt.image.PixelGrabber(i, 0, 0, 1, 1, false);
      try
      {
        pg.grabPixels();
      }
      catch(InterruptedException e)
      {
      }
      // This is the result when no colour model arrived, for example after an interrupted grab.
      int result = java.awt.Transparency.OPAQUE;
      ColorModel cm = pg.getColorModel();
      if(cm != null)
        result=cm.getTransparency();      
      return result;
   }
   /**  Removes a background color from  image.
    * @param img  source image to remove background from.
    * @param bg   background color to remove.
    * @return image if successfull, or  null.
    */
   public static BufferedImage getWithoutBackground(BufferedImage img,Color bg)
   {
      int r, g, b, a, x = 0, y = 0;
      // One row-major array covers the whole image. x and y below track the position of index i,
      // wrapping x back to 0 at the width.
      int[] pixels = extract(img,0,0,img.getWidth(),img.getHeight());
      BufferedImage newBI=
            new BufferedImage(img.getWidth(),img.getHeight(),BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = newBI.createGraphics();

      // CLEAR zeroes every pixel regardless of the fill colour, so the new image starts fully
      // transparent.
      g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.CLEAR, 0.0f));
      g2.setColor(new Color(0,0,0,0));
      g2.fillRect(0,0,newBI.getWidth(),newBI.getHeight());
      for(int i = 0; i < pixels.length; i++)
      {
         a = pixels[i];
         r = (a >> 16) & 0xFF;
         g = (a >> 8) & 0xFF;
         b = (a & 0xFF);
         // debug starts out true, so each pixel prints a line unless it is switched off.
         if(debug)
            System.out.println(i+": "+x+","+y+" : Comparing: bg: "+ bg+""
                                     +"{"+bg.getRed()+","+bg.getGreen()+","+bg.getBlue()
                                     +"} target: raw["+r+","+g+","+b+"]");
         // Only red, green and blue are compared, so a pixel matching bg stays transparent
         // whatever its alpha. Every other pixel is copied with its original alpha.
         if(r != bg.getRed() || g != bg.getGreen() || b != bg.getBlue())
         { newBI.setRGB(x,y,a); }
         x++;
         if(x >= img.getWidth())
         {
            x = 0;
            y++;
            if(debug) System.out.println();
         }
      }
      return newBI;
   }
   /**  This function checks to see if this image has alpha channel.
    * @param i   image to check.
    */
   public static final boolean hasAlpha(Image i)
   {
      if(i instanceof BufferedImage){
         return ((BufferedImage)i).getColorModel().hasAlpha();
      }
      // This is the same one-pixel grab as getTransparency, done only to obtain the colour model.
      java.awt.image.PixelGrabber pg = 
         new java.awt.image.PixelGrabber(i, 0, 0, 1, 1, false);
      try
      {
         pg.grabPixels();
      }
      catch(InterruptedException e)
      {}
      return pg.getColorModel().hasAlpha();
   }
   /**  Checks to see if the grabbed pixels are stored as bytes.
    * @param pg pixel grabber to check with.
    * @return true if the pixel data is a byte array.
    */
   public static final boolean isGreyscaleImage(PixelGrabber pg)
   { return (pg.getPixels() instanceof byte[]); }
   /** Checks to see if all pixels are same in a horizontal line.
    * @param bimg  source image.
    * @param y     location of line.
    * @param c     comparison color.
    * @return true, if all colors are same; false, otherwise.
    */
   public static boolean isHorizontalLineAllSame(BufferedImage bimg,int y,Color c)
   {
      // This takes a one-pixel-high strip across the full width, so y must lie inside the image.
      int[] pixels = extract(bimg,0,y,bimg.getWidth(),1);
      for(int i = 0; i < pixels.length; i++)
      {
         Color color = new Color(pixels[i]);
         if(color.equals(c) == false)
            return false;
      }
      return true;
   }
   /** Checks to see if all pixels are same in a vertical line.
    * @param bimg  source image.
    * @param x     location of line.
    * @param c     comparison color.
    * @return true, if all colors are same; false, otherwise.
    */
   public static boolean isVerticalLineAllSame(BufferedImage bimg,int x,Color c)
   {
      // This takes a one-pixel-wide strip down the full height, so x must lie inside the image.
      int[] pixels = extract(bimg,x,0,1,bimg.getHeight());
      for(int i = 0; i < pixels.length; i++)
      {
         Color color = new Color(pixels[i]);
         if(color.equals(c) == false)
            return false;
      }
      return true;
   }
   /**  Sets the stored image.
    * @param img  image to store.
    */
   public void setImage(BufferedImage img)
   {  image = img; }
   /** Returns the image itself if it has no alpha, otherwise an RGB copy of it.
    *  @param bimg  source image.
    *  @return image without an alpha channel.
    */
   private static BufferedImage withoutAlpha(BufferedImage bimg)
   {
      if(!bimg.getColorModel().hasAlpha()) return bimg;
      BufferedImage rgb = new BufferedImage(bimg.getWidth(),bimg.getHeight(),BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics2D g = rgb.createGraphics();
      g.drawImage(bimg,0,0,null);
      g.dispose();
      return rgb;
   }
   /** Saves an image to file.
    *  @param bimg   buffered image to save.
    *  @param path   path to the file.
    */
   public static void saveImage(BufferedImage bimg, String path)
   {
      // The extension match ignores case, but the file is written to the path as given. Any other
      // ending, including none, gets ".png" appended, so "out.bmp" becomes "out.bmp.png".
      String pathLCASE = path.toLowerCase();
      try
      {
         if(pathLCASE.endsWith("png"))
         { javax.imageio.ImageIO.write(bimg,"png", new java.io.File(path)); }
         else if(pathLCASE.endsWith("gif"))
         { javax.imageio.ImageIO.write(bimg,"gif", new java.io.File(path)); }
         else if(pathLCASE.endsWith("jpg"))
         { javax.imageio.ImageIO.write(withoutAlpha(bimg),"jpg", new java.io.File(path)); }
         else if(pathLCASE.endsWith("jpeg"))
         { javax.imageio.ImageIO.write(withoutAlpha(bimg),"jpg", new java.io.File(path)); }
         else
         { javax.imageio.ImageIO.write(bimg,"png", new java.io.File(path + ".png")); }
      }
      catch (java.io.IOException e)
      {
         System.out.println("IO Exception: " + e + " Saving: " + path);
      }
   }
}
