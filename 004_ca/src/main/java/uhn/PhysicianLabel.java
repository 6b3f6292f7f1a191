/*
 * Draws one physician as a small tile followed by the name, in a panel 24 px high and wide enough
 * for the text.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Graphics;

public class PhysicianLabel extends SizedPanel {
	Physician physician;
	TextTokenPainter namePainter = new TextTokenPainter(TecData.CODE_POINTS, new TextToken(""), Color.black);
	String name;
	Color color;
	PhysicianTile tile;
	int width;

	public PhysicianLabel(Physician physician) {
		super(1, 1);
		this.physician = physician;
		name = physician.getName();
		namePainter.setText(name);
		color = physician.getColor();
		
		// Room for the tile area before the name plus 5 px after the name.
		width = 29 + namePainter.getTextWidth() + 5;
		setSize(width, 24);
		
		tile = new PhysicianTile(physician);
		add(tile);
	}

	@Override
	public String getName() {
		return physician.getName();
	}
	
	public Physician getPhysician() {
		return physician;
	}

	@Override
	public void paint(Graphics g) {
		// Centers the 16 px tile vertically: a height of 24 gives pad 4, so the tile is drawn at y
		// 5; the name is centered the same way by its font size.
		int pad = (int)(( getSize().height - 16) / 2.0);
		tile.paintAt(g, 3, pad + 1);
		
		pad = (int)(( getSize().height - namePainter.getPoints().getFontSize()) / 2.0);
		namePainter.paintAt(g, 32, pad + 1);
	}
}
