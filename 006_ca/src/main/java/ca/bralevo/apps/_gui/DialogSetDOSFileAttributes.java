/*
 * Shows four checkboxes for the R, H, S and A attributes of one FileEntry, ticked from the entry's
 * current attribute string. On OK it builds a new four-character string, hands it to the panel to
 * apply, stores the string the panel returns on the entry and refreshes the panel's selected row.
 * Cancel only hides the dialog.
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

public class DialogSetDOSFileAttributes extends JDialog implements ActionListener {

	EntriesPanel panel;
	FileEntry entry;

	JCheckBox readOnly = new JCheckBox("Read Only");
	JCheckBox hidden = new JCheckBox("Hidden");
	JCheckBox system = new JCheckBox("System");
	JCheckBox archive = new JCheckBox("Archive");

	JButton cancel = new JButton("Cancel");
	JButton ok = new JButton("OK");

	public DialogSetDOSFileAttributes(EntriesPanel panel, FileEntry entry) {
		this.panel = panel;
		this.entry = entry;
		setTitle("DOS File Attributes : " + entry.getDisplayName());
		setSize(240, 180);
		setLayout(new BorderLayout());

		JPanel attributesPanel = new JPanel(new GridLayout(5, 1));
		attributesPanel.add(new JLabel("Attributes"));
		attributesPanel.add(readOnly);
		attributesPanel.add(hidden);
		attributesPanel.add(system);
		attributesPanel.add(archive);
		add(attributesPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
		buttonPanel.add(cancel);
		buttonPanel.add(ok);
		add(buttonPanel, BorderLayout.SOUTH);

		cancel.addActionListener(this);
		ok.addActionListener(this);

		// A box is ticked when its letter appears anywhere in the string, so "R--A" ticks Read
		// Only and Archive.
		String att = entry.getDOSFileAttributes(); // RHSA-
		if (att.contains("R"))
			readOnly.setSelected(true);
		else
			readOnly.setSelected(false);
		if (att.contains("H"))
			hidden.setSelected(true);
		else
			hidden.setSelected(false);
		if (att.contains("S"))
			system.setSelected(true);
		else
			system.setSelected(false);
		if (att.contains("A"))
			archive.setSelected(true);
		else
			archive.setSelected(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both buttons hide the dialog before their own handling.
		this.setVisible(false);
		if (e.getSource() == cancel)
			return;
		if (e.getSource() == ok) {
			// Always four characters in R, H, S, A order with '-' for a clear box; Hidden plus
			// Archive gives "-H-A".
			String attribs = "";
			attribs += readOnly.isSelected() ? "R" : "-";
			attribs += hidden.isSelected() ? "H" : "-";
			attribs += system.isSelected() ? "S" : "-";
			attribs += archive.isSelected() ? "A" : "-";
			// The entry keeps the string returned by the panel, not the one built here.
			attribs = panel.setDOSFileAttributes(entry, attribs);
			entry.setDOSFileAttributes(attribs);
			// The row refreshed is the panel's current selection, so this relies on the edited
			// entry still being the selected row.
			panel.updateEntry(panel.getSelectedIndex(), entry);
		}
	}

}
