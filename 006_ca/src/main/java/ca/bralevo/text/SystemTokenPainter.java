/*
 * Paints one text token by plotting each character's glyph points from a TextPoints set, and
 * styles it from terminal-style numeric attribute codes. The constructor sets the bold and italic
 * flags from the font's style, colours standard-error tokens red, and caches the token's pixel
 * width and height. applyCodes turns a code list into style state, and any bold or italic change
 * swaps the TextPoints for one in the matching font style. paintAt chooses the colours, fills the
 * cached box, plots the glyphs with the monospaced or proportional layout, and then draws the
 * decoration lines. Anything that changes the text, font or points should refresh the cached size
 * through getComputedSize before the next paint or getImage.
 */
package ca.bralevo.text;

import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.SystemToken;
import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.graphics.DrawObject;
import ca.bralevo.interfaces.TextPainter;
import ca.bralevo.text.ansi.ANSILookupResolver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

public class SystemTokenPainter extends DrawObject implements TextPainter, Painter {
	/**
	 * Pixel gap between adjacent characters, in both width measurement and layout. It is added
	 * once between each pair of characters and never after the last one.
	 */
	public int BETWEEN = 2;
	/**
	 * Cached pixel size of the painted box, used by paintAt and getImage. It is refreshed by
	 * getComputedSize and by setTextPointsStyle.
	 */
	int width;
	int height;
	TextPoints points;

	public void setBetween(int in) {
		BETWEEN = in;
	}

	TextToken token;

	Color background = TColor.DEFAULT_SWING_BG;
	Color foreground = Color.black;

	public boolean bold = false;
	public boolean dim = false;
	public boolean italic = false;
	boolean underline = false;
	boolean doubleUnderline = false;
	boolean blink = false;

	private Timer blinkTimer;
	private int blinkSpeed = 500;
	Color blinkBackground = Color.white;
	Color blinkForeground = Color.black;
	private boolean drawBlink = false;
	boolean reverse = false;
	boolean hidden = false;
	boolean strikethrough = false;
	boolean highlight = false;
	Color highlightBackground = Color.yellow;
	Color highlightForeground = Color.black;
	boolean drawBaseline = false;

	public SystemTokenPainter(TextPoints points, TextToken token) {
		this.points = points;
		this.token = token;
		if (token instanceof SystemToken) {
			SystemToken sysToken = (SystemToken) token;
			if (sysToken.getStreamType() == TecData.SYS_ERR) {
				setForeground(Color.RED);
			}
		}
		int style = points.getFont().getStyle();

		// The AWT style is a bit sum, so BOLD (1) plus ITALIC (2) gives 3 for bold italic. The
		// combined case is tested first so the single-style branches only see 1 or 2.
		if (style == Font.BOLD + Font.ITALIC)
		{
			bold = true;
			italic = true;
		} else if (style == Font.BOLD)
			bold = true;
		else if (style == Font.ITALIC)
			italic = true;

		getComputedSize();
	}

	/**
	 * Codes are applied left to right, so a later code overrides an earlier one, and 0 wipes out
	 * whatever came before it. A null list or an unrecognised code changes nothing.
	 */
	public void applyCodes(List<Integer> codes) {
		if (codes != null) {
			for (int i = 0; i < codes.size(); i++) {
				int code = codes.get(i);
				if (code == 0)
					resetAll();
				else if (code == 1) {
					// BOLD SEQ
					setBold(true);
				}
				else if (code == 2)
					setDim(true);
				else if (code == 3)
					setItalic(true);
				else if (code == 4)
					setUnderline(true);
				else if (code == 7)
					setReverse(true);
				else if (code == 8)
					setHidden(true);
				else if (code == 9)
					setStrikethrough(true);
				else if (code == 21)
					setDoubleUnderline(true);
				// 22 Disable bold and dim
				else if (code == 22)
					resetBoldAndDim();
				// 23 Disable Italic
				else if (code == 23)
					setItalic(false);
				else if (code == 24)
					setUnderline(false);
				else if (code == 27)
					setReverse(false);
				else if (code == 28)
					setHidden(false);
				else if (code == 29)
					setStrikethrough(false);
				// 30-39 Regular Foreground
				else if (code == 30)
					setForeground(Color.black);
				else if (code == 31)
					setForeground(Color.red);
				else if (code == 32)
					setForeground(Color.green);
				else if (code == 33)
					setForeground(Color.yellow);
				else if (code == 34)
					setForeground(Color.blue);
				else if (code == 35)
					setForeground(Color.magenta);
				else if (code == 36)
					setForeground(Color.cyan);
				else if (code == 37)
					setForeground(Color.white);
				else if (code == 39)
					setForeground(Color.black);

				// 40-49 Regular Background
				else if (code == 40)
					setBackground(Color.black);
				else if (code == 41)
					setBackground(Color.red);
				else if (code == 42)
					setBackground(Color.green);
				else if (code == 43)
					setBackground(Color.yellow);
				else if (code == 44)
					setBackground(Color.blue);
				else if (code == 45)
					setBackground(Color.magenta);
				else if (code == 46)
					setBackground(Color.cyan);
				else if (code == 47)
					setBackground(Color.white);
				else if (code == 49)
					background = new TColor(new JPanel().getBackground());

				// 90-97 Bright Foreground
				else if (code == 90)
					setForeground(TColor.BRIGHT_BLACK);
				else if (code == 91)
					setForeground(TColor.BRIGHT_RED);
				else if (code == 92)
					setForeground(TColor.BRIGHT_GREEN);
				else if (code == 93)
					setForeground(TColor.BRIGHT_YELLOW);
				else if (code == 94)
					setForeground(TColor.BRIGHT_BLUE);
				else if (code == 95)
					setForeground(TColor.BRIGHT_MAGENTA);
				else if (code == 96)
					setForeground(TColor.BRIGHT_CYAN);
				else if (code == 97)
					setForeground(TColor.BRIGHT_WHITE);
				// 100-107 Bright Background
				else if (code == 100)
					setBackground(TColor.BRIGHT_BLACK);
				else if (code == 101)
					setBackground(TColor.BRIGHT_RED);
				else if (code == 102)
					setBackground(TColor.BRIGHT_GREEN);
				else if (code == 103)
					setBackground(TColor.BRIGHT_YELLOW);
				else if (code == 104)
					setBackground(TColor.BRIGHT_BLUE);
				else if (code == 105)
					setBackground(TColor.BRIGHT_MAGENTA);
				else if (code == 106)
					setBackground(TColor.BRIGHT_CYAN);
				else if (code == 107)
					setBackground(TColor.BRIGHT_WHITE);
				// 38;5;n or 38;2;r;g;b extended foreground
				else if (code == 38) {
					// Extended colours read their sub-parameters after the 38 and skip past them.
					// For [38, 5, 196] the foreground becomes palette entry 196 and i moves on by
					// 2. For [38, 2, 10, 20, 30] the foreground becomes RGB (10, 20, 30) and i
					// moves on by 4. The loop's own i++ then lands on the next real code.
					int type = codes.get(i + 1);
					if (type == 5) {
						int n = codes.get(i + 2);
						Color fg = ANSILookupResolver.getColor(n);
						setForeground(fg);
						i += 2;
					} else if (type == 2) {
						int r = codes.get(i + 2);
						int g = codes.get(i + 3);
						int b = codes.get(i + 4);
						Color c = new Color(r, g, b);
						setForeground(c);
						i += 4;
					}
				} else if (code == 48) {
					// Same layout as code 38 but sets the background. For [48, 5, n], palette
					// entry n goes to the background; for [48, 2, r, g, b], the RGB colour does.
					int type = codes.get(i + 1);
					if (type == 5) {
						int n = codes.get(i + 2);

						Color bg = ANSILookupResolver.getColor(n);
						setBackground(bg);
						i += 2;
					} else if (type == 2) {
						int r = codes.get(i + 2);
						int g = codes.get(i + 3);
						int b = codes.get(i + 4);
						Color c = new Color(r, g, b);
						setBackground(c);
						i += 4;
					}
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		paintAt(g, getTX(), getTY());
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		paintAt(g, x, y);
	}

	@Override
	public void draw(Graphics g, int x, int y, Color background) {
		setForeground(background);
		paintAt(g, x, y);
	}

	@Override
	public void draw(Graphics g, int x, int y, Color foreground, Color background) {
		setForeground(foreground);
		setBackground(background);
		paintAt(g, x, y);
	}

	/**
	 * Every character gets a cell as wide as 'W' and is centred in it by half the spare width. For
	 * example, with 'W' 10 pixels wide, a 6-pixel glyph shifts right by (10-6)/2 = 2. The last
	 * character is handled after the loop so no gap is added after it. A null Graphics only
	 * measures, and the returned total for "abc" with BETWEEN 2 is 10+2+10+2+10 = 34.
	 */
	protected int drawMonospaced(String text, Graphics g, int x, int y) {
		int off = 0;
		int width = points.getWidth('W');// every cell is as wide as 'W'

		for (int i = 0; i < text.length() - 1; i++) {
			char o = text.charAt(i);
			int fix = (width - points.getWidth(o)) / 2;
			if (g != null)
				Point.drawPoints(g, x + off + fix, y, points.getPoints(o));
			off += width + BETWEEN;
		}
		if (text.length() > 0) {
			char o = text.charAt(text.length() - 1);
			int fix = (width - points.getWidth(o)) / 2;
			if (g != null)
				Point.drawPoints(g, x + off + fix, y, points.getPoints(o));
			off += width;
		}
		return off;
	}

	/**
	 * Each glyph advances by its own width plus BETWEEN, except the last one, which adds only its
	 * width. For glyph widths 5 and 7 with BETWEEN 2 this returns 14. Empty text returns 0, and a
	 * null Graphics measures without drawing.
	 */
	protected int drawNonMonospaced(String text, Graphics g, int x, int y) {
		int off = 0;
		if (text.length() > 0) {
			for (int i = 0; i < text.length() - 1; i++) {
				char o = text.charAt(i);
				if (g != null)
					Point.drawPoints(g, x + off, y, points.getPoints(o));
				off += points.getWidth(o) + BETWEEN;
			}
			char o = text.charAt(text.length() - 1);
			if (g != null)
				Point.drawPoints(g, x + off, y, points.getPoints(o));
			off += points.getWidth(o);

		}
		return off;
	}

	public int drawString(String text, Graphics g, int tx, int ty) {
		return drawString(text, g, tx, ty, 0);
	}

	/**
	 * Picks the layout from the points' monospaced flag; both layouts space characters by the
	 * BETWEEN field.
	 */
	public int drawString(String text, Graphics g, int tx, int ty, int between) {
		if (points.isMonospaced())
			return drawMonospaced(text, g, tx, ty);
		return drawNonMonospaced(text, g, tx, ty);
	}

	public Color getBackground() {
		return background;
	}

	public boolean getBlink() {
		return blink;
	}

	/**
	 * Recomputes the cached box: width from the current text and points, height from the tallest
	 * glyph in the points.
	 */
	public Dimension getComputedSize() {
		width = getTextWidth();
		height = points.getMaxHeight();
		return new Dimension(width, height);
	}

	@Override
	public int getFontSize() {
		return points.getFontSize();
	}

	public int getHeight() {
		return getFontSize();
	}

	public boolean getHighlight() {
		return highlight;
	}

	/**
	 * The image is sized from the cached width and height, so those must be current for the glyphs
	 * to fit.
	 */
	public BufferedImage getImage() {
		BufferedImage bi = ImageTool.getNewBufferedImage(width, height);
		paintAt(bi.getGraphics(), 0, 0);
		return bi;
	}

	@Override
	public int getMaxDescent() {
		return points.getMaxDescent();
	}

	@Override
	public int getPaintingWidth() {
		return getTextWidth();
	}

	public TextPoints getPoints() {
		return points;
	}

	@Override
	public String getText() {
		return token.getText();
	}

	/**
	 * This must match what drawMonospaced or drawNonMonospaced returns, so that the background
	 * fill and the decoration lines span exactly the drawn glyphs. For example, monospaced "abc"
	 * with 'W' at 10 and BETWEEN 2 gives 3*10 + 2*2 = 34.
	 */
	@Override
	public int getTextWidth() {
		int total = 0;
		String text = token.getText();
		// The monospaced width is length times the width of 'W', plus a BETWEEN gap between cells.
		if (points.isMonospaced())
			return text.length() * points.getWidth('W') + Math.max(0, text.length() - 1) * BETWEEN;
		if (text != null) {
			for (int i = 0; i < text.length() - 1; i++) {
				char o = text.charAt(i);
				total += points.getWidth(o) + BETWEEN;
			}

			if (text.length() > 0) {
				char o = text.charAt(text.length() - 1);
				total += points.getWidth(o);
			}
		}
		return total;
	}

	/**
	 * Like getTextWidth, but uses the given gap instead of BETWEEN. In the monospaced case it
	 * returns only length times the width of 'W', with no gaps.
	 */
	public int getTextWidth(int between) {
		int total = 0;
		String text = token.getText();
		if (points.isMonospaced())
			return text.length() * points.getWidth('W');
		if (text != null) {
			for (int i = 0; i < text.length() - 1; i++) {
				char o = text.charAt(i);
				total += points.getWidth(o) + between;
			}
			if (text.length() > 0) {
				char o = text.charAt(text.length() - 1);
				total += points.getWidth(o);
			}
		}
		return total;
	}

	@Override
	public boolean hasPoint(Point point) {
		return false;
	}

	@Override
	public boolean hasFillPoint(Point point) {
		return false;
	}

	/**
	 * Both stream checks give false for a token that is not a SystemToken.
	 */
	public boolean isSystemErr() {
		if (token instanceof SystemToken) {
			SystemToken sysToken = (SystemToken) token;
			if (sysToken.getStreamType() == TecData.SYS_ERR)
				return true;
		}
		return false;
	}

	public boolean isSystemOut() {
		if (token instanceof SystemToken) {
			SystemToken sysToken = (SystemToken) token;
			if (sysToken.getStreamType() == TecData.SYS_OUT)
				return true;
		}
		return false;
	}

	@Override
	public void paintAt(Graphics g, int tx, int ty) {
		Color b = null;
		Color f = null;

		// Colour choice follows a fixed order: reverse wins over highlight, highlight over blink,
		// and blink over the plain colours. While blink is set, the blink colours are used only
		// when drawBlink is true.
		if (reverse) {
			b = foreground;
			f = background;
		} else if (highlight) {
			b = highlightBackground;
			f = highlightForeground;
		} else if (blink) {
			if (drawBlink) {
				b = blinkBackground;
				f = blinkForeground;
			} else {
				b = background;
				f = foreground;
			}
		} else {
			b = background;
			f = foreground;
		}

		// A null background, which setBackground allows, skips the fill and leaves whatever is
		// already under the text.
		if (b != null) {
			g.setColor(b);
			g.fillRect(tx, ty, width, height);
		}

		g.setColor(f);
		// Hidden text still gets its background fill but no glyphs and no decoration lines.
		if (!hidden)
			drawString(token.getText(), g, tx, ty);
		if ((strikethrough) && (!hidden))
			g.drawLine(tx, ty + (height / 2) - 1, tx + width, ty + (height / 2) - 1);
		if ((underline) && (!hidden)) {
			g.drawLine(tx, ty + height + 1, tx + width, ty + height + 1);
		}
		if ((doubleUnderline & !hidden))
			g.drawLine(tx, ty + height + 3, tx + width, ty + height + 3);

		// The baseline guide is drawn on top of the text when toggleDrawBaseline has turned it on.
		int baseLine = points.getBaseline();
		if (drawBaseline) {
			g.setColor(TColor.TEC_LIGHT_GREEN);
			g.drawLine(tx, ty + baseLine, tx + width, ty + baseLine);
		}
	}

	public void paint(Graphics g) {
		paintAt(g, 0, 0);
	}

	@Override
	public void paintElement(Graphics g) {
		paintAt(g, getTX(), getTY());
	}

	/**
	 * Clears all attributes, as code 0 does. The background goes back to a fresh JPanel's default
	 * colour and the foreground to black. setTextPointsStyle then switches the points back to the
	 * plain style.
	 */
	public void resetAll() {
		background = new TColor(new JPanel().getBackground());
		foreground = Color.black;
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
	}

	@Override
	public void setBackground(Color background) {
		if (background == null)
			this.background = null;
		else
			this.background = new TColor(background);
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		setTextPointsStyle();
	}

	public void setDim(boolean dim) {
		this.dim = dim;
	}

	public void setDoubleUnderline(boolean is) {
		this.doubleUnderline = is;
	}

	/**
	 * Keeps the current font name and style, then resizes the cached box for the new metrics.
	 */
	public void setFontSize(int fontSize) {
		points = TextPoints.getInstance(points.getFontName(), points.getFontStyle(), fontSize);
		getComputedSize();
	}

	public void setForeground(Color foreground) {
		this.foreground = new TColor(foreground);
	}

	public void setHidden(boolean is) {
		hidden = is;
	}

	public SystemTokenPainter setHighlight(boolean highlight) {
		this.highlight = highlight;
		return this;
	}

	public SystemTokenPainter setHighlightBackground(Color highlightBackground) {
		this.highlightBackground = highlightBackground;
		return this;
	}

	public SystemTokenPainter setHighlightForeground(Color highlightForeground) {
		this.highlightForeground = highlightForeground;
		return this;
	}

	public void setItalic(boolean is) {
		this.italic = is;
		setTextPointsStyle();
	}

	/**
	 * Unlike setTextPoints, this also recomputes the cached size.
	 */
	@Override
	public void setPoints(TextPoints points) {
		this.points = points;
		getComputedSize();
	}

	public void setReverse(boolean on) {
		reverse = on;
	}

	public void setStrikethrough(boolean on) {
		strikethrough = on;
	}

	@Override
	public void setText(String text) {
		this.token.setText(text);
		getComputedSize();
	}

	/**
	 * Leaves the cached width and height as they were, so call getComputedSize when the new points
	 * measure differently.
	 */
	public void setTextPoints(TextPoints points) {
		this.points = points;
	}

	/**
	 * Maps the two flags to an AWT style and fetches points with the same name and size in that
	 * style. The cached height then becomes the font size rather than the maximum glyph height
	 * that getComputedSize uses.
	 */
	public void setTextPointsStyle() {
		if (bold && italic) {
			points = TextPoints.getInstance(points.getFontName(), Font.BOLD + Font.ITALIC, points.getFontSize());
		} else if (bold && !italic) {
			points = TextPoints.getInstance(points.getFontName(), Font.BOLD, points.getFontSize());
		} else if (!bold && italic) {
			points = TextPoints.getInstance(points.getFontName(), Font.ITALIC, points.getFontSize());
		} else {
			points = TextPoints.getInstance(points.getFontName(), Font.PLAIN, points.getFontSize());
		}
		width = getTextWidth();
		height = points.getFontSize();
	}

	public void setToken(TextToken token) {
		this.token = token;
		getComputedSize();
	}

	/**
	 * Turning the underline off also clears the double underline, so code 24 removes both.
	 */
	public void setUnderline(boolean is) {
		underline = is;
		if (!underline)
			doubleUnderline = false;
	}

	public char[] toCharArray() {
		String text = token.getText();
		char[] ret = new char[text.length()];
		for (int i = 0; i < text.length(); i++)
			ret[i] = text.charAt(i);
		return ret;
	}

	public String[] toStringArray() {
		String text = token.getText();
		String[] ret = new String[text.length()];
		for (int i = 0; i < text.length(); i++)
			ret[i] = "" + text.charAt(i);
		return ret;
	}

	public void toggleDrawBaseline() {
		drawBaseline = !drawBaseline;
	}

	/**
	 * The flag is flipped first, and setItalic is then called with the new value so the points are
	 * reloaded in the matching style.
	 */
	public void toggleItalic() {
		italic = !italic;
		setItalic(italic);
	}

}
