/*
 * Reads one pom file and turns each dependency it lists directly into an Artifact, resolving
 * ${...} values against that pom's own properties and filling any missing version with the latest
 * published one. The results sit in a list that the getter returns. A missing or unreadable pom
 * leaves the list empty and prints a message.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.File;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.project.MavenProject;

/**
 * From a pom.xml, extract all dependencies, and store in variable.
 * 
 * Constructor uses pom file path.
 */

public class GetDependenciesFromPOM {
	List<Artifact> dependencies = new ArrayList<Artifact>();
	/**
	 * Set to true, so the dependency count is printed whenever there is at least one dependency.
	 */
	private boolean debug = true;

	public GetDependenciesFromPOM(String aPOMFilePath) {
		MavenProject project = null;
		try {
			project = loadProject(new File(aPOMFilePath));
		} catch (Exception e) {
			System.err.println(e);
		}
		String groupId = null;
		String artifactId = null;
		if (project != null) {
			List<Dependency> subDependencies = project.getDependencies();
			if (subDependencies != null) {
				if (subDependencies.size() > 0 && debug) {
					System.out.println("Processing Dependencies: " + subDependencies.size() + " entries.");
				}
				for (int i = 0; i < subDependencies.size(); i++) {
					Dependency dependency = subDependencies.get(i);
					// Each Artifact without a version triggers its own latest-version query
					// against Maven Central.
					Artifact artifact = new Artifact(project.getProperties(), dependency.getGroupId(), dependency.getArtifactId(), dependency.getType(), dependency.getVersion());
					dependencies.add(artifact);

				}
			}
		} else {
			System.err.println("Project is null: " + aPOMFilePath);
		}
	}

	public List<Artifact> getDependencies() {
		return dependencies;
	}

	/**
	 * Load the poms project information using the given pom file
	 */
	public static MavenProject loadProject(File aPomLocation) throws Exception {
		MavenProject mavenProject = null;
		MavenXpp3Reader mavenReader = new MavenXpp3Reader();
		if (aPomLocation != null && aPomLocation.exists()) {
			FileReader fileReader = null;
			try {

				fileReader = new FileReader(aPomLocation.getUnwrapped());

				Model model = mavenReader.read(fileReader);
				model.setPomFile(aPomLocation.getJavas());
				mavenProject = new MavenProject(model);

			} finally {
				fileReader.close();
			}
		}
		return mavenProject;
	}

	public static void main(String[] args) {

	}
}
