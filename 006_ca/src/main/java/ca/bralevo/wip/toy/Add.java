/*
 * Creates a pink Movable, passing zero to the Movable constructor.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.TColor;
import ca.bralevo.components.Movable;

public class Add extends Movable
{
	public Add()
	{
		super(0);
		setBackground(TColor.pink);
	}
}
