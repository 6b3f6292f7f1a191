/*
 * Scrollable panel that holds one LineOfTextTokenPainter per line and paints those that fall
 * inside the visible band. It highlights the line at lineIndex, draws an 80-column margin when the
 * font is monospaced and draws a cursor while cursorShown is set. CursorTimer events flip
 * cursorShown through actionPerformed. The panel keeps two line stores: lines, the strings, used
 * for width in monospaced mode, and painters, used for painting and height. setText replaces only
 * the strings, while setLines and addLine replace or extend the painters and resize the panel.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.TColor;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.interfaces.HasCursor;
import ca.bralevo.text.CursorTimer;
import ca.bralevo.text.LineOfTextTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class TextPanel extends SizedPanel implements HasCursor {

    public final static String SN = TextPanel.class.getSimpleName();
    TextEditor textEditor;

    List<String> lines = new ArrayList<String>();

    /**
     * Left inset for each painted line and the extra width added per character in monospaced width
     * sums.
     */
    public final static int BETWEEN = 2;
    int maxWidth = 0;
    TColor lineBg = Colors.currentLineBG;

    TColor textColor = Colors.midGray;

    TColor panelBG = Colors.panelBG;

    List<LineOfTextTokenPainter> painters = new ArrayList<LineOfTextTokenPainter>();

    int lineIndex = 0;
    int colNum = 0;
    

    // Actions
    Action doEnter;
    Action doSpace;

    private boolean isBackspace = false;

    private boolean isDelete = false;

    /**
     * Per-character width used in monospaced width sums and in the 90-character minimum width.
     */
    int dubWidth;

    // Cursor
    CursorTimer cursorTimer;
    boolean cursorShown = false;
    TColor cursorColor = TColor.BLACK;
    boolean isInsert = true;

    int cursorX;

    int cursorY;

    int highlighted = 0;

    // Selection model
    int selStartLine = 0;
    int selStartCol = 0;

    int lastLine = 0;
    int lastCol = 0;

    public static boolean debug = true;

    /**
     * Static, so every TextPanel shares it and each constructor overwrites it with its own
     * editor's metrics.
     */
    public static TextPoints points;

    public TextPanel(TextEditor textEditor, int width, int height) {
        super(width, height);
        this.textEditor = textEditor;

        points = textEditor.getPoints();

        // The timer is handed this panel; its events reach actionPerformed, which toggles the
        // cursor.
        cursorTimer = new CursorTimer(this,500);

    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cursorTimer) {
            if (!this.cursorShown) {
                cursorShow();
            } else {
                cursorHide();
            }
        }
    }

    public void addLine(LineOfTextTokenPainter lyText) {
        // Each added line takes the panel's current colors, and in debug mode also gets a
        // demarcation color.
        lyText.setBackground(getBackground());
        lyText.setForeground(getForeground());
        if (debug) {
            lyText.setDemarcationColor(TColor.BRIGHT_BLUE);
        }
        painters.add(lyText);
        // The panel is resized after each addition so the scroller's extent grows with the text.
        conformPanelSize();
        this.repaint();
    }

    public void conformPanelSize() {
        maxWidth = 0;
        if (points.isMonospaced()) {
            for (int i = 0; i < lines.size(); i++) {
                // In monospaced mode the width comes from string lengths; for example, a
                // 50-character line with dubWidth 8 gives 50 * (2 + 8) = 500.
                maxWidth = Math.max(maxWidth, lines.get(i).length() * (BETWEEN + dubWidth));
            }
        } else {
            for (int i = 0; i < painters.size(); i++) {
                int w = painters.get(i).getTextWidth();
                maxWidth = Math.max(maxWidth, w);
            }
        }

        // Width is the largest of the text width, the horizontal bar's width and 90 characters;
        // height is the largest of lines times font size, the vertical bar's height and 28 times
        // the point size, so 100 lines at size 16 give at least 1600.
        setSize(Math.max(
                Math.max(maxWidth, textEditor.getHSB().getSize().width),
                dubWidth * 90),
                Math.max(
                Math.max((painters.size() * points.getFontSize()),
                textEditor.getVSB().getSize().height),
                points.getSize() * 28));
    }

    public void cursorHide() {
        cursorShown = false;
    }

    public void cursorShow() {
        cursorShown = true;
    }

    public List<LineOfTextTokenPainter> getPainters() {
        return painters;
    }

    public int getYOffset() {
        int ret = 0;
        int fh = points.getFontSize();
        int aly = Math.abs(this.getLocation().y);
        int mod = fh;
        ret = aly - (aly - mod);
        if (ret == fh) {
            ret = 0;
        }
        return ret;
    }

    @Override
    public void paint(Graphics g) {
        if (trace) {
            System.out.println(SN + ".paint");
        }
        int fh = points.getFontSize();
        // The absolute x and y positions are the scroll offsets; the band extends one line above
        // and below the view so partly shown lines still paint.
        int alx = Math.abs(getLocation().x);
        int aly = Math.abs(getLocation().y);
        int modX = alx;
        int leftB = modX;
        int rightB = leftB + textEditor.getHSB().getSize().width;
        int modY = fh;
        int topB = aly - modY;
        int botB = aly + textEditor.vsb.getSize().height + modY;
        int paintY = getYOffset();
        g.setColor(getBackground());
        // Only the visible band is cleared, not the whole panel.
        g.fillRect(leftB, topB, rightB - leftB, botB - topB);

        // The margin sits after 80 characters of W width plus BETWEEN each; with a W width of 8 it
        // falls at x=800.
        int marginX = 80 * (BETWEEN + points.getWidth('W'));

        for (int i = 0; i < painters.size(); i++) {
            // Lines outside the band are skipped, but paintY still advances, so line i always sits
            // one line height below line i - 1.
            if (paintY >= topB && paintY <= botB) {
                LineOfTextTokenPainter lyText = painters.get(i);
                if (i == lineIndex) {
                    // Current line: color the background
                    g.setColor(lineBg);
                    // The current line's full-width background is filled before its text is
                    // painted over it.
                    g.fillRect(0, paintY, getSize().width, fh);
                    lyText.setBackground(lineBg);
                    lyText.paintAt(g, BETWEEN, paintY);
                } else {
                    lyText.setBackground(this.getBackground());
                    lyText.paintAt(g, BETWEEN, paintY);
                }
                if (points.isMonospaced()) {
                    g.setColor(new TColor(210, 173, 204));
                    g.drawLine(marginX, paintY, marginX, paintY + points.getFontSize());
                }
                if (lyText.getDemarcationColor() != null) {
                    g.setColor(lyText.getDemarcationColor());
                    // The demarcation mark is drawn just inside the end of the line's painted
                    // width.
                    int demX = lyText.getPaintingWidth() - BETWEEN - 1;
                    g.drawLine(demX, paintY, demX, paintY + points.getFontSize());
                }
            }
            paintY += fh;
        }
        if (cursorShown) {
            g.setColor(cursorColor);
            // The cursor is a 2-pixel-wide bar one line high at cursorX, cursorY.
            g.fillRect(cursorX, cursorY, 2, fh);
        }
    }

    public void setLines(List<LineOfTextTokenPainter> lines) {
        // Keeps the caller's list itself, so later changes to it show up on the next paint.
        painters = lines;
        this.conformPanelSize();
    }

    public void setText(List<String> text) {
        // Replaces only the strings and does not resize; they affect the width the next time
        // conformPanelSize runs in monospaced mode.
        lines = text;
        this.repaint();
    }

}
