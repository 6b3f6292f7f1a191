/*
 * Reads bc.xml from the project path through GetDependenciesFromPOM, prints each declared
 * dependency, and has it download its JAR with hash checking; a failure on one artifact is printed
 * and the loop goes on to the next.
 */
package ca.bralevo.apps.pomproject.depend;

import ca.bralevo.ProcessingFailureException;
import ca.bralevo.ProjectPath;

import java.util.List;

/**
 * Prints a console list of all dependencies of a sample bc.xml file. Attempts to download
 * all references.
 */
public class GetBouncyCastleDependencies {

	public static void main(String[] args) {
		String pomPath=ProjectPath.instance.getProjectPath()+"bc.xml";
		GetDependenciesFromPOM dSrc=new GetDependenciesFromPOM(pomPath);
		
		List<Artifact> list=dSrc.getDependencies();
		for(int i=0;i<list.size();i++){
			System.out.println(list.get(i));
			Artifact artifact=list.get(i);
			try{
				boolean verify=true;
				// "Downloaded" prints only when verify returns true; a missing jar or a hash
				// mismatch throws instead.
				boolean result=artifact.downloadJar(verify);
				if(result){
					System.out.println("Downloaded: artifact: "+artifact);
				}
			}catch(ProcessingFailureException pfEx){
				System.err.println("GetBouncyCastleDependencies.main: ProcessingFailureException: "+pfEx.getMessage());
			}
		}
	}

}
