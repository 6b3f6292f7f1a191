/*
 * Static character and word tests for Java source text: identifier characters, reserved words,
 * operators of one to four characters and separators. Each test is a chain of direct comparisons
 * against fixed literals with no shared state, so the methods can be called in any order. A long
 * operator such as ">>>=" has prefixes ">>>", ">>" and ">" that each pass a shorter test, so the
 * order in which a caller tries the tests decides which token it reads.
 */
package ca.bralevo.wip.toy;

public class JavaParser extends Parser
{
	
	/**
	 * Uses the non-short-circuit | operator, so isLetter and isDigit, both inherited from Parser,
	 * are evaluated even when an earlier test has already passed; the underscore is the one extra
	 * character accepted.
	 */
	public static boolean isJavaIdentifierCompatible(char c)
	{
		return isLetter(c) | isDigit(c) | (c == '_');
	}

	
	/**
	 * Null and empty input return false before any comparison. Candidates are split by length, so
	 * a word is compared only with entries of that size; for example "while" has length 5 and is
	 * checked against the eleven five-letter entries. Lengths 1 and 11, and any length above 12,
	 * fall straight through to false.
	 */
	public static boolean isKeyword(String s)
	{
		if(s == null)return false;
		if(s.length() <= 0)return false;
		int len = s.length();
		if(len == 2) {
			if(s.equals("do"))return true;
			if(s.equals("if"))return true;
		}
		else if(len == 3) {
			if(s.equals("for"))return true;
			if(s.equals("int"))return true;
			if(s.equals("new"))return true;
			if(s.equals("try"))return true;
		}
		else if(len == 4) {
			if(s.equals("byte"))return true;
			if(s.equals("case"))return true;
			if(s.equals("char"))return true;
			if(s.equals("else"))return true;
			if(s.equals("enum"))return true;
			if(s.equals("goto"))return true;
			if(s.equals("long"))return true;
			if(s.equals("this"))return true;
			if(s.equals("true"))return true;
			if(s.equals("void"))return true;
		}
		else if(len == 5) {
			if(s.equals("break")) return true; 
			if(s.equals("catch")) return true; 
			if(s.equals("class")) return true; 
			if(s.equals("const")) return true; 
			if(s.equals("false")) return true; 
			if(s.equals("final")) return true; 
			if(s.equals("float")) return true; 
			if(s.equals("short")) return true; 
			if(s.equals("super")) return true; 
			if(s.equals("throw")) return true; 
			if(s.equals("while")) return true; 
		}
		else if(len == 6) {
			if(s.equals("assert"  )) return true;
			if(s.equals("double"  )) return true;
			if(s.equals("import"  )) return true;
			if(s.equals("native"  )) return true;
			if(s.equals("public"  )) return true;
			if(s.equals("return"  )) return true;
			if(s.equals("static"  )) return true;
			if(s.equals("switch"  )) return true;
			if(s.equals("throws"  )) return true;
		}
		else if(len == 7) {
			if(s.equals("boolean" )) return true;
			if(s.equals("default" )) return true;
			if(s.equals("extends" )) return true;
			if(s.equals("finally" )) return true;
			if(s.equals("package" )) return true;
			if(s.equals("private" )) return true;
		}
		else if(len == 8) {
			if(s.equals("abstract")) return true;
			if(s.equals("continue")) return true;
			if(s.equals("strictfp")) return true;
			if(s.equals("volatile")) return true;
		}
		else if(len == 9) { 
			if(s.equals("interface")) return true;
			if(s.equals("protected")) return true;
			if(s.equals("transient")) return true;
		}
		else if(len == 10) { 
			if(s.equals("implements"))return true;
			if(s.equals("instanceof"))return true;
		}
		else if(len == 12) {
			if(s.equals("synchronized"))return true;
		}
		return false;
	}
	
	public static boolean isJavaLangString(String s)
	{
		return s.equals("java.lang.String");
	}
	
	/**
	 * Accepts the simple name or the fully qualified form; both paths call equals on s, so a null
	 * s throws NullPointerException.
	 */
	public boolean isString(String s)
	{
		return s.equals("String") || isJavaLangString(s);
	}
	
	public static boolean isNull(String s)
	{
		return s.equals('\0') || s.equals("null");
	}
	
	/**
	 * ':' is accepted here and also by isSeparatorChar, so a lone colon passes both tests, while
	 * '.' and ';' pass only as separators.
	 */
	public static boolean isOperatorChar(char c)
	{
		if(c == '=')return true;
		if(c == '>')return true;
		if(c == '<')return true;
		if(c == '!')return true;
		if(c == '-')return true;
		if(c == '?')return true;  // Ternary operator
		if(c == ':')return true;
		if(c == '+')return true;
		if(c == '*')return true;
		if(c == '/')return true;
		if(c == '&')return true;
		if(c == '|')return true;
		if(c == '^')return true;
		if(c == '%')return true;
		
		return false;
	}
	
	
	/**
	 * Compares the characters as an ordered pair, so "+=" is accepted and "=+" is not; "->" counts
	 * as an operator here, while "::" is matched by isSeparator instead.
	 */
	public static boolean is2CharOperator(char a, char b)
	{
		if(a == '-' && b == '>')return true;
		
		if(a == '+' && b == '=')return true; // compound assignment
		if(a == '>' && b == '=')return true;
		if(a == '<' && b == '=')return true;
		if(a == '&' && b == '&')return true; // boolean and
		if(a == '|' && b == '|')return true; // boolean or
		
		if(a == '+' && b == '+')return true; // increment
		if(a == '-' && b == '-')return true; // decrement 
		
		if(a == '<' && b == '<')return true; // shift left
		if(a == '>' && b == '>')return true; // shift right

		if(a == '-' && b == '=')return true;

		if(a == '*' && b == '=')return true;

		if(a == '/' && b == '=')return true;

		if(a == '&' && b == '=')return true;

		if(a == '|' && b == '=')return true;

		if(a == '!' && b == '=')return true;

		if(a == '=' && b == '=')return true;

		if(a == '^' && b == '=')return true;

		if(a == '%' && b == '=')return true;
		
		return false;
	}
	
	/**
	 * Each entry begins with ">>" or "<<", which is2CharOperator also accepts, so "<<=" is read as
	 * one token only if this test runs before the two-character one.
	 */
	public static boolean is3CharOperator(char a, char b, char c)
	{
		if(a == '>' && b == '>' && c == '>')return true; // unsigned right shift
		if(a == '<' && b == '<' && c == '=')return true; // compound assignment
		if(a == '>' && b == '>' && c == '=')return true; // compound assignment
		
		return false;
	}
	
	public static boolean is4CharOperator(char a, char b, char c, char d)
	{
		if(a == '>' && b == '>' && c == '>' && d == '=')return true; // compound assignment

		return false;
	}
	

	
	/**
	 * Compares whole strings, so the multi-character "..." and "::" match here even though
	 * isSeparatorChar looks at single characters; s must be non-null.
	 */
	public static boolean isSeparator(String s)
	{
		if(s.equals("("))return true;
		if(s.equals(")"))return true;
		if(s.equals("{"))return true;
		if(s.equals("}"))return true;
		if(s.equals("["))return true;
		if(s.equals("]"))return true;
		if(s.equals(";"))return true;
		if(s.equals(","))return true;
		if(s.equals("."))return true;
		if(s.equals("..."))return true;
		if(s.equals("@"))return true;
		if(s.equals("::"))return true;
		
		return false;
	}
	
	
	
	public static boolean isSeparatorChar(char c)
	{
		if(c == '(')return true;
		if(c == ')')return true;
		if(c == '{')return true;
		if(c == '}')return true;
		if(c == '[')return true;
		if(c == ']')return true;
		if(c == ';')return true;
		if(c == ',')return true;
		if(c == '.')return true;
		if(c == '@')return true;
		if(c == ':')return true;
		
		return false;
	}

}
