package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.TColor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One-row status bar: command field, a 20x20 spacer, then the XY label and the read-only mouse X
 * and Y fields.
 */
public class Status extends JPanel {

	JTextField command = new JTextField(32);
	/**
	 * Static, so every Status shares these components. A Swing component has only one parent, so
	 * they appear in the most recently built Status.
	 */
	static JLabel locator = new JLabel("XY: ");
	static JTextField mouseX = new JTextField(4);
	static JTextField mouseY = new JTextField(4);
	JTextField color = new JTextField(14);
	
	public Status(ActionListener parent) {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc0 = new GridBagConstraints();
		gbc0.gridx = 0;
		gbc0.gridy = 0;
		gbc0.gridwidth = 1;
		gbc0.gridheight = 1;
		add(new JLabel("Command: "), gbc0);
		gbc0.gridx = 1;
		gbc0.gridy = 0;
		gbc0.gridwidth = 12;
		gbc0.gridheight = 1;
		// The command field takes all extra width. The other columns keep their preferred sizes.
		gbc0.fill = GridBagConstraints.HORIZONTAL;
		gbc0.weightx = 1;
		add(command, gbc0);
		// Pressing Enter in the command field sends an ActionEvent to parent.
		command.addActionListener(parent);
		// gbc0 is reused here and still carries HORIZONTAL fill and weightx 1 from the command
		// cell.
		gbc0.gridx = 13;
		gbc0.gridy = 0;
		gbc0.gridwidth = 1;
		gbc0.gridheight = 1;
		add(new SizedPanel(20, 20, getBackground()), gbc0);
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 14;
		gbc3.gridy = 0;
		gbc3.gridwidth = 2;
		gbc3.gridheight = 1;
		add(locator, gbc3);
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 16;
		gbc4.gridy = 0;
		gbc4.gridwidth = 2;
		gbc4.gridheight = 1;
		add(mouseX, gbc4);
		mouseX.setEditable(false);
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 18;
		gbc5.gridy = 0;
		gbc5.gridwidth = 2;
		gbc5.gridheight = 1;
		add(mouseY, gbc5);
		mouseY.setEditable(false);
	}

	/**
	 * Each flag shows one part of the bar: XY label, X field, Y field, spacer, command (label and
	 * field), so the callers that need no command (Magnifier) pass false last. The command field
	 * has no listener yet; the caller adds its own to getCommand().
	 */
	public Status(boolean locator, boolean x, boolean y, boolean spacer, boolean command) {
		this((ActionListener) null);
		boolean[] shown = {command, command, spacer, locator, x, y};
		for (int i = 0; i < shown.length; i++) {
			getComponent(i).setVisible(shown[i]);
		}
	}

	/**
	 * The colour field: its text names the last colour set, its background shows it.
	 */
	public JTextField getColor() {
		return color;
	}

	public JTextField getCommand() {
		return command;
	}

	public String getCommandText() {
		return command.getText();
	}
	
	/**
	 * The colour field joins the end of the bar on the first call.
	 */
	public void setColor(TColor tec) {
		if (color.getParent() == null) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 20;
			gbc.gridy = 0;
			add(color, gbc);
			color.setEditable(false);
			revalidate();
		}
		color.setText(tec.toString());
		color.setBackground(tec);
		color.setForeground(Color.getReverse(tec));
	}

	public void updateMouse(int x, int y) {
		updateStatus(x, y);
	}

	/**
	 * Static, so it can be called without a reference to a Status.
	 */
	public static void updateStatus(int x, int y) {
		mouseX.setText("" + x);
		mouseY.setText("" + y);
	}
	
}
