/*
 * A 16 by 16 panel filled with the physician's color, with a tooltip of hour counts. The counts
 * are 0 when the tooltip text is built, and paintAt lets PhysicianLabel draw the tile at any
 * position.
 */
package uhn;

import ca.bralevo.components.SizedPanel;

import java.awt.Graphics;

public class PhysicianTile extends SizedPanel{

  Physician physician;
  int preferredHours = 0;
  int offHours = 0;
  int otHours = 0;

  public PhysicianTile(Physician physician){
    super(16, 16);
    this.physician = physician;
    setOpaque(true);
    setBackground(physician.getColor());
    setToolTipText(physician.getName() + " Preferred: " + preferredHours + " Off: " + offHours + " OT: " + otHours);
  }

  public String getName(){
    return physician.getName();
  }

  public Physician getPhysician(){
    return physician;
  }

  public void paintAt(Graphics g, int x, int y){
    g.setColor(physician.getColor());
    g.fillRect(x, y, getWidth(), getHeight());
  }
}
