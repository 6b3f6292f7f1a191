/*
 * Shows the given password in a modal, line-wrapping text area under a "Pass: " label. The
 * constructor shows the dialog itself, and because the dialog is modal, construction returns only
 * after the user closes it.
 */
package ca.bralevo.apps.databases.db;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ShowPass extends JDialog {
	
	JLabel label = new JLabel("Pass: ");
	JTextArea passField = new JTextArea(40, 80);

	public ShowPass(JFrame parent, String pass) {
		super(parent, "ShowPass", true);
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(label);
		this.add(panel, BorderLayout.NORTH);
		this.add(passField, BorderLayout.CENTER);
		passField.setLineWrap(true);
		passField.setText(pass);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

}
