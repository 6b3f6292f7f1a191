/*
 * Provides a thin strip beside a TextEditPanel. A plain click scrolls the panel to the same
 * relative height as the click, while holding Ctrl over the focused strip paints a section index
 * of i, D, () and the letters A to Z. Mouse entry takes keyboard focus so the key listeners see
 * Ctrl presses. The key and mouse handlers record the Ctrl state in isCtrl and repaint, and paint
 * reads it. A Ctrl click only prints a message.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.Color;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollBar;

/**
 * LineLocator - Clickable strip for jumping to a position in a TextEditPanel.
 */
public class LineLocator extends SizedPanel implements KeyListener, MouseListener, MouseMotionListener {



	TextEditPanel panel;
	boolean isCtrl = false;
    TextTokenPainter painter = new TextTokenPainter(TecData.CODE_POINTS, new TextToken(), Color.black);

	/**
	 * Counts key presses since the last release, so auto-repeat of a held key triggers only one
	 * repaint.
	 */
	int pressNum = 0;


	public LineLocator(TextEditPanel panel) {
		super(14,1);
		this.panel = panel;

		this.addKeyListener(this);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}


	@Override
	public void keyPressed(KeyEvent ev) {
		isCtrl = ev.isControlDown();
		pressNum++; // counts presses....
        if(pressNum == 1) {
            repaint(); // repaint only on the first press, not on key repeats
        }
	}


	@Override
	public void keyReleased(KeyEvent ev) {
		isCtrl = ev.isControlDown();
		ev.consume();
		pressNum = 0; // reset to zero...
        repaint();
	}


	@Override
    public void keyTyped(KeyEvent ev) {
		if(this.hasFocus()) { // only swallow typed keys while focused
	    	ev.consume();
		}
    }


	public static void main(String[] args)
	{
		ca.bralevo.
		apps.editors.TextEdit.launch();
	}

	// MouseListener
	@Override
	public void mouseClicked(MouseEvent ev) {

		if(ev.isControlDown()) {
			System.out.println("LineLocator: GotoSection");
		}
		else {
			System.out.println("LineLocator: GotoPercentage");
			JScrollBar vsb = panel.getTextEdit().vsb;
			// Worked case: a strip 500 high clicked at y=250 gives percentage 50. With a 2000 high
			// panel (panelOne 20) and a visible amount of 400 (visPercent 20), the value stays 50
			// and line y 1000 is selected.
			double h = this.getSize().height;
			double llOne = h/100.0; // one percent of the locator height
			double percentage = ev.getY() / llOne;
			if(percentage > 100.0) percentage = 100.0;
			double panelOne = panel.getSize().height/100.0;// one percent of the panel height
			double visPercent = vsb.getVisibleAmount() / panelOne;// calculate panel VA as percentage
			double value;
			// Near the bottom the value is pulled back so a full view still fits: a click at y=475
			// gives 95, and since 95 + 20 >= 100 the value becomes 80, i.e. y 1600. Clicks in the
			// top 5 percent go to the very top.
			if(percentage + visPercent >= 100.0) {
				value = 100.0 - visPercent;
			}
			else if(percentage < 5) {
				value = 0.0;
			}
			else {
				value = percentage;
			}

			System.out.println("h: " + h  + " Percentage: " + percentage + " llOne: " + llOne + " panelOne: " + panelOne + " visPercent: " + visPercent +  " Value: " + value);
			panel.selectLineWithY((int) (value * panelOne));
		}

		ev.consume();
		isCtrl = ev.isControlDown();
    	this.repaint();
	}


	// MouseMotionListener

	@Override
	public void mouseDragged(MouseEvent ev) {
	}


	@Override
	public void mouseEntered(MouseEvent ev) {

		this.requestFocus();
		isCtrl = ev.isControlDown();
		ev.consume();

    	this.repaint();
	}


	@Override
	public void mouseExited(MouseEvent ev) {
	}


	@Override
	public void mouseMoved(MouseEvent ev) {

		ev.consume();
	}


	@Override
	public void mousePressed(MouseEvent ev) {
	}


	@Override
	public void mouseReleased(MouseEvent ev) {
	}


	@Override
	public void paint(Graphics g) {


		// Limits the strip to the height of the panel's vertical scroll bar.
		if(this.getSize().height > panel.getScroller().getVerticalScrollBar().getSize().height)
			this.setSize(this.getSize().width, panel.getScroller().getVerticalScrollBar().getSize().height);
    	// Sizes the font so that 29 rows (i, D, () and 26 letters) fit; for example, a 580 high
    	// strip asks for size 580/29 - 1 = 19.
    	painter.setPoints(painter.getPoints().getSized(this.getSize().height/29-1));

		g.setColor(Color.SWING_DEFAULT_BG);
		g.fillRect(0, 0, this.getSize().width, this.getSize().height - 1);


		// y is the height left after 29 rows of text; it is split into 26 equal gaps (yt) spread
		// between the rows.
		int y = (int) Math.floor(this.getSize().height - painter.getFontSize() * (28 + 1));
		// while Ctrl is held, show the section index: i, D, () and A-Z
		if(isCtrl) {
			int w = this.getSize().width;
			double yt = y  / 26.0;
			int ty;
			int tx;
	        painter.setText('i');
	        tx = (w - painter.getTextWidth()) / 2;
			ty = (int) Math.floor(yt);
	        painter.paintAt(g, tx, ty);
	        painter.setText('D');
	        tx = (w - painter.getTextWidth()) / 2;
	        ty = (int) Math.floor(yt) + painter.getFontSize();
	        painter.paintAt(g, tx, ty);
	        painter.setText("()");
	        tx = (w - painter.getTextWidth()) / 2;
	        ty = (int) Math.floor(yt * 2.0) + painter.getFontSize() * 2;
	        painter.paintAt(g, tx, ty);
			for(int i = 0; i < 26; i++) {
	            // 65 + i runs through ASCII 'A' to 'Z', and each letter is centred horizontally
	            // like the rows above.
	            painter.setText((char) (65 + i));
	            tx = (w - painter.getTextWidth()) / 2;
	            ty = (int) Math.floor(yt * (i + 3)) + (painter.getFontSize()-1) * (3) + painter.getFontSize() * (i);
	            painter.paintAt(g, tx, ty);
			}
		}
	}

}
