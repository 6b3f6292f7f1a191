/*
 * A modal yes-or-no dialog: the constructor builds, centres and shows it, and because it is modal
 * the constructor returns only after the dialog is hidden, when isYes reports the answer.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class YesNoDialog extends JDialog implements ActionListener {
	JLabel question;
	boolean isYes = false;
	JButton yes = new JButton("Yes");
	JButton no = new JButton("No");
	
	public YesNoDialog(JFrame mainFrame, String caption) {
		this(mainFrame, caption, caption);
	}

	public YesNoDialog(JFrame mainFrame, String message, String title) {
		question = new JLabel(message);
		setTitle(title);
		setupGUI();
		this.pack();
		this.setLocationRelativeTo(mainFrame);
        // Modality must be set before setVisible, because showing a modal dialog blocks here until
        // a button or the window's close control hides it.
        this.setModal(true);
        setVisible(true);
	}
	
	/**
	 * Either button hides the dialog; only Yes sets the flag, so No or closing the window leaves
	 * it false.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == yes) {
			isYes = true;
		}
		this.setVisible(false);
	}
	
	public boolean isYes() {
		return isYes;
	}
	
	public void setupGUI() {
		JPanel content = new JPanel(); 
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(question, BorderLayout.CENTER);
		
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(yes); 
		buttons.add(no);
		
		content.add(buttons, BorderLayout.SOUTH);
		
		yes.addActionListener(this);
		no.addActionListener(this);
		add(content, BorderLayout.CENTER);
	}
}
