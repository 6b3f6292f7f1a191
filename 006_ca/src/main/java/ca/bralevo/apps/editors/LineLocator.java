/*
 * Narrow 16-pixel column beside the text. A plain click scrolls the editor vertically to the
 * clicked fraction of the column's height. While Ctrl is held, the column paints a row of i, D and
 * () followed by the letters A to Z. Key and mouse handlers keep isCtrl up to date and repaint,
 * and pressNum lets an auto-repeating key press repaint only once.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TColor;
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

public class LineLocator extends SizedPanel implements KeyListener, MouseListener, MouseMotionListener {

	public static final String SN = LineLocator.class.getSimpleName();

	Editor editor;
	boolean isCtrl = false;
	TextTokenPainter painter = new TextTokenPainter(TecData.CODE_POINTS, new TextToken(), TColor.black);
	/**
	 * Counts presses since the last release, so only the first of a run of auto-repeated presses
	 * repaints.
	 */
	int pressNum = 0;
	
	public LineLocator(Editor theEditor) {
		super(16, 100);
		editor = theEditor;
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Matches the width passed to the constructor.
	 */
	public int getMaxWidth() {
		return 16;
	}

	public void keyPressed(KeyEvent e) {
		isCtrl = e.isControlDown();
		pressNum++;
		if (pressNum == 1) {
			repaint();
		}
	}

	public void keyReleased(KeyEvent e) {
		isCtrl = e.isControlDown();
		e.consume();
		pressNum = 0;
		repaint();
	}

	public void keyTyped(KeyEvent e) {
		// Typed keys are consumed only while this column has focus.
		if (this.hasFocus()) {
			e.consume();
		}
	}

	public static void main(String[] args) {
		CodeEdit.launch(new Properties(ProjectPath.getPropertiesPath() + SN + ".properties"));
	}

	public void mouseClicked(MouseEvent e) {
		if (e.isControlDown()) {
			System.out.println("LineLocator: GotoSection");
		} else {
			System.out.println("LineLocator: GotoPercentage");
			JScrollBar vsb = editor.getScroller().getVerticalScrollBar();
			double runHeight = getSize().height;
			// llOne is one percent of the column's height; for example, with a height of 400,
			// llOne is 4 and a click at y=200 gives 50 percent.
			double llOne = runHeight / 100;
			double percentage  = e.getY() / llOne;
			if (percentage > 100) {
				percentage = 100;
			}
			// What's the panel's visible amount?
			double panelOne = editor.getPanel().getSize().height / 100.0;
			// visPercent is the visible part as a percent of the panel; for example, a panel of
			// 2000 gives panelOne 20, and a visible amount of 500 gives 25.
			double visPercent = vsb.getVisibleAmount() / panelOne;
			double value;
			// Near the bottom the value is clamped so the view ends at the panel's end, and clicks
			// in the top 5 percent go to the very top; in the example, 50 + 25 < 100, so the value
			// stays 50 and setValue gets 50 * 20 = 1000.
			if (percentage + visPercent >= 100) {
				value = 100 - visPercent;
			} else if (percentage < 5) {
				value = 0;
			} else {
				value = percentage;
			}
			System.out.println("h: " + runHeight + " Percentage: " + percentage + " llOne: " + llOne + " panelOne: " +
							panelOne + " visPercent: " + visPercent + " Value: " + value);
			vsb.setValue((int) (value * panelOne));
		}
		e.consume();
		isCtrl = e.isControlDown();
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		// Entering requests focus so the Ctrl key events reach this column.
		requestFocus();
		isCtrl = e.isControlDown();
		e.consume();
		repaint();
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		e.consume();
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void paint(Graphics g) {
		// The font size is the scroll bar's height divided by 29, one row for each of i, D, () and
		// the 26 letters; for example, 580 pixels gives size 20.
		int fh_two = (int) (editor.
			getScroller().getVerticalScrollBar().getSize().height / 29.0);
		painter.setPoints(painter.getPoints().getSized(fh_two));
		g.setColor(TColor.SWING_DEFAULT_BG);
		g.fillRect(0, 0, getSize().width, getSize().height);
		int h = this.getSize().height;
		if (isCtrl) {
			int w = this.getSize().width;
			int x = 0;
			int y = 0;
			painter.setText('i');
			// Each glyph is centered in the column's width.
			x = (w - painter.getTextWidth()) / 2;
			painter.paintAt(g, x, y);
			painter.setText('D');
			x = (w - painter.getTextWidth()) / 2;
			y += painter.getFontSize();
			painter.paintAt(g, x, y);
			painter.setText("()");
			x = (w - painter.getTextWidth()) / 2;
			y += painter.getFontSize();
			painter.paintAt(g, x, y);
			for (int i = 0; i < 26; i++) {
				painter.setText((char) ('A' + i));
				x = (w - painter.getTextWidth()) / 2;
				// Letters start after three header rows of size minus 1; with size 20, A is at
				// y=57 and B at y=77.
				y = (painter.getFontSize() - 1) * 3 + (i * painter.getFontSize());
				painter.paintAt(g, x, y);
			}
		}

		// The diagonal and border are drawn on every paint, whether or not Ctrl is held.
		g.setColor(TColor.TEC_LIGHT_GREEN);
		g.drawLine(0, 0, getSize().width, getSize().height);
		g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);

	}

}
