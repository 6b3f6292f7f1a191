/*
 * Renders one text token as a row of glyph point sets, applying terminal-style display attributes
 * such as colours, bold, italic, underline, reverse and hidden. applyCodes turns a list of numeric
 * SGR-style codes into flag and colour changes, and the setters that touch bold or italic rebuild
 * the TextPoints glyph source in the matching font style. The cached width and height fields are
 * refreshed by getComputedSize or setTextPointsStyle, and paintAt uses them to size the background
 * fill and the decoration lines. Callers should change text, points or style through the methods
 * that refresh these fields before painting or calling getImage.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.ansi.ANSILookupResolver;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

public class SystemTokenPainter implements Painter{

	/**
	 * Cached pixel size of the token, read by paintAt and getImage; refreshed only when the text,
	 * points or style changes through the methods that recompute it.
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
	/**
	 * Timer field plus the speed and colours used when blink is on; paintAt shows the blink
	 * colours only while both blink and drawBlink are true.
	 */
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

	/**
	 * The token's stream type picks the starting colour: stderr tokens start red. The font style
	 * of the given points seeds the bold and italic flags, and the final call fills in width and
	 * height so the painter can be drawn at once.
	 */
	public SystemTokenPainter( TextPoints points, TextToken token) {
		super();
		this.points = points;
		this.token = token;
		if ( token instanceof SystemToken ) {
			if ( ((SystemToken)token).getStreamType() == TecData.SYS_ERR )
			{
				this.setForeground( Color.RED );
			}
		}
		// These flags only mirror the incoming font, and points is not rebuilt here.
		int type = points.getFont().getStyle();
		if ( type == Font.BOLD + Font.ITALIC )
		{
			bold = true;
			italic = true;
		}
		else if ( type == Font.BOLD ) bold = true;
		else if ( type == Font.ITALIC ) italic = true;

		
		getComputedSize();
	}


	/**
	 * Codes are read left to right and each one changes state on top of the earlier ones, so [31,
	 * 0] ends in the default state while [0, 31] ends with a red foreground. A null list does
	 * nothing, and values with no branch, such as 5 or 25, are skipped without effect.
	 */
	public void applyCodes(List<Integer> codes) 
	{
		if (codes != null) 
		{
			for (int i = 0; i < codes.size(); i++) 
			{
				int codeValue = codes.get(i);

				if (codeValue == 0) 
				{
					resetAll();
				} 
				else if (codeValue == 1) 
				{// bold
					// When 1 is directly followed by 34, bold is set and the 34 then applies the
					// blue foreground. A 1 as the last code always sets bold.
					if ( codes.size() > i + 1 )
					{
						if ( codes.get( i+1 ) == 34 )
						{
							setBold(true);
						}
						else
						{
							setBold(true);
						}
					}
					else
					{
						setBold(true);
					}
				} 
				else if (codeValue == 2) 
				{// dim
					setDim(true);
				} 
				else if (codeValue == 3) 
				{// italic
					setItalic(true);
				} 
				else if (codeValue == 4) 
				{// underline
					setUnderline(true);
				} 
				else if (codeValue == 7) 
				{// reverse
					setReverse(true);
				} 
				else if (codeValue == 8) 
				{// hidden
					setHidden(true);
				} 
				else if (codeValue == 9) 
				{// strikethrough
					setStrikethrough(true);
				} 
				else if (codeValue == 21) 
				{// double underline on
					setDoubleUnderline(true);
				} 
				else if (codeValue == 22) 
				{// bold and dim off
					resetBoldAndDim();
				} 
				else if (codeValue == 23) 
				{// italic off
					setItalic(false);
				} 
				else if (codeValue == 24) 
				{// underline and double underline off
					// setUnderline(false) also clears doubleUnderline, so this one code turns off
					// both kinds of underline.
					setUnderline(false);
				} 
				else if (codeValue == 27) 
				{// reverse off
					setReverse(false);
				} 
				else if (codeValue == 28) 
				{// hidden off
					setHidden(false);
				} 
				else if (codeValue == 29) 
				{// strikethrough off
					setStrikethrough(false);
				} 
				else if (codeValue == 30) 
				{// black foreground
					setForeground(Color.black);
				} 
				else if (codeValue == 31) 
				{// Red foreground
					setForeground(Color.red);
				} 
				else if (codeValue == 32) 
				{// Green foreground
					setForeground(Color.green);
				} 
				else if (codeValue == 33) 
				{// Yellow foreground
					setForeground(Color.yellow);
				} 
				else if (codeValue == 34) 
				{// Blue foreground
					setForeground(Color.blue);
				} 
				else if (codeValue == 35) 
				{// Magenta foreground
					setForeground(Color.magenta);
				} 
				else if (codeValue == 36) 
				{// Cyan foreground
					setForeground(Color.cyan);
				} 
				else if (codeValue == 37) 
				{// White foreground
					setForeground(Color.white);
				} 
				else if (codeValue == 39) 
				{// Default foreground color
					setForeground(Color.black);// TODO: should be Default!
				} 
				else if (codeValue == 40) 
				{// black background
					setBackground(Color.black);
				} 
				else if (codeValue == 41) 
				{// Red background
					setBackground(Color.red);
				} 
				else if (codeValue == 42) 
				{// Green background
					setBackground(Color.green);
				} 
				else if (codeValue == 43) 
				{// Yellow background
					setBackground(Color.yellow);
				} 
				else if (codeValue == 44) 
				{// Blue background
					setBackground(Color.blue);
				} 
				else if (codeValue == 45) 
				{// Magenta background
					setBackground(Color.magenta);
				} 
				else if (codeValue == 46) 
				{// Cyan background
					setBackground(Color.cyan);
				} 
				else if (codeValue == 47) 
				{// White background
					setBackground(Color.white);
				} 
				else if (codeValue == 49) 
				{// Default Background
					background = new Color(new JPanel().getBackground()); // TECTODO
						// sort
						// out
						// default!
				} 
				else if (codeValue == 90) 
				{// Bright Black
					setForeground(Color.BRIGHT_BLACK);
				} 
				else if (codeValue == 91) 
				{// Bright Red
					setForeground(Color.BRIGHT_RED);
				} 
				else if (codeValue == 92) 
				{// Bright Green
					setForeground(Color.BRIGHT_GREEN);
				} 
				else if (codeValue == 93) 
				{// Bright Yellow
					setForeground(Color.BRIGHT_YELLOW);
				} 
				else if (codeValue == 94) 
				{// Bright Blue
					setForeground(Color.BRIGHT_BLUE);
				} 
				else if (codeValue == 95) 
				{// Bright Magenta
					setForeground(Color.BRIGHT_MAGENTA);
				} 
				else if (codeValue == 96) 
				{// Bright Cyan
					setForeground(Color.BRIGHT_CYAN);
				} 
				else if (codeValue == 97) 
				{// Bright White
					setForeground(Color.BRIGHT_WHITE);
				} 
				else if (codeValue == 100) 
				{// Bright Background Black
					setBackground(Color.BRIGHT_BLACK);
				} 
				else if (codeValue == 101) 
				{// Bright Background Red
					setBackground(Color.BRIGHT_RED);
				} 
				else if (codeValue == 102) 
				{// Bright Background Green
					setBackground(Color.BRIGHT_GREEN);
				} 
				else if (codeValue == 103) 
				{// Bright Background Yellow
					setBackground(Color.BRIGHT_YELLOW);
				} 
				else if (codeValue == 104) 
				{// Bright Background Blue
					setBackground(Color.BRIGHT_BLUE);
				} 
				else if (codeValue == 105) 
				{// Bright Background Magenta
					setBackground(Color.BRIGHT_MAGENTA);
				} 
				else if (codeValue == 106) 
				{// Bright Background Cyan
					setBackground(Color.BRIGHT_CYAN);
				} 
				else if (codeValue == 107) 
				{// Bright Background White
					setBackground(Color.BRIGHT_WHITE);
				} 
				else if (codeValue == 38) 
				{// Set foreground color
					// Extended colour reads the following numbers from the same list and advances
					// i past them so they are not seen again as codes. For [38, 2, 255, 128, 0]
					// the foreground becomes RGB (255, 128, 0) and i moves 4 places to the end.
					// Any other type value advances nothing, so the number after 38 is then read
					// as a code of its own.
					int type = codes.get(i + 1);
					if (type == 5) 
					{// 8-bit color
						// Type 5 takes a palette index from the next number and advances i by 2,
						// for example [38, 5, 196].
						setForeground(ANSILookupResolver
								.getColor(codes.get(i + 2)));
						i += 2;
					} 
					else if (type == 2) 
					{// 24-bit color
						setForeground(new Color(codes.get(i + 2), codes
								.get(i + 3), codes.get(i + 4)));
						i += 4;
					}
				} 
				else if (codeValue == 48) 
				{// Set background color
					// Same layout as code 38, but the chosen colour goes to the background: 5 is
					// followed by a palette index and 2 by red, green and blue values.
					int type = codes.get(i + 1);
					if (type == 5) 
					{// 8-bit color
						setBackground(ANSILookupResolver.getColor(codes
								.get(i + 2)));
						i += 2;
					} 
					else if (type == 2) 
					{// 24-bit color
						setBackground(new Color(codes.get(i + 2), codes.get(i + 3),
								codes.get(i + 4)));
						i += 4;
					}
				}
			}
		}
	}
	public void doPainting(Graphics g) 
	{
		paintAt(g, 0, 0);
	}
	protected int drawMonospaced(String text, Graphics g, int x, int y) {
		return drawMonospaced(text, g, x, y, 0);
	}

	/**
	 * Every character takes the cell width of 'W' and is centred in it. With a cell of 10, a glyph
	 * 6 wide is offset by 2. Padding goes between cells but not after the last one, so "ab" with
	 * padding 2 returns 10 + 2 + 10 = 22. A null Graphics only measures, and an empty string
	 * returns 0.
	 */
	protected int drawMonospaced(String text, Graphics g, int x, int y,
			int padding) {
		int cursor_x = 0;

		char c;
		int c_w = points.getWidth('W');
		for (int i = 0; i < text.length() - 1; i++) {
			c = text.charAt(i);
			// centre each glyph within the fixed cell width
			int offset = (c_w - points.getWidth(c)) / 2;
			if (g != null) {
				Point.drawPoints(g, x + cursor_x + offset, y, points.getPoints(c));
			}
			cursor_x += c_w + padding;
		}
		if (text.length() > 0) {
			c = text.charAt(text.length() - 1);
			int offset = (c_w - points.getWidth(c)) / 2;
			if (g != null) {
				Point.drawPoints(g, x + cursor_x + offset, y, points.getPoints(c));
			}
			cursor_x += c_w;
		}
		return cursor_x;
	}
	protected int drawNonMonospaced(String text, Graphics g, int x, int y) {
		return drawNonMonospaced(text, g, x, y, 0);
	}

	/**
	 * Each glyph advances the cursor by its own width plus the padding, the last glyph included.
	 * For widths 5 and 7 with padding 1 the result is 6 + 8 = 14. A null Graphics measures without
	 * drawing.
	 */
	protected int drawNonMonospaced(String text, Graphics g, int x, int y,
			int padding) {
		int cursor_x = 0;

		char c;
		if (text.length() > 0) {
			for (int i = 0; i < text.length() - 1; i++) {
				c = text.charAt(i);
				if (g != null) {
					Point.drawPoints(g, x + cursor_x, y, points.getPoints(c));
				}
				cursor_x += points.getWidth(c) + padding;
			}
			c = text.charAt(text.length() - 1);
			if (g != null) {
				Point.drawPoints(g, x + cursor_x, y, points.getPoints(c));
			}
			cursor_x += points.getWidth(c) + padding;
		}
		return cursor_x;
	}
	public int drawString(String text, Graphics g, int x, int y) {
		return drawString(text, g, x, y, 0);
	}
	/**
	 * Returns the advance in pixels. Passing a null Graphics gives the width without drawing,
	 * since both helpers only draw when g is not null.
	 */
	public int drawString(String text, Graphics g, int x, int y, int padding) {
		if (points.isMonospaced()) {
			return drawMonospaced(text, g, x, y, padding);
		} else {
			return drawNonMonospaced(text, g, x, y, padding);
		}
	}
	public Color getBackground() {
		return background;
	}

	public boolean getBlink() {
		return blink;
	}

	/**
	 * Width comes from the glyph widths and height from the tallest glyph in the points, and both
	 * are stored for paintAt and getImage.
	 */
	public Dimension getComputedSize() {
		width = getTextWidth();
		height = points.getMaxHeight();
		return new Dimension( width, height );
	}

	public int getFontSize() {
		return points.getFontSize();
	}

	/**
	 * Returns the font size, not the cached height field.
	 */
	public int getHeight() {

		return getFontSize();
	}

	public boolean getHighlight() {
		return highlight;
	}

	public BufferedImage getImage() {
		// The image is sized from the cached width and height, so it is only as current as the
		// last size computation.
		BufferedImage bi = ImageTool.getNewBufferedImage(width, height);
		paintAt(bi.getGraphics(), 0, 0);
		return bi;
	}

	public TextPoints getPoints() {
		return points;
	}

	public String getText() {
		return token.getText();
	}

	/**
	 * Returns width of String at whatever the fontSize is.
	 * 
	 * @return the width of the token text
	 */
	public int getTextWidth() {
		int total = 0;
		String text = token.getText();
		// In monospaced fonts each character counts as the width of 'W', so "abc" with a 'W' width
		// of 9 gives 27.
		if (points.isMonospaced()) {
			return text.length() * points.getWidth('W');
		} else {
			if (text != null) {
				for (int i = 0; i < text.length(); i++) {
					total = total + points.getWidth(text.charAt(i));
				}
			}
		}
		return total;
	}

	@Override
	public int getTextWidth(int padding) {
		int total = 0;
		String text = token.getText();
		if (points.isMonospaced()) {
			return text.length() * points.getWidth('W');
		} else {
			if (text != null && text.length() > 0) {
				for (int i = 0; i < text.length() - 1; i++) {
					total = total + points.getWidth(text.charAt(i)) + padding;
				}
				total = total + points.getWidth(text.charAt(text.length() - 1));
			}
		}
		return total;
	}

	public boolean isSystemErr() {
		if (token instanceof SystemToken) {
			if(((SystemToken) token).getStreamType() == TecData.SYS_ERR) {
				return true;
			}
		}
		return false;
	}

	public boolean isSystemOut() {
		if (token instanceof SystemToken) {
			if(((SystemToken) token).getStreamType() == TecData.SYS_OUT) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void paint(Graphics g) {
		paintAt(g, 0, 0);
	}


	@Override
	public void paintAt(Graphics g, int x, int y) {
		Color bg, fg;
		// Colour choice follows a fixed priority: reverse swaps foreground and background, then
		// highlight, then the blink colours, and otherwise the plain colours are used.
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

		// A null background skips the fill, so whatever is already under the token shows through.
		if (bg != null) {
			g.setColor(bg);
			g.fillRect(x, y, width, height);
		}
		g.setColor(fg);
		// Hidden text keeps its background box, but the glyphs and all decoration lines are
		// skipped.
		if (!hidden) {
			drawString(token.getText(), g, x, y);
		}
		if (strikethrough & !hidden) {
			// The strike line runs one pixel above half the height. The underline sits 1 pixel
			// below the box and the double underline 3 pixels below it, so both fall outside the
			// filled area.
			g.drawLine(x, y + height / 2 - 1, x + width, y + height / 2 - 1);
		}
		if (underline & !hidden) {
			g.drawLine(x, y + height + 1, x + width, y + height + 1);
		}

		if (doubleUnderline & !hidden) {
			g.drawLine(x, y + height + 3, x + width, y + height + 3);
		}

		// The debug baseline is drawn at the baseline offset that the points report, in a fixed
		// green, and only after toggleDrawBaseline has turned it on.
		int by = points.getBaseline();
		if (drawBaseline) {
			g.setColor(Color.TEC_LIGHT_GREEN);
			g.drawLine(x, y + by, x + width, y + by);
		}
	}

	public void resetAll() {
		// Bold and italic are cleared and the points rebuilt in the plain style. The highlight
		// state is left untouched.
		background = new Color(new JPanel().getBackground()); // TECTODO sort
																// this out!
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
		// Rebuilding the points here also refreshes width and height for the plain style.
		setTextPointsStyle();
	}

	public void resetBoldAndDim() {
		setBold(false);
		setDim(false);
	}

	public void setBackground(Color c) {
		background = c;
	}

	/**
	 * Bold changes the font face, so the points are rebuilt and the size refreshed; dim only sets
	 * a flag.
	 */
	public void setBold(boolean b) {
		bold = b;
		setTextPointsStyle();
	}

	public void setDim(boolean b) {
		dim = b;
	}

	public void setDoubleUnderline(boolean b) {
		doubleUnderline = b;
	}

	public void setFontSize(int size) {
		// The font name and style are kept and only the size changes, then width and height are
		// recomputed for the new glyphs.
		this.points = TextPoints.getInstance( points.getFontName(), points.getFontStyle(), size );
		getComputedSize();
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public SystemTokenPainter setHighlight(boolean highlight) {
		this.highlight = highlight;
		return this;
	}

	public SystemTokenPainter setHighlightBackground(Color c) {
		highlightBackground = c;
		return this;
	}

	public SystemTokenPainter setHighlightForeground(Color c) {
		highlightForeground = c;
		return this;
	}

	public void setItalic(boolean b) {
		italic = b;
		setTextPointsStyle();
	}

	/**
	 * Returns this so calls can be chained, and refreshes the cached size, which setTextPoints
	 * below does not.
	 */
	public SystemTokenPainter setPoints(TextPoints pts) {
		points = pts;
		getComputedSize();
		return this;
	}

	public void setReverse(boolean b) {
		reverse = b;
	}

	public void setStrikethrough(boolean b) {
		strikethrough = b;
	}

	public void setText(String text) {
		token.setText(text);
		getComputedSize();
	}

	public void setTextPoints(TextPoints points) {
		this.points = points;
	}

	/**
	 * Maps the two flags onto the four AWT style constants and fetches points of the same name and
	 * size in that style. Height is set to the font size here, while getComputedSize uses the
	 * tallest glyph instead.
	 */
	public void setTextPointsStyle() {
		if (bold && italic) {
			points = TextPoints.getInstance( points.getFontName(), Font.BOLD + Font.ITALIC, points.getFontSize() );
		} else if (bold && !italic) {
			points = TextPoints.getInstance( points.getFontName(), Font.BOLD, points.getFontSize() );
		} else if (!bold && italic) {
			points = TextPoints.getInstance( points.getFontName(), Font.ITALIC, points.getFontSize() );
		} else {
			points = TextPoints.getInstance( points.getFontName(), Font.PLAIN, points.getFontSize() );
		}
		width = getTextWidth();
		height = points.getFontSize(); // TECTODO: handle multi-line
	}

	public void setUnderline(boolean b) {
		underline = b;
		// Turning underline off also removes a double underline, while turning it on leaves double
		// underline as it was.
		if (!b) {
			doubleUnderline = false;
		}
	}



	public void toggleDrawBaseline() {
		drawBaseline = !drawBaseline;
	}

	public void toggleItalic() {
		// The flag is flipped first and then passed to setItalic, which stores the same value
		// again and rebuilds the points for it.
		italic = !italic;
		setItalic(italic);
	}}
