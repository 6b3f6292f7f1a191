/*
 * Reads the version numbers from the header of a compiled class file. The file must start with the
 * magic number 0xCAFEBABE, followed by the minor and then the major version as unsigned big-endian
 * shorts. Reading happens once in the constructor, and the getters return the stored values.
 */
package ca.bralevo.lang.java;

import ca.bralevo.ProjectPath;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GetClassVersion {

	/**
	 * Both values stay 0 when reading fails with an IOException.
	 */
	int major;
	int minor;

	public GetClassVersion(String classFilePath) {
		getClassVersion(classFilePath);
	}
	
	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
   private void getClassVersion(String classFilePath) {
   
      DataInputStream dis = null;
      
      try {
         dis = new DataInputStream(
               new FileInputStream(classFilePath));
         // Any other leading int throws IllegalArgumentException. This is not caught below, so it
         // reaches the caller of the constructor.
         if(dis.readInt() != 0xcafebabe) {
        	 System.err.println("GetClassVersion: Not a class.");
        	 throw new IllegalArgumentException("Not a .class file.");
         }
         // The minor version precedes the major one in the file, so the order of these reads
         // matters. A Java 8 class gives major 52 and minor 0.
         minor = dis.readUnsignedShort();
         major = dis.readUnsignedShort();
         if (dis != null) dis.close();

      } catch(IOException e) {
         System.out.println("GetClassVersion: " + e);
      } 
   }

   /**
    * Prints major.minor for each argument, then for SystemTool.class under the project path.
    */
   public static void main (String arg[]) throws IOException{
   
      DataInputStream dis = null;
      
	   for(int i = 0; i < arg.length; i++){
	       GetClassVersion gcv = new GetClassVersion(arg[i]);   
	       System.out.println(arg[i] + " : " + gcv.getMajor() + "." + gcv.getMinor());
	   }
	   
	   String powerBasePath = ProjectPath.getProjectPath()+"ca"+File.separator+"bralevo"+File.separator+"SystemTool.class";
       GetClassVersion gcv = new GetClassVersion(powerBasePath);
	   System.out.println(powerBasePath + " : " + gcv.getMajor() + "." + gcv.getMinor());
   }
}
