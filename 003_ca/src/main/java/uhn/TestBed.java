/*
 * Builds a Swing test frame that places sample shapes, source-file views, text labels, a calendar,
 * a pie chart and a pay-period view onto a single MultiPanel. main hands creation to the event
 * thread through launch, which constructs the frame and shows it. The constructor must call
 * setupGUI before anything else, because every later step adds to the MultiPanel that setupGUI
 * creates. The static helpers build fixed name and physician lists, and an instance helper builds
 * the pie chart.
 */
package uhn;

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
import ca.bralevo.wip.toy.CalendarComp;
import ca.bralevo.wip.toy.CodeFile;
import ca.bralevo.wip.toy.JavaParser;
import ca.bralevo.wip.toy.NewsLinks;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TestBed extends TFrame {

	/**
	 * Declared before srcPath so that it is already set when srcPath's initializer reads the
	 * project path.
	 */
	ProjectPath pp = new ProjectPath(TestBed.class.getProtectionDomain());
	public static TestBed instance;

	MultiPanel multi;

	Line line;
	Circle circle;
	Arc arc;
	BezierCurve bezierCurve;

	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * the four CodeFile fields below are built from this path before setupGUI runs.
	 */
	String srcPath = pp.getProjectPath()+"ca"+ File.separator+"bralevo"+ File.separator+"wip"+ File.separator+"toy"+ File.separator;
	CodeFile src = new CodeFile(srcPath+"Toy.java");
	CodeFile file = new CodeFile(srcPath+"CodeFile.java");
	CodeFile block = new CodeFile(srcPath+"CodeBlock.java");
	CodeFile java = new CodeFile(srcPath+"CodeJava.java");

	GUITextTokenPainter title = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken("Title"));
	GUITextTokenPainter text = new GUITextTokenPainter(TextPoints.getInstance(new Font("Times New Roman", Font.PLAIN, 14)), new TextToken("Text"));
	GUITextTokenPainter keyword = new GUITextTokenPainter(TecData.LG_CODE_POINTS, new TextToken("public"));

	NewsLinks news = new NewsLinks();
	CalendarComp calendar = new CalendarComp();
	PieChart pieChart;
	PayPeriod payPeriod;

	/**
	 * Components are placed with absolute coordinates after they are added to the MultiPanel.
	 */
	public TestBed(){
		super(ProjectPath.getBralevoPath()+"properties"+ File.separator+"TestBed.properties", "TestBed");
		System.out.println("TestBed()");

		// Must run first, since multi is null until setupGUI assigns it.
		setupGUI();
		line = new Line();
		line.setEndPoint(100, 100);
		circle = new Circle(100);
		circle.setTXY(new Point(50,50));
		circle.setFillColor(Color.white);
		arc = new Arc(50).setSize(350).setRotation(15).setFillColor(Color.white);
		arc.setShowLines(true).setTXY(300, 100);
		bezierCurve = new BezierCurve(Color.blue, 1);
		bezierCurve.setTXY(new Point(150, 150));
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
		file.setBackground(Color.lightGray);
		multi.addComponent(block);
		block.setLocation(400,200);
		block.setBackground(Color.TEC_LIGHT_GREEN);
		multi.addComponent(java);
		java.setLocation(500, 200);
		java.setBackground(Color.TEC_DARK_GREEN);

		multi.addComponent(title);
		title.setLocation(5, 120);
		multi.addComponent(text);
		// Stacks the label directly below the title by adding the title's height to its y
		// coordinate; keyword is stacked the same way below text.
		text.setLocation(5, title.getLocation().y+ title.getHeight());
		multi.addComponent(keyword);
		keyword.setLocation(5, text.getLocation().y+ text.getHeight());
		// The label is turned blue only when the parser recognises its text as a keyword.
		if(JavaParser.isKeyword(keyword.getText())){
			keyword.setForeground(Color.blue);
		}

		NewsLinks links = new NewsLinks();
		multi.addComponent(links);
		links.setLocation(15, 224);

		multi.addComponent(calendar);
		calendar.setLocation(565, 15);

		PieChart testPieChart = getTestPieChart();
		testPieChart.addTranslation(500, 75);
		multi.addDrawObject(testPieChart);

		payPeriod = new PayPeriod(new Date(2024, 6, 1), new Date(2024, 6, 16), 3);
		multi.addComponent(payPeriod);
		payPeriod.setLocation(150, 250);
	}

	/**
	 * Returns a new list of 25 fixed entries on each call, and the trailing numbers give each
	 * entry's index.
	 */
	public static final List<String> getNames(){

		List<String> list = new ArrayList<String>();
		list.add("Anna Alder");//0
		list.add("Berta Alder");//1
		list.add("Gina Hale");//2
		list.add("Hana Ruth Moss");//3
		list.add("Carl Alder");//4
		list.add("Dan Brook");//5
		list.add("Evan Brook");//6
		list.add("Fay Brook");//7
		list.add("Ivan Reed");//8
		list.add("Jack Stone");//9
		list.add("Gina West");//10
		list.add("Leo Park");//11
		list.add("Omar Finch");//12
		list.add("Lee Ford");//13
		list.add("Max Cole");//14
		list.add("Noah Grant");//15
		list.add("Rami Nash");//16
		list.add("Paul Hart");//17
		list.add("Switchboard 1");//18
		list.add("Receptionist 1");//19
		list.add("Switchboard 2");//20
		list.add("Receptionist 2");//21
		list.add("CORP1");//22
		list.add("GOVT1");//23
		list.add("CARL_1");//24

		return list;

	}

	/**
	 * Wraps each name from getNames in a Physician in the same order, so a physician's index
	 * matches its name's index.
	 */
	public static final List<Physician> getPhysicians(){
		List<Physician> list = new ArrayList<Physician>();
		List<String> names = getNames();
		for(int i= 0; i< names.size(); i++){
			list.add(new Physician(names.get(i)));
		}
		return list;
	}

	/**
	 * The six values add up to 100, and each color is paired with the value at the same index, so
	 * both lists must keep the same length and order.
	 */
	public PieChart getTestPieChart(){
		List<Integer> data = new ArrayList<Integer>();
		List<Color> color = new ArrayList<Color>();
		data.add(28);
		data.add(20);
		data.add(14);
		data.add(12);
		data.add(16);

		data.add(10);

		color.add(Color.TEC_ORANGE);
		color.add(Color.TEC_PURPLE);
		color.add(Color.TEC_GRAY);
		color.add(Color.red);
		color.add(Color.white);

		color.add(Color.magenta);

		return new PieChart(100, data, color);
	}

	/**
	 * Keeps the created frame in the static instance field so other code can reach it.
	 */
	public static void createAndShowGUI(){
		instance = new TestBed();
		instance.setVisible(true);

	}

	public static void launch(){
		// Defers construction and display to the Swing event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			createAndShowGUI();
		});

	}

	public static void main(String[] args){

		TestBed.launch();

	}

	/**
	 * Overrides frame painting so that it only asks the MultiPanel to repaint, without calling the
	 * superclass paint.
	 */
	public void paint(Graphics g){

		multi.repaint();
	}

	/**
	 * A temporary JPanel is laid out in the center slot only so that its measured size can be
	 * given to the MultiPanel, which then takes the panel's place. validate() has to run before
	 * getSize(), otherwise the panel has not been laid out and its size is still zero.
	 */
	public void setupGUI(){
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		validate();
		Dimension dim = panel.getSize();
		multi = new MultiPanel(dim);
		remove(panel);
		add(multi, BorderLayout.CENTER);
		validate();

	}

}
