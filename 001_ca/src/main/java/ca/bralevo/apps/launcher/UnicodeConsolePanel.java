/*
 * Paints a console of text and glyph rows, each row being a list of Painters drawn left to right
 * and stacked downward. The constructor builds three rows: the default charset, a "Unicode:"
 * label, and block 00 as 256 glyphs from a UnicodePoints table. addUnicodes appends further
 * 256-glyph blocks. setTokens appends output lines, with System.out text split into ANSI-styled
 * segments. The rows list, the static TextPoints and the running maxWidth are shared by all of
 * these, and paint walks the rows to render them, optionally overlaying colored diagonal guide
 * lines.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Color;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.Unicode;
import ca.bralevo.components.Movable;
import ca.bralevo.text.Painter;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.ansi.ANSICode;
import ca.bralevo.text.ansi.ANSIReader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class UnicodeConsolePanel extends Movable 
implements MouseListener
{
	/**
	 * This pixel gap goes between adjacent glyphs in a UnicodePainter and is passed both when
	 * measuring and when painting, so the two widths agree.
	 */
	public static final int BETWEEN=2;
	JScrollPane scroller;
	List<List<Painter>> lines=new ArrayList<>();
	
	/**
	 * This is static, so each new panel replaces it with an 18-point plain version, and all panels
	 * share whichever instance was made last.
	 */
	static TextPoints points=TecData.CODE_POINTS;
	
	UnicodePoints unicodePoints;
	boolean debug=false;
	Color xColor=null;
	Color internalX=null;
	int maxWidth=0;

	boolean dataChanged=true;
	public UnicodeConsolePanel()
	{
		super(0);
		points=TextPoints.getInstance(points.getFont().getName(),Font.PLAIN,18);
		points.setMonospaced(true);
		setupGUI();
		
		List<Painter> line=new ArrayList<>();
		Painter tokenPainter;
		
		SystemToken token=new SystemToken("Charset: ",TecData.SYS_OUT);
		Painter charsetPainter=new SystemTokenPainter(points,token);
		line.add(charsetPainter);

		token=new SystemToken(TextPoints.getDefaultString(),TecData.SYS_OUT);
		tokenPainter=new SystemTokenPainter(points,token);
		line.add(tokenPainter);
		lines.add(line);
		// The starting width is the charset row measured with no gap, and it only grows as
		// addUnicodes adds wider rows.
		maxWidth=charsetPainter.getTextWidth(0)+tokenPainter.getTextWidth(0);
		
		// Building this table loads or generates 256 font data files, so it is the slow step of
		// construction.
		unicodePoints=new UnicodePoints(points.getFont());
		
		line=new ArrayList<>();
		token=new SystemToken("Unicode: ",TecData.SYS_ERR);
		tokenPainter=new SystemTokenPainter(points,token);
		line.add(tokenPainter);		
		lines.add(line);
		
		addUnicodes("00");

		// The height allows one font size per row for the rows held so far.
		setSize(maxWidth,lines.size()*points.getFontSize());
		setXColor(Color.pink);
		setInternalX(Color.TEC_LIGHT_GREEN);
	}
	/**
	 * Appends a row labelled with the two-digit block followed by its 256 glyphs. Only the first
	 * two characters of codePoint are used, so it needs at least two. Codes are built row-major
	 * from the row and column hex digits, so for "00", row 1 and column 2 give "0012".
	 */
	public void addUnicodes(String codePoint)
	{
		List<Painter> line;
		Painter painter;
		line=new ArrayList<>();
		
		SystemToken token;

		token=new SystemToken(codePoint+": ",TecData.SYS_OUT);
		painter=new SystemTokenPainter(points,token);
		line.add(painter);
		
		List<String> unicodes=new ArrayList<>();
		char first=codePoint.charAt(0);
		char second=codePoint.charAt(1);
		for(int row=0;row<16;row++)
		{
			for(int col=0;col<16;col++)
			{
				unicodes.add(first+""+second+Unicode.toHex(row)+Unicode.toHex(col));
			}
		}
		
		Painter unicodePainter=new UnicodePainter(unicodePoints,unicodes,BETWEEN);
		line.add(unicodePainter);
		
		// The label is measured with no gap and the glyph run with BETWEEN, matching how paint
		// advances across this row.
		maxWidth=Math.max(maxWidth,painter.getTextWidth(0)+unicodePainter.getTextWidth(BETWEEN));
		lines.add(line);
		dataChanged=true;
		repaint();
	}
	@Override
	public void mouseClicked(MouseEvent e)
	{			
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{		
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{	
	}

	/**
	 * setScroller must have been called before any wheel event arrives here, since both scroll
	 * bars are read from the scroller.
	 */
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		JScrollBar hbar=scroller.getHorizontalScrollBar();
		JScrollBar vbar=scroller.getVerticalScrollBar();
	
		// With Alt held, the wheel moves the horizontal scroll bar, otherwise the vertical one,
		// one unit increment per event. A positive rotation steps forward; a negative one steps
		// back.
		if(e.isAltDown())
		{
			if(e.getWheelRotation()>0)
			{
				hbar.setValue(hbar.getValue()+hbar.getUnitIncrement());
			}
			else if(e.getWheelRotation()<0)
			{
				hbar.setValue(hbar.getValue()-hbar.getUnitIncrement());
			}
		}
		else
		{
			if(e.getWheelRotation()>0)
			{
				vbar.setValue(vbar.getValue()+vbar.getUnitIncrement());
			}
			else if(e.getWheelRotation()<0)
			{
				vbar.setValue(vbar.getValue()-vbar.getUnitIncrement());
			}
		}
	}
	/**
	 * Replaces the whole paint step. It clears the area, then, for each row, draws its painters
	 * left to right, moving xpos by each painter's width. Each row sits one TextPoints max height
	 * below the previous one.
	 */
	public void paint(Graphics g)
	{
		Dimension dim=getSize();
		g.setColor(Color.DEFAULT_SWING_BG);
		g.fillRect(0,0,dim.width-1,dim.height-1);
	
		// Debug guide: a diagonal from corner to corner and a zero-height rectangle along the
		// bottom edge.
		if(xColor!=null)
		{
			g.setColor(xColor);
			g.drawLine(0,0,getSize().width,getSize().height);			
			g.drawRect(0,getSize().height,getSize().width,0);
		}
		
		int xpos=0;
		int ypos=0;		
	
		for(int i=0;i<lines.size();i++)
		{
			List<Painter> line=lines.get(i);
			
			xpos=0;
			Painter painter;
			for(int ii=0;ii<line.size();ii++)
			{
				painter=line.get(ii);
				painter.paintAt(g,xpos,ypos);
				
				// A glyph row advances by its width with the BETWEEN gaps, and text by its plain
				// width, the same split used in addUnicodes.
				if(painter instanceof UnicodePainter)
				{
					xpos=xpos+painter.getTextWidth(BETWEEN);
				}
				else
				{
	   			xpos=xpos+painter.getTextWidth(0);
				}
			}
			// Per-row guide: a diagonal from the row's top-left to the end of its content on the
			// row's bottom line.
			if(xColor!=null)
			{
				g.setColor(xColor);
				g.drawLine(0,ypos,xpos,ypos+points.getMaxHeight());			
				g.drawRect(0,ypos+points.getMaxHeight(),xpos,ypos);
			}
			if(internalX!=null)
			{
				g.setColor(internalX);				
				// This line is the same for every row, from the origin to the panel centre, so it
				// is redrawn once per row.
				g.drawLine(0,0,getSize().width/2,getSize().height/2);
			}
			ypos+=points.getMaxHeight();
		}
	}
	/**
	 * paint above does not call super.paint, so Swing's default painting does not reach this
	 * method through it.
	 */
	public void paintComponent(Graphics g)
	{
		TecData.tspc.out("UnicodeConsolePanel.paintComponent");		
	}
	public void setScroller(JScrollPane scroller)
	{
	   this.scroller=scroller;	
	}
	/**
	 * Treats list as a cumulative log: it starts at the current row count, so with 3 rows held,
	 * tokens 0 to 2 are skipped. The panel width only grows, and the height is recomputed from all
	 * rows.
	 */
	public void setTokens(List<SystemToken> list)
	{
		int painterWidth;
		List<Painter> line;
		
		int index=lines.size();
		
		int width=getSize().width;
		for(int i=index;i<list.size();i++)
		{
			painterWidth=0;
			SystemToken t=list.get(i);
			line=new ArrayList<Painter>();
			// A whitespace-only token still becomes a row, holding one empty painter, so it takes
			// up a line of height.
			if(t.getText().trim().equals(""))
			{			
				//dealing with whitespace only:				
				line.add(new SystemTokenPainter(points,new SystemToken("",TecData.SYS_OUT)));
			}
			else if(t.isSystemOut())//System.out data
			{
				// The reader splits the text into segments, each with its own ANSI codes. Each
				// segment gets its own painter with those codes applied, and their widths add up
				// to the row width.
				ANSIReader reader=new ANSIReader(t.getText());
				SystemTokenPainter painter;				
				List<ANSICode> codes=reader.getParsed();
				ANSICode ansi;
				for(int ii=0;ii<codes.size();ii++)
				{
					ansi=codes.get(ii);
					painter=new SystemTokenPainter(points,new SystemToken(ansi.getText(),TecData.SYS_OUT));
					painter.applyCodes(ansi.getCodes());
					line.add(painter);
					painterWidth=painterWidth+painter.getTextWidth();
				}				
			}
			else //system err
			{
				// System.err text is painted as given, with no ANSI parsing.
				SystemTokenPainter painter=new SystemTokenPainter(points,t);
				line.add(painter);
				painterWidth=painterWidth+painter.getTextWidth();
			}
			
			lines.add(line);
			if(painterWidth>width)
			{
				width=painterWidth;
			}
		}
		setSize(width,lines.size()*points.getMaxHeight());
	}
	public void setupGUI()
	{			
	}
	public void setXColor(Color color)
	{		
	   xColor=color;		
	}
	public void setInternalX(Color color)
	{		
	   internalX=color;		
	}	
}
