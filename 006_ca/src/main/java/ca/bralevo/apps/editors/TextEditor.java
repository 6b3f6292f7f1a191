package ca.bralevo.apps.editors;

import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.Status;
import ca.bralevo.text.LineOfTextTokenPainter;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.TextTokenPainter;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * The text area of CodeEdit: the lines of one file in a TextPanel, in a scroller whose two bars are
 * always shown (the side columns of CodeEdit take their sizes from them). The cursor is the
 * panel's lineIndex and colNum. A click places it; typed keys insert (overwrite after Insert),
 * Enter splits a line, Backspace and Delete join lines, arrows, Home, End and the page keys move,
 * and Ctrl+S writes the lines back to the file. Each move shows column and line in the status bar.
 */
public class TextEditor extends SizedPanel implements KeyListener, MouseListener {

    JScrollPane scroller;
    JScrollBar hsb;
    JScrollBar vsb;
    TextPanel textPanel;
    TextFile textFile;
    List<String> lines = new ArrayList<String>();
    TextTokenPainter measure = new TextTokenPainter(getPoints(), new TextToken(), TColor.black);

    public TextEditor(int initW, int initH) {
        super(initW, initH);
        setLayout(new BorderLayout());
        scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        hsb = scroller.getHorizontalScrollBar();
        vsb = scroller.getVerticalScrollBar();
        textPanel = new TextPanel(this, initW, initH);
        textPanel.dubWidth = getPoints().getWidth('W');
        textPanel.setBackground(textPanel.panelBG);
        textPanel.setForeground(textPanel.textColor);
        textPanel.setFocusable(true);
        textPanel.setFocusTraversalKeysEnabled(false);
        textPanel.addKeyListener(this);
        textPanel.addMouseListener(this);
        scroller.setViewportView(textPanel);
        vsb.setUnitIncrement(getPoints().getFontSize());
        hsb.setUnitIncrement(textPanel.dubWidth + TextPanel.BETWEEN);
        add(scroller, BorderLayout.CENTER);
        lines.add("");
        textPanel.setText(lines);
        textPanel.addLine(getLinePainter(""));
    }

    public JScrollBar getHSB() {
        return hsb;
    }

    public JScrollBar getVSB() {
        return vsb;
    }

    public int getLineCount() {
        return lines.size();
    }

    public JPanel getPanel() {
        return textPanel;
    }

    public TextPoints getPoints() {
        return TecData.CODE_POINTS;
    }

    public JScrollPane getScroller() {
        return scroller;
    }

    /**
     * Reads the file (an absent one gives one empty line) and puts the cursor at its start.
     */
    public void open(String fileName) {
        textFile = new TextFile(fileName);
        lines = new ArrayList<String>(textFile.getLines());
        if (lines.isEmpty()) {
            lines.add("");
        }
        textPanel.getPainters().clear();
        textPanel.setText(lines);
        for (String line : lines) {
            textPanel.addLine(getLinePainter(line));
        }
        textPanel.lineIndex = 0;
        textPanel.colNum = 0;
        cursorMoved();
    }

    public void save() {
        textFile.setLines(lines);
        System.out.println("TextEditor: saved " + textFile.getAbsolutePath());
    }

    /**
     * One painter for the whole line, in the panel's text colour. Glyphs exist for codes 0 to 255
     * only, so other characters show as '?'.
     */
    LineOfTextTokenPainter getLinePainter(String line) {
        StringBuilder shown = new StringBuilder(line);
        for (int i = 0; i < shown.length(); i++) {
            if (shown.charAt(i) > 255) {
                shown.setCharAt(i, '?');
            }
        }
        List<TextTokenPainter> one = new ArrayList<TextTokenPainter>();
        one.add(new TextTokenPainter(getPoints(), new TextToken(shown.toString()), textPanel.getForeground()));
        LineOfTextTokenPainter painter = new LineOfTextTokenPainter(one);
        painter.setBackground(textPanel.getBackground());
        if (TextPanel.debug) {
            painter.setDemarcationColor(TColor.BRIGHT_BLUE);
        }
        return painter;
    }

    /**
     * x in the panel of the gap before column col of the line.
     */
    int getColumnX(String line, int col) {
        return TextPanel.BETWEEN + measure.getWidthForString(line.substring(0, col));
    }

    void setLine(int index, String line) {
        lines.set(index, line);
        textPanel.getPainters().set(index, getLinePainter(line));
    }

    void insertLine(int index, String line) {
        lines.add(index, line);
        textPanel.getPainters().add(index, getLinePainter(line));
    }

    void removeLine(int index) {
        lines.remove(index);
        textPanel.getPainters().remove(index);
    }

    /**
     * Places the drawn cursor, shows the position, scrolls it into view and repaints the editor
     * with its side columns.
     */
    void cursorMoved() {
        int fh = getPoints().getFontSize();
        textPanel.conformPanelSize();
        textPanel.cursorX = getColumnX(lines.get(textPanel.lineIndex), textPanel.colNum) - 1;
        textPanel.cursorY = textPanel.lineIndex * fh;
        textPanel.cursorShow();
        Status.updateStatus(textPanel.colNum + 1, textPanel.lineIndex + 1);
        textPanel.scrollRectToVisible(new Rectangle(textPanel.cursorX, textPanel.cursorY, 2, fh));
        textPanel.repaint();
        if (getParent() != null) {
            getParent().repaint();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int line = textPanel.lineIndex;
        int col = textPanel.colNum;
        String text = lines.get(line);
        int last = lines.size() - 1;
        int page = Math.max(1, vsb.getVisibleAmount() / getPoints().getFontSize());
        switch (e.getKeyCode()) {
            case KeyEvent.VK_S:
                if (!e.isControlDown()) {
                    return;
                }
                save();
                break;
            case KeyEvent.VK_LEFT:
                if (col > 0) {
                    col--;
                } else if (line > 0) {
                    line--;
                    col = lines.get(line).length();
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (col < text.length()) {
                    col++;
                } else if (line < last) {
                    line++;
                    col = 0;
                }
                break;
            case KeyEvent.VK_UP:
                line = Math.max(0, line - 1);
                break;
            case KeyEvent.VK_DOWN:
                line = Math.min(last, line + 1);
                break;
            case KeyEvent.VK_PAGE_UP:
                line = Math.max(0, line - page);
                break;
            case KeyEvent.VK_PAGE_DOWN:
                line = Math.min(last, line + page);
                break;
            case KeyEvent.VK_HOME:
                col = 0;
                break;
            case KeyEvent.VK_END:
                col = text.length();
                break;
            case KeyEvent.VK_INSERT:
                textPanel.isInsert = !textPanel.isInsert;
                break;
            case KeyEvent.VK_ENTER:
                setLine(line, text.substring(0, col));
                insertLine(line + 1, text.substring(col));
                line++;
                col = 0;
                break;
            case KeyEvent.VK_BACK_SPACE:
                if (col > 0) {
                    setLine(line, text.substring(0, col - 1) + text.substring(col));
                    col--;
                } else if (line > 0) {
                    col = lines.get(line - 1).length();
                    setLine(line - 1, lines.get(line - 1) + text);
                    removeLine(line);
                    line--;
                }
                break;
            case KeyEvent.VK_DELETE:
                if (col < text.length()) {
                    setLine(line, text.substring(0, col) + text.substring(col + 1));
                } else if (line < last) {
                    setLine(line, text + lines.get(line + 1));
                    removeLine(line + 1);
                }
                break;
            default:
                return;
        }
        e.consume();
        textPanel.lineIndex = line;
        textPanel.colNum = Math.min(col, lines.get(line).length());
        cursorMoved();
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Printable characters and Tab go in at the cursor; in overwrite mode they replace the
     * character under it.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if ((c < ' ' && c != '\t') || c == KeyEvent.CHAR_UNDEFINED || c == 127 || e.isControlDown()) {
            return;
        }
        int col = textPanel.colNum;
        String text = lines.get(textPanel.lineIndex);
        int end = (!textPanel.isInsert && col < text.length()) ? col + 1 : col;
        setLine(textPanel.lineIndex, text.substring(0, col) + c + text.substring(end));
        textPanel.colNum = col + 1;
        e.consume();
        cursorMoved();
    }

    /**
     * Puts the cursor in the gap nearest the click, on the clicked line.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        textPanel.requestFocusInWindow();
        int line = Math.max(0, Math.min(lines.size() - 1, e.getY() / getPoints().getFontSize()));
        String text = lines.get(line);
        int col = 0;
        for (int i = 1; i <= text.length(); i++) {
            if (Math.abs(getColumnX(text, i) - e.getX()) < Math.abs(getColumnX(text, col) - e.getX())) {
                col = i;
            }
        }
        textPanel.lineIndex = line;
        textPanel.colNum = col;
        cursorMoved();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }
}
