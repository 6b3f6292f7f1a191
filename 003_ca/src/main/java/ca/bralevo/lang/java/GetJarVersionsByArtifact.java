/*
 * Groups the versions found by GetJarTrio under their artifact names. Artifacts are kept in
 * first-seen order, with one version list per artifact at the same index.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;

import java.util.ArrayList;
import java.util.List;

public class GetJarVersionsByArtifact {

	GetJarTrio trio;
	
	List<String> artifacts = new ArrayList<String>();
	List<List<String>> versions = new ArrayList<List<String>>();
	
	public GetJarVersionsByArtifact(String projectDirectoryName) {
		trio = new GetJarTrio(projectDirectoryName);
		process();
	}
	
	public void process() {
		List<File> files = trio.getFiles();
		List<String> artifacts = trio.getArtifacts();
		List<String> versions = trio.getVersions();
		for (int i = 0; i < files.size(); i++) {
			// The local lists shadow the fields, so "this." selects the grouped lists. An artifact
			// seen again adds its version to the existing list, duplicates included.
			if (!this.artifacts.contains(artifacts.get(i))) {
				this.artifacts.add(artifacts.get(i));
				this.versions.add(new ArrayList<String>());
				this.versions.get(this.versions.size() - 1).add(versions.get(i));				
			} else {
				this.versions.get(this.artifacts.indexOf(artifacts.get(i))).add(versions.get(i));
			}
		}
	}
	
	public List<String> getArtifacts() {
		return artifacts;
	}
	
	public GetJarTrio getTrio() {
		return trio;
	}
	
	/**
	 * An artifact not in the list gives indexOf -1, and get(-1) throws IndexOutOfBoundsException.
	 */
	public List<String> getVersions(String artifact) {
		return versions.get(artifacts.indexOf(artifact));
	}
	
	public static void main(String[] args) {
		GetJarVersionsByArtifact getter = new GetJarVersionsByArtifact("auth-server-5");
		List<String> artifacts = getter.getArtifacts();
		for (int i = 0; i < artifacts.size(); i++) {
			System.out.println("Artifact: " + artifacts.get(i));
			List<String> versions = getter.getVersions(artifacts.get(i));
			for (int v = 0; v < versions.size(); v++) {
				System.out.println(v + ": " + versions.get(v));
			}
		}
	}
	
}
