/*
 * Reads a .jar archive at construction into in-memory lists: every entry, the sum of the entry
 * sizes, and the dotted names of its .class entries. The class names are ordered with names that
 * have no package first, followed by dotted names grouped by dot count. Most getters return these
 * lists directly, while getClassEntries re-reads the file on each call. Other helpers derive file
 * names from entries, build the project folder where the archive's nested jars are unpacked, and
 * check whether each nested .jar already has its folder there.
 */
package ca.bralevo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

/**
 * Extract jar entries Jar archives contain tools to extract files in a jar
 * archive
 * 
 * must have *.jar extension.
 */
public class Jar {

    public static final String SN = Jar.class.getSimpleName();

    File file;
    JarFile jar;

    /**
     * Sum of getSize over the entries read by the constructor.
     */
    Long unpackedSize = 0L;

    List<JarEntry> entries = new ArrayList<JarEntry>();

    List<String> crc_s = new ArrayList<String>();

    /**
     * Dotted class names without the .class suffix; replaced by the ordered list at the end of the
     * constructor.
     */
    List<String> classes = new ArrayList<String>();

    public Jar(File f) {
        this(f.getUnwrapped());
    }

    public Jar(String p) {
        file = new File(p);

        // Any other extension throws before the file is opened.
        if (!file.getExtension().equals("jar")) {
            throw new IllegalArgumentException(SN + "(): must have a .jar extension");
        }

        try {
            jar = new JarFile(file.getUnwrapped());
        } catch (IOException ioe) {
            // An open failure is only printed; construction goes on to read the same file as a
            // stream below.
            System.err.println(SN + "(): Unable to open jarfile: " + p + " ioe: " + ioe);

        }

        FileInputStream fis = null;
        JarInputStream jarInput = null;
        JarEntry je = null;
        try {
            fis = new FileInputStream(file.getUnwrapped());
            jarInput = new JarInputStream(fis);

            while ((je = jarInput.getNextJarEntry()) != null) {

                // closeEntry runs before getSize because a stream may learn an entry's sizes only
                // after reading its data; otherwise getSize could be -1 for entries whose sizes
                // follow the data.
                jarInput.closeEntry();
                unpackedSize += je.getSize();

                entries.add(je);

                // entry path with /'s turned to .'s
                String className = je.getName().replace('/', '.');

                if (className.toLowerCase().endsWith(".class")) {
                    // For example, "ca/bralevo/Jar.class" becomes "ca.bralevo.Jar.class"
                    // above and then "ca.bralevo.Jar" here.
                    classes.add(className.substring(0, className.lastIndexOf(".")));
                }

            }

        } catch (IOException ioe) {
            // A read error keeps the entries gathered so far; the finally block still closes both
            // streams.
            System.err.println(SN + ".getJarEntries: IOE: " + ioe);
        } finally {
            try {
                if (jarInput != null) {
                    jarInput.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                System.err.println(SN + ".___getJarEntries: Unable to close: fis: " + fis + " jarInput: " + jarInput);
            }
        }

        // getSortedByPackage empties the list it is given, so its returned list must replace
        // classes.
        classes = getSortedByPackage(classes);
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /**
     * Opens a new stream on each call and keeps only entries whose names end in .class, ignoring
     * case; error handling mirrors the constructor.
     */
    public List<JarEntry> getClassEntries() {
        List<JarEntry> entries = new ArrayList<JarEntry>();

        FileInputStream fis = null;
        JarInputStream jarInput = null;
        JarEntry je = null;
        try {
            fis = new FileInputStream(file.getUnwrapped());
            jarInput = new JarInputStream(fis);

            while ((je = jarInput.getNextJarEntry()) != null) {
                if (je.getName().toLowerCase().endsWith(".class")) {
                    entries.add(je);
                }
            }

        } catch (IOException ioe) {
            System.err.println("Jar.getClassEntries: IOE: " + ioe);
        } finally {
            try {
                if (jarInput != null) {
                    jarInput.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                System.err.println("Unable to close: fis: " + fis + " jarInput: " + jarInput);
            }
        }

        return entries;
    }

    // Class names in dotted form, sorted by package
    public List<String> getClassNames() {
        return classes;
    }

    /**
     * Counts '.' characters; "ca.bralevo.Jar" gives 2.
     */
    public static int getDotCount(String s) {
        int count = 0;

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '.') {
                count++;
            }
        }
        return count;
    }

    public List<JarEntry> getEntries() {
        return entries;
    }

    public File getFile() {
        return file;
    }

    /**
     * lastIndexOf gives -1 for a name without '/', so 1 + -1 = 0 keeps the whole name;
     * "jars/a.jar" gives "a.jar".
     */
    public String getFileNameFromJarEntry(JarEntry entry) {
        String path = entry.getName();

        return path.substring(1+path.lastIndexOf("/"));

    }

    /**
     * Drops the text from the last dot on, so "jars/a.jar" gives "a". The name must contain a dot,
     * or substring gets -1 and throws.
     */
    public String getFileNameOnlyFromJarEntry(JarEntry entry) {
        String path = getFileNameFromJarEntry(entry);

        return path.substring(0, path.lastIndexOf("."));

    }

    /**
     * Names come from the entries read at construction.
     */
    public List<String> getJarEntryNames(File f) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < entries.size(); i++) {
            names.add(entries.get(i).getName());
        }
        return names;
    }

    public List<JarEntry> getJarEntries(File f) {

        return entries;
    }

    // No extension
    public String getJarName() {
        return file.getFileNameOnly();
    }

    /**
     * Entry paths use '/', which is replaced here by File.separator.
     */
    public List<String> getJarsPaths() {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < entries.size(); i++) {

            paths.add(entries.get(i).getName().replace("/", File.separator));
        }

        return paths;
    }

    /**
     * Retrieve all jar entries that exist in the jars folder of the jar
     */
    public static List<JarEntry> getJarsEntries(File file) {
        // Builds a full Jar for file and keeps entries whose names start with "jars/", ignoring
        // case, such as "jars/lib.jar"; a top-level "jars/" directory entry matches too.
        Jar jar = new Jar(file);

        List<JarEntry> ret = new ArrayList<JarEntry>();

        List<JarEntry> entries = jar.getEntries();

        for (int i = 0; i < entries.size(); i++) {
            JarEntry je = entries.get(i);

            if (je.getName().toLowerCase().startsWith("jars/")) {
                ret.add(je);
            }
        }

        return ret;
    }

    /**
     * Builds a new ordered list and leaves mixed empty, since every element is removed. Names with
     * no dot come first, sorted by Sort.sort, and dotted names follow through sortByPackage, so
     * "Main", "a.B" and "ca.bralevo.Jar" come out in that order.
     */
    public List<String> getSortedByPackage(List<String> mixed) {
        // No dots at the top of the list
        List<String> noDots = new ArrayList<String>();
        // Pocket for later
        List<String> tempList = new ArrayList<String>();

        // Walks from the end so removing index i never shifts an element still to be visited.
        for (int i = mixed.size() - 1; i >= 0; i--) {
            if (getDotCount(mixed.get(i)) == 0) {
                noDots.add(mixed.get(i));
                mixed.remove(i);
            } else {
                tempList.add(mixed.get(i));
                mixed.remove(i);
            }
        }

        noDots = Sort.sort(noDots);

        List<String> finalList = new ArrayList<String>();
        for (int i = 0; i < noDots.size(); i++) {
            finalList.add(noDots.get(i));
        }

        // 0 dots out, now for the dots
        tempList = sortByPackage(tempList);

        for (int i = 0; i < tempList.size(); i++) {
            finalList.add(tempList.get(i));
        }

        return finalList;
    }

    /**
     * For a jar named "foo_jars", the result is the bralevo path + "jars/foo/jars/" with
     * platform separators.
     */
    public String getBralevoUnpackPath() {
        // Only the text before the first "_jars" is kept, so "foo_jars_x" also becomes "foo".
        String tecreationUnpackPath = ProjectPath.getBralevoPath() + "jars" + File.separator;
        String name = getJarName();
        if (name.contains("_jars")) {
            name = name.substring(0, name.indexOf("_jars"));
        }
        tecreationUnpackPath += name + File.separator + "jars" + File.separator;
        return tecreationUnpackPath;
    }

    public Long getUnpackedSize() {
        return unpackedSize;
    }

    public String getUnwrapped() {
        return file.getUnwrapped();
    }

    /**
     * True when the runtime path that ProjectPath reports for this class's protection domain ends
     * in ".jar".
     */
    public static boolean isJarRuntime() {
        String runtimePath = ProjectPath
                .getRuntimePath(Jar.class.getProtectionDomain());

        if (runtimePath.endsWith(".jar")) {
            return true;
        }
        return false;
    }

    /**
     * Returns false at the first nested .jar entry whose folder is missing; "jars/lib.jar" is
     * checked as the unpack path plus "lib". An archive with no .jar entries counts as unpacked.
     */
    public boolean isUnpacked() {
        String tecreationUnpackPath = getBralevoUnpackPath();

        List<JarEntry> entries = getEntries();

        for (int i = 0; i < entries.size(); i++) {
            JarEntry je = entries.get(i);

            String entryName = je.getName();

            if (entryName.contains("/")) {
                entryName = entryName.substring(1 + entryName.lastIndexOf("/"));
            }

            if (entryName.toLowerCase().endsWith(".jar")) {
                String fullJarName = tecreationUnpackPath + entryName.substring(0, entryName.lastIndexOf("."));

                File destinationJarUnpack = new File(fullJarName);

                if (!destinationJarUnpack.exists()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Walks directory s depth-first and prints each file's absolute path; directories themselves
     * are not printed.
     */
    public static void list(String s) {
        File[] fList = new File(s).tecListFiles();

        for (int i = 0; i < fList.length; i++) {
            if (fList[i].isDirectory()) {
                list(fList[i].getAbsolutePath());
            } else {
                System.out.println("list: " + fList[i].getAbsolutePath());
            }
        }
    }

    /**
     * Buckets names by dot count from 1 up to the largest count, removing them from mixed, then
     * sorts each bucket with Sort.sort and joins the buckets in ascending order, so one-dot names
     * come before two-dot names. Names with no dot land in no bucket and stay in mixed, which is
     * why getSortedByPackage removes them first.
     */
    public List<String> sortByPackage(List<String> mixed) {
        List<List<String>> groups = new ArrayList<List<String>>();

        int maxDots = 0;

        for (int i = 0; i < mixed.size(); i++) {
            // Find greatest dot count
            maxDots = Math.max(maxDots, getDotCount(mixed.get(i)));
        }

        for (int i = 1; i <= maxDots; i++) {
            // Iteratate over items for dots
            List<String> tempList = new ArrayList<String>();

            for (int j = mixed.size() - 1; j >= 0; j--) {
                if (getDotCount(mixed.get(j)) == i) {
                    tempList.add(mixed.get(j));
                    mixed.remove(j);
                }
            }

            // A bucket is added even when empty, so bucket i - 1 always holds the names with i
            // dots.
            groups.add(tempList);
        }

        List<String> finalList = new ArrayList<String>();

        List<List<String>> sortedGroups = new ArrayList<List<String>>();

        for (int i = 0; i < groups.size(); i++) {
            sortedGroups.add(Sort.sort(groups.get(i)));
        }

        for (int i = 0; i < sortedGroups.size(); i++) {
            List<String> tpStr = sortedGroups.get(i);
            for (int j = 0; j < tpStr.size(); j++) {
                finalList.add(tpStr.get(j));
            }
        }
        return finalList;
    }

}
