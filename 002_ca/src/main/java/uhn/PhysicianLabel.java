/*
 * A 24 px high row that shows a physician's 16 px color tile on the left and the name on the
 * right. Both are centered vertically in paint.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.SystemTokenPainter;

import java.awt.Graphics;

public class PhysicianLabel extends SizedPanel{
  Physician physician;
  SystemTokenPainter namePainter = new SystemTokenPainter(TecData.CODE_POINTS, new TextToken(""));
  String name;
  Color color;
  PhysicianTile tile;

  int width;

  public PhysicianLabel(Physician physician){
    super(1,1);
    this.physician = physician;
    name = physician.getName();
    namePainter.setText(name);
    color = physician.getColor();
    // 29 px for the tile area, the text width, then a 5 px right margin; a 60 px name gives 94.
    width = 29 + namePainter.getTextWidth() + 5;
    setSize(width, 24);

    tile = new PhysicianTile(physician);
    add(tile);
  }

  public String getName(){
    return physician.getName();
  }

  public Physician getPhysician(){
    return physician;
  }

  public void paint(Graphics g){
    // Centers the 16 px tile: a height of 24 gives y = 4, drawn at 5.
    int y = (int)((getSize().height - 16) / 2d);
    tile.paintAt(g, 3, y + 1);
    y = (int)((getSize().height - namePainter.getPoints().getFontSize()) / 2d);
    namePainter.paintAt(g, 32, y + 1);
  }
}
