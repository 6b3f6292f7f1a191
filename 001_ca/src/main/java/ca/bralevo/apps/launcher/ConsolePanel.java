package ca.bralevo.apps.launcher;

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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * Draws a process's output, one line per token: stdout split at its ANSI codes, stderr as is.
 */
@SuppressWarnings("serial")
public class ConsolePanel extends Movable {
	/**
	 * Console reads the line height from here.
	 */
	static TextPoints points = TecData.CODE_POINTS;
	JScrollPane scroller;
	List<List<SystemTokenPainter>> lines = new ArrayList<>();

	public ConsolePanel() {
		super(0);
		points = TextPoints.getInstance(points.getFont().getName(), Font.PLAIN, 18);
		points.setMonospaced(true);
	}

	@Override
	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		int y = 0;
		for (int i = 0; i < lines.size(); i++) {
			int x = 0;
			List<SystemTokenPainter> line = lines.get(i);
			for (int n = 0; n < line.size(); n++) {
				line.get(n).paintAt(g, x, y);
				x += line.get(n).getTextWidth();
			}
			y += points.getMaxHeight();
		}
	}

	public void setScroller(JScrollPane scroller) {
		this.scroller = scroller;
	}

	/**
	 * tokens only grows: the ones past the lines already made are added. The panel never gets
	 * narrower.
	 */
	public void setTokens(List<SystemToken> tokens) {
		int width = getSize().width;
		for (int k = lines.size(); k < tokens.size(); k++) {
			SystemToken token = tokens.get(k);
			List<SystemTokenPainter> line = new ArrayList<>();
			int lineWidth = 0;
			// An empty line has no codes to read, so it is painted as it is.
			if (token.isSystemOut() && !token.getText().isEmpty()) {
				List<ANSICode> codes = new ANSIReader(token.getText()).getParsed();
				for (int n = 0; n < codes.size(); n++) {
					SystemTokenPainter painter = new SystemTokenPainter(points, new SystemToken(codes.get(n).getText(), TecData.SYS_OUT));
					painter.applyCodes(codes.get(n).getCodes());
					line.add(painter);
					lineWidth += painter.getTextWidth();
				}
			} else {
				SystemTokenPainter painter = new SystemTokenPainter(points, token);
				line.add(painter);
				lineWidth += painter.getTextWidth();
			}
			lines.add(line);
			width = Math.max(width, lineWidth);
		}
		setSize(width, lines.size() * points.getMaxHeight());
		repaint();
	}
}
