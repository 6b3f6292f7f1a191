package ca.bralevo.lang.java;

import ca.bralevo.File;

import java.util.ArrayList;
import java.util.List;

/**
 * For each artifact, keeps the files whose names contain both the artifact and the last version
 * recorded for it.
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
			for (int f = 0; f < files.size(); f++) {
				File file = files.get(f);
				// "Last" means last in file-listing order, not the highest version. Both tests are
				// substring matches on the file name.
				if (file.getFilenameOnly().contains(artifact) && file.getFilenameOnly().contains(versions.get(versions.size() - 1))) {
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
