/*
 * Holds one scheduled shift at a site: its start and end, each kept as a separate date object and
 * time object, and a list of nick names assigned to it. The add-hours methods change the stored
 * Time objects in place, which are the same objects passed to the constructor. When one of them
 * crosses midnight, it replaces the stored Date with the value returned by getIncremented or
 * getDecremented. Durations come from loading both ends into two reused Calendar fields and
 * subtracting their millisecond values. Each day-of-week query rebuilds a LocalDateTime from the
 * start fields on every call.
 */
package uhn;

import ca.bralevo.misc.Date;
import ca.bralevo.misc.Time;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Shift
{
  String site;
  /**
   * The list has no duplicate check, so a name can be added twice; List.remove in removeAssignment
   * removes only the first match.
   */
  List<String> assigned=new ArrayList();
  /**
   * Both Calendars are overwritten by each getDurationMinutes call. Seconds and milliseconds are
   * never set, so they keep the values from when each Calendar was created.
   */
  Calendar startCalendar=Calendar.getInstance();
  Date startDate;
  Time startTime;
  Calendar endCalendar=Calendar.getInstance();
  Date endDate;
  Time endTime;
  Map<TimeUnit, Long> duration;

  public Shift(String site, Date startDate, Time startTime, Date endDate, Time endTime)
  {
    this.site=site;
    this.startDate=startDate;
    this.startTime=startTime;
    this.endDate=endDate;
    this.endTime=endTime;
  }

  public void addAssignment(String nickName)
  {
    assigned.add(nickName);
  }

  /**
   * Moves the end later by h hours and rolls forward at most one day. Example: an end hour of 20
   * plus 6 gives 26, stored as 2 on the next day. A total of exactly 24 is stored as 0 on the next day.
   */
  public void addHoursToEnd(int h)
  {
    int hrs=endTime.getHours();
    hrs+=h;
    if(hrs>=24)
    {
      hrs-=24;
      endTime.setHours(hrs);
      endDate=endDate.getIncremented();
    }
    else
      endTime.setHours(hrs);
  }

  /**
   * Moves the start earlier by h hours and rolls back at most one day. Example: start hour 3 minus
   * 5 gives -2, which is stored as 22 on the previous day.
   */
  public void addHoursToStart(int h)
  {
    int hrs=startTime.getHours();
    hrs-=h;
    if(hrs<0)
    {
      hrs+=24;
      startTime.setHours(hrs);
      startDate=startDate.getDecremented();
    }
    else
      startTime.setHours(hrs);
  }

  /**
   * Splits the total minutes with integer division, and the minutes are not zero-padded. Example:
   * 125 minutes gives hr 2 and remainder 5, so the result is "2:5".
   */
  public String getDurationHM()
  {
    long ms=getDurationMinutes();
    long hr=ms/60;
    return hr+":"+(ms-(hr*60));
  }

  public long getDurationMinutes()
  {
    // The month is reduced by one because Calendar months are zero-based, while these Date months
    // are passed unchanged to LocalDateTime.withMonth, which takes 1 to 12.
    startCalendar.set(startDate.getYear(), startDate.getMonth() - 1, startDate.getDay(), startTime.getHours(), startTime.getMinutes());
    endCalendar.set(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay(), endTime.getHours(), endTime.getMinutes());
    // Milliseconds are divided down to whole minutes, truncating. Example: 08:00 to 16:30 on the
    // same day is 30,600,000 ms, which gives 510.
    return ((endCalendar.getTimeInMillis()-startCalendar.getTimeInMillis())/1000)/60;
  }

  public Date getEndDate()
  {
    return this.endDate;
  }

  public Time getEndTime()
  {
    return this.endTime;
  }

  public LocalDateTime getLocalDateTimeStart()
  {
    // Starts from the current moment and overrides the fields from year down to second, so
    // nanoseconds still come from the clock.
    return LocalDateTime.now().withYear(startDate.getYear()).withMonth(startDate.getMonth()).withDayOfMonth(startDate.getDay()).withHour(startTime.getHours()).withMinute(startTime.getMinutes()).withSecond(startTime.getSeconds());
  }

  public LocalDateTime getLocalDateTimeEnd()
  {
    return LocalDateTime.now().withYear(endDate.getYear()).withMonth(endDate.getMonth()).withDayOfMonth(endDate.getDay()).withHour(endTime.getHours()).withMinute(endTime.getMinutes()).withSecond(endTime.getSeconds());
  }

  public String getSite()
  {
    return this.site;
  }

  public Date getStartDate()
  {
    return this.startDate;
  }

  public Time getStartTime()
  {
    return this.startTime;
  }
  
  /**
   * Any day not matched by the checks above returns "Sat".
   */
  public String getShortDayOfWeek()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    String dow=ldt.getDayOfWeek().toString();
    if(dow.equals("SUNDAY"))
      return "Sun";
    if(dow.equals("MONDAY"))
      return "Mon";
    if(dow.equals("TUESDAY"))
      return "Tue";
    if(dow.equals("WEDNESDAY"))
      return "Wed";
    if(dow.equals("THURSDAY"))
      return "Thu";
    if(dow.equals("FRIDAY"))
      return "Fri";
    
    return "Sat";
  }
  
  /**
   * The index counts from Sunday as 0 to Saturday as 6. DayOfWeek.getValue runs from Monday as 1
   * to Sunday as 7 instead.
   */
  public int getDayOfWeekIndex()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    String dow=ldt.getDayOfWeek().toString();
    if(dow.equals("SUNDAY"))
      return 0;
    if(dow.equals("MONDAY"))
      return 1;
    if(dow.equals("TUESDAY"))
      return 2;
    if(dow.equals("WEDNESDAY"))
      return 3;
    if(dow.equals("THURSDAY"))
      return 4;
    if(dow.equals("FRIDAY"))
      return 5;
    
    return 6;
  }
  
  public boolean isFriday()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    return (ldt.getDayOfWeek().toString().equals("FRIDAY"));
  }
  
  public boolean isMonday()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    return (ldt.getDayOfWeek().toString().equals("MONDAY"));
  }
  
  public boolean isSaturday()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    return (ldt.getDayOfWeek().toString().equals("SATURDAY"));
  }
  
  public boolean isSunday()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    return (ldt.getDayOfWeek().toString().equals("SUNDAY"));
  }
  
  public boolean isThursday()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    return (ldt.getDayOfWeek().toString().equals("THURSDAY"));
  }
  
  public boolean isTuesday()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    return (ldt.getDayOfWeek().toString().equals("TUESDAY"));
  }
  
  public boolean isWednesday()
  {
    LocalDateTime ldt=getLocalDateTimeStart();
    return (ldt.getDayOfWeek().toString().equals("WEDNESDAY"));
  }

  public static void main(String[] args)
  {
  }

  public void removeAssignment(String nickName)
  {
    assigned.remove(nickName);
  }
  
  @Override
  public String toString()
  {
    String ret;
    ret=startDate+" @ "+startTime;
    // The end date is printed only when Date.equals reports the two dates differ; otherwise only
    // the start and the duration are shown.
    if(startDate.equals(endDate))
      ret+=" Duration: "+getDurationHM();
    else
      ret+=" to "+endDate+" @ "+endTime+" Duration: "+getDurationHM();
      
    return ret;
  }
}
