/*
 * Holds the process-wide Maven resolver setup: one repository system, one session with its local
 * repository at TARGET_LOCAL_REPOSITORY, Maven Central as the sole remote, and a shared set of
 * project properties. The static block builds these on first use of the class. Every session made
 * by newRepositorySystemSession reports to one listener, which sorts resolved artifacts into the
 * boms, jars and poms lists. Callers read these static fields directly, so the lists keep growing
 * across queries until clearForQuery replaces them.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.File;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.eclipse.aether.AbstractRepositoryListener;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.connector.basic.BasicRepositoryConnectorFactory;
import org.eclipse.aether.impl.DefaultServiceLocator;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.spi.connector.RepositoryConnectorFactory;
import org.eclipse.aether.spi.connector.transport.TransporterFactory;
import org.eclipse.aether.transport.file.FileTransporterFactory;
import org.eclipse.aether.transport.http.HttpTransporterFactory;

public class Booter {
	/**
	 * Ends in '/', since Artifact's remote paths append the group path straight onto it.
	 */
	public static String MAVEN_REPO = "https://repo.maven.apache.org/maven2/";

	/**
	 * Must end with a separator, because Artifact appends group directories directly onto it.
	 */
	public static String TARGET_LOCAL_REPOSITORY = "C:\\temp\\";
	public static RemoteRepository mavenCentral = null;
	public static RepositorySystem system = null;
	public static RepositorySystemSession session = null;

	public static List<RemoteRepository> repos = new ArrayList<RemoteRepository>();
	public static Properties projectProperties = new Properties();
	/**
	 * Static initializers run in text order, so this listener exists before the static block's
	 * newRepositorySystemSession attaches it; placed below that block, the session would be given
	 * null.
	 */
	public static AbstractRepositoryListener repositoryEventListener = new ConsoleCheckBomRepositoryEventListener();

	public static List<Artifact> boms = new ArrayList<Artifact>();
	public static List<Artifact> jars = new ArrayList<Artifact>();
	public static List<Artifact> poms = new ArrayList<Artifact>();

	static {
		mavenCentral = getCentralRepository();
		system = newRepositorySystem();
		session = newRepositorySystemSession(system, TARGET_LOCAL_REPOSITORY);
		repos.add(mavenCentral);
	}

	/**
	 * Resets the collected BOM, JAR and POM lists.
	 */
	public static void clearForQuery() {
		// Assigns new lists instead of clearing the old ones, so code still holding the old lists
		// keeps their contents.
		boms = new ArrayList<Artifact>();
		jars = new ArrayList<Artifact>();
		poms = new ArrayList<Artifact>();
	}

	public static void addProperties(Properties props) {
		// A later entry overwrites an existing key of the same name, and a key that is not a
		// String fails the cast.
		for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			projectProperties.put(key, props.get(key));
		}
	}

	/**
	 * Reads the whole file through a DigestInputStream one byte at a time so the digest covers
	 * every byte, then returns uppercase hex. An I/O error returns "".
	 */
	public static String calcSHA1(File file) {
		String result = "";
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException ignore) {
		}
		try (InputStream fis = file.getFileInputStream();
				DigestInputStream dis = new DigestInputStream(fis, md)) {
			if (dis != null) {
				while (dis.read() != -1) {
				}
				md = dis.getMessageDigest();
				result = new HexBinaryAdapter().marshal(md.digest());
			}
		} catch (IOException e) {
			System.err.println("IO Exception: reading: " + e);
		}
		return result;
	}

	public static RemoteRepository getCentralRepository() {
		RemoteRepository central = new RemoteRepository.Builder("central", "default", MAVEN_REPO).build();
		return central;
	}

	public static Properties getProjectProperties() {
		return projectProperties;
	}

	/**
	 * Returns a fresh list holding only a new central repository; neither argument is used.
	 */
	public static List<RemoteRepository> newRepositories(RepositorySystem system, RepositorySystemSession session) {
		RemoteRepository mavenCentral = getCentralRepository();
		return new ArrayList<RemoteRepository>(Arrays.asList(mavenCentral));
	}

	public static RepositorySystem newRepositorySystem() {
		DefaultServiceLocator locator = MavenRepositorySystemUtils.newServiceLocator();
		locator.addService(RepositoryConnectorFactory.class, BasicRepositoryConnectorFactory.class);
		locator.addService(TransporterFactory.class, FileTransporterFactory.class);
		locator.addService(TransporterFactory.class, HttpTransporterFactory.class);

		// Service creation failures are printed rather than thrown.
		locator.setErrorHandler(new DefaultServiceLocator.ErrorHandler() {
			@Override
			public void serviceCreationFailed(Class<?> type, Class<?> impl, Throwable exception) {
				System.err.printf("error creating service: %s\n", exception.getMessage());
				exception.printStackTrace();
			}
		});
		RepositorySystem system = locator.getService(RepositorySystem.class);
		return system;
	}

	public static DefaultRepositorySystemSession newRepositorySystemSession(RepositorySystem system, String targetLocalRepository) {
		DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();
		LocalRepository localOurRepo = new LocalRepository(targetLocalRepository);
		session.setLocalRepositoryManager(system.newLocalRepositoryManager(session, localOurRepo));
		// Attaching the shared listener makes every resolution in this session feed Booter's
		// lists.
		session.setRepositoryListener(repositoryEventListener);
		return session;
	}
}
