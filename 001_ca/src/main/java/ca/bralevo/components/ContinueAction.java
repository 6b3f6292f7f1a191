package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that shows a message and waits until the user presses Continue (or closes it).
 * setVisible(true) blocks until then; afterwards isVisible() is false.
 */
public class ContinueAction extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	JButton ok = new JButton("Continue");

	public ContinueAction(Frame frame, String message) {
		this(frame, message, "Continue");
	}

	public ContinueAction(Frame frame, String message, String title) {
		super(frame, title, true);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setLayout(new BorderLayout());
		JLabel label = new JLabel(message);
		label.setBorder(new EmptyBorder(10, 10, 10, 10));
		add(label, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		add(buttons, BorderLayout.SOUTH);
		ok.addActionListener(this);
		pack();
		setLocationRelativeTo(frame);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		setVisible(false);
	}
}
