/*
 * Opens a frame that shows a test scene of painted items in one MultiPanel. The constructor builds
 * code file views, text painters, a news panel, a calendar, a pie chart, a pay period view and an
 * Add item, then calls setupGUI to create the MultiPanel before adding anything to it. Each item
 * is registered with addPaintable and then positioned, some relative to the one above. The frame
 * is created on the Swing event thread through launch, and its paint only asks the MultiPanel to
 * repaint.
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
import ca.bralevo.components.TFrame;
import ca.bralevo.graphics.Arc;
import ca.bralevo.graphics.BezierCurve;
import ca.bralevo.graphics.Circle;
import ca.bralevo.graphics.Line;
import ca.bralevo.graphics.PieChart;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.TextPoints;
import ca.bralevo.wip.toy.toy2.MultiPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import uhn.PayPeriod;

public class Toy extends TFrame {
	ProjectPath pp = new ProjectPath(Toy.class.getProtectionDomain());
	public static Toy instance;
	MultiPanel multi;
	Line line;
	Circle circle;
	Arc arc;
	BezierCurve bezierCurve;
	String srcPath;
	CodeFile src, file, block, java;
	GUITextTokenPainter title, text, keyword;
	NewsLinks news;
	CalendarComp calendar;
	PieChart pieChart;
	PayPeriod payPeriod;
	Add add;

	public Toy() {
		// The frame's settings are kept in Toy.properties in the shared properties folder.
		super(ProjectPath.getBralevoPath() + "properties" + File.separator + "Toy.properties", "Toy");
		// Points at this package's folder inside the project output, from which the CodeFile views
		// read their files.
		srcPath = pp.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator + "wip" + File.separator
				+ "toy" + File.separator;
		src = new CodeFile(srcPath + "Toy.java");
		file = new CodeFile(srcPath + "CodeFile.java");
		block = new CodeFile(srcPath + "CodeBlock.java");
		java = new CodeFile(srcPath + "CodeJava.java");
		title = new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken("Title"));
		text = new GUITextTokenPainter(TextPoints.getInstance(new Font("Times New Roman", Font.PLAIN, 14)),
				new TextToken("Text"));
		keyword = new GUITextTokenPainter(TecData.LG_CODE_POINTS, new TextToken("public"));
		news = new NewsLinks();
		calendar = new CalendarComp();
		add = new Add();
		// Must come before any addPaintable call, because multi is created inside setupGUI.
		setupGUI();
		line = new Line();
		line.setEndPoint(100, 100);
		circle = new Circle(100);
		circle.setTXY(new Point(50, 50));
		circle.setFillColor(Color.white);
		arc = new Arc(50).setSize(350).setRotation(15);
		arc.setFillColor(Color.white);
		arc.setShowLines(true).setTXY(300, 100);
		bezierCurve = new BezierCurve(Color.blue, 1);
		bezierCurve.setTXY(new Point(150, 150));
		bezierCurve.setDrawLines(false);
		multi.addPaintable(line);
		multi.addPaintable(circle);
		multi.addPaintable(arc);
		multi.addPaintable(bezierCurve);
		// Called before the code file views are added.
		multi.setSpacing(10, 10);
		multi.addPaintable(src);
		src.setLocation(200, 200);
		src.setBackground(Color.TEC_PURPLE);
		multi.addPaintable(file);
		file.setLocation(300, 200);
		file.setBackground(Color.TEC_ORANGE);
		multi.addPaintable(block);
		block.setLocation(400, 200);
		block.setBackground(Color.TEC_LIGHT_GREEN);
		multi.addPaintable(java);
		java.setLocation(500, 200);
		java.setBackground(Color.TEC_DARK_GREEN);
		multi.addPaintable(title);
		title.setLocation(5, 120);
		multi.addPaintable(text);
		// Stacks the three text painters vertically: each starts at the previous one's y plus its
		// height.
		text.setLocation(5, title.getLocation().y + title.getHeight());
		multi.addPaintable(keyword);
		keyword.setLocation(5, text.getLocation().y + text.getHeight());
		// Colors the sample word blue only when JavaParser recognizes it as a keyword.
		if (JavaParser.isKeyword(keyword.getText())) {
			keyword.setForeground(Color.blue);
		}
		NewsLinks news = new NewsLinks();
		multi.addPaintable(news);
		news.setLocation(15, 224);
		multi.addPaintable(calendar);
		calendar.setLocation(565, 15);
		PieChart pieChart = getTestPieChart();
		pieChart.addTranslation(500, 75);
		multi.addPaintable(pieChart);
		payPeriod = new PayPeriod(new Date(2024, 6, 1), new Date(2024, 6, 16), 2);
		multi.addPaintable(payPeriod);
		payPeriod.setLocation(150, 280);
		multi.addPaintable(add);
		add.setLocation(550, 150);
	}

	/**
	 * Six values totalling 100 with one color each, matched by list position, for a chart of size
	 * 100.
	 */
	public PieChart getTestPieChart() {
		List<Integer> set = new ArrayList<>();
		List<Color> colors = new ArrayList<>();
		set.add(12);
		set.add(28);
		set.add(14);
		set.add(16);
		set.add(20);
		set.add(10);
		colors.add(Color.TEC_ORANGE);
		colors.add(Color.TEC_PURPLE);
		colors.add(Color.TEC_LIGHT_GREY);
		colors.add(Color.red);
		colors.add(Color.white);
		colors.add(Color.magenta);
		PieChart chart = new PieChart(100, set, colors);
		return chart;
	}

	public static void createAndShowGUI() {
		instance = new Toy();
		instance.setVisible(true);
	}

	/**
	 * Defers frame creation to the Swing event thread, since all construction and layout happen in
	 * the constructor.
	 */
	public static void launch() {
		SwingUtilities.invokeLater(() -> {
			createAndShowGUI();
		});
	}

	public static void main(String[] args) {
		Toy.launch();
	}

	@Override
	public void paint(Graphics g) {
		multi.repaint();
	}

	/**
	 * An empty panel is placed in the center and validated so its laid out size can be read; the
	 * MultiPanel is built with that size and then takes the panel's place.
	 */
	public void setupGUI() {
		// a temporary panel is laid out first to find the available size for the MultiPanel
		JPanel tmp = new JPanel();
		add(tmp, BorderLayout.CENTER);
		validate();
		Dimension size = tmp.getSize();
		multi = new MultiPanel(size);
		remove(tmp);
		add(multi, BorderLayout.CENTER);
		validate();
	}
}
