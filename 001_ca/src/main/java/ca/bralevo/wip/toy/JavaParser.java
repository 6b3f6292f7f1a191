/*
 * Static character and word tests for recognising pieces of Java source: identifier characters,
 * reserved words, operator characters, operators of two to four characters, and separators as
 * strings or single characters. Each method is a self-contained predicate with no shared state, so
 * they can be called in any order. The multi-character operator tests take characters already
 * split out by the caller and check only the listed combinations. isEnglishLetter and isDigit are
 * inherited from Parser.
 */
package ca.bralevo.wip.toy;

public class JavaParser extends Parser {


	/**
	 * Accepts a letter, digit or underscore; it sees a single character with no position, so a
	 * leading digit is accepted too.
	 */
	public static boolean isJavaIdentifierCompatible( char ch ) {
		return isEnglishLetter( ch ) | isDigit( ch ) | ch == '_';
	}


	/**
	 * Words are first grouped by length, so each input is compared only against candidates of the
	 * same length. Null, empty input and any length without a group, such as 11, return false.
	 * Matching is case-sensitive: "static" is in the six-letter group and returns true, while
	 * "Static" returns false.
	 */
	public static boolean isKeyword( String text ) {
		if ( text == null || text.length() <= 0 ) {
			return false;
		}
		int len = text.length();
		if ( len == 2 ) {
			if ( text.equals( "do" ) ) {
				return true;
			}
			else if ( text.equals( "if" ) ) {
				return true;
			}
		}
		else if ( len == 3 ) {
			if ( text.equals( "for" ) ) {
				return true;
			}
			else if ( text.equals( "int" ) ) {
				return true;
			}
			else if ( text.equals( "new" ) ) {
				return true;
			}
			else if ( text.equals( "try" ) ) {
				return true;
			}
		}
		else if ( len == 4 ) {
			if ( text.equals( "byte" ) ) {
				return true;
			}
			else if ( text.equals( "case" ) ) {
				return true;
			}
			else if ( text.equals( "char" ) ) {
				return true;
			}
			else if ( text.equals( "else" ) ) {
				return true;
			}
			else if ( text.equals( "enum" ) ) {
				return true;
			}
			else if ( text.equals( "goto" ) ) {
				return true;
			}
			else if ( text.equals( "long" ) ) {
				return true;
			}
			else if ( text.equals( "this" ) ) {
				return true;
			}
			else if ( text.equals( "true" ) ) {
				return true;
			}
			else if ( text.equals( "void" ) ) {
				return true;
			}
		}
		else if ( len == 5 ) {
			if ( text.equals( "break" ) ) {
				return true;
			}
			else if ( text.equals( "catch" ) ) {
				return true;
			}
			else if ( text.equals( "class" ) ) {
				return true;
			}
			else if ( text.equals( "const" ) ) {
				return true;
			}
			else if ( text.equals( "false" ) ) {
				return true;
			}
			else if ( text.equals( "final" ) ) {
				return true;
			}
			else if ( text.equals( "float" ) ) {
				return true;
			}
			else if ( text.equals( "short" ) ) {
				return true;
			}
			else if ( text.equals( "super" ) ) {
				return true;
			}
			else if ( text.equals( "throw" ) ) {
				return true;
			}
			else if ( text.equals( "while" ) ) {
				return true;
			}
		}
		else if ( len == 6 ) {
			if ( text.equals( "assert" ) ) {
				return true;
			}
			else if ( text.equals( "double" ) ) {
				return true;
			}
			else if ( text.equals( "import" ) ) {
				return true;
			}
			else if ( text.equals( "native" ) ) {
				return true;
			}
			else if ( text.equals( "public" ) ) {
				return true;
			}
			else if ( text.equals( "record" ) ) {
				return true;
			}
			else if ( text.equals( "return" ) ) {
				return true;
			}
			else if ( text.equals( "static" ) ) {
				return true;
			}
			else if ( text.equals( "switch" ) ) {
				return true;
			}
			else if ( text.equals( "throws" ) ) {
				return true;
			}
		}
		else if ( len == 7 ) {
			if ( text.equals( "boolean" ) ) {
				return true;
			}
			else if ( text.equals( "default" ) ) {
				return true;
			}
			else if ( text.equals( "extends" ) ) {
				return true;
			}
			else if ( text.equals( "finally" ) ) {
				return true;
			}
			else if ( text.equals( "package" ) ) {
				return true;
			}
			else if ( text.equals( "private" ) ) {
				return true;
			}
		}
		else if ( len == 8 ) {
			if ( text.equals( "continue" ) ) {
				return true;
			}
			else if ( text.equals( "strictfp" ) ) {
				return true;
			}
			else if ( text.equals( "volatile" ) ) {
				return true;
			}
			else if ( text.equals( "abstract" ) ) {
				return true;
			}
		}
		else if ( len == 9 ) {
			if ( text.equals( "interface" ) ) {
				return true;
			}
			else if ( text.equals( "protected" ) ) {
				return true;
			}
			else if ( text.equals( "transient" ) ) {
				return true;
			}
		}
		else if ( len == 10 ) {
			if ( text.equals( "implements" ) ) {
				return true;
			}
			else if ( text.equals( "instanceof" ) ) {
				return true;
			}
		}
		else if ( len == 12 ) {
			if ( text.equals( "synchronized" ) ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Matches only the fully qualified name; isString below also accepts the short form.
	 */
	public static boolean isJavaLangString( String text ) {
		return text.equals( "java.lang.String" );
	}


	public static boolean isNull( String text ) {
		return text.equals( '\0' ) || text.equals( "null" );
	}


	/**
	 * True for fourteen characters that can start or form an operator. ':' is also accepted by
	 * isSeparatorChar, so a caller that checks both must decide which one wins.
	 */
	public static boolean isOperatorChar( char ch ) {
		if ( ch == '=' ) {
			return true;
		}
		else if ( ch == '>' ) {
			return true;
		}
		else if ( ch == '<' ) {
			return true;
		}
		else if ( ch == '!' ) {
			return true;
		}
		else if ( ch == '-' ) {
			return true;
		}
		else if ( ch == '?' ) {
			return true;
		}
		else if ( ch == ':' ) {
			return true;
		}
		else if ( ch == '+' ) {
			return true;
		}
		else if ( ch == '*' ) {
			return true;
		}
		else if ( ch == '/' ) {
			return true;
		}
		else if ( ch == '&' ) {
			return true;
		}
		else if ( ch == '|' ) {
			return true;
		}
		else if ( ch == '^' ) {
			return true;
		}
		else if ( ch == '%' ) {
			return true;
		}
		return false;
	}


	/**
	 * Tests an exact ordered pair, so '=' then '=' is true while '=' then '>' is false. The
	 * accepted pairs cover the lambda arrow, comparisons, logical operators, increments, shifts
	 * and compound assignments.
	 */
	public static boolean is2CharOperator( char one, char two ) {
		if ( one == '-' && two == '>' ) {
			return true;
		}
		else if ( one == '=' && two == '=' ) {
			return true;
		}
		else if ( one == '|' && two == '=' ) {
			return true;
		}
		else if ( one == '+' && two == '=' ) {
			return true;
		}
		else if ( one == '>' && two == '=' ) {
			return true;
		}
		else if ( one == '<' && two == '=' ) {
			return true;
		}
		else if ( one == '&' && two == '&' ) {
			return true;
		}
		else if ( one == '|' && two == '|' ) {
			return true;
		}
		else if ( one == '+' && two == '+' ) {
			return true;
		}
		else if ( one == '-' && two == '-' ) {
			return true;
		}
		else if ( one == '<' && two == '<' ) {
			return true;
		}
		else if ( one == '>' && two == '>' ) {
			return true;
		}
		else if ( one == '-' && two == '=' ) {
			return true;
		}
		else if ( one == '*' && two == '=' ) {
			return true;
		}
		else if ( one == '/' && two == '=' ) {
			return true;
		}
		else if ( one == '&' && two == '=' ) {
			return true;
		}
		else if ( one == '!' && two == '=' ) {
			return true;
		}
		else if ( one == '^' && two == '=' ) {
			return true;
		}
		else if ( one == '%' && two == '=' ) {
			return true;
		}
		return false;
	}


	/**
	 * Covers the unsigned right shift and two shift assignments. '>' '>' '>' is also the prefix of
	 * the one four-character operator, so a longest-match scan has to try is4CharOperator before
	 * this.
	 */
	public static boolean is3CharOperator( char one, char two, char three ) {
		if ( one == '>' && two == '>' && three == '>' ) {
			return true;
		}
		else if ( one == '<' && two == '<' && three == '=' ) {
			return true;
		}
		else if ( one == '>' && two == '>' && three == '=' ) {
			return true;
		}
		return false;
	}


	public static boolean is4CharOperator( char one, char two, char three, char four ) {
		if ( one == '>' && two == '>' && three == '>' && four == '=' ) {
			return true;
		}
		return false;
	}


	/**
	 * Compares whole strings, including the multi-character "..." and "::", so "." returns true
	 * but ".." returns false.
	 */
	public static boolean isSeparator( String nibble ) {
		if ( nibble.equals( "(" ) ) {
			return true;
		}
		else if ( nibble.equals( ")" ) ) {
			return true;
		}
		else if ( nibble.equals( "{" ) ) {
			return true;
		}
		else if ( nibble.equals( "}" ) ) {
			return true;
		}
		else if ( nibble.equals( "[" ) ) {
			return true;
		}
		else if ( nibble.equals( "]" ) ) {
			return true;
		}
		else if ( nibble.equals( ";" ) ) {
			return true;
		}
		else if ( nibble.equals( "," ) ) {
			return true;
		}
		else if ( nibble.equals( "." ) ) {
			return true;
		}
		else if ( nibble.equals( "..." ) ) {
			return true;
		}
		else if ( nibble.equals( "@" ) ) {
			return true;
		}
		else if ( nibble.equals( "::" ) ) {
			return true;
		}
		return false;
	}


	/**
	 * ':' is accepted on its own because "::" can only be recognised by isSeparator on the
	 * two-character string.
	 */
	public static boolean isSeparatorChar( char ch ) {
		if ( ch == '(' ) {
			return true;
		}
		else if ( ch == ')' ) {
			return true;
		}
		else if ( ch == '{' ) {
			return true;
		}
		else if ( ch == '}' ) {
			return true;
		}
		else if ( ch == '[' ) {
			return true;
		}
		else if ( ch == ']' ) {
			return true;
		}
		else if ( ch == ';' ) {
			return true;
		}
		else if ( ch == ',' ) {
			return true;
		}
		else if ( ch == '.' ) {
			return true;
		}
		else if ( ch == '@' ) {
			return true;
		}
		else if ( ch == ':' ) {
			return true;
		}
		return false;
	}


	/**
	 * An instance method, unlike the rest; it accepts both the short and the fully qualified name.
	 */
	public boolean isString( String nibble ) {
		return nibble.equals( "String" ) || nibble.equals( "java.lang.String" );
	}

}
