/*
 * Reads the version numbers from the header of a compiled class file. After the 4-byte magic
 * 0xCAFEBABE, the format stores minor_version and then major_version as unsigned 16-bit values.
 * The constructor reads them once, and the getters return the stored numbers.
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
	
	public GetClassVersion(String path) {
		this.getClassVersion(path);
	}
	
	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	private void getClassVersion(String path) {
		DataInputStream dis = null;

		try {
			dis = new DataInputStream(new FileInputStream(path));

			// The magic number comes first, then minor before major, so the read order must stay
			// as it is.
			if(dis.readInt() == 0xCAFEBABE) {
				this.minor = dis.readUnsignedShort();
				this.major = dis.readUnsignedShort();
				dis.close();
				return;
			}else {
				System.err.println("GetClassVersion: Not a class.");
				throw new IllegalArgumentException("Not a .class file.");
			}
		} catch (IOException ex) {
			System.out.println("GetClassVersion: " + ex);
			
		}
	}// getClassVersion
	
	/**
	 * Prints the version of each file named in args, then of SystemTool.class under the project
	 * path.
	 */
	public static void main(String [] args) throws java.io.IOException {
		
		ProjectPath p = new ProjectPath(GetClassVersion.class.getProtectionDomain());
		String path = null;
		
		for(int i = 0; i < args.length; i++) {
			GetClassVersion cv = new GetClassVersion(args[i]);

			System.out.println(args[i] + " : " + cv.getMajor() + "." + cv.getMinor());
		}
		
			path = p.getProjectPath() +
					"ca" + File.separator +
					"bralevo" + File.separator +
					"SystemTool.class";
		
			GetClassVersion cv = new GetClassVersion(path);

			System.out.println(path + " : " + cv.getMajor() + "." + cv.getMinor());
		
		
	}// m
}// class GetClassVersion
