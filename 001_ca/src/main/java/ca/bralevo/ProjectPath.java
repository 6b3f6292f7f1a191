/*
 * Derives a projects-home directory and a project directory name from a filesystem path, or from
 * the location the running code was loaded from, and builds the project's dist, jars, properties
 * and security paths from them. The String constructor chooses one of three parsing rules: a
 * NetBeansProjects path, a path with a colon that ends in a separator, or any other path. It then
 * gives both parts a trailing separator. When the combined directory does not exist, the
 * constructor asks for a projects home, stores it in TecData, rewrites the matching constant in
 * TecData.java and compiles that file. Static helpers read the projects home from TecData for the
 * current platform and resolve the user, Documents and Downloads folders with a trailing
 * separator.
 */
package ca.bralevo;

import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.List;

public class ProjectPath
   {
    /**
     * Built while the class loads, from the location of ProjectPath's own code. The first use of
     * ProjectPath therefore runs the full constructor, including the directory prompt and the
     * TecData rewrite when the derived path does not exist. getJarForProject reads this instance's
     * project directory.
     */
    public static ProjectPath instance=new ProjectPath(ProjectPath.class.getProtectionDomain());
    private ProtectionDomain pd    =null;
    /**
     * PROJECTS_HOME and PROJECT_DIR end with a separator after construction completes. Both stay
     * null when the constructor returns early for a .jar path.
     */
    private String PROJECTS_HOME   =null;
    private String PROJECT_DIR     =null;
    /**
     * Set from PROJECTS_HOME and PROJECT_DIR during construction; setProjectDir does not refresh
     * it.
     */
    private String projectPath     =null;
    public static boolean debug=false;


    /**
     * Resolves the code location to a local path through getRuntimePath and parses it. pd is
     * stored only after the delegated constructor has finished.
     */
    public ProjectPath(ProtectionDomain pd)
       {
        this(getRuntimePath(pd));
        this.pd=pd;
       }

    public ProjectPath(String fromPath)
       {
        File   f                  =new File(fromPath);
        // A .jar path is rejected before any field is set, so getProjectPath and getProjectDir
        // then return null.
        if (f.getExtension().equals("jar"))
           {
            System.err.println("ProjectPath does not work for .jars, Would you like a project?: "+fromPath);
            return;
           }
        if (f.exists())
           {
            if (f.isDirectory())
               {
                File df=f.getDeepestDirectory();
                PROJECTS_HOME   =df.getParent().getUnwrapped();
                PROJECT_DIR     =df.getName();
                projectPath     =PROJECTS_HOME+PROJECT_DIR+File.separator;
               }
           }
        String original           =f.getUnwrapped();
        String update             =original;
        // For a NetBeans path, PROJECTS_HOME comes from TecData, not from the path. PROJECT_DIR is
        // the segment right after NetBeansProjects, e.g. "/h/NetBeansProjects/tec8/build/" gives
        // "tec8". Without a separator after that segment, it runs to the end of the path.
        if (update.contains("NetBeansProjects"))
           {
            // On Windows, a URL-style path starting with '/' is converted to backslashes. The
            // separator searches below use File.separatorChar, and this lets them find the
            // segments. Any other case prints the path unchanged.
            if (update.startsWith("/") && File.separator.equals("\\"))
               {
                update=update.replace('/', File.separatorChar);
               }
            else
               {
                System.err.println("ProjectPath(50): targetUnwrapped: "+update+" : newTargetPath: "+update);
               }
            int start                 =update.indexOf("NetBeansProjects");
            int end                   =update.indexOf(File.separatorChar,start+1);
            PROJECTS_HOME       =ProjectPath.getProjectsHome();
            int next                  =update.indexOf(File.separatorChar,end+1);
            PROJECT_DIR         =update.substring(end+1,next<0 ? update.length() : next);
           }
        else if (update.contains(":") && (update.endsWith("/")|fromPath.endsWith("\\")))
           {
            // Reached for a path that contains a colon and ends in a separator. The single |
            // evaluates both tests: one on the unwrapped text and one on fromPath. The deepest
            // directory's parent becomes PROJECTS_HOME and its own name becomes PROJECT_DIR.
            File df=new File(update).getDeepestDirectory();
            PROJECTS_HOME   =df.getParent().getUnwrapped();
            PROJECT_DIR     =df.getName();
            if (f.getExtension().equals("jar"))
               {
                System.err.println("The concepts of a ProjectPath are not applicable to jars.: "+fromPath);
                System.err.println("Perhaps you want a \"Project\"?");
               }
           }
        else
           {
            // Same split as the colon case, but taken from the original File rather than from one
            // rebuilt from the unwrapped text.
            File df=f.getDeepestDirectory();
            PROJECTS_HOME   =df.getParent().getUnwrapped();
            PROJECT_DIR     =df.getName();
           }
        // Both parts get a trailing separator so the concatenation below and every getter that
        // appends a subfolder name form valid paths. For example, home "/h/p" and dir "tec8"
        // become "/h/p/tec8/".
        if (!PROJECTS_HOME.endsWith(File.separator))
           {
            PROJECTS_HOME=PROJECTS_HOME+File.separator;
           }
        if (!PROJECT_DIR.endsWith(File.separator))
           {
            PROJECT_DIR=PROJECT_DIR+File.separator;
           }
        projectPath=PROJECTS_HOME+PROJECT_DIR;
        File projectPathFile=new File(projectPath);
        // A derived project path that does not exist triggers an interactive choice of
        // PROJECTS_HOME. The choice is stored in TecData and written into
        // tec8/ca/bralevo/TecData.java under the chosen directory, which is then compiled.
        if (!projectPathFile.exists())
           {
            String  parentDirStr   =null;
            String  message        ="Select PROJECTS_HOME...";
            // requestDirectory receives a null first argument and the prompt text. A null result
            // keeps the derived, nonexistent values and skips the TecData update entirely.
            parentDirStr           =Platform.requestDirectory(null,message);
            if (parentDirStr==null)
               {
                System.out.println("ProjectPath(): PROJECTS_HOME: "+PROJECTS_HOME+" PROJECT_DIR: "+PROJECT_DIR);
                return;
               }
            if (!parentDirStr.endsWith(File.separator))
               {
                parentDirStr=parentDirStr+File.separator;
               }
            PROJECTS_HOME=parentDirStr;
            // The separator style of the chosen path, not the platform, decides which TecData
            // constant changes in memory. The source rewrite below goes by File.separator instead.
            if (parentDirStr.contains("/"))
               {
                TecData.PROJECTS_HOME_NIX=parentDirStr;
               }
            else
               {
                TecData.PROJECTS_HOME_WIN=parentDirStr;
               }
            // For a chosen home "/h/p/", the source file is expected at
            // "/h/p/tec8/ca/bralevo/TecData.java".
            String tec8DirStr=parentDirStr+"tec8"+File.separator;
            String tecDataPathStr=tec8DirStr+"ca"+File.separator+"bralevo"+File.separator+"TecData.java";
            TextFile tecData=new TextFile(tecDataPathStr);
            List <String> tecDataLineList=tecData.getLines();
            String replacement="";
            // Only the first line that names the platform's constant is replaced, and setting i to
            // the list size ends the loop. On Windows the else-if is never tried, so only
            // PROJECTS_HOME_WIN can change there.
            for (int i=0;i<tecDataLineList.size();i++)
               {
                String line=tecDataLineList.get(i);
                if (File.separator.equals("\\"))
                   {
                    if (line.contains("PROJECTS_HOME_WIN"))
                       {
                        // Backslashes are doubled so the written Java string literal decodes back
                        // to the chosen path. For example, C:\p\ is written as C:\\p\\.
                        // PROJECTS_HOME was assigned before this step and keeps single
                        // backslashes.
                        parentDirStr=StringTool.replaceAll(parentDirStr,'\\',"\\\\");
                        replacement="    public static String PROJECTS_HOME_WIN = \""+parentDirStr+"\";";
                        tecData.set(i,replacement);
                        i=tecDataLineList.size();
                       }
                   }
                else if (line.contains("PROJECTS_HOME_NIX"))
                   {
                    replacement="    public static String PROJECTS_HOME_NIX = \""+parentDirStr+"\";";
                    tecData.set(i,replacement);
                    i=tecDataLineList.size();
                   }
               }
            File tecDataFile = new File(tecDataPathStr);
            SystemTool st=new SystemTool();
            st.compile(tec8DirStr,tecDataFile,true);
           }
        System.out.println("ProjectPath(): PROJECTS_HOME: "+PROJECTS_HOME+" PROJECT_DIR: "+PROJECT_DIR);
       }

    /**
     * Appends a subfolder to this instance's projectPath, e.g. "/h/p/tec8/" gives
     * "/h/p/tec8/dist/". The jars, properties and security getters follow the same pattern.
     */
    public String   getDistPath         ()
       {
        return getProjectPath()+"dist"+File.separator;
       }

    /**
     * Unlike getDistPath, this starts from the TecData projects home rather than the instance's
     * PROJECTS_HOME, and keeps only the instance's PROJECT_DIR. The separator check covers a
     * directory set without one through setProjectDir.
     */
    public static String getDistributionPath(ProjectPath pp)
       {
        String prjDir=getProjectsHome()+pp.getProjectDir();
        if (!prjDir.endsWith(File.separator))
           {
            prjDir+=File.separator;
           }
        return prjDir+"dist"+File.separator;
       }

    public static String getDocumentsPath(){return getUserHome()+"Documents"+File.separator;}

    public static String getDownloadsPath(){return getUserHome()+"Downloads"+File.separator;}

    /**
     * Fonts live under Documents/bralevo, which is resolved from user.home on each call.
     */
    public static String getFontsPath(){return getBralevoPath()+"fonts"+File.separator;}

     /**
      * Builds "<projects home><name>/" and parses it with the String constructor. A nonexistent
      * project directory therefore triggers the same home prompt.
      */
     public static ProjectPath getFromProjectDir(String projectDirectory)
       {
        String fromPathStr = ProjectPath.getProjectsHome() + projectDirectory + File.separator;
        ProjectPath pp = new ProjectPath(fromPathStr);
        return pp;
       }

    /**
     * Joins the Downloads folder, the static instance's PROJECT_DIR and ".jar".
     */
    public static String getJarForProject()
       {
        return getDownloadsPath()+
               ProjectPath.instance.getProjectDir()+
               ".jar";
       }

    public String getJarsPath(){return getProjectPath()+"jars"+File.separator;}

    /**
     * Returns a sibling project under this instance's PROJECTS_HOME. After the user picks a new
     * home, this can differ from what the static helpers read from TecData.
     */
    public String getPathForProject(String projectDirName)
       {
        return PROJECTS_HOME+projectDirName+File.separator;
       }

    public String getProjectDir()
       {
        return PROJECT_DIR;
       }

    /**
     * NetBeans paths return the segment with its leading separator ("/tec8"). Any other path is
     * cut relative to getProjectsHome and returns the bare name ("tec8").
     */
    public String getProjectDirName(String targetPath)
       {
        // Mixed separators are rejected because the helpers search for a single separator
        // character.
        if (targetPath.contains("\\")&&targetPath.contains("/"))
           {
            throw new IllegalArgumentException("ProjectPath.getProjectDirName: path contains both File.separators: "+targetPath);
           }
        String quasiPath=targetPath;
        String prjDir="";
        if (quasiPath.contains("NetBeansProjects"))
           {
            prjDir=getProjectDirFromNetBeansPath(quasiPath);
           }
        else
           {
            String prjHome=getProjectsHome();
            prjDir=getProjectDirFromProjectsPath(prjHome,quasiPath);
           }
        return prjDir;
       }

/**
   * For a given NetBeans based path, return the project directory part (with its leading separator)
   * that follows the NetBeansProjects directory.
   */
       public static String getProjectDirFromNetBeansPath(String netBeansPath)
          {
           String returnValue="";
           int fromIndex = 0;
           int beginProjectsHome = 0;
           // Only segments separated by File.separator are recognised.
           int netbeansIndex=netBeansPath.indexOf("NetBeansProjects");
           fromIndex=netbeansIndex;
           // For "/h/NetBeansProjects/tec8/build", the first separator after the marker is at 19
           // and the next at 24. substring(19, 24) therefore returns "/tec8".
           int firstSeparatorIndex=netBeansPath.indexOf(File.separator,fromIndex+1);
           int projectDirIndex    =firstSeparatorIndex;
           int secondSeparatorIndex=netBeansPath.indexOf(File.separator,projectDirIndex+1);
           // no separator after the project directory: it runs to the end of the path
           if (secondSeparatorIndex==-1)
              {
               secondSeparatorIndex=netBeansPath.length();
              }
           int projectDirLength=secondSeparatorIndex-projectDirIndex;
           returnValue=netBeansPath.substring(projectDirIndex,projectDirIndex+projectDirLength);
           return returnValue;
          }

/**
   * Works with paths within project scope (below the projects home).
   * This does not work if path is a reference outside Projects scope, usually from a currently executing binary resource (.class).
   */
    public static String getProjectDirFromProjectsPath(String prjHome,String quasiPath)
       {
        // quasiPath is used as given, so the offset taken from the unwrapped home only fits when
        // quasiPath starts with that same text.
        String prjHomeUnwrapped=StringTool.getUnwrapped(prjHome);
        if (prjHomeUnwrapped.contains("\\")&&prjHomeUnwrapped.contains("/"))
           {
            throw new IllegalArgumentException("getProjectDirFromProjectsPath: cannot contain both File.separator characters: "+prjHome);
           }
        if (quasiPath.contains("\\")&&quasiPath.contains("/"))
           {
            throw new IllegalArgumentException("getProjectDirFromProjectsPath: cannot contain both File.separator characters: "+quasiPath);
           }
        // prjHome must end in a separator so that its length lands on the first character of the
        // project segment.
        if (!prjHomeUnwrapped.endsWith("\\")&&!prjHomeUnwrapped.endsWith("/"))
           {
            throw new IllegalArgumentException("getProjectDirFromProjectsPath: prjHome must be a directory: "+prjHome);
           }
        String returnValue="";
        int fromIndex=0;
        int toIndex=0;
        // This assumes quasiPath begins with prjHome. For home "/h/p/" and path "/h/p/tec8/src/",
        // the result is substring(5, 9) = "tec8", with no leading separator, unlike the NetBeans
        // branch. Without a separator after the segment, it runs to the end of the path.
        int prjHomeLength     =prjHomeUnwrapped.length();
        int prjSeparatorIndex =prjHomeLength;
        // NetBeans paths go to getProjectDirFromNetBeansPath, and prjHome is ignored for them.
        if (quasiPath.contains("NetBeansProjects"))
           {
            returnValue=getProjectDirFromNetBeansPath(quasiPath);
           }
        else
           {
            // The separator used for the search comes from quasiPath itself rather than from the
            // platform, so either style works here.
            if (quasiPath.contains("/"))
               {
                toIndex=quasiPath.indexOf("/",prjSeparatorIndex+1);
                }
            else
               {
                toIndex=quasiPath.indexOf("\\",prjSeparatorIndex+1);
               }
            returnValue=quasiPath.substring(prjSeparatorIndex,toIndex<0 ? quasiPath.length() : toIndex);
           }
        return returnValue;
       }

    public String getProjectPath()
       {
        return projectPath;
       }

    /**
     * Scans the characters after "NetBeansProjects" plus one separator and stops at either '\' or
     * '/', so both styles are accepted. For example, "C:\x\NetBeansProjects\tec8\build" yields
     * "tec8", and the method returns the TecData home plus "tec8" and a separator.
     */
    public static String getProjectPathFromNetbeans(String targetPath)
       {
        System.out.println("Target: "+targetPath);
        String projectDir="";
        int index  =targetPath.indexOf("NetBeansProjects");
        int start  =index+"NetBeansProjects".length()+1;
        int len    =start;
        while (len<targetPath.length())
           {
            if (targetPath.charAt(len)=='\\'||targetPath.charAt(len)=='/') break;
            projectDir=projectDir+targetPath.charAt(len);
            len++;
           }
        return getProjectsHome()+projectDir+File.separator;
       }

    public static String getProjectsHome()
       {
        String projectsHome=null;
        // The platform separator decides which TecData constant is read. The value is unwrapped
        // and given a trailing separator on each call, so callers can append a name directly.
        if (File.separator.equals("\\"))
           {
            projectsHome=StringTool.getUnwrapped(TecData.PROJECTS_HOME_WIN);
           }
        else
           {
            projectsHome=StringTool.getUnwrapped(TecData.PROJECTS_HOME_NIX);
           }
        if (!projectsHome.endsWith(File.separator))
           {
            projectsHome=projectsHome+File.separator;
           }
        return projectsHome;
       }

    public String getPropertiesPath(){return getProjectPath()+"properties"+File.separator;}

    public static String getRuntimePath(ProtectionDomain domain)
       {
        // The code source location is the class folder or the jar the class was loaded from. The
        // result feeds the String constructor.
        CodeSource cs=domain.getCodeSource();
        URL url=cs.getLocation();
        // URL.getPath() returns the raw, undecoded path, so it is decoded through the URI form
        // when possible.
        String urlPath=url.getPath();
        try
           {
            // If a URISyntaxException occurs, the raw path from getPath is kept.
            urlPath=url.toURI().getPath();
           }
        catch (URISyntaxException e)
           {
           }
        File f=new File(urlPath);
        String sourceLoc=f.getUnwrapped();
        if (File.separator.equals("\\"))
           {
            // turn "/C:/..." URL paths into "C:\..." on Windows
            if (sourceLoc.charAt(0)=='/' && sourceLoc.charAt(1)>='A' && sourceLoc.charAt(1)<='Z' &&
                sourceLoc.charAt(2)==':' && sourceLoc.charAt(3)=='/')
               {
                // Drops the leading '/' and swaps '/' for '\', so "/C:/p/tec8/" becomes
                // "C:\p\tec8\".
                sourceLoc=sourceLoc.substring(1);
                sourceLoc=StringTool.replaceAll(sourceLoc, "/", "\\");
               }
            else
               {
                // Other Windows forms, including lowercase drive letters, are printed and returned
                // unchanged.
                System.out.println("ProjectPath.getRuntimePath(): unexpected: "+sourceLoc);
               }
           }
        return sourceLoc;
       }

    public String getSecurityPath(){return getProjectPath()+"security"+File.separator;}

          public static String getSourceJarPath(){return getDownloadsPath()+"tec8"+".jar";}

    public static String getTecPropsPath(){ return getBralevoPath()+"properties"+File.separator;}

    public static String getBralevoPath(){return getDocumentsPath()+"bralevo"+File.separator;}

    /**
     * Checks in order: a tec8 folder in Documents, then tec8.jar in Downloads, then the running
     * code's location. The first two results end in a separator, even the jar path.
     */
    public static String getBralevoSourcePathFromFS()
       {
        String s                  ="";
        if ((new File(ProjectPath.getDocumentsPath()+"tec8")).exists())
           {
            s=new File(ProjectPath.getDocumentsPath()+"tec8")+File.separator;
           }
        else
           if ((new File(ProjectPath.getDownloadsPath()+"tec8.jar")).exists())
           {
            s=ProjectPath.getDownloadsPath()+"tec8.jar"+File.separator;
           }
        else
           {
            s=ProjectPath.getRuntimePath(ProjectPath.class.getProtectionDomain());
           }
        return s;
       }

    public static String getUserHome()
       {
        // The user.home system property gets a separator appended when missing. The Documents and
        // Downloads paths build on this value.
        String userHome=System.getProperty("user.home");
        if (!userHome.endsWith(File.separator))
           {
            userHome=userHome+File.separator;
           }
        return userHome;
       }

    /**
     * Runs the constructor on sample Windows-style paths; each run may prompt for a directory when
     * the derived path is missing. pathB is a .jar path, which returns before any field is set, so
     * it is not printed.
     */
    public static void main(String[] args)
       {
        ProjectPath pathA=new ProjectPath("F:\\projects\\tec8");
        pathA.print();
        ProjectPath pathA1=new ProjectPath(ProjectPath.class.getProtectionDomain());
        pathA1.print();
        ProjectPath pathA2=new ProjectPath(getRuntimePath(ProjectPath.class.getProtectionDomain()));
        pathA2.print();
        ProjectPath pathB=new ProjectPath("C:\\Users\\jdoe\\Downloads\\tec8.jar");
        ProjectPath pathC=new ProjectPath("C:\\Users\\jdoe\\Documents\\tec9");
        pathC.print();
        ProjectPath pathD=new ProjectPath("C:\\Users\\jdoe\\Documents\\tec\\9");
        pathD.print();
        ProjectPath pathE=new ProjectPath("C:\\Users\\jdoe\\Documents\\tec9\\");
        pathE.print();
       }

    public void print()
       {
        System.out.println("PP: "+this+" : ProjectPath: "+getProjectPath());
       }

    /**
     * Replaces only PROJECT_DIR and appends no separator. projectPath, and the getters built on
     * it, keep the old directory, while getProjectDir and getDistributionPath see the new one.
     */
    public void setProjectDir(String prjDir){PROJECT_DIR=prjDir;}
   }
