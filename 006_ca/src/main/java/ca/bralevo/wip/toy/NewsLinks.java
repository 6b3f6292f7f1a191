/*
 * Shows a fixed set of Link components stacked in one column, sized to fit them, and prints a
 * row's URL on a Ctrl-click.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.TColor;
import ca.bralevo.components.Button;
import ca.bralevo.components.Movable;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class NewsLinks extends Movable
{
	/**
	 * Static, so every instance shares one list; the list-taking constructor replaces it for all
	 * instances.
	 */
	static List<Link> links = new ArrayList<Link>();

	static
	{
		links.add(new Link("https://aptn.ca"));
		links.add(new Link("https://ctvnews.ca"));
		links.add(new Link("https://cbc.ca"));
		links.add(new Link("https://abc.com"));
		links.add(new Link("https://cbs.com"));
		links.add(new Link("https://cnn.com"));
		links.add(new Link("https://fox.com"));
		links.add(new Link("https://kxly.com"));
		links.add(new Link("https://nbcnews.com"));
	}

	public static final int VERTICAL = 0;

	public static final int HORIZONTAL = 1;

	public int orientation = VERTICAL;

	private Button button;

	public NewsLinks()
	{
		super(0);
		setSize(20,20);
		setBackground(TColor.cyan);
		setupGUI();
	}

	public NewsLinks(List<Link> links)
	{
		super(0);
		setSize(20,20);
		setBackground(TColor.magenta);
		// setupGUI reads links.get(0), so the list must not be empty.
		NewsLinks.links = links;
		setupGUI();
	}

	public int getMaxWidth()
	{
		int width = 0;
		for(int i = 0; i< links.size(); i++) {
			width = Math.max(width, links.get(i).getWidth());
		}
		return width;
	}

	/**
	 * Rows are taken as the first link's height. With height 20 and y 30, row 0 fails and row 1
	 * matches; y 20 matches row 0 because both bounds are inclusive, and a y past the last row
	 * gives 0.
	 */
	public int getItemIndexWithY(int y)
	{
		int index = 0;
		int height = links.get(0).getHeight();
		for(int i = 0; i< links.size(); i++) {
			int lowest = i*height;
			if(y >= lowest && lowest+height >= y)
				return i;
		}
		return index;
	}

	public String getURL(int index)
	{
		return links.get(index).getURL();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		String url = "";
		System.out.println("e: " + e.toString());
		//get the index for the item at e.y, then the url for that index
		int index = getItemIndexWithY(e.getY());
		url = getURL(index);
		if(e.isControlDown())
			open(url);
	}

	public void open(String url)
	{
		System.out.println("Opening: " + url);
	}

	public void setupGUI()
	{
		setLayout(null);
		for(int i = 0; i < links.size(); i++) {
			add(links.get(i));
		}
		// During construction orientation is still VERTICAL, so the column layout is used.
		int incY = orientation == VERTICAL? 1 : 0;
		int width = orientation == VERTICAL ? getMaxWidth() : links.get(0).getWidth()*links.size();
		int height = orientation == VERTICAL ? links.get(0).getHeight()*links.size() : links.get(0).getHeight(); 
		int incX = 0;
		int incY2 = 0;
		if(incY == 1) {
			// Link 0 keeps its current location; each later link goes at the sum of the heights
			// above it, so three 20-pixel links sit at 0, 20 and 40.
			for(int i = 1; i < links.size(); i++) {
				Link prev = links.get(i-1);
				Link top = links.get(i);
				top.setLocation(incX,incY2+prev.getHeight());
				incY2 += prev.getHeight();
			}
		}
		else {
			for(int i = 1; i < links.size(); i++) {
				Link prev = links.get(i-1);
				Link top = links.get(i);
				top.setLocation(incX+prev.getWidth(),incY2);
				incX += prev.getWidth();
			}
		}
		setSize(width,height);
	}
}
