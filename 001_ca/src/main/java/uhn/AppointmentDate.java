package uhn;

import ca.bralevo.Date;
import ca.bralevo.Time;

public class AppointmentDate
{
	Date date;
	Time time;
	
	/**
	 * Keeps the given date and time references as passed, without copying them.
	 */
	public AppointmentDate(Date date, Time time)
	{
		this.date = date;
		this.time = time;
	}
}
