package ca.bralevo;

import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

/**
Base object class to store information about a file.
*/
public class FileEntry{

	/**
	 * Used to check for a matching class, read source lines, get the path separator and spawn Java
	 * for .java entries. runJava spawns locally when it is null.
	 */
	TLSClient client;
	/**
	Has file name.
	*/
	String name;
	/**
	Has file size in long format.
	*/
	long sizeLong = -1;
	/**
	Has string version of file size.
	*/
	String sizeString;
	/**
	Can read flag.
	*/
	boolean canRead = false;
	boolean canWrite = false;
	boolean canExecute = false;
	/**
	Has last modified time.
	*/
	String lastModified;
	/**
	Has DOS attributes.
	*/
	String dosAttrs = "";
	String owner = "";
	String group = "";
	String filePerms = "";

	/**
	Means file is selected.
	*/
	boolean selected = false;
	/**
	Overall flag for a *nix file.
	*/
	boolean isNix = false;
	/**
	Flag for a .jar file.
	*/
	boolean isJar = false;
	/**
	Flag for a .java file. <br>
	Additional variables set if true.
	*/
	boolean isJava = false;
	/**
	 * Stays empty unless the entry is a .java file, which fills it in doJavaComputations.
	 */
	List<String> lines = new ArrayList();
	/**
	Flag to show that a .java file has a matching .class file.
	*/
	boolean hasMatchingClass = false;
	/**
	Flag to show that a .java file has a 'Main' method signature.
	*/
	boolean hasMain = false;
	String pkg = null;
	/**
	Has package path part of a .java file. <br>
	ex: package ca.bralevo.apps.pwmgr --> "ca/bralevo/apps/pwmgr/", empty for the default package.
	*/
	String pkgPathPart = null;
	/**
	Has project path if a .java file, double quoted. <br>
	The part of the path before the package path part, or the deepest directory.
	*/
	String projectPath = null;

	/**
	 * Delegates with empty size, permissions, date and ownership. The empty size fails
	 * Long.parseLong, so an error is printed and sizeLong stays -1. All permission flags are false
	 * and isNix is false.
	 */
	public FileEntry(TLSClient client, String path){
		this(client, path, "", "", "", "");

		File file = new File(path);
		if(file.getExtension().equals("jar")) isJar = true;
		if(file.getExtension().equals("java")){
			isJava = true;
			hasMatchingClass = (client == null) ? file.hasMatchingClass() : client.hasMatchingClass(file.getAbsolutePath());
			doJavaComputations();
		}
	}

	/**
	@param sizeString       Needs to be a stringified long, or 'GET'.

	*/
	public FileEntry(TLSClient client, String name, String sizeString, String permissions, String lastModified, String ownership ){
		this.client = client;

		this.name = name;
		this.sizeString = sizeString;
		// "GET" skips parsing and leaves sizeLong at -1. Any other non-numeric text is reported to
		// stderr and also leaves -1.
		if(!sizeString.equals("GET")){
			try{sizeLong =  Long.parseLong(sizeString); }
			catch(java.lang.NumberFormatException e){
				System.err.println("FileEntry(): Invalid sizeString: " + sizeString);
			}
		}
		// Each flag is set by its upper-case letter appearing anywhere in the string, so "RW-"
		// gives read and write. Lower-case letters are not matched.
		canRead = permissions.contains("R");
		canWrite = permissions.contains("W");
		canExecute = permissions.contains("X");

		this.lastModified = lastModified;
		String ownerInfo = ownership;
		// A comma marks *nix ownership "owner,group,perms". For example, "root,wheel,rw-r--r--"
		// gives owner "root", group "wheel" and perms "rw-r--r--". Without a comma, the whole
		// string becomes the DOS attributes.
		if(ownerInfo.contains(",")){
			isNix = true;
			owner = ownerInfo.substring(0, ownerInfo.indexOf(","));
			// Needs two commas. With only one, the start index passes the end index and substring
			// throws.
			group = ownerInfo.substring(ownerInfo.indexOf(",", 1) +1 , ownerInfo.lastIndexOf(","));
			filePerms = ownerInfo.substring(ownerInfo.lastIndexOf(",") + 1);
		}
		else{
			isNix = false;
			dosAttrs = ownerInfo;
		}
		// Directory names skip the extension checks, so no source text is ever read for them.
		if(!TecData.isDir(name)){
           		File file = new File(name);
   			if(file.getExtension().equals("jar")) isJar = true;
   			if(file.getExtension().equals("java")){
   				isJava = true;
   				// Without a client the entry is local, as in runJava.
   				hasMatchingClass = (client == null) ? file.hasMatchingClass() : client.hasMatchingClass(file.getAbsolutePath());
   				doJavaComputations();
   			}
		}

	}

	public boolean canRead(){
		return canRead;
	}

	public boolean canWrite(){
		return canWrite;
	}

	public boolean canExecute(){
		return canExecute;
	}

	/**
	Clears the selection flag.
	*/
	public void deselect(){
		selected = false;
	}

	/**
	Parses the lines of a java source file.
	Gets package and 'main' flag, then computes package path part and project path.
	*/
	public void doJavaComputations(){
		File file = new File(name);
		hasMatchingClass = hasMatchingClass();
		lines = new ArrayList();
		lines = (client == null) ? new TextFile(name).getLines() : client.getText(name);
		// Needs at least one line. An empty-file marker is only reported, and parsing carries on.
		if(lines.get(0).equals(TecData.TEC_NULL)){
			System.err.println("Unexpected Empty .java File: " + name);
		}
		for(int i = 0; i < lines.size(); i++){
			String line = lines.get(i).trim();
			// Only the first trimmed line starting with "package" sets pkg. That line must hold
			// the ';', or substring throws.
			if(pkg == null & line.startsWith("package")){
				pkg = line.substring("package".length(), line.indexOf(";")).trim();
			}
			else{
				// Counts only the exact trimmed prefix "public static void main(". Other modifier
				// orders or extra spaces are not detected.
				if(!hasMain & line.startsWith("public static void main(")) hasMain = true;
			}
		}
		String unwrapped = file.getUnwrapped();
		if(pkg == null){
			/*
			This is a case of default package.

			*/
			pkgPathPart = "";
			pkg = "";
			// Default package: the project path is the directory part, e.g. "C:\src\Login.java"
			// gives "C:\src\".
			projectPath = unwrapped.substring(0,unwrapped.indexOf(file.getName()));
		}
		else{
			pkgPathPart = pkg;
			// The appended "." becomes the trailing separator. For example, "ca.bralevo.apps"
			// with "/" gives "ca/bralevo/apps/", and "app" gives "app/".
			if(pkgPathPart.contains(".")){
				pkgPathPart = StringTool.replaceAll(pkg + ".", ".", (client == null) ? File.separator : client.getFileSeparator());
			}
			else pkgPathPart += (client == null) ? File.separator : client.getFileSeparator();

			// Takes everything before the first occurrence of the package path. If the file does
			// not sit under matching folders, the deepest directory is used instead.
			if(unwrapped.contains(pkgPathPart)) projectPath = unwrapped.substring(0, unwrapped.indexOf(pkgPathPart));
			else{
				projectPath = file.getDeepestDirectory().getAbsolutePath();
			}
		}
		// Quoting is done last, so every branch yields a double-quoted path.
		projectPath = StringTool.getDoubleQuoted(projectPath);
	}

	/**
	Assembles the app permissions.
	@return	The permissions as "RWX", with "-" for each unset flag.

	*/
	public String getAppPermissions(){
		String s;
		s = canRead	? "R" : "-";
		s += canWrite	? "W" : "-";
		s += canExecute	? "X" : "-";
		return s;
	}

	public String getDisplayName(){
		String name = StringTool.getUnwrapped(this.name);
		// The trailing separator is dropped so a directory such as "C:\src\" displays as "src".
		if(name.endsWith("\\") | name.endsWith("/")) name = StringTool.rtrim(name, 1);
		return new File(name).getName();
	}

	/**
	Gets the parsed DOS attribs.
	@return

	*/
	public String getDOSAttributes(){
		return dosAttrs;
	}

	/**
	Gets the suffix.
	@return

	*/
	public String getExtension(){
		return new File(name).getExtension();
	}

	/**
	This gets the file to make parsing the name easier.

	*/
	public File getFile(){
		return new File(StringTool.getUnwrapped(name));
	}

	/**
	Returns the file separator based on the type of file.
	@return

	*/
	public String getFileSeparator(){
		// isNix is set only by comma-separated ownership, so entries built from a bare path report
		// "\".
		if(isNix) return "/";
		return "\\";
	}

	/**
	Does conversion.
	@return	The date as a string.

	*/
	public String getLastModified(){
		// Passed as stored. setLastModified(long) stores the millis as decimal text, while the
		// String form stores its text unchanged.
		String s = ca.bralevo.misc.Time.longToYMD_HMS(lastModified);
		return s;
	}

	public String getName(){
		return name;
	}

	public String getPackage(){
		return pkg;
	}

	/**
	Returns package as path part.
	@return If package:

	ca.bralevo.apps.fm5.FMPrefs

	Then package path part:

	ca\tecreations\apps\fm5\
	*/
	public String getPackagePathPart(){
		return pkgPathPart;
	}

	/**
    Returns the value for the given column.
    */
    public String getPart(int column){
    	// Columns 0 to 5 are mapped. Any other value, negative ones included, returns the POSIX
    	// permissions. Column 1 shows -1 for a "GET" or unparsable size.
    	if(column == 0) return getDisplayName();
    	if(column == 1) return sizeLong + "";
    	if(column == 2) return getAppPermissions();
    	if(column == 3) return getLastModified();
    	if(column == 4) return isNix() ? getPOSIXOwner() : getDOSAttributes();
    	if(column == 5) return getPOSIXGroup();
    	return getPOSIXFilePermissions();
    }

	/**
	Returns the path separator based on the type of file.
	@return

	*/
	public String getPathSeparator(){
		if(isNix) return ":";
		return ";";
	}

	/**
	@return	  The package path part. ex: "ca/bralevo/apps/pwmgr/common/UserPrefs.java" --> "ca/bralevo/apps/pwmgr/common/"
	*/
	public String getPkgPathPart(){
		return pkgPathPart;
	}

	/**
	Returns a CSV string representing details of POSIX properties.
	*/
	public String getPOSIXDetails(){
		return getPOSIXOwner() + "," + getPOSIXGroup() + "," + getPOSIXFilePermissions();
    }

	/**
	Returns file permissions.
	*/
	public String getPOSIXFilePermissions(){
		return filePerms;
	}

    public String getPOSIXGroup(){
    	return group;
    }

    public String getPOSIXOwner(){
    	return owner;
    }

	public String getProjectPath(){
		return projectPath;
	}

	/**
	Returns file size.
	@return

	*/
	public long getSizeLong(){
		return sizeLong;
	}

	/**
	Returns file size.
	@return

	*/
	public String getSizeString(){
		return sizeString;
	}

	/**
	Returns 'has main()' flag.
	@return

	*/
	public boolean hasMain(){
		return hasMain;
	}

	/**
	Checks whether a .class file exists next to the .java file.
	*/
	private boolean computeHasMatchingClass(){
		File file = new File(name);
		// Looks in the same directory, e.g. "src/app/Login.java" gives "src/app/Login.class".
		File classFile = new File(file.getDeepestDirectory().getUnwrapped() + file.getFileNameOnly() + ".class");
		if(client.exists(classFile.getAbsolutePath()))  return true;
		return false;
	}

	public boolean hasMatchingClass(){
		return hasMatchingClass;
	}

	/**
	Quick calculation.
	@return	True if item is a directory.
	*/
	public boolean isDirectory(){
		// Decided only from a trailing separator on the name, without touching the filesystem.
		String file = StringTool.getUnwrapped(name);
		if(file.endsWith("\\")) return true;
		return file.endsWith("/");
	}

	/**
	Returns 'is jar'.
	@return

	*/
	public boolean isJar(){
		return isJar;
	}

	/**
	Returns 'is java'.
	@return

	*/
	public boolean isJava(){
		return isJava;
	}

	/**
	Returns 'is *nix'.
	@return

	*/
	public boolean isNix(){
		return isNix;
	}

	public boolean isSelected(){
		return selected;
	}

	/**
	Returns the permission flag for index 2 (read), 3 (write) or 4 (execute).
	*/
	public boolean isSet(int index){
		if(index < 2 | index > 4)	throw new IllegalArgumentException("FileEntry.isSet(): Out Of Range: 2-4. : Submitted: " + index);
		if(index == 2)	return canRead();
		if(index == 3)	return canWrite();
		return canExecute();
	}

	public boolean isText(){
		String suffix = new File(name).getExtension();
		if(suffix.equals("c")) return true;
		if(suffix.equals("cpp")) return true;
		if(suffix.equals("html")) return true;
		if(suffix.equals("java")) return true;
		if(suffix.equals("php")) return true;
		if(suffix.equals("pl")) return true;
		if(suffix.equals("properties")) return true;
		if(suffix.equals("py")) return true;
		if(suffix.equals("sh")) return true;
		if(suffix.equals("txt")) return true;
		if(suffix.equals("xml")) return true;
		return false;
	}

	public static void main(String[] args){
		String name = "\"" + ProjectPath.getProjectsHome() + "security2" + File.separator + "app" + File.separator + "Login.java\"";
		FileEntry fe = new FileEntry(null, name, "", "", "", "");
		System.out.println("Exists: " + new File(fe.getName()).exists());

		System.out.println(fe.toString());
	}

	public void printSourceLines(){
		for(int i = 0; i < lines.size(); i++){
			System.out.println(lines.get(i));
		}
	}

	/**
	Spawns the java class of this file, locally or via the client.
	@param javaArgs       [Application Arguments] -or- ""
	*/
	public void runJava(String javaArgs){
		SystemTool sys = new SystemTool();
		String name = StringTool.getUnwrapped(this.name);
		// The working directory is the project path. This needs
		// doJavaComputations to have run.
		String workingDir = StringTool.getUnwrapped(projectPath);
		// The class name is the package plus the file name without extension, e.g.
		// "ca.bralevo.FileEntry", or the file name alone in the default package.
		String className = pkg.isEmpty() ? new File(this.name).getFileNameOnly() : pkg + "." + new File(this.name).getFileNameOnly();
		if(client == null) sys.spawnJava(workingDir, className, javaArgs);
		else client.spawnJava(workingDir, className, javaArgs);
	}

	public void setDOSAttributes(String dosAttrs){
		this.dosAttrs = dosAttrs;
	}

	/**
	Resets a file property.
	*/
	public void setExecutable(boolean executable){
		canExecute = executable;
	}

	/**
	Resets a file property.
	*/
	public void setExecutable(String s){
		// Only "1" or "true" (any case) sets the flag, and anything else clears it. s must not be
		// null.
		if(s.equals("1") | s.toLowerCase().equals("true")) canExecute = true;
		else canExecute = false;
	}

	/**
	Updates the file's 'last-modified' date.
	*/
	public void setLastModified(long millis){
		lastModified = "" + millis;
	}

	/**
	Updates the file's 'last-modified' date.
	*/
	public void setLastModified(String date){
		lastModified = date;
	}

	public void setName(String name){
		this.name = name;
	}


	public void setPOSIXFilePermissions(String perms){
		filePerms = perms;
	}

	public void setPOSIXOwner(String owner){
		this.owner = owner;
	}

	public void setPOSIXGroup(String group){
		this.group = group;
	}

	/**
	Resets a file property.
	*/
	public void setReadable(boolean readable){
		canRead = readable;
	}

	/**
	Resets a file property.
	*/
	public void setReadable(String s){
		if(s.equals("1") | s.toLowerCase().equals("true")) canRead = true;
		else canRead = false;
	}

	public void setSelected(boolean is){
		selected = is;
	}

	/*
	Sets the file size.
	*/
	public void setSizeLong(long size){
		this.sizeLong = size;
	}

	/*
	Sets the file size.
	*/
	public void setSizeString(String size){
		this.sizeString = size;
	}

	/**
	Resets a file property.
	*/
	public void setWritable(boolean writable){
		canWrite = writable;
	}

	/**
	Resets a file property.
	*/
	public void setWritable(String s){
		if(s.equals("1") | s.toLowerCase().equals("true")) canWrite = true;
		else canWrite = false;
	}

    @Override
    public String toString(){
    	String s = name + ",";
    	s += this.sizeLong + ",";
    	s += canRead	? "R" : "-";
    	s += canWrite	? "W" : "-";
    	s += canExecute	? "X" : "-";
    	s += ",";
    	// The date comes from new File(name), not from the stored lastModified field.
    	s += ca.bralevo.misc.Time.longToYMD_T_HMS(new File(name).lastModified() + "") + ",";
    	if(isNix) s += getPOSIXDetails();
    	else s += getDOSAttributes();
    	if(isJava) s += " Java[ class:" + hasMatchingClass + " main: " + hasMain + "]";
    	return s;
    }

}
