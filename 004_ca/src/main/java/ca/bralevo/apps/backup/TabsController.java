/*
 * Draws labelled tabs along the bottom of the panel and, on a click, shows the clicked tab's panel
 * through Backup.setRightPanel. addTab stores each tab at one shared index in labels, panels,
 * painters, lines and tabPoints, where tabPoints holds every outline and fill pixel of the tab.
 * paint draws the tabs from these lists, and mouseClicked picks the tab whose stored pixels
 * include the click point.
 */
package ca.bralevo.apps.backup;

import ca.bralevo.Color;
import ca.bralevo.Point;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.graphics.GraphicsUtil;
import ca.bralevo.misc.graphics.Line;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class TabsController extends SizedPanel implements MouseListener {

	Backup backup;
	List<String> labels = new ArrayList<String>();
	List<JPanel> panels = new ArrayList<JPanel>();
	List<List<Line>> lines = new ArrayList<List<Line>>();
	List<TextTokenPainter> painters = new ArrayList<TextTokenPainter>();
	List<List<Point>> tabPoints = new ArrayList<List<Point>>();
	TextPoints textPoints = TecData.ARIAL_P_12;
	int leftSpace = 5;
	int rightSpace = 5;
	int LABEL_INTERIORS = 2; //interiors: space around label
	int bottomY;
	int aboveTab;
	int tabY;
	String selected = null;
	int selectedIndex = 0;
	int scrolled = 0;

	
	
	public TabsController(Backup backup, int x, int y) {
		super(x, y);
		this.backup = backup;
		bottomY = getSize().height-2;
		// These values are fixed from the panel height at construction: with height 30 and a
		// 12-point font, bottomY is 28, aboveTab is 28 - (4 + 12) = 12, and tabY, the tab height,
		// is 16.
		aboveTab = bottomY - (2 * LABEL_INTERIORS + textPoints.getFontSize()); //interiors: on top and on bottom of the text
		tabY = bottomY - aboveTab; //height of label box:
		addMouseListener(this); 
	}

	public void addTab(String label, JPanel panel) {
		if(selected == null) {
			selected = label;
			selectedIndex = 0;
		}
		// A repeated label is skipped entirely, which keeps the five per-tab lists the same
		// length.
		if(!hasLabel(label)) {
			labels.add(label);
			panels.add(panel);
			TextTokenPainter ttp = new TextTokenPainter(textPoints, new TextToken(label), Color.BLACK);
			ttp.setBackground(getBackground());
			ttp.setBetween(2);
			painters.add(ttp);

			// labels already holds this label, so getTabX sums only the earlier tabs' widths; for
			// example, text widths 40 and 50 give 54 + 64 = 118, minus scrolled.
			int wantedX = getTabX(label);
			List<Line> tabLines = new ArrayList<Line>();


			//Create Left Line
			Line left = new Line();
			// Example with wantedX 0, text width 40, bottomY 28 and tabY 16: left is at (0,28)
			// with end (5,-16), top is at (5,12) spanning 44, and right is at (54,28) with end
			// (-5,-16); 54 equals getTabWidth.
			left.setTranslation(wantedX, bottomY);
			left.setEndPoint(leftSpace, -tabY); //top and bottom of label box
			tabLines.add(left);
			// top line
			Line top = new Line();
			top.setTranslation(wantedX + leftSpace, aboveTab);
			top.setEndPoint(ttp.getTextWidth() + (2*LABEL_INTERIORS), 0);
			tabLines.add(top);
			// right
			int rightX = wantedX + leftSpace + painters.get(labels.size()-1).getTextWidth() + rightSpace;
			Line right = new Line();
			right.setTranslation(rightX + (2*LABEL_INTERIORS), bottomY);
			right.setEndPoint(-rightSpace, -tabY);
			tabLines.add(right);

			
			// log data of tab
			lines.add(tabLines);
			// create points for filling in tab
			left.getMinY();
			right.getMinY();
			left.getMaxY();
			right.getMaxY();
			
			// Outline points come first: the left line by ascending y, the top by ascending x, the
			// right by ascending y, followed by the fill points.
			List<Point> combined = new ArrayList<Point>();
			List<Point> minYLeft = Point.getSortedByY_ASCENDING(left.getTranslatedPoints());
			List<Point> minXTop = Point.getSortedByX_ASCENDING(top.getTranslatedPoints());
			List<Point> minYRight = Point.getSortedByY_ASCENDING(right.getTranslatedPoints());
			
			for(int i=0; i<minYLeft.size(); i++) {
				combined.add(minYLeft.get(i));
			}
			for(int i=0; i<minXTop.size(); i++) {
				combined.add(minXTop.get(i));
			}
			for(int i=0; i<minYRight.size(); i++) {
				combined.add(minYRight.get(i));
			}
			System.out.println("Left(y) : min: " + Point.getMinY(minYLeft) + " max: " + Point.getMaxY(minYLeft) + " : " + minYLeft);
			System.out.println("top: : " + minXTop);
			System.out.println("top : min: " + Point.getMinX(minXTop) + " max: " + Point.getMaxX(minXTop));
			System.out.println("Right: " + minYRight);
			System.out.println("_------------_");
			// fill each row between the left and the right line
			for(int y=0; y<minYLeft.size(); y++) {
				int checkY = minYLeft.get(y).y;
				int startX = minYLeft.get(y).x + 1;
				// startX skips the left outline pixel and the fill stops before endX; a row with
				// no right-line point at that y gets endX -1 and stays unfilled.
				int endX = getXByY(checkY, minYRight);
				if(endX != -1) {
					for(int endLine=startX; endLine<endX; endLine++) {
						combined.add(new Point(endLine, checkY));
					}
				}
			}
			
			
			
			tabPoints.add(combined);
		}
	}

	public void drawTabs(Graphics g) {
		for(int index=0; index<labels.size(); index++) {
			drawTab(g, labels.get(index));
		}
	}

	public void drawTab(Graphics g, String label) {
		// label must already be added; otherwise tabIndex is -1 and the list lookups throw
		// IndexOutOfBoundsException.
		int tabIndex = getTabIndex(label);
		int wantedX = getTabX(label);
		if(label.equals(selected)) {
			painters.get(tabIndex).setBackground(Color.TEC_SELECTED);
			g.setColor(Color.TEC_SELECTED);
		} else {
			painters.get(tabIndex).setBackground(Color.DEFAULT_SWING_BG);
			g.setColor(Color.DEFAULT_SWING_BG);
		}
		Point.drawPoints(g, 0, 0, tabPoints.get(tabIndex));
		painters.get(tabIndex).draw(g, (wantedX + leftSpace) + LABEL_INTERIORS, bottomY - textPoints.getFontSize());
		List<Line> tabLines = lines.get(tabIndex);
		for(int index=0; index<tabLines.size(); index++) {
			tabLines.get(index).draw(g);
		}
	}
	
	//x, y
	public int getTabIndex(int x, int y) {
		for(int tabIndex=0; tabIndex<tabPoints.size(); tabIndex++) {
			List<Point> tab = tabPoints.get(tabIndex);
			for(int index=0; index<tab.size(); index++) {
				Point point = tab.get(index);
				if(point.x == x && point.y == y) {
					return tabIndex;
				}
			}
		}
		return -1;
	}
	
	public int getTabIndex(String label) {
		for(int index=0; index<labels.size(); index++) {
			if(labels.get(index).equals(label))
				return index;
		}
		return -1;
	}
	
	public int getTabWidth(int tabIndex) {
		return leftSpace + (2*LABEL_INTERIORS) + rightSpace + painters.get(tabIndex).getTextWidth();
	}
	
	public int getTabX(String label) {
		// An unknown label walks past every tab and returns the total width minus scrolled, which
		// is the x a next tab would take.
		int x = 0;
		int index = 0;
		while(index < labels.size() && !labels.get(index).equals(label)) {
			x += getTabWidth(index);
			index++;
		}
		return x -= scrolled;
	}
	
	public int getXByY(int y, List<Point> p) {
		for(int i=0; i<p.size(); i++) {
			if(p.get(i).y == y) return p.get(i).x;
		}
		return -1;
	}
	
	public boolean hasLabel(String label) {
		for(int index=0; index<labels.size(); index++) {
			if(labels.get(index).equals(label))
				return true;
		}
		return false;
	}
	

	public static void main(String[] args) {
		Backup.launch();
	}

	// *******************************************************************************
	// * Events Section																*
	// *******************************************************************************
	// #region EVENTS
	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicks outside every tab leave the selection and the right panel unchanged.
		int tabIndex = getTabIndex(e.getX(), e.getY());
		if(tabIndex != -1) {
			selected = labels.get(tabIndex);
			backup.setRightPanel(panels.get(tabIndex));
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {	
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	// #end region EVENTS

	/********************************************************
	 * ** paint( Graphics g)										*
	 ********************************************************/
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		for(int index=0; index<labels.size(); index++) {
			drawTabs((g));
		}
		GraphicsUtil.drawBottomHR(g, this);
	}
}
