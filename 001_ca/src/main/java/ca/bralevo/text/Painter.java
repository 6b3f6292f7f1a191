/*
 * Drawing contract: paint at the origin or at an offset, and measure spaced text width.
 */
package ca.bralevo.text;

import java.awt.Graphics;

public interface Painter {
    
    public void paint(Graphics iG);

    public void paintAt(Graphics iG, int iX, int iY);
    
    public int getTextWidth(int iSpaceBetween);
}
