/*
 * Builds and shows one scheduling period for two sites. The constructor counts the days and builds
 * a shift list per site, each shift with a painter and a tile scroller. It sizes the panel from
 * the widest painter in each shift column, adds a physician list on the left, and fills random
 * preference lists that it prints. Shifts are stored day by day, so slot s of day d sits at index
 * d * shiftsPerDay + s in every per-site list, and the preference loop and paint both rely on
 * that. Pressing a site button swaps which site's scrollers are children, and paint draws that
 * site's rows and places its scrollers.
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
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;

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
	/**
	 * The index into this array is the site index used by every per-site list and by siteIndex;
	 * the first button selects 0, the second 1.
	 */
	String[] sites = {"Toronto General Hospital", "Toronto Western Hospital"};
	/**
	 * Per site, shifts ordered by day then slot; the painter and scroller lists below use the same
	 * order.
	 */
	List<List<Shift>> shiftsBySite= new ArrayList<List<Shift>>();
	List<List<ShiftPainter>> shiftPaintersBySite = new ArrayList<List<ShiftPainter>>();
	List<List<ShiftTileScroller>> shiftTileScrollersBySite = new ArrayList<List<ShiftTileScroller>>();
	/**
	 * Widest painter text seen in each shift column, across all days and both sites; paint uses it
	 * to place the next column and the constructor uses it for the panel width.
	 */
	int[] maxWidths;
	TextTokenPainter periodPainter;
	GUITextTokenPainter site1Button = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken(sites[0]));
	GUITextTokenPainter site2Button = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken(sites[1]));
	/**
	 * Site whose shifts are painted and whose scrollers are currently children; only mousePressed
	 * changes it.
	 */
	int siteIndex = 0;
	public static final TextPoints ARIAL_16_PLAIN = TecData.ARIAL_B_16.getPlain();
	public static final  TextPoints ARIAL_12_PLAIN = ARIAL_16_PLAIN.getSized(12);
	PhysiciansGUI physiciansGUI;
	/**
	 * Parallel to the physician list: entry i holds the shifts physician i prefers, and the same
	 * entry of preferredOffByPhysician those they prefer not to work.
	 */
	List<List<Shift>> preferredByPhysician = new ArrayList<List<Shift>>();
	List<List<Shift>> preferredOffByPhysician = new ArrayList<List<Shift>>();
	
	static {
		// Runs after both font fields are set, since static initializers run in text order, so the
		// 12-point font given to every shift painter is monospaced.
		ARIAL_12_PLAIN.setMonospaced(true);
	}
	
	public PayPeriod(Date startDate, Date endDate, int shiftsPerDay) {
		super(0);
		this.startDate = startDate;
		this.endDate = endDate;
		this.shiftsPerDay = shiftsPerDay;
		// Computed before generateSchedule, which builds one row of shifts per day.
		this.daysInPeriod = getDaysInPeriod();
		maxWidths = new int[shiftsPerDay];
		setOpaque(true);
		setBackground(Color.TEC_ORANGE);
		periodPainter = new TextTokenPainter(TecData.ARIAL_B_16, new TextToken(startDate.toString() + " to " + endDate.toString()), Color.black);
		add(site1Button);
		add(site2Button);
		validate();
		
		int y = 10 + periodPainter.getHeight() + 10 ;
		site1Button.setLocation(10, y);
		site2Button.setLocation(10 + 10 + site1Button.getSize().width, y);
		site1Button.addMouseListener(this);
		site2Button.addMouseListener(this);
		
		site1Button.setXColor(Color.red);
		site2Button.setXColor(Color.TEC_PURPLE);
		// Needs daysInPeriod and maxWidths set above, and fills the per-site lists that the sizing
		// below reads.
		generateSchedule();
		
		// Top of the shift grid: the title row and the button row, each followed by a 10 px gap;
		// paint starts its rows at the same y.
		y = 10 + periodPainter.getHeight() + 10 + site1Button.getHeight() + 10;
		
		// Adds 5 px of spacing per day after the first.
		int pad = (daysInPeriod - 1) * 5;
		// Every row is taken to be as tall as the first painter, so at least one day is needed
		// here. Example: 14 days of 40 px rows give 14 * 40 + 13 * 5 = 625.
		int height = daysInPeriod * shiftPaintersBySite.get(0).get(0).getHeight() + pad;
		
		// Width is a 10 px margin, the 200 px physician column, then each column's widest painter
		// plus 10 px; two columns of 150 give 10 + 200 + 10 + 150 + 10 + 150 + 10 = 540.
		if(shiftsPerDay == 2) {
			setSize(10 + 200 + 10 + maxWidths[0] + 10 + maxWidths[1] + 10, y + height + 10);
		}
		else {
			setSize(10 + 200 + 10 + maxWidths[0] + 10 + maxWidths[1] + 10 + maxWidths[2] + 10, y + height + 10);
		}
		
		// The physician list fills the 200 px column at the left and is as tall as the shift grid.
		physiciansGUI = new PhysiciansGUI(TestBed.getPhysicians(), 200, height);
		add(physiciansGUI);
		physiciansGUI.setLocation(10, y);
		
		List<ShiftTileScroller> scrollers = shiftTileScrollersBySite.get(siteIndex);
		for(int ii=0; ii<scrollers.size(); ii++) {
			add(scrollers.get(ii));
		}
		validate();
		physiciansGUI.addPhysician(new Physician("Tim"));
		physiciansGUI.addPhysician(new Physician("Tom"));
		
		site1Button.setBackground(Color.TEC_SELECTED);
		
		//test
		List<Physician> physicians = physiciansGUI.getPhysicians();
		// One pair of empty lists per physician, including the two just added, so ii below matches
		// the physician index.
		for(int ii=0; ii<physicians.size(); ii++) {
			preferredByPhysician.add(new ArrayList<Shift>());
			preferredOffByPhysician.add(new ArrayList<Shift>());
		}
		for(int ii=0; ii<physicians.size(); ii++) {
			// Each physician gets a random site (0 or 1), a shift slot inc from 0 to shiftsPerDay
			// - 1, and a start weekday from 0 to 6; only slot inc of a day is ever marked
			// preferred.
			int index = Platform.getNextRandom(2);
			List<Shift> shifts = shiftsBySite.get(index);
			int inc = Platform.getNextRandom(100) % shiftsPerDay;
			
			int dayPrefersOn = Platform.getNextRandom(7);
			// Weekday index of the first shift; firstDay + jj below is then the weekday of day jj.
			int firstDay = shifts.get(0).getDayOfWeekIndex();
			// A preferred run is five days from dayPrefersOn, ending four days later. An end past 6
			// wraps into the following week: start 4 gives 8, stored as 1 with sec set.
			int dayPrefersOnEnd = dayPrefersOn + 4;
			boolean sec = false;
			// the preferred run of days wraps into the next week
			if(dayPrefersOnEnd > 6) {
				dayPrefersOnEnd -= 7;
				sec = true;
			}
			int jj = 0;
			while(jj < daysInPeriod) {
				// Each check removes one week, so any sum below 42 lands in 0 to 6; with firstDay
				// at most 6 this holds for periods of up to 36 days.
				int day = firstDay + jj;
				if(day > 6) {
					day -= 7;
				}
				if(day > 6) {
					day -= 7;
				}
				if(day > 6) {
					day -= 7;
				}
				if(day > 6) {
					day -= 7;
				}
				if(day > 6) {
					day -= 7;
				}
				
				// Wrapping run: a weekday is preferred if it is on or after dayPrefersOn or on or
				// before the wrapped end. Example: start 4 and end 1 mark weekdays 4, 5, 6, 0 and
				// 1 preferred and 2 and 3 off; days go five at a time and stop at the period end.
				if(sec) {
					for(int kk=0; kk<5 && jj<daysInPeriod; kk++, jj++) {
						int weekDay = (day + kk) % 7;
						if(weekDay >= dayPrefersOn) {
							preferredByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + inc));
						}
						else if(weekDay <= dayPrefersOnEnd) {
							preferredByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + inc));
						}
						else {
							preferredOffByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + inc));
						}
					}
					
				}
				else {
					// Non-wrapping run: days are marked off one at a time until the start weekday
					// comes up, then five days are preferred and two off, which brings the cycle
					// back to the same weekday.
					if(day == dayPrefersOn) {
						for(int kk=0; kk<5; kk++) {
							// Past the end of the list nothing is added, but jj still advances, so
							// the outer loop ends.
							if(jj * shiftsPerDay + inc < shifts.size()) {
								preferredByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + inc));
							}
							jj++;
						}
						
						for(int kk=0; kk<2; kk++) {
							// Because shifts.size() is daysInPeriod * shiftsPerDay and inc <
							// shiftsPerDay, an index out of range means jj has reached the period
							// end, so leaving jj unchanged still ends the outer loop.
							if(jj * shiftsPerDay + inc < shifts.size()) {
								preferredOffByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + inc));
								jj++;
							}
						}
					}
					else {
						// Outside a run, every shift of the day goes to the off list, not just
						// slot inc.
						preferredOffByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + 0));
						preferredOffByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + 1));
						if(shiftsPerDay == 3) {
							preferredOffByPhysician.get(ii).add(shifts.get(jj * shiftsPerDay + 2));
						}
						jj++;
					}
					
				}
			}
		}
		for(int ii=0; ii<preferredByPhysician.size(); ii++) {
			List<Shift> pref = preferredByPhysician.get(ii);
			for(int jj=0; jj<pref.size(); jj++) {
				System.out.println(physicians.get(ii).getName() + " : prefer: " + pref.get(jj));
			}
			System.out.println("==========================================");
		}
		
		
	}
	
	/**
	 * Maps a three-letter day name to 0 for "Sun" through 5 for "Fri"; any other text, "Sat"
	 * included, gives 6.
	 */
	public int getDayOfWeekIndex(String day) {
		if(day.equals("Sun")) {
			return 0;
		}
		if(day.equals("Mon")) {
			return 1;
		}
		if(day.equals("Tue")) {
			return 2;
		}
		if(day.equals("Wed")) {
			return 3;
		}
		if(day.equals("Thu")) {
			return 4;
		}
		if(day.equals("Fri")) {
			return 5;
		}

		return 6;
	}
	
	public void addShiftTileScrollers(int site) {
		List<ShiftTileScroller> scrollers = shiftTileScrollersBySite.get(site);
		for(int ii=0; ii<scrollers.size(); ii++) {
			add(scrollers.get(ii));
		}
	}
	
	/**
	 * Appends one empty slot per site so the set calls at the end have an index to replace.
	 */
	public void generateSchedule() {
			for(int ii=0; ii<sites.length; ii++) {
				shiftsBySite.add(new ArrayList<Shift>());
				shiftPaintersBySite.add(new ArrayList<ShiftPainter>());
				shiftTileScrollersBySite.add(new ArrayList<ShiftTileScroller>());
			}
			for(int ii=0; ii<sites.length; ii++) {
				List<Shift> shiftsForSite = new ArrayList<Shift>();
				List<ShiftPainter> painters = new ArrayList<ShiftPainter>();
				List<ShiftTileScroller> scrollers = new ArrayList<ShiftTileScroller>();
				for(int kk=0; kk<daysInPeriod; kk++) {
					Date date = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDay() + kk);
					// The last shift of each day ends at midnight of the following date, so
					// nextDate is its end date.
					Date nextDate = date.clone().getIncremented();
					
					// Three shifts split the day at 00:00, 08:00 and 16:00; any other shiftsPerDay
					// splits it at 00:00 and 12:00. Each painter's width can raise its column's
					// maxWidths entry.
					if(shiftsPerDay == 3) {
						Shift shift = new Shift(sites[ii], date, new Time(0,0,0), date, new Time(8,0,0));
						shiftsForSite.add(shift);
						ShiftPainter painter  = getNewShiftPainter(shift);
						painters.add(painter);
						scrollers.add(painter.getTileScroller());
						maxWidths[0] = Math.max(painter.getWidth(), maxWidths[0]);
						
						shift = new Shift(sites[ii], date, new Time(8, 0, 0), date, new Time(16, 0, 0));
						shiftsForSite.add(shift);
						painter  = getNewShiftPainter(shift);
						painters.add(painter);
						scrollers.add(painter.getTileScroller());
						maxWidths[1] = Math.max(painter.getWidth(), maxWidths[1]);
						
						shift = new Shift(sites[ii], date, new Time(16, 0, 0), nextDate, new Time(0,0,0));
						shiftsForSite.add(shift);
						painter  = getNewShiftPainter(shift);
						painters.add(painter);
						scrollers.add(painter.getTileScroller());
						maxWidths[2] = Math.max(painter.getWidth(), maxWidths[2]);
					}
					else {
						Shift shift = new Shift(sites[ii], date, new Time(0,0,0), date, new Time(12,0,0));
						shiftsForSite.add(shift);
						ShiftPainter painter  = getNewShiftPainter(shift);
						painters.add(painter);
						scrollers.add(painter.getTileScroller());
						maxWidths[0] = Math.max(painter.getWidth(), maxWidths[0]);
						
						shift = new Shift(sites[ii], date, new Time(12, 0, 0), nextDate, new Time(0, 0, 0));
						shiftsForSite.add(shift);
						painter  = getNewShiftPainter(shift);
						painters.add(painter);
						scrollers.add(painter.getTileScroller());
						maxWidths[1] = Math.max(painter.getWidth(), maxWidths[1]);
					}
				}
				shiftsBySite.set(ii, shiftsForSite);
				shiftPaintersBySite.set(ii, painters);
				shiftTileScrollersBySite.set(ii, scrollers);
			}
	}
	
	/**
	 * Converts both dates to java.util.Date, asks TimeUtil1 for the difference and reads the
	 * number between "DAYS=" and the next comma in its text, so it depends on that text layout.
	 */
	public int getDaysInPeriod() {
		java.util.Date startDate = new java.util.Date(this.startDate.getYear(), this.startDate.getMonth(), this.startDate.getDay());
		java.util.Date endDate = new java.util.Date(this.endDate.getYear(), this.endDate.getMonth(), this.endDate.getDay());
		
		String str = TimeUtil1.computeDiff(startDate, endDate).toString();
		int index = str.indexOf("DAYS=");
		index = str.indexOf("=", index);
		int index2 = str.indexOf(",", index);
		return Integer.valueOf(str.substring(index + 1, index2));
	}
	
	/**
	 * The font is set before the width is read, so the scroller is as wide as the text drawn in
	 * the 12-point font.
	 */
	public ShiftPainter getNewShiftPainter(Shift shift) {
		ShiftPainter painter = new ShiftPainter(shift);
		painter.setPoints(ARIAL_12_PLAIN);
		painter.setTileScrollerWidth(painter.getWidth());
		return painter;
	}
	
	public Physician getPhysician(String name) {
		return physiciansGUI.getPhysician(name);
	}

	/**
	 * Standalone run of the strict start/end test that ShiftPainter.paintAt uses, over 14:00 to
	 * 20:00 today; a time equal to either bound is not counted.
	 */
	public static void main(String[] args) {
		LocalDateTime now = LocalDateTime.now();
		
		LocalDateTime start = now.withHour(14);
		start = start.withMinute(0);
		start = start.withSecond(0);
		
		LocalDateTime end = now.withHour(20);
		end = end.withMinute(0);
		end = end.withSecond(0);
		
		System.out.println("now: " + now.toString());
		boolean inShift = false;
		if(start.isBefore(now) && end.isAfter(now)) {
			inShift = true;
		}
		System.out.println("inShift: " + inShift);
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {
		// The pressed button sets the selection: the other site's scrollers are removed and this
		// site's added, then validate lays them out before printing and repainting.
		if(mouseEvent.getSource() == site1Button) {
			System.out.println("PayPeriod.mousePressed: site1");
		}
		if(mouseEvent.getSource() == site2Button) {
			System.out.println("PayPeriod.mousePressed: site2");
		}
		if(mouseEvent.getSource() == site1Button) {
			siteIndex = 0;
			site1Button.setBackground(Color.TEC_SELECTED);
			site2Button.setBackground(Color.DEFAULT_SWING_BG);
			//remove site2
			removeShiftTileScrollers(1);
			addShiftTileScrollers(0);
		}
		else if(mouseEvent.getSource() == site2Button) {
			siteIndex = 1;
			site1Button.setBackground(Color.DEFAULT_SWING_BG);
			site2Button.setBackground(Color.TEC_SELECTED);
			//remove site1
			removeShiftTileScrollers(0);
			addShiftTileScrollers(1);
		}
		validate();
		printAttending();
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		periodPainter.paintAt(g, 10, 10);
		List<Shift> shifts = shiftsBySite.get(siteIndex);
		List<ShiftPainter> shiftPainters = shiftPaintersBySite.get(siteIndex);
		int y = 10 + periodPainter.getHeight() + 10 + site1Button.getHeight() + 10;
		// One pass per day: ii is the index of the day's first shift and steps by shiftsPerDay.
		for(int ii=0; ii<shifts.size(); ) {
			// Columns start after the 10 px margin and the 200 px physician column.
			int x = 200 + 10;
			
			ShiftPainter painter = shiftPainters.get(ii);
			Shift shift = shiftPainters.get(ii + 1).getShift();
			painter.paintAt(g, x, y);
			// The scroller sits one font size below the label's top; scrollers are placed here
			// during painting, so they follow the layout only after a paint.
			int tileY = y + painter.getPoints().getFontSize();
			painter.locateScroller(x, tileY);
			
			// The next column starts past the previous column's widest label plus 10 px; with
			// maxWidths[0] at 150 it is at x 370.
			x += maxWidths[0] + 10;
			painter = shiftPainters.get(ii + 1);
			shift = shiftPainters.get(ii + 1).getShift();
			painter.paintAt(g, x, y);
			painter.locateScroller(x, tileY);
			
			if(shiftsPerDay == 3) {
				x += maxWidths[1] + 10;
				painter = shiftPainters.get(ii + 2);
				shift = shiftPainters.get(ii + 1).getShift();
				painter.paintAt(g, x, y);
				painter.locateScroller(x, tileY);
			}
			
			// A row step of painter height plus 5 px matches the padding the constructor added to
			// the panel height.
			y += painter.getHeight() + 5;
			
			ii += shiftsPerDay;
		}
		
		
	}

	/**
	 * Prints every physician in each shift's scroller for the selected site, in shift order.
	 */
	public void printAttending() {
		List<ShiftPainter> shiftPainters = shiftPaintersBySite.get(siteIndex);
		System.out.println("Attending for site: " + sites[siteIndex]);
		for(int ii=0; ii<shiftPainters.size(); ii++) {
			ShiftTileScroller scroller = shiftPainters.get(ii).getTileScroller();
			List<Physician> physicians = scroller.getPhysicians();
			for(int kk=0; kk<physicians.size(); kk++) {
				System.out.println("Name: " + physicians.get(kk).getName());
			}
		}
	}
	
	/**
	 * Removes the site's scrollers from this panel; they stay in shiftTileScrollersBySite for
	 * re-adding.
	 */
	public void removeShiftTileScrollers(int site) {
		List<ShiftTileScroller> scrollers = shiftTileScrollersBySite.get(site);
		for(int ii=0; ii<scrollers.size(); ii++) {
			remove(scrollers.get(ii));
		}
	}
}
