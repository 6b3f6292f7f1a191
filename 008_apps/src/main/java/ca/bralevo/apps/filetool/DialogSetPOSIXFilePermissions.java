/*
 * Lets the user edit an entry's Unix permissions as a three-by-three grid of read, write and
 * execute boxes for owner, group and others. The boxes are preset from a nine-character rwx
 * string. On OK they are rebuilt into one, which is stored on the entry, sent to the EntriesPanel
 * and followed by an entryUpdated call; Cancel only hides the dialog.
 */
package ca.bralevo.apps.filetool;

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

public class DialogSetPOSIXFilePermissions
	extends JDialog
	implements ActionListener
	{
	EntriesPanel panel;
	FileEntry entry;
	
	JLabel owner=new JLabel("Owner");
	JCheckBox or=new JCheckBox("Read");
	JCheckBox ow=new JCheckBox("Write");
	JCheckBox ox=new JCheckBox("Execute");

	JLabel group=new JLabel("Group");
	JCheckBox gr=new JCheckBox("Read");
	JCheckBox gw=new JCheckBox("Write");
	JCheckBox gx=new JCheckBox("Execute");

	JLabel world=new JLabel("World/Other");
	JCheckBox wr=new JCheckBox("Read");
	JCheckBox ww=new JCheckBox("Write");
	JCheckBox wx=new JCheckBox("Execute");

	JPanel buttons=new JPanel(new FlowLayout());
	JButton cancel=new JButton("Cancel");
	JButton ok=new JButton("OK");

	public DialogSetPOSIXFilePermissions(EntriesPanel panel, FileEntry entry)
		{
		this.panel=panel;
		this.entry=entry;

		this.setTitle("Unix File Permissions : "+entry.getDisplayName());
		this.setSize(360,160);
		this.setLayout(new BorderLayout());
		
		JPanel main=new JPanel();
		// GridLayout fills row by row, so the labels form the first row and each column below
		// holds one class's read, write and execute boxes.
		main.setLayout(new GridLayout(4, 3));
		main.add(owner);
		main.add(group);
		main.add(world);
		main.add(or);
		main.add(gr);
		main.add(wr);
		main.add(ow);
		main.add(gw);
		main.add(ww);
		main.add(ox);
		main.add(gx);
		main.add(wx);
		
		this.add(main,BorderLayout.CENTER);

		buttons.add(cancel);
		buttons.add(ok);
		this.add(buttons,BorderLayout.SOUTH);
		
		cancel.addActionListener(this);
		ok.addActionListener(this);
		
		// The string needs at least nine characters in ls order, or charAt throws
		// StringIndexOutOfBoundsException. Each position is tested only for its own letter, so
		// "rw-r--r--" checks owner read and write plus group and world read.
		String attributes=entry.getPOSIXFilePermissions();
		
		or.setSelected(attributes.charAt(0)=='r');
		ow.setSelected(attributes.charAt(1)=='w');
		ox.setSelected(attributes.charAt(2)=='x');
		gr.setSelected(attributes.charAt(3)=='r');
		gw.setSelected(attributes.charAt(4)=='w');
		gx.setSelected(attributes.charAt(5)=='x');
		wr.setSelected(attributes.charAt(6)=='r');
		ww.setSelected(attributes.charAt(7)=='w');
		wx.setSelected(attributes.charAt(8)=='x');
		
		}

	public void actionPerformed(ActionEvent evt)
		{
		setVisible(false);

		if (evt.getSource()==cancel)
			{}
		else if (evt.getSource()==ok)
			{
			String p="";

			// Built in the same order it was read. For example, owner everything with group and
			// world read only gives "rwxr--r--".
			p+=(or.isSelected())?"r":"-";
			p+=(ow.isSelected())?"w":"-";
			p+=(ox.isSelected())?"x":"-";
			p+=(gr.isSelected())?"r":"-";
			p+=(gw.isSelected())?"w":"-";
			p+=(gx.isSelected())?"x":"-";
			p+=(wr.isSelected())?"r":"-";
			p+=(ww.isSelected())?"w":"-";
			p+=(wx.isSelected())?"x":"-";
			
			entry.setPOSIXFilePermissions(p);
			panel.setPOSIXFilePermissions(entry,p);
			panel.entryUpdated(entry);
			}
		}
	}
