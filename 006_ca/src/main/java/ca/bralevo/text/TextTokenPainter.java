/*
 * Paints the text of one token glyph by glyph from a TextPoints source, leaving BETWEEN pixels
 * between glyphs, and holds the style state that ANSI SGR parameter codes set through applyCodes.
 * Bold and italic changes reload the points in the matching font style and re-cache the width,
 * while colours and the other flags are read only when paintAt runs. paintAt chooses foreground
 * and background colours and fills one background cell per character, with selected cells in
 * SELECTED_COLOR. It then draws the glyphs through drawString, which dispatches on whether the
 * points are monospaced, and adds the decoration lines. It also stores the paint origin in x and
 * y, which hit testing, getEndX, repaint and the single-character painters read afterwards, so
 * those give meaningful results only after a paint. The measuring methods share one spacing rule:
 * each glyph's width plus BETWEEN, except the last glyph, which adds no gap.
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

public class TextTokenPainter extends DrawObject implements TextPainter {
	/**
	 * Origin of the most recent paintAt call; getEndX, getInternalIndex, paintChar, paintIndex and
	 * repaint measure from it.
	 */
	private int x = 0, y = 0;
	/**
	 * Pixel gap added after every glyph but the last in all width sums, and after every glyph
	 * including the last in the background fill of paintAt.
	 */
	public int BETWEEN = 2;

	public void setBetween(int b) {
		BETWEEN = b;
	}

	/**
	 * Cached by getComputedSize (height from getMaxHeight) and by setTextPointsStyle (height from
	 * getFontSize); decoration lines and getImage read these cached values, so a change that calls
	 * neither leaves them as they were.
	 */
	int width, height;
	private TextPoints points = TecData.CODE_POINTS;
	TextToken token;
	Color background = TColor.DEFAULT_SWING_BG, foreground = TColor.black;
	public boolean bold = false, dim = false, italic = false;
	boolean underline = false, drawMidLine = false, doubleUnderline = false, blink = false;
	private Timer blinkTimer;
	private int blinkSpeed = 500;
	TColor blinkBackground = TColor.white, blinkForeground = TColor.black;
	private boolean drawBlink = false;// Alternate drawing the blink or not, for blinking effect.

	/**
	 * Maps the two flags to a Font style (both set gives BOLD + ITALIC) and fetches points with
	 * the same font name and size in that style, then re-caches the width from the new glyph
	 * widths.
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

	/**
	 * Clearing the single underline also clears the double one, since paintAt draws the extra line
	 * on its own flag.
	 */
	public void setUnderline(boolean u) {
		underline = u;
		if (!u)
			doubleUnderline = false;
	}

	boolean reverse = false, hidden = false, strikethrough = false, highlight = false;
	TColor highlightBackground = TColor.yellow, highlightForeground = TColor.black;
	boolean drawBaseline = false;
	int startColumn = 0, cursorIndex = 0;
	/**
	 * One flag per character, sized to the token length at construction; setText and the token
	 * edit methods do not resize it.
	 */
	boolean selected[];
	TColor SELECTED_COLOR = new TColor(48, 74, 146);
	/**
	 * Trace output in paintAt needs both debug and verbose set.
	 */
	boolean debug = true, verbose = false;

	// Copies the fields; points, token and selected are shared, the blink timer is not.
	public TextTokenPainter copy() {
		TextTokenPainter ttp = new TextTokenPainter();// No-arg constructor
		ttp.x = x;
		ttp.y = y;
		ttp.BETWEEN = BETWEEN;
		ttp.width = width;
		ttp.height = height;
		ttp.points = points; // Shared.
		ttp.token = token; // Shared.
		ttp.background = background;
		ttp.foreground = foreground;
		ttp.bold = bold;
		ttp.dim = dim;
		ttp.italic = italic;
		ttp.underline = underline;
		ttp.drawMidLine = drawMidLine;
		ttp.doubleUnderline = doubleUnderline;
		ttp.blink = blink;
		ttp.blinkTimer = null;
		ttp.blinkSpeed = blinkSpeed;
		ttp.blinkBackground = blinkBackground;
		ttp.blinkForeground = blinkForeground;
		ttp.drawBlink = drawBlink;
		ttp.reverse = reverse;
		ttp.hidden = hidden;
		ttp.strikethrough = strikethrough;
		ttp.highlight = highlight;
		ttp.highlightBackground = highlightBackground;
		ttp.highlightForeground = highlightForeground;
		ttp.drawBaseline = drawBaseline;
		ttp.startColumn = startColumn;
		ttp.cursorIndex = cursorIndex;
		ttp.selected = selected;
		ttp.SELECTED_COLOR = SELECTED_COLOR;
		ttp.debug = debug;
		ttp.verbose = verbose;
		return ttp;
	}

	private TextTokenPainter() {
	}

	public TextTokenPainter(TextPoints textpoints, TextToken t, Color c) {
		this(textpoints, t, new TColor(c));
	}

	public TextTokenPainter(TextPoints textpoints, TextToken t, TColor c) {
		this.points = textpoints;
		this.token = t;
		// Replaced at once by setForeground, which stores new TColor(c).
		foreground = c;
		setForeground(c);
		// Bold and italic are read back from the style of the font the points were built from, so
		// a later setTextPointsStyle reloads the same style.
		int style = textpoints.getFont().getStyle();
		if (style == Font.PLAIN) {
		} else if (style == Font.BOLD) {
			bold = true;
		} else if (style == Font.ITALIC) {
			italic = true;
		} else if (style == Font.BOLD + Font.ITALIC) {
			bold = true;
			italic = true;
		}
		// Caches width and height before selected is sized; token must be non-null here, since
		// measuring reads its text.
		getComputedSize();
		selected = new boolean[token.length()];
	}

	/**
	 * Applies SGR values in list order, so later codes override earlier ones: [1, 31, 22] leaves
	 * red text that is not bold. Values with no branch, such as 5 or 25, are ignored.
	 */
	public void applyCodes(List<Integer> codes) {
		if (codes == null)
			return;

		for (int i = 0; i < codes.size(); i++) {
			int code = codes.get(i);
			if (code == 0) {
				// Reset
				resetAll();
			} else if (code == 1) {
				// Bold
				setBold(true);
			} else if (code == 2) {
				setDim(true);
			} else if (code == 3) {
				// Italic
				setItalic(true);
			} else if (code == 4) {
				// Underline
				setUnderline(true);
			} else if (code == 7) {
				// Invert
				setReverse(true);
			} else if (code == 8) {
				// Hidden
				setHidden(true);
			} else if (code == 9) {
				// Strikethrough
				setStrikethrough(true);
			} else if (code == 21) {
				// Double underline
				setDoubleUnderline(true);
			} else if (code == 22) {
				// Un bold, undim
				resetBoldAndDim();
			} else if (code == 23) {
				// Not italic
				setItalic(false);
			} else if (code == 24) {
				// Not underlined
				setDoubleUnderline(false);
			} else if (code == 27) {
				// Not reversed
				setReverse(false);
			} else if (code == 28) {
				// Not hidden
				setHidden(false);
			} else if (code == 29) {
				// Not strikethrough
				setStrikethrough(false);
			} else if (code == 30) {
				// Black
				setForeground(TColor.black);
			} else if (code == 31) {
				// Red
				setForeground(TColor.red);
			} else if (code == 32) {
				// Green
				setForeground(TColor.green);
			} else if (code == 33) {
				// Yellow
				setForeground(TColor.yellow);
			} else if (code == 34) {
				// Blue
				setForeground(TColor.blue);
			} else if (code == 35) {
				// Magenta
				setForeground(TColor.magenta);
			} else if (code == 36) {
				// Cyan
				setForeground(TColor.cyan);
			} else if (code == 37) {
				// White
				setForeground(TColor.white);
			} else if (code == 39) {
				// Default
				setForeground(TColor.black);
			} else if (code == 40) {
				// Black
				setBackground(TColor.black);
			} else if (code == 41) {
				// Red
				setBackground(TColor.red);
			} else if (code == 42) {
				// Green
				setBackground(TColor.green);
			} else if (code == 43) {
				// Yellow
				setBackground(TColor.yellow);
			} else if (code == 44) {
				// Blue
				setBackground(TColor.blue);
			} else if (code == 45) {
				// Magenta
				setBackground(TColor.magenta);
			} else if (code == 46) {
				// Cyan
				setBackground(TColor.cyan);
			} else if (code == 47) {
				// White
				setBackground(TColor.white);
			} else if (code == 49) {
				// Default
				background = new TColor(new JPanel().getBackground());
			} else if (code == 90) {
				// Black
				setForeground(TColor.BRIGHT_BLACK);
			} else if (code == 91) {
				// Red
				setForeground(TColor.BRIGHT_RED);
			} else if (code == 92) {
				// Green
				setForeground(TColor.BRIGHT_GREEN);
			} else if (code == 93) {
				// Yellow
				setForeground(TColor.BRIGHT_YELLOW);
			} else if (code == 94) {
				// Blue
				setForeground(TColor.BRIGHT_BLUE);
			} else if (code == 95) {
				// Magenta
				setForeground(TColor.BRIGHT_MAGENTA);
			} else if (code == 96) {
				// Cyan
				setForeground(TColor.BRIGHT_CYAN);
			} else if (code == 97) {
				// White
				setForeground(TColor.BRIGHT_WHITE);
			} else if (code == 100) {
				// Black
				setBackground(TColor.BRIGHT_BLACK);
			} else if (code == 101) {
				// Red
				setBackground(TColor.BRIGHT_RED);
			} else if (code == 102) {
				// Green
				setBackground(TColor.BRIGHT_GREEN);
			} else if (code == 103) {
				// Yellow
				setBackground(TColor.BRIGHT_YELLOW);
			} else if (code == 104) {
				// Blue
				setBackground(TColor.BRIGHT_BLUE);
			} else if (code == 105) {
				// Magenta
				setBackground(TColor.BRIGHT_MAGENTA);
			} else if (code == 106) {
				// Cyan
				setBackground(TColor.BRIGHT_CYAN);
			} else if (code == 107) {
				// White
				setBackground(TColor.BRIGHT_WHITE);
			} else if (code == 38) {
				// Custom Foreground
				int mode = codes.get(i + 1);
				// 38;5;n picks palette entry n and 38;2;r;g;b gives an RGB colour; the skip past
				// the consumed values plus the loop's own i++ lands on the next code. The extra
				// values must be present or codes.get throws IndexOutOfBoundsException.
				if (mode == 5) {
					// 256-color mode: next value is a palette index
					int paletteIndex = codes.get(i + 2);
					setForeground(ANSILookupResolver.getColor(paletteIndex));
					i += 2; // Skip the next two values.
				} else if (mode == 2) {
					// RGB mode
					int red = codes.get(i + 2);
					int green = codes.get(i + 3);
					int blue = codes.get(i + 4);
					setForeground(new TColor(red, green, blue));
					i += 4;// Move past the RGB values
				}
			} else if (code == 48) {
				// Custom Background
				int mode = codes.get(i + 1);
				if (mode == 5) {
					// 256-color mode: next value is a palette index
					int paletteIndex = codes.get(i + 2);
					setBackground(ANSILookupResolver.getColor(paletteIndex));
					// Example: [48, 5, 17, 1] sets palette background 17, i goes from 0 to 2, the
					// loop moves it to 3, and code 1 then sets bold.
					i += 2;
				} else if (mode == 2) {
					// RGB mode
					int red = codes.get(i + 2);
					int green = codes.get(i + 3);
					int blue = codes.get(i + 4);
					setBackground(new TColor(red, green, blue));
					i += 4;
				}
			}
		}
	}

	public void backspace() {
		token.backspace();
	}

	@Override
	public TextTokenPainter clone() {
		// Only points and colours carry over: the new painter has an empty token, and its style
		// flags come from the font style alone, so reverse, underline and the like start cleared.
		TextTokenPainter result = new TextTokenPainter(points, new TextToken(), foreground);
		result.setBackground(background);
		return result;
	}

	public void cut(int s, int e) {
		token.cut(s, e);
	}

	public void deselect() {
		for (int p = 0; p < selected.length; p++)
			selected[p] = false;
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
	public void draw(Graphics g, int x, int y, Color lineColor) {
		// The colour arguments replace foreground and background for good, not just for this
		// paint.
		setLineColor(lineColor);
		paintAt(g, x, y);
	}

	@Override
	public void draw(Graphics g, int x, int y, Color lineColor, Color fillColor) {
		setLineColor(lineColor);
		setFillColor(fillColor);
		paintAt(g, x, y);
	}

	protected int drawMonospaced(String s, Graphics g, int targetX, int targetY) {
		int consumed = 0;
		// Every cell is as wide as 'W' and each glyph is centred in it: with a cell of 10 and a
		// glyph of 4, correction is 3.
		int mf = points.getWidth('W');

		// All characters but the last advance by cell plus BETWEEN and the last by the cell alone,
		// so "ab" with cell 10 and BETWEEN 2 measures 22.
		for (int i = 0; i < s.length() - 1; i++) {
			char c = s.charAt(i);

			int correction = (mf - points.getWidth(c)) / 2;

			// A null Graphics measures without drawing.
			if (g != null) {
				Point.drawPoints(g, targetX + consumed + correction, targetY, points.getPoints(c));
			}
			consumed += mf + BETWEEN;
		}

		if (s.length() > 0) {
			char c = s.charAt(s.length() - 1);
			int correction = (mf - points.getWidth(c)) / 2;
			if (g != null) {
				Point.drawPoints(g, targetX + consumed + correction, targetY, points.getPoints(c));
			}
			consumed += mf;
		}

		return consumed;
	}

	protected int drawNonMonospaced(String s, Graphics g, int targetX, int targetY) {
		int consumed = 0;

		// Same spacing rule, using each glyph's own width and no centring.
		if (s.length() > 0) {
			for (int i = 0; i < s.length() - 1; i++) {
				char c = s.charAt(i);
				if (g != null) {
					Point.drawPoints(g, targetX + consumed, targetY, points.getPoints(c));
				}
				consumed += points.getWidth(c) + BETWEEN;
			}
			char c = s.charAt(s.length() - 1);
			if (g != null) {
				Point.drawPoints(g, targetX + consumed, targetY, points.getPoints(c));
			}
			consumed += points.getWidth(c);
		}

		return consumed;
	}

	public int drawString(String s, Graphics g, int targetX, int targetY) {
		return drawString(s, g, targetX, targetY, 0);
	}

	public int drawString(String s, Graphics g, int targetX, int targetY, int renderMode) {
		int consumed = 0;

		// The returned width matches what getTextWidth computes for the same string.
		consumed = points.isMonospaced() ? drawMonospaced(s, g, targetX, targetY)
				: drawNonMonospaced(s, g, targetX, targetY);

		return consumed;
	}

	public Color getBackground() {
		return background;
	}

	public boolean getBlink() {
		return blink;
	}

	/**
	 * Called for its side effect as well as its result: it refreshes the cached width and sets
	 * height from the tallest glyph.
	 */
	public Dimension getComputedSize() {
		width = getTextWidth();
		height = points.getMaxHeight();
		return new Dimension(width, height);
	}

	public int getCursorIndex() {
		return cursorIndex;
	}

	/**
	 * Meaningful only after a paint has set x.
	 */
	public int getEndX() {
		return x + getTextWidth();
	}

	@Override
	public int getFontSize() {
		return points.getFontSize();
	}

	public Color getForeground() {
		return foreground;
	}

	public int getHeight() {
		// Font size, not the cached height that getComputedSize takes from the tallest glyph.
		return getFontSize();
	}

	public boolean getHighlight() {
		return highlight;
	}

	public BufferedImage getImage() {
		// The image size comes from the cached width and height, and painting at 0,0 also stores
		// 0,0 as x and y for later hit tests.
		BufferedImage result = ImageTool.getNewBufferedImage(width, height);
		Graphics g = result.getGraphics();
		paintAt(g, 0, 0);
		return result;
	}

	/**
	 * Maps a pixel x to an insertion index. Each character owns the span from its left edge minus
	 * BETWEEN/2 to its right edge plus BETWEEN/2; a hit in the left half gives i, otherwise i + 1.
	 * With x 0, BETWEEN 2 and widths 6, character 0 spans -1 to 7, so 2 gives 0 and 3 gives 1.
	 * Misses past the end give length().
	 */
	public int getInternalIndex(int targetX) {
		int index = length();// Initial guess.
		String s = token.getText();
		int consumed = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int min = x + consumed - BETWEEN / 2;
			int max = x + consumed + points.getWidth(c) + BETWEEN / 2;
			if (min <= targetX && targetX <= max) {
				int correction = points.getWidth(c) / 2;
				if (targetX <= min + correction) {
					index = i;
				} else {
					index = i + 1;
				}
				return index;
			}
			consumed += points.getWidth(c) + BETWEEN;
			System.out
					.println("Consumed: " + consumed + " min: " + min + " max: " + max + " i: " + i + " x: " + targetX);
		}
		return index;
	}

	public int getLength() {
		return token.length();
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

	public TextTokenPainter getSpace() {
		TextTokenPainter space = clone();
		space.setText(" ");
		return space;
	}

	@Override
	public String getText() {
		return token.getText();
	}

	public TextToken getTextToken() {
		return token;
	}

	@Override
	public int getTextWidth() {
		int consumed = 0;
		String s = token.getText();
		// Monospaced width is n cells plus n - 1 gaps: three characters, cell 10 and BETWEEN 2
		// give 34; empty text gives 0.
		int mf = points.getWidth('W');
		if (points.isMonospaced()) {
			if (s.length() > 0) {
				for (int i = 0; i < s.length() - 1; i++) {
					consumed += mf + BETWEEN;
				}
				consumed += mf;
			}
			return consumed;
		}

		if (s.length() > 0) {
			for (int i = 0; i < s.length() - 1; i++) {
				char c = s.charAt(i);
				consumed += points.getWidth(c) + BETWEEN;
			}
			consumed += points.getWidth(s.charAt(s.length() - 1));
		}

		return consumed;
	}

	/**
	 * Width of the glyph alone, without BETWEEN.
	 */
	public int getWidth(int i) {
		String s = getText();
		if (i < s.length()) {
			char c = s.charAt(i);
			int v = points.getWidth(c);
			return v;
		} else {
			throw new IllegalArgumentException(
					"TTP.getWidth: index(" + i + ") must be less than length(" + s.length() + ")");
		}
	}

	/**
	 * Width of the first target characters by the getTextWidth rule: target 3 with cell 10 and
	 * BETWEEN 2 gives 24 from the loop plus 10, so 34. Target 0 skips both steps and gives 0. In
	 * the proportional branch, a target past the text length makes charAt throw.
	 */
	public int getWidthTo(int target) {
		int consumed = 0;
		String s = token.getText();

		if (points.isMonospaced()) {
			int i;
			for (i = 0; i < target - 1; i++) {
				consumed += points.getWidth('W') + BETWEEN;
			}
			// After the loop, i equals target - 1 exactly when target is at least 1.
			if (i == target - 1) {
				consumed += points.getWidth('W');
			}
			return consumed;
		}

		int i;
		for (i = 0; i < target - 1; i++) {
			consumed += points.getWidth(s.charAt(i)) + BETWEEN;
		}

		if (i == target - 1) {
			consumed += points.getWidth(s.charAt(target - 1));
		}

		return consumed;
	}

	public int getWidthAtIndex(int index) {
		char c = token.getText().charAt(index);
		System.out.println("ch: " + c);
		return points.getWidth(c);
	}

	public int getWidthForString(String s) {
		// Swaps the text in, measures it and restores the old text; the cached width is left
		// untouched because getComputedSize is not called.
		String old = this.token.getText();
		token.setText(s);
		int w = getTextWidth();
		token.setText(old);
		return w;
	}

	public int getX() {
		return x;
	}

	/**
	 * True only strictly inside the span: with c 5 and length 3, columns 6 and 7 qualify but 5 and
	 * 8 do not.
	 */
	public boolean hasCol(int c, int col) {
		int from = c;
		int to = from + length();
		if (col > from && col < to) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasFillPoint(Point point) {
		return false;
	}

	@Override
	public boolean hasPoint(Point point) {
		return false;
	}

	public void insert(int index, char c) {
		insert(index, "" + c);
	}

	public void insert(int index, String ins) {
		token.insert(index, ins);
	}

	/**
	 * Only a SystemToken carries a stream type; any other token gives false.
	 */
	public boolean isSystemErr() {
		if (token instanceof SystemToken) {
			if (((SystemToken) (token)).getStreamType() == TecData.SYS_ERR)
				return true;
		}
		return false;
	}

	public boolean isSystemOut() {
		if (token instanceof SystemToken) {
			if (((SystemToken) (token)).getStreamType() == TecData.SYS_OUT)
				return true;
		}
		return false;
	}

	public int length() {
		return token.length();
	}

	@Override
	public void paintAt(Graphics g, int targetX, int targetY) {
		// With a null Graphics nothing is drawn, and x and y keep their previous values.
		if (g != null) {
			x = targetX;
			y = targetY;

			// Reverse takes precedence over highlight, and highlight over blink. Reverse fills with the
			// foreground and draws the text in the background colour.
			Color fg = null, bg = null;

			if (reverse) {
				bg = foreground;
				fg = background;
			} else if (highlight) {
				bg = highlightBackground;
				fg = highlightForeground;
			} else {
				if (blink) {
					// drawBlink picks the phase: true paints the blink colours, false the normal
					// ones.
					if (drawBlink) {
						bg = blinkBackground;
						fg = blinkForeground;
					} else {
						bg = background;
						fg = foreground;
					}
				} else {
					bg = background;
					fg = foreground;
				}
			}
			// Background pass: one cell per character, glyph width plus BETWEEN wide and font size
			// tall, so the fill runs BETWEEN pixels past getTextWidth at the end.
			int consumed = targetX;

			String s = token.getText();
			for (int i = 0; i < s.length(); i++) {
				int w;
				// Monospaced cells use the width of 'W', matching drawMonospaced.
				if (points.isMonospaced()) {
					w = points.getWidth('W');
				} else {
					char c = s.charAt(i);
					w = points.getWidth(c);
				}

				// An empty selected array skips the per-column lookup. Characters beyond the end
				// of the selected array are painted as not selected.
				if (i < selected.length) {
					if (selected[i]) {
						g.setColor(SELECTED_COLOR);
					} else {
						g.setColor(bg);
					}
				} else {
					g.setColor(bg);
				}

				g.fillRect(consumed, targetY, w + BETWEEN, points.getFontSize());
				consumed += w + BETWEEN;
			}

			// Glyphs and every decoration line are drawn in fg; only the baseline switches colour.
			g.setColor(fg);

			x = targetX;//Preserve.
			if (!hidden) {
				if (debug && verbose)
					System.out.println("Token: " + token.getText());
				drawString(token.getText(), g, targetX, targetY);
			} else {
				if (debug && verbose)
					System.err.println("Hidden == true");
			}
			// Lines span the cached width and sit at offsets from the cached height: strikethrough
			// at height/2 - 1, underline at height + 1, mid line at height + 2, double underline
			// at height + 3. With height 12 that is 5, 13, 14 and 15 below targetY.
			if (strikethrough && !hidden) {
				g.drawLine(targetX, targetY + (height / 2) - 1, targetX + width, targetY + (height / 2) - 1);
			}
			if (underline && !hidden) {
				g.drawLine(targetX, targetY + height + 1, targetX + width, targetY + height + 1);
			}
			if (drawMidLine && !hidden) {
				g.drawLine(targetX, targetY + height + 2, targetX + width, targetY + height + 2);
			}
			if (doubleUnderline & !hidden) {
				g.drawLine(targetX, targetY + height + 3, targetX + width, targetY + height + 3);
			}

			// The baseline offset comes from the points; the guide line is drawn only while
			// drawBaseline is toggled on.
			int baseline = points.getBaseline();

			if (drawBaseline) {
				g.setColor(TColor.TEC_LIGHT_GREEN);
				g.drawLine(targetX, targetY + baseline, targetX + width, targetY + baseline);
			}

		}
	}

	/**
	 * Redraws one glyph in prevColor at the stored x and the given targetY, offset by the widths
	 * of the preceding characters plus BETWEEN for each; no background is filled.
	 */
	public void paintChar(Graphics g, int targetY, int index, TColor prevColor) {
		int consumed = 0;
		boolean mono = points.isMonospaced();
		int w = points.getWidth('W');
		for (int i = 0; i < index; i++) {
			if (mono) {
				consumed += BETWEEN + w;
			} else {
				consumed += BETWEEN + points.getWidth(getText().charAt(i));
			}
		}

		g.setColor(prevColor);
		Point.drawPoints(g, x + consumed, targetY, points.getPoints(getText().charAt(index)));
	}

	/**
	 * Draws the character at fillIndex at the stored x and y, first filling a box one pixel wider
	 * on each side in backColor when that is not null. The offsets use each glyph's own width even
	 * for monospaced points.
	 */
	public void paintIndex(Graphics g, int fillIndex, TColor foreColor, TColor backColor) {
		int consumed = 0;

		for (int i = 0; i < fillIndex; i++) {
			consumed += points.getWidth(token.getText().charAt(i)) + BETWEEN;
		}

		if (backColor != null) {
			g.setColor(backColor);
			g.fillRect(x + consumed - 1, y, points.getWidth(token.getText().charAt(fillIndex)) + 2, height);
		}

		// This local list shadows the points field, so the rest of the method reaches the field
		// through this.points.
		List<Point> points = this.points.getPoints(getText().charAt(fillIndex));
		g.setColor(foreColor);
		consumed = 0;
		for (int i = 0; i < fillIndex; i++)
			consumed += this.points.getWidth(getText().charAt(i)) + BETWEEN;
		Point.drawPoints(g, x + consumed, y, points);
	}

	@Override
	public void paintElement(Graphics g) {
		paintAt(g, getTX(), getTY());
	}

	public void prefix(String s) {
		token.prefix(s);
	}

	/**
	 * Paints again at the last stored position.
	 */
	public void repaint(Graphics g) {
		paintAt(g, x, y);
	}

	public void replace(int i, char c) {
		token.replace(i, "" + c);
	}

	public void replace(int i, String s) {
		token.replace(i, s);
	}

	/**
	 * Bold and italic are cleared and the points reloaded in the plain style. Highlight, the mid
	 * line and the baseline are not affected.
	 */
	public void resetAll() {
		// A new JPanel supplies the look-and-feel default panel background, the same value that
		// code 49 sets.
		background = new TColor(new JPanel().getBackground());
		foreground = TColor.black;
		bold = false;
		dim = false;
		italic = false;

		underline = false;
		doubleUnderline = false;

		blink = false;

		reverse = false;
		hidden = false;

		strikethrough = false;
		// Runs after the flags are cleared, so the points are reloaded in the plain style and the
		// width is re-cached.
		setTextPointsStyle();
	}

	public void resetBoldAndDim() {
		setBold(false);
		setDim(false);
	}

	public void select() {
		for (int p = 0; p < selected.length; p++)
			selected[p] = true;
	}

	/**
	 * Columns below c are selected and the rest cleared: c 2 on length 4 gives true, true, false,
	 * false.
	 */
	public void selectFirst(int c) {
		for (int p = 0; p < selected.length; p++) {
			if (p < c) {
				selected[p] = true;
			} else {
				selected[p] = false;
			}
		}
	}

	/**
	 * The complement of selectFirst: c 2 on length 4 gives false, false, true, true.
	 */
	public void selectFrom(int c) {
		for (int p = 0; p < selected.length; p++) {
			if (p >= c) {
				selected[p] = true;
			} else {
				selected[p] = false;
			}
		}
	}

	/**
	 * Both ends are included: from 1 to 2 selects columns 1 and 2.
	 */
	public void selectInclusive(int from, int to) {
		for (int i = 0; i < selected.length; i++) {
			if (i >= from && i <= to) {
				selected[i] = true;
			} else {
				selected[i] = false;
			}
		}
	}

	@Override
	public void setBackground(Color backColor) {
		background = new TColor(backColor);
	}

	public void setBackground(TColor backColor) {
		background = backColor;
	}

	public void setBold(boolean b) {
		this.bold = b;
		setTextPointsStyle();
	}

	/**
	 * The index must be below the length that selected had at construction, or the array access
	 * throws.
	 */
	public void setColumnSelected(int index, boolean b) {
		selected[index] = b;
	}

	public void setCursorIndex(int i) {
		cursorIndex = i;
	}

	public void setDim(boolean b) {
		dim = b;
	}

	@Override
	public void setFillColor(Color fillColor) {
		// Fill colour and background are the same field, just as line colour and foreground are.
		background = fillColor;
	}

	public void setDrawMidLine(boolean drawMidLine) {
		this.drawMidLine = drawMidLine;
	}

	/**
	 * Setting or clearing the double underline sets or clears the single one too, so SGR 24 clears
	 * both.
	 */
	public void setDoubleUnderline(boolean b) {
		underline = b;
		doubleUnderline = b;
	}

	public void setFontSize(int s) {
		// Keeps the font name and style and re-caches the size.
		this.points = TextPoints.getInstance(points.getFontName(), points.getFontStyle(), s);
		getComputedSize();
	}

	public void setForeground(Color foreColor) {
		foreground = new TColor(foreColor);
	}

	public void setHidden(boolean b) {
		hidden = b;
	}

	public TextTokenPainter setHighlight(boolean h) {
		highlight = h;
		return this;
	}

	public TextTokenPainter setHighlightBackground(TColor color) {
		highlightBackground = color;
		return this;
	}

	public TextTokenPainter setHighlightForeground(TColor color) {
		highlightForeground = color;
		return this;
	}

	public void setItalic(boolean b) {
		italic = b;
		setTextPointsStyle();
	}

	@Override
	public void setLineColor(Color lineColor) {
		foreground = lineColor;
	}

	@Override
	public void setPoints(TextPoints tp) {
		this.points = tp;
		getComputedSize();
	}

	public void setReverse(boolean b) {
		reverse = b;
	}

	public void setStartColumn(int i) {
		startColumn = i;
	}

	public void setStrikethrough(boolean b) {
		strikethrough = b;
	}

	public void setText(char c) {
		token.setText("" + c);
		getComputedSize();
	}

	public void setText(int i) {
		token.setText("" + i);
		getComputedSize();
	}

	@Override
	public void setText(String s) {
		// Re-caches width and height; selected keeps its old length, and paintAt paints characters
		// past it as unselected.
		token.setText(s);
		getComputedSize();
	}

	public void setTextPoints(TextPoints tp) {
		// Unlike setPoints, this does not re-cache width and height.
		this.points = tp;
	}

	public void setToken(TextToken tt) {
		// Does not re-cache the size or resize selected.
		token = tt;
	}

	public char[] toCharArray() {
		String s = token.getText();
		char[] array = new char[s.length()];
		for (int i = 0; i < s.length(); i++) {
			array[i] = s.charAt(i);
		}
		return array;
	}

	public String[] toStringArray() {
		String s = token.getText();
		String[] array = new String[s.length()];
		for (int i = 0; i < s.length(); i++) {
			array[i] = "" + s.charAt(i);
		}
		return array;
	}

	public void toggleDrawBaseline() {
		drawBaseline = !drawBaseline;
	}

	public void toggleItalic() {
		// Flips the flag, then setItalic stores it again and reloads the points in the new style.
		italic = !italic;
		setItalic(italic);
	}
}
