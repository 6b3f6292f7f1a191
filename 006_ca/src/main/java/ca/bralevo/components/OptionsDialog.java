/*
 * Asks the user to pick one of several options, shown as radio buttons under a column of message
 * labels. The constructor builds the panels, makes the dialog modal and shows it, so it returns
 * after OK or Cancel hides the dialog. getChoice then gives the selected option's text,
 * "Cancelled", or null if the window was closed any other way.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OptionsDialog extends JDialog implements ActionListener
{
	TFrame tframe;
	
	Properties properties;
	
	List<String> msgs;
	List<String> options;
	List<JRadioButton> optionsGroup=new ArrayList<JRadioButton>();
	ButtonGroup group=new ButtonGroup();
	JButton ok=new JButton("OK");
	JButton cancel=new JButton("Cancel");
	/**
	 * Null until OK or Cancel is pressed.
	 */
	String choice=null;
	
	public OptionsDialog(TFrame parent, String title, List<String> messages, List<String> options)
	{
		this.tframe=parent;
		this.properties=parent.getProperties();
		this.msgs=messages;
		this.options=options;
		
		setTitle(title);
		
		setupGUI();
		
		pack();
		setLocationRelativeTo(parent);
		setModal(true);
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource()==ok)
		{
			// The ButtonGroup allows only one selection, so at most one text is stored; with no
			// options the choice stays null.
			for (int i=0;i<optionsGroup.size();i++)
			{
				if (optionsGroup.get(i).isSelected())
				{
					choice=optionsGroup.get(i).getText();
				}
			}
			// Hiding rather than disposing lets the caller still read the choice, and lets a
			// polling caller see isVisible turn false.
			setVisible(false);
		}
		else if (event.getSource()==cancel)
		{
			// Cancel stores this literal text rather than null.
			choice="Cancelled";
			setVisible(false);
		}
	}

	public String getChoice()
	{
		return (choice);
	}
	
	public void setupGUI()
	{
		JPanel content=new JPanel(new BorderLayout());
		JPanel center=new JPanel(new BorderLayout());
		
		JPanel messagePanel=new JPanel(new GridLayout(msgs.size(), 1));
		messagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int i=0;i<msgs.size();i++)
		{
			JLabel msgLabel=new JLabel(msgs.get(i));
			messagePanel.add(msgLabel);
		}
		
		JPanel optionsPanel=new JPanel(new GridLayout(options.size(), 1));
		
		for (int i=0;i<options.size();i++)
		{
			JRadioButton rb=new JRadioButton(options.get(i));
			optionsPanel.add(rb);
			optionsGroup.add(rb);
			group.add(rb);
			rb.setActionCommand(options.get(i));
			// The first option starts selected, so OK always yields a choice when the list is not
			// empty.
			if (i==0)
			{
				rb.setSelected(true);
			}
			else
			{
				rb.setSelected(false);
			}
			// Radio clicks also reach actionPerformed but match neither button there, so they
			// change nothing until OK is pressed.
			rb.addActionListener(this);
		}
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		center.add(messagePanel, BorderLayout.NORTH);
		center.add(optionsPanel, BorderLayout.SOUTH);
		
		JPanel buttonPanel=new JPanel(new FlowLayout());
		
		buttonPanel.add(ok);
		buttonPanel.add(cancel);

		content.add(center, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		
		ok.addActionListener(this);
		cancel.addActionListener(this);
		
		add(content, BorderLayout.CENTER);
	}
	
	public static void main(String args[])
	{
		List<String> msgs=new ArrayList<String>();

		msgs.add("Please choose one of the following actions...");
		
		List<String> options=new ArrayList<String>();
		options.add("Do Nothing");
		options.add("Download Only");
		options.add("Download and Unpack (Uses PROJECTS_HOME)");
		options.add("Download, Empty and Unpack To...");
		options.add("Download and Unpack To...");
		
		ProjectPath path=ProjectPath.INSTANCE;
		OptionsDialog dialog=new OptionsDialog(new TFrame(ProjectPath.getPropertiesPath()+"TFrame.properties", "TFrame"), "Please choose one of the following options...", msgs, options);
		// Polls every 250 ms until the dialog is hidden, then prints the choice.
		while (dialog.isVisible())
		{
			Platform.sleep(250L);
		}
		System.out.println("Chosen: "+dialog.getChoice());
	}
}
