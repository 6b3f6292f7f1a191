/*
 * Shows an entry's nine POSIX permission bits as checkboxes and writes the choice back. The
 * constructor reads the nine-character permission string position by position. OK rebuilds that
 * string, stores it on the entry, passes it to the panel's setPOSIXFilePermissions and then calls
 * entryUpdated, while Cancel only hides the dialog.
 */
package ca.bralevo.apps._gui;

import ca.bralevo.FileEntry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogSetPOSIXFilePermissions extends JDialog implements ActionListener {
	EntriesPanel panel;
	FileEntry entry;
	JLabel owner = new JLabel("Owner");
	JCheckBox or = new JCheckBox("Read");
	JCheckBox ow = new JCheckBox("Write");
	JCheckBox ox = new JCheckBox("Execute");
	JLabel group = new JLabel("Group");
	JCheckBox gr = new JCheckBox("Read");
	JCheckBox gw = new JCheckBox("Write");
	JCheckBox gx = new JCheckBox("Execute");
	JLabel world = new JLabel("World/Other");
	JCheckBox wr = new JCheckBox("Read");
	JCheckBox ww = new JCheckBox("Write");
	JCheckBox wx = new JCheckBox("Execute");
	JPanel buttons = new JPanel(new FlowLayout());
	JButton cancel = new JButton("Cancel");
	JButton ok = new JButton("OK");
	
	public DialogSetPOSIXFilePermissions(EntriesPanel panel, FileEntry entry) {
		this.panel = panel;
		this.entry = entry;
		setTitle("Unix File Permissions : " + entry.getDisplayName());
		setSize(360, 160);
		setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel();
		// GridLayout fills row by row, so the adds below put owner, group and world in columns and
		// read, write and execute in rows.
		centerPanel.setLayout(new GridLayout(4, 3));
		//Line 1: owner, group, world labels
		centerPanel.add(owner);
		centerPanel.add(group);
		centerPanel.add(world);
		//Line 2: r, r, r
		centerPanel.add(or);
		centerPanel.add(gr);
		centerPanel.add(wr);
		//Line 3: w, w, w
		centerPanel.add(ow);
		centerPanel.add(gw);
		centerPanel.add(ww);
		//Line 4: x, x, x
		centerPanel.add(ox);
		centerPanel.add(gx);
		centerPanel.add(wx);
		add(centerPanel, BorderLayout.CENTER);
		buttons.add(cancel);
		buttons.add(ok);
		add(buttons, BorderLayout.SOUTH);
		cancel.addActionListener(this);
		ok.addActionListener(this);
		// The string must hold at least nine characters: owner rwx at 0 to 2, group at 3 to 5 and
		// others at 6 to 8. A shorter string makes charAt throw.
		String perms = entry.getPOSIXFilePermissions();
		or.setSelected((perms.charAt(0) == 'r'));
		ow.setSelected((perms.charAt(1) == 'w'));
		ox.setSelected((perms.charAt(2) == 'x'));
		gr.setSelected((perms.charAt(3) == 'r'));
		gw.setSelected((perms.charAt(4) == 'w'));
		gx.setSelected((perms.charAt(5) == 'x'));
		wr.setSelected((perms.charAt(6) == 'r'));
		ww.setSelected((perms.charAt(7) == 'w'));
		wx.setSelected((perms.charAt(8) == 'x'));
	}
	public void actionPerformed(ActionEvent e) {
		// The dialog is hidden before the check, so either button closes it.
		setVisible(false);
		if(e.getSource() == cancel)return;
		if(e.getSource() == ok) {
			// Owner read and write, with group and others read only, gives "rw-r--r--".
			String perms = "";
			perms += (or.isSelected() ? "r" : "-");
			perms += (ow.isSelected() ? "w" : "-");
			perms += (ox.isSelected() ? "x" : "-");
			perms += (gr.isSelected() ? "r" : "-");
			perms += (gw.isSelected() ? "w" : "-");
			perms += (gx.isSelected() ? "x" : "-");
			perms += (wr.isSelected() ? "r" : "-");
			perms += (ww.isSelected() ? "w" : "-");
			perms += (wx.isSelected() ? "x" : "-");
			// The entry is updated first, so the panel receives it already carrying the new
			// string.
			entry.setPOSIXFilePermissions(perms);
			panel.setPOSIXFilePermissions(entry, perms);
			//We started the changes here, now reply back to change the file.
			panel.entryUpdated(entry); //Now emit the final updates...
			return;
		}
	}
}
