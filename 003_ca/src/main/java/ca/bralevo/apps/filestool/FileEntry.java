/*
 * Holds one file listing row, built from strings: a name whose trailing separator marks a
 * directory, a size, an R/W/X permission string, a last-modified value, and an attribute string.
 * An attribute string containing a comma is split into POSIX owner, group and permissions and sets
 * isNix, which then picks the file and path separators and the tail of toString; any other
 * attribute string is kept as DOS attributes. Sizes and times stay stored as strings, with the
 * time formatted only when read. The selected flag is kept here for the table model.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.File;
import ca.bralevo.StringTool;
import ca.bralevo.misc.Time;

public class FileEntry { 
	String name, size;
	boolean canRead = false, canWrite = false, canExecute = false;
	String lastModified;
	String dosAttrs = "", owner = "", group = "", filePerms = "";
	boolean selected = false, isNix = false;
	
	public FileEntry(String name, String size, String perms, String lastMod, String attrs) { 
		this.name = name; 
		this.size = size;
		// Letters are matched case-sensitively, so "RW-" gives read and write but not execute, and
		// "rwx" sets nothing.
		canRead = perms.contains("R");
		canWrite = perms.contains("W");
		canExecute = perms.contains("X");
		lastModified = lastMod;
		String s = attrs;
		if (s.contains(",")) {
			isNix = true;
			owner = s.substring(0, s.indexOf(","));
			// The search from index 1 skips a comma at position 0; "root,wheel,rw-r--r--" gives
			// owner "root", group "wheel", permissions "rw-r--r--", and with four fields the
			// middle two stay together as the group. With only one comma the group's end index
			// falls before its start and substring throws.
			group = s.substring(s.indexOf(",", 1) + 1, s.lastIndexOf(","));
			filePerms = s.substring(s.lastIndexOf(",") + 1);
		}
		else {
			isNix = false;
			dosAttrs = s;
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
	

	public String getAppPermissions() {
		String result = "";
		result += ((canRead) ? "R" : "-");
		result += ((canWrite) ? "W" : "-");
		result += ((canExecute) ? "X" : "-");
		return result;
	}
	
	
	public String getDisplayName() {
		String s = StringTool.getUnwrapped(name);
		// Strips one trailing separator before the path is handed to File, so a directory name is
		// not taken with its separator.
		if (s.endsWith("\\") | s.endsWith("/")) s = StringTool.rtrim(s, 1);
		File f = new File(s);
		return f.getName();
	}
	
	
	public String getDOSAttributes() {
		return dosAttrs;
	}


	public File getFile() {
		return new File(StringTool.getUnwrapped(name));
	}
	
	
	public String getFileSeparator() {
		if (isNix) return "/";
		return "\\";
	}
	
	
	public String getLastModified() {
		// The stored string is passed to Time.longToYMD on every call.
		return Time.longToYMD(lastModified);
	}
	
	
	public String getName() { 
		return name; 
	}
	
	
	public String getPathSeparator() {
		if (isNix) return ":";
		return ";";
	}

	
	public String getPOSIXDetails() {
		String result = getPOSIXOwner() + "," + getPOSIXGroup() + "," + getPOSIXFilePermissions();
		return result;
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
	
	
	public String getQuotedName() {
		String result = name;
		// Quotes the name only if it holds a space or comma and neither starts nor ends with a
		// quote: my file.txt becomes "my file.txt", while a name with just a leading quote is left
		// as is.
		if ((result.contains(" ") | result.contains(",")) && (!result.startsWith("\"") && !result.endsWith("\""))) result = "\"" + result + "\"";
		return result;
	}

	
	public String getSize() {
		return size;
	}
	

	public boolean isDirectory() {
		String s = StringTool.getUnwrapped(name);
		// Decides purely from the text of the name; nothing on disk is checked.
		if (s.endsWith("\\")) return true;
		if (s.endsWith("/")) return true;
		return false;
	}


	public boolean isNix() {
		return isNix;
	}
	
	
	public boolean isSelected() {
		return selected;
	}
	
	
	/**
	 * Tests one permission flag, chosen by code.
	 * @param code 2: Readable; 3: Writable; 4: Executable.
	 * @return boolean
	 */
	public boolean isSet(int code) {
		// Codes below 2 or above 4 throw rather than returning false.
		if (code < 2 | code > 4) throw new IllegalArgumentException("FileEntry.isSet(): Out Of Range: 2-4. : Submitted: " + code);
		if (code == 2) return canRead();
		else if (code == 3) return canWrite();
		return canExecute();
	}
	

	public void setDOSAttributes(String dosAttrs) {
		this.dosAttrs = dosAttrs;
	}
	
	
	public void setExecutable(boolean canExecute) {
		this.canExecute = canExecute;
	}
	
	
	public void setExecutable(String canExecuteStr) {
		// Only "1" or "true" in any letter case sets the flag; "yes", "0" or an empty string clear
		// it.
		if (canExecuteStr.equals("1") | canExecuteStr.toLowerCase().equals("true")) this.canExecute = true;
		else this.canExecute = false;
	}
	
	
	public void setLastModified(long lastMod) {
		this.lastModified = ("" + lastMod);
	}
	
	
	public void setLastModified(String lastMod) {
		this.lastModified = lastMod;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public void setPOSIXOwner(String owner) {
		this.owner = owner;
	}
	
	
	public void setPOSIXGroup(String group) {
		this.group = group;
	}
	
	
	public void setPOSIXFilePermissions(String perms) {
		this.filePerms = perms;
	}
	
	
	public void setReadable(boolean canRead) {
		this.canRead = canRead;
	}
	
	
	public void setReadable(String canReadStr) {
		if (canReadStr.equals("1") | canReadStr.toLowerCase().equals("true")) this.canRead = true;
		else this.canRead = false;
	}
	
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	
	public void setSize(long size) {
		this.size = ("" + size);
	}
	
	
	public void setSize(String size) {
		this.size = size;
	}
	

	public void setWritable(boolean canWrite) {
		this.canWrite = canWrite;
	}

	
	public void setWritable(String canWriteStr) {
		if (canWriteStr.equals("1") | canWriteStr.toLowerCase().equals("true")) this.canWrite = true;
		else this.canWrite = false;
	}

	
	@Override
	public String toString() {
		String result = "";
		result += name + ",";
		result += size + ",";
		result += ((canRead) ? "R" : "-");
		result += ((canWrite) ? "W" : "-");
		result += ((canExecute) ? "X" : "-");
		result += ",";
		// Takes the time from the stored lastModified field, not from new File(name) on disk.
		result += Time.longToYMD(lastModified) + ",";
		// The tail follows the kind chosen in the constructor: POSIX details or DOS attributes.
		if (isNix) result += getPOSIXDetails();
		else result += getDOSAttributes();
		return result;
	}

}
