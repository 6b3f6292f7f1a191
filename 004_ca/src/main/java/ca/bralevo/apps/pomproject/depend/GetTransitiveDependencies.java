/*
 * Resolves the compile-scope dependency tree of one Artifact through Booter's shared system and
 * session, turning each resolved node back into an Artifact that getTransitive returns.
 * downloadAndCopy then fetches and hash-checks every jar-type entry and copies it into a
 * directory. A resolution failure is printed and leaves the list empty.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProcessingFailureException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.graph.DependencyFilter;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyRequest;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.eclipse.aether.resolution.DependencyResult;
import org.eclipse.aether.util.filter.DependencyFilterUtils;

public class GetTransitiveDependencies{
	
	 List<Artifact> transitive;
		

	public GetTransitiveDependencies(Artifact aArtifact){
		
		transitive=new ArrayList<Artifact>();
		RepositorySystem system=Booter.system;
		RepositorySystemSession session=Booter.session;
		DefaultArtifact artifact=new DefaultArtifact(
				aArtifact.getGroup(),
				aArtifact.getArtifact(),
				aArtifact.getType(),
				aArtifact.getVersion());
		
		String scope="compile";
		// The root is given compile scope, and the classpath filter keeps the nodes that belong on
		// a compile classpath.
		DependencyFilter classpathFilter = DependencyFilterUtils.classpathFilter( "compile" );
		CollectRequest collectRequest = new CollectRequest();
		collectRequest.setRoot( new Dependency( artifact, scope ) );
		collectRequest.setRepositories( Booter.newRepositories( system, session ) );
		DependencyRequest dependencyRequest = new DependencyRequest( collectRequest, classpathFilter );
		
		List<ArtifactResult> artifactResults=null;
		DependencyResult result=null;
		try{
			// Resolution also downloads the artifacts into Booter's local repository; if it
			// throws, result stays null even when part of the tree resolved.
			result = system.resolveDependencies( session, dependencyRequest );
		}catch(DependencyResolutionException ex){
			System.err.println("GetTransitiveDependencies: Exception: \n"+ex);
		}
		
		if(result!=null){
			artifactResults=result.getArtifactResults();
			
			Artifact _artifact;
			org.eclipse.aether.artifact.Artifact aetherArtifact;
			
			for(ArtifactResult arResult:artifactResults){
				
				aetherArtifact=arResult.getArtifact();
				
				// The extension, not the packaging type, becomes the type, so entries read "jar"
				// or "pom" and match the check in downloadAndCopy; this constructor also runs
				// validate against Booter's properties.
				_artifact=new Artifact(
						aetherArtifact.getGroupId(),
						aetherArtifact.getArtifactId(),
						aetherArtifact.getExtension(),
						aetherArtifact.getVersion());
				transitive.add(_artifact);
			}
		}
	}
	
	public List<Artifact> getTransitive(){
		return transitive;
	}
	
	/**
	 * tempDir must end with a separator because file names are appended to it directly; mkdirs
	 * creates it when absent.
	 */
	public static void downloadAndCopy(List<Artifact> artifactList, String tempDir){
		new File(tempDir).mkdirs();
		Artifact artifact;
		for(int i=0;i<artifactList.size();i++){
			artifact=artifactList.get(i);
			if(artifact.getType().equals("jar")){
				try{
					// A false result, such as when no .sha1 file exists, still lets the copy go
					// ahead; only a thrown failure skips it.
					artifact.downloadJar(true);
					String sourcePath=artifact.getLocalJarPath();
					
					// A file of the same name already in tempDir is left as it is and not
					// overwritten.
					if(!(new File(tempDir+(new File(sourcePath)).getName())).exists()){
						Platform.copyFile(sourcePath,tempDir+(new File(sourcePath)).getName(),true);
					}
				}catch(ProcessingFailureException pEx){
					System.err.println("ProcessingFailureException: "+pEx.getMessage());
				}
			}
		}
	}
	
	/**
	 * Prints the transitive dependencies of a sample artifact.
	 * @param args
	 */
	public static void main(String[] args){
		
		
		Artifact inputArtifact=new Artifact("org.bouncycastle","bcpkix-jdk15on");
		
		GetTransitiveDependencies gtDepends=new GetTransitiveDependencies(inputArtifact);
		List<Artifact> artifactList=gtDepends.getTransitive();
		
		Artifact artifact;
		for(int i=0;i<artifactList.size();i++){
			artifact=artifactList.get(i);
			System.out.println("Transitive["+i+"]: "+artifact.getGAV());
		}
		
		// Prints the sizes of Booter's shared lists after resolution.
		System.out.println("BOMs: "+Booter.boms.size());
		System.out.println("JARs: "+Booter.jars.size());
		System.out.println("POMs: "+Booter.poms.size());
	}
}
