package ca.bralevo.text.ansi;

import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

public class ANSIReader {

	List<ANSICode> parsed = new ArrayList<ANSICode>();
	List<ANSICode> blocks = new ArrayList<ANSICode>();
	String remainder;

	public ANSIReader( String remainder ) {
		super();
		if ( remainder.equals( "" ) ) {
			throw new IllegalArgumentException( ANSIReader.class.getSimpleName() + "(String text): text must not be empty." );
		}
		if ( StringTool.contains( remainder, '\u001b' ) ) {
			this.remainder = remainder;
			if ( remainder != null && remainder.length() > 0 ) {
				int index = 0;
				while ( index < remainder.length() ) {
					if ( remainder.charAt( index ) == '\u001b' ) {
						break;
					}
					++index;
				}
				if ( index > 0 ) {
					parsed.add( new ANSICode( ANSICode.TEXT, remainder.substring( 0, index ) ) );
					this.remainder = remainder.substring( index );
				}
			}
			split( this.remainder );
		}
		else {
			List<String> lines = StringTool.explode( remainder, '\n' );
			for ( int i = 0; i < lines.size(); ++i ) {
				parsed.add( new ANSICode( ANSICode.TEXT, lines.get( i ) ) );
			}
		}
	}

	public void addParsed( ANSICode code ) {
		parsed.add( code );
	}

	public List<ANSICode> getParsed() {
		return parsed;
	}

	public void split( String strText ) {
		int iHead = 0;
		if ( strText.length() > 0 ) {
			remainder = SharedCode.trimWhitespaceL( strText );
			char current = remainder.charAt( iHead );
			if ( StringTool.isANSIEscape( current ) ) {
				int index = StringTool.getNextANSIEscapeIndex( remainder );
				if ( index > 0 ) {
					String sFront = remainder.substring( 0, index );
					remainder = remainder.substring( index );
					blocks.add( new ANSICode( this, sFront ) );
					split( remainder );
				}
				else {
					blocks.add( new ANSICode( this, remainder ) );
				}
			}
			else if ( current == '\u0007' ) {
				addParsed( new ANSICode( ANSICode.BELL, "BEL" ) );
			}
			else if ( current == '\b' ) {
				addParsed( new ANSICode( ANSICode.BACKSPACE, "BS" ) );
			}
			else if ( current == '\t' ) {
				addParsed( new ANSICode( ANSICode.HORIZONTAL_TAB, "HT" ) );
			}
			else if ( current == '\n' ) {
				addParsed( new ANSICode( ANSICode.LINE_FEED, "LF" ) );
			}
			else if ( current == '\u000b' ) {
				addParsed( new ANSICode( ANSICode.VERTICAL_TAB, "VT" ) );
			}
			else if ( current == '\f' ) {
				addParsed( new ANSICode( ANSICode.FORM_FEED, "FF" ) );
			}
			else if ( current == '\r' ) {
				addParsed( new ANSICode( ANSICode.RETURN, "CR" ) );
			}
			else if ( current == '\u001b' ) {
				addParsed( new ANSICode( ANSICode.ESCAPE, "ESC" ) );
			}
			else if ( current == '\u007f' ) {
				addParsed( new ANSICode( ANSICode.DELETE, "DEL" ) );
			}
			else {
				addParsed( new ANSICode( ANSICode.TEXT, strText ) );
			}
		}
	}
}
