/*
 * Dialog for editing a FileEntry's DOS attributes through four checkboxes. They start from the
 * entry's attribute string. OK builds a new four-character string and passes it to the
 * EntriesPanel, then tells the panel the entry changed. Cancel only hides the dialog.
 */
package ca.bralevo.apps.filestool;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogSetDOSAttributes extends JDialog implements ActionListener{
	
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
		// Five rows: the heading label, then one row for each attribute checkbox.
		JPanel one = new JPanel(new GridLayout(5, 1));
		one.add(new JLabel("Attributes"));
		one.add(readOnly);
		one.add(hidden);
		one.add(system);
		one.add(archive);
		add(one, BorderLayout.CENTER);
		JPanel three = new JPanel(new GridLayout(1, 2));
		three.add(cancel);
		three.add(ok);
		add(three, BorderLayout.SOUTH);
		cancel.addActionListener(this);
		ok.addActionListener(this);
		
		// Only whether each letter appears matters, not where it appears, so "AR" and "R--A" both
		// check Read Only and Archive.
		String attributes = entry.getDOSAttributes();
		
		if(attributes.contains("R")) {
			readOnly.setSelected(true);
		}
		else {
			readOnly.setSelected(false);
		}
		
		if(attributes.contains("H")) {
			hidden.setSelected(true);
		}
		else {
			hidden.setSelected(false);
		}
		
		if(attributes.contains("S")) {
			system.setSelected(true);
		}
		else {
			system.setSelected(false);
		}
		
		if(attributes.contains("A")) {
			archive.setSelected(true);
		}
		else {
			archive.setSelected(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Hidden first for both buttons; Cancel then does nothing more.
		setVisible(false);
		if(event.getSource() == cancel) { }
		else if(event.getSource() == ok) {
			// The order is fixed as R, H, S, A, with "-" for each unchecked box; Read Only plus
			// Archive gives "R--A".
			String paramString = "";
			paramString += readOnly.isSelected() ?"R": "-";
			paramString += hidden.isSelected() ? "H" : "-";
			paramString += system.isSelected() ? "S" : "-";
			paramString += archive.isSelected() ? "A" : "-";
			panel.setDOSFileAttributes(entry, paramString);
			// Called after the attribute change so the panel acts on the updated entry.
			panel.entryUpdated(entry);
		}
	}

}
