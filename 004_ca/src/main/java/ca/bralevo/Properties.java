/*
 * Keeps a text file of "key: value" lines in memory as two parallel lists, keys and values, where
 * the same index pairs a key with its value. Every constructor loads the file at once through
 * read, which hands each non-blank line that does not start with '#' to parse. Typed getters
 * convert the stored strings on demand, and every typed setter turns its value into a string and
 * funnels it into set(String, String, boolean). With the write flag on, set rewrites the whole
 * file from the two lists. File access in read and write is serialized on a private lock object.
 */
package ca.bralevo;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Properties {
	/**
	 * Guards opening, reading and writing the backing file; the lists themselves are changed
	 * outside this lock.
	 */
	private final Object lock = new Object();
	boolean debug = false;
	boolean debugWrite = false;
	boolean verbose = false;
	String absPath;
	/**
	 * Cleared by each successful write; set does not consult it.
	 */
	boolean delayWrite = false;
	/**
	 * Must stay the same length as values, since each method pairs keys.get(i) with values.get(i).
	 */
	List<String> keys = new ArrayList<>();
	List<String> values = new ArrayList<>();
	/**
	 * True when read found no file at absPath, whether or not autoCreate then produced one.
	 */
	boolean created = false;
	boolean output = true;
	/**
	 * When false, read leaves a missing file uncreated and returns with the lists untouched.
	 */
	boolean autoCreate = true;

	public Properties(String propertiesFilename) {

		this.absPath = StringTool.getUnwrapped(propertiesFilename);
		read(true);
	}

	public Properties(String propertiesFilename, boolean outputToConsole) {
		this.absPath = StringTool.getUnwrapped(propertiesFilename);
		output = outputToConsole;
		read(output);
	}

	/**
	 * Unlike the other String constructors, the path is stored without passing through
	 * StringTool.getUnwrapped.
	 */
	public Properties(String absFilename, boolean outputToConsole, boolean autocreate) {
		this.absPath = absFilename;
		output = outputToConsole;
		autoCreate = autocreate;
		read(output);
	}

	public Properties(File file) {
		this(file, false);
	}

	public Properties(File file, boolean outputToConsole) {
		this.absPath = file.getAbsolutePath();
		output = outputToConsole;
		read(output);
	}

	public void checkDebugPrint() {
		if (debug) {
			System.out.println("--------------------------------------------");
			print();
			System.out.println("--------------------------------------------");
		}
	}

	public void clearCreated() {
		created = false;
	}

	/**
	 * A missing key counts as 0, so decrementing an absent "n" by 2 stores -2 and rewrites the
	 * file; a non-numeric value throws NumberFormatException.
	 */
	public void decrement(String property, int subtract) {
		String valueString = get(property);
		int value;
		if (valueString == null) {
			value = 0;
		} else
			value = Integer.parseInt(valueString);
		set(property, value - subtract);
	}

	/**
	 * Removes the pair at the same index from both lists so they stay aligned, then rewrites the
	 * file.
	 */
	public boolean deleteByKey(String key) {
		int index = getKeyIndex(key);
		if (index >= 0) {
			keys.remove(index);
			values.remove(index);
			write();
			return true;
		}
		return false;
	}

	/**
	 * Only the first pair whose value matches is removed.
	 */
	public boolean deleteByValue(String value) {
		int index = getValueIndex(value);
		if (index >= 0) {
			keys.remove(index);
			values.remove(index);
			write();
			return true;
		}
		return false;
	}

	/**
	 * Linear scan in list order; keys are unique because parse and set overwrite an existing entry
	 * instead of adding a second one.
	 */
	public String get(String key) {
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).equals(key)) {

				return values.get(i);
			}
		}
		return null;
	}

	/**
	 * Matches the key spelled as the decimal number, not a list position: get(3) finds the key "3"
	 * wherever it sits.
	 */
	public String get(int index) {
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).equals("" + index)) {
				return values.get(i);
			}
		}
		return null;
	}

	public String getAbsPath() {
		return absPath;
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any case, so a stored "yes" reads as
	 * false; only a missing key gives null.
	 */
	public Boolean getBoolean(String propertyName) {
		String value = get(propertyName);
		if (value != null) {
			return Boolean.parseBoolean(value);
		}
		return null;
	}

	public Boolean getBooleanOrFalse(String propertyName) {
		String value = get(propertyName);
		if (value != null) {
			return Boolean.parseBoolean(value);
		}
		return false;
	}

	public Boolean getBooleanOrTrue(String propertyName) {
		String value = get(propertyName);
		if (value != null) {
			return Boolean.parseBoolean(value);
		}
		return true;
	}

	// the stored value has the form Color[r,g,b]
	public java.awt.Color getColor(String propertyName) {
		String stringColor = get(propertyName);
		String[] parts = new String[3];
		if (stringColor != null) {
			// Skips the six characters of "Color[". For "Color[10,20,30]" the inner text
			// "10,20,30]" is cut at each ',' and at ']' into 10, 20 and 30.
			String inner = stringColor.substring(6);
			StringBuffer sb = new StringBuffer();
			int index = 0;
			for (int i = 0; i < inner.length(); i++) {
				if (inner.charAt(i) != ',' && inner.charAt(i) != ']') {
					sb.append(inner.charAt(i));
				} else {
					parts[index++] = sb.toString();
					sb = new StringBuffer();
				}
			}
			int red = Integer.parseInt(parts[0]);
			int green = Integer.parseInt(parts[1]);
			int blue = Integer.parseInt(parts[2]);
			return new java.awt.Color(red, green, blue);
		}
		return null;
	}

	public String getColorString(java.awt.Color color) {
		return "Color[" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "]";
	}

	/**
	 * Entries are separated by ';' and may carry spaces, which trim removes. Each entry must have
	 * the form Color[r,g,b]: substring(6, length - 1) drops the "Color[" prefix and the closing
	 * ']' before the split on ','.
	 */
	public List<Color> getColors(String propertyName) {
		String value = get(propertyName);
		List<Color> colors = new ArrayList<>();
		if (value != null) {
			List<String> entries = StringTool.explode(value, ';');
			for (int i = 0; i < entries.size(); i++) {
				String entry = entries.get(i).trim();
				if (!entry.equals("")) {
					List<String> rgb = StringTool.explode(entry.substring(6, entry.length() - 1), ',');
					int red = Integer.parseInt(rgb.get(0));
					int green = Integer.parseInt(rgb.get(1));
					int blue = Integer.parseInt(rgb.get(2));
					colors.add(new Color(red, green, blue));
				}
			}
		}
		return colors;
	}

	/**
	 * Only text inside double quotes is collected, and anything between quoted fields, such as the
	 * separating commas, is skipped. "\"a\",\"b,c\"" gives a and b,c. A quote cannot appear inside
	 * a field.
	 */
	public List<String> getCSV(String propertyName) {
		String value = get(propertyName);
		StringBuffer sb = new StringBuffer();
		List<String> list = new ArrayList<>();
		boolean inQuotes = false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' && !inQuotes) {
				inQuotes = true;
			} else if (inQuotes && c != '"') {
				sb.append(c);
			} else if (inQuotes && c == '"') {
				list.add(sb.toString());
				sb = new StringBuffer();
				inQuotes = false;
			}
		}
		return list;
	}

	/**
	 * The key must exist, since Double.parseDouble throws on a null argument.
	 */
	public double getDouble(String propertyName) {
		return Double.parseDouble(get(propertyName));
	}

	public Integer getInt(String propertyName) {
		String value = get(propertyName);
		if (value == null) {
			return null;
		}
		return Integer.valueOf(value);
	}

	public int getIntOrZero(String propertyName) {
		String value = get(propertyName);
		if (value == null) {
			return 0;
		}
		return Integer.parseInt(value);
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	/**
	 * Returns the live list, so changes made through it alter this object and must be mirrored in
	 * values to keep the pairs aligned.
	 */
	public List<String> getKeys() {
		return keys;
	}

	public int getKeyIndex(String key) {
		for (int i = 0; i < keys.size(); i++)
			if (keys.get(i).equals(key))
				return i;
		return -1;
	}

	/**
	 * An absent key and an empty value both give an empty list.
	 */
	public List<String> getList(String propertyName) {
		String value = get(propertyName);
		if (value != null && !value.equals("")) {
			return StringTool.explode(value, ',');
		}
		return new ArrayList<>();
	}

	// parses "x,y;" entries from the given string
	public List<Point> getListOfPoint(String pointsString) {
		// Each ';' ends one point. A trailing piece without ';' is still parsed if it holds more
		// than whitespace, so "1,2; 3,4" yields two points.
		List<Point> points = new ArrayList<>();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pointsString.length(); i++) {
			char c = pointsString.charAt(i);
			if (c == ';') {
				points.add(getListOfPoint_getPoint(sb.toString()));
				sb = new StringBuffer();
			} else {
				sb.append(c);
			}
		}
		if (sb.toString().trim().length() > 0) {
			points.add(getListOfPoint_getPoint(sb.toString()));
		}
		return points;
	}

	private Point getListOfPoint_getPoint(String pointString) {
		// Splits at the first comma, so "3,4" gives x 3 and y 4. The space that setListOfPoint puts
		// after each ';' is dropped.
		pointString = pointString.trim();
		String x = pointString.substring(0, pointString.indexOf(','));
		String y = pointString.substring(pointString.indexOf(',') + 1);
		return new Point(Integer.parseInt(x), Integer.parseInt(y));
	}

	public Long getLong(String propertyName) {
		String value = get(propertyName);
		if (value != null) {
			return Long.valueOf(value);
		}
		return null;
	}

	/**
	 * Same as getIntOrZero but goes through Integer.valueOf and unboxes the result.
	 */
	public int getNativeIntOr0(String propertyName) {
		Integer value = getInt(propertyName);
		if (value == null) {
			return 0;
		}
		return value;
	}

	public String getPrintOutput() {
		String out = "";
		for (int i = 0; i < keys.size(); i++) {
			// Entries are concatenated without a line break between them, unlike print and
			// toString.
			out += (i + ": " + "Key: " + keys.get(i) + ": Value: " + values.get(i));
		}
		return out;
	}

	public String getFilename() {
		return getPropertiesFilename();
	}

	public String getPropertiesFilename() {
		return absPath;
	}

	public Color getTecColor(String propertyName) {
		java.awt.Color color = getColor(propertyName);
		if (color == null) {
			return null;
		}
		return new Color(color);
	}

	/**
	 * Reads the "x,y" form that set(String, Point) writes; a missing key gives null.
	 */
	public Point getPoint(String propertyName) {
		String value = get(propertyName);
		return value == null ? null : Point.fromString(value);
	}

	public TColor getTColor(String propertyName) {
		java.awt.Color color = getColor(propertyName);
		return color == null ? null : new TColor(color);
	}

	public String getValue(int index) {
		return values.get(index);
	}

	/**
	 * Live list, shared with the object like getKeys.
	 */
	public List<String> getValues() {
		return values;
	}

	public int getValueIndex(String value) {
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i).equals(value))
				return i;
		}
		return -1;
	}

	public boolean hasKey(String key) {
		return getKeys().contains(key);
	}

	public boolean hasValue(String value) {
		return getValues().contains(value);
	}

	public void increment(String property, int add) {
		String valueString = get(property);
		int value;
		if (valueString == null) {
			value = 0;
		} else
			value = Integer.parseInt(valueString);
		set(property, value + add);
	}

	public void incrementLongString(Object source, String propertyName) {

		String value = get(propertyName);
		set(propertyName, StringTool.incrementLongString(value));

	}

	public static void main(String[] args) {

		new ProjectPath(Properties.class.getProtectionDomain());

		Properties test = new Properties(ProjectPath.getTecPropsPath() + "JavaLauncher_Apps.properties");
		System.out.println("Props: exists: " + new File(test.getPropertiesFilename()));
		test.print();
	}

	/**
	 * The key is the text before the first ": ", and the value is everything after it, trimmed. A
	 * key that is already present keeps its position and only has its value replaced, so a later
	 * duplicate line in the file wins.
	 */
	public void parse(String line) {
		String key = "";
		String value;
		if (line.contains(": "))
			key = line.substring(0, line.indexOf(": "));
		try {
			value = line.substring(line.indexOf(": ") + 2).trim();
			if (debug) {
				System.out.println("Parse: '" + line + "' : key: '" + key + "' : value: '" + value + "'");
			}
			/**********************************
			 * Check for duplicate
			 **********************************/
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).equals(key)) {
					values.set(i, value);
					return;
				}
			}
			keys.add(key);
			values.add(value);
		} catch (StringIndexOutOfBoundsException excep) {
			// Even in this case the key is recorded, with an empty value.
			keys.add(key);
			values.add("");
		}
	}

	public void print() {
		for (int i = 0; i < keys.size(); i++) {
			System.out.println(i + ": " + "Key: " + keys.get(i) + ": Value: " + values.get(i));
		}
	}

	/**
	 * Existing entries are not cleared first, so the lines read are merged into the current lists;
	 * reload clears them beforehand.
	 */
	public synchronized void read(boolean show) {
		if (debug) {
			System.out.println("Reading properties file: '" + absPath + "'");
		}
		File origFile = new File(absPath);
		// Missing parent directories are created before any file is written, so a first write into
		// a new folder can succeed.
		File parent = origFile.getDeepestDirectory();
		if (!parent.exists()) {
			System.out.print("Creating parent directory: " + parent + " : " + parent.mkdirs() + " : Parent: " + parent.getAppPermissionsString());
			System.out.println();
		}
		if (!new File(absPath).exists()) {
			if (autoCreate) {
				write();
			}
			created = true;
		}
		// Reached when the file is still missing, because autoCreate is off or the write failed;
		// the lists then stay as they were.
		if (!new File(absPath).exists()) {
			return;
		}
		synchronized (lock) {
			LineNumberReader lnr = null;
			try {
				lnr = new LineNumberReader(new FileReader(StringTool.getUnwrapped(absPath)));

				String line = "";
				try {
					while (line != null) {
						line = lnr.readLine();
						if (line != null) {
							// Comment lines and blank lines are skipped here and are not kept, so
							// the next write drops them from the file.
							if (!line.startsWith("#") && !line.trim().equals("")) {
								parse(line);
							}
						} else {
							break;
						}
					} // end while
					lnr.close();
				} catch (IOException exc) {
					System.out.println("IO Exception: reading: " + absPath);
				}
			} catch (FileNotFoundException exp) {
				System.err.println("Properties: read: Unable to read file: " + absPath);
			}
		}
	}

	/**
	 * Discards everything in memory and rebuilds it from the file, so unwritten changes are lost.
	 */
	public void reload() {
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
		read(false);
	}

	/**
	 * Clears both lists and writes an empty file.
	 */
	public void reset() {
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
		write();
	}

	// reverse the key value entries
	public void reverse() {
		List<String> newKeys = new ArrayList<String>();
		List<String> newValues = new ArrayList<String>();
		for (int i = keys.size() - 1; i >= 0; i--) {
			newKeys.add(keys.get(i));
			newValues.add(values.get(i));
		}
		keys = newKeys;
		values = newValues;
	}

	public void set(String key, String value) {
		set(key, value, true);
	}

	/**
	 * A null value is stored as the text "null". An existing key keeps its position. A new key is
	 * appended and then sortByKeys puts all entries in order, so the file comes out sorted after
	 * any insertion.
	 */
	public void set(String key, String value, boolean write) {
		if (value == null) {
			value = "null";
		}
		int i;
		int foundIndex = 0;
		boolean found = false;
		for (i = 0; i < keys.size(); i++) {
			if (debug && verbose) {
				System.out.println("Checking[" + i + "/" + keys.size() + "]  : key: " + key + " value: " + value + " keys[i]: " + keys.get(i) + " values[i]: " + values.get(i));
			}
			if (keys.get(i).equals(key)) {
				found = true;
				foundIndex = i;
				break;
			}
		}
		if (debug)
			System.out.println("delayWrite: " + delayWrite);
		if (found) {
			values.set(foundIndex, value);
		} else {
			keys.add(key);
			values.add(value);
			sortByKeys();
		}
		if (write) {
			write();
		}
	}

	public void set(String property, boolean value) {
		set(property, String.valueOf(value));
	}

	public void set(String property, char value) {
		set(property, String.valueOf(value));
	}

	public void set(String property, byte value) {
		set(property, String.valueOf(value));
	}

	public void set(String property, int value) {
		set(property, String.valueOf(value));
	}

	public void set(String property, short value) {
		set(property, String.valueOf(value));
	}

	public void set(String property, long value) {
		set(property, String.valueOf(value));
	}

	public void set(String property, float value) {
		set(property, String.valueOf(value));
	}

	public void set(String property, double value) {
		set(property, String.valueOf(value));
	}

	public void set(String propertyName, java.awt.Color value) {
		set(propertyName, "Color[" + value.getRed() + "," + value.getGreen() + "," + value.getBlue() + "]");
	}

	public void set(String propertyName, Point value) {
		set(propertyName, value.toString());
	}

	/**
	 * Joins the elements with ',' and no trailing separator, the same form getList splits on;
	 * setEnumeration does exactly the same.
	 */
	public void set(String propertyName, Enumeration<String> enumeration) {
		String value = "";
		while (enumeration.hasMoreElements()) {
			String obj = enumeration.nextElement();
			value += obj;
			if (enumeration.hasMoreElements()) {
				value += ",";
			}
		}
		set(propertyName, value);
	}

	/**
	 * No quoting is applied, so an item that itself contains a comma comes back as two items from
	 * getList.
	 */
	public void set(String propertyName, List<String> list) {

		String value = "";
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size() - 1; i++) {
				value += list.get(i) + ",";
			}
			value += list.get(list.size() - 1);
		}
		set(propertyName, value);
	}

	public void setEnumeration(String propertyName, Enumeration<String> enumeration) {
		String value = "";
		while (enumeration.hasMoreElements()) {
			String obj = enumeration.nextElement();
			value += obj;
			if (enumeration.hasMoreElements()) {
				value += ",";
			}
		}
		set(propertyName, value);
	}

	public void set(String propertyName, char[] chars) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			sb.append(chars[i]);
		}
		set(propertyName, sb.toString());
	}

	/**
	 * Entries are separated by "; ", which getColors splits on ';' and trims again.
	 */
	public void setColors(String propertyName, List<Color> colors) {

		String out = "";
		if (!colors.isEmpty()) {
			for (int i = 0; i < colors.size() - 1; i++) {
				out += String.valueOf(colors.get(i)) + ";";
				out += " ";
			}
			// Append the last
			out += String.valueOf(colors.get(colors.size() - 1));
		}
		set(propertyName, out);
	}

	public void setCreated(boolean b) {
		created = b;
	}

	public void setCSV(String propertyName, List<String> values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			String val = values.get(i);
			// A value that already starts or ends with a quote is appended unchanged, so "\"x\""
			// is not wrapped a second time.
			if (!val.startsWith("\"") && !val.endsWith("\"")) {

				sb.append('\"');
				sb.append(val);
				sb.append('\"');
			} else {
				sb.append(val);
			}
			if (i < values.size() - 1) {
				sb.append(',');
			}
		}
		set(propertyName, sb.toString());
	}

	public void setDebug(boolean b) {
		this.debug = b;
	}

	public void setDelayWrite(boolean b) {
		delayWrite = b;
	}

	public void setDelayWrite() {
		delayWrite = true;
	}

	/**
	 * Points the object at another file and replaces all entries with that file's contents.
	 */
	public void setFilename(String filename) {
		this.absPath = filename;
		reload();
	}

	/**
	 * An empty list stores nothing and leaves any previous value in place.
	 */
	public void setListOfPoint(String propertyName, List<Point> points) {
		String out = "";
		if (points.size() > 0) {
			for (int i = 0; i < points.size() - 1; i++) {
				out += String.valueOf(points.get(i)) + "; ";
			}
			out += points.get(points.size() - 1);
			set(propertyName, out);
		}
	}

	/**
	 * Unlike the two-argument version, an empty list still stores "", and the file is written
	 * only when the flag is set.
	 */
	public void setListOfPoint(String propertyName, List<Point> points, boolean write) {
		String out = "";
		if (points.size() > 0) {
			for (int i = 0; i < points.size() - 1; i++) {
				out += String.valueOf(points.get(i)) + "; ";
			}
			out += points.get(points.size() - 1);
		}
		set(propertyName, out, write);
	}

	/**
	 * Bubble sort that compares keys ignoring case and swaps the key and value lists together so
	 * the pairs stay aligned. ["b","A"] becomes ["A","b"]. It loops until a full pass makes no
	 * swap.
	 */
	public void sortByKeys() {
		String keyValueBuffer;
		String valueBuffer;
		boolean repeat = true;
		while (repeat) {
			repeat = false;
			for (int i = 0; i < keys.size() - 1; i++) {
				if (keys.get(i).compareToIgnoreCase(keys.get(i + 1)) > 0) {
					keyValueBuffer = keys.get(i);
					valueBuffer = values.get(i);
					keys.set(i, keys.get(i + 1));
					values.set(i, values.get(i + 1));
					keys.set(i + 1, keyValueBuffer);
					values.set(i + 1, valueBuffer);
					repeat = true;
				}
			}
		}
	}

	@Override
	public String toString() {
		String out = "Properties: " + getPropertiesFilename() + "\n";
		for (int i = 0; i < keys.size(); i++) {
			out += "Key: " + keys.get(i) + "  Value: " + values.get(i) + "\n";
		}
		return out;
	}

	public boolean wasCreated() {
		return created;
	}

	/**
	 * Replaces the whole file with one "key: value" line per entry, in current list order. A path
	 * that cannot be opened only prints a message, and the lists stay unchanged.
	 */
	public void write() {

		synchronized (lock) {

			PrintWriter pw = null;

			try {
				// PrintWriter truncates an existing file or creates a new one; a failure surfaces
				// as FileNotFoundException, which the IOException handler catches.
				pw = new PrintWriter(StringTool.getUnwrapped(absPath));

				for (int i = 0; i < keys.size(); i++) {
					pw.println(keys.get(i) + ": " + values.get(i));
				}
				pw.flush();
				pw.close();
				delayWrite = false;

				if (debugWrite) {
					System.out.println("Properties: Wrote: " + absPath);
				}
			} catch (IOException excep) {
				System.out.println("Unable to create/open: " + absPath);
			}
		}
	}
}
