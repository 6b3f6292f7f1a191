/*
 * Splits a project location into a projects-home folder and a project folder name, and joins them
 * into a project path ending with the platform separator. The location can be a path string or the
 * code-source location of a ProtectionDomain. The String constructor chooses one of three
 * splitting rules. The instance getters then append fixed subfolder names (dist, jars, properties,
 * security) to that path. Static helpers build per-user folders under the user.home property, pick
 * a fixed projects-home root by separator, and pull a project folder name out of a path string.
 */
package ca.bralevo;

import java.net.URISyntaxException;
import java.net.URL;
import java.security.ProtectionDomain;

public class ProjectPath {
    private ProtectionDomain pd=null;
    /**
     * Parent folder of the project; the constructor makes sure it ends with File.separator before
     * joining.
     */
    private String PROJECTS_HOME=null;
    private String PROJECT_DIR=null;
    /**
     * PROJECTS_HOME + PROJECT_DIR + separator; stays null when the constructor returns early for a
     * jar path.
     */
    private String projectPath=null;

    /**
     * Delegates to the String constructor with the runtime location, so pd is assigned only after
     * all path fields are set.
     */
    public ProjectPath(ProtectionDomain pd) {
        this(ProjectPath.getRuntimePath(pd));
        this.pd=pd;

    }

    public ProjectPath(String projectPath) {
        // A ".jar" path returns before any field is assigned, so getProjectPath() and the
        // subfolder getters then see null, as with the tec8.jar call in main.
        if(new File(projectPath).getExtension().equals("jar")) {
            System.err.println("ProjectPath does not work for .jars, yet, I'm still sorting. It should just be a tec dir for 'filenameOnly()', but we'll see.: "+projectPath);
            return;
        }
        // Only assigned here when the path is an existing directory; the checks below
        // refine the values.
        if((new File(projectPath).exists())&&new File(projectPath).isDirectory()) {
            // These values only seed the fields; every branch below reassigns PROJECTS_HOME and
            // PROJECT_DIR, and projectPath is rebuilt at the end.
            File deepestPath=new File(projectPath).getDeepestDirectory();
            PROJECTS_HOME = deepestPath.getParent().getUnwrapped();
            PROJECT_DIR=deepestPath.getName();
            this.projectPath = PROJECTS_HOME+PROJECT_DIR+File.separator;
        }

        String target = StringTool.getUnwrapped(projectPath);
        String test = "";
        if(target.contains("NetBeansProjects")) {
            if(target.startsWith("/")&&File.separator.equals("\\")) {
                // Hybrid environment: make the path match the local platform.
                target = StringTool.replaceAll(target, '/', File.separatorChar);
            }
            // Example with '\\' separator: "C:\\x\\NetBeansProjects\\tec8\\src" gives secondSlash
            // at the separator after the marker and thirdSlash after "tec8", so PROJECT_DIR is
            // "tec8"; with no trailing separator thirdSlash falls back to the string length.
            int base = target.indexOf("NetBeansProjects");
            int secondSlash = target.indexOf(File.separatorChar, base+1);
            int thirdSlash = target.indexOf(File.separatorChar, secondSlash+1);
            if(thirdSlash < 0) thirdSlash = target.length();
            // The home is the fixed root from getProjectsHome(), not the folder found in the path.
            PROJECTS_HOME = getProjectsHome();
            PROJECT_DIR = target.substring(secondSlash+1, thirdSlash);
        }
        else if(target.contains(":")&&target.endsWith("/")|target.endsWith("\\")) {
            File deepestPath=new File(target).getDeepestDirectory();
            PROJECTS_HOME = deepestPath.getParent().getUnwrapped();
            PROJECT_DIR=deepestPath.getName();
            if(new File(target).getExtension().equals("jar")) {
                System.err.println("The concepts of a ProjectPath are not applicable to jars.: "+target);
                System.err.println("Perhaps you want a \"Project\"");
            }
        }
        else {
            File deepestPath=new File(target).getDeepestDirectory();
            PROJECTS_HOME = deepestPath.getParent().getUnwrapped();
            PROJECT_DIR = deepestPath.getName();
        }

        // Without this the join below would glue names, e.g. "C:\\docs" + "tec9" → "C:\\docstec9";
        // with it the result is "C:\\docs\\tec9\\".
        if(!PROJECTS_HOME.endsWith(File.separator)) {
            PROJECTS_HOME += File.separator;
        }

        this.projectPath = PROJECTS_HOME+PROJECT_DIR;

        if(!this.projectPath.endsWith(File.separator)) {
            this.projectPath += File.separator;
        }
    }

    public String getDistPath() {
        return getProjectPath()+"dist"+File.separator;
    }

    /**
     * Uses the fixed projects-home root, not the object's PROJECTS_HOME, so for a project found
     * elsewhere this differs from getDistPath(); dir "tec9" gives <root>tec9<sep>dist<sep>.
     */
    public static String getDistributionPath(ProjectPath pathObject) {
        String projectRoot = ProjectPath.getProjectsHome() + pathObject.getProjectDir();
        if(!projectRoot.endsWith(File.separator)) {
            projectRoot += File.separator;
        }
        return projectRoot += "dist" + File.separator;
    }

    public static String getDocumentsPath() {
        return getUserHome()+"Documents"+File.separator;
    }

    public static String getDownloadsPath() {
        return getUserHome()+"Downloads"+File.separator;
    }

    public static String getFontsPath() {
        return getBralevoPath()+"fonts"+File.separator;
    }

    public static ProjectPath getFromProjectDir(String projectDir) {
        String path = getProjectsHome() + projectDir + File.separator;
        return new ProjectPath(path);
    }

    public String getJarsPath() {
        return getProjectPath()+"jars"+File.separator;
    }

    /**
     * Builds a sibling project's path under this object's PROJECTS_HOME.
     */
    public String getPathForProject(String projectDirName) {
        return PROJECTS_HOME+projectDirName+File.separator;
    }

    public String getProjectDir() {
        return PROJECT_DIR;
    }

    /**
     * Tries the IDE folder marker first, then the fixed root as a substring; otherwise it returns
     * a literal message string, not null, so callers must compare against that text.
     */
    public static String getProjectDirName(String projectPath) {
        if(projectPath.contains("NetBeansProjects")) return getProjectDirFromNetBeansPath(projectPath);
        String projectsHome = getProjectsHome();
        if(projectPath.contains(projectsHome)) return getProjectDirFromProjectsPath(projectsHome, projectPath);
        return "ProjectPath.getProjectDirName(): null";
    }

    public static String getProjectDirFromNetBeansPath(String projectPath) {
        int firstSlash = 0;
        int secondSlash = 0;
        // Searching from one past the marker's start finds the separator right after the marker;
        // the name runs to the next separator or the end.
        secondSlash = projectPath.indexOf(File.separator, projectPath.indexOf("NetBeansProjects")+1);
        // The project dir name lies between the separator after "NetBeansProjects" and the next one.
        int end = projectPath.indexOf(File.separator, secondSlash+1);
        if(end < 0) end = projectPath.length();
        return projectPath.substring(secondSlash+1, end);
    }

    public static String getProjectDirFromProjectsPath(String projectsHome, String projectPath) {
        int firstSlash = 0;
        int secondSlash = 0;
        projectsHome = StringTool.getUnwrapped(projectsHome);
        // offset is where the name starts: home "/p/" (length 3) and path "/p/tec8/src" give
        // offset 3, the next '/' at 7, and "tec8". A home without a trailing separator adds 1 to
        // skip it. The slash kind follows the path's content, not the platform.
        int offset = projectsHome.endsWith("/")|projectsHome.endsWith("\\")?projectsHome.length():projectsHome.length()+1;
        if(projectPath.contains("/")) {
            secondSlash = projectPath.indexOf("/", offset+1);
        } else {
            secondSlash = projectPath.indexOf("\\", offset+1);
        }
        if(secondSlash < 0) secondSlash = projectPath.length();
        return projectPath.substring(offset, secondSlash);
    }

    public String getProjectPath() {
        return projectPath;
    }

    public static String getProjectPathFromNetbeans(String projectPath) {
        System.out.println("Target: "+projectPath);
        String projectDirName = "";
        // Starts past the marker and one separator; the loop stops at either slash kind, and the
        // name is re-rooted under the fixed projects home.
        int i = projectPath.indexOf("NetBeansProjects")+("NetBeansProjects".length()+1);
        for(; i< projectPath.length(); ++i) {
            if((projectPath.charAt(i)=='\\') ) { break; }
            if((projectPath.charAt(i)=='/') ) { break; }
            projectDirName += projectPath.charAt(i);
        }

        return getProjectsHome() + projectDirName + File.separator;
    }

    /**
     * The root is chosen only by the platform separator.
     */
    public static String getProjectsHome() {
        if(File.separator.equals("\\")) {
           return "F:\\projects\\";
        }
        return "/media/devuser/Data_212/projects/";
    }

    public String getPropertiesPath() {
        return getProjectPath()+"properties"+File.separator;
    }

    /**
     * toURI().getPath() decodes escapes such as %20 that URL.getPath() keeps; on
     * URISyntaxException the raw URL path is kept.
     */
    public static String getRuntimePath(ProtectionDomain pd) {
        URL url = pd.getCodeSource().getLocation();
        String urlPath = url.getPath();
        try {
            urlPath = url.toURI().getPath();
        } catch(URISyntaxException e) {
        }
        String runtimePath = new File(urlPath).getUnwrapped();
        // On Windows, "/C:/dir/app.jar" becomes "C:\\dir\\app.jar"; only an uppercase drive letter
        // matches, and any other form is printed and returned unchanged.
        if(File.separator.equals("\\")) {
            // A path like "/C:/..." is turned into "C:\...".
            if(   (runtimePath.charAt(0) == '/'   )
                &&(runtimePath.charAt(1) >= 'A' )
                &&(runtimePath.charAt(1) <= 'Z' )
                &&(runtimePath.charAt(2) == ':' )
                &&(runtimePath.charAt(3) == '/' )) {
                String subPath = runtimePath.substring(1);
                runtimePath = subPath.replace("/","\\");
            } else {
                System.out.println("ProjectPath.getRuntimePath(): unexpected: "+
                runtimePath);
            }
        }
        return runtimePath;
    }

    public String getSecurityPath() {
        return getProjectPath()+"security"+File.separator;
    }

    public static String getSourceJarPath() {
        return getDownloadsPath() + "tec_nutshell.jar";
    }

    public static String getTecPropsPath() {
        return getBralevoPath()+"properties"+File.separator;
    }

    public static String getBralevoPath() {
        return getDocumentsPath()+"bralevo"+File.separator;
    }

    /**
     * Falls back in order: a folder under Documents, then a jar under Downloads (returned with a
     * separator appended), then the running code's location.
     */
    public static String getBralevoSourcePathFromFS() {
        String sourcePath="";
        if(new File(getDocumentsPath()+"tec_nutshell").exists()) {
            sourcePath=new File(getDocumentsPath()+"tec_nutshell")+File.separator;
        } else if(new File(getDownloadsPath()+"tec_nutshell.jar").exists()) {
            sourcePath=ProjectPath.getDownloadsPath()+"tec_nutshell.jar"+File.separator;
        } else {
            sourcePath=ProjectPath.getRuntimePath(ProjectPath.class.getProtectionDomain());
        }
        return sourcePath;
    }

    public static String getUserHome() {
        String home = System.getProperty("user.home");
        if(!home.endsWith(File.separator)) {
            home = home+File.separator;
        }
        return home;
    }

    public static void main(String[] ignored) {
        new ProjectPath("F:\\projects\\tec8").print();
        new ProjectPath(ProjectPath.class.getProtectionDomain()).print();
        new ProjectPath(ProjectPath.getRuntimePath(ProjectPath.class.getProtectionDomain())).print();
        new ProjectPath("C:\\Users\\devuser\\Downloads\\tec8.jar");
        new ProjectPath("C:\\Users\\devuser\\Documents\\tec9").print();
        new ProjectPath("C:\\Users\\devuser\\Documents\\tec\\9").print();
        new ProjectPath("C:\\Users\\devuser\\Documents\\tec9\\").print();
    }

    public void print() {
        System.out.println("PP: "+this+" : ProjectPath: "+getProjectPath());
    }

    /**
     * Only PROJECT_DIR changes; projectPath is not rebuilt, so getProjectPath() and its subfolder
     * getters keep the old name while getDistributionPath() uses the new one.
     */
    public void setProjectDir(String projectsDirName) {
        PROJECT_DIR = projectsDirName;
    }
}
