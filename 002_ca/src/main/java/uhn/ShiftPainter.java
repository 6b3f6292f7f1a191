/*
 * Draws one shift as a single text line through a SystemTokenPainter, prefixed with the short day
 * name, for example "Mon : " followed by Shift.toString(). It also owns a ShiftTileScroller
 * holding the physicians for that shift, and it forwards adds, removes, location and width to it.
 * At paint time the background is gray for weekend shifts and green for a shift in progress. The
 * painter's previous background is restored afterwards. Reported height stacks text height,
 * padding on both sides and the scroller height.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPointsM;

import java.awt.Graphics;
import java.time.LocalDateTime;

public class ShiftPainter extends SizedPanel
{
  public final static int PADDING=2;
  SystemTokenPainter painter=new SystemTokenPainter(PayPeriod.ARIAL_12_PLAIN, new TextToken(""));
  Shift shift;
  /**
   * This initial scroller is replaced in the constructor by one sized to the text width.
   */
  ShiftTileScroller shiftTileScroller=new ShiftTileScroller(48);
  boolean inShift=false;
  boolean isWeekend=false;
  public ShiftPainter(Shift shift)
  {
    super(1,1);
    this.shift=shift;
    painter.setText(shift.toString());
    setOpaque(true);
    setBackground(Color.DEFAULT_SWING_BG);
    // getWidth is overridden to return the painter's text width. At this point the text holds only
    // shift.toString(), without the day prefix added below.
    shiftTileScroller=new ShiftTileScroller(this.getWidth());
    shift.getLocalDateTimeStart();
    String dow=shift.getShortDayOfWeek();
    painter.setText(dow+" : "+painter.getText());
    if(dow.equals("Sat")||dow.equals("Sun"))
      isWeekend=true;
  }
  
  public void addPhysician(Physician physician)
  {
    shiftTileScroller.addPhysician(physician);
  }
  
  @Override
  public int getHeight()
  {
    // painter is null if this runs before field initializers, for example from the superclass
    // constructor.
    if(painter==null)
      return 32;
    return painter.getHeight()+(PADDING*2)+shiftTileScroller.getSize().height;
  }
  
  public TextPointsM getPoints()
  {
    return painter.getPoints();
  }
  
  public Shift getShift()
  {
    return this.shift;
  }
  
  public ShiftTileScroller getTileScroller()
  {
    return shiftTileScroller;
  }
  
  @Override
  public int getWidth()
  {
    if(painter==null)
      painter=new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken(""));
    return painter.getTextWidth();
  }
  
  public void locateScroller(int x, int y)
  {
    shiftTileScroller.setLocation(x, y);
  }
  
  public void paintAt(Graphics g, int x, int y)
  {
    boolean hlite=true;
    
    LocalDateTime now=LocalDateTime.now();
    LocalDateTime start=shift.getLocalDateTimeStart();
    LocalDateTime end=shift.getLocalDateTimeEnd();
    // A shift is in progress only when its start is strictly before now and its end strictly
    // after.
    boolean gt=start.isBefore(now);
    boolean lt=end.isAfter(now);
    hlite=false;
    if(gt&&lt)
      hlite=true;
    
    // The old background is saved so the weekend or highlight color does not stay on the painter
    // for later paints.
    Color bg=painter.getBackground();
    if(isWeekend)
      painter.setBackground(Color.medium_gray_light);
    // a shift in progress is highlighted
    if(hlite)
      painter.setBackground(Color.green);
    
    painter.paintAt(g, x, y);
    painter.setBackground(bg);
  }
  
  public void removePhysician(Physician physician)
  {
    shiftTileScroller.removePhysician(physician);
  }
  
  public void setInShift(boolean yes)
  {
    this.inShift=yes;
  }
  
  public void setPoints(TextPointsM points)
  {
    this.painter.setPoints(points);
  }
  
  public void setText(String text)
  {
    painter.setText(text);
  }
  
  public void setTileScrollerLocation(int x, int y)
  {
    shiftTileScroller.setLocation(x, y);
  }
  
  public void setTileScrollerWidth(int width)
  {
    shiftTileScroller.setMaxWidth(width);
  }
}
