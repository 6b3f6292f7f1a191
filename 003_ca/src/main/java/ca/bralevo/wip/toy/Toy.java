/*
 * Desktop test frame that fills a MultiPanel with drawn shapes, source-file panels, text labels, a
 * news link list, a calendar, a pie chart, a pay-period panel and an Add component, each placed at
 * a fixed position. setupGUI must run before anything is added, because it creates multi. main
 * schedules construction on the Swing event thread through launch, and paint passes repainting to
 * multi.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.Color;
import ca.bralevo.misc.Date;
import ca.bralevo.File;
import ca.bralevo.Font;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.MultiPanel;
import ca.bralevo.components.TFrame;
import ca.bralevo.misc.graphics.Arc;
import ca.bralevo.misc.graphics.BezierCurve;
import ca.bralevo.misc.graphics.Circle;
import ca.bralevo.misc.graphics.Line;
import ca.bralevo.misc.graphics.PieChart;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import uhn.PayPeriod;

public class Toy extends TFrame 
{
	/**
	 * Must stay declared above srcPath: field initializers run in declaration order, and srcPath
	 * reads pp.
	 */
	ProjectPath pp = new ProjectPath(Toy.class.getProtectionDomain());
	public static Toy instance;
	
	MultiPanel multi;
	
	Line line;
	Circle circle;
	Arc arc;
	BezierCurve bezierCurve;
	
	String srcPath = pp.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator + "wip" + File.separator + "toy" + File.separator;

	/**
	 * Each CodeFile gets a path to the named .java file under the package's source folder.
	 */
	CodeFile src = new CodeFile(srcPath + "Toy.java");
	CodeFile file = new CodeFile(srcPath + "CodeFile.java");
	CodeFile block = new CodeFile(srcPath + "CodeBlock.java");
	CodeFile java = new CodeFile(srcPath + "CodeJava.java");
	
	GUITextTokenPainter title = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken("Title"));
	GUITextTokenPainter text = new GUITextTokenPainter(TextPoints.getInstance(new Font("Times New Roman", Font.PLAIN, 14)), new TextToken("Text"));
	GUITextTokenPainter keyword = new GUITextTokenPainter(TecData.LG_CODE_POINTS, new TextToken("public"));
	NewsLinks news = new NewsLinks();
	CalendarComp calendar = new CalendarComp();
	PieChart pieChart;
	PayPeriod payPeriod;
	Add add = new Add();
	
	
	public Toy()
	{
		super(ProjectPath.getBralevoPath() + "properties" + File.separator + "Toy.properties", "Toy");
		// Runs first because it creates multi, which every addDrawObject and addComponent call
		// below uses.
		this.setupGUI();
		 line = new Line();
		 line.setEndPoint(100, 100);
		 
		 circle = new Circle(100);
		 circle.setTXY(new Point(50,50));
		 circle.setFillColor(Color.white);
		 
		 // Each setter in the chain returns an Arc, so the result of the whole chain is what gets
		 // stored in arc.
		 arc = new Arc(50).setSize(350).setRotation(15).setFillColor(Color.white);
		 arc.setShowLines(true).setTXY(300, 100);
		 
		bezierCurve = new BezierCurve(Color.blue, 1);
		bezierCurve.setTXY(new Point(150,150));
		bezierCurve.setDrawLines(false);
		
		
		
		 multi.addDrawObject(line);
		 multi.addDrawObject(circle);
		 multi.addDrawObject(arc);
		 multi.addDrawObject(bezierCurve);

		 
		 multi.setSpacing(10,10);
		 
		 multi.addComponent(src);
		 src.setLocation(200,200);
		 src.setBackground(Color.TEC_PURPLE);
		 
		 multi.addComponent(file);
		 file.setLocation(300,200);
		 file.setBackground(Color.TEC_ORANGE);
		 
		 multi.addComponent(block);
		 block.setLocation(400,200);
		 block.setBackground(Color.TEC_LIGHT_GREEN);
		 
		 multi.addComponent(java);
		 java.setLocation(500,200);
		 java.setBackground(Color.TEC_DARK_GREEN);
		 
		 multi.addComponent(title);
		 title.setLocation(5,120);
		 multi.addComponent(text);
		 // Each label is stacked under the previous one by adding that label's top y and height;
		 // for example, a title at y = 120 that is 20 high puts text at y = 140.
		 text.setLocation(5,title.getLocation().y + title.getHeight());
		 
		 multi.addComponent(keyword);
		 keyword.setLocation(5,text.getLocation().y + text.getHeight());
		 
		 
		 // When the label's text is a keyword, as the initial "public" is among the six-letter
		 // entries, the label is coloured blue.
		 if(JavaParser.isKeyword(keyword.getText()))
		 {
			 keyword.setForeground(Color.blue);
		 }
		 
		 // A separate NewsLinks instance is placed here; it shares the static link list with the
		 // news field.
		 NewsLinks newsLinks = new NewsLinks();
		 multi.addComponent(newsLinks);
		 newsLinks.setLocation(15,224);
		 
		 multi.addComponent(calendar);
		 calendar.setLocation(565,15);
		 
		 
		 PieChart pc = getTestPieChart();
		 pc.addTranslation(500, 75);
		 multi.addDrawObject(pc);
		 
		 payPeriod = new PayPeriod(new Date(2024,6,1),new Date(2024,6,16),2);
		 multi.addComponent(payPeriod);
		 payPeriod.setLocation(150,280);
		 
		 multi.addComponent(add);
		 add.setLocation(550, 150);
	}
	
	public PieChart getTestPieChart()
	{
		// The six sizes total 100 (12+28+14+16+20+10), and colors holds the same count of six
		// entries.
		List sizes = new ArrayList();
		List colors = new ArrayList();
		sizes.add(12);
		sizes.add(28);
		sizes.add(14);
		sizes.add(16);
		sizes.add(20);
		sizes.add(10);
		
		colors.add(Color.TEC_ORANGE);
		colors.add(Color.TEC_PURPLE);
		colors.add(Color.TEC_GRAY);
		colors.add(Color.red);
		colors.add(Color.white);
		colors.add(Color.magenta);
		
		PieChart pieChart = new PieChart(100, sizes, colors);
		return pieChart;
	}
	
	public static void createAndShowGUI()
	{
		// The static instance is set only once the frame is built, so it stays null until the
		// scheduled task runs.
		instance = new Toy();
		instance.setVisible(true);
	}
	
	public static void launch()
	{
		// invokeLater queues construction on the event dispatch thread, so main returns at once.
		SwingUtilities.invokeLater(() -> createAndShowGUI());
	}
	
	
	
	public static void main(String[] args)
	{
		launch();
	}
	
	public void paint(Graphics brush)
	{
		// Only asks multi to repaint; the frame draws nothing itself.
		multi.repaint();
	}
	
	
	
	public void setupGUI()
	{
		// Lay out a placeholder panel to measure the available area for the MultiPanel
		JPanel dumpster = new JPanel();
		add(dumpster, BorderLayout.CENTER);
		
		// validate lays out the placeholder so its size matches the centre area, which then sizes
		// the MultiPanel.
		validate();
		Dimension d = dumpster.getSize();
		multi = new MultiPanel(d);
		remove(dumpster);
		add(multi, BorderLayout.CENTER);
		// A second validate lays out multi in the place the placeholder held.
		validate();
	}
	
}
