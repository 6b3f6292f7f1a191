/*
 * Finds the newest version of group:artifact by requesting the open range [0,) from Maven Central
 * and keeping the last version returned, all in the constructor; getVersion reads the result. Each
 * instance builds its own repository system and session, reusing only Booter's local repository
 * path and listener.
 */
package ca.bralevo.apps.pomproject.depend;

import java.util.List;

import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.resolution.VersionRangeRequest;
import org.eclipse.aether.resolution.VersionRangeResolutionException;
import org.eclipse.aether.resolution.VersionRangeResult;
import org.eclipse.aether.version.Version;

public class GetLatestVersionForArtifact{
	
	String version="";

	/**
	 * Resolves the highest available version of the artifact from Maven Central.
	 * @param groupName The group name of the artifact. For a BOM, it will be say 'org.springframework.boot'
	 * @param artifactName The artifact name.
	 */
	public GetLatestVersionForArtifact(String groupName, String artifactName){
		
	    RepositorySystem system=Booter.newRepositorySystem();
	    DefaultRepositorySystemSession session =
	    		Booter.newRepositorySystemSession( system, Booter.TARGET_LOCAL_REPOSITORY );

	    // With three colon-separated parts, DefaultArtifact reads the last part as the version and
	    // defaults the extension to jar.
	    DefaultArtifact artifact = new DefaultArtifact(
	    		groupName+":"+artifactName+":[0,)" );

	    VersionRangeRequest rangeRequest = new VersionRangeRequest();
	    rangeRequest.setArtifact( artifact );

	    rangeRequest.setRepositories( Booter.newRepositories( system, session ) );
	    VersionRangeResult rangeResult = null;
		try{
			rangeResult = system.resolveVersionRange( session, rangeRequest );
		}catch(VersionRangeResolutionException e){
			System.out.println("Range exception: :[0,)");
		}
	    List<Version> versions=rangeResult==null?null:rangeResult.getVersions();
	    if(versions==null){
		    version=null;
	    }else{
		    // Versions come back in ascending order, so the last is the highest; for example [1.0,
		    // 1.2, 1.10] gives "1.10". An empty list gives "0", and a failed request gives null.
		    if(versions.size()>=1){
		    	version=versions.get(versions.size()-1).toString();
		    }else{
		    	version="0";
		    }
	    }
	}
	
	public String getVersion(){
		return version;
	}
	
	public static void main(String[] args) {
		
		GetLatestVersionForArtifact gvfa=
				new GetLatestVersionForArtifact(
				"org.bouncycastle","bcpkix-jdk15on");
		
		System.out.println("Latest Version: "+gvfa.getVersion());
	}
}
