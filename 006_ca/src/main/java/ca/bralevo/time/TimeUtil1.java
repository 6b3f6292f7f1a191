/*
 * Splits the span between two Dates into whole days, hours, minutes and so on down to nanoseconds,
 * returned in a LinkedHashMap ordered from the largest unit.
 */
package ca.bralevo.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeUtil1 {

	public static Map<TimeUnit, Long> computeDiff(Date date1, Date date2) {
		long diffInMillisec = date2.getTime() - date1.getTime();

		List<TimeUnit> units = new ArrayList<TimeUnit>(EnumSet.allOf(TimeUnit.class));
		Collections.reverse(units);

		Map<TimeUnit,Long> result = new LinkedHashMap<TimeUnit,Long>();
		long millisRest = diffInMillisec;

		// Each unit takes the truncated whole count of the remaining millis, so 100,000,000 ms
		// gives 1 day, 3 hours, 46 minutes, 40 seconds and zeros below.
		for (TimeUnit unit : units) {
			long diff = unit.convert(millisRest, TimeUnit.MILLISECONDS);
			long diffInMillisForUnit = unit.toMillis(diff);
			millisRest = millisRest - diffInMillisForUnit;
			result.put(unit,diff);
		}
		return result;
	}
	
	public static void main(String[] args) {
		Date date1 = new Date(System.currentTimeMillis()-100_000_000L);
		Date date2 = new Date();
		Map<TimeUnit, Long> map = computeDiff(date1, date2);
		System.out.println(map);
	}

}
