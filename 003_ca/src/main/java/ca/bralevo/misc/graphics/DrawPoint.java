/*
 * Single-pixel shape that plots its point, shifted by its net translation plus any offset, in the
 * line color; the fill color is ignored, and nothing is drawn when the Graphics or the color is
 * null.
 */
package ca.bralevo.misc.graphics;

import ca.bralevo.Color;
import ca.bralevo.Point;

import java.awt.Graphics;

public class DrawPoint extends DrawObject
{
    Point point;

    public DrawPoint(Point point)
    {
        this.point = point;
    }

    @Override
    public void draw(Graphics g)
    {
        // The stored point is passed as the offset, so the pixel lands at translation plus point.
        draw(g, point.x, point.y, lineColor);
    }

    @Override
    public void draw(Graphics g, int childRelOffsetX, int childRelOffsetY)
    {
        draw(g, point.x + childRelOffsetX, point.y + childRelOffsetY, lineColor);
    }

    @Override
    public void draw(Graphics g, int childRelOffsetX, int childRelOffsetY, Color lineColor)
    {
        if (g != null && lineColor != null)
        {
            g.setColor(lineColor);
            Point targ = getTXY().add(childRelOffsetX, childRelOffsetY);
            setPixel(g, targ.x, targ.y);
        }
    }

    @Override
    public void draw(Graphics g, int childRelOffsetX, int childRelOffsetY, Color lineColor, Color fillColor)
    {
        draw(g, childRelOffsetX, childRelOffsetY, lineColor);
    }

    public Point getPoint()
    {
        return point;
    }

    @Override
    public boolean hasFillPoint(Point abs)
    {
        // Compares the raw stored point only, ignoring the translation and with no pick tolerance.
        return point.x == abs.x && point.y == abs.y;
    }

    @Override
    public boolean hasPoint(Point abs)
    {
        return point.hasPoint(abs);
    }

}
