/*
 * Holds one row of a directory listing, for a local file or one reached through a TLS client,
 * built from size, permission, time and attribute strings and exposed as table columns through
 * getPart. The constructor chooses POSIX or DOS from the attribute string, and that choice fixes
 * the separators that getFileSeparator and getPathSeparator report. For a .java name that
 * TecData.isDir does not treat as a directory, it reads the source to find the package, a main
 * method and the project root. run then uses those values to launch the class. The setters and
 * selection flag let the UI change the row after it is built.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.StringTool;
import ca.bralevo.SystemTool;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.misc.Time;
import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

public class FileEntry {
	/**
	 * Null means the entry is local; every local-or-remote choice in this class tests this field.
	 */
	TLSClient client;
	String name;
	/**
	 * Stays -1 until a size string parses or setSizeLong supplies a value; getPart(1) shows it
	 * unchanged, so -1 can appear in the table.
	 */
	long sizeLong = -1;
	String sizeString;
	boolean canRead = false;
	boolean canWrite = false;
	boolean canExecute = false;
	/**
	 * Kept as the raw numeric string that Time.longToYMD_T_HMS formats in getLastModified.
	 */
	String lastModified;
	
						//WINDOWS
	String dosAttrs = "";
	
						//POSIX
	String owner = "";   
	String group = "";
	String filePerms = "";
	
	boolean selected = false;
	boolean isNix = false;
	boolean isJava = false;
	/**
	 * Source lines, filled only by doJavaComputations; printSourceLines prints whatever is here.
	 */
	List<String>lines = new ArrayList<String>();
	boolean hasMatchingClass = false;
	boolean hasMain = false;
	
	/**
	 * pkg, pkgPathPart and projectPath stay null unless doJavaComputations runs; after it, a file
	 * with no package statement gets empty strings for the first two.
	 */
	String pkg = null;
	String pkgPathPart = null;
	String projectPath = null;
	

	/**
	 * With empty strings the size parse fails, so sizeLong stays -1, no permission flag is set and
	 * the entry counts as DOS.
	 */
	public FileEntry(TLSClient client, String name) {
		this(client, name, "", "", "", "");
	}

	public FileEntry(TLSClient client, String name, String sizeString, String perms, String lastModified, String attrs) {
		this.client = client;
		this.name = name;
		this.sizeString = sizeString;
		// "GET" skips parsing and leaves sizeLong at -1; an empty or non-numeric string is
		// reported on stderr and also leaves -1.
		if (!this.sizeString.equals("GET")) {
			try {
				this.sizeLong = Long.parseLong(this.sizeString);
			} catch (NumberFormatException e) {
				System.err.println("FileEntry(): Invalid sizeString: "+sizeString);
			}
		}
		// Each flag comes from a capital letter anywhere in the string, so "RW-" gives read and
		// write but not execute, and lowercase letters are ignored.
		this.canRead = perms.contains("R");
		this.canWrite = perms.contains("W");
		this.canExecute = perms.contains("X");
		this.lastModified = lastModified;
		
		// POSIX details come as "owner,group,perms"; anything else is DOS attributes
		String attrsMy = attrs;
		// For "root,wheel,rwxr-xr-x" this yields owner "root", group "wheel" and permissions
		// "rwxr-xr-x"; the slicing expects exactly two commas.
		if(attrsMy.contains(",")) {
			this.isNix = true;
			this.owner = attrsMy.substring(0, attrsMy.indexOf(","));
			this.group = attrsMy.substring(attrsMy.indexOf(",", 1) + 1, attrsMy.lastIndexOf(","));
			this.filePerms = attrsMy.substring(attrsMy.lastIndexOf(",") + 1);
		} else {
			this.isNix = false;
			this.dosAttrs = attrsMy;
		}

		// Only a non-directory .java name reads its source here, through the client or, without
		// one, locally.
		if (!TecData.isDir(name)) {
			File nameFile = new File(name);
			if (nameFile.getExtension().equals("java")) {
				isJava = true;
				// The class-file check runs either locally or on the client, and its result is
				// stored before doJavaComputations reads the source.
				hasMatchingClass = (client == null) ? nameFile.hasMatchingClass() : client.hasMatchingClass(nameFile.getAbsolutePath());
				doJavaComputations();
			}
		}
	}

	public boolean canRead() {

		return canRead;
	}

	public boolean canWrite() {

		return canWrite;
	}

	public boolean canExecute() {

		return canExecute;
	}
	
	public void deselect() {
		selected = false;
	}
	
	/**
	 * Reads the source and scans each line once. The first line that starts with "package" sets
	 * pkg, and the first line that starts with the exact main signature sets hasMain. The package
	 * directories found in the file's path then give the project root.
	 */
	public void doJavaComputations() {
		File myFile = new File(name);
		hasMatchingClass = hasMatchingClass();
		lines = new ArrayList<String>();
		lines = (client == null) ? new TextFile(name).getLines() : client.getText(name);
		// A first line equal to TecData.TEC_NULL marks a file that read as empty; it is only
		// reported, and the scan still runs.
		if (lines.get(0).equals(TecData.TEC_NULL)) {
			System.err.println("Unexpected Empty .java File: " + name);
		}
		for (int lcv = 0; lcv < lines.size(); lcv++) {
			String trimmed = lines.get(lcv).trim();
			if ((pkg == null) && (trimmed.startsWith("package"))) {
				// For "package a.b;" this gives "a.b"; the semicolon must be on the same line.
				pkg = trimmed.substring("package".length(), trimmed.indexOf(";")).trim();
			} else if ((!hasMain) && (trimmed.startsWith("public static void main("))) {
				hasMain = true;
			}
		}
		String absPath = myFile.getUnwrapped();

		// Without a package, the project root is the path up to the file name, which is the file's
		// own directory.
		if (pkg == null) {
			pkgPathPart = "";
			pkg = "";
			projectPath = absPath.substring(0, absPath.indexOf(myFile.getName()));
		} else {
			pkgPathPart = pkg;
			if (pkgPathPart.contains(".")) {
				// Appending a dot before replacing gives a trailing separator, so with "/" the
				// package "a.b" becomes "a/b/" and matches a whole directory chain; a remote entry
				// uses the client's separator so the match fits the remote path.
				pkgPathPart = StringTool.replaceAll(pkg + ".", ".", (client == null) ? File.separator : client.getFileSeparator());
			} else {
				pkgPathPart = pkgPathPart + ((client == null) ? File.separator : client.getFileSeparator());
			}
			// For .../src/a/b/X.java and the part a/b/, the root is .../src/; when the path lacks
			// the package directories, the file's directory is used instead.
			if (absPath.contains(pkgPathPart)) {
				projectPath = absPath.substring(0, absPath.indexOf(pkgPathPart));
			} else {
				projectPath = myFile.getDeepestDirectory().getAbsolutePath();
			}
		}
		// Stored double-quoted; run removes the wrapping with StringTool.getUnwrapped before it
		// uses the value.
		projectPath = StringTool.getDoubleQuoted(projectPath);
	}
	
	/**
	 * Three characters such as "RW-", the same layout that toString writes.
	 */
	public String getAppPermissions() {
		String ret = canRead ? "R" : "-";
		ret += canWrite ? "W" : "-";
		ret += canExecute ? "X" : "-";
		return ret;
	}
	
	public String getDisplayName() {
		// The name may arrive wrapped, as the quoted path in main does, so it is unwrapped first,
		// and one trailing slash or backslash is dropped so a directory shows its last segment.
		String unwrapped = StringTool.getUnwrapped(name);
		if (unwrapped.endsWith("\\")|unwrapped.endsWith("/")) {
			unwrapped = StringTool.rtrim(unwrapped, 1);
		}
		return (new File(unwrapped)).getName();
	}

	public String getDOSAttributes() {
		
		return dosAttrs;
	}
	
	public String getExtension() {
		return (new File(name)).getExtension();
	}

	public File getFile() {
		return new File(StringTool.getUnwrapped(name));
	}
	
	public String getFileSeparator() {
		if (isNix) {
			return "/";
		}
		return "\\";
	}

	public String getLastModified() {
		return Time.longToYMD_T_HMS(lastModified); 
	}
	
	public String getName() {
		return name;
	}
	
	public String getPackage() {
		return pkg;
	}

	public String getPackagePathPart() {
		return pkgPathPart;
	}
	
	/**
	 * Maps table columns: 0 name, 1 size, 2 R/W/X flags, 3 formatted time, 4 owner on POSIX or DOS
	 * attributes otherwise, 5 group, and any other index the POSIX permission string.
	 */
	public String getPart(int part) {
		if (part == 0) {
			return getDisplayName();
		} else if (part == 1) {
			return "" + sizeLong;
		} else if (part == 2) {
			return getAppPermissions();
		} else if (part == 3) {
			return getLastModified();
		} else if (part == 4) {
			if (isNix()) {
				return getPOSIXOwner();
			} else {
				return getDOSAttributes();
			}
		} else if (part == 5) {
			return getPOSIXGroup();
		} 
		return getPOSIXFilePermissions();
	}

	/**
	 * Follows the POSIX or DOS choice made from the attribute string, not the platform this code
	 * runs on.
	 */
	public String getPathSeparator() {
		if (isNix) {
			return ":";
		}
		return ";";
	}
	
	public String getPkgPathPart() {
		return pkgPathPart;
	}

	public String getPOSIXDetails() {
		
		String ret = getPOSIXOwner()+","+getPOSIXGroup()+","+getPOSIXFilePermissions();
		return ret;
	}

	public String getPOSIXFilePermissions() {
		return filePerms;
	}

	public String getPOSIXGroup() {

		return group;
	}

	public String getPOSIXOwner() {

		return owner;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public long getSizeLong() {
		return sizeLong;
	}

	public String getSizeString() {

		return sizeString;
	}

	public boolean hasMain() {
		return hasMain;
	}
	
	/**
	 * Builds the class path from the source's directory, its bare file name and ".class", then
	 * asks the client whether it exists, so a client is required.
	 */
	private boolean computeHasMatchingClass() {
		File javafile = new File(name);
		File classFile = new File(javafile.getDeepestDirectory().getUnwrapped()+javafile.getFileNameOnly()+".class");
		if (client.exists(classFile.getAbsolutePath())) {
			return true;
		}
		return false;
	}
	
	public boolean hasMatchingClass() {
		return hasMatchingClass;
	}

	/**
	 * Decided only by a trailing separator on the unwrapped name, with no file-system check.
	 */
	public boolean isDirectory() {
		String unwrapped = StringTool.getUnwrapped(name);
		if (unwrapped.endsWith("\\")) {
			return true;
		}
		if (unwrapped.endsWith("/")) {
			return true;
		}
		return false;
	}
	
	public boolean isJava() {
		
		return isJava;
	}
	
	public boolean isNix() {
		return isNix;
	}
	
	public boolean isSelected() {
		return selected;
	}

	/**
	 * 2 selects read, 3 write and 4 execute; any other index throws.
	 */
	public boolean isSet(int index) {
		if (index < 2 | index > 4) {
			throw new IllegalArgumentException("FileEntry.isSet(): Out Of Range: 2-4. : Submitted: "+index);
		}
		if (index == 2) {
			return canRead();
		}
		if (index == 3) {
			return canWrite();
		}
		return canExecute();
	}

	/**
	 * Exact, case-sensitive match on the extension, so "TXT" or "Java" does not count as text.
	 */
	public boolean isText() {
		String ext = (new File(name)).getExtension();
		if (ext.equals("c")) {
			return true;
		}
		if (ext.equals("cpp")) {
			return true;
		}
		if (ext.equals("html")) {
			return true;
		}
		if (ext.equals("java")) {
			return true;
		}
		if (ext.equals("php")) {
			return true;
		}
		if (ext.equals("pl")) {
			return true;
		}
		if (ext.equals("properties")) {
			return true;
		}
		if (ext.equals("py")) {
			return true;
		}
		if (ext.equals("sh")) {
			return true;
		}
		if (ext.equals("txt")) {
			return true;
		}
		if (ext.equals("xml")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses a null client, so the constructor reads the quoted path from the local disk.
	 */
	public static void main(String[] args) {
		TLSClient client = null;
		String name = "\"F:\\projects\\security2\\app\\Login.java\"";

		FileEntry entry = new FileEntry(client, name, "", "", "", "");
		System.out.println("Exists: "+(new File(entry.getName())).exists());
		System.out.println(entry.toString());
	}
	
	public void printSourceLines() {
		for (int lcv = 0; lcv < lines.size(); lcv++) {
			System.out.println(lines.get(lcv));
		}
	}
	
	/**
	 * Needs pkg and projectPath from doJavaComputations. With pkg "a.b" and X.java it launches
	 * "a.b.X"; with an empty package it launches just "X". Text from FileTool.commandInput, when
	 * that exists, is passed as input.
	 */
	public void run() {
		SystemTool sysTool = new SystemTool();
		String projectPathPart = StringTool.getUnwrapped(projectPath);
		String inputPath = "";
		if(FileTool.commandInput != null) {
			inputPath = FileTool.commandInput.getText();
		}
		if (client == null) {
			sysTool.spawnJava(projectPathPart, (pkg.isEmpty() ? "" : pkg+".")+(new File(name)).getFileNameOnly(), inputPath);
		} else {
			client.spawnJava(projectPathPart, (pkg.isEmpty() ? "" : pkg+".")+(new File(name)).getFileNameOnly(), inputPath);
		}
		
	}

	public void setDOSAttributes(String attrs) {
		this.dosAttrs = attrs;
	}

	public void setExecutable(boolean execute) {
		this.canExecute = execute;
	}

	public void setExecutable(String execute) {
		// "1" or "true" in any letter case sets the flag; every other value clears it.
		if (execute.equals("1") | execute.toLowerCase().equals("true")) {
			this.canExecute = true;
		} else {
			this.canExecute = false;
		}
	}

	public void setLastModified(long time) {
		// Stored as the decimal string so getLastModified formats it the same way as a parsed
		// listing value.
		this.lastModified = "" + time;
	}

	public void setLastModified(String time) {
		this.lastModified = time;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setPOSIXOwner(String ownderString) {
		this.owner = ownderString;
	}
	
	public void setPOSIXGroup(String groupString) {
		this.group = groupString;
	}
	
	public void setPOSIXFilePermissions(String filePermsString) {
		this.filePerms = filePermsString;
	}

	public void setReadable(boolean readable) {
		this.canRead = readable;
	}

	public void setReadable(String readable) {
		if (readable.equals("1")| readable.toLowerCase().equals("true")) {
			this.canRead = true;
		} else {
			this.canRead = false;
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSizeLong(long size) {
		this.sizeLong = size;
	}
	
	public void setSizeString(String size) {
		sizeString = size;
	}
	
	public void setWritable(boolean write) {
		this.canWrite = write;
	}

	public void setWritable(String write) {
		if (write.equals("1")| write.toLowerCase().equals("true")) {
			this.canWrite = true;
		} else {
			this.canWrite = false;
		}
	}
	
	@Override
	public String toString() {
		// Comma-joined fields: name, size, R/W/X, time, then either owner,group,perms or the DOS
		// attributes, with a Java suffix for source files.
		String ret = "";
		ret += name +",";
		ret += sizeLong +",";
		ret += canRead ? "R" : "-";
		ret += canWrite ? "W" : "-";
		ret += canExecute ? "X" : "-";
		ret += ",";
		
		// The time is read from the file named by name rather than from the stored lastModified
		// field.
		String time = "" + (new ca.bralevo.File(name)).lastModified();
		ret += Time.longToYMD_T_HMS(time) + ",";

		if (isNix) {
			ret += getPOSIXDetails();
		} else {
			ret += getDOSAttributes();
		}
		if (isJava) {
			ret += " Java[ class:" + hasMatchingClass + " main: "+hasMain+"]";
		}
		return ret;
	}
}
