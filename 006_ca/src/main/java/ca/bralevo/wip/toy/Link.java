/*
 * A bold 14-point Arial text painter that shows a URL, sizes itself to its text width and draws a
 * blue border after the text.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.TColor;
import ca.bralevo.TextToken;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class Link extends GUITextTokenPainter
{
	String url;
	public Link(String url)
	{
		super(TextPoints.getInstance("Arial", Font.BOLD, 14), new TextToken(url));
		setSize(getTextWidth(), getHeight());
		this.url = url;
		setOutlineColor(null);
		setXColor(null);
	}

	public Link(String site, String puff)
	{
		// The painted text appends a fixed suffix to the site, while url keeps only the https
		// prefix, site and slash.
		super(TextPoints.getInstance("Arial", Font.BOLD, 14), new TextToken("https://" +site +"/&tim$2U.:; -- sum One Please. Thank you!"));
		setSize(getTextWidth(), getHeight());
		this.url = "https://"+site+"/";
		setOutlineColor(TColor.TEC_ORANGE);
		setXColor(null);
	}

	/**
	 * Same value as getURL.
	 */
	public String getLink()
	{
		return url;
	}

	public String getURL()
	{
		return url;
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		Dimension size = getSize();
		g.setColor(TColor.blue);
		g.drawRect(0, 0, size.width, size.height);
	}

}
