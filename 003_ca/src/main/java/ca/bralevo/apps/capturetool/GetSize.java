/*
 * Collects a width and a height as text in a dialog with two fields and an OK button. Callers can
 * prefill the fields, show the dialog, and read the parsed numbers once Enter in either field or
 * the OK button hides it. Focusing a field selects its text, so typing replaces the old value.
 */
package ca.bralevo.apps.capturetool;

import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TDialog;
import ca.bralevo.components.TFrame;
import ca.bralevo.misc.KeyProcessor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GetSize extends TDialog implements ActionListener, FocusListener, KeyListener {

	JTextField width = new JTextField(4);
	JTextField height = new JTextField(4);
	JButton ok = new JButton("OK");

	public GetSize(TFrame frame) {
		super(frame, "GetSize");
		setTitle("GetSize");
		setSize(180, 145);
		setLocationRelativeTo(frame);
		setupGUI();
		// pack() resizes the dialog to the preferred size of its layout, replacing the sizes set
		// earlier.
		pack();
	}

	/**
	 * Text that is empty or not a number, such as "12a", makes parseInt throw
	 * NumberFormatException; untouched fields give 0 because setupGUI starts them at "0".
	 */
	public int getWidthProperty() {
		return Integer.parseInt(width.getText());
	}

	public int getHeightProperty() {
		return Integer.parseInt(height.getText());
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == ok) {
			System.out.println("Size: " + getSize());
			// The dialog is hidden, not disposed, so its field values stay readable and it can be
			// shown again.
			setVisible(false);
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		
	}
	
	@Override
	public void focusGained(FocusEvent event) {
		if(event.getSource() == width) {
			width.selectAll();
		}
		if(event.getSource() == height) {
			height.selectAll();
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		KeyProcessor keyProcessor = new KeyProcessor(e);
		// Both fields register this listener, so Enter in either one closes the dialog the same
		// way OK does.
		if(keyProcessor.isEnter()) {
			setVisible(false);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	public void setWidthText(String text) {
		width.setText(text);
	}

	public void setHeightText(String text) {
		height.setText(text);
	}

	/**
	 * Lays out a four-column grid: labels in columns 0-1 and fields in columns 2-3 on rows 0 and
	 * 1, a spacer on row 2 and a full-width OK button on row 3.
	 */
	public void setupGUI() {
		JPanel panel = new JPanel(false);
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.5;
		JLabel widthLabel = new JLabel("Width: ");
		panel.add(widthLabel, c);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.5;
		panel.add(width, c);
		width.setText("0");
		width.addKeyListener(this);
		width.addFocusListener(this);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.5;
		JLabel heightLabel = new JLabel("Height: ");
		panel.add(heightLabel, c);

		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.5;
		panel.add(height, c);
		height.setText("0");
		height.addKeyListener(this);
		height.addFocusListener(this);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 4;
		c.gridheight = 1;
		// The 10x10 spacer uses the dialog background, so it shows as a blank gap above the
		// button.
		panel.add(new SizedPanel(10,10,getBackground()), c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		panel.add(ok, c);
		ok.addActionListener(this);
		addWindowListener(this);
		setSize(200, 140);
		add(panel,BorderLayout.CENTER);
	}

}
