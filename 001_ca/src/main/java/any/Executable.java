package any;

import javax.swing.SwingUtilities;

public class Executable{
	public static Executable instance=null;
	
	public static void createAndShowGUI(String[] args){
	}//end of createAndShowGUI()
	
	public static void launch(String[] args){
		// Defers GUI creation to the Swing event dispatch thread, where Swing components should be
		// built.
		SwingUtilities.invokeLater(
			() -> {
				createAndShowGUI(args);
			}
		);
	}//end of launch(String[] args)
	
	public static void main(String[] args){
		launch(args);
	}//end of main(String[] args)
	
}//end of class Executable
