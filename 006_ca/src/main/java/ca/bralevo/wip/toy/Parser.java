package ca.bralevo.wip.toy;

/**
 * Character tests shared by the toy parsers: plain ASCII letters and digits only.
 */
public class Parser
{
	public static boolean isEnglishLetter(char ch)
	{
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
	}
	
	public static boolean isDigit(char ch)
	{
		return ch >= '0' && ch <= '9';
	}
}
