/*
 * Draws a horizontal run of glyphs whose shapes come as point lists from a UnicodePoints table,
 * keyed by four-digit hex code. Each glyph is drawn at the running x offset, which then moves by
 * the glyph's horizontal span plus the gap. Width queries are passed to UnicodePoints.getWidth,
 * which uses the same span-plus-gap rule, so measured and painted widths line up.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Color;
import ca.bralevo.Point;
import ca.bralevo.Unicode;
import ca.bralevo.text.Painter;

import java.awt.Graphics;
import java.util.List;

public class UnicodePainter implements Painter
{
	int width=-1;
	int height=-1;
	UnicodePoints points;
	List<String> unicodes;
	int between=2;//pixels of whitespace between two unicodes
	Color background=Color.DEFAULT_SWING_BG;
	Color foreground=Color.black;
	/**
	 * Rejects the whole list on the first entry that is not a hex string, and stores the caller's
	 * list reference as given.
	 */
	public UnicodePainter(UnicodePoints points,List<String> unicodes,int between)
	{
		this.points=points;
		for(int i=0;i<unicodes.size();i++)
		{
			if(!Unicode.isHex(unicodes.get(i)))
			{
				throw new IllegalArgumentException("UnicodePainter.paint(): unicode: '"+unicodes.get(i)+"' : Must be hexadecimal string without '\\u'");
			}
		}
		this.unicodes=unicodes;
		this.between=between;
	}
	public void doPainting(Graphics g,int startX,int startY,int between)
	{
		List<Point> list;
		int xpos=0;
		if(background!=null)
		{
			g.setColor(background);
			g.fillRect(0,0,width-1,height-1);
		}
		g.setColor(foreground);
		String unicode;
		for(int i=0;i<unicodes.size();i++)
		{
			unicode=unicodes.get(i);
			System.out.println("UnicodePainter.doPainting: unicode: "+unicodes.get(i));
			list=points.getPoints(unicode);
			// This local width is the current glyph's own span, not the field of the same name.
			int width=getWidthFrom(list);
			System.out.println("UnicodePainter.doPainting:"+Unicode.toString(unicode)+" : "+list);
			if(list!=null)
			{
				Point.drawPoints(g,startX+xpos,startY,list);
			}
			// No gap follows the last glyph. For example, glyphs 5, 6 and 7 wide with gap 2
			// advance 5+2+6+2+7=22.
			if(i==unicodes.size()-1)
			{
				xpos+=width;
			}
			else 
			{
				xpos+=width+between;
			}
		}
	}
	public Color getBackground()
	{
		return background;
	}
	public UnicodePoints getPoints()
	{
		return points;
	}
	@Override
	public int getTextWidth(int between)
	{
		return points.getWidth(unicodes,between);
	}
	public List<String> getUnicodes()
	{
		return unicodes;
	}
	/**
	 * The width is the horizontal span of the points, max x minus min x. A null or empty list
	 * gives 0, and a single point also gives 0.
	 */
	public int getWidthFrom(List<Point> list)
	{
		if(list==null || list.isEmpty())
			return 0;

		int minX=list.get(0).x;
		int maxX=minX;
		Point p;
		for(int i=1;i<list.size();i++)
		{
			p=list.get(i);
			minX=Math.min(p.x,minX);
			maxX=Math.max(p.x,maxX);			
		}
		return maxX-minX;
	}
	@Override
	public void paint(Graphics g)
	{
		doPainting(g,0,0,between);
	}
	@Override
	public void paintAt(Graphics g, int x, int y)
	{
		doPainting(g,x,y,between);
	}
	public void setForeground(Color color)
	{
		this.foreground=color;
	}
	public void setHexCodes(List<String> unicodes)
	{
		this.unicodes=unicodes;
	}
	public void setUnicodePoints(UnicodePoints points)
	{
		this.points=points;
	}
}
