package ca.bralevo;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A location whose x and y come from Point, together with one colour.
 */
public class Pixel extends Point
{
   public Color color;
   
   /** Constructor.
    *  @param argb  argb color.
    *  @param x,y   location of pixel.
    */
   public Pixel(int argb,int x,int y)
   {
      super(x,y);
      color = new Color(argb);
   }
   
   /** Constructor.
    *  @param c   color of pixel.
    *  @param x,y location of pixel.
    */
   public Pixel(Color c,int x,int y)
   {
      super(x,y);
      color = c;
   }
   
   /** Draws pixel.
    *  @param g graphics to draw with.
    */
   public void draw(Graphics g)
   {
      // The previous graphics colour is restored afterwards, so the caller's later drawing is
      // unaffected.
      java.awt.Color old = g.getColor();
      g.setColor(color);
      // A line from a point to itself draws exactly one pixel.
      g.drawLine(x,y,x,y);
      g.setColor(old);
   }
   
   /** Draws this pixel's color at each of the supplied points.
    *  @param g       graphics to paint with.
    *  @param points  locations to paint.
    */
   public void draw(Graphics g,List<Point> points)
   {
      // Every point is painted in this pixel's colour. An empty list draws nothing and leaves the
      // graphics colour as it was.
      java.awt.Color old = g.getColor();
      g.setColor(color);
      for(int i = 0; i < points.size(); i++)
      {
         Point p= points.get(i);
         g.drawLine(p.x,p.y,p.x,p.y);
      }
      g.setColor(old);
   }
   
   /**  getter.
    * @return color.
    */
   public Color getColor()
   { return color; }
   
   /** Retrieves pixel data at given x,y postion.
    * @param bimg   buffered image containing pixel.
    * @param x,y    coordinates of pixel.
    * @return pixel.
    */
   public static Pixel getFor(BufferedImage bimg,int x,int y)
   { return new Pixel(bimg.getRGB(x,y),x,y); }

   /**  Determines the transparency of this  pixel.
    * @return transparency value.
    */
   public int getAlpha()
   { return (color.toIntARGB()& 0xFF000000) >>> 24; }
   
   /**  Determines the blue component of this pixel.
    * @return blue value.
    */
   public int getBlue()
   { return color.toIntARGB()& 0xFF; }

   /**  Determines the green component of this pixel.
    * @return green value.
    */
   public int getGreen()
   { return (color.toIntARGB()& 0xFF00) >> 8; }

   /**  Determines the red component of this pixel.
    * @return red value.
    */
   public int getRed()
   { return (color.toIntARGB()& 0xFF0000) >> 16; }

}
