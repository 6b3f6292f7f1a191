/*
 * Draws console output as rows of painted tokens, one row per collected output token, all in one
 * font. The constructor switches the shared text points to an 18-point plain monospaced font and
 * adds a first row showing Charset: followed by the font's default characters. setTokens appends
 * rows for new tokens, splitting standard-output text by its ANSI codes, and resizes the panel.
 * paint draws the rows from the top down, and the mouse wheel scrolls the owning Console's bars.
 */
package ca.bralevo.apps.javalauncher;

import ca.bralevo.Color;
import ca.bralevo.SystemToken;
import ca.bralevo.TecData;
import ca.bralevo.components.Movable;
import ca.bralevo.text.SystemTokenPainter;
import ca.bralevo.text.TextPoints;
import ca.bralevo.text.ansi.ANSICode;
import ca.bralevo.text.ansi.ANSIReader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;

public class ConsolePanel extends Movable {
    Console console;
    List<List<SystemTokenPainter>> lines = new ArrayList<List<SystemTokenPainter>>();
    /**
     * Static, so every panel and Console share it. Each new panel replaces it, and Console reads
     * its line height from here.
     */
    static TextPoints points = TecData.CODE_POINTS;
    boolean debug = false;
    Color xColor = null;

    public ConsolePanel(Console console) {
        super(0);
        this.console = console;
        points = TextPoints.getInstance(points.getFont().getName(), Font.PLAIN, 18);
        points.setMonospaced(true);
        setupGUI();
        // This extra first row is why setTokens starts at lines.size() - 1. With it, lines holds n
        // + 1 rows after n tokens are shown; for example, 4 rows after 3 tokens, so the next call
        // starts at token 3.
        List<SystemTokenPainter> tokens = new ArrayList<SystemTokenPainter>();

        tokens.add(new SystemTokenPainter(points, new SystemToken("Charset: ", TecData.SYS_OUT)));
        String str = points.getDefaultString();
        for(int i = 0; i < str.length(); i++) {
            SystemTokenPainter stp = new SystemTokenPainter(points, new SystemToken(str.charAt(i), TecData.SYS_OUT));
            tokens.add(stp);
        }
        lines.add(tokens);
    }

    public void mouseWheelMoved(MouseWheelEvent mwe) {
        JScrollBar hsb = console.getHorizontalScrollbar();
        JScrollBar vsb = console.getVerticalScrollbar();
        // Alt turns the wheel horizontal. A positive rotation scrolls forward and a negative one
        // scrolls back, by one unit increment.
        if(mwe.isAltDown()) {
            if(mwe.getWheelRotation() > 0) {
                // setValue keeps the value inside the bar's range, so scrolling past either end
                // stops there.
                hsb.setValue(hsb.getValue() + hsb.getUnitIncrement());
            }
            else if(mwe.getWheelRotation() < 0) {
                hsb.setValue(hsb.getValue() - hsb.getUnitIncrement());
            }
        }
        else {
            if(mwe.getWheelRotation() > 0) {
                vsb.setValue(vsb.getValue() + vsb.getUnitIncrement());
            }
            else if(mwe.getWheelRotation() < 0) {
                vsb.setValue(vsb.getValue() - vsb.getUnitIncrement());
            }
        }
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        //  Start with Whole Screen, and color it as our BG choice.
        g.setColor(Color.DEFAULT_SWING_BG);
        g.fillRect(0, 0, d.width - 1, d.height - 1);
        // Tokens in a row are placed left to right with no gap, and each row sits one max text
        // height below the previous one.
        int tokenSpace = 0;
        int y = 0;
        for(int i = 0; i < lines.size(); i++) {
            List<SystemTokenPainter> line = lines.get(i);
            int x = 0;
            for(int n = 0; n < line.size(); n++) {
                SystemTokenPainter stp = line.get(n);
                stp.paintAt(g, x, y);
                x = x + stp.getTextWidth() + tokenSpace;
            }
            // When xColor is set, each row is outlined and crossed so that its painted extent
            // shows.
            if(xColor != null) {
                g.setColor(xColor);
                g.setColor(Color.blue);
                g.drawLine(0, y, x, y + points.getMaxHeight());
                g.setColor(Color.TEC_PURPLE);
                g.drawLine(0, y + points.getMaxHeight(), x - 1, y);
                g.drawRect(0, y, x - 1, points.getMaxHeight() - 1);
            }
            y += points.getMaxHeight();
        }
    }

    /**
     * Only logs a message; the drawing is done in paint.
     */
    public void paintComponent(Graphics g) {
        TecData.tspc.out("ConsolePanel.paintComponent");
    }

    /**
     * Incremental: each token is one line, and tokens below index lines.size() - 1 are taken as
     * already shown. tokens must only grow by appending.
     */
    public void setTokens(List<SystemToken> tokens) {
        int tokenSpace = 0;

        int lineEnd = lines.size() - 1;
        // Starting from the current width means the panel never gets narrower.
        int maxWidth = getSize().width;
        for(int k = lineEnd; k < tokens.size(); k++) {
            List<SystemTokenPainter> tokensInLine = new ArrayList<SystemTokenPainter>();
            int lineW = 0;
            SystemToken st = tokens.get(k);
            // A whitespace-only token becomes an empty row that still takes a full row's height.
            if(st.getText().trim().equals("")) {
                tokensInLine.add(new SystemTokenPainter(points, new SystemToken("", TecData.SYS_OUT)));
            }
            else if(st.isSystemOut()) {
                // Standard-output text is split into segments by its ANSI codes, and each segment
                // is painted with its codes applied.
                ANSIReader ar = new ANSIReader(st.getText());
                List<ANSICode> codes = ar.getParsed();
                for(int n = 0; n < codes.size(); n++) {
                    ANSICode code = codes.get(n);
                    SystemTokenPainter stp = new SystemTokenPainter(points,
                      new SystemToken(code.getText(), TecData.SYS_OUT));
                    stp.applyCodes(code.getCodes());
                    tokensInLine.add(stp);
                    lineW += stp.getTextWidth() + tokenSpace;
                }
            }
            else {
                SystemTokenPainter stp = new SystemTokenPainter(points, st);
                tokensInLine.add(stp);
                lineW += stp.getTextWidth() + tokenSpace;
            }
            lines.add(tokensInLine);
            maxWidth = Math.max(lineW, maxWidth);
        }
        // Height is rows times line height; for example, 10 rows at 20 pixels give 200.
        setSize(maxWidth + 0, ((lines.size() * points.getMaxHeight())));
    }

    public void setupGUI() {

    }
}
