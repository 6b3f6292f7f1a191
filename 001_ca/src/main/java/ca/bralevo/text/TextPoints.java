/*
 * Draws each of the 256 character codes of a font into an image, records the black pixel
 * coordinates per code, and derives per-character widths and vertical metrics from them, keeping
 * one instance per font file name. getInstance builds a file name from name, size, style and a
 * mono flag, returns the registered instance if that name is already in fontList, and otherwise
 * runs the private constructor. The constructor either renders every glyph and saves the result,
 * or loads a saved properties file, and then registers itself. Widths are rebuilt from the point
 * lists on both paths, and getWidth and getTextWidth read them, using the 'W' width for codes
 * below 256 once monospaced is set.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.File;
import ca.bralevo.Font;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.components.Magnifier;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;

public class TextPoints
{
	/**
	 * Kept parallel to textPoints: the file name at index i belongs to the instance at the same
	 * index, and the constructor appends to both together, so indexOf in this list is used to
	 * fetch from the other.
	 */
	public static List<String>    			fontList 	= new ArrayList<String>();
	public static List<TextPoints> 			textPoints 	= new ArrayList<TextPoints>(); 
	public Font tecFont;
	/**
	 * Filled by the static block with the characters of codes 0 to 255 in order, so
	 * ascii.indexOf(c) equals c for any such character and is -1 for anything higher.
	 */
	public static String ascii = "";
	private BufferedImage temp = null; 
	/**
	 * One list per character code, indexed by code; each holds the pixel positions that came out
	 * black when that glyph was drawn.
	 */
	protected List<List<Point>>  points = new ArrayList<List<Point>>();
	/**
	 * Per-code width taken from each glyph's rightmost black pixel, not from the font's advance
	 * metrics.
	 */
	private int[] widths;
	private List<Point> pList;
	/**
	 * Set once from the first character rendered and reused to place every later glyph.
	 */
	protected LineMetrics lm = null;
	int maxWidth = 0;
	/**
	 * Largest y of any black pixel across all glyphs when rendered, or the stored value when
	 * loaded.
	 */
	int maxHeight = 0;
	int ascent;
	int baseline;
	int descent;
	boolean monospaced = false;
	boolean debug = false;
	
	static
	{
		for (int k=0; k< 256; k++)
		{
			ascii = ascii + ((char) k);
		}
	}

	
	public static TextPoints getInstance(String ttf, int style, int size)
	{
		return getInstance(new Font(ttf, style, size));
	}
	public static TextPoints getInstance(String ttf, int style, int size, boolean mono)
	{
		return getInstance(new Font(ttf, style, size), mono);
	}
	/**
	 * Maps a style word, ignoring case: "b" or "bold" gives BOLD, "i" or "italic" gives ITALIC,
	 * and "bi", "ib", "bold+italic" or "italic+bold" give both. Any other string gives PLAIN, and
	 * a null style throws NullPointerException.
	 */
	public static TextPoints getInstance(String name, int size, String style)
	{
		if (style.equalsIgnoreCase("b"))
			return getInstance(name, java.awt.Font.BOLD, size);
		if (style.equalsIgnoreCase("i"))
			return getInstance(name, java.awt.Font.ITALIC, size);
		if (style.equalsIgnoreCase("bi"))
			return getInstance(name, java.awt.Font.BOLD+java.awt.Font.ITALIC, size);
		if (style.equalsIgnoreCase("ib"))
			return getInstance(name, java.awt.Font.BOLD+java.awt.Font.ITALIC, size);
		if (style.equalsIgnoreCase("bold"))
			return getInstance(name, java.awt.Font.BOLD, size);
		if (style.equalsIgnoreCase("italic"))
			return getInstance(name, java.awt.Font.ITALIC, size);
		if (style.equalsIgnoreCase("bold+italic"))
			return getInstance(name, java.awt.Font.BOLD+java.awt.Font.ITALIC, size);
		if (style.equalsIgnoreCase("italic+bold"))
			return getInstance(name, java.awt.Font.BOLD+java.awt.Font.ITALIC, size);
		return getInstance(name, java.awt.Font.PLAIN, size);
	}
	public static TextPoints getInstance(String name, String style, int size)
	{
		return getInstance(name, size, style);
	}
	// ------------------------------------------
	public static TextPoints getInstance(java.awt.Font font)
	{
		return getInstance(new
			ca.bralevo.Font(font));
	}
	public static TextPoints getInstance(java.awt.Font font, boolean mono)
	{
		return getInstance(new
			ca.bralevo.Font(font), mono);
	}
	/**
	 * Looks up the entry without the ".mono" suffix and leaves that instance's monospaced flag as
	 * it is.
	 */
	public static TextPoints getInstance(Font tecFont)
	{
		boolean mono = false;
		String fontName = getFontFilename(tecFont, mono);
		if ( fontList.contains(fontName) == false) 	//Not Prev Instantiated...
		{
			TextPoints tp = new TextPoints(tecFont, mono);
			return tp;
		}
		else
		{
			TextPoints tp = textPoints.get(fontList.indexOf(fontName));
			return tp;
		}
	}
	/**
	 * The ".mono" suffix gives the monospaced variant its own file name and therefore its own
	 * instance. Passing true also switches that instance's flag on, but passing false never
	 * switches it off.
	 */
	public static TextPoints getInstance(Font tecFont, boolean mono)
	{
		String fontName = getFontFilename(tecFont, mono);
		if ( fontList.contains(fontName) == false) 	//Not Prev Instantiated...
		{
			// the constructor registers itself in fontList / textPoints
			new TextPoints(tecFont, mono);
		}
		TextPoints tp = textPoints.get(fontList.indexOf(fontName));
		if (mono) { tp.setMonospaced(true); };
		return tp;
	}
	private TextPoints(Font tecFont, boolean mono )
	{
		this.tecFont = tecFont;
		// The mono argument only shapes the file name; the monospaced field is still false here,
		// so doWidthCalculations below takes the per-character branch.
		String fontName = getFontFilename(tecFont, mono);
		File fontFile = new File(ProjectPath.getFontsPath()+fontName);
		
		if (fontFile.exists() == false)
		{
			if (debug)System.out.println("TextPoints(): Creating: "+fontName);
			// Order matters: process appends one list per code, so all 256 glyphs must exist
			// before the baseline, which needs the final maxHeight, and the widths, which read the
			// point lists.
			doProcessing();
			baseline = maxHeight - descent;
			doWidthCalculations();
			// underscore: a full-width line on the bottom row
			pList = new ArrayList<Point>();
			for (int k=0; k<maxWidth;k++) { pList.add(new Point(k, getFontSize()-1));};
			points.set(95, pList);
			save(fontName);
			pList = null;
		}
		else
		{
			if (debug)System.out.println("TextPoints() Loading: "+fontName);
			// Only metrics and points are stored, so widths and maxWidth are rebuilt afterwards.
			points = load(fontName);
			doWidthCalculations();
		}
		
		// Registration comes last, so a later getInstance for the same name finds a finished
		// instance.
		fontList.add(fontName);  
		textPoints.add(this);
	}
	/**
	 * ORs bold into the current style, so an italic instance becomes bold italic, whereas getBold
	 * replaces the style with bold alone.
	 */
	public TextPoints addBold()
	{
		return getInstance(this.getFontName(), 
			this.getFontStyle() | java.awt.Font.BOLD, 
			this.getFontSize(),
			monospaced);
	}
	public TextPoints addItalic()
	{
		return getInstance(this.getFontName(), 
			this.getFontStyle() | java.awt.Font.ITALIC, 
			this.getFontSize(),
			monospaced);
	}
	
	/**
	 * process appends to points, so this relies on points starting empty and runs in code order so
	 * that list index equals character code.
	 */
	public void doProcessing()
	{
		for (int k=0; k<ascii.length(); k++)
		{
			process(ascii.charAt(k));
		}
	}
	/**
	 * Monospaced mode gives every code the rightmost x of 'W'. Otherwise each code with pixels
	 * gets its rightmost x; a glyph spanning columns 1 to 7 gets 7. Codes with no pixels get
	 * maxWidth after the loop, once maxWidth is final.
	 */
	public void doWidthCalculations()
	{
		List zeroWidths = new ArrayList<Integer>();
		widths = new int[256];
		if (this.monospaced)
		{
			int maxMono = getMaxX(points.get(87)); // 'W'
			for (int k=0; k<widths.length; k++)
			{
				widths[k] = maxMono;
			}//k
			maxWidth = maxMono;
		}
		else
		{ //Not monospaced...
			for (int i=0; i< 256; i++)
			{
				List<Point> pList = points.get(i);
				if (pList.size()>0)
				{
					int m = getMaxX(pList);
					widths[i] = m;//Width = max 
					maxWidth = Math.max(m, maxWidth);
				}
				else
				{
					zeroWidths.add(i);
				}
			}//i
			for (int i=0; i<zeroWidths.size(); i++)
			{
				if (debug)System.out.println("Zero Width Char: ["+i+"]: '"+ ((char) i)+"'");
				widths[((Integer) zeroWidths.get(i)).intValue()] = maxWidth;
			}
			// Space, '_' and '|' take W's width and tab takes it times TAB_SIZE, so with W at 10
			// and a TAB_SIZE of 4 a tab is 40 wide.
			int whtSpaceWidth = widths[ascii.indexOf('W')];
			widths[ascii.indexOf('_')] = whtSpaceWidth;
			widths[ascii.indexOf(' ')] = whtSpaceWidth;
			widths[ascii.indexOf('|')] = whtSpaceWidth;
			widths[ascii.indexOf('\t')] = (whtSpaceWidth * TecData.TAB_SIZE);
		}//]<not> Mono
	}
	/**
	 * This overload takes a TextPoints, so anything calling equals(Object) does not reach it. Per
	 * code, the point counts must match and each point here must appear somewhere in the other
	 * list, in any order.
	 */
	public boolean equals(TextPoints tp2)
	{
		boolean result = true;
		for (int k=0; k< 256; k++)
		{
			List<Point> pl1 = getPoints(k);
			List<Point> pl2 = tp2.getPoints(k);
			if (pl1.size() != pl2.size()) { return false;};
			for (int j=0; j<pl1.size(); j++)
			{
				Point pp1 = pl1.get(j);
				boolean found = false;
				for (int i=0; i<pl2.size(); i++)
				{
					Point pp2 = pl2.get(i);
					if (pp2.equals(pp1))
					{
						result = true;
						found = true;
						// Pushing i past the end stops the inner scan at the first match.
						i = pl2.size();
					}//if.equals
				}//i
				if (found == false) { return false;};
			}//j
		}//k
		return result;
	}
	public int getAscent()
	{
		return ascent;
	}
	public int getBaseline() 
	{
		return baseline;
	}
	public TextPoints getBold()
	{
		return getInstance(getFontName(), 
			java.awt.Font.BOLD, 
			getFontSize(),
			monospaced);
	}
	public TextPoints getBoldItalic()
	{
		return getInstance(getFontName(), 
			java.awt.Font.BOLD | java.awt.Font.ITALIC, 
			getFontSize(),
			monospaced);
	}
	public static TextPoints getCodeBoldPoints14()
	{
		return TextPoints.getInstance("Courier New", java.awt.Font.BOLD, 14);
	}
	public static TextPoints getCodeBoldPoints18()
	{
		return TextPoints.getInstance("Courier New", java.awt.Font.BOLD, 18);
	}
	public static TextPoints getCodePlainPoints()
	{
		return TextPoints.getInstance("Courier New", java.awt.Font.PLAIN, 14);
	}
	public static TextPoints getCodePlainPoints18()
	{
		return TextPoints.getInstance("Courier New", java.awt.Font.PLAIN, 18);
	}
	public static TextPoints getCodePoints12()
	{
		return TextPoints.getInstance("Courier New", java.awt.Font.PLAIN, 12);
	}
	public static String getDefaultString()
	{
		return ascii;
	}
	public int getDescent() 
	{
		return descent;
	}
	public int getMaxDescent()
	{
		return descent;
	}
	/**
	 * Builds name.styleCode.size.font from the Font's own getStyleCode, a different pattern from
	 * getFontFilename, which names the files that load and save use.
	 */
	public String getFilename() 
	{
		return tecFont.getName()+"."+tecFont.getStyleCode()+"."+tecFont.getSize()+".font";
	}
	public Font getFont() 
	{
		return tecFont;
	}
	/**
	 * Spaces become underscores: "Courier New", BOLD, 14 with mono true gives
	 * "Courier_New.14.B.mono.font".
	 */
	public static String getFontFilename(Font f, boolean mono)
	{
		String name = f.getName();
		if (name.indexOf(' ')>-1) {name = name.replace(' ', '_');};
		String fontName = name+"."+f.getSize()+"."+getFontStyleCode(f);
		if (mono) { fontName = fontName + ".mono"; };
		fontName = fontName + ".font";
		return fontName;
	}
	public String getFontFilename(java.awt.Font f)
	{
		return getFontFilename(new Font(f.getName(), f.getStyle(), f.getSize()), monospaced);
	}
	public String getFontName() {return tecFont.getName();}
	public int getFontSize() {return tecFont.getSize();}
	public int getFontStyle() {return tecFont.getStyle();}
	/**
	 * Compares the whole style value, so BOLD plus ITALIC gives "BI" rather than matching BOLD;
	 * any value other than the three listed gives "P".
	 */
	public static String getFontStyleCode(Font f )
	{
		if ( f.getStyle() == java.awt.Font.BOLD + java.awt.Font.ITALIC)
		{
			return "BI";
		}
		if ( f.getStyle() == java.awt.Font.BOLD)
		{
			return "B";
		}
		if ( f.getStyle() == java.awt.Font.ITALIC)
		{
			return "I";
		}
		return "P";
	}
	public String getFontStyleString() 
	{
		if ( tecFont.getStyle() == java.awt.Font.BOLD + java.awt.Font.ITALIC)
		{
			return "BOLD+ITALIC";
		}
		if ( tecFont.getStyle() == java.awt.Font.BOLD)
		{
			return "BOLD";
		}
		if ( tecFont.getStyle() == java.awt.Font.ITALIC)
		{
			return "ITALIC";
		}
		return "PLAIN";
	}
	/**
	 * Unlike its siblings it passes no monospaced argument, so it resolves to the non-mono entry.
	 */
	public TextPoints getItalic()
	{
		return getInstance(getFontName(), 
			java.awt.Font.ITALIC, 
			getFontSize());
	}
	public int getMaxHeight() {return maxHeight;}
	public int getMaxWidth() {return maxWidth;}
	/**
	 * Starts from 0, so an empty list and a list whose points all have x 0 both give 0.
	 */
	public int getMaxX(List<Point> pl) 
	{
		int max = 0;
		for (int k=0; k<pl.size(); k++)
		{
			max = Math.max(pl.get(k).x, max);
		}
		return max;
	}
	public int getMaxY(List<Point> pl) 
	{
		int max = 0;
		for (int k=0; k<pl.size(); k++)
		{
			max = Math.max(pl.get(k).y, max);
		}
		return max;
	}
	public TextPoints getMonospaced()
	{
		TextPoints tp = getInstance(getFontName(), 
			getFontStyle(),
			getFontSize(),
			true);
		tp.setMonospaced(true);
		return tp;
	}
	public String getName()
	{
		return getFontName();
	}
	public TextPoints getNamed(int nameIndex)
	{
		return getInstance(Font.getName(nameIndex),getFontStyle(), getFontSize(), monospaced);
	}
	public TextPoints getPlain()
	{
		return getInstance(getFontName(), 
			java.awt.Font.PLAIN, 
			getFontSize(),
			monospaced);
	}
	/**
	 * Each point's CSV form followed by ';', including after the last; an empty list gives "".
	 * This is the per-code value save stores.
	 */
	public String getPointList(List<Point> v) 
	{
		String result = "";
		for (int k=0; k<v.size(); k++)
		{
			result = result + v.get(k).getAsCSV() + ";";
		}
		return result;
	}
	/**
	 * Codes above 255 are not in ascii, so indexOf gives -1 and points.get throws
	 * IndexOutOfBoundsException.
	 */
	public List<Point> getPoints(char c) { return points.get(ascii.indexOf(c));};
	public List<Point> getPoints(int c) { return points.get(c);};
	/**
	 * Adds a one-pixel gap per code, 256 in all beyond the summed widths; the height is the
	 * nominal font size, not maxHeight.
	 */
	public Dimension getSampleWidthAndHeight()
	{
		int totalWidth = 0;
		for (int k=0; k< widths.length; k++)
		{
			totalWidth = totalWidth + widths[k] + 1;
		}
		return new Dimension(totalWidth, getFontSize());
	}
	public int getSize()
	{
		return getFontSize();
	}
	public TextPoints getSized(int size)
	{
		return getInstance(getFontName(), getFontStyle(), size, monospaced);
	}
	public static String getString() 
	{
		return ascii;
	}
	public int getStyle() {return getFontStyle();}
	/**
	 * "Hi" gives widths['H'] plus widths['i'] with no gap between characters, unlike
	 * getSampleWidthAndHeight.
	 */
	public int getTextWidth(String text)
	{
		int width = 0;
		for (int i=0; i<text.length(); i++)
		{
			// Characters outside the rasterized range get the maximum width.
			width = width + (text.charAt(i) < widths.length ? getWidth(text.charAt(i)) : maxWidth);
		}
		return width;
	}
	/**
	 * When monospaced, the 'W' slot is returned whatever hexEx is; otherwise hexEx must be 0 to
	 * 255 or the array access throws.
	 */
	public int getWidth(int hexEx) 
	{
		if (monospaced)
		{
			return widths[87];
		}
		return widths[hexEx];
		
	}
	/**
	 * Only pixels with red, green and blue all exactly 0 count; alpha is ignored and x and y are
	 * unused, so grey anti-aliased edges are dropped from the glyph.
	 */
	public boolean isBlack(int x, int y, int pel)
	{
		int alpha = (pel >> 24) & 0xff;
 
		int red   = (pel >> 16) & 0xff;
		int green = (pel >>  8) & 0xff;
		int blue  = (pel      ) & 0xff;
		
		if (red ==0 && green ==0 && blue ==0) { return true; };
		return false;
	}
	public boolean isMonospaced()
	{
		return monospaced;
	}
	public static void launch() {};
	/**
	 * Reads the four metrics and keys 0 to 255, setting the metric fields as a side effect.
	 */
	private List<List<Point>> load(String file)
	{
		Properties props = new Properties(ca.bralevo.ProjectPath.getFontsPath()+file);
		maxHeight = props.getInt("max.height");
		ascent = props.getInt("ascent");
		baseline = props.getInt("baseline");
		descent = props.getInt("descent");
		List<List<Point>> points = new ArrayList<List<Point>>();
		for (int k=0; k<256; k++)
		{
			points.add(props.getListOfPoint(props.get(k)));
		}
		return points;
	}
	/**
	 * Demonstration: renders every code of a bold 18 Monospaced font into an image, shows it
	 * magnified and prints each character's code and the font metrics.
	 */
	public static void main(java.lang.String[]p1)
	{
		new ProjectPath(TextPoints.class.getProtectionDomain());
		ca.bralevo.graphics.ResetFonts.main(new String[0]);

		TextPoints tp = TextPoints.getInstance("Monospaced", java.awt.Font.BOLD, 18);
		tp.setMonospaced(true);
		
		System.out.println("Default: '"+getDefaultString()+"'");
		
		
		SystemTokenPainter stp = new SystemTokenPainter(tp, new TextToken(getDefaultString()) );
		BufferedImage bi = stp.getImage();
		Magnifier m = new Magnifier(bi);
		
		m.setVisible(true);
		
		String s = getDefaultString();
		for (int g=0; g<s.length(); g++)
		{
			System.out.println("'"+s.charAt(g)+"' : "+g);
		}
		System.out.println("Currently: "+tp.getFont().toString());
		System.out.println("Font.size: "+tp.getFontSize());
		System.out.println("MaxHeight: "+tp.getMaxHeight());
	}
	private void process(char letter) {
		List p2 = null;

		pList = new java.util.ArrayList();
		
		int width = 1;
		int height = 1;
		
		// The canvas is twice the point size on each side; pixels drawn left of x 0 or above y 0
		// fall outside it and are not captured.
		int imgSize = tecFont.getSize()*2;

		temp = new java.awt.image.BufferedImage(imgSize, imgSize, BufferedImage.TYPE_INT_RGB);

		Graphics g = temp.getGraphics();
			// A new TYPE_INT_RGB image starts as all-zero pixels, which isBlack would count, so
			// the canvas is filled before black is chosen for the glyph.
			g.fillRect(0,0, imgSize, imgSize);
		FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
		Rectangle2D rec = tecFont.getJavaFont().getStringBounds(""+letter, frc);
		// Runs only for the first glyph, code 0; the baseline set here uses maxHeight before any
		// pixels are scanned, and the constructor recomputes it later.
		if (lm == null)
		{
			lm = tecFont.getJavaFont().getLineMetrics(""+letter, frc);
			ascent = (int) Math.abs(lm.getAscent());
			descent = (int) Math.abs(lm.getDescent());
			baseline = maxHeight - descent;
		}
		rec = rec.getBounds();
		width = (int)rec.getWidth();
		height = (int)rec.getHeight();
		g.setColor(Color.black);
		g.setFont(tecFont.getJavaFont());
		// Every glyph is drawn at the same y, line height minus descent, so rows line up across
		// characters.
		int y = (int)(lm.getHeight() - lm.getDescent());
		g.drawString(""+letter, 0, y);

		// Row-major buffer: pixel (x, y) sits at y*imgSize+x, matching the scan below.
		int[] pixels = new int[imgSize * imgSize];
		PixelGrabber pgPG = new PixelGrabber(temp, 0,0, imgSize, imgSize, 
			pixels, 0, imgSize);
		
		// If interrupted or aborted, nothing is appended for this letter.
		try {pgPG.grabPixels();}catch (InterruptedException e2) 
		{
			System.err.println("interrupted waiting for pixels!"); return;
		};
		if ((pgPG.getStatus() & ImageObserver.ABORT) != 0) 
		{
			System.err.println("image fetch errored or aborted"); return; 
		};
		if (letter == '|')
		{
			for (int y2=0; y2<imgSize; y2++)
			{
				for (int x2=0; x2<imgSize; x2++)
				{
					if (isBlack(x2, y2, pixels[((y2 * imgSize)+x2)]))
					{
						pList.add(new ca.bralevo.Point(x2, y2));
						maxHeight = Math.max(maxHeight, y2);
					}
				}//x2
			}//y2
		}
		else
		{
			for (int y2=0; y2<imgSize; y2++)
			{
				for (int x2=0; x2<imgSize; x2++)
				{
					if (isBlack(x2, y2, pixels[((y2 * imgSize)+x2)]))
					{
						pList.add(new ca.bralevo.Point(x2, y2));
						maxHeight = Math.max(maxHeight, y2);
					}//if isBlack
				}//x
			}//y
		}
		// One append per call keeps each list's index equal to its character code.
		points.add(pList);
	}
	/**
	 * Writes the four metrics and one entry per code, keyed by the decimal code such as "65" for
	 * 'A'; index 95 already holds the underscore row.
	 */
	public void save(String file) 
	{
		Properties props = new Properties(ProjectPath.getFontsPath()+file);
		props.set("max.height", maxHeight);
		props.set("ascent", ascent);
		props.set("baseline", baseline);
		props.set("descent", descent);
		
		for (int k=0; k<256; k++)
		{
			if (k==95) { int x = getTextWidth("W"); };
			String pList = getPointList(getPoints(k));
			props.set(""+k, pList);
		}//ascii
	}
	/**
	 * Only getWidth reads this flag; the widths array is not recomputed.
	 */
	public void setMonospaced(boolean mono)
	{
		monospaced = mono;
	}
	@Override
	public String toString()
	{
		return "Font: "+tecFont.getName()+","+tecFont.getStyleCode()+", Height: "+this.maxHeight +", maxWidth: "+maxWidth;
	}
}
