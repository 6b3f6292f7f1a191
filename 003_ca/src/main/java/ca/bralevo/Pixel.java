/*
 * A point with an ARGB color that draws itself, or the same color at other points, as one-pixel
 * lines and restores the previous Graphics color afterwards; the getters pull single channel bytes
 * out of the packed color.
 */
package ca.bralevo;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

public class Pixel extends Point
{

    public Pixel(int argb, int x, int y)
    {
        super(x, y);
        color = new Color(argb);
    }    
    
    public Pixel(Color color, int x, int y)
    {
        super(x, y);
        this.color = color;
    }

    public void draw(Graphics g)
    {
        java.awt.Color previous = g.getColor();
        g.setColor(color);
        g.drawLine(x, y, x, y);
        g.setColor(previous);
    }

    public void draw(Graphics g, List<Point> points)
    {
        java.awt.Color previous = g.getColor();
        g.setColor(color);
        // Draws at each listed point, not at this pixel's own x and y.
        for (int i = 0; i < points.size(); i++)
        {
            Point point = points.get(i);
            g.drawLine(point.x, point.y, point.x, point.y);
        }
        g.setColor(previous);
    }

    public Color getColor()
    {
        return color;
    }

    public static Pixel getFor(BufferedImage image, int x, int y)
    {
        return new Pixel(image.getRGB(x, y), x, y);
    }
    
    public int getAlpha()
    {
        int val = color.toIntARGB();
        // E.g. 0x80FF4020 gives 128; >>> keeps it positive because the alpha byte holds the sign
        // bit.
        return (val & 0xFF000000) >>> 24;
    }
    
    public int getBlue()
    {
        return color.toIntARGB() & 0x000000FF;
    }
    
    public int getGreen()
    {
        int val = color.toIntARGB() & 0x0000FF00;
        return val >> 8;
    }
    
    public int getRed()
    {
        int val = color.toIntARGB() & 0x00FF0000;
        // For 0x80FF4020 this gives 255; green gives 64 and blue 32.
        return val >> 16;
    }

    Color color;
}
