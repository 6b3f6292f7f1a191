/*
 * A scrollable column of PhysicianLabel rows inside a JScrollPane with both scroll bars always
 * shown. addPhysician stacks each new label under the last and grows the inner holder. The
 * constructor then widens its labels to the widest one and grows the holder to at least the scroll
 * bars' lengths.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.components.SizedPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

public class PhysiciansGUI extends SizedPanel{

  List<Physician> physicians;
  SizedPanel holder;
  JScrollPane scroller;
  List<PhysicianLabel> labels = new ArrayList();
  int maxWidth = 0;

  public PhysiciansGUI(List<Physician>physicians, int width, int height){
    super(width, height);
    this.physicians = physicians;
    setOutlineX(Color.pink);
    holder = new SizedPanel(1,1);
    holder.setOutlineX(Color.blue);
    setLayout(new BorderLayout());
    scroller = new JScrollPane(holder, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    for(int i = 0; i < physicians.size(); i++){
      addPhysician(physicians.get(i));
    }
    // Only labels added so far are widened; labels added later by addPhysician keep their own
    // width.
    for(int i = 0; i < labels.size(); i++){
      labels.get(i).setSize(maxWidth, labels.get(i).getHeight());
    }
    if(holder.getSize().height < scroller.getVerticalScrollBar().getSize().height){
      holder.setSize(holder.getSize().width, scroller.getVerticalScrollBar().getSize().height);
    }
    if(holder.getSize().width < scroller.getHorizontalScrollBar().getSize().width){
      holder.setSize(scroller.getHorizontalScrollBar().getSize().width, holder.getSize().height);
    }
    add(scroller, BorderLayout.CENTER);
    validate();
  }

  public void addPhysician(Physician physician){
    PhysicianLabel label = new PhysicianLabel(physician);
    labels.add(label);
    int width = label.getWidth();
    // The nth label makes the holder n label-heights tall and sits at (n - 1) times the height;
    // the third 24 px label gives a holder of 72 and y = 48.
    int y = labels.size() * label.getHeight();
    maxWidth = Math.max(maxWidth, width);
    holder.setSize(maxWidth, y);
    holder.add(label);
    label.setLocation(0, y - label.getHeight());
  }

  /**
   * Linear search by label name that returns the first match, or null if no label matches.
   */
  public Physician getPhysician(String name){
    for(int i = 0; i < labels.size(); i++){
      if(labels.get(i).getName().equals(name)){
        return labels.get(i).getPhysician();
      }
    }
    return null;
  }

  public List<Physician> getPhysicians(){
    return physicians;
  }
}
