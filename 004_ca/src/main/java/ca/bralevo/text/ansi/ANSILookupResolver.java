/*
 * Builds a table from ANSI palette index to color by cutting a palette image into color cells and
 * taking each cell's main color. The constructor loads the image, wraps it in a Magnifier and,
 * when the lookup properties file is absent, runs process to fill the table. process splits the
 * cropped image into horizontal bands at background rows, then splits each band into cells at
 * background columns, numbering cells in reading order. In standalone mode, started through main,
 * getResult redraws the table as a grid and verify blocks until the viewer window closes. The
 * static getColor reads through the static resolver, so resolver must be assigned first.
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
	 * Assigned by main; getColor dereferences it, so getColor cannot work until this is set.
	 */
	public static ANSILookupResolver resolver;
	public static boolean standalone = false;
	public static BufferedImage src;
	public static ImageTool tool = new ImageTool();
	public static Magnifier magnifier;
	Properties ansiColorLookup;
	String classDir;
	ProjectPath pp = new ProjectPath(ANSILookupResolver.class.getProtectionDomain());

	public ANSILookupResolver() {
		// The lookup table lives in the shared properties folder, while the palette image is read
		// from next to this class.
		String projectPath = ProjectPath.getBralevoPath() + "properties" + File.separator
				+ "ANSI" + File.separator;
		File out = new File(projectPath + "ANSI_COLOR_LOOKUP_TABLE.properties");

		classDir = pp.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator;
		classDir += "text" + File.separator + "ansi" + File.separator;

		src = tool.getImage(
				classDir + "ANSI-256-lookup-table.png");
		magnifier = new Magnifier(src);
		magnifier.setExitOnClose(true);
		// Both branches open the same Properties path; only when the file was missing is process
		// run to fill it from the image.
		if (!out.exists()) {
			ansiColorLookup = new Properties(out.getAbsolutePath());
			process(src);
			if (standalone) {
				BufferedImage test = getResult();
				magnifier.setImage(test);
				verify();
			}
		}
		else {
			ansiColorLookup = new Properties(out.getAbsolutePath());
			if (standalone) {
				BufferedImage test = getResult();
				magnifier.setImage(test);
				verify();
			}
		}
	}

	/**
	 * Looks the index up as a string key, so index 0 reads key "0".
	 */
	public static Color getColor(int index) {
		return resolver.getProperties().getTecColor("" + index);
	}

	public Properties getProperties() {
		return ansiColorLookup;
	}

	/**
	 * Paints the loaded table as a 420 by 260 grid of 20 pixel squares (21 across, 13 down, 273
	 * slots), filling the first 256 in row-major order and leaving the rest in the image's
	 * background color.
	 */
	public BufferedImage getResult() {
		BufferedImage test = tool.getImage(
				classDir + "ANSI-256-lookup-table.png");
		java.awt.Color bg = tool.getPixel(test, 2, 2);
		BufferedImage result = tool.getNewBufferedImage(420, 260);
		Graphics rg = result.getGraphics();
		rg.setColor(bg);
		rg.fillRect(0, 0, result.getWidth(), result.getHeight());
		int index = 0;
		for (int j = 0; j < result.getHeight(); j += 20) {
			for (int i = 0; i < result.getWidth(); i += 20) {
				// Index keeps counting past 255 so the remaining slots stay background.
				if (index < 256) {
					java.awt.Color value = ansiColorLookup.getColor("" + index);
					rg.setColor(value);
					rg.fillRect(i, j, 20, 20);
				}
				index++;
			}
		}
		return result;
	}

	public static void main(String[] args) {
		standalone = true;
		resolver = new ANSILookupResolver();
		while (magnifier.isVisible()) {
			Platform.sleep(250);
		}
	}

	/**
	 * The pixel at (2, 2) is taken as the background that separates cells; every later split tests
	 * rows and columns against it.
	 */
	protected void process(BufferedImage img) {
		java.awt.Color bg = tool.getPixel(img, 2, 2);
		int width = img.getWidth() - /* 2 [LEFT] - 2 [RIGHT] */4;
		int height = img.getHeight() - /* 1 [TOP] - 1 [BOTTOM] */2;
		// Cuts 2 pixels from each side and 1 from top and bottom, so a 100 by 50 image becomes 96
		// by 48 starting at (2, 1).
		BufferedImage cropped = tool.getImageFromPixels(tool.extract(img, 2, 1, width, height),
				width, height);
		// Analyze the image row by row, checking whether each row consists entirely of the background color.
		// Rows of background separate the horizontal bands; the bands are stored in horizontalBands.
		List<BufferedImage> horizontalBands = new ArrayList<>();
		// Counts leading background rows, so it points at the first row of the next band; e.g.
		// background rows 0 to 1 give 2, and a band ending with a background row at 22 is 20 rows
		// high and moves this to 23.
		int bandStart = 0;
		boolean wasNotBg = false;
		for (int y = 0; y < cropped.getHeight(); ++y) {
			boolean leftAllSame = tool.isHorizontalLineAllSame(cropped, y, bg);
			if (leftAllSame && !wasNotBg) {
				bandStart++;
			}
			else if (leftAllSame && wasNotBg) {
				BufferedImage band = tool
						.getImageFromPixels(tool.extract(cropped, 0, bandStart, cropped.getWidth(), y - bandStart),
								cropped.getWidth(), y - bandStart);
				horizontalBands.add(band);
				bandStart += band.getHeight() + 1;
				wasNotBg = false;
			}
			else if (!leftAllSame && !wasNotBg) {
				wasNotBg = true;
			}
		}

		// Now we have a set of horizontal bands, each containing colors separated by background.
		// For each band, do the same as for the rows, but column by column, and extract the color
		// cells once at least 3 background columns have followed them.
		int bandCount = 0;
		List<BufferedImage> verticalBands = new ArrayList<>();
		for (int k = 0; k < horizontalBands.size(); ++k) {
			BufferedImage band = tool.copy(horizontalBands.get(k));
			boolean insideBand = false;
			int bgRun = 0;
			for (int x = 0; x < band.getWidth(); ++x) {
				boolean topAllSame = tool.isVerticalLineAllSame(band, x, bg);
				// Reuses bandStart as the column just after the latest background column, i.e.
				// where the next cell begins.
				if (topAllSame && !insideBand) {
					bandStart = x + 1;
				}
				else if (topAllSame && insideBand) {
					// The fourth consecutive background column closes the cell: bgRun is then 3,
					// so x - bgRun is the first background column and the width stops right before
					// it; e.g. cell from 5, background from 25, closed at 28, width 20. At most
					// 256 cells are taken.
					if (bgRun >= 3 && bandCount < 256) {
						int imgWidth = x - bgRun - bandStart;
						BufferedImage vBand = tool
								.getImageFromPixels(tool.extract(band, bandStart, 0, imgWidth, band.getHeight()),
										imgWidth, band.getHeight());
						verticalBands.add(vBand);
						insideBand = false;
						bandCount++;
						bgRun = 0;
					}
					else {
						bgRun++;
					}
				}
				else if (!topAllSame && insideBand) {
					bgRun = 0;
				}
				else if (!topAllSame && !insideBand) {
					insideBand = true;
				}
			}
		}

		// Cell k becomes palette index k, so cell order (bands top to bottom, cells left to right)
		// decides the numbering.
		for (int k = 0; k < verticalBands.size(); ++k) {
			Histogram histogram = new Histogram(verticalBands.get(k));
			List<java.awt.Color> maxes = histogram.getMaxesExcluding(bg);
			// Several equally frequent colors are reported on stderr and the first one is stored.
			if (maxes.size() > 1) {
				System.err.println("Maxes.size: " + maxes.size() + " : " + maxes);
			}
			ansiColorLookup.set("" + k, maxes.get(0));
		}
	}

	/**
	 * Debugging aid: marks two x positions on a copy of the image, prints their distance and
	 * blocks in verify until the viewer is closed.
	 */
	public static void showVLines(BufferedImage src, int imgXStart, int imgXEnd) {
		BufferedImage copy = tool.copy(src);
		Graphics g = copy.getGraphics();
		g.setColor(Color.red);
		g.drawLine(imgXStart, 0, imgXStart, copy.getHeight());
		g.setColor(Color.TEC_ORANGE);
		g.drawLine(imgXEnd, 0, imgXEnd, copy.getHeight());
		magnifier.setImage(copy);
		System.out.println("Width: " + (imgXEnd - imgXStart));
		verify();
	}

	/**
	 * Polls every 250 ms and returns only after the magnifier is hidden.
	 */
	public static void verify() {
		magnifier.setVisible(true);
		while (magnifier.isVisible()) {
			Platform.sleep(250);
		}
	}
}
