/*
 * Swing panel that puts a line-number column on the west, a locator column on the east, a
 * TextEditor in the center and a Status bar at the south. launch builds a frame on the event
 * thread, sizes a CodeEdit to the frame's content panel and opens fileName. The first paint after
 * the horizontal scroll bar has a real height calls tec_redoLayout. That method fits the side
 * columns to the scroller's height and narrows the scroller by their widths. Each vertical scroll
 * triggers a repaint, and paintElement passes it on to every child so the side columns follow the
 * text.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.components.Movable;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.Status;
import ca.bralevo.components.TFrame;
import ca.bralevo.components.TPanel;
import ca.bralevo.interfaces.Paintable;
import ca.bralevo.text.TextPoints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A simple code editor panel for use in other JComponent's.
 */
public class CodeEdit extends Movable implements ActionListener, AdjustmentListener, MouseListener, MouseMotionListener, MouseWheelListener, Paintable, Runnable, Editor {

    /**
     * One TextPoints object is shared by every CodeEdit, and the static block sets it to
     * monospaced; because this is the same object as TecData.CODE_POINTS, LineLocator's painter
     * sees the change too.
     */
    static TextPoints points = TecData.CODE_POINTS;

    static {
        points.setMonospaced(true);
    }

    public static final String SN = CodeEdit.class.getSimpleName();

    /**
     * Set by launch to the most recently created editor.
     */
    public static CodeEdit instance;

    public TextEditor textEditor;

    /**
     * hsb and vsb are cached from the scroller on the first paint; tec_redoLayout reads hsb's
     * height to size the strips under the side columns.
     */
    JScrollBar hsb;

    JScrollBar vsb;

    JPanel left = null;
    JPanel right = null;
    LineNumbers lineNumbers;
    SizedPanel underNums;
    LineLocator lineLocator;
    SizedPanel underLocator;
    Status status;

    /**
     * Ensures tec_redoLayout runs once, on the first paint where the horizontal scroll bar has a
     * height.
     */
    boolean firstRun = true;

    /**
     * The file launch opens: the one given to main, else this class's own source under the project
     * path.
     */
    static String fileName = ProjectPath.getProjectPath() + String.join(File.separator, "ca", "bralevo", "apps", "editors", "CodeEdit.java");

    /**
     * @return Returns the hsb.
     */
    public JScrollBar getHSB() {
        // Delegates to the text editor and does not read the cached hsb field.
        return textEditor.getHSB();
    }

    /**
     * @return Returns the vsb.
     */
    public JScrollBar getVSB() {
        return textEditor.getVSB();
    }

    public int getLineCount() {
        return textEditor.getLineCount();
    }

    public JPanel getPanel() {
        return textEditor.getPanel();
    }

    public TextPoints getPoints() {
        return points;
    }

    public JScrollPane getScroller() {
        return textEditor.getScroller();
    }

    /**
     * Constructor for CodeEdit.
     */
    public CodeEdit(int initW, int initH) {
        // LineNumbers and LineLocator are built before textEditor exists; this works because
        // LineNumbers only calls getPoints, which reads the static field, and LineLocator only
        // stores the reference.
        super(0);
        setSize(initW, initH);
        setLayout(new BorderLayout());
        lineNumbers = new LineNumbers(this);
        // The 15-pixel height is a starting size; tec_redoLayout resets it to the horizontal
        // scroll bar's height.
        underNums = new SizedPanel(lineNumbers.getSize().width, 15);
        lineLocator = new LineLocator(this);
        underLocator = new SizedPanel(lineLocator.getMaxWidth(), 15);
        // Both side panels start at 1 by 1 and only get their real sizes in tec_redoLayout.
        left = new SizedPanel(1, 1);
        left.add(lineNumbers);
        
        left.add(underNums);
        add(left, BorderLayout.WEST);

        right = new SizedPanel(1, 1);
        right.add(lineLocator, BorderLayout.CENTER);
        right.add(underLocator, BorderLayout.SOUTH);
        add(right, BorderLayout.EAST);


        textEditor = new TextEditor(initW, initH);

        add(textEditor, BorderLayout.CENTER);

        status = new Status(true, true, true, true, true);
        status.getCommand().addActionListener(this);
        status.getCommand().addMouseListener(this);
        add(status, BorderLayout.SOUTH);

        validate();

        // Registered only after textEditor exists; each vertical scroll repaints this panel so the
        // line numbers and locator follow the text.
        textEditor.getVSB().addAdjustmentListener(this);

    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == status.getCommand()) {
            // A command entered in the status bar is only printed.
            System.out.println("Command: " + this.status.getCommandText());
        }
    }

    /**
     * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(AdjustmentEvent)
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        repaint();

    }

    public int getPaintingWidth() {
        return getSize().width;
    }

    public static void launch(Properties properties) {
        // The whole frame setup runs later on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                TFrame frame = new TFrame(properties, SN);
                TPanel tp = new TPanel();
                frame.setLayout(new BorderLayout());
                frame.add(tp, BorderLayout.CENTER);
                // The frame is shown first, which validates it, so tp has been laid out and
                // getSize gives its real size rather than zero.
                frame.setVisible(true);

                Dimension size = tp.getSize();
                instance = new CodeEdit(size.width, size.height);
                tp.add(instance, BorderLayout.CENTER);
                frame.validate();

                frame.setLocationRelativeTo(null); // Center the frame on screen
                frame.setExitOnClose(true);

                // Opens the static fileName, which main may have replaced with its first argument.
                instance.open(fileName);
            }
        });
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            // Only the first argument is used; any others are ignored.
            fileName = args[0];
        }
        // The properties file is the properties path plus "CodeEdit.properties".
        launch(new Properties(ProjectPath.getPropertiesPath() + SN + ".properties"));
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
       
    }

    /**
     * @see java.awt.event.MouseMotionListener#mouseDragged(MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        System.out.println("entered");
    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseMotionListener#mouseMoved(MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        if (e.getSource() == status.getCommand()) {
            // Pressing on the command field gives it keyboard focus.
            status.getCommand().requestFocus();
        }

    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseWheelListener#mouseWheelMoved(MouseWheelEvent)
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    public void open(String fileName) {
        textEditor.open(fileName);
    }

    @Override
    public void paint(Graphics g) {
        if (trace) {
            System.out.println(SN + ".paint");
        }
        if (hsb == null) {
            hsb = textEditor.getScroller().getHorizontalScrollBar();
            vsb = textEditor.getScroller().getVerticalScrollBar();
        }
        // Before the scroll bar is laid out its height is 0, and the layout would give the
        // under-strips no height, so the one-time layout waits for it.
        if (hsb.getSize().height != 0) {
            if (firstRun) {
                tec_redoLayout();
                firstRun = false;
            }
        }
        super.paint(g);
        paintElement(g);
    }

    public void paintElement(Graphics g) {
        if (trace) {
            System.out.println(SN + ".paintElement");
        }
        // Only schedules repaints of the children; nothing is drawn with g here.
        this.textEditor.repaint();

        this.lineNumbers.repaint();
        this.underNums.repaint();

        this.lineLocator.repaint();
        this.underLocator.repaint();

        this.status.repaint();

    }

    public void run() {
    }

    public void tec_redoLayout() {
        // The left column is fixed at 43 pixels, whatever width LineNumbers computed for itself.
        int newW = 43;
        JScrollPane scroll = textEditor.getScroller();
        int newH = scroll.getSize().height;
        left.setSize(newW, newH);

        // The numbers stop above the horizontal scroll bar and underNums fills the strip beside
        // it; for example, a 600-pixel scroller with a 15-pixel bar gives 585 pixels of numbers
        // and a 15-pixel strip at y=585.
        lineNumbers.setSize(newW, newH - hsb.getSize().height);

        underNums.setSize(newW, hsb.getSize().height);
        underNums.setLocation(0, lineNumbers.getSize().height);

        // next is scroller
        scroll = textEditor.getScroller();

        // next is (right) locator
        newW = lineLocator.getSize().width;
        right.setSize(newW, newH);
        newW = lineLocator.getSize().width;
        lineLocator.setSize(newW, newH - hsb.getSize().height);

        // next is underLocator
        newW = lineLocator.getSize().width;
        underLocator.setSize(newW, hsb.getSize().height);
        underLocator.setLocation(0, lineLocator.getSize().height);

        // This is the last one
        newW = scroll.getSize().width
                - lineNumbers.getSize().width
                - lineLocator.getSize().width;
        newH = scroll.getSize().height;
        scroll.setSize(newW, newH);

        // The side columns now prefer their new sizes, so the layout is redone around them.
        revalidate();
        this.repaint();

    }
}
