/*
 * A modal message box with one text field and an OK button that disposes it. The constructor packs
 * the dialog, centres it on the owner and shows it, so being modal it returns only once the dialog
 * is closed.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class MessageDialog extends JDialog implements ActionListener
{
	JFrame app;
	JTextField label;
	JButton ok=new JButton("OK");
	
	Timer timer=null;
	
	public MessageDialog(JFrame application, String message)
	{
		super(application, "Message", true);
		this.app=application;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setLayout(new BorderLayout());
		
		label=new JTextField(message);
		label.setBorder(new EmptyBorder(10, 10, 10, 10));
		add(label, BorderLayout.CENTER);
		add(ok, BorderLayout.SOUTH);
		ok.addActionListener(this);
		
		pack();
		setLocationRelativeTo(app);
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		dispose();
	}
	
	public void setCloseTimer(long millis)
	{
		// Fires once after millis ms and calls actionPerformed, which disposes the dialog.
		timer=new Timer((int)millis, this);
		timer.setRepeats(false);
		timer.start();
	}
	
	/**
	 * Repacks and re-centres because new text can change the dialog width.
	 */
	public void setMessage(String text)
	{
		label.setText(text);
		validate();
		pack();
		setLocationRelativeTo(app);
	}
	
	public void setText(String text)
	{
		setMessage(text);
	}
	
	@Override
	public void setTitle(String text)
	{
		super.setTitle(text);
	}
}
