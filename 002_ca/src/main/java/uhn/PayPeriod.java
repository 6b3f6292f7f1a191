/*
 * Builds a pay-period panel that lays out one row per day of shifts for two sites next to a
 * physician list. The constructor counts the days, and generateSchedule then fills, per site,
 * parallel lists of shifts, painters and tile scrollers, with two 12-hour or three 8-hour slots
 * per day. The constructor sizes the panel from the widest painter in each slot and adds only the
 * shown site's scrollers. The site buttons swap which scrollers are attached, and paint draws that
 * site's painters and positions their scrollers. The constructor also gives each physician random
 * preferred and preferred-off shifts and prints the preferred ones.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.misc.Date;
import ca.bralevo.Platform;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.misc.Time;
import ca.bralevo.components.Movable;
import ca.bralevo.time.TimeUtil1;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPointsM;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PayPeriod extends Movable implements MouseListener{

  Date startDate;
  Date endDate;
  int daysInPeriod;
  int shiftsPerDay;
  String[] sites = {"Riverbend Medical Centre", "Lakeview Medical Centre"};
  /**
   * One entry per element of sites, in the same order. When shiftsPerDay is 2 or 3, each list is
   * ordered by day and then slot, so day d, slot k sits at index d * shiftsPerDay + k; the painter
   * and scroller lists use the same indexes.
   */
  List<List<Shift>> shiftsBySite = new ArrayList();

  List<List<ShiftPainter>> shiftPaintersBySite = new ArrayList();

  List<List<ShiftTileScroller>> shiftTileScrollersBySite = new ArrayList();

  /**
   * Widest painter width seen for each slot across all days and sites, used as that slot's column
   * width by the constructor and paint.
   */
  int maxWidths[];
  SystemTokenPainter periodPainter;

  GUITextTokenPainter site1Button = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken(sites[0]));
  GUITextTokenPainter site2Button = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken(sites[1]));

  /**
   * Index into sites of the site now shown: 0 or 1, set by mousePressed and read by paint and
   * printAttending.
   */
  int siteIndex = 0;

  public static final TextPointsM ARIAL_16_PLAIN = TecData.ARIAL_B_16.getPlain();
  /**
   * Every shift painter gets this 12-point font in getNewShiftPainter.
   */
  public static final TextPointsM ARIAL_12_PLAIN = ARIAL_16_PLAIN.getSized(12);

  static{
    ARIAL_12_PLAIN.setMonospaced(true);
  }

  PhysiciansGUI physiciansGUI;

  /**
   * Parallel to the physician list at index p, with one list of preferred shifts and one of
   * preferred-off shifts per physician.
   */
  List<List<Shift>>preferredByPhysician = new ArrayList();
  List<List<Shift>>preferredOffByPhysician = new ArrayList();

  public PayPeriod(Date startDate, Date endDate, int shiftsPerDay){
    super(0);
    this.startDate = startDate;
    this.endDate = endDate;
    this.shiftsPerDay = shiftsPerDay;
    // Must be set before generateSchedule, which loops over daysInPeriod and writes into
    // maxWidths.
    daysInPeriod = getDaysInPeriod();
    maxWidths = new int[shiftsPerDay];
    setOpaque(true);
    setBackground(Color.TEC_ORANGE);
    periodPainter = new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken(startDate.toString() + " to " + endDate.toString()));
    add(site1Button);
    add(site2Button);
    validate();

    // Top margin of 10, the period text, then a 10 px gap; paint computes the same y for its first
    // row.
    int siteButtonY = 10 + periodPainter.getHeight() + 10;
    site1Button.setLocation(10, siteButtonY);
    site2Button.setLocation(10 + 10 + site1Button.getSize().width, siteButtonY);
    site1Button.addMouseListener(this);
    site2Button.addMouseListener(this);
    site1Button.setXColor(Color.red);
    site2Button.setXColor(Color.TEC_PURPLE);

    // Fills shiftsBySite, shiftPaintersBySite, shiftTileScrollersBySite and maxWidths, which the
    // sizing below reads.
    generateSchedule();

    int gridYLoc = 10 + periodPainter.getHeight() + 10 + site1Button.getHeight() + 10;
    // One painter row per day, plus a 5 px gap per day after the first. For example, 14 days of
    // 20 px rows give 280 + 65 = 345.
    int physicianGridHeight = 5 * (daysInPeriod - 1);
    // The first painter of site 0 gives the row height for every row.
    physicianGridHeight += daysInPeriod * shiftPaintersBySite.get(0).get(0).getHeight();

    int shiftRoomWidth = 0;
    // Width is a 10 px left margin, 10 px gap and a 200 px physician column, then each slot's
    // column plus 10. For example, two 120 px slots give 20 + 200 + 260 = 480. Any value other
    // than 2 reads three slots.
    if(shiftsPerDay == 2){
      shiftRoomWidth += maxWidths[0] + 10;
      shiftRoomWidth += maxWidths[1] + 10;
      setSize(10 + 10 + 200 + shiftRoomWidth, gridYLoc + physicianGridHeight + 10);
    }
    else{
      shiftRoomWidth += maxWidths[0] + 10;
      shiftRoomWidth += maxWidths[1] + 10;
      shiftRoomWidth += maxWidths[2] + 10;
      setSize(10 + 10 + 200 + shiftRoomWidth, gridYLoc + physicianGridHeight + 10);
    }

    // The 200 px width and grid height match the column and rows reserved above.
    physiciansGUI = new PhysiciansGUI(TestBed.getPhysicians(), 200, physicianGridHeight);
    add(physiciansGUI);
    physiciansGUI.setLocation(10, gridYLoc);

    // Only the initially selected site's scrollers are attached; mousePressed swaps them later.
    List<ShiftTileScroller> scrollers = shiftTileScrollersBySite.get(siteIndex);
    for(int i = 0; i < scrollers.size(); i++){
      add(scrollers.get(i));
    }
    validate();

    physiciansGUI.addPhysician(new Physician("Tim"));
    physiciansGUI.addPhysician(new Physician("Tom"));

    site1Button.setBackground(Color.SWING_SELECTED);

    // getPhysicians returns the list given to the PhysiciansGUI constructor, and addPhysician
    // above only adds a label.
    List<Physician> physicians = physiciansGUI.getPhysicians();
    for(int p = 0; p < physicians.size(); p++){
      preferredByPhysician.add(new ArrayList());
      preferredOffByPhysician.add(new ArrayList());
    }

    // pick a random site, shift slot and five-day work week per physician
    for(int p = 0; p < physicians.size(); p++){
      // This local siteIndex shadows the field, so the drawn site doesn't change the displayed
      // one.
      int siteIndex = Platform.getNextRandom(2);
      List<Shift>shifts = shiftsBySite.get(siteIndex);
      int shiftIndex = Platform.getNextRandom(100) % shiftsPerDay;
      // The work week starts on weekday 0 (Sun) to 6 (Sat), and endWeek2 is its fifth day, four
      // days later, wrapped. Start 4 gives 8 - 7 = 1 and sets pastWeekBoundary; start 2 gives 6,
      // which is not wrapped.
      int startWeekDay = Platform.getNextRandom(7);
      // Weekday index of day 0 of the period, read from its first shift.
      int dayOfWeekIndex = shifts.get(0).getDayOfWeekIndex();
      int shift = 0;
      boolean pastWeekBoundary = false;
      int endWeek1 = startWeekDay;
      int endWeek2 = endWeek1 + 4;
      if(endWeek2 > 6){
        endWeek2 = endWeek2 - 7;
        pastWeekBoundary = true;
      }
      int dayOfWeek;
      // Here shift counts days from the start of the period, not positions in the shift list.
      while(shift < daysInPeriod){
        dayOfWeek = dayOfWeekIndex + shift;

        // The five subtractions bring dayOfWeek into 0..6 only while dayOfWeekIndex + shift is at
        // most 41. For example, 6 + 20 = 26 gives 19, then 12, then 5.
        if(dayOfWeek > 6){
          dayOfWeek = dayOfWeek - 7;
        }
        if(dayOfWeek > 6){
          dayOfWeek = dayOfWeek - 7;
        }
        if(dayOfWeek > 6){
          dayOfWeek = dayOfWeek - 7;
        }
        if(dayOfWeek > 6){
          dayOfWeek = dayOfWeek - 7;
        }
        if(dayOfWeek > 6){
          dayOfWeek = dayOfWeek - 7;
        }
        // A wrapped week is handled five days per pass. A day is preferred if its weekday is at
        // least endWeek1 or at most endWeek2, and off otherwise. For example, start 4 and end 1
        // make Thu to Mon preferred and Tue and Wed off.
        if(pastWeekBoundary){
          for(int i = 0; i < 5; i++){
            if(shift >= daysInPeriod){
              continue;
            }
            int weekDay = (dayOfWeek + i) % 7;
            if(weekDay >= endWeek1){
              preferredByPhysician.get(p).add(shifts.get(shift * shiftsPerDay + shiftIndex));
            }
            else if(weekDay <= endWeek2){
              preferredByPhysician.get(p).add(shifts.get(shift * shiftsPerDay + shiftIndex));
            }
            else{
              preferredOffByPhysician.get(p).add(shifts.get(shift * shiftsPerDay + shiftIndex));
            }
            shift++;
          }
          continue;
        }
        // Reached only on the start weekday: five preferred days, then two off days. The next day
        // falls on the start weekday again, so later weeks repeat this branch.
        if(dayOfWeek == endWeek1){
          for(int j = 0; j < 5; j++){
            int num = shift * shiftsPerDay + shiftIndex;
            if(num < shifts.size()){
              preferredByPhysician.get(p).add(shifts.get(num));
            }
            shift++;
          }
          for(int i = 0; i < 2; i++){
            int num = shift * shiftsPerDay + shiftIndex;
            if(num < shifts.size()){
              preferredOffByPhysician.get(p).add(shifts.get(num));
              shift++;
            }
          }
          continue;
        }
        else{
          // Days before the first start weekday mark every slot of the day as off, not only
          // shiftIndex.
          preferredOffByPhysician.get(p).add(shifts.get(shift * shiftsPerDay));
          preferredOffByPhysician.get(p).add(shifts.get(shift * shiftsPerDay + 1));
          if(shiftsPerDay == 3){
            preferredOffByPhysician.get(p).add(shifts.get(shift * shiftsPerDay + 2));
          }
          shift++;
          continue;
        }
      }
    }
    for(int j = 0; j < preferredByPhysician.size(); j++){
      List<Shift> preferred = preferredByPhysician.get(j);
      for(int d = 0; d < preferred.size(); d++){
        System.out.println(physicians.get(j).getName() + " : prefer: " + preferred.get(d));
      }
      System.out.println("==========================================");
    }
  }


  /**
   * Maps "Sun" to "Fri" to 0 through 5. Any other string, including "Sat", gives 6, and a null day
   * throws at the first equals.
   */
  public int getDayOfWeekIndex(String day){
    if(day.equals("Sun")){
      return 0;
    }
    if(day.equals("Mon")){
      return 1;
    }
    if(day.equals("Tue")){
      return 2;
    }
    if(day.equals("Wed")){
      return 3;
    }
    if(day.equals("Thu")){
      return 4;
    }
    if(day.equals("Fri")){
      return 5;
    }
    //Sat
    return 6;
  }



  /**
   * Attaches the site's scrollers as child components; mousePressed validates afterwards.
   */
  public void addShiftTileScrollers(int siteIndex){
    List<ShiftTileScroller> scrollers = shiftTileScrollersBySite.get(siteIndex);
    for(int i = 0; i < scrollers.size(); i++){
      add(scrollers.get(i));
    }
  }

  /**
   * Creates the shifts, painters and scrollers for every site and day, and widens maxWidths as it
   * goes.
   */
  public void generateSchedule(){
    int width = 0;
    Date date = startDate;
    for(int s = 0; s < sites.length; s++){
      // Empty placeholders are added first so that set(s, ...) at the end of each site has an
      // index to replace.
      shiftsBySite.add(new ArrayList());
      shiftPaintersBySite.add(new ArrayList());
      shiftTileScrollersBySite.add(new ArrayList());
    }
    for(int s = 0; s < sites.length; s++){
      List<Shift> shifts = new ArrayList();
      List<ShiftPainter> shiftPainters = new ArrayList();
      List<ShiftTileScroller> scrollers = new ArrayList();
      for(int d = 0; d < daysInPeriod; d++){
        Date sDate = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDay() + d);
        // Next day's date, used as the end date of the last slot, which ends at 0:00.
        Date eDate = sDate.clone().getIncremented();
        // Three slots run 0-8, 8-16 and 16 to 0:00 the next day. Any other count falls through to
        // two slots, 0-12 and 12 to 0:00 the next day.
        if(shiftsPerDay == 3){
          Shift shift = new Shift(sites[s], sDate, new Time(0, 0, 0), sDate, new Time(8, 0, 0));
          shifts.add(shift);

          ShiftPainter shiftPainter = getNewShiftPainter(shift);
          shiftPainters.add(shiftPainter);

          scrollers.add(shiftPainter.getTileScroller());

          width = shiftPainter.getWidth();
          maxWidths[0] = Math.max(width, maxWidths[0]);

          shift = new Shift(sites[s], sDate, new Time(8, 0, 0), sDate, new Time(16, 0, 0));
          shifts.add(shift);
          shiftPainter = getNewShiftPainter(shift);
          shiftPainters.add(shiftPainter);
          scrollers.add(shiftPainter.getTileScroller());

          width = shiftPainter.getWidth();
          maxWidths[1] = Math.max(width, maxWidths[1]);

          shift = new Shift(sites[s], sDate, new Time(16, 0, 0), eDate, new Time(0, 0, 0));
          shifts.add(shift);
          shiftPainter = getNewShiftPainter(shift);
          shiftPainters.add(shiftPainter);
          scrollers.add(shiftPainter.getTileScroller());
          width = shiftPainter.getWidth();
          maxWidths[2] = Math.max(width, maxWidths[2]);
          continue;
        }
        Shift shift = new Shift(sites[s], sDate, new Time(0, 0, 0), sDate, new Time(12, 0, 0));
        shifts.add(shift);
        ShiftPainter shiftPainter = getNewShiftPainter(shift);
        shiftPainters.add(shiftPainter);
        scrollers.add(shiftPainter.getTileScroller());
        width = shiftPainter.getWidth();
        maxWidths[0] = Math.max(width, maxWidths[0]);
        shift = new Shift(sites[s], sDate, new Time(12, 0, 0), eDate, new Time(0, 0, 0));
        shifts.add(shift);
        shiftPainter = getNewShiftPainter(shift);
        shiftPainters.add(shiftPainter);
        scrollers.add(shiftPainter.getTileScroller());
        width = shiftPainter.getWidth();
        maxWidths[1] = Math.max(width, maxWidths[1]);
        continue;
      }
      shiftsBySite.set(s, shifts);
      shiftPaintersBySite.set(s, shiftPainters);
      shiftTileScrollersBySite.set(s, scrollers);
    }

  }

  /**
   * Converts both dates to java.util.Date and parses the day count from the text of computeDiff's
   * result. The value is the text between the "=" after "DAYS=" and the next comma, so "DAYS=14,"
   * gives 14.
   */
  public int getDaysInPeriod(){
    String diff = TimeUtil1.computeDiff(new java.util.Date(startDate.getYear(), startDate.getMonth(), startDate.getDay()), new java.util.Date(endDate.getYear(), endDate.getMonth(), endDate.getDay())).toString();
    int index = diff.indexOf("DAYS=");
    index = diff.indexOf("=", index);
    diff = diff.substring(index + 1, diff.indexOf(",", index));
    return Integer.valueOf(diff);
  }

  /**
   * The scroller width is taken from the painter's width once the font is set.
   */
  public ShiftPainter getNewShiftPainter(Shift shift){
    ShiftPainter shiftPainter = new ShiftPainter(shift);
    shiftPainter.setPoints(ARIAL_12_PLAIN);
    shiftPainter.setTileScrollerWidth(shiftPainter.getWidth());
    return shiftPainter;
  }

  public Physician getPhysician(String name){
    return physiciansGUI.getPhysician(name);
  }

  /**
   * Prints whether the current time lies strictly between 14:00 and 20:00 today; it uses nothing
   * else in the class.
   */
  public static void main(String[] args){
    LocalDateTime now = LocalDateTime.now();
    LocalDateTime start = now.withHour(14).withMinute(0).withSecond(0);
    LocalDateTime end = now.withHour(20).withMinute(0).withSecond(0);
    System.out.println("now: " + now.toString());
    boolean now_in_range = start.isBefore(now) && end.isAfter(now);
    System.out.println("inShift: " + now_in_range);
  }

  @Override
  public void mouseClicked(MouseEvent me){
  }

  @Override
  public void mouseEntered(MouseEvent me){
  }

  @Override
  public void mouseExited(MouseEvent me){
  }

  /**
   * A click on either site button detaches the other site's scrollers, attaches the chosen site's
   * scrollers, then revalidates, prints the attending list and repaints.
   */
  @Override
  public void mousePressed(MouseEvent me){
    if(me.getSource() == site1Button){
      System.out.println("PayPeriod.mousePressed: site1");
    }
    if(me.getSource() == site2Button){
      System.out.println("PayPeriod.mousePressed: site2");
    }
    if(me.getSource() == site1Button){
      siteIndex = 0;
      site1Button.setBackground(Color.SWING_SELECTED);
      site2Button.setBackground(Color.DEFAULT_SWING_BG);
      removeShiftTileScrollers(1);
      addShiftTileScrollers(0);
    }
    else if(me.getSource() == site2Button){
      siteIndex = 1;
      site1Button.setBackground(Color.DEFAULT_SWING_BG);
      site2Button.setBackground(Color.SWING_SELECTED);
      removeShiftTileScrollers(0);
      addShiftTileScrollers(1);
    }
    validate();
    printAttending();
    repaint();
  }

  @Override
  public void mouseReleased(MouseEvent me){
  }

  /**
   * Draws the period text and then one row per day for the selected site, starting at x = 220 and
   * moving right by each slot's maxWidths plus 10. Each scroller is placed one font size below its
   * painter's top.
   */
  public void paint(Graphics g){
    super.paint(g);
    String text = startDate.toString() + " to: " + endDate.toString();
    periodPainter.paintAt(g, 10, 10);
    List<Shift>shifts = shiftsBySite.get(siteIndex);
    List<ShiftPainter> shiftPainters = shiftPaintersBySite.get(siteIndex);
    int y = 10 + periodPainter.getHeight() + 10 + site1Button.getHeight() + 10;
    int x = 0;
    ShiftPainter shiftPainter = null;
    int lineHeight = 0;
    LocalDateTime now = LocalDateTime.now();
    for(int i = 0; i < shifts.size(); i+=shiftsPerDay){
      x = 10 + 200 + 10;
      shiftPainter = shiftPainters.get(i);
      shiftPainters.get(i + 1).getShift();
      shiftPainter.paintAt(g, x, y);
      lineHeight = shiftPainter.getPoints().getFontSize();
      int scrollerLoc = y + lineHeight;
      shiftPainter.locateScroller(x, scrollerLoc);
      x += maxWidths[0] + 10;
      shiftPainter = shiftPainters.get(i + 1);
      shiftPainters.get(i + 1).getShift();
      shiftPainter.paintAt(g, x, y);
      shiftPainter.locateScroller(x, scrollerLoc);
      if(shiftsPerDay == 3){
        x += maxWidths[1] + 10;
        shiftPainter = shiftPainters.get(i + 2);
        shiftPainters.get(i + 1).getShift();
        shiftPainter.paintAt(g, x, y);
        shiftPainter.locateScroller(x, scrollerLoc);
      }
      // The row advances by the last painter's height plus 5, matching the per-day 5 px gaps in
      // the constructor's height.
      y += shiftPainter.getHeight() + 5;
    }
  }

  /**
   * For each shift of the selected site, prints the physicians held by its tile scroller.
   */
  public void printAttending(){
    List<ShiftPainter> shiftPainters = shiftPaintersBySite.get(siteIndex);
    System.out.println("Attending for site: " + sites[siteIndex]);
    for(int i = 0; i < shiftPainters.size(); i++){
      List<Physician> physicians = shiftPainters.get(i).getTileScroller().getPhysicians();
      for(int j = 0; j < physicians.size(); j++){
        System.out.println("Name: " + physicians.get(j).getName());
      }
    }
  }

  /**
   * Detaches the site's scrollers; mousePressed calls it before addShiftTileScrollers.
   */
  public void removeShiftTileScrollers(int siteIndex){
    List<ShiftTileScroller> scrollers = shiftTileScrollersBySite.get(siteIndex);
    for(int i = 0; i < scrollers.size(); i++){
      remove(scrollers.get(i));
    }
  }
}
