/*
 * Shows a modal text-entry dialog with a field and an OK button, optionally with a greyed prompt.
 * Each constructor ends in setupGUI, which makes the dialog visible. Because the dialog is modal,
 * construction blocks until Enter in the field or OK hides it, after which getText returns what
 * was typed. Key events keep entered in step with the field and restore the prompt when it is
 * emptied, while paint chooses between showing the prompt and the entered text.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.Platform;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GetString extends JDialog implements ActionListener, KeyListener
{
	JFrame app = null;
	JLabel label = null;
	JTextField field = new JTextField();
	String prompt = null;
	/**
	 * Holds only typed text, never the prompt; empty means nothing has been entered.
	 */
	String entered = "";
	JButton ok = new JButton("OK");
	/**
	 * True while the field shows the prompt, so the next key press clears it first.
	 */
	boolean firstPress = true;
	
	public GetString(JFrame app)
	{
		super(app);
		this.app = app;
		setupGUI();
	}

	public GetString(JFrame app, String title)
	{
		super(app, title);
		this.app = app;
		setupGUI();
	}
	
	public GetString(JFrame app, String title, String prompt)
	{
		super(app, title);
		this.app = app;
		this.prompt = prompt;
		// The prompt must be stored before setupGUI, because that call does not return until the
		// dialog closes.
		field.setText(prompt);
		setupGUI();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Enter in the field and the OK button both end the dialog by hiding it.
		setVisible(false);
	}
	
	public void keyPressed(KeyEvent e)
	{
		System.out.println("e.getKeyCode: " + e.getKeyCode());
		if(firstPress)
		{
			// The first key clears the prompt text so that the typed character replaces it.
			field.setText("");
			firstPress = false;
			return;
		}
		entered = field.getText();
	}
	
	public void keyReleased(KeyEvent e)
	{
		entered = field.getText();
		// Deleting everything brings the prompt back and re-arms the first-press clearing.
		if(entered.equals("") && prompt != null)
		{
			field.setText(prompt);
			firstPress = true;
			repaint();
		}
	}
	
	public void keyTyped(KeyEvent e)
	{
		entered = field.getText();
	}
	
	public static void main(String[] args)
	{
		GetString gs = new GetString(new JFrame(), "Enter a String", "Enter some text here...");
		// The constructor has already blocked until the modal dialog closed, so this loop normally
		// ends at once.
		while(gs.isVisible())
		{
			Platform.sleep(125);
		}
		System.out.println("Text: " + gs.getText());
		System.exit(0);
	}
	
	public String getText()
	{
		return entered;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		// Each paint rewrites the field: a greyed prompt when nothing is entered, otherwise the
		// entered text in the default field colour taken from a fresh JTextField.
		if(prompt != null && entered.equals(""))
		{
			field.setForeground(Color.GREY_10);
			field.setText(prompt);
		}
		else
		{
			field.setForeground(new JTextField().getForeground());
			field.setText(entered);
		}
	}
	
	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
		field.setText(this.prompt);
		repaint();
	}
	
	public void setText(String text)
	{
		entered = text;
		field.setText(entered);
	}
	
	public void setupGUI()
	{
		add(field, BorderLayout.CENTER);
		add(ok, BorderLayout.EAST);
		field.addActionListener(this);
		field.addKeyListener(this);
		ok.addActionListener(this);
		this.setSize(320, 60);
		this.setLocationRelativeTo(app);
		// Modality is set before setVisible so that showing the dialog blocks the caller.
		setModal(true);
		setVisible(true);
	}
}
