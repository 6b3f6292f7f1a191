package ca.bralevo;

import java.net.URISyntaxException;
import java.net.URL;
import java.security.ProtectionDomain;

public class ProjectPath {
   /**
    * Static fields initialize in order, so this constructor runs before the PROJECTS_HOME and
    * debug initializers below. PROJECTS_HOME is then set to the saved projects home, while
    * PROJECT_DIR has no initializer and keeps what the constructor set.
    */
   public static ProjectPath instance     = ProjectPath.newInstance();
   public static ProjectPath INSTANCE     = instance;
   public  ProtectionDomain  pd           = null;

   /**
    * The one projects home: the saved one, else TecData's (see getProjectsHome).
    */
   public static String      PROJECTS_HOME = getProjectsHome();
      // Root of the entire project.s directory.
   public static String      PROJECT_DIR;
   public static boolean     debug = false;

/** Resolves the project from the code source location of the given protection domain. */
   public ProjectPath(
      ProtectionDomain pd
   ) {
      this(getRuntimePath(pd)
      );
      this.pd = pd;
   }

   /**
    * Sets the static PROJECTS_HOME and PROJECT_DIR, which every instance shares, so the last one
    * constructed wins. A path with the extension "jar" returns early and leaves both unchanged.
    */
   public ProjectPath(String path) {
      File f = new File(path);
      if (f.getExtension().equals("jar")) {
         System.err.println("ProjectPath does not work for .jars, Would you like a project?: " + path);
                System.err.println("Name: " + f.getFilenameOnly());
         return;
      }

      if (f.exists() && f.isDirectory()) {
         // An existing directory: its deepest directory is the project, its parent the projects home.
         {
            File ff = f.getDeepestDirectory();
            PROJECTS_HOME = ff.getParent().getUnwrapped();
            PROJECT_DIR = ff.getName();
         }
      }

      String thePath = f.getUnwrapped();

      // The project name is the segment after "NetBeansProjects", and the home comes from
      // getProjectsHome rather than from the path. For ...\NetBeansProjects\tec\src this gives
      // "tec". If no separator follows the name, it runs to the end of the path.
      if (thePath.contains("NetBeansProjects")) {
         if (thePath.startsWith("/") && File.separator.equals("\\")) {
            thePath = StringTool.replaceAll(thePath, '/', File.separatorChar);
         }
         int iNetBeansProjects = thePath.indexOf("NetBeansProjects");
         int sep1 = thePath.indexOf((int)File.separatorChar, iNetBeansProjects + 1);
         PROJECTS_HOME = ProjectPath.getProjectsHome();
         int sep2 = thePath.indexOf(File.separatorChar, sep1+1);
         PROJECT_DIR = thePath.substring(sep1+1, sep2 < 0 ? thePath.length() : sep2);
      }
      else if (thePath.contains(":") && thePath.endsWith("/") | path.endsWith("\\")) {
         File ff = new File(thePath).getDeepestDirectory();
         PROJECTS_HOME = ff.getParent().getUnwrapped();
         PROJECT_DIR = ff.getName();
         if (f.getExtension().equals("jar")) {  // Extensions are commonly defined with a ".", but not in the File obj.
            System.err.println("The concepts of a ProjectPath are not applicable to jars.: " + path);
            System.err.println("Perhaps you want a \"Project\"?");
         }
      }
      else {
         File ff = f.getDeepestDirectory();
         PROJECTS_HOME = ff.getParent().getUnwrapped();
         PROJECT_DIR = ff.getName();
      }

      // Later concatenations rely on this trailing separator.
      if (!PROJECTS_HOME.endsWith(File.separator)) {
         PROJECTS_HOME += File.separator;
      }
      System.out.println("ProjectPath(): PROJECTS_HOME: " + PROJECTS_HOME + " PROJECT_DIR: " + PROJECT_DIR);
   }

   public static ProjectPath newInstance() {
      return new ProjectPath(ProjectPath.class.getProtectionDomain()
      );
   }

   public String getDistPath() {
      return getProjectPath() + "dist" + File.separator;
   }

   /**
    * Uses getProjectsHome rather than PROJECTS_HOME, so a home assigned by setProjectsHome or a
    * constructor is not used here, unlike in getDistPath.
    */
   public static String getDistributionPath(ProjectPath pp) {
      String prjPath = getProjectsHome() + pp.getProjectDir();
      if (!prjPath.endsWith(File.separator)) {
         prjPath += File.separator;
      }
      return prjPath + "dist" + File.separator;
   }

   public static String getDocumentsPath() {
      return getUserHome() + "Documents" + File.separator;
   }

   public static String getDownloadsPath() {
      return getUserHome() + "Downloads" + File.separator;
   }

   public static String getFontsPath() {
      return ProjectPath.getBralevoPath() + "fonts" + File.separator;
   }

   public static ProjectPath getFromProjectDir(String dirName) {
      String projPath = getProjectsHome() + dirName + File.separator;
      ProjectPath pp = new ProjectPath(projPath);
      return pp;
   }

   public static String getJarForProject() {
      return getDownloadsPath() + ProjectPath.instance.getProjectDir() + ".jar";
   }

   public String getJarsPath() {
      return getProjectPath() + "jars" + File.separator;
   }

   public String getPathForProject(String dirName) {
      String projPath = PROJECTS_HOME + dirName + File.separator;
      return projPath;
   }

   /**
    * Reads the shared static, not per-instance state.
    */
   public String getProjectDir() {
      return PROJECT_DIR;
   }

   /**
    * Mixed separators are rejected because each lookup searches for only one separator kind.
    */
   public String getProjectDirName(String path) {
      if (path.contains("\\") && path.contains("/")) {
         throw new IllegalArgumentException("ProjectPath.getProjectDirName: path contains both File.separators: " + path);
      }

      String prjPath = "";

      if (path.contains("NetBeansProjects")) {
         prjPath = getProjectDirFromNetBeansPath(path);
      }
      else {
         prjPath = getProjectDirFromProjectsPath(getProjectsHome(), path);
      }

      return prjPath;
   }

   public static String getProjectDirFromNetBeansPath(String path) {
      int projDirIndex = path.indexOf(File.separator, path.indexOf("NetBeansProjects") + 1);
      int endIndex = path.indexOf(File.separator, projDirIndex + 1);
      return path.substring(projDirIndex + 1, endIndex < 0 ? path.length() : endIndex);
   }

   public static String getProjectDirFromProjectsPath(String prjHome, String path) {
      String home = StringTool.getUnwrapped(prjHome);
      if (home.contains("\\") && home.contains("/")) {
         throw new IllegalArgumentException("getProjectDirFromProjectsPath: cannot contain both File.separator characters: " + prjHome);
      }
      if (path.contains("\\") && path.contains("/")) {
         throw new IllegalArgumentException("getProjectDirFromProjectsPath: cannot contain both File.separator characters: " + path);
      }
      if (!(home.endsWith("\\") || home.endsWith("/"))) {
         throw new IllegalArgumentException("getProjectDirFromProjectsPath: prjHome must be a directory: " + prjHome);
      }
      int end = home.length();

      int backSlashIndex = 0;
      int frontSlashIndex = 0;

      if (path.contains("NetBeansProjects")) {
         return getProjectDirFromNetBeansPath(path);
      }

      if (path.contains("/")) {
         frontSlashIndex = path.indexOf("/", end + 1);
      }
      else {
         backSlashIndex = path.indexOf("\\", end + 1);
      }

      // Only one of the two indexes was assigned and the other stays 0, so their sum is the
      // position of the separator ending the project name. Home "/p/" and path "/p/tec/src" give
      // "tec". If no separator follows the name, it runs to the end of the path.
      return path.substring(end, frontSlashIndex + backSlashIndex < 0 ? path.length() : frontSlashIndex + backSlashIndex);
   }

   /**
    * Also appends the trailing separator to the shared PROJECTS_HOME in place.
    */
   public static String getProjectPath() {
      if (!PROJECTS_HOME.endsWith(File.separator)) {
         PROJECTS_HOME += File.separator;
      }
      return PROJECTS_HOME + PROJECT_DIR + File.separator;
   }

   public static String getProjectPathFromNetbeans(String target) {
      System.out.println("Target: " + target);
      String prjDir = "";

      {
         // Collect the directory name that follows "NetBeansProjects".
         int i = target.indexOf("NetBeansProjects");
         // The +1 skips the separator after "NetBeansProjects". The name runs to the next
         // separator of either kind or to the end.
         i += "NetBeansProjects".length() + 1;
         while(i < target.length()
            && target.charAt(i) != '\\'
            && target.charAt(i) != '/') {
            prjDir += target.charAt(i);
            i++;
         }
      }

      return getProjectsHome() + prjDir + File.separator;
   }

   /**
    * The PROJECTS_HOME saved in properties/ProjectPath.properties (the Validator asks for it on a
    * first run) when there is one, else TecData's; read on each call, ignoring PROJECTS_HOME.
    */
   public static String getProjectsHome() {
      String s = "";
      String saved = new File(getTecPropsPath() + "ProjectPath.properties").exists() ? new Properties(getTecPropsPath() + "ProjectPath.properties", false).get("PROJECTS_HOME") : null;
      if (saved != null) {
         s = StringTool.getUnwrapped(saved);
      }
      else if (File.separator.equals("\\")) {
         s = StringTool.getUnwrapped(TecData.PROJECTS_HOME_WIN);
      }
      else {
         s = StringTool.getUnwrapped(TecData.PROJECTS_HOME_NIX);
      }

      if (!s.endsWith(File.separator))
         s += File.separator;
      return s;
   }

   public static String getPropertiesPath() {
      return getProjectPath() + "properties" + File.separator;
   }

   /**
    * On Windows, a code-source path like "/C:/a/b" becomes "C:\a\b". Only uppercase drive letters
    * are recognized. A path starting with "/" but shorter than four characters makes charAt throw.
    */
   public static String getRuntimePath(ProtectionDomain pd) {
      URL location = pd.getCodeSource()
         .getLocation();
      String locationPath = location.getPath();
      try {
         locationPath = location.toURI().getPath();
      }
      catch (URISyntaxException e) {
      }
      String path = new File(locationPath).getUnwrapped();
      if (File.separator.equals("\\")) {
         if (path.charAt(0) == '/'
            && path.charAt(1) >= 'A'
            && path.charAt(1) <= 'Z'
            && path.charAt(2) == ':'
            && path.charAt(3) == '/') {
            // Is now not valid in Windows. Remove the first /.
            path = path.substring(1);
            path = StringTool.replaceAll(path, "/", "\\");
         }
         else {
            System.out.println("ProjectPath.getRuntimePath(): unexpected: " + path);
         }
      }
      return path;
   }

   public String getSecurityPath() {
      return getProjectPath() + "security" + File.separator;
   }

   public static String getSourceJarPath() {
      return getDownloadsPath() + TecData.TEC_VERSION + ".jar";
   }

   public static String getSubPath(String filename) {
    return File.getSubPath(filename);
  }

  public static String getTecPropsPath() {
    return getBralevoPath() + "properties" + File.separator;
  }

  /**
   * The network settings (NameService.properties, clients.blacklist, *_client.properties) sit
   * with the other settings.
   */
  public static String getNetConfigPath() {
    return getTecPropsPath();
  }

  /**
   * Where the dependency jars of a release unpack: the jars/ entries of <version>_jars.jar go to
   * <bralevo path>jars/<version>/jars/, the folder the class path of <version>.jar reads.
   */
  public static String getTecJarsPath(String version) {
    return getBralevoPath() + "jars" + File.separator + version + File.separator + "jars" + File.separator;
  }

  /**
   * True when this code runs from a jar rather than from a folder of classes.
   */
  public static boolean isJar() {
    return new File(getRuntimePath(ProjectPath.class.getProtectionDomain())).getExtension().equals("jar");
  }

  public static String getTecImagesPath() {
    return getBralevoPath() + "images" + File.separator;
  }

  /**
   * Where Cursor keeps its .cursor files.
   */
  public static String getTecCursorsPath() {
    return getBralevoPath() + "cursors" + File.separator;
  }

  /**
   * A path as written in a settings file, without its quotes; null (a missing setting) stays null.
   */
  public static String getActual(String path) {
    return path == null ? null : StringTool.getUnwrapped(path);
  }

   public static String getBralevoPath() {
      return getDocumentsPath() + "bralevo" + File.separator;
   }

   /**
    * Prefers an unpacked folder in Documents, then the jar in Downloads (returned with a trailing
    * separator), and finally the location of the running code.
    */
   public static String getBralevoSourcePathFromFS() {
      String path = "";
      if (new File(getDocumentsPath() + TecData.TEC_VERSION).exists()) {
         path = new File(getDocumentsPath() + TecData.TEC_VERSION) + File.separator;
      }
      else if (new File(getDownloadsPath() + TecData.TEC_VERSION + ".jar").exists()) {
         path = getDownloadsPath() + TecData.TEC_VERSION + ".jar" + File.separator;
      }
      else {
         path = ProjectPath.getRuntimePath(ProjectPath.class.getProtectionDomain()
         );
      }
      return path;
   }

   public static String getUserHome() {
      String home = System.getProperty("user.home");
      if (!home.endsWith(File.separator)) {
         home += File.separator;
      }
      return home;
   }

   public static void main(String[] args) {
      ProjectPath pp = new ProjectPath("F:\\projects\\tec8");
      pp.print();

      pp = new ProjectPath(ProjectPath.class.getProtectionDomain());
      pp.print();

      pp = new ProjectPath(getRuntimePath(ProjectPath.class.getProtectionDomain()));
      pp.print();

      pp = new ProjectPath("C:\\Users\\jdoe\\Downloads\\tec8.jar");
      pp = new ProjectPath("C:\\Users\\jdoe\\Documents\\tec9");
      pp.print();
      pp = new ProjectPath("C:\\Users\\jdoe\\Documents\\tec\\9");
      pp.print();
      pp = new ProjectPath("C:\\Users\\jdoe\\Documents\\tec9\\");
      pp.print();
   }

   public void print() {
      System.out.println("PP: " + this + " : ProjectPath: " + getProjectPath());
   }

   public static void setProjectDir(String dirName) {
      PROJECT_DIR = dirName;
   }

   /**
    * Unwraps the value and appends a trailing separator, so getProjectPath and getPathForProject
    * can concatenate directly.
    */
   public static void setProjectsHome(String projHome) {
      PROJECTS_HOME = projHome;
      PROJECTS_HOME   = StringTool.getUnwrapped(PROJECTS_HOME);
      if (!PROJECTS_HOME.endsWith(File.separator)) {
         PROJECTS_HOME += File.separator;
      }
   }



}
