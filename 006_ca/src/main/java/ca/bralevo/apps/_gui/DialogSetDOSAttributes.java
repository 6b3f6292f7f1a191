/*
 * Dialog that edits a file entry's DOS attributes with four checkboxes, preset from the entry's
 * attribute letters. The same listener handles both buttons and hides the dialog first. OK
 * rebuilds the letters and hands them to the owning EntriesPanel, which then refreshes its
 * selected row.
 */
package ca.bralevo.apps._gui;

import ca.bralevo.FileEntry;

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
	JCheckBox readOnly,hidden,system,archive;
	JButton cancel=new JButton("Cancel"),ok=new JButton("OK");
	public DialogSetDOSAttributes(EntriesPanel panel,FileEntry entry) {
		readOnly=new JCheckBox("Read Only");
		hidden=new JCheckBox("Hidden");
		system=new JCheckBox("System");
		archive=new JCheckBox("Archive");
		this.panel=panel;
		this.entry=entry;
		setTitle("DOS File Attributes : "+entry.getDisplayName());
		setSize(240,180);
		setLayout(new BorderLayout());
		JPanel centerPanel=new JPanel(new GridLayout(5,1));
		centerPanel.add(new JLabel("Attributes"));
		centerPanel.add(readOnly);
		centerPanel.add(hidden);
		centerPanel.add(system);
		centerPanel.add(archive);
		add(centerPanel,BorderLayout.CENTER);
		JPanel southPanel=new JPanel(new GridLayout(1,2));
		southPanel.add(cancel);
		southPanel.add(ok);
		add(southPanel,BorderLayout.SOUTH);
		cancel.addActionListener(this);
		ok.addActionListener(this);
		// Each box is set by testing whether its letter appears anywhere in the string, so order
		// and other characters do not matter; for example "RA" checks Read Only and Archive only.
		String attributes=entry.getDOSAttributes();
		if (attributes.contains("R"))
			readOnly.setSelected(true);
		else
			readOnly.setSelected(false);
		if (attributes.contains("H"))
			hidden.setSelected(true);
		else
			hidden.setSelected(false);
		if (attributes.contains("S"))
			system.setSelected(true);
		else
			system.setSelected(false);
		if (attributes.contains("A"))
			archive.setSelected(true);
		else
			archive.setSelected(false);
	}
	/**
	 * Either button hides the dialog, and Cancel does nothing else, so the entry is left
	 * unchanged.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		if (e.getSource()==cancel)
			;
		else if (e.getSource()==ok) {
			// The result is always four characters in R, H, S, A order, with '-' for an unchecked
			// box; for example, only Hidden and Archive checked gives "-H-A".
			String result="";
			result+=(readOnly.isSelected() ? "R" : "-");
			result+=(hidden.isSelected() ? "H" : "-");
			result+=(system.isSelected() ? "S" : "-");
			result+=(archive.isSelected() ? "A" : "-");
			panel.setDOSFileAttributes(entry,result);
			// The row refreshed is whichever index the panel has selected now, and it is given
			// this entry object.
			panel.updateEntry(panel.getSelectedIndex(),entry);
		}
	}
}
