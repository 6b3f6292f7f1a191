/*
 * A text viewer frame that keeps its window geometry in TextViewer.properties and shows a file's
 * lines in a scrollable text area, reading them either from a local file or through a TLS client.
 */
package ca.bralevo.components;

import ca.bralevo.ProjectPath;
import ca.bralevo.TextFile;
import ca.bralevo.net.TLSClient;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class TextViewer extends TFrame {
	static TextViewer instance;
	static ProjectPath pp = new ProjectPath(TextViewer.class.getProtectionDomain());
	JScrollPane scroller;
	JTextArea textArea;

	/**
	 * The superclass sets up the frame's geometry before the text area exists; 25 rows by 80
	 * columns is only a preferred size, and both scrollbars always show.
	 */
	public TextViewer() {
		super(pp.getPropertiesPath() + "TextViewer.properties", "TextViewer");
		textArea = new JTextArea(25, 80); 
		scroller = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		add(scroller, BorderLayout.CENTER);
	}
	
	/**
	 * Clears the area and appends each line followed by a newline, so the shown text ends with one
	 * newline per line.
	 */
	public void open(String filename) { 
		TextFile textFile = new TextFile(filename);
		List<String> fileContent = textFile.getLines();
		textArea.setText("");
		for (int i = 0; i < fileContent.size(); i++) {
			textArea.append(fileContent.get(i) + "\n");
		}
	}
	
	public void open(TLSClient tlsClient, String filename) {
		List<String> fileContent = tlsClient.getText(filename);
		textArea.setText("");
		for (int i = 0; i < fileContent.size(); i++) {
			textArea.append(fileContent.get(i) + "\n");
		}
	}
	
	public static void createAndShowGUI() {
        instance = new TextViewer();
        instance.setVisible(true);
    }

    /**
     * Builds and shows the viewer on the Swing event thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {createAndShowGUI();});
    }
}
