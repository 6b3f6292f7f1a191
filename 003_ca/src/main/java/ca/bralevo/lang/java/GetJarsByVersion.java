package ca.bralevo.lang.java;

import ca.bralevo.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.maven.artifact.versioning.ComparableVersion;

/**
 * For each artifact, keeps the files whose names contain both the artifact and its highest
 * version.
 */
public class GetJarsByVersion {

	GetJarVersionsByArtifact getter;
	GetJarTrio trio;
	List<File> files;
	List<String> artifacts;
	List<String> versions;
	List<File> byVersion = new ArrayList<File>();
	
	public GetJarsByVersion(String projectDirectoryName) {
		getter = new GetJarVersionsByArtifact(projectDirectoryName);
		trio = getter.getTrio();
		files = trio.getFiles();
		artifacts = getter.getArtifacts();
		for (int a = 0; a < artifacts.size(); a++) {
			String artifact = artifacts.get(a);
			versions = getter.getVersions(artifact);
			// The highest version by Maven's ordering, so 1.10 is newer than 1.9.
			String newest = Collections.max(versions, Comparator.comparing(ComparableVersion::new));
			for (int f = 0; f < files.size(); f++) {
				File file = files.get(f);
				// Both tests are substring matches on the file name.
				if (file.getFilenameOnly().contains(artifact) && file.getFilenameOnly().contains(newest)) {
					// A file matched by more than one artifact is still listed only once.
					if (!byVersion.contains(file)) {
						byVersion.add(file);						
					}
				}
			}
		}
	}
	
	public List<File> getFiles() {
		return byVersion;
	}
	
	public static void main(String[] args) {
		GetJarsByVersion byVersion = new GetJarsByVersion("auth-server-5");
		List<File> byVerFiles = byVersion.getFiles();
		for (int i = 0; i < byVerFiles.size(); i++) {
			System.out.println(byVerFiles.get(i).getAbsolutePath());
		}
	}
	
}
