/*
 * Holds a date-time as numeric fields plus preformatted date and time strings and an offset
 * string, built from the clock, a FileTime, a "D…T…Z…" string or explicit numbers. toString writes
 * the numeric fields in the "D<date>T<time>.<nanos>Z<offset>" form that the String constructor
 * reads back, and getAltered relies on that round trip to copy an instance. The date and time
 * strings are set only by some constructors and setDate, while toString, the comparisons and
 * getLocalDateTime read the numeric fields, so the two can differ.
 */
package ca.bralevo.time;

import ca.bralevo.StringTool;
import ca.bralevo.misc.Date;
import ca.bralevo.misc.Time;

import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class TimsTime {
	boolean isBC = false;
	/**
	 * Text returned by getTimsTime; the String and six-argument constructors leave this initial
	 * value in place.
	 */
	String date = "1-1-1";

	Integer year = 1;
	Integer month = 1;
	Integer day = 1;
	
	String time = "00:00:00";

	Integer hours = 0;
	Integer minutes = 0;
	Integer seconds = 0;
	
	Long nanos = 0L;
	
	/**
	 * Offset text such as "+0000", stored without a leading 'Z'; getZoneOffset and getTimsTime add
	 * the 'Z'.
	 */
	String offset = "+0000";

	public String atInstantiation;

	public static String current;
	
	public static boolean debug = false;

	/**
	 * Equivalent to constructing without parameters.
	 */
	public TimsTime() {
		LocalDateTime ldt = LocalDateTime.now();
		year = ldt.getYear();
		month = ldt.getMonthValue();
		day = ldt.getDayOfMonth();

		hours = ldt.getHour();
		minutes = ldt.getMinute();
		seconds = ldt.getSecond();
		nanos = Long.valueOf(ldt.getNano());
		
		// getTimezoneOffset returns text such as "+05:30", and removing the colon gives "+0530";
		// month and day are then zero-padded, the year is not.
		offset = getTimezoneOffset();
		offset = StringTool.replaceAll(offset, ":", "");
		date = String.format("%d-%02d-%02d", year, month, day);
		time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	public TimsTime(FileTime fileTime) {
		// FileTime.toString gives an ISO 8601 UTC form ending in 'Z' with an optional fraction
		// after the seconds; each field is cut up to the next '-', 'T' or ':', and index then
		// moves past the piece and its separator.
		String string = fileTime.toString();
		int index = 0;
		String sYear = string.substring(index, string.indexOf("-"));
		year = Integer.parseInt(sYear);
		index += sYear.length() + 1;
		
		String sMonth = string.substring(index,string.indexOf("-",index));
		month = Integer.parseInt(sMonth);
		index += sMonth.length() + 1;
		
		String sDay = string.substring(index,string.indexOf("T",index));
		day = Integer.parseInt(sDay);
		index += sDay.length() + 1;
		
		String sHours = string.substring(index,string.indexOf(":",index));
		hours = Integer.parseInt(sHours);
		index += sHours.length() + 1;
		
		String sMinutes = string.substring(index,string.indexOf(":",index));
		minutes = Integer.parseInt(sMinutes);
		index += sMinutes.length() + 1;
		
		int index2 = string.indexOf(".",index);
		String sSeconds;
		// Without a '.' the seconds run up to the final 'Z' and nanos keep 0.
		if (index2 == -1) {
			sSeconds = string.substring(index,string.lastIndexOf("Z"));
			seconds = Integer.parseInt(sSeconds);
		} else {
			sSeconds = string.substring(index,index2);
			seconds = Integer.parseInt(sSeconds);
			index += sSeconds.length() + 1;
			String sFraction = string.substring(index, string.lastIndexOf("Z"));
			// The fraction is right-padded to nine digits, so ".5" gives 500000000 nanoseconds.
			nanos = Long.parseLong((sFraction + "000000000").substring(0, 9));
		}
		
		date = sYear + "-" + sMonth + "-" + sDay;
		this.time = sHours + ":" + sMinutes + ":" + sSeconds;
		
		Time time = new Time();
		// FileTime text is in UTC, so the offset is fixed at +0000.
		offset = "+0000";
	}

	public TimsTime(String date, String time, String zone) {
		// The String constructor needs a '.' in the time part, so time must carry a fraction, as
		// in "09:05:02.0".
		this("D" + date + "T" + time + "Z" + zone);
	}

	public TimsTime(String tims) {

		// Skips the leading character, then cuts date, time and zone at the first 'T' and first
		// 'Z'.
		String d = tims.substring(1, tims.indexOf("T"));
		String t = tims.substring(tims.indexOf("T")+1, tims.indexOf("Z"));
		String z = tims.substring(tims.indexOf("Z")+1);
		
		System.out.println("Date: " + d);
		System.out.println("Time: " + t);
		System.out.println("Zone: " + z);

		int indexDash = d.indexOf("-");
		int indexDash2 = d.indexOf("-", indexDash+1);
		
		int indexColon = t.indexOf(":");
		int indexColon2 = t.indexOf(":", indexColon+1);
		
		String sYear = d.substring(0, indexDash);
		String sMonth = d.substring(indexDash+1, indexDash2);
		String sDay = d.substring(indexDash2+1);
		
		String sHour = t.substring(0, indexColon);
		String sMinute = t.substring(indexColon+1, indexColon2);
		// A time without '.' makes indexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String sSecond = t.substring(indexColon2+1, t.indexOf("."));
		
		String sNanos = t.substring(t.indexOf(".")+1);
		
		year = Integer.parseInt(sYear);
		month = Integer.parseInt(sMonth);
		day = Integer.parseInt(sDay);
		
		hours = Integer.parseInt(sHour);
		minutes = Integer.parseInt(sMinute);
		seconds = Integer.parseInt(sSecond);

		// The digits after '.' are taken as a plain count, matching toString, so ".500000000"
		// gives 500000000 nanoseconds while ".5" gives 5.
		nanos = Long.parseLong(sNanos);
		offset = z;
	}

	public TimsTime(Date dc, Time twentyFourHour) {
		this.year = dc.getYear();
		this.month = dc.getMonth();
		this.day = dc.getDay();
		this.date = year + "-" + month + "-" + day;
		
		this.hours = twentyFourHour.getHours();
		this.minutes = twentyFourHour.getMinutes();
		this.seconds = twentyFourHour.getSeconds();
		// No zero padding is added, so 9, 5, 2 give "9:5:2"; nanos and offset keep 0 and "+0000".
		this.time = hours + ":" + minutes + ":" + seconds;
	}

	public TimsTime(long sinceEpoch) {
		long seconds = sinceEpoch/1000;
		System.out.println("TimsTime(" + sinceEpoch + "): bigSeconds: " + seconds);
		System.exit(0);
	}

	public TimsTime(int year, int month, int day, int hours, int minutes, int seconds, String offset) {
		this(year, month, day, hours, minutes, seconds, 0L, offset);
	}

	/**
	 * @param offset [+|-]DDDD : length must be at least 5 characters.
	 */
	public TimsTime(int year, int month, int day, int hours, int minutes, int seconds, Long nanos, String offset) {
		// Only the length of offset is checked; its characters are not examined.
		if (offset.length() < 5) {
			throw new IllegalArgumentException("invalid zone offset: must be in format: [+|-]DDDD : length must be 4 or 5 characters");
		}
		date = year + "-";
		if (month < 10) {
			date += "0" + month + "-";
		} else {
			date += month + "-";
		}
		if (day < 10) {
			date += "0" + day;
		} else {
			date += day;
		}

		// Each field below 10 gets a leading zero, so 9, 5, 30 give "09:05:30"; no field is
		// range-checked.
		if (hours < 10) {
			time = "0" + hours + ":";
		} else {
			time = hours + ":";
		}
		if (minutes < 10) {
			time += "0" + minutes + ":";
		} else {
			time += minutes + ":";
		}
		if (seconds < 10) {
			time += "0" + seconds;
		} else {
			time += seconds;
		}
		this.year = year;
		this.month = month;
		this.day = day;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.nanos = nanos;
		this.offset = offset;
	}

	/**
	 * Year, month and both strings keep their initial values.
	 */
	public TimsTime(int day, int hours, int minutes, int seconds, long nanos, String offset) {
		this.day = day;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.nanos = nanos;
		this.offset = offset;
	}

	/**
	 * Convenience method.  Just one alteration.
	 */
	public TimsTime getAltered(String alteration) {
		List<String> list = new ArrayList<>();
		list.add(alteration);
		return getAltered(list);
	}

	public TimsTime getAltered(List<String> alterations) {
		// Copies this instance by parsing its own toString output, so the original is not changed.
		TimsTime clone = new TimsTime(toString());
		for (int i=0;i<alterations.size();i++) {
			// Each entry is lowercased and tested against every letter with contains, so an entry
			// holding several of y, m, d, h, i, s, n or z is applied in every matching branch.
			String alteration = alterations.get(i).toLowerCase();
			
			if (alteration.contains("y")) {
				// With a '+' or '-' anywhere the number starts at index 2, as in "y+3"; without a
				// sign it starts at index 1 and replaces the field, as in "h9".
				if (alteration.contains("-")) {
					clone.year -= Integer.parseInt(alteration.substring(2));
				} else if (alteration.contains("+")) {
					clone.year += Integer.parseInt(alteration.substring(2));
				} else {
					clone.year = Integer.parseInt(alteration.substring(1));
				}
			}

			if (alteration.contains("m")) {
				if (alteration.contains("-")) {
					clone.month -= Integer.parseInt(alteration.substring(2));
				} else if (alteration.contains("+")) {
					clone.month += Integer.parseInt(alteration.substring(2));
				} else {
					clone.month = Integer.parseInt(alteration.substring(1));
				}
			}

			if (alteration.contains("d")) {
				if (alteration.contains("-")) {
					clone.day = day - Integer.parseInt(alteration.substring(2));
				} else if (alteration.contains("+")) {
					clone.day = day + Integer.parseInt(alteration.substring(2));
				} else {
					clone.day = Integer.parseInt(alteration.substring(1));
				}
			}

			// No carry is made between fields, so "h+30" from hour 0 leaves hours at 30, which
			// getLocalDateTime rejects.
			if (alteration.contains("h")) {
				if (alteration.contains("-")) {
					clone.hours -= Integer.parseInt(alteration.substring(2));
				} else if (alteration.contains("+")) {
					clone.hours += Integer.parseInt(alteration.substring(2));
				} else {
					clone.hours = Integer.parseInt(alteration.substring(1));
				}
			}
			
			if (alteration.contains("i")) {
				if (alteration.contains("-")) {
					clone.minutes -= Integer.parseInt(alteration.substring(2));
				} else if (alteration.contains("+")) {
					clone.minutes += Integer.parseInt(alteration.substring(2));
				} else {
					clone.minutes = Integer.parseInt(alteration.substring(1));
				}
			}

			if (alteration.contains("s")) {
				if (alteration.contains("-")) {
					clone.seconds -= Integer.parseInt(alteration.substring(2));
				} else if (alteration.contains("+")) {
					clone.seconds += Integer.parseInt(alteration.substring(2));
				} else {
					clone.seconds = Integer.parseInt(alteration.substring(1));
				}
			}
			
			if (alteration.contains("n")) {
				if (alteration.contains("-")) {
					clone.nanos -= Long.parseLong(alteration.substring(2));
				} else if (alteration.contains("+")) {
					clone.nanos += Long.parseLong(alteration.substring(2));
				} else {
					clone.nanos = Long.parseLong(alteration.substring(1));
				}
			}
			
			if (alteration.contains("z")) {
				// The length check counts the 'z', so "z+0100" passes and stores "+0100".
				if (alteration.length() < 5) {
					throw new IllegalArgumentException("invalid zone offset: must be in format: (Z|z)(+|-)DDDD : length must be 5 characters");
				}
				
				clone.offset = alteration.substring(1);
			}
		}
		return clone;
	}

	public String getAtInstantiation() {
		return atInstantiation;
	}

	public static TimsTime getCurrent() {
		return new TimsTime();
	}
	
	/**
	 * Built from the numeric fields without padding, so month 3 appears as "3" here but as "03" in
	 * the date string.
	 */
	public String getDate() {
		return year + "-" + month + "-" + day;
	}

	public String getDiff(TimsTime other) {
		LocalDateTime thisldt = getLocalDateTime();
		LocalDateTime otherldt = other.getLocalDateTime();
		long daysBetween = ChronoUnit.DAYS.between(thisldt, otherldt);
		long secondsBetween = ChronoUnit.SECONDS.between(thisldt, otherldt);
		
		long thisNanos = nanos;
		long otherNanos = other.getNanos();
		
		long diff = 0L;
		// Only nanoseconds enter diff: equal nanos give 0, otherwise the earlier side's gap to the
		// next whole second is added to the later side's nanos.
		if (thisNanos == otherNanos) {
		} else {
			if (isLessThan(other)) {
				//This is less than other, so other must be incremented by remainder to next nano increment + this
				long remainder = 1000000000L - thisNanos;
				diff += remainder + otherNanos;
			} else {
				//This is greater than other, so this must be incremented by remainder to next nano increment + other
				long remainder = 1000000000L - otherNanos;
				diff += remainder + thisNanos;
			}
		}
		
		System.out.println(diff);
		
		return "getDiff(): Done";
	}
	
	public LocalDateTime getLocalDateTime() {
		// Nanos and offset are dropped, and LocalDateTime.of throws DateTimeException for any
		// field out of range, such as hours 24.
		return LocalDateTime.of(this.year, this.month, this.day, hours, minutes, seconds);
	}
	
	public String getLongTime() {
		// Nanos are appended unpadded, so 5000 nanoseconds print as ".5000".
		return this.time + "." + this.nanos;
	}

	public Long getNanos() {
		return nanos;
	}

	public String getNow() {
		return new TimsTime().getTimsTime();
	}

	public String getTime() {
		return time;
	}

	/**
	 * Uses '.' in place of ':', which cannot be used in filenames.
	 */
	public String getTimeForFilename() {
		// Hours stay unpadded while minutes and seconds are padded, so 9, 5, 3 give "9.05.03".
		String file = hours + ".";
		if (minutes < 10) {
			file += "0";
		}
		file += minutes + ".";
		if (seconds < 10) {
			file += "0";
		}
		file += seconds;
		return file;
	}
	
	public static String getTimezoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		// The offset is taken at the current instant, so any daylight saving in effect now is
		// included.
		int offsetInMillis = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());
		// For -12600000 ms, -12600000/3600000 is -3 and (-210)%60 is -30; abs turns these into
		// "03:30", and the sign prefix below gives "-03:30".
		String offset = String.format( "%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
		offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
		return offset;
	}

	public String getTimsTime() {
		// Uses the stored strings rather than the numeric fields and has no '.' fraction, which
		// the String constructor requires.
		String tims = "D" + date + "T" + time + "Z" + offset;
		return tims;
	}

	public String getZoneOffset() {
		return "Z" + offset;
	}

	/**
	 * 
	 * @param other
	 * @return Returns true if this is greater than other.
	 */
	public boolean isGreaterThan(TimsTime other) {
		// Compares fields from year down to nanos and decides at the first one that differs; the
		// offset is not used, and equal instances give false here and in isLessThan.
		if (year > other.year) {
			return true;
		} else if (year < other.year) {
			return false;
		} else if (month > other.month) {
			return true;
		} else if (month < other.month) {
			return false;
		} else if (day > other.day) {
			return true;
		} else if (day < other.day) {
			return false;
		} else if (hours > other.hours) {
			return true;
		} else if (hours < other.hours) {
			return false;
		} else if (minutes > other.minutes) {
			return true;
		} else if (minutes < other.minutes) {
			return false;
		} else if (seconds > other.seconds) {
			return true;
		} else if (seconds < other.seconds) {
			return false;
		} else if (nanos > other.nanos) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param other
	 * @return Returns true if this is less than other.
	 */
	public boolean isLessThan(TimsTime other) {
		if (year < other.year) {
			return true;
		} else if (year > other.year) {
			return false;
		} else if (month < other.month) {
			return true;
		} else if (month > other.month) {
			return false;
		} else if (day < other.day) {
			return true;
		} else if (day > other.day) {
			return false;
		} else if (hours < other.hours) {
			return true;
		} else if (hours > other.hours) {
			return false;
		} else if (minutes < other.minutes) {
			return true;
		} else if (minutes > other.minutes) {
			return false;
		} else if (seconds < other.seconds) {
			return true;
		} else if (seconds > other.seconds) {
			return false;
		} else if (nanos < other.nanos) {
			return true;
		}
		return false;
	}

	public static void main(String[] args) {
		TimsTime now = new TimsTime();
		TimsTime timsTime = now.getAltered("d+1");
		
		System.out.println("Now           : " + now.toString());
		System.out.println("Tomorrow @ Now: " + timsTime.toString());
		System.out.println("Less Than     : " + timsTime.isLessThan(now));
		System.out.println("Greater Than  : " + timsTime.isGreaterThan(now));
		System.out.println("Diff: " + now.getDiff(timsTime));
		
	}

	public void setDate(String dashDateDash) {
		if (StringTool.getCount(dashDateDash, '-') != 2) {
			throw new IllegalArgumentException("Dates must contain two hyphens.");
		}
		int index = dashDateDash.indexOf("-");
		int index2 = dashDateDash.indexOf("-", index+1);
		
		String sYear = dashDateDash.substring(0, index);
		String sMonth = dashDateDash.substring(index+1, index2);
		String sDay = dashDateDash.substring(index2+1);
		
		// Only the month is range-checked; any day value is accepted.
		int newDay = Integer.parseInt(sDay);
		int newMonth = Integer.parseInt(sMonth);
		if (newMonth < 1 | newMonth > 12) {
			throw new IllegalArgumentException("Month(" + newMonth + ") must be between 1 and 12 inclusive.");
		}
		int newYear = Integer.parseInt(sYear);
		
		// Day and month below 10 are padded, while the year text is kept as given.
		if (newDay < 10) {
			sDay = "0" + newDay;
		}
		if (newMonth < 10) {
			sMonth = "0" + newMonth;
		}
		this.date = sYear + "-" + sMonth + "-" + sDay;
		this.year = newYear;
		this.month = newMonth;
		this.day = newDay;
	}

	public void setTime(String hourColonMinuteColonSecond) {
		if (StringTool.getCount(date, '-') != 2) {
			throw new IllegalArgumentException("Dates must contain two hyphens.");
		}
		int index = date.indexOf("-");
		int index2 = date.indexOf("-", index+1);
		
		String sYear = date.substring(0, index);
		String sMonth = date.substring(index+1, index2);
		String sDay = date.substring(index2+1);
		
		int newDay = Integer.parseInt(sDay);
		int newMonth = Integer.parseInt(sMonth);
		
		if (newDay < 10) {
			sDay = "0" + newDay;
		}
		if (newMonth < 10) {
			sMonth = "0" + newMonth;
		}
	}

	public void setZoneOffset(String zone) {
		// Stored as given, without the length check that the numeric constructor and getAltered
		// apply.
		this.offset = zone;
	}

	@Override
	public String toString() {
		// Writes unpadded numeric fields, giving "D1-1-1T0:0:0.0Z+0000" for the initial values,
		// which is the form the String constructor reads back.
		return "D" + year + "-" + month + "-" + day + "T" + hours + ":" + minutes + ":" + seconds + "." + nanos + "Z" + offset;
	}
}
