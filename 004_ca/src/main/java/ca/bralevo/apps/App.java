/*
 * Application frame: main builds a ProjectPath from App's protection domain, then opens the frame
 * with App's properties file under the tec properties path.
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

	public App(String name) {
		// name must contain a dot, because the second argument is the text before the first one;
		// for example, "App.properties" gives "App".
		super(name, name.substring(0, name.indexOf(".")));
	}

	public String getProjectPath() {
		return pp.getProjectPath();
	}

	public static void main(String[] args) {
		ProjectPath projectPath = new ProjectPath(App.class.getProtectionDomain());
		App app = new App(ProjectPath.getTecPropsPath() + App.class.getSimpleName() + PROPS_FILENAME);
	}

	public void setDragSource(EntriesPanel source) {
		dragSrc = source;
	}

	public void setLastDestination(EntriesPanel dst) {
		lastDst = dst;
	}
}
