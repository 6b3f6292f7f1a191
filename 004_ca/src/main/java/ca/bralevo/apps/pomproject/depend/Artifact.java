package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProcessingFailureException;
import ca.bralevo.StringTool;
import ca.bralevo.TextFile;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.resolution.ArtifactDescriptorException;
import org.eclipse.aether.resolution.ArtifactDescriptorRequest;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;

/**
 * A Maven artifact named by group, artifact, type and version. Local file paths are built under
 * Booter.TARGET_LOCAL_REPOSITORY and remote URLs under Booter.MAVEN_REPO.
 */
public class Artifact{
	
	String groupId;
	String artifactId;
	String type;
	String version;
	
	/**
	 * A group artifact version combined, in the form group:artifact:type:version.
	 * @param projectProperties
	 * @param gav
	 */
	public Artifact(Properties projectProperties, String gav){
		
		// Splits on the first, second and last colon, so at least three colons are needed or
		// substring throws. For example "org.example:lib:jar:1.0" gives group "org.example",
		// artifact "lib", type "jar" and version "1.0".
		int pos0;
		int pos1;
		pos0=gav.indexOf(":");
		groupId=gav.substring(0,pos0);
		pos0++;
		pos1=gav.indexOf(":",pos0+0);
		artifactId=gav.substring(pos0,pos1);
		pos1++;
		// The last colon is found from the end, so any extra colons stay inside type.
		pos0=gav.lastIndexOf(":");
		type=gav.substring(pos1,pos0);
		pos1=gav.lastIndexOf(":");
		
		// A trailing colon leaves an empty version, which validate replaces with the latest one.
		version=gav.substring(pos1+1);
		
		// Placeholders like ${name} are resolved from the properties passed in.
		validate(projectProperties);
	}
	
	/**
	 * Parses the same way as the constructor above, but placeholders come from Booter's shared
	 * project properties.
	 */
	public Artifact(String gav){
		
		int pos0;
		int pos1;
		pos0=gav.indexOf(":");
		groupId=gav.substring(0,pos0);
		pos0++;
		pos1=gav.indexOf(":",pos0+0);
		artifactId=gav.substring(pos0,pos1);
		pos1++;
		pos0=gav.lastIndexOf(":");
		type=gav.substring(pos1,pos0);
		pos1=gav.lastIndexOf(":");
		
		version=gav.substring(pos1+1);
		
		validate(Booter.getProjectProperties());
	}
	
	/**
	 * Type is always pom and the version comes from a remote lookup. No placeholder resolution is
	 * done here.
	 */
	public Artifact(String gId, String aId){
		
		groupId=gId;
		artifactId=aId;
		type="pom";
		
		GetLatestVersionForArtifact lv=new GetLatestVersionForArtifact(gId,aId);
		version=lv.getVersion();
	}
	
	public Artifact(String gId, String aId, String _type, String ver){
		groupId=gId;
		artifactId=aId;
		type=_type;
		version=ver;
		if(version==null||version.equals("")||version.length()==0){
			new GetLatestVersionForArtifact(gId,aId).getVersion();
		}
		// validate fills a null or empty version with the latest one and resolves placeholders
		// from the shared properties.
		validate(Booter.getProjectProperties());
	}
	
	/**
	 * Handled when dependencies have property markup instead of actual version.
	 * @param _projectProperties
	 * @param gId
	 * @param aId
	 * @param _type
	 * @param ver
	 */
	public Artifact(Properties _projectProperties, String gId, String aId, String _type, String ver){
		groupId=gId;
		artifactId=aId;
		type=_type;
		version=ver;
		if(version==null||version.equals("")||version.length()==0){
			new GetLatestVersionForArtifact(gId,aId).getVersion();
		}
		// Placeholders are resolved from the given pom properties, not from Booter's shared ones.
		validate(_projectProperties);
	}
	
	/**
	 * Copy a JAR to a different path. The file retains it's original name.
	 * @param destinationPath Must be a directory that exists.
	 */
	public void copyJarTo(String destinationPath){
		
		if(!new File(destinationPath).exists()){
			throw new IllegalArgumentException("Artifact.copyJarTo: path does not exist: "+destinationPath);
		}
		if(! new File(destinationPath).isDirectory()){
			throw new IllegalArgumentException("Artifact.copyJarTo: not a directory: "+destinationPath);
		}
		// The file name is appended directly, so the directory must end with a separator.
		if(!destinationPath.endsWith(File.separator)){
			destinationPath+=File.separator;
		}
		Platform.copyFile(getLocalJarPath(),destinationPath+new File(getLocalJarPath()).getName(),true);
	}
	
	/**
	 * Downloads the JAR into the local repository if it isn't there yet.
	 * @return true if the JAR exists in the local repository; if verifyHash is true, the result of verify().
	 * @throws ProcessingFailureException if the JAR is still missing locally or its hash doesn't match.
	 */
	public boolean downloadJar(boolean verifyHash) throws ProcessingFailureException{
		Properties projProps=Booter.getProjectProperties();
		
		
		// The network is only contacted when the jar is missing locally.
		if(!new File(getLocalJarPath()).exists()){
			DefaultArtifact artifact=
					new DefaultArtifact(groupId, artifactId, "jar", version);
			ArtifactRequest request=new ArtifactRequest();
			request.setArtifact(artifact);
			request.setRepositories(Booter.repos);//<--VERY IMPORTANT, autoresolves.
			
			try{
				Booter.system.resolveArtifact(Booter.session, request);
			}catch(ArtifactResolutionException ex){
				// Resolution failures are only logged; the existence check below then throws.
				System.err.println("Artifact.downloadJar: "
						+ "Couldn't resolve: "+artifact.toString());
			}
		}
		
		// With verifyHash, the result can be false when no single-line .sha1 file sits next to the
		// jar.
		if(new File(getLocalJarPath()).exists()){
			if(verifyHash==true){
				return verify();
			}else{
				return true;
			}

		}else{
			throw new ProcessingFailureException(
					getGAV()+
					"Artifact.downloadJar: "
					+ "Artifact Does NOT Exist In Local Repository");
		}
	}
	
	/**
	 * Downloads the pom of this artifact
	 */
	public  void downloadPOM(){
		DefaultArtifact artifact=
				new DefaultArtifact(groupId, artifactId, "pom", version);
		ArtifactDescriptorRequest request=new ArtifactDescriptorRequest();
		
		request.setArtifact(artifact);
		// Only Maven Central is queried, and a failure is only logged.
		request.addRepository(Booter.mavenCentral);
		
		try{
			Booter.system.readArtifactDescriptor(Booter.session, request);
		}catch(ArtifactDescriptorException ex){
			System.err.println("Artifact.downloadPOM: Couldn't download: "+request.toString());
		}
	}
	
	/**
	 * Sends a HEAD request and only status 200 counts. Types other than pom or jar, other statuses
	 * and I/O errors all give false.
	 */
	public boolean existsOnInternet(){

	    URL url=null;
		try{
			if(type.equals("pom")){
			    url = new URL(getRemotePOMPath());
			}else if(type.equals("jar")){
			    url = new URL(getRemoteJarPath());
			}
		}catch(MalformedURLException ex){
			System.err.println("Artifact.existsOnInternet: Malformed URL: "+getRemotePOMPath());
			return false;
		}
		// Only pom and jar types can be checked remotely.
		if(url==null){
			return false;
		}

	    HttpURLConnection huc;
		try{
			huc = (HttpURLConnection)  url.openConnection();
		    huc.setRequestMethod("HEAD"); 
		    int responseCode = huc.getResponseCode();
		    return responseCode == HttpURLConnection.HTTP_OK;
		}catch(IOException ex){
			System.err.println(ex);
			return false;
		}
	}
	
	public String getArtifact(){
		return artifactId;
	}
	
	public String getGAV(){
		// Order is group:artifact:type:version, as parsed by the string constructors. toString
		// puts version before type, so the two strings are not interchangeable.
		return groupId+":"+artifactId+":"+type+":"+version;
	}
	
	public String getGroup(){
		return groupId;
	}
	
	/**
	 * Obtains the full path to the local JAR file. Whether or not exists.
	 * @return
	 */
	public String getLocalJarPath(){
		String grpTree=
				groupId;
		// Example: group "org.example", artifact "lib", version "1.0" on a "/" platform gives
		// "/temp/org/example/lib/1.0/lib-1.0.jar".
		grpTree=StringTool.replaceAll(grpTree, '.',File.separatorChar)+File.separator;
		String artF=Booter.TARGET_LOCAL_REPOSITORY+grpTree;
		artF+=artifactId+File.separator;
		artF+=version+File.separator;
		artF+=artifactId+"-"+version+".jar";
		return artF;
	}
	
	/**
	 * Obtains the full path to the remote JAR. Whether or not exists.
	 * @return
	 */
	public String getRemoteJarPath(){
		String grpTree=groupId;
		// Remote URLs always use '/', whatever the platform separator is.
		grpTree=StringTool.replaceAll(grpTree,'.','/')+"/";
		String artF=Booter.MAVEN_REPO+grpTree;
		artF+=artifactId+"/";
		artF+=version+"/";
		artF+=artifactId+"-"+version+".jar";
		return artF;
	}
	
	/**
	 * Obtains the full path to the pom (may not exist in local repository).
	 * @return
	 */
	public String getLocalPOMPath(){
		String grpTree=groupId;
		grpTree=StringTool.replaceAll(grpTree, '.',File.separatorChar)+File.separator;
		String artF=Booter.TARGET_LOCAL_REPOSITORY+grpTree;
		artF+=artifactId+File.separator;
		artF+=version+File.separator;
		artF+=artifactId+"-"+version+".pom";
		return artF;
	}
	
	/**
	 * Obtains the full path to the remote pom (may not exist).
	 * @return
	 */
	public String getRemotePOMPath(){
		String grpTree=groupId;
		grpTree=StringTool.replaceAll(grpTree,'.','/')+"/";
		String artF=Booter.MAVEN_REPO+grpTree;
		artF+=artifactId+"/";
		artF+=version+"/";
		artF+=artifactId+"-"+version+".pom";
		return artF;
	}

	/**
	 * Gives just {artifactId}-{version}.jar.
	 * @return
	 */
	public String getSimpleJarName(){
		return new File(getLocalJarPath()).getName();
	}
	
	public String getType(){
		return type;
	}
	
	public String getVersion(){
		return version;
	}
	
	public boolean isBOM(){
		// BOMs are recognised by name suffix only.
		return this.artifactId.endsWith("-bom");
	}
	
	public boolean isJAR(){
		return type.equals("jar");
	}
	
	public boolean isPOM(){
		return type.equals("pom");
	}
	
	public boolean jarExistsOnInternet(){
	    URL url=null;
		try{
			url = new URL(getRemoteJarPath());
		}catch(MalformedURLException ex){
			System.err.println("Artifact.jarExistsOnInternet: Malformed URL: "+getRemoteJarPath());
			return false;
		}

	    HttpURLConnection huc;
		try{
			huc = (HttpURLConnection)  url.openConnection();
		    huc.setRequestMethod("HEAD"); 
		    int responseCode = huc.getResponseCode();
		    return responseCode == HttpURLConnection.HTTP_OK;
		}catch(IOException ex){
			System.err.println(ex);
			return false;
		}
	}

	public static void main(String[] args){
		Properties p=new Properties();
		p.put("spring-boot-starter", "2.6.3");
		// Type and version are empty. validate fills the version, but an empty type makes
		// existsOnInternet return false.
		Artifact artifact=
				new Artifact("org.springframework.boot:spring-boot-starter::");
		System.out.println("Exists: "+artifact.existsOnInternet());
	}

	
	/**
	 * Checks if a pom exists on remote repository.
	 * @return
	 */
	public boolean pomExistsOnInternet(){
	    URL url=null;
		try{
			url = new URL(getRemotePOMPath());
		}catch(MalformedURLException ex){
			System.err.println("Arifact.pomExistsOnInternet: Malformed URL: "+getRemotePOMPath());
			return false;
		}

	    HttpURLConnection huc;
		try{
			huc = (HttpURLConnection)  url.openConnection();
		    huc.setRequestMethod("HEAD"); 
		    int responseCode = huc.getResponseCode();
		    return responseCode == HttpURLConnection.HTTP_OK;
		}catch(IOException ex){
			System.err.println(ex);
			return false;
		}
	}
	
	@Override
	public String toString(){
		
		return groupId+":"+artifactId+":"+version+":"+type;
	}
	
	/**
	 * Handles when property tags are used in place of actual values of version, group or artifact.
	 * A missing version is replaced by the latest one.
	 * @param _projectProperties
	 */
	public void validate(Properties _projectProperties){
		
		String replVal="";
		// A null groupId skips every substitution, including the version lookup.
		if(groupId!=null){
			if(groupId.contains("${")){

				// The property name is taken from index 2 up to the last "}", so the placeholder
				// must start the value. For example "${bc.version}" gives "bc.version". An unknown
				// name yields null.
				replVal=_projectProperties.getProperty(groupId.substring(2, groupId.lastIndexOf("}")));
				groupId=replVal;
			}
			if(artifactId.contains("${")){
				replVal=_projectProperties.getProperty(artifactId.substring(2, artifactId.lastIndexOf("}")));
				artifactId=replVal;
			}
			// The lookup yields null when resolution fails and "0" when no versions are found.
			if(version==null||version.equals("")){
				GetLatestVersionForArtifact lv=new GetLatestVersionForArtifact(groupId,artifactId);
				version=lv.getVersion();
			}else if(version.contains("${")){
				replVal=_projectProperties.getProperty(version.substring(2, version.lastIndexOf("}")));
				version=replVal;
			}
		}
	}
	
	/**
	 * Generates the local path and file name for the jar to determine the checksum actually matches the jar.
	 * @return False, if file at path does not exist. Throws exception when SHA1 hashes don't match.
	 */
	public boolean verify() throws ProcessingFailureException{
		
		// Rebuilds the same directory as getLocalJarPath.
		String grpTree=groupId;
		grpTree=StringTool.replaceAll(grpTree, '.',File.separatorChar)+File.separator;
		String artF=Booter.TARGET_LOCAL_REPOSITORY+grpTree;
		artF+=artifactId+File.separator;
		artF+=version+File.separator;
		
		String jarName=artifactId+"-"+version+".jar";
		String sha1Name=jarName+".sha1";
		TextFile hashFile=new TextFile(artF+sha1Name);
		// A missing .sha1 file, or one with more than one line, returns false without hashing.
		if(hashFile.getLines().size()==1){
			String sourceHash=hashFile.getLines().get(0);
			if((new File(artF+jarName)).exists()){
				// calcSHA1 returns upper-case hex, so it is lowered before comparing. The whole
				// .sha1 line must equal the digest exactly.
				String actualHash=Booter.calcSHA1(new File(artF+jarName)).toLowerCase();
				if(sourceHash.equals(actualHash)){
					return true;
				}else{
					throw new ProcessingFailureException(
							"Hash Checking Failed: "+getLocalJarPath());
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
