package ca.bralevo.components.event;

import ca.bralevo.components.BoundingBox;
import ca.bralevo.components.Handle;

import java.awt.AWTEvent;

/**
 * Sent by a BoundingBox after one of its handles has resized it. Carries the box and the handle
 * that was dragged.
 */
public class BoxSizeSetEvent extends AWTEvent {
	private static final long serialVersionUID = 1L;
	Handle handle;

	public BoxSizeSetEvent(BoundingBox source, Handle handle) {
		super(source, 0);
		this.handle = handle;
	}

	public BoundingBox getBoundingBox() {
		return (BoundingBox) getSource();
	}

	public Handle getHandle() {
		return handle;
	}
}
