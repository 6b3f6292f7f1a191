/*
 * A TextToken tagged with the stream it belongs to, SYS_OUT or SYS_ERR, which decides where its
 * text is printed and what ANSI colour code precedes it. print, println, printWithType,
 * getRawWithType and toString test for SYS_OUT and treat any other value as error output, while
 * getTCode and the tPrintln methods test for SYS_ERR and treat any other value as standard output.
 * getTCode builds an SGR sequence from the static colour fields, so changing those fields affects
 * every token.
 */
package ca.bralevo;

import _abq.tim;

import java.util.List;

public class SystemToken extends TextToken {
	
	public static final int SYS_ERR = TecData.SYS_ERR;
	public static final int SYS_OUT = TecData.SYS_OUT;
	
	public int stream;
	
	/**
	 * 0x1b is 27, the ANSI escape character.
	 */
	public final static int ESC = Integer.parseInt("1b", 16);
	
	public static int bg = 47;
	/**
	 * Copied from bg when the class initialises, so later changes to bg do not reach errBG or
	 * outBG.
	 */
	public static int errBG = bg;
	public static int outBG = bg;
	
	public static int errFG = 31; // Red
	/**
	 * In SGR 0 is the reset code, so standard output gets no foreground colour of its own.
	 */
	public static int outFG = 0;
	
	public SystemToken(char inChar, int inStream) {
		super(inChar);
		stream = inStream;
	}

	public SystemToken(String inText, int inStream) {
		super(inText);
		stream = inStream;
	}

	public String getLowerCase() {
		return text.toLowerCase();
	}

	public String getRaw() {
		return text;
	}

	public String getRawWithType() {
		if (stream == TecData.SYS_OUT) {
			return "OUT>" + text;
		} else {
			return "ERR>" + text;
		}
		
	}
	
	public int getStreamType() {
		return stream;
	}

	public int getType() {
		return stream;
	}

	public boolean isSystemOut() {
		if (stream == TecData.SYS_OUT) return true;
		return false;
	}

	public boolean isSystemErr() {
		if (stream == TecData.SYS_ERR) return true;
		return false;
	}
	
	public static void main(String[] args) {
		SystemToken sto1 = new SystemToken("Black", TecData.SYS_OUT);
		SystemToken ste1 = new SystemToken("Red", TecData.SYS_ERR);
		sto1.tPrintln();
		ste1.tPrintln();
		// ESC followed by ^G (beep).
		System.out.println("" + (char)ESC + (char)07);
		System.out.println("" + (char)ESC + "[1;37;45m" + "Test2");
		System.out.println("" + (char)Integer.parseInt("1b", 16) + "[1;37;45m" + "Test3");
		System.out.println("" + (char)ESC + "[1;37;45m" + "Test4");
		System.out.println("" + 34 + "Test5");
		
		System.out.println(sto1.getTCode(sto1) + "TCode1");
		System.out.println(sto1.getTCode(sto1) + "TCode2");
		System.err.println(ste1.getTCode(ste1) + "TCode3");
		System.err.println(ste1.getTCode(ste1) + "TCode4");

		tim.dbg("Debug Test for Green Text on White BG");
		tim.test("tim.tst", 34, 103);
	}
	
	/**
	 * Prints this token to the associated system stream.
	 */
	@Override
	public void print() {
		if (stream == TecData.SYS_OUT) {
			System.out.print(text);
		} else {
			System.err.print(text);
		}
	}

	/**
	 * Prints this token to the associated system stream with a new line.
	 */
	public void println() {
		if (stream == TecData.SYS_OUT) {
			System.out.println(text);
		} else {
			System.err.println(text);
		}
	}

	/**
	 * Prints this token to the associated system stream with a new line.
	 * 
	 * Adds the associated type to the text.
	 */
	public void printWithType() {
		if (stream == TecData.SYS_OUT) {
			System.out.println("OUT> '" + text + "'");
		} else {
			System.err.println("ERR> '" + text + "'");
		}
	}
	
	public String getTCode(SystemToken st) {
		// Uses the argument's stream, not this token's; for example an error token gives
		// ESC[31;47m and an output token ESC[0;47m.
		if (st.getType() == TecData.SYS_ERR) {
			return "" + (char)ESC + "[" + errFG + ";" + errBG + "m";
		}
		return "" + (char)ESC + "[" + outFG + ";" + outBG + "m";
	}
	
	@Override
	public String toString() {
		if (getType() == TecData.SYS_OUT) {
			return "OUT> '" + text + "'";
		} else {
			return "ERR> '" + text + "'";
		}
	}

	public void tPrintln() {
		if (stream == TecData.SYS_ERR) {
			System.err.println(getTCode(this) + text);
		} else {
			System.out.println(getTCode(this) + text);
		}
	}
	
	public void tPrintln(int inIdx) {
		if (stream == TecData.SYS_ERR) {
			System.err.println(inIdx + ": " + getTCode(this) + text);
			// Flushing after each line keeps numbered output from the two streams from lagging
			// behind each other.
			System.err.flush();
		} else {
			System.out.println(inIdx + ": " + getTCode(this) + text);
			System.out.flush();
		}
	}
	
	/**
	 * Prints each token to System.out preceded by its ANSI colour code.
	 *  
	 * @param outputLines The tokens to print.
	 * @param outputIndex Whether to prefix each line with its index.
	 */
	public void tPrintSubst(List<SystemToken> outputLines, boolean outputIndex) {
		// Every line goes to System.out whatever its stream; only the colour code reflects the
		// token's stream.
		for (int i = 0; i < outputLines.size(); i++) {
			SystemToken st = outputLines.get(i);
			if (outputIndex) {
				System.out.println(i + ": " + getTCode(st) + st.getText());
			} else {
				System.out.println(getTCode(st) + st.getText());
			}
		}
	}
}
