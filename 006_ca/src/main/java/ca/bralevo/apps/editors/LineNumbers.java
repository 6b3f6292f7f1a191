/*
 * Column that paints 1-based line numbers for the editor's lines that fall inside the visible
 * band, following the scroll position of the editor's panel. Its width is fixed at construction as
 * the painted width of "99999" in the editor's font metrics. paint first walks the lines to find
 * the screen offset of the first visible one. It then paints each line in range, centered, with a
 * green rule above and a red rule below.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TColor;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Graphics;

public class LineNumbers extends SizedPanel {

    public static final String SN = LineNumbers.class.getSimpleName();

    /**
     * Each LineNumbers keeps its own editor and painter.
     */
    Editor editor;

    /**
     * Font metrics shared with the editor, so each row here has the same height as a text line.
     */
    TextPoints points;
    TextTokenPainter numsPainter;

    /**
     * Creates a new instance of LineNumbers
     */
    public LineNumbers(Editor theEditor) {
        super(1, 1);
        editor = theEditor;
        points = editor.getPoints();

        numsPainter = new TextTokenPainter(points, new TextToken(), TColor.black);
        numsPainter.setBackground(TColor.DEFAULT_SWING_BG);
        // The "99999" token is only used to measure a five-digit width for the column.
        numsPainter.setToken(new TextToken("99999"));

        setSize(numsPainter.getTextWidth(), this.getSize().height);

    }

    /**
     * Returns the decimal digit count; any value below 10, including zero and negatives, gives 1.
     */
    public int getLength(int i) {
        if (i < 10) return 1;
        if (i < 100) return 2;
        if (i < 1000) return 3;
        if (i < 10000) return 4;
        if (i < 100000) return 5;
        if (i < 1000000) return 6;
        if (i < 10000000) return 7;
        if (i < 100000000) return 8;
        if (i < 1000000000) return 9;
        return 10;
    }

    /**
     * Returns the number of decimal digits of the given line number.
     */
    public int getLineNumberLength(int i) {
        if (i < 10) return 1;
        if (i < 100) return 2;
        if (i < 1000) return 3;
        if (i < 10000) return 4;
        if (i < 100000) return 5;
        if (i < 1000000) return 6;
        if (i < 10000000) return 7;
        if (i < 100000000) return 8;
        if (i < 1000000000) return 9;
        return 10;
    }

    /**
     * Padding is the digit count of lineIndex + 1 minus that of lineIndex, which is 1 only when
     * lineIndex + 1 is a power of ten; for example, index 9 gives " 10: " and index 4 gives "5: ".
     */
    public TextToken getPaddedToken(int lineIndex) {
        int maxLength = getLineNumberLength(lineIndex + 1);
        int itemLength = getLength(lineIndex);
        String padding = getPadding(maxLength - itemLength);
        String num = (lineIndex + 1) + ": ";
        String s = padding + num;
        return new TextToken(s);
    }

    /**
     * Returns an empty string for zero or a negative count.
     */
    public String getPadding(int maxLength) {
        String ret = "";
        for (int i = 0; i < maxLength; i++) {
            ret += " ";
        }
        return ret;
    }

    public int getYOffset() {
        int ret = 0;
        int fh = numsPainter.getPoints().getFontSize();
        int aly = Math.abs(getLocation().y);
        int mod = fh;
        ret = aly - (aly - mod);
        if (ret == fh) {
            ret = 0;
        }
        return ret;
    }

    public static void main(String[] args) {
        CodeEdit.launch(new Properties(ProjectPath.getPropertiesPath() + SN + ".properties"));
    }

    public void paint(Graphics g) {
        int fh = numsPainter.getPoints().getFontSize();
        if (trace) {
            System.out.println(SN + ".paint");
        }
        g.setColor(TColor.TEC_ORANGE);
        g.setColor(numsPainter.getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        int bounds = editor.getLineCount();

        TextPoints editorPoints = editor.getPoints();
        // The panel's y position is negative when scrolled, so its absolute value is how far the
        // text has scrolled up.
        int aly = Math.abs(editor.getPanel().getLocation().y);
        int mod = fh;
        // The band runs from one line above the view to two lines below it; for example, with size
        // 16, a scroll of 160 and a 400-pixel bar, it runs from 144 to 592.
        int topBound = aly - mod;
        int botBound = aly + editor.getVSB().getSize().height + 2 * editorPoints.getFontSize();
        int paintY = 0;

        int lineY = 0;
        // At the top (scroll 0) topBound would be -mod, so it is clamped to 0.
        if (topBound == -mod) {
            topBound = 0;
        }
        // Find the offset of the first visible line
        for (int i = 0; i < bounds; i++) {
            if (lineY >= topBound && lineY <= botBound) {
                paintY = lineY - aly;
                i = bounds;
            }
            lineY += mod;
        }
        // A positive offset is moved back one row; paintY then moves down one pixel, so a panel at
        // the top starts painting at y=1.
        if (paintY > 0) {
            paintY -= mod;
        }
        paintY++;
        int panLineY = 0;
        int width = getSize().width;
        for (int i = 0; i < bounds; i++) {
            // The text is set for every line, even those not painted, so the painter's width is
            // always that of the current number.
            numsPainter.setText("" + (i + 1));
            if (panLineY >= topBound && panLineY <= botBound) {
                int x = (width - numsPainter.getTextWidth()) / 2;
                numsPainter.paintAt(g, x, paintY);
                g.setColor(TColor.green);
                g.drawLine(0, paintY, getSize().width, paintY);
                // paintY advances only for painted lines, so the rows stack down from the first
                // visible offset.
                paintY += mod;
                g.setColor(TColor.red);
                g.drawLine(0, paintY - 1, getSize().width, paintY - 1);
            }
            panLineY += mod;
        }
    }
}
