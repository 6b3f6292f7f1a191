/*
 * Gathers program-wide values and helpers: shared tool instances, separator and marker strings,
 * size units, window property keys, font metrics and cursor IDs. It also offers path helpers for
 * projects and the downloaded jar. Static fields are set in declaration order when the class first
 * loads, and that load also runs getTecBrandImage, which may create a directory and extract a
 * file. Touching any member of this class for the first time can therefore have file-system side
 * effects.
 */
package ca.bralevo;

import ca.bralevo.components.ProgressDialog;
import ca.bralevo.net.tsp.TLS_TSPS;
import ca.bralevo.text.TextPoints;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;

public class
TecData
{
    public static final TecData tdv = new TecData();

    public static final ImageTool it = new ImageTool();

    public static final SystemTool st = new SystemTool();

    public static TLS_TSPS tls_tsps = null;

    public final static int KILO = 1024;
    /**
     * Multiplied as ints and then widened to long; 1024 × 1024 is 1048576, well inside int range.
     */
    public final static long MEGA = KILO * KILO;

    public final static String BACKTICK = "`";
    public final static String COLON = ":";
    public final static String SPACE = " ";
    public final static String DOUBLE_QUOTE = "\"";
    public final static String SINGLE_QUOTE = "'";
    public final static String BACKSLASH = "\\";
    public final static String FORESLASH = "/";
    public final static char NULL = '\0';
    public final static char[] NULL_CHARS_ARRAY = { NULL };

    public final static List<String> NULL_CHAR_LIST = new ArrayList<String>();
    /**
     * Runs after the list above is created, since static initialisers run in textual order. It
     * leaves the list holding one string, the NUL character.
     */
    static
    {
        NULL_CHAR_LIST.add("" + NULL);
    }

    public final static String SEMICOLON = ";";

    public final static String TEC_DONE = "$TEC$.DONE";

    List<String> exclude = new ArrayList<String>();
    List<String> include = new ArrayList<String>();

    public static int SYS_OUT = 0;
    public static int SYS_ERR = 1;

    public static String TEC_SEP = "_$TEC$_";
    public static String TEC_VERSION = "BCTLSNetwork";

    /**
     * Must stay below TEC_VERSION. That field is not final, so above it TEC_VERSION would still be
     * null when getTecBrandImage builds the jar name, which would then become "null.jar".
     */
    public final static BufferedImage TEC_BRAND = getTecBrandImage();

    public
    static
    String
    getProjectsHome()
    {
        return ProjectPath.getProjectsHome();
    }

    /**
     * Ensures the images directory exists, and extracts tec_brand.png from the downloaded jar when
     * the jar is present and the png is not. It then loads the image only when running from a jar:
     * from the running jar's own resources when Platform.isHeadless is false, otherwise from the
     * extracted file. Outside a jar, or when headless with no file present, it returns null.
     */
    public
    static
    BufferedImage
    getTecBrandImage()
    {
        String dirImages = ProjectPath.getBralevoPath() + "images" + File.separator;
        if(!(new File(dirImages)).exists())
        {
            System.out.print("Creating bralevo/images directory...");
            (new File(dirImages)).mkdirs();
            if((new File(dirImages)).exists()) System.out.println("OK");
            else                               System.err.println("FAILED");
        }

        String tecJar   = ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + ".jar";
        String tecBrand = dirImages + "tec_brand.png";

        if(new File(tecJar).exists())
        {
            // Extraction happens only when the png is missing, so later starts skip it.
            if(!(new File(tecBrand)).exists())
            {
                JarEntry jarEntry = new JarEntry("tec_brand.png");
                (new JarReader(tecJar)).unpack(jarEntry, tecBrand, ProgressDialog.INSTANCE);
            }
        }
        else
        {
            if(!ProjectPath.isJar())
            {
                tecBrand = ProjectPath.getProjectPath() + "tec_brand.png";
            }
        }

        BufferedImage image = null;
        if(ProjectPath.isJar())
        {
            File fTecBrand = new File(tecBrand);
            if(!Platform.isHeadless())
            {
                String rtPath = ProjectPath.getRuntimePath(TecData.class.getProtectionDomain());
                image = ImageTool.getImageFromJar(rtPath, "/tec_brand.png");
            }
            else if(fTecBrand.exists())
            {
                image = ImageTool.getImage(fTecBrand);
            }
        }

        return image;
    }

    public
    static
    String
    getTecJarPath()
    {
        String tecJar = ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + ".jar";

        return tecJar;
    }

    /**
     * Checks the text only, after StringTool.getUnwrapped, for a trailing forward or back slash.
     * The file system is not consulted, so a real directory named without a trailing slash gives
     * false.
     */
    public
    static
    boolean
    isDir(String path)
    {
        String unwrapped = StringTool.getUnwrapped(path);
        if(unwrapped.endsWith("/") || unwrapped.endsWith("\\"))
        {
            return true;
        }

        return false;
    }

    public
    static
    boolean
    isJar(String path)
    {
        File file = new File(path);
        // Compares the extension exactly with lower-case "jar".
        return file.getExtension().equals("jar");
    }

    public
    static
    String
    selectProjectDir()
    {
        // Opens a directory request starting in the TEC_VERSION folder under the projects home. It
        // keeps only the name of the deepest directory of the chosen path, and a null result is
        // returned unchanged.
        String selected = Platform.requestDirectory(null
                                                    , new File(ProjectPath.getProjectsHome() + TecData.TEC_VERSION + File.separator)
                                                    , "Select a project..." );
        if(selected != null)
        {
            File fSelected = new File(selected);
            selected = fSelected.getDeepestDirectoryFile().getName();
        }
        return selected;
    }

    public final static int UNSET = -999;
    /**
     * UNSET written as text, for places that hold the sentinel as a string.
     */
    public final static String UNSET_S = "-999";
    public final static String FILE_NOT_FOUND = "FILE_NOT_FOUND";
    public final static String WIN_10_STARTUP_PATH = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\StartUp\\";
    public final static String WINDOW_X = "window.x";
    public final static String WINDOW_Y = "window.y";
    public final static String WINDOW_WIDTH = "window.width";
    public final static String WINDOW_HEIGHT = "window.height";

    public static final TextPoints ARIAL_P_12 = TextPoints.getInstance("Arial"
                                                                        , Font.PLAIN
                                                                        , 12);

    public static final TextPoints ARIAL_B_12 = TextPoints.getInstance("Arial"
                                                                        , Font.BOLD
                                                                        , 12);

    public static final TextPoints CODE_POINTS = TextPoints.getCodeBoldPoints14();

    public static final TextPoints ARIAL_P_16 = TextPoints.getInstance("Arial"
                                                                        , Font.PLAIN
                                                                        , 16);

    public static final TextPoints ARIAL_B_16 = TextPoints.getInstance("Arial"
                                                                        , Font.BOLD
                                                                        , 16);

    public static final TextPoints LG_CODE_POINTS = TextPoints.getCodeBoldPoints18();

    public static int TAB_SIZE = 4;
    public static TColor DEFAULT_COLOR = TColor.DEFAULT_COLOR;

    public static String TEC_NULL = "TEC_NULL";

    public final static String TRUE = "TRUE";
    public final static String FALSE = "FALSE";

    // Windows User32 cursor IDs
    public
    static
    final
    int
    USER32_INDICES[] = new int[]
    {
        32512
        , 32513
        , 32514
        , 32515
        , 32516

        , 32640
        , 32641
        , 32642
        , 32643
        , 32644
        , 32645
        , 32646

        , 32512
        , 32513
        , 32514
        , 32515
        , 32516
    };

}
