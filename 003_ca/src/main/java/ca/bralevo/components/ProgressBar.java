/*
 * A horizontal bar that fills green from the left in proportion to a 0 to 100 percent value, with
 * an optional outline; each setter repaints. Its minimum and preferred sizes are fixed at 320x18,
 * whatever size was passed to the constructor. main animates it from 0 to 100 in a dialog.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ProgressBar extends SizedPanel {
	int		percent		= 0;
	boolean	outline		= false;
	Color	outlineColor	= Color.black;


	public ProgressBar(int width, int height) {
		super(width, height);
	}


	public ProgressBar(Dimension size) {
		super(size.width, size.height);
	}


	public static Dimension getDefaultSize() {
		return new Dimension(320, 18);
	}


	@Override
	public Dimension getMinimumSize() {
		return getDefaultSize();
	}


	@Override
	public Dimension getPreferredSize() {
		return getDefaultSize();
	}


	public static void main(String[] args) {
		JFrame	obj		= new JFrame();
		Thread	thread;
		obj.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JDialog dialog = new JDialog(obj);
		dialog.setLayout(new BorderLayout(0, 0));

		ProgressBar bar = new ProgressBar(getDefaultSize());

		dialog.add(bar, BorderLayout.CENTER);

		dialog.pack();
		dialog.validate();
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		dialog.setVisible(true);

		for(int i = 0; i <= 100; i++) {
			dialog.setTitle("Progress: " + i + "%");
			bar.setPercent(i);

			try {
				thread = new Thread();
				thread.sleep(50);
			}
			catch(InterruptedException _e) {
			}
		}

		try {
			thread = new Thread();
			thread.sleep(500);
		}
		catch(InterruptedException _e) {
		}

		dialog.setVisible(false);
		obj.setVisible(false);
		System.exit(0);
	}


	@Override
	public void paint(Graphics g) {
		Dimension	size		= getSize();
		// Scales width by percent: width 320 at 33 percent gives 3.2 * 33 = 105.6, truncated to
		// 105 pixels.
		int			pixelWidth	= (int) (((double) size.width / 100) * percent);

		// Forces full width at 100 so truncating the double product cannot leave a gap at the
		// right edge.
		if(percent == 100) {
			pixelWidth = size.width;
		}

		// Clears the whole bar first so a lower percent erases the previous fill.
		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);

		g.setColor(Color.green);
		g.fillRect(0, 0, pixelWidth, size.height);

		if(outline) {
			g.setColor(outlineColor);
			// Inset by one so the right and bottom edges fall inside the component.
			g.drawRect(0, 0, size.width - 1, size.height - 1);
		}
	}


	public void setOutline(boolean v) {
		outline = v;
		repaint();
	}


	public void setOutlineColor(Color color) {
		outlineColor = color;
		repaint();
	}


	public void setPercent(int v) {
		percent = v;
		repaint();
	}
}
