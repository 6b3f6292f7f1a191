/*
 * Runs as a standalone program that passes the fonts path from ProjectPath to Platform.prune.
 */
package ca.bralevo.graphics;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;

public class ResetFonts {

	public static void main(String[] args) {
		Platform.prune(ProjectPath.getFontsPath());
	}
}
