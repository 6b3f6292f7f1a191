/*
 * Holds a time of day as separate hour, minute, second and nanosecond strings, plus an AM/PM
 * segment and two time zone names, and formats, compares and shifts it. The no-argument and zone
 * constructors read the clock and pass its fields to interpret, which fills the strings. The int
 * constructor and the setters store plain unpadded numbers. Shift methods work on a clone and wrap
 * within their own field without carrying into the next. Static helpers format epoch milliseconds
 * or second counts, compare two instances field by field, and count seconds between them, crossing
 * midnight when the end is earlier.
 */
package ca.bralevo.misc;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Time {

    /**
     * Set from the clock by the no-argument constructor, and so also by clone and parseHMS24,
     * which start from one; getYMD reads the date.
     */
    LocalDate localDate;

    LocalTime localTime;

    /**
     * A TimeZone ID such as the default zone's ID; zoneId holds the display name instead.
     */
    private String zone;
    private String zoneId;

    /**
     * Kept as text. interpret pads minutes and seconds to two digits, while setters and the int
     * constructor store plain numbers, e.g. "5" rather than "05". String comparisons such as
     * isEqualHMS treat these as different.
     */
    private String hours = "";
    private String minutes = "";

    private String seconds = "";
    private String nanos = "";

    /**
     * "AM" or "PM", set only by interpret; it stays null for the int constructor.
     */
    private String segment;

    public static boolean debug = true;

    public Time() {
        this.localDate = LocalDate.now();
        this.localTime = LocalTime.now();
        this.zone = getLocalZone();
        TimeZone.getTimeZone(zone);
        this.zoneId = getLocalZoneID();
        // Builds the strings from the localTime just read, so they match the stored LocalTime.
        interpret(localTime.getHour(), localTime.getMinute(), localTime.getSecond(), localTime.getNano());
    }

    public Time(String zone) {
        this.zone = zone;
        // TimeZone.getTimeZone falls back to GMT for an unrecognized ID, so an unknown zone yields
        // GMT time rather than an error.
        TimeZone timezone = TimeZone.getTimeZone(zone);
        zoneId = timezone.getDisplayName();
        Date date = Calendar.getInstance(timezone).getTime();
        DateFormat gmtFormat = new SimpleDateFormat("HH:mm:ss");
        gmtFormat.setTimeZone(TimeZone.getTimeZone(zone));
        String formattedDate = gmtFormat.format(date);
        // Hours end at the first colon and minutes start at index 3 because HH is always two
        // digits, e.g. "09:05:30" gives 9, 5 and 30. interpret then pads minutes and seconds back
        // to "05" and "30".
        interpret(
                Integer.parseInt(formattedDate.substring(0, formattedDate.indexOf(":"))),
                Integer.parseInt(formattedDate.substring(3, formattedDate.indexOf(":", 3))),
                Integer.parseInt(formattedDate.substring(formattedDate.lastIndexOf(":") + 1)),
                LocalTime.now().getNano()
        );
    }

    /**
     * Stores the numbers unpadded and sets nothing else, so zone, zoneId, segment and localDate
     * stay null and nanos stays empty.
     */
    public Time(int hours, int minutes, int seconds) {
        this.hours = "" + hours;
        this.minutes = "" + minutes;
        this.seconds = "" + seconds;
    }

    @Override
    public Time clone() {
        // The copy starts as a new current-time instance, so it takes segment, localDate and
        // localTime from the moment of cloning; only the fields below are copied over.
        Time clone = new Time();
        clone.zone = zone;
        clone.zoneId = zoneId;
        clone.hours = hours;
        clone.minutes = minutes;
        clone.seconds = seconds;
        clone.nanos = nanos;

        return clone;
    }

    public Time decrementHours(int hours)
    {
        // Values above 24 are rejected and 24 acts as 0.
        if (hours > 24)
        {
            throw new IllegalArgumentException("Hours > 24: " + hours);
        }

        if (hours == 24)
        {
            hours = 0;
        }

        Time clone = clone();
        // floorMod keeps the hour within 0 to 23 across midnight, e.g. hour 1 minus 3 is -2, which
        // becomes 22. The original instance is left unchanged.
        clone.setHours(Math.floorMod(clone.getHours() - hours, 24));

        return clone;
    }

    public Time decrementMinutes(int minutes)
    {
        if (minutes > 60)
        {
            throw new IllegalArgumentException("Minutes > 60: " + minutes);
        }
        if (minutes == 60)
        {
            minutes = 0;
        }
        Time clone = clone();
        // Wraps within the hour without borrowing from the hour field, e.g. minute 10 minus 25
        // gives 45 with the hour unchanged; the result is stored unpadded.
        clone.setMinutes(Math.floorMod(clone.getMinutes() - minutes, 60));

        return clone;
    }

    public Time decrementSeconds(int seconds)
    {
        if (seconds > 60)
        {
            throw new IllegalArgumentException("Seconds > 60: " + seconds);
        }

        if (seconds == 60)
        {
            seconds = 0;
        }

        Time clone = clone();
        // Seconds wrap within the minute, e.g. 5 minus 10 gives 55, and the minute is not reduced.
        clone.setSeconds(Math.floorMod(clone.getSeconds() - seconds, 60));

        return clone;
    }

    public String getAppEventTime()
    {
        int hours = getHours();

        // Adds 12 to hours 1 to 11 when the segment is PM. Hours written by interpret are already
        // in 24-hour form and pass through unchanged.
        if ("PM".equals(segment) && hours < 12)
        {
            hours += 12;
        }

        // Milliseconds are the nanosecond value divided by one million, padded to three digits,
        // e.g. "123456789" gives "123"; an empty nanos string gives "000".
        String millis = String.format("%03d", nanos.isEmpty() ? 0 : Integer.parseInt(nanos) / 1000000);
        // Only the hour is padded here; minutes and seconds appear as stored.
        if (hours < 10)
        {
            return "0" + hours + ":" + minutes + ":" + seconds + "." + millis;
        }
        else
        {
            return hours + ":" + minutes + ":" + seconds + "." + millis;
        }
    }

    public static String getFormatted(long millis) {

        // Create a DateFormatter object for displaying date in specified format and Initialize it with
        // whatever format you need.
        SimpleDateFormat formatter = null;
        // The argument is passed to Date as milliseconds, so 3,600,000 is one hour. The result is
        // formatted in UTC.
        if (millis >= (1000*60*60)){
            // An hour or more: include the hours field
            formatter = new SimpleDateFormat("HH:mm:ss");
        }
        else {
            formatter = new SimpleDateFormat("mm:ss");
        }

        // UTC keeps the local offset out of a duration. HH is the hour of the day, so 90,000 ms
        // prints "01:30" and 25 hours prints "01:00:00".
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new java.util.Date(millis));
    }

    public String getFormatted(boolean includeZone, boolean includeZoneID, boolean includeSeconds, boolean includeNanos, boolean includeSegment)
    {
        String time = "";

        if (includeZone)
        {
            time += this.zone + " : ";
        }

        if (includeZoneID)
        {
            time += this.zoneId + " : ";
        }

        // Converts to a 12-hour clock: 15 becomes 3 and prints as "03". 12 stays 12, and midnight
        // (stored as "0") becomes 12.
        int hours = Integer.parseInt(this.hours);
        if (hours > 12)
        {
            hours -= 12;
        }
        else if (hours == 0)
        {
            hours = 12;
        }

        if (hours < 10){
            time += "0" + hours + ":" + this.minutes;
        }
        else {
            time += hours + ":" + this.minutes;
        }

        if (includeSeconds)
        {
            time += ":" + this.seconds;
        }

        if (includeNanos)
        {
            // Nanos are appended as stored, e.g. "5000000", with no padding to a fixed width.
            time += "." + this.nanos;
        }

        if (includeSegment)
        {
            time += " " + this.segment;
        }



        return time;
    }

    public static String getFormatted24FromSeconds(long secondsSince00)
    {
        // Splits a second count into whole hours, then minutes, then seconds. For example, 3725
        // gives 1 hour with 125 left, then 2 minutes and 5 seconds, printed unpadded as "1:2:5".
        int hours = (int) (secondsSince00 / 3600);
        long seconds = secondsSince00 - (hours * 3600);
        int minutes = (int) ( seconds / 60);
        seconds -= (minutes * 60);

        return hours + ":" + minutes + ":" + seconds;
    }

    public String getFormatted24(boolean includeZone, boolean includeZoneID, boolean includeSeconds, boolean includeNanos)
    {
        return getFormatted24Hour(includeZone, includeZoneID, includeSeconds, includeNanos);
    }

    public String getFormatted24Hr(boolean includeZone, boolean includeZoneID, boolean includeSeconds, boolean includeNanos)
    {
        return getFormatted24Hour(includeZone, includeZoneID, includeSeconds, includeNanos);
    }

    /**
     * Like getFormatted, but keeps the 24-hour hour and never adds the segment. getFormatted24 and
     * getFormatted24Hr both land here. The hour text gets one leading zero when its value is below
     * 10, e.g. "7" prints as "07".
     */
    public String getFormatted24Hour(boolean includeZone, boolean includeZoneID, boolean includeSeconds, boolean includeNanos)
    {
        String time = "";

        if (includeZone)
        {
            time += this.zone + " : ";
        }

        if (includeZoneID)
        {
            time += this.zoneId + " : ";
        }

        if (Integer.parseInt(this.hours) < 10){
            time += "0" + hours + ":" + this.minutes;
        }
        else {
            time += hours + ":" + this.minutes;
        }

        if (includeSeconds)
        {
            time += ":" + this.seconds;
        }

        if (includeNanos)
        {
            time += "." + this.nanos;
        }

        return time;
    }

    public static String getFormattedDateTime(long milliseconds) {
        // Formats in the JVM's default time zone, unlike getFormatted(long), which uses UTC.
        Date date = new Date(milliseconds);
        // Create a DateFormatter object for displaying date in specified format.
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

       return formatter.format(date);
    };

    public String getHMS24()
    {
        // 24-hour hours, minutes and seconds, the form getSecondsTo parses.
        return getFormatted24Hr(false, false, true, false);
    }

    public int getHours() {
        return Integer.parseInt(this.hours);
    }

    public Time getIncrementedHours(int hours)
    {
        Time clone = clone();

        // Reduces the argument modulo 24, e.g. 26 becomes 2. That value is added to the hour,
        // wrapping past 23.
        while (hours >= 24)
        {
            hours -= 24;
        }

        if (hours == 24)
        {
            hours -= 24;
        }

        // floorMod also wraps a negative argument backward: hour 22 plus 3 is 25, giving 1, and
        // hour 2 plus -5 gives 21.
        clone.setHours(Math.floorMod(clone.getHours() + hours, 24));
        return clone;
    }

    public Time getIncrementedMinutesOfHour(int minutes)
    {
        Time clone = clone();

        // Only the minute field changes: 50 plus 15 gives 65, reduced to 5, and the hour is not
        // carried.
        while (minutes >= 60)
        {
            minutes -= 60;
        }

        if (minutes == 60)
        {
            minutes -= 60;
        }

        int mins = clone.getMinutes();
        int tempmins = mins + minutes;
        if (tempmins > 59)
        {
            tempmins -= 60;
        }
        clone.setMinutes(tempmins);

        return clone;
    }

    public Time getIncrementedSecondsOfHour(int seconds)
    {
        Time clone = clone();

        // Seconds wrap within the minute the same way, e.g. 50 plus 70 reduces the argument to 10
        // and gives 0; the minute is not carried.
        while (seconds >= 60)
        {
            seconds -= 60;
        }

        if (seconds == 60)
        {
            seconds -= 60;
        }

        int secs = clone.getSeconds();
        int tempsecs = secs + seconds;
        if (tempsecs > 59)
        {
            tempsecs -= 60;
        }
        clone.setSeconds(tempsecs);

        return clone;
    }

    public static String getLocalZone()
    {
        return TimeZone.getDefault().getID();
    }
    public static String getLocalZoneID()
    {
        return TimeZone.getDefault().getDisplayName();
    }
    public static String getLocalTimezone() {
        return "new Timezone('Alberta')";
    }

    public int getMinutes() {
        return Integer.parseInt(this.minutes);
    }

    public String getNanos()
    {
        return nanos;
    }

    /**
     * Reads the hour as 24-hour form, raising it by 12 only for PM values below 12. Prints an
     * unpadded 12-hour hour and the stored minutes without seconds, e.g. 15 gives "3:mm PM", 0
     * gives "12:mm AM" and 12 gives "12:mm PM".
     */
    public String getNormalTime12()
    {
        int hours = getHours();



        if ("PM".equals(segment) && hours < 12)
        {
            hours += 12;
        }

        String s = ":" + minutes;
        if (hours >= 12) {
            s = (hours == 12 ? 12 : hours - 12) + s + " PM";
        }
        else {
            s = (hours == 0 ? 12 : hours) + s + " AM";
        }

        return s;
    }

    public int getSeconds() {
        return Integer.parseInt(this.seconds);
    }

    public static long getSecondsTo(Time fromTime, Time toTime)
    {
        // Both times are parsed as HH:mm:ss on the same base day in the default zone. The
        // difference is therefore a plain time-of-day span, negative when toTime is earlier, e.g.
        // 10:00:00 to 09:59:30 gives -30.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

        Date date1 = new Date();
        Date date2 = new Date();
        try {
            date1 = dateFormat.parse(fromTime.getFormatted24Hour(false, false, true, false));
            date2 = dateFormat.parse(toTime.getFormatted24Hour(false, false, true, false));
        } catch (ParseException e) {
            // On a parse failure the error is printed, and that side keeps the Date created above.
            System.err.println("getSecondsTo: ParseException: " + e);
        }
        long secondsOfTimeDiff = (date2.getTime() - date1.getTime()) / 1000;

        return secondsOfTimeDiff;
    }

    /**
     * Counts the seconds from fromTime up to midnight and adds toTime's seconds since midnight.
     * For 23:59:50 to 00:00:10: 60 - 50 = 10, minutes add 60 * (59 - 59) = 0, and hours add 3600 *
     * (23 - 23) = 0. toTime then adds 10, giving 20.
     */
    public static long getSecondsToWithMidnightCrossover(Time fromTime, Time toTime)
    {
        System.out.println("Time.getSecondsToWithMidnightCrossover()");

        /*
         * Do seconds first.
         */
        int secs1 = fromTime.getSeconds();
        // 60 minus the seconds covers the rest of the current minute, which is why minutes below
        // use 59 and hours use 23.
        int secs2 = 60 - secs1;

        /*
         * Do minutes second.
         */
        int mins1 = fromTime.getMinutes();
        mins1 = 59 - mins1;
        secs2 += (60 * mins1);

        /*
         * Do hours third.
         */
        int hours1 = fromTime.getHours();
        hours1 = 23 - hours1;
        secs2 += (3600 * hours1);
        secs2 += (toTime.getHours() * 3600);
        secs2 += (toTime.getMinutes() * 60);
        secs2 += toTime.getSeconds();

        return secs2;
    }

    public String getSimpleLocal()
    {
        String time = "";
        LocalTime.now();
        time = getFormatted(false, false, false, false, true);
        // Strips the leading zero of the 12-hour hour, e.g. "03:15 PM" becomes "3:15 PM".
        if (time.startsWith("0")) {
            return time.substring(1);
        }
        else{
            return time;
        }
    }

    /**
     * Joins today's date in the default zone, "T", getAppEventTime and the zone offset. This gives
     * yyyy-MM-dd, then T and HH:mm:ss.SSS, then an offset such as "+02:00"; minutes and seconds
     * appear as stored.
     */
    public String getSpringDateTime()
    {
        String zoneOffset = getTimeZoneOffsetString();
        Date date = new Date();
        DateFormat df = new SimpleDateFormat ("yyyy-MM-dd");
        String dateString = df.format(date);
        String timeString = getAppEventTime();

        return dateString + "T" + timeString + zoneOffset;
    }

    public TimeZone getTimeZone(String zoneID)
    {
        return TimeZone.getTimeZone(zoneID);
    }

    public String getTimeZoneOffsetString()
    {
        TimeZone tz = getTimeZone(zone);

        Calendar gc = GregorianCalendar.getInstance(tz);
        // Takes the offset at the current instant, so it includes daylight saving time while the
        // zone observes it.
        int offsetms = tz.getOffset(gc.getTimeInMillis());

        String offsetStr = "";
        if (offsetms >= 0) {
            offsetStr += "+";
        } else {
            offsetStr += "-";
        }
        // normalise
        offsetms = Math.abs(offsetms);

        // produce readable string
        offsetStr += String.format("%02d:%02d", (offsetms / (1000 * 60 * 60)), Math.abs(offsetms / (1000 * 60) % 60));
        // Hours and minutes come from the absolute offset, e.g. 19,800,000 ms gives "+05:30" and
        // -25,200,000 ms gives "-07:00".
        return offsetStr;
    }

    public static String getHMS(Time time)
    {
        return time.getHMS24();
    }

    public static String getYMD(Time time)
    {
        // localDate is null for an instance made by the int constructor.
        return time.localDate.toString();
    }

    public String getZone()
    {
        return zone;
    }

    public String getZoneID()
    {
        return zoneId;
    }

    public Time incrementSeconds(int seconds)
    {
        // The argument is reduced below 60 and the sum wraps once, with no carry into the minute,
        // e.g. 45 plus 20 gives 5.
        Time clone = clone();

        while (seconds >= 60)
        {
            seconds -= 60;
        }

        int secs = clone.getSeconds();
        secs += seconds;

        if (secs >= 60)
        {
            secs -= 60;
        }



        clone.setSeconds(secs);

        return clone;
    }
    /**
     * Hours stay in 24-hour form, so midnight is "0". The segment is "PM" for 12
     * to 23. Minutes and seconds are padded to two digits; nanos are not. Hours and seconds are
     * appended to the existing strings, which are empty when the constructors call this.
     */
    private void interpret(int hours, int minutes, int seconds, int nanos)
    {
        // Hour 0 is stored as "0". Other hours are appended to the existing string, so this relies
        // on hours starting empty, as it does in the constructors.
        if (hours == 0)
        {
            this.hours = "0";
            segment = "AM";

        }
        else if (hours >= 12){
            this.hours += hours;
            segment = "PM";

        }
        else {
            this.hours += hours;
            segment = "AM";
        }


        // Minutes are reset before being built, so 7 becomes "07" and 0 becomes "00".
        this.minutes = "";
        if (minutes == 0){
            this.minutes = "00";
        }
        else if (minutes < 10)
        {
            this.minutes += "0" + minutes;
        }
        else {
            this.minutes += minutes;
        }

        if (seconds == 0){
            this.seconds = "00";
        }
        else if (seconds < 10)
        {
            this.seconds = "0" + seconds;
        }
        else {
            this.seconds += seconds;
        }

        // Stored as decimal text, which isGreaterHMSN and isLessHMSN parse back as a long.
        this.nanos = "" + nanos;
    }

    /**
     * Compares the stored text of every field, so "5" and "05" differ. Requires zone, zoneId and
     * segment to be set on time1.
     */
    public static boolean isEqual_Strict(Time time1, Time time2)
    {
        if (!time1.zone.equals(time2.zone) )
        {
            return false;
        }

        if (!time1.zoneId.equals(time2.zoneId))
        {
            return false;
        }

        if (!time1.hours.equals(time2.hours))
        {
            return false;
        }

        if (!time1.minutes.equals(time2.minutes))
        {
            return false;
        }
        if (!time1.seconds.equals(time2.seconds))
        {
            return false;
        }

        if (!time1.nanos.equals(time2.nanos))
        {
            return false;
        }

        if (!time1.segment.equals(time2.segment))
        {
            return false;
        }
        return true;
    }

    /**
     * Text comparison: a minute stored by a setter as "5" does not equal "05" from interpret.
     */
    public static boolean isEqualHM(Time time1, Time time2)
    {
        if (!time1.hours.equals(time2.hours))
        {
            return false;
        }

        if (!time1.minutes.equals(time2.minutes))
        {
            return false;
        }

        return true;
    }

    public static boolean isEqualHMS(Time time1, Time time2)
    {
        if (!time1.hours.equals(time2.hours))
        {
            return false;
        }

        if (!time1.minutes.equals(time2.minutes))
        {
            return false;
        }

        if (!time1.seconds.equals(time2.seconds))
        {
            return false;
        }

        return true;
    }

    public static boolean isGreaterHMS24(Time time1, Time time2)
    {
        // Compares hour, then minute, then second numerically, moving to the next field only on a
        // tie; equal times return false.
        int thisTime = time1.getHours();
        int otherTime = time2.getHours();

        if (thisTime > otherTime)
        {
            return true;
        }
        else if (thisTime == otherTime) {
            thisTime = time1.getMinutes();
            otherTime = time2.getMinutes();

            if (thisTime > otherTime)
            {
                return true;
            }
            else if (thisTime == otherTime) {
                thisTime = time1.getSeconds();
                otherTime = time2.getSeconds();

                if (thisTime > otherTime)
                {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isGreaterHMSN(Time time1, Time time2)
    {
        int thisTime = time1.getHours();
        int otherTime = time2.getHours();

        if (thisTime > otherTime)
        {
            return true;
        }
        else if (thisTime == otherTime) {
            thisTime = time1.getMinutes();
            otherTime = time2.getMinutes();

            if (thisTime > otherTime)
            {
                return true;
            }
            else if (thisTime == otherTime) {
                thisTime = time1.getSeconds();
                otherTime = time2.getSeconds();

                if (thisTime > otherTime)
                {
                    return true;
                }
                else if (thisTime == otherTime) {
                    // Reached only when hour, minute and second all tie. Both nanos strings must
                    // hold numbers, so an empty one from the int constructor makes Long.parseLong
                    // throw NumberFormatException.
                    long thisTimeL = Long.parseLong(time1.getNanos());
                    long otherTimeL = Long.parseLong(time2.getNanos());

                    if (thisTimeL > otherTimeL)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Strict: equal times return false, so secondsBetween sends them to getSecondsTo, which gives
     * 0.
     */
    public static boolean isLessHMS(Time time1, Time time2)
    {
        int thisTime = time1.getHours();
        int otherTime = time2.getHours();

        if (thisTime < otherTime)
        {
            return true;
        }
        else if (thisTime == otherTime) {
            thisTime = time1.getMinutes();
            otherTime = time2.getMinutes();

            if (thisTime < otherTime)
            {
                return true;
            }
            else if (thisTime == otherTime) {
                thisTime = time1.getSeconds();
                otherTime = time2.getSeconds();

                if (thisTime < otherTime)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same field-by-field tie-breaking as isGreaterHMSN, with the comparison reversed.
     */
    public static boolean isLessHMSN(Time time1, Time time2)
    {
        int thisTime = time1.getHours();
        int otherTime = time2.getHours();

        if (thisTime < otherTime)
        {
            return true;
        }
        else if (thisTime == otherTime) {
            thisTime = time1.getMinutes();
            otherTime = time2.getMinutes();

            if (thisTime < otherTime)
            {
                return true;
            }
            else if (thisTime == otherTime) {
                thisTime = time1.getSeconds();
                otherTime = time2.getSeconds();

                if (thisTime < otherTime)
                {
                    return true;
                }
                else if (thisTime == otherTime) {
                    long thisTimeL = Long.parseLong(time1.getNanos());
                    long otherTimeL = Long.parseLong(time2.getNanos());

                    if (thisTimeL < otherTimeL)
                    {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    public static String longToHMS(String dateTime)
    {
        // A Calendar in the default zone turns the epoch-millisecond text into a Date, and the
        // output is in that zone. Long.parseLong throws on text that is not a number.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(dateTime));
        Date date = calendar.getTime();
        // Create a DateFormatter object for displaying date in specified format.
       SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

       return formatter.format(date);
    }

    public static String longToYMD(String dateTime)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(dateTime));
        Date date = calendar.getTime();
        // Create a DateFormatter object for displaying date in specified format.
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

       return formatter.format(date);
    }

    public static String longToYMD_HMS(String dateTime)
    {
        // Applies two formats to one Date and joins them with a space; longToYMD_T_HMS joins with
        // "T", and neither adds a zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(dateTime));
        Date date = calendar.getTime();
        // Create a DateFormatter object for displaying date in specified format.
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       String result = formatter.format(date);
       formatter = new SimpleDateFormat("HH:mm:ss");

       result += " " + formatter.format(date);

       return result;
    }

    public static String longToYMD_T_HMS(String dateTime)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(dateTime));
        Date date = calendar.getTime();
        // Create a DateFormatter object for displaying date in specified format.
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       String result = formatter.format(date);
       formatter = new SimpleDateFormat("HH:mm:ss");

       result += "T" + formatter.format(date);

       return result;
    }

    public static void main(String[] args)
    {
    }

    public static Time parseHMS24(String time)
    {
        // Starts from a current-time instance, so zone, segment and nanos come from now; then it
        // overwrites hour, minute and second.
        Time result = new Time();

        // Splits at the first and last colon, so the input needs two colons. For example,
        // "7:05:09" gives 7, 5 and 9, stored unpadded.
        String hourStr = time.substring(0, time.indexOf(":"));
        String minuteStr = time.substring((time.indexOf(":") + 1), time.lastIndexOf(":"));
        String secondStr = time.substring((time.lastIndexOf(":") + 1));

        result.setHours(Integer.parseInt(hourStr));
        result.setMinutes(Integer.parseInt(minuteStr));
        result.setSeconds(Integer.parseInt(secondStr));

        return result;
    }

    public static long secondsBetween(Time fromTime, Time toTime)
    {
        // When toTime is earlier on the clock, the span crosses midnight, e.g. 22:00:00 to
        // 01:00:00 gives 7,200 + 3,600 = 10,800 seconds.
        if (Time.isLessHMS(toTime, fromTime))
        {
            return Time.getSecondsToWithMidnightCrossover(fromTime, toTime);
        }
        else {
            return Time.getSecondsTo(fromTime, toTime);
        }
    }

    public void setHours(int hours) {
        this.hours = "" + hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    /**
     * Returns this for chaining, unlike setHours, and stores the number without padding.
     */
    public Time setMinutes(int minutes) {
        this.minutes = "" + minutes;
        return this;
    }

    public Time setMinutes(String minutes) {
        this.minutes = minutes;
        return this;
    }

    public Time setSeconds(int seconds) {
        this.seconds = "" + seconds;
        return this;
    }

    public Time setSeconds(String seconds) {
        this.seconds = seconds;
        return this;
    }

    /**
     * 24-hour "HH:mm:ss", zero-padded; parseHMS24 reads it back.
     */
    @Override
    public String toString() {
        // Parses each field, so stored text like "5" is padded here to "05".
        return String.format("%02d:%02d:%02d", getHours(), getMinutes(), getSeconds());
    }
}
