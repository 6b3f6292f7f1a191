/*
 * Contract for objects that paint themselves onto a Graphics and report the width they occupy.
 */
package ca.bralevo.interfaces;

import java.awt.Graphics;

public interface Paintable {
	public void paintElement(Graphics g);
	public int getPaintingWidth();
}
