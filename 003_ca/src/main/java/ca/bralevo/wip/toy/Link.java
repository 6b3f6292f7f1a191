/*
 * Text label that shows a URL in a bold font, keeps the address for getLink and getURL, and draws
 * a blue rectangle over itself when painted.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.Color;
import ca.bralevo.TextToken;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.TextPointsM;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class Link extends GUITextTokenPainter
{
	String url;
	
	public Link(String URL)
	{
		super(TextPointsM.getInstance("Arial", Font.BOLD, 14), new TextToken(URL));
		// Sizes the component to its text's width and height, so the labels that NewsLinks stacks
		// end to end each fit their string.
		setSize(getTextWidth(), getHeight());
		this.url = URL;
		setOutlineColor(null);
		setXColor(null);

	}
	
	public Link(String domain, String link)
	{
		super(TextPointsM.getInstance("Arial", Font.BOLD, 14), new TextToken("https://" + domain + "/&tim$2U.:; -- sum One Please. Thank you!"));
		setSize(getTextWidth(), getHeight());
		// The stored url is only the domain root, not the longer text shown on screen.
		this.url = "https://" + domain + "/";
		setOutlineColor(Color.TEC_ORANGE);
		setXColor(null);

	}
	
	
	
	public String getLink()
	{
		return url;
	}
	
	public String getURL()
	{
		return url;
	}
	
	
	public void paint(Graphics g)
	{
		// The superclass paints first, so the blue rectangle is drawn on top of the text.
		super.paint(g);
		Dimension d = getSize();
		g.setColor(Color.blue);
		g.drawRect(0, 0, d.width, d.height);
		
	}
}
