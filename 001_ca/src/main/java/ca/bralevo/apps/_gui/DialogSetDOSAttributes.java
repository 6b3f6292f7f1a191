/*
 * Shows an entry's DOS attributes as four checkboxes and writes the choice back through the panel.
 * The constructor ticks each box whose letter appears in the entry's attribute string. OK rebuilds
 * that string and calls the panel's setDOSFileAttributes and then entryUpdated, while Cancel only
 * hides the dialog.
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

public class DialogSetDOSAttributes extends JDialog implements ActionListener {
	EntriesPanel panel;
	FileEntry entry;
	JCheckBox readOnly = new JCheckBox("Read Only");
	JCheckBox hidden = new JCheckBox("Hidden");
	JCheckBox system = new JCheckBox("System");
	JCheckBox archive = new JCheckBox("Archive");
	JButton cancel = new JButton("Cancel");
	JButton ok = new JButton("OK");
	public DialogSetDOSAttributes(EntriesPanel panel, FileEntry entry) {
		this.panel = panel;
		this.entry = entry;
		setTitle("DOS File Attributes : " + entry.getDisplayName());
		setSize(240, 180);
		setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel(new GridLayout(5, 1));
		centerPanel.add(new JLabel("Attributes"));
		centerPanel.add(readOnly);
		centerPanel.add(hidden);
		centerPanel.add(system);
		centerPanel.add(archive);
		add(centerPanel, BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new GridLayout(1, 2));
		southPanel.add(cancel);
		southPanel.add(ok);
		add(southPanel, BorderLayout.SOUTH);
		cancel.addActionListener(this);
		ok.addActionListener(this);
		// Each letter is tested anywhere in the string, so the order of the letters doesn't matter
		// here.
		String attribs = entry.getDOSAttributes();
		if(attribs.contains("R"))readOnly.setSelected(true); else readOnly.setSelected(false);
		if(attribs.contains("H"))hidden.setSelected(true); else hidden.setSelected(false);
		if(attribs.contains("S"))system.setSelected(true); else system.setSelected(false);
		if(attribs.contains("A"))archive.setSelected(true); else archive.setSelected(false);
	}
	public void actionPerformed(ActionEvent e) {
		// The dialog is hidden first, so it closes whichever button was pressed.
		setVisible(false);
		if(e.getSource() == cancel) {
			return;
		}
		if(e.getSource() == ok) {
			// Built in fixed R, H, S, A order with '-' for each cleared box; with Read Only and
			// Archive ticked it gives "R--A".
			String attribs = "";
			attribs += (readOnly.isSelected() ? "R" : "-");
			attribs += (hidden.isSelected() ? "H" : "-");
			attribs += (system.isSelected() ? "S" : "-");
			attribs += (archive.isSelected() ? "A" : "-");
			// Unlike the POSIX dialog, the entry itself isn't changed here; the panel is handed
			// the entry with the new string.
			panel.setDOSFileAttributes(entry, attribs);
			//We started the changes here, now reply back to change the file.
			panel.entryUpdated(entry); //Now emit the final updates...
			return;
		}
	}
}
