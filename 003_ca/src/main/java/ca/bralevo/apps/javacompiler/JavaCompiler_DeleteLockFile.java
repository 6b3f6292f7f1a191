/*
 * Deletes the file at JavaCompiler.LOCK_FILE_PATH, printing whether it exists before and after.
 */
package ca.bralevo.apps.javacompiler;

import ca.bralevo.File;

public class JavaCompiler_DeleteLockFile {
     public static void main(String arg[]) {
         String path = JavaCompiler.LOCK_FILE_PATH;
         System.out.println("Path : " + path + " exists: " + new File(path).exists());
         (new File(path)).delete(true);
         System.out.println("Path : " + path + " exists: " + new File(path).exists());
     }
}
