/*
 * Shows a running process's output in a frame whose settings file is named after externalApp. An
 * OutputCollector reads the process and calls outputChanged, which hands all collected tokens to a
 * ConsolePanel. The panel sits inside a scroll pane that always shows both bars. Dragging the
 * panel moves it, and panelMoved then keeps it within the scroll range.
 */
package ca.bralevo.apps.javalauncher;

import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;
import ca.bralevo.apps.launcher.OutputChangeListener;
import ca.bralevo.apps.launcher.OutputCollector;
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

public class Console extends TFrame implements MouseListener, MouseMotionListener, OutputChangeListener {
    Process process;
    OutputCollector collector;
    JScrollPane scroller;
    JScrollBar hsb, vsb;
    ConsolePanel consolePanel;
    boolean dragged = false, firstRun = true;

    /**
     * The collector starts last, because outputChanged needs the scroll bars and scroller that
     * setupGUI creates.
     */
    public Console(Process process, String externalApp) {
        super(ProjectPath.getTecPropsPath() + externalApp + ".properties", "Console");
        this.process = process;
        consolePanel = new ConsolePanel(this);
        collector = new OutputCollector(process, TecData.tspc);
        collector.addOutputChangeListener(this);
        setupGUI();
        collector.start();
    }

    /**
     * Only the collector is stopped here; process is not touched.
     */
    public void destroy() {
        collector.stopRunning();
    }

    public JScrollBar getHorizontalScrollbar() {return hsb;}

    public JScrollBar getVerticalScrollbar() {return vsb;}

    public void mouseClicked(MouseEvent me) {}

    public void mouseDragged(MouseEvent me) {
        dragged = true;
    }

    public void mouseEntered(MouseEvent me) {}

    public void mouseExited(MouseEvent me) {}

    public void mouseMoved(MouseEvent me) {}

    public void mousePressed(MouseEvent me) {
        dragged = false;
    }

    /**
     * A press clears dragged and any drag sets it, so only a release that ends a drag repositions
     * the panel.
     */
    public void mouseReleased(MouseEvent me) {
        if(dragged)
            panelMoved();
    }

    public void outputChanged() {
        // Decides, before the new rows are added, whether the view's bottom edge is within one
        // line height of the panel's bottom; if so, the view is moved to the new bottom. For
        // example, panel y of -900 and a bar height of 300 give 1200. With a panel height of 1200
        // and a line height of 20, that lies within 1180..1220, so the view follows the new
        // output.
        int y = consolePanel.getLocation().y;
        y = Math.abs(y) + vsb.getSize().height;
        boolean alignBottom = y >= consolePanel.getSize().height - ConsolePanel.points.getMaxHeight() &&
          y <= consolePanel.getSize().height + ConsolePanel.points.getMaxHeight();
        consolePanel.setTokens(collector.getTokens());
        if(alignBottom) {
            consolePanel.setLocation(consolePanel.getLocation().x,
              0 - (consolePanel.getSize().height - vsb.getSize().height));
        }
        scroller.setViewportView(consolePanel);
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Unit increments need real bar sizes, so they are set on the first paint: one step
        // scrolls a full bar width across, or a tenth of the bar height down.
        if(firstRun) {
            hsb.setUnitIncrement(hsb.getSize().width);
            vsb.setUnitIncrement(vsb.getSize().height / 10);
            firstRun = false;
        }
    }

    public void panelMoved() {
        scroller.setViewportView(consolePanel);
        scroller.revalidate();
        int w = hsb.getSize().width;
        int h = vsb.getSize().height;
        Point panelLoc = consolePanel.getLocation();
        Dimension dim = consolePanel.getSize();
        // Clamps the panel so x and y stay between minus (panel size minus visible size) and 0.
        // For example, with width 1000 and bar width 400, wDiff is 600, so x of -750 becomes -600
        // and x of 20 becomes 0.
        int wDiff = dim.width - w;
        int hDiff = dim.height - h;
        int x = panelLoc.x;
        int y = panelLoc.y;
        if(Math.abs(panelLoc.x) > wDiff) {x = -wDiff;}
        if(Math.abs(panelLoc.y) > hDiff) {y = -hDiff;}
        if(panelLoc.x > 0) {x = 0;}
        if(panelLoc.y > 0) {y = 0;}
        consolePanel.setLocation(x, y);
    }

    public void setupGUI() {
        scroller = new JScrollPane(consolePanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
          JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        add(scroller, BorderLayout.CENTER);
        consolePanel.addMouseListener(this);
        consolePanel.addMouseMotionListener(this);
        hsb = scroller.getHorizontalScrollBar();
        vsb = scroller.getVerticalScrollBar();
        addComponentListener(this);
    }
}
