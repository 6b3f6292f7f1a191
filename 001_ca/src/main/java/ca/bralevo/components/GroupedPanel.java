package ca.bralevo.components;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel framed by a titled border that names the group of fields inside it.
 */
public class GroupedPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public GroupedPanel(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
