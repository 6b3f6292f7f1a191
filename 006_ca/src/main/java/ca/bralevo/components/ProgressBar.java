/*
 * A fixed-size bar that fills green from the left in proportion to a percentage and writes the
 * percentage centred on top. Both paint and paintComponent go to paint_g, which clears the area,
 * then draws the fill, the text and an optional outline. The setters store a value and repaint.
 */
package ca.bralevo.components;

import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.SystemTokenPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ProgressBar extends SizedPanel
{
	int percent=0;
	boolean outline=true;
	TColor outlineColor=TColor.black;
	
	public ProgressBar(int width, int height)
	{
		super(width, height);
	}
	
	public ProgressBar(Dimension size)
	{
		super(size.width, size.height);
	}
	
	public static Dimension getDefaultSize()
	{
		// Minimum and preferred sizes both report this 320x18, whatever size the constructor was
		// given.
		return (new Dimension(320, 18));
	}
	
	@Override
	public Dimension getMinimumSize()
	{
		return (getDefaultSize());
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return (getDefaultSize());
	}
	
	public static void main(String args[])
	{
		JFrame jframe=new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JDialog dialog=new JDialog(jframe);
		dialog.setLayout(new BorderLayout(0, 0));
		
		ProgressBar bar=new ProgressBar(getDefaultSize());
		dialog.add(bar, BorderLayout.CENTER);
		
		dialog.pack();
		dialog.validate();
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		dialog.setVisible(true);
		
		// Steps from 0 to 100 every 50 ms on the main thread, then waits half a second and exits.
		for (int i=0;i<=100;i++)
		{
			dialog.setTitle("Progress: "+i+"%");
			bar.setPercent(i);
			try
			{
				Thread tester=new Thread();
				tester.sleep(50);
			}
			catch (InterruptedException e)
			{
				
			}
		}
		try
		{
			Thread tester=new Thread();
			tester.sleep(500);
		}
		catch (InterruptedException e)
		{
			
		}
		
		dialog.setVisible(false);
		jframe.setVisible(false);
		System.exit(0);
	}
	
	@Override
	public void paint(Graphics g)
	{
		// Draws without calling super.paint, so no border or child components are painted.
		paint_g(g);
	}
	
	public void paint_g(Graphics g)
	{
		int x;
		int y;
		
		Dimension size=getSize();
		// Example: on a 320-pixel bar, 37 percent gives 3.2*37 = 118.4, truncated to 118. At 100
		// the fill is set to the full width so truncation cannot leave a gap. Percent is not
		// clamped: above 100 the fill is clipped at the edge, and below 0 fillRect draws nothing.
		x=(int)(((double)size.width/(double)100)*(double)percent);
		if (percent==100)
		{
			x=size.width;
		}
		//Clear
		g.setColor(TColor.DEFAULT_SWING_BG);
		g.fillRect(0, 0, size.width, size.height);
		
		g.setColor(TColor.green);
		g.fillRect(0, 0, x, size.height);
		
		g.setColor(TColor.black);
		
		SystemTokenPainter sdm=new SystemTokenPainter(TecData.ARIAL_P_12, new TextToken(""+percent+" %"));
		sdm.setBackground(null);
		int length=sdm.getTextWidth();
		// Vertical placement: for a font size of 12 in an 18-pixel bar, yOffset is 3 and the text
		// is drawn at y = 9 - 6 - 1 = 2.
		int yOffset=(size.height-sdm.getPoints().getFontSize())/2;
		sdm.paintAt(g, (getSize().width/2)-(length/2), (size.height/2)-(sdm.getFontSize()/2)-(yOffset/2));
		if (outline)
		{
			g.setColor(outlineColor);
			// Width and height minus one keep the right and bottom edges inside the component.
			g.drawRect(0, 0, size.width-1, size.height-1);
		}
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		paint_g(g);
	}
	
	public void setOutline(boolean outline)
	{
		this.outline=outline;
		repaint();
	}
	
	@Override
	public void setOutlineColor(Color color)
	{
		this.outlineColor=new TColor(color);
		repaint();
	}
	
	public void setPercent(int percent)
	{
		this.percent=percent;
		repaint();
	}

	/**
	 * The task text is ignored; only the percent is stored.
	 */
	public void setPercent(String task, int percent)
	{
		this.percent=percent;
		repaint();
	}
}
