/*
 * Keeps a grid of DrawPanel objects, stored as a list of rows, and shows it as a yellow movable
 * block with a black outline. It starts as a one-panel grid, and create grows it by a row, a
 * column or both in a compass direction, then passes itself to the driver's scribble. Stroke calls
 * are fanned out to the panels, and the size methods multiply the top-left panel's size by the row
 * and column counts, so they treat every panel as having that size.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.Point;
import ca.bralevo.components.Movable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class AreaRep extends Movable {
Driver driver;
/**
 * The outer list holds rows (y) and each inner list holds columns (x); getMaxX, the size methods
 * and the create branches read only the first row's length, so every row must have the same
 * length.
 */
List<List<DrawPanel>> panels = new ArrayList();
/**
 * Starts at the origin and is only read in this class, through getLocationChange.
 */
public Point locChange = new Point(0, 0);

public AreaRep(Driver driver, DrawPanel panel) {
super(0);
this.driver = driver;
setBackground(Color.YELLOW);
setOutlineColor(Color.BLACK);
setXColor(Color.BLACK);
List<DrawPanel> row = new ArrayList();
row.add(panel);
panels.add(row);
}

/**
 * Arguments are column then row, the same order as getPanel(x, y).
 */
public void addToStroke(int col, int row, int x, int y) {
getPanel(col, row).addToMyStroke(x, y);
}

public void recapture() {
};

//Grows the grid of panels by one row and/or column in the given direction and returns the new location
public Point create(String direction) {
// Every cell that create adds comes from its own getEmpty call on newPanel, which is itself an
// empty panel made from the scribble's current panel.
DrawPanel scroll = driver.getScribble().getCurrentDrawPanel();
// The returned location is based on the top-left panel before the grid changes, so the branches
// offset it by one panel width or height.
java.awt.Point scrollPos = getTopLeft().getLocation();
scroll.getLocation();
DrawPanel newPanel = scroll.getEmpty();
List<List<DrawPanel>> list = new ArrayList();
List<DrawPanel> row = null;
// This value is returned unchanged when direction is none of the eight names below.
Point where = new Point(-10, -10);
// Appends one panel to each existing row list in place; the top-left panel is unchanged, so the
// location stays the same.
if (direction.equals("E")) {
	int y = 0;
	while (y < panels.size()) {
	row = panels.get(y);
	row.add(newPanel.getEmpty());
	list.add(row);
	y++;
	}
	where = new Point(scrollPos.x, scrollPos.y);
} else if (direction.equals("N")) {
	row = panels.get(0);//First row to determine size of horizontal
	List<DrawPanel> newRow = new ArrayList();
	int y = 0;
	while (y < row.size()) {
	newRow.add(newPanel.getEmpty());
	y++;
	}
	list.add(newRow);
	y = 0;
	while (y < panels.size()) {
	list.add(panels.get(y));
	y++;
	}
	where = new Point(scrollPos.x, scrollPos.y - scroll.getSize().height);
} else if (direction.equals("S")) {
	int y = 0;
	while (y < panels.size()) {
	list.add(panels.get(y));
	y++;
	}
	row = panels.get(0);
	List<DrawPanel> newRow = new ArrayList();
	y = 0;
	while (y < row.size()) {
	newRow.add(newPanel.getEmpty());
	y++;
	}
	list.add(newRow);
	where = new Point(scrollPos.x, scrollPos.y);//No change
} else if (direction.equals("W")) {
	int y = 0;
	while (y < panels.size()) {
	row = panels.get(y);
	List<DrawPanel> newRow = new ArrayList();
	newRow.add(newPanel.getEmpty());
	int x = 0;
	while (x < row.size()) {
	newRow.add(row.get(x));
	x++;
	}
	list.add(newRow);
	y++;
	}
	where = new Point(scrollPos.x - scroll.getSize().width, scrollPos.y);
} else if (direction.equals("NW")) {
	//Top Row
	List<DrawPanel> newRow = new ArrayList();
	newRow.add(newPanel.getEmpty());
	row = panels.get(0);
	int x = 0;
	while (x < row.size()) {
	newRow.add(newPanel.getEmpty());
	x++;
	}
	list.add(newRow);
	//Existing rows, each with a new panel on the left
	int y = 0;
	while (y < panels.size()) {
	row = panels.get(y);
	newRow = new ArrayList();
	newRow.add(newPanel.getEmpty());
	x = 0;
	while (x < row.size()) {
	newRow.add(row.get(x));
	x++;
	}
	list.add(newRow);
	y++;
	}
	where = new Point(scrollPos.x - scroll.getSize().width, scrollPos.y - scroll.getSize().height);
} else if (direction.equals("NE")) {
	// The <= gives the new top row old width plus one panels, e.g. 3 for a 2-wide grid, matching
	// the old rows once each gets a panel appended below.
	row = panels.get(0);
	List<DrawPanel> newRow = new ArrayList();
	int x = 0;
	while (x <= row.size()) {
	newRow.add(newPanel.getEmpty());
	x++;
	}
	list.add(newRow);
	int y = 0;
	while (y < panels.size()) {
	row = panels.get(y);
	row.add(newPanel.getEmpty());
	list.add(row);
	y++;
	}
	where = new Point(scrollPos.x, scrollPos.y - scroll.getSize().height);
} else if (direction.equals("SW")) {
	List<DrawPanel> newRow = new ArrayList();
	int y = 0;
	while (y < panels.size()) {
	row = panels.get(y);
	newRow = new ArrayList();
	newRow.add(newPanel.getEmpty());
	int x = 0;
	while (x < row.size()) {
	newRow.add(row.get(x));
	x++;
	}
	list.add(newRow);
	y++;
	}
	// newRow still holds the last widened row here, so size is the old width plus one.
	int size = newRow.size();//Assuming rows are uniform
	newRow = new ArrayList();
	y = 0;
	while (y < size) {
	newRow.add(newPanel.getEmpty());
	y++;
	}
	list.add(newRow);
	where = new Point(scrollPos.x - scroll.getSize().width, scrollPos.y);
} else if (direction.equals("SE")) {
	List<DrawPanel> newRow = new ArrayList();
	row = panels.get(0);
	int x = 0;
	newRow.add(newPanel.getEmpty());
	while (x < row.size()) {
	newRow.add(newPanel.getEmpty());
	x++;
	}
	List<DrawPanel> bottomRow = newRow;
	int y = 0;
	while (y < panels.size()) {
	newRow = new ArrayList();
	row = panels.get(y);
	x = 0;
	while (x < row.size()) {
	newRow.add(row.get(x));
	x++;
	}
	newRow.add(newPanel.getEmpty());
	list.add(newRow);
	y++;
	}
	list.add(bottomRow);
	where = new Point(scrollPos.x, scrollPos.y);
}
// Replaces the grid first, then hands this object to the scribble's setAreaRep.
panels = list;
driver.getScribble().setAreaRep(this);
return where;
}

public void endStrokes() {
int y = 0;
while (y < panels.size()) {
List<DrawPanel> rows = panels.get(y);
int x = 0;
while (x < rows.size()) {
rows.get(x).endStroke();
x++;
}
y++;
}
}

public Point getLocationChange() {
return locChange;
}

/**
 * Column count, taken from the first row only.
 */
public int getMaxX() {
return panels.get(0).size();
}

public int getMaxY() {
return panels.size();
}

/**
 * x is the column and y the row; indexes outside the grid throw IndexOutOfBoundsException.
 */
public DrawPanel getPanel(int x, int y) {
List<DrawPanel> yPos = panels.get(y);
return yPos.get(x);
}

/**
 * Counts cells row by row rather than multiplying, so it stays correct even if rows differ in
 * length.
 */
public int getPanelCount() {
int count = 0;
int y = 0;
while (y < panels.size()) {
List<DrawPanel> rows = panels.get(y);
int x = 0;
while (x < rows.size()) {
count++;
x++;
}
y++;
}
return count;
}

public int getPanelNum(DrawPanel panel) {
return panel.idNum;
}

public List<List<DrawPanel>> getPanels() {
return panels;
}

/**
 * Example: 100x80 panels in 3 columns and 2 rows at scale 0.5 give 150x80; the int cast drops any
 * fraction.
 */
public Dimension getScaledSize() {
int width = panels.get(0).get(0).getSize().width;
int height = panels.get(0).get(0).getSize().height;
int totalWidth = (int) (driver.getActual().getScale() * width * panels.get(0).size());
int totalHeight = (int) (driver.getActual().getScale() * height * panels.size());
return new Dimension(totalWidth, totalHeight);
}

public DrawPanel getTopLeft() {
return panels.get(0).get(0);
}

public Dimension getUnscaledSize() {
int width = panels.get(0).get(0).getSize().width;
int height = panels.get(0).get(0).getSize().height;
int totalWidth = width * panels.get(0).size();
int totalHeight = height * panels.size();
return new Dimension(totalWidth, totalHeight);
}

public static void main(String[] args) {
Driver.launch();
}

/**
 * Each panel gets its own new, empty stroke list.
 */
public void startStrokes() {
int y = 0;
while (y < panels.size()) {
List<DrawPanel> rows = panels.get(y);
int x = 0;
while (x < rows.size()) {
ArrayList stroke = new ArrayList();
rows.get(x).startStroke(stroke);
x++;
}
y++;
}
}
}
