/*
 * Draws one text token as point-based glyphs from a TextPoints source, with terminal-style
 * attributes (bold, italic, underline, reverse, colours) that applyCodes sets from numeric SGR
 * codes. The width and height fields are a cache filled by getComputedSize or setTextPointsStyle,
 * and paintAt uses them for the background fill and the decoration lines, so any change to text,
 * points or style must refresh them first. paintAt chooses the colours, fills the cell, draws the
 * glyphs through drawString and then draws the lines. Bold and italic changes swap the TextPoints
 * instance for one in the matching font style.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.graphics.DrawObject;
import ca.bralevo.interfaces.TextPainter;
import ca.bralevo.text.ansi.ANSILookupResolver;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

public class SystemTokenPainter extends DrawObject implements TextPainter {
	/**
	 * Extra pixels placed after every glyph except the last, in both the drawing and the width
	 * calculations.
	 */
	public int BETWEEN = 2;

	/**
	 * The cached width is not recomputed here, so call getComputedSize afterwards or paintAt will
	 * fill and underline with the old width.
	 */
	public void setBetween(int spaceBetween) {
		BETWEEN = spaceBetween;
	}

	/**
	 * The cache read by paintAt and getImage: getComputedSize sets height to the maximum glyph
	 * height, while setTextPointsStyle sets it to the font size.
	 */
	int width;
	int height;
	TextPoints points;
	TextToken token;

	Color background = Color.DEFAULT_SWING_BG;
	Color foreground = Color.black;

	public boolean bold = false;

	public boolean dim = false;
	public boolean italic = false;
	boolean underline = false;
	boolean doubleUnderline = false;
	boolean blink = false;
	private Timer blinkTimer; // javax.swing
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

	/**
	 * Tokens from the error stream start red, and the bold and italic flags are taken from the
	 * font style so that later style changes start from it.
	 */
	public SystemTokenPainter(TextPoints points, TextToken token) {
		this.points = points;
		this.token = token;
		if (token instanceof SystemToken) {
			if (((SystemToken) token).getStreamType() == TecData.SYS_ERR) {
				setForeground(Color.RED);
			}
		}
		int style = points.getFont().getStyle();
		// Font.BOLD + Font.ITALIC is the AWT bitmask for both styles, so this branch must come
		// before the single-style checks.
		if (style == Font.BOLD + Font.ITALIC) {
			bold = true;
			italic = true;
		} else if (style == Font.BOLD) {
			bold = true;
		} else if (style == Font.ITALIC) {
			italic = true;
		}
		getComputedSize();
	}

	/**
	 * Codes are applied left to right, so later codes override earlier ones: [1, 31] gives bold
	 * red text, and [31, 0] ends fully reset. Unknown values are ignored, and a null or empty list
	 * changes nothing. A 38 or 48 code must be followed by its selector and operands in the same
	 * list, because they are read with List.get.
	 */
	public void applyCodes(List<Integer> codes) {
		if (codes != null) {
			for (int i = 0; i < codes.size(); i++) {
				int val = codes.get(i);

				if (val == 0) {
					resetAll();
				} else if (val == 1) {
					setBold(true);
				} else if (val == 2) {
					setDim(true);
				} else if (val == 22) {
					resetBoldAndDim();
				} else if (val == 3) {
					setItalic(true);
				} else if (val == 23) {
					setItalic(false);
				} else if (val == 4) {
					setUnderline(true);
				} else if (val == 21) {
					// Only the double-underline flag is set here; paintAt draws that line whether
					// or not plain underline is on.
					setDoubleUnderline(true);
				} else if (val == 24) {
					setUnderline(false);
				} else if (val == 7) {
					setReverse(true);
				} else if (val == 8) {
					setHidden(true);
				} else if (val == 9) {
					setStrikethrough(true);
				} else if (val == 27) {
					setReverse(false);
				} else if (val == 28) {
					setHidden(false);
				} else if (val == 29) {
					setStrikethrough(false);
				} else if (val == 30) {
					setForeground(Color.black);
				} else if (val == 31) {
					setForeground(Color.red);
				} else if (val == 32) {
					setForeground(Color.green);
				} else if (val == 33) {
					setForeground(Color.yellow);
				} else if (val == 34) {
					setForeground(Color.blue);
				} else if (val == 35) {
					setForeground(Color.magenta);
				} else if (val == 36) {
					setForeground(Color.cyan);
				} else if (val == 37) {
					setForeground(Color.white);
				} else if (val == 39) {
					setForeground(Color.black);
				} else if (val == 38) {
					// 5 selects a palette index, 2 an RGB triple
					int type = codes.get(i + 1);
					if (type == 5) {
						setForeground(ANSILookupResolver.getColor(codes.get(i + 2)));
						// Skips the selector and the palette index so that the loop's increment
						// lands on the next code: in [38, 5, 196, 1], i becomes 2, then 3, which
						// applies bold.
						i += 2;
					} else if (type == 2) {
						setForeground(new Color(codes.get(i + 2), codes.get(i + 3), codes.get(i + 4)));
						// Skips the selector and three channels: in [38, 2, 10, 20, 30], i becomes
						// 4 and the loop ends after its increment.
						i += 4;
					}

				} else if (val == 40) {
					setBackground(Color.black);
				} else if (val == 41) {
					setBackground(Color.red);
				} else if (val == 42) {
					setBackground(Color.green);
				} else if (val == 43) {
					setBackground(Color.yellow);
				} else if (val == 44) {
					setBackground(Color.blue);
				} else if (val == 45) {
					setBackground(Color.magenta);
				} else if (val == 46) {
					setBackground(Color.cyan);
				} else if (val == 47) {
					setBackground(Color.white);
				} else if (val == 48) {
					// 5 selects a palette index, 2 an RGB triple
					int type = codes.get(i + 1);
					if (type == 5) {
						setBackground(ANSILookupResolver.getColor(codes.get(i + 2)));
						i += 2;
					} else if (type == 2) {
						setBackground(new Color(codes.get(i + 2), codes.get(i + 3), codes.get(i + 4)));
						i += 4;
					}
				} else if (val == 49) {
					// This sets the field directly to a fresh panel's default background, the same
					// value resetAll uses.
					background = new Color(new JPanel().getBackground());
				} else if (val == 90) {
					setForeground(Color.BRIGHT_BLACK);
				} else if (val == 91) {
					setForeground(Color.BRIGHT_RED);
				} else if (val == 92) {
					setForeground(Color.BRIGHT_GREEN);
				} else if (val == 93) {
					setForeground(Color.BRIGHT_YELLOW);
				} else if (val == 94) {
					setForeground(Color.BRIGHT_BLUE);
				} else if (val == 95) {
					setForeground(Color.BRIGHT_MAGENTA);
				} else if (val == 96) {
					setForeground(Color.BRIGHT_CYAN);
				} else if (val == 97) {
					setForeground(Color.BRIGHT_WHITE);
				} else if (val == 100) {
					setBackground(Color.BRIGHT_BLACK);
				} else if (val == 101) {
					setBackground(Color.BRIGHT_RED);
				} else if (val == 102) {
					setBackground(Color.BRIGHT_GREEN);
				} else if (val == 103) {
					setBackground(Color.BRIGHT_YELLOW);
				} else if (val == 104) {
					setBackground(Color.BRIGHT_BLUE);
				} else if (val == 105) {
					setBackground(Color.BRIGHT_MAGENTA);
				} else if (val == 106) {
					setBackground(Color.BRIGHT_CYAN);
				} else if (val == 107) {
					setBackground(Color.BRIGHT_WHITE);
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// The position comes from DrawObject's stored translation.
		paintAt(g, getTX(), getTY());
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		paintAt(g, x, y);
	}

	@Override
	public void draw(Graphics g, int x, int y, Color foreground) {
		// The colour overloads change the painter's stored colours for good, not just for this one
		// paint.
		setForeground(foreground);
		paintAt(g, x, y);
	}

	@Override
	public void draw(Graphics g, int x, int y, Color foreground, Color background) {
		setForeground(foreground);
		setBackground(background);
		paintAt(g, x, y);
	}

	// Centres each glyph in a cell as wide as 'W'; returns the total width drawn.
	protected int drawMonospaced(String text, Graphics g, int x, int y) {
		// Each glyph is centred in a cell of W's width: with W 10 and a glyph 6 wide, half is 2. A
		// glyph wider than W gives a negative half, and integer division drops the odd pixel. With
		// BETWEEN 2, "ab" returns 10 + 2 + 10 = 22. A null Graphics measures without drawing.
		int xOffset = 0;
		int wSample = points.getWidth('W');
		int width;
		int half;
		int offset;

		for (int i = 0; i < text.length() - 1; i++) {
			char ch = text.charAt(i);
			width = points.getWidth(ch);
			half = ((wSample - width) / 2);
			offset = xOffset + half;
			if (g != null) {
				Point.drawPoints(g, x + offset, y, points.getPoints(ch));
			}
			xOffset += wSample + BETWEEN;
		}
		// The last glyph is handled outside the loop so that no trailing BETWEEN gap is added.
		if (text.length() > 0) {
			char ch = text.charAt(text.length() - 1);
			width = points.getWidth(ch);
			half = ((wSample - width) / 2);
			offset = xOffset + half;
			if (g != null) {
				Point.drawPoints(g, x + offset, y, points.getPoints(ch));
			}
			xOffset += wSample;
		}
		return xOffset;
	}

	// Draws glyphs at their own widths; returns the total width drawn.
	protected int drawNonMonospaced(String text, Graphics g, int x, int y) {
		// Glyphs are advanced by their own widths: widths 5 and 7 with BETWEEN 2 return 14. Empty
		// text returns 0, and a null Graphics only measures.
		int xOffset = 0;
		if (text.length() > 0) {
			for (int i = 0; i < text.length() - 1; i++) {
				char ch = text.charAt(i);
				if (g != null) {
					Point.drawPoints(g, x + xOffset, y, points.getPoints(ch));
				}
				xOffset += points.getWidth(ch) + BETWEEN;
			}
			char ch = text.charAt(text.length() - 1);

			if (g != null) {
				Point.drawPoints(g, x + xOffset, y, points.getPoints(ch));
			}
			xOffset += points.getWidth(ch);
		}
		return xOffset;
	}

	public int drawString(String text, Graphics g, int x, int y) {
		return drawString(text, g, x, y, 0);
	}

	public int drawString(String text, Graphics g, int x, int y, int spaceBetween) {
		// Both layouts read the BETWEEN field for spacing.
		if (points.isMonospaced()) {
			return drawMonospaced(text, g, x, y);
		} else {
			return drawNonMonospaced(text, g, x, y);
		}
	}

	public Color getBackground() {
		return background;
	}

	public boolean getBlink() {
		return blink;
	}

	/**
	 * Refreshes the cached size; the constructor, setFontSize, setPoints and setText call it.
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

	/**
	 * This returns the font size, not the cached height field.
	 */
	public int getHeight() {
		return getFontSize();
	}

	public boolean getHighlight() {
		return highlight;
	}

	/**
	 * The image takes the cached size, so it clips if the cache is stale; painting starts at the
	 * origin.
	 */
	public BufferedImage getImage() {
		BufferedImage image = ImageTool.getNewBufferedImage(width, height);
		Graphics g = image.getGraphics();
		paintAt(g, 0, 0);
		return image;
	}

	@Override
	public int getMaxDescent() {
		int d = points.getMaxDescent();
		return d;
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

	@Override
	public int getTextWidth() {
		int sum = 0;
		String text = token.getText();
		if (points.isMonospaced()) {
			return text.length() * points.getWidth('W') + Math.max(0, text.length() - 1) * BETWEEN;
		}
		if (text != null && text.length() > 0) {
			for (int i = 0; i < text.length() - 1; i++) {
				sum += points.getWidth(text.charAt(i)) + BETWEEN;
			}
			sum += points.getWidth(text.charAt(text.length() - 1));
		}
		return sum;
	}

	/**
	 * The given space replaces BETWEEN, but only in the proportional branch; the monospaced branch
	 * adds no gaps, so 3 characters with W 10 give 30 for any space.
	 */
	public int getTextWidth(int space) {
		int sum = 0;
		String text = token.getText();
		if (points.isMonospaced()) {
			return text.length() * points.getWidth('W');
		}
		if (text != null && text.length() > 0) {
			for (int i = 0; i < text.length() - 1; i++) {
				sum += points.getWidth(text.charAt(i)) + space;
			}
			sum += points.getWidth(text.charAt(text.length() - 1));
		}
		return sum;
	}

	@Override
	public boolean hasPoint(Point p) {
		return false;
	}

	@Override
	public boolean hasFillPoint(Point p) {
		return false;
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
	public void paintAt(Graphics g, int x, int y) {
		// Reverse takes precedence over highlight, which takes precedence over blink; only one
		// colour pair is used.
		Color bg;
		Color fg;
		if (reverse) {
			bg = foreground;
			fg = background;
		} else if (highlight) {
			bg = highlightBackground;
			fg = highlightForeground;
		} else if (blink && drawBlink) {
			bg = blinkBackground;
			fg = blinkForeground;
		} else {
			bg = background;
			fg = foreground;
		}

		// A null background, as set through setBackground(null), skips the fill and leaves
		// whatever is beneath visible.
		if (bg != null) {
			g.setColor(bg);

			g.fillRect(x, y, width, height);
		}

		g.setColor(fg);
		// Hidden text still gets its background fill, but no glyphs and none of the strike or
		// underline lines.
		if (!hidden) {
			drawString(token.getText(), g, x, y);
		}

		if (strikethrough) {
			if (!hidden) {
				// The strike line sits one pixel above mid-height, across the cached width.
				g.drawLine(x, y + (height / 2) - 1, x + width, y + (height / 2) - 1);
			}

		}
		if (underline) {
			if (!hidden) {
				// The underline sits one pixel below the cached height and the double underline
				// three pixels below, so both fall outside the filled rectangle.
				g.drawLine(x, y + height + 1, x + width, y + height + 1);
			}
		}

		if (doubleUnderline & !hidden) {
			g.drawLine(x, y + height + 3, x + width, y + height + 3);
		}

		int baseline = points.getBaseline();

		// The debug baseline is drawn even when the text is hidden, and it leaves the Graphics
		// colour changed.
		if (drawBaseline) {
			g.setColor(Color.TEC_LIGHT_GREEN);
			g.drawLine(x, y + baseline, x + width, y + baseline);
		}
	}

	@Override
	public void paintElement(Graphics g) {
		paintAt(g, getTX(), getTY());
	}

	/**
	 * The highlight flag, the highlight colours and drawBaseline survive a reset.
	 * setTextPointsStyle also recomputes the width and sets the height to the font size.
	 */
	public void resetAll() {
		// Style flags are cleared, and the TextPoints are reloaded in the plain style.
		this.background = new Color(new JPanel().getBackground());
		this.foreground = Color.black;
		this.bold = false;
		this.dim = false;
		this.italic = false;
		this.underline = false;
		this.doubleUnderline = false;
		this.blink = false;
		this.reverse = false;
		this.hidden = false;
		this.strikethrough = false;
		setTextPointsStyle();
	}

	public void resetBoldAndDim() {
		setBold(false);
		setDim(false);
	}

	/**
	 * Null is kept as-is and means no background fill; any other colour is copied into the
	 * package's Color type.
	 */
	public void setBackground(java.awt.Color color) {
		if (color == null) {
			this.background = null;
		}else {
			this.background = new Color(color);
		}
	}

	/**
	 * Bold changes glyph shapes and widths, so the points and the cached size are reloaded.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
		setTextPointsStyle();
	}

	public void setDim(boolean dim) {
		this.dim = dim;
	}

	public void setDoubleUnderline(boolean doubleUnderline) {
		this.doubleUnderline = doubleUnderline;
	}

	/**
	 * Keeps the font name and style and swaps in points of the new size, then refreshes the cache.
	 */
	public void setFontSize(int fontSize) {
		this.points = TextPoints.getInstance(points.getFontName(), points.getFontStyle(), fontSize);
		getComputedSize();
	}

	public void setForeground(java.awt.Color color) {
		this.foreground = new Color(color);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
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

	public void setItalic(boolean italic) {
		this.italic = italic;
		setTextPointsStyle();
	}

	@Override
	public void setPoints(TextPoints points) {
		this.points = points;
		getComputedSize();
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setStrikethrough(boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	@Override
	public void setText(String text) {
		token.setText(text);
		getComputedSize();
	}

	/**
	 * Unlike setPoints, this leaves the cached size unchanged; call getComputedSize afterwards if
	 * the new points measure differently.
	 */
	public void setTextPoints(TextPoints points) {
		this.points = points;
	}

	/**
	 * Maps the two flags onto one of the four AWT styles with the current name and size. Height
	 * becomes the font size here, which can differ from the maximum glyph height that
	 * getComputedSize uses.
	 */
	public void setTextPointsStyle() {
		if (bold && italic) {
			this.points = TextPoints.getInstance(points.getFontName(), Font.BOLD + Font.ITALIC, points.getFontSize());
		} else if (bold && !italic) {
			this.points = TextPoints.getInstance(points.getFontName(), Font.BOLD, points.getFontSize());
		} else if (!bold && italic) {
			this.points = TextPoints.getInstance(points.getFontName(), Font.ITALIC, points.getFontSize());
		} else if (!bold && !italic) {
			this.points = TextPoints.getInstance(points.getFontName(), Font.PLAIN, points.getFontSize());
		}
		width = getTextWidth();
		height = points.getFontSize();
	}

	/**
	 * The text is always rewrapped as a standard-output token, so isSystemErr returns false
	 * afterwards and the red error colouring from the constructor is not reapplied.
	 */
	public void setToken(TextToken token) {
		this.token = new SystemToken(token.getText(), TecData.SYS_OUT);
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
		// Turning underline off also clears the double underline, so code 24 removes both lines.
		if (!underline) {
			doubleUnderline = false;
		}
	}

	public void toggleDrawBaseline() {
		drawBaseline = !drawBaseline;
	}

	/**
	 * The flag is flipped first, and setItalic then reloads the points in the new style.
	 */
	public void toggleItalic() {
		italic = !italic;
		setItalic(italic);
	}
}
