package ca.bralevo.components.event;

/**
 * Told each time a BoundingBox it is registered on has been resized by a handle.
 */
public interface BoxSizeSetListener {
	public void boxSizeSet(BoxSizeSetEvent event);
}
