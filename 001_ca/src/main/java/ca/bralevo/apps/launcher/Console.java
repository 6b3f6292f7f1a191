/*
 * Shows a running process's output in a scrollable frame that the user can also drag with the
 * mouse. An OutputCollector reads the process output and calls outputChanged, which passes the
 * collected tokens to a ConsolePanel and keeps the view at the bottom if it was already there.
 * Dragging moves the panel, and on mouse release panelMoved clamps it back inside the scroll pane.
 * destroy stops the collector that the constructor started.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

@SuppressWarnings({"unchecked", "UseOfObsoleteCollectionType"})
public class Console extends TFrame implements MouseListener, MouseMotionListener, OutputChangeListener{

    Process process;
    OutputCollector collector;
    JScrollPane scroller;
    ConsolePanel panel;
    // Set by a drag and cleared on each press, so a plain click never calls panelMoved.
    boolean dragged = false;
    // Lets paint set the scroll increments once, after the scroll bars have real sizes.
    boolean firstRun = true;

    public Console(Process process, String runtimePropsFile) {
        super(ProjectPath.getTecPropsPath()+runtimePropsFile+".properties", "Console");
        this.process = process;

        panel = new ConsolePanel();
        panel.setScroller(scroller);
        collector = new OutputCollector(process, TecData.tspc);
        collector.addOutputChangeListener(this);
        setupGUI();
        // The collector starts only after setupGUI, so outputChanged can already measure the
        // scroller.
        collector.start();
    }

    public void destroy(){
        collector.stopRunning();
    }

    public JScrollPane getScroller() {
        return scroller;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        dragged = true;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Each gesture starts out as not dragged.
        dragged = false;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if(dragged){
            panelMoved();
        }
    }

    @Override
    public void outputChanged(){
        // The view counts as at the bottom when the hidden height plus the bar height is within
        // one max token height of the panel height. For example, with height 1000, bar 300, max
        // height 20 and y -700, 700+300 = 1000 lies in 980..1020.
        boolean isBottom = false;
        //Normal scrolling of the console to bottom
        if(Math.abs(panel.getLocation().y) + scroller.getVerticalScrollBar().getSize().height >= ((panel.getSize().height) - ConsolePanel.points.getMaxHeight()) && Math.abs(panel.getLocation().y) + scroller.getVerticalScrollBar().getSize().height <= ((panel.getSize().height) + ConsolePanel.points.getMaxHeight())){
            isBottom = true;
        }
        panel.setTokens(collector.getTokens());

        if(isBottom){
            // This shifts the panel up by its new height minus the visible height. For example,
            // with height 1200 and bar 300 the panel goes to y -900, which shows its last rows.
            panel.setLocation(panel.getLocation().x, 0 - (panel.getSize().height - scroller.getVerticalScrollBar().getSize().height));
        }
        // The viewport is reset after each update so the scroll pane picks up the panel's new size
        // and place.
        scroller.setViewportView(panel);
    }

    @Override
    public void paint(Graphics g){
        super.paint(g);
        if(firstRun){
            JScrollBar hbar = scroller.getHorizontalScrollBar();
            JScrollBar vbar = scroller.getVerticalScrollBar();
            // Scroll bar sizes are zero before the first paint, so the increments are set here.
            // Horizontal steps are one full bar width, and vertical steps are a tenth of the bar,
            // so a 300-pixel bar scrolls 30.
            hbar.setUnitIncrement(hbar.getSize().width);
            vbar.setUnitIncrement((vbar.getSize().height/10));

            firstRun = false;
        }
    }

    public void panelMoved(){
        scroller.setViewportView(panel);
        scroller.revalidate();
        // The bar lengths are used as the visible width and height of the viewport.
        int scrollBarWidth = scroller.getHorizontalScrollBar().getSize().width;
        int scrollBarHeight = scroller.getVerticalScrollBar().getSize().height;
        Point pLoc = panel.getLocation();
        Dimension pBound = panel.getSize();
        int maxX = pBound.width - scrollBarWidth;
        int maxY = pBound.height - scrollBarHeight;
        int locX = pLoc.x;
        int locY = pLoc.y;
        // Dragging too far left or up is clamped. For example, width 800 with bar 500 gives maxX
        // 300, so x -450 becomes -300.
        if(Math.abs(pLoc.x) > maxX){
            locX = -maxX;
        }

        if(Math.abs(pLoc.y) > maxY){
            locY = -maxY;
        }

        // A positive offset would leave a gap at the top or left, so it snaps to 0.
        if(pLoc.x > 0){
            locX = 0;
        }

        if(pLoc.y > 0){
            locY = 0;
        }
        panel.setLocation(locX, locY);
    }

    public void setupGUI(){
        scroller = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        panel.setScroller(scroller);
        add(scroller, BorderLayout.CENTER);

        panel.addMouseListener(this);
        panel.addMouseMotionListener(this);
        addComponentListener(this);
    }
}
