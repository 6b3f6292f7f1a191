package ca.bralevo;

import java.util.List;

/**
 * One cursor as Cursor keeps it: the size of its image, the pixels of the image that are not
 * transparent, the mask points (the outline around those pixels, drawn in the outline colour) and
 * the hotspot.
 */
public class CursorData
{
  public static final TColor DEFAULT_OUTLINE_COLOR = TColor.WHITE;

  private final String name;
  private final int width;
  private final int height;
  private final List<Pixel> pixels;
  private final List<Point> maskPoints;
  private final Point hotSpot;
  private final TColor outlineColor;

  public CursorData(String name, int width, int height, List<Pixel> pixels, List<Point> maskPoints, Point hotSpot, TColor outlineColor)
  {
    this.name = name;
    this.width = width;
    this.height = height;
    this.pixels = pixels;
    this.maskPoints = maskPoints;
    this.hotSpot = hotSpot;
    this.outlineColor = outlineColor;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  /**
   * The pixels as "[rgb,x,y],[rgb,x,y]", the form Pixel.getList reads back.
   */
  public String getPixelsCSV()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pixels.size(); i++)
    {
      if (i > 0)
      {
        sb.append(',');
      }
      sb.append(pixels.get(i).toExternal());
    }
    return sb.toString();
  }

  public Point getHotSpot()
  {
    return hotSpot;
  }

  /**
   * The mask points as "x,y;x,y;", the form Statics.getListOfPoint reads back.
   */
  public String getMaskPoints()
  {
    return Point.getPointList(maskPoints);
  }

  public TColor getOutlineColor()
  {
    return outlineColor;
  }
}
