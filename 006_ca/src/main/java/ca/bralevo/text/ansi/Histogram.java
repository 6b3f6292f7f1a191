/*
 * Counts how often each distinct color occurs in a pixel array or image, using two parallel lists
 * in which index i of counts holds the tally for index i of colors. The int constructor walks the
 * array, calling add on a color's first sighting and increment afterwards, and each lookup is a
 * linear search. The query methods then pick colors by exact count or by the highest count.
 */
package ca.bralevo.text.ansi;

import ca.bralevo.ImageTool;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Histogram {
	List<Integer> counts = new ArrayList<>();
	List<Color> colors = new ArrayList<>();
	
	public Histogram(BufferedImage image) {
		this(ImageTool.extract(image,0,0,image.getWidth(),image.getHeight()));
	}
	
	public Histogram(int[] spectrum) {
		for (int i=0;i<spectrum.length;i++) {
			// Color(int) reads only the low 24 RGB bits and sets alpha to 255, so pixels that
			// differ only in alpha share one entry.
			Color color = new Color(spectrum[i]);
			if (!colors.contains(color)) {
				add(color);
			} else {
				increment(color);
			}
		}
	}
	
	public void add(Color color) {
		counts.add(1);
		colors.add(color);
	}
	
	public boolean contains(Color color) {
		return colors.contains(color);
	}
	
	public List<Color> getColors(int count) {
		List<Color> colorz = new ArrayList<>();
		for (int i=0;i<counts.size();i++) {
			if (counts.get(i) == count) {
				colorz.add(colors.get(i));
			}
		}
		return colorz;
	}
	
	public int getCount(Color c) {
		int index = colors.indexOf(c);
		return counts.get(index);
	}
	
	public int getMax() {
		// An empty histogram yields 0.
		int max = 0;
		for (int i=0;i<counts.size();i++) {
			max = Math.max(max, counts.get(i));
		}
		return max;
	}
	
	public List<Color> getMaxes() {
		List<Color> maxes = new ArrayList<>();
		int max = getMax();
		for (int i=0;i<counts.size();i++) {
			if (counts.get(i) == max) {
				maxes.add(colors.get(i));
			}
		}
		return maxes;
	}
	
	public List<Color> getMaxesExcluding(Color excluding) {
		List<Color> maxes = new ArrayList<>();
		int max = 0;
		for (int i=0;i<counts.size();i++) {
			if (!colors.get(i).equals(excluding)) {
				max = Math.max(max, counts.get(i));
			}
		}
		for (int i=0;i<counts.size();i++) {
			if (counts.get(i) == max) {
				maxes.add(colors.get(i));
			}
		}
		return maxes;
	}
	
	public void increment(Color c) {
		int index = colors.indexOf(c);
		int count = counts.get(index) + 1;
		counts.set(index, count);
	}
	
	
	
}
