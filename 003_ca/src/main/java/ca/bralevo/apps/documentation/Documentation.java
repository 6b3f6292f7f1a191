/*
 * Shows a demo frame of text painting: a token drawn at the top, a clickable blinking link, and
 * two rows of ASCII text in a 16-point font, one normal and one monospaced. main hands off to
 * launch, which schedules createAndShowGUI on the event dispatch thread, where the frame is built,
 * sized and shown. Clicking the link starts CaptureTool, and dragging over it repaints the frame.
 * paint rebuilds the sample painters on every call and stacks them downward with a running y
 * offset.
 */
package ca.bralevo.apps.documentation;

import ca.bralevo.Color;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.apps.capturetool.CaptureTool;
import ca.bralevo.components.TFrame;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

public class Documentation extends TFrame implements ActionListener, MouseListener, MouseMotionListener {

	public static Documentation app;

	static ProjectPath pp = new ProjectPath(Documentation.class.getProtectionDomain());
	static Properties properties = new Properties(ProjectPath.getTecPropsPath() + "Documentation.properties");

	TextPoints codePoints = TecData.LG_CODE_POINTS;

	SystemTokenPainter fairlySimpleSTP = new SystemTokenPainter(codePoints, new SystemToken("Fairly Simple", TecData.SYS_ERR));
	GUITextTokenPainter blinker = new GUITextTokenPainter(codePoints, new TextToken("Blinking Link"));

	SystemTokenPainter normalLabel, normalSample, monospacedLabel, monospacedSample;

	public Documentation() {
		super(properties, "Documentation");
		// With no layout manager, the link appears only at the spot given by setLocation below.
		setLayout(null);

		add(blinker);
		blinker.setLocation(150, 50);
		blinker.setUnderline(true);
		blinker.setBlink(true);
		blinker.setBlinkBackground(Color.TEC_ORANGE);
		blinker.setBlinkForeground(Color.TEC_PURPLE);
		blinker.setBlinkSpeed(500);
		validate();
		// The frame listens to the link only, so every mouse event it gets comes from the link.
		blinker.addMouseListener(this);
		blinker.addMouseMotionListener(this);
		setExitOnClose(true);
	}

	public static void createAndShowGUI(String[] args) {
		app = new Documentation();
		app.setSize(640, 480);
		// Centers the window only when the properties object reports that it was just created;
		// otherwise the location is left as construction set it.
		if (properties.wasCreated()) { app.setLocationRelativeTo(null); }
		app.setVisible(true);
	}

	public static void launch(String[] args) {
		// Schedule a job for the event dispatch thread:
		// creating and showing this application's GUI.
		SwingUtilities.invokeLater(() -> {
			createAndShowGUI(args);
		});
	}

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// The source check means only clicks on the link launch the capture tool.
		if (event.getSource() == blinker) { CaptureTool.launch(); }
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		repaint();
	}

	@Override
	public void mouseEntered(MouseEvent event) {}

	@Override
	public void mouseExited(MouseEvent event) {}

	@Override
	public void mouseMoved(MouseEvent event) {}

	@Override
	public void mousePressed(MouseEvent event) {}

	@Override
	public void mouseReleased(MouseEvent event) {}

	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		// Each row sits below the one before by its font size. For example, a font size of 24 puts
		// the first token at y 44, and the block of samples then starts at 144.
		int offY = 20 + fairlySimpleSTP.getFontSize();
		fairlySimpleSTP.paintAt(graphics, 20, offY);
		// The link is asked to repaint after the frame's own paint so that it is drawn again.
		blinker.repaint();
		offY += 100;
		TextPoints mono = TextPoints.getInstance(codePoints.getName(), codePoints.getFontStyle(), 16);
		// The labels use TecData.CODE_POINTS, not the codePoints field, so their size can differ
		// from the samples'.
		normalLabel = new SystemTokenPainter(TecData.CODE_POINTS, new TextToken("This sample is normal."));
		monospacedLabel = new SystemTokenPainter(TecData.CODE_POINTS, new TextToken("This sample is monospaced."));
		normalLabel.paintAt(graphics, 20, offY);
		offY += normalLabel.getFontSize();
		normalSample = new SystemTokenPainter(mono, new TextToken(TextPoints.ascii));
		normalSample.paintAt(graphics, 20, offY);
		offY += normalSample.getFontSize() + 20;
		monospacedLabel.paintAt(graphics, 20, offY);
		offY += monospacedLabel.getFontSize();
		// The monospaced sample gets its own 16-point instance, and that instance is the one
		// switched to monospaced.
		TextPoints monoClone = TextPoints.getInstance(mono.getName(), mono.getStyle(), 16, true);
		monoClone.setMonospaced(true);
		monospacedSample = new SystemTokenPainter(monoClone, new TextToken(TextPoints.ascii));
		monospacedSample.paintAt(graphics, 20, offY);
	}

}
