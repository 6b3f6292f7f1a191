/*
 * Pairs a calendar date with a time of day, both given to its constructor.
 */
package uhn;

import ca.bralevo.misc.Date;
import ca.bralevo.misc.Time;

public class AppointmentDate
{
	Date date;
	Time time;
	
	public AppointmentDate(Date date, Time time)
	{
		this.date = date;
		this.time = time;
	}
}
