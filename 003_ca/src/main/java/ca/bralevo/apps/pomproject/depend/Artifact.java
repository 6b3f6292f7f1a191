/*
 * Models one Maven artifact as group, artifact, type and version, and ties it to the resolver
 * setup in Booter. Constructors either parse a colon-separated string or take the parts. All but
 * the group-and-artifact constructor then run validate, which swaps ${...} placeholders for
 * property values and asks GetLatestVersionForArtifact for a version when none is given. The path
 * methods build local paths under Booter.TARGET_LOCAL_REPOSITORY and remote URLs under
 * Booter.MAVEN_REPO, and downloadJar, verify, copyJarTo and the HEAD-based existence checks all
 * rely on them. Downloads go through Booter's shared session, whose listener records each resolved
 * artifact in Booter's lists.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.StringTool;
import ca.bralevo.TextFile;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.resolution.ArtifactDescriptorException;
import org.eclipse.aether.resolution.ArtifactDescriptorRequest;
import org.eclipse.aether.resolution.ArtifactDescriptorResult;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;

/**
 * Represents a single artifact from MavenCentral
 */
public class Artifact {
	String groupId;
	String artifactId;
	String type;
	/**
	 * May end up null after validate when a property key is missing or the latest-version lookup
	 * fails.
	 */
	String version;

	/**
	 * Splits gav at its first, second and last colon, so "org.x:lib:jar:1.0" gives group "org.x",
	 * artifact "lib", type "jar" and version "1.0". With fewer than three colons a substring call
	 * throws. Placeholders are then resolved against props.
	 */
	public Artifact(Properties props, String gav) {
		int s1 = gav.indexOf(":");
		groupId = gav.substring(0, s1);
		artifactId = gav.substring(s1 + 1, gav.indexOf(":", s1 + 1));
		type = gav.substring(gav.indexOf(":", s1 + 1) + 1, gav.lastIndexOf(":"));
		version = gav.substring(gav.lastIndexOf(":") + 1);
		validate(props);
	}

	/**
	 * Parses the same way as the constructor above, but resolves placeholders against Booter's
	 * shared project properties, so those must be filled first (for example by
	 * GetDependencyManagement) for ${...} parts to be replaced.
	 */
	public Artifact(String gav) {
		int s1 = gav.indexOf(":");
		groupId = gav.substring(0, s1);
		artifactId = gav.substring(s1 + 1, gav.indexOf(":", s1 + 1));
		type = gav.substring(gav.indexOf(":", s1 + 1) + 1, gav.lastIndexOf(":"));
		version = gav.substring(gav.lastIndexOf(":") + 1);
		validate(Booter.getProjectProperties());
	}

	/**
	 * Always a pom. The version is the newest one GetLatestVersionForArtifact finds, or null if
	 * that lookup fails, and no validate pass runs.
	 */
	public Artifact(String aGroupId, String anArtifactId) {
		groupId = aGroupId;
		artifactId = anArtifactId;
		type = "pom";
		GetLatestVersionForArtifact getVersion = new GetLatestVersionForArtifact(groupId, artifactId);
		version = getVersion.getVersion();
	}

	/**
	 * Stores the parts as given, then validate resolves placeholders against Booter's project
	 * properties and, for a null or empty version, looks up the latest one.
	 */
	public Artifact(String aGroupId, String anArtifactId, String aType, String aVersion) {
		groupId = aGroupId;
		artifactId = anArtifactId;
		type = aType;
		version = aVersion;
		if ((aVersion != null) && !(aVersion.equals("")) && (aVersion.length() > 0)) {

		} else {
			GetLatestVersionForArtifact getVersion = new GetLatestVersionForArtifact(groupId, artifactId);
			getVersion.getVersion();
		}
		validate(Booter.getProjectProperties());
	}

	public Artifact(Properties props, String aGroupId, String anArtifactId, String aType, String aVersion) {
		groupId = aGroupId;
		artifactId = anArtifactId;
		type = aType;
		version = aVersion;
		if ((aVersion != null) && !(aVersion.equals("")) && (aVersion.length() > 0)) {

		} else {
			GetLatestVersionForArtifact getVersion = new GetLatestVersionForArtifact(groupId, artifactId);
			getVersion.getVersion();
		}
		// Resolves against the caller's properties, such as a pom's own, rather than Booter's
		// shared set.
		validate(props);
	}

	/**
	 * Copies the jar to the path given. Path must be a directory.
	 * 
	 * @param aJarSavePath - target path for jar.
	 */
	public void copyJarTo(String aJarSavePath) {
		if (!new File(aJarSavePath).exists()) {
			throw new IllegalArgumentException("Artifact.copyJarTo: path does not exist: " + aJarSavePath);
		} else if (!new File(aJarSavePath).isDirectory()) {
			throw new IllegalArgumentException("Artifact.copyJarTo: not a directory: " + aJarSavePath);
		}
		// Adding the separator makes "dir" and "dir" plus a trailing separator both lead to the
		// same target file.
		if (!aJarSavePath.endsWith("" + File.separator)) {
			aJarSavePath = aJarSavePath + File.separator;
		}
		// The copy starts from the local repository path, so the jar must already have been
		// downloaded there.
		String source = getLocalJarPath();
		String target = aJarSavePath + new File(getLocalJarPath()).getName();
		Platform.copyFile(source, target, true);
	}

	/**
	 * Downloads only if the jar does NOT exist, optionally verifying it against
	 * its SHA-1 file afterwards.
	 */
	public void downloadJar(boolean doVerification) {
		Properties props = Booter.getProjectProperties();
		// Resolution is skipped whenever a file already sits at the local jar path, so this method
		// does not fetch an existing file again.
		if (!new File(getLocalJarPath()).exists()) {
			org.eclipse.aether.artifact.Artifact jarArtifact = new DefaultArtifact(groupId, artifactId, "jar", version);
			ArtifactRequest request = new ArtifactRequest();
			request.setArtifact(jarArtifact);
			// Booter.repos holds only Maven Central, added in Booter's static block.
			request.setRepositories(Booter.repos);

			try {
				// Resolves through Booter.session, whose local repository is
				// TARGET_LOCAL_REPOSITORY, so the file looked for next is the one under that root.
				// The session's listener also records the jar in Booter.jars.
				ArtifactResult resultx = Booter.system.resolveArtifact(Booter.session, request);
				jarArtifact = resultx.getArtifact();
				if (doVerification) {
					if (new File(getLocalJarPath()).exists()) {
						// verify reads the .sha1 file beside the jar and deletes the jar if the
						// hashes differ.
						verify();
					} else {
						System.err.println("Artifact.downloadJar: Unable to verify jar: non-existent: " + getLocalJarPath());
					}
				}
			} catch (ArtifactResolutionException e) {
				System.out.println("Could resolve: " + jarArtifact.toString());
			}

		} else {
			System.out.println(getGAV() + " Exists");
		}
	}

	public void downloadPOM() {
		// Reading the descriptor fetches the pom into the session's local repository. The returned
		// result is not used; what matters is the downloaded file and the listener recording each
		// artifact resolved along the way in Booter's lists.
		DefaultArtifact pomArtifact = new DefaultArtifact(groupId, artifactId, "pom", version);
		ArtifactDescriptorRequest descriptorRequest = new ArtifactDescriptorRequest();
		descriptorRequest.setArtifact(pomArtifact);
		descriptorRequest.addRepository(Booter.mavenCentral);
		try {
			ArtifactDescriptorResult descriptorResult = Booter.system.readArtifactDescriptor(Booter.session, descriptorRequest);
		} catch (ArtifactDescriptorException e) {
			System.out.println("Couldn't download: " + descriptorRequest.toString());
		}
	}

	public boolean existsOnInternet() {
		URL uri = null;
		try {
			// Only the "pom" and "jar" types have a remote path. Any other type, including an
			// empty one, returns false without sending a request.
			if (type.equals("pom")) {
				uri = new URL(getRemotePOMPath());
			} else if (type.equals("jar")) {
				uri = new URL(getRemoteJarPath());
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + getRemotePOMPath());
			return false;
		}

		try {
			HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
			// HEAD fetches headers only, so the file is not transferred. Only status 200 counts as
			// present, and any I/O error counts as absent.
			connection.setRequestMethod("HEAD");
			int responseCode = connection.getResponseCode();

			return responseCode == HttpURLConnection.HTTP_OK;
		} catch (IOException exception) {
			System.out.println(exception);
		}
		return false;
	}

	public String getArtifact() {
		return artifactId;
	}

	/**
	 * The order group:artifact:type:version is the one the String constructors parse, unlike
	 * toString, which puts version before type.
	 */
	public String getGAV() {
		String gavString = groupId + ":" + artifactId + ":" + type + ":" + version;
		return gavString;
	}

	public String getGroup() {
		return groupId;
	}

	/**
	 * Path of the jar inside the local target repository.
	 */
	public String getLocalJarPath() {
		// Built as TARGET_LOCAL_REPOSITORY, then the group path from StringTool.replaceAll, then
		// artifactId and version directories, then artifactId-version.jar. For artifact "lib" and
		// version "1.0" the path ends in lib, 1.0 and lib-1.0.jar.
		String groupPath = StringTool.replaceAll(groupId, '.', File.separatorChar);
		groupPath += File.separator;
		String path = Booter.TARGET_LOCAL_REPOSITORY + groupPath;
		path += artifactId + File.separator + version + File.separator;
		String realPath = path + artifactId + "-" + version + ".jar";
		return realPath;
	}

	public String getRemoteJarPath() {
		// Same layout as the local path, but joined with '/' under MAVEN_REPO, which gives the URL
		// the HEAD checks request.
		String groupPath = StringTool.replaceAll(groupId, '.', '/');
		groupPath += "" + '/';
		String path = Booter.MAVEN_REPO + groupPath;
		path += artifactId + "/" + version + "/";
		String realPath = path + artifactId + "-" + version + ".jar";
		return realPath;
	}

	/**
	 * Path of the pom inside the local target repository.
	 */
	public String getLocalPOMPath() {
		String groupPath = StringTool.replaceAll(groupId, '.', File.separatorChar);
		groupPath += File.separator;
		String path = Booter.TARGET_LOCAL_REPOSITORY + groupPath;
		path += artifactId + File.separator + version + File.separator;
		// Differs from getLocalJarPath only in the .pom ending. GetDependencyManagement.main reads
		// the pom that downloadPOM fetched from this path.
		String realPath = path + artifactId + "-" + version + ".pom";
		return realPath;
	}

	public String getRemotePOMPath() {
		String groupPath = StringTool.replaceAll(groupId, '.', '/');
		groupPath += "" + '/';
		String path = Booter.MAVEN_REPO + groupPath;
		path += artifactId + "/" + version + "/";
		String realPath = path + artifactId + "-" + version + ".pom";
		return realPath;
	}

	public String getSimpleJarName() {
		return (new File(getLocalJarPath())).getName();
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public boolean isBOM() {
		// Judged by the "-bom" suffix alone, so a BOM without that suffix counts as a plain pom.
		return artifactId.endsWith("-bom");
	}

	public boolean isJAR() {
		return type.equals("jar");
	}

	public boolean isPOM() {
		return type.equals("pom");
	}

	/**
	 * Same HEAD check as existsOnInternet, but always against the jar URL whatever the type.
	 */
	public boolean jarExistsOnInternet() {
		HttpURLConnection connection = null;
		URL uri = null;
		try {
			uri = new URL(getRemoteJarPath());
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + getRemoteJarPath());
			return false;
		}

		try {
			connection = (HttpURLConnection) uri.openConnection();
			connection.setRequestMethod("HEAD");
			int responseCode = connection.getResponseCode();

			return responseCode == HttpURLConnection.HTTP_OK;
		} catch (IOException exception) {
			System.out.println(exception);
		}
		return false;
	}

	public static void main(String[] args) {
		Properties props = new Properties();
		props.put("spring-boot-starter", "2.6.3");
		// The type and version parse as empty, so validate looks up the latest version, and
		// existsOnInternet then returns false because the type is neither pom nor jar.
		Artifact artT = new Artifact("org.springframework.boot:spring-boot-starter::");
		System.out.println("Exists: " + artT.existsOnInternet());

	}

	/**
	 * Same HEAD check as existsOnInternet, but always against the pom URL whatever the type.
	 */
	public boolean pomExistsOnInternet() {
		HttpURLConnection connection = null;
		URL uri = null;
		try {
			uri = new URL(getRemotePOMPath());
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + getRemotePOMPath());
			return false;
		}

		try {
			connection = (HttpURLConnection) uri.openConnection();
			connection.setRequestMethod("HEAD");
			int responseCode = connection.getResponseCode();

			return responseCode == HttpURLConnection.HTTP_OK;
		} catch (IOException exception) {
			System.out.println(exception);
		}
		return false;
	}

	@Override
	public String toString() {
		return groupId + ":" + artifactId + ":" + version + ":" + type;
	}

	/**
	 * A placeholder must be the whole value: "${spring.version}" yields the key "spring.version"
	 * (the text from index 2 up to the last '}'), which is looked up in aProps. A missing key sets
	 * the field to null, and a null groupId skips every step.
	 */
	public void validate(Properties aProps) {
		String groupKey = "";
		String artifactKey = "";
		String versionKey = "";
		String value = "";
		if (groupId != null) {
			if (groupId.contains("${")) {
				groupKey = groupId.substring(2, groupId.lastIndexOf("}"));
				groupId = aProps.getProperty(groupKey);
			}
			if (artifactId.contains("${")) {
				artifactKey = artifactId.substring(2, artifactId.lastIndexOf("}"));
				artifactId = aProps.getProperty(artifactKey);
			}
			// For a null or empty version the latest published one is fetched and the method
			// returns, so the version placeholder step never runs in that case.
			if (version == null || version.equals("")) {
				// pom.xml did NOT specify a version
				GetLatestVersionForArtifact getLatest = new GetLatestVersionForArtifact(groupId, artifactId);
				version = getLatest.getVersion();
				return;
			}
			if (version.contains("${")) {
				versionKey = version.substring(2, version.lastIndexOf("}"));
				version = aProps.getProperty(versionKey);
			}
		}
	}

	public void verify() {
		String targetLocal = Booter.TARGET_LOCAL_REPOSITORY;
		String groupPath = StringTool.replaceAll(groupId, '.', File.separatorChar) + File.separator;
		// Rebuilds the same directory getLocalJarPath uses, so the .sha1 file is expected right
		// beside the jar.
		String savedPath = targetLocal + groupPath + artifactId + File.separator + version + File.separator;
		String implodedPath = artifactId + "-" + version + ".jar";
		String sha1FileName = implodedPath + ".sha1";

		TextFile sha1File = new TextFile(savedPath + sha1FileName);
		// Only a sha1 file whose getLines has exactly one entry is checked; any other line count
		// skips verification with no output.
		if (sha1File.getLines().size() == 1) {
			String sha1 = sha1File.getLines().get(0);
			if (new File(savedPath + implodedPath).exists()) {
				String calcedSha1 = Booter.calcSHA1(new File(savedPath + implodedPath));
				// calcSHA1 returns uppercase hex, hence the lowercasing. The stored line must
				// therefore be the bare lowercase hash with no extra text.
				if (!sha1.equals(calcedSha1.toLowerCase())) {
					System.err.println("Hash Checking Failed: " + getLocalJarPath());
					try {
						// Deleting the mismatched jar lets a later downloadJar, which only checks
						// whether the file exists, fetch it again.
						Files.deleteIfExists(Paths.get(savedPath + implodedPath));
					} catch (IOException e) {
						System.err.println("Unable to remove jar: " + getLocalJarPath() + ": " + e);
					}
				} else {
					System.out.println("Download: " + getGAV());
				}
			}

		}
	};
}
