/*
 * Wraps a LocalDate whose month can be stepped forward or back, and offers static helpers that
 * turn year, month and day numbers into day counts, weekday indexes and English names. Weekday
 * indexes come from LocalDate's ISO values, 1 Monday to 7 Sunday, with 7 turned into 0, so Monday
 * through Saturday keep their numbers. Helpers that take a year and month build their date from
 * LocalDate.now() with the year and month replaced, so LocalDate's clamping of an invalid day of
 * month applies there.
 */
package ca.bralevo.wip.toy;

import java.time.LocalDate;

/**
 * Calendar helper functions. Day-of-week indexes run from 0 (Sunday) to
 * 6 (Saturday); month values run from 1 (January) to 12 (December).
 */
public class CalendarDate {



    LocalDate date;

    public CalendarDate(LocalDate date) {
        this.date = date;
    }

    public CalendarDate(int year, int month) {
        // Keeps today's day of month where it is valid; LocalDate clamps it otherwise, so on the
        // 31st CalendarDate(2024, 6) holds 2024-06-30. withMonth throws DateTimeException for a
        // month outside 1 to 12.
        date = java.time.LocalDate.now().withYear(year).withMonth(month);
    }

    public static int getCurrentMonth() {
        java.time.LocalDate ldate = java.time.LocalDate.now();
        return ldate.getMonthValue();
    }

    public static int getCurrentMonthPlus(int months) {
        java.time.LocalDate ldate = java.time.LocalDate.now();
        // plusMonths carries into the year, so in November plus 3 gives 2.
        return ldate.plusMonths(months).getMonthValue();
    }

    /**
     * Zero-based: January is 0, December 11.
     */
    public static int getCurrentMonthIndex() {
        return getCurrentMonth() - 1;
    }

    public static String getCurrentMonthName() {
        return getMonthName(getCurrentMonth());
    }

    public static Integer getCurrentTecDayOfWeekIndex() {
        java.time.LocalDate ldate = java.time.LocalDate.now();

        int _result = ldate.getDayOfWeek().getValue();
        // Sunday's ISO value 7 becomes 0; e.g. Wednesday stays 3.
        if (_result == 7)
            _result = 0;
        return _result;
    }

    public static String getDayInitial(int day) {
        if (day == 0) {
            return "S";
        }
        if (day == 1) {
            return "M";
        }
        if (day == 2) {
            return "T";
        }
        if (day == 3) {
            return "W";
        }
        if (day == 4) {
            return "T";
        }
        if (day == 5) {
            return "F";
        }
        if (day == 6) {
            return "S";
        }

        // Any value outside 0 to 6 also gives "S".
        return "S";
    }

    public static String getDayName(int tecDayOfWeekIndex) {
            switch (tecDayOfWeekIndex) {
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
                    // Out-of-range input returns this message as the name instead of throwing.
                    return "Time.getDayName: Out of Range: tecIndex: " + tecDayOfWeekIndex;
            }
        }

    public int getDayOfWeekForDayOfMonth(int day) {
        // withDayOfMonth throws DateTimeException when the day does not exist in this month.
        java.time.LocalDate ldate = date.withDayOfMonth(day);

        int _result = ldate.getDayOfWeek().getValue();
        if (_result == 7)
            _result = 0;
        return _result;
    }

    public static int getDaysInMonth(int year, int month) {
        // Only the month and the year's leap status matter here: February 2024 gives 29, February
        // 2023 gives 28.
        java.time.LocalDate ldate = java.time.LocalDate.now().withYear(year).withMonth(month);
        int _month = ldate.getMonthValue();

        if (_month == 2) {
            if (ldate.isLeapYear())
                return 29;
            else
                return 28;
        }
        else if (_month == 4) {
            return 30;
        }
        else if (_month == 6) {
            return 30;
        }
        else if (_month == 9) {
            return 30;
        }
        else if (_month == 11) {
            return 30;
        }
        else
            return 31;
    }

    public static int getFirstDayIndex(int year, int month) { // Of given month.
        // Day 1 is forced, so the result depends only on year and month; 1 May 2024 was a
        // Wednesday, giving 3.
        java.time.LocalDate ldate = java.time.LocalDate.now().withYear(year).withMonth(month).withDayOfMonth(1);

        int _result = ldate.getDayOfWeek().getValue();
        if (_result == 7)
            _result = 0;
        return _result;
    }

    public LocalDate getLocalDate() {
        return date;
    }

    public int getMonth() {
        return date.getMonthValue();
    }

    /**
     * Matching is exact and case-sensitive; any other string, including a misspelling, returns 12.
     */
    public int getMonth(String monthName) {
        if (monthName.equals("January"))
            return 1;
        else if (monthName.equals("February"))
            return 2;
        else if (monthName.equals("March"))
            return 3;
        else if (monthName.equals("April"))
            return 4;
        else if (monthName.equals("May"))
            return 5;
        else if (monthName.equals("June"))
            return 6;
        else if (monthName.equals("July"))
            return 7;
        else if (monthName.equals("August"))
            return 8;
        else if (monthName.equals("September"))
            return 9;
        else if (monthName.equals("October"))
            return 10;
        else if (monthName.equals("November"))
            return 11;
        else
            return 12;
    }

    public static String getMonthName(int monthValue) {
        switch (monthValue) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
            default:
                // An invalid month is printed to stderr and the message is returned in place of a
                // name.
                String _result = "Failure in Time.java: getMonthName returned an invalid: " + " month: " + monthValue;
                System.err.println(_result);
                return _result;
        }
    }

    public static String getShortDay(int tecDayOfWeekIndex) {
        // Any index other than 0 to 5 returns "Sat".
        if (tecDayOfWeekIndex == 0)
            return "Sun";
        else if (tecDayOfWeekIndex == 1)
            return "Mon";
        else if (tecDayOfWeekIndex == 2)
            return "Tue";
        else if (tecDayOfWeekIndex == 3)
            return "Wed";
        else if (tecDayOfWeekIndex == 4)
            return "Thu";
        else if (tecDayOfWeekIndex == 5)
            return "Fri";
        else
            return "Sat";
    }

    public static Integer getTecDayOfWeekIndex(int year, int month, int day) {
        // Same ISO-to-index conversion as getFirstDayIndex; e.g. 18 June 2024 gives 2, Tuesday.
        java.time.LocalDate ldate = java.time.LocalDate.now().withYear(year).withMonth(month).withDayOfMonth(day);

        int _result = ldate.getDayOfWeek().getValue();
        if (_result == 7)
            _result = 0;
        return _result;
    }

    public int getYear() {
        return date.getYear();
    }

    public static void main(String[] in) {
        System.out.println("Short Day: " + getShortDay( getCurrentTecDayOfWeekIndex()));
        System.out.println("GetFirstDayIndex: " + getFirstDayIndex(2024, 5));
        // June is stepped to July, so the last line reads day 18 from the instance's own date.
        CalendarDate tcd = new CalendarDate(2024, 6);
        System.out.println("Time: June 18: " + getShortDay(getTecDayOfWeekIndex(2024, 6, 18)));
        tcd.monthForward();
        System.out.println("      July 18: " + getShortDay( tcd.getDayOfWeekForDayOfMonth(18)));
    }

    public void monthBackward() {
        // Steps one month back; from January the year drops by one and the month becomes 12.
        // withMonth clamps the day, so 31 March 2024 becomes 29 February 2024.
        int monthSub = date.getMonthValue() - 1;

        if (monthSub == 0) {
            int _monthSub = 12;
            int _yearValue = date.getYear() - 1;
            System.out.println("PrevYear: " + _yearValue);
            date = date.withYear(_yearValue);
            date = date.withMonth(_monthSub);
        }
        else {
            date = date.withMonth(monthSub);
        }
    }

    /**
     * Steps one month ahead, rolling December into January of the next year; a day past the new
     * month's end is clamped, e.g. 31 January 2025 becomes 28 February 2025.
     */
    public void monthForward() {
        int monthAdd = date.getMonthValue() + 1;

        if (monthAdd == 13) {
            int _monthAdd = 1;
            int _yearValue = date.getYear() + 1;
            System.out.println("NextYear: " + _yearValue);
            date = date.withYear(_yearValue);
            date = date.withMonth(_monthAdd);
        }
        else {
            date = date.withMonth(monthAdd);
        }
    }
}
