/*
 * Shows physicians as a vertical stack of labels inside a scroll pane that fills this panel and
 * always shows both scroll bars. Labels are placed by hand in holder, which addPhysician grows by
 * one label height each time; the constructor then widens its labels to the widest one and keeps
 * holder at least as large as the scroll bars. getPhysician searches the labels, while
 * getPhysicians returns the list given to the constructor.
 */
package uhn;

import ca.bralevo.Color;
import ca.bralevo.components.SizedPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

public class PhysiciansGUI extends SizedPanel
{
	List<Physician> physicians;
	SizedPanel holder;
	JScrollPane scroller;
	List<PhysicianLabel> labels = new ArrayList<>();
	/**
	 * Widest label added so far, used as the holder's width.
	 */
	int maxWidth = 0;
	
	public PhysiciansGUI(List<Physician> physicians, int width, int height)
	{
		super(width, height);
		
		this.physicians = physicians;
		
		setOutlineColor(Color.pink);
		setXColor(Color.pink);
		
		// Starts at 1 by 1 and is resized by addPhysician as labels arrive.
		holder = new SizedPanel(1, 1);
		holder.setOutlineColor(Color.blue);
		holder.setXColor(Color.blue);
		setLayout(new BorderLayout());
		scroller = new JScrollPane(holder, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		for(int k = 0; k < physicians.size(); k++)
		{
			addPhysician(physicians.get(k));
		}
		
		// Only labels present now are widened; labels added later keep their own width.
		for(int k = 0; k < labels.size(); k++)
		{
			labels.get(k).setSize(maxWidth, labels.get(k).getHeight());
		}
		
		if(holder.getSize().height < scroller.getVerticalScrollBar().getSize().height)
		{
			holder.setSize(holder.getSize().width, scroller.getVerticalScrollBar().getSize().height);
		}
		
		if(holder.getSize().width < scroller.getHorizontalScrollBar().getSize().width)
		{
			holder.setSize(scroller.getHorizontalScrollBar().getSize().width, holder.getSize().height);
		}
					
		add(scroller, BorderLayout.CENTER);
		validate();
	}
	
	/**
	 * Holder height is the label count times this label's height, which stacks rows only if all
	 * labels share one height; with 20-pixel labels the third sits at y 40 in a 60-pixel holder.
	 * The physician is not added to the list getPhysicians returns.
	 */
	public void addPhysician(Physician physician)
	{
		PhysicianLabel label = new PhysicianLabel(physician);
		labels.add(label);
		
		int w = label.getWidth();
		int h = labels.size() * label.getHeight();
		
		maxWidth = Math.max(maxWidth, w);
		
		holder.setSize(maxWidth, h);
		
		holder.add(label);
		
		label.setLocation(0, h - label.getHeight());
	}
	
	/**
	 * Returns the physician of the first label whose getName equals name, or null when none does.
	 */
	public Physician getPhysician(String name)
	{
		for(int k = 0; k < labels.size(); k++)
			if(labels.get(k).getName().equals(name))
				return labels.get(k).getPhysician();
		
		return null;
	}

	public List<Physician> getPhysicians() {
		return physicians;
	}
}
