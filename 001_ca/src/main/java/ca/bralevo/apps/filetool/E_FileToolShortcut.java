/*
 * Entry point that only calls FileTool.launch to start the file tool.
 */
package ca.bralevo.apps.filetool;

public class E_FileToolShortcut {

	public static void main(String[] args) {
		FileTool.launch();
	}

}
