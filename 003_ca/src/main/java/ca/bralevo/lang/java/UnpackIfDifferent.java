/*
 * Decides whether the jars referenced by a dependency jar must be unpacked again and, if so,
 * unpacks them. The constructor runs its checks in a fixed order: a missing unpack directory,
 * missing jars, jars whose size changed, and unmatched jars in the unpack directory. Each check
 * runs only while overwrite is still false, so the first one that fails sets it and the rest are
 * skipped.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;

public class UnpackIfDifferent {
	public UnpackIfDifferent(String JDependencyPath) {
		
		File jDependency_file = new File(JDependencyPath);
		JarReader jReader_JDependency = new JarReader(JDependencyPath);
		boolean overwrite = false;

		/**
		 * Tests...
		 */
		File outPath = new File(jReader_JDependency.getBralevoUnpackPath());
		if(outPath.exists() == false) {
			System.out.println("Unpacking: outPath.exists(): Non-existent path: " + jReader_JDependency.getBralevoUnpackPath());
			new File(jReader_JDependency.getBralevoUnpackPath()).mkdirs(); // TODO Remove? Test: outPath.exists() ?
			overwrite = true;
		}

		if(overwrite == false && new AllBralevoJarsExist(jDependency_file).isTrue() == false) {
			System.out.println("Unpacking: AllBralevoJarsExist(): somethings missing.");
			overwrite = true;
		}
		if(overwrite == false && new AllJarsEqualSize(jDependency_file).isTrue() == false) {
			System.out.println("Unpacking: AllJarsEqualSize(): somethings changed size.");
			overwrite = true;
		}

		if(overwrite == false && new TecJarsOnlyContainsSourceJars(jDependency_file).isTrue() == false) {
			System.out.println("Unpacking: TecJarsOnlyContainsSourceJars(): existing unmatched jars: empty and unpack.");
			overwrite = true;
			// Clears the directory first so that unpacking starts from an empty directory.
			new File(jReader_JDependency.getBralevoUnpackPath()).empty(); // TODO: Needs empty test.
		}

		if(overwrite) {
			jReader_JDependency.unpackJarsForBralevo();
		}
		else {
			System.out.println("UnpackIfDifferent: equal.");
		}
	}

	public static void main(String[] args) {
		new UnpackIfDifferent("C:\\Users\\user\\Downloads\\DependencyViewer.jar");
	}
}
