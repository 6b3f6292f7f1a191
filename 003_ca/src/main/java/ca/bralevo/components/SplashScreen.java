/*
 * Shows a 640x480 splash window with a centred starting line whose trailing dots cycle from one to
 * three every 250 ms, and closes itself after 12 seconds. Both Swing timers report to the one
 * actionPerformed, which tells them apart by source; the test main also exits the JVM on close.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

public class SplashScreen extends JFrame implements ActionListener {

	private TextPoints points;
	private static boolean test = false;
	Timer timer;
	Timer dotIncrementer;
	int dot = 1;
	
	public SplashScreen() {
		setSize(640,480);
		setLocationRelativeTo(null);
		points = TecData.ARIAL_B_16;
		setVisible(true);
		timer = new Timer(12000, this);
		timer.start();
		dotIncrementer = new Timer(250, this);
		dotIncrementer.start();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == timer) {
			timer.stop();
			dotIncrementer.stop();
			dispose();
			if (test)
				System.exit(0);
		} else if (e.getSource() == dotIncrementer) {
			// Cycles 1, 2, 3, 1: reaching 4 wraps back to 1.
			dot++;
			if (dot == 4)
				dot = 1;
			dotIncrementer.stop();
			// The field is replaced before the next tick, so the source check above matches the
			// new timer.
			dotIncrementer = new Timer(250, this);
			dotIncrementer.start();
			repaint();
		}
	}
	
	public static void main(String[] args) {
		test = true;
		new SplashScreen();
	}
	
	@Override
	public void paint(Graphics g) {
		// Clears the whole fixed area without calling super.paint, so only the text is drawn.
		g.setColor(getBackground());
		g.fillRect(0, 0, 640, 480);
		paintText(g);
		
	}
	
	public void paintText(Graphics g) {
		String displayName = "Starting bralevo SystemTools ";
		// Centre on the text without dots so it doesn't shift as they change
		double width = points.getTextWidth(displayName);
		int x = 320 - (int)(width / 2);
		for (int count = 0; count < dot; count++)
			displayName += ".";
		g.setFont(points.getFont().getJavaFont());
		g.setColor(Color.TEC_DARK_GRAY);
		// The baseline sits the font's maximum height above y 420.
		g.drawString(displayName, x, 420 - points.getMaxHeight());
	}
	
}
