/*
 * Reads and extracts the entries of a jar held in the superclass's jar field, and each method here
 * walks it through jar.entries(). The listing methods filter entry names by a "jars/" prefix or a
 * ".java" suffix, and the lookup methods map entry names to dotted class names. Every unpack
 * overload ends in the five-argument unpack, which makes parent directories and then copies one
 * entry's bytes to a file. Methods that build a destination from an entry name first pass it
 * through isWithin and skip any that resolve outside the target root. getJavaMainsFQCNsForJar
 * extracts each source file to a temp directory, scans it for a main declaration, and then deletes
 * it.
 */
package ca.bralevo;

import ca.bralevo.components.ProgressDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.Manifest;

public class JarReader extends Jar
{
	public static boolean debug   = true;
	public static boolean verbose = false;

	public JarReader(String jarPath)
	{
		super(jarPath);
	}

	/**
	 * Collects every entry name in jar order, directories included, with nothing filtered.
	 */
	public List<String>     getEntryNames()
	{
        List<String> names = new ArrayList<>();
		Enumeration<JarEntry> jea = jar.entries();
		while(jea.hasMoreElements()) {
            JarEntry jarEntry = jea.nextElement();
			names.add(jarEntry.getName());
		}
        return names;
	}

	/**
	 * Cuts the name at its last dot, so "a/b/C.java" becomes "a/b/C" before the slash replacement;
	 * a name with no dot makes substring throw, because lastIndexOf returns -1.
	 */
	public String           getFQCN(JarEntry jarEntry)
	{
		String name = jarEntry.getName();
		String fqcn = name.substring(0,name.lastIndexOf("."));
		fqcn = StringTool.replaceAll(fqcn, '/', ".");
		return fqcn;
	}

	/**
	 * Returns the first entry, in jar order, whose name matches fqcn once slashes become dots and
	 * the last extension is removed, e.g. "com/x/Foo.class" becomes "com.x.Foo"; returns null when
	 * none match. A class file and its source reduce to the same name, so whichever comes first
	 * wins, and a directory entry "com/x/" reduces to "com.x".
	 */
	public JarEntry         getJarEntryForFQCN(String fqcn)
	{
		JarEntry  toReturn = null;
		Enumeration<JarEntry>  entries = jar.entries();
		while( entries.hasMoreElements()) {
			JarEntry je = entries.nextElement();
			String name = je.getName();
			name = name.replace("/", ".");
			// Names with no dot at all are skipped, since cutting at index -1 would throw.
			if (name.lastIndexOf(".") < 0) continue;
			name = name.substring(0,name.lastIndexOf("."));
			if (name.equals(fqcn)) {
				toReturn = je;
				break;
			}
		}
		return toReturn;
	}

	public List<JarEntry>   getJarsEntries()
	{
		List<JarEntry>  toReturn =new ArrayList<>();
		Enumeration<JarEntry>  entries = jar.entries();
		while( entries.hasMoreElements()) {
			JarEntry je = entries.nextElement();
			String entryName = je.getName();
			// The prefix test is case-insensitive, so "JARS/" entries count too.
			if (entryName.toLowerCase().startsWith("jars/")) {
				toReturn.add(je);
			}
		}
		return toReturn;
	}

	public List<String>     getJarsNames()
	{
		List<String>  toReturn  = new ArrayList<>();
		Enumeration<JarEntry>  entries = jar.entries();
		while( entries.hasMoreElements()) {
			JarEntry je = entries.nextElement();
			String entryName = je.getName();
			if (entryName.toLowerCase().startsWith("jars/")) {
				// Keeps only the last path segment, e.g. "jars/lib/x.jar" gives "x.jar", while a
				// directory entry such as "jars/lib/" gives an empty string.
				toReturn.add(entryName.substring(entryName.lastIndexOf("/")+1));
			}
		}
		return toReturn;
	}

	public List<String>     getJarsPathsRelativeToRootOfJars()
	{
		List<String>  toReturn = new ArrayList<>();
		Enumeration<JarEntry>  entries = jar.entries();
		while( entries.hasMoreElements()) {
			JarEntry je = entries.nextElement();
			if (je.getName().toLowerCase().startsWith("jars/")) {
				// Removes the five prefix characters whatever their case, so "jars/lib/x.jar"
				// gives "lib/x.jar".
				toReturn.add(je.getName().substring(5));
			}
		}
		return toReturn;
	}

	public List<JarEntry>   getJavaEntries()
	{
		List<JarEntry> toReturn = new ArrayList<>();
		Enumeration<JarEntry> entries = jar.entries();
		while(entries.hasMoreElements()) {
			JarEntry je = entries.nextElement();
			if (je.getName().toLowerCase().endsWith(".java")) {
				toReturn.add(je);
			}
		}
		return toReturn;
	}

	public List<String>     getJavaFQCNs()
	{
		List<String> toReturn = new ArrayList<>();
		Enumeration<JarEntry> entries = jar.entries();
		while(entries.hasMoreElements()) {
			JarEntry je = entries.nextElement();
			String name = je.getName();
			// Unlike getJavaEntries, this suffix test is case-sensitive, so a ".JAVA" entry is
			// left out.
			if (name.endsWith(".java")) {
				name = name.substring(0,name.lastIndexOf("."));
				name = StringTool.replaceAll(name, '/', ".");
				toReturn.add(name);
			}
		}
		return toReturn;
	}

	public List<String>     getJavaMainsFQCNsForJar(ProgressDialog progress)
	{
		List<String>    toReturn = new ArrayList<>();
		List<JarEntry>  javas    = getJavaEntries();
		// The scratch directory is a "temp" folder under the first root from File.tecListRoots,
		// and it is created before the loop.
		String tempDirPath       = File.tecListRoots()[0].getUnwrapped()+"temp"+File.separator;
		new File(tempDirPath).mkdirs();
		for(int i=0;i<javas.size();++i) {
			JarEntry entry = javas.get(i);
			String name = StringTool.replaceAll(entry.toString(), '/', '.');
			name        = StringTool.replaceAll(entry.toString(), '/', File.separatorChar);
			String unpackName = entry.getName();
			// Only the base name is used, so sources from different packages are written to the
			// same flat temp path in turn; each one is deleted before the next is unpacked.
			unpackName        = unpackName.substring(unpackName.lastIndexOf("/")+1);
			if (!isWithin(tempDirPath, tempDirPath+unpackName)) {
				logAdd("JarReader: Skipping entry outside target directory: "+entry.getName());
				continue;
			}
			unpack(javas.get(i), tempDirPath+unpackName, progress);
			TextFile javaFile = new TextFile(tempDirPath+unpackName);
			List<String> lines = javaFile.getLines();
			for (int bi = 0; bi < lines.size(); ++bi) {
				String line = lines.get(bi);
				// Each matching line adds the FQCN again, so a source with two such lines is
				// listed twice. The test is on the trimmed line start only, so a declaration with
				// other words before it is not matched.
				if (line.trim().startsWith("public static void main")) {
					String fqcn = getFQCN(javas.get(i));
					toReturn.add(fqcn);
				}
			}
			new File(tempDirPath+unpackName).delete(true);
			if (progress != null) {
				// Reports the share of files done, i/n: with 4 sources it shows 0, 25, 50 and 75,
				// so the loop itself never reports 100.
				int pct = (int)(((double)i/(double)javas.size())*100.0);
				progress.setTitle("Working ("+pct+"%) ...");
				progress.setPercent(pct);
			}
		}
		return toReturn;
	}

	/**
	 * Resolves both strings to absolute, normalized paths and accepts path only when it lies
	 * strictly below rootDir. Path.startsWith compares whole name elements, so "/tmp/out/../evil"
	 * normalizes to "/tmp/evil" and is rejected, and "/tmp/outside" is not under "/tmp/out". The
	 * root itself and any string the platform cannot parse also give false.
	 */
	private static boolean  isWithin(String rootDir, String path)
	{
		try {
			java.nio.file.Path root   = java.nio.file.Paths.get(StringTool.getUnwrapped(rootDir)).toAbsolutePath().normalize();
			java.nio.file.Path target = java.nio.file.Paths.get(StringTool.getUnwrapped(path)).toAbsolutePath().normalize();
			return target.startsWith(root) && !target.equals(root);
		} catch(java.nio.file.InvalidPathException ipe) {
			return false;
		}
	}

	/**
	 * Returns the Main-Class manifest value, or null when the jar has no manifest, the attribute
	 * is absent, or reading the manifest fails.
	 */
	public String           getMainClass()
	{
		String toReturn = null;
		try {
			Manifest manifest = jar.getManifest();
			if (manifest != null) {
				toReturn = manifest.getMainAttributes().getValue("Main-Class");
			}
		} catch(IOException ioe) {
			System.err.println("Unable to access jar.");
		}

		return toReturn;
	}

	/**
	 * unpackedPath is used as a class name for Class.forName with initialization on, so the
	 * class's static initializers run. Returns true only when the class loads and declares
	 * main(String[]) itself; the method's modifiers are not checked, and an inherited main does
	 * not count.
	 */
	public boolean          hasMain(URLClassLoader loader, String unpackedPath)
	{
		boolean   has   = false;
		Class<?>  mc    = null;
		String    fqcn  = null;
		Method    main  = null;
		Class<?>  param = null;
		try {
			mc   = Class.forName(unpackedPath, true, loader);
			main = mc.getDeclaredMethod("main", (Class<?>[]) new Class<?>[] {String[].class});
			has  = true;
		} catch(ClassNotFoundException cnfe) {
			System.err.println("JarReader.hasMain: "+unpackedPath+" : Class Not Found.");
		} catch(LinkageError ncdf) {
			System.err.println("JarReader.hasMain: No Class Def Found: "+unpackedPath);
		} catch(NoSuchMethodException nsme) {
		}
		return has;
	}

	public void             logAdd(String text)
	{
		System.out.println(text);
	}

	/**
	 * Demo entry point that unpacks a jar from the downloads folder into a fixed directory.
	 */
	public static void      main(String[]  args)
	{
		JarReader jarReader = new JarReader(ProjectPath.getDownloadsPath()+"BCTLSNetwork.jar");
		jarReader.unpackAll("F:\\temp\\BCTLSNetwork\\");
	}

	/**
	 * Shorthand for the full overload, with extraction on and logging off.
	 */
	public void             unpack(JarEntry entry, String absPath, ProgressDialog progress)
	{
		unpack(entry, absPath, true, true, progress);
	}

	/**
	 * Parent directories are created before the extract check, so with extract false only the
	 * directories appear. Read or write failures are logged and swallowed, so the caller is not
	 * told. The progress argument is not used here.
	 */
	public void             unpack(JarEntry entry, String absPath, boolean extract, boolean quieter, ProgressDialog progress)
	{
		File file = new File(absPath);
		File parentFile = file.getDeepestDirectoryFile();
		parentFile.mkdirs();
		if (!quieter) {
			logAdd("JarReader: unpack: "+entry);
		}

		if (!extract) {
			return;
		}

		InputStream    is    = null;

		try {
			is = jar.getInputStream(entry);

			FileOutputStream fos = new FileOutputStream(StringTool.getUnwrapped(absPath));
			while (is.available() > 0) fos.write(is.read());
			fos.flush();
			fos.close();
			is.close();
		} catch(IOException ioe) {
			logAdd("JarReader: Unable to unpack: "+entry.getName()+" IOE: "+ioe);
		}
	}

	public void             unpackAll(String intoRootDir)
	{
		unpackAll(intoRootDir, true, true);
	}

	public void             unpackAll(String intoRootDir, boolean extract, boolean quieter)
	{
		// The separator is needed because entry names are appended directly: "out" plus "a/b.txt"
		// would otherwise give "outa/b.txt".
		if (!intoRootDir.endsWith(File.separator)) {
			intoRootDir += File.separator;
		}

		Enumeration<JarEntry> jea = jar.entries();
		JarEntry      jarEntry = null;
		String        path     = null;
		// Uses the shared ProgressDialog.INSTANCE rather than a dialog from the caller, and shows
		// it for the whole run.
		ProgressDialog progress= ProgressDialog.INSTANCE;
		progress.setTitle("Unpacking all...");
		progress.setPercent(0);
		progress.setVisible(true);
		while(jea.hasMoreElements()) {
			jarEntry = jea.nextElement();
			String tstr = jarEntry.getName();
			// Entries whose names start with META-INF, the manifest among them, are skipped.
			if (tstr.startsWith("META-INF")) continue;
			path = intoRootDir + jarEntry.getName().replace('/', File.separator.charAt(0));
			if (!isWithin(intoRootDir, path)) {
				logAdd("JarReader: Skipping entry outside target directory: "+tstr);
				continue;
			}

			// Make parent dir for this entry if needed
			File parentFile=new File(path).getTecParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			// Directory entries only get the directories made above, while file entries go through
			// unpack.
			if (!jarEntry.isDirectory()) unpack(jarEntry, path, extract, quieter, progress);
		}
		progress.setPercent(100);
		// Leaves the full bar on screen for 125 ms before hiding it.
		Platform.sleep(125);
		progress.setVisible(false);
	}

	public void             unpackClass(String fqcn, String intoAbsPath, ProgressDialog progress)
	{
		unpackClass(fqcn, intoAbsPath, true, true, progress);
	}

	/**
	 * Looks the entry up with getJarEntryForFQCN, so fqcn can match a .class or a .java entry,
	 * whichever comes first. The destination's parent directory is created even when nothing is
	 * found, and a miss is only reported on stderr.
	 */
	public void             unpackClass(String fqcn, String intoAbsPath, boolean extract, boolean quieter, ProgressDialog progress)
	{
		JarEntry jarEntry = null;
		jarEntry = getJarEntryForFQCN(fqcn);
		File parentFile   = new File(intoAbsPath).getTecParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (jarEntry != null) {
			if (!quieter) {
				logAdd("JarReader: unpack: FQCN: "+fqcn+" absPath: "+intoAbsPath);
			}
			unpack(jarEntry, intoAbsPath, extract, quieter, progress);
		} else  {
			System.err.println("JarReader: unpackClass: Class not found: "+fqcn);
		}
	}

	public void             unpackDirectory(String fromJarDir, String targetRoot, ProgressDialog progress)
	{
		unpackDirectory(fromJarDir, targetRoot, true, true, progress);
	}

	public void             unpackDirectory(String fromJarDir, String intoAbsPath, boolean extract, boolean quieter, ProgressDialog progress)
	{
		// The trailing "/" stops a prefix such as "res" from also matching "resources/x".
		if (!fromJarDir.endsWith("/")) {
			fromJarDir = fromJarDir + "/";
		}

		String absPath = null;

		if (!intoAbsPath.endsWith(File.separator)) {
			intoAbsPath = intoAbsPath + File.separator;
		}
		if (!new File(intoAbsPath).exists()) {
			new File(intoAbsPath).mkdirs();
		}
		Enumeration<JarEntry> entries = jar.entries();
		while( entries.hasMoreElements()) {
			JarEntry je = entries.nextElement();
			if (je.getName().startsWith(fromJarDir)) {
				absPath = intoAbsPath + je.getName().substring(fromJarDir.length()).replace("/", File.separator);
				// The directory entry itself maps exactly to intoAbsPath, which isWithin rejects,
				// so it is skipped; nested directory entries are passed to unpack like files.
				if (!isWithin(intoAbsPath, absPath)) {
					logAdd("JarReader: Skipping entry outside target directory: "+je.getName());
					continue;
				}
				unpack(je, absPath, extract, quieter, progress);
			}
		}
	}

	public void             unpackFile(JarEntry  jarEntry, String intoRootDir, ProgressDialog progress)
	{
		unpackFile(jarEntry, intoRootDir, true, true, progress);
	}

	/**
	 * intoRootDir must end with a separator because the entry name is appended directly; without
	 * one the result usually falls outside the root and the entry is skipped.
	 */
	public void             unpackFile(JarEntry  jarEntry, String intoRootDir, boolean extract, boolean quieter, ProgressDialog progress)
	{
		String path = intoRootDir + jarEntry.getName().replace("/", File.separator);
		if (!isWithin(intoRootDir, path)) {
			logAdd("JarReader: Skipping entry outside target directory: "+jarEntry.getName());
			return;
		}
		unpack(jarEntry, path, extract, quieter, progress);
	}

	/**
	 * Writes to absPath as given, with no isWithin check, so the caller decides the destination.
	 */
	public void             unpackFileToAbsPath(JarEntry  jarEntry, String absPath, boolean extract, boolean quieter, ProgressDialog progress)
	{
		unpack(jarEntry, absPath, extract, quieter, progress);
	}

	/**
	 * Extracts every entry under "jars/" into the directory from getBralevoUnpackPath and keeps
	 * subfolders. This prefix test is case-sensitive, unlike getJarsEntries, and progress must be
	 * non-null because it is shown and hidden directly.
	 */
	public void             unpackJarsForBralevo(ProgressDialog progress)
	{
		Enumeration<JarEntry> entries = jar.entries();
		JarEntry      je   = null;
		String        path = null;
		String        tstr = null;
		String        bralevoUnpackPath = getBralevoUnpackPath();
		progress.setTitle("Unpacking jars...");
		progress.setPercent(0);
		progress.setVisible(true);
		while( entries.hasMoreElements()) {
			je = entries.nextElement();
			if (je.getName().startsWith("jars/")) {
				// Strips the five-character prefix; the result is appended directly to
				// bralevoUnpackPath, so that path needs its own trailing separator.
				tstr = je.getName().substring(5);
				if (tstr.contains("/")) {
					tstr = tstr.replace("/", File.separator);
				}
				if (!isWithin(bralevoUnpackPath, bralevoUnpackPath+tstr)) {
					logAdd("JarReader: Skipping entry outside target directory: "+je.getName());
					continue;
				}
				// Logging is on here, so each extracted entry is printed.
				unpack(je, bralevoUnpackPath+tstr, true, false, progress);
			}
		}
		progress.setPercent(100);
		Platform.sleep(125);
		progress.setVisible(false);
	}

}
