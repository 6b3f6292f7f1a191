/*
 * Wraps one ProgressBar in a non-resizable dialog centred on its parent and forwards outline and
 * percent settings to the bar. setPercent draws the dialog at once through getGraphics() instead
 * of waiting for a queued repaint, so it expects the dialog to be shown first, as both test mains
 * do.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ProgressBarDialog extends JDialog {

	ProgressBar progress = new ProgressBar(ProgressBar.getDefaultSize());
	
	public ProgressBarDialog(JFrame parent) {
		super(parent);
		setLayout(new BorderLayout(0, 0));
		add(progress, BorderLayout.CENTER);
		validate();
		pack();
		setLocationRelativeTo(parent);
		setResizable(false);
	}

	public ProgressBar getProgressBar() {
		return progress;
	}
	
	/**
	 * Demo: counts 0 to 100 every 50 ms, about five seconds in all, showing the percent in the
	 * title, then holds half a second at 100 and exits.
	 */
	public static void main(String[] args) {
		JFrame parent = new JFrame();
		parent.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		ProgressBarDialog dialog = new ProgressBarDialog(parent);
		dialog.setVisible(true);
		for (int percent = 0; percent <= 100; percent++) {
			dialog.setTitle("Progress: " + percent + "%");
			dialog.setPercent(percent);
			try {
				new Thread();
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		try {
			new Thread();
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		dialog.setVisible(false);
		parent.setVisible(false);
		System.exit(0);
	}
	
	@Override
	public void paint(Graphics g) {
		// After the dialog paints, the bar is asked to repaint so its latest percent is drawn.
		super.paint(g);
		progress.repaint();
	}

	public void setOutline(boolean outline) {
		progress.setOutline(outline);
	}
	
	public void setOutlineColor(Color color) {
		progress.setOutlineColor(color);
	}
	
	public void setPercent(int percent) {
		progress.setPercent(percent);
		paint(getGraphics());
	}
	
}
