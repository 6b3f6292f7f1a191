/*
 * Builds a jar file at the path given to the constructor, with a manifest that already holds
 * Manifest-Version 1.0. addToManifest and setMainClass change that manifest, and they must run
 * before the first addFile or addDirectoryEntry, because those calls open the stream through
 * openJar and the manifest is written when the stream is created. Entry names are file paths made
 * relative to a root path, with forward slashes. close ends the jar. The static deleteFromJar
 * works on its own, rebuilding an existing jar without one entry.
 */
package ca.bralevo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Useful utilities for Jar files.
 */

public class JarWriter {


    String path = null;
    /**
     * Stays null until openJar succeeds, so every add method checks it and opens the jar on first
     * use.
     */
    JarOutputStream jos = null;
    /**
     * Only attributes added before openJar reach the jar, because the stream writes this manifest
     * when it is constructed.
     */
    private Manifest manifest = new Manifest();
    /**
     * When true, addFile prints the running byte total after each buffer it writes.
     */
    boolean debug = false;

    public JarWriter(String path) {
        this.path = StringTool.getUnwrapped(path);

        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");

    }

    public void addToManifest(String key, String value) {
        // Attributes.Name rejects keys that are not valid header names by throwing
        // IllegalArgumentException.
        manifest.getMainAttributes().put(new Attributes.Name(key), value);
    }

    /**
     * Writes an empty entry for a directory to the given stream, which need not be this writer's
     * own stream, though the writer's jar is still opened if needed.
     */
    public void addDirectoryEntry(JarOutputStream jarOutputStream, String rootPath, File file) throws IOException {
        rootPath = StringTool.getUnwrapped(rootPath);

        if (jos == null) {
            openJar();
        }

        String entry = "";
        //Get relative path to file from root path (+1 to move past the separator)
        if (rootPath.endsWith(File.separator)) {
            entry = file.getAbsolutePath().substring(rootPath.length());
        } else {
            entry = file.getAbsolutePath().substring(rootPath.length() + 1);
        }

        entry = entry.replace("\\", "/");

        // A trailing slash is what marks an entry as a directory in a jar.
        if (!entry.endsWith("/")) {
            entry += "/";
        }

        System.out.println("JarWrite: adding entry: " + entry);
        JarEntry jarEntry = new JarEntry(entry);
        jarEntry.setTime(file.lastModified());
        jarOutputStream.putNextEntry(jarEntry);
        jarOutputStream.closeEntry();
    }

    /**
     * Copies one file into the jar under its path relative to rootPath; failures are printed to
     * stderr and the method returns instead of throwing.
     */
    public void addFile(String rootPath, String path) {
        rootPath = StringTool.getUnwrapped(rootPath);
        path = StringTool.getUnwrapped(path);

        System.err.println("rootPath: " + rootPath + " source: " + path);
        if (jos == null) {
            openJar();
            if (jos == null) {
                return;
            }
        }

        BufferedInputStream bis = null;

        //Get relative path to file from root path (+1 to move past the separator)
        String entry = "";
        // For rootPath "/src" or "/src/" and path "/src/a/B.class", both branches give the entry
        // "a/B.class"; the +1 skips the separator when the root lacks one.
        if (rootPath.endsWith(File.separator)) {
            entry = path.substring(rootPath.length());
        } else {
            entry = path.substring(rootPath.length() + 1);
        }

        //Ensure forward slashes for the jar entry
        entry = entry.replace("\\", "/");

        System.out.println("JarWriter: adding file : " + path);

        JarEntry jarEntry = new JarEntry(entry);
        // A manifest file from the source tree is skipped, because the stream already wrote the
        // writer's own manifest when it opened.
        if (!path.endsWith("MANIFEST.MF")) {
            jarEntry.setTime(new File(path).lastModified());

            try {
                bis = new BufferedInputStream(new FileInputStream(path));
            } catch (FileNotFoundException e) {
                System.err.println("JarWriter: File not found: " + path);
            }
            if (bis == null) {
                return;
            }

            try {
                jos.putNextEntry(jarEntry);
            } catch (IOException e) {
                System.err.println("JarWriter: Unable to add entry: " + jarEntry);
            }

            long written = 0;
            byte[] data = new byte[64000];
            int count;
            try {
                try {
                    while ((count = bis.read(data)) != -1) {
                        jos.write(data, 0, count);
                        written += count;
                        if (debug) {
                            System.out.println("Wrote: " + written + " bytes.");
                        }
                    }
                    jos.closeEntry();
                } catch (IOException e) {
                    System.err.println("JarWrite: IO Exception: " + e + " : " + jarEntry);
                }
            } finally {
                try {
                    bis.close();
                } catch (IOException e) {
                    System.err.println("JarWrite: Unable to close: " + jarEntry);
                }
            }

        } else {
            System.out.println("JarWrite: Skipping: " + path);
        }
    }

    public void close() {

        try {
            if (jos != null) {
                jos.close();
            }
        } catch (IOException e) {
            System.err.println("Unable to close jar.");
        }

    }

    /**
     * Copies every entry except the one named filetodelete into zipname.tmp, then replaces the
     * original with the copy; the name must match the entry name exactly, slashes included.
     */
    public static void deleteFromJar(String zipname, String filetodelete)
            throws IOException {
        java.io.File inFile = new java.io.File(zipname);
        java.io.File outFile = new java.io.File(zipname + ".tmp");
        JarFile jarFile = new JarFile(inFile);
        System.out.println(zipname + " opened.");
        boolean success = false;
        jarFile.getManifest();
        JarOutputStream outJar =
                new JarOutputStream(new FileOutputStream(outFile));
        try {
            int bytesRead = 0;
            // bytes for read/write
            byte[] buffer = new byte[1024];
            JarEntry entry = null;
            Enumeration<JarEntry> e = jarFile.entries();
            while (e.hasMoreElements()) {
                entry = e.nextElement();
                if (!entry.getName().equals(filetodelete)) {

                    InputStream entryInputStream = jarFile.getInputStream(entry);

                    // The copy is recompressed, so a size differing from the stored compressed
                    // size would make putNextEntry or closeEntry fail; -1 clears it.
                    entry.setCompressedSize(-1);
                    outJar.putNextEntry(entry);

                    while ((bytesRead = entryInputStream.read(buffer)) != -1) {
                        outJar.write(buffer, 0, bytesRead);
                    }
                }
            }

            success = true;
        } catch (Exception e) {
            System.out.println(e);
            // A zip stream with no entries throws when closed, so a placeholder entry lets the
            // finally block close the stream before the exception is rethrown.
            outJar.putNextEntry(new JarEntry("stub"));
            throw e;
        } finally {
            outJar.close();
            jarFile.close();
            System.out.println(zipname + " closed.");
            // regardless of success the output is closed;
            // the temp file is removed on failure
            if (!success) {
                outFile.delete();
            }
        }

        // The swap happens only after both files are closed, so the original stays in place if
        // copying failed.
        if (success) {
            inFile.delete();
            outFile.renameTo(inFile);
            System.out.println(zipname + " updated.");
        }

    }





    /**
     * Does nothing if the jar is already open; on failure jos stays null, which addFile checks
     * for.
     */
    public void openJar() {
        if (jos == null) {
            try {
                jos = new JarOutputStream(new FileOutputStream(path), manifest);
            } catch (IOException e) {
                System.out.println("JarWriter.openJar: unable to open jar: " + e);
            }
        }

    }

    public void setMainClass(String mainClass) {
        // A null or empty class name leaves any Main-Class already set unchanged.
        if (mainClass != null && !mainClass.equals("")) {
            manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        }
    }

}
