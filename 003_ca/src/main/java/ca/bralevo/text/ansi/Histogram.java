/*
 * Counts how many times each distinct color occurs in a pixel array or a whole BufferedImage.
 * Colors and counts are kept in two parallel lists, so index i of counts belongs to index i of
 * colors. Lookups go through List.contains and indexOf, which compare with Color.equals and scan
 * linearly. The query methods then pick colors by an exact count or by the highest count.
 */
package ca.bralevo.text.ansi;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Histogram {
    List<Integer> counts = new ArrayList();
    List<Color> colors = new ArrayList();

    public Histogram(BufferedImage bi) {
        this(ImageTool.extract(bi, 0, 0, bi.getWidth(), bi.getHeight()));
    }

    /**
     * Each pixel int is wrapped in a Color; a color not seen before gets count 1, and a seen one
     * is incremented, so pixels {a, a, b} give colors [a, b] and counts [2, 1].
     */
    public Histogram(int[] pixels) {
        for (int i=0; i<pixels.length; ++i) {
            Color color = new Color(pixels[i]);
            if (!colors.contains(color))
                add(color);
            else
                increment(color);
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
        List<Color> result = new ArrayList();
        for (int i = 0; i < counts.size(); ++i) {
            if (counts.get(i) == count)
                result.add(colors.get(i));
        }
        return result;
    }

    /**
     * Throws IndexOutOfBoundsException when the color was never added, since indexOf then returns
     * -1.
     */
    public int getCount(Color color) {
        int idx = colors.indexOf(color);
        return counts.get(idx);
    }

    /**
     * Returns 0 for an empty histogram.
     */
    public int getMax() {
        int result = 0;
        for (int i = 0; i < counts.size(); ++i) {
            result = Math.max(result, counts.get(i));
        }
        return result;
    }

    public List<Color> getMaxes() {
        List<Color> result = new ArrayList();
        int max = getMax();
        for (int i = 0; i < counts.size(); ++i) {
            if (counts.get(i) == max)
                result.add(colors.get(i));
        }
        return result;
    }

    public List<Color> getMaxesExcluding(Color excluded) {
        List<Color> result = new ArrayList();
        // The maximum is taken over every color except the excluded one.
        int max = 0;
        for (int i = 0; i < counts.size(); ++i) {
            if (!colors.get(i).equals(excluded)) {
                max = Math.max(max, counts.get(i));
            }
        }
        for (int i = 0; i < counts.size(); ++i) {
            if (counts.get(i) == max)
                result.add(colors.get(i));
        }
        return result;
    }

    public void increment(Color color) {
        int idx = colors.indexOf(color);

        int count = counts.get(idx).intValue(); ++count;
        counts.set(idx, count);
    }
}
