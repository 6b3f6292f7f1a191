/*
 * Picks, for each artifact reported by GetJarVersionsByArtifact, the jar files whose names contain
 * both the artifact and the last entry of that artifact's version list.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;

import java.util.ArrayList;
import java.util.List;

public class GetJarsByVersion {

	GetJarVersionsByArtifact getter; 
	GetJarTrio trio;
	List<File> files; 
	List<String> artifacts;
	List<String> versions;
	List<File> byVersion = new ArrayList();
	
	public GetJarsByVersion(String projectPath) {
		getter = new GetJarVersionsByArtifact(projectPath);
		trio = getter.getTrio();
		files = trio.getFiles(); 
		artifacts = getter.getArtifacts();
		for (int i=0;i<artifacts.size();i++) {
			String artifact = artifacts.get(i);
			versions = getter.getVersions(artifact);
			for (int j=0;j<files.size();j++) {
				File jar = files.get(j);
				// Both tests are substring matches, so an artifact such as "core" also matches any
				// file name that contains it.
				if (jar.getFilenameOnly().contains(artifact)) {
					// Uses the last element of the version list; an empty list would throw
					// IndexOutOfBoundsException here.
					if (jar.getFilenameOnly().contains(versions.get(versions.size()-1))) {
						// Keeps each file once, even when it matches several artifacts.
						if (!byVersion.contains(jar)) {
							byVersion.add(jar);
						}
					}
				}
			}
		}
	}
	
	public List<File> getFiles() {
		return byVersion;
	}
}
