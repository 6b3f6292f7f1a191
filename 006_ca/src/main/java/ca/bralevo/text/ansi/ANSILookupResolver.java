/*
 * Builds and serves a table that maps the 256 ANSI color numbers to colors, taken from a palette
 * image shipped as a class resource. If the properties file is absent, the constructor cuts the
 * image into cells and stores each cell's dominant non-background color under its index. Otherwise
 * it reads the existing file. getColor lazily creates one shared static resolver, so painters can
 * call it without main. Under main, standalone makes the constructor open a Magnifier showing the
 * palette and then the rebuilt grid, and both main and verify block until that window closes.
 */
package ca.bralevo.text.ansi;

import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TColor;
import ca.bralevo.components.Magnifier;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ANSILookupResolver {
  /**
   * Must be set before the constructor runs, because the constructor reads it to decide whether a
   * Magnifier is created.
   */
  public static boolean standalone = false;
  public static BufferedImage src;
  Properties ansiColorLookup;
  public static ImageTool tool = new ImageTool();
  public static ANSILookupResolver resolver;
  String classDir;
  public static Magnifier magnifier;
  /**
   * magnifier is non-null here only because standalone is set before the resolver is built.
   */
  public static void main(String[] args) {
    standalone = true;
    resolver = new ANSILookupResolver();
    while (magnifier.isVisible()) {
      Platform.sleep(250);
    }
  }
  
  /**
   * The painters call this without main having run, so the first call builds the resolver. The
   * key is the number in decimal.
   */
  public static TColor getColor(int num) {
    if (resolver == null) {
      resolver = new ANSILookupResolver();
    }
  	// Keys are decimal strings, for example 196 is looked up as "196".
  	return resolver.getProperties().getTColor("" + num);
  }
  
  public ANSILookupResolver() {
    String dir = ProjectPath.getBralevoPath() + "properties" + File.separator + "ANSI" + File.separator;
    File f = new File(dir + "ANSI_COLOR_LOOKUP_TABLE.properties");
    classDir = ProjectPath.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator;
    classDir += "text" + File.separator + "ansi" + File.separator;
    src = getLookupImage();
    // Only main shows the table; the painters' resolver opens no window.
    if (standalone) {
      magnifier = new Magnifier(src);
      magnifier.setExitOnClose(true);
    }
    // The file's presence alone decides whether the table is rebuilt from the image or read as it
    // is.
    if (!f.exists()) {
      ansiColorLookup = new Properties(f.getAbsolutePath());
      process(src);
      if (standalone) {
        BufferedImage result = getResult();
        magnifier.setImage(result);
        verify();
      }
    } else {
      ansiColorLookup = new Properties(f.getAbsolutePath());
      if (standalone) {
        BufferedImage result = getResult();
        magnifier.setImage(result);
        verify();
      }
    }
  }
  /**
   * The lookup table image ships beside this class, in the package's resources.
   */
  static BufferedImage getLookupImage() {
    return ImageTool.getImageAsResource(ANSILookupResolver.class.getResource("ANSI-256-lookup-table.png"));
  }

  public Properties getProperties() {
    return ansiColorLookup;
  }
  /**
   * Lays 20-pixel swatches on a 420x260 canvas, giving 21 per row by 13 rows, so 273 slots. Only
   * the first 256 are painted, and the last 17 keep the background color sampled at (2, 2).
   */
  public BufferedImage getResult() {
    BufferedImage src = getLookupImage();
    TColor bg = tool.getTColor(src, 2, 2);
    BufferedImage target = tool.getNewBufferedImage(420, 260);
    Graphics g = target.getGraphics();
    g.setColor(bg);
    g.fillRect(0, 0, target.getWidth(), target.getHeight());
    int colorId = 0;
    for (int y = 0; y < target.getHeight(); y += 20) {
      for (int x = 0; x < target.getWidth(); x += 20) {
        if (colorId < 256) {
          g.setColor(ansiColorLookup.getColor(colorId + ""));
          g.fillRect(x, y, 20, 20);
        }
        colorId++;
      }
    }
    return target;
  }
  /**
   * Trims 2 pixels from the left and right and 1 from the top and bottom. It then splits the image
   * into rows at background lines and splits each row into cells at background columns.
   */
  protected void process(BufferedImage src) {
    TColor bg = tool.getTColor(src, 2, 2);
    int targetWidth = src.getWidth() - 2 - 2;
    int targetHeight = src.getHeight() - 1 - 1;
    BufferedImage trim = tool.getImageFromIntArray(tool.extract(src, 2, 1, targetWidth, targetHeight), targetWidth, targetHeight);
    List<BufferedImage> rows = new ArrayList();
    // y is the row start here and is reused as the column start below
    int y = 0, w = 0, h = 0;
    boolean off = false;
    for (int iy = 0; iy < trim.getHeight(); iy++) {
      boolean allSame = tool.isHorizontalLineAllSame(trim, iy, bg);
      if (allSame && !off) {
        // background line before a row, skip it
        y++;
      } else if (allSame && off) {
        // change to bg, turn off
        BufferedImage row = tool.getImageFromIntArray(tool.extract(trim, 0, y, trim.getWidth(), iy - y),
            trim.getWidth(), iy - y);
        rows.add(row);
        // The next row starts after this row and its closing background line. For example, a row
        // ending at iy = 40 gives y = 41.
        y += row.getHeight() + 1;
        off = false;
      } else if (!allSame && off) {
        // ignore
      } else if (!allSame && !off) {
        // off = on
        off = true;
      }
    }
    List<BufferedImage> cols = new ArrayList();
    int loops = 0;
    for (int i = 0; i < rows.size(); i++) {
      BufferedImage row = tool.copy(rows.get(i));
      off = false;
      int containsSameCounter = 0;
      for (int ix = 0; ix < row.getWidth(); ix++) {
        boolean allSame = tool.isVerticalLineAllSame(row, ix, bg);
        // Here y is reused as the start column of the next cell.
        if (allSame && !off) {
          // background column before a cell, move the start past it
          y = ix + 1;
        } else if (allSame && off) {
          // change to bg, turn off
          if (containsSameCounter >= 3 && loops < 256) {
            int columnTargetWidth = ix - containsSameCounter - y;
            BufferedImage col = tool.getImageFromIntArray(tool.extract(row, y, 0, columnTargetWidth, row.getHeight()), columnTargetWidth, row.getHeight());
            loops++;
            off = false;
            cols.add(col);
            containsSameCounter = 0;
          } else {
            containsSameCounter++;
          }
        } else if (!allSame && off) {
          // A colored column resets the count, so background gaps narrower than four columns stay
          // inside one cell.
          containsSameCounter = 0;
        } else if (!allSame && !off) {
          // off = on
          off = true;
        }
      }
    }
    // Cells are numbered in reading order, so the i-th cell becomes key i. The first color from
    // getMaxesExcluding is stored. Ties are reported on stderr, and an empty result throws at
    // get(0).
    for (int i = 0; i < cols.size(); i++) {
      BufferedImage target = cols.get(i);
      Histogram histo = new Histogram(target);
      List<Color> maxes = histo.getMaxesExcluding(bg);
      if (maxes.size() > 1) {
        System.err.println("Maxes.size: " + maxes.size() + " : " + maxes);
      }
      Color color = maxes.get(0);
      ansiColorLookup.set(i + "", color);
    }
  }

  /**
   * Marks the start column in red and the end column in orange on a copy, then blocks in verify.
   * It needs magnifier, which exists only in standalone mode.
   */
  public static void showVLines(BufferedImage imgCrop, int startX, int endX) {
    BufferedImage copy = tool.copy(imgCrop);
    Graphics g = copy.getGraphics();
    g.setColor(Color.red);
    g.drawLine(startX, 0, startX, copy.getHeight());
    g.setColor(TColor.TEC_ORANGE);
    g.drawLine(endX, 0, endX, copy.getHeight());
    magnifier.setImage(copy);
    System.out.println("Width: " + (endX - startX));
    verify();
  }

  /**
   * Blocks the calling thread, polling every 250 ms, until the magnifier is hidden; magnifier must
   * be non-null.
   */
  public static void verify() {
    magnifier.setVisible(true);
    while (true) {
      if (!magnifier.isVisible())
        break;
      Platform.sleep(250);
    }
  }
}
