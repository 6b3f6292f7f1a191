/*
 * A Swing demo window that puts assorted components on one MultiPanel: drawing primitives, four
 * CodeFile views, three stacked text painters, news links, a calendar, a pie chart and a
 * PayPeriod. Start-up runs main, then launch, which queues createAndShowGUI on the event thread,
 * and that stores the window in the static instance field. The constructor calls setupGUI first
 * because every later step adds to multi, which setupGUI creates. The static getNames and
 * getPhysicians build a fixed roster of names and matching Physician objects.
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

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TestBed extends TFrame
{
  /**
   * Builds the project path from the protection domain of this class, that is, from where the
   * class was loaded.
   */
  ProjectPath pp=new ProjectPath(TestBed.class.getProtectionDomain());
  public static TestBed instance;
  MultiPanel multi;
  Line line;
  Circle circle;
  Arc arc;
  BezierCurve bezierCurve;
  /**
   * Source folder ca/bralevo/wip/toy under the project path. The four CodeFile fields below
   * are built from files in it.
   */
  String srcPath=pp.getProjectPath()+"ca"+File.separator+"bralevo"+File.separator+"wip"+File.separator+"toy"+File.separator;
  /**
   * Field initializers run in declaration order, so srcPath, and pp before it, must stay above
   * these fields.
   */
  CodeFile src=new CodeFile(srcPath+"Toy.java");
  CodeFile file=new CodeFile(srcPath+"CodeFile.java");
  CodeFile block=new CodeFile(srcPath+"CodeBlock.java");
  CodeFile java=new CodeFile(srcPath+"CodeJava.java");
  GUITextTokenPainter title=new GUITextTokenPainter(TecData.ARIAL_B_16, new TextToken("Title"));
  GUITextTokenPainter text=new GUITextTokenPainter(TextPoints.getInstance(new Font("Times New Roman", Font.PLAIN, 14)), new TextToken("Text"));
  GUITextTokenPainter keyword=new GUITextTokenPainter(TecData.LG_CODE_POINTS, new TextToken("public"));
  NewsLinks news=new NewsLinks();
  CalendarComp calendar=new CalendarComp();
  PieChart pieChart;
  PayPeriod payPeriod;
  
  public TestBed()
  {
    // Settings are kept in TestBed.properties under the properties folder of the Bralevo path.
    super(ProjectPath.getBralevoPath()+"properties"+File.separator+"TestBed.properties", "TestBed");
    System.out.println("TestBed()");
    // Must run before any use of multi, which stays null until setupGUI assigns it.
    setupGUI();
    line=new Line();
    line.setEndPoint(100, 100);
    circle=new Circle(100);
    circle.setTXY(new Point(50, 50));
    circle.setFillColor(Color.white);
    // The setters return the arc, so the calls chain.
    arc=new Arc(50).setSize(350).setRotation(15).setFillColor(Color.white);
    arc.setShowLines(true).setTXY(300,100);
    bezierCurve=new BezierCurve(Color.blue, 1);
    bezierCurve.setTXY(new Point(150,150));
    bezierCurve.setDrawLines(false);
    multi.addDrawObject(line);
    multi.addDrawObject(circle);
    multi.addDrawObject(arc);
    multi.addDrawObject(bezierCurve);
    multi.setSpacing(10, 10);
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
    java.setLocation(500,200);
    java.setBackground(Color.TEC_DARK_GREEN);
    multi.addComponent(title);
    title.setLocation(5,120);
    multi.addComponent(text);
    // Each painter is placed directly under the previous one, at its y plus its height.
    text.setLocation(5,title.getLocation().y+title.getHeight());
    multi.addComponent(keyword);
    keyword.setLocation(5,text.getLocation().y+text.getHeight());
    String word=keyword.getText();
    // The keyword is colored blue only if JavaParser reports its text as a keyword.
    boolean kw=JavaParser.isKeyword(word);
    if(kw)
      keyword.setForeground(Color.blue);
    NewsLinks newsLinks=new NewsLinks();
    multi.addComponent(newsLinks);
    newsLinks.setLocation(15, 224);
    multi.addComponent(calendar);
    calendar.setLocation(565, 15);
    // The six values sum to 100 and are passed with six colors in the same order.
    PieChart testPieChart=getTestPieChart();
    testPieChart.addTranslation(500, 75);
    multi.addDrawObject(testPieChart);
    payPeriod=new PayPeriod(new Date(2024, 6, 1), new Date(2024, 6, 16), 3);
    multi.addComponent(payPeriod);
    payPeriod.setLocation(150, 250);
  }
  
  /**
   * Returns a new list of 25 entries on each call, so a caller can change its copy freely.
   */
  public final static List<String> getNames()
  {
    List<String> list=new ArrayList();
    list.add("Anna Example");
    list.add("Beth Example");
    list.add("Hanna Sampleton");
    list.add("Gail Ruth Testperson");
    list.add("Carl Example");
    list.add("Dana Placeholder");
    list.add("Evan Placeholder");
    list.add("Fay Placeholder");
    list.add("Ivan Mockford");
    list.add("Jon Dummyfield");
    list.add("Hanna Fictive");
    list.add("Kai Sampleby");
    list.add("Lee Demoson");
    list.add("Max Testwood");
    list.add("Ned Stubbins");
    list.add("Otto Fakeley");
    list.add("Paul Mockridge");
    list.add("Quinn Samplar");
    list.add("Switchboard 1");
    list.add("Receptionist 1");
    list.add("Switchboard 2");
    list.add("Receptionist 2");
    list.add("CORP1");
    list.add("GOVT1");
    list.add("STAFF_1");
    return list;
  }
  
  public final static List<Physician> getPhysicians()
  {
    // One Physician is built per name, in the same order, and new objects are created on each
    // call.
    List<String> names=getNames();
    List<Physician> physicians=new ArrayList();
    for(int i=0;i<names.size();i++)
      physicians.add(new Physician(names.get(i)));
    return physicians;
  }
  
  public PieChart getTestPieChart()
  {
    List<Integer> values=new ArrayList();
    List<Color> colors=new ArrayList();
    values.add(28);
    values.add(20);
    values.add(14);
    values.add(12);
    values.add(16);
    values.add(10);
    colors.add(Color.TEC_ORANGE);
    colors.add(Color.TEC_PURPLE);
    colors.add(Color.TEC_GRAY);
    colors.add(Color.red);
    colors.add(Color.white);
    colors.add(Color.magenta);
    return new PieChart(100, values, colors);
  }
  
  public static void createAndShowGUI()
  {
    instance=new TestBed();
    instance.setVisible(true);
  }
  
  public static void launch()
  {
    // The window is built on the Swing event dispatch thread.
    SwingUtilities.invokeLater(() ->
    {
        createAndShowGUI();
    });
  }

  public static void main(String[] args)
  {
    launch();
  }
  
  @Override
  public void paint(Graphics g)
  {
    // Only asks the MultiPanel to repaint; super.paint is not called.
    multi.repaint();
  }
  
  public void setupGUI()
  {
    // a temporary panel is laid out to measure the available area
    JPanel panel=new JPanel();
    add(panel, "Center");
    
    
    // The layout pass sizes the temporary panel to the center area. That size is then used for the
    // MultiPanel, which takes the panel's place.
    validate();
    Dimension dim=panel.getSize();
    multi=new MultiPanel(dim);
    remove(panel);
    add(multi, "Center");
    validate();
  }
}
