/*
 * Stores a palette as one "colors" property that holds a comma-separated list of quoted
 * Color[a,r,g,b] entries. addColor appends to that text, clear empties it, and getColors parses it
 * back into ca.bralevo.Color objects.
 */
package ca.bralevo.apps.draw;

import ca.bralevo.File;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Supports *.palette files
 * "Color[a,r,g,b]"
 */

public class PaletteProperties extends Properties {

	public PaletteProperties(String propsFilename) {
		super(propsFilename, false, false);
		// The superclass is built with the name as given before the filename is reset to one
		// ending in .palette.
		if (!propsFilename.endsWith(".palette")) {
			setFilename(new File(propsFilename).getMinusExtension() + ".palette");
		}
		
		System.out.println("propsFilename: " + propsFilename);
		
	}

	public void addColor(Color color) {
		String colors = get("colors");
		String strColor;
		// The first entry gets no leading comma; opaque red, for example, is stored as
		// "Color[255,255,0,0]" with alpha first.
		if(colors == null || colors.length() == 0) {
			strColor = "\"Color[" + color.getAlpha() + "," + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "]\"";
			set("colors", strColor);
		}
		else {
			strColor = ",\"Color[" + color.getAlpha() + "," + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "]\"";
			set("colors", colors + strColor);
		}
	}

	public void addColor(ca.bralevo.Color color) {
		addColor(color.getJava());
	}

	public void clear() {
		set("colors", "");
	}

	public List<ca.bralevo.Color> getColors() {
		List<ca.bralevo.Color> colors = new ArrayList<>();
		String colorsStr = get("colors");
		// Null or empty text, as left by clear, yields an empty list before any parsing.
		if(colorsStr == null || colorsStr.equals("")) {
			return colors;
		}
		System.err.println("PaletteProperties: colors: " + colorsStr);
		// Each double-quoted token is unwrapped and passed to Color.fromExternal, in the order
		// parseDoubleQuoted returns them.
		List<String> list = StringTool.parseDoubleQuoted(colorsStr);
		if(colorsStr != null) {
			for(int c = 0;c < list.size();c++) {
				colorsStr = list.get(c);
				colorsStr = StringTool.getUnwrapped(colorsStr);
				colors.add(ca.bralevo.Color.fromExternal(colorsStr));
			}
		}

		return colors;
	}

	public void removeColor(ca.bralevo.Color color) {
		
	}

}
