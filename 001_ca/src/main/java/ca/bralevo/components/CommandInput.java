package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Command bar for the bottom of a TFrame: a text field, a Go button and a History button. The
 * frame registers its ActionListener on getTextField() and getGoButton() and reads getText().
 * Each command sent by Enter or Go is first added to the history (a CommandInput_History kept in
 * a "commands" properties file beside the frame's own), which the History button shows.
 */
public class CommandInput extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	TFrame frame;
	CommandInput_History history;

	JTextField textField = new JTextField() {
		private static final long serialVersionUID = 1L;

		@Override
		protected void fireActionPerformed() {
			// Recorded before the frame's listeners run, as they may clear the field.
			addToHistory();
			super.fireActionPerformed();
		}
	};

	JButton goButton = new JButton("Go") {
		private static final long serialVersionUID = 1L;

		@Override
		protected void fireActionPerformed(ActionEvent event) {
			addToHistory();
			super.fireActionPerformed(event);
		}
	};

	JButton historyButton = new JButton("History");

	public CommandInput(TFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		add(textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		buttons.add(goButton);
		buttons.add(historyButton);
		add(buttons, BorderLayout.EAST);
		historyButton.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == historyButton) {
			getHistory().setVisible(true);
		}
	}

	void addToHistory() {
		String command = textField.getText().trim();
		if (!command.isEmpty()) {
			getHistory().addCommand(command);
		}
	}

	CommandInput_History getHistory() {
		if (history == null) {
			String path = frame.getProperties().getPropertiesFilename().replaceAll("\\.properties$", "");
			history = new CommandInput_History(frame, this, path + ".commands.properties");
		}
		return history;
	}

	public JButton getGoButton() {
		return goButton;
	}

	public JButton getHistoryButton() {
		return historyButton;
	}

	public String getText() {
		return textField.getText();
	}

	public JTextField getTextField() {
		return textField;
	}

	public void setText(String text) {
		textField.setText(text);
	}
}
