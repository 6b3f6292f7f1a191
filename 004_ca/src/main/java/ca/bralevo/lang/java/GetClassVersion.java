/*
 * Reads the major and minor format version from the header of a compiled class file, once in the
 * constructor, for the getters to return.
 */
package ca.bralevo.lang.java;

import ca.bralevo.ProjectPath;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GetClassVersion {
	int major;
	int minor;

	public GetClassVersion(String classPath) {
		getClassVersion(classPath);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	private void getClassVersion(String classPath) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(classPath));
			int magic = dis.readInt();
			// Rejects any file whose first four bytes are not the class-file magic word.
			if (magic != 0xcafebabe) {
				System.err.println("GetClassVersion: Not a class.");
				throw new IllegalArgumentException("Not a .class file.");
			}
			// Minor precedes major in the header, so a class built for Java 8 reads minor 0 then
			// major 52, and main prints 52.0.
			minor = dis.readUnsignedShort();
			major = dis.readUnsignedShort();
			dis.close();
		} catch (IOException e) {
			// On a read error both versions keep their default of 0.
			System.out.println("GetClassVersion: " + e);
		}
	}

	public static void main(String[] args) throws IOException {
		ProjectPath instance = new ProjectPath(GetClassVersion.class.getProtectionDomain());
		GetClassVersion cv = null;
		for (int i = 0; i < args.length; i++) {
			cv = new GetClassVersion(args[i]);
			System.out.println("" + args[i] + " : " + cv.getMajor() + "." + cv.getMinor());
		}
		String path = ProjectPath.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator + "SystemTool.class";
		cv = new GetClassVersion(path);
		System.out.println("" + path + " : " + cv.getMajor() + "." + cv.getMinor());
	}
}
