/*
 * Reads one pom's dependencyManagement section and builds an Artifact for each entry, resolving
 * placeholders against the pom's properties. Those properties are first merged into Booter's
 * shared set, so Artifacts parsed later from strings, such as those the listener creates, can
 * resolve the same keys. The main method chains the pieces: fetch the latest
 * spring-boot-dependencies pom, report what the listener collected, then read the managed entries
 * from the downloaded file.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.File;
import ca.bralevo.apps.pomproject.Data;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.project.MavenProject;

/**
 * From a pom.xml, extract all Dependencies Management, and store Artifact List
 * 
 * Constructor only uses POM file path
 *
 */
public class GetDependencyManagement {
    List<Artifact> artifacts = new ArrayList<Artifact>();
    public GetDependencyManagement(String aPOMFilePath) {
    	MavenProject project = null;
		try {
			project = loadProject(new File(aPOMFilePath));
		} catch (Exception e) {
			System.err.println(e);
		}
		String groupId = null;
		String artifactId = null;
		if(project != null) {
			// A pom without a dependencyManagement section leaves the list empty and prints
			// nothing.
			if(project.getDependencyManagement() != null) {
			 List<Dependency> dependencies = project.getDependencyManagement().getDependencies();
			 Booter.addProperties(project.getProperties());
			 for(int i = 0; i < dependencies.size();i++) {
				 Dependency dependency = dependencies.get(i);
				 Artifact artifact = new Artifact(project.getProperties(), dependency.getGroupId(),dependency.getArtifactId(),dependency.getType(),dependency.getVersion());
				 artifacts.add(artifact);
			 }
		  }
		} else {
			System.out.println("Project is null");
		}
	}
	
	public List<Artifact> getArtifacts() {
		return artifacts;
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
		// No version is given, so the latest one is looked up first.
		Artifact artifact = new Artifact("org.springframework.boot","spring-boot-dependencies");
		// Downloading the pom fires the listener, which is what fills the counts printed next.
		artifact.downloadPOM();
        System.out.println("BOMs: " + Booter.boms.size());
        System.out.println("JARs: " + Booter.jars.size());
        System.out.println("POMs: " + Booter.poms.size());
		// Reads the pom from the local repository path where downloadPOM's resolution stored it.
		GetDependencyManagement getManagement = new GetDependencyManagement(artifact.getLocalPOMPath());
		
		List<Artifact> theArtifacts = Data.getSorted(getManagement.getArtifacts(),true);
		for(int i = 0; i < theArtifacts.size();i++) {
			Artifact managed = theArtifacts.get(i);
			System.out.println("Dependency Management[" + i + "]: " + managed.getGAV());
		}
	}
}
