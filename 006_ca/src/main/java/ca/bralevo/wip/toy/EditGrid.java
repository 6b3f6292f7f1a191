/*
 * Prints the pixel size of a 26-row, 80-column grid sized by shared code-point font metrics.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.TecData;
import ca.bralevo.text.TextPoints;

public class EditGrid
{
	public static void main(String[] args)
	{
		System.out.println(new EditGrid());
	}

	TextPoints tp = TecData.CODE_POINTS;

	final int celWidth = this.tp.getMaxWidth();

	final int celHeight = this.tp.getFontSize();

	int width;

	int height;

	int rows = 26;

	int cols = 80;

	public EditGrid()
	{
		// With 10 by 16 pixel cells, this gives 800 by 416.
		width = cols * celWidth;
		height = rows * celHeight;
	}

	@Override
	public String toString()
	{
		return EditGrid.class.getSimpleName()+": ["+width+","+height+":"+celWidth+","+celHeight+"]"; 
	}
}
