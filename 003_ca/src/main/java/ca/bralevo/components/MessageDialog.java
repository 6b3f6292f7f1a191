/*
 * Shows a modal dialog holding a message and an OK button. Because the dialog is modal, the
 * constructor's setVisible call blocks until the dialog closes. OK or the window's close button
 * disposes it.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class MessageDialog extends JDialog implements ActionListener {
	JFrame				app;
	JLabel				label;
	JButton				ok 		= new JButton("OK");

	
	public MessageDialog(JFrame app, String message) {
		super(app, "Message", true);
		this.app			= app;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());
		
		label = new JLabel(message);
		// Leaves a 10 pixel margin around the message text.
		label.setBorder(new EmptyBorder(10, 10, 10, 10));
		add(label, BorderLayout.CENTER);
		add(ok, BorderLayout.SOUTH);

		ok.addActionListener(this);
		
		pack();
		setLocationRelativeTo(app);
		setVisible(true);
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		dispose();
	}

}
