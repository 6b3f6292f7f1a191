package uhn;

import java.util.List;

/**
 * Fields are package-private and all start null, history included.
 */
public class Identity
{
	String fullname;
	String title;
	String prefix;  // Prefix is something like "The Honourable" or "Dr."
	List<Adjective> history;
}
