/*
 * Rasterises a 16×16 block of characters of one font into lists of black-pixel points and stores
 * them, with font metrics, in a properties file under the fonts path. The constructor drives
 * everything. For each cell it calls process, which draws one glyph on a white canvas and appends
 * its pure-black pixels to points. save then writes each list under its cell key, and
 * doWidthCalculations reads those strings back to fill the widths cache. ascent, descent, baseline
 * and maxHeight are shared fields that process overwrites or grows cell by cell, so save records
 * the last cell's metrics and the lowest ink row found.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Color;
import ca.bralevo.File;
import ca.bralevo.Font;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.TypeToType;
import ca.bralevo.Unicode;
import ca.bralevo.components.Magnifier;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;

public class UnicodePointsProcessor {
	Properties properties;
	Font font;
	String filename;
	private BufferedImage temp = null;
	private List<Point> pList;
	int maxWidth = 0;
	int maxHeight = 0;
	
	/**
	 * -1 marks a cell whose width has not been derived yet; getWidth fills it lazily from the
	 * saved point strings.
	 */
	private int [] [] widths = new int [16] [16];
	private int [] [] heights = new int [16] [16];
	String codePoint;
	/**
	 * One list per cell, appended in loop order; save reads entry i*16+j, so the order must match
	 * the constructor's nested loop.
	 */
	List<List<Point>> points = new ArrayList<List<Point>>();
	int ascent = 0;
	int baseline = 0;
	int descent = 0;
	boolean debug = false;
	boolean done = false;
	
	public UnicodePointsProcessor(Font font, String filename) {
		this.font = font;
		this.filename = filename;
		properties = new Properties(ProjectPath.getFontsPath() + filename);
		File fl = new File(ProjectPath.getFontsPath() + filename);
		String fln = fl.getFilenameOnly();
		// Whatever follows the last dot of the bare filename becomes the prefix that process puts
		// before the two cell digits, e.g. prefix 5A with cell 3,F gives 5A3F.
		codePoint = fln.substring(fln.lastIndexOf(".") + 1);
		for(int i=0; i<16; i++) {
			for(int j=0; j<16; j++) {
				widths[i][j]=-1;
				heights[i][j]=-1;
				// Widths are reset to -1 before processing so the later getWidth pass recomputes
				// each one from the saved properties.
				process(i, j);
			}
		}
		// save must run before doWidthCalculations, because getWidth parses the point strings that
		// save puts into properties.
		save();
		doWidthCalculations();
		done=true;
		
	}
	
	public void doWidthCalculations() {
		for(int i=0; i<16; i++) {
			for(int j=0; j<16; j++) {
				getWidth(i, j);
			}
		}
	}
	
	public int getMaxHeight() {
		// Only -1 forces a recount from heights; otherwise the running maximum row index left by
		// process is returned as is.
		if(maxHeight==-1) {
			maxHeight=0;
			for(int i=0; i<16; i++) {
				for(int j=0; j<16; j++) {
					maxHeight = Math.max(maxHeight, heights[i][j]);
				}
			}
		}
		return maxHeight;
	}
		
	public int getMaxWidth() {
		if(maxWidth==-1) {
			maxWidth=0;
			for(int i=0; i<16; i++) {
				for(int j=0; j<16; j++) {
					maxWidth = Math.max(maxWidth, widths[i][j]);
				}
			}
		}
		return maxWidth;
	}
	
	/**
	 * Starts at 0, so an empty list or all-negative coordinates give 0; getMaxY works the same way
	 * on y.
	 */
	public int getMaxX(List<Point> pntList) {
		int result = 0;
		for(int i=0; i<pntList.size(); i++) {
			result = Math.max(pntList.get(i).x, result);
		}
		return result;
	}

	public int getMaxY(List<Point> pntList) {
		int result = 0;
		for(int i=0; i<pntList.size(); i++) {
			result = Math.max(pntList.get(i).y, result);
		}
		return result;
	}

	
	/**
	 * Joins each point's CSV form with semicolons and no trailing separator, the format getWidth
	 * splits on ';' to parse back; an empty list gives an empty string.
	 */
	public String getPointList(List<Point> pntList) {
		String result = "";
		for(int i=0; i<pntList.size(); i++) {
			if(i < pntList.size()-1)
				result = result + pntList.get(i).getAsCSV() + ";";
			else
				result = result + pntList.get(i).getAsCSV();
		}
		return result;
	}

	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Stacks all 256 glyphs on one canvas at x 0, advancing y by each cell's width; the canvas is
	 * as wide as the sum of all widths and as tall as getMaxHeight.
	 */
	public BufferedImage getSampleImage() { // Based on properties
		int width = getSampleWidth();
		int height = getMaxHeight();
		System.out.println("Width: " + width + " Height: " + height);
		BufferedImage result = ImageTool.getNewBufferedImage(width, height);
		Graphics g = result.getGraphics();
		int y = 0;
		String hx;
		for(int i=0; i<16; i++) {
			for(int j=0; j<16; j++) {
				hx = codePoint + Unicode.toHex(i) + Unicode.toHex(j);
				g.drawString(Unicode.toString(hx), 0, y);
				y += getWidth(i, j);
			}
		}
		return result;
	}
	
	public int getSampleWidth() {
		int result = 0;
		for(int i=0; i<16; i++) {
			for(int j=0; j<16; j++) {
				result += getWidth(i, j);
			}
		}
		return result;
	}
	
	/**
	 * The first call for a cell parses its saved point string from properties and caches the
	 * horizontal extent; later calls return the cached value. The key is only the two cell digits,
	 * without codePoint.
	 */
	public int getWidth(int x, int y) {
		String hex = Unicode.toHex(x) + Unicode.toHex(y);
		if(widths[x][y]==-1) {
			String allPoints = properties.get(hex);
			List<String> allPointsA = StringTool.explode(allPoints, ';');
			List<Point> pntList = TypeToType.CSVsToListPoint(allPointsA);
			widths[x][y] = getWidthFrom(pntList);
		}
		return widths[x][y];
	}
	
	/**
	 * Returns max x minus min x, e.g. x values 3, 7 and 5 give 4; a single point gives 0, as does
	 * an empty list.
	 */
	public int getWidthFrom(List<Point> pntList) {
		int result = 0;
		int minX = 0;
		int maxX = 0;
		if(pntList.size()>0) {
			minX = pntList.get(0).x;
			maxX = minX;
		}
		else return result;
		for(int i=1; i<pntList.size(); i++) {
			minX = Math.min(minX, pntList.get(i).x);
			maxX = Math.max(maxX, pntList.get(i).x);
		}
		result = maxX - minX;
		return result;
	}
	
	public int [] [] getWidths() {
		return widths;
	}
	
	/**
	 * Only pure black counts: all three colour channels must be zero, so partly shaded antialiased
	 * edge pixels are not recorded; alpha and the coordinates play no part.
	 */
	public boolean isBlack(int x, int y, int rgb){
		int alpha = (rgb >> 24) & 0x000000FF;
		int red = 0;
		if ((rgb >> 16 & 0xFF) == 0
		&& (rgb >> 8 & 0xFF) == 0 
		&& (rgb & 0xFF) == 0){
			return true;
		}
		return false;
	}
	
	public boolean isDone() {
		return done;
	}
	
	public static void main(String[] args) {
		Font font = TecData.ARIAL_B_16.getFont();
		String s = font.getFontFilename();
		s = s.substring(0, s.lastIndexOf(".")) + "." + "5A" + ".font";
		UnicodePointsProcessor processor = new UnicodePointsProcessor(font, s);
		// The constructor sets done before returning, so this loop ends on its first check.
		while(!processor.isDone())
			Platform.sleep(125);
		Magnifier magnifier = new Magnifier(processor.getSampleImage());
		magnifier.setVisible(true);
	}
	
	/**
	 * Renders one character on a white square twice the font size wide, e.g. 32×32 for a 16-point
	 * font, and records every pure-black pixel as a point in image coordinates. The metrics fields
	 * are overwritten on each call, and baseline uses maxHeight as grown by earlier cells.
	 */
	private synchronized void process(int x, int y) {
		String hex = codePoint + Unicode.toHex(x) + Unicode.toHex(y);
		BufferedImage im = null;
		pList = new ArrayList<Point>();
		int theSize = (font.getSize() * 2);
		temp = new BufferedImage(theSize, theSize, BufferedImage.TYPE_INT_RGB);
		Graphics g = temp.getGraphics();
	    g.setColor(Color.white);
		g.fillRect(0, 0, theSize, theSize); 
		FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		
		String theText = Unicode.toString(hex);
		java.awt.geom.Rectangle2D rect = font.getJavaFont().getStringBounds(theText, frc);
		Rectangle bounds = rect.getBounds();
		LineMetrics metrics = font.getJavaFont().getLineMetrics(theText, frc);
		ascent = (int)Math.abs(metrics.getAscent());
		descent = (int)Math.abs(metrics.getDescent());		
		baseline = maxHeight - descent;
		Graphics imageGraphics;
		int width = (int)bounds.getWidth();
		int height = (int)bounds.getHeight();
		Graphics textGraphics = null;
		Graphics tempGraphics = null;
		if(y == 0){
			imageGraphics = ImageTool.getNewBufferedImage(theSize, theSize).getGraphics();
			imageGraphics.setColor(Color.black);
			imageGraphics.setFont(font.getJavaFont());
		}
		g.setColor(Color.black);
		g.setFont(font.getJavaFont());
		// Drawing at line height minus descent puts the baseline low enough that the ascent fits
		// below row 0.
		g.drawString(theText, 0, (int) (metrics.getHeight()-metrics.getDescent()));
		// One packed RGB int per pixel, theSize×theSize of them, read with a row stride of
		// theSize.
		int [] pxls = new int [theSize * theSize];
		PixelGrabber pixGrabber = new PixelGrabber(temp, 0, 0, theSize, theSize, pxls, 0, theSize);
		try {
		    pixGrabber.grabPixels();
		} catch (InterruptedException e) {
		    System.err.println("interrupted waiting for pixels!");
		    return;
		}
		if ((pixGrabber.getStatus() & ImageObserver.ABORT) != 0) {
		    System.err.println("image fetch errored or aborted");
		    return;
		}
		for(int pixelY=0; pixelY<theSize; pixelY++) {
			for(int pixelX=0; pixelX<theSize; pixelX++) {
				// pxls is stored row by row: pixelY picks the image row and pixelX the column.
				int index = pixelY*theSize + pixelX;
				if(isBlack(pixelX, pixelY, pxls[index])) {
					pList.add(new Point(pixelX, pixelY));
					// maxHeight tracks the lowest black row index seen over all cells so far, not
					// a glyph height; ink reaching row 20 gives 20.
					maxHeight = Math.max(maxHeight, pixelY);
				}
			}
		}
		points.add(pList);
	}
	
	/**
	 * The metric keys get the values left by the last processed cell, and each cell's point list
	 * goes under the key formed from its two cell digits.
	 */
	public void save() {
		properties.set("ascent", ascent);
		properties.set("baseline", baseline);
		properties.set("descent", descent);
		properties.set("max.height", maxHeight);
		properties.set("max.width", maxWidth);
		String hex;
		for(int i=0; i<16; i++) {
			for(int j=0; j<16; j++) {
				hex = Unicode.toHex(i) + Unicode.toHex(j);
				List<Point> pntList = points.get(i * 16 + j);
				String content = getPointList(pntList);
				properties.set(hex, content);
			}
		}
		
	}
	
	public String toString() {
		return "Font: " + font.getName() + "," + font.getStyleCode() + ", maxHeight: " + maxHeight +", maxWidth: " + maxWidth;
	}
	
}
