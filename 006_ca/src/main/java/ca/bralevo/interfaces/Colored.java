package ca.bralevo.interfaces;

import ca.bralevo.Color;

/**
 * Components whose drawing colours are set from outside.
 */
public interface Colored {
	public void setForeground(Color color);
	public void setOutlineColor(Color color);
}
