/*
 * A static toolbox for desktop and file-system chores. It copies, lists, empties, reads and writes
 * files by path, captures the screen with AWT Robot, and opens Swing choosers and the package's
 * own dialogs. It also sets cursors, detects the OS, kills processes by running shell commands,
 * draws random numbers and sleeps. Shared static state is filled in while the class loads: a
 * Toolkit, a Robot and a best cursor size from the static blocks, a runtime path from Platform's
 * code source, and a singleton instance that the sleep methods return for chaining. Directory
 * copying goes from copyDir to copyDir_Recursive to copyFile, and many I/O failures are printed or
 * passed to ExceptionHandler.handleIO instead of being thrown.
 */
package ca.bralevo;

import ca.bralevo.components.ContinueAction;
import ca.bralevo.components.GetPassword;
import ca.bralevo.components.MessageDialog;
import ca.bralevo.components.MultiLineMessageDialog;
import ca.bralevo.components.TFrame;
import ca.bralevo.components.YesNoDialog;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.TecStreamPrinterClient;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class Platform {

    /**
     * Holds "Platform" and is used as the prefix of log messages, as in getImageIcon.
     */
    public static final String SN = Platform.class.getSimpleName();
    /**
     * In a headless environment this is null and WindowPartSizes.INSTANCE is never touched, so
     * callers must check for null there.
     */
    public static final WindowPartSizes window = GraphicsEnvironment.isHeadless() ? null : WindowPartSizes.INSTANCE;
    /**********************************************************************************************/
    public static Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Filled in by the first static block and left null if AWTException is thrown; captureDesktop
     * builds its own Robot rather than using this one.
     */
    public static Robot robot;
    /**
     * Left null when the toolkit throws HeadlessException in the second static block.
     */
    public static Dimension BEST_CURSOR_SIZE;
    /**********************************************************************************************/
    public static String separator = File.separator;
    /**
     * Singleton handed back by sleepHours, sleepMinutes and sleepSeconds so that calls can be
     * chained.
     */
    public static final Platform instance = new Platform();
    /**********************************************************************************************/
    public static boolean debug = false;
    /**
     * Computed once at class load from the location Platform was loaded from, which is a directory
     * of classes or a jar.
     */
    public static String RUNTIME_PATH = getRuntimePath();
    public static String CLASS_PATH = System.getProperty("java.class.path");
    /**
     * A per-instance generator; the static getRandom methods use Math.random and not this field.
     */
    public Random random = new Random();

    /**********************************************************************************************/
    static {
        // Static blocks run in source order after the static fields above, so toolkit already
        // exists when the second block runs.
        try {
            robot = new Robot();
        } catch (AWTException ex) {
            System.err.println("Unable to create robot in Platform...()");
        }
    }

    /**********************************************************************************************/
    static {
        try {
            // Asks for the supported cursor size closest to 16x16, which may differ on platforms
            // with fixed cursor sizes.
            BEST_CURSOR_SIZE = toolkit.getBestCursorSize(16, 16);
        } catch (java.awt.HeadlessException headX) {
            System.err.println("Unable to determine cursor size: Headless.");
        }
    }

    /**********************************************************************************************/
    public static BufferedImage captureDesktop() {
        // Stays null when Robot creation fails, so callers such as getPixel and saveScreenshot get
        // null back in that case.
        BufferedImage ret = null;

        try {
            // The union of all screens lets one image cover every monitor, so a multi-monitor
            // desktop is captured in a single call.
            Rectangle rect = getDesktopSize();
            ret = new Robot().createScreenCapture(rect);
        } catch (java.awt.AWTException e) {
            System.out.println("No capture: " + e.toString());
        }

        return ret;
    }

    /**********************************************************************************************/
    public static YesNoDialog confirm(TFrame frame, String message, String title) {
        // Only builds the dialog and returns it; nothing here makes it visible or waits for an
        // answer.
        return new YesNoDialog(frame, message, title);
    }

    public static YesNoDialog confirm(TFrame frame, String message) {
        return new YesNoDialog(frame, message);
    }

    /**
     * In non-recursive mode only regular files directly inside src are copied to dst under the
     * same names, subdirectories are skipped, and dst must already exist. For example, src "/a"
     * and dst "/b" become "/a/" and "/b/", and "/a/x.txt" is copied to "/b/x.txt".
     */
    public static void copyDir(String src, String dst, boolean recurse, boolean verbose) {
        File[] files;
        int i;

        System.out.println("Src: " + src + " , Dst: " + dst);

        //Add file separator, if not already there
        if (!src.endsWith(File.separator)) {
            src += File.separator;
        }
        if (!dst.endsWith(File.separator)) {
            // The trailing separator lets dst + filename form a valid path without checking again.
            dst += File.separator;
        }

        if (recurse) {
            // src is passed twice: once as the fixed top used to work out relative paths, and once
            // as the first directory to walk.
            copyDir_Recursive(src, src, dst, verbose);

        } else {
            //Get all files in current dir, only.
            files = new File(src).tecListFiles();

            for (i = 0; i < files.length; i++) {
                //Copy each file from files, skipping dirs.
                if (files[i].isFile()) {
                    String filename = files[i].getName();
                    copyFile(files[i].getAbsolutePath(), dst + filename, verbose);
                }
            }
        }
    }

    /**
     * top stays the same through every level of recursion while srcPath moves down the tree. Each
     * entry's location below top is appended to dst, so the source layout is mirrored. A directory
     * is created in the destination before its contents are copied into it.
     */
    public static void copyDir_Recursive(String top, String srcPath, String dst, boolean verbose) {

        File[] files;
        int i;
        String currDst;

        // Separators are normalised again because this method is public and can be called
        // directly, not only through copyDir.
        if (!top.endsWith(File.separator)) {
            top += File.separator;
        }

        if (!dst.endsWith(File.separator)) {
            dst += File.separator;
        }

        //Get all files in current dir, only.
        files = new File(srcPath).tecListFiles();

        for (i = 0; i < files.length; i++) {
            //If this is a directory....
            if (files[i].isDirectory()) {
                //Add it to path.
                currDst = dst + File.getSubPath(files[i].getAbsolutePath(), top);
                //Create the folder in the destination tree.

                if (!new File(currDst).exists()) {
                    // mkdirs also creates any missing intermediate folders, so the destination
                    // tree can be built from nothing.
                    new File(currDst).mkdirs();
                }
                //Recurse
                copyDir_Recursive(top, files[i].getAbsolutePath(), dst, verbose);

            } else //Else, go ahead and copy it there.
            {
                //Get the file's folder below the top dir, and add it to the copyto.
                currDst = dst + File.getSubPath(files[i], top);
                //Copy the file.
                copyFile(files[i].getAbsolutePath(), currDst + files[i].getName(), verbose);
            }
        }
    }

    /**********************************************************************************************/
    public static void copyFile(String filenameSrc, String filenameDst, boolean verbose) {
        // Copies in chunks of up to 1024 bytes. It stops at end of stream or after a read or write
        // error, and the source length read before opening caps how many bytes get written. For a
        // 2500-byte file the chunks are 1024, 1024 and 452, giving a total of 2500.
        System.out.println("Platform.copyFile: Copying: " + filenameSrc + " To: " + filenameDst);

        DataInputStream is = null;
        DataOutputStream os = null;
        long bytesLeft = 0;
        long totalWritten = 0;
        byte[] buf = new byte[1024];
        int bytesRead = 0;
        boolean done = false;

        //Determine total bytes to move.
        bytesLeft = new File(filenameSrc).length();

        try {
            is = new DataInputStream(new FileInputStream(filenameSrc));
        } catch (java.io.FileNotFoundException nf) {
            System.out.println("Platform.copyFile: Source file not found.");
            // Setting done here only matters if the loop runs; the copy block below is skipped
            // whenever either stream failed to open.
            done = true;
        }
        try {
            os = new DataOutputStream(new FileOutputStream(filenameDst));
        } catch (java.io.FileNotFoundException nf) {
            System.out.println("Platform.copyFile: Unable to create destination file.");
            done = true;
        }

        // Copying, the verbose messages and closing all need both streams open.
        if (is != null && os != null) {
            if (verbose) {
                System.out.println("Platform.copyFile: Accessing Files: OK");
            }
            //Copy from InputStream to OutputStream, 1K at a time, until done.
            while (!done) {
                try {
                    //Read ~1K of the input file 
                    bytesRead = is.read(buf, 0, 1024);

                } catch (java.io.IOException ex) {
                    System.err.println("Platform.copyFile: Unable to read: " + ex);
                    done = true;
                }
                // A read of 0 bytes neither writes nor ends the loop, so the next pass simply
                // reads again.
                if (bytesRead > 0) {
                    if ((totalWritten + bytesRead) <= bytesLeft) {
                        //write the read part of the buffer to the output file
                        try {
                            os.write(buf, 0, bytesRead);
                            // Flushing after each chunk puts the data on disk as it goes, at the
                            // cost of one flush per 1 KB.
                            os.flush();
                            if (verbose) {
                                // The leading carriage return overwrites the same console line, so
                                // progress shows as a single updating counter.
                                System.out.print("\rWrote: " + ((int) totalWritten + bytesRead) + " Of " + bytesLeft);
                            }
                            // The total is advanced only after a successful write, so the cap
                            // check above compares against bytes actually written.
                            totalWritten += bytesRead;
                        } catch (java.io.IOException ex) {
                            //Set the done boolean
                            done = true;

                            System.err.println("Platform.copyFile: Unable to write: " + ex);
                        }
                    }
                } else if (bytesRead == -1) {
                    if (verbose) {
                        System.out.println();
                    }
                    //Set the done boolean
                    done = true;
                }
            }
            if (verbose) {
                System.out.println("Platform.coyFile: Copied: " + filenameSrc + " to " + filenameDst);
            }
            //Close the streams, as necessary.
            try {
                // The streams are closed only on this path, after the loop has ended.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (java.io.IOException ex) {
                System.out.println("Platform.copyFile: IO Exception: closing streams: " + ex);
            }
        }
    }

    /**********************************************************************************************/
    public static void doLogAction(String msg, ProgressListener listener) {
        // The listener is optional; the message is printed to standard output whether or not a
        // listener is given.
        if (listener != null) {
            listener.addItem(msg);
        }
        System.out.println(msg);
    }

    /**
     * Deletes only regular files directly inside path. Subdirectories and their contents stay, the
     * delete results are ignored, and a null or empty listing does nothing.
     */
    public static void empty(String path) {
        File[] files = new File(path).tecListFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }

    public static void getContinueAction(java.awt.Frame frame, String message) {
        // The dialog is shown at once and not returned, so this method gives the caller no way to
        // read what the user did.
        ContinueAction act = new ContinueAction(frame, message);
        act.setVisible(true);
    }

    public static void getContinueAction(java.awt.Frame frame, String message, String title) {
        ContinueAction act = new ContinueAction(frame, message, title);
        act.setVisible(true);
    }

    /**
     * Maps each predefined cursor type to its constant name without the _CURSOR suffix, so
     * MOVE_CURSOR gives "MOVE". Any other type, including Cursor.CUSTOM_CURSOR, gives "CUSTOM".
     */
    public static String getCursorString(Component component) {
        String ret = null;

        int type = component.getCursor().getType();

        if (type == Cursor.CROSSHAIR_CURSOR) {
            ret = "CROSSHAIR";
        } else if (type == Cursor.DEFAULT_CURSOR) {
            ret = "DEFAULT";
        } else if (type == Cursor.E_RESIZE_CURSOR) {
            ret = "E_RESIZE";
        } else if (type == Cursor.HAND_CURSOR) {
            ret = "HAND";
        } else if (type == Cursor.MOVE_CURSOR) {
            ret = "MOVE";
        } else if (type == Cursor.NE_RESIZE_CURSOR) {
            ret = "NE_RESIZE";
        } else if (type == Cursor.NW_RESIZE_CURSOR) {
            ret = "NW_RESIZE";
        } else if (type == Cursor.N_RESIZE_CURSOR) {
            ret = "N_RESIZE";
        } else if (type == Cursor.SE_RESIZE_CURSOR) {
            ret = "SE_RESIZE";
        } else if (type == Cursor.SW_RESIZE_CURSOR) {
            ret = "SW_RESIZE";
        } else if (type == Cursor.S_RESIZE_CURSOR) {
            ret = "S_RESIZE";
        } else if (type == Cursor.TEXT_CURSOR) {
            ret = "TEXT";
        } else if (type == Cursor.WAIT_CURSOR) {
            ret = "WAIT";
        } else if (type == Cursor.W_RESIZE_CURSOR) {
            ret = "W_RESIZE";
        } else {
            ret = "CUSTOM";
        }
        return ret;
    }

    /**********************************************************************************************/
    public static Rectangle getDesktopSize() {
        // The starting rectangle at (0,0) with zero size still counts in Rectangle.union, so the
        // result always includes the origin. For example, screens at (0,0,1920,1080) and
        // (1920,0,1920,1080) give (0,0,3840,1080).
        Rectangle deskBounds = new Rectangle(0, 0);
        GraphicsDevice gd[] = null;
        GraphicsConfiguration gc = null;

        gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice gdv : gd) {
            gc = gdv.getDefaultConfiguration();
            deskBounds = deskBounds.union(gc.getBounds());
        }

        return deskBounds;
    }

    /**
     * Returns the text before the last separator, with no trailing separator, so "/a/b/c.txt"
     * gives "/a/b". A path with no separator makes lastIndexOf return -1, and substring then
     * throws StringIndexOutOfBoundsException.
     */
    public static String getDirectory(String path) {
        return path.substring(0, path.lastIndexOf(File.separator));
    }

    /**
     * Returns the immediate subdirectories as File objects, in the order the listing gives them.
     */
    public static List<File> getDirectories(String path) {
        List<File> list = new ArrayList<File>();

        File[] files = new File(path).tecListFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                list.add(files[i]);
            }
        }
        return list;
    }

    /**
     * Matches entries by comparing their absolute paths against path plus prefix, so path should
     * be absolute for anything to match. Both files and directories are included, and the match is
     * case-sensitive. For example, path "/data" with prefix "log" matches "/data/log1.txt" and
     * "/data/logs".
     */
    public static List<String> getDirectoryList(String path, String prefix) {
        List<String> list = new ArrayList<String>();
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        File[] files = new File(path).tecListFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].getAbsolutePath().startsWith(path + prefix)) {
                list.add(files[i].getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * Returns the absolute paths of the immediate subdirectories, or an empty list when the
     * listing is null.
     */
    public static List<String> getDirs(String path) {
        List<String> list = new ArrayList<String>();
        File[] files = new File(path).tecListFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    list.add(files[i].getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * Opens a save dialog with no parent, so the chosen file does not have to exist yet. It
     * returns null for any result other than approval.
     */
    public static String getFilename() {
        JFileChooser choose = new JFileChooser();
        choose.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (choose.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        String path = choose.getSelectedFile().getAbsolutePath();
        return path;
    }

    public static List<File> getFiles(String path) {
        List<File> list = new ArrayList<File>();
        File[] files = new File(path).tecListFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                list.add(files[i]);
            }
        }
        return list;
    }

    /**
     * Returns the absolute paths of the regular files directly inside path, or an empty list when
     * the listing is null.
     */
    public static List<String> getFilesList(String path) {
        List<String> list = new ArrayList<String>();
        File[] files = new File(path).tecListFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    list.add(files[i].getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * The suffix is compared case-insensitively and taken literally, so ".TXT" matches "a.txt",
     * while "txt" without a dot would also match "notetxt".
     */
    public static List<String> getFilesList(String path, String suffix) {
        String lSuffix = suffix.toLowerCase();
        List<String> list = new ArrayList<String>();
        File[] files = new File(path).tecListFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getAbsolutePath().toLowerCase().endsWith(lSuffix)) {
                    list.add(files[i].getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * Reads the whole file into a list of lines with the line terminators removed, so an empty
     * file gives an empty list. On a read error the lines read so far are still returned.
     */
    public static List<String> getFileLines(String path) {

        Object lock = new Object();

        LineNumberReader reader = null;
        java.io.FileReader fileReader = null;
        String currLine = null;
        List<String> list = new ArrayList<String>();
        // The unwrapped form is used to open the file, while the path as given is what appears in
        // the error messages.
        String unwrappedPath = StringTool.getUnwrapped(path);

        try {
            synchronized (lock) {
                fileReader = new java.io.FileReader(unwrappedPath);
                reader = new LineNumberReader(fileReader);
                try {
                    // The first line is read before the loop, and each later read adds a line only
                    // when it is not null, so the null that ends the file is never stored.
                    currLine = reader.readLine();
                    if (currLine != null) {
                        list.add(currLine);
                    }
                    if (debug) {
                        // Debug output for the first line goes to standard error, while output for
                        // the later lines goes to standard output.
                        System.err.println("Line[" + (list.size() - 1) + "]: '" + currLine + "'");
                    }
                    while (currLine != null) {
                        currLine = reader.readLine();
                        if (currLine != null) {
                            list.add(currLine);
                        }

                        if (debug) {
                            System.out.println("Line[" + (list.size() - 1) + "]: '" + currLine + "'");
                        }
                    }
                    //Our work is done.
                    fileReader.close();
                    reader.close();
                } catch (java.io.IOException ioX) {
                    ExceptionHandler.handleIO("readFileLines", "reading: " + path, ioX, false);
                }

            }//Unlock
        } catch (java.io.FileNotFoundException notFoundX) {
            ExceptionHandler.handleIO("readFileLines", path, notFoundX, true);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (java.io.IOException ioX) {
                ExceptionHandler.handleIO("getFileLines", "closing 'reader'", ioX, false);
            }
            //Should be closed already, but...
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (java.io.IOException ioX2) {
                ExceptionHandler.handleIO("getFileLines", "closing 'fileReader'", ioX2, false);
            }
        }
        return list;
    }

    public static String getFQCNToPath(java.lang.Class clazz) {
        // For ca.bralevo.Platform this gives "ca/bralevo/Platform/" on Unix, ending in a
        // separator.
        return clazz.getName().replace('.', File.separator.charAt(0)) + File.separator;
    }

    /**
     * Returns test when the two strings are equal and null otherwise; a null val throws
     * NullPointerException.
     */
    public String getIfIsEqual(String val, String test) {
        String ret = null;
        if (val.equals(test)) {
            ret = test;
        }
        return ret;
    }

    public static String getOSName() {
        return System.getProperty("os.name");
    }

    /**
     * Prints diagnostic details worked out from rt, but prjDir and prjPath are only printed and
     * are not part of the result. The returned value is built the same way as in
     * getOwnerClassPathShort.
     */
    public static String getOwnerClassPathFull(String rt, java.lang.Class context) {
        // Package.toString starts with "package ", and cutting that prefix off leaves the dotted
        // package name.
        String pkg = context.getPackage().toString().substring("package ".length());
        System.out.println("Runtime Path: " + rt);
        String prjDir = "";
        String prjPath = "";

        if (rt.contains("NetBeansProjects")) {
            System.out.println("getOwnerClassPathFull: NetBeans");
            // For rt "/home/user/NetBeansProjects/Demo/build/classes", index points just past
            // "NetBeansProjects/", so prjDir becomes "Demo".
            int index = rt.indexOf("NetBeansProjects") + "NetBeansProjects".length() + 1;
            prjDir = rt.substring(index, rt.indexOf(File.separator, index));
            prjPath = ProjectPath.getDocumentsPath() + prjDir + File.separator;
            System.out.println("PrjPath: " + prjPath);
            System.out.println("ProjDir: " + prjDir);
        } else if (new File(rt).getExtension().equals("jar")) {
        } else {
            System.out.println("getOwnerClassPathFull(runtime: " + rt + " : Class: " + context.toString());
            // This relies on rt starting with the documents path, whose length is cut from the
            // front.
            prjPath = rt.substring(ProjectPath.getDocumentsPath().length());
            System.out.println("PrjPath: " + prjPath);
        }

        // Returns the package as a path plus the simple class name, e.g.
        // "ca/bralevo/Platform".
        return pkg.replace('.', File.separator.charAt(0)) + File.separator + context.getName().substring(context.getName().lastIndexOf('.') + 1);
    }

    /**
     * rt is not read; for Platform the result on Unix is "ca/bralevo/Platform", with no trailing
     * separator.
     */
    public static String getOwnerClassPathShort(String rt, java.lang.Class context) {
        String pkg = context.getPackage().toString().substring("package ".length());
        return pkg.replace('.', File.separator.charAt(0)) + File.separator + context.getName().substring(context.getName().lastIndexOf('.') + 1);
    }

    /**
     * Any OS not detected as Windows or Mac is reported as "Linux?" followed by the raw os.name
     * value.
     */
    public static String getClientPlatform() {

        String ret = null;
        if (isWin()) {
            ret = "Windows";
        } else if (isMac()) {
            ret = "MacOS";
        } else {
            ret = "Linux?: '" + System.getProperty("os.name") + "'";
        }
        return ret;
    }

    /**
     * A null URL is logged to standard error and gives null instead of an icon.
     */
    public static ImageIcon getImageIcon(java.net.URL url, String imgDescription) {
        ImageIcon ret = null;
        if (url != null) {
            ret = new ImageIcon(url, imgDescription);
        } else {
            System.err.println(SN + ".getImageIcon: imageURL is null");
        }
        return ret;
    }

    public static int getNextRandom(int limit) {
        return getRandom(limit);
    }

    /**
     * Captures the whole desktop on every call. Because the capture starts at the desktop bounds'
     * origin, image coordinates match screen coordinates only when that origin is (0,0).
     */
    public static Pixel getPixel(int xPos, int yPos) {
        BufferedImage capture = captureDesktop();
        Pixel pix = Pixel.get(capture, xPos, yPos);
        return pix;
    }

    public static int getRandom256() {
        return getRandom(256);
    }

    /**
     * Math.random is in [0,1), so the result runs from 0 to range-1: range 256 gives 0..255, and
     * range 0 always gives 0.
     */
    public static int getRandom(int range) {
        return (int) (Math.random() * range);
    }

    /**
     * Returns the path of the URL for the class's own package location from getResource("").
     * URL.getPath does not decode escapes such as %20.
     */
    public static String getPath_Class(Class inClass) {
        java.net.URL resource = inClass.getResource("");
        inClass.getProtectionDomain().getCodeSource().getLocation();
        return resource.getPath();
    }

    public static String getPath_Loader(Class inClass) {
        inClass.getResource("");
        // The path of the code-source location, which is either a classes directory or a jar, and
        // is not URL-decoded.
        return inClass.getProtectionDomain().getCodeSource().getLocation().getPath();
    }

    /**
     * Uses "/" when the separator is Unix-style and "C:\" otherwise.
     */
    public static File getRoot() {
        File file;
        if (File.separator.equals("/")) {
            file = new File("/");
        } else {
            file = new File("C:\\");
        }
        return file;
    }

    public static String getRuntimePath() {
        java.net.URL url = Platform.class.getProtectionDomain().getCodeSource().getLocation();
        java.io.File jarFile = null;
        try {
            // Going through toURI decodes escapes such as %20, so the returned path can contain
            // spaces, unlike getPath_Loader.
            jarFile = new java.io.File(url.toURI());
        } catch (java.net.URISyntaxException e) {
            System.out.println("Bad URI: " + e);
        }
        return jarFile.getPath();
    }

    public static BufferedImage getScreenCapture() {
        return captureDesktop();
    }

    /**
     * Walks up the parent chain starting from component's parent, so the component itself is never
     * returned. A component with no parent makes the loop test throw NullPointerException.
     */
    public static Container getTopLevelContainer(Component component) {
        Container tlc = null;
        tlc = component.getParent();
        while (tlc.getParent() != null) {
            tlc = tlc.getParent();
        }
        return tlc;
    }

    public static String getUserHome() {
        return System.getProperty("user.home");
    }

    public static String getUserName() {
        return System.getProperty("user.name");
    }

    public static void hideCursor(Component component) {
        int width = 16;
        int height = 16;
        int imageType = BufferedImage.TYPE_INT_ARGB;
        // A new ARGB image has every pixel fully transparent, so a cursor made from it is
        // invisible.
        BufferedImage cursorImg = new BufferedImage(width, height, imageType);

        // Create a new blank cursor.
        Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                cursorImg, new Point(0, 0), "blank cursor");

        // Set the blank cursor to the component.
        component.setCursor(blankCursor);
    }

    /**
     * Only checks for a trailing "/" or "\" after unwrapping and never looks at the disk, so
     * "/tmp" gives false and "/tmp/" gives true.
     */
    public static boolean isDir(String path) {
        path = StringTool.getUnwrapped(path);
        return path.endsWith("/") || path.endsWith("\\");

    }

    public static boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    public static boolean isMac() {
        // A case-insensitive prefix test on os.name; isWin7 and isWin10 below need an exact,
        // case-sensitive match instead.
        return (System.getProperty("os.name").toLowerCase().startsWith("mac"));
    }

    public static boolean isWin() {
        return (System.getProperty("os.name").toLowerCase().startsWith("win"));
    }

    public static boolean isWin7() {
        return System.getProperty("os.name").equals("Windows 7");
    }

    public static boolean isWin10() {
        return System.getProperty("os.name").equals("Windows 10");
    }

    public static boolean isNix() {
        // Anything that is not Windows counts as Unix-like here, Mac included.
        return !isWin();
    }

    public static void killProcess(Long pid) {
        killProcess(pid, false);
    }

    /**
     * A pid of zero or below does nothing. Otherwise the process is force-killed with "sudo kill
     * -9" on Unix-like systems or "taskkill /F /PID" on Windows, and blocking is passed on to
     * SystemTool.runAndGet.
     */
    public static void killProcess(Long pid, boolean blocking) {
        String com = "";
        if (pid > 0) {
            if (isNix()) {
                com = "sudo kill -9 " + pid;
            } else {
                com = "taskkill /F /PID " + pid;
            }
            new SystemTool().runAndGet(com, blocking);
        }
    }

    public static void killProcess(String pid) {
        // A pid string that is not numeric throws NumberFormatException before anything runs.
        killProcess(Long.parseLong(pid), false);
    }

    public static void killProcess(String pid, boolean blocking) {
        killProcess(Long.parseLong(pid), blocking);
    }

    /**
     * Kills pid as killProcess(String, boolean) does, and tells the stream printer through tspc.
     */
    public static void killProcess(String pid, TecStreamPrinterClient tspc) {
        // The pid is reported to tspc first, and the kill then always runs in blocking mode.
        tspc.out("Platform.killProcess: " + pid);
        killProcess(pid, true);
    }

    /**
     * A demo that draws numbers from 0 to 11 until 11 comes up. count starts at 1 and is
     * incremented before each print, so the first printed index is 2, and a first draw of 11
     * prints nothing.
     */
    public static void main(String args[]) {
        int random = getRandom(12);
        int count = 1;

        while (random != 11) {
            count++;
            System.out.println("Got[" + count + "]: " + random);
            random = getRandom(12);
        }
        System.exit(0);
    }

    public static void makeParentDirectory(String path) {
        // Keeps the text before the last separator, so "/a/b/c.txt" creates "/a/b" along with any
        // missing parents. A path with no separator throws StringIndexOutOfBoundsException.
        path = path.substring(0, path.lastIndexOf(File.separator));
        File directory = new File(path);
        directory.mkdirs();
    }

    public static void message(JFrame frame, String message) {
        // Only the dialog's constructor runs here; the reference is not used afterwards.
        MessageDialog msg = new MessageDialog(frame, message);
    }

    public static void multiLineMessage(JFrame frame, List<String> messages) {
        MultiLineMessageDialog msg = new MultiLineMessageDialog(frame, messages);
    }

    public static void prune(String path) {
        // Only paths that exist are passed on to File.prune.
        if (new File(path).exists()) {
            File.prune(path, true);
        }
    }

    public static int nextRandom(int limit) {
        return getNextRandom(limit);
    }

    public static void quickMessage(JFrame frame, String message) {
        MessageDialog dlg = new MessageDialog(frame, message);
        dlg.setCloseTimer(1000);
    }

    public static TColor requestColor(java.awt.Color seed, String title) {
        JColorChooser chooser = new JColorChooser(seed);
        // If the user cancels, JColorChooser.showDialog returns null, and that null is passed to
        // TColor as it is.
        return new TColor(chooser.showDialog(null, title, seed));
    }

    public static String requestDirectory(java.awt.Frame frame) {
        return requestDirectory(frame, "Select A Directory...");
    }

    /**
     * Starts at the first root from File.tecListRoots when the separator is a backslash, and at
     * "/" otherwise.
     */
    public static String requestDirectory(java.awt.Frame frame, String title) {
        File[] roots = File.tecListRoots();
        File root;
        if (File.separator.equals("\\")) {
            root = roots[0];
        } else {
            root = new File("/");
        }

        return requestDirectory(frame, root, title);
    }

    public static String requestDirectory(java.awt.Frame frame, String path, String title) {
        return requestDirectory(frame, new File(path), title);
    }

    public static String requestDirectory(java.awt.Frame frame, File file, String title) {
        JFileChooser chooser = new JFileChooser();
        // The package's File is turned into a java.io.File from its unwrapped path, because
        // JFileChooser needs the standard type.
        chooser.setCurrentDirectory(new java.io.File(file.getUnwrapped()));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String ret = "";
        int val = chooser.showOpenDialog(frame);

        // Cancel or error returns null. The chosen directory
        // gets a trailing separator so names can be appended.
        if (val == JFileChooser.APPROVE_OPTION) {
            ret = chooser.getSelectedFile().toString() + File.separator;
        } else {
            ret = null;
        }
        return ret;
    }

    public static String requestFile(java.awt.Frame frame) {
        return requestFile(frame, "Select A File...");
    }

    public static String requestFile(java.awt.Frame frame, String title) {
        File[] roots = File.tecListRoots();
        File root;
        if (File.separator.equals("\\")) {
            root = roots[0];
        } else {
            root = new File("/");
        }

        return requestFile(frame, root, title);
    }

    /**
     * Returns the chosen file's path with no trailing separator, or null if the dialog is not
     * approved.
     */
    public static String requestFile(java.awt.Frame frame, File file, String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new java.io.File(file.getUnwrapped()));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String ret = "";
        int val = chooser.showOpenDialog(frame);

        if (val == JFileChooser.APPROVE_OPTION) {
            ret = chooser.getSelectedFile().toString();
        } else {
            ret = null;
        }
        return ret;
    }

    public static char[] requestPassword(TFrame frame) {
        return requestPassword(frame, "Enter a password...");
    }

    public static char[] requestPassword(TFrame frame, String message) {
        // Shows the password dialog, brings it to the front and returns its password as a char
        // array rather than a String.
        GetPassword getPass = new GetPassword(frame, message);
        getPass.setVisible(true);
        getPass.toFront();
        return getPass.getPassword();

    }

    public static char[] requestPasswordVIAConsole() {
        System.out.println("Enter the password:");
        // System.console() is null when there is no interactive console, as under many IDEs, so
        // this needs a terminal to work.
        return System.console().readPassword();
    }

    /**
     * Starts the chooser at the filesystem root, "C:\" on Windows or "/" elsewhere, and not at the
     * user's home directory.
     */
    public static String requestPath(java.awt.Frame frame, String title) {
        String userHome = "";
        String os = System.getProperty("os.name");

        if (os.toLowerCase().startsWith("win")) {
            userHome = "C:\\";
        } else {
            userHome = "/";
        }
        return requestPath(frame, new File(userHome), title);

    }

    public static String requestPath(java.awt.Frame frame, File path, String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new java.io.File(path.getUnwrapped()));
        chooser.setDialogTitle(title);
        // Both files and directories can be chosen; the result is null on cancel and has no
        // trailing separator added.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        String ret = "";
        int val = chooser.showOpenDialog(frame);

        if (val == JFileChooser.APPROVE_OPTION) {
            ret = chooser.getSelectedFile().toString();
        } else {
            ret = null;
        }
        return ret;
    }

    public static void saveScreenshot(String filename) {
        BufferedImage img = captureDesktop();
        System.err.println("Saving to: " + filename);
        // Whatever captureDesktop returns is passed straight to ImageTool.saveImage.
        ImageTool.saveImage(img, filename);
    }

    public static void setCursor(Image image, Point hotSpot, String name) {
        toolkit.createCustomCursor(image, hotSpot, name);
    }

    public static void setDefaultCursor(Component component) {
        component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public static void setMoveCursor(Component component) {
        component.setCursor(new Cursor(Cursor.MOVE_CURSOR));
    }

    public static void setTextCursor(Component component) {
        component.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }

    public static void sleep(long millis) {
        try {
            // Thread.sleep is static, so this always sleeps the current thread. An interruption is
            // printed, which ends the sleep early and clears the thread's interrupt status.
            Thread.currentThread().sleep(millis);
        } catch (java.lang.InterruptedException ie) {
            System.out.println("Global.intterrupted nap: " + ie);
        }
    }

    /**
     * Hours are converted to minutes, then to seconds, then to milliseconds. The last step,
     * seconds * 1000, is int arithmetic, so values stay exact only up to 2,147,483 seconds. For
     * example, sleepHours(2) becomes 120 minutes, 7200 seconds and then 7,200,000 ms.
     */
    public static Platform sleepHours(int hours) {
        sleepMinutes(hours * 60);
        return instance;
    }

    public static Platform sleepMinutes(int minutes) {
        sleepSeconds(minutes * 60);
        return instance;
    }

    public static Platform sleepSeconds(int seconds) {
        sleep(seconds * 1000);
        return instance;
    }

    /**
     * PrintWriter creates the file or truncates an existing one, and ends each line with the
     * platform line separator. A file that cannot be opened is passed to ExceptionHandler.handleIO
     * instead of being thrown.
     */
    public static void writeLines(String path, List<String> lines) {
        Object lock = new Object();
        PrintWriter writer = null;
        try {
            synchronized (lock) {
                writer = new PrintWriter(StringTool.getUnwrapped(path));
                for (int i = 0; i < lines.size(); i++) {
                    writer.println(lines.get(i));
                }
                writer.flush();
                // Closing inside the try means the writer is released before the method returns on
                // the normal path.
                writer.close();
            }
        } catch (java.io.FileNotFoundException nf) {
            ExceptionHandler.handleIO("writeLines", "file not found: " + path, nf, true);
        }
    }

}
