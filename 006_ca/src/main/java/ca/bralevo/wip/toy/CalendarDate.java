package ca.bralevo.wip.toy;

import java.time.LocalDate;
import java.time.Month;

/**
 * Wraps one LocalDate. The static helpers use a Sunday-first day index, where 0 is Sunday and 6 is
 * Saturday.
 */
public class CalendarDate
{
	LocalDate date;

	/**
	 * Constructs a new CalendarDate object with the specified local date.
	 * 
	 * @param   date     a LocalDate object representing the date to the current
	 *                   instance is set.
	 */
	public CalendarDate(LocalDate date)
	{
		this.date = date;
	}

	/**
	 * Constructs a new CalendarDate object with the specified year and month values. The
	 * day of month is taken from the current date.
	 * 
	 * @param year   the year used to construct the new date
	 * @param month  the month used to construct the new date
	 */
	public CalendarDate(int year, int month)
	{
		// withMonth clamps the day to the month's last valid day, so building this on the 31st
		// with month 4 gives April 30.
		date = LocalDate.now().withYear(year).withMonth(month);
	}

	/**
	 * Get current month as an integer value one based. Such as January = 1.
	 * 
	 * @return current month as an integer.
	 */
	public static int getCurrentMonth()
	{
		return LocalDate.now().getMonthValue();
	}

	/**
	 * 
	 * @return the month value of the current date plus monthsToAdd months.
	 */
	public static int getCurrentMonthPlus(int monthsToAdd)
	{
		// plusMonths rolls over the year, so in November an argument of 3 gives 2. Negative values
		// move backwards.
		return LocalDate.now().plusMonths(monthsToAdd).getMonthValue();
	}

	/**
	 * Used to index into arrays maintained by month.
	 * For current month.
	 * @return the current month zero based for indexing into array.
	 */
	public static int getCurrentMonthIndex()
	{
		return getCurrentMonth()-1;
	}

	/**
	 * Get current month as a String.
	 * 
	 * @return current month as a String, such as: January, February, March, etc.
	 */
	public static String getCurrentMonthName()
	{
		return getMonthName(getCurrentMonth());
	}

	/**
	 * 
	 * @return a tecIndex for the range Sunday through Saturday.
	 */
	public static Integer getCurrentTecDayOfWeekIndex()
	{
		// ISO values run from Monday 1 to Sunday 7. Mapping 7 to 0 gives the Sunday-first index,
		// and Wednesday stays 3.
		int index = LocalDate.now().getDayOfWeek().getValue();
		if(index == 7)
			index = 0;
		return index;
	}

	/**
	 * Usual weekday initials. 
	 * @return a String of upper case character initials representing
	 * day of week.
	 * </br>S,M,T,W,T,F,S for: Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday.
	 */
	public static String getDayInitial(int tecIndex)
	{
		// Any index outside 0 to 5, including a negative one, yields "S".
		if(tecIndex == 0) return "S";
		if(tecIndex == 1) return "M";
		if(tecIndex == 2) return "T";
		if(tecIndex == 3) return "W";
		if(tecIndex == 4) return "T";
		if(tecIndex == 5) return "F";
		return "S";
	}

	/**
	 * Out-of-range indexes return an error text instead of throwing, so callers should pass 0 to
	 * 6.
	 */
	public static String getDayName(int tecIndex)
	{
		switch(tecIndex)
		{
		case 0:
			return "Sunday";
		case 1:
			return "Monday";
		case 2:
			return "Tuesday";
		case 3:
			return "Wednesday";
		case 4:
			return "Thursday";
		case 5:
			return "Friday";
		case 6:
			return "Saturday";
		default:
			return "Time.getDayName: Out of Range: tecIndex: " + tecIndex;
		} 
	}

	public int getDayOfWeekForDayOfMonth(int day)
	{
		// withDayOfMonth throws DateTimeException when the day does not exist in the stored month,
		// such as 31 in June.
		int index = date.withDayOfMonth(day).getDayOfWeek().getValue();
		if(index == 7)
			index = 0;
		return index;
	}

	/**
	 * Gets the number of days for any month and year. Such as
	 * 29 for February of a leap year.
	 * 
	 * @param year the year use to construct the new date.
	 * @param month the month use to construct the new date.
	 * 
	 * @return the number of days defined by the year and month parameters.
	 */
	public static int getDaysInMonth(int year, int month)
	{
		// Only the month and the leap year matter here. withYear and withMonth clamp the current
		// day instead of failing.
		LocalDate date = LocalDate.now().withYear(year).withMonth(month);
		int m = date.getMonthValue();
		if(m == Month.FEBRUARY.getValue()) {
			if(date.isLeapYear()) {
				return 29;
			}
			else {
				return 28;
			}
		}
		if(m == Month.APRIL.getValue())
			return 30;
		if(m == Month.JUNE.getValue())
			return 30;
		if(m == Month.SEPTEMBER.getValue())
			return 30;
		if(m == Month.NOVEMBER.getValue())
			return 30;
		return 31;
	}

	/**
	 * Get the zero based index for the day of week for the first day of the
	 * month.
	 * </br> 0=Sunday, 1=Monday, etc.
	 * 
	 * @param year to be used
	 * @param month to be used 
	 * @return return the zero based index for the first day of the given month
	 */
	public static int getFirstDayIndex(int year, int month)
	{
		// Goes through the 1st, so today's day of month cannot affect the result. For 2024, 5 this
		// gives 3, for Wednesday.
		LocalDate date = LocalDate.now().withYear(year).withMonth(month).withDayOfMonth(1);
		int index = date.getDayOfWeek().getValue();
		if(index == 7)
			index = 0;
		return index;
	}

	/**
	 * Get the LocalDate representing this instance of CalendarDate.
	 * 
	 * @return a LocalDate set to the constructed date.
	 */
	public LocalDate getLocalDate()
	{
		return date;
	}

	public int getMonth()
	{
		return date.getMonthValue();
	}

	/**
	 * Matching is exact and case-sensitive. Any other text, such as "december", returns 12.
	 */
	public int getMonth(String month)
	{
		if(month.equals("January"))
			return 1;
		if(month.equals("February"))
			return 2;
		if(month.equals("March"))
			return 3;
		if(month.equals("April"))
			return 4;
		if(month.equals("May"))
			return 5;
		if(month.equals("June"))
			return 6;
		if(month.equals("July"))
			return 7;
		if(month.equals("August"))
			return 8;
		if(month.equals("September"))
			return 9;
		if(month.equals("October"))
			return 10;
		if(month.equals("November"))
			return 11;
		return 12;
	}

	public static String getMonthName(int month)
	{
		switch(month)
		{
		case 1: return "January";
		case 2: return "February";
		case 3: return "March";
		case 4: return "April";
		case 5: return "May";
		case 6: return "June";
		case 7: return "July";
		case 8: return "August";
		case 9: return "September";
		case 10: return "October";
		case 11: return "November";
		case 12: return "December";
		// An invalid month is printed to standard error and the message itself is returned, so the
		// result may not be a month name.
		default: 
			{
				String message = "Failure in Time.java: getMonthName returned an invalid:  month: " + month;
				System.err.println(message);
				return message;
			}
		}
	}

	/**
	 * Indexes outside 0 to 5 all give "Sat".
	 */
	public static String getShortDay(int tecDayOfWeekIndex)
	{
		if(tecDayOfWeekIndex == 0) return "Sun";
		if(tecDayOfWeekIndex == 1) return "Mon";
		if(tecDayOfWeekIndex == 2) return "Tue";
		if(tecDayOfWeekIndex == 3) return "Wed";
		if(tecDayOfWeekIndex == 4) return "Thu";
		if(tecDayOfWeekIndex == 5) return "Fri";
		return "Sat";
	}

	public static Integer getTecDayOfWeekIndex(int year, int month, int day)
	{
		int index = LocalDate.now().withYear(year).withMonth(month).withDayOfMonth(day).getDayOfWeek().getValue();
		if(index == 7)
			index = 0;
		return index;
	}

	public int getYear()
	{
		return date.getYear();
	}
	
	public static void main(String[] args)
	{
		System.out.println("Short Day: " + getShortDay(getCurrentTecDayOfWeekIndex()));
		System.out.println("GetFirstDayIndex: " + getFirstDayIndex(2024,5));
		
		CalendarDate t = new CalendarDate(2024,6);
		System.out.println("Time: June 18: " + getShortDay(getTecDayOfWeekIndex(2024, 6, 18)));
		t.monthForward();
		System.out.println("      July 18: " + getShortDay(t.getDayOfWeekForDayOfMonth(18)));
	}

	/**
	 * Subsequent calls to getLocalDate will be moved back by one month. If the current month is January 
	 * then the month before January will be December of the previous year.
	 */
	public void monthBackward()
	{
		// Keeps the day of month, which withMonth clamps. March 31 steps back to February 28 or
		// 29, and later steps stay on that smaller day.
		int m = date.getMonthValue();
		m -= 1;
		System.out.println("CalendarDate.monthBackward: " + m);
		if(m == 0) {
			m = 12;
			int y = date.getYear();
			y -= 1;
			System.out.println("PrevYear: " + y);
			// The year changes first, then the month, so January 2024 becomes December 2023.
			date = date.withYear(y);
			date = date.withMonth(m);
		}
		else {
			date = date.withMonth(m);
		}
	}

	public void monthForward()
	{
		// Clamps the same way as monthBackward, so January 31 moves to February 28 or 29.
		int m = date.getMonthValue();
		m += 1;
		if(m == 13) {
			m = 1;
			int y = date.getYear();
			y += 1;
			System.out.println("NextYear: " + y);
			date = date.withYear(y);
			date = date.withMonth(m);
		}
		else {
			date = date.withMonth(m);
		}
	}
}
