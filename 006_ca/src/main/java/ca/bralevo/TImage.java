/*
 * Pairs an AWT Image with an x/y offset kept as a Point. The offset is (0, 0) until a constructor
 * or setTXY sets it, and getTX and getTY read it back.
 */
package ca.bralevo;

import java.awt.Image;

public class
TImage
{
    Image image = null;
    Point txy = new Point(0, 0);


    public
    TImage(Image image)
    {
        this.image = image;
    }

    public
    TImage(Image image, int x, int y)
    {
        this(image, new Point(x, y));
    }

    public
    TImage(Image image, Point point)
    {
        this(image);
        txy = point;
    }

    public
    Image getImage()
    {
        return image;
    }

    public
    int getTX()
    {
        return txy.x;
    }

    public
    int getTY()
    {
        return txy.y;
    }

    public
    void setTXY(int x, int y)
    {
        txy = new Point(x, y);
    }

    public
    void setTXY(Point point)
    {
        // Stores the given Point object itself, not a copy.
        txy = point;
    }
}
