/*
 * Starts the Documentation application, passing the command-line arguments through unchanged.
 */
package ca.bralevo;

import ca.bralevo.apps.documentation.Documentation;

public class DocumentationShortcut
{
	public static void main(String[] args)
	{
		Documentation.launch(args);
	}
}
