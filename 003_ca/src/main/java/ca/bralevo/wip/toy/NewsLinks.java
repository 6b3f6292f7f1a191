/*
 * Lays out a shared list of Link labels in a column or row. On a Ctrl+click it maps the click's y
 * coordinate to a link and passes that link's URL to open, which only prints it. The constructors
 * call setupGUI, which adds every link, places each one after the previous and sizes the panel to
 * fit. The list is static, so every instance shows the same labels.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.Color;
import ca.bralevo.components.Button;
import ca.bralevo.components.Movable;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class NewsLinks extends Movable 
{
	/**
	 * Shared by all instances; the list-taking constructor replaces it for every existing and
	 * later NewsLinks.
	 */
	static List<Link>links;
	static
	{
		 links = new ArrayList<Link>();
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
	
	/**
	 * Only setupGUI reads this field, and the constructors call it while the field still holds its
	 * VERTICAL initializer.
	 */
	public int orientation = VERTICAL;
	
	private Button button;
	
	public NewsLinks()
	{
		super(0);
		setSize(20, 20);
		setBackground(Color.cyan);
		setupGUI();
	}
	
	public NewsLinks(List<Link>linkList)
	{
		super(0);
		setSize(20, 20);
		setBackground(Color.magenta);
		NewsLinks.links = linkList;
		setupGUI();
	}
	
	
	public int getMaxWidth()
	{
		int max = 0;
		for(int i=0;i<links.size();i++)
		{
			max = Math.max(max,links.get(i).getWidth());
		}
		return max;
	}
	
	/**
	 * Assumes every row has the first link's height. Row j spans ystart to ystart+h inclusive, so
	 * with h = 20, y = 20 returns 0 and y = 21 returns 1. A y above or below all rows falls back
	 * to 0, and an empty list throws IndexOutOfBoundsException.
	 */
	public int getItemIndexWithY(int y)
	{
		int i=0;
		int h = links.get(0).getHeight();
		for(int j=0;j<links.size();j++)
		{
			int ystart = j * h;
			if(y >= ystart)
			{
				if((ystart + h) >= y)
				{
					return j;
				}
			}
		}
		return i;
	}
	
	public String getURL(int i)
	{
		return links.get(i).getURL();
	}
	
	public void mouseClicked(MouseEvent e)
	{
		String ticker = "";
		System.out.println("e: " + e.toString());
		
		String url = getURL(getItemIndexWithY(e.getY()));
		// Without Ctrl the click is only logged, though the index lookup still runs.
		if(e.isControlDown()) {
			open(url);
		}
	}
	
	
	public void open(String url)
	{
		System.out.println("Opening: " + url);
	}
	
	public void setupGUI()
	{
		setLayout(null);
		for(int i=0;i<links.size();i++) {
			add(links.get(i));
		}
		
		boolean blnDown = orientation == VERTICAL;
		int w = 0;
		int h = 0;
		
		if(orientation == VERTICAL)
		{
			w = getMaxWidth();
			// Assumes uniform row heights, matching getItemIndexWithY; an empty list throws here.
			h = links.get(0).getHeight() * links.size();
		}
		else // HORIZONTAL
		{
			w = links.get(0).getWidth() * links.size();
			h = links.get(0).getHeight();
		}
		
		int offsetX = 0;
		int offsetY = 0;
		
		// The first link keeps its current location, and each later one goes at the running sum of
		// the earlier sizes. With heights of 20, the second link lands at y = 20 and the third at
		// y = 40.
		if(blnDown)
		{
			for(int i=1;i<links.size();i++)
			{
				int y = offsetY;
				Link previous = links.get(i-1);
				
				links.get(i).setLocation(0, y += previous.getHeight());
				offsetY += previous.getHeight();
			}
		}
		else
		{
			for(int i=1;i<links.size();i++)
			{
				int x = offsetX;
				Link previous = links.get(i-1);
				
				links.get(i).setLocation(x += previous.getWidth(), 0);
				offsetX += previous.getWidth();
			}
		}
		
		setSize(w, h);
	}

}
