/*
 * Builds a table from the 256 ANSI colour indices to colours by cutting a reference image into its
 * colour cells, then serves lookups from that table. The constructor loads the image and runs
 * process() to fill the table only when the properties file is missing; otherwise it uses the
 * existing file. In standalone mode, started by main, getResult() renders the table as a swatch
 * grid and verify() shows it in the magnifier, blocking until the window closes.
 */
package ca.bralevo.text.ansi;

import ca.bralevo.Color;
import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.Magnifier;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ANSILookupResolver {
	/**
	 * Shared instance behind getColor; it must be assigned, as main does, before getColor is
	 * called.
	 */
	public static ANSILookupResolver resolver;
	/**
	 * Set by main before construction so the constructor shows the rebuilt grid.
	 */
	public static boolean standalone = false;
	public static BufferedImage src;
	public static ImageTool tool = new ImageTool();
	public static Magnifier magnifier;
	Properties ansiColorLookup;
	String classDir;
	ProjectPath pp = new ProjectPath(ANSILookupResolver.class.getProtectionDomain());
	public ANSILookupResolver() {
		String tecdir = ProjectPath.getBralevoPath() + "properties" + File.separator + "ANSI" + File.separator;
		
		File f = new File(tecdir + "ANSI_COLOR_LOOKUP_TABLE.properties");
		classDir = pp.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator;
		classDir += "text" + File.separator + "ansi" + File.separator;
		src = tool.getImage(classDir + "ANSI-256-lookup-table.png");
		magnifier = new Magnifier(src);
		magnifier.setExitOnClose(true);
		if (!f.exists()) {
			ansiColorLookup = new Properties(f.getAbsolutePath());
			process(src);
			if (standalone) {
				BufferedImage bi = getResult();
				magnifier.setImage(bi);
				verify();
			}
		} else {
			ansiColorLookup = new Properties(f.getAbsolutePath());
			if (standalone) {
				BufferedImage bi = getResult();			
				magnifier.setImage(bi);
				verify();
			}
		}
	}
	/**
	 * Table keys are the index written in decimal, e.g. "17".
	 */
	public static Color getColor(int index) {
		return resolver.getProperties().getTecColor("" + index);
	}
	public Properties getProperties() {
		return ansiColorLookup;
	}
	/**
	 * Draws 20-pixel squares on a 21 by 13 grid, row by row; slots 0 to 255 get their colours and
	 * the remaining 17 keep the background, so index 21 starts the second row at x 0, y 20.
	 */
	public BufferedImage getResult() {
		BufferedImage img = tool.getImage(classDir + "ANSI-256-lookup-table.png");
		java.awt.Color bg = tool.getPixel(img, 2, 2);
		BufferedImage n = tool.getNewBufferedImage(20*21, 20*13);
		Graphics g = n.getGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, n.getWidth(), n.getHeight());
		int count = 0;
		for (int y=0; y<n.getHeight(); y+=20) {
			for (int x=0; x<n.getWidth(); x+=20) {
				if (count < 256) {
					java.awt.Color a = ansiColorLookup.getColor(count + "");
					g.setColor(a);
					g.fillRect(x,  y,  20,  20);
				}
				count++;
			}
		}
		return n;
	}
	public static void main(String[] args) {
		standalone = true;
		resolver = new ANSILookupResolver();
		while (magnifier.isVisible()) {
			Platform.sleep(250);
		}
	}

	protected void process(BufferedImage pic) {
		// The pixel at (2, 2) counts as background; the crop drops 2 columns at each side and one
		// row at top and bottom.
		java.awt.Color bg = tool.getPixel(pic, 2, 2);
		int w2 = pic.getWidth() - 4;
		int h2 = pic.getHeight() - 2;
		BufferedImage norows = tool.getImageFromPixels(tool.extract(pic, 2, 1, w2, h2), w2, h2);

		List<BufferedImage> rows = new ArrayList<BufferedImage>();
		int rowStart = 0;
		int rowNo = 0;
		int rowEnd = 0;
		boolean inRow = false; 
		for (int y=0; y<norows.getHeight(); y++) {
			// A full background line before a band only advances the start; one after a band
			// closes it, and the next band starts on the following line.
			boolean rowof1 = tool.isHorizontalLineAllSame(norows, y, bg);
			if (rowof1 && !inRow) {
				rowStart++;
			} else if (rowof1 && inRow) {
				BufferedImage nb = tool.getImageFromPixels(tool.extract(norows, 0, rowStart, norows.getWidth(), y - rowStart), norows.getWidth(), y - rowStart);
				rows.add(nb);
				rowStart += nb.getHeight() + 1;
				inRow = false;
			} else if (!rowof1 && !inRow) {
				inRow =  true;
			}
		}
		List<BufferedImage> cells = new ArrayList<BufferedImage>();
		int cellcount = 0;
		// the cell start carries over between rows
		int start = rowStart;
		for (int r=0; r<rows.size(); r++) {		
			BufferedImage rs = tool.copy(rows.get(r));
			int bgRun = 0;
			inRow = false;
			for (int x=0; x<rs.getWidth(); x++) {
				boolean colof1 = tool.isVerticalLineAllSame(rs, x, bg);
				if (colof1 && !inRow) {
					start = x + 1;
				} else if (colof1 && inRow) {
					// Up to three background columns inside a cell are tolerated, so a cell ends
					// on the fourth: for content in columns 10 to 29 the cut happens at x 33 with
					// width 33 - 3 - 10 = 20. Once 256 cells exist no more are cut.
					if (bgRun < 3 || cellcount == 256) {//Skip the other bits
						bgRun++;
					} else {
						int cellWidth = x - bgRun - start;
						BufferedImage cell = tool.getImageFromPixels(tool.extract(rs, start, 0, cellWidth, rs.getHeight()), cellWidth, rs.getHeight());
						cells.add(cell);
						inRow = false;
						cellcount++;
						bgRun= 0;
					}
				} else if (!colof1 && inRow){
					bgRun= 0;
				} else if (!colof1 && !inRow) {
					inRow = true;
				}
			}
		}
		// Cells are numbered in the order found, row by row and left to right; each index stores
		// its most frequent non-background colour, and when several tie the first is kept.
		for (int c=0; c<cells.size(); c++) {
			Histogram h = new Histogram(cells.get(c));
			List<java.awt.Color> lm = h.getMaxesExcluding(bg);
			
			if (lm.size() > 1) {
				System.err.println("Maxes.size: " + lm.size() + " : " + lm);
			}
			ansiColorLookup.set(c + "", lm.get(0));
		}
	}
	public static void showVLines(BufferedImage pic, int x1, int x2) {
		BufferedImage m = tool.copy(pic);
		Graphics g = m.getGraphics();
		g.setColor(Color.red);
		g.drawLine(x1, 0, x1, m.getHeight());
		g.setColor(Color.TEC_ORANGE);
		g.drawLine(x2, 0, x2, m.getHeight());
		magnifier.setImage(m);
		System.out.println("Width: " + (x2 - x1));
		verify();		
	}
	/**
	 * Polls every 250 ms, so the caller blocks until the magnifier window is closed.
	 */
	public static void verify() {
		magnifier.setVisible(true);
		while (magnifier.isVisible()) {
			Platform.sleep(250);
		}
	}
}
