/*
 * Holds the shared static settings and constants that other classes read: the SYS_OUT and SYS_ERR
 * stream tags, the UNSET sentinel returned by SystemTool, window property keys, preloaded
 * TextPoints fonts, a shared SystemTool and the brand image. Static fields are initialized in
 * textual order, which is why TEC_BRAND comes last. Its helpers check path strings and dotted IPv4
 * strings, and selectProjectsHome lets the user pick the projects directory, rewrites the matching
 * PROJECTS_HOME line in TecData.java under that directory, and recompiles that file with
 * SystemTool.
 */
package ca.bralevo;

import ca.bralevo.net.TecStreamPrinterClient;
import ca.bralevo.net.TecStreamPrinterServer;
import ca.bralevo.text.TextPoints;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;

public class TecData{
    /*** Variables: ***/
    List<String> exclude = new ArrayList<String>();
    List<String> include = new ArrayList<String>();
    /**
     * SystemTool uses SYS_OUT and SYS_ERR to tag each captured line in a SystemToken by the stream
     * it came from.
     */
    public static int SYS_OUT = 0;
    public static int SYS_ERR = 1;
    public static String PROJECTS_HOME_WIN = "C:\\Users\\user\\Documents\\projects\\";
    public static String PROJECTS_HOME_NIX = "/media/user/Data_212/projects";
    public static String TEC_VERSION = "jethro";

    /*** Constants: ***/
	public static final int UNSET = -999;
    /**
     * String form of the UNSET sentinel, -999.
     */
    public static final String UNSET_S = "-999";
    public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";

	public static final String WIN_10_STARTUP_PATH = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\StartUp\\";

	public static final String WINDOW_X = "window.x";
	public static final String WINDOW_Y = "window.y";
	public static final String WINDOW_WIDTH = "window.width";
	public static final String WINDOW_HEIGHT = "window.height";

    public static final TextPoints ARIAL_P_12 = TextPoints.getInstance("Arial",Font.PLAIN,12);
    public static final TextPoints ARIAL_B_12 = TextPoints.getInstance("Arial",Font.BOLD,12);
    public static final TextPoints CODE_POINTS = TextPoints.getCodeBoldPoints14();
    public static final TextPoints ARIAL_P_16 = TextPoints.getInstance("Arial",Font.PLAIN,16);
    public static final TextPoints ARIAL_B_16 = TextPoints.getInstance("Arial",Font.BOLD,16);
    public static final TextPoints LG_CODE_POINTS = TextPoints.getCodeBoldPoints18();

    public static int TAB_SIZE = 4;
    public static TColor DEFAULT_COLOR = TColor.DEFAULT_COLOR;
    public static String TEC_NULL = "TEC_NULL";
    /**
     * One shared instance, so its process and tokens fields reflect whichever caller used it last.
     */
    public static final SystemTool st = new SystemTool();

    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";

	public static TecStreamPrinterServer TSPS = null;
	/**
	 * Both network printers start as null.
	 */
	public static TecStreamPrinterClient tspc = null;

    /**
     * The brand image on top of the Validator: tec_brand.png at the root of the running jar. Made
     * last, as getTecBrandImage reads TEC_VERSION and the fields above.
     */
    public final static BufferedImage TEC_BRAND = getTecBrandImage();

    public static String getProjectsHome(){
		return ProjectPath.getProjectsHome();
	}

	
    /**
     * Side effects: creates the images directory, and unpacks tec_brand.png from the downloaded
     * jar when the jar exists and the file does not. It returns an image only when running from a
     * jar (from the jar with a display, else from the unpacked file); otherwise null.
     */
    public static BufferedImage getTecBrandImage(){
        String dirImages = ProjectPath.getBralevoPath() + "images" + File.separator;
        if(!(new File(dirImages)).exists()){
            System.out.print("Creating bralevo/images directory...");
            (new File(dirImages)).mkdirs();
            if((new File(dirImages)).exists()) System.out.println("OK");
            else                               System.err.println("FAILED");
        }
        String tecJar   = ProjectPath.getDownloadsPath() + TEC_VERSION + ".jar";
        String tecBrand = dirImages + "tec_brand.png";
        // When the downloaded jar exists, the PNG is unpacked from it only if it is not already on
        // disk.
        if(new File(tecJar).exists()){
            if(!(new File(tecBrand)).exists())
                (new JarReader(tecJar)).unpack(new JarEntry("tec_brand.png"), tecBrand);
        }
        else if(!ProjectPath.isJar())
            tecBrand = ProjectPath.getProjectPath() + "tec_brand.png";

        BufferedImage image = null;
        if(ProjectPath.isJar()){
            // With a display, the image is read as a resource of the running jar; when headless,
            // it falls back to the unpacked file, if that file exists.
            if(!java.awt.GraphicsEnvironment.isHeadless())
                image = ImageTool.getImageFromJar(ProjectPath.getRuntimePath(TecData.class.getProtectionDomain()), "/tec_brand.png");
            else if(new File(tecBrand).exists())
                image = ImageTool.getImage(tecBrand);
        }
        return image;
    }

    /**
     * Same formula as the tecJar path in getTecBrandImage.
     */
    public static String getTecJarPath(){
		return ProjectPath.getDownloadsPath() + TEC_VERSION + ".jar";
	}

    /**
     * Looks only at the trailing character after unwrapping and never touches the filesystem, so
     * "src/" is true and "src" is false.
     */
    public static boolean isDir(String path){
        path = StringTool.getUnwrapped(path);
        return path.endsWith("/") || path.endsWith("\\");
    }

    public static boolean isJar(String filename){
        return new File(filename).isJar();
    }
    public static boolean isIP(final String data){
        int countDots = 0;
        char c;
        for(int i = 0; i < data.length(); i++){
            c = data.charAt(i);
            if(c == '.')
                countDots++;
            else if(c < '0' || c > '9')
                return false;
        }

        if(countDots != 3)
            return false;
        StringBuffer sb = new StringBuffer();
        int counter = 0;
        for(int i = 0; i < 4; i++){
            sb = new StringBuffer();
            while(counter < data.length() && data.charAt(counter) != '.')
                sb.append(data.charAt(counter++));
            counter++;
            // An empty segment, as in "1..2.3", passes the checks above, so it is rejected here
            // before parseInt.
            if(sb.length() == 0)
                return false;
            Integer tmp;
            try{
                // A segment too long for an int throws NumberFormatException, which is treated as
                // invalid.
                tmp = Integer.parseInt(sb.toString());
            }catch(NumberFormatException e){
                return false;
            }
            if(tmp < 0 || tmp > 255)
                return false;
        }

        return true;
    }

    /**
     * Returns only the last directory name of the chosen path, or null when no directory is
     * returned.
     */
    public static String selectProjectDir(){
        String tecDataDir = Platform.requestDirectory(null, new File(ProjectPath.getProjectsHome()), "Select a project...");
        if(tecDataDir != null)
            return new File(tecDataDir).getDeepestDirectoryName();
        else
            return null;
    }

    public static void selectProjectsHome(String startPath){
        String tecDataDir = Platform.requestDirectory(null, new File(startPath), "Select PROJECTS_HOME Directory...");
        if(tecDataDir != null){
			boolean isWin = File.separator.equals("\\");
			if(isWin)
				TecData.PROJECTS_HOME_NIX = tecDataDir;
			else
				TecData.PROJECTS_HOME_WIN = tecDataDir;
            // The chosen path is concatenated directly with TEC_VERSION, so it must already end
            // with a separator.
            String appDir = tecDataDir + TEC_VERSION + File.separator;
            String classFullPath = appDir + "ca" + File.separator + "bralevo" + File.separator + "TecData.java";
            TextFile file = new TextFile(classFullPath);
            List<String> lines = file.getLines();
            String line = "";
            boolean found = false;
            // Stops at the first matching line, because setting both found and i ends the loop.
            // setProjectsHome runs on every pass, so it is set whenever the file has at least one
            // line.
            for(int i = 0; i < lines.size() && !found; i++){
                line = lines.get(i);
				ProjectPath.setProjectsHome(tecDataDir);
                if(isWin){
					if(line.contains("PROJECTS_HOME_WIN")){
						TecData.PROJECTS_HOME_WIN = tecDataDir;
						// Backslashes are doubled so the written line is a valid Java literal; for
						// example, C:\a is written as "C:\\a".
						lines.set(i, "    public static String PROJECTS_HOME_WIN = \""+StringTool.replaceAll(tecDataDir, '\\', "\\\\")+"\";");
						found = true;
						i = lines.size();
					}
				} else {
					if(line.contains("PROJECTS_HOME_NIX")){
						TecData.PROJECTS_HOME_NIX = tecDataDir;
						lines.set(i, "    public static String PROJECTS_HOME_NIX = \""+tecDataDir+"\";");
						found = true;
						i = lines.size();
					}
				}
			}

            // The source is rewritten only when a matching line was found, but the compile below
            // runs either way.
            if(found)
                file.setLines(lines);

            SystemTool st = new SystemTool();
            st.compile(appDir, new File(classFullPath), true);
        }
    }

    /**
     * Sends a HEAD request and counts only a 200 response as existing; connection and URL errors
     * propagate to the caller.
     */
    public static boolean urlExists(String URLName) throws MalformedURLException, IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
		con.setRequestMethod("HEAD");
    	return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
	}

}
