/*
 * Searches a project tree for a text, ignoring case, and prints matching file and directory names
 * plus matching lines from files with selected extensions. The constructor lowercases the needle
 * and runs the whole search from the projects home. process lists each directory's files, sends
 * the accepted ones to check, then recurses into subdirectories. One counter numbers matches
 * across the entire run.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public final class FindInProjects
{
	/**
	 * Running count shared by process and check, so each numbered match in the whole tree gets the
	 * next number.
	 */
	int item = 0;
	public List <String> output = new ArrayList<>( );
	String needle;
	public static boolean debug= false;
	public static boolean trace = true;
			
	public FindInProjects( String lc_find)	
	{
		// Contents and paths are lowercased before matching, so all matches ignore case.
		needle = lc_find.toLowerCase( );
		System.out.println( "Searching for: " + lc_find);
		process( ProjectPath.getProjectsHome( ));
		System.out.println( "Done.");
	}

	public void check( String path)
	{
		// A path match here prints without a number, and the file's lines are still read.
		if( path.toLowerCase( ).contains( needle)) System.out.println( path);
		if( new File( path).canRead( ) == false) return;
		
		List lines = new TextFile( path).getLines( );
		for( int i = 0; i < lines.size( ); i++) {
			String line = ( String)lines.get( i);
			if( line.toLowerCase( ).contains( needle)) {
				// Line numbers are 1-based: list index 0 prints as (1).
				System.out.println( ++item + ": "  + path + " (" + ( i + 1) + ") : " + line);
			}
		}		
	}

	public boolean include( String path)
	{
		File file = new File( path);
		String ext = file.getExtension( );
		boolean rv = false;
		// Only the listed extensions set rv; any other, such as "notes.md", falls through and
		// returns false.
		switch( ext) {
			case 	"c":
			case 	"cpp":
			case 	"html":
			case 	"java":
			case 	"php":
			case 	"pl":
			case 	"properties":
			case 	"py":
			case 	"sh":
			case 	"sql":
			case 	"txt":
			rv = true;
		}
		if( debug) System.out.println( path + " : Incl.: " + rv);
		return rv;
	}

	public static void main( String[ ] args)
	{
		// Change to suit.		
		String lc_find = "Set 'needle' to your search string on the next line...";
		lc_find = "tPrint";
		for( int i = 0; i < args.length; i ++) System.out.println( i + ": " + args[ i]);
		if( args.length > 1) {
			String arg = "";
			// Several arguments are rejoined with single spaces, so a b c becomes "a b c" before
			// unwrapping.
			for( int i = 0; i < args.length - 1; i ++) arg += args[ i] + " ";
			arg += args[ args.length - 1];
			lc_find = StringTool.getUnwrapped( arg); 
		}
		else
			if( args.length == 1) lc_find = args[ 0];
		else
			if( args.length == 0) System.out.println( "Searching for hard coded: '" + lc_find + "'");
		new FindInProjects( lc_find);
	}
	
	public void process( String dir)
	{
		Pair pair = new Pair( new File( dir));
		List <File> files = pair.getFiles( );
		List <File> dirs = pair.getDirs( );

		for( int i = 0; i < files.size( ); i++) {
			String file = files.get( i).getUnwrapped( );
			// The number in parentheses is the entry's position in this listing, not a line
			// number.
			if( files.get( i).getUnwrapped( ).toLowerCase( ).contains( needle)) System.out.println( ++item + ": "  + files.get( i).getAbsolutePath( ) + " (" + ( i + 1) + ")");
			if( include( file)) check( file);
		}

		// Subdirectories are visited only after every file at this level, giving depth-first
		// order.
		for( int i = 0; i < dirs.size( ); i++) {
			if( dirs.get( i).getUnwrapped( ).toLowerCase( ).contains( needle)) System.out.println( ++item + ": "  + dirs.get( i).getAbsolutePath( ) + " (" + ( i + 1) + ")");
			process( dirs.get( i).getAbsolutePath( ));
		}
	}
}
