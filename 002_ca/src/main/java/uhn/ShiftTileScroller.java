/*
 * A horizontal strip 16 pixels tall: a 16-pixel left button, a null-layout holder panel, and a
 * 16-pixel right button at the far right. Each new physician gets a PhysicianTile placed in the
 * holder in a 16-pixel slot by insertion order. A physician already in the list is ignored.
 * Removal drops tiles whose name matches and packs the rest back from x 0.
 */
package uhn;

import ca.bralevo.components.Button;
import ca.bralevo.components.SizedPanel;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ShiftTileScroller extends SizedPanel
{
  private class ShiftTileScrollerLeft extends Button
  {
    @Override
    public void paint(Graphics g)
    {
        g.drawLine(0, 0, this.getSize().width, this.getSize().height);
    }
    
  }

  private class ShiftTileScrollerRight extends Button
  {
    @Override
    public void paint(Graphics g)
    {
        g.drawLine(getSize().width, 0, 0, getSize().height);
    }
    
  }

  ShiftTileScrollerLeft leftButton=new ShiftTileScrollerLeft();
  ShiftTileScrollerRight rightButton=new ShiftTileScrollerRight();
  List<Physician> physicians=new ArrayList();
  List<PhysicianTile> tiles=new ArrayList();
  JPanel holder=new JPanel();
  
  public ShiftTileScroller(int width)
  {
    super(48, 16);
    leftButton.setSize(16, 16);
    rightButton.setSize(16, 16);
    add(leftButton);
    add(holder);
    add(rightButton);
    holder.setLayout(null);
    // The holder takes the width left after both buttons. Example: width 200 gives a holder 168
    // wide at x 16 and the right button at x 184.
    holder.setSize(width-32, 16);
    holder.setLocation(16, 0);
    rightButton.setLocation(width-16, 0);
  }
  
  public void addPhysician(Physician physician)
  {
    if(!physicians.contains(physician))
    {
      physicians.add(physician);
      PhysicianTile tile=new PhysicianTile(physician);
      tiles.add(tile);
      holder.add(tile);
      // The slot comes from the new list size, so the third physician lands at x 32.
      tile.setLocation((physicians.size()-1)*16, 0);
    }
    validate();
  }
  
  public List<Physician> getPhysicians()
  {
    return physicians;
  }
  
  public void removePhysician(Physician physician)
  {
    int count=physicians.size();
    physicians.remove(physician);
    // Tiles change only when the list actually shrank; tiles are matched to the physician by name.
    if(physicians.size()<count)
    {
      for(int i=0;i<tiles.size();i++)
      {
        PhysicianTile tile=tiles.get(i);
        String name=tile.getName();
        if(physician.getName().equals(name))
        {
          tiles.remove(tile);
          holder.remove(tile);
          validate();
        }
      }
      // Remaining tiles are repositioned by index so no gaps stay.
      for(int i=0;i<tiles.size();i++)
        tiles.get(i).setLocation(i*16, 0);
    }
  }
  
  /**
   * Resizes the strip and moves the right button; tile positions are left unchanged.
   */
  public void setMaxWidth(int width)
  {
    this.setSize(width, 16);
    holder.setSize(width-32, 16);
    rightButton.setLocation(width-16, 0);
    repaint();
  }
}
