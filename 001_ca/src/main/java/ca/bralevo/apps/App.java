/*
 * main stores the code location in the static pp, which getProjectPath reads later, then opens the
 * frame on a path ending in App.properties.
 */
package ca.bralevo.apps;

import ca.bralevo.ProjectPath;
import ca.bralevo.apps._gui.EntriesPanel;
import ca.bralevo.components.TFrame;

public class App extends TFrame {
	public static ProjectPath pp = null;
	public static String PROPS_FILENAME = ".properties";
	public EntriesPanel dragSrc = null;
	public EntriesPanel lastDst = null;
	public App(String title) {
		// The second argument is the title up to its first dot; a title with no dot makes
		// substring throw.
		super(title, title.substring(0, title.indexOf(".")));
    }
	public String getProjectPath() {
		return pp.getProjectPath();
	}
	
	public static void main(String[] args) {
		pp = new ProjectPath(App.class.getProtectionDomain());
		new App(ProjectPath.getTecPropsPath() + App.class.getSimpleName() + PROPS_FILENAME);
	}
	public void setDragSource(EntriesPanel src) {
		dragSrc = src;
	}
	public void setLastDestination(EntriesPanel dst) {
		lastDst = dst;
	}
}
