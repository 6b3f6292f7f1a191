/*
 * A modal dialog that lists one label per message above a row holding an OK button, which disposes
 * it. The constructor shows the dialog itself, so it returns only after the dialog is closed.
 */
package ca.bralevo.components;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class MultiLineMessageDialog extends JDialog implements ActionListener
{
	JFrame app;
	List<JLabel> jlabels;
	JButton ok=new JButton("OK");
	
	Timer timer=null;
	
	public MultiLineMessageDialog(JFrame application, List<String> messages)
	{
		super(application, "Message", true);
		this.app=application;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// One row per message plus one for the button panel; an empty list leaves only the button
		// row.
		setLayout(new GridLayout(messages.size()+1, 1));
		
		for (int i=0;i<messages.size();i++)
		{
			JLabel label=new JLabel(messages.get(i));
			label.setBorder(new EmptyBorder(5, 5, 5, 5));
			add(label);
		}
		
		JPanel holder=new JPanel(new FlowLayout());
		holder.add(ok);
		
		add(holder);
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
		// Fires once after millis ms into actionPerformed, which disposes the dialog.
		timer=new Timer((int)millis, this);
		timer.setRepeats(false);
		timer.start();
	}

	
	@Override
	public void setTitle(String text)
	{
		super.setTitle(text);
	}
}
