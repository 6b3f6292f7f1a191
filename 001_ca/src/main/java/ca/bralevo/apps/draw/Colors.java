/*
 * Builds a desktop-wide colour picker frame of four stacked strips: 255 colour tiles beside the
 * back and pen swatches, a scroll bar under them, a palette of user-picked colours that ends in a
 * "?" chooser button, and a second scroll bar. The frame listens to its own buttons. A right click
 * on a colour button sets the back colour, a left click sets the pen colour and moves the
 * selection highlight, and the chooser opens a Swing colour dialog whose result is added to the
 * palette. The current colours live in the static BACK_COLOR and PEN_COLOR fields, written through
 * setBackColor and setPenColor. The constructor builds the tiles before it searches them for the
 * pen colour, and the chooser is the first palette entry so that later colours are inserted in
 * front of it.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.Color;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.Button;
import ca.bralevo.components.Movable;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Colors extends TFrame implements MouseListener {
Driver driver;
JPanel holder = new JPanel(null, false);//Null layout: children are positioned absolutely
/**
 * The button highlighted as the pen colour; the left-click branch of mouseClicked calls
 * setSelected on it, so it must be set before the first left click.
 */
Button lastSelected;
List<Button> tileButtons = new ArrayList();
JPanel tilesHolder = new JPanel(new BorderLayout());
/**
 * Holds the back and pen swatches side by side, with back on the left.
 */
SizedPanel assigned;
Button pen = new Button(), back = new Button();
JPanel tilesPanelHolder = new JPanel(null, false);
/**
 * Wide enough for 256 tiles of 24 pixels each.
 */
SizedPanel tilesPanel = new SizedPanel(256 * 24, 24);
SizedPanel tilesScroller;
Button tilesLeft = new Button();
SizedPanel tilesScrollerTrack;
Button tilesRight = new Button();
Movable tilesKnob = new Movable(1);
JPanel paletteHolder = new JPanel(new BorderLayout());
SizedPanel paletteScroller, paletteTiles;
List<Button> palette = new ArrayList();
Button chooser;
Button paletteLeft = new Button();
SizedPanel paletteScrollerTrack;
Button paletteRight = new Button();
Movable paletteKnob = new Movable(1);
/**
 * Static, so every Colors instance shares these; setBackColor, setPenColor and mouseClicked write
 * them.
 */
public static Color BACK_COLOR;
public static Color PEN_COLOR;
/**
 * Lets paint print its component dump only on the first paint.
 */
boolean firstRun = true;

public Colors(ProjectPath path, Driver driver) {
super(new Properties(ProjectPath.getTecPropsPath() + "Colors.properties"), "Colors");
this.driver = driver;
setVisible(true);
setExitOnClose(true);
setSize(Platform.getDesktopSize().width, 135);//Room for tiles, palette and titlebar
setLocation(0, 0);
setResizable(false);
// Each strip is the desktop width less 16 pixels; trackWidth is what remains between the two arrow
// buttons.
int width = Platform.getDesktopSize().width - 16;
int trackWidth = width - (tilesLeft.getSize().width + tilesRight.getSize().width);
assigned = new SizedPanel(back.getSize().width + pen.getSize().width, pen.getSize().height);
assigned.add(back);
assigned.add(pen);
// Puts the pen swatch directly to the right of the back swatch.
pen.setLocation(back.getSize().width, 0);
pen.setBackground(driver.getScribble().getForeground());
back.setBackground(driver.getScribble().getBackground());
tilesHolder.add(assigned, BorderLayout.WEST);
tilesHolder.add(tilesPanelHolder, BorderLayout.CENTER);
tilesPanelHolder.add(tilesPanel);
// Tiles are created and positioned before they are added to tilesPanel.
constructTileButtons();
int i = 0;
while (i < tileButtons.size()) {
tilesPanel.add(tileButtons.get(i));
i++;
}
holder.add(tilesHolder);
tilesScroller = new SizedPanel(width, tilesLeft.getSize().height);
tilesScroller.setLayout(null);
tilesScroller.add(tilesLeft);
tilesScrollerTrack = new SizedPanel(width - (tilesLeft.getSize().width + tilesRight.getSize().width), 24);
tilesScrollerTrack.setLayout(null);
tilesScroller.add(tilesScrollerTrack);
tilesScrollerTrack.setSize(trackWidth, tilesLeft.getSize().height);
tilesScrollerTrack.setLocation(tilesLeft.getSize().width, 0);
tilesScrollerTrack.add(tilesKnob);
tilesKnob.setSize(100, 24);
// Keeps the knob inside the track when it is dragged.
tilesKnob.setLimitToParentBounds(true);
tilesScroller.add(tilesRight);
tilesRight.setLocation(width - tilesRight.getSize().width, 0);
tilesLeft.setBackground(Color.DARK_GRAY);
tilesRight.setBackground(Color.DARK_GRAY);
tilesLeft.setForeground(Color.white);
tilesRight.setForeground(Color.white);
tilesLeft.setText("<", false);
tilesRight.setText(">", false);
tilesLeft.setPoints(tilesLeft.getPoints().getSized(18).getBold());
tilesRight.setPoints(tilesLeft.getPoints());
tilesKnob.setBackground(Color.GRAY);
holder.add(tilesScroller);
// Strip y positions: tiles at 0, tile scroller at 24, palette at 48, palette scroller at 72.
tilesScroller.setLocation(0, 24);
paletteHolder.setLayout(null);
paletteHolder.setSize(width, 24);
paletteHolder.setBackground(Color.pink);
chooser = new Button();
chooser.setBackground(Color.SWING_DEFAULT_BG);
chooser.setForeground(Color.DARK_GREY);
chooser.setText("?", false);
chooser.setPoints(tilesLeft.getPoints());
paletteTiles = new SizedPanel(chooser.getSize().width, chooser.getSize().height);
paletteTiles.setLayout(null);
// As the first palette entry, the chooser goes in at index 0, and paletteAdd keeps it last from
// then on.
paletteAdd(chooser);
paletteHolder.add(paletteTiles);
holder.add(paletteHolder);
paletteHolder.setLocation(0, 24 + 24);
paletteScroller = new SizedPanel(width, 24);
paletteScroller.setLayout(null);
paletteScroller.setLocation(0, 72);
paletteScroller.add(paletteLeft);
paletteScrollerTrack = new SizedPanel(trackWidth, paletteRight.getSize().height);
paletteScrollerTrack.setLayout(null);
paletteScroller.add(paletteScrollerTrack);
paletteScrollerTrack.setLocation(paletteLeft.getSize().width, 0);
paletteScrollerTrack.add(paletteKnob);
paletteKnob.setSize(100, 24);
paletteKnob.setLimitToParentBounds(true);
paletteScroller.add(paletteRight);
paletteRight.setLocation(width - paletteRight.getSize().width, 0);
paletteLeft.setBackground(Color.DARK_GRAY);
paletteRight.setBackground(Color.DARK_GRAY);
paletteLeft.setForeground(Color.white);
paletteRight.setForeground(Color.white);
paletteLeft.setText("<", false);
paletteRight.setText(">", false);
paletteLeft.setPoints(paletteLeft.getPoints().getSized(18).getBold());
paletteRight.setPoints(paletteLeft.getPoints());
paletteKnob.setBackground(Color.TEC_LIGHT_GREEN);
holder.add(paletteScroller);
paletteScroller.setLocation(0, 24 + 48);
add(holder, BorderLayout.CENTER);
revalidate();
// Initial colours; the pen colour matches a named tile, which the loop below highlights.
setBackColor(Color.TEC_ORANGE);
setPenColor(Color.TEC_PURPLE);
//Determine last selected -pen
i = 0;
// If several tiles have the pen colour, the last one found ends up as lastSelected, though each
// one found is set selected.
while (i < tileButtons.size()) {
if (tileButtons.get(i).getBackground().equals(Color.TEC_PURPLE)) {
	lastSelected = tileButtons.get(i);
	lastSelected.setSelected(true);
}
i++;
}
//MouseListeners
tilesLeft.addMouseListener(this);
tilesKnob.addMouseListener(this);
tilesRight.addMouseListener(this);
tilesScrollerTrack.addMouseListener(this);
chooser.addMouseListener(this);
paletteLeft.addMouseListener(this);
paletteKnob.addMouseListener(this);
paletteRight.addMouseListener(this);
paletteScrollerTrack.addMouseListener(this);
}

@Override
public void mouseClicked(MouseEvent event) {
// Scroll controls are matched first; the arrow buttons are Buttons too, so without this branch
// clicking them would change a colour.
if (event.getSource() == tilesLeft || event.getSource() == tilesRight || event.getSource() == tilesScroller || event.getSource() == tilesKnob || event.getSource() == paletteLeft || event.getSource() == paletteRight || event.getSource() == paletteScroller || event.getSource() == paletteKnob) {
//Scroll controls: no action

} else if (event.getSource() == chooser) {
// A null initial colour is passed; the dialog returns null on cancel, and then nothing is added.
java.awt.Color aColor = JColorChooser.showDialog(this, "Select a Color", null);
if (aColor != null) {
Button button = new Button();
button.setBackground(aColor);
// New palette buttons get this listener so they can be clicked like tiles.
button.addMouseListener(this);
paletteAdd(button);
repaint();
}
} else {
if (event.getSource() instanceof Button) {
Button src = (Button) event.getSource();
// A right click sets the back colour but leaves the highlight alone; a right click on the back
// swatch itself is ignored.
if (SwingUtilities.isRightMouseButton(event) && src != back) {
	BACK_COLOR = new Color(((Button) event.getSource()).getBackground());
	setBackColor(BACK_COLOR);
} else if (SwingUtilities.isLeftMouseButton(event) && src != pen) {
	PEN_COLOR = new Color(((Button) event.getSource()).getBackground());
	setPenColor(PEN_COLOR);
	lastSelected.setSelected(false);
	lastSelected = (Button) event.getSource();
	lastSelected.setSelected(true);
}
}
}
}

@Override
public void mouseEntered(MouseEvent event) {

}

@Override
public void mouseExited(MouseEvent event) {

}

@Override
public void mousePressed(MouseEvent event) {

}

@Override
public void mouseReleased(MouseEvent event) {

}

/**
 * The selected colour is the reverse of the tile colour, so the highlight stands out; the button
 * is only listed here and is positioned by constructTileButtons.
 */
public void addTileButton(Color color) {
	Button button = new Button();
	button.setBackground(color);
	button.setSelectedColor(Color.getReverse(color));
	button.setOutlineColor(Color.LIGHT_GRAY);
	button.addMouseListener(this);
	tileButtons.add(button);
}

public void constructTileButtons() {
	addTileButton(Color.BLACK);
	addTileButton(Color.WHITE);
	addTileButton(Color.BLUE);
	addTileButton(Color.GREEN);
	addTileButton(Color.RED);
	addTileButton(Color.CYAN);
	addTileButton(Color.MAGENTA);
	addTileButton(Color.YELLOW);
	addTileButton(Color.ORANGE);
	addTileButton(Color.PINK);
	addTileButton(Color.GRAY);
	addTileButton(Color.LIGHT_GREY);
	addTileButton(Color.DARK_GREY);
	addTileButton(Color.TRANSLUCENT);
	addTileButton(Color.TRANSPARENT);
	addTileButton(Color.DEFAULT_SWING_BG);
	addTileButton(Color.TEC_ORANGE);
	addTileButton(Color.TEC_PURPLE);
	addTileButton(Color.TEC_LIGHT_GREEN);
	addTileButton(Color.TEC_DARK_GREEN);
	addTileButton(Color.TEC_LIGHT_GREY);
	addTileButton(Color.TEC_DARK_GREY);
	addTileButton(Color.TEC_SELECTED);
	addTileButton(Color.DIRTY);
	addTileButton(Color.BROWN);
	addTileButton(Color.BLACK);
	addTileButton(Color.GRAY_1);
	addTileButton(Color.GRAY_2);
	addTileButton(Color.GRAY_3);
	addTileButton(Color.GRAY_4);
	addTileButton(Color.GRAY_5);
	addTileButton(Color.GRAY_6);
	addTileButton(Color.GRAY_7);
	addTileButton(Color.GRAY_8);
	addTileButton(Color.GRAY_9);
	addTileButton(Color.GRAY_A);
	addTileButton(Color.GRAY_B);
	addTileButton(Color.GRAY_C);
	addTileButton(Color.GRAY_D);
	addTileButton(Color.GRAY_E);
	addTileButton(Color.GRAY_F);
	addTileButton(Color.BRIGHT_RED);
	addTileButton(Color.BRIGHT_GREEN);
	addTileButton(Color.BRIGHT_YELLOW);
	addTileButton(Color.BRIGHT_BLUE);
	addTileButton(Color.BRIGHT_MAGENTA);
	addTileButton(Color.BRIGHT_CYAN);
	// Starts at 47, the number of named tiles above, so the loop adds 208 random colours for 255
	// tiles, which differ on each launch.
	int i = 47;
	while (i < 255) {
		addTileButton(Color.getRandomColor());
		i++;
	}
	// Lays the tiles left to right, each one starting where the previous one ends.
	int x = 0;
	i = 0;
	while (i < tileButtons.size()) {
		tileButtons.get(i).setLocation(x, 0);
		x += tileButtons.get(i).getSize().width;
		i++;
	}
	tilesHolder.setSize(256 * 24, 24);
}

public void layoutPalette() {
// Lays palette buttons left to right in list order, so the chooser, kept last, is rightmost.
int x = 0, i = 0;
while (i < palette.size()) {
palette.get(i).setLocation(x, 0);
x += palette.get(i).getSize().width;
i++;
}
}

public static void main(String[] args) {
	Driver.launch();
}

@Override
public void paint(Graphics g) {
// Prints each component's description once, on the first paint, then always delegates to the
// normal paint.
if (firstRun) {
System.out.println("Colors:                   : " + this);
System.out.println("Colors: holder            : " + holder);
System.out.println("Colors: assigned          : " + assigned);
System.out.println("Colors: back              : " + back);
System.out.println("Colors: pen               : " + pen);
System.out.println("Colors: tilesHolder       : " + tilesHolder);
System.out.println("Colors: tilesScroller     : " + tilesScroller);
System.out.println("Colors: tilesLeft         : " + tilesLeft);
System.out.println("Colors: tilesScrollerTrack: " + tilesScrollerTrack);
System.out.println("Colors: tilesLeft         : " + tilesRight);
System.out.println("Colors: paletteHolder        : " + paletteHolder);
System.out.println("Colors: paletteScroller      : " + paletteScroller);
System.out.println("Colors: paletteLeft : " + paletteLeft);
System.out.println("Colors: paletteScrollerTrack : " + paletteScrollerTrack);
System.out.println("Colors: paletteRight : " + paletteRight);
firstRun = false;
}
super.paint(g);
}

public void paletteAdd(Button button) {
// Widens the palette strip by the new button's width before adding it.
paletteTiles.setSize(paletteTiles.getSize().width + button.getSize().width, paletteTiles.getSize().height);
// Only the first call, which adds the chooser, appends; later buttons go in front of the chooser.
if ((palette.size() == 0)) {
palette.add(button);
} else {
// Example: a palette of [A, ?] gets B at index 1, giving [A, B, ?].
int index = palette.size() - 1;//Leave the question mark
palette.add(index, button);
}
paletteTiles.add(button);
paletteTiles.revalidate();
layoutPalette();
}

/**
 * Updates the swatch and the shared static field, then repaints; the tile highlight is not changed
 * here.
 */
public void setBackColor(Color color) {
back.setBackground(color);
BACK_COLOR = color;
repaint();
}

/**
 * Updates the pen swatch and the shared static field; mouseClicked moves the highlight itself.
 */
public void setPenColor(Color color) {
pen.setBackground(color);
PEN_COLOR = color;
repaint();
}
}
