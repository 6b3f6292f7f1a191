/*
 * Lets the user edit an entry's DOS attributes. Four boxes are preset from
 * entry.getDOSAttributes(), and OK hands a new four-character string to the EntriesPanel, then
 * asks the panel to refresh the entry. Cancel only hides the dialog.
 */
package ca.bralevo.apps.filetool;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogSetDOSAttributes
	extends JDialog
	implements ActionListener
	{
	EntriesPanel panel;
	FileEntry entry;

	JCheckBox readOnly=new JCheckBox("Read Only");
	JCheckBox hidden=new JCheckBox("Hidden");
	JCheckBox system=new JCheckBox("System");
	JCheckBox archive=new JCheckBox("Archive");
	
	JButton cancel=new JButton("Cancel");
	JButton ok=new JButton("OK");
	
	public DialogSetDOSAttributes(EntriesPanel panel, FileEntry entry)
		{
		this.panel=panel;
		this.entry=entry;
		
		this.setTitle("DOS File Attributes : "+entry.getDisplayName());
		this.setSize(240,180);
		this.setLayout(new BorderLayout());
		// Five rows: the heading and one box per attribute.
		JPanel main=new JPanel(new GridLayout(5, 1));
		main.add(new JLabel("Attributes"));
		main.add(readOnly);
		main.add(hidden);
		main.add(system);
		main.add(archive);
		
		this.add(main,BorderLayout.CENTER);
		
		JPanel p2=new JPanel(new GridLayout(1,2));
		p2.add(cancel);
		p2.add(ok);
		this.add(p2,BorderLayout.SOUTH);
		
		cancel.addActionListener(this);
		ok.addActionListener(this);
		
		// Each letter is found with contains, so its position does not matter: both "RA" and
		// "R--A" check Read Only and Archive. A null string would throw.
		String attributes=entry.getDOSAttributes();
		
		if (attributes.contains("R"))
			{readOnly.setSelected(true);}
		else
			{readOnly.setSelected(false);}
		
		if (attributes.contains("H"))
			{hidden.setSelected(true);}
		else
			{hidden.setSelected(false);}
		
		if (attributes.contains("S"))
			{system.setSelected(true);}
		else
			{system.setSelected(false);}
		
		if (attributes.contains("A"))
			{archive.setSelected(true);}
		else
			{archive.setSelected(false);}
		}
	
	public void actionPerformed(ActionEvent evt)
		{
		// The dialog is hidden before either branch runs, so both buttons close it.
		setVisible(false);
		
		if (evt.getSource()==cancel)
			{}
		else if (evt.getSource()==ok)
			{
			String newAttributes="";
			
			// The order is always R, H, S, A, with '-' for each unset box. For example, Read Only
			// and Archive give "R--A".
			newAttributes+=(readOnly.isSelected())?"R":"-";
			newAttributes+=(hidden.isSelected())?"H":"-";
			newAttributes+=(system.isSelected())?"S":"-";
			newAttributes+=(archive.isSelected())?"A":"-";
			
			panel.setDOSFileAttributes(entry,newAttributes);
			panel.entryUpdated(entry);
			}
		}
	}
