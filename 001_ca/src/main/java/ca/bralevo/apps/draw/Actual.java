package ca.bralevo.apps.draw;

import ca.bralevo.Pixel;
import ca.bralevo.Point;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * Window that shows the picture drawn in Scribble at its real size: each panel's background and
 * strokes, placed by its grid position, without the guides, outlines and ids of the editing panels.
 */
public class Actual extends TFrame {

	Driver driver;
	AreaRep area;
	double scale = 1.0;
	JPanel picture = new JPanel(null) {
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintPicture(g);
		}
	};

	public Actual(Driver driver, AreaRep area) {
		super(driver.getProperties(), "Actual");
		this.driver = driver;
		this.area = area;
		setTitle("Actual");
		add(new JScrollPane(picture), BorderLayout.CENTER);
		// Strokes are drawn straight onto the scribble panels, so the picture is redrawn on a timer.
		new Timer(200, event -> picture.repaint()).start();
		setVisible(true);
		setExitOnClose(true);
	}

	/**
	 * Grows the area in the given compass direction; see AreaRep.create.
	 */
	public Point create(String direction) {
		return area.create(direction);
	}

	public AreaRep getCurrentArea() {
		return area;
	}

	public double getScale() {
		return scale;
	}

	void paintPicture(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.scale(scale, scale);
		List<List<DrawPanel>> rows = area.getPanels();
		for (int y = 0; y < rows.size(); y++) {
			for (int x = 0; x < rows.get(y).size(); x++) {
				DrawPanel panel = rows.get(y).get(x);
				int left = x * panel.getWidth();
				int top = y * panel.getHeight();
				g2.setColor(panel.getBackground());
				g2.fillRect(left, top, panel.getWidth(), panel.getHeight());
				List<List<Pixel>> strokes = panel.getStrokes();
				for (int s = 0; s < strokes.size(); s++) {
					for (Pixel pixel : strokes.get(s)) {
						g2.setColor(pixel.getColor());
						g2.drawLine(left + pixel.getX(), top + pixel.getY(), left + pixel.getX(), top + pixel.getY());
					}
				}
			}
		}
		g2.dispose();
	}

	/**
	 * Sizes the picture to the area's scaled size and redraws it.
	 */
	public void resetArea() {
		picture.setPreferredSize(area.getScaledSize());
		picture.revalidate();
		picture.repaint();
	}
}
