/*
 * Opens a test window whose centre is one MultiPanel holding sample shapes, source-file views,
 * text labels, a news panel, a calendar, a pie chart, a pay period view and an Add component, each
 * at a fixed position. The constructor calls setupGUI first because every later step adds to
 * multi, which setupGUI creates. launch builds the frame on the Swing event thread, and the static
 * instance field points at the frame once it is created.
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

public class Toy extends TFrame {

	ProjectPath pp = new ProjectPath( Toy.class.getProtectionDomain() );
	public static Toy instance;
	MultiPanel multi;
	Line line;
	Circle circle;
	Arc arc;
	BezierCurve bezierCurve;
	/**
	 * Field initialisers run in textual order, so pp must stay above this line or srcPath would
	 * read it before it is set.
	 */
	String srcPath = pp.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator + "wip" + File.separator + "toy" + File.separator;
	CodeFile src = new CodeFile( srcPath + "Toy.java" );
	CodeFile file = new CodeFile( srcPath + "CodeFile.java" );
	CodeFile block = new CodeFile( srcPath + "CodeBlock.java" );
	CodeFile java = new CodeFile( srcPath + "CodeJava.java" );
	GUITextTokenPainter title = new GUITextTokenPainter( TecData.ARIAL_B_16, new TextToken( "Title" ) );
	GUITextTokenPainter text = new GUITextTokenPainter( TextPoints.getInstance( new Font( "Times New Roman", Font.PLAIN, 14 ) ), new TextToken( "Text" ) );
	GUITextTokenPainter keyword = new GUITextTokenPainter( TecData.LG_CODE_POINTS, new TextToken( "public" ) );
	NewsLinks news = new NewsLinks();
	CalendarComp calendar = new CalendarComp();
	PieChart pieChart;
	PayPeriod payPeriod;
	Add add = new Add();

	public Toy() {
		super( ProjectPath.getBralevoPath() + "properties" + File.separator + "Toy.properties", "Toy" );
		setupGUI();

		line = new Line();
		line.setEndPoint( 100, 100 );
		circle = new Circle( 100 );
		circle.setTXY( new Point( 50, 50 ) );
		circle.setFillColor( Color.white );
		// Arc's setters return the arc, so the calls chain, and the end of the chain is what gets
		// stored.
		arc = new Arc( 50 ).setSize( 350 ).setRotation( 15 ).setFillColor( Color.white );
		arc.setShowLines( true ).setTXY( 300, 100 );
		bezierCurve = new BezierCurve( Color.blue, 1 );
		bezierCurve.setTXY( new Point( 150, 150 ) );
		bezierCurve.setDrawLines( false );
		multi.addDrawObject( line );
		multi.addDrawObject( circle );
		multi.addDrawObject( arc );
		multi.addDrawObject( bezierCurve );
		multi.setSpacing( 10, 10 );
		multi.addComponent( src );
		src.setLocation( 200, 200 );
		src.setBackground( Color.TEC_PURPLE );
		multi.addComponent( file );
		file.setLocation( 300, 200 );
		file.setBackground( Color.TEC_ORANGE );
		multi.addComponent( block );
		block.setLocation( 400, 200 );
		block.setBackground( Color.TEC_LIGHT_GREEN );
		multi.addComponent( java );
		java.setLocation( 500, 200 );
		java.setBackground( Color.TEC_DARK_GREEN );
		multi.addComponent( title );
		title.setLocation( 5, 120 );
		multi.addComponent( text );
		// Each label is placed directly below the previous one by adding that label's height to
		// its y position, so the three stack down from y = 120.
		text.setLocation( 5, title.getLocation().y + title.getHeight() );
		multi.addComponent( keyword );
		keyword.setLocation( 5, text.getLocation().y + text.getHeight() );
		// Colours the sample word blue only when JavaParser recognises it as a keyword, which
		// "public" is.
		if ( JavaParser.isKeyword( keyword.getText() ) ) {
			keyword.setForeground( Color.blue );
		}
		NewsLinks nl = new NewsLinks();
		multi.addComponent( nl );
		nl.setLocation( 5 + 10, 120 + 104 );
		multi.addComponent( calendar );
		calendar.setLocation( 565, 15 );
		PieChart chart = getTestPieChart();
		chart.addTranslation( 500, 75 );
		multi.addDrawObject( chart );
		payPeriod = new PayPeriod( new Date( 2024, 6, 1 ), new Date( 2024, 6, 16 ), 2 );
		multi.addComponent( payPeriod );
		payPeriod.setLocation( 150, 280 );
		multi.addComponent( add );
		add.setLocation( 550, 150 );
	}

	public PieChart getTestPieChart() {
		// Six values that sum to 100 and six colours, given in matching order.
		List<Integer> input = new ArrayList<Integer>();
		List<Color> colors = new ArrayList<Color>();
		input.add( 12 );
		input.add( 28 );
		input.add( 14 );
		input.add( 16 );
		input.add( 20 );
		input.add( 10 );
		colors.add( Color.TEC_ORANGE );
		colors.add( Color.TEC_PURPLE );
		colors.add( Color.TEC_LIGHT_GREY );
		colors.add( Color.red );
		colors.add( Color.white );
		colors.add( Color.magenta );
		return new PieChart( 100, input, colors );
	}

	public static void createAndShowGUI() {
		instance =  new Toy();
		instance.setVisible( true );
	}

	public static void launch() {
		// Defers construction to the Swing event thread; main only calls this.
		SwingUtilities.invokeLater( () -> createAndShowGUI() );
	}

	public static void main( String[] args ) {
		launch();
	}

	@Override
	public void paint( Graphics g ) {
		// Repaints only the panel and skips the frame's own painting.
		multi.repaint();
	}

	/**
	 * A throwaway JPanel is laid out in the centre to measure the space available, then swapped
	 * for a MultiPanel of that size. The second validate lays out the replacement.
	 */
	public void setupGUI() {
		JPanel temp = new JPanel();
		add( temp, BorderLayout.CENTER );
		validate();
		Dimension size = temp.getSize();
		multi = new MultiPanel( size );
		remove( temp );
		add( multi, BorderLayout.CENTER );
		validate();
	}
}
