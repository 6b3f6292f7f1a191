package ca.bralevo.text;

import ca.bralevo.interfaces.HasCursor;

import java.awt.Component;

import javax.swing.Timer;

/**
 * Blinks the cursor of its owner: every tick it alternates cursorShow and cursorHide, starting with
 * show, and repaints the owner when it is a component. It starts at once.
 */
public class CursorTimer extends Timer {

	private static final long serialVersionUID = 1L;

	boolean shown = false;

	public CursorTimer(HasCursor owner, int ms) {
		super(ms, null);
		addActionListener(event -> {
			shown = !shown;
			if (shown) {
				owner.cursorShow();
			} else {
				owner.cursorHide();
			}
			if (owner instanceof Component) {
				((Component) owner).repaint();
			}
		});
		start();
	}
}
