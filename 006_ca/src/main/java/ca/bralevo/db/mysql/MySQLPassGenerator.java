/*
 * Generates random passwords from four character classes, using one SecureRandom that a static
 * block creates at class load and that reseed can stir. getNext first adds single characters from
 * randomly chosen classes until each class has exactly two. It then pads with characters from the
 * combined alphabet up to the requested length, which is never less than 9. The getNext helpers
 * for each class map one random byte onto their alphabet per character, and isValidPass checks a
 * finished password against the same length and two-per-class rule.
 */
package ca.bralevo.db.mysql;

import java.security.SecureRandom;

public class MySQLPassGenerator
{
	/**
	 * When true, getNext prints each step to standard out; debugPrintHTML also escapes angle
	 * brackets in that trace.
	 */
	public static boolean	debug				= false;
	public static boolean	debugPrintHTML	= false;

	static String lower	= "abcdefghijklmnopqrstuvwxyz";
	static String upper	= "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	static String digits = "0123456789";
	/**
	 * The single quote sits at two positions in this 25-character string, so the helpers pick it
	 * about twice as often as any other symbol.
	 */
	static String symbols								= "'~!@$^*()_-={}[]/<>,.?':|"; // Contains no backquote, doublequote or space. The single quote must be escaped for use in a SQL command.
	/**
	 * Concatenated in this order, all holds 26 + 26 + 10 + 25 = 87 characters, which getNext uses
	 * in its fill step.
	 */
	static String all										= lower + upper + digits + symbols;
	/**
	 * Shared by every generator method and both reseed overloads.
	 */
	static SecureRandom secureRandom;
	
	
	/**
	 * Return a mysql password of the given length (at least 9 characters).
	 */
	public static String getNext(String lengthStr)
	{
		int length;

		try
		{
			length = Integer.parseInt(lengthStr);
		}
		catch(NumberFormatException nfe)
		{
			System.err.println("Invalid Integer Format: '" + lengthStr + "'");
			return getNext(9);
		}

		return getNext(length);
	}
	
	
	
	public static String getNext(int length)
	{
		// The two-per-class phase alone produces 8 characters, and this floor makes every result
		// at least 9 long.
		if(length < 9)
			length = 9;
		
		String pass = "";
		boolean hasLower =		false;
		boolean hasUpper =		false;
		boolean hasDigits =		false;
		boolean hasSymbols =		false;
		
		// These count characters appended per class. The matching flag turns true at 2, and after
		// that a draw of that class appends nothing.
		int _lower =				0;
		int _upper =				0;
		int _digits =				0;
		int _symbols =			0;

		int type;

		// Ensure at least two characters of each class before filling up.
		while(hasLower == false || hasUpper == false || hasDigits == false || hasSymbols == false)
		{
			// Each pass draws one class. Because a completed class adds nothing, the loop ends
			// with exactly two of each class, 8 characters in all, in random order.
			byte[] rand = new byte[2];
			secureRandom.nextBytes(rand);
			// Maps the first byte onto 0..3. For example, rand[0] = -128 gives 0 / 2.56 / 100 * 4
			// = 0, and rand[0] = 127 gives 255 / 256 * 4 = 3.98, truncated to 3.
			type = (int)(((rand[0] + 128) / 2.56 / 100) * 4);

			if(type == 4)
			{
				System.err.println("(1) Type == 4");
				type = (int)(((rand[0] + 128) / 2.56 / 100) * 4);
			}

			if(type == 0 && hasLower == false)
			{
				pass += getNextLowerChars(1);
				_lower++;

				if(_lower >= 2)
					hasLower = true;
			}
			else if(type == 1 && hasUpper == false)
			{
				pass += getNextUpperChars(1);
				_upper++;

				if(_upper >= 2)
					hasUpper = true;
			}
			else if(type == 2 && hasDigits == false)
			{
				pass += getNextDigits(1);
				_digits++;

				if(_digits >= 2)
					hasDigits = true;
			}
			else if(type == 3 && hasSymbols == false)
			{
				pass += getNextSymbols(1);
				_symbols++;

				if(_symbols >= 2)
					hasSymbols = true;
			}
			else if(hasLower == true)
			{
				// The drawn class is already complete, so nothing is appended. This chain only
				// writes trace output, and its label names the first complete class, which need
				// not be the one drawn.
				if(debug == true)
					System.out.println("hasLower : Skipping.");
			}
			else if(hasUpper == true)
			{
				if(debug == true)
					System.out.println("hasUpper : Skipping.");
			}
			else if(hasDigits == true)
			{
				if(debug == true)
					System.out.println("hasDigits : Skipping.");
			}
			else if(hasSymbols == true)
			{
				if(debug == true)
					System.out.println("hasSymbols : Skipping.");
			}

			if(debug == true)
			{
				// Angle brackets from the symbol set are replaced by HTML entities before the
				// trace line is printed.
				if(debugPrintHTML)
				{
					String out = "Type: " + type + " Pass: '" + pass + "' Length: " + pass.length();
					out = out.replace("<", "&lt;");
					out = out.replace(">", "&gt;");
					System.out.println(out);
				}
				else
					System.out.println("Type: " + type + " Pass: '" + pass + "' Length: " + pass.length());
			}
		}

		if(debug == true)
			System.out.println("===============================================");

		// Pads from the combined alphabet with no per-class rule. For length 16, this adds 8
		// characters to the 8 from the first phase.
		while(pass.length() < length)
		{
			byte[] rand = new byte[1];
			secureRandom.nextBytes(rand);
			// One byte in 0..255 becomes an index 0..86. For example, byte 127 gives 255 / 256 *
			// 87 = 86.66, truncated to 86, the last character.
			double ndx = ((rand[0] + 128.) / 256.) * all.length();
			String s = "" + all.charAt((int)ndx);
			pass += s;

			if(debug == true)
			{
				// Classifies the appended character only for the trace. These labels give upper
				// case 0 and lower case 1, the reverse of the first phase.
				if(upper.contains(s) == true)
					type = 0;
				else if(lower.contains(s) == true)
					type = 1;
				else if(digits.contains(s) == true)
					type = 2;
				else
					type = 3;

				if(debugPrintHTML)
				{
					String out = "Type: " + type + " Pass: '" + pass + "' Length: " + pass.length();
					out = out.replace("<", "&lt;");
					out = out.replace(">", "&gt;");
					System.out.println(out);
				}
				else
					System.out.println("Type: " + type + " Pass: '" + pass + "' Length: " + pass.length());
			}
		}

		if(debug == true)
			System.out.println("===============================================");

		return pass;
	}
	
	
	
	/**
	 * Draws one random byte per requested character and maps it by r / 256 * 10. For example, r =
	 * 255 gives 9.96, truncated to 9. Length 0 yields an empty string.
	 */
	public static String getNextDigits(int length)
	{
		String pass = "";
		byte[] rand = new byte[length];
		secureRandom.nextBytes(rand);
		int i = 0;

		while(pass.length() < length)
		{
			int r = (rand[i] + 128);
			pass += digits.charAt((int)((r / 2.56 / 100.) * digits.length()));
			i++;
		}

		return pass;
	}
	
	
	
	/**
	 * Uses the same byte-to-index mapping over the 26 lower-case letters. For example, r = 128
	 * gives 128 / 256 * 26 = 13, the letter n.
	 */
	public static String getNextLowerChars(int length)
	{
		String pass = "";
		byte[] rand = new byte[length];
		secureRandom.nextBytes(rand);
		int i = 0;

		while(pass.length() < length)
		{
			int r = (rand[i] + 128);
			pass += lower.charAt((int)((r / 2.56 / 100.) * lower.length()));
			i++;
		}

		return pass;
	}
	
	
	
	/**
	 * Uses the same mapping over the 25 symbols. For example, r = 0 gives index 0, and r = 255
	 * gives 255 / 256 * 25 = 24.9, index 24, the vertical bar.
	 */
	public static String getNextSymbols(int length)
	{
		String pass = "";
		byte[] rand = new byte[length];
		secureRandom.nextBytes(rand);
		int i = 0;

		while(pass.length() < length)
		{
			int r = (rand[i] + 128);
			pass += symbols.charAt((int)((r / 2.56 / 100.) * symbols.length()));
			i++;
		}

		return pass;
	}
	
	
	
	/**
	 * Uses the same mapping over the 26 upper-case letters; getNext's first phase calls it with
	 * length 1.
	 */
	public static String getNextUpperChars(int length)
	{
		String pass = "";
		byte[] rand = new byte[length];
		secureRandom.nextBytes(rand);
		int i = 0;

		while(pass.length() < length)
		{
			int r = (rand[i] + 128);
			pass += upper.charAt((int)((r / 2.56 / 100.) * upper.length()));
			i++;
		}

		return pass;
	}
	
	
	
	/**
	 * Checks the rule getNext builds in: at least 9 characters and at least two of each class. A
	 * character outside all four alphabets, such as a space, counts toward the length but toward
	 * no class. It is an instance method, so callers need an object even though it reads only
	 * static fields.
	 */
	public boolean isValidPass(char[] pass)
	{
		if(pass.length < 9)
			return false;

		int lowerCount = 0;
		int upperCount = 0;
		int digitsCount = 0;
		int symbolsCount = 0;
		
		
		for(int i=0; i < pass.length; i++)
		{
			String c = pass[i] + "";
			
			if(lower.contains(c))
				lowerCount++;
			else if(upper.contains(c))
				upperCount++;
			else if(digits.contains(c))
				digitsCount++;
			else if(symbols.contains(c))
				symbolsCount++;
		}

		return lowerCount >= 2 && upperCount >= 2 && digitsCount >= 2 && symbolsCount >= 2;
	}
	
	
	
	/**
	 * Prints 42 sample passwords of length 16 with tracing off.
	 */
	public static void main(String[] args)
	{
		debug = false;
		debugPrintHTML = false;

		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
		System.out.println("MySQLPassGenerator.getNext(16): " + getNext(16));
	}


	/**
	 * Runs once at class load, after the alphabet fields above are initialized, so secureRandom
	 * exists before any static method can be called.
	 */
	static
	{
		secureRandom = new SecureRandom();
	}



	/**
	 * Reseed the Secure Random Number Generator.
	 */
	public static void reseed()
	{
		// setSeed adds the 16 fresh bytes from generateSeed to the generator's existing state
		// rather than replacing it.
		secureRandom.setSeed(secureRandom.generateSeed(16));
	}
	


	/**
	 * Reseed the Secure Random Number Generator.
	 */
	public static void reseed(int bytes)
	{
		// A count of zero or less falls back to the 16-byte reseed.
		if(bytes > 0)
			secureRandom.setSeed(secureRandom.generateSeed(bytes));
		else
			reseed();
	}
}
