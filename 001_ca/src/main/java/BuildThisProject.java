import ca.bralevo.BuildProject;
import ca.bralevo.ProjectPath;

public class BuildThisProject{
	
	public static void main(String[] args){
		// Builds the project holding this class, passing true so old .class files are cleaned
		// first.
		new BuildProject(ProjectPath.instance.getProjectPath(),true);
	}//end of main(String[] args)
	
}//end of class BuildThisProject
