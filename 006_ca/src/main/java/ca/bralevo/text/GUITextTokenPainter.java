/*
 * Renders one text token as a Swing component by drawing each character's glyph point list from a
 * TextPoints set, styled by ANSI SGR codes. applyCodes maps each code onto setters that change
 * style flags or colors; the bold and italic setters swap in a TextPoints instance of the matching
 * font style and resize the component. Component size comes from getComputedSize, which combines
 * getTextWidth with the tallest glyph plus room for underlines. paintAt picks colors in the order
 * reverse, highlight, blink, normal, fills the background, then draws the text and decorations on
 * top. While blinking, a Swing Timer calls actionPerformed, which flips drawBlink and repaints.
 */
package ca.bralevo.text;

import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.SystemToken;
import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Movable;
import ca.bralevo.interfaces.TextPainter;
import ca.bralevo.text.ansi.ANSILookupResolver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Paints the text of a TextToken using TextPoints glyphs and applies ANSI SGR
 * styling codes (colors, bold, italic, underline, blink, reverse, ...).
 */
public class GUITextTokenPainter extends Movable implements ActionListener, MouseListener, TextPainter {
	/**
	 * Pixel gap placed between glyphs in proportional layout; monospaced layout ignores it.
	 */
	public int BETWEEN = 2;
	TextPoints points;
	TextToken token;
	Color defaultBackground;

	public void setBetween(int between) {
		BETWEEN = between;
	}

	/**
	 * Each foreground or background set records the color it replaces in these fields.
	 */
	Color oldBackground = null;
	Color oldForeground = null;

	public boolean bold = false;
	public boolean dim = false;
	public boolean italic = false;
	boolean underline = false;
	boolean doubleUnderline = false;

	boolean blink = false;
	private Timer blinkTimer;
	/**
	 * Timer period in milliseconds; setBlinkSpeed restarts a running timer with the new period.
	 */
	private int blinkSpeed = 500; // ms
	Color blinkBackground = Color.white;
	Color blinkForeground = Color.black;
	/**
	 * Flipped on each timer tick while blinking; when true, paintAt uses the blink colors instead
	 * of the component colors.
	 */
	private boolean drawBlink = false;

	boolean reverse = false;
	boolean hidden = false;
	boolean strikethrough = false;
	boolean highlight = false;
	Color highlightBackground = Color.yellow;
	Color highlightForeground = Color.black;

	boolean drawBaseline = false;
	boolean drawX = false;
	Color xColor = null;
	Color outlineColor = null;

	public GUITextTokenPainter(TextPoints points, TextToken token) {
		super(0);
		this.points = points;
		this.token = token;
		// Tokens from the error stream start out red.
		if (token instanceof SystemToken)
			if (((SystemToken) token).getStreamType() == TecData.SYS_ERR) {
				setForeground(Color.RED);
				this.oldForeground = Color.RED;
			}

		// Seeds the bold and italic flags from the font's style so that a later setTextPointsStyle
		// call keeps the same style. Font.BOLD is 1 and Font.ITALIC is 2, so their sum 3 means
		// both.
		Font font = points.getFont();
		int style = font.getStyle();
		if (style == Font.BOLD + Font.ITALIC) {
			bold = true;
			italic = true;
		} else if (style == Font.BOLD) {
			bold = true;
		} else if (style == Font.ITALIC) {
			italic = true;
		}
		// Keeps a copy of the starting background so that resetAll (code 0) can restore it.
		defaultBackground = new TColor(this.getBackground());
		oldBackground = defaultBackground;
		Dimension size = getComputedSize();
		setSize(size);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == blinkTimer) {
			// drawBlink changes only while blink is set, but every tick repaints.
			if (blink) {
				drawBlink = !drawBlink;
			}
			repaint();

		}
	}

	/**
	 * Applies ANSI SGR codes to this painter's style.
	 */
	public void applyCodes(List<Integer> codes) {
		// Codes are applied left to right, so a later code overrides an earlier one, and codes not
		// listed here are ignored. For [1, 38, 5, 196, 4], 1 sets bold, 38 5 196 sets the
		// foreground from lookup entry 196 and moves index to 3, and the loop increment reaches 4,
		// which sets underline.
		if (codes == null)
			return;
		for (int index = 0; index < codes.size(); index++) {
			int code = codes.get(index).intValue();

			if (code == 0) {
				resetAll();
			} else if (code == 1) {
				setBold(true);

			} else if (code == 2) {
				setDim(true);
			} else if (code == 3) {
				setItalic(true);
			} else if (code == 4) {
				setUnderline(true);
			} else if (code == 5) {
				setBlink(true);
			} else if (code == 7) {
				setReverse(true);
			} else if (code == 8) {
				setHidden(true);
			} else if (code == 9) {
				setStrikethrough(true);
			} else if (code == 21) {
				setDoubleUnderline(true);
			} else if (code == 22) {
				resetBoldAndDim();
			} else if (code == 23) {
				setItalic(false);
			} else if (code == 24) {
				setUnderline(false);
				// setUnderline(false) keeps the current height, so the size is recomputed here
				// from getComputedSize.
				resetSize();
			} else if (code == 25) {
				setBlink(false);
			} else if (code == 27) {
				setReverse(false);
			} else if (code == 28) {
				setHidden(false);
			} else if (code == 29) {
				setStrikethrough(false);
			} else if (code == 30) {
				setForeground(Color.black);
			} else if (code == 31) {
				setForeground(Color.red);
			} else if (code == 32) {
				setForeground(Color.green);
			} else if (code == 33) {
				setForeground(Color.yellow);
			} else if (code == 34) {
				setForeground(Color.blue);
			} else if (code == 35) {
				setForeground(Color.magenta);
			} else if (code == 36) {
				setForeground(Color.cyan);
			} else if (code == 37) {
				setForeground(Color.white);
			} else if (code == 39) {
				// Code 39 (default foreground) maps to black, the same color resetAll uses.
				setForeground(Color.black);
			} else if (code == 40) {
				setBackground(Color.black);
			} else if (code == 41) {
				setBackground(Color.red);
			} else if (code == 42) {
				setBackground(Color.green);
			} else if (code == 43) {
				setBackground(Color.yellow);
			} else if (code == 44) {
				setBackground(Color.blue);
			} else if (code == 45) {
				setBackground(Color.magenta);
			} else if (code == 46) {
				setBackground(Color.cyan);
			} else if (code == 47) {
				setBackground(Color.white);
			} else if (code == 49) {
				// Code 49 takes the background of a freshly created JPanel, not defaultBackground.
				setBackground(new JPanel().getBackground());
			} else if (code == 90) {
				setForeground(TColor.BRIGHT_BLACK);
			} else if (code == 91) {
				setForeground(TColor.BRIGHT_RED);
			} else if (code == 92) {
				setForeground(TColor.BRIGHT_GREEN);
			} else if (code == 93) {
				setForeground(TColor.BRIGHT_YELLOW);
			} else if (code == 94) {
				setForeground(TColor.BRIGHT_BLUE);
			} else if (code == 95) {
				setForeground(TColor.BRIGHT_MAGENTA);
			} else if (code == 96) {
				setForeground(TColor.BRIGHT_CYAN);
			} else if (code == 97) {
				setForeground(TColor.BRIGHT_WHITE);
			} else if (code == 100) {
				setBackground(TColor.BRIGHT_BLACK);
			} else if (code == 101) {
				setBackground(TColor.BRIGHT_RED);
			} else if (code == 102) {
				setBackground(TColor.BRIGHT_GREEN);
			} else if (code == 103) {
				setBackground(TColor.BRIGHT_YELLOW);
			} else if (code == 104) {
				setBackground(TColor.BRIGHT_BLUE);
			} else if (code == 105) {
				setBackground(TColor.BRIGHT_MAGENTA);
			} else if (code == 106) {
				setBackground(TColor.BRIGHT_CYAN);
			} else if (code == 107) {
				setBackground(TColor.BRIGHT_WHITE);
			} else if (code == 38) {
				// Extended color: 38;5;n picks entry n through ANSILookupResolver, and 38;2;r;g;b
				// builds an RGB color. The following entries must exist, or List.get throws. Any
				// other selector value skips only the 38 itself, and that value is then read as a
				// code of its own.
				int next = codes.get(index + 1);
				if (next == 5) {
					setForeground(ANSILookupResolver.getColor(codes.get(index + 2)));
					index += 2;
				} else if (next == 2) {
					// For [38, 2, 255, 128, 0] this gives Color(255, 128, 0), and index += 4 plus
					// the loop increment moves past all five entries. Components outside 0 to 255
					// make the Color constructor throw IllegalArgumentException.
					setForeground(new Color(codes.get(index + 2), codes.get(index + 3), codes.get(index + 4)));
					index += 4;
				}
			} else if (code == 48) {
				// Same layout as code 38, applied to the background.
				int next = codes.get(index + 1);
				if (next == 5) {
					setBackground(ANSILookupResolver.getColor(codes.get(index + 2)));
					index += 2;
				} else if (next == 2) {
					setBackground(new Color(codes.get(index + 2), codes.get(index + 3), codes.get(index + 4)));
					index += 4;
				}
			}
		}
	}

	/**
	 * Advances by each glyph's raw width with no gap. A null Graphics only measures, and the
	 * return value is the total advance.
	 */
	public int basicDrawString(String text, Graphics graphics, int x, int y) {
		int drawPoints = 0;
		int spaceFator = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			List<Point> points = this.points.getPoints(c);
			if (graphics != null) {
				Point.drawPoints(graphics, x + drawPoints, y, points);
			}
			drawPoints += this.points.getWidth(c);
		}
		return drawPoints;
	}

	public int drawMonospaced(String text, Graphics graphics, int x, int y) {
		int drawPoints = 0;
		int width = points.getWidth('W'); // every glyph gets the cell width of 'W'
		// parity is the offset that centres a narrower glyph in the fixed cell: a cell 10 wide and
		// a glyph 6 wide give an offset of 2.
		int parity = 0;

		// The last character is handled after the loop, but with the same advance, so the result
		// is always length times the width of 'W', which matches the monospaced branch of
		// getTextWidth.
		for (int i = 0; i < text.length() - 1; i++) {
			char c = text.charAt(i);
			parity = (width - points.getWidth(c)) / 2;
			if (graphics != null) {
				Point.drawPoints(graphics, x + drawPoints + parity, y, points.getPoints(c));
			}
			drawPoints += width;
		}
		if (text.length() > 0) {
			char c = text.charAt(text.length() - 1);
			parity = (width - points.getWidth(c)) / 2;
			if (graphics != null) {
				Point.drawPoints(graphics, x + drawPoints + parity, y, points.getPoints(c));
			}
			drawPoints += width;
		}
		return drawPoints;
	}

	/**
	 * BETWEEN follows every glyph except the last. For "ab" with widths 5 and 6 and BETWEEN 2, the
	 * result is 5 + 2 + 6 = 13, while getTextWidth() gives 15 because it also adds the gap after
	 * the last glyph. Empty text returns 0.
	 */
	public int drawNonMonospaced(String text, Graphics graphics, int x, int y) {
		int drawPoints = 0;
		int spaceFactor = 32;
		if (text.length() > 0) {
			for (int i = 0; i < text.length() - 1; i++) {
				char c = text.charAt(i);
				if (graphics != null) {
					Point.drawPoints(graphics, x + drawPoints, y, points.getPoints(c));
				}
				drawPoints += points.getWidth(c) + BETWEEN;
			}
			char c = text.charAt(text.length() - 1);
			if (graphics != null) {
				Point.drawPoints(graphics, x + drawPoints, y, points.getPoints(c));
			}
			drawPoints += points.getWidth(c);
		}
		return drawPoints;
	}

	/**
	 * Chooses the layout from the current TextPoints. Passing a null Graphics returns the width
	 * without drawing.
	 */
	public int drawString(String text, Graphics graphics, int x, int y) {
		if (points.isMonospaced()) {
			return drawMonospaced(text, graphics, x, y);
		}
		return drawNonMonospaced(text, graphics, x, y);
	}

	public boolean getBlink() {
		return blink;
	}

	/**
	 * Gets the size required to paint this token.
	 * Factors in underline/doubleunderline. Does not factor in reverse/blink.
	 */
	public Dimension getComputedSize() {
		int w = getTextWidth();
		int h = points.getMaxHeight();
		// A set doubleUnderline also forces underline on, so the height grows by 4 in total: a max
		// height of 14 becomes 18.
		if (doubleUnderline) {
			underline = true;
			h += 2;
		}
		if (underline) {
			h += 2;
		}
		return new Dimension(w, h);
	}

	@Override
	public int getFontSize() {
		return points.getFontSize();
	}

	public boolean getHighlight() {
		return highlight;
	}

	@Override
	public BufferedImage getImage() {
		// Draws the component at its current size into an offscreen image, with the origin at 0,0.
		BufferedImage paintImage = ImageTool.getNewBufferedImage(getSize().width, getSize().height);
		Graphics graphics = paintImage.getGraphics();
		paint(graphics);
		return paintImage;
	}

	@Override
	public int getMaxDescent() {
		return points.getMaxDescent();
	}

	@Override
	public int getPaintingWidth() {
		return getSize().width;
	}

	@Override
	public String getText() {
		return token.getText();
	}

	@Override
	public int getTextWidth() {
		int w = 0;
		String text = token.getText();
		// On null text the monospaced branch throws NullPointerException at text.length(), while
		// the proportional branch returns 0.
		if (points.isMonospaced()) {
			return text.length() * points.getWidth('W');
		}
		if (text == null)
			return w;
		for (int i = 0; i < text.length(); i++) {
			w += points.getWidth(text.charAt(i)) + BETWEEN;
		}
		return w;
	}

	/**
	 * Same as getTextWidth() except that the gap goes only between characters, so passing BETWEEN
	 * matches what drawNonMonospaced draws.
	 */
	public int getTextWidth(int gap) {
		int w = 0;
		String text = token.getText();
		if (points.isMonospaced()) {
			return text.length() * points.getWidth('W');
		}
		if (text == null)
			return w;
		for (int i = 0; i < text.length(); i++) {

			if (i == text.length() - 1) {
				w += points.getWidth(text.charAt(i));
			} else {
				w += points.getWidth(text.charAt(i)) + gap;
			}
		}
		return w;
	}

	public boolean isSystemErr() {
		if (token instanceof SystemToken) {
			if (((SystemToken) token).getStreamType() == TecData.SYS_ERR) {
				return true;
			}
		}
		return false;
	}

	public boolean isSystemOut() {
		if (token instanceof SystemToken) {
			if (((SystemToken) token).getStreamType() == TecData.SYS_OUT) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A control-click prints the token text and the component size to standard output.
		if (e.isControlDown())
			System.out.println("GUITextTokenPainter: " + token.getText() + " Size: " + getSize());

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

	@Override
	public void paint(Graphics graphics) {
		paintAt(graphics, 0, 0);

	}

	@Override
	public void paintAt(Graphics graphics, int x, int y) {

		int width = getSize().width;
		int height = getSize().height;

		Color b = null;
		Color f = null;

		// Precedence is reverse first, then highlight, then blink. A reversed token ignores the
		// highlight and blink colors.
		if (reverse) {
			b = new TColor(getForeground());
			f = new TColor(getBackground());
		} else if (highlight) {
			b = highlightBackground;
			f = highlightForeground;
		} else if (blink) {
			if (drawBlink) {
				b = blinkBackground;
				f = blinkForeground;
			} else {
				b = new TColor(getBackground());
				f = new TColor(getForeground());
			}
		} else {
			b = new TColor(getBackground());
			f = new TColor(getForeground());
		}
		// Fills the whole component rectangle, which includes any underline space and the extra
		// gap counted by getTextWidth.
		graphics.setColor(b);
		graphics.fillRect(x, y, getSize().width, getSize().height);

		// Stream tokens override the text color: SYS_OUT draws black and SYS_ERR draws red,
		// whatever the ANSI or reverse colors. The underlines still use f.
		if (isSystemOut()) {
			graphics.setColor(Color.black);
		} else if (isSystemErr()) {
			graphics.setColor(Color.red);
		} else {
			graphics.setColor(f);
		}

		// Hidden text still gets its background fill but no glyphs, strike line or underlines.
		if (!hidden) {
			drawString(token.getText(), graphics, x, y);
		}
		if ((strikethrough) && (!hidden)) {
			// The strike line sits at half the component height, which includes any underline
			// space.
			graphics.drawLine(x, y + height / 2, x + width, y + height / 2);
		}

		// Baseline offset from the glyph set, drawn only while drawBaseline is toggled on.
		int bline = points.getBaseline();

		if (drawBaseline) {
			graphics.setColor(TColor.TEC_LIGHT_GREEN);
			graphics.drawLine(x, y + bline, width, y + bline);
		}

		if (underline && !hidden) {
			graphics.setColor(f);
			// The underline is placed points.getSize() pixels below the top, and the second
			// underline 2 pixels lower.
			graphics.drawLine(x, y + points.getSize(), x + width, y + points.getSize());
		}
		if (doubleUnderline & !hidden) {
			graphics.setColor(f);
			graphics.drawLine(x, y + points.getSize() + 2, x + width, y + points.getSize() + 2);
		}
		// When xColor is set, diagonal lines are drawn across the component.
		if (xColor != null) {
			graphics.setColor(xColor);
			graphics.drawLine(x, y, width - 1, y + height - 1);
			graphics.drawLine(x, y + height - 1, width - 1, y);
			graphics.drawLine(0, 0, width - 1, height - 1);
			graphics.drawLine(0, height - 1, width - 1, y);
		}
		if (outlineColor != null) {
			graphics.setColor(outlineColor);
			// Width and height minus 1 keep the rectangle inside the component bounds.
			graphics.drawRect(x, y, width - 1, height - 1);
		}

	}

	@Override
	public void paintComponent(Graphics graphics) {
		paintAt(graphics, 0, 0);
	}

	/**
	 * Convenience method.
	 */
	@Override
	public void paintElement(Graphics graphics) {
		// Only schedules a Swing repaint; the Graphics argument is not used.
		repaint();
	}

	public void resetAll() {
		// Restores defaultBackground and a black foreground and clears every SGR flag. Highlight,
		// outline and X colors are left as they are. setTextPointsStyle then reloads the plain
		// font and resizes.
		setBackground(defaultBackground);
		setForeground(Color.black);

		bold = false;
		dim = false;
		italic = false;
		underline = false;
		doubleUnderline = false;

		blink = false;
		reverse = false;
		hidden = false;
		strikethrough = false;
		setTextPointsStyle();
	}

	public void resetBoldAndDim() {
		setBold(false);
		setDim(false);
		repaint();
	}

	public void resetSize() {
		setSize(getComputedSize());
	}

	@Override
	public void setBackground(Color color) {
		Color bg = getBackground();
		// A null color becomes TecData.DEFAULT_COLOR, and the stored background is always a new
		// TColor wrapping the given color.
		if (color == null) {
			color = TecData.DEFAULT_COLOR;
		}
		if (bg == null) {
			oldBackground = TecData.DEFAULT_COLOR;
			super.setBackground(new TColor(color));
		} else {
			oldBackground = new TColor(bg);
			super.setBackground(new TColor(color));
		}
		repaint();
	}

	public synchronized GUITextTokenPainter setBlink(boolean blink) {
		// Enabling creates and starts a timer whose listener is this painter. Disabling stops and
		// drops the current timer.
		this.blink = blink;
		if (this.blink) {
			blinkTimer = new Timer(blinkSpeed, this);
			blinkTimer.start();
		} else {
			if (blinkTimer != null) {
				blinkTimer.stop();
			}
			blinkTimer = null;
		}
		return this;
	}

	public GUITextTokenPainter setBlinkBackground(Color color) {
		blinkBackground = color;
		return this;
	}

	public GUITextTokenPainter setBlinkForeground(Color color) {
		blinkForeground = color;
		return this;
	}

	public GUITextTokenPainter setBlinkSpeed(int ms) {
		blinkSpeed = ms;
		// Only when blinking is the timer replaced, so the new period takes effect immediately.
		if (blink) {
			blinkTimer.stop();
			blinkTimer = new Timer(blinkSpeed, this);
			blinkTimer.start();
		}
		return this;
	}

	/**
	 * A change to bold swaps the glyph set and can change the size through setTextPointsStyle.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
		setTextPointsStyle();
		repaint();
	}

	public void setDim(boolean dim) {
		this.dim = dim;
		repaint();
	}

	/**
	 * Turning double underline on adds 4 to the current height and also sets underline. Turning it
	 * off removes 2 if the single underline is still on; for example, a height of 18 becomes 16.
	 */
	public void setDoubleUnderline(boolean underline) {
		int width = getSize().width;
		int height = getSize().height;
		this.doubleUnderline = underline;
		if (underline) {
			this.underline = true;
			setSize(width, height + 4);
		} else {
			if (this.underline) {
				setSize(width, height - 2);
			} else {
				setSize(width, height);
			}
		}
		repaint();
	}

	@Override
	public void setFillColor(Color color) {
		setBackground(color);
	}

	public void setFontSize(int size) {
		// Loads a glyph set of the same font name and style at the new size, then resizes to fit
		// it.
		points = TextPoints.getInstance(points.getFontName(), points.getFontStyle(), size);
		setSize(getComputedSize());
		repaint();
	}

	@Override
	public void setForeground(Color color) {
		Color fg = getForeground();
		// When there is no current foreground, a random color is recorded as the old one. The new
		// color is stored as passed, not wrapped in TColor as the background is.
		if (fg == null) {
			fg = TColor.getRandom();
		}
		oldForeground = new TColor(fg);
		super.setForeground(color);
		repaint();
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		repaint();
	}

	public GUITextTokenPainter setHighlight(boolean highlight) {
		this.highlight = highlight;
		repaint();
		return this;
	}

	public GUITextTokenPainter setHighlightBackground(Color color) {
		highlightBackground = color;
		repaint();
		return this;
	}

	public GUITextTokenPainter setHighlightForeground(Color color) {
		highlightForeground = color;
		repaint();
		return this;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
		setTextPointsStyle();
		repaint();

	}

	@Override
	public void setLineColor(Color color) {
		setForeground(color);
	}

	@Override
	public void setOutlineColor(Color color) {
		outlineColor = color;
		repaint();
	}

	@Override
	public void setPoints(TextPoints textPoints) {
		// Replacing the glyph set changes glyph widths and heights, so the size is recomputed.
		this.points = textPoints;
		setSize(getComputedSize());
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
		repaint();
	}

	public void setStrikethrough(boolean strike) {
		strikethrough = strike;
		repaint();
	}

	@Override
	public void setText(String text) {
		// Writes the text into the shared token and resizes the component to the new text.
		token.setText(text);
		setSize(getComputedSize());
		repaint();
	}

	public void setTextPointsStyle() {
		// Maps the two flags to a Font style constant and fetches the glyph set with the same name
		// and size. The resize follows because bold or italic glyphs can have different widths.
		if (bold && italic) {
			points = TextPoints.getInstance(points.getFontName(), Font.BOLD + Font.ITALIC, points.getFontSize());
		} else if (bold && !italic) {
			points = TextPoints.getInstance(points.getFontName(), Font.BOLD, points.getFontSize());
		} else if (!bold && italic) {
			points = TextPoints.getInstance(points.getFontName(), Font.ITALIC, points.getFontSize());
		} else {
			points = TextPoints.getInstance(points.getFontName(), Font.PLAIN, points.getFontSize());
		}
		resetSize();

	}

	public void setToken(TextToken token) {
		// setText writes the new token's own text back into it, which resizes the component to
		// that text.
		this.token = token;
		setText(token.getText());
		resetSize();
	}

	@Override
	public void setXColor(Color color) {
		xColor = color;
		repaint();
	}

	public void setUnderline(boolean underline) {
		int width = getSize().width;
		int height = getSize().height;
		this.underline = underline;
		// Turning underline on adds 2 to the current height. Turning it off keeps the height and
		// also clears double underline.
		if (underline) {
			setSize(width, height + 2);
		} else {
			setSize(width, height);
			this.doubleUnderline = false;
		}
		repaint();
	}

	public char[] toCharArray() {
		String text = token.getText();
		// The array has one slot per character of the token text, copied in order.
		char[] ret = new char[text.length()];
		for (int x = 0; x < text.length(); x++) {
			ret[x] = text.charAt(x);
		}
		return ret;
	}

	public String[] toStringArray() {
		String text = token.getText();
		String[] ret = new String[text.length()];
		for (int x = 0; x < text.length(); x++) {
			// Each character becomes its own one-character string.
			ret[x] = "" + text.charAt(x);
		}
		return ret;
	}

	/**
	 * Toggles drawing the Baseline.
	 */
	public void toggleDrawBaseline() {
		drawBaseline = !drawBaseline;
		repaint();
	}

	public void toggleItalic() {
		// Flips the flag, then setItalic reloads the glyph set and repaints.
		italic = !italic;
		setItalic(italic);
	}
}
