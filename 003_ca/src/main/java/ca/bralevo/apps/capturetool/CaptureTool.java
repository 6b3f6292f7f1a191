package ca.bralevo.apps.capturetool;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Window over a capture of the desktop (CaptureToolDisplay): a box that the mouse moves and
 * resizes and the arrow keys nudge (Ctrl+arrow bumps by 10); a click on the box opens its region in
 * Magnifier, a Ctrl+click beside it the whole capture. File: Capture takes a new capture with this
 * window hidden, Save Desktop... saves the desktop as a PNG. Settings (box.width, box.height, window
 * place) are in CaptureTool/CaptureTool.properties under the bralevo path.
 */
public class CaptureTool extends TFrame {

	CaptureToolDisplay display;
	JMenuItem capture = new JMenuItem("Capture");
	JMenuItem saveDesktop = new JMenuItem("Save Desktop...");

	public CaptureTool() {
		super(new Properties(ProjectPath.getBralevoPath() + "CaptureTool" + File.separator + "CaptureTool.properties"), "CaptureTool");
		setTitle("CaptureTool");
		display = new CaptureToolDisplay(this);
		JScrollPane scroller = new JScrollPane(display);
		// The arrow keys move the box, so the scroll pane must not scroll by them as well.
		scroller.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).setParent(null);
		add(scroller, BorderLayout.CENTER);
		JMenuBar menubar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(capture);
		file.add(saveDesktop);
		menubar.add(file);
		setJMenuBar(menubar);
		capture.addActionListener(this);
		saveDesktop.addActionListener(this);
		display.setFocusable(true);
		display.addKeyListener(display);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == capture) {
			display.capture(false);
			display.requestFocusInWindow();
		} else if (event.getSource() == saveDesktop) {
			display.saveDesktop();
		}
	}

	public CaptureToolDisplay getDisplay() {
		return display;
	}

	/**
	 * The desktop is captured before the window first shows, so the window is not in it.
	 */
	static void open(boolean standalone) {
		CaptureTool tool = new CaptureTool();
		tool.setStandalone(standalone);
		tool.display.captureDesktop();
		tool.setVisible(true);
		tool.display.requestFocusInWindow();
	}

	public static void launch() {
		SwingUtilities.invokeLater(() -> open(false));
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> open(true));
	}
}
