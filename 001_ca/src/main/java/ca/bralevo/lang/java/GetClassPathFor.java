/*
 * Builds a classpath string for either a jar or a directory, chosen by the constructor from the
 * path's extension, and keeps it in result for getResult. The separator is ':' when the path
 * contains '/' and ';' otherwise. A directory contributes itself, then a wildcard entry for its
 * jars or else libs subfolder and for every folder beneath it. A jar is passed to
 * UnpackIfDifferent, and the unpack path that JarReader reports is walked the same way. Each
 * entry, the last one included, is followed by the separator.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.StringTool;

import java.util.List;

public class GetClassPathFor
{
    String absPath;
    boolean useTecPath = false;
    String result = "";
    String delimiter;

    boolean debug = false;

    public GetClassPathFor(String absPath)
    {
        this.absPath = absPath;
        if (absPath.contains("/")) {
            delimiter = ":";
        }
        else {
            delimiter = ";";
        }

        if (debug) {
            System.err.println("GetClassPathFor(" + absPath + ")");
        }

        if (new File(absPath).getExtension().equals("jar")) {
            doForJar(absPath);
        }
        else {
            doForClassPath(absPath);
        }
    }

    public void doForClassPath(String absPath)
    {
        if (debug) {
            System.out.println("GetClassPathFor.doForClassPath(" + absPath + ")");
        }

        // Works on the unwrapped path and adds a trailing separator in the style the path already
        // uses, so the jars or libs name appended below forms a child path.
        String am = StringTool.getUnwrapped(absPath);
        String slash = "\\";
        if (am.contains("/")) {
            slash = "/";
        }

        if (!am.endsWith(slash))
        {
            am += slash;
        }
         if (!new File(am).isDirectory())
        {
            throw new IllegalArgumentException("GetClassPathFor: Not a directory: " + absPath);
        }

        if (!new File(am).exists())
        {
            throw new IllegalArgumentException("GetClassPathFor: Non-existent directory: " + absPath);
        }

        // The directory's own entry comes first. The jars folder wins over libs when both exist,
        // and with neither the result is just this one entry.
        result += am + delimiter;

        if (new File(am + "jars").exists())
        {
            result += getJarsDirs(new File(am + "jars"));
        }
        else if (new File(am + "libs").exists())
        {
            result += getLibsDirs(new File(am + "libs"));
        }
    }

    public void doForJar(String absPathOfJar)
    {
        if (debug) {
            System.out.println("GetClassPathFor.doForJar(" + absPathOfJar + ")");
        }
        File jar = new File(absPathOfJar);
        JarReader jarReader = new JarReader(jar.getAbsolutePath());
        if (!jar.exists())
        {
            throw new IllegalArgumentException("GetClassPathFor: Non-existent file: " + jar.getAbsolutePath() );
        }
        String unpackJarToPath = jarReader.getBralevoUnpackPath();
        // Runs before the walk below; the instance is not kept.
        new UnpackIfDifferent(jarReader.getAbsolutePath());

        // Assigns rather than appends, so the jar's own entry heads the result.
        result = jar.getUnwrapped() + delimiter;
        result += getJarsDirs(new File(unpackJarToPath));
    }

    public String getJarsDirs(File dir)
    {
        // Depth-first: each folder adds its own wildcard entry before those of its subfolders, so
        // jars with subfolder a containing b yields entries for jars, then a, then b.
        List<File> fileList = File.getDirs(dir.getAbsolutePath());
        String result = "";
        result += dir.getUnwrapped() + "*" + delimiter;
        if (debug) {
            System.out.println("Result: " + result);
        }

        for (int i = 0; i < fileList.size(); i++)
        {
            result += getJarsDirs(fileList.get(i));
            if (debug) {
                System.out.println("Result: " + result);
            }
        }

        return result;
    }
    /**
     * Same walk as getJarsDirs, used when the directory has libs instead of jars.
     */
    public String getLibsDirs(File dir)
    {
        List<File> fileList = File.getDirs(dir.getAbsolutePath());
        String result = "";
        result += dir.getUnwrapped() + "*" + delimiter;
        if (debug) {
            System.out.println("Result: " + result);
        }
        for (int i = 0; i < fileList.size(); i++)
        {
            result += getLibsDirs(fileList.get(i));
            if (debug) {
                System.out.println("Result: " + result);
            }
        }

        return result;
    }

    public String getResult()
    {
        return result;
    }

    public static void main(String[] args){
        GetClassPathFor path = new GetClassPathFor("C:\\Users\\user\\Downloads\\tec8.jar");

        System.out.println(path.getResult());
    }

}
