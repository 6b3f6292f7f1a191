/*
 * Stores a calendar date as separate year, month and day fields, read from text or built from
 * numbers. The string constructor splits on the first kind of separator it finds, or on a fixed
 * digit layout. The numeric constructor rolls overflow into later months through LocalDate, and
 * the increment and decrement methods rely on that roll. Formatting methods give padded or
 * unpadded text, and the conversions yield java.util.Date or LocalDate.
 */
package ca.bralevo.misc;

import java.time.LocalDate;
import java.util.Calendar;

public class Date {
	/**
	 * Computed once, when the class loads, and unpadded, so a long-running program keeps the day
	 * the class was loaded.
	 */
	public static String TODAY = getTodaysDate();

	String ymd;
	int year = -999;
	int month = -999;
	int day = 999;

	public Date(String date) {
		int first;
		int second;
		// Separators are tried in the order -, /, \, .; each branch needs two of them, because
		// with only one the second indexOf is -1 and substring throws.
		if (date.contains("-")) {
			first = date.indexOf("-");
			second = date.indexOf("-", first + 1);
			year = Integer.parseInt(date.substring(0, first));
			month = Integer.parseInt(date.substring(first + 1, second));
			day = Integer.parseInt(date.substring(second + 1));
		} else if (date.contains("/")) {
			first = date.indexOf("/");
			second = date.indexOf("/", first + 1);
			year = Integer.parseInt(date.substring(0, first));
			month = Integer.parseInt(date.substring(first + 1, second));
			day = Integer.parseInt(date.substring(second + 1));
		} else if (date.contains("\\")) {
			first = date.indexOf("\\");
			second = date.indexOf("\\", first + 1);
			year = Integer.parseInt(date.substring(0, first));
			month = Integer.parseInt(date.substring(first + 1, second));
			day = Integer.parseInt(date.substring(second + 1));
		} else if (date.contains(".")) {
			first = date.indexOf(".");
			second = date.indexOf(".", first + 1);
			year = Integer.parseInt(date.substring(0, first));
			month = Integer.parseInt(date.substring(first + 1, second));
			day = Integer.parseInt(date.substring(second + 1));
		} else {
			// Compact form: the last four digits are month and day
			int first2 = date.length() - 4;
			// For 19700618 the split point is index 4, giving 1970, 6 and 18; non-digit text makes
			// parseInt throw NumberFormatException.
			year = Integer.parseInt(date.substring(0, first2));
			month = Integer.parseInt(date.substring(first2, first2 + 2));
			day = Integer.parseInt(date.substring(first2 + 2));
		}
	}

	/**
	 * Month is 1 to 12. A day or month past the end rolls over, so (2024, 6, 31) is 2024-07-01, as
	 * PayPeriod counts days on from a start date.
	 */
	public Date(int year, int month, int day) {
		LocalDate localDate = LocalDate.of(year, 1, 1).plusMonths(month - 1).plusDays(day - 1);
		this.year = localDate.getYear();
		this.month = localDate.getMonthValue();
		this.day = localDate.getDayOfMonth();
	}

	@Override
	public Date clone() {
		return new Date(year, month, day);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Date)) {
			return false;
		}
		Date date = (Date) other;
		return year == date.year && month == date.month && day == date.day;
	}

	public java.util.Date getDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based
		calendar.set(year, month - 1, day);
		// Only year, month and day are set, so the time of day stays that of the moment
		// getInstance ran.
		return calendar.getTime();
	}

	public int getDay() {
		return day;
	}

	/**
	 * A new Date one day earlier; this one is left as it is.
	 */
	public Date getDecremented() {
		// Day 0 rolls back through the int constructor: for day 1 of March 2024 this passes (2024,
		// 3, 0), which gives 29 February.
		return new Date(year, month, day - 1);
	}

	/**
	 * A new Date one day later; this one is left as it is.
	 */
	public Date getIncremented() {
		return new Date(year, month, day + 1);
	}

	public LocalDate getLocalDate() {
		// LocalDate.of rejects out-of-range fields with DateTimeException, unlike the rolling int
		// constructor.
		return LocalDate.of(year, month, day);
	}

	public int getMonth() {
		return month;
	}

	public String getParsedDate() {
		if (isUnset()) {
			return "UNSET";
		}
		// Unpadded and joined by underscores, so 1970, 6, 18 gives 1970_6_18.
		return "" + year + "_" + month + "_" + day;
	}

	public static String getTodaysDate() {
		LocalDate localDate = LocalDate.now();
		String date = "" + localDate.getYear() + "-";
		date += localDate.getMonthValue() + "-";
		date += localDate.getDayOfMonth();
		return date;
	}

	public int getYear() {
		return year;
	}

	@Override
	public int hashCode() {
		// Equal dates give equal codes; for 2024, 6, 1 the code is (24288 + 6) * 31 + 1 = 753115.
		return (year * 12 + month) * 31 + day;
	}

	public String getWith(char CHAR) {
		if (isUnset()) {
			return "UNSET";
		}
		// A month or day below 10 gets a leading zero, so 1970, 6, 18 with '.' gives 1970.06.18.
		if (month < 10 && day < 10) {
			return "" + year + CHAR + "0" + month + CHAR + "0" + day;
		} else if (month < 10) {
			return "" + year + CHAR + "0" + month + CHAR + day;
		} else if (day < 10) {
			return "" + year + CHAR + month + CHAR + "0" + day;
		}
		return "" + year + CHAR + month + CHAR + day;
	}

	public String getWith(String STRING) {
		if (isUnset()) {
			return "UNSET";
		}
		if (month < 10 && day < 10) {
			return "" + year + STRING + "0" + month + STRING + "0" + day;
		} else if (month < 10) {
			return "" + year + STRING + "0" + month + STRING + day;
		} else if (day < 10) {
			return "" + year + STRING + month + STRING + "0" + day;
		}
		return "" + year + STRING + month + STRING + day;
	}

	public static boolean isLeapYear(int year) {
		if (year == 1900) {
			return false;
		}
		// Applies the Gregorian rule: years divisible by 4 are leap years, except centuries not
		// divisible by 400, so 2000 is a leap year and 1900 is not.
		if (year % 4 == 0) {
			if (year % 100 == 0) {
				if (year % 400 == 0) {
					return true;
				}
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean isUnset() {
		return year == -999 && month == -999 && day == -999;
	}

	public static void main(String[] args) {
		Date date = new Date("19700618");
		System.out.println(date.getWith(""));
		System.out.println(new Date("1970.06.18").getWith('.'));
		System.out.println(new Date("1970-06-18").getWith('-'));
		System.out.println(new Date("1970/06/18").getWith('/'));
		System.out.println(new Date("1970\\06\\18").getWith('\\'));
		System.out.println("Leap(1992): " + isLeapYear(1992));
		System.out.println("Leap(2000): " + isLeapYear(2000));
		System.out.println("Leap(1900): " + isLeapYear(1900));
	}

	public void setYMD(int year, int month, int day) {
		// Takes the values as given, with no rolling or checks, unlike the int constructor, and
		// also keeps an unpadded ymd string.
		this.year = year;
		this.month = month;
		this.day = day;
		ymd = "" + year + "-" + month + "-" + day;
	}

	/**
	 * "yyyy-MM-dd" (month and day padded); the String constructor reads it back.
	 */
	@Override
	public String toString() {
		return getWith('-');
	}
}
