/*
 * Builds a demo window that places shapes, a clickable button and several text-token painters on
 * one MultiPanel, and flips the button's label on each click. Start-up runs main, then launch,
 * then createAndShowGUI on the Swing event thread, which runs the constructor. The constructor
 * calls setupGUI first so that multi exists before any paintable is added to it. The static
 * srcPath is set when the class loads, so it is ready for the constructor's super call.
 */
package ca.bralevo.wip.toy.toy2;

import ca.bralevo.Color;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Button;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;
import ca.bralevo.misc.graphics.Arc;
import ca.bralevo.misc.graphics.BezierCurve;
import ca.bralevo.misc.graphics.Circle;
import ca.bralevo.misc.graphics.Line;
import ca.bralevo.misc.graphics.PieChart;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.LineOfTextTokenPainter;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;
import ca.bralevo.wip.toy.CodeFile;
import ca.bralevo.wip.toy.MultiPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Toy3 extends TFrame implements ActionListener {
    /**
     * Assigned by createAndShowGUI, so it refers to the most recently created window.
     */
    public static Toy3 instance;

    MultiPanel multi;

    Line line;

    Circle circle;


    Arc arc;

    BezierCurve bezierCurve;


    static String srcPath;

    static {
        ProjectPath instance = ProjectPath.instance;
        // Static initializers run before any constructor, which is why srcPath can be used in the
        // super(...) argument.
        srcPath = ProjectPath.getProjectPath() + ProjectPath.getSubPath("ca.bralevo.wip.toy.toy2.properties");
    }

    Button button;
    CodeFile block;

    CodeFile codeFile;

    SizedPanel sized = new SizedPanel(120, 20);

    public Toy3() {
        // The properties file is srcPath followed by "Toy2.properties"; the frame is titled "Toy2"
        // even though the class is Toy3.
        super(srcPath + "Toy2.properties", "Toy2");

        // Must come before every use of multi below, because multi is null until setupGUI assigns
        // it.
        setupGUI();

        line = new Line();
        line.setEndPoint(100, 100);

        circle = new Circle(100);
        circle.setTXY(new Point(50, 50));
        circle.setFillColor(Color.white);

        // Each chained setter returns the Arc itself, so the fully configured arc can be assigned
        // in one statement.
        arc = new Arc(200).setSize(350).setRotation(15);
        arc.setFillColor(Color.white);
        arc.setShowLines(true);
        arc.setTXY(300, 100);

        bezierCurve = new BezierCurve(Color.blue, 1);
        bezierCurve.setTXY(new Point(150, 150));
        bezierCurve.setDrawLines(false);

        multi.setBackground(Color.BRIGHT_GREEN);
        multi.addPaintable(line);
        multi.addPaintable(circle);
        multi.addPaintable(arc);
        multi.addPaintable(bezierCurve);

        multi.setSpacing(10, 10);

        // The Open button gets text points derived through getSized(14) and getPlain(), while the
        // other widgets share ARIAL_B_12 unchanged.
        TextPoints pts1 = TecData.ARIAL_B_12.getSized(14).getPlain();
        button = new Button();
        // Button offers only mouse events, so a click is passed on to actionPerformed.
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getText()));
            }
        });
        button.setBackground(Color.GREY);
        button.setForeground(Color.WHITE);
        button.setPoints(pts1);
        button.setText("Open");
        // The widgets are stacked in one column at x=410, 25 pixels apart: y = 300, 325, 350, 375
        // and 400.
        button.setLocation(410, 300);
        multi.addPaintable(button);

        TextPoints pts2 = TecData.ARIAL_B_12;
        GUITextTokenPainter textTokenPainter = new GUITextTokenPainter(pts2, new TextToken("Save As"));
        textTokenPainter.setBackground(Color.GREY);
        textTokenPainter.setForeground(Color.WHITE);
        textTokenPainter.setPoints(pts2);
        textTokenPainter.setText("Save...");
        multi.addPaintable(textTokenPainter);
        textTokenPainter.setLocation(410, 325);

        TextPoints pts3 = TecData.ARIAL_B_12;
        SystemTokenPainter systemToken = new SystemTokenPainter(pts3, new SystemToken("Command", TecData.SYS_ERR));
        systemToken.setBackground(Color.GREY);
        systemToken.setForeground(Color.WHITE);
        systemToken.setPoints(pts3);
        multi.addPaintable(systemToken);
        systemToken.setTXY(410, 350);

        TextPoints pts4 = TecData.ARIAL_B_12;
        TextTokenPainter textToken2 = new TextTokenPainter(pts4, new TextToken("Options"), Color.blue);
        textToken2.setBackground(Color.GREY);
        textToken2.setForeground(Color.WHITE);
        textToken2.setPoints(pts4);
        textToken2.setTXY(410, 375);
        multi.addPaintable(textToken2);


        // The raw List holds TextTokenPainters that use one set of text points; "Hello" appears
        // twice, both times in blue.
        List textTokens = new ArrayList<>();
        textTokens.add(new TextTokenPainter(pts4, new TextToken("Hello"), Color.blue));
        textTokens.add(new TextTokenPainter(pts4, new TextToken("World"), Color.green));
        textTokens.add(new TextTokenPainter(pts4, new TextToken("This"), Color.orange));
        textTokens.add(new TextTokenPainter(pts4, new TextToken("is"), Color.cyan));
        textTokens.add(new TextTokenPainter(pts4, new TextToken("a"), Color.magenta));
        textTokens.add(new TextTokenPainter(pts4, new TextToken("test."), Color.pink));
        textTokens.add(new TextTokenPainter(pts4, new TextToken("Hello"), Color.blue));


        LineOfTextTokenPainter lineOfJavaTokens = new LineOfTextTokenPainter(textTokens);
        // Copies multi's background, set to BRIGHT_GREEN above, so this call must stay after
        // multi.setBackground.
        lineOfJavaTokens.setFillColor(new Color(multi.getBackground()));
        lineOfJavaTokens.setTXY(410, 400);

        multi.addPaintable(lineOfJavaTokens);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Only clicks on the button change anything. The first click finds "Open", which is not
        // "-", and sets "-". Later clicks then alternate: "+", "-", "+" and so on.
        if(actionEvent.getSource() == button) {
            if(button.getText().equals("-")) {
                button.setText("+");
            }
            else{
                button.setText("-");
            }
        }
    }

    @Override
    public void paint(Graphics g2) {
        // The frame paints itself first, and then a repaint of the MultiPanel is requested.
        super.paint(g2);
        multi.repaint();
    }

    public PieChart getTestPieChart() {
        // Values and colours are matched by index: 34 with TEC_ORANGE, 9 with TEC_PURPLE, and so
        // on through 20 with WHITE. There are seven of each, and the values add up to 100.
        List<Integer> valuesList = new ArrayList<>();
        List<Color> colorsList = new ArrayList<>();

        valuesList.add(34);
        valuesList.add(9);
        valuesList.add(17);
        valuesList.add(12);
        valuesList.add(6);
        valuesList.add(2);
        valuesList.add(20);

        colorsList.add(Color.TEC_ORANGE);
        colorsList.add(Color.TEC_PURPLE);
        colorsList.add(Color.TEC_DARK_GREY);

        colorsList.add(Color.red);
        colorsList.add(Color.BROWN);
        colorsList.add(Color.DIRTY);
        colorsList.add(Color.WHITE);

        PieChart chart = new PieChart(100, valuesList, colorsList);
        return chart;
    }

    /**
     * Creates and shows the frame. It is meant to run on the event dispatch thread, which launch
     * arranges.
     */
    public static void createAndShowGUI() {
        instance = new Toy3();
        instance.setVisible(true);
    }

    public static void launch() {
        // Defers creating the frame to the Swing event dispatch thread instead of building it on
        // the thread that calls main.
        SwingUtilities.invokeLater(() -> {
            createAndShowGUI();
        });
    }

    public static void main(String[] args) {
        launch();
    }

    public void setupGUI() {
        // a temporary panel is laid out first to measure the available centre area
        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.CENTER);
        // validate lays out the frame, so the placeholder panel gets the real size of the centre
        // area.
        validate();
        panel.getSize();
        // The MultiPanel is created at exactly the measured centre size.
        multi = new MultiPanel(new Dimension(panel.getSize().width, panel.getSize().height));
        remove(panel);
        add(multi, BorderLayout.CENTER);
        // After the placeholder is swapped for multi, the frame is validated again so that multi
        // is laid out in the centre.
        validate();
    }
}
