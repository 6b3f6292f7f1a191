/*
 * Scans a project's jar files and splits each file name into an artifact part and a version part.
 * It also records the widest path, artifact and version seen. The constructor resolves the
 * directory through ProjectPath, takes the file list from GetJarFiles, then runs process.
 * Afterwards, index i in jarFiles, artifacts and versions describes the same jar. The getters hand
 * out these lists and widths directly.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

import java.util.ArrayList;
import java.util.List;

public class GetJarTrio {
	
	List<File> jarFiles = new ArrayList<File>();
	List<String> artifacts = new ArrayList<String>();
	List<String> versions = new ArrayList<String>();
	int maxPathWidth = 0;
	int maxArtifactWidth = 0;
	int maxVersionWidth = 0;
	
	public GetJarTrio(String projectDirectoryName) {
		ProjectPath projectDir = ProjectPath.getFromProjectDir(projectDirectoryName);
		GetJarFiles getter = new GetJarFiles(projectDir.getProjectDir());
		jarFiles = getter.getFiles();
		process();
	}
	
	/**
	 * Builds a new instance from a path instead of a project name; the instance it is called on is
	 * left unchanged.
	 */
	public GetJarTrio getFromPath(String path) {
		ProjectPath projectDir = new ProjectPath(path);
		GetJarTrio getter = new GetJarTrio(projectDir.getProjectDir());
		return getter;
	}
	
	/**
	 * Call only once per instance: each call appends another entry per jar to artifacts and
	 * versions, so a second call breaks the index match with jarFiles.
	 */
	public void process() {
		for (int i = 0; i < jarFiles.size(); i++) {		
			maxPathWidth = Math.max(jarFiles.get(i).getAbsolutePath().length(), maxPathWidth);
			List<String> artver = getArtifactAndVersion(jarFiles.get(i));
			artifacts.add(artver.get(0));
			versions.add(artver.get(1));
			maxArtifactWidth = Math.max(artver.get(0).length(), maxArtifactWidth);
			maxVersionWidth  = Math.max(artver.get(1).length(), maxVersionWidth);
		}
	}

	public List<String> getArtifactAndVersion(File file) {
		List<String> artifactAndVersion = new ArrayList<String>();
		String filenameOnly = file.getFilenameOnly();
		int dashIndex = getVersionSeparatorIndex(filenameOnly);
		// Index 0 is handled like no match, so a name that starts with a dash and a digit becomes
		// all artifact with an empty version.
		if (dashIndex > 0) {
			artifactAndVersion.add(filenameOnly.substring(0, dashIndex));
			// The dash itself is dropped: if the name is "commons-io-2.11.0", the separator is at
			// 10, giving "commons-io" and "2.11.0".
			artifactAndVersion.add(filenameOnly.substring(dashIndex + 1));
		} else {
			artifactAndVersion.add(filenameOnly);
			artifactAndVersion.add("");
		}
		return artifactAndVersion;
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
	 * Looks for a dash followed by a digit, trying the digits 0 through 9 in that order, and
	 * returns the first occurrence of the first pair found, or -1 when none is present. Digit
	 * order beats position: "a-2-0" gives 3 (the "-0"), not 1.
	 */
	public int getVersionSeparatorIndex(String filenameOnly) {
		if (filenameOnly.contains("-0")) {
			return filenameOnly.indexOf("-0"); 	
		}
		if (filenameOnly.contains("-1")) {
			return filenameOnly.indexOf("-1"); 			
		}
		if (filenameOnly.contains("-2")) {
			return filenameOnly.indexOf("-2"); 			
		}
		if (filenameOnly.contains("-3")) {
			return filenameOnly.indexOf("-3"); 			
		}
		if (filenameOnly.contains("-4")) {
			return filenameOnly.indexOf("-4"); 			
		}
		if (filenameOnly.contains("-5")) {
			return filenameOnly.indexOf("-5"); 			
		}
		if (filenameOnly.contains("-6")) {
			return filenameOnly.indexOf("-6"); 			
		}
		if (filenameOnly.contains("-7")) {
			return filenameOnly.indexOf("-7"); 			
		}
		if (filenameOnly.contains("-8")) {
			return filenameOnly.indexOf("-8"); 			
		}
		if (filenameOnly.contains("-9")) {
			return filenameOnly.indexOf("-9"); 			
		}
		
		return -1;
		
	}
	
	public List<String> getVersions() {
		return versions;
	}
	
	public static void main(String[] args) {
		GetJarTrio getterTrio = new GetJarTrio("auth-server-5");
		List<File> files = getterTrio.getFiles();
		List<String> artifacts = getterTrio.getArtifacts();
		List<String> versions = getterTrio.getVersions();
		int maxPathWidth = getterTrio.getMaxPathWidth();
		int maxArtifactWidth = getterTrio.getMaxArtifactWidth();
		int maxVersionWidth = getterTrio.getMaxVersionWidth();
		for (int i = 0; i < files.size(); i++) {
			System.out.print(i + ": " + files.get(i).getAbsolutePath());
			int difference = maxPathWidth - files.get(i).getAbsolutePath().length();
			for (int d = 0; d < difference; d++) {
				System.out.print(" ");
			}
			System.out.print(" Artifact: " + artifacts.get(i));
			difference = maxArtifactWidth - artifacts.get(i).length();
			for (int d = 0; d < difference; d++) {
				System.out.print(" ");
			}
			System.out.println(" Version: " + versions.get(i));
			
		}
	}

}
