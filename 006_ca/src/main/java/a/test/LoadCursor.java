package a.test;

import ca.bralevo.File;
import ca.bralevo.Pixel;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Loads the cursor images (*.png) of the images/cursors folder, each named by its file name
 * without extension, and takes each apart into the pixels and mask points that Cursor stores.
 */
public class LoadCursor
{
  /**
   * Must stay above instance: the constructor fills it while the class initialises.
   */
  public static List<String> names = new ArrayList<String>();
  public static LoadCursor instance = new LoadCursor();

  private final HashMap<String, BufferedImage> images = new HashMap<String, BufferedImage>();
  private List<Pixel> squashedPixels = new ArrayList<Pixel>();
  private List<Point> maskPoints = new ArrayList<Point>();

  public LoadCursor()
  {
    File dir = new File(ProjectPath.getTecImagesPath() + "cursors" + File.separator);
    File[] fa = dir.tecListFiles();
    for (int i = 0; i < fa.length; i++)
    {
      if (fa[i].isFile() && fa[i].getExtension().equals("png"))
      {
        try
        {
          BufferedImage image = ImageIO.read(fa[i].getJavas());
          if (image != null)
          {
            images.put(fa[i].getFileNameOnly(), image);
            names.add(fa[i].getFileNameOnly());
          }
          else
          {
            System.err.println("LoadCursor: not an image: " + fa[i].getAbsolutePath());
          }
        }
        catch (IOException e)
        {
          System.err.println("LoadCursor: unable to read: " + fa[i].getAbsolutePath() + ": " + e.getMessage());
        }
      }
    }
    Collections.sort(names);
  }

  /**
   * The named image as ARGB. It also takes the image apart for getSquashedPixels (the pixels that
   * are not fully transparent) and getMaskPoints (the transparent pixels beside them, the outline).
   */
  public BufferedImage getForTec(String name)
  {
    BufferedImage src = images.get(name);
    BufferedImage bi = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
    bi.getGraphics().drawImage(src, 0, 0, null);

    squashedPixels = new ArrayList<Pixel>();
    maskPoints = new ArrayList<Point>();
    for (int y = 0; y < bi.getHeight(); y++)
    {
      for (int x = 0; x < bi.getWidth(); x++)
      {
        if (isOpaque(bi, x, y))
        {
          squashedPixels.add(Pixel.get(bi, x, y));
        }
        else if (isOpaque(bi, x - 1, y) || isOpaque(bi, x + 1, y) || isOpaque(bi, x, y - 1) || isOpaque(bi, x, y + 1))
        {
          maskPoints.add(new Point(x, y));
        }
      }
    }
    return bi;
  }

  private static boolean isOpaque(BufferedImage bi, int x, int y)
  {
    if (x < 0 || y < 0 || x >= bi.getWidth() || y >= bi.getHeight())
    {
      return false;
    }
    return (bi.getRGB(x, y) >>> 24) != 0;
  }

  /**
   * The pixels of the image last given by getForTec.
   */
  public List<Pixel> getSquashedPixels()
  {
    return squashedPixels;
  }

  /**
   * The outline points of the image last given by getForTec.
   */
  public List<Point> getMaskPoints()
  {
    return maskPoints;
  }
}
