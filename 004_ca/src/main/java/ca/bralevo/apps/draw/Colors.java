/*
 * Builds a full-width colour picker window for a drawing program, with four 24-pixel rows stacked
 * at y 0, 24, 48 and 72: a strip of fixed and random colour tiles, that strip's scroller, a user
 * palette with its controls, and the palette's scroller. The constructor reads the saved
 * last.palette name, opens that palette file, and then calls setupGUI before setupPalette, because
 * setupPalette adds buttons into the paletteTiles panel that setupGUI creates. This frame is the
 * mouse listener for every tile and control, and it sorts events by their source. A left click
 * sets the pen colour, a right click sets the back colour, and dragging a random tile moves it
 * into the palette, where a new random tile replaces it. Pen and back colours are kept in public
 * static fields, and each palette change is written through paletteProperties.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.apps._actions.RefreshButton;
import ca.bralevo.components.Button;
import ca.bralevo.components.Movable;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;
import ca.bralevo.text.TextPoints;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

@SuppressWarnings("serial")
public class Colors extends TFrame implements MouseListener, MouseMotionListener
  {

  /**
   * Palette file paths are built by appending a file name straight onto this string.
   */
  public static String    palettesPath      = ProjectPath.getProjectPath()
      + ProjectPath.getSubPath("ca.bralevo.apps.draw.palettes");
  /**
   * The constructor replaces this with the saved last.palette value. paletteOpen and paletteSave
   * store a new value in properties but never change this field, so paletteLast always reopens the
   * palette named at start.
   */
  public static String    lastPaletteFileName = "LastPalette.palette";
  /**
   * Computed once at class initialisation from the default name, so it does not follow the
   * constructor's change to lastPaletteFileName.
   */
  public static final String LAST_PALETTE_PATH = palettesPath + lastPaletteFileName;

  Driver             driver;
  Properties         properties;
  /**
   * Static so the constructor can pass it to super(...), which runs before any instance field
   * exists.
   */
  public static String    propertiesFilename = ProjectPath.getTecPropsPath() + "Colors.properties";
  /**
   * Null layout: its four row panels are placed only by setLocation in setupGUI.
   */
  JPanel             holder            = new JPanel(null, false);
  /**
   * The button currently drawn as selected. mousePressed, the left-click branch and
   * setLastSelected replace it, and the drag path removes its motion listener and moves it.
   */
  Button             lastSelected;
  /**
   * Filled once by constructHomeButtons in strip order: the defined tiles, the two control
   * buttons, then the first 256 random tiles. setLastSelected searches it.
   */
  List<Button>       tileButtons       = new ArrayList<Button>();

  JPanel             tilesHolder       = new JPanel(new BorderLayout());
  /**
   * Holds the pen and back swatches side by side, west of the tile strip.
   */
  SizedPanel         assigned;
  Button             pen               = new Button();
  Button             back              = new Button();
  JPanel             tilesPanelHolder  = new JPanel(null, false);
  /**
   * Starts at 24x24 and is resized to the full row width. Scrolling moves it to a negative x
   * inside tilesPanelHolder.
   */
  SizedPanel         tilesPanel        = new SizedPanel(24, 24);
  /**
   * Static, so every Colors instance shares this one list.
   */
  static List<Button>  defined           = new ArrayList<Button>();
  ShowDefined        showDefined       = new ShowDefined();
  RefreshButton      resetRandoms      = new RefreshButton(ProjectPath.getProjectPath());
  List<Button>         randomButtons     = new ArrayList<Button>();
  SizedPanel         tilesScroller;
  Button             tilesLeft         = new Button();
  SizedPanel         tilesScrollerTrack;
  Button             tilesRight        = new Button();
  /**
   * Its x position inside tilesScrollerTrack gives the percentage the tile strip is scrolled.
   */
  Movable            tilesKnob         = new Movable(1);
  SizedPanel         palette;
  SizedPanel         paletteControls;
  SizedPanel         paletteTilesHolder;
  /**
   * The palette file that the palette's changes go to. Field initializers run before the
   * constructor body, so the constructor opens it again once the saved last.palette name is known.
   */
  PaletteProperties  paletteProperties = new PaletteProperties(palettesPath + lastPaletteFileName);
  SizedPanel         paletteTiles;
  List<Button>         paletteButtons      = new ArrayList<Button>();
  Button             clear;
  Button             last;
  Button             open;
  Button             saveAs;
  Button             chooser;
  Button             fillToRightEdge;
  /**
   * Accumulates the widths of the five palette controls. The palette tile area gets maxWidth minus
   * this total.
   */
  int                paletteControlsWidth;
  SizedPanel         paletteTilesScroller;
  SizedPanel         paletteScrollerTrack;
  Button             paletteLeft       = new Button();
  Button             paletteRight      = new Button();
  Movable            paletteKnob       = new Movable(1);
  boolean            firstRun          = true;
  /**
   * Counts paint calls. From the sixth call on, every paint also recomputes both scrollers.
   */
  int                paintNum          = 0;
  public static Color     BACK_COLOR;
  public static Color     PEN_COLOR;
  /**
   * Scroll state in percent of the scrolled panel's width. The OnePercent fields hold one percent
   * in pixels.
   */
  double             tilesVisible      = 0;
  double             tilesPercent      = 0;
  double             tilesOnePercent   = 0;
  double             tilesScrollerOnePercent;
  double             palettePercent;
  double             paletteVisible;
  double             paletteOnePercent;
  double             paletteScrollerOnePercent;
  /**
   * Desktop width less 16 pixels. Every row is sized against it.
   */
  int                maxWidth;
  int                trackWidth;

  public Colors(ProjectPath projPath, Driver driver)
    {
    // Properties are loaded from the static propertiesFilename before any of this object's own
    // fields are available.
    super(new Properties(propertiesFilename), "Colors");

    this.driver = driver;
    properties = getProperties();
    // Null, an empty string and the literal text "null" all mean that no palette was saved, so the
    // default file name stays.
    String lastPalette = properties.get("last.palette");
    if (lastPalette != null && !lastPalette.equals("") && !lastPalette.equals("null"))
      lastPaletteFileName = lastPalette;
    // Reopened here because the field initializer ran with the default name before last.palette
    // was read.
    paletteProperties = new PaletteProperties(palettesPath + lastPaletteFileName);
    this.setVisible(true);
    this.setExitOnClose(true);
    // Spans the desktop width. The 135-pixel height holds the four 24-pixel rows (96 pixels).
    this.setSize(Platform.getDesktopSize().width, 135);
    this.setLocation(0, 0);
    setResizable(false);

    // setupGUI creates paletteTiles and paletteControls, which setupPalette, paletteAdd and
    // getPaletteWidth all use, so it must run first.
    setupGUI();
    resetRandoms.setBackground(Color.DARK_GREY);
    setupPalette();
    loadFaves();
    setLastSelected(Color.TEC_PURPLE);
    }

  /**
   * Creates a raised, selectable tile whose selected colour is the reverse of its own. It appends
   * the tile to destination and to tilesPanel but leaves it at (0,0), so the caller must position
   * it. The tile is returned so callers can add a motion listener.
   */
  public Button addAndGetColorTile(Color color, List<Button> destination)
    {
    Button button = new Button();
    button.setBackground(color);
    button.setDrawRaised(true);
    button.addMouseListener(this);
    button.setSelectable(true);
    button.setSelectedColor(Color.getReverse(color));
    destination.add(button);
    tilesPanel.add(button);
    return button;
    }

  /**
   * Hides the defined tiles by moving each to x equal to minus its own width, just left of the
   * panel's origin. The controls then start at 0 and the random tiles follow in 24-pixel steps.
   * The width of 6192 equals 6144 for 256 random tiles plus the 48 pixels that reSetRandoms
   * reserves before them when collapsed.
   */
  public void collapse()
    {
    tilesPanel.setSize(6192, 24);
    for (int index = 0; index < defined.size(); index++)
      defined.get(index).setLocation(-defined.get(index).getSize().width, 0);
    showDefined.setLocation(0, 0);
    resetRandoms.setLocation(showDefined.getSize().width, 0);
    int xPos = resetRandoms.getLocation().x + resetRandoms.getSize().width;
    for (int index = 0; index < randomButtons.size(); index++)
      {
      randomButtons.get(index).setLocation(xPos, 0);
      xPos += 24;
      }
    }

  /**
   * Fills the top strip: the fixed colours in defined, the show/hide and reset buttons, and 256
   * random tiles. It then sizes tilesPanel and lays everything out left to right.
   */
  public void constructHomeButtons()
    {
    addAndGetColorTile(Color.BLUE, defined);
    addAndGetColorTile(Color.GREEN, defined);
    addAndGetColorTile(Color.RED, defined);
    addAndGetColorTile(Color.CYAN, defined);
    addAndGetColorTile(Color.MAGENTA, defined);
    addAndGetColorTile(Color.YELLOW, defined);
    addAndGetColorTile(Color.ORANGE, defined);
    addAndGetColorTile(Color.PINK, defined);
    addAndGetColorTile(Color.TRANSLUCENT, defined);
    Button grey = addAndGetColorTile(Color.GREY, defined);
    grey.setSelectedColor(Color.white);
    defined.set(defined.size() - 1, grey);
    addAndGetColorTile(Color.LIGHT_GREY, defined);
    addAndGetColorTile(Color.DARK_GREY, defined);
    addAndGetColorTile(Color.TRANSPARENT, defined);
    addAndGetColorTile(Color.DEFAULT_SWING_BG, defined);

    // Tec Props colors
    addAndGetColorTile(Color.TEC_SELECTED, defined);
    addAndGetColorTile(Color.TEC_ORANGE, defined);
    addAndGetColorTile(Color.TEC_PURPLE, defined);
    addAndGetColorTile(Color.TEC_LIGHT_GREEN, defined);
    addAndGetColorTile(Color.TEC_DARK_GREEN, defined);
    addAndGetColorTile(Color.TEC_LIGHT_GREY, defined);
    addAndGetColorTile(Color.TEC_DARK_GREY, defined);

    // Kinda browns ;-)
    addAndGetColorTile(Color.DIRTY, defined);
    addAndGetColorTile(Color.BROWN, defined);

    addAndGetColorTile(Color.WHITE, defined);
    addAndGetColorTile(Color.GREY_F, defined);
    addAndGetColorTile(Color.GREY_E, defined);
    addAndGetColorTile(Color.GREY_D, defined);
    addAndGetColorTile(Color.GREY_C, defined);
    addAndGetColorTile(Color.GREY_B, defined);
    addAndGetColorTile(Color.GREY_A, defined);
    addAndGetColorTile(Color.GREY_9, defined);
    addAndGetColorTile(Color.GREY_8, defined);
    addAndGetColorTile(Color.GREY_7, defined);
    addAndGetColorTile(Color.GREY_6, defined);
    addAndGetColorTile(Color.GREY_5, defined);
    addAndGetColorTile(Color.GREY_4, defined);
    addAndGetColorTile(Color.GREY_3, defined);
    addAndGetColorTile(Color.GREY_2, defined);
    addAndGetColorTile(Color.GREY_1, defined);
    addAndGetColorTile(Color.black, defined);
    addAndGetColorTile(Color.BRIGHT_RED, defined);
    addAndGetColorTile(Color.BRIGHT_GREEN, defined);
    addAndGetColorTile(Color.BRIGHT_YELLOW, defined);
    addAndGetColorTile(Color.BRIGHT_BLUE, defined);
    addAndGetColorTile(Color.BRIGHT_MAGENTA, defined);
    addAndGetColorTile(Color.BRIGHT_CYAN, defined);
    // Each defined tile is copied into tileButtons here, before the control buttons and random
    // tiles, so tileButtons keeps strip order.
    for (int index = 0; index < defined.size(); index++)
      {
      Button button = defined.get(index);
      tileButtons.add(button);
      button.setSelectedColor(Color.getReverse(button.getBackground()));
      }

    // Show Defined
    showDefined.setBackground(Color.TEC_LIGHT_GREEN);
    showDefined.setPoints(showDefined.getPoints().getSized(18).getBold());
    showDefined.setForeground(Color.DARK_GREY);
    showDefined.setCenterText(true);
    showDefined.setExpanded(true);
    showDefined.setDrawRaised(true);
    showDefined.addMouseListener(this);
    tileButtons.add(showDefined);
    tilesPanel.add(showDefined);

    // Reset Randoms
    resetRandoms.setDrawRaised(true);
    resetRandoms.addMouseListener(this);
    tileButtons.add(resetRandoms);
    tilesPanel.add(resetRandoms);

    // Randoms
    Button random;
    // Each random tile also gets a motion listener, which lets mouseDragged move it into the
    // palette.
    for (int index = 0; index < 256; index++)
      {
      random = addAndGetColorTile(Color.getRandomColor(), randomButtons);
      random.setSelectedColor(Color.getReverse(random.getBackground()));
      random.addMouseMotionListener(this);
      tileButtons.add(random);
      }
    tilesPanel.validate();

    // Row width is the sum of the defined tiles and the two controls plus 6144 for the randoms
    // (256 × 24). For example, 46 defined tiles of 24 plus two 24-wide controls gives 1152 + 6144
    // = 7296.
    int width = 0;
    for (int index = 0; index < defined.size(); index++)
      width += defined.get(index).getSize().width;
    width += showDefined.getSize().width + resetRandoms.getSize().width;
    width += 6144; // Width of randoms
    tilesPanel.setSize(width, 24);
    int xPos = 0;
    // Places every tile in tileButtons order, each starting where the previous one ended.
    for (int index = 0; index < tileButtons.size(); index++)
      {
      tileButtons.get(index).setLocation(xPos, 0);
      xPos += tileButtons.get(index).getSize().width;
      }
    }

  /**
   * Proportional scrollbar. The knob width is the share of paletteTiles that fits the track, and
   * the knob position sets the palette's negative offset. Example: tiles 2000 wide and track 1000
   * give paletteOnePercent 20, scroller percent 10, visible 50 and knob width 500. A knob at x 200
   * gives 20 percent, so the tiles move to x -400.
   */
  public void doPaletteScrollerCalculations()
    {
    // Null until setupGUI has built the palette, which happens when paint or a listener calls this
    // earlier.
    if (paletteTiles == null)
      return;
    paletteOnePercent = paletteTiles.getSize().width / 100.0;
    paletteScrollerOnePercent = paletteScrollerTrack.getSize().width / 100.0;
    paletteVisible = paletteScrollerTrack.getSize().width / paletteOnePercent;
    double width = paletteVisible * paletteScrollerOnePercent;
    paletteKnob.setSize((int)width, paletteKnob.getSize().height);
    palettePercent = paletteKnob.getLocation().x / paletteScrollerOnePercent;

    System.out.println("PalettePercent: " + palettePercent + " Visible: " + paletteVisible);

    // A knob at or past the end aligns the palette's right edge with its holder's right edge.
    // Example: knob at x 500 gives 50 + 50 = 100, so the tiles sit at holder width minus tiles
    // width.
    if (palettePercent + paletteVisible >= 100)
      {
      int newX = 0 + paletteTilesHolder.getSize().width - paletteTiles.getSize().width;
      paletteTiles.setLocation(newX, 0);
      return;
      }
    paletteTiles.setLocation(-(int)(palettePercent * paletteOnePercent), 0);
    }

  /**
   * Same proportional arithmetic as the palette scroller, applied to tilesPanel and tilesKnob.
   * Example: panel 7200 wide and track 1200 give 72 and 12, so 16.7 percent is visible and the
   * knob is 200 wide. A knob at x 600 gives 50 percent and a panel offset of -3600.
   */
  public void doTileScrollerCalculations()
    {
    // Runs before the null check, so the per-percent width is kept even while the track is not yet
    // built.
    tilesOnePercent = tilesPanel.getSize().width / 100.0;

    if (tilesScrollerTrack == null)
      return;
    tilesScrollerOnePercent = tilesScrollerTrack.getSize().width / 100.0;
    tilesVisible = tilesScrollerTrack.getSize().width / tilesOnePercent;
    double width = tilesVisible * tilesScrollerOnePercent;
    tilesKnob.setSize((int)width, tilesKnob.getSize().height);
    tilesPercent = tilesKnob.getLocation().x / tilesScrollerOnePercent;

    System.out.println("TilesPercent: " + tilesPercent + " Visible: " + tilesVisible);

    if (tilesPercent + tilesVisible >= 100)
      {
      int newX = 0 + tilesPanelHolder.getSize().width - tilesPanel.getSize().width;
      tilesPanel.setLocation(newX, 0);
      return;
      }
    tilesPanel.setLocation(-(int)(tilesPercent * tilesOnePercent), 0);
    }

  /**
   * Shows the defined tiles again. It resizes tilesPanel from the actual widths of every tile,
   * then lays out defined tiles, the two controls and the random tiles from x 0.
   */
  public void expand()
    {
    int width = 0;
    for (int index = 0; index < defined.size(); index++)
      width += defined.get(index).getSize().width;
    width += showDefined.getSize().width + resetRandoms.getSize().width;
    for (int index = 0; index < randomButtons.size(); index++)
      width += randomButtons.get(index).getSize().width;
    tilesPanel.setSize(width, 24);
    int xPos = 0;
    for (int index = 0; index < defined.size(); index++)
      {
      defined.get(index).setLocation(xPos, 0);
      xPos += defined.get(index).getSize().width;
      }
    showDefined.setLocation(xPos, 0);
    xPos += showDefined.getSize().width;
    resetRandoms.setLocation(xPos, 0);
    xPos += resetRandoms.getSize().width;
    for (int index = 0; index < randomButtons.size(); index++)
      {
      randomButtons.get(index).setLocation(xPos, 0);
      xPos += randomButtons.get(index).getSize().width;
      }
    }

  /**
   * The palette strip is at least as wide as the space right of the controls, and wider when its
   * buttons need more at 24 each. Example: maxWidth 1904 and controls 200 give 1704, and 100
   * buttons raise it to 2400.
   */
  public int getPaletteWidth()
    {
    return Math.max((maxWidth - paletteControls.getSize().width), paletteButtons.size() * 24);
    }

  /**
   * Searches only the random tiles and returns the first one whose background equals color, or
   * null. color must not be null, because equals is called on it.
   */
  public Button getTile(Color color)
    {
    Button temp;
    for (int index = 0; index < randomButtons.size(); index++)
      {
      temp = randomButtons.get(index);
      if (color.equals(temp.getBackground()))
        return temp;
      }
    return null;
    }

  /**
   * Matches by colour equality, not button identity. color must be non-null.
   */
  public boolean isDefined(Color color)
    {
    for (int index = 0; index < defined.size(); index++)
      {
      if (color.equals(defined.get(index).getBackground()))
        return true;
      }
    return false;
    }

  public boolean isRandom(Color color)
    {
    for (int index = 0; index < randomButtons.size(); index++)
      {
      if (color.equals(randomButtons.get(index).getBackground()))
        return true;
      }
    return false;
    }

  /**
   * Positions palette buttons in list order from x 0. It does not resize paletteTiles, so callers
   * set the width first through getPaletteWidth.
   */
  public void layoutPalette()
    {
    Button button;
    int xPos = 0;
    for (int index = 0; index < paletteButtons.size(); index++)
      {
      button = paletteButtons.get(index);
      button.setLocation(xPos, 0);
      xPos += button.getSize().width;
      }
    }

  /**
   * Repositions the strip to match the current expanded state without resizing tilesPanel. While
   * collapsed, xPos stays 0 through the defined loop, so the controls start at the left edge.
   */
  public void layoutTiles()
    {
    int xPos = 0;
    Button button;
    for (int index = 0; index < defined.size(); index++)
      {
      button = defined.get(index);
      if (showDefined.isExpanded())
        {
        button.setLocation(xPos, 0);
        xPos += button.getSize().width;
        }
      else
        button.setLocation(-defined.get(index).getSize().width, 0);
      }
    showDefined.setLocation(xPos, 0);
    xPos += showDefined.getSize().width;
    resetRandoms.setLocation(xPos, 0);
    xPos += resetRandoms.getSize().width;
    for (int index = 0; index < randomButtons.size(); index++)
      {
      button = randomButtons.get(index);
      button.setLocation(xPos, 0);
      xPos += button.getSize().width;
      }
    }

  public void loadFaves()
    {
    }

  /**
   * Startup goes through Driver.launch, which is expected to build this frame.
   */
  public static void main(String[] args)
    {
    Driver.launch();
    }

  @Override
  public void mouseClicked(MouseEvent evt)
    {
    // The palette controls and scroller parts are Buttons too, so each is matched by identity
    // before the general Button branch further down.
    if (evt.getSource() == showDefined)
      {
      // Acts on the state before the click, then flips it, so collapse runs only when the defined
      // tiles are currently shown.
      if (showDefined.isExpanded())
        collapse();
      else
        expand();
      showDefined.toggleExpanded();
      return;
      }

    if (evt.getSource() == resetRandoms)
      {
      reSetRandoms();
      return;
      }

    if (evt.getSource() == tilesLeft)
      {
      return;
      }

    if (evt.getSource() == tilesRight)
      {
      return;
      }

    if (evt.getSource() == tilesScroller)
      {
      return;
      }

    if (evt.getSource() == tilesKnob)
      {
      return;
      }

    if (evt.getSource() == paletteLeft)
      {
      return;
      }

    if (evt.getSource() == paletteRight)
      {
      return;
      }

    if (evt.getSource() == paletteTilesScroller)
      {
      return;
      }

    if (evt.getSource() == paletteKnob)
      {
      return;
      }

    if (evt.getSource() == clear)
      {
      paletteClear();
      return;
      }

    if (evt.getSource() == last)
      {
      paletteLast();
      return;
      }

    // requestPaletteFile returns null on cancel, which leaves the palette unchanged.
    if (evt.getSource() == open)
      {
      String path = requestPaletteFile(false);
      if (path != null)
        paletteOpen(path);
      return;
      }

    if (evt.getSource() == saveAs)
      {
      String path = requestPaletteFile(true);
      if (path != null)
        paletteSave(path);
      return;
      }

    if (evt.getSource() == chooser)
      {
      // JColorChooser.showDialog returns null when the dialog is cancelled or closed.
      java.awt.Color selected = JColorChooser.showDialog(this, "Select a Color", null);
      if (selected == null)
        return;

      // The picked colour becomes a palette button and is also appended to the palette file at
      // once.
      Button add = new Button();
      add.setBackground(selected);
      add.addMouseListener(this);
      paletteAdd(add);
      paletteProperties.addColor(selected);
      repaint();
      return;
      }

    if (evt.getSource() == fillToRightEdge)
      {
      return;
      }

    if (evt.getSource() instanceof Button)
      {
      final Button source = (Button)evt.getSource();

      // mousePressed has already made the source lastSelected, so the deselect here acts on the
      // source itself and the next lines select it again. The pen swatch is excluded so that
      // clicking it does not reassign it.
      if (SwingUtilities.isLeftMouseButton(evt) && source != pen)
        {
        // A fresh Color is built from the tile background so PEN_COLOR does not share the button's
        // colour object.
        PEN_COLOR = new Color(source.getBackground());
        setPenColor(PEN_COLOR);
        lastSelected.setSelected(false);
        lastSelected = source;
        lastSelected.setSelected(true);
        lastSelected.repaint();
        return;
        }

      // Right clicks set only the back colour, and the back swatch itself is ignored.
      if (SwingUtilities.isRightMouseButton(evt) && source != back)
        {
        BACK_COLOR = new Color(source.getBackground());
        setBackColor(BACK_COLOR);
        return;
        }
      }
    }

  @Override
  public void mouseDragged(MouseEvent evt)
    {
    // Dragging a knob recomputes the scroll offset from the knob's current x position.
    if (evt.getSource() == tilesKnob)
      {
      doTileScrollerCalculations();
      return;
      }

    if (evt.getSource() == paletteKnob)
      {
      doPaletteScrollerCalculations();
      return;
      }

    if (evt.getSource() instanceof Button)
      {
      final Button source = (Button)evt.getSource();
      // Membership is by background colour. Any button whose colour matches a random tile takes
      // this path, and lastSelected is the tile pressed in mousePressed.
      if (inList_ByBackground(randomButtons, source))
        {
        // Removing the motion listener stops further drag events from the moved tile, so each drag
        // moves it only once.
        lastSelected.removeMouseMotionListener(this);
        paletteDoMove();
        }
      return;
      }
    }

  @Override
  public void mouseEntered(MouseEvent evt)
    {
    }

  @Override
  public void mouseExited(MouseEvent evt)
    {
    }

  @Override
  public void mouseMoved(MouseEvent evt)
    {
    }

  @Override
  public void mousePressed(MouseEvent evt)
    {
    // AWT delivers press before release and click for the same gesture, so lastSelected already
    // points at the pressed button when mouseClicked or mouseDragged runs.
    if (evt.getSource() instanceof Button)
      {
      lastSelected.setSelected(false);
      lastSelected = (Button)evt.getSource();
      }
    }

  @Override
  public void mouseReleased(MouseEvent evt)
    {
    }

  /**
   * True when any button in checking has the same background colour as checkFor. Both buttons need
   * non-null backgrounds.
   */
  public boolean inList_ByBackground(List<Button> checking, Button checkFor)
    {
    for (int index = 0; index < checking.size(); index++)
      {
      if (checking.get(index).getBackground().equals(checkFor.getBackground()))
        return true;
      }
    return false;
    }

  @Override
  public void paint(Graphics graphics)
    {
    paintNum++;
    // From the sixth paint on, every repaint logs the components and reruns both scroller
    // calculations before the frame paints.
    if (paintNum >= 6)
      {
      System.out.println("Colors:                     : " + this);
      System.out.println("Colors: holder              : " + holder);
      System.out.println("Colors: assigned            : " + assigned);
      System.out.println("Colors: back                : " + back);
      System.out.println("Colors: pen                 : " + pen);
      System.out.println("Colors: tilesPanel          : " + tilesPanel);
      System.out.println("Colors: tilesPanelParent    : " + tilesPanel.getParent().equals(tilesHolder));
      System.out.println("Colors: tilesHolder         : " + tilesHolder);
      System.out.println("Colors: tilesScroller       : " + tilesScroller);
      System.out.println("Colors: tilesLeft           : " + tilesLeft);
      System.out.println("Colors: tilesScrollerTrack  : " + tilesScrollerTrack);
      System.out.println("Colors: tilesRight          : " + tilesRight);
      System.out.println("Colors: palette             : " + palette);
      System.out.println("Colors: paletteTilesScroller: " + paletteTilesScroller);
      System.out.println("Colors: paletteLeft         : " + paletteLeft);
      System.out.println("Colors: paletteScrollerTrack: " + paletteScrollerTrack);
      System.out.println("Colors: paletteRight        : " + paletteRight);
      doTileScrollerCalculations();
      doPaletteScrollerCalculations();
      }

    super.paint(graphics);
    }

  /**
   * Moves a button into the palette. tilesPanel.remove does nothing when the button is not its
   * child. The button is added to the view and the list, the palette is resized and laid out, and
   * the scroller is refreshed. It does not write to paletteProperties; callers that need that do
   * it themselves.
   */
  public void paletteAdd(Button toAdd)
    {
    tilesPanel.remove(toAdd);
    paletteTiles.add(toAdd);
    paletteButtons.add(toAdd);
    validate();
    paletteTiles.setSize(getPaletteWidth(), paletteTiles.getSize().height);
    layoutPalette();
    doPaletteScrollerCalculations();
    }

  /**
   * Empties the view, the button list and the palette file together.
   */
  public void paletteClear()
    {
    paletteTiles.removeAll();
    paletteButtons.clear();
    paletteTiles.validate();
    paletteTiles.repaint();
    paletteProperties.clear();
    }

  /**
   * Shows the palette stored in the given file, which then takes the palette's changes, and keeps
   * its name as last.palette for the next start.
   */
  public void paletteOpen(String path)
    {
    // Rebuilding goes through setupPalette, which calls paletteAdd once for each colour read from
    // the new file.
    paletteProperties = new PaletteProperties(path);
    paletteTiles.removeAll();
    paletteButtons = new ArrayList<Button>();
    setupPalette();
    paletteTiles.repaint();
    // Only the file name is stored. The constructor joins it to palettesPath on the next start.
    properties.set("last.palette", new java.io.File(paletteProperties.getPropertiesFilename()).getName());
    }

  /**
   * Writes the palette's colours to the given file, which then takes the palette's changes, and
   * keeps its name as last.palette for the next start.
   */
  public void paletteSave(String path)
    {
    // The target file is cleared first, then filled with the palette colours in button order.
    paletteProperties = new PaletteProperties(path);
    paletteProperties.clear();
    for (int index = 0; index < paletteButtons.size(); index++)
      paletteProperties.addColor(paletteButtons.get(index).getBackground());
    properties.set("last.palette", new java.io.File(paletteProperties.getPropertiesFilename()).getName());
    }

  /**
   * Moves lastSelected into the palette unless its colour matches a defined tile. A new random
   * tile takes its place at the end of the strip, and the moved colour is appended to the palette
   * file.
   */
  public void paletteDoMove()
    {
    if (!inList_ByBackground(defined, lastSelected))
      {
      tilesPanel.remove(lastSelected);
      randomButtons.remove(lastSelected);
      Button newRandom = addAndGetColorTile(Color.getRandom(), randomButtons);
      newRandom.addMouseMotionListener(this);
      tilesPanel.validate();
      // Lays the strip out again so the gap closes and the new random tile lands after the last
      // one.
      layoutTiles();

      paletteButtons.add(lastSelected);
      paletteTiles.add(lastSelected);
      paletteTiles.setSize(getPaletteWidth(), paletteTiles.getSize().height);
      paletteTiles.validate();
      layoutPalette();
      paletteProperties.addColor(lastSelected.getBackground());
      doPaletteScrollerCalculations();
      }
    }

  public void paletteLast()
    {
    // Replaces the current PaletteProperties with one read from the palette remembered at start,
    // then rebuilds the palette buttons from its colors in stored order.
    paletteProperties = new PaletteProperties(palettesPath + lastPaletteFileName);
    paletteTiles.removeAll();
    paletteButtons = new ArrayList<Button>();
    List lastColors = paletteProperties.getColors();
    Button add;
    for (int index = 0; index < lastColors.size(); index++)
      {
      add = new Button();
      add.setBackground((Color)lastColors.get(index));
      add.addMouseListener(this);
      add.setSelectedColor(Color.getReverse((Color)lastColors.get(index)));
      add.setDrawRaised(true);
      paletteTiles.add(add);
      paletteButtons.add(add);
      }
    // The width is set after paletteButtons is refilled, because getPaletteWidth counts those
    // buttons.
    paletteTiles.setSize(getPaletteWidth(), paletteTiles.getSize().height);
    paletteTiles.validate();
    layoutPalette();
    paletteTiles.repaint();
    doPaletteScrollerCalculations();
    }

  /**
   * Asks for a .palette file, starting in the palettes directory. Null when cancelled.
   */
  public String requestPaletteFile(boolean save)
    {
    JFileChooser fileChooser = new JFileChooser(palettesPath);
    fileChooser.setFileFilter(new FileNameExtensionFilter("Palettes (*.palette)", "palette"));
    // The save flag picks the dialog type. The filter only narrows the listing, so the returned
    // path keeps whatever name was chosen.
    int answer = save ? fileChooser.showSaveDialog(this) : fileChooser.showOpenDialog(this);
    if (answer != JFileChooser.APPROVE_OPTION)
      return null;
    return fileChooser.getSelectedFile().getAbsolutePath();
    }

  /**
   * Replaces all 256 random tiles with new colours, removing the old ones from the end so the
   * indices stay valid.
   */
  public void reSetRandoms()
    {
    for (int index = randomButtons.size() - 1; index >= 0; index--)
      {
      tilesPanel.remove(randomButtons.get(index));
      randomButtons.remove(randomButtons.get(index));
      }

    int xPos = 0;
    // When expanded, the randoms start after the defined tiles and the two 24-pixel controls.
    // Example: 46 defined tiles give (46 + 2) × 24 = 1152. When collapsed, only the two controls
    // come first, at 48.
    if (showDefined.isExpanded())
      xPos = (defined.size() + 2) * 24;
    else xPos = 48;
    Button button;
    // A new list is created, so the buttons held in tileButtons are not updated to these new
    // tiles.
    randomButtons = new ArrayList<Button>();
    for (int index = 0; index < 256; index++)
      {
      button = addAndGetColorTile(Color.getRandom(), randomButtons);
      tilesPanel.add(button);
      button.addMouseMotionListener(this);
      randomButtons.get(index).setLocation(xPos, 0);
      xPos += 24;
      }
    validate();
    repaint();
    System.out.println("Reset Randoms: tileButtons: " + tileButtons.size());
    }

  /**
   * Updates the back swatch and the static colour together, then repaints.
   */
  public void setBackColor(Color set)
    {
    back.setBackground(set);
    BACK_COLOR = set;
    repaint();
    }

  /**
   * Looks in the palette first, then in the strip, and takes the first button whose background
   * equals color. If nothing matches, lastSelected is left as it was. It does not deselect the
   * previous button.
   */
  public void setLastSelected(Color color)
    {
    for (int index = 0; index < paletteButtons.size(); index++)
      {
      if (paletteButtons.get(index).getBackground().equals(color))
        {
        lastSelected = paletteButtons.get(index);
        lastSelected.setSelected(true);
        return;
        }
      }

    // Try and find color on tile tiles
    for (int index = 0; index < tileButtons.size(); index++)
      {
      if (tileButtons.get(index).getBackground().equals(color))
        {
        lastSelected = tileButtons.get(index);
        lastSelected.setSelected(true);
        return;
        }
      }
    }

  /**
   * Updates the pen swatch and the static colour together, then repaints.
   */
  public void setPenColor(Color set)
    {
    pen.setBackground(set);
    PEN_COLOR = set;
    repaint();
    }

  public void setupGUI()
    {
    // trackWidth reads the arrow buttons' sizes at this moment; they are set to 24 × 24 further
    // down.
    maxWidth = Platform.getDesktopSize().width - 16;
    trackWidth = maxWidth - (tilesLeft.getSize().width + tilesRight.getSize().width);

    assigned = new SizedPanel(back.getSize().width + pen.getSize().width, pen.getSize().height);
    assigned.add(pen);
    assigned.add(back);

    // When a Driver is present, the swatches first take the scribble's foreground and background.
    if (driver != null)
      {
      pen.setBackground(driver.getScribble().getForeground());
      back.setBackground(driver.getScribble().getBackground());
      }
    pen.setDrawRaisedThin(true);
    back.setLocation(back.getSize().width, 0);
    back.setDrawRaisedThin(true);
    tilesHolder.add(assigned, BorderLayout.WEST);
    tilesHolder.add(tilesPanelHolder, BorderLayout.CENTER);
    tilesHolder.setSize(maxWidth, 24);
    tilesPanelHolder.add(tilesPanel);
    tilesPanelHolder.setSize(maxWidth - assigned.getSize().width, 24);
    // Called once the strip panel is inside its holder, so the tiles it creates fill a panel that
    // is already placed.
    constructHomeButtons();
    holder.add(tilesHolder);

    // tilesScroller holder
    tilesScroller = new SizedPanel(maxWidth, tilesLeft.getSize().height);
    tilesScroller.setLayout(null);
    tilesScroller.add(tilesLeft);

    tilesScrollerTrack = new SizedPanel(maxWidth - (tilesLeft.getSize().width + tilesRight.getSize().width), 24);
    tilesScrollerTrack.setLayout(null);
    tilesScroller.add(tilesScrollerTrack);
    tilesScrollerTrack.setSize(trackWidth, tilesLeft.getSize().height);
    tilesScrollerTrack.setLocation(tilesLeft.getSize().width, 0);
    tilesScrollerTrack.add(tilesKnob);
    tilesKnob.setSize(100, 24);
    tilesKnob.setLimitToParentBounds(true);

    tilesScroller.add(tilesRight);
    tilesRight.setLocation(maxWidth - tilesRight.getSize().width, 0);
    tilesLeft.setBackground(Color.DARK_GREY);
    tilesRight.setBackground(Color.DARK_GREY);
    tilesLeft.setForeground(Color.white);
    tilesRight.setForeground(Color.white);
    tilesLeft.setText("<");
    tilesRight.setText(">");
    tilesLeft.setPoints(tilesLeft.getPoints().getSized(18).getBold());
    tilesRight.setPoints(tilesLeft.getPoints());
    tilesLeft.setSize(24, 24);
    tilesRight.setSize(24, 24);
    tilesKnob.setBackground(Color.GREY);
    tilesLeft.setDrawRaised(true);
    tilesKnob.setDrawRaised(true);
    tilesRight.setDrawRaised(true);
    holder.add(tilesScroller);
    tilesScroller.setLocation(0, 24);

    // Palette
    palette = new SizedPanel(maxWidth, 24);
    palette.setLayout(new BorderLayout());
    // The palette controls use a plain 14-point version of the arrow font.
    TextPoints paletteFont = tilesLeft.getPoints().getSized(14).getPlain();

    // Palette Controls
    clear = new Button();
    clear.setBackground(Color.GREY);
    clear.setForeground(Color.WHITE);
    clear.setPoints(paletteFont);
    clear.setText("Clear");
    // The text controls add their text width, while chooser adds its current size width.
    paletteControlsWidth += clear.getTextWidth();

    last = new Button();
    last.setBackground(Color.GREY);
    last.setForeground(Color.WHITE);
    last.setPoints(paletteFont);
    last.setText("Last");
    paletteControlsWidth += last.getTextWidth();

    open = new Button();
    open.setBackground(Color.GREY);
    open.setForeground(Color.WHITE);
    open.setPoints(paletteFont);
    open.setText("Open");
    paletteControlsWidth += open.getTextWidth();

    saveAs = new Button();
    saveAs.setBackground(Color.GREY);
    saveAs.setForeground(Color.WHITE);
    saveAs.setPoints(paletteFont);
    saveAs.setText("Save...");
    paletteControlsWidth += saveAs.getTextWidth();

    chooser = new Button();
    chooser.setBackground(Color.GREY);
    chooser.setForeground(Color.WHITE);
    chooser.setPoints(paletteFont);
    chooser.setText(" ? ");
    paletteControlsWidth += chooser.getSize().width;

    paletteControls = new SizedPanel(paletteControlsWidth, 24);
    paletteControls.add(clear);
    paletteControls.add(last);
    paletteControls.add(open);
    paletteControls.add(saveAs);
    paletteControls.add(chooser);
    clear.addMouseListener(this);
    last.addMouseListener(this);
    open.addMouseListener(this);
    saveAs.addMouseListener(this);
    chooser.addMouseListener(this);
    // The controls are chained left to right, each starting at the previous one's x plus its
    // width.
    last.setLocation(clear.getSize().width, 0);
    open.setLocation(last.getLocation().x + last.getSize().width, 0);
    saveAs.setLocation(open.getLocation().x + open.getSize().width, 0);
    chooser.setLocation(saveAs.getLocation().x + saveAs.getSize().width, 0);
    paletteControls.setSize(paletteControlsWidth, 24);
    paletteControls.setBackground(Color.TEC_LIGHT_GREEN);
    palette.add(paletteControls, BorderLayout.WEST);

    // The palette tile area takes the width left after the controls. paletteTiles starts at that
    // width and later grows through getPaletteWidth.
    paletteTilesHolder = new SizedPanel(maxWidth - paletteControlsWidth, 24);
    paletteTilesHolder.setLayout(null);
    paletteTiles = new SizedPanel(paletteTilesHolder.getSize().width, 24);
    paletteTiles.setLayout(null);
    paletteTiles.setBackground(Color.TEC_DARK_GREEN);
    paletteTilesHolder.add(paletteTiles);
    paletteTilesHolder.setBackground(Color.yellow);
    paletteTiles.setBackground(Color.BRIGHT_BLUE);
    palette.add(paletteTilesHolder, BorderLayout.CENTER);
    holder.add(palette);
    palette.setLocation(0, 48);

    // Palette Scroller
    paletteTilesScroller = new SizedPanel(maxWidth, 24);
    paletteScrollerTrack = new SizedPanel(trackWidth, paletteRight.getSize().height);
    paletteScrollerTrack.setLayout(null);
    paletteScrollerTrack.setBackground(Color.PINK);
    paletteScrollerTrack.setLocation(paletteLeft.getSize().width, 0);
    paletteScrollerTrack.add(paletteKnob);
    paletteKnob.setSize(100, 24);
    paletteKnob.setLimitToParentBounds(true);
    paletteRight.setLocation(maxWidth - paletteRight.getSize().width, 0);
    paletteLeft.setBackground(Color.DARK_GREY);
    paletteRight.setBackground(Color.DARK_GREY);
    paletteLeft.setForeground(Color.white);
    paletteRight.setForeground(Color.white);
    paletteLeft.setText("<");
    paletteRight.setText(">");
    paletteLeft.setPoints(paletteLeft.getPoints().getSized(18).getBold());
    paletteRight.setPoints(paletteLeft.getPoints());
    paletteLeft.setSize(24, 24);
    paletteRight.setSize(24, 24);
    paletteKnob.setBackground(Color.GREY);
    paletteLeft.setDrawRaised(true);
    paletteKnob.setDrawRaised(true);
    paletteRight.setDrawRaised(true);
    paletteTilesScroller.add(paletteLeft);
    paletteTilesScroller.add(paletteScrollerTrack);
    paletteTilesScroller.add(paletteRight);
    paletteTilesScroller.setLocation(paletteLeft.getSize().width, 0);
    paletteRight.setLocation(maxWidth - paletteRight.getSize().width, 0);
    holder.add(paletteTilesScroller);
    paletteTilesScroller.setLocation(0, 48 + 24);

    add(holder, BorderLayout.CENTER);
    validate();
    // Set after validate, when the strip tiles exist. The palette is still empty here, so
    // setLastSelected finds the TEC_PURPLE tile in the strip.
    setPenColor(Color.TEC_PURPLE);
    setLastSelected(PEN_COLOR);
    setBackColor(Color.TEC_ORANGE);

    // The scroller listeners are registered last, after every scroller part has been created.
    tilesLeft.addMouseListener(this);
    tilesKnob.addMouseListener(this);
    tilesKnob.addMouseMotionListener(this);
    tilesRight.addMouseListener(this);
    tilesScrollerTrack.addMouseListener(this);
    paletteLeft.addMouseListener(this);
    paletteKnob.addMouseListener(this);
    paletteKnob.addMouseMotionListener(this);
    paletteRight.addMouseListener(this);
    paletteScrollerTrack.addMouseListener(this);
    }

  /**
   * Reads the colours from the current paletteProperties and adds each as a raised button through
   * paletteAdd. The view and button list are not cleared here, so paletteOpen clears them first.
   */
  public void setupPalette()
    {
    List palette = paletteProperties.getColors();
    Button iconButton;
    for (int index = 0; index < palette.size(); index++)
      {
      iconButton = new Button();
      iconButton.setBackground((Color)palette.get(index));
      iconButton.addMouseListener(this);
      iconButton.setDrawRaised(true);
      paletteAdd(iconButton);
      }
    }
  }
