/*
 * Dialog for editing a FileEntry's Unix permissions as a grid of nine checkboxes: owner, group and
 * world columns, with read, write and execute rows. The boxes start from the entry's
 * nine-character permission string, read by position. OK rebuilds that string in the same layout,
 * sets it on the entry and on the EntriesPanel, and then reports the entry as updated. Cancel only
 * hides the dialog.
 */
package ca.bralevo.apps.filestool;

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

public class DialogSetPOSIXFilePermissions extends JDialog implements ActionListener{
	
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
		
		JPanel grid = new JPanel();
		// GridLayout fills row by row, so the add order below gives the heading row first, then
		// the read, write and execute rows, each ordered owner, group, world.
		grid.setLayout(new GridLayout(4, 3));
		grid.add(owner);
		grid.add(group);
		grid.add(world);
		
		grid.add(or);
		grid.add(gr);
		grid.add(wr);
		
		grid.add(ow);
		grid.add(gw);
		grid.add(ww);
		
		grid.add(ox);
		grid.add(gx);
		grid.add(wx);
		add(grid, BorderLayout.CENTER);
		
		buttons.add(cancel);
		buttons.add(ok);
		add(buttons, BorderLayout.SOUTH);
		
		cancel.addActionListener(this);
		ok.addActionListener(this);
		
		// Each character is tested at a fixed index, so the string needs at least nine characters,
		// or charAt throws. For "rwxr-x---", the owner gets all three boxes, the group gets read
		// and execute, and world gets none.
		String permissions = entry.getPOSIXFilePermissions();
		or.setSelected(permissions.charAt(0) == 'r');
		ow.setSelected(permissions.charAt(1) == 'w');
		ox.setSelected(permissions.charAt(2) == 'x');
		
		gr.setSelected(permissions.charAt(3) == 'r');
		gw.setSelected(permissions.charAt(4) == 'w');
		gx.setSelected(permissions.charAt(5) == 'x');
		
		wr.setSelected(permissions.charAt(6) == 'r');
		ww.setSelected(permissions.charAt(7) == 'w');
		wx.setSelected(permissions.charAt(8) == 'x');
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		setVisible(false);
		if(event.getSource() == cancel) { }
		else if(event.getSource() == ok) {
			// Builds the string as owner, group, world triplets in rwx order with "-" for each
			// unchecked box, which is the same layout the constructor reads, so OK with nothing
			// changed gives back the same flags.
			String paramString = "";
			paramString += or.isSelected() ? "r" : "-";
			paramString += ow.isSelected() ? "w" : "-";
			paramString += ox.isSelected() ? "x" : "-";
			
			paramString += gr.isSelected() ? "r" : "-";
			paramString += gw.isSelected() ? "w" : "-";
			paramString += gx.isSelected() ? "x" : "-";
			
			paramString += wr.isSelected() ? "r" : "-";
			paramString += ww.isSelected() ? "w" : "-";
			paramString += wx.isSelected() ? "x" : "-";
			
			// The new string is stored on the entry directly and is also handed to the panel,
			// before the panel is told the entry was updated.
			entry.setPOSIXFilePermissions(paramString);
			panel.setPOSIXFilePermissions(entry, paramString);
			panel.entryUpdated(entry);
		}
	}

}
