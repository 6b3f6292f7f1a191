/*
 * Renders one text token as a Swing component by stamping per-character point lists from a
 * TextPoints glyph set. ANSI SGR style codes (bold, italic, underline, blink, reverse, colours)
 * are mapped onto flags and colours. applyCodes and the individual setters update that state, and
 * those that change the glyph style or the underline rows recompute the component size from glyph
 * widths and heights. paintAt then reads the flags to choose colours and decorations, while a
 * Swing Timer drives blinking by flipping drawBlink and repainting. Error-stream tokens start in
 * red.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Movable;
import ca.bralevo.interfaces.TextPainter;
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

public class GUITextTokenPainter extends Movable implements ActionListener, MouseListener, TextPainter  {

	/**
	 * Extra pixels placed between adjacent glyphs of a proportional glyph set; monospaced drawing
	 * ignores it.
	 */
	public int BETWEEN = 2;

	public void setBetween(int between){
		this.BETWEEN = between;
	}

	TextPoints points;
	TextToken token;
	Color defaultBackground;
	/**
	 * Previous background and foreground, recorded by setBackground and setForeground before each
	 * change.
	 */
	Color oldBackground = null;
	Color oldForeground = null;

	public boolean bold = false;
	public boolean dim = false;
	public boolean italic = false;
	boolean underline = false;
	boolean doubleUnderline = false;
	boolean blink = false;
	/**
	 * Created by setBlink(true) and stopped and cleared by setBlink(false); its ticks arrive in
	 * actionPerformed.
	 */
	private Timer blinkTimer;
	private int blinkSpeed = 500;
	Color blinkBackground = Color.white;
	Color blinkForeground = Color.black;
	/**
	 * Phase of the blink cycle; when it is true and blink is on, paintAt swaps in blinkBackground
	 * and blinkForeground.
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

	@Override
	public void actionPerformed(ActionEvent evt){
		// Only ticks from the blink timer are handled; the phase flips only while blink is set,
		// but a repaint is requested on every tick.
		if(evt.getSource() == blinkTimer){
			if(blink){
				drawBlink = !drawBlink;
			}
			repaint();
		}
	}

	/**
	 * Walks SGR parameters in order, so later codes override earlier ones; for example [1, 31, 0]
	 * ends with everything reset. Unknown codes are skipped, and a null list does nothing.
	 */
	public void applyCodes(List<Integer> codesList){
		if(codesList != null){
			for(int i = 0; i < codesList.size(); i++){
				int code = codesList.get(i);
				if(code == 0){
					resetAll();
				}
				else if(code == 1){
					setBold(true);
				}
				else if(code == 2){
					setDim(true);
				}
				else if(code == 3){
					setItalic(true);
				}
				else if(code == 4){
					setUnderline(true);
				}
				else if(code == 5){
					setBlink(true);
				}
				else if(code == 7){
					setReverse(true);
				}
				else if(code == 8){
					setHidden(true);
				}
				else if(code == 9){
					setStrikethrough(true);
				}
				else if(code == 21){
					setDoubleUnderline(true);
				}
				else if(code == 22){
					resetBoldAndDim();
				}
				else if(code == 23){
					setItalic(false);
				}
				else if(code == 24){
					setUnderline(false);
					// Clearing underline keeps the current height, so the size is recomputed here
					// to drop the underline rows.
					resetSize();
				}
				else if(code == 25){
					setBlink(false);
				}
				else if(code == 27){
					setReverse(false);
				}
				else if(code == 28){
					setHidden(false);
				}
				else if(code == 29){
					setStrikethrough(false);
				}
				else if(code == 30){
					setForeground(Color.black);
				}
				else if(code == 31){
					setForeground(Color.red);
				}
				else if(code == 32){
					setForeground(Color.green);
				}
				else if(code == 33){
					setForeground(Color.yellow);
				}
				else if(code == 34){
					setForeground(Color.blue);
				}
				else if(code == 35){
					setForeground(Color.magenta);
				}
				else if(code == 36){
					setForeground(Color.cyan);
				}
				else if(code == 37){
					setForeground(Color.white);
				}
				else if(code == 39){
					// The default foreground is black here, the same colour resetAll uses.
					setForeground(Color.black);
				}
				else if(code == 40){
					setBackground(Color.black);
				}
				else if(code == 41){
					setBackground(Color.red);
				}
				else if(code == 42){
					setBackground(Color.green);
				}
				else if(code == 43){
					setBackground(Color.yellow);
				}
				else if(code == 44){
					setBackground(Color.blue);
				}
				else if(code == 45){
					setBackground(Color.magenta);
				}
				else if(code == 46){
					setBackground(Color.cyan);
				}
				else if(code == 47){
					setBackground(Color.white);
				}
				else if(code == 49){
					// A fresh JPanel supplies the look and feel's default panel background.
					setBackground(new JPanel().getBackground());
				}
				else if(code == 90){
					setForeground(Color.BRIGHT_BLACK);
				}
				else if(code == 91){
					setForeground(Color.BRIGHT_RED);
				}
				else if(code == 92){
					setForeground(Color.BRIGHT_GREEN);
				}
				else if(code == 93){
					setForeground(Color.BRIGHT_YELLOW);
				}
				else if(code == 94){
					setForeground(Color.BRIGHT_BLUE);
				}
				else if(code == 95){
					setForeground(Color.BRIGHT_MAGENTA);
				}
				else if(code == 96){
					setForeground(Color.BRIGHT_CYAN);
				}
				else if(code == 97){
					setForeground(Color.BRIGHT_WHITE);
				}
				else if(code == 100){
					setBackground(Color.BRIGHT_BLACK);
				}
				else if(code == 101){
					setBackground(Color.BRIGHT_RED);
				}
				else if(code == 102){
					setBackground(Color.BRIGHT_GREEN);
				}
				else if(code == 103){
					setBackground(Color.BRIGHT_YELLOW);
				}
				else if(code == 104){
					setBackground(Color.BRIGHT_BLUE);
				}
				else if(code == 105){
					setBackground(Color.BRIGHT_MAGENTA);
				}
				else if(code == 106){
					setBackground(Color.BRIGHT_CYAN);
				}
				else if(code == 107){
					setBackground(Color.BRIGHT_WHITE);
				}
				else if(code == 38){
					int indicator = codesList.get(i + 1);
					if(indicator == 5){
						setForeground(ANSILookupResolver.getColor(codesList.get(i + 2)));
						i += 2;
					}
					else if(indicator == 2){
						setForeground(new Color(codesList.get(i + 2), codesList.get(i + 3), codesList.get(i + 4)));
						i += 4;
					}
				}
				else if(code == 48){
					int indicator = codesList.get(i + 1);
					if(indicator == 5){
						setBackground(ANSILookupResolver.getColor(codesList.get(i + 2)));
						i += 2;
					}
					else if(indicator == 2){
						setBackground(new Color(codesList.get(i + 2), codesList.get(i + 3), codesList.get(i + 4)));
						i += 4;
					}
				}
			}
		}
	}

	public GUITextTokenPainter(TextPoints points, TextToken token){
		super(0);
		this.points = points;
		this.token = token;
		// Tokens from the error stream start red, and oldForeground is set to match so the
		// recorded previous colour is red as well.
		if(token instanceof SystemToken){
			if(((SystemToken)token).getStreamType() == TecData.SYS_ERR){
				setForeground(Color.RED);
				oldForeground = Color.RED;
			}
		}
		// The starting font style seeds the bold and italic flags so that later setTextPointsStyle
		// calls keep it.
		int style = points.getFont().getStyle();
		if(style == Font.BOLD + Font.ITALIC){
			bold = true;
			italic = true;
		}
		else if(style == Font.BOLD){
			bold = true;
		}
		else if(style == Font.ITALIC){
			italic = true;
		}
		// Captured before any code runs; resetAll restores this background.
		defaultBackground = new Color(getBackground());
		oldBackground = defaultBackground;

		// The size must be set before painting, since paintAt fills and decorates exactly
		// getSize().
		setSize(getComputedSize());

	}

	/**
	 * Places glyphs edge to edge with no BETWEEN gap; with a null Graphics it only measures and
	 * returns the total advance.
	 */
	public int basicDrawString(String string, Graphics g, int x, int y){
		int xOffset = 0;
		int yOffset = 0;
		for(int i = 0; i < string.length(); i++){
			char ch = string.charAt(i);
			List<Point> pointsList = points.getPoints(ch);
			if(g != null){
				Point.drawPoints(g, x + xOffset, y, pointsList);
			}
			xOffset += points.getWidth(ch);
		}
		return xOffset;
	}

	/**
	 * Each character takes a cell as wide as 'W' and is centred in it; with 'W' 10 wide and 'i' 4
	 * wide, 'i' is shifted right by (10 - 4) / 2 = 3. Returns the length times the cell width, and
	 * a null Graphics only measures.
	 */
	public int drawMonospaced(String string, Graphics g, int x, int y){

		int xOffset = 0;
		int width = points.getWidth('W');
		for(int i = 0; i < string.length() - 1; i++){
			char ch = string.charAt(i);
			int paddingWidth = (width - points.getWidth(ch)) / 2;
			if(g != null){
				Point.drawPoints(g, x + xOffset + paddingWidth, y, points.getPoints(ch));
			}
			xOffset += width;

		}
		if(string.length() > 0){
			char ch = string.charAt(string.length() - 1);
			int paddingWidth = (width - points.getWidth(ch)) / 2;
			if(g != null){
				Point.drawPoints(g, x + xOffset + paddingWidth, y, points.getPoints(ch));
			}
			xOffset += width;
		}
		return xOffset;
	}

	/**
	 * Adds BETWEEN after every glyph except the last, so widths 5, 6, 7 with BETWEEN 2 give 5 + 2
	 * + 6 + 2 + 7 = 22. An empty string returns 0.
	 */
	public int drawNonMonospaced(String string, Graphics g, int x, int y){

		int xOffset = 0;
		if(string.length() > 0){
			for(int i = 0; i < string.length() - 1; i++){
				char ch = string.charAt(i);
				if(g != null){
					Point.drawPoints(g, x + xOffset, y, points.getPoints(ch));
				}
				xOffset += (points.getWidth(ch) + BETWEEN);
			}
			char ch = string.charAt(string.length() - 1);
			if(g != null){
				Point.drawPoints(g, x + xOffset, y, points.getPoints(ch));
			}
			xOffset += points.getWidth(ch);
		}
		return xOffset;
	}

	public int drawString(String string, Graphics g, int x, int y){
		if(points.isMonospaced()){
			return drawMonospaced(string, g, x, y);
		}
		else{
			return drawNonMonospaced(string, g, x, y);
		}
	}

	public boolean getBlink(){
		return blink;
	}
	/**
	 * Double underline forces underline on, so both increments apply: height grows by 4 for a
	 * double underline and by 2 for a single one.
	 */
	public Dimension getComputedSize(){
		int width = getTextWidth();
		int height = points.getMaxHeight();
		if(doubleUnderline){
			underline = true;
			height += 2;
		}
		if(underline){
			height += 2;
		}
		return new Dimension(width, height);
	}

	@Override
	public int getFontSize(){
		return points.getFontSize();
	}

	public boolean getHighlight(){
		return highlight;
	}

	@Override
	public BufferedImage getImage() {

		BufferedImage image = ImageTool.getNewBufferedImage(getSize().width, getSize().height);
		paint(image.getGraphics());
		return image;

	}

	@Override
	public int getMaxDescent(){

		return points.getMaxDescent();

	}
	@Override
	public int getPaintingWidth(){
		return getSize().width;
	}

	@Override
	public String getText(){
		return token.getText();
	}

	/**
	 * The proportional branch adds BETWEEN after every character, the last included, so widths 5,
	 * 6, 7 with BETWEEN 2 give 24.
	 */
	@Override
	public int getTextWidth(){

		int runningTotalWidth = 0;
		String text = token.getText();
		if(points.isMonospaced()){
			return text.length() * points.getWidth('W');
		}
		else{
			if(text != null){
				for(int i = 0; i < text.length(); i ++){
					runningTotalWidth += points.getWidth(text.charAt(i)) + BETWEEN;
				}
			}
			return runningTotalWidth;
		}

	}

	/**
	 * Unlike the no-argument form, this leaves the gap off after the last character, matching
	 * drawNonMonospaced when between equals BETWEEN.
	 */
	public int getTextWidth(int between){

		int runningTotalWidth = 0;
		String text = token.getText();
		if(points.isMonospaced()){
			return text.length() * points.getWidth('W');
		}
		else{
			if(text != null){
				for(int i = 0; i < text.length(); i ++){
					if(i == text.length() - 1){
						runningTotalWidth += points.getWidth(text.charAt(i));

					}
					else{
						runningTotalWidth += points.getWidth(text.charAt(i)) + between;
					}
				}
			}
			return runningTotalWidth;
		}

	}

	public boolean isSystemErr(){

		if(token instanceof SystemToken){
			if(((SystemToken)token).getStreamType() == TecData.SYS_ERR){
				return true;
			}
		}
		return false;

	}

	public boolean isSystemOut(){

		if(token instanceof SystemToken){
			if(((SystemToken)token).getStreamType() == TecData.SYS_OUT){
				return true;
			}
		}
		return false;

	}

	@Override
	public void mouseEntered(MouseEvent evt){

	}

	@Override
	public void mouseExited(MouseEvent evt){

	}

	@Override
	public void mouseClicked(MouseEvent evt){

		// A control-click prints the token text and the component size to standard output.
		if(evt.isControlDown()){
			System.out.println("GUITextTokenPainter: " + token.getText() + " Size: " + getSize());
		}
	}

	@Override
	public void mousePressed(MouseEvent evt){

	}

	@Override
	public void mouseReleased(MouseEvent evt){

	}


	@Override
	public void paint(Graphics g){
		paintAt(g, 0, 0);
	}


	@Override
	public void paintAt(Graphics g, int x, int y){

		int width = getSize().width;
		int height = getSize().height;

		// Colour precedence is reverse, then highlight, then blink, then the component's own
		// colours; reverse simply swaps foreground and background.
		Color bgColor;
		Color fgColor;
		if(reverse){
			bgColor = new Color(getForeground());
			fgColor = new Color(getBackground());
		}
		else if(highlight){
			bgColor = highlightBackground;
			fgColor = highlightForeground;
		}
		else if(blink){
			if(drawBlink){
				bgColor = blinkBackground;
				fgColor = blinkForeground;
			}
			else{
				bgColor = new Color(getBackground());
				fgColor = new Color(getForeground());
			}
		}
		else{
			bgColor = new Color(getBackground());
			fgColor = new Color(getForeground());
		}

		g.setColor(bgColor);
		g.fillRect(x, y, getSize().width, getSize().height);
		// Stream tokens override the chosen text colour: standard output draws black and standard
		// error red, whatever reverse or highlight chose, though the background fill above still
		// follows those choices.
		if(isSystemOut()){
			g.setColor(Color.black);
		}
		else if(isSystemErr()){
			g.setColor(Color.red);
		}
		else{
			g.setColor(fgColor);
		}
		if(!hidden){
			drawString(token.getText(), g, x, y);
		}
		// Strikethrough runs across the vertical middle of the component.
		if(strikethrough && !hidden){
			g.drawLine(x, y + height / 2, x + width, y + height / 2);
		}
		int baseline = points.getBaseline();
		if(drawBaseline){
			g.setColor(Color.TEC_LIGHT_GREEN);
			g.drawLine(x, y + baseline, width, y + baseline);
		}
		// The underline sits points.getSize() below the top, and the second line of a double
		// underline sits 2 pixels under it, inside the rows getComputedSize added.
		if(underline && !hidden){
			g.setColor(fgColor);
			g.drawLine(x, y + points.getSize(), x + width, y + points.getSize());
		}
		if(doubleUnderline & !hidden){
			g.setColor(fgColor);
			g.drawLine(x, y + points.getSize() + 2, x + width, y + points.getSize() + 2);
		}
		if(xColor != null){
			g.setColor(xColor);
			g.drawLine(x, y, width - 1, y + height - 1);
			g.drawLine(x, y + height - 1, width - 1, y);

			g.drawLine(0, 0, width - 1, height - 1);
			g.drawLine(0, height - 1, width - 1, y);
		}
		if(outlineColor != null){
			g.setColor(outlineColor);
			// Width and height less one keep the outline inside the component's pixels.
			g.drawRect(x, y, width - 1, height -1);
		}

	}

	@Override
	public void paintComponent(Graphics g){

		paintAt(g, 0, 0);

	}

	@Override
	public void paintElement(Graphics g){
		// Only schedules a Swing repaint; the Graphics argument is not used.
		repaint();
	}

	/**
	 * Restores the default colours and clears style flags. It resizes to the plain glyphs, and
	 * highlight, outline and X colour are kept.
	 */
	public void resetAll(){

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
		// The flags are cleared first so that the size this call recomputes leaves out the
		// underline rows and uses plain glyphs.
		setTextPointsStyle();

	}

	public void resetBoldAndDim(){

		setBold(false);
		setDim(false);
		repaint();

	}

	public void resetSize(){
		setSize(getComputedSize());
	}

	@Override
	public void setBackground(Color color){

		// The current background is copied into oldBackground before it is replaced.
		oldBackground = new Color(getBackground());
		super.setBackground(color);
		repaint();

	}

	public synchronized GUITextTokenPainter setBlink(boolean is){

		blink = is;
		if(blink == true){
			// Each tick, every blinkSpeed milliseconds, flips the blink phase through
			// actionPerformed.
			blinkTimer = new Timer(blinkSpeed, this);
			blinkTimer.start();
		}
		else{

			if(blinkTimer != null){
				blinkTimer.stop();
			}
			blinkTimer = null;
		}
		return this;

	}

	public GUITextTokenPainter setBlinkBackground(Color blinkBackground){
		this.blinkBackground = blinkBackground;
		return this;
	}

	public GUITextTokenPainter setBlinkForeground(Color blinkForeground){
		this.blinkForeground = blinkForeground;
		return this;
	}
	public GUITextTokenPainter setBlinkSpeed(int speed){

		blinkSpeed = speed;
		// A running timer is replaced so the new delay takes effect at once; otherwise the speed
		// is only stored for the next setBlink(true).
		if(blink){
			blinkTimer.stop();
			blinkTimer = new Timer(blinkSpeed, this);
			blinkTimer.start();
		}

		return this;

	}

	public void setBold(boolean bold){

		this.bold = bold;
		setTextPointsStyle();
		repaint();

	}

	public void setDim(boolean dim){
		this.dim = dim;
		repaint();
	}

	/**
	 * Adjusts the current size rather than recomputing it: turning on adds 4 rows, and turning off
	 * while underline is still set removes 2. A plain height of 16 becomes 20, then 18 when
	 * switched off, leaving a single underline.
	 */
	public void setDoubleUnderline(boolean doubleUnderline){

		int width = getSize().width;
		int height = getSize().height;

		this.doubleUnderline = doubleUnderline;
		if(doubleUnderline){
			underline = true;
			setSize(width, height + 4);
		}
		else if(underline){
			setSize(width, height - 2);
		}
		else{
			setSize(width, height);
		}
		repaint();

	}

	@Override
	public void setFillColor(Color fillColor) {
		setBackground(fillColor);

	}

	public void setFontSize(int size){

		// A new glyph set with the same name and style but the new size is fetched, and the size
		// is recomputed from it.
		points = TextPoints.getInstance(points.getFontName(), points.getFontStyle(), size);
		setSize(getComputedSize());
		repaint();

	}

	public void setForeground(Color color){

		oldForeground = new Color(getForeground());
		super.setForeground(color);
		repaint();

	}

	public void setHidden(boolean hidden){

		this.hidden = hidden;
		repaint();

	}

	public GUITextTokenPainter setHighlight(boolean highlight){
		this.highlight = highlight;
		repaint();
		return this;
	}

	public GUITextTokenPainter setHighlightBackground(Color highlightBackground){
		this.highlightBackground = highlightBackground;
		repaint();
		return this;
	}
	public GUITextTokenPainter setHighlightForeground(Color highlightForeground){
		this.highlightForeground = highlightForeground;
		repaint();
		return this;
	}

	public void setItalic(boolean italic){

		this.italic = italic;
		setTextPointsStyle();
		repaint();

	}

	@Override
	public void setLineColor(Color lineColor) {

		setForeground(lineColor);

	}

	@Override
	public void setOutlineColor(Color outlineColor) {

		this.outlineColor = outlineColor;
		repaint();

	}
	@Override
	public void setPoints(TextPoints points){
		this.points = points;
		setSize(getComputedSize());
	}

	public void setReverse(boolean reverse){

		this.reverse = reverse;
		repaint();

	}


	public void setStrikethrough(boolean strikethrough){

		this.strikethrough = strikethrough;
		repaint();

	}
	@Override
	public void setText(String text){

		token.setText(text);
		setSize(getComputedSize());
		repaint();

	}

	/**
	 * Maps the bold and italic flags onto a Font style, fetches the matching glyph set and
	 * resizes, since glyph widths differ between styles; dim does not affect the glyphs.
	 */
	public void setTextPointsStyle(){
		if(bold && italic){
			points = TextPoints.getInstance(points.getFontName(), Font.BOLD | Font.ITALIC, points.getFontSize());
		}
		else if(bold && !italic){
			points = TextPoints.getInstance(points.getFontName(), Font.BOLD, points.getFontSize());
		}
		else if(!bold && italic){
			points = TextPoints.getInstance(points.getFontName(), Font.ITALIC, points.getFontSize());
		}
		else{
			points = TextPoints.getInstance(points.getFontName(), Font.PLAIN, points.getFontSize());
		}
		resetSize();
	}

	/**
	 * setText writes the new token's own text back into it and resizes, and the later resetSize
	 * computes the same size again.
	 */
	public void setToken(TextToken token){

		this.token = token;
		setText(token.getText());
		resetSize();
	}

	@Override
	public void setXColor(Color xColor) {

		this.xColor = xColor;
		repaint();

	}

	/**
	 * Turning on adds 2 rows to the current size; turning off keeps the size and also clears
	 * double underline, so callers such as code 24 in applyCodes follow with resetSize.
	 */
	public void setUnderline(boolean underline){

		int width = getSize().width;
		int height = getSize().height;
		this.underline = underline;
		if(underline){
			setSize(width, height + 2);
		}
		else{
			setSize(width, height);
			doubleUnderline = false;
		}
		repaint();

	}


	public void toggleDrawBaseline(){
		drawBaseline = !drawBaseline;
		repaint();
	}

	public void toggleItalic(){

		// The flag is flipped here, and setItalic reloads the glyphs for the new value.
		italic = !italic;
		setItalic(italic);

	}

}
