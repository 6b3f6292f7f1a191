/*
 * Lists a project's jars through GetJarFiles and splits each file name into an artifact and a
 * version at the first matching "-digit" marker. It records the widest path, artifact and version
 * so that main can print them as aligned columns. The lists of files, artifacts and versions are
 * parallel: index i in each refers to the same jar.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

import java.util.ArrayList;
import java.util.List;

public class GetJarTrio {
	
	/**
	 * Replaced by the list from GetJarFiles in the constructor.
	 */
	List<File> jarFiles = new ArrayList();
	List<String> artifacts = new ArrayList();
	List<String> versions = new ArrayList();
	/**
	 * These widths are character counts and are used as padding targets for the columns.
	 */
	int maxPathWidth = 0;
	int maxArtifactWidth = 0;
	int maxVersionWidth = 0;
	
	public GetJarTrio(String projectPath) {
		// The path is reduced to its project directory before the jars are listed.
		GetJarFiles gji = new GetJarFiles(new ProjectPath("GetJarTrio()", projectPath).getProjectDir());
		jarFiles = gji.getFiles();
		process();
	}
	
	/**
	 * Returns a separate instance and leaves this one unchanged.
	 */
	public GetJarTrio getFromPath(String projectPath) {
		return new GetJarTrio(new ProjectPath("GetJarTrio.getFromPath()", projectPath).getProjectDir());
	}
	
	/**
	 * Appends to artifacts and versions, so calling it again duplicates their entries.
	 */
	public void process() {
		for (int i=0;i<jarFiles.size();i++) {
			maxPathWidth = Math.max(jarFiles.get(i).getAbsolutePath().length(), maxPathWidth);
			List artVer = getArtifactAndVersion(jarFiles.get(i));
			artifacts.add((String)artVer.get(0));
			versions.add((String)artVer.get(1));
			maxArtifactWidth = Math.max(((String)artVer.get(0)).length(), maxArtifactWidth);
			maxVersionWidth = Math.max(((String)artVer.get(1)).length(), maxVersionWidth);
		}
	}
	
	/**
	 * For "spring-core-5.3.9" the separator is found at "-5", giving artifact "spring-core" and
	 * version "5.3.9". With no marker, or with a marker at index 0, the whole name becomes the
	 * artifact and the version is empty.
	 */
	public List<String> getArtifactAndVersion(File jarFile) {
		List<String> pair = new ArrayList();
		String name = jarFile.getFilenameOnly();
		int idx = getVersionSeparatorIndex(name);
		if (idx > 0) {
			pair.add(name.substring(0,idx));
			pair.add(name.substring(idx+1));
		} else {
			pair.add(name);
			pair.add("");
		}
		return pair;
	}
	
	public List<String> getArtifacts() {
		return artifacts;
	}
	
	public List<File> getFiles() {
		return jarFiles;
	}
	
	public int getMaxArtifactWidth() {
		return maxArtifactWidth;
	}
	
	public int getMaxPathWidth() {
		return maxPathWidth;
	}
	
	public int getMaxVersionWidth() {
		return maxVersionWidth;
	}
	
	/**
	 * Tries the digits in order 0 to 9, not by position, and returns the first occurrence of the
	 * first digit present. For "lib-1-core-2.0" this returns 3, giving artifact "lib" and version
	 * "1-core-2.0". For "lib-2-core-1.0" it returns 10, giving artifact "lib-2-core" and version
	 * "1.0". The result is -1 when there is no hyphen followed by a digit.
	 */
	public int getVersionSeparatorIndex(String jarName) {
		if (jarName.contains("-0")) {
			return jarName.indexOf("-0");
		} else if (jarName.contains("-1")) {
			return jarName.indexOf("-1");
		} else if (jarName.contains("-2")) {
			return jarName.indexOf("-2");
		} else if (jarName.contains("-3")) {
			return jarName.indexOf("-3");
		} else if (jarName.contains("-4")) {
			return jarName.indexOf("-4");
		} else if (jarName.contains("-5")) {
			return jarName.indexOf("-5");
		} else if (jarName.contains("-6")) {
			return jarName.indexOf("-6");
		} else if (jarName.contains("-7")) {
			return jarName.indexOf("-7");
		} else if (jarName.contains("-8")) {
			return jarName.indexOf("-8");
		} else if (jarName.contains("-9")) {
			return jarName.indexOf("-9");
		} else {
			return -1;
		}
	}
	
	public List<String> getVersions() {
		return versions;
	}
	
	public static void main(String[] args) {
		GetJarTrio ver = new GetJarTrio("auth-server-5");
		List files = ver.getFiles();
		List artifact_list = ver.getArtifacts();
		List version_list = ver.getVersions();
		int pw = ver.getMaxPathWidth();
		int aw = ver.getMaxArtifactWidth();
		int vw = ver.getMaxVersionWidth();
		for (int i=0;i<files.size();i++) {
			File aFile = (File)files.get(i);
			String absPath = aFile.getAbsolutePath();
			System.out.print(i+": "+aFile.getAbsolutePath());
			// Pads each column with spaces up to its maximum width, so the following labels line
			// up.
			int need_space = pw - aFile.getAbsolutePath().length();
			for (int j=0;j<need_space;j++) {
				System.out.print(" ");
			}
			System.out.print(" Artifact: "+(String)artifact_list.get(i));
			need_space = aw - ((String)artifact_list.get(i)).length();
			for (int j=0;j<need_space;j++) {
				System.out.print(" ");
			}
			System.out.println(" Version: "+(String)version_list.get(i));
		}
	}
}
