/*
 * Panel that draws a progress bar: a green fill whose width follows percent, a centered "N %"
 * label and an optional outline. Each setter stores its value and requests a repaint, so the bar
 * is redrawn from percent on the next paint. main is a demo that steps a dialog from 0 to 100
 * percent at 50 ms per step and then exits.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.SystemTokenPainter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ProgressBar extends SizedPanel {
	int percent = 0;
	boolean outline = true;
	Color outlineColor = Color.black;

	public ProgressBar(int width, int height) {
		super(width, height);
	}

	public ProgressBar(Dimension size) {
		super(size.width, size.height);
	}

	/**
	 * Both the minimum and the preferred size are this fixed 320x18, whatever size the constructor
	 * was given.
	 */
	public static Dimension getDefaultSize() {
		return new Dimension(320, 18);
	}

	public Dimension getMinimumSize() {
		return getDefaultSize();
	}

	public Dimension getPreferredSize() {
		return getDefaultSize();
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JDialog d = new JDialog(frame);
		d.setLayout(new BorderLayout(0,0));
		ProgressBar pb = new ProgressBar(ProgressBar.getDefaultSize());
		d.add(pb, BorderLayout.CENTER);
		d.pack();
		d.validate();
		d.setLocationRelativeTo(null);
		d.setResizable(false);
		d.setVisible(true);
		for (int i = 0; i <= 100; i++) {
			d.setTitle("Progress: " + i + "%");
			pb.setPercent(i);
			try {
				new Thread();
				Thread.sleep(50);
			} catch (InterruptedException ioe) {
			}
		}
		try {
			new Thread();
			Thread.sleep(500);
		} catch (InterruptedException ioe) {
		}
		d.setVisible(false);
		frame.setVisible(false);
		System.exit(0);
	}

	public void paintComponent(Graphics g) {

		int width = 0;
		Dimension size = getSize();
		// The fill width is truncated: for example, 320 pixels at 33 percent gives 105.6, which is
		// drawn as 105. At 100 percent the width is set to the full width, so rounding never
		// leaves a gap.
		width = (int) (size.width / 100.0 * percent);
		if (percent == 100) {
			width = size.width;
		}
		g.setColor(Color.DEFAULT_SWING_BG);
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(Color.green);
		g.fillRect(0, 0, width, size.height);
		g.setColor(Color.black);
		SystemTokenPainter stp = new SystemTokenPainter(TecData.ARIAL_P_12, new TextToken(percent + " %"));
		stp.setBackground(null);
		int tw = stp.getTextWidth();
		// The label is centered horizontally by its measured text width and vertically by its font
		// size.
		stp.paintAt(g, this.getSize().width / 2 - tw / 2, this.getSize().height / 2 - stp.getFontSize() / 2);
		if (outline) {
			g.setColor(outlineColor);
			g.drawRect(0, 0, size.width - 1, size.height - 1);
		}
	}

	public void setOutline(boolean tf) {
		outline = tf;
		repaint();
	}

	public void setOutlineColor(Color color) {
		outlineColor = color;
		repaint();
	}

	/**
	 * @param percent the percent to set
	 */
	public void setPercent(int percent) {
		this.percent = percent;
		repaint();
	}

}
