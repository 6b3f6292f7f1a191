/*
 * Holds the Maven Resolver state shared by the whole process as static fields: the central
 * repository, one repository system, one session whose local repository is a temp directory, and
 * the remote repository list. The static block builds them when the class is first touched, and
 * Artifact and GetTransitiveDependencies then read system, session, repos and
 * TARGET_LOCAL_REPOSITORY directly. Order matters here: static fields initialise in source order,
 * so MAVEN_REPO and repositoryEventListener already hold values when the block runs. The class
 * also keeps a project property map merged by addProperties and read by getProjectProperties, plus
 * a SHA-1 helper used when checking jars.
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

public class Booter{

	/**
	 * The host location of Maven central repository.
	 */
	public static String MAVEN_REPO="https://repo.maven.apache.org/maven2/";
	
	/**
	 * The path on file system of the local Maven repository.
	 */
	public static String TARGET_LOCAL_REPOSITORY;

	/**
	 * Built from MAVEN_REPO in the static block; Artifact.downloadPOM adds it directly to
	 * descriptor requests.
	 */
	public static RemoteRepository mavenCentral;
	public static RepositorySystem system=null;
	public static RepositorySystemSession session=null;
	/**
	 * After static init this holds central only; Artifact.downloadJar passes this list to each
	 * resolve request.
	 */
	public static List<RemoteRepository> repos=new ArrayList<RemoteRepository>();
	/**
	 * Artifact constructors without their own Properties pass this map to validate, so ${name}
	 * placeholders resolve only against keys merged in beforehand through addProperties.
	 */
	public static Properties projectProperties=new Properties();
	/**
	 * One listener instance goes into every session built by newRepositorySystemSession, including
	 * the sessions GetLatestVersionForArtifact creates.
	 */
	public static AbstractRepositoryListener repositoryEventListener=
			new ConsoleCheckBomRepositoryEventListener();
	
	/**
	 * The main method of GetTransitiveDependencies prints the sizes of these three lists;
	 * clearForQuery resets them.
	 */
	public static List<Artifact> boms=new ArrayList<Artifact>();
	public static List<Artifact> jars=new ArrayList<Artifact>();
	public static List<Artifact> poms=new ArrayList<Artifact>();
	
	static{
		// The trailing separator is needed because Artifact's path builders append the group
		// directory tree straight after this root.
		if(File.separator.equals("/")){
			TARGET_LOCAL_REPOSITORY="/temp/";
		}else{
			TARGET_LOCAL_REPOSITORY="C:\\temp\\";
		}
		
		// Central must exist before repos.add, and the local path before the session, so these
		// steps keep this order.
		mavenCentral=getCentralRepository();
		system=newRepositorySystem();
		session=newRepositorySystemSession(system, TARGET_LOCAL_REPOSITORY);
		repos.add(mavenCentral);
	}
	
	/**
	 * Fresh lists are assigned rather than cleared, so a caller still holding an old list keeps
	 * its contents.
	 */
	public static void clearForQuery(){
		boms=new ArrayList<Artifact>();
		jars=new ArrayList<Artifact>();
		poms=new ArrayList<Artifact>();
	}
	
	/**
	 * Merges the given properties into the project properties.
	 * @param _projectProperties
	 */
	public static void addProperties(Properties _projectProperties){
		// Keys are cast to String, so a non-String key throws ClassCastException; an existing key
		// is overwritten by the new value.
		Enumeration<Object> en=_projectProperties.keys();
		String key;
		while(en.hasMoreElements()){
			key=(String)en.nextElement();
			projectProperties.put(key, _projectProperties.get(key));
		}
	}
	
	/**
	 * Computes the SHA-1 hash of a file as upper-case hex, using java.security.MessageDigest.
	 */
	public static String calcSHA1(File file){
		String value="";
		MessageDigest md=null;
		try{
			md=MessageDigest.getInstance("SHA-1");
		}catch(NoSuchAlgorithmException ex){
			
		}
		
		InputStream istr;
		DigestInputStream dstr=null;
		int data=0;
		try{
			istr=file.getFileInputStream();
			dstr=new DigestInputStream(istr, md);
			if(dstr!=null){
				// Each read passes the byte through the digest; the loop only has to drain the
				// stream to the end.
				while((data=dstr.read()) != -1){
					
				}
				MessageDigest msgDig=dstr.getMessageDigest();
				// HexBinaryAdapter yields upper-case hex, which is why Artifact.verify lower-cases
				// it before comparing with the .sha1 file; on IOException the result stays "".
				value=new HexBinaryAdapter().marshal(msgDig.digest());
			}
		}catch(IOException ex){
			System.err.println("IO Exception: reading: "+ex);
		}
		return value;
	}


	/**
	 * Returns the Maven Central repository.
	 * @return
	 */
	public static RemoteRepository getCentralRepository(){
		// Id "central" with the "default" layout gives the standard group/artifact/version
		// directory scheme under MAVEN_REPO.
		return new RemoteRepository.Builder("central", "default", MAVEN_REPO).build();
	}
	
	/**
	 * Data collected while parsing a depending pom file between groups, artifacts and versions.
	 * @return
	 */
	public static Properties getProjectProperties(){
		return projectProperties;
	}
	
	public static List<RemoteRepository> newRepositories(
			RepositorySystem system, RepositorySystemSession session){
		// Both arguments are ignored; each call returns a new mutable list holding a newly built
		// central repository.
		return new ArrayList<RemoteRepository>(Arrays.asList(getCentralRepository()));
	}
	
	/**
	 * @return
	 */
	public static RepositorySystem newRepositorySystem(){
		 // Registers the basic connector plus the file and HTTP transporters so the system can
		 // fetch from both local and remote locations.
		 DefaultServiceLocator locator = MavenRepositorySystemUtils.newServiceLocator();
		    locator.addService( RepositoryConnectorFactory.class, BasicRepositoryConnectorFactory.class );
		    locator.addService( TransporterFactory.class, FileTransporterFactory.class );
		    locator.addService( TransporterFactory.class, HttpTransporterFactory.class );

		    // Service creation errors are printed, not thrown, so getService may return a system
		    // built without a failed service.
		    locator.setErrorHandler(
		    		new DefaultServiceLocator.ErrorHandler(){
		              @Override
		              public void serviceCreationFailed(
		            		  Class<?> type, Class<?> impl, Throwable exception ){
		                  System.err.printf("error creating service: %s\n",exception.getMessage());
		                  exception.printStackTrace();
		              }
		          } );

		    return locator.getService( RepositorySystem.class );
	}

	/**
	 * @param system
	 * @param localRepo
	 * @return
	 */
	public static DefaultRepositorySystemSession newRepositorySystemSession(
			RepositorySystem system, String localRepo){
		
	    DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();
	    // POM profiles activated by the JDK or OS read these; without them such POMs fail to build
	    // and their dependencies are left out of the tree.
	    session.setSystemProperties(System.getProperties());

	    // Downloads resolved through this session are stored under localRepo, the same tree that
	    // Artifact's local path methods compute.
	    LocalRepository localRepository = new LocalRepository( localRepo );
	    session.setLocalRepositoryManager(
	    		system.newLocalRepositoryManager( session, localRepository ) );
	    session.setRepositoryListener(repositoryEventListener);

	    return session;
	}
}
