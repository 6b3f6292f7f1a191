/*
 * Parses a POM with the Maven model reader and turns each declared direct dependency into an
 * Artifact, all inside the constructor; getDependencies returns the collected list. Placeholders
 * are resolved against that POM's own properties, and a dependency without a version is given the
 * latest one found online. A missing or unparsable file leaves the list empty and prints a
 * message.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.project.MavenProject;

/**
 * Given a POM, discover it's dependent artifacts.
 */
public class GetDependenciesFromPOM{
	
	List<Artifact> dependencies=new ArrayList<Artifact>();
	private boolean debug=true;
	

	public GetDependenciesFromPOM(String artifactPOMPath){
		
		MavenProject project=null;
		try{
			// loadProject returns null for a missing file and throws on a parse error; both paths
			// end in the "Project is null" branch.
			project=loadProject(new File(artifactPOMPath));
		}catch(Exception ex){
			System.err.println(ex);
		}
		Artifact dependencyArtifact=null;
		if(project!=null){
			List<Dependency> dependencies=project.getDependencies();
			if(dependencies!=null){
				if(dependencies.size()>0&&debug){
					System.out.println(
							"Processing Dependencies:"
									+ " "
									+dependencies.size()
									+" entries.");
				}
				
				for(int i=0;i<dependencies.size();i++){
					Dependency dpnd=dependencies.get(i);
					// Uses this POM's properties rather than Booter's, so ${...} values come from
					// its own properties section.
					dependencyArtifact=new Artifact(project.getProperties(), dpnd.getGroupId(),
							dpnd.getArtifactId(), dpnd.getType(), dpnd.getVersion());
					
					this.dependencies.add(dependencyArtifact);

				}
			}
		}else{
			System.err.println("Project is null: "+artifactPOMPath);
		}
	}
	
	public List<Artifact> getDependencies(){
		return dependencies;
	}
	
	public static MavenProject loadProject(File pomArtifactFile) throws Exception {
		MavenProject project = null;
		FileReader fileReader = null;
		MavenXpp3Reader pomReader = new MavenXpp3Reader();
		// A null or missing file returns null without opening a reader.
		if(pomArtifactFile != null && pomArtifactFile.exists()) {
			try {
				fileReader = new FileReader(pomArtifactFile.getUnwrapped());
				Model model = pomReader.read(fileReader);
				model.setPomFile(pomArtifactFile.getJavas());
				project = new MavenProject(model);
			}finally{
				fileReader.close();
			}
		}
		return project;
	}
	
	/**
	 * Prints the dependencies listed in bc.xml in the project path.
	 * @param args
	 */
	public static void main(String[] args) {


		ProjectPath projectPath=ProjectPath.instance;
		String pomPath=projectPath.getProjectPath()+"bc.xml";
		GetDependenciesFromPOM dSrc=new GetDependenciesFromPOM(pomPath);
		
		List<Artifact> list=dSrc.getDependencies();
		for(int i=0;i<list.size();i++){
			System.out.println(list.get(i));
		}
	}

}
