/*
 * Measures window decorations by opening a maximized frame when the class loads. It compares the
 * frame's size with that of its content panel and stores the border and title bar sizes in static
 * fields for other code to read. The frame paints a captured desktop image, is then hidden, and is
 * disposed on the event thread.
 */
package ca.bralevo;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class WindowPartSizes extends JFrame {

	/**
	 * Creating this instance during class initialization runs the whole measurement.
	 */
	public static WindowPartSizes INSTANCE= new WindowPartSizes();

	BufferedImage desktopImage = Platform.captureDesktop();
	Rectangle desktop = Platform.getDesktopSize();

	JPanel holder = new JPanel();

	public static int top;
	public static int left;
	public static int right;
	public static int bottom;
	public static int titleBar;

	public WindowPartSizes() {

		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		this.setLayout(new BorderLayout());
		this.add(holder, BorderLayout.CENTER);
		this.validate();
		this.setVisible(true);

		// Pauses before reading sizes so the maximized layout has been applied.
		Platform.sleep(125);

		int w = this.getSize().width;
		int h = this.getSize().height;
		int hw = holder.getSize().width;
		int hh = holder.getSize().height;
		// Borders are taken as half the width difference and used for all four sides; for example,
		// a 1936 wide frame around a 1920 wide panel gives 8 on each side.
		left = right = (w - hw) / 2;
		if(left == right) {
			if(w != hw) {
				top = bottom = left;
			}
		}
		titleBar = this.getSize().height - holder.getSize().height - top - bottom;
		System.out.println("Frame : Width: " + w + " Height: " + h);
		System.out.println("Holder: Width: " + hw + " Height: " + holder.getSize().height);
		// The title bar is the height that remains after the panel and both borders, for example
		// 1056 - 1009 - 8 - 8 = 31.
		titleBar = this.getSize().height - top - bottom - holder.getSize().height;
		System.out.println("Top: " + top);
		System.out.println("Left: " + left);
		System.out.println("Right: " + right);
		System.out.println("Bottom: " + bottom);
		System.out.println("Title Bar: " + titleBar);
		java.awt.Rectangle desktopSize = Platform.getDesktopSize();
		System.out.println("Desktop Size: " + desktopSize);

		int taskbar_height = 0;
		// For example, a desktop 1080 high with a 1056 high frame and 8 pixel borders gives 1080 +
		// 16 - 1056 = 40.
		if(desktopSize.height != h) {
			// the maximized frame doesn't cover the desktop: a taskbar and/or status bar takes the rest
			taskbar_height = desktopSize.height + top + bottom - h;
		}
		if(taskbar_height != 0) {
			System.out.println("Taskbar/Status Height: " + taskbar_height);
			System.err.println("\n(Win11 uses a maximized panel for the desktop.)");
		}

		this.setVisible(false);
		// disposed on the event thread, which may itself wait for Platform's set-up
		java.awt.EventQueue.invokeLater(this::dispose);
	}


	@Override
	public void paint(Graphics g)
	{
		// Draws the desktop captured at construction, so the measuring frame shows the desktop
		// rather than an empty panel.
		g.drawImage(desktopImage, 0, 0, this);
		return;
	}
}
