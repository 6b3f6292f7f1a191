/*
 * Declares three constructors taking a span as days down to seconds, with milliseconds added, or
 * with years and months in front.
 */
package uhn;

public class Duration
{
	public Duration(int days, int hours, int minutes, int seconds)
	{
		
	}
	
	public Duration(int days, int hours, int minutes, int seconds, int millies)
	{
		
	}
	
	public Duration(int years, int months, int days, int hours, int minutes, int seconds)
	{
		
	}
}
