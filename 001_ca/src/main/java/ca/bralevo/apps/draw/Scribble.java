package ca.bralevo.apps.draw;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * Window where the grid of DrawPanels is painted on. The panels sit in a holder without a layout,
 * placed by relayoutFrom from the top-left panel's position.
 */
public class Scribble extends TFrame {

	Driver driver;
	AreaRep areaRep;
	JPanel holder = new JPanel(null);

	public Scribble(Driver driver, AreaRep areaRep) {
		super(driver.getProperties(), "Scribble");
		this.driver = driver;
		setTitle("Scribble");
		add(holder, BorderLayout.CENTER);
		setAreaRep(areaRep);
		setVisible(true);
		setExitOnClose(true);
		// Four panels in from the corner, so the grid has room to grow up and to the left.
		DrawPanel topLeft = areaRep.getTopLeft();
		relayoutFrom(4 * topLeft.getWidth(), 4 * topLeft.getHeight());
	}

	public AreaRep getAreaRep() {
		return areaRep;
	}

	/**
	 * The panel that last got a press, drag or enter event, or the top-left one before any.
	 */
	public DrawPanel getCurrentDrawPanel() {
		return DrawPanel.current != null ? DrawPanel.current : areaRep.getTopLeft();
	}

	public JPanel getHolder() {
		return holder;
	}

	/**
	 * Places every panel of the area by its grid position with the top-left panel at x,y, adding
	 * the ones not yet in the holder, and gives each its grid coordinate.
	 */
	public void relayoutFrom(int x, int y) {
		List<List<DrawPanel>> rows = areaRep.getPanels();
		for (int row = 0; row < rows.size(); row++) {
			for (int col = 0; col < rows.get(row).size(); col++) {
				DrawPanel panel = rows.get(row).get(col);
				panel.setCoordinate(col, row);
				if (panel.getParent() != holder) {
					holder.add(panel);
				}
				panel.setLocation(x + col * panel.getWidth(), y + row * panel.getHeight());
			}
		}
		holder.repaint();
	}

	public void setAreaRep(AreaRep areaRep) {
		this.areaRep = areaRep;
	}
}
