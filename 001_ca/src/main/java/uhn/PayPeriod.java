/*
 * Builds a movable panel that lays out every shift of a pay period for two sites, one row per day
 * and one column per shift slot, with a button per site choosing which is shown. The constructor
 * counts the days and sizes maxWidths before generateSchedule fills the per-site parallel lists of
 * shifts, painters and tile scrollers that the sizing code then reads. It then gives each
 * physician random preferred and preferred-off shifts and puts its tile on each preferred shift's
 * scroller. mousePressed swaps which site's scrollers are children; paint draws the rows and
 * places the scrollers under their labels.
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
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PayPeriod extends Movable implements MouseListener
{
	Date startDate;
	Date endDate;
	/**
	 * Number of days, from getDaysInPeriod; the schedule makes this many rows per site.
	 */
	int daysInPeriod;
	/**
	 * A value of 3 gives three 8-hour shifts a day; generateSchedule makes two 12-hour shifts for
	 * any other value.
	 */
	int shiftsPerDay;
	/**
	 * The index order here is the outer index of every BySite list and the order of the two
	 * buttons, and the constructor maps a shift's site text back to an index through it.
	 */
	String[] sites = {"Toronto General Hospital", "Toronto Western Hospital"};
	
	/**
	 * For each site, element day * shiftsPerDay + slot of these three lists belongs to the same
	 * shift; the scroller is the one its painter owns.
	 */
	List<List<Shift>> shiftsBySite = new ArrayList<>();
	List<List<ShiftPainter>> shiftPaintersBySite = new ArrayList<>();
	List<List<ShiftTileScroller>> shiftTileScrollersBySite = new ArrayList<>();
	
	/**
	 * Per slot, the widest painter across all days and both sites; these widths set the column
	 * spacing in the constructor's setSize and in paint.
	 */
	int maxWidths[];
	
	SystemTokenPainter periodPainter;
	GUITextTokenPainter site1Button = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken(sites[0]));
	GUITextTokenPainter site2Button = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken(sites[1]));
	
	
	
	/**
	 * Selects the site whose shifts paint, printAttending and the child scrollers use; 0 matches
	 * the first button being highlighted at start.
	 */
	int siteIndex = 0;
	
	public static final TextPoints ARIAL_16_PLAIN = TecData.ARIAL_B_16.getPlain();
	
	public static final TextPoints ARIAL_12_PLAIN = ARIAL_16_PLAIN.getSized(12);
	
	/**
	 * Runs once when the class loads, so the 12-point font is already monospaced when ShiftPainter
	 * builds its painters from it.
	 */
	static
	{
		ARIAL_12_PLAIN.setMonospaced(true);
	}
	
	PhysiciansGUI physiciansGUI;
	/**
	 * Entry i holds the shifts physician i prefers to work, filled by the random assignment in the
	 * constructor.
	 */
	List<List<Shift>> preferredByPhysician = new ArrayList<>(); // Same size as physiciansGUI.getPhysicians()
	/**
	 * Parallel to preferredByPhysician: entry i holds the shifts physician i prefers off.
	 */
	List<List<Shift>> preferredOffByPhysician = new ArrayList<>();
	
	public PayPeriod(Date startDate, Date endDate, int shiftsPerDay)
	{
		super(0);
		
		this.startDate = startDate;
		this.endDate = endDate;
		this.shiftsPerDay = shiftsPerDay;
		
		// Must be set before generateSchedule, whose day loop runs daysInPeriod times.
		this.daysInPeriod = getDaysInPeriod();
		
		// Allocated before generateSchedule, which writes the widest painter of each slot into it.
		maxWidths = new int[shiftsPerDay];
		
		setOpaque(true);
		setBackground(Color.TEC_ORANGE);
		
		periodPainter = new SystemTokenPainter(TecData.ARIAL_B_16, new TextToken(startDate.toString() + " to " + endDate.toString()));
		
		add(site1Button);
		add(site2Button);
		
		validate();

		int x = 10;
		// Title row: a 10-pixel margin, the title's height, then a 10-pixel gap.
		int y = 10 + periodPainter.getHeight() + 10;
		
		site1Button.setLocation(x, y);
		// The second button sits 10 pixels right of the first.
		site2Button.setLocation(x + 10 + site1Button.getSize().width, y);
		
		site1Button.addMouseListener(this);
		site2Button.addMouseListener(this);
		
		site1Button.setXColor(Color.red);
		site2Button.setXColor(Color.TEC_PURPLE);
		
		// Must run before the sizing below, which reads maxWidths and the first site's first
		// painter height.
		generateSchedule();
		
		x = 10;
		// Grid top lies below the title and button rows, each followed by 10 pixels; paint
		// computes the same value, so the two must change together.
		y = 10 + periodPainter.getHeight() + 10 + site1Button.getHeight() + 10;
		
		// One 5-pixel gap per day after the first, matching the 5-pixel step between rows in
		// paint.
		int paddings = 5 * (daysInPeriod - 1);
		// For example, 14 days with 40-pixel rows give 560 + 65 = 625.
		int shiftHeight = daysInPeriod * shiftPaintersBySite.get(0).get(0).getHeight() + paddings;
		
		int a = 0;
		
		// Width is a 10-pixel margin, the 200-pixel physician list, then each slot column preceded
		// by a 10-pixel gap, plus 10 at the end; with maxWidths 120 and 130 this is 10 + 200 + 10
		// + 120 + 10 + 130 + 10 = 490.
		if(shiftsPerDay == 2)
		{
			setSize(x + 200 + 10 + maxWidths[0] + 10 + maxWidths[1] + 10, y + shiftHeight + 10);
		}
		else
		{
			setSize(x + 200 + 10 + maxWidths[0] + 10 + maxWidths[1] + 10 + maxWidths[2] + 10, y + shiftHeight + 10);
		}
		
		// The list is 200 wide to fill the space reserved in setSize, ending where paint starts
		// the columns at x 220, and it is as tall as the shift grid.
		physiciansGUI = new PhysiciansGUI(TestBed.getPhysicians(), 200, shiftHeight);
		add(physiciansGUI);
		physiciansGUI.setLocation(10, y);
		
		// Only the current site's scrollers become children; mousePressed swaps them when the site
		// changes.
		List<ShiftTileScroller> shiftTileScrollers = shiftTileScrollersBySite.get(siteIndex);
		for(int k = 0; k < shiftTileScrollers.size(); k++)
			add(shiftTileScrollers.get(k));
		
		validate();
		
		// These get labels in the list only: PhysiciansGUI.addPhysician does not append to the
		// list getPhysicians returns, so they are left out of the assignment below.
		physiciansGUI.addPhysician(new Physician("Tim"));
		physiciansGUI.addPhysician(new Physician("Tom"));
		
		// Create dummy preference shifts on a random site.
		
		site1Button.setBackground(Color.TEC_SELECTED);
		
		List<Physician> physicians = physiciansGUI.getPhysicians();
		
		// One preferred and one preferred-off list per physician, so index i in both matches
		// physicians.get(i).
		for(int k = 0; k < physicians.size(); k++)
		{
			preferredByPhysician.add(new ArrayList<>());
			preferredOffByPhysician.add(new ArrayList<>());
		}
		
		for(int i = 0; i < physicians.size(); i++)
		{
			// This local shadows the siteIndex field, so the random site picks only which shifts
			// to draw from and leaves the shown site unchanged.
			int siteIndex = Platform.getNextRandom(2);
			List<Shift> shifts = shiftsBySite.get(siteIndex);
			// Reduced modulo shiftsPerDay to a slot within the day; with three shifts a draw of 47
			// gives slot 2.
			int shiftSlot = Platform.getNextRandom(100) % shiftsPerDay;
			
			// Weekday on which the five-day working block starts; end is five days later.
			int preferredWeekStart = Platform.getNextRandom(7);
			boolean wraps = false;
			int start;
			int end;
			int startIndex = shifts.get(0).getDayOfWeekIndex();
			int count = 0;
			start = preferredWeekStart;
			end = preferredWeekStart + 5;
			// Past 7 the block wraps into the next week: a start of 4 gives end 9, reduced to 2,
			// and wraps; a start of 2 gives end 7 and does not wrap.
			if(end > 7)
			{
				end -= 7;
				wraps = true;
			}
			
			// count is the day offset from the period start and the loop's only exit test; every
			// branch below advances it.
			for(int j = 0; count < daysInPeriod; j++)
			{
				int dayOfWeek = startIndex + count;
				// Each check takes off one week; five of them cover startIndex + count up to 41.
				if(dayOfWeek > 6)
					dayOfWeek -= 7;
				if(dayOfWeek > 6)
					dayOfWeek -= 7;
				if(dayOfWeek > 6)
					dayOfWeek -= 7;
				if(dayOfWeek > 6)
					dayOfWeek -= 7;
				if(dayOfWeek > 6)
					dayOfWeek -= 7;
					
				// In the wrapped case, a weekday at or after the start, or before end, is
				// preferred; any other weekday is preferred off.
				if(wraps)
				{
					for(int k = 0; k < 5; k++)
					{
						// Stops the five-day pass when the period ends partway through it.
						if(count >= daysInPeriod)
							break;
						// With start 4 and end 2, weekdays 4, 5, 6, 0 and 1 are preferred and 2
						// and 3 are off; only the random slot of each day is taken.
						dayOfWeek = (startIndex + count) % 7;
						
						if(dayOfWeek >= preferredWeekStart)
						{
							// A day's slot is found at count * shiftsPerDay + shiftSlot; with
							// three shifts, day 3 slot 1 is index 10.
							preferredByPhysician.get(i).add(shifts.get(count * shiftsPerDay + shiftSlot));
						}
						else if(dayOfWeek < end)
						{
							preferredByPhysician.get(i).add(shifts.get(count * shiftsPerDay + shiftSlot));
						}
						else
						{
							preferredOffByPhysician.get(i).add(shifts.get(count * shiftsPerDay + shiftSlot));
						}
						
						count++;
					}
					
					// Returns to the outer test, which ends the walk once count reaches
					// daysInPeriod.
					continue;
				}
				
				// In the unwrapped case, days are skipped until the weekday equals start; from
				// there a whole week is taken at once, five days preferred then two off, which
				// lands on start again.
				if(dayOfWeek == start)
				{
					for(int k = 0; k < 5; k++) // Working
					{
						int index = count * shiftsPerDay + shiftSlot;
						// Guards the last block when the period ends partway; count still
						// advances, so the outer loop stops.
						if(index < shifts.size())
							preferredByPhysician.get(i).add(shifts.get(index));
						count++;
					}
					for(int k = 0; k < 2; k++) // Off
					{
						int index = count * shiftsPerDay + shiftSlot;
						// Here count advances only for shifts that exist, and the two-step loop
						// ends the block either way.
						if(index < shifts.size())
						{
							preferredOffByPhysician.get(i).add(shifts.get(index));
							count++;
						}
					}
				}
				else
				{
					// Days before the first start day are marked off in every slot of the day, not
					// only in shiftSlot.
					preferredOffByPhysician.get(i).add(shifts.get(count * shiftsPerDay));
					preferredOffByPhysician.get(i).add(shifts.get(count * shiftsPerDay + 1));
					if(shiftsPerDay == 3)
						preferredOffByPhysician.get(i).add(shifts.get(count * shiftsPerDay + 2));
					count++;
				}
			}
		}
		
		// Prints each physician's preferred shifts and adds its tile to the scroller of each of
		// those shifts.
		for(int k = 0; k < preferredByPhysician.size(); k++)
		{
			List<Shift> preferredShifts = preferredByPhysician.get(k);
			for(int m = 0; m < preferredShifts.size(); m++)
			{
				System.out.println(physicians.get(k).getName() + " : prefer: " + preferredShifts.get(m));
				// The physician's tile goes on the scroller of each shift it prefers.
				int site = java.util.Arrays.asList(sites).indexOf(preferredShifts.get(m).getSite());
				// The same site and shift index address the painter in the parallel list, whose
				// scroller receives the tile.
				shiftPaintersBySite.get(site).get(shiftsBySite.get(site).indexOf(preferredShifts.get(m))).addPhysician(physicians.get(k));
			}
			System.out.println("==========================================");
		}
	}
	
	/**
	 * Maps "Sun" to 0 through "Fri" to 5; any other text, "Sat" included, gives 6, and a null
	 * argument throws because equals is called on it.
	 */
	public int getDayOfWeekIndex(String dayOfWeek)
	{
		if(dayOfWeek.equals("Sun"))
			return 0;
		if(dayOfWeek.equals("Mon"))
			return 1;
		if(dayOfWeek.equals("Tue"))
			return 2;
		if(dayOfWeek.equals("Wed"))
			return 3;
		if(dayOfWeek.equals("Thu"))
			return 4;
		if(dayOfWeek.equals("Fri"))
			return 5;
		
		return 6;
	}
	
	/**
	 * Adds the site's scrollers as children of this panel; removeShiftTileScrollers undoes it, and
	 * mousePressed calls the two as a pair.
	 */
	public void addShiftTileScrollers(int siteIndex)
	{
		List<ShiftTileScroller> shiftTileScrollers = shiftTileScrollersBySite.get(siteIndex);
		for(int k = 0; k < shiftTileScrollers.size(); k++)
			add(shiftTileScrollers.get(k));
	}
	
	/**
	 * Builds each site's shifts day by day, in slot order within a day, so a shift's list index is
	 * day * shiftsPerDay + slot, and creates a painter and a scroller for each shift.
	 */
	public void generateSchedule()
	{
		Date date = startDate;
		// Placeholders, so the set(i, ...) calls at the end have an element to replace.
		for(int i = 0; i < sites.length; i++)
		{
			shiftsBySite.add(new ArrayList<Shift>());
			shiftPaintersBySite.add(new ArrayList<ShiftPainter>());
			shiftTileScrollersBySite.add(new ArrayList<ShiftTileScroller>());
		}
		
		for(int i = 0; i < sites.length; i++)
		{
			String site = sites[i];
			
			List<Shift> shifts = new ArrayList<>();
			List<ShiftPainter> shiftPainters = new ArrayList<>();
			List<ShiftTileScroller> shiftTileScrollers = new ArrayList<>();
			
			for(int j = 0; j < daysInPeriod; j++)
			{
				// Day j is built from the start date's day of month plus j.
				Date d2 = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDay() + j);
				// The following day, used as the end date of the last shift, which ends at
				// midnight.
				Date next = d2.clone().getIncremented();
				
				// Three 8-hour shifts start at 0, 8 and 16; otherwise two 12-hour shifts start at
				// 0 and 12.
				if(shiftsPerDay == 3)
				{
					Shift s1 = new Shift(site, d2, new Time(0, 0, 0), d2, new Time(8, 0, 0));
					shifts.add(s1);
					
					ShiftPainter shiftPainter = getNewShiftPainter(s1);
					shiftPainters.add(shiftPainter);
					shiftTileScrollers.add(shiftPainter.getTileScroller());
					// maxWidths is shared by both sites, so each column fits the widest label of
					// either site.
					maxWidths[0] = Math.max(shiftPainter.getWidth(), maxWidths[0]);

					Shift s2 = new Shift(site, d2, new Time(8, 0, 0), d2, new Time(16, 0, 0));
					shifts.add(s2);
					
					shiftPainter = getNewShiftPainter(s2);
					shiftPainters.add(shiftPainter);
					shiftTileScrollers.add(shiftPainter.getTileScroller());
					maxWidths[1] = Math.max(shiftPainter.getWidth(), maxWidths[1]);
		
					Shift s3 = new Shift(site, d2, new Time(16, 0, 0), next, new Time(0, 0, 0));
					shifts.add(s3);
					
					shiftPainter = getNewShiftPainter(s3);
					shiftPainters.add(shiftPainter);
					shiftTileScrollers.add(shiftPainter.getTileScroller());
					maxWidths[2] = Math.max(shiftPainter.getWidth(), maxWidths[2]);
				}
				else
				{
					Shift s1 = new Shift(site, d2, new Time(0, 0, 0), d2, new Time(12, 0, 0));
					shifts.add(s1);
					
					ShiftPainter shiftPainter = getNewShiftPainter(s1);
					shiftPainters.add(shiftPainter);
					shiftTileScrollers.add(shiftPainter.getTileScroller());
					maxWidths[0] = Math.max(shiftPainter.getWidth(), maxWidths[0]);

					Shift s2 = new Shift(site, d2, new Time(12, 0, 0), next, new Time(0, 0, 0));
					shifts.add(s2);
					
					shiftPainter = getNewShiftPainter(s2);
					shiftPainters.add(shiftPainter);
					shiftTileScrollers.add(shiftPainter.getTileScroller());
					maxWidths[1] = Math.max(shiftPainter.getWidth(), maxWidths[1]);
				}
			}
			
			shiftsBySite.set(i, shifts);
			shiftPaintersBySite.set(i, shiftPainters);
			shiftTileScrollersBySite.set(i, shiftTileScrollers);
		}		
	}
	
	/**
	 * The java.util.Date year-month-day constructor takes the year minus 1900 and a month counted
	 * from 0, hence the offsets.
	 */
	public int getDaysInPeriod()
	{
		java.util.Date d1 = new java.util.Date(startDate.getYear() - 1900, startDate.getMonth() - 1, startDate.getDay());
		java.util.Date d2 = new java.util.Date(endDate.getYear() - 1900, endDate.getMonth() - 1, endDate.getDay());
		
		// Reads the digits between "DAYS=" and the next comma of that text; a diff printing as
		// "...DAYS=14, ..." gives 14.
		String diff = TimeUtil1.computeDiff(d1, d2).toString();
		
		int index = diff.indexOf("DAYS=");
		index = diff.indexOf("=", index);
		Integer ret = Integer.valueOf(diff.substring(index + 1, diff.indexOf(",", index)));
		
		return ret;
	}
	
	/**
	 * Sets the 12-point font before reading the width, so the scroller's maximum width matches the
	 * label measured in that font.
	 */
	public ShiftPainter getNewShiftPainter(Shift shift)
	{
		ShiftPainter sp = new ShiftPainter(shift);
		sp.setPoints(ARIAL_12_PLAIN);
		
		sp.setTileScrollerWidth(sp.getWidth());
		
		return sp;
	}
	
	public Physician getPhysician(String name)
	{
		return physiciansGUI.getPhysician(name);
	}
	
	/**
	 * Prints whether now lies strictly between 14:00 and 20:00 today, using the same before/after
	 * test as ShiftPainter.paintAt.
	 */
	public static void main(String[] args)
	{
		LocalDateTime now = LocalDateTime.now();
		
		LocalDateTime start = now.withHour(14).withMinute(0).withSecond(0);
		LocalDateTime end = now.withHour(20).withMinute(0).withSecond(0);
		
		
		System.out.println("now: " + now.toString());
		
		boolean inShift = false;
		if(start.isBefore(now) && end.isAfter(now))
		{
			inShift = true;
		}
		
		System.out.println("inShift: " + inShift);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		
	}

	@Override
	public void mouseExited(MouseEvent event) {
		
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		
	}

	/**
	 * Switching site updates siteIndex and the button highlights, then removes the other site's
	 * scrollers and adds the chosen site's; validate lays out the new children before the repaint.
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		
		if(event.getSource() == site1Button)
			System.out.println("PayPeriod.mousePressed: site1");
		if(event.getSource() == site2Button)
			System.out.println("PayPeriod.mousePressed: site2");
		
		if(event.getSource() == site1Button)
		{
			siteIndex = 0;
			site1Button.setBackground(Color.TEC_SELECTED);
			site2Button.setBackground(Color.DEFAULT_SWING_BG);
			removeShiftTileScrollers(1);
			addShiftTileScrollers(0);
		}
		else if(event.getSource() == site2Button)
		{
			siteIndex = 1;
			site1Button.setBackground(Color.DEFAULT_SWING_BG);
			site2Button.setBackground(Color.TEC_SELECTED);
			removeShiftTileScrollers(0);
			addShiftTileScrollers(1);
		}
		
		validate();
		
		printAttending();
		
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		
	}
	
	/**
	 * Draws the title and one row per day of the current site, and moves each scroller under its
	 * label on every paint, so the scrollers follow the painted layout.
	 */
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		
		String title = startDate.toString() + " to: " + endDate.toString();
		
		periodPainter.paintAt(g, 10, 10);
		
		List<Shift> shifts = shiftsBySite.get(siteIndex);
		List<ShiftPainter> shiftPainters = shiftPaintersBySite.get(siteIndex);
		
		int y = 10 + periodPainter.getHeight() + 10 + site1Button.getHeight() + 10;
		LocalDateTime now = LocalDateTime.now();
		
		// k steps a whole day at a time, so k is always the index of the day's first slot.
		for(int k = 0; k < shifts.size(); k += shiftsPerDay)
		{
			// A 10-pixel margin, the 200-pixel physician list, then a 10-pixel gap.
			int x = 220;
			ShiftPainter shiftPainter = shiftPainters.get(k);
			
			Shift shift = shiftPainters.get(k + 1).getShift();
			
			shiftPainter.paintAt(g, x, y);
			// The scroller's top is one font size below the row top, under the label text.
			int ty = y + shiftPainter.getPoints().getFontSize();
			shiftPainter.locateScroller(x, ty);
			// Columns advance by the slot's widest label plus 10, matching setSize.
			x += 10 + maxWidths[0];
			ShiftPainter sp2 = shiftPainters.get(k + 1);
			shift = shiftPainters.get(k + 1).getShift();
			sp2.paintAt(g, x, y);
			sp2.locateScroller(x, ty);
			if(shiftsPerDay == 3)
			{
				x += 10 + maxWidths[1];
				sp2 = shiftPainters.get(k + 2);
				
				shift = shiftPainters.get(k + 1).getShift();

				sp2.paintAt(g, x, y);
				sp2.locateScroller(x, ty);
			}
			
			// Row height comes from the day's last painter, plus the 5-pixel gap the constructor
			// counted in paddings.
			y += sp2.getHeight() + 5;
		}
	}
	
	/**
	 * Prints the names on every scroller of the current site in shift order; a physician on
	 * several shifts is printed once per shift.
	 */
	public void printAttending()
	{
		List<ShiftPainter> shiftPainters = shiftPaintersBySite.get(siteIndex);
		
		System.out.println("Attending for site: " + sites[siteIndex]);
		
		for(int j = 0; j < shiftPainters.size(); j++)
		{
			ShiftPainter shiftPainter = shiftPainters.get(j);
			List<Physician> physicians = shiftPainter.getTileScroller().getPhysicians();
			for(int k = 0; k < physicians.size(); ++k)
			{
				System.out.println("Name: " + physicians.get(k).getName());
			}
		}

	}
	
	/**
	 * Counterpart of addShiftTileScrollers for the given site.
	 */
	public void removeShiftTileScrollers(int siteIndex)
	{
		List<ShiftTileScroller> shiftTileScrollers = shiftTileScrollersBySite.get(siteIndex);
		for(int k = 0; k < shiftTileScrollers.size(); k++)
			remove(shiftTileScrollers.get(k));
	}
}
