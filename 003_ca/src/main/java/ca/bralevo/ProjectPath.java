/*
 * Turns a directory path, or the code location of a protection domain, into a projects-home
 * directory and a project directory name, and builds paths below them. The constructor sets
 * PROJECTS_HOME, PROJECT_DIR and projectPath, and most instance getters append a subfolder such as
 * dist, jars, properties or security to projectPath. Static helpers build fixed locations from the
 * user home, its Documents and Downloads folders and a fixed projects home. Other static helpers
 * take a project name out of paths that contain NetBeansProjects or that start with the projects
 * home.
 */
package ca.bralevo;

import java.net.URISyntaxException;
import java.net.URL;
import java.security.ProtectionDomain;

public class ProjectPath {
	/**
	 * Kept from the ProtectionDomain constructor; set after the delegated constructor has already
	 * computed the paths.
	 */
	private ProtectionDomain pd = null;
	/**
	 * After a normal construction this ends with File.separator, so a project name can be appended
	 * directly.
	 */
	private String PROJECTS_HOME = null;
	private String PROJECT_DIR = null;
	/**
	 * PROJECTS_HOME plus PROJECT_DIR plus a trailing separator, computed once in the constructor.
	 */
	private String projectPath = null;
	public static boolean debug = false;

	public ProjectPath(ProtectionDomain pd) {
		// The code-source location is resolved first, so all parsing happens in the String
		// constructor.
		this(ProjectPath.getRuntimePath(pd));
		this.pd = pd;
	}

	public ProjectPath(String path) {//TODO: Does not work with jars.
		// A jar path returns here with every field still null, so getProjectPath and the path
		// getters built on it yield null-based results.
		if(new File(path).getExtension().equals("jar")) {
			System.err.println("ProjectPath does not work for .jars, yet, I'm still sorting. It should just be a tec dir for 'filenameOnly()', but we'll see.: " + path);
			return;
		}

		if(new File(path).exists() && new File(path).isDirectory()) {
			File deepestDirectory = new File(path).getDeepestDirectory();
			PROJECTS_HOME = deepestDirectory.getParent().getUnwrapped();
			PROJECT_DIR = deepestDirectory.getName();
			projectPath = PROJECTS_HOME + PROJECT_DIR + File.separator;
		}

		path = StringTool.getUnwrapped(path);
		String projectDir = "";
		if(path.contains("NetBeansProjects")) {
			// A leading "/" with a backslash separator is converted first, because the searches
			// below look only for File.separatorChar.
			if(path.startsWith("/") && File.separator.equals("\\")) {
				path = StringTool.replaceAll(path, '/', File.separatorChar);
			}
			int i = path.indexOf("NetBeansProjects");
			int j = path.indexOf(File.separatorChar, i + 1);
			// The home comes from the fixed getProjectsHome, not from the part of the path before
			// NetBeansProjects.
			PROJECTS_HOME = ProjectPath.getProjectsHome();
			// The project name runs to the next separator or to the end. "C:\x\NetBeansProjects\tec8\src"
			// and ".../NetBeansProjects/tec8" both give "tec8".
			int end = path.indexOf(File.separatorChar, j + 1);
			PROJECT_DIR = path.substring(j + 1, end < 0 ? path.length() : end);
		}
		else if(path.contains(":") && path.endsWith("/")|path.endsWith("\\")) {
			File deepestDirectory = new File(path).getDeepestDirectory();
			PROJECTS_HOME = deepestDirectory.getParent().getUnwrapped();
			PROJECT_DIR = deepestDirectory.getName();
			if(new File(path).getExtension().equals("jar")) {
				System.err.println("The concepts of a ProjectPath are not applicable to jars.: " + path);
				System.err.println("Perhaps you want a \"Project\"");
			}
		}
		else {
			File deepestDirectory = new File(path).getDeepestDirectory();
			PROJECTS_HOME = deepestDirectory.getParent().getUnwrapped();
			PROJECT_DIR = deepestDirectory.getName();
		}

		// Both fields are normalised so that, for example, home "F:\projects" and dir "tec8"
		// become "F:\projects\tec8\".
		if(!PROJECTS_HOME.endsWith(File.separator)) {
			PROJECTS_HOME += File.separator;
		}
		projectPath = PROJECTS_HOME + PROJECT_DIR;
								
		if(!projectPath.endsWith(File.separator)) {
			projectPath += File.separator;
		}
	}

	public String getDistPath() {
		return getProjectPath() + "dist" + File.separator;
	}

	/**
	 * Unlike getDistPath, this rebuilds from the fixed projects home and the project's name, so
	 * the result differs when the project was built from a path elsewhere.
	 */
	public static String getDistributionPath(ProjectPath prj) {
		String toReturn = getProjectsHome() + prj.getProjectDir();
		if(!toReturn.endsWith(File.separator)) {
			toReturn += File.separator;
		}
		return toReturn + "dist" + File.separator;
	}

	public static String getDocumentsPath() {
		return getUserHome() + "Documents" + File.separator;
	}

	public static String getDownloadsPath() {
		return getUserHome() + "Downloads" + File.separator;
	}

	public static String getFontsPath() {
		return getBralevoPath() + "fonts" + File.separator;
	}

	/**
	 * The argument is a project directory name, joined under the fixed projects home and then
	 * parsed by the String constructor.
	 */
	public static ProjectPath getFromProjectDir(String pd) {
		String projectPath = getProjectsHome() + pd + File.separator;
		return new ProjectPath(projectPath);
	}

	public String getJarsPath() {
		return getProjectPath() + "jars" + File.separator;
	}

	/**
	 * Gives a sibling project's directory under this instance's home; it relies on PROJECTS_HOME
	 * ending with a separator.
	 */
	public String getPathForProject(String pd) {
		return PROJECTS_HOME + pd + File.separator;
	}

	public String getProjectDir() {
		return PROJECT_DIR;
	}

	public String getProjectDirName(String path) {
		// Mixed separators are rejected because the helpers search for one separator kind only.
		if(path.contains("\\") && path.contains("/")) {
			throw new IllegalArgumentException("ProjectPath.getProjectDirName: path contains both File.separators: " + path);
		}

		String projectDir = "";
		if(path.contains("NetBeansProjects")) {
			return getProjectDirFromNetBeansPath(path);
		}
		else {
			return getProjectDirFromProjectsPath(getProjectsHome(), path);
		}
	}

	// Returns the directory name that follows "NetBeansProjects" in the path.
	public static String getProjectDirFromNetBeansPath(String path) {
		int i = 0, j = 0;
		// For "/a/NetBeansProjects/tec8/src" with "/" as the separator, j is 19 and end is 24,
		// giving "tec8".
		j = path.indexOf(File.separator, path.indexOf("NetBeansProjects") + 1);
		int end = path.indexOf(File.separator, j + 1);
		return path.substring(j + 1, end < 0 ? path.length() : end);
	}

	// Returns the directory name that follows prjHome in currentPjrDir.
	public static String getProjectDirFromProjectsPath(String prjHome, String currentPjrDir) {
		String home = StringTool.getUnwrapped(prjHome);
		if(home.contains("\\") && home.contains("/")) {
			throw new IllegalArgumentException("getProjectDirFromProjectsPath: cannot contain both File.separator characters: " + prjHome);
		}

		if(currentPjrDir.contains("\\") && currentPjrDir.contains("/")) {
			throw new IllegalArgumentException("getProjectDirFromProjectsPath: cannot contain both File.separator characters: " + currentPjrDir);
		}

		// The name is taken by position right after home, so currentPjrDir is expected to start
		// with prjHome.
		if(!(home.endsWith("\\") || home.endsWith("/"))) {
			throw new IllegalArgumentException("getProjectDirFromProjectsPath: prjHome must be a directory: " + prjHome);
		}

		int i = 0, j = home.length();
		String projectDir = "";
		if(currentPjrDir.contains("NetBeansProjects")) {
			return getProjectDirFromNetBeansPath(currentPjrDir);
		}
		else {
			// The loop body runs once; it only picks which separator to search for, based on
			// whether currentPjrDir contains "/".
			for( ; ; ) {
				if(currentPjrDir.contains("/")) {
					j = currentPjrDir.indexOf("/", j + 1);
				}
				else {
					j = currentPjrDir.indexOf("\\", j + 1);
				}
				break;
			}
			// For example, home "/p/" and "/p/tec8/src" give j = 7 and "tec8". A path with no
			// separator after the name makes j = -1, and the name runs to the end.
			projectDir = currentPjrDir.substring(i + home.length(), j < 0 ? currentPjrDir.length() : j);
			return projectDir;
		}
	}

	public String getProjectPath() {
		return projectPath;
	}

	public static String getProjectPathFromNetbeans(String target) {
		System.out.println("Target: " + target);
		// Skips the marker and the one separator after it; the loop then collects characters up to
		// the next slash or backslash, so "C:\x\NetBeansProjects\tec8\src" yields "tec8".
		int i = target.indexOf("NetBeansProjects") + "NetBeansProjects".length() + 1;
		String projectDir = "";
		while(i < target.length() && target.charAt(i) != '\\' && target.charAt(i) != '/') {
			projectDir += target.charAt(i);
			++i;
		}
		return getProjectsHome() + projectDir + File.separator;
	}

	public static String getProjectsHome() {
		String home;
		// The fixed home literal is chosen by the separator kind, and a trailing separator is
		// added if it is missing.
		if(File.separator.equals("\\")) {
			home = StringTool.getUnwrapped("F:\\projects\\");
			if(!home.endsWith("\\")) {
				home += "\\";
			}
		}
		else {
			home = StringTool.getUnwrapped("/media/jdoe/Data_212/projects");
			if(!home.endsWith("\\")) {
				home += "/";
			}
		}
		return home;
	}

	public String getPropertiesPath() {
		return getProjectPath() + "properties" + File.separator;
	}

	public static String getRuntimePath(ProtectionDomain pd) {
		URL url = pd.getCodeSource().getLocation();
		String urlPath;
		try {
			// URI.getPath decodes escapes such as %20; the raw URL path used on failure keeps
			// them.
			urlPath = url.toURI().getPath();
		}
		catch(URISyntaxException e) {
			urlPath = url.getPath();
		}
		String rt =  new File(urlPath).getUnwrapped();
		if(File.separator.equals("\\")) {
			// Turn a URL path like "/C:/dir/" into "C:\dir\".
			if(rt.charAt(0) == '/' && (rt.charAt(1) >= 'A' && rt.charAt(1) <= 'Z') && rt.charAt(2) == ':' && rt.charAt(3) == '/') {
				rt = rt.substring(1).replace("/", "\\");
			}
			else {
				System.out.println("ProjectPath.getRuntimePath(): unexpected: " + rt);
			}
		}
		return rt;
	}

	public String getSecurityPath() {
		return getProjectPath() + "security" + File.separator;
	}

	public static String getSourceJarPath() {
		return getDownloadsPath() + "tec8.jar";
	}

	public static String getTecPropsPath() {
		return getBralevoPath() + "properties" + File.separator;
	}

	public static String getBralevoPath() {
		return getDocumentsPath() + "bralevo" + File.separator;
	}

	public static String getBralevoSourcePathFromFS() {
		String path = "";
		// The lookup order is a tec8 folder in Documents, then tec8.jar in Downloads, then the
		// runtime location of this class.
		if(new File(ProjectPath.getDocumentsPath() + "tec8").exists()) {
			path = new File(ProjectPath.getDocumentsPath() + "tec8") + File.separator;
		}
		else if(new File(ProjectPath.getDownloadsPath() + "tec8.jar").exists()) {
			path = ProjectPath.getDownloadsPath() + "tec8.jar" + File.separator;
		}
		else {
			path = getRuntimePath(ProjectPath.class.getProtectionDomain());
			return path;
		}

		return path;
	}

	public static String getUserHome() {
		String user = System.getProperty("user.home");
		// Adding the separator lets callers append folder names such as Documents directly.
		if(!user.endsWith(File.separator)) {
			user += File.separator;
		}
		return user;
	}

	/**
	 * Runs the constructor on a plain directory, on the runtime location twice, on a jar path and
	 * on Documents paths with and without a trailing separator or nested folder.
	 */
	public static void main(String[] args) {
		ProjectPath p = new ProjectPath("F:\\projects\\tec8");
		p.print();

		p = new ProjectPath(ProjectPath.class.getProtectionDomain());
		p.print();

		p = new ProjectPath(ProjectPath.getRuntimePath(ProjectPath.class.getProtectionDomain()));
		p.print();

		p = new ProjectPath("C:\\Users\\jdoe\\Downloads\\tec8.jar");

		p = new ProjectPath("C:\\Users\\jdoe\\Documents\\tec9");
		p.print();

		p = new ProjectPath("C:\\Users\\jdoe\\Documents\\tec\\9");
		p.print();

		p = new ProjectPath("C:\\Users\\jdoe\\Documents\\tec9\\");
		p.print();
	}

	public void print() {
		System.out.println("PP: " + this + " : ProjectPath: " + getProjectPath());
	}

	/**
	 * Only the name changes; projectPath keeps the old directory, so getDistPath and the other
	 * projectPath-based getters still use it, while getDistributionPath uses the new name.
	 */
	public void setProjectDir(String newDir) {
		this.PROJECT_DIR = newDir;
	}
}
