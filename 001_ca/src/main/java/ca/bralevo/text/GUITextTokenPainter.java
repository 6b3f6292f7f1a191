/*
 * Draws one text token as a Swing component, building each character from the point list that a
 * TextPoints glyph source supplies, and styles it with flags that applyCodes sets from ANSI-style
 * SGR codes. Colours live in the inherited component foreground and background, while bold and
 * italic are handled by swapping in another TextPoints instance and resizing. The component size
 * always comes from getComputedSize: text width by maximum glyph height, plus underline rows.
 * Painting runs from paint or doPainting into paintAt, which picks the colours and calls
 * drawString to reach Point.drawPoints. A Swing Timer drives blinking by flipping a phase flag and
 * repainting.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Movable;
import ca.bralevo.text.ansi.ANSILookupResolver;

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
 * paint draws at the component's own origin, and doPainting draws at its location within the
 * parent; both go through paintAt, so style changes only need to be handled there.
 */
public class GUITextTokenPainter extends Movable implements ActionListener, MouseListener, Painter {
	/**
	 * Glyph source; setBold, setItalic, setFontSize, setPoints and resetAll replace it, so a
	 * reference taken before those calls may be stale.
	 */
	TextPoints points;
	TextToken token;

	/**
	 * Captured in the constructor from the component's initial background; code 0 (resetAll)
	 * restores it.
	 */
	Color defaultBackground;
	/**
	 * Each holds the colour that was in place before the latest setBackground or setForeground
	 * call.
	 */
	Color oldBackground = null;
	Color oldForeground = null;

	public boolean bold = false;
	public boolean dim = false;
	public boolean italic = false;
	boolean underline = false;
	boolean doubleUnderline = false;

	/**
	 * Blinking background can be affected by this timer.
	 */
	boolean blink = false;
	/**
	 * Non-null only while blink is on; setBlink(true) creates and starts it.
	 */
	private Timer blinkTimer;
	/**
	 * Delay in milliseconds between blink phase flips, passed to the Timer.
	 */
	private int blinkSpeed = 500;
	Color blinkBackground = Color.white;
	Color blinkForeground = Color.black;
	/**
	 * Current blink phase; when true and blink is on, paintAt uses blinkBackground and
	 * blinkForeground.
	 */
	private boolean drawBlink = false;

	boolean reverse = false;
	boolean hidden = false;
	boolean strikethrough = false;
	/**
	 * In paintAt, highlight overrides blink but is itself overridden by reverse.
	 */
	boolean highlight = false;
	Color highlightBackground = Color.yellow;
	
	Color highlightForeground = Color.black;

	boolean drawBaseline = false;
	boolean drawX = false;

	/**
	 * Pixels added between adjacent characters, never after the last one.
	 */
	public int spaceBetween = 0;

	/**
	 * When non-null, paintAt draws crossing lines in this colour.
	 */
	Color xColor = null;
	
	/**
	 * When non-null, paintAt draws a one-pixel border in this colour.
	 */
	Color outlineColor = null;
	
	/**
	 * The order matters: points and token must be set before getComputedSize reads the text width
	 * and glyph height.
	 */
	public GUITextTokenPainter(TextPoints iPoints, TextToken iToken) {
		super(0);
		this.points = iPoints;
		this.token = iToken;

		// Error-stream tokens start red, and oldForeground is set to match.
		if (token instanceof SystemToken) {
			if (((SystemToken) token).getStreamType() == TecData.SYS_ERR) {
				setForeground(Color.RED);
				oldForeground = Color.RED;
			}
		}

		// getStyle returns a bit mask (PLAIN 0, BOLD 1, ITALIC 2), so BOLD + ITALIC is 3, meaning
		// both.
		int type = iPoints.getFont().getStyle();

		if (type == Font.BOLD) {
			bold = true;
		} else if (type == Font.ITALIC) {
			italic = true;
		} else if (type == Font.BOLD + Font.ITALIC) {
			bold = true;
			italic = true;
		}

		Dimension size = getComputedSize();
		defaultBackground = new Color(getBackground());
		oldBackground = defaultBackground;
		setSize(size);
	}

	/**
	 * Used for blinking features. Receives time events which must decide if thing
	 * will blink in paint or not.
	 */
	@Override
	public void actionPerformed(ActionEvent iE) {
		// Events from any other timer are ignored; a blink tick always repaints, but it flips the
		// phase only while blink is on.
		if (iE.getSource() == blinkTimer) {
			if (blink == true) {
				drawBlink = !drawBlink;
			}
			repaint();
		}
	}

	/**
	 * Codes are applied left to right, so later ones win: [0,1,31] resets, then sets bold, then
	 * sets a red foreground. A null list changes nothing. Codes 38 and 48 consume the values that
	 * follow them.
	 */
	public void applyCodes(List<Integer> iList) {
		if (iList == null) {
			return;
		}

		for (int i = 0; i < iList.size(); i++) {
			int value = iList.get(i);
			// 0 clears every style and restores the default colours.
			if (value == 0) {
				resetAll();
			} else if (value == 1) {
				// [1,34] sets bold and then blue, and [1,31] sets bold and then red.
				setBold(true);
			} else if (value == 2) {
				setDim(true);
			} else if (value == 3) {
				setItalic(true);
			} else if (value == 4) {
				setUnderline(true);
			} else if (value == 5) {
				setBlink(true);
			} else if (value == 7) {
				setReverse(true);
			} else if (value == 8) {
				setHidden(true);
			} else if (value == 9) {
				setStrikethrough(true);
			} else if (value == 21) {
				setDoubleUnderline(true);
			} else if (value == 22) {
				resetBoldAndDim();
			} else if (value == 23) {
				setItalic(false);
			} else if (value == 24) {
				setUnderline(false);
				// setUnderline(false) also clears doubleUnderline, so recomputing drops the
				// underline rows and returns to plain glyph height.
				resetSize();
			} else if (value == 25) {
				setBlink(false);
			} else if (value == 27) {
				setReverse(false);
			} else if (value == 28) {
				setHidden(false);
			} else if (value == 29) {
				setStrikethrough(false);
			} else if (value == 30) {
				setForeground(Color.black);
			} else if (value == 31) {
				setForeground(Color.red);
			} else if (value == 32) {
				setForeground(Color.green);
			} else if (value == 33) {
				setForeground(Color.yellow);
			} else if (value == 34) {
				setForeground(Color.blue);
			} else if (value == 35) {
				setForeground(Color.magenta);
			} else if (value == 36) {
				setForeground(Color.cyan);
			} else if (value == 37) {
				setForeground(Color.white);
			} else if (value == 39) {
				// 39 (default foreground) maps to black, the same colour resetAll uses.
				setForeground(Color.black);
			} else if (value == 40) {
				setBackground(Color.black);
			} else if (value == 41) {
				setBackground(Color.red);
			} else if (value == 42) {
				setBackground(Color.green);
			} else if (value == 43) {
				setBackground(Color.yellow);
			} else if (value == 44) {
				setBackground(Color.blue);
			} else if (value == 45) {
				setBackground(Color.magenta);
			} else if (value == 46) {
				setBackground(Color.cyan);
			} else if (value == 47) {
				setBackground(Color.white);
			} else if (value == 49) {
				// 49 (default background) takes the look-and-feel panel background from a fresh
				// JPanel.
				setBackground(new JPanel().getBackground());
			} else if (value == 90) {
				// 90 to 97 are bright foregrounds, and 100 to 107 below are bright backgrounds.
				setForeground(Color.BRIGHT_BLACK);
			} else if (value == 91) {
				setForeground(Color.BRIGHT_RED);
			} else if (value == 92) {
				setForeground(Color.BRIGHT_GREEN);
			} else if (value == 93) {
				setForeground(Color.BRIGHT_YELLOW);
			} else if (value == 94) {
				setForeground(Color.BRIGHT_BLUE);
			} else if (value == 95) {
				setForeground(Color.BRIGHT_MAGENTA);
			} else if (value == 96) {
				setForeground(Color.BRIGHT_CYAN);
			} else if (value == 97) {
				setForeground(Color.BRIGHT_WHITE);
			} else if (value == 100) {
				setBackground(Color.BRIGHT_BLACK);
			} else if (value == 101) {
				setBackground(Color.BRIGHT_RED);
			} else if (value == 102) {
				setBackground(Color.BRIGHT_GREEN);
			} else if (value == 103) {
				setBackground(Color.BRIGHT_YELLOW);
			} else if (value == 104) {
				setBackground(Color.BRIGHT_BLUE);
			} else if (value == 105) {
				setBackground(Color.BRIGHT_MAGENTA);
			} else if (value == 106) {
				setBackground(Color.BRIGHT_CYAN);
			} else if (value == 107) {
				setBackground(Color.BRIGHT_WHITE);
			} else if (value == 38) {
				// Form [38,5,n] takes palette index n: i moves onto the 5, reads n, and moves onto
				// n, so the loop's i++ resumes after it. For [38,5,196,1], i ends at 2, and the
				// next pass handles 1 (bold).
				int nextValue = iList.get(i + 1);
				Color c;
				if (nextValue == 5) {
					i++;
					value = iList.get(i + 1);
					c = ANSILookupResolver.getColor(value);
					setForeground(c);
					i++;
				} else if (nextValue == 2) {
					// Form [38,2,r,g,b] reads the three components that follow the mode.
					int red = iList.get(i + 2);
					int green = iList.get(i + 3);
					int blue = iList.get(i + 4);
					c = new Color(red, green, blue);
					setForeground(c);
					// skip the mode and the three colour components
					i += 4;
				}
			} else if (value == 48) {
				// Same layout as code 38, but it sets the background.
				int nextValue = iList.get(i + 1);
				Color c;
				if (nextValue == 5) {
					i++;
					value = iList.get(i + 1);
					c = ANSILookupResolver.getColor(value);
					setBackground(c);
					i++;
				} else if (nextValue == 2) {
					int red = iList.get(i + 2);
					int green = iList.get(i + 3);
					int blue = iList.get(i + 4);
					c = new Color(red, green, blue);
					setBackground(c);
					// skip the mode and the three colour components
					i += 4;
				}
			}
		}
	}

	/**
	 * Advances by each glyph's own width with no extra spacing and returns the total advance; a
	 * null Graphics only measures.
	 */
	public int basicDrawString(String iText, Graphics iGraphics, int iX, int iY) {
		int offset = 0;
		for (int i = 0; i < iText.length(); i++) {
			char ch = iText.charAt(i);

			List points = this.points.getPoints(ch);
			if (iGraphics != null) {
				Point.drawPoints(iGraphics, iX + offset, iY, points);
			}

			offset += this.points.getWidth(ch);
		}
		return offset;
	}

	/**
	 * Centres each glyph in a cell as wide as 'W'. With a cell of 10 and a glyph of 6, delta is 2.
	 * With spaceBetween 1, "abc" returns 10+1+10+1+10 = 32. An empty string skips both parts and
	 * returns 0.
	 */
	public int drawMonospaced(String iText, Graphics iGraphics, int iX, int iY) {
		char ch;
		int offset = 0;
		// the width of 'W' is used as the cell width
		int cellWidth = points.getWidth('W');
		for (int i = 0; i < iText.length() - 1; i++) {
			ch = iText.charAt(i);

			int delta = (cellWidth - points.getWidth(ch)) / 2;

			// This local shadows the field, which is why the field is reached through this.points.
			List points = this.points.getPoints(ch);
			if (iGraphics != null) {
				Point.drawPoints(iGraphics, iX + offset + delta, iY, points);
			}

			offset += cellWidth + spaceBetween;
		}

		if (iText.length() > 0) {
			ch = iText.charAt(iText.length() - 1);

			int delta = (cellWidth - points.getWidth(ch)) / 2;

			List points = this.points.getPoints(ch);
			if (iGraphics != null) {
				Point.drawPoints(iGraphics, iX + offset + delta, iY, points);
			}
			
			// Full space only for the last one
			offset += cellWidth;
		}
		return offset;

	}

	/**
	 * Like basicDrawString, but it adds spaceBetween between characters; widths 5, 6 and 7 with
	 * spacing 2 return 20. Empty text returns 0.
	 */
	public int drawNonMonospaced(String iText, Graphics iGraphics, int iX, int iY) {
		char ch;
		int offset = 0;
		int charWidth = 0;
		if (iText.length() > 0) {
			for (int i = 0; i < iText.length() - 1; i++) {
				ch = iText.charAt(i);
				if (iGraphics != null) {
					Point.drawPoints(iGraphics, iX + offset, iY, points.getPoints(ch));
				}

				charWidth = points.getWidth(ch);
				offset += charWidth + spaceBetween;
			}

			// Full space only for the last one
			ch = iText.charAt(iText.length() - 1);
			if (iGraphics != null) {
				Point.drawPoints(iGraphics, iX + offset, iY, points.getPoints(ch));
			}

			charWidth = points.getWidth(ch);
			offset += charWidth;
		}

		return offset;

	}

	/**
	 * Passing a null Graphics measures the width without drawing.
	 */
	public int drawString(String iText, Graphics iGraphics, int iX, int iY) {
		if (points.isMonospaced()) {
			return drawMonospaced(iText, iGraphics, iX, iY);
		} else {
			return drawNonMonospaced(iText, iGraphics, iX, iY);
		}
	}

	public boolean getBlink() {
		return blink;
	}

	/**
	 * Height is the maximum glyph height plus 2 per underline line. Double underline forces
	 * underline on, so it adds 4: a maximum height of 12 becomes 16.
	 */
	public Dimension getComputedSize() {
		int width = getTextWidth();
		int height = points.getMaxHeight();

		if (doubleUnderline) {
			underline = true;
			height += 2;
		}

		if (underline) {
			height += 2;
		}

		return new Dimension(width, height);
	}

	public int getFontSize() {
		return points.getFontSize();
	}

	public boolean getHighlight() {
		return highlight;
	}

	@Override
	public BufferedImage getImage() {
		BufferedImage image = ImageTool.getNewBufferedImage(getSize().width, getSize().height);
		paint(image.getGraphics());
		return image;
	}

	public int getSpaceBetween() {
		return spaceBetween;
	}

	public String getText() {
		return token.getText();
	}

	/**
	 * A monospaced font gives length times the width of 'W'; otherwise this is the plain sum of
	 * glyph widths, with no spaceBetween.
	 */
	public int getTextWidth() {
		int width = 0;
		String s = token.getText();

		if (points.isMonospaced()) {
			return s.length() * points.getWidth('W');
		}

		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				int c = s.charAt(i);
				width += points.getWidth(c);
			}
		}

		return width;
	}

	@Override
	public int getTextWidth(int iSpaceBetween) {
		int width = 0;
		String s = token.getText();

		if (points.isMonospaced()) {
			return s.length() * points.getWidth('W');
		}

		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				int c = s.charAt(i);
				if ( i == s.length() - 1 ) {
					width += points.getWidth(c);
				}
				else {
					width += points.getWidth(c) + iSpaceBetween;					
				}
			}
		}

		return width;
	}

	/**
	 * True only for a SystemToken whose stream type is SYS_ERR.
	 */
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
	public void mouseEntered(MouseEvent iE) {

	}

	@Override
	public void mouseExited(MouseEvent iE) {

	}

	@Override
	public void mouseClicked(MouseEvent iE) {
		// A control-click prints the token text and the component size to standard output.
		if (iE.isControlDown()) {
			System.out.println("GUITextTokenPainter: " + token.getText() + " Size: " + getSize());
		}
	}

	@Override
	public void mousePressed(MouseEvent iE) {

	}

	@Override
	public void mouseReleased(MouseEvent iE) {

	}

	@Override
	public void doPainting(Graphics iG) {
		// Uses the component's location so it can draw into a Graphics shared with the parent's
		// coordinates.
		java.awt.Point p = getLocation();
		paintAt(iG, p.x, p.y);
	}

	@Override
	public void paint(Graphics iG) {
		// Draws at 0,0 in the component's own coordinates; getImage relies on this to render into
		// a fresh image.
		paintAt(iG, 0, 0);
	}

	@Override
	public void paintAt(Graphics iG, int iX, int iY) {
		int width = getSize().width;
		int height = getSize().height;

		Color background;
		Color foreground;

		// Colour precedence is reverse, then highlight, then the blink phase, then the component's
		// own colours; reverse swaps the component colours.
		if (reverse) {
			background = new Color(getForeground());
			foreground = new Color(getBackground());
		} else if (highlight) {
			background = highlightBackground;
			foreground = highlightForeground;
		} else {
			if (blink == true && drawBlink == true) {
				background = blinkBackground;
				foreground = blinkForeground;
			} else {
				background = new Color(getBackground());
				foreground = new Color(getForeground());
			}
		}

		iG.setColor(background);
		// The fill covers the whole component, including the underline rows.
		iG.fillRect(iX, iY, getSize().width, getSize().height);

		// Stream tokens force the text colour (out black, err red) whatever reverse or highlight
		// chose, while underlines still use foreground.
		if (isSystemOut()) {
			iG.setColor(Color.black);
		} else if (isSystemErr()) {
			iG.setColor(Color.red);
		} else {
			iG.setColor(foreground);
		}

		if (hidden == false) {
			drawString(token.getText(), iG, iX, iY);
		}

		// Utility features
		
		if (strikethrough && hidden == false) {
			// Drawn at half the component height, which includes any underline rows.
			iG.drawLine(iX, iY + height / 2, iX + width, iY + height / 2);
		}

		// When drawBaseline is on, the glyph baseline is drawn in light green as a guide.
		int baseline = points.getBaseline();
		if (drawBaseline) {
			iG.setColor(Color.TEC_LIGHT_GREEN);
			iG.drawLine(iX, iY + baseline, width, iY + baseline);
		}
		
		if (underline && hidden == false) {
			iG.setColor(foreground);
			// The first underline sits points.getSize() pixels below the top; the second one is 2
			// pixels lower.
			iG.drawLine(iX, iY + points.getSize(), iX + width, iY + points.getSize());
		}

		if (doubleUnderline & hidden == false) {
			iG.setColor(foreground);
			iG.drawLine(iX, iY + points.getSize() + 2, iX + width, iY + points.getSize() + 2);
		}
		
		if ( xColor != null ) {
			iG.setColor(xColor);
			iG.drawLine( iX, iY, width - 1, iY + height - 1) ;
			iG.drawLine( iX, iY + height - 1, width - 1, iY) ;
			iG.drawLine( 0, 0, width - 1, height - 1) ;
			iG.drawLine( 0, height - 1, width - 1, iY) ;			
		}
		
		if ( outlineColor != null ) {
			// drawRect covers width + 1 by height + 1 pixels, hence the - 1
			iG.setColor(outlineColor);
			// drawRect covers width + 1 by height + 1 pixels, which is why 1 is subtracted from
			// each.
			iG.drawRect( iX, iY, width - 1, height - 1 ) ;
		}
	}

	/**
	 * Highlight, baseline, X and outline settings are left untouched. The glyphs and size are
	 * reset to the plain style.
	 */
	public void resetAll() {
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
		// Runs last, so the resize sees the underline flags already cleared and returns to plain
		// glyph height.
		setTextPointsStyle();
	}

	public void resetBoldAndDim() {
		// setBold(false) reloads the non-bold glyphs and resizes.
		setBold(false);
		setDim(false);
		repaint();
	}

	public void resetSize() {
		// Recomputes from the current glyphs, text and underline flags.
		setSize(getComputedSize());
	}

	public void setBackground(Color iC) {
		// Records the previous colour before the superclass replaces it.
		oldBackground = new Color(getBackground());
		super.setBackground(iC);
		repaint();
	}

	/**
	 * Each call with true creates and starts a Timer that calls actionPerformed every blinkSpeed
	 * ms; false stops the timer and drops it.
	 */
	public synchronized GUITextTokenPainter setBlink(boolean iBlink) {
		blink = iBlink;

		if (blink) {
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

	public GUITextTokenPainter setBlinkBackground(Color iColor) {
		blinkBackground = iColor;
		return this;
	}

	public GUITextTokenPainter setBlinkForeground(Color iColor) {
		blinkForeground = iColor;
		return this;
	}

	public GUITextTokenPainter setBlinkSpeed(int iSpeed) {
		blinkSpeed = iSpeed;

		// While blinking, the timer is replaced by one with the new delay; otherwise the speed is
		// only stored for the next setBlink(true).
		if (blink) {
			blinkTimer.stop();
			blinkTimer = new Timer(blinkSpeed, this);
			blinkTimer.start();
		}

		return this;
	}

	public void setBold(boolean iBold) {
		// setTextPointsStyle swaps the glyph set and resizes, because bold glyph widths can
		// differ.
		bold = iBold;

		setTextPointsStyle();

		repaint();
	}

	public void setDim(boolean iDim) {
		dim = iDim;

		repaint();
	}

	public void setDoubleUnderline(boolean iDoubleUnderline) {
		// Changes the current size step by step: turning it on adds 4 and forces underline on, and
		// turning it off with underline still set removes 2, so a height of 12 goes to 16 and then
		// to 14.
		int width = getSize().width;
		int height = getSize().height;

		doubleUnderline = iDoubleUnderline;

		if (doubleUnderline) {
			underline = true;
			setSize(width, height + 4);
		} else {
			if (underline) {
				setSize(width, height - 2);
			} else {
				setSize(width, height);
			}
		}

		repaint();
	}

	public void setFontSize(int iSize) {
		// Keeps the font name and style and fetches the glyph set for the new size.
		points = TextPoints.getInstance(points.getFontName(), points.getFontStyle(), iSize);
		Dimension size = getComputedSize();
		setSize(size);
		repaint();
	}

	public void setForeground(Color iC) {
		oldForeground = new Color(getForeground());
		super.setForeground(iC);
		repaint();
	}

	public void setHidden(boolean iHidden) {
		hidden = iHidden;
		repaint();
	}

	public GUITextTokenPainter setHighlight(boolean iHighlight) {
		highlight = iHighlight;
		repaint();
		return this;
	}

	public GUITextTokenPainter setHighlightBackground(Color iColor) {
		highlightBackground = iColor;
		repaint();
		return this;
	}

	public GUITextTokenPainter setHighlightForeground(Color iColor) {
		highlightForeground = iColor;
		repaint();
		return this;
	}

	public void setItalic(boolean iItalic) {
		italic = iItalic;

		setTextPointsStyle();

		repaint();
	}

	public void setOutlineColor(Color iC) {
		outlineColor = iC;
		repaint();
	}

	public GUITextTokenPainter setPoints(TextPoints iPoints) {
		// Resizes to fit the new glyphs; no repaint is requested here.
		points = iPoints;
		setSize(getComputedSize());
		return this;
	}

	public void setReverse(boolean iReverse) {
		reverse = iReverse;
		repaint();
	}

	public void setSpaceBetween(int iSpaceBetween) {
		// Only stored; the component size is left unchanged.
		spaceBetween = iSpaceBetween;
	}

	public void setStrikethrough(boolean iStrikethrough) {
		strikethrough = iStrikethrough;
		repaint();
	}

	public void setText(String iText) {
		// Writes into the token itself, then resizes to fit the new text.
		token.setText(iText);
		Dimension size = getComputedSize();
		setSize(size);
		repaint();
	}

	/**
	 * Maps the bold and italic flags to a Font style constant, fetches the same font name and size
	 * in that style, then resizes to the new glyph widths.
	 */
	public void setTextPointsStyle() {
		String fontName = points.getFontName();
		int size = points.getFontSize();

		if (bold == true && italic == true) {
			points = TextPoints.getInstance(fontName, Font.BOLD + Font.ITALIC, size);
		} else if (bold == true && italic == false) {
			points = TextPoints.getInstance(fontName, Font.BOLD, size);
		} else if (bold == false && italic == true) {
			points = TextPoints.getInstance(fontName, Font.ITALIC, size);
		} else {
			points = TextPoints.getInstance(fontName, Font.PLAIN, size);

		}

		resetSize();
	}

	public void setXColor(Color iC) {
		xColor = iC;

		repaint();
	}

	public void setUnderline(boolean iUnderline) {
		// Turning it on adds 2 to the current height; turning it off keeps the size and also
		// clears doubleUnderline.
		int width = getSize().width;
		int height = getSize().height;

		underline = iUnderline;

		if (underline) {
			setSize(width, height + 2);
		} else {
			setSize(width, height);
			doubleUnderline = false;
		}

		repaint();
	}

	public void toggleDrawBaseline() {
		drawBaseline = !drawBaseline;
		repaint();
	}

	public void toggleItalic() {
		// Flips the flag, then goes through setItalic so the glyphs are reloaded and the component
		// resized.
		italic = !italic;
		setItalic(italic);
	}

}
