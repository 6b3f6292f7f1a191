/*
 * Listens to resolver events and handles only artifactResolved, turning each resolved artifact
 * into an Artifact and adding it to Booter.boms, jars or poms unless Data.inList already finds its
 * GAV there.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.apps.pomproject.Data;

import org.eclipse.aether.AbstractRepositoryListener;
import org.eclipse.aether.RepositoryEvent;

public class ConsoleCheckBomRepositoryEventListener extends AbstractRepositoryListener {

	public void artifactInstalled(RepositoryEvent event) {
	}

	public void artifactInstalling(RepositoryEvent event) {
	}

	public void artifactResolved(RepositoryEvent event) {
		System.out.printf("resolved: %s\n", event.getArtifact());
		// Parses the resolver artifact's string form of group:artifact:extension:version, which
		// the String constructor needs to have at least three colons. BOM is tested first, so a
		// BOM lands only in boms.
		Artifact artifact = new Artifact(event.getArtifact().toString());
		if (artifact.isBOM() && !Data.inList(Booter.boms, artifact.getGAV())) {
			Booter.boms.add(artifact);
		} else if (artifact.isJAR() && !Data.inList(Booter.jars, artifact.getGAV())) {
			Booter.jars.add(artifact);
		} else if (artifact.isPOM() && !Data.inList(Booter.poms, artifact.getGAV())) {
			Booter.poms.add(artifact);
		}
	}

	public void artifactDownloading(RepositoryEvent event) {
	}

	public void artifactDownloaded(RepositoryEvent event) {
	}

	public void artifactResolving(RepositoryEvent event) {
	}
}
