package any;

import ca.bralevo.apps.documentation.Documentation;

public class DocumentationShortcut{
	
	public static void main(String[] args){
		// Passes the command-line arguments straight to the documentation app.
		Documentation.launch(args);
	}
	
}//end of class DocumentationShortcut
