/*
 * Wraps a single percent value in an AWT event with id zero, so a ProgressListener can read it
 * back through getPercent.
 */
package ca.bralevo.components.event;

import java.awt.AWTEvent;

public class ProgressEvent extends AWTEvent {
	private static final long serialVersionUID = 5019185059458726316L;
	int percent = 0;
	
	public ProgressEvent(Object source, int percent) {
		super(source, 0);
		this.percent = percent;
	}
	
	public int getPercent() {
		return percent;
	}

}
