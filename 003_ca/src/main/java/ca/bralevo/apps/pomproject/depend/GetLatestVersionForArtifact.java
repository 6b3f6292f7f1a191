/*
 * Finds the newest published version of a group and artifact by asking Maven Central for the open
 * version range [0,), using a resolver system and session of its own. The result is fixed at
 * construction: the highest version found, "0" when the range is empty, or null when resolution
 * throws.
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

public class GetLatestVersionForArtifact {
	String version = "";
	
	public GetLatestVersionForArtifact(String aGroup, String anArtifact) {
		RepositorySystem system = Booter.newRepositorySystem();
		// A new system and session are built for every lookup, with the local repository at
		// C:\temp. The session still carries Booter's shared listener.
		final DefaultRepositorySystemSession  session = Booter.newRepositorySystemSession(system,"C:\\temp");
		
		// The range [0,) covers every version from 0 upward.
		DefaultArtifact artifact = new DefaultArtifact(aGroup + ":"+anArtifact+":[0,)");
		VersionRangeRequest rangeRequest = new VersionRangeRequest();
		rangeRequest.setArtifact( artifact);
		rangeRequest.setRepositories( Booter.newRepositories( system, session ) );
		VersionRangeResult rangeResult = null;
		try {
			rangeResult = system.resolveVersionRange( session, rangeRequest );
		} catch (VersionRangeResolutionException e) {
			System.out.println("Range exception: " + ":[0,)");
		}

		List<Version> versions = rangeResult == null ? null : rangeResult.getVersions();
		if(versions == null) {
		    version = null;
		} else {
			if(versions.size() >= 1) {
				// The resolver returns versions in ascending order, so the last one is the
				// highest.
				version = versions.get(versions.size()-1).toString(); // ie, Latest.
			} else {
				version = "0";
			}
		}
	}
	
	public String getVersion() {
		return version;
	}

	public static void main(String[] args) {
		GetLatestVersionForArtifact version = new GetLatestVersionForArtifact("org.springframework.boot","spring-boot-starter-parent");
        System.out.println("Latest Version: " + version.getVersion());
	}
}
