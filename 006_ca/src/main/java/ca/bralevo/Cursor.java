/*
 * Keeps a table of custom cursor data, keyed by name and shared through static fields, and maps
 * cursor names onto the standard AWT cursors. When the class loads it picks where the table comes
 * from. If the cursor directory is absent, it builds each entry from LoadCursor images and writes
 * them out with saveCursors; otherwise loadCursors reads every .cursor file back. Both methods use
 * the same property keys, so they must change together.
 */
package ca.bralevo;

import a.test.LoadCursor;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;

public class Cursor
{
  public static int CROSSHAIR_CURSOR = java.awt.Cursor.CROSSHAIR_CURSOR;
  
  public static int CUSTOM_CURSOR = java.awt.Cursor.CUSTOM_CURSOR;
  
  public static int DEFAULT_CURSOR = java.awt.Cursor.DEFAULT_CURSOR;
  
  public static int E_RESIZE_CURSOR = java.awt.Cursor.E_RESIZE_CURSOR;
  
  public static int HAND_CURSOR = java.awt.Cursor.HAND_CURSOR;
  
  public static int MOVE_CURSOR = java.awt.Cursor.MOVE_CURSOR;
  
  public static int N_RESIZE_CURSOR = java.awt.Cursor.N_RESIZE_CURSOR;
  
  public static int NE_RESIZE_CURSOR = java.awt.Cursor.NE_RESIZE_CURSOR;
  
  public static int NW_RESIZE_CURSOR = java.awt.Cursor.NW_RESIZE_CURSOR;
  
  public static int S_RESIZE_CURSOR = java.awt.Cursor.S_RESIZE_CURSOR;
  
  public static int SE_RESIZE_CURSOR = java.awt.Cursor.SE_RESIZE_CURSOR;
  
  public static int SW_RESIZE_CURSOR = java.awt.Cursor.SW_RESIZE_CURSOR;
  
  public static int TEXT_CURSOR = java.awt.Cursor.TEXT_CURSOR;
  
  public static int W_RESIZE_CURSOR = java.awt.Cursor.W_RESIZE_CURSOR;
  
  public static int WAIT_CURSOR = java.awt.Cursor.WAIT_CURSOR;
	
  public static LoadCursor lc = LoadCursor.instance;
  public static Cursor instance = new Cursor();

  /**
   * Each of createTecCursors and loadCursors replaces this with a new map; setCursorData adds to
   * whichever map is current.
   */
  public static HashMap<String, CursorData> cursors;
  
  static public final boolean retest = false;
  static public boolean debug = true;
  static public boolean verbose = false;

  /**
   * Found by name, so it is null when setActive gets an unknown name or when there is no "default"
   * entry at load time.
   */
  static public CursorData active;
  static public List<String> names;
  
  // Builds the cursor files on first run, otherwise loads them from disk
  static 
  {
    File f = new File(ProjectPath.getTecCursorsPath());
    if (!f.exists())
    {
      instance.createTecCursors();
    }
    else
    {
      Cursor.loadCursors();
    }
    active = instance.get("default");
    // This is LoadCursor's list, not the map's keys, so a name in it may have no entry in cursors.
    names = LoadCursor.names;
  }
  
  /**
   * Builds one entry for each LoadCursor name, each with hotspot (0,0), then saves them all. The
   * entry named "no" gets a red outline and every other entry gets the default outline colour.
   */
  private void createTecCursors()
  {
    List<String> names = LoadCursor.names;
    cursors = new HashMap<String, CursorData>();
    for (int i=0; i < names.size(); i++)
    {
      String name = names.get(i);
      // The pixel and mask calls below take no name; they run right after getForTec(name) in the
      // same pass, and this entry takes whatever they return.
      BufferedImage bi = lc.getForTec(name);
      CursorData cd = new CursorData(
          name, 
          bi.getWidth(), 
          bi.getHeight(),
          lc.getSquashedPixels(),
          lc.getMaskPoints(),
          new Point(0, 0),
          (name.equals("no") ? TColor.red : CursorData.DEFAULT_OUTLINE_COLOR)
          );
      cursors.put(name, cd);
    }
    Cursor.saveCursors();
  }
  
  /**
   * Returns null for a name with no entry.
   */
  public CursorData get(String name)
  {
    return cursors.get(name);
  }

  public CursorData getActive()
  {
    return active;
  }
  
  public List<String> getCursorNames()
  {
    return LoadCursor.names;
  }
  
  public static HashMap<String, CursorData> getCursors()
  {
    return cursors;
  }
  
  public static CursorData getDefaultCursor()
  {
    return cursors.get("default");
  }

  public java.awt.Cursor getJavaCursor(Image cursorImage, Point hotSpot, String name)
  {
    return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotSpot, name);
  }
  
  /**
   * Picks a predefined AWT cursor by upper-cased substring match, and the first match wins, so the
   * order of the tests matters. For "ne_resize" the test string "NE_RESIZE" contains "E_RESIZE"
   * but the NE exclusion skips it there, it does not contain "N_RESIZE", and it matches the NE
   * test. SW_RESIZE is tested before W_RESIZE for the same reason. "CUSTOM" and names that match
   * nothing give null.
   */
  static public java.awt.Cursor getJavaCursor(String cursorName)
  {
    String testerCC = cursorName.toUpperCase();
    
    if (testerCC.contains("CROSSHAIR"))
    {
      return java.awt.Cursor.getPredefinedCursor(CROSSHAIR_CURSOR);
    }
    if (testerCC.contains("CUSTOM"))
    {
      return null;
    }
    if (testerCC.contains("DEFAULT"))
    {
      return java.awt.Cursor.getPredefinedCursor(DEFAULT_CURSOR);
    }
    if (testerCC.contains("E_RESIZE") && !testerCC.contains("NE_RESIZE") && !testerCC.contains("SE_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(E_RESIZE_CURSOR);
    }
    if (testerCC.contains("HAND"))
    {
      return java.awt.Cursor.getPredefinedCursor(HAND_CURSOR);
    }
    if (testerCC.contains("MOVE"))
    {
      return java.awt.Cursor.getPredefinedCursor(MOVE_CURSOR);
    }
    if (testerCC.contains("N_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(N_RESIZE_CURSOR);
    }
    if (testerCC.contains("NE_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(NE_RESIZE_CURSOR);
    }
    if (testerCC.contains("NW_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(NW_RESIZE_CURSOR);
    }
    if (testerCC.contains("S_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(S_RESIZE_CURSOR);
    }
    if (testerCC.contains("SE_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(SE_RESIZE_CURSOR);
    }
    if (testerCC.contains("SW_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(SW_RESIZE_CURSOR);
    }
    if (testerCC.contains("TEXT"))
    {
      return java.awt.Cursor.getPredefinedCursor(TEXT_CURSOR);
    }
    if (testerCC.contains("W_RESIZE"))
    {
      return java.awt.Cursor.getPredefinedCursor(W_RESIZE_CURSOR);
    }
    if (testerCC.contains("WAIT"))
    {
      return java.awt.Cursor.getPredefinedCursor(WAIT_CURSOR);
    }

    return null;
  }

  /**
   * Draws an index into names and looks that name up in the map; the result is null when that name
   * has no loaded entry.
   */
  public static CursorData getRandom()
  {
    int r = Platform.getRandom(names.size());
    
    return cursors.get(names.get(r));
  }

  /**
   * Rebuilds the map from the cursor directory. Each file with extension "cursor" becomes one
   * entry, keyed by getFileNameOnly and read with the keys saveCursors writes. Other entries are
   * reported on stderr and skipped, and when two files give the same name the later one listed
   * wins.
   */
  public static void loadCursors()
  {
    File d = new File(ProjectPath.getTecCursorsPath());
    File[] fa = d.tecListFiles();
    
    cursors = new HashMap<String, CursorData>();
    
    System.out.println("Cursor.loadCursors: fa.length: " + fa.length);
    
    for (int i=0; i < fa.length; i++)
    {
      if (fa[i].isFile() && fa[i].getExtension().equals("cursor"))
      {
        Properties conf = new Properties(fa[i]);
        String name = fa[i].getFileNameOnly();
        // Per-file logging needs both debug and verbose to be set.
        if (debug)
        {
          if (verbose)
          {
            System.out.println("Cursor.loadCursors: Loading: name: " + name);
          }
        }
        int width = conf.getInt("width");
        int height = conf.getInt("height");
        List<Pixel> pixels = Pixel.getList(conf.get("pixels"));
        List<Point> maskPoints = Statics.getListOfPoint(conf.get("mask.points"));
        Point hotSpot = conf.getPoint("hotspot");
        TColor outlineColor = conf.getTColor("outline.color");
        
        CursorData cd = new CursorData(name, width, height, pixels, maskPoints, hotSpot, outlineColor);
        cursors.put(name, cd);
      }
      else
      {
        System.err.println("Cursor.loadCursors: Non .cursor file entry found: " + fa[i].getAbsolutePath());
      }
    }
  }
  
  public static void main(String[] args)
  {

  }
  
  /**
   * The name is appended straight onto the cursor path, so that path must end in a separator for
   * each file to land inside the directory.
   */
  public static void saveCursors()
  {
    String cursorPath = ProjectPath.getTecCursorsPath();
    for (String name : cursors.keySet())
    {
      CursorData cd = cursors.get(name);
      
      Properties conf = new Properties(cursorPath + name + ".cursor");
      conf.set("width", cd.getWidth());
      conf.set("height", cd.getHeight());
      // Pixels are written as "[rgb,x,y],[rgb,x,y]" and mask points as "x,y;x,y;", the forms
      // loadCursors parses with Pixel.getList and Statics.getListOfPoint.
      conf.set("pixels", cd.getPixelsCSV());
      conf.set("hotspot", cd.getHotSpot());
      conf.set("mask.points", cd.getMaskPoints());
      conf.set("outline.color", cd.getOutlineColor());
    }
  }

  public static void setActive(String name)
  {
    System.out.println("Setting active to: " + name);
    active = instance.get(name);
  }
  
  /**
   * Changes only the in-memory map; the .cursor files are updated only when saveCursors runs.
   */
  public static void setCursorData(String name, CursorData cd)
  {
    cursors.put(name, cd);
  }
}
