/*
 * Paints one text token as glyph point sets taken from a TextPoints, with terminal-style
 * attributes (bold, italic, underline, reverse, hidden, foreground and background colours) set
 * directly or from numeric codes in applyCodes. The constructor derives bold and italic from the
 * font style and caches width and height through getComputedSize; bold and italic changes swap in
 * a TextPoints of the matching style and recompute the width. paintAt picks colours, fills a
 * background rectangle of the cached width and height, draws the glyphs through drawString
 * (monospaced or proportional layout), then draws decoration lines. The cached width and height
 * must be refreshed after text, font or points change, or the background and lines will not match
 * the glyphs.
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

public class TextTokenPainter extends DrawObject
                              implements TextPainter
{
    /**
     * Pixel gap placed between adjacent characters but never after the last one; getTextWidth and
     * both draw methods use it, so changing it through setBetween leaves the cached width stale
     * until getComputedSize runs again.
     */
    public int BETWEEN = 2;

    /**
     * Cached size used by paintAt for the background rectangle and decoration lines, and by
     * getImage for the image size.
     */
    int width;
    int height;
    TextPoints points;
    TextToken token;

    public void setBetween(int p_number){ BETWEEN = p_number; }
    Color background = Color.DEFAULT_SWING_BG;
    Color foreground = Color.black;
    public boolean bold = false;
    public boolean dim = false;
    public boolean italic = false;
    boolean underline = false;
    boolean doubleUnderline = false;
    boolean blink = false;
    private Timer blinkTimer;
    private int blinkSpeed = 500;
    //Default Blink Background is white
    Color blinkBackground = Color.white;
    //Default Blink Foreground is black
    Color blinkForeground = Color.black;
    private boolean drawBlink = false;
    boolean reverse = false;
    boolean hidden = false;
    boolean strikethrough = false;
    /**
     * Highlight colours win over blink colours but lose to reverse; see paintAt.
     */
    boolean highlight = false;
    Color highlightBackground = Color.yellow;
    Color highlightForeground = Color.black;

    /**
     * Flipped by toggleDrawBaseline; when set, paintAt draws a line at the font's baseline offset.
     */
    boolean drawBaseline = false;

    public TextTokenPainter(TextPoints p_points, TextToken p_token, Color p_foreground){
        points = p_points;
        token = p_token;
        foreground = p_foreground;
        setForeground( p_foreground );


        //Need to set appropriate syle (bold or italic) based on font
        int style = p_points.getFont().getStyle();
        // The style is matched exactly: BOLD plus ITALIC is the combined value, so a bold italic
        // font sets both flags, and a plain font leaves both false.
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


        // The cache must be filled before the first paint; the returned Dimension is not needed
        // here.
        getComputedSize();
    }


    /**
     * Codes are applied left to right, so later ones override earlier ones: [31, 0] ends with
     * default colours, while [0, 31] ends red. Any code without a branch here is skipped without
     * effect.
     */
    public void applyCodes(List<Integer> p_codes){

        // A null list leaves every attribute unchanged.
        if(p_codes != null){
            for(int tt = 0; tt < p_codes.size(); tt++){
                int code = p_codes.get(tt).intValue();

                if(code == 0){
                    // Besides clearing every flag, resetAll rebuilds the points in plain style, so
                    // bold or italic glyphs revert too.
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
                    // Code 22 clears bold and dim together; there is no code here that clears only
                    // one of them.
                    resetBoldAndDim();
                }
                else if(code == 23){
                    setItalic(false);
                }
                else if(code == 24){
                    setUnderline(false);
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
                    // Code 39 gives the same black as code 30, matching the default foreground set
                    // by resetAll.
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
                else if(code == 49){ //Default
                    // Code 49 takes the background of a freshly created JPanel, the same default
                    // resetAll uses.
                    background = new Color(new JPanel().getBackground());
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
                    //Either use mode 5 PaletteColor or 24 bit color mode 2 [rgb]
                    int mode = p_codes.get(tt+1).intValue();
                    // The mode is the element after 38, and tt is advanced past every argument
                    // consumed so the loop's own tt++ lands on the next real code: [38, 5, 196, 1]
                    // reads palette index 196, sets tt to 2, then tt becomes 3 and code 1 sets
                    // bold. If the list ends before the arguments, get throws
                    // IndexOutOfBoundsException; if the mode is neither 5 nor 2, tt is not
                    // advanced and the mode value is read as an ordinary code on the next pass.
                    if(mode == 5){
                        //Example List -> 38, 5, 196
                        setForeground(ANSILookupResolver.getColor(p_codes.get(tt+2).intValue()));
                        tt = tt + 2;
                    }
                    else if(mode == 2){
                        //Example List -> 38, 2, r, g, b
                        setForeground(new Color(p_codes.get(tt+2),p_codes.get(tt+3),p_codes.get(tt+4)));
                        // tt now sits on the blue component; the loop increment steps past it.
                        tt = tt + 4;
                    }
                }
                else if(code == 48){
                    //Either use mode 5 PaletteColor or 24 bit color mode 2 [rgb]
                    int mode = p_codes.get(tt+1).intValue();
                    // Same argument layout and index skipping as the foreground case for code 38.
                    if(mode == 5){
                        //Example List -> 48, 5, 196
                        setBackground(ANSILookupResolver.getColor(p_codes.get(tt+2).intValue()));
                        tt = tt + 2;
                    }
                    else if(mode == 2){
                        //Example List -> 48, 2, r, g, b
                        setBackground(new Color(p_codes.get(tt+2),
                            p_codes.get(tt+3),p_codes.get(tt+4)));
                        tt = tt + 4;
                    }
                }
            }//End of for loop


        }//End of p_codes != null
    }


    /*****************************/
    /******** DRAWING STUFF ******/
    /*****************************/
    public void draw(Graphics p_g){
        // Paints at the position returned by getTX and getTY.
        paintAt(p_g, getTX(), getTY());
    }


    public void draw(Graphics p_g, int p_X, int p_Y){
        paintAt(p_g, p_X, p_Y);
    }


    public void draw(Graphics p_g, int p_X, int p_Y, Color p_color){
        // setLineColor replaces the foreground, so the colour stays in effect for later draws, not
        // just this one.
        setLineColor(p_color);
        paintAt(p_g, p_X, p_Y);
    }


    public void draw(Graphics p_g, int p_X, int p_Y, Color p_lineColor, Color p_fillColor){
        setLineColor(p_lineColor);
        // setFillColor replaces the stored background as is, without copying it into a new Color.
        setFillColor(p_fillColor);
        paintAt(p_g, p_X, p_Y);
    }


    /**
     * Places every character in a cell as wide as 'W', centred by half of its free space, with
     * BETWEEN between cells. With p_g null it only measures. For 'W' 10 wide and 'i' 4 wide, 'i'
     * is drawn 3 px into its cell. The returned width equals the monospaced result of
     * getTextWidth.
     */
    protected int drawMonospaced(String p_string, Graphics p_g, int p_X, int p_Y)
    {
        int lastPosition = 0;
        int monoWidth = points.getWidth( 'W' ); //Every character cell is as wide as 'W'

        // The loop stops before the last character so that no BETWEEN gap follows it; for an empty
        // string length()-1 is -1 and the loop does not run.
        for(int tt=0; tt<(p_string.length()-1); tt++){
            char thisChar = p_string.charAt( tt );
            int diff = monoWidth - points.getWidth( thisChar );//Free space left in the cell
            
            int spacing = diff/2;//Half of it on each side centers the character in its cell
            
            if(p_g != null){
                Point.drawPoints( p_g, p_X + lastPosition + spacing, p_Y, points.getPoints( thisChar ) );
            }


            lastPosition += (monoWidth + BETWEEN);
        }

        if( p_string.length() > 0 ){
            char thisChar = p_string.charAt( p_string.length()-1 );
            int diff = monoWidth - points.getWidth( thisChar );//Free space left in the cell
            
            int spacing = diff/2;//Half of it on each side centers the character in its cell
            if(p_g != null){
                Point.drawPoints( p_g, p_X + lastPosition + spacing, p_Y, points.getPoints( thisChar ) );
            }

            // Only the cell width is added for the last character: "ab" with 'W' 8 wide and
            // BETWEEN 3 returns 8+3+8 = 19.
            lastPosition += monoWidth;
        }

        return lastPosition;
    }


    /**
     * Advances by each glyph's own width plus BETWEEN, again with no gap after the last glyph:
     * widths 5 and 7 with BETWEEN 2 return 5+2+7 = 14. An empty string returns 0, and a null
     * Graphics measures without drawing.
     */
    protected int drawNonMonospaced(String p_string, Graphics p_g, int p_X, int p_Y)
    {
        int lastPosition = 0;

        if( p_string.length() > 0 ){

            for(int tt=0; tt<(p_string.length()-1); tt++){
                char thisChar = p_string.charAt(tt);
                if(p_g != null){
                    Point.drawPoints(p_g, p_X + lastPosition, p_Y,
                        points.getPoints( thisChar ));
                }

                    lastPosition += points.getWidth( thisChar )+
                        BETWEEN;
            }

            char thisChar = p_string.charAt( p_string.length() -1 );
            if(p_g != null){            

                Point.drawPoints(p_g, p_X + lastPosition, p_Y,
                    points.getPoints( thisChar ));
            
            }
            lastPosition += points.getWidth( thisChar );
        }

        return lastPosition;
    }


    /** Returns the width of the painted string */
    public int drawString( String p_string, Graphics p_g, int p_X, int p_Y ){
        return drawString( p_string, p_g, p_X, p_Y, 0 );
    }

    /** Returns the width of the painted string */
    public int drawString(String p_string, Graphics p_g, int p_X, int p_Y, int p_width){
        // The layout choice follows the current points; after a style change the points may differ
        // from those used when the cache was filled.
        if(points.isMonospaced()){
            return drawMonospaced(p_string, p_g, p_X, p_Y);
        }

        return drawNonMonospaced(p_string, p_g, p_X, p_Y);
    }


    public Color getBackground(){ return background; }


    public boolean getBlink(){ return blink; }


    /**
     * Height comes from getMaxHeight here, while setTextPointsStyle stores the font size instead,
     * so the cached height depends on which of the two ran last.
     */
    public Dimension getComputedSize(){
        width = getTextWidth();
        height = points.getMaxHeight();

        return new Dimension(width, height);
    }


    public int getFontSize() {
        return points.getFontSize();
    }


    public Color getForeground(){ return foreground; }


    /**
     * Returns the font size, not the cached painting height.
     */
    public int getHeight(){ return getFontSize(); }


    public boolean getHighlight(){ return highlight; }


    /**
     * Renders at the origin of a new image sized to the cached width and height, so those must be
     * current before the call.
     */
    public BufferedImage getImage(){
        BufferedImage image = ImageTool.getNewBufferedImage(width, height);

        paintAt(image.getGraphics(), 0, 0);

        return image;
    }


    public int getMaxDescent(){
        return points.getMaxDescent();
    }


    public int getPaintingWidth(){
        return getTextWidth();
    }

    
    public TextPoints getPoints(){ return points; }


    public String getText(){ return token.getText(); }


    /** This works for monospaced and non-monospace
    fonts */
    public int getTextWidth(){
  
        int textwidth = 0;
        String text = token.getText();
        
        if( points.isMonospaced() ){
        	// In monospaced mode the width is the length times the width of 'W', plus BETWEEN
        	// between cells. For example, "abc" with 'W' 10 wide and BETWEEN 2 gives 34.
        	textwidth = (text.length() * points.getWidth( 'W' )) ;
        	if( text.length() > 0 ){
        	    textwidth += (text.length() - 1) * BETWEEN;
        	}
        	return textwidth;
        }
            
        // Null or empty text gives 0 in the proportional branch; the monospaced branch above reads
        // text.length() with no null check.
        if( (text != null) && (text.length() > 0) ){
    	    for(int tt=0; tt<(text.length()-1); tt++){
            	char thisChar = text.charAt( tt );
            	textwidth += points.getWidth(thisChar) + BETWEEN;
    	    }
    	   
            //Now for the last character no in between spacing required..
            textwidth += points.getWidth( text.charAt( text.length()-1 ) );
         }
            
        return textwidth;
    }


    /**
     * Always false, so hit tests never match this painter by point.
     */
    public boolean hasFillPoint(Point p_point){ return false; }


    public boolean hasPoint(Point p_point){ return false; }


    public boolean isSystemErr(){
        // True only for a SystemToken whose stream type equals TecData.SYS_ERR; plain TextTokens
        // give false.
        if((token instanceof SystemToken) && (((SystemToken)token).getStreamType() == TecData.SYS_ERR)){
            return true;
        }

        return false;
    }


    public boolean isSystemOut(){
        // True only for a SystemToken whose stream type equals TecData.SYS_OUT.
        if((token instanceof SystemToken) && (((SystemToken)token).getStreamType() == TecData.SYS_OUT)){
            return true;
        }

        return false;
    }

    public void paintAt(Graphics p_g, int p_x, int p_y){
        Color bg;
        Color fg;

        // Colour precedence is reverse, then highlight, then blink (only while drawBlink is also
        // set), then the normal colours. With reverse and highlight both on, reverse wins and the
        // highlight colours are not used.
        if(reverse){
            bg = this.foreground; fg = this.background;
        }
        else if(highlight){
            bg = highlightBackground; fg = highlightForeground;
        }
        else if(blink && drawBlink){
            bg = blinkBackground; fg = blinkForeground;
        }
        else{
            bg = this.background; fg = this.foreground;
        }


        // A null background skips the fill, leaving whatever was painted under the token visible.
        if(bg != null){
            p_g.setColor(bg);
            p_g.fillRect(p_x, p_y,
                width, height);
        }

        p_g.setColor(fg);

        // Hidden text still gets its background fill but no glyphs or lines, apart from the
        // baseline below.
        if(!hidden){
            drawString(token.getText(), p_g, p_x, p_y);
        }

        if(strikethrough && !hidden){
            // Strikethrough sits one pixel above mid-height: a height of 16 puts it at p_y + 7.
            p_g.drawLine(p_x, p_y + (height/2) -1, p_x + width, p_y + (height/2)-1);
        }

        if(underline && !hidden){
            // Underline is drawn one pixel below the cached height and the double underline three
            // pixels below it, so setting both gives two parallel lines.
            p_g.drawLine(p_x, p_y + height+1, p_x + width, p_y + height+1);
        }

        if(doubleUnderline & !hidden){
            p_g.drawLine(p_x, p_y + height+3, p_x + width, p_y + height+3);
        }

        int baseLine = points.getBaseline();
        
        if(drawBaseline){
            // The baseline is drawn even for hidden text, and the Graphics colour is left as this
            // colour after the call.
            p_g.setColor(Color.TEC_LIGHT_GREEN);
            p_g.drawLine(p_x, p_y + baseLine, p_x + width, p_y + baseLine);
        }
    }

    public void paintElement(Graphics p_g){
        paintAt(p_g, getTX(), getTY());
    }

    /**
     * Highlight and drawBaseline are not touched, so a highlighted token stays highlighted after
     * code 0.
     */
    public void resetAll(){
        background = new Color(new JPanel().getBackground());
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
        // Rebuilds plain points and recomputes the width, since bold and italic were just cleared.
        setTextPointsStyle();
    }


    public void resetBoldAndDim(){
        setBold(false);
        setDim(false);
    }


    /**
     * Wraps any java.awt.Color in the project's Color type, unlike setFillColor, which stores its
     * argument directly.
     */
    public void setBackground(java.awt.Color p_color){ this.background = new Color(p_color); }


    /**
     * Changing bold swaps in points of the matching style and refreshes the cached size.
     */
    public void setBold(boolean p_bold){ this.bold = p_bold; setTextPointsStyle(); }


    public void setDim(boolean p_dim){ this.dim = p_dim; }


    public void setFillColor(Color p_color){ this.background = p_color; }


    public void setDoubleUnderline(boolean p_double){ this.doubleUnderline = p_double; }


    public void setFontSize(int p_size){
        // Keeps the font name and style, swaps in points of the new size, then refreshes the
        // cache.
        points = TextPoints.getInstance( points.getFontName(), points.getFontStyle(), p_size);

        getComputedSize();
    }


    public void setForeground(java.awt.Color p_color){ this.foreground = new Color(p_color); }


    public void setHidden(boolean p_hidden){ this.hidden = p_hidden; }


    /**
     * Returns this so the highlight setters can be chained.
     */
    public TextTokenPainter setHighlight(boolean p_highlight){ this.highlight = p_highlight; return this; }


    public TextTokenPainter setHighlightBackground( Color p_color ){ this.highlightBackground = p_color; return this; }


    public TextTokenPainter setHighlightForeground( Color p_color ){ this.highlightForeground = p_color; return this; }


    public void setItalic( boolean p_italic ){ this.italic = p_italic; setTextPointsStyle(); }


    public void setLineColor( Color p_color ){ this.foreground = p_color; }


    /**
     * Unlike setTextPoints below, this refreshes the cached width and height for the new points.
     */
    public void setPoints( TextPoints p_points ){ this.points = p_points; getComputedSize(); }


    public void setReverse( boolean p_reverse ){ this.reverse = p_reverse; }


    public void setStrikethrough( boolean p_strike ){ this.strikethrough = p_strike; }


    /**
     * Changes the text on the shared token itself, then refreshes the cached size.
     */
    public void setText( String p_text ){ token.setText( p_text ); getComputedSize(); }


    /**
     * Does not refresh the cache; call getComputedSize afterwards or paintAt uses the old width
     * and height.
     */
    public void setTextPoints( TextPoints p_points ){ this.points = p_points; }


    /**
     * The font name and size are kept.
     */
    public void setTextPointsStyle(){

        // Maps the two flags to one font style: bold without italic gives Font.BOLD, neither gives
        // Font.PLAIN.
        if(bold && italic){
            points = TextPoints.getInstance(points.getFontName(), Font.BOLD + Font.ITALIC, points.getFontSize());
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

        width = getTextWidth();
        // The height here is the font size, not getMaxHeight as in getComputedSize.
        height = points.getFontSize();
    }


    /**
     * The cached size still reflects the previous token's text until getComputedSize is called.
     */
    public void setToken( TextToken p_thisToken ){ this.token = p_thisToken; }


    public void setUnderline( boolean p_underline ){
        this.underline = p_underline;
        // Clearing underline also clears double underline (code 24 turns off both); setting
        // underline leaves double underline as it was.
        if( !p_underline ){
            this.doubleUnderline = false;
        }
    }


    public void toggleDrawBaseline(){
        drawBaseline = !drawBaseline;
    }


    public void toggleItalic(){
        // The flag is flipped first, then setItalic stores it again and rebuilds the points for
        // the new style.
        italic = !italic;
        setItalic(italic);
    }

}
